/*
 * Holds a walking-distance reward with id, condition and reward, all kept as strings, so any
 * numeric use must parse them first; the class has no logic.
 */
package com.galtenex.jianzhizhuanqian.util.entity;

/**
 * 走路赚的里程奖励
 */
public class ActivityEntity {
    private String activityId;
    private String activityCondition;
    private String activityReward;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityCondition() {
        return activityCondition;
    }

    public void setActivityCondition(String activityCondition) {
        this.activityCondition = activityCondition;
    }

    public String getActivityReward() {
        return activityReward;
    }

    public void setActivityReward(String activityReward) {
        this.activityReward = activityReward;
    }
}
