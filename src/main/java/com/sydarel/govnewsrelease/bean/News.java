/*
 * Serializable record of one news entry, also the element type of its own comments list, with
 * fields from the reply and two derived views: getReleaseDate and getCreateTime pass the stored
 * text through App.extractVersionName, and toMode and getMode turn modelId, isTopic and typeId
 * into one of the TYPE constants. Implementing Serializable lets a News travel through Java
 * serialization, for example in an Intent extra, with its comments list written along with it.
 */
package com.sydarel.govnewsrelease.bean;

import com.sydarel.govnewsrelease.App;

import java.io.Serializable;
import java.util.List;

public class News implements Serializable{
    private String model;

    private String author;

    private String description;

    private int id;

    private String origin;

    private String releaseDate;

    private String title;

    private String txt;

    private String channel;

    private String mediaPath;

    private int modelId;

    private String newsTag;

    private String picPaths;

    /**
     * Each comment is itself a News, so the list can nest to any depth and serialization walks it
     * recursively.
     */
    private List<News> comments;

    private String url;

    private String text;

    /**
     * isComment and hasCollect are read through isComment and isHasCollect; Gson binds the fields,
     * not these accessors.
     */
    private boolean isComment;

    private boolean hasCollect;

    private String commentUser;

    private String userImg;

    public boolean isHasCollect() {
        return hasCollect;
    }

    public boolean isComment() {
        return isComment;
    }

    public boolean isTopic() {
        return isTopic;
    }

    public void setTopic(boolean topic) {
        isTopic = topic;
    }

    /**
     * Declared after its accessors; setTopic writes it, and both mode methods read it through
     * isTopic.
     */
    private boolean isTopic;

    public void setTopLevel(int topLevel) {
        this.topLevel = topLevel;
    }

    private int topLevel;

    private String shareUrl;

    private int siteId;

    private String createTime;

    private int status;

    private int channelId;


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
        // Returns the stored releaseDate passed through App.extractVersionName, so the value read
        // may differ from the one given to setReleaseDate.
        return App.extractVersionName(releaseDate);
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

    public void setComment(boolean isComment) {
        this.isComment = isComment;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public void setHasCollect(boolean hasCollect) {
        this.hasCollect = hasCollect;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getCommentUser() {
        return commentUser;
    }

    public void setCommentUser(String commentUser) {
        this.commentUser = commentUser;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public String getCreateTime() {
        // Same conversion as getReleaseDate, applied to createTime.
        return App.extractVersionName(createTime);
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getTopLevel() {
        return topLevel;
    }

    /**
     * typeId drives both mode methods; a value none of their cases name ends up as TYPE_TEXT,
     * except in getMode when modelId is -1.
     */
    private int typeId;

    /**
     * Mode codes returned by toMode and getMode; several also serve as the typeId values their
     * switches test.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE =  5;
    public static final int TYPE_IMAGE_SMALL = 6;
    public static final int TYPE_IMAGE_THREE = 7;
    public static final int TYPE_VIDEO = 6;
    public static final int TYPE_VIDEO_IMG = 8;
    public static final int TYPE_VIDEO_IMG_SMALL = 9;
    public static final int TYPE_SUBJECT = 10;
    public static final int TYPE_PAGER = 11;
    public static final int TYPE_ARTICLE_WEB_CONTENT = 12;
    public static final int TYPE_ARTICLE_RECOMMEND = 13;
    public static final int TYPE_COLUMN = 14;

    /**
     * Coarse mode: starts at TYPE_VIDEO (6) and keeps it only for modelId 6, not a topic, with
     * typeId 5 or 6. Outside that case typeId 5, 6 or 7 gives TYPE_IMAGE (5), and everything else
     * gives TYPE_TEXT (1); for example modelId 6, typeId 7, not a topic, gives 1, while the same
     * entry with isTopic true gives 5.
     */
    public int toMode() {
        int mode = TYPE_VIDEO;
        if (modelId == 6 && !isTopic()) {
            switch (typeId) {
                case TYPE_IMAGE:
                case TYPE_IMAGE_SMALL:
                    break;
                default:
                    mode = TYPE_TEXT;
            }
        } else {
            switch (typeId) {
                case TYPE_IMAGE:
                case TYPE_IMAGE_SMALL:
                case TYPE_IMAGE_THREE:
                    mode = TYPE_IMAGE;
                    break;
                default:
                    mode = TYPE_TEXT;
            }
        }
        return mode;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }


    /**
     * Fine mode: for modelId 6 that is not a topic, typeId 5 gives TYPE_VIDEO_IMG (8) and 6 gives
     * TYPE_VIDEO_IMG_SMALL (9). Any other entry keeps typeId 1, 5, 6 or 7 as is. Every other
     * typeId falls back to TYPE_TEXT (1), so typeId 3 with modelId 2 gives 1.
     */
    public int getMode() {
        int mode = -1;
        // Tested before the modelId 6 branch, so -1 wins whatever typeId and isTopic hold.
        if(modelId == -1) {
            mode = -1;
        } else if (modelId == 6 && !isTopic()) {
            switch (typeId) {
                case TYPE_IMAGE:
                    mode = TYPE_VIDEO_IMG;
                    break;
                case TYPE_IMAGE_SMALL:
                    mode = TYPE_VIDEO_IMG_SMALL;
                    break;
                default:
                    mode = TYPE_TEXT;
            }
        } else {
            switch (typeId) {
                case TYPE_TEXT:
                    mode = TYPE_TEXT;
                    break;
                case TYPE_IMAGE:
                    mode = TYPE_IMAGE;
                    break;
                case TYPE_IMAGE_SMALL:
                    mode = TYPE_IMAGE_SMALL;
                    break;
                case TYPE_IMAGE_THREE:
                    mode = TYPE_IMAGE_THREE;
                    break;
                default:
                    mode = TYPE_TEXT;
            }
        }

        return mode;
    }
}
