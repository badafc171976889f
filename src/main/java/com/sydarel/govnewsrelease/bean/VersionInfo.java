/*
 * Holds eight version-related fields (two version codes, a version name, url, file name, title,
 * description and a force-update flag), with nothing beyond getters and setters.
 */
package com.sydarel.govnewsrelease.bean;

public class VersionInfo {
    /**
     * Both version codes are strings, so deciding which is higher needs numeric parsing; compared
     * as text, "10" sorts before "9".
     */
    private String  targeVersionCode;
    /**
     * Defaults to false when never set.
     */
    private boolean forceUpdate;
    private String  url;
    private String  title;
    private String  desc;
    private String  versionCode;
    private String  versionName;
    private String  fileName;

    public String getDesc() {
        return desc;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTargeVersionCode() {
        return targeVersionCode;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setTargeVersionCode(String targeVersionCode) {
        this.targeVersionCode = targeVersionCode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
