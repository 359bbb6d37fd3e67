/*
 * Lets the worker choose one departure reason and enter a suggestion, then submits them to the
 * setBankInfo endpoint. The name, bank and card number from the previous screen's extras go in the
 * same request. setupViews reads those extras and collects the six checkboxes into a list. It
 * gives them listeners that make them act as a single choice, which is tracked in selectedIndex.
 * submit validates that choice and the text fields, sends the request, and on success opens
 * DepartureWaitingActivity_ and finishes.
 */
package com.talnevio.universalbrother.activity.more;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.util.ActivityLauncher;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.LoadingDialog;
import com.talnevio.universalbrother.util.LogUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离职原因
 */
public class DepartureReasonActivity extends Activity {
    CheckBox reasonCheckBox1;//工作原因，没有业余时间做

    CheckBox reasonCheckBox2;//订单少，抢不到订单

    CheckBox reasonCheckBox3;//平台订单价格低，不合算

    CheckBox reasonCheckBox4;//去别的城市

    CheckBox reasonCheckBox5;//已转行，不再做维修行业

    CheckBox otherReasonCheckBox;//其他

    EditText reasonEdit;//其他

    EditText suggestionEdit;//建议

    ImageView backImage;

    TextView thinkButton;

    TextView submitButton;

    /**
     * -1 means nothing is chosen, 0 to 4 index reasonOptions, and 5 is the "other" box, whose text
     * comes from reasonEdit.
     */
    private int selectedIndex = -1;

    /**
     * The list order fixes the index of each box: the first five match reasonOptions and the sixth
     * is the "other" box.
     */
    private List<CheckBox> checkBoxes = new ArrayList<CheckBox>();
    private String userName = "";
    private String bankName = "";
    private String cardNumber = "";

    private String[] reasonOptions = {"工作原因，没有业余时间做", "订单少，抢不到订单",
            "平台订单价格低，不合算", "去别的城市", "已转行，不再做维修行业"};
    private String reason = "";

    /**
     * Must run after the checkbox fields are assigned, since each one is added to the list and
     * gets a listener.
     */
    void setupViews() {

        // The keys match those put in the bundle by DepartureBankActivity.
        userName = getIntent().getStringExtra("name");
        bankName = getIntent().getStringExtra("bank");
        cardNumber = getIntent().getStringExtra("cardid");
        LogUtil.debug(userName + "--" + bankName + "--" + cardNumber);
        MyApplication.getInstance().applyStatusBar(this);
        Fresco.initialize(DepartureReasonActivity.this);

        checkBoxes.add(reasonCheckBox1);
        checkBoxes.add(reasonCheckBox2);
        checkBoxes.add(reasonCheckBox3);
        checkBoxes.add(reasonCheckBox4);
        checkBoxes.add(reasonCheckBox5);
        checkBoxes.add(otherReasonCheckBox);
        for (int i = 0; i < checkBoxes.size(); i++) {
            // position is captured per box so each listener knows its own index.
            final int position = i;

            checkBoxes.get(i).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Checking a box unchecks all the others, so at most one stays checked.
                    // reasonEdit is shown only while the cb6 box is the checked one.
                    if (checkBoxes.get(position).isChecked()) {
                        selectedIndex = position;
                        for (int j = 0; j < checkBoxes.size(); j++) {
                            if (position == j) {
                                checkBoxes.get(j).setChecked(true);
                                selectedIndex = position;
                                if (checkBoxes.get(j).getId() == R.id.cb6) {
                                    reasonEdit.setVisibility(View.VISIBLE);
                                }
                            } else {
                                checkBoxes.get(j).setChecked(false);
                                if (checkBoxes.get(j).getId() == R.id.cb6) {
                                    reasonEdit.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        // Unchecking the checked box clears the choice; the free-text field hides
                        // only if that box was cb6.
                        if (checkBoxes.get(position).getId() == R.id.cb6) {
                            reasonEdit.setVisibility(View.GONE);
                        }
                        selectedIndex = -1;
                    }
                }
            });
        }

    }

    void goBack() {
        this.finish();
    }

    /**
     * Checks run in this order: a reason is chosen, the "other" text if index 5, then a non-empty
     * suggestion. A failure shows a toast and nothing is sent.
     */
    void submit() {

        LogUtil.debug("选择的离职原因编号---  " + selectedIndex);
        if (selectedIndex == -1) {
            CommonUtils.showToast(DepartureReasonActivity.this, "请选择退出原因");
        } else {
            if (selectedIndex == 5) {
                if (reasonEdit.getText().toString().equals("")) {
                    CommonUtils.showToast(DepartureReasonActivity.this,
                            "请填写您的退出原因");
                    return;
                } else {
                    reason = reasonEdit.getText().toString();
                }
            } else {
                // For example, selectedIndex 2 sends "平台订单价格低，不合算".
                reason = reasonOptions[selectedIndex];
            }
            LogUtil.debug("离职原因----" + reason);

            if (suggestionEdit.getText().toString().equals("")) {
                CommonUtils.showToast(DepartureReasonActivity.this, "请填写您的建议");
            } else {
                LogUtil.debug("建议----" + reason);

                // The dialog is dismissed in both callbacks, so it closes whether the request
                // fails or returns.
                final LoadingDialog loadingDialog = new LoadingDialog(DepartureReasonActivity.this);
                loadingDialog.show();
                // The fields pair as on the previous screen: the holder's name goes as bank_name
                // and the bank as bank_open.
                OkHttpUtils
                        .post()
                        .url("http://203.0.113.10:8080/api/access.action?methodName=XgExitRecordController/setBankInfo.action")
                        .addParams("cityName", AppConfig.cityCode)
                        .addParams("bank_name", userName)
                        .addParams("bank_open", bankName)
                        .addParams("bank_num", cardNumber)
                        .addParams("reason", reason)
                        .addParams("remark",
                                suggestionEdit.getText().toString())
                        .addParams("xg_id", AppConfig.workerId).build()
                        .execute(new StringCallback() {

                            @Override
                            public void onError(Call call, Exception e, int i) {
                                loadingDialog.dismiss();
                                CommonUtils.showToast(DepartureReasonActivity.this,
                                        "提交失败，请稍后重试");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                loadingDialog.dismiss();
                                try {
                                    JSONObject job = new JSONObject(response);
                                    // Only a true result moves on to the waiting screen; otherwise
                                    // the server message is shown and the form stays open.
                                    if (job.getBoolean("result")) {
                                        CommonUtils.showToast(
                                                DepartureReasonActivity.this,
                                                job.getString("resultMsg"));
                                        ActivityLauncher
                                                .startActivity(
                                                        DepartureReasonActivity.this,
                                                        DepartureWaitingActivity_.class);
                                        finish();
                                    } else {
                                        CommonUtils.showToast(
                                                DepartureReasonActivity.this,
                                                job.getString("resultMsg"));
                                    }
                                } catch (JSONException e) {
                                    // An unparseable reply or one lacking "result" is reported as
                                    // a failed submission.
                                    e.printStackTrace();
                                    CommonUtils.showToast(DepartureReasonActivity.this,
                                            "提交失败，请稍后重试");
                                }
                            }
                        });
            }
        }

    }

    /**
     * Bound by the subclass to the think button; like goBack it just closes this screen.
     */
    void closeScreen() {
        this.finish();
    }
}
