/*
 * Pairs the banner list with the news list in one object. Both lists are null until their setters
 * are called, so readers should check before iterating.
 */
package com.sydarel.govnewsrelease.bean;

import java.util.List;

public class NewsData {

    private List<NewsBanner>         bannerList;
    private List<News>               newList;

    public List<NewsBanner> getBannerList() {
        return bannerList;
    }

    public List<News> getNewList() {
        return newList;
    }

    public void setBannerList(List<NewsBanner> bannerList) {
        this.bannerList = bannerList;
    }

    public void setNewList(List<News> newList) {
        this.newList = newList;
    }
}
