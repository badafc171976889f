/*
 * One hot word, holding only its name, read through getName.
 */
package com.sydarel.govnewsrelease.bean;

/**
 * 类说明  热词
 */

public class HotWord {
    private String name;

    public String getName() {
        return name;
    }
}
