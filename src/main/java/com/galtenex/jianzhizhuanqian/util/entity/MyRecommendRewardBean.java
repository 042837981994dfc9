/*
 * Holds one recommendation reward record. MyRecommendRewardViewBinder shows createTime as a
 * formatted date and recommendMoney as a 元 amount.
 */
package com.galtenex.jianzhizhuanqian.util.entity;

public class MyRecommendRewardBean {

    /**
     * Epoch milliseconds as text, parsed with Long.valueOf at bind time.
     */
    private String createTime;

    private Integer fatherId;

    private String recommendLsh;

    /**
     * Turned into text by string concatenation before AmountUtil sees it, so null reaches
     * AmountUtil as the text "null" and is not rejected here.
     */
    private Integer recommendMoney;

    public String getCreateTime() {
        return createTime;
    }

    public Integer getFatherId() {
        return fatherId;
    }

    public String getRecommendLsh() {
        return recommendLsh;
    }

    public Integer getRecommendMoney() {
        return recommendMoney;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFatherId(Integer fatherId) {
        this.fatherId = fatherId;
    }

    public void setRecommendLsh(String recommendLsh) {
        this.recommendLsh = recommendLsh;
    }

    public void setRecommendMoney(Integer recommendMoney) {
        this.recommendMoney = recommendMoney;
    }
}
