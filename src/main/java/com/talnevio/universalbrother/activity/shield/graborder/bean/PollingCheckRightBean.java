/*
 * Response holder for the items of one package: a success flag, a message and a list of named
 * items. Each item's count num is kept as text.
 */
package com.talnevio.universalbrother.activity.shield.graborder.bean;

import java.util.List;

/**
 * selectByFid 的返回：所选巡检包包含的项目。
 */
public class PollingCheckRightBean {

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
        private String name;
        private String num;
        /**
         * Has a getter but no setter, so it keeps the value the object was filled with, false by
         * default.
         */
        private boolean isShowing;

        public String getName() {
            return name;
        }

        public String getNum() {
            return num;
        }

        public boolean isShowing() {
            return isShowing;
        }
    }
}
