/*
 * Plain data holder for one article's fields, filled by Gson or by the setters; comments nests
 * further entries as News. Gson reads and writes the fields directly, so the accessors serve only
 * code that uses the object after parsing. Missing keys leave ints at 0, booleans false and
 * references null.
 */
package com.sydarel.govnewsrelease.bean;

import java.util.List;

public class ArticleContent {
    private String author;

    private String description;

    private int id;

    private String origin;

    private String releaseDate;

    private String title;

    private String txt;

    private String channel;

    private String mediaPath;

    private String model;

    private String newsTag;

    private String picPaths;

    /**
     * Nested entries are News, not ArticleContent, so they carry the News fields and methods such
     * as toMode and getMode.
     */
    private List<News> comments;

    private String url;

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getOrigin() {
        return origin;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getTitle() {
        return title;
    }

    public String getTxt() {
        return txt;
    }

    public String getChannel() {
        return channel;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public String getModel() {
        return model;
    }

    public String getNewsTag() {
        return newsTag;
    }

    public String getPicPaths() {
        return picPaths;
    }

    public List<News> getComments() {
        return comments;
    }

    public String getUrl() {
        return url;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNewsTag(String newsTag) {
        this.newsTag = newsTag;
    }

    public void setPicPaths(String picPaths) {
        this.picPaths = picPaths;
    }

    public void setComments(List<News> comments) {
        this.comments = comments;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The field is isComment while the setter is setComment; Gson binds the field, so renaming
     * either accessor leaves parsing unchanged.
     */
    private boolean isComment;

    public boolean isComment() {
        return isComment;
    }

    /**
     * hasCollect is read through isHasCollect, the bean form for a boolean named hasCollect.
     */
    private boolean hasCollect;

    public boolean isHasCollect() {
        return hasCollect;
    }

    public void setComment(boolean isComment) {
        this.isComment = isComment;
    }

    public void setHasCollect(boolean hasCollect) {
        this.hasCollect = hasCollect;
    }

    /**
     * modelId is separate from the model string above; both are kept and neither is derived from
     * the other.
     */
    private int modelId;

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

}
