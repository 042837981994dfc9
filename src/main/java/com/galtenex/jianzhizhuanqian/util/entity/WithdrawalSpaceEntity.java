/*
 * Describes one selectable withdrawal option: id, name, gold and money values, enable flag and
 * creation time stamp, all stored as strings. It also has an isSelected flag for UI selection that
 * starts false. The fields are package-private, so code in the same package can bypass the
 * accessors.
 */
package com.galtenex.jianzhizhuanqian.util.entity;

public class WithdrawalSpaceEntity {

    /**
     * Selection state is independent of the other fields. setSelected changes only this flag, so
     * the caller must keep just one option selected.
     */
    boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /*录入时间戳*/
    String createTime;
    /*是否启用*/
    String isEnable;
    String specsGold;
    String specsId;
    String specsMoney;
    String specsName;

    public String getCreateTime() {
        return createTime;
    }

    public String getIsEnable() {
        return isEnable;
    }

    /**
     * Gold and money are strings, so parse them before comparing: as text, "100".compareTo("20")
     * is negative.
     */
    public String getSpecsGold() {
        return specsGold;
    }

    public String getSpecsId() {
        return specsId;
    }

    public String getSpecsMoney() {
        return specsMoney;
    }

    public String getSpecsName() {
        return specsName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setIsEnable(String isEnable) {
        this.isEnable = isEnable;
    }

    public void setSpecsGold(String specsGold) {
        this.specsGold = specsGold;
    }

    public void setSpecsId(String specsId) {
        this.specsId = specsId;
    }

    public void setSpecsMoney(String specsMoney) {
        this.specsMoney = specsMoney;
    }

    public void setSpecsName(String specsName) {
        this.specsName = specsName;
    }
}
