/*
 * Read-only holder for a reply's status, message and a body whose type T the caller chooses; it
 * has getters only.
 */
package com.sydarel.govnewsrelease.bean;

/**
 * 类说明  服务器返回的状态信封: status, message 和 body
 */

public class BaseResponse<T> {
    private String status;
    private String message;
    private T      body;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getBody() {
        return body;
    }
}
