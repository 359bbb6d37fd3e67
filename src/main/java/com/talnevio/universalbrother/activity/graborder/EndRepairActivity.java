/*
 * Lets a worker close out a repair order by entering labour, material and surcharge amounts,
 * confirming them with a receipt code, and submitting them to the server. initViews reads the
 * order from the intent, presets a "fail" result and calls loadCostInfo. That call stores the
 * minimum labour charge and, if a code was already issued, passes the server's amounts through
 * messageHandler to fill the fields and open the confirm dialog. showCostConfirm leads to
 * requestCaptcha, whose reply stores the code, change count and server amounts, then rebuilds the
 * confirm dialog. A matching code there calls submitRepairOrder, and the success notice's close
 * button returns "success" with result code 2.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.FeedbackDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结束订单
 */

public class EndRepairActivity extends Activity implements View.OnClickListener {

    /**
     * Labour, material and surcharge inputs. requestCaptcha, submitRepairOrder and
     * showConfirmDialog all read their text as the amounts.
     */
    EditText costEdit;
    EditText materialEdit;
    EditText surchargeEdit;
    Topbar topbar;
    ImageView statusIcon;
    Dialog confirmDialog;
    private EditText codeInput;
    private TextView codeButton;
    /**
     * Countdown for the resend button. A new one is started each time showConfirmDialog runs, and
     * dismissConfirmDialog cancels it.
     */
    private ResendTimer timer;
    /**
     * Expected receipt code, set by messageHandler or by the captcha reply. The confirm dialog
     * compares the typed code against it, and submitRepairOrder sends it as "captcha".
     */
    private String verifyCode;
    /**
     * Minimum labour charge as text, set only by loadCostInfo's reply. While it is empty,
     * checkMinimumCharge rejects every amount and fetches it again.
     */
    private String leastCost;
    OrderInfo orderInfo;
    TextView titleView;
    TextView timeView;
    ImageView iconView;
    String titleText2;
    /**
     * These three are filled from the coupon page's result (request code 1) in onActivityResult.
     */
    String returnNum = "0";
    String returnType = "";
    String returnData = "0";
    /**
     * Number dialled from the phone dialog: the server's reply in fetchCustomerPhone, or the
     * order's own tel when the server says false.
     */
    String customerPhone;
    Dialog phoneDialog;
    /**
     * The captcha reply's "flag". When true, the server's amounts replace the typed ones in the
     * dialog and in the submission, unless the server value is empty.
     */
    private boolean costsFromServer;
    private String costFromServer, materialFromServer, surchargeFromServer;
    /**
     * Server-supplied change count. The confirm dialog shows 3 minus it, e.g. count 1 shows "2".
     */
    private int count;
    private String noticeTitle = "注意";
    private String noticeText = "订单提交成功，请将本单尾款（含物料费）告知顾客并全部在示例平台支付。谢谢！";

    /**
     * Created with the no-argument constructor, so it runs on the thread that built the activity.
     * loadCostInfo's reply uses it to fill the fields and show the dialog there instead of inside
     * the HTTP callback. Only what == 0 is handled.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            switch (msg.what) {
                case 0:
                    // Amounts arrive as strings and are parsed to float so formatPrice can drop a
                    // zero fraction, e.g. "120.0" becomes "120".
                    float cost = Float.parseFloat(b.getString("cost"));
                    float costsMaterial = Float.parseFloat(b.getString("costMaterial"));
                    costEdit.setText(formatPrice(cost));
                    materialEdit.setText(formatPrice(costsMaterial));
                    float surFloat = Float.parseFloat(b.getString("surcharge"));
                    surchargeEdit.setText(formatPrice(surFloat));
                    verifyCode = b.getString("code");
                    // Opens the dialog only when none is showing, so a repeated delivery does not
                    // stack a second dialog.
                    if (confirmDialog == null || !confirmDialog.isShowing()) {
                        showConfirmDialog();
                    }
                    break;
            }
        }
    };

    /**
     * Returns the integer text when the value has no fraction, otherwise Float's own text: 80.0f
     * gives "80" and 12.5f gives "12.5". Values outside int range fail the equality test after the
     * cast, so Float's text is returned, e.g. "3.0E9".
     */
    private String formatPrice(float value) {
        int intValue = (int) value;
        String result = "";
        if (value == intValue) {
            System.out.println(intValue);
            result = intValue + "";
        } else {
            System.out.println(value);
            result = value + "";
        }
        return result;
    }

    /**
     * Returns "" when the amount meets the minimum, otherwise a message to show. Non-numeric input
     * makes parseDouble throw, and callers turn that into the "digits only" toast. If leastCost is
     * unparseable, the comparison falls back to 50 while the message still quotes the leastCost
     * text. Example: leastCost "30" gives a message for "25" and "" for "30".
     */
    private String checkMinimumCharge(String amountStr) {

        double charge = Double.parseDouble(amountStr);
        // Without a loaded minimum, the check cannot pass; it starts another fetch and asks the
        // user to retry.
        if (TextUtils.isEmpty(leastCost)) {
            loadCostInfo();
            return "最低限额数据错误";
        }
        double minimumCharge = 50;
        try {
            minimumCharge = Double.parseDouble(leastCost);
        } catch (Exception e) {
        }
        return charge < minimumCharge ? "单笔交易不少于" + leastCost + "元" : "";
    }

    /**
     * Returns the server value unless it is null or empty, e.g. ("", "200") gives "200".
     */
    private String pickOrDefault(String serviceValue, String fallback) {
        return !TextUtils.isEmpty(serviceValue) ? serviceValue : fallback;
    }

    /**
     * Validates in nested order, stopping with a toast at the first failure: labour is non-empty
     * and meets the minimum, material is non-empty and at least 0, surcharge is non-empty and at
     * least 0. Only then does it post order/getCaptcha.action with the typed amounts and
     * captchaType as "flag". showCostConfirm passes 1 and the dialog's resend button passes 0.
     */
    private void requestCaptcha(final int captchaType) {
        Map<String, String> params = new HashMap<>();
        String amount = costEdit.getText().toString();
        if (!TextUtils.isEmpty(amount)) {
            try {
                String error = checkMinimumCharge(amount);
                if (!TextUtils.isEmpty(error)) {
                    CommonUtils.showToast(this, error);
                    return;
                }
            } catch (Exception e) {
                CommonUtils.showToast(this, "请输入数字，不要包含其他字符");
                return;
            }
            // The text as typed is sent, not the parsed number, so "80.00" stays "80.00".
            params.put("cost", costEdit.getText().toString());
            if (!TextUtils.isEmpty(materialEdit.getText().toString())) {
                try {
                    double material = Double.parseDouble(materialEdit.getText().toString());
                    if (material < 0) {
                        CommonUtils.showToast(this, "材料金额不能少于0元");
                        return;
                    }
                } catch (Exception e) {
                    CommonUtils.showToast(this, "请输入数字，不要包含其他字符");
                    return;
                }
                params.put("costMaterial", materialEdit.getText().toString());

                if (!TextUtils.isEmpty(surchargeEdit.getText().toString())) {
                    try {
                        double surcharge = Double.parseDouble(surchargeEdit.getText().toString());
                        if (surcharge < 0) {
                            CommonUtils.showToast(this, "附加费用不能小于0");
                            return;
                        }
                    } catch (Exception e) {
                        CommonUtils.showToast(this, "请输入数字，不要包含其他字符");
                        return;
                    }
                    params.put("surcharge", surchargeEdit.getText().toString());

                    params.put("methodName", "order/getCaptcha.action");
                    params.put("cityName", AppConfig.cityCode);
                    params.put("uidXg", AppConfig.workerId);
                    // Needs orderInfo from initViews; calling this earlier would throw a
                    // NullPointerException here.
                    params.put("orderId", orderInfo.orderId);
                    params.put("flag", captchaType + "");
                    final NetworkRequest request = new NetworkRequest(this, params);
                    request.setCallback(new NetworkRequest.ResponseCallback() {
                        @Override
                        public void onResult(JSONObject responseJson, JSONArray jsonArray) {
                            try {
                                // A missing or JSON-null "result" is the success case here. The
                                // reply's code, count, flag and amounts replace the local state,
                                // and any open dialog is closed so a fresh one with a new timer
                                // takes its place.
                                if (responseJson.isNull("result")) {
                                    verifyCode = responseJson.optString("code");
                                    count = responseJson.optInt("count");
                                    costsFromServer = responseJson.optBoolean("flag");
                                    surchargeFromServer = responseJson.optString("surcharge");
                                    materialFromServer = responseJson.optString("costMaterial");
                                    costFromServer = responseJson.optString("cost");
                                    if (confirmDialog != null && confirmDialog.isShowing()) {
                                        dismissConfirmDialog();
                                    }
                                    showConfirmDialog();
                                } else {
                                    // Any "result" value closes the screen with the server's
                                    // message. The result intent stays as last set, "fail" from
                                    // initViews unless changed.
                                    finish();
                                    CommonUtils.showToast(EndRepairActivity.this, responseJson.get("resultMsg").toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    CommonUtils.showToast(this, "请输入附加费");
                }
            } else {
                CommonUtils.showToast(this, "请输入材料费费，没有填写0");
            }
        } else {
            CommonUtils.showToast(this, "请输入人工费");
        }
    }

    /**
     * Reuses a generic dialog layout with its read/reason row hidden. Its close button goes to
     * this activity's onClick, whose tv_close case reports success and finishes.
     */
    private View buildNoticeView(String title, String content) {
        View view = View.inflate(this, R.layout.dialog_commen, null);
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        TextView tipsView = (TextView) view.findViewById(R.id.tv_content);
        final EditText reasonEdit = (EditText) view.findViewById(R.id.et_read);
        TextView confirmView = (TextView) view.findViewById(R.id.tv_close);
        LinearLayout llReadLayout = (LinearLayout) view.findViewById(R.id.ll_read);
        llReadLayout.setVisibility(View.GONE);

        titleView.setText(title);
        tipsView.setText(content);

        confirmView.setOnClickListener(this);
        return view;
    }

    /**
     * Asks the server for a number to reach the customer, using worker and customer phones plus
     * the order id. It then always opens the phone dialog with whichever number was chosen.
     */
    private void fetchCustomerPhone() {
        Map<String, String> params = new HashMap<>();
        params.put("methodName", "axb/getAxb.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("uidXg", AppConfig.workerId);
        params.put("oid", orderInfo.orderId);
        params.put("telXg", AppConfig.workerTel);
        params.put("telKh", orderInfo.tel);

        final NetworkRequest request = new NetworkRequest(this, params);
        request.setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject responseJson, JSONArray jsonArray) {
                try {
                    // The cast needs a JSON boolean. Any other type throws, the exception is
                    // printed, and no dialog opens.
                    boolean result = (Boolean) responseJson.get("result");
                    if (result) {
                        customerPhone = responseJson.optString("resultMsg");
                    } else {
                        customerPhone = orderInfo.tel;
                    }
                    showPhoneDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Repeats requestCaptcha's checks because the fields may have been edited since the code was
     * sent. It then posts order/referMaintanace.action with the code and amounts. On success it
     * shows the notice dialog, whose close button finishes with "success"; on failure it finishes
     * with the server's message.
     */
    private void submitRepairOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("methodName", "order/referMaintanace.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("oid", orderInfo.orderId);
        params.put("captcha", verifyCode);
        params.put("oid", orderInfo.orderId);
        if (!TextUtils.isEmpty(costEdit.getText().toString())) {
            try {
                String error = checkMinimumCharge(costEdit.getText().toString());
                if (!TextUtils.isEmpty(error)) {
                    CommonUtils.showToast(this, error);
                    return;
                }
            } catch (Exception e) {
                CommonUtils.showToast(this, "请输入数字，不要包含其他字符");
                return;
            }
            // With costsFromServer true and costFromServer "350", "350" is sent whatever was
            // typed. An empty server value falls back to the typed text.
            params.put("cost", costsFromServer ? pickOrDefault(costFromServer, costEdit.getText().toString())
                    : costEdit.getText().toString());
            if (!TextUtils.isEmpty(materialEdit.getText().toString())) {
                try {
                    double costMaterial = Double.parseDouble(materialEdit.getText().toString());
                    if (costMaterial < 0) {
                        CommonUtils.showToast(this, "材料金额不能少于0元");
                        return;
                    }
                } catch (Exception e) {
                    CommonUtils.showToast(this, "请输入数字，不要包含其他字符");
                    return;
                }
                params.put("costMaterial", costsFromServer ? pickOrDefault(materialFromServer, materialEdit.getText().toString())
                        : materialEdit.getText().toString());

                if (!TextUtils.isEmpty(surchargeEdit.getText().toString())) {
                    try {
                        double surcharge = Double.parseDouble(surchargeEdit.getText().toString());
                        if (surcharge < 0) {
                            CommonUtils.showToast(this, "附加费用不能小于0");
                            return;
                        }
                    } catch (Exception e) {
                        CommonUtils.showToast(this, "请输入数字，不要包含其他字符");
                        return;
                    }
                    params.put("Surcharge", costsFromServer ? pickOrDefault(surchargeFromServer, surchargeEdit.getText().toString())
                            : surchargeEdit.getText().toString());

                    final NetworkRequest request = new NetworkRequest(this, params);
                    request.setCallback(new NetworkRequest.ResponseCallback() {
                        @Override
                        public void onResult(JSONObject response, JSONArray jsonArray) {
                            try {
                                boolean result = response.getBoolean("result");
                                // org.json's getBoolean accepts a boolean or the strings
                                // "true"/"false". Anything else throws and is only printed.
                                if (result) {
                                    CommonUtils.showDimmedDialog(EndRepairActivity.this, buildNoticeView(noticeTitle, noticeText));
                                } else {
                                    finish();
                                    CommonUtils.showToast(EndRepairActivity.this, response.get("resultMsg").toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    CommonUtils.showToast(this, "请输入附加费");
                }
            } else {
                CommonUtils.showToast(this, "请输入材料费费，没有填写0");
            }
        } else {
            CommonUtils.showToast(this, "请输入人工费");
        }
    }

    /**
     * Request code 1 here is what onActivityResult's coupon case handles. The customer and account
     * ids are passed as extras.
     */
    private void openCouponPage() {
        CommonUtils.startActivityForResultWithExtras(this, UseQuanActivity_.class, 1, new String[]{orderInfo.khid, orderInfo.accid});
    }


    /**
     * Thin entry point that simply starts the phone lookup.
     */
    void refreshCustomerPhone() {
        fetchCustomerPhone();
    }

    /**
     * Builds a dimmed dialog showing customerPhone. OK dials it and Cancel only closes the dialog.
     * Both clear the dim, because showDimmedDialog darkened the window.
     */
    public void showPhoneDialog() {
        View view = View.inflate(this, R.layout.phonediag_window, null);

        view.findViewById(R.id.phone_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneDialog.dismiss();
                // Above API 22, CALL_PHONE is a runtime permission. If it is not granted, a
                // request with code 8 is made, and the call is placed later in
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT > 22) {
                    if (ContextCompat.checkSelfPermission(EndRepairActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(EndRepairActivity.this, new String[]{
                                Manifest.permission.CALL_PHONE}, 8);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customerPhone));
                        startActivity(intent);
                    }
                    CommonUtils.undimWindow(EndRepairActivity.this);
                } else {
                    CommonUtils.undimWindow(EndRepairActivity.this);
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customerPhone));
                    startActivity(intent);
                }
            }
        });
        view.findViewById(R.id.phone_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneDialog.dismiss();
                CommonUtils.undimWindow(EndRepairActivity.this);
            }
        });
        TextView tel = (TextView) view.findViewById(R.id.tel);
        tel.setText("客户电话：" + customerPhone);
        phoneDialog = CommonUtils.showDimmedDialog(this, view);
    }


    /**
     * Order matters: orderInfo must be read before loadCostInfo, which uses its orderId and accid.
     * The preset "fail" result with code 2 is what the caller gets if the user backs out. Any
     * exception stops the remaining steps, e.g. a missing "order" extra leaves orderInfo null and
     * loadCostInfo never runs.
     */
    void initViews() {
        try {
            MyApplication.getInstance().applyStatusBar(this);
            CommonUtils.setupTopbar(this, topbar, titleText2);
            // Phone-style keypad for the amounts. Characters it allows that are not numbers are
            // still caught by the parseDouble checks.
            costEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            materialEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            orderInfo = (OrderInfo) getIntent().getSerializableExtra("order");
            titleView.setText(orderInfo.orderTitile);
            timeView.setText(orderInfo.orderPublishTime);
            Intent intent = new Intent();
            intent.putExtra("returndata", "fail");
            setResult(2, intent);
            loadCostInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Warning dialog shown before any code is requested. Confirm calls requestCaptcha(1) and then
     * dismisses; cancel only dismisses. build must precede show.
     */
    void showCostConfirm() {
        final FeedbackDialog dialog = new FeedbackDialog(this, "请务必按照真实费用进行填写，否则由此引发的后续问题及法律风险将由您个人承担！", 0, "确认提交", "修改");
        dialog.setCancelListener(new FeedbackDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new FeedbackDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                try {
                    requestCaptcha(1);
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.build();
        dialog.show();
    }

    /**
     * GETs the cost settings for this city, order and account. "result" is compared as the string
     * "true". haveCode "0" means no code exists yet, so only leastCost is kept. Otherwise
     * leastCost and count are stored, and the code and amounts go to messageHandler, which fills
     * the fields and opens the confirm dialog.
     */
    public void loadCostInfo() {
        OkHttpUtils.get()
                .url("http://203.0.113.10:8080/WNXG/access.action?methodName=openArea/getCost.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("orderId", orderInfo.orderId)
                .addParams("accId", orderInfo.accid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception ex, int id) {
                        ex.printStackTrace();
                        CommonUtils.showToast(EndRepairActivity.this, "获取费用信息失败，请检查网络后重试");
                    }

                    // Not a StringCallback override; onResponse delegates here. JSON errors are
                    // printed and leave state unchanged.
                    public void parseCostResponse(String responseStr, int i) {
                        try {
                            JSONObject response = new JSONObject(responseStr);
                            if ("true".equals(response.getString("result"))) {
                                JSONObject jsonObject = response.getJSONObject("data");
                                if ("0".equals(jsonObject.getString("haveCode"))) {
                                    leastCost = jsonObject.getString("leastCost");
                                } else {
                                    String code = jsonObject.getString("code");
                                    String cost = jsonObject.getString("cost");
                                    String costMaterial = jsonObject.getString("costMaterial");
                                    String surcharge = jsonObject.getString("surcharge");
                                    leastCost = jsonObject.getString("leastCost");
                                    count = Integer.parseInt(jsonObject.getString("count"));
                                    // obtainMessage takes a pooled Message already targeted at
                                    // this handler. The bundle carries the four strings that case
                                    // 0 of handleMessage reads.
                                    Message msg = messageHandler.obtainMessage();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("code", code);
                                    bundle.putString("cost", cost);
                                    bundle.putString("costMaterial", costMaterial);
                                    bundle.putString("surcharge", surcharge);
                                    msg.setData(bundle);
                                    msg.what = 0;
                                    messageHandler.sendMessage(msg);
                                }
                            } else {
                                CommonUtils.showToast(EndRepairActivity.this, response.getString("resultMsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        parseCostResponse(response, id);
                    }
                });
    }

    /**
     * Rebuilds the dialog on each call and rebinds codeInput and codeButton, which ResendTimer and
     * the click handlers use. It shows the amounts, preferring the server's when costsFromServer
     * is true, e.g. typed "200" with the flag false shows "200元". It starts a fresh countdown.
     */
    protected void showConfirmDialog() {
        View dialogView = View.inflate(this, R.layout.dialog_confirm, null);
        TextView costTitle = (TextView) dialogView.findViewById(R.id.pjotitle);
        TextView cost = (TextView) dialogView.findViewById(R.id.pjocost);
        TextView material = (TextView) dialogView.findViewById(R.id.pjomcost);
        TextView addCost = (TextView) dialogView.findViewById(R.id.add_cost);
        TextView remainingChangesText = (TextView) dialogView.findViewById(R.id.tv_num);
        TextView t2 = (TextView) dialogView.findViewById(R.id.textView2);
        // Remaining changes, e.g. count 1 gives "2". Before any reply sets count it is 0, giving
        // "3".
        remainingChangesText.setText(3 - count + "");
        TextView three = (TextView) dialogView.findViewById(R.id.tv_num);
        codeInput = (EditText) dialogView.findViewById(R.id.et_rex);
        codeButton = (TextView) dialogView.findViewById(R.id.bt_rex);
        costTitle.setVisibility(View.GONE);
        t2.setVisibility(View.GONE);
        // When the server supplied the amounts, it also supplied the code, so the field is
        // prefilled and the user only confirms.
        if (costsFromServer) {
            if (!codeInput.getText().toString().isEmpty()) {
                codeInput.setText("");
            }
            codeInput.setText(verifyCode);
        }
        cost.setText((costsFromServer ? pickOrDefault(costFromServer, costEdit.getText().toString()) : costEdit.getText().toString()) + "元");
        material.setText((costsFromServer ? pickOrDefault(materialFromServer, materialEdit.getText().toString()) : materialEdit.getText().toString()) + "元");
        addCost.setText((costsFromServer ? pickOrDefault(surchargeFromServer, surchargeEdit.getText().toString()) : surchargeEdit.getText().toString()) + "元");
        // 180000 ms with 1000 ms ticks: the resend button shows "179s", "178s" and so on and
        // cannot be clicked. It re-enables when the countdown finishes.
        timer = new ResendTimer(180000, 1000);
        timer.start();

        dialogView.findViewById(R.id.notchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order. With no expected code, the timer is ended at once so the
                // user can request a new one. Otherwise the typed code must be non-empty after
                // trimming and equal verifyCode exactly, untrimmed, before submitting.
                if (TextUtils.isEmpty(verifyCode)) {
                    timer.cancel();
                    timer.onFinish();
                    CommonUtils.showToast(EndRepairActivity.this, "验证码获取错误，请重新获取");
                } else if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
                    CommonUtils.showToast(EndRepairActivity.this, "请输入回执码");
                } else if (!codeInput.getText().toString().equals(verifyCode)) {
                    CommonUtils.showToast(EndRepairActivity.this, "回执码不正确，请重新输入");
                } else {
                    // submitRepairOrder validates and starts its request before the dialog closes.
                    // If validation fails, the dialog still closes and only a toast remains.
                    submitRepairOrder();
                    dismissConfirmDialog();
                }
            }
        });
        dialogView.findViewById(R.id.change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissConfirmDialog();
            }
        });
        dialogView.findViewById(R.id.closedialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissConfirmDialog();
            }
        });
        // Resend asks with flag 0. A successful reply closes this dialog and builds a new one with
        // a new timer.
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCaptcha(0);
            }
        });


        // Kept so messageHandler, requestCaptcha and dismissConfirmDialog can check or close the
        // current dialog.
        confirmDialog = CommonUtils.showDimmedDialog(this, dialogView);
    }

    /**
     * timer is created in showConfirmDialog before confirmDialog is assigned. Cancelling it stops
     * the old countdown from writing into a dismissed dialog's button.
     */
    public void dismissConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            timer.cancel();
            CommonUtils.undimWindow(this);
        }
    }

    /**
     * Exceptions from opening the coupon page are printed and the screen stays as it is.
     */
    void onCouponButtonClicked() {
        try {
            openCouponPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null intent is ignored. Request code 0 forwards "success" or "fail" to this screen's
     * caller with result code 2 and finishes. Request code 1, the coupon page, stores the returned
     * value, count and type, and shows statusIcon. The local returnData shadows the field, hence
     * the "this." on assignment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            try {
                String returnData = data.getStringExtra("returndata");
                switch (requestCode) {
                    case 0:
                        if ("success".equals(returnData)) {
                            Intent intent = new Intent();
                            intent.putExtra("returndata", "success");
                            setResult(2, intent);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("returndata", "fail");
                            setResult(2, intent);
                        }
                        finish();
                        break;
                    case 1:
                        this.returnData = returnData;
                        returnNum = data.getStringExtra("returnnum");
                        returnType = data.getStringExtra("returntype");
                        statusIcon.setVisibility(View.VISIBLE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the notice view's close button is wired here. It reports "success" with result code 2
     * and ends the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                Intent intent = new Intent();
                intent.putExtra("returndata", "success");
                setResult(2, intent);
                finish();
                break;
        }
    }

    /**
     * Drives the resend button of the most recently built confirm dialog through the codeButton
     * field.
     */
    class ResendTimer extends CountDownTimer {

        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            codeButton.setText("重新获取");
            codeButton.setBackgroundColor(getResources().getColor(R.color.themecolor));
            codeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            codeButton.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
            codeButton.setClickable(false);
            // Integer division truncates the remaining time, e.g. 179500 ms shows "179s".
            codeButton.setText(millisUntilFinished / 1000 + "s");
        }
    }


    /**
     * Code 8 comes from the phone dialog's request. A grant places the call after rechecking the
     * permission, which ACTION_CALL requires. A denial for which no rationale should be shown,
     * typically "don't ask again", gets a toast asking the user to re-enable it. super is called
     * for every request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 8:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customerPhone));
                    //检查权限(NEED_PERMISSION)是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                            == PackageManager.PERMISSION_GRANTED) {
                        startActivity(intent);
                    } else {
                        return;
                    }
                } else {
                    //用户勾选了不再询问
                    //提示用户手动打开权限
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                        Toast.makeText(this, "您已禁止该权限，需要重新开启。", Toast.LENGTH_SHORT).show();

                    }
                }
                break;

            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
