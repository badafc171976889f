/*
 * Generic block of parsed items: E is the element type of the list, alongside string attributes
 * describing the block and its title. Because E is erased at run time, parsing needs the full
 * generic type, for example through a Gson TypeToken, or list elements come back as Gson's generic
 * maps.
 */
package com.sydarel.govnewsrelease.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BaseItem<E> {
    private String blockPicType;

    private String categoryId;

    private String changeProgram;

    private String extField1;

    private String extField2;

    /**
     * The JSON key programs fills lists, so readers call getLists for what the reply names
     * programs.
     */
    @SerializedName(value = "programs")
    private List<E> lists;

    public String getBlockPicType() {
        return blockPicType;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getChangeProgram() {
        return changeProgram;
    }

    public String getExtField1() {
        return extField1;
    }

    public String getExtField2() {
        return extField2;
    }

    private String title;
    public String getTitle() { return title; }

    /**
     * Returns null when the reply had no programs key.
     */
    public List<E> getLists() {
        return lists;
    }

    public void setBlockPicType(String blockPicType) {
        this.blockPicType = blockPicType;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setChangeProgram(String changeProgram) {
        this.changeProgram = changeProgram;
    }

    public void setExtField1(String extField1) {
        this.extField1 = extField1;
    }

    public void setExtField2(String extField2) {
        this.extField2 = extField2;
    }

    public void setLists(List<E> lists) {
        this.lists = lists;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
