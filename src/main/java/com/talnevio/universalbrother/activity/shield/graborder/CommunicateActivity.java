/*
 * Shows one order's details and moves the worker through its first steps. setUpOrder fills the
 * views from the serialized OrderInfo extra and then branches on the numeric pid: it either
 * forwards to a later-step screen and finishes, or sets the next button's label. Clicking the
 * button calls submit with the server method that matches the label. On success submit relabels
 * the button, stamps AppConfig.lastUpdateTime, pushes the new pid through uploadPid and, after
 * departing, shows policy numbers from loadPolicyNumbers. A bound LocationService copies each
 * position into AppConfig, and customer calls go through requestAxbNumber, which picks the number
 * that showCallDialog dials.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.graborder.MapActivtiyBai;
import com.talnevio.universalbrother.activity.graborder.OrderTailAfterActivity_;
import com.talnevio.universalbrother.activity.main.MainActivity;
import com.talnevio.universalbrother.activity.ordermanagement.OrderCardActivity_;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.service.LocationService;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.FeedbackDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件名：CommunicateActivity.java
 * <p/>
 * 描述：沟通顺利
 */
public class CommunicateActivity extends Activity {
    Topbar topbar;
    TextView title;
    TextView orderid;
    TextView jiedantime;
    RelativeLayout rlbtnFour;
    RelativeLayout rlbtnOne;
    TextView areaTv;
    TextView address;
    TextView yuyuetime;
    TextView khnametv;
    LinearLayout checkLL;
    LinearLayout baodanLL;
    TextView Special_instructions;
    LinearLayout map;
    TextView money;
    LinearLayout LLbaodan;
    LinearLayout SpecialInstructionsLL;
    LinearLayout sign_LL;
    Button nextbt;
    TextView baodanTV1;
    TextView baodanTV2;
    ImageView phoneimg;
    /**
     * Set in setUpOrder from the intent extra and read by every request and navigation below, so
     * none of them may run before setUpOrder.
     */
    OrderInfo order;
    TextView sign_tv;
    TextView baodanhao_tv;
    /**
     * Assigned by the subclass in initResources, before setContentView leads to setUpOrder reading
     * it for the top bar.
     */
    String topbarTitle;

    /**
     * Holds the dialog returned by CommonUtils.showDimmedDialog in showCallDialog; the dialog's
     * own buttons dismiss it.
     */
    Dialog phoneDialog;
    /**
     * Button labels compared in onNextButtonClick and submit. Index 0 is the label set for pid 1
     * and 2, and index 1 is the one set for pid 3 and after a successful first step. The literals
     * set at those places must stay equal to these entries, or the click branches stop matching.
     */
    String[] actionTexts = {"沟通顺利", "出发", "开始维修"};
    /**
     * Minimum wait in milliseconds (180000 ms is 3 minutes) between the last successful submit and
     * departing; setUpOrder may reset it to 0.
     */
    long departInterval = 180000;
    /**
     * Number dialed by the call dialog and the permission callback. requestAxbNumber sets it just
     * before showCallDialog, and it is null until the first number request answers.
     */
    String phoneNumber;

    // 上传接单状态
    private void uploadPid(int pid) {

        // Posts the new pid for this order along with the city code. Callers pass 3 after the
        // first step succeeds and 4 after departing. A network error only shows a toast and a
        // false result shows the server's resultMsg; in neither case does the button or section
        // state on this screen roll back.
        String url = "http://203.0.113.10:8080/WNXG/access.action?methodName=ShieldInfoController/updatePid.action";


        OkHttpUtils.post().url(url).addParams("cityName", AppConfig.cityCode)
                .addParams("oid", order.orderId + "").addParams("pid", pid + "").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                CommonUtils.showToast(CommunicateActivity.this, "状态上传失败，请检查网络后重试");
            }

            @Override
            public void onResponse(String response, int id) {

                // A body that is not JSON, or that lacks result or resultMsg, raises
                // JSONException, and that exception is only printed.
                try {
                    JSONObject result = new JSONObject(response);

                    boolean ress = result.getBoolean("result");

                    if (!ress) {

                        CommonUtils.showToast(CommunicateActivity.this, result.getString("resultMsg"));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });


    }

    private long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * 距离上次点击时间
     */
    private long elapsedSinceLastAction() {

        // Milliseconds since AppConfig.lastUpdateTime, which submit stamps on each success. The
        // stamp lives in AppConfig rather than on this activity, so the wait carries across
        // instances of this screen.
        return currentTime() - AppConfig.lastUpdateTime;
    }


    // 保单号
    private void loadPolicyNumbers() {
        // Fetches the policy numbers for this order and shows at most the first two, one per
        // TextView. For example, data ["A","B","C"] shows A and B, and an empty array clears both.
        String url = "http://203.0.113.10:8080/WNXG/access.action?methodName=XinDaExport/policyNum.action";

        OkHttpUtils.post().url(url).addParams("cityName", AppConfig.cityCode)
                .addParams("oid", order.orderId).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request is only logged, so both TextViews keep whatever they showed
                // before.
                Log.d("123456", "1111111111111111");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("123456", response);
                List<String> tempList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean result = jsonObject.getBoolean("result");
                    if (result) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            String policyNumbers = jsonArray.getString(j);
                            tempList.add(policyNumbers);
                            Log.d("123456", policyNumbers);
                        }

                        baodanTV1.setText(tempList.isEmpty() ? "" : tempList.get(0));
                        baodanTV2.setText(tempList.size() > 1 ? tempList.get(1) : "");
                    } else {
                        // On a false result both TextViews show the server's message in place of
                        // numbers.
                        String resultMsg = jsonObject.getString("resultMsg");
                        baodanTV1.setText(resultMsg);
                        baodanTV2.setText(resultMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 小号呼出
    private void requestAxbNumber() {
        // Asks the server for a number to reach the customer, sending the worker's and the
        // customer's phones with the order id.
        Map<String, String> map = new HashMap<>();
        map.put("methodName", "axb/getAxb.action");
        map.put("cityName", AppConfig.cityCode);
        map.put("uidXg", AppConfig.workerId);
        map.put("oid", order.orderId);
        map.put("telXg", AppConfig.workerTel);
        map.put("telKh", order.tel);
        NetworkRequest request = new NetworkRequest(this, map);
        request.setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject obj, JSONArray arr) {
                try {
                    // A true result uses resultMsg as the number; otherwise the order's own tel is
                    // used. If result is missing or is not a Boolean, the exception is printed and
                    // no dialog opens.
                    if ((Boolean) obj.get("result")) {
                        phoneNumber = obj.optString("resultMsg");// 成功 小号
                    } else { // 失败 用户电话
                        phoneNumber = order.tel;
                    }
                    showCallDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Once the service is bound, registers a callback that writes each position into
     * AppConfig.latitude and AppConfig.longitude; onDestroy unbinds it.
     */
    private ServiceConnection locationConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ((LocationService.LocalBinder) service).getService().setCallback(new LocationService.LocationCallback() {
                @Override
                public void onPositionUpdated(double latitude, double longitude) {
                    AppConfig.latitude = latitude;
                    AppConfig.longitude = longitude;
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private void bindLocationService() {
        Intent in = new Intent(this, LocationService.class);
        bindService(in, locationConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Runs at the end of view lookup, after every view field is set. It registers the activity,
     * builds the top bar from topbarTitle and binds the location service before reading the order,
     * so the binding exists even when the switch below forwards and finishes, and onDestroy
     * releases it.
     */
    void setUpOrder() {

        MyApplication.getInstance().applyStatusBar(this);
        MyApplication.getInstance().addActivity(this);
        CommonUtils.initTopbar(this, topbar, topbarTitle);
        bindLocationService();

        // 服务器地址不同时取消出发间隔
        if (!"http://203.0.113.10:8080/".equals("http://203.0.113.20:8080/")) {
            // The two addresses compared above differ, so this line runs and the depart wait in
            // onNextButtonClick drops to zero.
            departInterval = 0;
        }

        // 取出订单信息
        order = (OrderInfo) getIntent().getSerializableExtra("order");

        // A missing "order" extra leaves order null, and this first read then throws.
        jiedantime.setText(order.orderPublishTime);
        areaTv.setText(order.advance + "平方米");

        money.setText(order.cost + "元");
        orderid.setText(order.onum);


        yuyuetime.setText(order.orderFixTime);

        address.setText(order.orderAddress);

        khnametv.setText(order.khName);


        // A nonzero aid means add-on packages were chosen. huan is both the package count shown
        // here and the number of signs requested, and it is also handed to the pid 55 screen.
        if (order.aid != 0) {
            Special_instructions.setText("用户选择了" + order.huan + "个附加包，请联系" + order.khName + ",电话：" + order.tel);
            sign_tv.setText("申请" + order.huan + "张防伪标志");
        }

        // Routes by order status. pid values 4, 47 to 56 and 60 forward to a later screen with the
        // order and finish this one. Values 1, 2, 3 and 58 stay here and only set the button, and
        // any other number keeps the layout's label. pid must parse as an int, or
        // NumberFormatException is thrown here.
        switch (Integer.parseInt(order.pid)) {

            case 55:
                Intent intent55 = new Intent(this, PayFinishActivity_.class);
                Bundle bundle55 = new Bundle();
                bundle55.putSerializable("order", order);
                bundle55.putInt("number", order.huan);
                intent55.putExtras(bundle55);
                startActivity(intent55);
                finish();
                break;
            case 49:
            case 50: // 跳转
                // MaintenanceCostsActivity_ receives an inspection code: 1 for pid 49 and 50, 0
                // for 52 and 54, and 2 for 51 and 56. Only 56 also adds isTrue.
                Intent intent = new Intent(this, MaintenanceCostsActivity_.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("order", order);
                bundle.putInt("inspection", 1); // 成交规则
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case 52:
            case 54:  // 跳转
                Intent intent54 = new Intent(this, MaintenanceCostsActivity_.class);
                Bundle bundle54 = new Bundle();
                bundle54.putSerializable("order", order);
                bundle54.putInt("inspection", 0); // 无需检测
                intent54.putExtras(bundle54);
                startActivity(intent54);
                finish();
                break;

            case 51: // 跳转
                Intent intent51 = new Intent(this, MaintenanceCostsActivity_.class);
                Bundle bundle51 = new Bundle();
                bundle51.putSerializable("order", order);
                bundle51.putInt("inspection", 2); //不成交规则
                intent51.putExtras(bundle51);
                startActivity(intent51);
                finish();
                break;
            case 56: // 跳转
                Intent intent56 = new Intent(this, MaintenanceCostsActivity_.class);
                Bundle bundle56 = new Bundle();
                bundle56.putSerializable("order", order);
                bundle56.putInt("inspection", 2); //不成交规则
                bundle56.putBoolean("isTrue", true); //上门费规则
                intent56.putExtras(bundle56);
                startActivity(intent56);
                finish();
                break;
            case 53:
            case 60: //上传制作清单
                CommonUtils.startActivityWithSerializable(CommunicateActivity.this, MaintenanceProjectActivity_.class, order, "order");
                finish();
                break;
            case 4:    // 保单核销
                CommonUtils.startActivityWithSerializable(CommunicateActivity.this, CommunicateVerifyActivity_.class, order, "order");
                finish();
                break;

            case 3:
                nextbt.setText("出发");
                break;

            case 47: //密封图扫描
                CommonUtils.startActivityWithSerializable(CommunicateActivity.this, ShieldInventoryActivity_.class, order, "order");
                finish();
                break;
            case 48: //正常维修核销
                CommonUtils.startActivityWithSerializable(CommunicateActivity.this, CommunicateNoVerifyActivity_.class, order, "order");
                finish();
                break;
            case 58:
                // Setting clickable to false holds because setUpOrder runs after the subclass
                // attaches the click listener. setOnClickListener makes a view clickable again, so
                // reversing that order would re-enable the button.
                nextbt.setText("万能盾已激活");
                nextbt.setClickable(false);
                nextbt.setBackgroundResource(R.drawable.shape_circular_gary);
                break;

            case 1:
            case 2:
                nextbt.setText("沟通顺利");

                break;


        }

    }


// 页面跳转

    /**
     * 下一步按钮
     */
    void onNextButtonClick() {
        // Branches on the button's current text, so the label acts as the step state. The first
        // label submits comSmooth. The depart label submits startOff at once when accid is 525,
        // shows a wait toast while the elapsed time is under departInterval, and otherwise shows a
        // non-cancellable dialog. Confirming that dialog moves on to CommunicateVerifyActivity_.
        // Any other label does nothing.
        final String action = (String) nextbt.getText().toString();

        if (action.equals("沟通顺利")) {
            submit("order/comSmooth.action", action, actionTexts);
        } else if (action.equals(actionTexts[1])) {// 出发按钮
            if (!TextUtils.isEmpty(order.accid) && order.accid.equals("525")) { // 取消时间限制
                submit("order/startOff.action", action, actionTexts);
            } else if (elapsedSinceLastAction() < departInterval) { // 出发时间间隔
                // The remaining seconds use the fixed 180000 ms: with 45000 ms elapsed, the toast
                // shows 135.
                CommonUtils.showToast(CommunicateActivity.this, "请您休息" + ((180000L - elapsedSinceLastAction()) / 1000) + "秒后再进行操作");
            } else {
                final FeedbackDialog dialog = new FeedbackDialog(
                        CommunicateActivity.this,
                        getString(R.string.dialog_shield_communuicate1),
                        1, "知道了");
                dialog.setConfirmListener(new FeedbackDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                        CommonUtils.startActivityWithSerializable(CommunicateActivity.this, CommunicateVerifyActivity_.class, order, "order");
                        finish();
                    }
                });
                dialog.buildNoCancel();
                dialog.show();
                // The submit starts right after the dialog is shown and does not wait for the user
                // to confirm.
                submit("order/startOff.action", action, actionTexts);
            }
        }
    }

    /**
     * 密封图扫描
     */
    void openShieldInventory() {

        CommonUtils.startActivityWithSerializable(CommunicateActivity.this, ShieldInventoryNoActivity_.class, order, "order");
    }

    void openOrderTailAfter() {
        // Only the order id is passed, as the sole entry of the extras array.
        CommonUtils.startActivityWithExtras(this,
                OrderTailAfterActivity_.class,
                new String[]{order.orderId});
    }

    void openOrderCard() {

        CommonUtils.startActivityWithSerializable(this, OrderCardActivity_.class, order, "order");
    }

    // 定位
    void openMap() {

        // A zero in either coordinate counts as no location. The coordinates go to the map screen
        // as strings.
        if (order.geoLat != 0.0 && order.geoLng != 0.0) {
            Intent in = new Intent(CommunicateActivity.this, MapActivtiyBai.class);
            in.putExtra("lat", "" + order.geoLat);
            in.putExtra("lng", "" + order.geoLng);
            startActivity(in);
        } else {
            Toast.makeText(CommunicateActivity.this, "定位异常，请联系用户沟通维修地点", Toast.LENGTH_SHORT).show();
        }

    }

    void callCustomer() {

        // The dialog opens only after the number request answers.
        requestAxbNumber();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { // 返回数据

        // Handles results by request code: 0 expects "01", and 1 and 2 expect "success". With the
        // manager extra the outcome goes back to the caller as returndata; otherwise
        // MainActivity.tabIndex is set to 3, 1 or 2. Codes 0 and 1 finish only on a match, code 2
        // finishes for any non-null data, and null data is ignored.
        Intent in = new Intent();
        try {

            if (data != null) {

                String returnData = data.getStringExtra("returndata");

                switch (requestCode) {
                    case 0://工维停单
                        if ("01".equals(returnData)) {

                            if (getIntent() != null && getIntent().getBooleanExtra("manager", false)) {
                                in.putExtra("returndata", "01");
                                // Result code 0 equals Activity.RESULT_CANCELED, so the caller has
                                // to read returndata rather than the code.
                                setResult(0, in);
                            } else {
                                MainActivity.tabIndex = 3;
                            }

                            finish();
                        }

                        break;
                    case 1:
                        if ("success".equals(returnData)) {

                            if (getIntent() != null && getIntent().getBooleanExtra("manager", false)) {
                                in.putExtra("returndata", "0");
                                setResult(0, in);
                            } else {
                                MainActivity.tabIndex = 1;
                            }

                            finish();
                        }
                        break;
                    case 2:
                        if ("success".equals(returnData)) {
                            if (getIntent() != null && getIntent().getBooleanExtra("manager", false)) {
                                nextbt.setClickable(false);
                                in.putExtra("returndata", "02");
                                setResult(0, in);
                            } else {
                                MainActivity.tabIndex = 2;
                            }

                        }
                        finish();
                        break;

                }


            }
        } catch (Exception e) {
            // Any exception while handling the result falls back to tab 3 and closes the screen.
            MainActivity.tabIndex = 3;
            finish();
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Pairs with bindLocationService in setUpOrder.
        unbindService(locationConnection);
        super.onDestroy();

    }

    public void submit(final String url, final String action, final String[] actions) {

        // Posts the step's server method for this order. On a true result it returns "0" to a
        // manager caller, stamps the time, and then acts on the label. The first label relabels
        // the button to depart and uploads pid 3; the depart label reveals the policy section,
        // uploads pid 4 and loads policy numbers. A false result shows resultMsg. actions must
        // hold at least two entries.
        Map<String, String> param = new HashMap<>();
        param.put("methodName", url);
        param.put("cityName", AppConfig.cityCode);
        param.put("uidXg", AppConfig.workerId);
        param.put("oid", order.orderId);
        NetworkRequest request = new NetworkRequest(CommunicateActivity.this, param);
        request.setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject obj, JSONArray arr) {
                try {
                    if ((Boolean) obj.get("result")) {
                        if (getIntent() != null && getIntent().getBooleanExtra("manager", false)) {
                            Intent in = new Intent();
                            in.putExtra("returndata", "0");
                            setResult(0, in);
                        }
                        // Stamped before the label check, so any successful step restarts the
                        // depart wait.
                        AppConfig.lastUpdateTime = currentTime();
                        if (action.equals(actions[0])) {
                            String data = obj.optString("data");
                            if (!TextUtils.isEmpty(data)) {

                            }
                            // This literal must equal actions[1] for the next click to take the
                            // depart branch.
                            nextbt.setText("出发");

                            uploadPid(3);
                        } else if (action.equals(actions[1])) {
                            LLbaodan.setVisibility(View.VISIBLE);
                            // 上传状态
                            uploadPid(4);
                            loadPolicyNumbers();
                        }
                    } else {
                        CommonUtils.showToast(CommunicateActivity.this, obj.optString("resultMsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showCallDialog() {
        // Builds the call dialog around phoneNumber. On API 23 and above, confirm checks
        // CALL_PHONE; if it is missing, confirm requests it with code 8 and leaves the dialog
        // open, and onRequestPermissionsResult dials. Older versions grant the permission at
        // install, so confirm undims and dials directly.
        View dialogView = View.inflate(this, R.layout.phonediag_window, null);
        dialogView.findViewById(R.id.phone_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //判断系统版本
                if (Build.VERSION.SDK_INT > 22) {
                    //是否拥有拨打电话的权限
                    int mCheckSelfPermission = ContextCompat.checkSelfPermission(CommunicateActivity.this, Manifest.permission.CALL_PHONE);

                    if (mCheckSelfPermission != PackageManager.PERMISSION_GRANTED) {//还没授权
                        ActivityCompat.requestPermissions(CommunicateActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 8);
                    } else {//已经授权
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri
                                .parse("tel:" + phoneNumber));
                        startActivity(intent);
                        phoneDialog.dismiss();
                    }
                } else {
                    CommonUtils.undimWindow(CommunicateActivity.this);
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri
                            .parse("tel:" + phoneNumber));
                    startActivity(intent);
                }

            }
        });
        dialogView.findViewById(R.id.phone_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneDialog.dismiss();

                CommonUtils.undimWindow(CommunicateActivity.this);
            }
        });
        TextView tel = (TextView) dialogView.findViewById(R.id.tel);
        tel.setText("客户电话：" + phoneNumber);
        // Assigned after the listeners are wired; they read phoneDialog only when clicked, and by
        // then it is set.
        phoneDialog = CommonUtils.showDimmedDialog(this, dialogView);
    }

    // 再次回调用于请求电话权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 8 matches the request in showCallDialog. On grant it dials phoneNumber, and the
        // second check returns without dialing if the permission is still missing. On denial with
        // no rationale to show, a toast asks the user to re-enable the permission.
        switch (requestCode) {
            case 8:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri
                            .parse("tel:" + phoneNumber));
                    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                            this, Manifest.permission.CALL_PHONE)) {
                        Toast.makeText(CommunicateActivity.this, "您已禁止该权限，需要重新开启。", Toast.LENGTH_SHORT).show();

                    }
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
