/*
 * Read-only channel entry with an int id and a name, getters only.
 */
package com.sydarel.govnewsrelease.bean;

/**
 * 类说明  栏目类型
 */

public class ChannelType {
    private int    id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
