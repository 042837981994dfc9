/*
 * Holds one team member record as plain fields with getters and setters. MyTeamViewBinder shows
 * userName, a label derived from levels, sonOrGrandsonGold with a 金币 suffix, and userCode.
 */
package com.galtenex.jianzhizhuanqian.util.entity;

public class MyTeamBean {
    /**
     * MyTeamViewBinder compares this as text. The value 1 gets 下一级 and 2 gets 下二级; anything else,
     * including null, gets the bare 等级： label.
     */
    private Integer levels;

    /**
     * Boxed Integer; when it is null the row shows "null金币".
     */
    private Integer sonOrGrandsonGold;

    private String userCode;

    private String userName;

    private String userPhone;

    public Integer getLevels() {
        return levels;
    }

    public Integer getSonOrGrandsonGold() {
        return sonOrGrandsonGold;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setLevels(Integer levels) {
        this.levels = levels;
    }

    public void setSonOrGrandsonGold(Integer sonOrGrandsonGold) {
        this.sonOrGrandsonGold = sonOrGrandsonGold;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }
}
