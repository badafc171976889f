/*
 * Wraps a list of News results. The field has package access, so classes in this package can set
 * it without the setter.
 */
package com.sydarel.govnewsrelease.bean;

import java.util.List;

public class SearchBase {
    List<News> searchList;

    public List<News> getSearchList() {
        return searchList;
    }

    public void setSearchList(List<News> searchList) {
        this.searchList = searchList;
    }
}
