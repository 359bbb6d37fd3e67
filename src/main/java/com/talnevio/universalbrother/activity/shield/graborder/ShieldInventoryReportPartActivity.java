/*
 * Confirms a partly passed inspection for an order with two chained form posts to the same
 * updatePid action, then moves on to the maintenance-costs screen. initView reads the order from
 * the intent extra "order", so it must run before confirmPartCheck. confirmPartCheck shows a
 * LoadingDialog and sends pid 60; only a true "result" leads to submitPartPass, which sends pid 51
 * with sick 1. The loading dialog stays up across both requests and is dismissed in whichever
 * callback ends the chain.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ShieldInventoryReportPartActivity extends Activity {


    TextView activateTv;

    Topbar topbar;

    OrderInfo orderInfo;
    /**
     * Created in confirmPartCheck and dismissed by the callbacks of either request. submitPartPass
     * must therefore only be called after confirmPartCheck has created it.
     */
    LoadingDialog loadingDialog;

    /**
     * Second step of the chain. It dismisses the loading dialog that confirmPartCheck left open
     * before it reads the response.
     */
    private void submitPartPass() {
        OkHttpUtils.post()
                .url("http://203.0.113.10:8080/service/access.action?methodName=ShieldInfoController/updatePid.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("oid", orderInfo.orderId + "")
                .addParams("pid", "51")
                .addParams("sick", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        Toast.makeText(ShieldInventoryReportPartActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();
                        try {
                            JSONObject obj = new JSONObject(response);
                            // getBoolean throws JSONException when "result" is missing or not a
                            // boolean, which lands in the catch and shows the failure toast. A
                            // false result leaves the user here with the dialog closed and no
                            // message.
                            if (obj.getBoolean("result")) {
                                Intent intent = new Intent(ShieldInventoryReportPartActivity.this,
                                        MaintenanceCostsActivity_.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("order", orderInfo);
                                // The target screen receives the same order plus the inspection
                                // value 2 in one Bundle.
                                bundle.putInt("inspection", 2);
                                intent.putExtras(bundle);
                                // The static references may be null if those screens are already
                                // gone, hence the checks. Finishing them removes them from the
                                // back stack under the costs screen.
                                if (ShieldInventoryActivity.currentActivity != null) {
                                    ShieldInventoryActivity.currentActivity.finish();
                                }

                                if (ShieldInventoryReportActivity.instance != null) {
                                    ShieldInventoryReportActivity.instance.finish();
                                }
                                startActivity(intent);
                                // This screen finishes too, so pressing back on the costs screen
                                // does not return here.
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ShieldInventoryReportPartActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    void initView() {
        CommonUtils.initTopbar((Activity) this, (View) topbar, "巡检部分合格");
        MyApplication.getInstance().applyStatusBar(this);


        // The intent must carry an OrderInfo under "order", because both requests read
        // orderInfo.orderId.
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("order");
    }


    void confirmPartCheck() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // First update the order status, then submit the partial pass
        OkHttpUtils.post()
                .url("http://203.0.113.10:8080/service/access.action?methodName=ShieldInfoController/updatePid.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("oid", orderInfo.orderId + "")
                .addParams("pid", "60")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        Toast.makeText(ShieldInventoryReportPartActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // On success the loading dialog is not dismissed here, because
                        // submitPartPass keeps it showing until its own response arrives.
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getBoolean("result")) {
                                submitPartPass();
                            } else {
                                // A false result ends the chain quietly: the dialog closes, but no
                                // toast is shown.
                                loadingDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingDialog.dismiss();
                            Toast.makeText(ShieldInventoryReportPartActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
