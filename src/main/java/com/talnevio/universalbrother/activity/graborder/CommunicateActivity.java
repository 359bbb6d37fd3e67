/*
 * Shows one order's details and moves it through its stages using the next button's label as the
 * state. The label goes from "沟通顺利" through comSmooth to "出发", then through startOff to "开始维修",
 * which opens the repair-completion screen. Subclasses assign the view fields and then call
 * initViews; they may override the image-prefix and target-screen hooks. Transfer, cancel and
 * repair screens return through onActivityResult with request codes 0, 1 and 2. The call flow runs
 * from onPhoneClick to showCallDialog to call, with a permission request that comes back into
 * call.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.main.MainActivity;
import com.talnevio.universalbrother.activity.ordermanagement.OrderCardActivity_;
import com.talnevio.universalbrother.adapter.ImageGridAdapter;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.myview.MyGridview;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文件名：CommunicateActivity.java
 * <p/>
 * 描述：沟通顺利
 */
public class CommunicateActivity extends Activity {
    protected Topbar topbar;
    protected TextView titleText;
    protected TextView acceptTimeText;
    protected TextView moneyText;
    protected TextView orderIdText;
    protected TextView appointmentTimeText;
    protected TextView serviceTypeText;
    protected TextView addressText;
    protected TextView customerNameText;
    protected TextView remarkText;
    protected TextView fromNameText;
    protected TextView payMoneyText;
    protected TextView costText;
    protected TextView mcostText;
    protected TextView otherCostText;
    protected TextView baodanText1;
    protected TextView baodanText2;
    protected LinearLayout baodanLayout;
    protected RelativeLayout containerLayout;
    protected RelativeLayout fromLayout;
    protected RelativeLayout payLayout;
    protected RelativeLayout costLayout;
    protected RelativeLayout mcostLayout;
    protected RelativeLayout otherLayout;
    protected RelativeLayout mapLayout;
    protected RelativeLayout qrLayout;
    protected RelativeLayout buttonTwoLayout;
    protected RelativeLayout buttonThreeLayout;
    protected MyGridview gridView;
    protected Button nextButton;
    protected String title;

    /**
     * Read from the intent in initViews; every handler below dereferences it, so initViews must
     * run before any of them.
     */
    protected OrderInfo order;
    String[] imagePaths;
    Dialog phoneDialog;
    /**
     * Set by onPhoneClick's callback and read later by the dialog and by call(), including after
     * the permission round trip.
     */
    String phoneNumber;
    /**
     * These labels also serve as stage markers: onNextClick compares the button text against them,
     * so they must stay distinct.
     */
    String[] actionTexts = {"沟通顺利", "出发", "开始维修"};

    protected void initViews() {
        MyApplication.getInstance().applyStatusBar(this);
        MyApplication.getInstance().addActivity(this);
        CommonUtils.initTopbar(this, topbar, title);

        // 取出订单信息
        order = (OrderInfo) getIntent().getSerializableExtra("order");
        // Every line below reads from order, which must have been passed under the "order" extra.
        titleText.setText(order.orderTitile);
        acceptTimeText.setText(order.orderPublishTime);
        moneyText.setText(order.orderMoney);
        orderIdText.setText(order.onum);
        appointmentTimeText.setText(order.orderFixTime);
        serviceTypeText.setText(order.serviceType);
        addressText.setText(order.orderAddress);
        customerNameText.setText(order.khName);
        remarkText.setText(order.remark);
        // The source row stays in its layout state unless accName is non-empty.
        if (!TextUtils.isEmpty(order.accName)) {
            fromLayout.setVisibility(View.VISIBLE);
            fromNameText.setText(order.accName);
        }
        // 预付款
        if (!TextUtils.isEmpty(order.advance) && !order.advance.equals("0")) {
            // Shown only when advance is non-empty and not exactly "0".
            payLayout.setVisibility(View.VISIBLE);
            payMoneyText.setText(order.advance);
        }
        // bit1 is a ';'-separated list of image names; "a.jpg;b.jpg" gives two grid cells, each
        // built with the prefix from imagePrefix().
        if (!CommonUtils.isEmpty(order.bit1)) {
            imagePaths = order.bit1.split(";");
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(new ImageGridAdapter(imagePaths, imagePrefix(), this));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The viewer receives every path plus the tapped position, so it can open at
                    // that image.
                    Intent intent = new Intent(CommunicateActivity.this, ShowImagActivity.class);
                    intent.putExtra("showPath", imagePaths);
                    intent.putExtra("position", position);
                    intent.putExtra(Constants.edition, order.limiteFlag);
                    intent.putExtra("ori", order.ori);
                    startActivity(intent);
                }
            });
        }

        // pid "1" or "2" starts at the first stage and "3" at the second; any other value,
        // including null, goes straight to "开始维修".
        if ("1".equals(order.pid) || "2".equals(order.pid)) {
            nextButton.setText(actionTexts[0]);
        } else if ("3".equals(order.pid)) {
            nextButton.setText(actionTexts[1]);
        } else {
            nextButton.setText(actionTexts[2]);
        }
    }

    protected String imagePrefix() {
        // The enterprise flag is checked first, so an enterprise order gets this prefix whatever
        // its ori; the remaining cases are chosen by ori alone.
        if (Constants.enterpriseLimiteFlag.equals(order.limiteFlag)) {
            return "http://203.0.113.10:8380/app/";
        } else if (order.ori == 11) {
            return "http://203.0.113.10:8080/usrimg/uploadOrder/";
        } else if (order.ori == Constants.jindiOri) {
            return "";
        } else {
            return "http://www.service.example/images/";
        }
    }

    protected Class<?> finishRepairClass() {
        // Orders with ori 31 get EndRepairActivity1_; all others get FinishRepair_. Subclasses may
        // override this.
        return order.ori == 31 ? EndRepairActivity1_.class : FinishRepair_.class;
    }

    protected Class<?> cancelOrderClass() {
        return CancleOrderActivity_.class;
    }

    protected Class<?> transferOrderClass() {
        return TransferOrderActivity_.class;
    }

    /**
     * 下一步按钮
     */
    protected void onNextClick() {
        // If the server call fails, the label does not change, so tapping again retries the same
        // stage.
        String action = nextButton.getText().toString();
        if (action.equals(actionTexts[0])) {
            submit("order/comSmooth.action", actionTexts[1]);
        } else if (action.equals(actionTexts[1])) {// 出发按钮
            submit("order/startOff.action", actionTexts[2]);
        } else if (action.equals(actionTexts[2])) {
            Intent intent = new Intent(this, finishRepairClass());
            intent.putExtra("order", order);
            // Request code 2 is matched in onActivityResult.
            startActivityForResult(intent, 2);
        }
    }

    // 订单跟踪
    protected void onButtonOneClick() {
        // The order id is passed as the only positional extra.
        CommonUtils.startActivityWithExtras(this, OrderTailAfterActivity_.class, new String[]{order.orderId});
    }

    // 取消订单
    protected void onButtonTwoClick() {
        // Request code 1; the cancel screen reports back with "success" in "returndata".
        Intent intent = new Intent(this, cancelOrderClass());
        intent.putExtra("extra2", order.orderId);
        intent.putExtra("extra3", order.orderFixTime);
        intent.putExtra("extra4", order.orderAddress);
        intent.putExtra("extra5", order.remark);
        intent.putExtra("extra6", order.geoLat);
        intent.putExtra("extra7", order.geoLng);
        startActivityForResult(intent, 1);
    }

    // 转单
    protected void onButtonThreeClick() {
        // Request code 0; the five strings are positional, so the receiving screen depends on
        // their order.
        CommonUtils.startActivityForResultWithExtras(this, transferOrderClass(), 0,
                new String[]{order.xgName, order.orderId, order.orderFixTime, order.orderAddress, order.remark});
    }

    protected void onButtonFourClick() {
        CommonUtils.startActivityWithSerializable(this, OrderCardActivity_.class, order, "order");
    }

    protected void onQrLayoutClick() {
    }

    protected void onJfdhLayoutClick() {
    }

    // 定位
    protected void onMapClick() {
        // A coordinate of exactly 0.0 counts as no location, so lat 0.0 with any lng shows the
        // toast.
        if (order.geoLat != 0.0 && order.geoLng != 0.0) {
            Intent in = new Intent(this, MapActivtiyBai.class);
            // Coordinates are passed as strings, not doubles.
            in.putExtra("lat", "" + order.geoLat);
            in.putExtra("lng", "" + order.geoLng);
            startActivity(in);
        } else {
            CommonUtils.showToast(this, "定位异常，请联系用户沟通维修地点");
        }
    }

    // 小号呼出
    protected void onPhoneClick() {
        // Asks the server for a relay number for this order, sending both the worker's and the
        // customer's phone numbers.
        Map<String, String> map = new HashMap<>();
        map.put("methodName", "axb/getAxb.action");
        map.put("cityName", AppConfig.cityCode);
        map.put("uidXg", AppConfig.workerId);
        map.put("oid", order.orderId);
        map.put("telXg", AppConfig.workerTel);
        map.put("telKh", order.tel);
        new NetworkRequest(this, map).setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject obj, JSONArray arr) {
                try {
                    // If result is true, the relay number is taken from resultMsg; if false, the
                    // customer's own number is used. If result is missing or not a boolean, an
                    // exception is thrown and caught, and no dialog appears.
                    if ((Boolean) obj.get("result")) {
                        phoneNumber = obj.optString("resultMsg");// 成功 小号
                    } else { // 失败 用户电话
                        phoneNumber = order.tel;
                    }
                    showCallDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showCallDialog() {
        View dialogView = View.inflate(this, R.layout.phonediag_window, null);
        // One listener serves both buttons: it always dismisses and undims, and only OK places the
        // call.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneDialog.dismiss();
                CommonUtils.undimWindow(CommunicateActivity.this);
                if (v.getId() == R.id.phone_ok) {
                    call();
                }
            }
        };
        dialogView.findViewById(R.id.phone_ok).setOnClickListener(listener);
        dialogView.findViewById(R.id.phone_cancel).setOnClickListener(listener);
        ((TextView) dialogView.findViewById(R.id.tel)).setText("客户电话：" + phoneNumber);
        // Stored so the listener above can dismiss it.
        phoneDialog = CommonUtils.showDimmedDialog(this, dialogView);
    }

    private void call() {
        // Without permission, this only sends the request with code 8; onRequestPermissionsResult
        // calls back into call() when it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 8);
        } else {
            // ACTION_CALL dials directly, without showing the dialer first.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
        }
    }

    // 再次回调用于请求电话权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 8 matches the request sent in call().
        if (requestCode == 8) {
            // An empty grantResults (an interrupted request) counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                call();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                CommonUtils.showToast(this, "您已禁止该权限，需要重新开启。");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Sends one stage change for the order. On success the label moves to nextAction, which is the
     * next stage for onNextClick; the screen stays open.
     */
    private void submit(String methodName, final String nextAction) {
        Map<String, String> param = new HashMap<>();
        param.put("methodName", methodName);
        param.put("cityName", AppConfig.cityCode);
        param.put("uidXg", AppConfig.workerId);
        param.put("oid", order.orderId);
        new NetworkRequest(this, param).setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject obj, JSONArray arr) {
                try {
                    if ((Boolean) obj.get("result")) {
                        // A manager caller is told the order changed, even though this screen
                        // stays open.
                        if (getIntent().getBooleanExtra("manager", false)) {
                            setResult(0, new Intent().putExtra("returndata", "0"));
                        }
                        nextButton.setText(nextAction);
                    } else {
                        CommonUtils.showToast(CommunicateActivity.this, obj.optString("resultMsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { // 返回数据
        // No data (for example backing out without a result) changes nothing.
        if (data == null) {
            return;
        }
        String returnData = data.getStringExtra("returndata");
        // Transfer returning "01" closes the screen with tab 3.
        if (requestCode == 0 && "01".equals(returnData)) {// 转单
            finishWithResult("01", 3);
        } else if (requestCode == 1 && "success".equals(returnData)) {// 取消
            finishWithResult("0", 1);
        } else if (requestCode == 2) {// 完成维修
            if ("success".equals(returnData)) {
                finishWithResult("02", 2);
            } else {
                finish();
            }
        }
    }

    /**
     * A manager caller gets returnData as its result. Otherwise the static MainActivity.tabIndex
     * is set; MainActivity.onResume reads it to switch to the order tab and refresh, then resets
     * it to 0. For example, a cancellation sets tabIndex to 1.
     */
    private void finishWithResult(String returnData, int tab) {
        if (getIntent().getBooleanExtra("manager", false)) {
            setResult(0, new Intent().putExtra("returndata", returnData));
        } else {
            MainActivity.tabIndex = tab;
        }
        finish();
    }
}
