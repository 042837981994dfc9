/*
 * Holds one message record as plain fields with getters and setters. MsgViewBinder reads
 * createTime, newName and newContent from it to fill a message row.
 */
package com.galtenex.jianzhizhuanqian.util.entity;

public class MessageBean {
    /**
     * Epoch milliseconds kept as text. MsgViewBinder parses it with Long.valueOf, so a null or
     * non-numeric value fails when the row is bound.
     */
    private String createTime;

    private String newContent;

    private String newId;

    private String newName;

    /**
     * Boxed, so it stays null when never set, and unboxing it into an int would then throw.
     */
    private Integer newType;

    public String getCreateTime() {
        return createTime;
    }

    public String getNewContent() {
        return newContent;
    }

    public String getNewId() {
        return newId;
    }

    public String getNewName() {
        return newName;
    }

    public Integer getNewType() {
        return newType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setNewContent(String newContent) {
        this.newContent = newContent;
    }

    public void setNewId(String newId) {
        this.newId = newId;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public void setNewType(Integer newType) {
        this.newType = newType;
    }
}
