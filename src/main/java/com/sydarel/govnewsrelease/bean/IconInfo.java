/*
 * Holds an icon value and a site name; the annotation maps the upper-case JSON key ICON onto icon,
 * so a key spelled icon is not read.
 */
package com.sydarel.govnewsrelease.bean;

import com.google.gson.annotations.SerializedName;

public class IconInfo {
    @SerializedName(value = "ICON")
    private String icon;
    private String siteName;

    public String getIcon() {
        return icon;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

}
