/*
 * Shows the payment-finished screen for an order passed in the launching intent and, on request,
 * posts a pid update for that order before moving on. initViews reads the "order" extra, copies
 * its huan value into huanCount and shows or hides fujiabaoLayout from it. It relies on the view
 * fields and titleText already being assigned by the subclass when it runs. requestUpdatePid posts
 * cityName, the order id and pid 51. Only a response whose result flag is true opens
 * MaintenanceCostsActivity_ and finishes this screen.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.LoadingDialog;
import com.talnevio.universalbrother.util.LogUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PayFinishActivity extends Activity {

    Topbar topbar;
    LinearLayout fujiabaoLayout;
    TextView numberText;
    TextView finishButton;
    /**
     * Title for the top bar; it must be set before initViews, which passes it to
     * CommonUtils.initTopbar.
     */
    String titleText;

    OrderInfo order;
    int huanCount = 0;

    void initViews() {
        MyApplication.getInstance().applyStatusBar(this);
        MyApplication.getInstance().addActivity(this);
        CommonUtils.initTopbar(this, topbar, titleText);
        // The order comes from the "order" serializable extra, and its orderId is what
        // requestUpdatePid later sends.
        order = (OrderInfo) getIntent().getSerializableExtra("order");
        huanCount = order.huan;
        // Any positive count shows the notice with the number in it, e.g. huan = 3 puts 3 into the
        // text; zero or a negative count hides the whole block.
        if (huanCount > 0) {
            fujiabaoLayout.setVisibility(View.VISIBLE);
            numberText.setText("记得，用户有" + huanCount + "个防伪标识需要张贴哦！");
        } else {
            fujiabaoLayout.setVisibility(View.GONE);
        }
    }

    void requestUpdatePid() {
        final LoadingDialog loadingDialog = new LoadingDialog(PayFinishActivity.this);
        // Both callbacks dismiss the dialog first, so it closes whether the request fails or
        // returns.
        loadingDialog.show();
        OkHttpUtils.post()
                .url("http://203.0.113.10:8080/WNXG/access.action?methodName=ShieldInfoController/updatePid.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("oid", order.orderId)
                .addParams("pid", "51")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        LogUtil.debug("********************************");
                        Toast.makeText(PayFinishActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();
                        LogUtil.debug("********************************cityName--" + AppConfig.cityCode + "oid-----" + order.orderId + "-----" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // getBoolean throws JSONException if result is missing or cannot be
                            // read as a boolean, which lands in the catch below and shows the same
                            // failure toast as a false result.
                            if (object.getBoolean("result")) {
                                Intent intent = new Intent(PayFinishActivity.this, MaintenanceCostsActivity_.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("order", order);
                                // The next screen receives the same order plus an inspection value
                                // of 2.
                                bundle.putInt("inspection", 2);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // Finishing right after startActivity takes this screen off the
                                // back stack, so going back from the costs screen does not return
                                // here.
                                finish();
                            } else {
                                Toast.makeText(PayFinishActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(PayFinishActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
