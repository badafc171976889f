/*
 * Read-only summary of one topic: its name, titleImg and description, each exposed through its own
 * getter.
 */
package com.sydarel.govnewsrelease.bean;

/**
 * 类说明  专题概要
 */

public class SummarySubject {
    private String name;
    private String titleImg;
    private String description;

    public String getName() {
        return name;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public String getDescription() {
        return description;
    }
}
