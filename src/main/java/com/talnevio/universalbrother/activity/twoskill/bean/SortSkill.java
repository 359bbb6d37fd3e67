/*
 * Models a two-level skill tree: a response holds a list of DataEntity categories, each holding a
 * list of ChildrenEntity skills. SortKillAdapter lists the categories and DetailSkillAdapter shows
 * the skills. Both nested classes are inner (non-static), so a DataEntity can only be created with
 * an enclosing SortSkill, and a ChildrenEntity with an enclosing DataEntity, for example outer.new
 * DataEntity(). ChildrenEntity also carries a selection flag, false until set, which the detail
 * adapter reads to show its selection mark.
 */
package com.talnevio.universalbrother.activity.twoskill.bean;

import java.util.List;

public class SortSkill {

    private String result;
    private String desc;
    /**
     * May be null if never set, and getData returns this same list rather than a copy.
     */
    private List<DataEntity> data;

    public void setResult(String result) {
        this.result = result;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public void setData(List<DataEntity> data) {
        this.data = data;
    }
    public String getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Each instance keeps a hidden reference to the SortSkill that created it.
     */
    public class DataEntity {

        /**
         * getChildren returns this list itself, not a copy, so entries changed through it, for
         * example by setCheck, are the same objects stored here.
         */
        private List<ChildrenEntity> children;
        private int id;
        private String imageUrl;
        /**
         * Typed Object, unlike imageUrl, so callers must check or cast the value before using it
         * as a string.
         */
        private Object logoUrl;
        private String level;
        private Object updateTime;
        private long creatTime;
        private String isEnable;
        private String name;
        private Object content;
        private Object uniqueCode;
        private Object summary;
        private int parentId;
        private String unit;
        /**
         * HandlerEntity declares no members, so this field can hold an instance but carries no
         * data.
         */
        private HandlerEntity handler;

        public void setChildren(List<ChildrenEntity> children) {
            this.children = children;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setLogoUrl(Object logoUrl) {
            this.logoUrl = logoUrl;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setUpdateTime(Object updateTime) {
            this.updateTime = updateTime;
        }

        public void setCreatTime(long creatTime) {
            this.creatTime = creatTime;
        }

        public void setIsEnable(String isEnable) {
            this.isEnable = isEnable;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setContent(Object content) {
            this.content = content;
        }

        public void setUniqueCode(Object uniqueCode) {
            this.uniqueCode = uniqueCode;
        }

        public void setSummary(Object summary) {
            this.summary = summary;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setHandler(HandlerEntity handler) {
            this.handler = handler;
        }

        public List<ChildrenEntity> getChildren() {
            return children;
        }

        public int getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public Object getLogoUrl() {
            return logoUrl;
        }

        public String getLevel() {
            return level;
        }

        public Object getUpdateTime() {
            return updateTime;
        }

        public long getCreatTime() {
            return creatTime;
        }

        public String getIsEnable() {
            return isEnable;
        }

        public String getName() {
            return name;
        }

        public Object getContent() {
            return content;
        }

        public Object getUniqueCode() {
            return uniqueCode;
        }

        public Object getSummary() {
            return summary;
        }

        public int getParentId() {
            return parentId;
        }

        public String getUnit() {
            return unit;
        }

        public HandlerEntity getHandler() {
            return handler;
        }

        public class HandlerEntity {
        }

        /**
         * Inner class of DataEntity, so creating one needs a DataEntity instance.
         */
        public class ChildrenEntity {

            private List<Object> children;
            private String level;
            private String name;
            private String content;
            /**
             * Boxed, but getId returns a primitive long by unboxing it, so getId throws a
             * NullPointerException while id is null.
             */
            private Long id;
            /**
             * updateTime and creatTime are primitive here, so unset values read as 0, unlike
             * DataEntity's Object updateTime, which reads as null.
             */
            private long updateTime;
            private long creatTime;
            private String isEnable;
            private int parentId;
            private Object uniqueCode;
            private Object summary;
            private String imageUrl;
            private Object logoUrl;
            private String unit;
            /**
             * Selection flag read by DetailSkillAdapter.convert to show or hide the select image,
             * and a change shows only after that row is bound again.
             */
            private boolean isCheck=false;

            public boolean isCheck() {
                return isCheck;
            }

            public void setCheck(boolean check) {
                isCheck = check;
            }

            private HandlerEntityX handler;

            public void setChildren(List<Object> children) {
                this.children = children;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setId(Long id) {
                this.id = id;
            }

            public void setUpdateTime(long updateTime) {
                this.updateTime = updateTime;
            }

            public void setCreatTime(long creatTime) {
                this.creatTime = creatTime;
            }

            public void setIsEnable(String isEnable) {
                this.isEnable = isEnable;
            }

            public void setParentId(int parentId) {
                this.parentId = parentId;
            }

            public void setUniqueCode(Object uniqueCode) {
                this.uniqueCode = uniqueCode;
            }

            public void setSummary(Object summary) {
                this.summary = summary;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public void setLogoUrl(Object logoUrl) {
                this.logoUrl = logoUrl;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public void setHandler(HandlerEntityX handler) {
                this.handler = handler;
            }

            /**
             * Returns the wildcard type List<?>, so callers can read elements as Object but cannot
             * add anything except null.
             */
            public List<?> getChildren() {
                return children;
            }

            public String getLevel() {
                return level;
            }

            public String getName() {
                return name;
            }

            public String getContent() {
                return content;
            }

            /**
             * Unboxes the Long id, so it fails while id is unset.
             */
            public long getId() {
                return id;
            }

            public long getUpdateTime() {
                return updateTime;
            }

            public long getCreatTime() {
                return creatTime;
            }

            public String getIsEnable() {
                return isEnable;
            }

            public int getParentId() {
                return parentId;
            }

            public Object getUniqueCode() {
                return uniqueCode;
            }

            public Object getSummary() {
                return summary;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public Object getLogoUrl() {
                return logoUrl;
            }

            public String getUnit() {
                return unit;
            }

            public HandlerEntityX getHandler() {
                return handler;
            }

            /**
             * Declares no members, like HandlerEntity.
             */
            public class HandlerEntityX {
            }
        }
    }
}
