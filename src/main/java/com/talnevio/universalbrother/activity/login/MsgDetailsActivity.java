/*
 * Shows one notification passed from the message list's item click: the title, content and send
 * time arrive as intent extras and are copied into three text views. If the isRead extra is "0",
 * markAsRead first sends the message id to the isRead action; its response is not used.
 */
package com.talnevio.universalbrother.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.network.NetworkRequest.ResponseCallback;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.AppConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通知消息点击事件，通知详情
 *
 */
public class MsgDetailsActivity extends Activity {


    Topbar topbar;

    TextView titleView;
    TextView contentView;
    TextView timeView;

    /**
     * 已读
     */
    private void markAsRead(String id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("methodName", "/message/isRead.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("id", id);
        System.out.println(params.toString());
        // Nothing is done with the response; the page shows the same text whether or not the call
        // succeeds.
        new NetworkRequest(this, params).setCallback(new ResponseCallback() {
            @Override
            public void onResult(JSONObject jsonDatas, JSONArray list) {
            }
        });
    }

    void initViews() {
        MyApplication.getInstance().applyStatusBar(this);
        CommonUtils.initTopbar(this, topbar, "消息详情");
        // Requires extras with a non-null isRead; MsgActivity sends one taken from optString,
        // which is never null.
        Bundle bundle = getIntent().getExtras();
        String title = bundle.getString("title");
        String content = bundle.getString("content");
        String time = bundle.getString("time");
        String isRead = bundle.getString("isRead");
        String id = bundle.getString("id");
        // "0" means unread, the same convention the message list uses for its dot.
        if (isRead.equals("0")) {
            markAsRead(id);
        }
        titleView.setText(title);
        contentView.setText(content);
        timeView.setText(time);
    }

}
