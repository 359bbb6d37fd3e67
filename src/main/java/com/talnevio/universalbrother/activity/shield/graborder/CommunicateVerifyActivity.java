/*
 * Shows an order's publish time and prepaid area and offers the next steps of verification: order
 * tracking, order card, inventory check, calling the customer, and a Next button. Next opens a
 * choice dialog. Choosing no job process opens CommunicateNoVerifyActivity_; choosing the job
 * process posts the remark and, on success, updates the order status, opens the inventory screen
 * and closes this one. The call button asks the server for a relay number, falls back to the
 * customer's own number, shows a confirm dialog and places the call, requesting the call
 * permission when needed. The static instance lets a later screen close this one.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.graborder.OrderTailAfterActivity_;
import com.talnevio.universalbrother.activity.ordermanagement.OrderCardActivity_;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *通信云信息核实:1、有作业化2、无作业化
 */
public class CommunicateVerifyActivity extends Activity {

    Topbar topbar;

    TextView titleText;
    RelativeLayout fourButtonLayout;
    LinearLayout checkLayout;
    TextView orderTimeText;
    ImageView phoneImage;
    RelativeLayout oneButtonLayout;
    Button nextButton;
    TextView areaText;//面积

    String title;

    OrderInfo order;

    /**
     * Set in init and read by CommunicateNoVerifyActivity, which finishes this screen once the
     * give-up path succeeds. onDestroy clears it only if it still points here.
     */
    static Activity instance;
    /**
     * Created by showPhoneDialog. The call and cancel handlers dismiss it, so they rely on it
     * having been shown.
     */
    Dialog phoneDialog;
    /**
     * The number to dial: the relay number from loadPhone, or the order's own tel when the server
     * declines.
     */
    String phone;

    /**
     * Runs after views and title are bound. It reads the serialized order from the "order" extra,
     * which every other method here depends on.
     */
    void init(){

        instance=this;

        MyApplication.getInstance().applyStatusBar(this);
        MyApplication.getInstance().addActivity(this);
        CommonUtils.initTopbar(this,topbar,title);

        Intent it=getIntent();
        order=(OrderInfo)it.getSerializableExtra("order");
        orderTimeText.setText(order.orderPublishTime);
        areaText.setText(order.advance+"平方米");
    }

    /**
     *点击下一步，进行选择是否作业化
     */
    void showChoiceDialog(){
        // The listener is set on the dialog class rather than on this dialog object, after show.
        // Both callbacks receive the dialog's EditText.
        final VerifyInformationDialog dialog = VerifyInformationDialog.createDialog(this);
        dialog.show();
        VerifyInformationDialog.setListener(new VerifyInformationDialog.VerifyInformationListener() {
            @Override
            public void onNoVerified(EditText editTexts) {

                // This screen is not finished here. It stays behind the no-job-process screen
                // until that screen closes it through instance.
                CommonUtils.startActivityWithSerializable(CommunicateVerifyActivity.this,
                        CommunicateNoVerifyActivity_.class,order,"order");
            }

            @Override
            public void onVerified(EditText editTexts) {
                //更改订单状态为47
                updateRemark(47,editTexts.getText().toString());

            }
        });
    }

    /**
     *分步完成：第一步、生成订单备注日志；第二步、更改订单状态为47
     */
    private void updateRemark(final int pid, String remark){
        // Step one of two: posts the remark with the given pid, and only a true result leads to
        // updatePid, which is called with 47. A network error just closes the loading dialog with
        // no message, and a malformed body is only logged.
        final LoadingDialog loadingDialog=new LoadingDialog(this);
        loadingDialog.show();
        OkHttpUtils.post()
                .url("http://203.0.113.10:8080/app/access.action?methodName=ShieldInfoController/updateOrder.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("oid",order.orderId+"")
                .addParams("pid",pid+"")
                .addParams("remark",remark)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();
                        try {
                            JSONObject jb = new JSONObject(response);
                            boolean succeeded = jb.getBoolean("result");
                            if (succeeded) {
                                updatePid(47);
                            } else {
                                CommonUtils.showToast(CommunicateVerifyActivity.this, jb.getString("resultMsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     *用于更改订单状态
     */
    private void updatePid(final int pid){

        // Step two: posts the status change. On success it opens ShieldInventoryActivity_ with the
        // order and finishes this screen; on failure it shows a toast. No loading dialog is shown
        // for this call.
        OkHttpUtils.post()
                .url("http://203.0.113.10:8080/app/access.action?methodName=ShieldInfoController/updatePid.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("oid",order.orderId+"")
                .addParams("pid",pid+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.showToast(CommunicateVerifyActivity.this, "订单状态更新失败，请重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            JSONObject jb = new JSONObject(response);
                            boolean succeeded = jb.getBoolean("result");
                            if (succeeded) {
                                CommonUtils.startActivityWithSerializable(CommunicateVerifyActivity.this,
                                        ShieldInventoryActivity_.class,order,"order");
                                finish();
                            } else {
                                CommonUtils.showToast(CommunicateVerifyActivity.this, jb.getString("resultMsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     *进入订单跟踪页
     */
    void openOrderTail(){
        // The order id is passed as the only extra value to the tracking screen.
        CommonUtils.startActivityWithExtras(this,OrderTailAfterActivity_.class,new String[] {order.orderId});
    }

    /**
     *进入订单卡片页
     */
    void openOrderCard(){
        CommonUtils.startActivityWithSerializable(this,OrderCardActivity_.class,order,"order");
    }

    /**
     *进入实际库存清单核实无作业化界面
     */
    void openInventoryNo(){
        CommonUtils.startActivityWithSerializable(this,ShieldInventoryNoActivity_.class,order,"order");
    }


    /**
     *使用通信云通话
     */
    void onPhoneClick(){
        loadPhone();
    }


    /**
     *获取转接号码
     */
    private void loadPhone(){

        // Sends the worker id and phone from AppConfig together with the order id and the customer
        // tel. NetworkRequest delivers the parsed response to the callback.
        Map<String,String> param = new HashMap<String,String>();
        param.put("methodName" , "axb/getAxb.action");
        param.put("cityName" , AppConfig.cityCode);
        param.put("uidXg",AppConfig.workerId);
        param.put("oid",order.orderId);
        param.put("telXg",AppConfig.workerTel);
        param.put("telKh",order.tel);
        NetworkRequest request = new NetworkRequest(this,param);
        request.setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject result, JSONArray data) {
                try {
                    // A true result means resultMsg holds the relay number; anything else falls
                    // back to the customer's number, and the dialog opens in both cases. A result
                    // that is not a Boolean throws ClassCastException, which is caught below, so
                    // no dialog appears.
                    if ((Boolean) result.get("result")) {
                        phone = result.optString("resultMsg");
                    }else{
                        phone=order.tel;
                    }
                    showPhoneDialog();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }


    public void showPhoneDialog() {
        // Builds the confirm dialog from phonediag_window: phone_ok dials, phone_cancel closes,
        // and tel shows the number. The dialog is stored in phoneDialog so the handlers can
        // dismiss it.
        View contentView= View.inflate(this, R.layout.phonediag_window, null);
        //确定
        contentView.findViewById(R.id.phone_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //判断当前版本号,动态确认拨打电话权限
                if (Build.VERSION.SDK_INT > 22) {
                    // ContextCompat.checkSelfPermission() 判断是否已经拥有了权限,PERMISSION_GRANTED表示已经允许了给权限
                    if (ContextCompat.checkSelfPermission(CommunicateVerifyActivity.this,
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        //没有该权限则动态申请
                        ActivityCompat.requestPermissions(CommunicateVerifyActivity.this,
                                new String[]{Manifest.permission.CALL_PHONE}, 8);
                    } else {
                        //已有权限则直接拨打
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        startActivity(intent);
                        phoneDialog.dismiss();

                    }
                } else {
                    //适配6.0版本以下的方法
                    //取消阴影
                    CommonUtils.undimWindow(CommunicateVerifyActivity.this);
                    // On older versions the permission is granted at install, so the call starts
                    // at once. Here the window is undimmed but the dialog is not dismissed.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    startActivity(intent);
                }

            }
        });
        //取消
        contentView.findViewById(R.id.phone_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                phoneDialog.dismiss();
                CommonUtils.undimWindow(CommunicateVerifyActivity.this);

            }
        });
        TextView phoneText=(TextView)contentView.findViewById(R.id.tel);
        phoneText.setText("客户电话："+phone);
        phoneDialog=CommonUtils.showDimmedDialog(this,contentView);
    }

    //权限申请回调处理
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 8, the one the call button uses, is handled. The permission is checked
        // again before dialing because ACTION_CALL requires it.
        switch (requestCode) {
            case 8:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    //证明用户允许拨打权限
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    if (ActivityCompat.checkSelfPermission(CommunicateVerifyActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);

                } else {
                    //用户拒绝且不再询问时，提示需要手动开启权限
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CALL_PHONE)) {
                        // Reached when the user has denied and chosen not to be asked again, where
                        // shouldShowRequestPermissionRationale returns false, so the toast tells
                        // them to re-enable it. A plain denial shows nothing.
                        Toast.makeText(CommunicateVerifyActivity.this, "您已禁止该权限，需要重新开启。", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle only if it still refers to this screen.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
