/*
 * Holds one downloadable app in the task list. appId and taskId have only setters; the name,
 * description and logo fill a row in DownloadViewBinder, and appPackage is the key it uses to look
 * up whether the current user already claimed the coins.
 */
package com.galtenex.jianzhizhuanqian.util.entity;

/**
 * 下载任务的应用
 */
public class DownloadBean {
    private String appId;
    private String taskId;
    private String appName;
    private String appLogo;
    private String appDesc;
    private String appPackage;
    /**
     * Holds the download address; this class only stores it.
     */
    private String appUrl;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
