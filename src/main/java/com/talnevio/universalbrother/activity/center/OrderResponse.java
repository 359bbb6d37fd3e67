/*
 * Plain serializable beans for rows of an order list: the outer response type wraps an OrderData
 * holder, and its nested PageListBean carries one order's fields, each written through a setter
 * and mostly read back through getters. Nothing here parses, converts or validates. Int fields
 * stay 0 and String fields stay null until a setter runs. toString joins every field into one
 * text, so any unset string shows literally as null.
 */
package com.talnevio.universalbrother.activity.center;

import java.io.Serializable;

public class OrderResponse implements Serializable {

    public static class OrderData {

        /**
         * One order row, and the only Serializable type in OrderData, so it can go through Java
         * serialization on its own. remark, uidkh, uidXg, payTime, oriName and uidKhValue have
         * setters but no getters, so outside code sees them only through toString. Money-like
         * values are split by type: cost, surcharge, costMaterial, cashPay, freezeIncome, advance
         * and consumptionAct are ints, while price is kept as a String.
         */
        public static class PageListBean implements Serializable {
            private int ori;
            private String opic;
            private String khName;
            private String downTime;
            private String address;
            private int costMaterial;
            private String balanceState;
            private String remark ;
            private int freezeIncome;
            /**
             * Customer id kept as text. The separate int uidKhValue below is set on its own, and
             * neither setter touches the other field.
             */
            private String uidkh;
            private String yuyueTime;
            private String onum;
            private int cashPay;
            private int surcharge;
            private int cost;
            private int uidXg;
            private String limiteFlag;
            private String oremark;
            private String oid;
            private String price;
            private int consumptionAct;
            private int advance;
            private String skuName;
            private String oriName;
            private String payTime;
            /**
             * Int counterpart of uidkh. toString prints it under the label uid_kh.
             */
            private int uidKhValue;

            public String getYuyueTime() {
                return yuyueTime;
            }

            @Override
            public String toString() {
                // Prints all 26 fields in an order different from their declaration. String fields
                // are wrapped in single quotes, except oid, which is printed bare like the ints.
                return "PageListBean{" +
                        "remark='" + remark + '\'' +
                        ", uidkh='" + uidkh + '\'' +
                        ", payTime='" + payTime + '\'' +
                        ", yuyueTime='" + yuyueTime + '\'' +
                        ", onum='" + onum + '\'' +
                        ", ori=" + ori +
                        ", oid=" + oid +
                        ", oremark='" + oremark + '\'' +
                        ", uidXg=" + uidXg +
                        ", khName='" + khName + '\'' +
                        ", costMaterial=" + costMaterial +
                        ", balanceState='" + balanceState + '\'' +
                        ", freezeIncome=" + freezeIncome +
                        ", cashPay=" + cashPay +
                        ", skuName='" + skuName + '\'' +
                        ", oriName='" + oriName + '\'' +
                        ", surcharge=" + surcharge +
                        ", cost=" + cost +
                        ", opic='" + opic + '\'' +
                        ", downTime='" + downTime + '\'' +
                        ", consumptionAct=" + consumptionAct +
                        ", price='" + price + '\'' +
                        ", address='" + address + '\'' +
                        ", limiteFlag='" + limiteFlag + '\'' +
                        ", uid_kh=" + uidKhValue +
                        ", advance=" + advance +
                        '}';
            }

            public void setOri(int ori) {
                this.ori = ori;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getOnum() {
                return onum;
            }

            /**
             * The parameter is named uid_kh, but it writes only the String field uidkh and leaves
             * uidKhValue unchanged.
             */
            public void setUidkh(String uid_kh) { this.uidkh = uid_kh;
            }

            public void setUidXg(int uidXg) {
                this.uidXg = uidXg;
            }

            public int getOri() {
                return ori;
            }

            public void setCostMaterial(int costMaterial) {
                this.costMaterial = costMaterial;
            }

            public void setPayTime(String payTime) {
                this.payTime = payTime;
            }

            public void setFreezeIncome(int freezeIncome) {
                this.freezeIncome = freezeIncome;
            }

            public void setYuyueTime(String yuyueTime) {
                this.yuyueTime = yuyueTime;
            }

            public String getOid() {
                return oid;
            }

            public void setCashPay(int cashPay) {
                this.cashPay = cashPay;
            }

            public void setOnum(String onum) {
                this.onum = onum;
            }

            public String getOremark() {
                return oremark;
            }

            public void setSurcharge(int surcharge) {
                this.surcharge = surcharge;
            }

            public void setOid(String oid) {
                this.oid = oid;
            }

            public String getKhName() {
                return khName;
            }

            public void setCost(int cost) {
                this.cost = cost;
            }

            public void setOremark(String oremark) {
                this.oremark = oremark;
            }

            public int getCostMaterial() {
                return costMaterial;
            }

            public void setConsumptionAct(int consumptionAct) {
                this.consumptionAct = consumptionAct;
            }

            public void setKhName(String khName) {
                this.khName = khName;
            }

            public String getBalanceState() {
                return balanceState;
            }

            /**
             * Writes only the int field. The String uidkh is set separately through setUidkh.
             */
            public void setUidKhValue(int uidKhValue) {
                this.uidKhValue = uidKhValue;
            }

            public void setBalanceState(String balanceState) {
                this.balanceState = balanceState;
            }

            public int getFreezeIncome() {
                return freezeIncome;
            }

            public void setAdvance(int advance) {
                this.advance = advance;
            }

            public void setSkuName(String skuName) {
                this.skuName = skuName;
            }

            public int getCashPay() {
                return cashPay;
            }

            public void setOriName(String oriName) {
                this.oriName = oriName;
            }

            public String getSkuName() {
                return skuName;
            }

            public void setOpic(String opic) {
                this.opic = opic;
            }

            public int getSurcharge() {
                return surcharge;
            }

            public void setDownTime(String downTime) {
                this.downTime = downTime;
            }

            public int getCost() {
                return cost;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getOpic() {
                return opic;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getDownTime() {
                return downTime;
            }

            public void setLimiteFlag(String limiteFlag) {
                this.limiteFlag = limiteFlag;
            }

            public int getConsumptionAct() {
                return consumptionAct;
            }

            public String getPrice() {
                return price;
            }

            public String getAddress() {
                return address;
            }

            public String getLimiteFlag() {
                return limiteFlag;
            }

            public int getAdvance() {
                return advance;
            }
        }

    }
}
