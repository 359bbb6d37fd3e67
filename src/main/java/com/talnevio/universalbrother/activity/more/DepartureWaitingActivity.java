/*
 * Shown after a departure request is submitted. It lets the worker cancel the request or leave the
 * app for the login screen. Leaving, by logout or the back key, stops the PushManager service and
 * the network-state service, starts LoginActivity_ in a cleared task and finishes. removeRecord
 * posts to the removeRecord endpoint. On success it takes the same exit path, and on a false
 * result it shows the message and only closes this screen.
 */
package com.talnevio.universalbrother.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.login.LoginActivity_;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.LoadingDialog;
import com.talnevio.universalbrother.util.LogUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离职申请提交后的等待页面
 */
public class DepartureWaitingActivity extends Activity {

    ImageView backImage;
    TextView statusText;

    // 退出
    void logout() {
        LogUtil.debug("撤销离职界面---返回键");
        PushManager.getInstance().stopService(getApplicationContext()); // 停止个推服务
        Intent intent2 = new Intent();
        intent2.setAction("com.chenxiwanjie.wannengxiaoge.util.NetworkStateService");
        // Setting the package makes the service intent explicit; Android 5.0 and later reject
        // implicit intents passed to stopService.
        intent2.setPackage(getPackageName());
        this.stopService(intent2);// 停止网络变化监听服务
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity_.class);
        // CLEAR_TASK with NEW_TASK removes every activity in the task, so back from login cannot
        // return to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        this.finish();
    }

    // 撤销退出申请
    void removeRecord() {
        // The dialog is dismissed first in both callbacks, so it never stays open after a reply or
        // an error.
        final LoadingDialog loadingDialog = new LoadingDialog(
                DepartureWaitingActivity.this);
        loadingDialog.show();
        OkHttpUtils
                .post()
                .url("http://203.0.113.10:8080/api/access.action?methodName=XgExitRecordController/removeRecord.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("xg_id", AppConfig.workerId).build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        loadingDialog.dismiss();
                        CommonUtils.showToast(DepartureWaitingActivity.this,
                                "撤销失败，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();
                        try {
                            JSONObject job = new JSONObject(response);
                            // A true result runs the same shutdown and login redirect as logout.
                            if (job.getBoolean("result")) {
                                CommonUtils.showToast(
                                        DepartureWaitingActivity.this,
                                        job.getString("resultMsg"));
                                PushManager.getInstance().stopService(
                                        getApplicationContext()); // 停止个推服务
                                Intent intent2 = new Intent();
                                intent2.setAction("com.chenxiwanjie.wannengxiaoge.util.NetworkStateService");
                                intent2.setPackage(getPackageName());
                                DepartureWaitingActivity.this
                                        .stopService(intent2);// 停止网络变化监听服务
                                Intent intent = new Intent();
                                intent.setClass(
                                        DepartureWaitingActivity.this,
                                        LoginActivity_.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            } else {
                                CommonUtils.showToast(
                                        DepartureWaitingActivity.this,
                                        job.getString("resultMsg"));
                                // A false result shows the server message and closes only this
                                // screen, with no redirect to login.
                                finish();
                            }
                        } catch (JSONException e) {
                            // Bad JSON or a missing "result" keeps this screen open with a failure
                            // toast.
                            e.printStackTrace();
                            CommonUtils.showToast(DepartureWaitingActivity.this,
                                    "撤销失败，请稍后重试");
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 监听手机自带返回键
        // The back key runs the full exit to login instead of simply closing this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtil.debug("撤销离职界面---KEYCODE_BACK");
            PushManager.getInstance().stopService(getApplicationContext()); // 停止个推服务
            Intent intent2 = new Intent();
            intent2.setAction("com.chenxiwanjie.wannengxiaoge.util.NetworkStateService");
            intent2.setPackage(getPackageName());
            this.stopService(intent2);// 停止网络变化监听服务
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity_.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            this.finish();
        }
        // Every key, the back key included, still goes on to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only applies the status-bar styling from MyApplication.
     */
    void unregisterActivity() {
        MyApplication.getInstance().applyStatusBar(this);
    }

}
