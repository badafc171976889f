/*
 * Wraps one list of News kept in conllectionList; the getter returns null when the reply lacks
 * that list.
 */
package com.sydarel.govnewsrelease.bean;

import java.util.List;

public class CollectionList {
    private List<News> conllectionList;

    public List<News> getConllectionList() {
        return conllectionList;
    }

    public void setConllectionList(List<News> conllectionList) {
        this.conllectionList = conllectionList;
    }
}
