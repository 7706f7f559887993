/*
 * Version-update data from the server: latest version code and name, download size, release notes,
 * forced-update bound, download url and apk name, plus the ignore-option flag.
 */
package com.cydavo.online.entity;

/**
 * 版本更新信息。code 为最新版本号, forceUpdate 为需要强制更新的最高版本号(0 表示不强制),
 * ignoreShow 为 true 时更新框显示"忽略此版本"。
 */
public class UpdateVersionEntityRes {
    private int code;
    private String version;
    private String size;
    private String description;
    private int forceUpdate;
    private boolean ignoreShow;
    private String url;
    private String apkName;

    public int getCode() {
        return code;
    }

    public String getVersion() {
        return version;
    }

    public String getSize() {
        return size;
    }

    public String getDescription() {
        return description;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public boolean isIgnoreShow() {
        return ignoreShow;
    }

    /**
     * The only setter here, so the ignore option can be switched locally after the data is read.
     */
    public void setIgnoreShow(boolean ignoreShow) {
        this.ignoreShow = ignoreShow;
    }

    public String getUrl() {
        return url;
    }

    public String getApkName() {
        return apkName;
    }
}
