/*
 * Checks a voucher code typed by the user. submitCoupon sends the code, together with the customer
 * and account ids from extras "extra1" and "extra2", to "coupon/findByJnum.action". When the
 * voucher is found and has an amount, the amount, code and type are returned to the caller with
 * result code 1 and the screen closes. The subclass binds the views and then calls initUi.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.network.NetworkRequest.ResponseCallback;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UseQuanActivity extends Activity {
    // Views are filled in by the generated subclass UseQuanActivity_.
    Topbar topbar;
    EditText couponCode;

    /**
     * Called after the views are bound, because initTopbar needs the topbar field.
     */
    void initUi() {
        MyApplication.getInstance().applyStatusBar(this);
        CommonUtils.initTopbar(this, topbar, getResources().getString(R.string.title_quan));
    }

    void submitCoupon() {
        try {
            // An empty code makes no request and only shows a toast asking the user to enter the
            // code.
            if (!TextUtils.isEmpty(couponCode.getText().toString())) {
                Map<String, String> param = new HashMap<String, String>();
                param.put("methodName", "coupon/findByJnum.action");
                param.put("cityName", AppConfig.cityCode);
                param.put("uidKh", getIntent().getStringExtra("extra1"));
                param.put("accId", getIntent().getStringExtra("extra2"));
                param.put("jNum", couponCode.getText().toString());
                NetworkRequest request = new NetworkRequest(this, param);
                request.setCallback(new ResponseCallback() {
                    @Override
                    public void onResult(JSONObject response, JSONArray array) {
                        try {
                            // A missing "result" field means the coupon was found.
                            if (response.isNull("result")) {
                                // optString gives "" when "jMoney" is missing. In that case a
                                // zero-amount toast is shown, no result is set and the screen
                                // stays open.
                                if (!TextUtils.isEmpty(response.optString("jMoney"))) {
                                    CommonUtils.showToast(UseQuanActivity.this, "代金券金额为" + response.optString("jMoney") + "元");
                                    Intent intent = new Intent();
                                    // "returnnum" re-reads the text field when the response
                                    // arrives, not when the request was sent. "returntype" is ""
                                    // if the response has no "jType".
                                    intent.putExtra("returndata", response.optString("jMoney"));
                                    intent.putExtra("returnnum", couponCode.getText().toString());
                                    intent.putExtra("returntype", response.optString("jType"));
                                    UseQuanActivity.this.setResult(1, intent);
                                    finish();
                                } else {
                                    CommonUtils.showToast(UseQuanActivity.this, "代金券金额为" + "0元");
                                }
                            } else {
                                // get throws when "resultMsg" is absent. The catch below then only
                                // prints the error, and no toast appears.
                                CommonUtils.showToast(UseQuanActivity.this, response.get("resultMsg").toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                CommonUtils.showToast(this, "请输入验证码");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
