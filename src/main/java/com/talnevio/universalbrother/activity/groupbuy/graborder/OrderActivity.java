/*
 * Shows the full detail of one order taken from the "order" intent extra: prices and payment
 * state, customer, schedule, policy numbers fetched from the server, and a grid of attached
 * images. initView fills the views after the subclass has bound them and starts the policy-number
 * request. The phone and group-detail actions come from click handlers the subclass wires. The
 * phone dialog sends its buttons back to onClick, which opens the dialer with the customer's
 * number.
 */
package com.talnevio.universalbrother.activity.groupbuy.graborder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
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

    RelativeLayout rl1, rl2, rl3, ordercostrl, ordermcostrl, rl_other;
    TextView jiedantime, ordercost, ordermaterial, title, orderid, money, servicetype,
            yuyuetime, address, khnametv, beizhu, baodantv1, baodantv2, other_cost, pay_method, no_pay_money, pay_money;
    RelativeLayout rl_from;
    LinearLayout LLbaodan;
    Topbar topbar;
    /**
     * Top bar title, read from resources by the subclass before onCreate finishes.
     */
    String title1;
    GridView orderA_MyGrid;
    TextView from_name;
    private ImageGridAdapter imageGridAdapter;
    /**
     * Image names split from orderInfo.bit1; null when the order has none.
     */
    private String[] imagePaths;
    String phone;
    Dialog phoneDialog;
    OrderInfo orderInfo;

    /**
     * Requests the order's policy numbers and shows at most two, leaving a field blank when fewer
     * arrive; for data ["P1","P2","P3"] only P1 and P2 appear. On a false result both fields show
     * resultMsg. Parse errors leave the fields unchanged, and network errors are only logged.
     */
    private void loadPolicyNumbers() {
        OkHttpUtils.post()
                .url("http://203.0.113.10:8080/app/access.action?methodName=XinDaExport/policyNum.action")
                .addParams("cityName", AppConfig.cityCode)
                .addParams("oid", orderInfo.orderId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("123456", "1111111111111111");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("123456", response);
                        List<String> nums = new ArrayList<>();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean result = jsonObject.getBoolean("result");
                            if (result) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String num = jsonArray.getString(i);
                                    nums.add(num);
                                    Log.d("123456", num);
                                }
                                baodantv1.setText(nums.size() > 0 ? nums.get(0) : "");
                                baodantv2.setText(nums.size() > 1 ? nums.get(1) : "");
                            } else {
                                String message = jsonObject.getString("resultMsg");
                                baodantv1.setText(message);
                                baodantv2.setText(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    void initView() {
        MyApplication.getInstance().applyStatusBar(this);
        CommonUtils.initTopbar(OrderActivity.this, topbar, title1);
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("order");
        // Started after orderInfo is read because the request needs its orderId; the reply fills
        // baodantv1 and baodantv2 later.
        loadPolicyNumbers();
        if (!TextUtils.isEmpty(orderInfo.orderTitile)) {
            title.setText(orderInfo.orderTitile);
        }

        ordercost.setText(orderInfo.cost);
        ordermaterial.setText(orderInfo.cost_material);
        other_cost.setText(orderInfo.surcharge);
        // All three price strings must parse as floats; for cost "100", material "20" and
        // surcharge "5" the total is 125.0.
        float all = Float.parseFloat(orderInfo.cost)
                + Float.parseFloat(orderInfo.cost_material)
                + Float.parseFloat(orderInfo.surcharge);
        if (!TextUtils.isEmpty(orderInfo.accName)) {
            rl_from.setVisibility(View.VISIBLE);
            from_name.setText(orderInfo.accName);
        }
        // cashPay "1" selects the offline-payment label; any other value selects the online one.
        if (orderInfo.cashPay.equals("1")) {
            pay_method.setText("线下支付");
        } else {
            pay_method.setText("线上支付");
        }
        // Balance state "10" shows freezeIncome as unpaid and the rest as paid: with a total of
        // 125.0 and freezeIncome "25", pay_money shows 100.0. Otherwise nothing is unpaid and the
        // whole total shows as paid; the float text keeps a trailing .0.
        if (orderInfo.balanceState.equals("10")) {
            no_pay_money.setText(orderInfo.freezeIncome);
            float pay = all - Float.parseFloat(orderInfo.freezeIncome);
            pay_money.setText(pay + "");
        } else {
            no_pay_money.setText("0");
            pay_money.setText(all + "");
        }
        // The cost, material and surcharge rows stay visible only for pid 7, 8 or 25.
        if (!("7".equals(orderInfo.pid) || "8".equals(orderInfo.pid) || "25".equals(orderInfo.pid))) {
            ordercostrl.setVisibility(View.GONE);
            ordermcostrl.setVisibility(View.GONE);
            rl_other.setVisibility(View.GONE);
        }
        jiedantime.setText(orderInfo.orderPublishTime);
        money.setText(orderInfo.orderMoney);
        orderid.setText(orderInfo.onum);
        yuyuetime.setText(orderInfo.orderFixTime);
        servicetype.setText(orderInfo.serviceType);
        address.setText(orderInfo.orderAddress);
        khnametv.setText(orderInfo.khName);
        beizhu.setText(orderInfo.remark);
        phone = orderInfo.tel;
        if (!CommonUtils.isEmpty(orderInfo.bit1)) {
            // Names are separated by semicolons, so "a.jpg;b.jpg" gives two grid cells. The base
            // address is chosen by the enterprise flag first, then origin 11, then the default
            // host.
            imagePaths = orderInfo.bit1.split(";");
            if (orderInfo.limiteFlag.equals(Constants.enterpriseLimiteFlag)) {
                imageGridAdapter = new ImageGridAdapter(imagePaths, "http://203.0.113.10:8380/app/", OrderActivity.this);

            } else if (orderInfo.ori == 11) {
                imageGridAdapter = new ImageGridAdapter(imagePaths, "http://203.0.113.10:8080/usrimg/uploadOrder/", OrderActivity.this);
            } else {
                imageGridAdapter = new ImageGridAdapter(imagePaths, "http://images.service.example/partner/", OrderActivity.this);
            }
            if (imageGridAdapter != null) {
                orderA_MyGrid.setAdapter(imageGridAdapter);
            }
        }
        // Passes the whole path array and the tapped index, along with limiteFlag and ori, the
        // same two values that chose the grid's base address.
        orderA_MyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OrderActivity.this, ShowImagActivity.class);
                intent.putExtra("showPath", imagePaths);
                intent.putExtra("position", position);
                intent.putExtra(Constants.edition, orderInfo.limiteFlag);
                intent.putExtra("ori", orderInfo.ori);
                startActivity(intent);
            }
        });

    }

    void phoneimg() {
        showPhoneDialog();
    }

    /**
     * Opens the member list through its generated subclass, passing this order under the "order"
     * key that GroupDetailsActivity reads.
     */
    void groupdetail() {
        Intent i = new Intent(this, GroupDetailsActivity_.class);
        Bundle b = new Bundle();
        b.putSerializable("order", orderInfo);
        i.putExtras(b);
        startActivity(i);
    }

    /**
     * Inflates the call dialog with the customer's phone and routes both buttons to onClick; the
     * kept dialog reference is what onClick dismisses.
     */
    public void showPhoneDialog() {
        View phoneView;
        phoneView = View.inflate(this, R.layout.phonediag_window, null);
        TextView tel = (TextView) phoneView.findViewById(R.id.tel);
        tel.setText("客户电话：" + phone);
        ((TextView) phoneView.findViewById(R.id.phone_ok)).setOnClickListener(this);
        ((TextView) phoneView.findViewById(R.id.phone_cancel)).setOnClickListener(this);
        phoneDialog = CommonUtils.showDimmedDialog(this, phoneView);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.phone_ok:
                phoneDialog.dismiss();
                // ACTION_DIAL only opens the dialer with the number filled in, so no CALL_PHONE
                // permission is needed, unlike the call in the member list.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                break;
            case R.id.phone_cancel:
                phoneDialog.dismiss();
                break;
        }
        // Runs after any click this listener receives, restoring the window the dialog dimmed.
        CommonUtils.undimWindow(OrderActivity.this);
    }
}
