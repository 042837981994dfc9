/*
 * Holds one withdrawal request for display: payee name, account, pay way, status, remark, amount
 * in fen and time stamps. All values are nullable boxed numbers or strings behind plain accessors.
 * Unlike most beans here, it is not Serializable. WithdrawalViewBinder reads it: pay way 1 picks
 * one icon and anything else the other, status 1 to 4 picks the status label, the amount is
 * formatted for display, and withdrawaTime is parsed as epoch milliseconds.
 */
package com.galtenex.jianzhizhuanqian.util.entity;

public class WithdrawalBean {

    /*用户编码*/
    private Integer userCode;
    /*提现处理时间*/
    private String withdralDealTime;
    /*提现支付账号*/
    private String withdralPayAccount;
    /*提现支付姓名*/
    private String withdralPayName;
    /*提现支付时间*/
    private String withdralPayTime;
    /*提现支付方式*/
    private Integer withdralPayWay;
    /*提现备注*/
    private String withdralRemark;
    /*提现状态*/
    private Integer withdralStatus;
    /*提现id*/
    private String withdrawaId;
    /*提现金额（单位为分）*/
    private Integer withdrawaMoney;
    /*提现时间戳*/
    private String withdrawaTime;

    public Integer getUserCode() {
        return userCode;
    }

    public String getWithdralDealTime() {
        return withdralDealTime;
    }

    public String getWithdralPayAccount() {
        return withdralPayAccount;
    }

    public String getWithdralPayName() {
        return withdralPayName;
    }

    public String getWithdralPayTime() {
        return withdralPayTime;
    }

    /**
     * May return null. WithdrawalViewBinder unboxes it when comparing with 1, so it expects a
     * value to be present.
     */
    public Integer getWithdralPayWay() {
        return withdralPayWay;
    }

    public String getWithdralRemark() {
        return withdralRemark;
    }

    /**
     * WithdrawalViewBinder turns this into a string and maps "1" to "4" onto labels. A null
     * becomes "null" and matches none of them.
     */
    public Integer getWithdralStatus() {
        return withdralStatus;
    }

    public String getWithdrawaId() {
        return withdrawaId;
    }

    /**
     * The amount is in fen, so 150 means 1.50 yuan. WithdrawalViewBinder passes it on as the
     * string "150".
     */
    public Integer getWithdrawaMoney() {
        return withdrawaMoney;
    }

    /**
     * WithdrawalViewBinder parses this with Long.valueOf as milliseconds since the epoch, so it
     * must hold a plain decimal number.
     */
    public String getWithdrawaTime() {
        return withdrawaTime;
    }

    public void setUserCode(Integer userCode) {
        this.userCode = userCode;
    }

    public void setWithdralDealTime(String withdralDealTime) {
        this.withdralDealTime = withdralDealTime;
    }

    public void setWithdralPayAccount(String withdralPayAccount) {
        this.withdralPayAccount = withdralPayAccount;
    }

    public void setWithdralPayName(String withdralPayName) {
        this.withdralPayName = withdralPayName;
    }

    public void setWithdralPayTime(String withdralPayTime) {
        this.withdralPayTime = withdralPayTime;
    }

    public void setWithdralPayWay(Integer withdralPayWay) {
        this.withdralPayWay = withdralPayWay;
    }

    public void setWithdralRemark(String withdralRemark) {
        this.withdralRemark = withdralRemark;
    }

    public void setWithdralStatus(Integer withdralStatus) {
        this.withdralStatus = withdralStatus;
    }

    public void setWithdrawaId(String withdrawaId) {
        this.withdrawaId = withdrawaId;
    }

    public void setWithdrawaMoney(Integer withdrawaMoney) {
        this.withdrawaMoney = withdrawaMoney;
    }

    public void setWithdrawaTime(String withdrawaTime) {
        this.withdrawaTime = withdrawaTime;
    }
}
