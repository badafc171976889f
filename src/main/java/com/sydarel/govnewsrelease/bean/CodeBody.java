/*
 * Immutable record of one verification-code request: the constructor sets every field once, and
 * afterwards the fields are only read through getters.
 */
package com.sydarel.govnewsrelease.bean;

/**
 * 类说明  本地保存的验证码请求: 类型, 发送时间和账号; 验证码只由服务器发出和校验, 回复里没有, code 为 null
 */

public class CodeBody {
    private int    type;
    private String code;
    /**
     * Sending time in milliseconds, stored as passed in; nothing here checks or compares it.
     */
    private long   timeMillis;
    private String account;

    public CodeBody(int type, String code, long timeMillis, String account) {
        this.type = type;
        this.code = code;
        this.timeMillis = timeMillis;
        this.account = account;
    }

    public int getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public String getAccount() {
        return account;
    }
}
