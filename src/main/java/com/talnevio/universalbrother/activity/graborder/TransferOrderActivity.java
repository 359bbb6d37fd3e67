/*
 * Lets a worker hand an order over to someone else. initViews fills the read-only fields from
 * intent extras "extra3" to "extra5". submitTransfer checks the three required inputs, posts a
 * transfer request for the order id in "extra2", and closes the screen on success. The view fields
 * and title must already be bound by the subclass before either method runs.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.network.NetworkRequest.ResponseCallback;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransferOrderActivity extends Activity {

    // Views and title are filled in by the generated subclass TransferOrderActivity_.
    Topbar topbar;
    TextView address;
    TextView appointmentTime;
    EditText repairTime;
    TextView remark;
    EditText repairContent;
    EditText reason;
    EditText tool;

    String title;
    int clickCount = 0;

    /**
     * Called by the subclass after the layout is bound. Any exception, such as an unbound view, is
     * printed, and the remaining setup lines after it are skipped.
     */
    void initViews() {
        MyApplication.getInstance().applyStatusBar(this);
        try {
            CommonUtils.initTopbar(this, topbar, title);
            appointmentTime.setText(getIntent().getStringExtra("extra3"));
            address.setText(getIntent().getStringExtra("extra4"));
            remark.setText(getIntent().getStringExtra("extra5"));
        } catch (Exception e) {
                e.printStackTrace();
        }
    }

    /**
     * Nothing is sent unless reason, tool and repair content are all non-empty, as judged by
     * CommonUtils.allNotEmpty. Otherwise only the "cannot be empty" toast is shown.
     */
    void submitTransfer() {
        try {
        Map<String, String> params = new HashMap<String, String>();
        params.put("methodName", "order/transferOrder.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("uidXg", AppConfig.workerId);
        params.put("oid", getIntent().getStringExtra("extra2"));
        // "isadd" carries the same worker id as "uidXg".
        params.put("isadd", AppConfig.workerId);
            if (CommonUtils.allNotEmpty(reason.getText().toString(), tool.getText().toString(), repairContent.getText().toString())) {
                // The remark is built as reason, tool, details, previous worker, and then an
                // optional repair time, with the closing parenthesis added only when it is stored.
                // For example, reason "A", tool "B", details "C", name "N" and no time give
                // "(转单原因：A\n维修工具：B\n维修详情：C\n上一个服务小哥：N)".
                String content = "(转单原因：" + reason.getText().toString() + "\n" + "维修工具："
                        + tool.getText().toString() + "\n" + "维修详情："
                        + repairContent.getText().toString() + "\n" + "上一个服务小哥：" ;
                // Previous worker: intent extra, then current user, then saved preference.
                String name = "";
                // If none of the three sources has a name, name stays "" and the label is left
                // with nothing after it.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("extra1"))) {
                    name = getIntent().getStringExtra("extra1");
                } else if (AppConfig.currentUser != null && AppConfig.currentUser.getName() != null) {
                    name = AppConfig.currentUser.getName();
                } else if (AppConfig.loginPrefs != null && AppConfig.loginPrefs.getString("xgName", null) != null) {
                    name = AppConfig.loginPrefs.getString("xgName", null);
                }
                content += name;
                // The repair time is optional. When the field is blank, its line is left out of
                // the remark.
                if (!CommonUtils.isEmpty(repairTime.getText().toString()))
                    content += "\n维修时间：" + repairTime.getText().toString();
                // "content" gets only the reason text, while the full labelled text goes into
                // "remark".
                params.put("content", reason.getText().toString());
                params.put("remark", content + ")");
                NetworkRequest request = new NetworkRequest(this, params);
                request.setCallback(new ResponseCallback() {
                    @Override
                    public void onResult(JSONObject jobj, JSONArray jarr) {
                        try {
                            // A true "result" returns result code 0 with "returndata" "01", shows
                            // the transfer toast and closes with the animation.
                            if (jobj.getBoolean("result")) {
                                Intent intent = new Intent();
                                intent.putExtra("returndata", "01");
                                setResult(0, intent);
                                CommonUtils.showToast(TransferOrderActivity.this,
                                        getResources().getString(R.string.order_transfer));
                                CommonUtils.finishWithAnimation(TransferOrderActivity.this);
                            } else {
                                CommonUtils.showToast(TransferOrderActivity.this,
                                        jobj.optString("resultMsg"));
                                // The server message meaning "the order has already been
                                // transferred out" is handled like a success. The same result is
                                // returned and the screen closes, after the message toast.
                                if("订单已经被转出！".equals(jobj.optString("resultMsg").toString())){
                                    Intent intent = new Intent();
                                    intent.putExtra("returndata", "01");
                                    setResult(0, intent);
                                    CommonUtils.finishWithAnimation(TransferOrderActivity.this);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                CommonUtils.showToast(this, getResources().getString(R.string.toast_cannotnull));
            }
        } catch (Exception e) {
                e.printStackTrace();
        }
    }
}
