/*
 * Wraps a boolean result, two Strings errCode and resultMsg, and a list of DataBean records, each
 * a flat group of public fields. The outer accessors only read and write their own field. DataBean
 * has no methods, so its fields are read and written directly. Nothing links result to errCode or
 * checks the list, so data can be null or empty whatever result holds.
 */
package com.talnevio.universalbrother.bean;

import java.util.List;

public class UnusualBean {


    /**
     * getData hands out this same list, not a copy, so any change a caller makes to it is seen by
     * everything else that holds this bean.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    /**
     * A boolean getter named isResult gives the JavaBeans property result. It reads false until it
     * is set.
     */
    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    /**
     * These fields are declared below the accessors that use them, which Java allows; their
     * position has no effect on the accessors.
     */
    private String errCode;
    private String resultMsg;
    private boolean result;

    /**
     * DataBean is static, so it can be created without an enclosing UnusualBean, as
     * reflection-based instantiation requires.
     */
    public static class DataBean {

        /**
         * Fields typed Object accept any value, so callers must test them with instanceof or cast
         * them before use. A wrong cast fails with ClassCastException when the field is read, not
         * when it is filled.
         */
        public Object aName;
        public Object aNameFull;
        public Object accId;
        public String accName;
        public Object accProfit;
        public Object activityId;
        public Object addUid;
        public String address;
        public Object advance;
        public int aid;
        public Object areaProfit;
        public Object assignUid;
        public String balanceState;
        public Object balanceTime;
        public Object bill;
        public String captcha;
        public String cashPay;
        public String commission;
        public int consumptionAct;
        public String cost;
        public Object costBrother;
        public Object costDealer;
        public Object costMain;
        public String costMaterial;
        public Object costMaterialDetails;
        public Object costMaterialType;
        public Object costSeller;
        public Object costType;
        public int coupon;
        public Object couponId;
        public Object couponMoney;
        public int couponUsing;
        public Object cycleNum;
        public Object delayTime;
        public Object dgids;
        public String distanceLimit;
        /**
         * downTime and payTime are longs, while rTime and yuyueTime are Strings, so the two kinds
         * need different handling when compared.
         */
        public long downTime;
        public Object dpid;
        public Object employeeid;
        public Object endType;
        public Object fId;
        public Object fOid;
        public Object fRname;
        public Object fUidXg;
        public Object finishImg;
        public Object finishMsg;
        public String freezeIncome;
        public Object frozen;
        public Object glUid;
        public String houseNumber;
        public int huan;
        public Object huanName;
        public Object intOid;
        public Object isRead;
        public Object isadd;
        public Object jid;
        public Object khftime;
        public double latitude;
        public Object limiteFlag;
        public Object linkagent;
        public double longitude;
        public String name;
        /**
         * oId and oid are two distinct int fields whose names differ only by case; each keeps its
         * own value.
         */
        public int oId;
        public int oid;
        public Object oldRid;
        public String onum;
        public int ori;
        public Object outNum;
        public Object pName;
        public int pUid;
        public long payTime;
        public Object payType;
        public Object picurl;
        public int pid;
        public Object position;
        public int poundage;
        public Object priceUnit;
        public Object quoteDetails;
        public Object quoteTime;
        public Object quoteUrl;
        public String rName;
        public Object rNameFull;
        public Object rPrice;
        public String rTime;
        public Object refereeXg;
        public String remark;
        public String rid;
        public Object seckillTime;
        public Object shopId;
        public Object sign;
        public Object skuType;
        public int state;
        public int storeCardPay;
        public Object storeId;
        public String street;
        public String surcharge;
        public Object surchargeDetails;
        public Object surchargeType;
        public String tel;
        public Object transactionId;
        public Object type;
        public Object uNameKh;
        public Object uNameXg;
        /**
         * uidKh and uidXg are ints that default to 0, whereas uNameKh and uNameXg are untyped
         * Objects that stay null when unset.
         */
        public int uidKh;
        public int uidXg;
        public Object updateTime;
        public String village;
        public Object wnxgProfit;
        public Object xgProfit;
        public Object xgTel;
        public String yuyueTime;
    }
}
