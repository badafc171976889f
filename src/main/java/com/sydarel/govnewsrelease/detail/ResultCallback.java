/*
 * Single-method callback that reports only whether an operation succeeded.
 */
package com.sydarel.govnewsrelease.detail;

public interface ResultCallback {

    void onResult(boolean success);
}
