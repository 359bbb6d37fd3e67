/*
 * Collects cardholder name, bank, branch and card number for a departure request. It posts them to
 * the saveBankInfo endpoint, and on success it moves to the reason screen. The view fields are
 * filled in from outside, by DepartureBankActivity_, which then calls setupListeners.
 * setupListeners attaches the card-number formatter, so it needs cardNumberEdit to be set first.
 * The formatter inserts spaces into the card number, so every read of that number strips spaces
 * before checking or sending it.
 */
package com.talnevio.universalbrother.activity.more;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.util.ActivityLauncher;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.CustomEditText;
import com.talnevio.universalbrother.util.LogUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定银行卡
 */
public class DepartureBankActivity extends Activity {
    /**
     * Assigned by the subclass's view lookup; null until then.
     */
    EditText nameEdit;

    CustomEditText cardNumberEdit;

    EditText bankEdit;

    EditText branchEdit;

    TextView nextButton;//下一步

    ImageView backImage;

    /**
     * Checks run in a fixed order and only the first failing one shows a toast: name, bank, branch
     * present, branch containing 支行, card present, card valid. Only when all pass is the request
     * sent.
     */
    void submitBankInfo() {

        if (nameEdit.getText().toString().equals("")) {
            CommonUtils.showToast(DepartureBankActivity.this, "请输入持卡人姓名");
        } else if (bankEdit.getText().toString().equals("")) {
            CommonUtils.showToast(DepartureBankActivity.this, "请输入银行");
        } else if (branchEdit.getText().toString().equals("")) {
            CommonUtils.showToast(DepartureBankActivity.this, "请输入银行卡开户支行");
        } else if (!branchEdit.getText().toString().contains("支行")) {
            CommonUtils.showToast(DepartureBankActivity.this, "请输入正确的开户支行名称");
        } else if (cardNumberEdit.getText().toString().equals("")) {
            CommonUtils.showToast(DepartureBankActivity.this, "请输入卡号");
        } else if (!isValidCardNumber(cardNumberEdit.getText().toString()
                .replaceAll(" ", ""))) {
            // Spaces come from the four-digit grouping of formatCardNumberInput, so they are
            // removed before the pattern check.
            CommonUtils.showToast(DepartureBankActivity.this, getResources()
                    .getString(R.string.toast_bank));
        } else {
            LogUtil.debug("银行卡号---"
                    + cardNumberEdit.getText().toString().trim()
                    .replaceAll(" ", ""));
            // Name, bank and branch are sent as typed. Only the card number has its spaces
            // removed, so "6222 0200 1234 5678" goes as "6222020012345678".
            OkHttpUtils
                    .post()
                    .url("http://203.0.113.10:8080/api/access.action?methodName=XgExitRecordController/saveBankInfo.action")
                    .addParams("xg_id", AppConfig.workerId)
                    .addParams("cityName", AppConfig.cityCode)
                    .addParams("bank_name", nameEdit.getText().toString())
                    .addParams("bank_open", bankEdit.getText().toString())
                    .addParams("branch", branchEdit.getText().toString())
                    .addParams("bank_num", cardNumberEdit.getText().toString().trim().replaceAll(" ", ""))
                    .build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int i) {
                    CommonUtils.showToast(DepartureBankActivity.this, "网络请求失败，请稍后重试");
                }

                @Override
                public void onResponse(String response, int id) {
                    LogUtil.debug("绑定银行卡--" + response);
                    try {
                        JSONObject job = new JSONObject(response);
                        // On success the next screen starts and this one finishes. The resultMsg
                        // toast below is shown on both the success and failure branches.
                        if (job.getBoolean("result")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("name", nameEdit.getText().toString());
                            bundle.putString("bank", bankEdit.getText().toString());
                            bundle.putString("cardid", cardNumberEdit.getText().toString().trim().replaceAll(" ", ""));
                            // These keys are the ones DepartureReasonActivity reads back with
                            // getStringExtra.
                            ActivityLauncher.startActivityWithExtras(DepartureBankActivity.this, DepartureReasonActivity_.class, bundle);
                            setResult(RESULT_OK);
                            finish();
                        }
                        CommonUtils.showToast(DepartureBankActivity.this, job.getString("resultMsg"));
                    } catch (JSONException e) {
                        // A missing "result" or "resultMsg" field lands here, so no toast is
                        // shown.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 正则表达式：验证银行卡
     */
    private static final Pattern CARD_PATTERN = Pattern
            .compile("^[0-9]{16,19}$");

    /**
     * Accepts any 12-character string without checking its content, or a string of 16 to 19 digits
     * only. For example, a 13-digit number fails, and "1234567890123456" passes through the
     * pattern.
     */
    public boolean isValidCardNumber(String cardNumber) {
        return 12 == cardNumber.length() ? true : CARD_PATTERN.matcher(
                cardNumber).matches();
    }

    /**
     * Must run after the view fields are assigned, because formatCardNumberInput dereferences
     * cardNumberEdit.
     */
    void setupListeners() {
        MyApplication.getInstance().addActivity(this);
        MyApplication.getInstance().applyStatusBar(this);
        formatCardNumberInput(cardNumberEdit);
    }

    /**
     * Bound to the back image by the subclass.
     */
    void goBack() {
        LogUtil.debug("1111111");
        this.finish();
    }

    /**
     * 银行卡号以四位为单位
     */
    public void formatCardNumberInput(EditText text) {
        // The watcher's state carries from beforeTextChanged through onTextChanged to
        // afterTextChanged within one edit. buffer holds the new text, selection counts the spaces
        // before the edit, and modified marks an edit that needs regrouping.
        text.addTextChangedListener(new TextWatcher() {

            int previousTextLenght = 0;
            int textLength = 0;
            boolean modified = false;
            int selectionPosition = 0;
            private StringBuffer buffer = new StringBuffer();
            int selection = 0;
            private char[] chars;

            @Override
            public void afterTextChanged(Editable s) {
                // modified is true only when onTextChanged saw a length change with more than 3
                // characters.
                if (modified) {
                    selectionPosition = text.getSelectionEnd();
                    int index = 0;
                    // First strip every space so the digits can be regrouped from scratch; index
                    // advances only when no character was deleted.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    index = 0;
                    int lastSpace = 0;
                    while (index < buffer.length()) {
                        // Positions 4, 9, 14 and 19 account for earlier inserted spaces, giving
                        // groups of four. "123456789" becomes "1234 5678 9". A length of exactly 8
                        // stops the loop before index 9, so no trailing space is added.
                        if (index == 4 || index == 9 || index == 14
                                || index == 19) {
                            buffer.insert(index, ' ');
                            lastSpace++;
                        }
                        index++;
                    }
                    // If the edit added spaces, the cursor moves right by that many. Typing a
                    // fifth digit into "1234" leaves the cursor at 5 in "12345", and one new space
                    // moves it to 6 in "1234 5".
                    if (lastSpace > selection) {
                        selectionPosition += lastSpace - selection;
                    }
                    chars = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), chars, 0);
                    String str = buffer.toString();

                    // Keeps the cursor within 0 and the new text's length before it is applied.
                    if (selectionPosition > str.length()) {
                        selectionPosition = str.length();
                    } else if (selectionPosition < 0) {
                        selectionPosition = 0;
                    }

                    // setText re-enters this watcher while modified is still true. The nested
                    // onTextChanged therefore takes its else branch and clears modified, so the
                    // nested afterTextChanged does nothing and the loop ends.
                    text.setText(str);
                    Editable etext = text.getText();
                    Selection.setSelection(etext, selectionPosition);
                    modified = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Each edit starts with an empty buffer and a fresh count of the spaces already
                // present.
                previousTextLenght = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                selection = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        selection++;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                textLength = s.length();
                buffer.append(s.toString());
                // Text of 3 characters or fewer never needs a space, and an edit that keeps the
                // length is left alone. The !modified test is what stops the reformat's own
                // setText.
                if (textLength != previousTextLenght && textLength > 3
                        && !modified) {
                    modified = true;
                } else {
                    modified = false;
                }
            }
        });
    }

}
