/*
 * Shows one order, passed in under the "order" intent extra, and lets the worker answer a
 * customer's request to cancel the order or change the worker. The generated subclass binds the
 * views and then calls initViews. initViews fills in the texts and builds the image grid. It also
 * marks the order read on the server unless the screen was opened with "manager" set to true, and
 * sets the state line and button according to pid. Tapping the button while it reads "待处理" opens a
 * feedback dialog. Both of its choices go to submitDeal, which posts the matching action and, on
 * success, returns "returndata" with result code 1 and closes the screen. The call icon first asks
 * the server for a number to show, falling back to the order's tel, and then opens a dialog that
 * places the call.
 */
package com.talnevio.universalbrother.activity.ordermanagement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.graborder.OrderTailAfterActivity_;
import com.talnevio.universalbrother.activity.graborder.ShowImagActivity;
import com.talnevio.universalbrother.adapter.ImageGridAdapter;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.myview.MyGridview;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.FeedbackDialog;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.Constants;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealCancleOrderActivity extends Activity implements View.OnClickListener {

    Topbar topbar;
    TextView titleText;
    TextView publishTimeText;
    TextView moneyText;
    TextView orderIdText;
    TextView fixTimeText;
    TextView serviceTypeText;
    TextView addressText;
    Button nextButton;
    LinearLayout contentLayout;
    TextView costText;
    TextView materialCostText;
    ImageView image1;
    ImageView image2;
    ImageView image3;
    RelativeLayout twoButtonLayout;
    RelativeLayout threeButtonLayout;

    TextView khNameText;
    TextView accountName;
    TextView remarkText;
    MyGridview imageGrid;

    RelativeLayout costsLayout;
    RelativeLayout materialCostsLayout;
    RelativeLayout accountLayout;
    TextView stateText;

    /**
     * Filled from bit1 split on ';' and handed to both the grid adapter and the image viewer, so a
     * grid position is also an index into this array.
     */
    private String imagePaths[];
    String tel = "";
    String title;
    /**
     * Number shown and called by the phone dialog; requestAxbNumber sets it before calling
     * showPhoneDialog.
     */
    String phone;
    OrderInfo orderInfo;
    Dialog phoneDialog;
    /**
     * Dismissed in onClick for the closedialog, agree and disagree ids.
     */
    Dialog agreeDialog;

    /**
     * Order pid as a string; "19" selects the replace actions in both dialogs, and any other value
     * selects the refund actions.
     */
    String pid = "";
    private ImageGridAdapter imageAdapter = null;

    int mode = 0;
    /**
     * Carries "returndata" back to the caller through setResult once a deal succeeds.
     */
    Intent resultIntent = new Intent();

    /**
     * Runs from onViewChanged after the layout is set, so every view field is bound by now. It
     * needs the "order" extra, because every field read below goes through orderInfo.
     */
    void initViews() {
        MyApplication.getInstance().applyStatusBar(this);
        CommonUtils.initTopbar(this, topbar, title);

        orderInfo = (OrderInfo) getIntent().getSerializableExtra("order");
        //订单基本详情
        titleText.setText(orderInfo.orderTitile);
        costText.setText(orderInfo.cost);
        materialCostText.setText(orderInfo.cost_material);
        // Both cost rows are made visible only for pid "26"; for other pids their visibility stays
        // as the layout sets it.
        if ("26".equals(orderInfo.pid)) {
            costsLayout.setVisibility(View.VISIBLE);
            materialCostsLayout.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(orderInfo.accName)) {
            accountLayout.setVisibility(View.VISIBLE);
            accountName.setText(orderInfo.accName);
        }

        publishTimeText.setText(orderInfo.orderPublishTime);
        moneyText.setText(orderInfo.orderMoney);
        orderIdText.setText(orderInfo.onum);
        fixTimeText.setText(orderInfo.orderFixTime);
        serviceTypeText.setText(orderInfo.serviceType);
        addressText.setText(orderInfo.orderAddress);

        khNameText.setText(orderInfo.khName);
        remarkText.setText(orderInfo.remark);
        tel = orderInfo.tel;
        pid = orderInfo.pid;
        // Each ';'-separated entry in bit1 is one picture, so "a.jpg;b.jpg" gives two grid cells.
        if (!CommonUtils.isEmpty(orderInfo.bit1)) {
            imageGrid.setVisibility(View.VISIBLE);
            imagePaths = orderInfo.bit1.split(";");
            Log.d("aaaaa", "" + orderInfo.limiteFlag);
            // Branch order matters: a limiteFlag match wins over ori, and ori 11 is checked before
            // Constants.jindiOri. limiteFlag must be non-null here. Every branch assigns an
            // adapter.
            if (orderInfo.limiteFlag.equals(Constants.enterpriseLimiteFlag)) {
                imageAdapter = new ImageGridAdapter(imagePaths, "http://203.0.113.10:8380/app/", DealCancleOrderActivity.this);
            } else if (orderInfo.ori == 11) {
                imageAdapter = new ImageGridAdapter(imagePaths, "http://203.0.113.10:8080/usrimg/uploadOrder/", DealCancleOrderActivity.this);
            } else if (orderInfo.ori == Constants.jindiOri) {
                imageAdapter = new ImageGridAdapter(imagePaths, "", DealCancleOrderActivity.this);
            } else
                imageAdapter = new ImageGridAdapter(imagePaths, "http://www.images.example/gallery/", DealCancleOrderActivity.this);
            if (imageAdapter != null) {
                imageGrid.setAdapter(imageAdapter);
            }
            // The viewer gets the whole path list, the tapped position, and the limiteFlag and ori
            // values that the grid used to pick its base address.
            imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Intent i = new Intent(DealCancleOrderActivity.this, ShowImagActivity.class);
                    i.putExtra("showPath", imagePaths);
                    i.putExtra("position", position);
                    i.putExtra(Constants.edition, orderInfo.limiteFlag);
                    i.putExtra("ori", orderInfo.ori);
                    startActivity(i);
                }
            });
        }
        //通知单自动已读
        if (!"1".equals(orderInfo.hasRead) && (getIntent() == null || !getIntent().getBooleanExtra("manager", false))) {
            requestSignOrder();
        }

        // Default state text; the pid switch below replaces it for 19, 11, 12 and 26, and every
        // other pid keeps orderState.
        stateText.setText("\t   " + orderInfo.orderState);
        // parseInt throws NumberFormatException when pid is not numeric, and nothing here catches
        // it.
        switch (Integer.parseInt(orderInfo.pid)) {
            case 19:
                stateText.setText("\t  小哥您好，客户要求更换小哥...");
                break;
            case 11:
            case 12:
                stateText.setText("\t  小哥您好，客户要求取消订单...");
                break;
            // This runs after onViewChanged has attached the click listeners. setOnClickListener
            // makes a view clickable, so clearing clickability afterwards is what keeps the button
            // and both layouts inert for pid 26.
            case 26:
                nextButton.setTextColor(getResources().getColor(R.color.darkgray));
                nextButton.setText("等待选择支付方式");
                nextButton.setBackgroundColor(getResources().getColor(R.color.backgroundcolor2));
                nextButton.setClickable(false);
                twoButtonLayout.setClickable(false);
                threeButtonLayout.setClickable(false);
                break;
        }
    }

    /**
     * Posts signOrder for this order id; only a false result is shown, as a toast of resultMsg. A
     * missing or non-Boolean "result" lands in the catch and is only logged.
     */
    private void requestSignOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("methodName", "order/signOrder.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("oid", orderInfo.orderId);
        new NetworkRequest(DealCancleOrderActivity.this, params).setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject object, JSONArray data) {
                try {
                    if ((Boolean) object.get("result")) {
                    } else {
                        CommonUtils.showToast(DealCancleOrderActivity.this, object.optString("resultMsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * url is sent as methodName; type 1 means agree and any other value means reject. On success,
     * returndata is "1" for agree or "01" for reject, always with result code 1, and then the
     * screen closes. On failure, resultMsg is toasted and the screen stays open.
     */
    public void submitDeal(String url, final int type) {
        Map<String, String> params = new HashMap<>();
        params.put("methodName", url);
        params.put("cityName", AppConfig.cityCode);
        params.put("oid", orderInfo.orderId);

        System.out.println(url + "  cityName:" + AppConfig.cityCode + "oid:" + orderInfo.orderId);
        new NetworkRequest(DealCancleOrderActivity.this, params).setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject object, JSONArray data) {
                try {
                    if ((Boolean) object.get("result")) {
                        CommonUtils.showToast(DealCancleOrderActivity.this, "处理成功");
                        // Once the text is no longer "待处理", a later tap on the button only shows
                        // the already-handled toast.
                        nextButton.setText("已处理");
                        if (type == 1) {
                            resultIntent.putExtra("returndata", "1");    //同意
                            setResult(1, resultIntent);
                        } else {
                            resultIntent.putExtra("returndata", "01");    //驳回
                            setResult(1, resultIntent);
                        }
                        CommonUtils.finishWithAnimation(DealCancleOrderActivity.this);
                    } else {
                        CommonUtils.showToast(DealCancleOrderActivity.this, object.get("resultMsg").toString());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * The button text serves as the state. Only the exact text "待处理" opens the dialog; any other
     * text, such as "已处理" after submitDeal or the pid 26 text, shows the already-handled toast.
     */
    void onDealClick() {
        if (nextButton.getText().toString().equals("待处理"))
            showCancelDialog();
        else CommonUtils.showToast(this, getResources().getString(R.string.toast_alreadydealorder));
    }

    void openOrderTail() {
        // The order id is passed as the only extra value to the follow-up screen.
        CommonUtils.startActivityWithExtras(this, OrderTailAfterActivity_.class, new String[]{orderInfo.orderId});
    }


    void callCustomer() {
        requestAxbNumber();
    }

    /**
     * Sends the worker id, worker phone, order id and customer phone. A true result makes
     * resultMsg the number to show; a false result uses the order's tel. An exception also falls
     * back to tel but does not open the dialog.
     */
    private void requestAxbNumber() {
        Map<String, String> params = new HashMap<>();
        params.put("methodName", "axb/getAxb.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("uidXg", AppConfig.workerId);
        params.put("oid", orderInfo.orderId);
        params.put("telXg", AppConfig.workerTel);
        params.put("telKh", orderInfo.tel);
        new NetworkRequest(DealCancleOrderActivity.this, params).setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject object, JSONArray data) {
                try {
                    if ((Boolean) object.get("result")) {
                        phone = object.optString("resultMsg");
                    } else {
                        phone = orderInfo.tel;
                    }
                    showPhoneDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    phone = orderInfo.tel;
                }
            }
        });
    }

    /**
     * suffix is everything after the last '.' in bit1. With no '.', lastIndexOf gives -1 and the
     * whole string is used. For example, orderId "88" with bit1 "x.png" gives the file "88_s.png"
     * in AppConfig.imageCacheDir. A missing file is created empty before it is loaded.
     */
    void showImage() {
        try {
            String suffix = orderInfo.bit1.substring(orderInfo.bit1.lastIndexOf(".") + 1);
            String fileName = orderInfo.orderId + "_s." + suffix;
            File file = new File(AppConfig.imageCacheDir, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }

            Intent intent = new Intent(this, SeeImageActivity_.class);
            intent.putExtra("bitmap", fileName);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the same toast as showDealToastAgain; the two are bound to twoButtonLayout and
     * threeButtonLayout.
     */
    void showDealToast() {
        CommonUtils.showToast(this, getResources().getString(R.string.toast_dealorder));
    }

    void showDealToastAgain() {
        CommonUtils.showToast(this, getResources().getString(R.string.toast_dealorder));
    }

    void openOrderCard() {
        // Sends the whole order object under "order" to the order card screen.
        CommonUtils.startActivityWithSerializable(this, OrderCardActivity_.class, orderInfo, "order");
    }

    /**
     * The dialog's ok and cancel buttons route to this activity's onClick, which either calls
     * phone or just closes the dialog.
     */
    public void showPhoneDialog() {
        View view = View.inflate(DealCancleOrderActivity.this, R.layout.phonediag_window, null);
        view.findViewById(R.id.phone_ok).setOnClickListener(this);
        view.findViewById(R.id.phone_cancel).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tel)).setText("客户电话：" + phone);
        phoneDialog = CommonUtils.showDimmedDialog(this, view);
    }

    public void showCancelDialog() {
        // The remark is shown as the reason, or "暂无" when it is null or empty. The dialog title
        // uses the cancel wording for every pid, while the actions sent still depend on pid.
        String reason = TextUtils.isEmpty(orderInfo.remark) ? "暂无" : orderInfo.remark;
        final FeedbackDialog feedbackDialog = new FeedbackDialog(this, "小哥您好，客户要求取消订单", 2,
                "同意", "驳回",
                reason);
        feedbackDialog.setConfirmListener(new FeedbackDialog.OnConfirmListener() {

            @Override
            public void onConfirm() {
                // Confirm dismisses the dialog before submitting, and cancel submits first. In
                // both cases the request is asynchronous, so its result arrives after the dialog
                // is gone.
                feedbackDialog.dismiss();
                if ("19".equals(pid))
                    submitDeal("order/agreeReplace.action", 1);
                else {
                    submitDeal("order/agreeRefound.action", 1);
                }
            }
        });
        feedbackDialog.setCancelListener(new FeedbackDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                if ("19".equals(pid))
                    submitDeal("order/refuseReplace.action", 0);
                else {
                    submitDeal("order/refuseRefound.action", 0);
                }
                feedbackDialog.dismiss();
            }
        });
        feedbackDialog.buildWithReason();
        feedbackDialog.show();
    }

    @Override
    public void onClick(View view) {
        // Handles the phone dialog buttons and the agree dialog ids; undimWindow runs after every
        // click, including ids the switch does not list.
        switch (view.getId()) {
            case R.id.closedialog:
                agreeDialog.dismiss();
                break;
            case R.id.agree:
                agreeDialog.dismiss();
                if ("19".equals(pid))
                    submitDeal("order/agreeReplace.action", 1);
                else {
                    submitDeal("order/agreeRefound.action", 1);
                }
                break;
            case R.id.disagree:
                if ("19".equals(pid))
                    submitDeal("order/refuseReplace.action", 0);
                else {
                    submitDeal("order/refuseRefound.action", 0);
                }
                agreeDialog.dismiss();
                break;
            case R.id.phone_ok:
                phoneDialog.dismiss();
                // ACTION_CALL places the call without a dialer step and requires the CALL_PHONE
                // permission; OrderActivity uses ACTION_DIAL instead.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
                break;
            case R.id.phone_cancel:
                phoneDialog.dismiss();
                break;
        }
        CommonUtils.undimWindow(this);
    }
}
