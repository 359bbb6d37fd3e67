/*
 * Turns one order JSON object into an OrderInfo. It reads text fields with optString, so missing
 * keys become empty strings, formats the "downTime" time, and picks an address. Only "downTime" is
 * required: it must exist and be a JSON object, or the get call throws JSONException or the cast
 * throws ClassCastException.
 */
package com.talnevio.universalbrother.util;

import com.talnevio.universalbrother.bean.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: OrderInfoParser.java
 * @ClassName:OrderInfoParser
 * @Package com.talnevio.universalbrother.util
 */
public class OrderInfoParser {
    private JSONObject json;

    public OrderInfoParser(JSONObject json) {
        this.json = json;
    }

    public OrderInfo toOrderInfo() throws JSONException {
        OrderInfo orderInfo;
        String city = json.optString("city");
        String pName = json.optString("pName");
        // A missing key makes get throw JSONException, and a non-object value makes the cast fail.
        JSONObject downTimeJson = (JSONObject) json.get("downTime");
        String time = CommonUtils.formatMonthDay(downTimeJson.optString("time"));
        String name = json.optString("aName");
        String address;
        // A missing or empty "aName" falls back to "street". Otherwise "huanName" and "aName" are
        // joined with no separator, so "A" and "B" give "AB".
        if ("".equals(name)) {
            address = json.optString("street");
        } else {
            address = json.optString("huanName") + json.optString("aName");
        }
        // Some keys are passed into more than one argument: "rName" and "yuyueTime" twice each,
        // and "rTime" three times. A literal empty string and the fixed label "取消订单" also fill two
        // arguments.
        orderInfo = new OrderInfo(json.optString("oid"), json.optString("uidKh"), json.optString("onum"), json.optString("pid"), json.optString
                ("rid"), json.optString("rName"), json.optString("yuyueTime"), time, json.optString("uNameXg"), json.optString("name"), json.optString
                ("rPrice"), address, pName, json.optString("tel"), json.optString("cost"), json.optString("costMaterial"), json.optString("rName"), json.optString("remark"),
                json.optString("yuyueTime"), json.optString("rTime"), json.optString("rTime"), json.optString("rTime"), json.optString("isRead"),
                json.optString("latitude"), json.optString("longitude"), city, json.optString("dpid"), json.optString("storeId"), json.optString
        ("accId"), "", json.optString("distanceLimit"), json.optString("dgids"), json.optString("commission"), "取消订单");
        // The constructor received the formatted time, while downtime keeps the raw "time" string,
        // and seckillTime is always cleared to empty.
        String downTime = downTimeJson.optString("time");
        orderInfo.downtime = downTime;
        orderInfo.seckillTime = "";
        return orderInfo;
    }
}
