/*
 * Collects an Alipay account and an ID card number, checks them, and submits an application to the
 * server for the id passed in the intent under "dpid". initPage sets up the status bar, the top
 * bar and the ID field. validateAndSubmit checks the input and calls submitApply, whose callback
 * reports the outcome and, on success, returns to the caller.
 */
package com.talnevio.universalbrother.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.Validator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitApplyActivity extends Activity
{

    Topbar topBar;

    String pageTitle;

    EditText alipayInput;

    EditText idCardInput;

    private void submitApply(String rid, String alipayAccount, String idCard)
    {
        Map params = new HashMap();
        params.put("methodName", "Bond/saveOredit.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("uid", AppConfig.workerId);
        // Concatenating with an empty string turns a null rid, from an intent without "dpid", into
        // the text "null" instead of failing.
        params.put("dpid", "" + rid);
        // This request always sends dePid "0" and operation type "add".
        params.put("dePid", "0");
        params.put("operationType", "add");
        params.put("idcard", idCard);
        params.put("alipayacc", alipayAccount);
        NetworkRequest request = new NetworkRequest(this, params);
        request.setCallback(new NetworkRequest.ResponseCallback() {

            @Override
            public void onResult(JSONObject response, JSONArray data) {
                try {
                    // get throws when "result" is missing, and the cast fails when it is not a
                    // boolean; both cases are caught below without any toast.
                    Boolean rs = (Boolean) response.get("result");
                    if (rs.booleanValue()) {
                        CommonUtils.showToast(SubmitApplyActivity.this, "申请成功，请等待审核！");
                        Intent i = new Intent();
                        i.putExtra("returndata", "success");
                        // The caller receives result code 3 with "returndata" set to "success"
                        // before the screen closes.
                        SubmitApplyActivity.this.setResult(3, i);

                        CommonUtils.finishWithAnimation(SubmitApplyActivity.this);
                        return;
                    }
                    // On a false result the server's "resultMsg" is shown and the screen stays
                    // open for another try.
                    CommonUtils.showToast(SubmitApplyActivity.this, response.optString("resultMsg"));
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    void initPage()
    {
        try {
            MyApplication.getInstance().applyStatusBar(this);
            CommonUtils.initTopbar(this, this.topBar, this.pageTitle);
            // A text keyboard is used so the check letter X can be typed.
            this.idCardInput.setInputType(InputType.TYPE_CLASS_TEXT);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Checks that both inputs are filled and the ID card number is valid before submitting
    void validateAndSubmit() {
        try {
            // The empty checks run first, so an empty ID card number gets the fill-in message and
            // not the invalid-ID one.
            if ((TextUtils.isEmpty(this.alipayInput.getText().toString())) || (TextUtils.isEmpty(this.idCardInput.getText().toString())))
            {
                CommonUtils.showToast(this, getResources().getString(R.string.toast_regexlogin2));
                return;
            }
            if (!Validator.isValidIdCard(this.idCardInput.getText().toString())) {
                CommonUtils.showToast(this, getResources().getString(R.string.toast_idcard1));
                return;
            }

            // The id is read from the intent at submit time, and both texts are sent exactly as
            // typed, without trimming.
            submitApply(getIntent().getStringExtra("dpid"), this.alipayInput.getText().toString(), this.idCardInput.getText().toString());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
