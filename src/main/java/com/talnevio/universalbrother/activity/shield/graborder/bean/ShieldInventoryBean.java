/*
 * Plain data holder for a response made of a success flag, an error code, a message and a list of
 * entries, where each entry holds its own list of sub-entries. It has no logic: every member is a
 * private field with a getter and a setter. The nested classes are static, so a reflection-based
 * mapper such as Gson can build the whole tree without an outer instance. Defaults come only from
 * field initialisers: remark starts as an empty string and isToserve as false.
 */
package com.talnevio.universalbrother.activity.shield.graborder.bean;

import java.util.List;

public class ShieldInventoryBean {

    /**
     * Only a flag; nothing here ties it to errCode or resultMsg, so callers decide how to read the
     * three together.
     */
    private boolean result;
    private String errCode;
    private String resultMsg;
    /**
     * Null until setData is called or a mapper fills it; getData returns this same list, so
     * changes made through it show in the bean.
     */
    private List<DataBean> data;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Its rid is an int, while the nested RidsBean holds rid as a String.
     */
    public static class DataBean {
        private int rid;
        private String rname;
        private int num;
        private int nnum;
        private int shield_type;
        private boolean isShowing;
        /**
         * Starts as an empty string, so getRemark returns a non-null value unless setRemark(null)
         * has been called.
         */
        private String remark = "";
        private List<RidsBean> rids;

        public int getRid() {
            return rid;
        }

        public void setRid(int rid) {
            this.rid = rid;
        }

        public String getRname() {
            return rname;
        }

        public void setRname(String rname) {
            this.rname = rname;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getNnum() {
            return nnum;
        }

        public void setNnum(int nnum) {
            this.nnum = nnum;
        }

        public int getShield_type() {
            return shield_type;
        }

        public void setShield_type(int shield_type) {
            this.shield_type = shield_type;
        }

        public boolean isShowing() {
            return isShowing;
        }

        /**
         * Setter for isShowing; the is prefix is dropped, so accessor-based tools see a property
         * named showing.
         */
        public void setShowing(boolean showing) {
            isShowing = showing;
        }

        public List<RidsBean> getRids() {
            return rids;
        }

        public void setRids(List<RidsBean> rids) {
            this.rids = rids;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public static class RidsBean {

            private String rid;
            private String rname;
            private int num;
            private int nnum;
            private int status;
            private boolean isShowing;
            /**
             * Explicitly false, the same as a boolean field's default; setToserve is the only way
             * shown to change it.
             */
            private boolean isToserve = false;

            public String getRid() {
                return rid;
            }

            public void setRid(String rid) {
                this.rid = rid;
            }

            public String getRname() {
                return rname;
            }

            public void setRname(String rname) {
                this.rname = rname;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public int getNnum() {
                return nnum;
            }

            public void setNnum(int nnum) {
                this.nnum = nnum;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public boolean isShowing() {
                return isShowing;
            }

            public void setShowing(boolean showing) {
                isShowing = showing;
            }

            public boolean isToserve() {
                return isToserve;
            }

            public void setToserve(boolean isToserve) {
                this.isToserve = isToserve;
            }
        }
    }
}
