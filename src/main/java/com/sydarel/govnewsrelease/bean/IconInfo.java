package com.sydarel.govnewsrelease.bean;

import com.google.gson.a.c;

/**
 * The icon field is read from the uppercase key "ICON".
 */
public class IconInfo {
    @c(a = "ICON")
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
