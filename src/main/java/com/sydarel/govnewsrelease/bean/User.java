/*
 * Account record with mixed access: id and sessionKey can only be read, and email and mobile can
 * be read and written. password, openId and platForm can only be written, so nothing in this class
 * hands them back.
 */
package com.sydarel.govnewsrelease.bean;

/**
 * 类说明  用户
 */

public class User {
    private int    id;
    private String sessionKey;
    private String email;
    private String mobile;
    private String password;
    private String openId;
    private String platForm;

    public int getId() {
        return id;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPlatForm(String platForm) {
        this.platForm = platForm;
    }
}
