/*
 * Response holder for the package list: a success flag, a message and a list of entries, each with
 * an rid, a name and a shield_type. Nothing here interprets shield_type values.
 */
package com.talnevio.universalbrother.activity.shield.graborder.bean;

import java.util.List;

/**
 * selectFirst 的返回：订单的巡检包，shield_type 为 0 是基础包。
 */
public class PollingCheckLeftBean {

    private boolean result;
    private String resultMsg;
    private List<DataBean> data;

    public boolean isResult() {
        return result;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int rid;
        private String name;
        private int shield_type;
        /**
         * The only field with a setter, so it is the one value that can change on an entry after
         * loading.
         */
        private boolean isShowing;

        public int getRid() {
            return rid;
        }

        public String getName() {
            return name;
        }

        public int getShield_type() {
            return shield_type;
        }

        public boolean isShowing() {
            return isShowing;
        }

        public void setShowing(boolean showing) {
            isShowing = showing;
        }
    }
}
