/*
 * Final settlement screen of a repair order. It shows the coupon, store-card, labour, material and
 * total amounts received as intent extras. The worker can toggle store-card payment, mark online
 * or offline payment and attach invoice details, then confirm to submit the settlement. A subclass
 * assigns the view fields before calling initPage. The amount TextViews are shared state:
 * toggleStoreCard rewrites them from server replies, and submitRepair and openOnlinePay read them
 * back as the values to send. Invoice and online-payment screens report back through
 * onActivityResult with request codes 1 and 2.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The view fields stay null until a binding subclass assigns them, so the methods here assume they
 * are set.
 */
public class EndRepairNextActivity extends Activity {

    Topbar topbar;

    String pageTitle;

    TextView moneyText;

    TextView couponMoneyText;

    TextView storeCardMoneyText;

    TextView manualFeeText;

    TextView totalMoneyText;

    TextView materialFeeText;

    RelativeLayout couponLayout;

    RelativeLayout storeCardLayout;

    ImageView couponImage;

    ImageView storeCardImage;

    ImageView onlineImage;

    ImageView onlineTickImage;

    RelativeLayout onlineLayout;

    RelativeLayout offlineLayout;

    ImageView offlineImage;

    View couponLine;

    View storeCardLine;

    ImageView invoiceImage;

    RelativeLayout invoiceLayout;

    Button nextButton;

    /**
     * 0 means no invoice; it becomes 1 once the invoice screen returns success, and is sent as the
     * "bill" parameter.
     */
    int billType = 0;
    /**
     * Holds the most recently shown dialog; dismissDialog and the success dialog's buttons act on
     * whatever it refers to at click time.
     */
    Dialog dialog;
    /**
     * Read from the "order" extra in initPage; every request builder dereferences it, so it must
     * be present before any click handler runs.
     */
    OrderInfo order;

    /**
     * Invoice details returned by the invoice screen. While company is empty, saveInvoiceInfo
     * sends nothing.
     */
    String company = "";
    String address = "";
    String tel = "";

    /** 是否已经被接收 */
    private void checkAccepted() {
        // Asks the server whether the order's accId has been accepted. On true it locks both
        // payment rows and hides their ticks and the amount; on false it leaves the page
        // unchanged.
        Map<String, String> params = new HashMap<String, String>();
        params.put("methodName", "order/isAcc.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("accId", order.accid);

        NetworkRequest req = new NetworkRequest(this, params);
        req.setCallback(new NetworkRequest.ResponseCallback() {

            @Override
            public void onResult(JSONObject jsonResult, JSONArray jsonArray) {
                try {
                    // A missing "result" key throws here and is caught below, so the payment rows
                    // stay usable in that case.
                    Boolean result = jsonResult.getBoolean("result");
                    if (result) {// 如果已经被接收,则不许进行支付操作
                        onlineLayout.setClickable(false);
                        offlineLayout.setClickable(false);
                        onlineTickImage.setVisibility(View.GONE);
                        onlineImage.setVisibility(View.GONE);
                        offlineImage.setVisibility(View.GONE);
                        moneyText.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Every amount is read from the text currently displayed, so a total recomputed by
     * toggleStoreCard is what gets submitted. couponId and jType come from the "extra6" and
     * "extra7" extras.
     */
    private void submitRepair() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("methodName", "order/maintenance.action");
            params.put("cityName", AppConfig.cityCode);
            params.put("uid", AppConfig.workerId);
            params.put("oid", order.orderId);
            params.put("cost", manualFeeText.getText().toString());
            params.put("costMaterial", materialFeeText.getText().toString());
            params.put("bill", "" + billType);
            params.put("chit", couponMoneyText.getText().toString());
            params.put("couponId", getIntent().getStringExtra("extra6"));
            params.put("consumptionAct", totalMoneyText.getText().toString());
            params.put("storeId", order.storedId);
            params.put("storeCardPay", storeCardMoneyText.getText().toString());
            params.put("jType", getIntent().getStringExtra("extra7"));

            // The visible offline tick is the only cash signal: showOfflinePaid sets it, and a
            // successful online payment clears it again.
            if (offlineImage.getVisibility() == View.VISIBLE) {
                params.put("cashPay", "1");
            } else {
                params.put("cashPay", "0");
            }

            System.out.println("==================" + params.toString());
            NetworkRequest req = new NetworkRequest(this, params);
            req.setCallback(new NetworkRequest.ResponseCallback() {

                @Override
                public void onResult(JSONObject jsonResult, JSONArray jsonArray) {
                    try {
                        // A non-boolean "result" fails the cast and lands in the catch below,
                        // which shows no toast.
                        boolean result = (Boolean) jsonResult.get("result");
                        if(result){
                            Intent intent = new Intent();
                            intent.putExtra("returndata", "success");
                            // Replaces the default "fail" result that initPage set, so the caller
                            // now receives "success" with code 0.
                            setResult(0, intent);
                            AppConfig.rechargeBalance = -1.0; // 重置充值金额
                            // The page stays open until the success dialog's agree button finishes
                            // it.
                            showSuccessDialog();
                        }else{
                            String resultMsg = jsonResult.optString("resultMsg");
                            CommonUtils.showToast(EndRepairNextActivity.this, resultMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Called as soon as the settlement request is set up, without waiting for the
            // settlement callback.
            saveInvoiceInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the subclass once the views are bound. It fills the amounts from extras, hides
     * zero rows, checks acceptance and sets a default result.
     */
    void initPage() {
        try {
            MyApplication.getInstance().applyStatusBar(this);
            topbar.setTitleText(pageTitle);
            topbar.setOnTopbarClickListener(new Topbar.TopbarClickListener() {

                // The left topbar button does nothing; the right one opens the leave-or-stay
                // dialog.
                @Override
                public void onLeftClick() {
                }
                @Override
                public void onRightClick() {
                    showFinishDialog();
                }
            });

            order = (OrderInfo) this.getIntent().getSerializableExtra("order");

            Intent intent = getIntent();
            // Extras map as follows: extra1 is the coupon, extra2 the store card, extra3 the total
            // (shown twice), extra4 labour and extra5 material.
            couponMoneyText.setText(intent.getStringExtra("extra1")); //代金券 / 存储卡 / 总费用 / 人工费 / 材料费
            storeCardMoneyText.setText(intent.getStringExtra("extra2"));
            totalMoneyText.setText(intent.getStringExtra("extra3"));
            moneyText.setText(intent.getStringExtra("extra3"));
            manualFeeText.setText(intent.getStringExtra("extra4"));
            materialFeeText.setText(intent.getStringExtra("extra5"));

            if("0".equals(couponMoneyText.getText().toString())) {
                couponLayout.setVisibility(View.GONE);
                storeCardLine.setVisibility(View.GONE);
                couponLine.setVisibility(View.GONE);
            }

            if("0".equals(storeCardMoneyText.getText().toString())) {
                storeCardLayout.setVisibility(View.GONE);
                storeCardLine.setVisibility(View.GONE);
                couponLine.setVisibility(View.GONE);
            }

            // These checks run after the hiding blocks, so a non-zero amount restores its own
            // divider even if the other row's zero hid it.
            if(!"0".equals(couponMoneyText.getText().toString())) {
                couponLine.setVisibility(View.VISIBLE);
            }
            if(!"0".equals(storeCardMoneyText.getText().toString())) {
                storeCardLine.setVisibility(View.VISIBLE);
            }
            checkAccepted();

            // Sets a default "fail" result so that leaving without a successful submit reports
            // failure; submitRepair overwrites it.
            Intent i = new Intent();
            i.putExtra("returndata", "fail");
            this.setResult(0, i);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only opens the confirm dialog; the settlement is submitted only from that dialog's confirm
     * button.
     */
    void confirmFinish() {
        try {
            showConfirmDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveInvoiceInfo(){
        // Sends only when an invoice title was returned. A failed save shows a toast, while a
        // successful one is silent.
        if(!TextUtils.isEmpty(company)){
            Map<String, String> params = new HashMap<String, String>();
            params.put("methodName", "Bill/save.action");
            params.put("cityName", AppConfig.cityCode);
            params.put("oid", order.orderId);
            params.put("com", company);
            params.put("address", address);
            params.put("tel", tel);
            System.out.println(params.toString());

            NetworkRequest req2 = new NetworkRequest(this, params);
            req2.setCallback(new NetworkRequest.ResponseCallback() {

                @Override
                public void onResult(JSONObject jsonResult, JSONArray jsonArray) {
                    try {
                        boolean result = jsonResult.getBoolean("result");
                        if (!result) {
                            CommonUtils.showToast(EndRepairNextActivity.this, getResources().getString(R.string.fail));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 发票
     */
    void openInvoice() {
        try {
            // Sends the current company, address and tel in that order; the reply is handled as
            // request code 1 in onActivityResult.
            CommonUtils.startActivityForResultWithExtras(this, InvoiceActivity_.class, 1, new String[] {
                    company, address, tel
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSuccessDialog() {

        View v = View.inflate(this, R.layout.dialog_endrepair, null);
        // Agree closes the dialog and finishes the activity, returning the "success" result
        // already set.
        v.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                    CommonUtils.undimWindow(EndRepairNextActivity.this);
                    CommonUtils.finishWithAnimation(EndRepairNextActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        // Close only dismisses the dialog, leaving this page open after a successful submit.
        v.findViewById(R.id.closedialog).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss(); // 关闭对话框
                    CommonUtils.undimWindow(EndRepairNextActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        // Assigned after the listeners are set; they read the field only when clicked, so they see
        // this dialog.
        dialog = CommonUtils.showDimmedDialog(this, v);
    }

    /** 在线支付 */
    void openOnlinePay() {
        try {
            // Passes the order id, the currently displayed total, the order title and the order
            // number; the result comes back as request code 2.
            CommonUtils.startActivityForResultWithExtras(this, OnLinePayActivity_.class, 2, new String[] {
                    order.orderId,
                    totalMoneyText.getText().toString(),
                    order.orderTitile,
                    order.onum
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 线下支付 */
    void showOfflinePaid() {
        // A local choice with no server call: it ticks offline and clears online, so submitRepair
        // then sends cashPay "1".
        try {
            onlineImage.setVisibility(View.GONE);
            offlineImage.setVisibility(View.VISIBLE);
            moneyText.setVisibility(View.VISIBLE); // 显示金额
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用储值卡
     */
    void toggleStoreCard() {
        try {
            // The tick is flipped before the request and the old visibility is saved, so a failed
            // reply can restore it. For example, GONE becomes VISIBLE and sends stordCard "1" with
            // the store id; an error reply then sets it back to GONE.
            final int status = storeCardImage.getVisibility();
            storeCardImage.setVisibility(status == View.GONE ? View.VISIBLE : View.GONE);
            Map<String, String> params = new HashMap<String, String>();
            params.put("methodName", "stordCard/getExpenseByStordCard.action");
            params.put("cityName", AppConfig.cityCode);
            params.put("oid", order.orderId);
            params.put("onum", order.onum);
            params.put("downtime", order.orderPublishTime);
            params.put("djq", couponMoneyText.getText().toString());
            params.put("rg", manualFeeText.getText().toString());
            params.put("cl", materialFeeText.getText().toString());

            if (storeCardImage.getVisibility() == View.VISIBLE) {
                params.put("stordCard", "1");
                params.put("storId", order.storedId);
            } else {
                params.put("stordCard", "0");
                params.put("storId", "");
            }

            NetworkRequest req = new NetworkRequest(this, params);
            req.setCallback(new NetworkRequest.ResponseCallback() {

                @Override
                public void onResult(JSONObject jsonResult, JSONArray jsonArray) {
                    try {
                        // Success is signalled by "result" being absent or null. Any non-null
                        // result counts as failure and shows its resultMsg.
                        if (jsonResult.isNull("result")) {
                            // Rewrites the shared amount TextViews, so later submits and online
                            // payments use the recomputed total.
                            storeCardMoneyText.setText(jsonResult.getString("pMoney"));
                            totalMoneyText.setText(jsonResult.getString("allExpense"));
                            moneyText.setText(jsonResult.getString("allExpense"));
                        } else {
                            storeCardImage.setVisibility(status);
                            String resultMsg = jsonResult.get("resultMsg").toString();
                            CommonUtils.showToast(EndRepairNextActivity.this, resultMsg);
                        }
                    } catch (Exception e) {
                        // A reply lacking pMoney or allExpense also reverts the tick, although the
                        // store-card text may already have changed.
                        storeCardImage.setVisibility(status);
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown from the topbar's right button. Only the leave button finishes the page; confirm and
     * close just dismiss the dialog.
     */
    public void showFinishDialog() {

        View v = View.inflate(this, R.layout.dialog_label5, null);

        ((TextView) v.findViewById(R.id.content)).setText(Html.fromHtml("若当前金额交易已经完成，请点击维修完成，结束此订单！"));
        ((TextView) v.findViewById(R.id.givebail)).setText("离开此页");
        ((TextView) v.findViewById(R.id.graborder)).setText("确认");

        v.findViewById(R.id.graborder).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog();
            }

        });
        v.findViewById(R.id.givebail).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog();
                // Finishes with whatever result is current, which is "fail" unless a submit
                // succeeded.
                finish();
                overridePendingTransition(0, R.anim.slide_right_out);
            }

        });
        v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog();
            }

        });

        dialog = CommonUtils.showDimmedDialog(this, v);
    }

    /**
     * The confirm button dismisses the dialog and then submits; the other two buttons only
     * dismiss.
     */
    public void showConfirmDialog() {

        View v = View.inflate(this, R.layout.dialog_label5, null);

        ((TextView) v.findViewById(R.id.content)).setText(Html.fromHtml("请确认当前金额交易已经完成！"));
        ((TextView) v.findViewById(R.id.givebail)).setText("取消");
        ((TextView) v.findViewById(R.id.graborder)).setText("确认");

        v.findViewById(R.id.graborder).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog();
                submitRepair();
            }

        });
        v.findViewById(R.id.givebail).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog();
            }

        });
        v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog();
            }

        });

        dialog = CommonUtils.showDimmedDialog(this, v);
    }

    /**
     * The null check covers clicks made before any dialog has been shown; the field is not cleared
     * after dismissal.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            CommonUtils.undimWindow(EndRepairNextActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the "returndata" extra matters; resultCode is ignored, and an absent intent changes
        // nothing.
        if (data != null) {
            try {
                String result = data.getStringExtra("returndata"); // 接收到的结果
                switch (requestCode) {
                    case 1: // 发票
                        if ("success".equals(result)) {
                            // These values feed submitRepair's "bill" parameter and the fields
                            // sent by saveInvoiceInfo.
                            billType = 1;
                            invoiceImage.setVisibility(View.VISIBLE);
                            company = data.getStringExtra("taitou");
                            address = data.getStringExtra("address");
                            tel = data.getStringExtra("tel");
                        }
                        break;
                    case 2: // 在线支付成功
                        if ("success".equals(result)) {
                            // Ticking online and clearing offline makes submitRepair send cashPay
                            // "0"; the amount is hidden because it has been paid.
                            onlineImage.setVisibility(View.VISIBLE);
                            offlineImage.setVisibility(View.GONE);
                            moneyText.setVisibility(View.GONE); // 隐藏金额
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
