/*
 * Lets a worker close out a repair order by showing its title and publish time, loading a
 * three-level repair category tree and any preset amounts from the server, and collecting labour,
 * material and surcharge amounts. On settlement, fixed-price orders post the material cost at
 * once. Other orders pass local checks, then a server check decides whether a receipt code is
 * fetched and confirmed in a dialog or the order is submitted directly. A successful submission
 * shows a waiting notice or opens a QR code screen. Results come back through onActivityResult,
 * and every setResult call here uses result code 2.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.Constants;
import com.talnevio.universalbrother.util.FeedbackDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_end_repair)
public class EndRepairActivity1 extends Activity {

    @ViewById(R.id.topbar_range)
    RelativeLayout fixedPriceLayout;

    @ViewById(R.id.et_cost)
    EditText costInput;

    @ViewById(R.id.et_surcharge)
    EditText surchargeInput;

    @ViewById(R.id.et_costMaterial)
    EditText costMaterialInput;

    @ViewById(R.id.extra_charge)
    RelativeLayout extraLayout;

    @ViewById(R.id.topbarLayout)
    Topbar topbar;

    @ViewById(R.id.account_statement)
    RelativeLayout materialLayout;

    @ViewById(R.id.title)
    TextView titleText;

    @ViewById(R.id.name)
    TextView publishTimeText;

    @ViewById(R.id.head)
    ImageView iconView;

    @ViewById(R.id.quoteexplain)
    LinearLayout quoteHintLayout;

    @ViewById(R.id.et_costMaterial_layout)
    RelativeLayout quoteLayout;

    RelativeLayout stepLayout;

    /**
     * Injected from the intent extra "title" and used only as the top bar caption in initViews.
     */
    @Extra("title")
    String title;

    /**
     * Injected from the "order" extra, then read again from the same extra in initViews; every
     * network call here reads ids, phone or cost from it, so it must be non-null before any
     * request starts.
     */
    @Extra("order")
    OrderInfo order;

    /**
     * Filled by loadRepairTypes and emptied in onActivityResult when a higher level is chosen
     * again. initViews replaces all three lists with new ones, so each new screen starts empty
     * even though the fields are static and outlive the instance.
     */
    public static ArrayList<Map<String, String>> rootItems;
    public static ArrayList<Map<String, String>> childItems;
    public static ArrayList<Map<String, String>> grandChildItems;
    /**
     * Category labels; their text doubles as state, since an empty label means that level has not
     * been chosen yet.
     */
    TextView level1Text; // 一级目录显示文本
    TextView level2Text; // 二级目录显示文本
    TextView level3Text;
    Dialog confirmDialog;
    /**
     * Number dialled by the call dialog: the number returned by requestAxbNumber, or order.tel
     * when that lookup reports false.
     */
    String customerTel; // 客户手机号
    /**
     * Filled from loadCost's preset data or from fetchCaptcha's reply; the confirm dialog compares
     * the typed code with it and submitRepair sends it as "captcha".
     */
    private String captchaCode = ""; // 回执码
    Dialog phoneDialog;
    /**
     * Set to "12" when loadRepairTypes picks a first level and to "1" once it also picks a second
     * level; onActivityResult reads it to decide which lower levels to clear when the user picks
     * again.
     */
    public static String selectedLevelCode = ""; // 标记当前选中的类别级别
    /**
     * Only thirdLevelRid is sent to the server (as "rid" in submitRepair); it is set by
     * loadRepairTypes or by the third-level result in onActivityResult.
     */
    public static String secondLevelRid = ""; // 被选中的二级类别ID
    public static String thirdLevelRid = ""; // 被选中的类别ID
    public static String firstLevelRid = ""; // 被选中的类别ID

    /**
     * Carries the server's answer from verifyAndRequestCaptcha onto the thread that created it
     * (the main thread, as it is built during activity construction): what 0 fetches a receipt
     * code using the flag in obj, and what 1 submits the repair without one.
     */
    private Handler captchaHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // obj must be a boxed Integer; the cast unboxes it, so a message without one would
            // throw here.
            int type = (int) msg.obj;
            switch (msg.what) {
                case 0:
                    fetchCaptcha(type);
                    break;
                case 1:
                    submitRepair();
                    break;
            }
        }
    };

    /**
     * Count taken from the "count" field of loadCost or fetchCaptcha; showConfirmDialog shows 3
     * minus this value.
     */
    private int changeCount;
    /**
     * Applies preset amounts from loadCost to the inputs on the main thread and opens the confirm
     * dialog. Each of the three amount strings must parse as a float; formatNumber then drops a
     * zero fraction.
     */
    private Handler costHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 0:
                    costInput.setText(formatNumber(Float.parseFloat(bundle.getString("cost"))));
                    costMaterialInput.setText(formatNumber(Float.parseFloat(bundle.getString("costMaterial"))));
                    surchargeInput.setText(formatNumber(Float.parseFloat(bundle.getString("surcharge"))));
                    captchaCode = bundle.getString("code");
                    Log.e("EndRepairActivity1", "调用show");
                    // Skips opening a second confirm dialog when one is already on screen; a
                    // dismissed dialog reports isShowing false, so it gets replaced.
                    if (confirmDialog == null || confirmDialog.isShowing() == false) {
                        showConfirmDialog();
                    }
                    break;
            }
        }
    };
    private TextView captchaButton; // 获取验证码按钮
    private EditText captchaInput; // 验证码输入框
    private CaptchaTimer countdownTimer; // 验证码倒计时
    /**
     * The "flag" from fetchCaptcha; when true, non-empty server amounts take priority over the
     * typed ones in both the confirm dialog and submitRepair.
     */
    private boolean hasServerValues;
    private String serverSurcharge;
    private String serverCostMaterial;
    private String serverCost;
    /**
     * Loaded by loadCost; while it is empty validateMinCost refuses every amount and starts a
     * reload.
     */
    private String leastCost; // 订单最低金额

    /**
     * Request code 8 matches the CALL_PHONE request made in showCallDialog; other codes fall
     * through to the superclass only.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 拨打电话权限的申请回调
        switch (requestCode) {
            case 8:
                // An empty grant array means the request was interrupted, so it is handled like a
                // denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 得到权限
                    // 创建拨打电话的意图
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customerTel));
                    // 检查是否获得了权限
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                } else {
                    // 用户拒绝权限 App不能使用手机拨打电话功能
                    // 判断用户是否被禁止该权限（勾选了不在提醒）
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CALL_PHONE)) {
                        Toast.makeText(this, "您已禁止该权限，需要重新开启。", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Countdown shown on the confirm dialog's code button. It writes to the captchaButton field,
     * which showConfirmDialog reassigns for every new dialog; that method cancels the previous
     * timer first so only one timer updates the button.
     */
    class CaptchaTimer extends CountDownTimer {

        /**
         * @param millisInFuture    总计时时间(单位/毫秒)
         * @param countDownInterval 时间间隔(单位/毫秒)
         */
        public CaptchaTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        // 计时完起调用 (计时完毕)
        @Override
        public void onFinish() {
            // At the end of the countdown the button is re-enabled with the retry label and the
            // theme colour.
            captchaButton.setText("重新获取");
            captchaButton.setTextSize(8);
            captchaButton.setBackgroundColor(getResources().getColor(R.color.themecolor));// 变色
            captchaButton.setClickable(true);// 完成设置按钮可点击
        }

        // 计时过程中调用 (计时)
        @Override
        public void onTick(long millisUntilFinished) {
            captchaButton.setBackgroundColor(getResources().getColor(
                    R.color.backgroundcolor));
            // While counting, the button is greyed and unclickable, which keeps the user from
            // asking for a new code before the countdown ends.
            captchaButton.setClickable(false);// 设置按钮不可点击
            // Integer division of the remaining time, e.g. 179500 ms left shows "179s".
            captchaButton.setText(millisUntilFinished / 1000 + "s");// 设置按钮上的内容显示剩余计时时间
        }
    }

    /**
     * Returns candidate unless it is null or empty, e.g. ("", "80") gives "80" and ("100", "80")
     * gives "100".
     */
    private String firstNonEmpty(String candidate, String fallback) {
        return !TextUtils.isEmpty(candidate) ? candidate : fallback;
    }

    /**
     * type is 1 when called from the settlement warning and 0 from the dialog's code button; it is
     * passed unchanged through captchaHandler into fetchCaptcha's "flag". The checks run in a
     * fixed order: labour present, labour above 0, material present, minimum labour, material 0 or
     * at least 1, surcharge present; the first failure shows a toast and stops.
     */
    private void verifyAndRequestCaptcha(final int type) {
        String cost = costInput.getText().toString();
        String costMaterial = costMaterialInput.getText().toString();
        String surcharge = surchargeInput.getText().toString();
        if (!TextUtils.isEmpty(cost)) {
            try {
                // parseDouble throws NumberFormatException on text such as "1.2.3"; the catch
                // below turns any such failure into the "numbers only" toast.
                if (Double.parseDouble(cost) <= 0) {
                    CommonUtils.showToast(this, "人工费必须大于0元");
                    return;
                }
                if (TextUtils.isEmpty(costMaterial)) {
                    CommonUtils.showToast(this, "请输入材料费,没有材料费输入0");
                    return;
                }
                // Can also fail only because leastCost has not been loaded yet; in that case a
                // reload starts and the user must press again.
                String validationMessage = validateMinCost(cost);
                if (!TextUtils.isEmpty(validationMessage)) {
                    CommonUtils.showToast(this, validationMessage);
                    return;
                }
                // Zero means no material cost; e.g. 0.5 is rejected while 0 and 1 pass.
                if (Double.parseDouble(costMaterial) != 0 && Double.parseDouble(costMaterial) < 1) {
                    CommonUtils.showToast(this, "材料费用不能小于1元");
                    return;
                }
                if (TextUtils.isEmpty(surcharge)) {
                    CommonUtils.showToast(this, "请输入附加费,没有附加费输入0元");
                    return;
                }
            } catch (Exception e) {
                CommonUtils.showToast(this, "请输入数字，不要包含其他字符");
                return;
            }
            // The three category labels must pass CommonUtils.isRegionValid before any request is
            // sent; otherwise a resource string toast is shown.
            if (!CommonUtils.isRegionValid(level1Text.getText().toString(), level2Text.getText().toString(), level3Text.getText().toString())) {
                CommonUtils.showToast(this, getResources().getString(R.string.toast_regexlogin2));
            } else {
                Log.e("EndRepairActivity1", AppConfig.workerId);
                // The server says whether a receipt code is needed: a "true" result sends what 0
                // to fetch a code, and any other value sends what 1 to submit directly. A reply
                // without "result" throws JSONException, which is only logged, so nothing happens.
                OkHttpUtils.get().url("http://203.0.113.10:8080/WNXG/accountConfig/isCaptcha.action").addParams("cityName", AppConfig.cityCode).addParams("accId", order.accid).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.showToast(EndRepairActivity1.this, "网络请求失败，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.e("EndRepairActivity1", response.toString());
                            JSONObject jsonObject = new JSONObject(response);
                            if ("true".equals(jsonObject.getString("result"))) {
                                Message message = captchaHandler.obtainMessage();
                                message.what = 0;
                                message.obj = type;
                                captchaHandler.sendMessage(message);
                            } else {
                                Message message = captchaHandler.obtainMessage();
                                message.what = 1;
                                message.obj = type;
                                captchaHandler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            CommonUtils.showToast(this, "请输入人工费");
        }
    }

    /**
     * Drops a zero fraction, e.g. 120.0f becomes "120" and 12.5f becomes "12.5"; the int cast
     * truncates toward zero, so only whole values match the first branch.
     */
    private String formatNumber(float value) {
        int intval = (int) value;
        String numberText;
        if (value - intval == 0) {
            System.out.println(intval);
            numberText = "" + intval;

        } else {

            System.out.println(value);
            numberText = "" + value;
        }
        return numberText;
    }

    /**
     * Returns an empty string when cost is acceptable and a toast message otherwise. If leastCost
     * is present but cannot be parsed, the limit falls back to 50, e.g. cost "30" against
     * leastCost "50" returns the "not less than 50" message.
     */
    private String validateMinCost(String cost) {
        // A non-numeric cost throws here and is caught by verifyAndRequestCaptcha.
        double costValue = Double.parseDouble(cost);
        if (TextUtils.isEmpty(leastCost)) {
            loadCost();
            return "最低限额数据错误";
        }
        double leastCostValue = 50;
        try {
            leastCostValue = Double.parseDouble(leastCost);
        } catch (Exception e) {
        }
        if (costValue < leastCostValue) {
            return "单笔交易不少于" + leastCost + "元";
        }
        return "";
    }

    /**
     * Request code 2 sends the QR screen's "returndata" result to case 2 of onActivityResult,
     * which passes it on and closes this screen.
     */
    private void openQrCode(String data) {

        Intent intent5 = new Intent(EndRepairActivity1.this, QRCodeActivity_.class);
        intent5.putExtra("url", data);
        startActivityForResult(intent5, 2);
    }

    /**
     * Sends the amounts as typed, not the server overrides, with the flag from
     * verifyAndRequestCaptcha. An absent or JSON-null "result" counts as success: the code, count,
     * flag and server amounts are stored and the confirm dialog is rebuilt. Any other result
     * closes the screen and toasts resultMsg.
     */
    private void fetchCaptcha(int type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("methodName", "order/getCaptcha.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("uidXg", AppConfig.workerId);
        params.put("orderId", order.orderId);
        params.put("flag", type + "");
        params.put("surcharge", surchargeInput.getText().toString());
        params.put("cost", costInput.getText().toString());
        params.put("costMaterial", costMaterialInput.getText().toString());
        NetworkRequest request = new NetworkRequest(this, params);
        request.setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject data, JSONArray dataArray) {
                try {
                    if (data.isNull("result")) {
                        captchaCode = data.optString("code");
                        changeCount = data.optInt("count");
                        hasServerValues = data.optBoolean("flag");
                        serverSurcharge = data.optString("surcharge");
                        serverCostMaterial = data.optString("costMaterial");
                        serverCost = data.optString("cost");
                        // The old dialog is dismissed before a new one is built, so only one
                        // confirm dialog shows the refreshed values with a restarted countdown.
                        if (confirmDialog != null && confirmDialog.isShowing() == true) {
                            dismissConfirmDialog();
                        }
                        showConfirmDialog();
                    } else {
                        finish();
                        CommonUtils.showToast(EndRepairActivity1.this, data.get("resultMsg").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks the server for a number to dial for this worker and customer. A true result uses
     * resultMsg as the number; false falls back to the order's own phone. If "result" is missing
     * or not a boolean, the exception is only logged and no call dialog appears.
     */
    private void requestAxbNumber() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("methodName", "axb/getAxb.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("uidXg", AppConfig.workerId);
        params.put("oid", order.orderId);
        params.put("telXg", AppConfig.workerTel);
        params.put("telKh", order.tel);
        NetworkRequest request = new NetworkRequest(this, params);
        request.setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject data, JSONArray dataArray) {
                try {
                    Boolean result = (Boolean) data.get("result");
                    if (result) {
                        customerTel = data.optString("resultMsg");
                    } else {
                        customerTel = order.tel;
                    }
                    showCallDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Parses the category tree in "list". Every root is added to rootItems, but only the children
     * of the chosen root go into childItems and only the children of the chosen second level into
     * grandChildItems. Each map stores the rid under "fRid", plus the name and the "checked" text.
     * Items are appended, so the lists must start empty, as initViews ensures.
     */
    private void loadRepairTypes() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("methodName", "repair/initRepairList.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("rid", order.rid);
        System.out.println(params.toString());

        NetworkRequest request = new NetworkRequest(this, params);
        request.setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject data, JSONArray dataArray) {
                try {
                    Log.e("EndRepairActivity1", data.toString());
                    // A reply without a "repair" object throws here, and the whole tree is skipped
                    // because the catch only logs.
                    JSONObject repair = data.getJSONObject("repair");
                    repair.optString("sid");
                    JSONArray rootArray = data.getJSONArray("list");
                    Log.e("测试1", rootArray.toString());
                    for (int i = 0; i < rootArray.length(); ++i) {
                        JSONObject obj = rootArray.getJSONObject(i);
                        Log.e("测试2", obj.toString());
                        Map<String, String> item = new HashMap<String, String>();
                        item.put("fRid", obj.optString("rid"));
                        item.put("name", obj.optString("name"));
                        item.put("checked", obj.optString("checked"));
                        rootItems.add(item);
                        // The empty-label test means only the first checked root is chosen; later
                        // checked roots are still listed, but their children are not loaded.
                        if (level1Text.getText().toString().length() == 0 && obj.optBoolean("checked")) {
                            selectedLevelCode = "12";
                            firstLevelRid = obj.optString("rid");
                            Log.e("测试3", obj.optString("name"));
                            level1Text.setText(obj.optString("name"));
                            JSONArray childArray = obj.getJSONArray("children");
                            for (int j = 0; j < childArray.length(); ++j) {
                                JSONObject childObj = childArray.getJSONObject(j);
                                Map<String, String> childItem =
                                        new HashMap<String, String>();
                                childItem.put("fRid", childObj.optString("rid"));
                                childItem.put("name", childObj.optString("name"));
                                childItem.put("checked", childObj.optString("checked"));
                                childItems.add(childItem);
                                // The same first-checked rule applies one level down, and it only
                                // runs inside the chosen root.
                                if (level2Text.getText().toString().length() == 0 && childObj.optBoolean("checked")) {
                                    selectedLevelCode = "1";
                                    secondLevelRid = childObj.optString("rid");
                                    level2Text.setText(childObj.optString("name"));
                                    JSONArray grandChildArray = childObj.getJSONArray("children");
                                    for (int k = 0; k < grandChildArray.length(); ++k) {
                                        JSONObject grandChildObj = grandChildArray.getJSONObject(k);
                                        Map<String, String> grandChildItem =
                                                new HashMap<String, String>();
                                        grandChildItem.put("fRid", grandChildObj.optString("rid"));
                                        grandChildItem.put("name", grandChildObj.optString("name"));
                                        grandChildItem.put("checked", grandChildObj.optString("checked"));
                                        grandChildItems.add(grandChildItem);
                                        // Only the first checked grandchild sets thirdLevelRid and
                                        // the third label; the others are only listed.
                                        if (level3Text.getText().toString().length() == 0 && grandChildObj.optBoolean("checked")) {
                                            thirdLevelRid = grandChildObj.optString("rid");
                                            Log.e("sss", "三级" + thirdLevelRid);
                                            level3Text.setText(grandChildObj.optString("name"));
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the chosen third-level rid and the receipt code; when hasServerValues is true, each
     * non-empty server amount replaces the typed one. On success with non-empty "data", orders
     * whose ori equals Constants.jindiOri show a waiting notice and others open the QR screen with
     * that data. An empty "data" or a false result closes the screen with the default "fail"
     * result set in initViews.
     */
    private void submitRepair() {
        Log.e("EndRepairActivity1", "rid" + thirdLevelRid);
        Map<String, String> params = new HashMap<String, String>();
        params.put("methodName", "order/referMaintanace.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("oid", order.orderId);
        params.put("rid", thirdLevelRid);
        params.put("captcha", captchaCode);
        params.put("uidXg", AppConfig.workerId);
        params.put("Surcharge", hasServerValues ? firstNonEmpty(serverSurcharge, surchargeInput.getText().toString()) : surchargeInput.getText().toString());

        params.put("cost", hasServerValues ? firstNonEmpty(serverCost, costInput.getText().toString()) : costInput.getText().toString());

        params.put("costMaterial", hasServerValues ? firstNonEmpty(serverCostMaterial, costMaterialInput.getText().toString()) : costMaterialInput.getText().toString());
        System.out.println(params.toString());
        NetworkRequest request = new NetworkRequest(this, params);
        request.setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject data, JSONArray dataArray) {
                try {
                    Boolean result = data.getBoolean("result");
                    if (result) {
                        if (!TextUtils.isEmpty(data.getString("data"))) {
                            if (order.ori == Constants.jindiOri) {
                                FeedbackDialog dialog = new FeedbackDialog(EndRepairActivity1.this, "等待客服支付",2,"知道了");
                                dialog.setConfirmListener(new FeedbackDialog.OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        Intent i = new Intent();
                                        i.putExtra("returndata", "success");
                                        // Replaces the default "fail" result so the caller sees
                                        // success when this screen closes.
                                        setResult(2, i);
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                                // Built without a cancel option, so the confirm button is the only
                                // way to leave the notice.
                                dialog.buildNoCancel();
                                dialog.show();
                            } else {
                                openQrCode(data.getString("data"));
                            }
                        } else {
                            finish();
                        }

                    } else {
                        finish();
                        Log.e("EndRepairActivity1", data.get("resultMsg").toString());
                        CommonUtils.showToast(EndRepairActivity1.this, data.get("resultMsg").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    // 加载客户手机号
    @AfterViews
    void loadContactPhone() {
        // Runs once the views are injected; the call dialog pops up as soon as the number lookup
        // returns.
        requestAxbNumber();
    }

    /**
     * Builds the call prompt. The confirm button dials customerTel, asking for CALL_PHONE at
     * runtime first on API levels above 22; onRequestPermissionsResult finishes the call if it is
     * granted. Both buttons dismiss the dialog and undim the window.
     */
    public void showCallDialog() {
        View view = View.inflate(this, R.layout.phonediag_window, null);
        view.findViewById(R.id.phone_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneDialog.dismiss();
                if (Build.VERSION.SDK_INT > 22) {
                    if (ContextCompat.checkSelfPermission(EndRepairActivity1.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) { // 没权限时申请
                        ActivityCompat.requestPermissions(EndRepairActivity1.this, new String[]{Manifest.permission.CALL_PHONE}, 8); // 8是请求权限的请求码
                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customerTel));
                        startActivity(intent);
                    }
                    // The window is undimmed whether the permission was requested or the call
                    // started.
                    CommonUtils.undimWindow(EndRepairActivity1.this);
                } else {
                    CommonUtils.undimWindow(EndRepairActivity1.this);
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customerTel));
                    startActivity(intent);
                }
            }
        });

        view.findViewById(R.id.phone_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneDialog.dismiss();
                CommonUtils.undimWindow(EndRepairActivity1.this);
            }
        });
        TextView tel = (TextView) view.findViewById(R.id.tel);
        tel.setText("客户电话：" + customerTel);
        // phoneDialog is assigned after the listeners are created; they read the field only when
        // clicked, by which time it is set.
        phoneDialog = CommonUtils.showDimmedDialog(this, view);
    }

    /**
     * Sets up the screen. The default result is "fail"; the three category lists are recreated
     * before loadRepairTypes fills them; loading of the category tree and the cost data starts.
     * Any exception in this block is only logged, so the steps after it are skipped.
     */
    @AfterViews
    void initViews() {
        try {
            MyApplication.getInstance().applyStatusBar(this);
            CommonUtils.initTopbar(this, topbar, title);
            // Phone input type brings up a numeric keypad for the two amount fields;
            // CommonUtils.limitDecimalInput below is applied to all three fields.
            costInput.setInputType(InputType.TYPE_CLASS_PHONE);
            costMaterialInput.setInputType(InputType.TYPE_CLASS_PHONE);
            order = (OrderInfo) getIntent().getSerializableExtra("order");
            titleText.setText(order.orderTitile);
            publishTimeText.setText(order.orderPublishTime);
            // 默认返回失败结果
            Intent i = new Intent();
            i.putExtra("returndata", "fail");
            // Any exit that does not later replace this result reports "fail" to the caller.
            setResult(2, i);
            rootItems = new ArrayList<>();
            childItems = new ArrayList<>();
            grandChildItems = new ArrayList<>();
            loadRepairTypes();
            loadCost();
            CommonUtils.limitDecimalInput(costInput);
            CommonUtils.limitDecimalInput(costMaterialInput);
            CommonUtils.limitDecimalInput(surchargeInput);
            // For ori 31 the fixed-price layout is shown, the quote inputs are hidden, labour is
            // locked to order.cost and material starts at 0; confirmSettlement also branches on
            // the same value.
            if (order.ori == 31) {
                fixedPriceLayout.setVisibility(View.VISIBLE);
                quoteLayout.setVisibility(View.GONE);
                quoteHintLayout.setVisibility(View.GONE);
                costInput.setFocusable(false);
                costMaterialInput.setText("0");
                costInput.setText(order.cost);
                Log.e("EndRepairActivity1",order.cost);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For ori 31, the typed material cost is posted straight to settlement with no code or
     * category check. For every other order a warning dialog appears first, and its confirm button
     * starts verifyAndRequestCaptcha with type 1.
     */
    @Click(R.id.bt_complete)
    void confirmSettlement() {
        if (order.ori == 31) {
            if (TextUtils.isEmpty(costMaterialInput.getText().toString())) {
                CommonUtils.showToast(EndRepairActivity1.this, "请输入材料费,没有材料费输入0");
            } else {
                OkHttpUtils.post().url("http://203.0.113.10:8080/WNXG/access.action?methodName=ShieldInfoController/settlementCost.action.action").addParams("cityName", AppConfig.cityCode).addParams("oid", order.orderId).addParams("costMaterial", costMaterialInput.getText().toString()).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Any result other than the literal "false" closes the screen, and
                            // resultMsg is shown as a toast in both cases.
                            if (!jsonObject.getString("result").equals("false")) {
                                finish();
                            }
                            CommonUtils.showToast(EndRepairActivity1.this, jsonObject.getString("resultMsg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            FeedbackDialog dialog = new FeedbackDialog(EndRepairActivity1.this, "请务必按照真实费用进行填写，否则由此引发的后续问题及法律风险将由您个人承担！", 0, "确认提交", "修改");
            dialog.setCancelListener(new FeedbackDialog.OnCancelListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.setConfirmListener(new FeedbackDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Validation runs only when CommonUtils.allowClick() returns true; the warning
                    // is dismissed either way.
                    if (CommonUtils.allowClick()) {
                        verifyAndRequestCaptcha(1);
                    }
                    dialog.dismiss();
                }
            });
            dialog.build();
            dialog.show();
        }
    }

    // 跳到一级目录选择界面
    @Click(R.id.level1_layout)
    void openLevel1Selector() {
        // Request code 1 routes the selector's reply to case 1 of onActivityResult, which checks
        // "returndata" for "one", "two" or anything else.
        CommonUtils.startActivityForResultWithExtras(this, SelectActivity_.class, 1, new String[]{"one", "json"});
    }

    // 跳到二级目录选择界面
    @Click(R.id.level2_layout)
    void openLevel2Selector() {
        CommonUtils.startActivityForResultWithExtras(this, SelectActivity_.class, 1, new String[]{"two", "json"});
    }

    // 跳到三级目录选择界面
    @Click(R.id.level3_layout)
    void openLevel3Selector() {
        // A third level can only be picked after a second level label is set.
        if ("".equals(level2Text.getText().toString())) {
            CommonUtils.showToast(EndRepairActivity1.this, "请先选择二级类目");
        } else {
            CommonUtils.startActivityForResultWithExtras(this, SelectActivity_.class, 1, new String[]{"three", "json"});
        }
    }

    /**
     * Builds a new dialog view each time and rebinds captchaInput and captchaButton to it, so the
     * timer and the checks below always act on the latest dialog. The count shows 3 minus
     * changeCount, e.g. a count of 1 shows 2. The title is the third category label, and the
     * amounts use the same server-override rule as submitRepair.
     */
    public void showConfirmDialog() {
        View confirmView = View.inflate(this, R.layout.dialog_confirm, null);
        TextView pjoTitle = (TextView) confirmView.findViewById(R.id.pjotitle);
        TextView pjoCost = (TextView) confirmView.findViewById(R.id.pjocost);
        TextView pjoMCost = (TextView) confirmView.findViewById(R.id.pjomcost);
        TextView pjoSCost = (TextView) confirmView.findViewById(R.id.add_cost);
        TextView pjoSCoun = (TextView) confirmView.findViewById(R.id.tv_num);
        int num = 3 - changeCount;
        pjoSCoun.setText("" + num);
        TextView pjoChaci = (TextView) confirmView.findViewById(R.id.tv_num);
        captchaInput = (EditText) confirmView.findViewById(R.id.et_rex);
        captchaButton = (TextView) confirmView.findViewById(R.id.bt_rex);
        pjoTitle.setText(level3Text.getText().toString());
        // When the server sent its own amounts, the received code is filled in so the user only
        // has to confirm.
        if (hasServerValues) {
            if (!captchaInput.getText().toString().isEmpty()) {
                captchaInput.setText("");
            }
            captchaInput.setText(captchaCode);
        }
        pjoCost.setText((hasServerValues ? firstNonEmpty(serverCost, costInput.getText().toString()) : costInput.getText().toString()) + "元");
        pjoMCost.setText((hasServerValues ? firstNonEmpty(serverCostMaterial, costMaterialInput.getText().toString()) : costMaterialInput.getText().toString()) + "元");
        pjoSCost.setText((hasServerValues ? firstNonEmpty(serverSurcharge, surchargeInput.getText().toString()) : surchargeInput.getText().toString()) + "元");
        // 三分钟倒计时
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // 180000 ms at 1000 ms ticks gives the three-minute countdown; any earlier timer is
        // cancelled first so two timers never update the button.
        countdownTimer = new CaptchaTimer(180000, 1000);
        countdownTimer.start();
        confirmView.findViewById(R.id.notchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a received code the countdown is stopped and onFinish is called
                // directly, re-enabling the button at once so a new code can be requested.
                if (TextUtils.isEmpty(captchaCode)) {
                    countdownTimer.cancel();
                    countdownTimer.onFinish();
                    CommonUtils.showToast(EndRepairActivity1.this, "验证码获取错误，请重新获取");
                } else if (TextUtils.isEmpty(captchaInput.getText().toString().trim())) {
                    CommonUtils.showToast(EndRepairActivity1.this, "请输入回执码");
                } else if (!captchaInput.getText().toString().equals(captchaCode)) {
                    CommonUtils.showToast(EndRepairActivity1.this, "回执码不正确，请重新输入");
                } else {
                    submitRepair();
                    dismissConfirmDialog();
                }
            }
        });

        confirmView.findViewById(R.id.change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissConfirmDialog();
            }
        });
        confirmView.findViewById(R.id.closedialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissConfirmDialog();
            }
        });

        captchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A resend goes through the full validation again with type 0; a successful fetch
                // replaces this dialog with a new one.
                verifyAndRequestCaptcha(0);
            }
        });
        confirmDialog = CommonUtils.showDimmedDialog(this, confirmView);
    }

    /**
     * Also undims the window; the field keeps the dismissed dialog, so later isShowing checks
     * return false.
     */
    public void dismissConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            CommonUtils.undimWindow(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onTick and onFinish no longer touch views of a destroyed
        // activity.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    // 加载人工限额数据
    public void loadCost() {
        // A haveCode of "0" stores only the minimum labour amount. Any other value also carries a
        // code, preset amounts and a count, which go to costHandler to fill the inputs and open
        // the confirm dialog on the main thread. A result other than "true" toasts resultMsg.
        OkHttpUtils.get().url("http://203.0.113.10:8080/WNXG/access.action?methodName=openArea/getCost.action").addParams("cityName", AppConfig.cityCode).addParams("orderId", order.orderId).addParams("accId", order.accid).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CommonUtils.showToast(EndRepairActivity1.this, "网络请求失败，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("true".equals(jsonObject.getString("result"))) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if ("0".equals(data.getString("haveCode"))) {
                            leastCost = data.getString("leastCost");
                            Log.e("EndRepairActivity1",leastCost+"最低人工限额");
                        } else {
                            String code = data.getString("code");
                            String cost = data.getString("cost");
                            String costMaterial = data.getString("costMaterial");
                            String surcharge = data.getString("surcharge");
                            leastCost = data.getString("leastCost");
                            // count must be an integer string, e.g. "1"; the confirm dialog then
                            // shows 2.
                            changeCount = Integer.parseInt(data.getString("count"));
                            Log.e("EndRepairActivity1",changeCount+"修改次数");
                            Message message = costHandler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("code", code);
                            bundle.putString("cost", cost);
                            bundle.putString("costMaterial", costMaterial);
                            bundle.putString("surcharge", surcharge);
                            message.setData(bundle);
                            message.what = 0;
                            costHandler.sendMessage(message);
                        }
                    } else {
                        CommonUtils.showToast(EndRepairActivity1.this, jsonObject.getString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 得到返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that return no intent are ignored entirely, so the screen stays open and its
        // result is unchanged.
        if (data != null) {
            String result = data.getStringExtra("returndata");
            switch (requestCode) {
                // Passes on the "returndata" value as either success or fail under result code 2,
                // then closes this screen; case 2 below does the same for the QR screen.
                case 0:{
                    if ("success".equals(result)) {
                        Intent i1 = new Intent();
                        i1.putExtra("returndata", "success");
                        setResult(2, i1);
                    } else {
                        Intent i2 = new Intent();
                        i2.putExtra("returndata", "fail");
                        setResult(2, i2);
                    }
                    finish();
                    break;
                }
                case 1: {
                    if ("one".equals(result)) {
                        // "1" means a second level was picked during loading, so choosing a new
                        // first level clears the second and third labels and their lists. E.g.
                        // after loading, selectedLevelCode is "1", and picking a new root empties
                        // level2Text and level3Text.
                        if ("1".equals(selectedLevelCode)) { // 重新选择时，添加
                            level2Text.setText("");
                            level3Text.setText("");
                            childItems.clear();
                            grandChildItems.clear();
                        }
                        level1Text.setText(data.getStringExtra("name"));
                    } else if ("two".equals(result)) {
                        // "12" means only a first level was picked during loading, so a new second
                        // level clears just the third label and grandChildItems.
                        if ("12".equals(selectedLevelCode)) {
                            level3Text.setText("");
                            grandChildItems.clear();
                        }
                        level2Text.setText(data.getStringExtra("name"));
                    } else {
                        // Only the third-level reply sets the rid that submitRepair sends, taken
                        // from the "fRid" extra.
                        thirdLevelRid = data.getStringExtra("fRid");
                        level3Text.setText(data.getStringExtra("name"));
                    }
                    break;
                }
                case 2: {
                    if ("success".equals(result)) {
                        Intent i1 = new Intent();
                        i1.putExtra("returndata", "success");
                        setResult(2, i1);
                    } else {
                        Intent i2 = new Intent();
                        i2.putExtra("returndata", "fail");
                        setResult(2, i2);
                    }
                    finish();
                    break;
                }

            }
        }
    }
}
