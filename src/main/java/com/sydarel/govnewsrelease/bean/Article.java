/*
 * Article reply body: the main News in content, a list of recommended News, and a share link; any
 * part missing from the JSON stays null.
 */
package com.sydarel.govnewsrelease.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Article {
    private News content;
    public News getContent() {
        return content;
    }

    private List<News> recommendList;
    public List<News> getRecommendList() {
        return recommendList;
    }

    /**
     * The annotation fixes the JSON key to shareUrl even if the Gson instance uses a field naming
     * policy.
     */
    @SerializedName(value = "shareUrl")
    private String shareUrl;
    public String getShareUrl() {
        return shareUrl;
    }

    public void setContent(News content) {
        this.content = content;
    }

    public void setRecommendList(List<News> recommendList) {
        this.recommendList = recommendList;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
