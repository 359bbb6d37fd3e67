/*
 * Shows the closing step of a shield inspection order: publish time, scene, area and cost, with
 * controls to call the customer and mark the inspection finished. setupViews reads the order,
 * inspection type and awaiting-activation flag from the intent, fills the views, then by type
 * either loads the inspection fee (types 0 and 1) or shows a one-year labour cost, an expiry date
 * and fetches the order's pid (type 2). The finish button is disabled when order.pid is "58" or
 * "59" or while awaiting activation. The phone path runs requestPhone, then fetchAxbNumber, then
 * showPhoneDialog, and places the call directly or after the CALL_PHONE grant arrives in
 * onRequestPermissionsResult under request code 8.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.DateUtils;
import com.talnevio.universalbrother.util.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaintenanceCostsActivity extends Activity { // 维修费用

    /**
     * View fields are assigned by the subclass's onViewChanged before setupViews runs; they are
     * null until the layout has been set.
     */
    Topbar topbar;
    TextView finishButton;
    TextView explainView;
    TextView publishTimeView;
    TextView titleView;
    ImageView phoneImage;
    TextView projectView;
    TextView siteView;
    TextView areaView;
    TextView costView;

    /**
     * Set from a string resource by the subclass before onCreate, and passed to the top bar in
     * setupViews.
     */
    String title;
    /**
     * Comes from the "order" intent extra; every method dereferences it without a null check, so
     * the extra must be present.
     */
    OrderInfo order;
    int inspectionType; // 巡检类型：0、1 显示巡检费，2 显示一年的人工费，未传入时为 -1
    boolean awaitingActivation;  //是否等待激活，为真时只能查看
    /**
     * Filled by the fetchAxbNumber callback just before showPhoneDialog, which builds the tel: URI
     * from it.
     */
    String customerTel;
    /**
     * Kept as a field so the dialog's own click handlers can dismiss it.
     */
    Dialog phoneDialog;

    /**
     * Formats order.downtime, which Long.valueOf parses as a number, splits the result on "-" and
     * adds one to the first part, keeping the other two parts as they are. Fewer than three parts
     * throws ArrayIndexOutOfBoundsException, and a non-numeric first part throws
     * NumberFormatException.
     */
    private String getExpiryDate() {  // 返回一年后的时间
        String[] times = DateUtils.formatDate(Long.valueOf(order.downtime)).split("-");
        return (Integer.valueOf(times[0]) + 1) + "-" + times[1] + "-" + times[2];
    }

    /**
     * Sends the order id, city, worker id and both phone numbers. When "result" is true the
     * returned resultMsg becomes the number to dial, otherwise the customer's own number is used;
     * either way the dialog opens.
     */
    private void fetchAxbNumber() { //获取A接的电话号码
        Map<String, String> params = new HashMap<>();
        params.put("methodName", "axb/getAxb.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("uidXg", AppConfig.workerId);
        params.put("oid", order.orderId);
        params.put("telXg", AppConfig.workerTel);
        params.put("telKh", order.tel);
        NetworkRequest request = new NetworkRequest(MaintenanceCostsActivity.this, params);
        request.setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject result, JSONArray data) {
                try {
                    // If "result" is not a JSON boolean the cast throws, the catch below prints
                    // the stack trace, and no dialog appears.
                    if((boolean)result.get("result")){
                        customerTel = result.optString("resultMsg");
                    }else{
                        customerTel = order.tel;
                    }
                    showPhoneDialog();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows a loading dialog that is dismissed on both error and response, then fills area, cost
     * and order.pid from the server.
     */
    private void fetchPid(){
        final LoadingDialog loadingDialog = new LoadingDialog(MaintenanceCostsActivity.this);
        loadingDialog.show();
        OkHttpUtils
                .post()
                .url("http://203.0.113.10:8080/app/access.action?methodName=ShieldInfoController/selectPid.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("oid", order.orderId + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();
                        try {
                            JSONObject result = new JSONObject(response);
                            if (result.getBoolean("result")) {
                                // "data" holds JSON text, so it is parsed a second time; a missing
                                // key throws JSONException, which is caught below, leaving the
                                // views unchanged.
                                JSONObject data = new JSONObject(result.getString("data"));
                                areaView.setText(data.getString("advance") + "平方米");
                                costView.setText(data.getString("cost") + "元");
                                order.pid = data.getString("pid");
                                // This repeats the pid check from setupViews, because that check
                                // ran with the intent's pid before this response arrived.
                                if (!awaitingActivation && ("58".equals(order.pid) || "59".equals(order.pid))) {
                                    finishButton.setText("巡检完毕,已激活万能盾");
                                    finishButton.setClickable(false);
                                    finishButton.setBackgroundResource(R.drawable.shape_circular_gary);
                                }
                            } else {
                                CommonUtils.showToast(MaintenanceCostsActivity.this, result.getString("resultMsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Called by the subclass once views are bound. The order matters: intent extras are read
     * before any view is filled, and the awaiting-activation block runs last so it overrides
     * earlier button states.
     */
    void setupViews() { //初始化数据
        MyApplication.getInstance().applyStatusBar(this);
        MyApplication.getInstance().addActivity(this);
        CommonUtils.initTopbar((Activity) this, topbar, title);

        order = (OrderInfo) getIntent().getSerializableExtra("order");
        // With the default -1 no branch below matches, so no cost is loaded, no pid is fetched and
        // the finish button keeps its layout text.
        inspectionType = getIntent().getIntExtra("inspection", -1);
        awaitingActivation = (getIntent().getBooleanExtra("isTrue", false));
        publishTimeView.setText(order.orderPublishTime);
        siteView.setText(order.position + "场景");
        areaView.setText(order.advance + "平方米");
        if (inspectionType == 0) {
            loadCostInfo(0);
            finishButton.setText("巡检完毕");
        } else if (inspectionType == 1) {
            loadCostInfo(1);
            finishButton.setText("巡检完毕");
        } else if (inspectionType == 2) {
            costView.setText(order.cost);
            // The expiry date is computed from order.downtime, so that field must hold a numeric
            // value for type 2.
            explainView.setText("说明：\n1.此费用为该用户一年的人工服务费用，用户报修不再支付人工费用。可收取材料费。\n2.此费用的冻结期为一年。到期时间：" + getExpiryDate() + "可提现。\n3.点击巡检完毕。\n4.请告诉用户去好帮手公众号，我的万能盾列表去确认巡检结果并激活万能盾。");
            finishButton.setText("巡检完毕");
            fetchPid();
        }

        // Uses the pid carried in the intent; for type 2, fetchPid applies the same check again
        // once the server's pid arrives.
        if ("58".equals(order.pid) || "59".equals(order.pid)) {
            if (inspectionType == 0 || inspectionType == 1) {
                finishButton.setText("巡检完毕");
            } else if (inspectionType == 2) {
                finishButton.setText("巡检完毕,已激活万能盾");
            }
            finishButton.setClickable(false);
            finishButton.setBackgroundResource(R.drawable.shape_circular_gary);
        }
        // Runs after the pid check, so this text and grey colour replace whatever was set above.
        if (awaitingActivation) {  //待激活
            finishButton.setText("待激活");
            finishButton.setBackgroundColor(Color.parseColor("#A9A9A9"));
            finishButton.setClickable(false);
        }
    }

    /*
    * 获取巡检期间的人工费
    * */
    public void loadCostInfo(final int type) {    //0：用户放弃维修 1：面积不符
        // The type only selects the explanation text; any other value still sets the cost view but
        // leaves the explanation unchanged.
        OkHttpUtils
                .get()
                .url("http://203.0.113.10:8080/app/access.action?methodName=ShieldInfoController/selectcost.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("oid", order.orderId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.showToast(MaintenanceCostsActivity.this, "网络请求失败，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("s", response.toString());
                        try {
                            JSONObject result = new JSONObject(response);
                            // Android's org.json getString turns a boolean into its text, so both
                            // a boolean true and the string "true" pass this test.
                            if ("true".equals(result.getString("result"))) {
                                String cost = result.optString("data");
                                // An empty or missing "data" shows a toast instead of a cost.
                                if (!TextUtils.isEmpty(cost)) {
                                    if (type == 0) {
                                        explainView.setText("说明：\n1.用户放弃维修，激活失败。\n2.您即将有" + cost + "元巡检费到账，请注意查收");
                                    } else if (type == 1) {
                                        explainView.setText("说明：\n1.面积不符，用户拒接支付，激活失败。\n2.您即将有" + cost + "元巡检费到账，请注意查收");
                                    }
                                    costView.setText(cost);
                                } else {
                                    CommonUtils.showToast(MaintenanceCostsActivity.this, "人工费为空");
                                }
                            } else {
                                CommonUtils.showToast(MaintenanceCostsActivity.this, result.getString("resultMsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * On success it records pid "59" for types 0 and 1 or "58" for type 2, then closes the screen;
     * on a network error the dialog is only dismissed, with no message.
     */
    void finishOrder() {
        final LoadingDialog loadingDialog = new LoadingDialog(MaintenanceCostsActivity.this);
        loadingDialog.show();
        OkHttpUtils
                .post()
                .url("http://203.0.113.10:8080/app/access.action?methodName=ShieldInfoController/orderFinish.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("oid", order.orderId + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();
                        try {
                            JSONObject result = new JSONObject(response);
                            if (result.getBoolean("result")) {
                                if (inspectionType == 0) {
                                    order.pid = "59";
                                } else if (inspectionType == 1) {
                                    order.pid = "59";
                                } else if (inspectionType == 2) {
                                    order.pid = "58";
                                }
                                finish();
                            } else {
                                CommonUtils.showToast(MaintenanceCostsActivity.this, result.getString("resultMsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Triggered by the phone icon; the number is requested from the server again on every tap.
     */
    void requestPhone() {
        fetchAxbNumber();
    }
    /**
     * Builds the call dialog. The confirm button places a tel: call, checking the CALL_PHONE
     * permission at runtime only on API levels above 22, where it must be granted while the app
     * runs.
     */
    public void showPhoneDialog() {
        View view = View.inflate(this, R.layout.phonediag_window, null);
        view.findViewById(R.id.phone_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (android.os.Build.VERSION.SDK_INT > 22) {//运行时权限
                    if (ContextCompat.checkSelfPermission(MaintenanceCostsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // Request code 8 is matched in onRequestPermissionsResult, which places
                        // the call once the permission is granted; the dialog stays open
                        // meanwhile.
                        ActivityCompat.requestPermissions(MaintenanceCostsActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 8);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customerTel));
                        startActivity(intent);
                        phoneDialog.dismiss();
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customerTel));
                    startActivity(intent);
                }
            }
        });
        view.findViewById(R.id.phone_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneDialog.dismiss();
                CommonUtils.undimWindow(MaintenanceCostsActivity.this);
            }
        });
        TextView tel = (TextView) view.findViewById(R.id.tel);
        tel.setText("客户电话：" + customerTel);
        // The handlers above read phoneDialog only when clicked, and by then this assignment has
        // been made.
        phoneDialog = CommonUtils.showDimmedDialog(MaintenanceCostsActivity.this, view);
    }

    /**
     * Handles the CALL_PHONE result for code 8. When the request is cancelled grantResults is
     * empty and the denied branch runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 8:  //拨打电话权限
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customerTel));
                    if (ActivityCompat.checkSelfPermission(MaintenanceCostsActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(intent);
                    } else {
                        return;
                    }
                } else {
                    // Permission Denied
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                        Toast.makeText(this, "您已禁止该权限，需要重新开启。", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
        // Every request code, including 8, is also passed on to the base implementation.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
