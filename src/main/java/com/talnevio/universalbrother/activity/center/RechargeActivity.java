/*
 * Tops up the worker's recharge account in one of two ways: moving money from the account balance,
 * or paying through WeChat. Both paths read the amount through readAmount. The balance path runs
 * from showRechargeConfirm to the dialog, then onClick, then transferFromBalance. The WeChat path
 * has payWithWeChat create a server order, hand it to WeChat and store tradeNo, and the next
 * onResume queries that trade once. Each success ends in finishWithSuccess, which hands "success"
 * back to the calling screen.
 */
package com.talnevio.universalbrother.activity.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值界面：余额转入充值账户，或微信支付充值
 */
public class RechargeActivity extends Activity implements View.OnClickListener {

    String title;
    Topbar topBar;
    TextView infoText;
    TextView checkText;
    ImageView checkImage;
    EditText rechargeInput;
    Button balanceRechargeButton;
    RelativeLayout rechargeLayout;
    RelativeLayout allLayout;
    RelativeLayout wechatLayout;

    /**
     * Created by showRechargeConfirm; onClick dismisses it and expects it to have been set there
     * first.
     */
    private Dialog confirmDialog;
    // 已交给微信、待查询结果的订单号
    private String tradeNo;
    /**
     * Always two decimals, so a balance of 12.5 shows as "12.50".
     */
    private DecimalFormat moneyFormat = new DecimalFormat("0.00");

    /**
     * from: 0 余额转入，2 微信支付，其他两者都显示
     */
    void initPage() {
        MyApplication.getInstance().applyStatusBar(this);
        CommonUtils.initTopbar(this, topBar, title);
        CommonUtils.limitDecimalInput(rechargeInput);
        // With no extra the value is -1, which matches neither branch and leaves every section
        // visible.
        int from = getIntent().getIntExtra("from", -1);
        // from 0 hides rechargeLayout and wechatLayout; from 2 hides allLayout and the balance
        // button.
        if (from == 0) {
            rechargeLayout.setVisibility(View.GONE);
            wechatLayout.setVisibility(View.GONE);
        } else if (from == 2) {
            allLayout.setVisibility(View.GONE);
            balanceRechargeButton.setVisibility(View.GONE);
        }
        infoText.setText("账户余额：" + moneyFormat.format(AppConfig.accountBalance) + "元");
    }

    // 全部转入
    void toggleFullAmount() {
        // Flips the selection. When selected, the input is filled with the whole balance (30
        // becomes "30.00"); when deselected, the input is cleared.
        boolean all = !checkImage.isSelected();
        checkImage.setSelected(all);
        checkImage.setImageResource(all ? R.drawable.lable3 : R.drawable.lable4);
        rechargeInput.setText(all ? moneyFormat.format(AppConfig.accountBalance) : "");
    }

    /**
     * 充值金额，不合法时提示并返回0
     */
    private double readAmount() {
        // Empty or non-numeric text leaves money at 0, so parse failures and non-positive entries
        // all get the same toast. Callers stop whenever the result is <= 0.
        double money = 0;
        try {
            money = Double.parseDouble(rechargeInput.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (money <= 0) {
            CommonUtils.showToast(this, "请输入充值金额");
        }
        return money;
    }

    void showRechargeConfirm() {
        double money = readAmount();
        if (money <= 0) {
            return;
        }
        // The amount must fit within the balance: a balance of 20 with an input of 25 stops here
        // with a toast.
        if (money > AppConfig.accountBalance) {
            CommonUtils.showToast(this, "余额不足");
            return;
        }
        View view = View.inflate(this, R.layout.commen_dialog, null);
        ((TextView) view.findViewById(R.id.tv_content)).setText("您确定从余额转入" + moneyFormat.format(money) + "元到充值账户吗？");
        // This activity is the listener for both buttons, so both end up in onClick.
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
        view.findViewById(R.id.tv_cancle).setOnClickListener(this);
        confirmDialog = CommonUtils.showDimmedDialog(this, view);
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss the dialog and undo the dimming; only the OK button goes on to the
        // transfer.
        confirmDialog.dismiss();
        CommonUtils.undimWindow(this);
        if (v.getId() == R.id.tv_ok) {
            transferFromBalance();
        }
    }

    // 余额转入充值账户
    private void transferFromBalance() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("methodName", "balanceData/balanceRecharge.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("xgId", AppConfig.workerId);
        // Sends the text exactly as typed ("12.5", not the formatted "12.50" shown in the dialog).
        params.put("money", rechargeInput.getText().toString());
        new NetworkRequest(this, params).setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject response, JSONArray array) {
                // A true result closes the screen with success; otherwise the server's message is
                // shown and the screen stays open.
                if (response.optBoolean("result")) {
                    finishWithSuccess("转入成功");
                } else {
                    CommonUtils.showToast(RechargeActivity.this, response.optString("resultMsg"));
                }
            }
        });
    }

    // 微信支付：服务器下单后交给微信
    void payWithWeChat() {
        double money = readAmount();
        if (money <= 0) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("methodName", "weixinPay/unifiedOrder.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("xgId", AppConfig.workerId);
        // The fee is sent in cents. Rounding absorbs floating-point error: 0.29 * 100 is
        // 28.999999999999996, and Math.round turns it into 29.
        params.put("fee", String.valueOf(Math.round(money * 100)));
        // The screen title is used as the payment subject.
        params.put("subject", title);
        params.put("tradeType", "APP");
        new NetworkRequest(this, params).setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject response, JSONArray array) {
                // Any non-null "result" in this response is treated as a failure and its resultMsg
                // is shown. A usable response carries no "result" and holds the payment fields
                // instead.
                if (!response.isNull("result")) {
                    CommonUtils.showToast(RechargeActivity.this, response.optString("resultMsg"));
                    return;
                }
                // Each PayReq field is copied from the server field of the matching lowercase
                // name.
                PayReq req = new PayReq();
                req.appId = response.optString("appid");
                req.partnerId = response.optString("partnerid");
                req.prepayId = response.optString("prepayid");
                req.packageValue = response.optString("package");
                req.nonceStr = response.optString("noncestr");
                req.timeStamp = response.optString("timestamp");
                req.sign = response.optString("sign");
                // The API is created and registered with the app id the server returned, not a
                // constant.
                IWXAPI api = WXAPIFactory.createWXAPI(RechargeActivity.this, req.appId);
                api.registerApp(req.appId);
                // tradeNo is stored only when WeChat accepted the request, so onResume queries
                // only trades that were actually handed off.
                if (api.sendReq(req)) {
                    tradeNo = response.optString("outTradeNo");
                } else {
                    CommonUtils.showToast(RechargeActivity.this, "请先安装微信");
                }
            }
        });
    }

    // 从微信返回后向服务器查询支付结果
    @Override
    protected void onResume() {
        super.onResume();
        // Nothing is pending unless payWithWeChat stored a trade number.
        if (tradeNo == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("methodName", "weixinPay/orderQuery.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("outTradeNo", tradeNo);
        // Cleared before the request goes out, so each trade is queried once; an unfinished
        // payment only gets the toast and is not queried again.
        tradeNo = null;
        new NetworkRequest(this, params).setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject response, JSONArray array) {
                if (response.optBoolean("result")) {
                    finishWithSuccess("充值成功");
                } else {
                    CommonUtils.showToast(RechargeActivity.this, "支付未完成");
                }
            }
        });
    }

    private void finishWithSuccess(String msg) {
        CommonUtils.showToast(this, msg);
        Intent intent = new Intent();
        intent.putExtra("returndata", "success");
        // The caller reads the "returndata" extra, which is "success" here, with result code 0.
        setResult(0, intent);
        CommonUtils.finishWithAnimation(this);
    }
}
