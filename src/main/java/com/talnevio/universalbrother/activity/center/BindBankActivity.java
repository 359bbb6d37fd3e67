/*
 * Lets a worker enter bank card details and submit them for binding. Stored values from the
 * "config" preferences are shown masked, and validateInput checks the form. A confirmation dialog
 * then leads to submitBinding, and a successful reply writes the entered values back to the same
 * preferences. The single dialog field is shared by the bank picker and the confirmation dialog,
 * and each path that dismisses it also sets it to null and undims the window. A '*' in a field's
 * text marks it as masked: validateInput rejects such fields, submitBinding swaps in the saved
 * unmasked value, and the success handler does not store them.
 */
package com.talnevio.universalbrother.activity.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.adapter.BankListAdapter;
import com.talnevio.universalbrother.bean.BankInfo;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.myview.XEditText;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.IdCardUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 银行卡绑定页面
 *
 */
public class BindBankActivity extends Activity implements AdapterView.OnItemClickListener {
    EditText branchNameEdit;
    /**
     * Holds the masked account number that fillBankInfo builds and puts into accountNumEdit.
     */
    private StringBuffer accountNumBuffer = new StringBuffer();
    EditText nameEdit;
    Topbar topbar;
    EditText bankNumEdit;
    EditText branchCityEdit;
    Button submitButton;
    EditText idCardEdit;
    TextView bankNameText;
    XEditText accountNumEdit;
    private Dialog dialog;

    ListView bankListView;
    /**
     * Rows of the bank picker; onItemClick reads the chosen name by list position, so this order
     * must match the adapter's rows.
     */
    String[] bankNames = {"招商银行", "中国银行", "农业银行", "工商银行", "建设银行", "光大银行",
            "民生银行", "邮政储蓄银行", "交通银行", "兴业银行", "华夏银行", "浦东发展银行"};

    /**
     * 银行卡正则，认为是16到19位的数字
     */
    private static final Pattern BANK_CARD_PATTERN = Pattern.compile("^[0-9]{16,19}$");

    private SharedPreferences prefs;
    /**
     * Raw unmasked values read from preferences, or empty strings when a key is absent; they
     * replace masked text when the form is sent and the ID field is edited.
     */
    private String savedBankName;
    private String savedIdCard;
    private String savedAccountNum;
    private String savedBranchName;
    private String savedBranchCity;

    /**
     * Puts a saved binding into the form, masking the account number and ID number except for
     * their first and last four characters.
     */
    private void fillBankInfo(String name, String bankName, String accountNum, String idCard, String branch, String city) {
        Log.d("bank", bankName);

        StringBuffer sb = new StringBuffer();

        // An incomplete saved record leaves every field empty and the button text unchanged, so
        // the page acts as a first-time binding.
        if (TextUtils.isEmpty(bankName) || TextUtils.isEmpty(accountNum) || TextUtils.isEmpty(name)) {
            return;
        }

        bankNameText.setText(bankName);
        int len = accountNum.length();

        // 只显示前四位和后四位
        for (int i = 0; i < len; i++) {
            // For a 16-digit number such as 1234567812345678, indexes 4 to 11 become '*', giving
            // 1234********5678.
            if (i >= 4 && i < len - 4) {
                accountNumBuffer.append("*");
            } else {
                accountNumBuffer.append(accountNum.charAt(i));
            }
        }

        // With an ID of eight characters or fewer, len2 - 4 is at most 4, so no index is masked
        // and the ID is shown in full.
        for (int i = 0, len2 = idCard.length(); i < len2; i++) {
            if (i >= 4 && i < len2 - 4) {
                sb.append("*");
            } else {
                sb.append(idCard.charAt(i));
            }
        }

        idCardEdit.setText(sb.toString());

        accountNumEdit.setText(accountNumBuffer.toString());
        nameEdit.setText(name);

        if (!TextUtils.isEmpty(branch)) {
            branchNameEdit.setText(branch);
        }

        if (!TextUtils.isEmpty(city)) {
            branchCityEdit.setText(city);
        }

        // Marks that a binding already exists and this submit replaces it.
        submitButton.setText("更改银行卡");
    }

    /**
     * Reads the keys that the success branch of submitBinding writes, so key names must match
     * there.
     */
    private void loadSavedInfo() {
        prefs = getSharedPreferences("config", MODE_PRIVATE);

        savedBankName = prefs.getString("bank_name", "");
        String saveName = prefs.getString("_name", "");
        savedAccountNum = prefs.getString("accountNum", "");
        savedIdCard = prefs.getString("id_card", "");
        savedBranchName = prefs.getString("branchName", "");
        savedBranchCity = prefs.getString("branchCity", "");

        fillBankInfo(saveName, savedBankName, savedAccountNum, savedIdCard, savedBranchName, savedBranchCity);
    }

    /**
     * Lets the user edit a masked ID: the first keystroke swaps the masked text for the saved real
     * number, minus its last character or plus the typed character.
     */
    private void watchIdCardInput() {
        idCardEdit.addTextChangedListener(new TextWatcher() {
            boolean textChanged = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textChanged = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs only after onTextChanged has marked a real change.
                if (!textChanged) {
                    return;
                }

                // 编辑被遮挡的身份证号时，用保存的号码替换
                if (s.toString().contains("*")) {
                    // A shorter text means a character was deleted. For an 18-character saved ID,
                    // the field becomes its first 17 characters.
                    if (s.length() < savedIdCard.length()) {
                        idCardEdit.setText(savedIdCard.substring(0, savedIdCard.length() - 1));
                    } else {
                        // Otherwise a character was added, and the last character of the edited
                        // text is taken as the typed one and added after the full saved ID.
                        idCardEdit.setText(savedIdCard.substring(0, savedIdCard.length())
                                + s.toString().substring(s.length() - 1, s.length()));
                    }
                    // setText above re-enters this watcher, but the new text holds no '*' while
                    // the saved ID has none, so the nested call does nothing. The cursor is then
                    // moved to the end.
                    idCardEdit.setSelection(idCardEdit.getText().length());
                    textChanged = false;
                }
            }
        });
    }

    /**
     * Reached only from validateInput after checkBankCard has passed, so the card has at least 12
     * digits and the last-four substring cannot fail.
     */
    private void showConfirmDialog() {
        View dialogRoot = View.inflate(this, R.layout.bind_dialog, null);
        String accountNum = accountNumEdit.getNonSeparatorText();
        String opText = "您确定绑定这张尾号"
                + accountNum.substring(accountNum.length() - 4, accountNum.length()) + "银行卡吗？";
        TextView content = (TextView) dialogRoot.findViewById(R.id.tv_content);
        content.setText(opText);

        dialogRoot.findViewById(R.id.yes).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog stays open while the request runs; the response callback
                        // closes it.
                        submitBinding();
                    }
                }
        );
        dialogRoot.findViewById(R.id.no).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Declining also finishes the activity, so the user leaves the page
                        // without binding.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                            CommonUtils.undimWindow(BindBankActivity.this);
                            BindBankActivity.this.finish();
                        }
                    }
                }
        );

        dialog = CommonUtils.showDimmedDialog(this, dialogRoot);
    }

    /**
     * 提交绑定信息
     */
    private void submitBinding() {
        // Builds the binding request. Masked ID and account fields are replaced by the saved real
        // values, so an unchanged binding can be sent again.
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("methodName", "/balanceData/checkBingding.action");
        requestParams.put("cityName", AppConfig.cityCode);
        requestParams.put("uid", AppConfig.workerId);
        requestParams.put("name", nameEdit.getText().toString());
        requestParams.put("idNum", idCardEdit.getText().toString().contains("*") ? savedIdCard : idCardEdit.getText().toString());
        requestParams.put("bankName", bankNameText.getText().toString());
        requestParams.put("branch", branchNameEdit.getText().toString());
        requestParams.put("city", branchCityEdit.getText().toString());
        requestParams.put("accountNum", accountNumEdit.getNonSeparatorText().trim().contains("*") ? savedAccountNum : accountNumEdit.getNonSeparatorText());

        NetworkRequest request = new NetworkRequest(this, requestParams);
        request.setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject obj, JSONArray arr) {
                Log.e("obj", obj.toString());
                // On success the dialog is closed, the preferences are updated and the page is
                // finished. On failure the server's resultMsg is shown and the page stays open.
                if (obj.optBoolean("result")) {
                    CommonUtils.undimWindow(BindBankActivity.this);
                    CommonUtils.showToast(BindBankActivity.this, "申请成功，等待审核");

                    if(BindBankActivity.this.dialog != null && BindBankActivity.this.dialog.isShowing()){
                        BindBankActivity.this.dialog.dismiss();
                        BindBankActivity.this.dialog = null;
                    }

                    SharedPreferences.Editor peditor = prefs.edit();
                    peditor.putString("bank_name", bankNameText.getText().toString());
                    peditor.putString("_name", nameEdit.getText().toString());
                    peditor.putString("branchName", branchNameEdit.getText().toString());
                    peditor.putString("branchCity", branchCityEdit.getText().toString());

                    // Masked fields are skipped, so the stored real ID and account number are kept
                    // rather than overwritten with stars.
                    if (!idCardEdit.getText().toString().contains("*")) {
                        peditor.putString("id_card", idCardEdit.getText().toString());
                    }

                    if (!accountNumEdit.getNonSeparatorText().contains("*")) {
                        peditor.putString("accountNum", accountNumEdit.getNonSeparatorText());
                    }

                    peditor.apply();
                    BindBankActivity.this.finish();
                } else {
                    if(BindBankActivity.this.dialog != null && BindBankActivity.this.dialog.isShowing()){
                        BindBankActivity.this.dialog.dismiss();
                        BindBankActivity.this.dialog = null;
                    }
                    CommonUtils.undimWindow(BindBankActivity.this);
                    CommonUtils.showToast(BindBankActivity.this, obj.optString("resultMsg"));
                }
            }
        });
    }

    /**
     * Needs the view fields assigned first, because every step here reads them.
     */
    void init() {
        // If any step throws, for example when the intent carries no extras, the rest of this
        // block is skipped. The branch and city watchers below are still attached.
        try {
            MyApplication.getInstance().applyStatusBar(this);
            CommonUtils.initTopbar(this, topbar, "绑定");
            CommonUtils.blockSpaceInput(branchNameEdit);
            CommonUtils.blockSpecialChars(branchNameEdit);
            CommonUtils.blockSpaceInput(branchCityEdit);
            CommonUtils.blockSpecialChars(branchCityEdit);

            // The intent's name is set before loadSavedInfo, which overwrites it only when a
            // complete saved record exists.
            nameEdit.setText(getIntent().getExtras().getString("extra1"));
            nameEdit.setSelection(nameEdit.getText().length());
            loadSavedInfo();
            watchIdCardInput();

            // Digits are read through getNonSeparatorText rather than getText wherever they are
            // checked or sent.
            accountNumEdit.setPattern(new int[]{4, 4, 4, 4, 3});
            accountNumEdit.setSeparator(" ");
            accountNumEdit.setOnTextChangeListener(new XEditText.OnTextChangeListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int len = accountNumEdit.getNonSeparatorText().length();

                    // 输入六位后根据卡号前缀识别银行
                    if (len == 6) {
                        String bankName = BankInfo.getNameOfBank(accountNumEdit.getNonSeparatorText());
                        bankNameText.setText(bankName);
                    } else if (len == 0) {
                        bankNameText.setText(null);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Log.e("BindBankActivity", String.valueOf(accountNumEdit.getNonSeparatorText().length()));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        branchNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces are removed by splitting and joining the pieces. The nested callback from
                // setText sees no space and stops. The cursor goes to where the edit began; typing
                // a space at the end of "abc" leaves "abc" with the cursor at 3.
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    String str1 = "";
                    for (int i = 0; i < str.length; i++) {
                        str1 += str[i];
                    }
                    branchNameEdit.setText(str1);
                    branchNameEdit.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        branchCityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same space removal as for the branch name, applied to the city field.
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    String str1 = "";
                    for (int i = 0; i < str.length; i++) {
                        str1 += str[i];
                    }
                    branchCityEdit.setText(str1);
                    branchCityEdit.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * 验证是否是正确的银行卡号
     */
    public boolean checkBankCard(String card) {
        // A 12-digit string is accepted without the pattern check; anything else must be 16 to 19
        // digits. For example, 123456789012 passes and a 15-digit number fails.
        if (12 == card.length()) {
            return true;
        }

        return BANK_CARD_PATTERN.matcher(card).matches();
    }

    /**
     * Checks in this order: all six fields are non-empty; the account is unmasked and valid; the
     * ID is unmasked and valid; the branch name contains "支行". Only then does it open the
     * confirmation dialog. Because masked values are rejected, a user with a saved binding must
     * retype both numbers.
     */
    void validateInput() {
        if (!TextUtils.isEmpty(nameEdit.getText().toString()) && !TextUtils.isEmpty(bankNameText.getText().toString()) && !TextUtils.isEmpty(accountNumEdit.getText().toString()) &&
                !TextUtils.isEmpty(idCardEdit.getText().toString()) && !TextUtils.isEmpty(branchNameEdit.getText().toString()) && !TextUtils.isEmpty(branchCityEdit.getText().toString())) {
            Log.e("sssss", branchNameEdit.getText().toString() + "为甚" + TextUtils.isEmpty(branchNameEdit.getText().toString()));
            //验证请求填充参数
            if (!accountNumEdit.getNonSeparatorText().contains("*")) {
                if (!checkBankCard(accountNumEdit.getNonSeparatorText())) {
                    CommonUtils.showToast(this, this.getResources().getString(R.string.toast_bank));
                } else if (!idCardEdit.getText().toString().contains("*")) {
                    if (!IdCardUtils.isValid(idCardEdit.getText().toString())) {
                        CommonUtils.showToast(this, "请输入正确的身份证号码");
                    } else if (branchNameEdit.getText().toString().contains("支行")){
                        showConfirmDialog();
                    } else {
                        CommonUtils.showToast(this, "请输入正确的开户支行，如****支行");
                    }
                } else {
                    CommonUtils.showToast(this, "请输入正确的身份证号码");
                }
            } else {
                CommonUtils.showToast(this, this.getResources().getString(R.string.toast_bank));
            }
        } else {
            CommonUtils.showToast(this, "请完善您的信息");
        }
    }

    /**
     * Opens the bank list in the shared dialog field. The adapter also gets savedBankName, the
     * bank from the saved record.
     */
    void showBankPicker() {
        View bankView = View.inflate(this, R.layout.select_bank, null);
        // This local list is the one inside the inflated dialog, not the bankListView field.
        ListView bankListView = (ListView) bankView.findViewById(R.id.lv);
        View tv_cancle = bankView.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                    CommonUtils.undimWindow(BindBankActivity.this);
                }
            }
        });
        bankListView.setAdapter(new BankListAdapter(bankNames, this, savedBankName));
        bankListView.setOnItemClickListener(this);
        dialog = CommonUtils.showDimmedDialog(this, bankView);
    }

    /**
     * The name is set only while the picker is showing, so a stray click after dismissal changes
     * nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
            CommonUtils.undimWindow(BindBankActivity.this);
            bankNameText.setText(bankNames[position]);
        }
    }
}
