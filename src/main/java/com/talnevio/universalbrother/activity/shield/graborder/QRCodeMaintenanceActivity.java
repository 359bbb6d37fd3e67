/*
 * Displays a QR code from the "url" extra for a maintenance order and handles three actions by
 * view id. Back finishes with an animation. Close skips the payment check and goes straight to
 * ShieldInventoryActivity_ with the order. Refresh asks the server for the order's pid and, as
 * QRCodeActivity does, moves to PayFinishEreaActivity_ on 47 or to PayFinishActivity_ on 55, and
 * stays with a toast otherwise. The view fields must be bound before initViews, which draws the
 * code and attaches this activity as the listener for all three controls.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.DensityUtil;
import com.talnevio.universalbrother.util.LoadingDialog;
import com.talnevio.universalbrother.util.LogUtil;
import com.talnevio.universalbrother.util.QRCodeEncoder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeMaintenanceActivity extends Activity implements View.OnClickListener {
    ImageView backButton;
    ImageView qrImage;
    Button closeButton;
    /**
     * Control that starts the pid query; unlike close, it leaves the screen only when the server
     * reports 47 or 55.
     */
    TextView refreshText;
    /**
     * Value of the "area" extra, defaulting to 0; only the pid 47 branch uses it, storing it as
     * text in order.advance.
     */
    int area;
    String url = "";
    OrderInfo order;

    /**
     * Nothing is drawn for an empty string; a WriterException is printed and leaves qrImage
     * unchanged.
     */
    private void showQrCode(String s) {
        if (!s.equals("")) {
            Bitmap bitmap = null;
            try {
                // The size passed to the encoder is 180 dp run through DensityUtil.dpToPx.
                bitmap = QRCodeEncoder.encode(s, DensityUtil.dpToPx(this, 180.0F));
                qrImage.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    void initViews() {
        // All setup shares one try, so an exception at one step is printed and skips the rest,
        // including the three listener assignments.
        try {
            MyApplication.getInstance().applyStatusBar(this);
            MyApplication.getInstance().addActivity(this);
            order = (OrderInfo) getIntent().getSerializableExtra("order");
            url = getIntent().getStringExtra("url");
            area = getIntent().getIntExtra("area", 0);
            Log.e("sss", "url为多少" + url);
            showQrCode(url);
            backButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
            // All three clicks route to onClick, which dispatches on the clicked view's id.
            refreshText.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.endRepair_img_back:
                CommonUtils.finishWithAnimation(this);
                break;
            case R.id.bt_close:
                // Close opens the inventory screen with the order directly, without the server
                // check that refresh performs, and also finishes the current
                // MaintenanceProjectActivity if one is referenced.
                CommonUtils.startActivityWithSerializable(this, ShieldInventoryActivity_.class, order, "order");
                if (MaintenanceProjectActivity.current != null) MaintenanceProjectActivity.current.finish();
                finish();
                break;
            case R.id.refreshtv:
                // Each refresh press creates its own dialog, and both callbacks dismiss it before
                // doing anything else.
                final LoadingDialog loadingDialog = new LoadingDialog(this);
                loadingDialog.show();
                OkHttpUtils.post()
                        .url("http://203.0.113.10:8080/WNXG/access.action?methodName=ShieldInfoController/selectPid.action")
                        .addParams("cityName", AppConfig.cityCode)
                        .addParams("oid", "" + order.orderId)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // A failed request only closes the dialog, leaving the screen
                                // ready for another refresh.
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                loadingDialog.dismiss();
                                try {
                                    JSONObject object = new JSONObject(response);
                                    if (object.getBoolean("result")) {
                                        // The data field is itself JSON text and is parsed again
                                        // to read pid; a missing or non-numeric pid throws into
                                        // the catch below.
                                        JSONObject object1 = new JSONObject(object.getString("data"));
                                        if (object1.getInt("pid") == 47) {
                                            // Logs each tracked activity's class name; it changes
                                            // no state.
                                            for (Activity aCurrentActivityStack : MyApplication.getInstance().activityStack) {
                                                LogUtil.debug("********************" + aCurrentActivityStack.getClass().getSimpleName());
                                            }
                                            // Finishes whichever communicate screens are still
                                            // referenced by their static instance fields before
                                            // moving on.
                                            if (CommunicateNoVerifyActivity.instance != null) CommunicateNoVerifyActivity.instance.finish();
                                            if (CommunicateVerifyActivity.instance != null) CommunicateVerifyActivity.instance.finish();

                                            // For example, area 3 becomes the string "3" in
                                            // advance before the order is serialized into the next
                                            // intent.
                                            order.advance = "" + area;
                                            CommonUtils.startActivityWithSerializable(QRCodeMaintenanceActivity.this, PayFinishEreaActivity_.class, order, "order");
                                            finish();
                                        }
                                        else if(object1.getInt("pid") == 55) {
                                            // The 55 branch passes the order through an explicit
                                            // Bundle and finishes the current
                                            // MaintenanceProjectActivity, leaving the communicate
                                            // screens as they are.
                                            Intent intent = new Intent(QRCodeMaintenanceActivity.this, PayFinishActivity_.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("order", order);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            if (MaintenanceProjectActivity.current != null) MaintenanceProjectActivity.current.finish();
                                            finish();
                                        }
                                        else {
                                            // Any other pid leaves this screen open with a
                                            // payment-pending toast, so refresh can be tried
                                            // again.
                                            CommonUtils.showToast(QRCodeMaintenanceActivity.this, "请客户支付费用，如已经支付请稍等");
                                        }
                                    } else {
                                        // A false result shows the server's resultMsg as the
                                        // toast.
                                        CommonUtils.showToast(QRCodeMaintenanceActivity.this, object.getString("resultMsg"));
                                    }
                                } catch (JSONException e) {
                                    // A malformed response is only printed, and no toast is shown.
                                    e.printStackTrace();
                                }
                            }
                        });
                break;
            default:
                break;
        }

    }


}
