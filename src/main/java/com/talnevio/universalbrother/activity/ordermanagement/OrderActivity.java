/*
 * Shows the details of an order passed under the "order" extra: prices, payment type, a computed
 * balance, images and two policy numbers. initContent expects the view fields to be bound and the
 * extra to be present. It reads the order, starts an asynchronous policy-number request, and fills
 * in the texts. The response later writes into the two policy fields. showPhoneDialog opens a
 * dialog whose ok button opens the dialer with the order's tel.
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.graborder.ShowImagActivity;
import com.talnevio.universalbrother.adapter.ImageGridAdapter;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.Constants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends Activity implements View.OnClickListener {

    Topbar topbar;
    TextView titleText;
    TextView publishTimeText;
    TextView moneyText;
    TextView onumText;
    TextView fixTimeText;
    TextView serviceTypeText;
    TextView addressText;

    LinearLayout infoLayout;
    TextView costText;
    TextView materialCostText;
    TextView surchargeText;
    TextView cashPayText;
    TextView freezeIncomeText;
    TextView balanceText;
    TextView khNameText;
    GridView imageGrid;
    TextView remarkText;
    TextView accountNameText;
    RelativeLayout accountLayout;

    RelativeLayout freezeIncomeRow;
    RelativeLayout balanceRow;
    RelativeLayout cashPayRow;

    RelativeLayout materialCostRow;
    RelativeLayout costRow;
    RelativeLayout surchargeRow;
    TextView policyNumText1;
    TextView policyNumText2;

    /**
     * Set from bit1 split on ';'; grid positions index into it when it is passed to the viewer.
     */
    private String imagePaths[];
    OrderInfo orderInfo;
    Dialog phoneDialog;
    String tel;
    String title;
    private ImageGridAdapter imageAdapter = null;

    /**
     * cost, cost_material and surcharge must all parse as floats; a null or non-numeric value
     * throws before the account, payment and balance rows are filled.
     */
    void initContent() {
        MyApplication.getInstance().applyStatusBar(this);
        //初始化顶部标题栏
        CommonUtils.initTopbar(this, topbar, title);
        //获得前一页面传过来的数据
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("order");

        loadPolicyNumbers();
        //订单基本详情
        if (!TextUtils.isEmpty(orderInfo.orderTitile))
            titleText.setText(orderInfo.orderTitile);
        costText.setText(orderInfo.cost);
        materialCostText.setText(orderInfo.cost_material);
        surchargeText.setText(orderInfo.surcharge);
        // Sum of the three charges; for example, "100", "20" and "5" give 125.0.
        float cost_price = Float.parseFloat(orderInfo.cost)
                + Float.parseFloat(orderInfo.cost_material) + Float.parseFloat(orderInfo.surcharge);

        if (!TextUtils.isEmpty(orderInfo.accName)) {
            accountLayout.setVisibility(View.VISIBLE);
            accountNameText.setText(orderInfo.accName);
        }
        // cashPay "1" shows offline payment and any other value shows online payment; a null
        // cashPay throws here.
        if (orderInfo.cashPay.equals("1")) {
            cashPayText.setText("线下支付");
        } else {
            cashPayText.setText("线上支付");
        }
        // With balanceState "10", frozen income is shown and subtracted, so cost_price 125.0 and
        // freezeIncome "30" give "95.0". Otherwise frozen income shows "0" and the balance is the
        // full sum, in float text such as "125.0".
        if (orderInfo.balanceState.equals("10")) {
            freezeIncomeText.setText(orderInfo.freezeIncome);
            balanceText.setText(cost_price - Float.parseFloat(orderInfo.freezeIncome) + "");
        } else {
            freezeIncomeText.setText("0");
            balanceText.setText(cost_price + "");
        }
        // Cost rows stay visible only for pid 7, 8 or 25.
        if ("7".equals(orderInfo.pid) || "8".equals(orderInfo.pid) || "25".equals(orderInfo.pid)) {

        } else {
            materialCostRow.setVisibility(View.GONE);
            costRow.setVisibility(View.GONE);
            surchargeRow.setVisibility(View.GONE);
        }


        publishTimeText.setText(orderInfo.orderPublishTime);
        moneyText.setText(orderInfo.orderMoney);
        onumText.setText(orderInfo.onum);
        fixTimeText.setText(orderInfo.orderFixTime);
        serviceTypeText.setText(orderInfo.serviceType);
        addressText.setText(orderInfo.orderAddress);

        khNameText.setText(orderInfo.khName);
        remarkText.setText(orderInfo.remark);
        tel = orderInfo.tel;

        // The grid's visibility is not changed here, and the click listener below is set even when
        // there are no images, in which case imagePaths stays null.
        if (!CommonUtils.isEmpty(orderInfo.bit1)) {
            imagePaths = orderInfo.bit1.split(";");
            // Base selection is checked in order: a limiteFlag match first, then ori 11, then
            // jindiOri, and otherwise the default gallery.
            if (orderInfo.limiteFlag.equals(Constants.enterpriseLimiteFlag)) {
                imageAdapter = new ImageGridAdapter(imagePaths, "http://203.0.113.10:8380/app/", this);
            } else if (orderInfo.ori == 11) {
                imageAdapter = new ImageGridAdapter(imagePaths, "http://203.0.113.10:8080/usrimg/uploadOrder/", this);
            } else if (orderInfo.ori == Constants.jindiOri) {
                imageAdapter = new ImageGridAdapter(imagePaths, "", this);
            } else
                imageAdapter = new ImageGridAdapter(imagePaths, "http://www.images.example/gallery/", this);
            if (imageAdapter != null) {
                imageGrid.setAdapter(imageAdapter);
            }
        }
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent i = new Intent(OrderActivity.this, ShowImagActivity.class);
                i.putExtra("showPath", imagePaths);
                i.putExtra("position", position);
                i.putExtra(Constants.edition, orderInfo.limiteFlag);
                i.putExtra("ori", orderInfo.ori);
                startActivity(i);
            }
        });
    }

    /**
     * Posts the order id and city code. The callback runs later, so the policy texts change after
     * initContent has returned; on error they are left as they were.
     */
    private void loadPolicyNumbers() {
        OkHttpUtils//
                .post()//
                .url("http://203.0.113.10:8080/app/access.action?methodName=XinDaExport/policyNum.action")//
                .addParams("cityName", AppConfig.cityCode)//
                .addParams("oid", orderInfo.orderId)//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("123456", "1111111111111111");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // this refers to the anonymous callback, so handleResponse is that
                        // callback's own method.
                        this.handleResponse(response, id);
                    }

                    // Shows at most the first two entries of "data". On a false result both texts
                    // show resultMsg.
                    public void handleResponse(String response, int id) {
                        Log.d("123456", response);
                        // For example, data ["P1","P2","P3"] shows P1 and P2, and a single entry
                        // leaves the second text unchanged.
                        List<String> list = new ArrayList<String>();
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getBoolean("result")) {
                                JSONArray policyNumArray = object.getJSONArray("data");
                                for (int i = 0; i < policyNumArray.length(); i++) {
                                    String string = policyNumArray.getString(i);
                                    list.add(string);
                                    Log.d("123456", string);
                                }
                                if (list.size() > 0) policyNumText1.setText(list.get(0));
                                if (list.size() > 1) policyNumText2.setText(list.get(1));
                            } else {
                                String resultMsg = object.getString("resultMsg");
                                policyNumText1.setText(resultMsg);
                                policyNumText2.setText(resultMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    void onPhoneClick() {
        showPhoneDialog();
    }

    /**
     * Shows tel, which initContent copied from the order.
     */
    public void showPhoneDialog() {
        View view = View.inflate(this, R.layout.phonediag_window, null);
        ((TextView) view.findViewById(R.id.tel)).setText("客户电话：" + tel);
        ((TextView) view.findViewById(R.id.phone_ok)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.phone_cancel)).setOnClickListener(this);
        phoneDialog = CommonUtils.showDimmedDialog(this, view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.phone_ok:
                phoneDialog.dismiss();
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
                break;
            case R.id.phone_cancel:
                phoneDialog.dismiss();
                break;
        }
        // Runs after any click, including ids the switch does not list.
        CommonUtils.undimWindow(this);
    }
}
