/*
 * Groups one top-level category name with its list of DataContentBean entries, which parseDataList
 * builds from a JSON array.
 */
package com.talnevio.universalbrother.activity.qrcode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//商品一级分类
public class TitleDataBean {

    private String name;
    private TitleDataBean dataBean;
    /**
     * Returned by getDataList without copying, so callers see and can change this same list.
     */
    private ArrayList<DataContentBean> dataList = new ArrayList<DataContentBean>();

    public ArrayList<DataContentBean> getDataList() {
        return dataList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void parseDataList(JSONArray contentList) {
        // Appends rather than replaces, so parsing the same array twice duplicates entries. A
        // JSONException on one element is printed and only that element is skipped. For example,
        // with three elements where the second lacks id, two beans are added.
        for (int i = 0; i < contentList.length(); i++) {
            try {
                JSONObject jsonObject = contentList.getJSONObject(i);
                String typeName = jsonObject.getString("typeName");
                String id = jsonObject.getString("id");

                DataContentBean dataBean = new DataContentBean();
                dataBean.setId(id);
                dataBean.setName(typeName);
                dataList.add(dataBean);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "TitleDataBean{" +
                "name='" + name + '\'' +
                ", dataBean=" + dataBean +
                '}';
    }
}
