/*
 * Holds the name and id of one category entry, filled by TitleDataBean.parseDataList from a JSON
 * element's typeName and id fields and shown by ContentListAdapter.
 */
package com.talnevio.universalbrother.activity.qrcode;

//商品一级分类详情
public class DataContentBean {

    private String name;
    private String id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Labels the name as contentName in the output, so log text will not match the field name.
        return "DataContenBean{" +
                "contentName='" + name + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
