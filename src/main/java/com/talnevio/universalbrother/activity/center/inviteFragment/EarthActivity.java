/*
 * Shows one detail image and offers a sign-up action. loadImage reads the image URL from the
 * DETAILS intent extra and loads it into the image view. signUp posts the current city code and
 * worker id and reports the outcome in a toast. These methods and closePage are package-private
 * and are reached from the handlers and calls a subclass sets up after the view field is assigned.
 */
package com.talnevio.universalbrother.activity.center.inviteFragment;

import android.app.Activity;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class EarthActivity extends Activity {

    /**
     * Assigned from the layout before loadImage runs, because Glide loads into this view.
     */
    ImageView EartActivity_img_details;

    private String detailsUrl = null;

    void loadImage() {          //加载图片
        // Without a DETAILS extra, no load is attempted and a failure toast is shown instead.
        detailsUrl = getIntent().getStringExtra("DETAILS");
        Log.e("ssss", String.valueOf(detailsUrl));
        if (detailsUrl != null) {

            // thumbnail(0.1f) first shows a tenth-size copy while the full bitmap loads.
            // centerCrop fills the view and trims whatever overflows.
            Glide.with(this).load(detailsUrl).asBitmap().centerCrop().thumbnail(0.1f).into(EartActivity_img_details);
        } else {
            CommonUtils.showToast(this,"下载图片失败");
        }
    }

    void closePage() {
        finish();
    }

    void signUp() {
        OkHttpUtils
                .post()
                .url("http://203.0.113.46:8080/app/access.action?methodName=XgSignup/signUp.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("xgId", AppConfig.workerId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a request error the page stays open, so the user can press sign up
                        // again.
                        CommonUtils.showToast(EarthActivity.this, "报名失败，请检查您的网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // On a parseable JSON reply the server's resultMsg is shown and the page
                        // closes. A malformed reply prints a stack trace and shows a failure toast,
                        // and the page stays open.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            jsonObject.optString("result");
                            CommonUtils.showToast(EarthActivity.this,jsonObject.optString("resultMsg"));
                            EarthActivity.this.finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonUtils.showToast(EarthActivity.this, "报名失败");
                        }
                    }
                });
    }

}
