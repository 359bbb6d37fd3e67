/*
 * Shows an order that has been flagged as unusual, with the reason, fees, payment state, customer
 * data and photos taken from the launching Intent. The subclass UnusualOrderActivity_ assigns
 * every view field and then calls bindOrder, so the fields below are null until that has happened.
 * bindOrder fills the screen right away and starts loadPolicyNumbers, whose callback later writes
 * up to two policy numbers into the bill views. The phone icon opens a dimmed dialog whose buttons
 * come back to onClick. The detail link opens GroupDetailsActivity_ with the same order object.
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

public class UnusualOrderActivity extends Activity implements View.OnClickListener {
	
	TextView fromNameView;
	RelativeLayout fromLayout ;
	Topbar topbar;

	RelativeLayout row1Layout;

	TextView bill1View;

	RelativeLayout row2Layout;

	TextView bill2View;

	RelativeLayout row3Layout;

	LinearLayout billLayout;

	TextView costView;

	TextView materialCostView;

	TextView otherCostView;

	TextView payMethodView;

	TextView freezeIncomeView;

	TextView payMoneyView;

	RelativeLayout materialCostLayout;

	RelativeLayout costLayout;

	RelativeLayout otherLayout;

	TextView publishTimeView;

	TextView moneyView;

	TextView orderIdView;

	TextView appointTimeView;

	TextView serviceTypeView;

	TextView addressView;

	TextView customerNameView;

	TextView remarkView;

	GridView imageGrid;

	RelativeLayout unusualLayout;

	TextView reasonView;

	TextView titleView;


	Dialog phoneDialog;

	private ImageGridAdapter imageAdapter = null;

	OrderInfo orderInfo;
	String titleText;

	String orderId = "";
	String reasonText = "";
	private String[] imagePaths;
	String customerTel;

	/**
	 * Fills every view from the Intent extras. It needs the view fields to be assigned already and
	 * needs a non-null "order" extra, because orderInfo is dereferenced without a null check.
	 * titleText must also be set before initTopbar reads it.
	 */
	void bindOrder() {
		
		MyApplication.getInstance().applyStatusBar(this);
		CommonUtils.initTopbar(this, topbar, titleText);
		unusualLayout.setVisibility(View.VISIBLE);

		orderId = getIntent().getStringExtra("oid");
		orderInfo = (OrderInfo) getIntent().getSerializableExtra("order");
		reasonText = getIntent().getStringExtra("yuanyin");
		reasonView.setText(reasonText);
		// The request is started before the fee strings are normalised. It reads
		// orderInfo.orderId, not the "oid" extra read above.
		loadPolicyNumbers();
		if(!TextUtils.isEmpty(orderInfo.orderTitile)){
			titleView.setText(orderInfo.orderTitile);
		}
		// The literal text "null" is replaced with "0" so that Float.parseFloat below does not
		// throw. Any other non-numeric text would still throw NumberFormatException.
		if(orderInfo.cost.equals("null")){
			orderInfo.cost = "0";
		}
		if(orderInfo.cost_material.equals("null")){
			orderInfo.cost_material = "0";
		}
		if(orderInfo.surcharge.equals("null")){
			orderInfo.surcharge = "0";
		}
		costView.setText(orderInfo.cost);
		materialCostView.setText(orderInfo.cost_material);
		otherCostView.setText(orderInfo.surcharge);

		// The total of the three fees. For example, cost "30", cost_material "null" (now "0") and
		// surcharge "5" give 35.0.
		float payMoney = Float.parseFloat(orderInfo.cost) + Float.parseFloat(orderInfo.cost_material) + Float.parseFloat(orderInfo.surcharge);
		 /**显示来自**/
		if(!TextUtils.isEmpty(orderInfo.accName)){
			fromLayout.setVisibility(View.VISIBLE);
			fromNameView.setText(orderInfo.accName);
		}
		/**线上支付还是线下支付**/
		if(orderInfo.cashPay.equals("1")){
			payMethodView.setText("线下支付");
		}else{
			payMethodView.setText("线上支付");
		}
		/**实际支付　和　冻结工资**/
		if(orderInfo.balanceState.equals("10")){
			freezeIncomeView.setText(orderInfo.freezeIncome);
			payMoneyView.setText(""+(payMoney - Float.parseFloat(orderInfo.freezeIncome)));
		}else{
			freezeIncomeView.setText("0");
			payMoneyView.setText(""+payMoney);
		}


		// The three fee rows stay visible only for pid 7, 8 or 25. For any other pid they are
		// hidden, although their text was already set above.
		if("7".equals(orderInfo.pid) || "8".equals(orderInfo.pid)||"25".equals(orderInfo.pid)){
			
		}else{
			costLayout.setVisibility(View.GONE);
			materialCostLayout.setVisibility(View.GONE);
			otherLayout.setVisibility(View.GONE);
		}
		
		publishTimeView.setText(orderInfo.orderPublishTime);
		moneyView.setText(orderInfo.orderMoney);
		orderIdView.setText(orderInfo.onum);
		appointTimeView.setText(orderInfo.orderFixTime);
		serviceTypeView.setText(orderInfo.serviceType);
		addressView.setText(orderInfo.orderAddress);
		customerNameView.setText(orderInfo.khName);
		remarkView.setText(orderInfo.remark);
		this.customerTel = orderInfo.tel;

		// When bit1 is empty or "null", imagePaths stays null and the grid has no adapter, so it
		// has no items to tap.
		if (CommonUtils.isEmpty(orderInfo.bit1)|| orderInfo.bit1.equals("null")) {
		} else {
			imagePaths = orderInfo.bit1.split(";");
			// The image base URL is chosen in order: the enterprise flag first, then ori equal to
			// 11, and otherwise the default host. Each path from the ";"-separated bit1 goes to
			// the adapter with that base.
			if (orderInfo.limiteFlag.equals(Constants.enterpriseLimiteFlag)) {
				imageAdapter = new ImageGridAdapter(imagePaths,
						"http://203.0.113.46:8380/app/", this);
			}else{
				if (orderInfo.ori == 11) {
					imageAdapter = new ImageGridAdapter(
							imagePaths,
							"http://203.0.113.46:8080/usrimg/uploadOrder/", this);
				} else {
					imageAdapter = new ImageGridAdapter(
							imagePaths,
							"http://www.service-host.example/images/", this);
				}
			}			
			
			if (imageAdapter != null) {
				imageGrid.setAdapter(imageAdapter);
			}
		}
		
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Sends the whole path array and the tapped index, plus limiteFlag and ori, which
				// are the same two fields used above to choose the base URL.
				Intent intent = new Intent(UnusualOrderActivity.this, ShowImagActivity.class);
				intent.putExtra("showPath", imagePaths);
				intent.putExtra("position", position);
				intent.putExtra(Constants.edition, orderInfo.limiteFlag);
				intent.putExtra("ori", orderInfo.ori);
				
				startActivity(intent);
			}
		});

	}
	/**
	 * 订单详情
	 */
	void openOrderDetail(){
		// Passes the order under the key "order", the same key this activity reads from its own
		// Intent.
		Intent i = new Intent(this, GroupDetailsActivity_.class);
		Bundle b = new Bundle();
		b.putSerializable("order", orderInfo);
		i.putExtras(b);
		startActivity(i);
	}

	void onPhoneClicked() {
		showCustomerPhoneDialog();
	}
	
    /**
     * The local TextView named customerTel hides the field of the same name, so this.customerTel
     * is used to reach the stored number. Both buttons use this activity as listener, so their
     * taps go to onClick.
     */
    public void showCustomerPhoneDialog(){
    	View contentView = View.inflate(UnusualOrderActivity.this, R.layout.phonediag_window, null);
    	TextView customerTel = (TextView) contentView.findViewById(R.id.tel);
    	customerTel.setText("客户电话："+this.customerTel);
    	contentView.findViewById(R.id.phone_ok).setOnClickListener(this);
    	contentView.findViewById(R.id.phone_cancel).setOnClickListener(this);
    	phoneDialog = CommonUtils.showDimmedDialog(UnusualOrderActivity.this,contentView);
 }
	@Override
	public void onClick(View v) {
	 switch (v.getId()) {
	case R.id.phone_ok:
		phoneDialog.dismiss();
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + customerTel)));
		break;
	case R.id.phone_cancel:
		phoneDialog.dismiss();
		break;
	}
	 CommonUtils.undimWindow(UnusualOrderActivity.this);
	}
	
	/**
	 * Posts the city code and order id. A network error is only logged. A JSON parse failure is
	 * printed and leaves both bill views unchanged.
	 */
	private void loadPolicyNumbers(){
		OkHttpUtils
		.post()
		.url("http://203.0.113.46:8080/app/access.action?methodName=PartnerExport/policyNum.action")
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
				List<String> datas = new ArrayList<String>();
				try {
					JSONObject json = new JSONObject(response);
					boolean result = json.getBoolean("result");
					// When result is true, the data array is copied into a list. When it is false,
					// the server's resultMsg is shown in both bill views.
					if (result) {
						JSONArray array = json.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							String pnum = array.getString(i);
							datas.add(pnum);
							Log.d("123456", pnum);
						}
						// Only the first two entries are shown. With data ["A","B","C"], bill1
						// shows A, bill2 shows B, and C is dropped. An empty array leaves both
						// views untouched.
						if (datas.size() > 0) bill1View.setText(datas.get(0));
						if (datas.size() > 1) bill2View.setText(datas.get(1));
					} else {
						String msg = json.getString("resultMsg");
						bill1View.setText(msg);
						bill2View.setText(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
