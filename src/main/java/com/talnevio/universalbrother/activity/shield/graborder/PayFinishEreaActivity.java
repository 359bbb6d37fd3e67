/*
 * Screen shown after payment. On the start button it posts a pid update of 47 for the order and
 * moves to the shield inventory screen once the server accepts it. initViews takes the order from
 * the "order" extra, wires the back button to finish and wires the start button to
 * requestUpdatePidAndNavigate. The view fields must already be assigned when it runs.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.LogUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PayFinishEreaActivity extends Activity {
    TextView startButton;
    ImageView backButton;
    OrderInfo order;

    void initViews() {
        MyApplication.getInstance().applyStatusBar(this);
        MyApplication.getInstance().addActivity(this);
        order = (OrderInfo) getIntent().getSerializableExtra("order");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestUpdatePidAndNavigate();
            }
        });
    }

    private void requestUpdatePidAndNavigate() {
        LogUtil.debug(AppConfig.cityCode + "-------" + order.orderId + "-----");
        OkHttpUtils.post().url("http://203.0.113.10:8080/WNXG/access.action?methodName=ShieldInfoController/updatePid.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("oid", "" + order.orderId)
                .addParams("pid", "47")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure only shows a toast; the screen stays open so start can be
                // pressed again.
                CommonUtils.showToast(PayFinishEreaActivity.this, "网络异常，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                // On true, the same order goes to ShieldInventoryActivity_ under the "order" key
                // and this screen finishes; on false, the server's resultMsg text becomes the
                // toast.
                if (object.getBoolean("result")){
                    CommonUtils.startActivityWithSerializable(PayFinishEreaActivity.this, ShieldInventoryActivity_.class, order, "order");
                    finish();
                }else{
                    CommonUtils.showToast(PayFinishEreaActivity.this, object.getString("resultMsg"));
                }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparseable response, or a missing result or resultMsg field, ends here
                    // with a generic retry toast.
                    CommonUtils.showToast(PayFinishEreaActivity.this, "请求失败，请重试");
                }
            }
        });
    }

}
