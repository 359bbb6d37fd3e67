/*
 * Read-only response holder. result and resultMsg report the outcome, and data splits the items
 * into two lists. Each item carries a name, a price kept as text and an integer count. Only
 * Bean.number has a setter, so the count is the one value that can change after the object is
 * filled.
 */
package com.talnevio.universalbrother.activity.shield.graborder.bean;

import java.util.List;

/**
 * findUnqualified 的返回：jichu 为基础包待维修项目，fujia 为附加包项目。
 */
public class MaintenanceProjectBean {

    private boolean result;
    private String resultMsg;
    private DataBean data;

    public boolean isResult() {
        return result;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<Bean> jichu;
        private List<Bean> fujia;

        public List<Bean> getJichu() {
            return jichu;
        }

        public List<Bean> getFujia() {
            return fujia;
        }

        public static class Bean {
            private String name;
            private String price;
            private int number;

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }
        }
    }
}
