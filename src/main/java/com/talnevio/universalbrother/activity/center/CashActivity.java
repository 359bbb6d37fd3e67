/*
 * Lets the user withdraw part of a balance to a bound bank card. init reads the balance and a
 * bind-screen argument from the intent extras, attaches a live watcher to the amount field, asks
 * the server whether a card is bound and what its review state is, and fetches the allowed
 * withdrawal days. The card fields that requestWithdraw sends are filled only by checkBankCard's
 * callback when the server reports status 1. Card details are mirrored into the "config" shared
 * preferences, which init opens before any callback reads them. The view fields are assigned by
 * the CashActivity_ subclass before it calls init.
 */
package com.talnevio.universalbrother.activity.center;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.login.MsgActivity_;
import com.talnevio.universalbrother.network.JsonRequestRetrier;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.FeedbackDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 提现界面
public class CashActivity extends Activity implements OnClickListener {

    /**
     * View fields start null and are filled from the layout in CashActivity_.onViewChanged just
     * before init runs.
     */
    EditText amountInput;
    TextView balanceLabel;
    TextView noticeText;
    Button submitButton;
    TextView bankNameText; // 银行显示
    TextView bankNumText;

    /**
     * Available balance parsed from the "extra1" intent string. It is compared against the typed
     * amount both while typing and on submit.
     */
    double balance;
    /**
     * Opened in init. It caches card fields under the keys bank_name, accountNum, id_card,
     * branchName, branchCity and _name.
     */
    SharedPreferences prefs;

    // 显示绑定银行卡dialog
    Dialog bindDialog = null;

    /**
     * Start and end day strings of each withdrawal window, appended in pairs by loadWithdrawNotice
     * and never cleared.
     */
    List<String> payDays = new ArrayList<String>();

    /**
     * Holds text such as "1号 - 5号，10号 - 15号". It is kept across calls so the duplicate check in
     * loadWithdrawNotice can see ranges added by an earlier call.
     */
    StringBuffer dayRangeText = new StringBuffer();

    /**
     * Card details copied from the last checkBankCard response with status 1. They stay null until
     * then, and requestWithdraw sends them as they are.
     */
    private String bankName;
    private String accountNo;
    private String userName;
    private String branchCity;
    private String branchName;
    private String idCard; // 身份证号
    /**
     * Read from "extra2" and passed unchanged each time BindBankActivity_ is started.
     */
    private String bindExtra; // 传给绑定银行卡界面的参数
    /**
     * Set by showFrozenDialog. onClick dismisses it, so its button ids are only expected after
     * that dialog has been shown.
     */
    private Dialog feedbackDialog;

    /**
     * Posts a withdrawal to balanceData/getCash.action with the city and worker id from AppConfig
     * and the card fields cached by checkBankCard. When "result" is true it sets result code 1
     * with "returndata"="success" and closes the screen; otherwise errCode picks the reaction. Any
     * exception inside the callback is only printed.
     */
    private void requestWithdraw(final String withdrawMoney) {
        final Map<String, String> cashParams = new HashMap<String, String>();
        cashParams.put("methodName", "balanceData/getCash.action");
        cashParams.put("cityName", AppConfig.cityCode);
        cashParams.put("xgId", AppConfig.workerId);
        cashParams.put("xgName", userName);
        // The amount goes out as the raw field text, so input "12.50" is sent as "12.50".
        cashParams.put("money", withdrawMoney + "");
        cashParams.put("bankName", bankName);
        cashParams.put("bankNo", accountNo);
        System.out.println(cashParams.toString());
        new NetworkRequest(this, cashParams).setCallback(new NetworkRequest.JsonCallback() {
            @Override
            public void onResult(JSONObject result, JSONArray dataArr) {
                try {
                    // 正常提现申请
                    if ((Boolean) result.get("result")) {
                        Intent intent = new Intent();
                        intent.putExtra("returndata", "success");
                        setResult(1, intent);
                        CommonUtils.showToast(CashActivity.this, getResources().getString(R.string.order_cancle));
                        CommonUtils.finishWithAnimation(CashActivity.this);
                    } else {
                        // errCode is read with opt and compared as a string, so only a string
                        // "666" or "777" in the JSON selects the two special branches.
                        Object errCode = result.opt("errCode");
                        // 针对专门针对平台对于银行卡信息验证为空的情况，直接提示用户完善银行卡信息
                        if ("666".equals(errCode)) {
                            showFrozenDialog();
                        } else if ("777".equals(errCode)) { // 账号冻结
                            String reason = result.optString("resultMsg");
                            // optString gives an empty string when resultMsg is absent, and that
                            // case is replaced by a placeholder reason.
                            if(TextUtils.isEmpty(reason))
                                reason="不详";
                            final FeedbackDialog dialog = new FeedbackDialog(CashActivity.this, "您的账户已被管理员冻结，冻结后将无法提现。\n"+
                                    "冻结原因："+reason+"。如有任何疑义，请联系客服，客服电话：400-0000-000",
                                    1,"确定","");
                            dialog.setConfirmListener(new FeedbackDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    dialog.dismiss();
                                }
                            });
                            dialog.buildNoCancel();
                            dialog.show();
                        } else {
                            // Any other failure shows the server message as a toast and logs it.
                            CommonUtils.showToast(CashActivity.this, result.optString("resultMsg"));
                            Log.e("CashActivity", result.optString("resultMsg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    // 缓存银行信息 id_card 身份证号
    private void saveBankInfo(String bankName, String accountNum, String userName, String idCard, String branchName, String branchCity) {
        // Writes all six card fields through one editor, and the final apply saves them
        // asynchronously.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("bank_name", bankName);
        editor.putString("accountNum", accountNum);
        editor.putString("id_card", idCard);
        editor.putString("branchName", branchName);
        editor.putString("branchCity", branchCity);
        editor.putString("_name", userName).apply();
    }

    // 弹出绑定银行Dialog
    private void showBindDialog(@Nullable String bankPos) {
        // bankPos picks the text: "error" gives the rejected-review message, any other non-empty
        // value gives the pending-review message, and null or empty keeps the layout's default
        // text.
        View forgetWindow = View.inflate(this, R.layout.bind_dialog, null);
        if ("error".equals(bankPos)) {
            ((TextView) forgetWindow.findViewById(R.id.tv_title)).setText("");
            ((TextView) forgetWindow.findViewById(R.id.yes)).setText("去绑定");
            ((TextView) forgetWindow.findViewById(R.id.tv_content)).setText("您绑定的银行卡信息审核未通过，请您重新绑定正确的银行卡");
        } else if (!TextUtils.isEmpty(bankPos)) {
            ((TextView) forgetWindow.findViewById(R.id.tv_title)).setText("等待审核");
            ((TextView) forgetWindow.findViewById(R.id.yes)).setText("我要修改");
            ((TextView) forgetWindow.findViewById(R.id.tv_content)).setText("您申请绑定的银行卡正在审核中，您是否需要修改信息？");
        }
        // Confirm opens the bind screen with bindExtra and finishes this activity, so going back
        // from binding does not return here.
        forgetWindow.findViewById(R.id.yes).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.startActivityWithExtras(CashActivity.this, BindBankActivity_.class, new String[]{bindExtra});
                if (bindDialog != null && bindDialog.isShowing()) {
                    bindDialog.dismiss();
                    bindDialog = null;
                }
                finish();
            }
        });
        forgetWindow.findViewById(R.id.no).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel acts only while the dialog is showing. It then clears the dim set by
                // showDimmedDialog and closes the activity.
                if (bindDialog != null && bindDialog.isShowing()) {
                    bindDialog.dismiss();
                    bindDialog = null;
                    CommonUtils.undimWindow(CashActivity.this);
                    finish();
                }
            }
        });
        // 模拟一个dialog
        bindDialog = CommonUtils.showDimmedDialog(CashActivity.this, forgetWindow);
    }

    // 提现金额实时变化查询
    private void watchAmountInput() {
        // After each edit the label shows the balance left after the typed amount, or a red
        // warning when the amount is larger. Example: balance 100 and input 30.5 show 余额为69.5元.
        // Empty input restores the full balance and the grey button background.
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.e("++++++", editable.toString());
                if (TextUtils.isEmpty(editable.toString())) {
                    DecimalFormat df = new DecimalFormat("#.##");
                    balanceLabel.setTextColor(Color.parseColor("#878787"));
                    balanceLabel.setText("余额为" + df.format(balance) + "元");
                    submitButton.setBackgroundResource(R.drawable.mybtnbg17);
                } else {
                    double temporaryAccount = 0;
                    try {
                        // A parse failure only toasts and returns, so the label and button keep
                        // whatever the previous text produced.
                        temporaryAccount = Double.parseDouble(amountInput.getText().toString());
                    } catch (Exception e) {
                        CommonUtils.showToast(CashActivity.this, "提现金额请输入数字，不要包含其他字符");
                        return;
                    }
                    DecimalFormat df = new DecimalFormat("#.##");
                    if (balance - temporaryAccount >= 0) {
                        balanceLabel.setTextColor(Color.parseColor("#878787"));
                        balanceLabel.setText("余额为" + df.format(balance - temporaryAccount) + "元");
                        amountInput.setSelection(amountInput.length());
                    } else {
                        balanceLabel.setTextColor(Color.RED);
                        balanceLabel.setText("超出最大提现金额");
                        amountInput.setSelection(amountInput.length());
                    }
                    // The active background is set even when the amount exceeds the balance;
                    // submitWithdraw repeats the balance check itself.
                    submitButton.setBackgroundResource(R.drawable.mybtnbg);
                }
            }
        });
    }

    // 读取传入的参数，显示余额
    private void readExtras() {
        // extra1 must hold a numeric string. A missing bundle or an unparsable value throws here,
        // and init's catch then skips every later setup step.
        Bundle extra = getIntent().getExtras();
        String balanceStr = extra.getString("extra1");
        bindExtra = extra.getString("extra2");
        balance = Double.parseDouble(balanceStr);
        balanceLabel.setTextColor(Color.parseColor("#878787"));
        // The label shows the raw extra string here, not the #.## format the watcher uses.
        balanceLabel.setText("余额为" + balanceStr + "元");
    }

    // check之前是否有绑定银行卡
    private void checkBankCard() {
        // Asks /balanceData/checkInfo.action for the card state. A "data" of "0" clears the local
        // card keys and shows the bind dialog with default text. Otherwise "data" is an object
        // whose status selects a pending, approved or rejected branch.
        Map<String, String> params = new HashMap<>();
        params.put("methodName", "/balanceData/checkInfo.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("uid", AppConfig.workerId);
        new NetworkRequest(this, params).setCallback(new NetworkRequest.JsonCallback() {
            @Override
            public void onResult(JSONObject jsonObj, JSONArray dataArr) {
                Log.e("isBindBank", jsonObj.toString());
                // Only four keys are cleared; branchName and branchCity keep their old values.
                if (jsonObj.optString("data").equals("0")) { // 清空本地存储的银行卡信息
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString("bank_name", "");
                    edit.putString("accountNum", "");
                    edit.putString("id_card", "");
                    edit.putString("_name", "").apply();
                    showBindDialog(null);
                }
                else {
                    JSONObject bankJsonObj = jsonObj.optJSONObject("data");
                    int bankStatus = bankJsonObj.optInt("status");
                    if (bankStatus == 0) { // 弹出等待审核dialog,且本地有银行卡信息，则从本地读取
                        // Any non-empty argument gives the pending-review text.
                        showBindDialog("更改");
                        // 优先从本地获取银行信息
                        String bankName1 = prefs.getString("bank_name", "");
                        String accountNum = prefs.getString("accountNum", "");
                        if (bankName1.equals(""))
                            try {
                                bankName1 = bankJsonObj.getString("bankName");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        if (accountNum.equals(""))
                            try {
                                accountNum = bankJsonObj.getString("accountNum");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        bankNameText.setText(bankName1);
                        // Shows the last four characters, e.g. "123456789" gives 银行卡尾号6789.
                        bankNumText.setText("银行卡尾号" + accountNum.substring(accountNum.length() - 4));
                    } else if (bankStatus == 1) { // 审核通过
                        // Requests the notice a second time after init's call. For the "|" format,
                        // the duplicate check in loadWithdrawNotice keeps the day text from
                        // repeating.
                        loadWithdrawNotice();
                        // 记录银行卡信息
                        bankName = bankJsonObj.optString("bankName");
                        accountNo = bankJsonObj.optString("accountNum");
                        userName = bankJsonObj.optString("name");
                        idCard = bankJsonObj.optString("idNum");
                        branchName = bankJsonObj.optString("branch");
                        branchCity = bankJsonObj.optString("city");
                        bankNameText.setText(bankName);
                        bankNumText.setText("银行卡尾号" + accountNo.substring(accountNo.length() - 4));
                        // check存储的
                        String old_bank_name = prefs.getString("bank_name", "");
                        String old_name = prefs.getString("_name", "");
                        String old_accountNum = prefs.getString("accountNum", "");
                        String id_card = prefs.getString("id_card", "");
                        String old_branchName = prefs.getString("branchName", "");
                        String old_branchCity = prefs.getString("branchCity", "");
                        // 本地没有银行卡缓存
                        if (TextUtils.isEmpty(old_bank_name) || TextUtils.isEmpty(old_name) || TextUtils.isEmpty(old_accountNum)
                                || TextUtils.isEmpty(id_card) || TextUtils.isEmpty(old_branchName) || TextUtils.isEmpty(old_branchCity)) {
                            saveBankInfo(bankName, accountNo, userName, idCard, branchName, branchCity);
                        } else {
                            // 本地有银行卡缓存
                            if (!bankName.equals(old_bank_name) || !accountNo.equals(old_accountNum)
                                    || !userName.equals(old_name) || !idCard.equals(id_card) || !branchName.equals(old_branchName) || !branchCity.equals(old_branchCity)) {
                                // 新老银行卡优先新银行卡
                                saveBankInfo(bankName, accountNo, userName, idCard, branchName, branchCity);
                            }
                        }
                    } else { //审核未通过
                        // optInt gives 0 for a missing status, so that case takes the pending
                        // branch; only values other than 0 and 1 reach here.
                        showBindDialog("error");
                    }
                }
            }
        });
    }

    // 请求提现日期
    private void loadWithdrawNotice() {
        // Reads the withdrawal days from getMsg.action as text. With "|" the text is a list of
        // "start,end" pairs, e.g. "1,5|10,15" gives 1号 - 5号，10号 - 15号. With only "," it is a
        // single pair. Empty data leaves the notice unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("methodName", "balanceData/getMsg.action");
        params.put("cityName", AppConfig.cityCode);
        new JsonRequestRetrier(this, params).setCallback(new JsonRequestRetrier.DataCallbackAlt() {
            @Override
            public void onResult(JSONObject jsonData, JSONArray dataArr) {
                String object = jsonData.optString("data");
                if (!TextUtils.isEmpty(object)) {
                    Log.e("object", object);
                    if (object.contains("|")) {
                        // The pipe is escaped because split takes a regular expression.
                        String[] dayArr = object.split("\\|");
                        int len = dayArr.length;
                        for (int i = 0; i < len; i++) {
                            if (dayArr[i].contains(",")) {
                                // Entries that do not split into exactly two parts are skipped, as
                                // are ranges already in the text. The leading "，" lets the first
                                // range match too: "，1号 - 5号" is found in "，1号 - 5号，10号 - 15号".
                                String[] days = dayArr[i].split(",");
                                // 去重
                                if (days.length != 2 || ("，" + dayRangeText).contains("，" + days[0] + "号 - " + days[1] + "号"))
                                    continue;
                                // The "，" separator is added after every element except the one at
                                // the last index of dayArr.
                                dayRangeText.append(days[0]).append("号")
                                        .append(" - ").append(days[1])
                                        .append("号").append(i == len - 1 ? "" : "，");
                                payDays.add(days[0]);
                                payDays.add(days[1]);
                            }
                        }
                        noticeText.setText("一、每月" + dayRangeText.toString() + "为可提现日,"
                                + "我们将在三个工作日内进行提现打款，如遇节假日往后顺延。\n" +
                                "二、绑定的银行卡为招商银行时，不收取提现手续费；" +
                                "如果是其他银行的银行卡，" +
                                "将按2元/次收取提现费用。");
                    } else if (object.contains(",")) {
                        String[] split = object.split(",");
                        // Comma text that does not split into exactly two parts is ignored.
                        if (split.length == 2) {
                            noticeText.setText("一.每月" + split[0] + "号 - " + split[1] + "号为可提现日，我们将在三个工作日" +
                                    "内进行提现打款，如遇节假日往后顺延。\n" +
                                    "二.绑定的银行卡为招商银行时，不收取提现手续费；" +
                                    "如果是其他银行的银行卡，" +
                                    "将按2元/次收取提现费用。");
                            payDays.add(split[0]);
                            payDays.add(split[1]);
                        }
                    }
                }
            }
        });
    }

    // 显示银行卡信息缺失dialog
    private void showFrozenDialog() {
        // Shows a prompt that bank card info is missing, using the shared feedback layout. Both
        // buttons route to this activity's onClick, which relies on feedbackDialog being set by
        // alert.show().
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.feedback_dialog, null);//获取自定义布局
        TextView content = (TextView) dialogView.findViewById(R.id.feedback_dialog_content);
        content.setText("您的银行卡信息缺失，请完善");
        content.setGravity(Gravity.CENTER_VERTICAL);
        Button yesBtn = (Button) dialogView.findViewById(R.id.feedback_btn_yes);
        Button cancelBtn = (Button) dialogView.findViewById(R.id.feedback_btn_cancel);
        yesBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        alert.setView(dialogView);
        feedbackDialog = alert.show();
        WindowManager.LayoutParams layoutParams = feedbackDialog.getWindow().getAttributes();
        // The dialog is widened to 90% of the display width after it is shown, e.g. 1080 px gives
        // 972.
        layoutParams.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.9);
        feedbackDialog.getWindow().setAttributes(layoutParams);
    }


    /**
     * Order matters: prefs must be open before checkBankCard's callback uses it, and readExtras
     * must set balance before the watcher compares against it. An exception in any step skips all
     * the steps after it.
     */
    void init() {
        try {
            MyApplication.getInstance().applyStatusBar(this);
            CommonUtils.limitDecimalInput(amountInput);
            prefs = getSharedPreferences("config", MODE_PRIVATE);
            readExtras();
            watchAmountInput();
            checkBankCard();
            loadWithdrawNotice();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 提交申请提现
    void submitWithdraw() {
        // Rejects empty, non-numeric and over-balance input before sending anything. Example: with
        // balance 50, input 60 gets the over-balance toast, while input 50 passes because 50 > 50
        // is false.
        if (TextUtils.isEmpty(amountInput.getText().toString())) {
            CommonUtils.showToast(CashActivity.this, "请填写提现金额");
            return;
        }
        double money = 0;
        try {
            money = Double.parseDouble(amountInput.getText().toString());
        } catch (Exception e) {
            CommonUtils.showToast(CashActivity.this, "提现金额请输入数字，不要包含其他字符");
            return;
        }
        if (money > balance) {
            CommonUtils.showToast(this, "提现金额大于您的可用余额");
            return;
        }
        final double account = balance - money;
        if (account < 0) {
            CommonUtils.showToast(this, "帐户余额不足");
            return;
        }
        // Sends the original text, not the parsed double.
        requestWithdraw(amountInput.getText().toString());
    }

    // 点击goback
    void goBack() {
        finish();
    }

    // 点击账单
    void openBills() {
        // Opens the bills screen with the fixed extra "money".
        CommonUtils.startActivityWithExtras(this, MsgActivity_.class, new String[]{"money"});
    }

    // 点击绑定银行卡
    void openBindBank() {
        CommonUtils.startActivityWithExtras(this, BindBankActivity_.class, new String[]{bindExtra});
    }


    @Override
    public void onClick(View view) {
        // Only the two buttons from showFrozenDialog are routed here. Both dismiss feedbackDialog,
        // and confirm also opens the bind screen without finishing this activity.
        switch (view.getId()) {
            case R.id.feedback_btn_yes: // 确定
                feedbackDialog.dismiss();
                CommonUtils.startActivityWithExtras(this, BindBankActivity_.class, new String[]{bindExtra});
                break;
            case R.id.feedback_btn_cancel: // 取消
                feedbackDialog.dismiss();
                break;
        }
    }
}
