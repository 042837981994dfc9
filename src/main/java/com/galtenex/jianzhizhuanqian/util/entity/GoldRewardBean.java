/*
 * Holds one coin reward record. GoldRewardViewBinder reads receiveType, where 4 marks a mileage
 * reward, isTurn, where 1 marks a doubled amount, and receiveTime, which it parses as epoch
 * milliseconds; taskType has only a setter.
 */
package com.galtenex.jianzhizhuanqian.util.entity;

/**
 * 金币奖励记录
 */
public class GoldRewardBean {
    private String receiveTime;
    private int receiveGold;
    private int isTurn;
    private int receiveType;
    private int taskType;

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public int getReceiveGold() {
        return receiveGold;
    }

    public void setReceiveGold(int receiveGold) {
        this.receiveGold = receiveGold;
    }

    public int getIsTurn() {
        return isTurn;
    }

    public void setIsTurn(int isTurn) {
        this.isTurn = isTurn;
    }

    public int getReceiveType() {
        return receiveType;
    }

    public void setReceiveType(int receiveType) {
        this.receiveType = receiveType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }
}
