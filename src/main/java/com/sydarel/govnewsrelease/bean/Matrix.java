/*
 * Data holder for one site entry: ids, counts, display name and picture, share link, a collected
 * flag and the site's News list. MatrixBase holds a list of these. When the reply omits a key,
 * counts and ids stay 0, the flag false and references null.
 */
package com.sydarel.govnewsrelease.bean;

import java.util.List;

public class Matrix{
    private int commentCount;

    /**
     * Read through isHasCollect, the bean name for a boolean called hasCollect; Gson binds the
     * field itself.
     */
    private boolean hasCollect;

    private int mainSiteId;

    /**
     * Elements are News, so each entry offers the News accessors, including getMode and toMode.
     */
    private List<News> newList;

    private int releaseCount;

    private String shareUrl;

    private int siteId;

    private String siteName;

    private String sitePicture;

    public int getCommentCount() {
        return commentCount;
    }

    public int getMainSiteId() {
        return mainSiteId;
    }

    public List<News> getNewList() {
        return newList;
    }

    public int getReleaseCount() {
        return releaseCount;
    }

    public String getShareUrl() {
        return shareUrl;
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

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setHasCollect(boolean hasCollect) {
        this.hasCollect = hasCollect;
    }

    public void setMainSiteId(int mainSiteId) {
        this.mainSiteId = mainSiteId;
    }

    public void setNewList(List<News> newList) {
        this.newList = newList;
    }

    public void setReleaseCount(int releaseCount) {
        this.releaseCount = releaseCount;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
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

}
