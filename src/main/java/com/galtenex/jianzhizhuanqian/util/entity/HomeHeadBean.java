/*
 * Holds a home-page task, used for both the header and the list. Every field is a string,
 * including counts and gold amounts, so callers must parse them before any arithmetic. Only the
 * id, name, logo, type, description and the two gold fields have getters; taskShowType, isEnable,
 * createTime and taskCount can be written but not read back from outside the class.
 */
package com.galtenex.jianzhizhuanqian.util.entity;

/**
 * 首页任务（头部和列表）
 */
public class HomeHeadBean {
    private String taskId;
    private String taskName;
    private String taskLogo;
    private String taskType;
    private String taskShowType;
    private String isEnable;
    private String createTime;
    private String taskDesc;
    private String taskCount;
    /**
     * Both gold values are stored as received; this class does not relate one to the other.
     */
    private String taskGoldCount;
    private String taskGoldTotal;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskLogo() {
        return taskLogo;
    }

    public void setTaskLogo(String taskLogo) {
        this.taskLogo = taskLogo;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public void setTaskShowType(String taskShowType) {
        this.taskShowType = taskShowType;
    }

    public void setIsEnable(String isEnable) {
        this.isEnable = isEnable;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public void setTaskCount(String taskCount) {
        this.taskCount = taskCount;
    }

    public String getTaskGoldCount() {
        return taskGoldCount;
    }

    public void setTaskGoldCount(String taskGoldCount) {
        this.taskGoldCount = taskGoldCount;
    }

    public String getTaskGoldTotal() {
        return taskGoldTotal;
    }

    public void setTaskGoldTotal(String taskGoldTotal) {
        this.taskGoldTotal = taskGoldTotal;
    }
}
