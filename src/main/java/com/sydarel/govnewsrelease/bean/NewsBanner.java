/*
 * Plain data holder for one banner entry: a getter and setter per field, with no validation or
 * logic of its own.
 */
package com.sydarel.govnewsrelease.bean;

/**
 * 类说明   轮播新闻
 */

public class NewsBanner {
    private String    adspace;
    private String    category;
    private int       channelId;
    /**
     * contentId is text, while id and channelId are ints, so these ids cannot be compared
     * directly.
     */
    private String    contentId;
    private boolean   enabled;
    /**
     * Start and end times are kept as raw strings. Nothing here parses or compares them, so any
     * time-window check must convert them first.
     */
    private String    endTime;
    private int       id;
    /**
     * Image height, URL and width are all strings, so numeric sizes have to be parsed by whatever
     * lays the image out.
     */
    private String    image_height;
    private String    image_url;
    private String    image_width;
    private String    model;
    private String    name;
    /**
     * percent and weight are plain ints with no range check; any value, negatives included, is
     * stored as given.
     */
    private int       percent;
    private String    startTime;
    /**
     * The field is named isTopic, but its accessors are isTopic() and setTopic(boolean), so
     * JavaBeans-style property matching sees a property called topic rather than isTopic.
     */
    private boolean   isTopic;
    private int       weight;

    public String getAdspace() {
        return adspace;
    }

    public String getCategory() {
        return category;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public String getImage_height() {
        return image_height;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getImage_width() {
        return image_width;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public int getPercent() {
        return percent;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isTopic() {
        return isTopic;
    }

    public void setAdspace(String adspace) {
        this.adspace = adspace;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage_height(String image_height) {
        this.image_height = image_height;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setImage_width(String image_width) {
        this.image_width = image_width;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTopic(boolean topic) {
        isTopic = topic;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
