/*
 * Holds one gold-to-money conversion record: user code, gold amount, money amount, conversion id
 * and time stamp. Values are nullable boxed numbers and strings behind plain accessors, and the
 * class is Serializable so an instance can be passed as a whole.
 */
package com.galtenex.jianzhizhuanqian.util.entity;

import java.io.Serializable;

public class TblGoldConvertEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /*用户编码*/
    private Integer userCode;
    /*金币数*/
    private Integer convertGold;
    /*人民币*/
    private Integer convertMoney;
    /*兑换id*/
    private String convertId;
    /*兑换时间戳*/
    private String convertTime;


    /**
     * Numeric fields are Integer, so these getters can return null and callers that unbox them
     * must check first.
     */
    public Integer getConvertGold() {
        return convertGold;
    }

    public String getConvertId() {
        return convertId;
    }

    public Integer getConvertMoney() {
        return convertMoney;
    }

    public String getConvertTime() {
        return convertTime;
    }

    public Integer getUserCode() {
        return userCode;
    }

    public void setConvertGold(Integer convertGold) {
        this.convertGold = convertGold;
    }

    public void setConvertId(String convertId) {
        this.convertId = convertId;
    }

    public void setConvertMoney(Integer convertMoney) {
        this.convertMoney = convertMoney;
    }

    public void setConvertTime(String convertTime) {
        this.convertTime = convertTime;
    }

    public void setUserCode(Integer userCode) {
        this.userCode = userCode;
    }
}
