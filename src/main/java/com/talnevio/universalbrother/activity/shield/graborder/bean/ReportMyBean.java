/*
 * Report holder with a single data object. Its descriptive fields are all text, and the results
 * are split into basicPackage and addPackage lists of PackageBean. Each PackageBean holds one
 * item's name, the okScene and noScene texts, a remark and a count num as text. There are no
 * setters, so every value comes from how the object is filled, and any field the source leaves out
 * stays null.
 */
package com.talnevio.universalbrother.activity.shield.graborder.bean;

import java.util.List;

/**
 * sr.action 返回的巡检报告。
 */
public class ReportMyBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String scenes;
        private String area;
        private String age;
        private String perCount;
        private String payTime;
        private String insTime;
        private String xgName;
        private String address;
        /**
         * Both package lists are null, not empty, when they were never filled, so check them
         * before iterating.
         */
        private List<PackageBean> basicPackage;
        private List<PackageBean> addPackage;

        public String getName() {
            return name;
        }

        public String getScenes() {
            return scenes;
        }

        public String getArea() {
            return area;
        }

        public String getAge() {
            return age;
        }

        public String getPerCount() {
            return perCount;
        }

        public String getPayTime() {
            return payTime;
        }

        public String getInsTime() {
            return insTime;
        }

        public String getXgName() {
            return xgName;
        }

        public String getAddress() {
            return address;
        }

        public List<PackageBean> getBasicPackage() {
            return basicPackage;
        }

        public List<PackageBean> getAddPackage() {
            return addPackage;
        }

        public static class PackageBean {
            private String name;
            private String okScene;
            private String noScene;
            private String remark;
            /**
             * The count is text, not a number, so any arithmetic on it needs parsing first.
             */
            private String num;

            public String getName() {
                return name;
            }

            public String getOkScene() {
                return okScene;
            }

            public String getNoScene() {
                return noScene;
            }

            public String getRemark() {
                return remark;
            }

            public String getNum() {
                return num;
            }
        }
    }
}
