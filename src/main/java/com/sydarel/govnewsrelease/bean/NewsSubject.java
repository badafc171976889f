/*
 * Holds one subject's id, name and siteId together with the News items listed under it.
 */
package com.sydarel.govnewsrelease.bean;

import java.util.List;

/**
 * 类说明   新闻专题
 */

public class NewsSubject {

    private int       id;
    private String    name;
    private int       siteId;
    /**
     * null until setList is called; the setter stores the given list reference rather than a copy.
     */
    private List<News> list;

    public int getId() {
        return id;
    }

    public List<News> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setList(List<News> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }
}
