/*
 * Displays a QR payment code for an order: the title and order number come from intent extras, and
 * a qrPay request built from further extras returns a base64 image that is decoded into the QR
 * view. init must run after the view fields are bound, which the generated subclass does. If the
 * response has no "result" value the activity also sets result code 2 for its caller; otherwise
 * the server's message is toasted.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在线支付页面
 */
public class OnLinePayActivity extends Activity {

    Topbar titleBar;

    TextView titleText;

    //订单编号
    TextView orderNumText;

    //二维码
    ImageView qrImage;

    /**
     * Extras used: extra1 order id, extra2 amount sent as both bFlow and money, extra3 shown as
     * title and sent as repairName, extra4 order number. Any exception is only printed, leaving
     * the screen partly filled.
     */
    void init() {
        try {
            MyApplication.getInstance().applyStatusBar(this);
            CommonUtils.initTopbar(this, titleBar, getResources().getString(R.string.title_pay));

            titleText.setText(getIntent().getStringExtra("extra3"));
            //订单编号
            orderNumText.setText(getIntent().getStringExtra("extra4"));

            requestPay(getIntent().getStringExtra("extra1"),
                    getIntent().getStringExtra("extra2"),
                    getIntent().getStringExtra("extra3"));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //在线支付
    private void requestPay(String orderId, String flow, String repairName) {

        Map<String, String> params = new HashMap<>();
        params.put("methodName", "qrPay/qrPay.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("endSign", "0");
        params.put("oid", orderId);
        params.put("xgId", AppConfig.workerId);
        params.put("btId", "37");
        params.put("bFlow", flow);
        params.put("money", flow);
        params.put("repairName", repairName);

        NetworkRequest request = new NetworkRequest(this, params);
        request.setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject resultObject, JSONArray resultArray) {
                try {
                    // isNull is true both when "result" is absent and when it is JSON null, and
                    // that case is treated as success; any other value counts as failure.
                    if (resultObject.isNull("result")) {
                        Intent intent = new Intent();
                        intent.putExtra("returndata", "success");
                        // The result is set before the image is decoded, so it stays set even if
                        // decoding throws.
                        setResult(2, intent);
                        //生成二维码图片
                        qrImage.setImageBitmap(CommonUtils.base64ToBitmap(resultObject.optString("img64")));
                    } else {
                        CommonUtils.showToast(OnLinePayActivity.this, resultObject.optString("resultMsg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
