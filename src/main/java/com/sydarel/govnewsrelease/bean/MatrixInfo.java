/*
 * Holds one site's details and its News list, the same fields as Matrix without its counts or main
 * site id; each defaults to 0, false or null when absent.
 */
package com.sydarel.govnewsrelease.bean;

import java.util.List;

public class MatrixInfo {

    private List<News> newList;
    private int siteId;
    private String siteName;
    private String sitePicture;

    /**
     * Exposed as isHasCollect and setHasCollect, bean names for a boolean called hasCollect.
     */
    private boolean hasCollect;
    private String shareUrl;

    public List<News> getNewList() {
        return newList;
    }

    public int getSiteId() {
        return siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getSitePicture() {
        return sitePicture;
    }

    public boolean isHasCollect() {
        return hasCollect;
    }

    public void setHasCollect(boolean hasCollect) {
        this.hasCollect = hasCollect;
    }

    public void setNewList(List<News> newList) {
        this.newList = newList;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public void setSitePicture(String sitePicture) {
        this.sitePicture = sitePicture;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
