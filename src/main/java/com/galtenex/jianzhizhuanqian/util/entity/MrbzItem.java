/*
 * Plain holder for one task entry: twelve fields, each with a getter and a setter, and no logic of
 * its own. The numeric fields are primitive ints and the text fields are Strings.
 */
package com.galtenex.jianzhizhuanqian.util.entity;

public class MrbzItem {
    /**
     * Fields have package access, so any class in util.entity can read or write them directly
     * without going through the setters.
     */
    String createTime;
    /**
     * Primitive ints default to 0 when never set, unlike the boxed Integer fields in the other
     * beans here. A missing value therefore cannot be told apart from an explicit zero.
     */
    int isEnable;
    int taskCompleted;
    int taskCount;
    String taskDesc;
    int taskGoldCount;
    int taskGoldTotal;
    String taskId;
    /**
     * Plain String with no parsing or checking here; whatever text is stored comes back unchanged
     * from getTaskLogo.
     */
    String taskLogo;
    String taskName;
    int taskShowType;
    int taskType;

    public String getCreateTime() {
        return createTime;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public int getTaskCompleted() {
        return taskCompleted;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public int getTaskGoldCount() {
        return taskGoldCount;
    }

    public int getTaskGoldTotal() {
        return taskGoldTotal;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskLogo() {
        return taskLogo;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getTaskShowType() {
        return taskShowType;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public void setTaskCompleted(int taskCompleted) {
        this.taskCompleted = taskCompleted;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public void setTaskGoldCount(int taskGoldCount) {
        this.taskGoldCount = taskGoldCount;
    }

    public void setTaskGoldTotal(int taskGoldTotal) {
        this.taskGoldTotal = taskGoldTotal;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskLogo(String taskLogo) {
        this.taskLogo = taskLogo;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskShowType(int taskShowType) {
        this.taskShowType = taskShowType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }
}
