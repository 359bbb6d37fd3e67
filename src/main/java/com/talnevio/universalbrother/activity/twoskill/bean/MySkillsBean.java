/*
 * Models a response made of a result string, a description and a list of skill records. Each
 * record can pass between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor move ten fields in one fixed order. content, updateTime, uniqueCode and summary are
 * not written, so a record rebuilt from a parcel has them null.
 */
package com.talnevio.universalbrother.activity.twoskill.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MySkillsBean {

    private String result;
    private String desc;
    private List<DataBean> data;
    public String getResult() {
        return result;
    }
    public void setResult(String result) {
        this.result = result;
    }
    public String getDesc() {
        return desc;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public List<DataBean> getData() {
        return data;
    }
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Flattened through Android's Parcel so records can be put into an Intent or Bundle.
     */
    public static class DataBean implements Parcelable {

        private String name;
        private Object content;
        /**
         * Boxed, yet writeToParcel stores it with writeLong, which unboxes it, so id must be
         * non-null before a record is parcelled or a NullPointerException is thrown.
         */
        private Long id;
        private Object updateTime;
        private long creatTime;
        private String isEnable;
        private int status;
        private String level;
        private int parentId;
        private Object uniqueCode;
        private Object summary;
        private String imageUrl;
        private String logoUrl;
        private String unit;

        /**
         * Reads values in exactly the order writeToParcel writes them, because a parcel holds no
         * field names. Swapping two reads, say logoUrl and name, without the same swap in
         * writeToParcel would load each value into the other's field.
         */
        protected DataBean(Parcel in) {
            creatTime = in.readLong();
            imageUrl = in.readString();
            isEnable = in.readString();
            level = in.readString();
            logoUrl = in.readString();
            name = in.readString();
            parentId = in.readInt();
            status = in.readInt();
            unit = in.readString();
            id = in.readLong();
        }

        /**
         * Android looks up this static field by name to rebuild records from a parcel, one at a
         * time or as arrays through newArray.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public Object getContent() {
            return content;
        }
        public void setContent(Object content) {
            this.content = content;
        }
        public Long getId() {
            return id;
        }
        public void setId(Long id) {
            this.id = id;
        }
        public String getLevel() {
            return level;
        }
        public void setLevel(String level) {
            this.level = level;
        }
        public Object getUpdateTime() {
            return updateTime;
        }
        public void setUpdateTime(Object updateTime) {
            this.updateTime = updateTime;
        }
        public long getCreatTime() {
            return creatTime;
        }
        public void setCreatTime(long creatTime) {
            this.creatTime = creatTime;
        }
        public String getIsEnable() {
            return isEnable;
        }
        public void setIsEnable(String isEnable) {
            this.isEnable = isEnable;
        }
        public int getStatus() {
            return status;
        }
        public void setStatus(int status) {
            this.status = status;
        }
        public int getParentId() {
            return parentId;
        }
        public void setParentId(int parentId) {
            this.parentId = parentId;
        }
        public Object getUniqueCode() {
            return uniqueCode;
        }
        public void setUniqueCode(Object uniqueCode) {
            this.uniqueCode = uniqueCode;
        }
        public Object getSummary() {
            return summary;
        }
        public void setSummary(Object summary) {
            this.summary = summary;
        }
        public String getImageUrl() {
            return imageUrl;
        }
        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
        public String getLogoUrl() {
            return logoUrl;
        }
        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }
        public String getUnit() {
            return unit;
        }
        public void setUnit(String unit) {
            this.unit = unit;
        }

        @Override
        public int describeContents() {
            // 0 means no flattened value includes a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(creatTime);
            dest.writeString(imageUrl);
            dest.writeString(isEnable);
            dest.writeString(level);
            dest.writeString(logoUrl);
            dest.writeString(name);
            dest.writeInt(parentId);
            dest.writeInt(status);
            dest.writeString(unit);
            dest.writeLong(id);
        }
    }
}
