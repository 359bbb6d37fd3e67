/*
 * Screen for abandoning a shield order. initViews reads the order passed in the intent and fills
 * two styled warning texts, and submitAbandon runs a two-step server exchange. The first POST
 * updates the order with pid 60. Only when its JSON result is true does it call pay(52), which
 * posts the payment request; on success it closes two other screens, sets a result, opens the
 * maintenance-cost screen and finishes. One loading dialog spans both requests: submitAbandon
 * creates and shows it, and whichever step ends the flow dismisses it. The view fields and click
 * handling are assigned by AbandonActivity_ before initViews runs.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.LoadingDialog;
import com.talnevio.universalbrother.util.LogUtil;
import com.talnevio.universalbrother.util.SpanUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AbandonActivity extends Activity {
    TextView tipText1;
    TextView activateText;

    TextView tipText2;
    ImageView backImage;
    /**
     * Created in submitAbandon. pay dismisses it, so pay must only run after submitAbandon has
     * shown it.
     */
    LoadingDialog loadingDialog;
    /**
     * Read from the "order" intent extra in initViews. Both requests send its orderId as oid.
     */
    OrderInfo order;

    /**
     * 支付服务费用
     *
     * @param pid
     */
    private void pay(final int pid){
        // Posts the city code, order id, pid and a price of "0"; the reply is handled in the
        // callback below.
        OkHttpUtils
                .post()
                .url("http://203.0.113.10:8080/api/access.action?methodName=ShieldInfoController/paySku.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("oid", order.orderId + "")
                .addParams("pid", pid + "")
                .addParams("price", "0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only closes the dialog. No message is shown and the
                        // screen stays open.
                        loadingDialog.dismiss();
                    }
                    public void handleResponse(String response, int id) {
                        loadingDialog.dismiss();
                        LogUtil.debug("****************待维修费用****************" + response);
                        try {
                            JSONObject resObject = new JSONObject(response);
                            // A missing "result" key throws JSONException, which is caught below
                            // and only printed.
                            if (resObject.getBoolean("result")) {
                                // A successful reply for any pid other than 52 does nothing
                                // further; submitAbandon always passes 52.
                                if (pid == 52) {
                                    Intent intentPay_ = new Intent(AbandonActivity.this, MaintenanceCostsActivity_.class);
                                    Bundle bundlePay = new Bundle();
                                    bundlePay.putSerializable("order", order);
                                    bundlePay.putInt("inspection", 0);
                                    intentPay_.putExtras(bundlePay);

                                    // Finishes the inventory and inventory-report screens if their
                                    // static fields still hold them, so they are not left behind
                                    // the next screen.
                                    if (ShieldInventoryActivity.currentActivity != null) {
                                        ShieldInventoryActivity.currentActivity.finish();
                                    }
                                    if(ShieldInventoryReportActivity.instance!=null){
                                        ShieldInventoryReportActivity.instance.finish();
                                    }
                                    Intent intent=new Intent();
                                    intent.putExtra("guanbi1",true);
                                    // The result is set before finish so the caller receives code
                                    // 10110 with the "guanbi1" flag set to true.
                                    AbandonActivity.this.setResult(10110,intent);
                                    AbandonActivity.this.startActivity(intentPay_);
                                    AbandonActivity.this.finish();
                                }
                            } else {
                                // getString throws when "resultMsg" is absent, which lands in the
                                // catch and shows no toast.
                                CommonUtils.showToast(AbandonActivity.this, resObject.getString("resultMsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    void initViews(){
        order = (OrderInfo) getIntent().getSerializableExtra("order");
        MyApplication.getInstance().applyStatusBar(this);
        // Each text is built from segments of size 16. The warning parts use the theme color and
        // the rest use the header text color.
        tipText1.setText(new SpanUtils()
                .append("如果选择用户放弃订单，会导致").setFontSize(16, true).setForegroundColor(ContextCompat.getColor(this, R.color.sbc_header_text))
                .append("万能盾订单直接失效，请慎重操作！").setFontSize(16, true).setForegroundColor(ContextCompat.getColor(this, R.color.themecolor))
                .create());
        tipText2.setText(new SpanUtils()
                .append("放弃订单后，系统将会扣除上门巡检费，剩余金额在").setFontSize(16, true).setForegroundColor(ContextCompat.getColor(this, R.color.sbc_header_text))
                .append("7个工作日内").setFontSize(16, true).setForegroundColor(ContextCompat.getColor(this, R.color.themecolor))
                .append("退款给用户").setFontSize(16, true).setForegroundColor(ContextCompat.getColor(this, R.color.sbc_header_text))
                .create());
    }

    void onBackClick() {
        finish();
    }
    /**
     * 放弃订单：先更新订单状态，成功后再提交支付
     */
    void submitAbandon(){


        // If the first step succeeds the dialog stays open, because pay dismisses it when the
        // second reply arrives.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        OkHttpUtils
                .post()
                .url("http://203.0.113.10:8080/api/access.action?methodName=ShieldInfoController/updatePid.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("oid", order.orderId + "")
                .addParams("pid", "60")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                    }
                    public void handleResponse(String response, int id) {
                        try {
                            JSONObject jObject = new JSONObject(response);
                            // For example, a reply of {"result":true} moves on to pay(52), while
                            // {"result":false,...} stops here with a toast.
                            boolean result = jObject.getBoolean("result");
                            if (result) {
                                pay(52);
                            } else {
                                loadingDialog.dismiss();
                                // Unlike getString in pay, optString does not throw when
                                // "resultMsg" is missing.
                                CommonUtils.showToast(AbandonActivity.this, jObject.optString("resultMsg"));
                            }
                        } catch (JSONException e) {
                            // A malformed reply closes the dialog here, because pay will not be
                            // called to close it.
                            loadingDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                });
    }

}
