/*
 * Shows the details of one bound item read from the server. loadQrCodeMessage takes the id from
 * the launching intent and stores it in the shared AppConfig.qrCodeId. It then requests the record
 * for that id and AppConfig.cityCode. A successful reply copies six string fields into this
 * activity and posts message 0. The handler for that message writes the fields into the view
 * fields, which must already be bound.
 */
package com.talnevio.universalbrother.activity.qrcode;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowQrbindActivtiy extends Activity {

    SimpleDraweeView imageView;
    TextView guaranteeView;
    TextView typeView;
    TextView brandView;
    TextView modelView;
    TextView buyingTimeView;

    private String pictureUrl = "";
    private String typeName;
    private String brandName;
    private String model;
    private String buyingTime;
    private String guaranteeTime;

    void close() {
        finish();
    }

    /**
     * Fetches the bound item's details. Network errors show a toast and leave the screen unfilled.
     */
    void loadQrCodeMessage() {
        // Overwrites the global id, so later code that reads AppConfig.qrCodeId sees this screen's
        // id.
        AppConfig.qrCodeId = getIntent().getStringExtra("id");
        // Initialized here, before the reply arrives, so the image view can load the picture URL
        // in the handler.
        Fresco.initialize(this);
        MyApplication.getInstance().applyStatusBar(this);
        OkHttpUtils.get().url("http://203.0.113.46:8080/app/access.action?methodName=QrCode/getQrCodeMessage.action").addParams("cityName", AppConfig.cityCode).addParams("id", AppConfig.qrCodeId).build().execute(new StringCallback() {



            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                CommonUtils.showToast(ShowQrbindActivtiy.this, "未获得商品信息");
            }

            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            public void handleResponse(String s, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A missing or JSON-null data member shows the same toast as a network error.
                    if (!jsonObject.isNull("data")) {
                        jsonObject = jsonObject.getJSONObject("data");
                        Log.e("Show", jsonObject.toString());
                        // getString throws if a key is absent, so one missing field skips the
                        // assignments after it and no message is sent. A JSON null comes back as
                        // the text null, which the handler treats as empty.
                        typeName = jsonObject.getString("typeName");
                        brandName = jsonObject.getString("brandName");
                        model = jsonObject.getString("model");
                        buyingTime = jsonObject.getString("buyingTime");
                        guaranteeTime = jsonObject.getString("guaranteeTime");
                        pictureUrl = jsonObject.getString("pictureUrl");
                        handler.sendEmptyMessage(0);
                    } else {
                        CommonUtils.showToast(ShowQrbindActivtiy.this, "未获得商品信息");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Built on the looper of the thread constructing the activity, so handleMessage updates views
     * on that thread rather than inside the network callback.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    imageView.setImageURI("http://203.0.113.46:8080/usrimg/uploadOrder/" + pictureUrl);
                    // For example, a buyingTime of null or an empty string shows the placeholder
                    // text, while any other value is formatted as a date. Guarantee time and model
                    // follow the same rule, with the guarantee count followed by a fixed suffix.
                    if (buyingTime.equals("null") || buyingTime.equals("")) {
                        buyingTimeView.setText("待完善");
                    }else {
                        buyingTimeView.setText(CommonUtils.formatDateOnly(buyingTime));
                    }
                    if (guaranteeTime.equals("null") || guaranteeTime.equals("")) {
                        guaranteeView.setText("待完善");
                    }else {
                        guaranteeView.setText(guaranteeTime+"个月");
                    }
                    if (model.equals("null") || model.equals("")) {
                        modelView.setText("待完善");
                    }else {
                        modelView.setText(model);
                    }
                    // Type and brand are written exactly as received, with no placeholder.
                    typeView.setText(typeName);
                    brandView.setText(brandName);
                    Log.e("ShowQrbindActivtiy",guaranteeTime);
                    break;
            }
        }
    };
}
