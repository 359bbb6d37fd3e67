/*
 * Screen for an order that has no pending repair items. Its one action asks the server to move the
 * order to pid 51 and then opens the costs screen with inspection 2. The subclass sets message and
 * binds topBar and activateTv before initialize uses them to title the top bar and read the order
 * from the intent.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待维修页面（没有项目）
 */

public class NoMaintenanceProjectActivity extends Activity {
    Topbar topBar;
    TextView activateTv;
    /**
     * Top bar title, loaded from a string resource before initialize runs.
     */
    String message;

    /**
     * Read from the intent extra order in initialize; activate sends its orderId as oid and passes
     * the whole object to the costs screen.
     */
    OrderInfo order;

    void initialize(){
        MyApplication.getInstance().applyStatusBar(this);
        CommonUtils.initTopbar(this, topBar, message);
        MyApplication.getInstance().addActivity(this);
        order = (OrderInfo) getIntent().getSerializableExtra("order");
    }

    /**
     * Unlike the items screen, this version reports a network failure and a JSON parse failure
     * with toasts. A false result flag still leaves the screen as it is, with no message.
     */
    void activate(){
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        OkHttpUtils.post()
                .url("http://203.0.113.10:8080/service/access.action?methodName=ShieldInfoController/updatePid.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("oid", order.orderId + "")
                .addParams("pid","51")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        Toast.makeText(NoMaintenanceProjectActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getBoolean("result")){
                                Intent intent = new Intent(NoMaintenanceProjectActivity.this, MaintenanceCostsActivity_.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("order", order);
                                bundle.putInt("inspection", 2);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(NoMaintenanceProjectActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
