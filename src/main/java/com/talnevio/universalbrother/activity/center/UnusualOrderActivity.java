/*
 * Shows the details of an unusual order passed in the intent ("order" as a serializable OrderInfo,
 * plus "oid" and the reason "yuanyin"). initData reads the view fields and title, so these must be
 * assigned before it runs. It fills the labels through bindOrder, shows the reason and calls
 * loadPolicyNumbers, which needs order to be set. goBack opens a dialog with the customer's phone
 * number, and onClick either dials that number or only closes the dialog.
 */
package com.talnevio.universalbrother.activity.center;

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

public class UnusualOrderActivity extends Activity implements View.OnClickListener {

	Topbar topBar;
	// 订单信息
	TextView orderTitleText, fixTimeText, serviceTypeText, addressText,
			remarkText, customerNameText;
	// 基本信息
	TextView costText, materialCostText, surchargeText, payTypeText,
			publishTimeText, orderNumText, moneyText, freezeIncomeText,
			balanceIncomeText, accountNameText;
	// 保险单号
	TextView firstPolicyText, secondPolicyText;
	GridView imageGrid;
	TextView reasonText;

	String customerPhone;
	private String[] imagePaths;
	Dialog phoneDialog;

	// 图片列表的适配器
	private ImageGridAdapter imageAdapter = null;
	RelativeLayout detailLayout, accountLayout, costLayout,
			materialLayout, extraCostLayout;
	// 获取订单编号、标题
	String orderId = "";
	/**
	 * Set by initData from the intent; loadPolicyNumbers reads order.orderId, so it needs this to
	 * be set first.
	 */
	OrderInfo order;
	String title, reason = "";
	LinearLayout extraLayout;
	RelativeLayout payTypeLayout, freezeIncomeLayout, balanceIncomeLayout;
	/**
	 * bindOrder fills the labels from info and computes the income split. It rewrites the cost
	 * fields of info in place, and it stores the customer phone number and image paths for later
	 * use by the dialog and the grid click handler.
	 */
	private void bindOrder(final OrderInfo info) {
		if (!TextUtils.isEmpty(info.orderTitile)) {
			orderTitleText.setText(info.orderTitile);
		}
		// The text "null" becomes 0 for the labels and the sum.
		if (info.cost.equals("null")) {
			info.cost = "0";
		}
		if (info.cost_material.equals("null")) {
			info.cost_material = "0";
		}
		if (info.surcharge.equals("null")) {
			info.surcharge = "0";
		}
		costText.setText(info.cost);
		materialCostText.setText(info.cost_material);
		surchargeText.setText(info.surcharge);
		// Sums the three costs: for example 50 + 20 + 10 gives 80. Text that is not a number
		// throws NumberFormatException here.
		float t = Float.parseFloat(info.cost)
				+ Float.parseFloat(info.cost_material)
				+ Float.parseFloat(info.surcharge);
		// 结账方式
		if (!TextUtils.isEmpty(info.accName)) {
			accountLayout.setVisibility(View.VISIBLE);
			accountNameText.setText(info.accName);
		}
		if (info.cashPay.equals("1")) {
			payTypeText.setText("线下支付");
		} else {
			payTypeText.setText("线上支付");
		}
		// balanceState "10" splits the total into frozen and settled parts: with a total of 80 and
		// freezeIncome "30", the settled label shows "50.0". Any other state shows 0 frozen and
		// the whole total as settled.
		if (info.balanceState.equals("10")) {
			freezeIncomeText.setText(info.freezeIncome);
			balanceIncomeText.setText(t - Float.parseFloat(info.freezeIncome)
					+ "");
		} else {
			freezeIncomeText.setText("0");
			balanceIncomeText.setText(t + "");
		}
		// The cost, material and surcharge rows stay visible only for pid 7, 8 or 25.
		if (!"7".equals(info.pid) && !"8".equals(info.pid)
				&& !"25".equals(info.pid)) {
			costLayout.setVisibility(View.GONE);
			materialLayout.setVisibility(View.GONE);
			extraCostLayout.setVisibility(View.GONE);
		}

		publishTimeText.setText(info.orderPublishTime);
		moneyText.setText(info.orderMoney);
		orderNumText.setText(info.onum);

		fixTimeText.setText(info.orderFixTime);
		serviceTypeText.setText(info.serviceType);
		addressText.setText(info.orderAddress);
		customerNameText.setText(info.khName);
		remarkText.setText(info.remark);
		customerPhone = info.tel;

		Log.d("1111111", info.bit1 + "");
		// bit1 holds ';'-separated paths. The base address is chosen by order source: limiteFlag
		// equal to Constants.enterpriseLimiteFlag first, then ori 11, otherwise the partner host.
		if (!CommonUtils.isEmpty(info.bit1) && !info.bit1.equals("null")) {
			// Example: "a.jpg;b.jpg" gives two grid entries, each loaded from the chosen base
			// address.
			imagePaths = info.bit1.split(";");
			// 按订单来源选择图片地址
			if (info.limiteFlag.equals(Constants.enterpriseLimiteFlag)) {
				imageAdapter = new ImageGridAdapter(imagePaths,
						"http://203.0.113.10:8380/app/",
						UnusualOrderActivity.this);
			} else if (info.ori == 11) {
				imageAdapter = new ImageGridAdapter(imagePaths,
						"http://203.0.113.10:8080/usrimg/uploadOrder/",
						UnusualOrderActivity.this);
			} else {
				imageAdapter = new ImageGridAdapter(imagePaths,
						"http://images.example/partner/",
						UnusualOrderActivity.this);
			}
			if (imageAdapter != null) {
				imageGrid.setAdapter(imageAdapter);
			}
		}
		// The click listener is attached even without images. It passes the full path array, the
		// position, the order's limiteFlag and ori so the viewer can pick the same base address.
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent i = new Intent(UnusualOrderActivity.this,
						ShowImagActivity.class);
				i.putExtra("showPath", imagePaths);
				i.putExtra("position", position);
				i.putExtra(Constants.edition, info.limiteFlag);
				i.putExtra("ori", info.ori);
				startActivity(i);
			}
		});

	}

	/**
	 * initData binds the order before reading the reason text, then starts the policy-number
	 * request.
	 */
	void initData() {
		MyApplication.getInstance().applyStatusBar(this);
		CommonUtils.initTopbar(UnusualOrderActivity.this, topBar, title);
		detailLayout.setVisibility(View.VISIBLE);
		// 获取订单编号、信息
		orderId = getIntent().getStringExtra("oid");
		order = (OrderInfo) getIntent().getSerializableExtra("order");
		Log.d("11111111", costText.toString());
		bindOrder(order);
		// 请求服务器刷新保险区域
		reason = getIntent().getStringExtra("yuanyin");
		reasonText.setText(reason);
		loadPolicyNumbers();
	}

	/**
	 * The back action opens the call dialog instead of closing the screen.
	 */
	void goBack() {
		showCustomerPhoneDialog();
	}

	/**
	 * Posts the order id and city to the policy-number endpoint; onError only logs.
	 */
	private void loadPolicyNumbers() {

		OkHttpUtils
				.post()
				.url("http://203.0.113.10:8080/app/access.action?methodName=InsurerExport/policyNum.action")
				.addParams("cityName", AppConfig.cityCode)
				.addParams("oid", order.orderId).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call arg0, Exception arg1, int arg2) {
						Log.d("123456", "1111111111111111");

					}

					@Override
					public void onResponse(String s, int i) {
						Log.d("123456", s);
						List<String> list = new ArrayList<String>();

						JSONObject jobj;
						try {
							jobj = new JSONObject(s);

							// On success, the first two entries of "data" fill the two policy
							// labels; more than two are ignored and missing ones leave a label
							// unchanged.
							if (jobj.getBoolean("result")) {
								JSONArray jsonArray = jobj.getJSONArray("data");
								for (int j = 0; j < jsonArray.length(); j++) {
									String string = jsonArray.getString(j);
									list.add(string);
									Log.d("123456", string);
								}
								if (list.size() > 0) firstPolicyText.setText(list.get(0));
								if (list.size() > 1) secondPolicyText.setText(list.get(1));
							} else {
								// On failure, the server's message is shown in both policy labels.
								String message = jobj.getString("resultMsg");
								firstPolicyText.setText(message);
								secondPolicyText.setText(message);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Inflates the call panel, shows the stored customer number and routes both buttons to
	 * onClick.
	 */
	public void showCustomerPhoneDialog() {
		View callPanel = View.inflate(this, R.layout.phonediag_window, null);
		((TextView) callPanel.findViewById(R.id.tel))
				.setText("客户电话：" + customerPhone);
		// 设置拨打电话按钮
		((TextView) callPanel.findViewById(R.id.phone_ok))
				.setOnClickListener(this);
		// 设置取消电话按钮
		((TextView) callPanel.findViewById(R.id.phone_cancel))
				.setOnClickListener(this);
		phoneDialog = CommonUtils.showDimmedDialog(this, callPanel);
	}

	/**
	 * Handles the two dialog buttons. Both close the dialog, and phone_ok then opens the dialer
	 * with the number filled in.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone_ok:
			phoneDialog.dismiss();
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + customerPhone)));
			break;
		case R.id.phone_cancel:
			phoneDialog.dismiss();
			break;
		}
		// Runs for every click routed here, restoring the window brightness after the dimmed
		// dialog.
		CommonUtils.undimWindow(this);

	}
}
