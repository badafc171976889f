/*
 * Carries a return status and a code value, both as strings; nothing here checks the status before
 * the code is read.
 */
package com.sydarel.govnewsrelease.bean;

/**
 * 类说明  验证码实体
 */

public class VerifyCode {
    private String returnstatus;
    private String verifCode;

    public String getReturnstatus() {
        return returnstatus;
    }

    public String getVerifCode() {
        return verifCode;
    }

    public void setReturnstatus(String returnstatus) {
        this.returnstatus = returnstatus;
    }

    public void setVerifCode(String verifCode) {
        this.verifCode = verifCode;
    }
}
