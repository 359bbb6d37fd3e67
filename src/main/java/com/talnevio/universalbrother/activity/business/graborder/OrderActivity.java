/*
 * Shows one order received as the serializable "order" extra and lets the user phone the customer.
 * Once the subclass has bound every view field it calls showOrderDetail. That method fills the
 * text views and hides the cost rows unless pid is "7", "8" or "25". It also starts a POST that
 * later writes up to two policy numbers, and loads the order's images into a grid whose base URL
 * depends on limiteFlag and ori. The phone icon opens a dialog whose buttons come back to onClick.
 */
package com.talnevio.universalbrother.activity.business.graborder;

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

public class OrderActivity extends Activity implements View.OnClickListener{
	
	Topbar topbar;
	
	TextView publishTimeView,orderNumView,remarkView,fixTimeView,costView,materialCostView;

	TextView addressView,customerNameView,orderTitleView,policyNumView1,policyNumView2,fromNameView,serviceTypeView,otherCostView;
	
	RelativeLayout costLayout,materialCostLayout,otherCostLayout,fromLayout,firstLayout,secondLayout,thirdLayout;
	
	LinearLayout policyLayout;
	
	GridView imageGrid;
	
	String title;
	
	/**
	 * Assigned from the intent in showOrderDetail; loadPolicyNumbers and the image click listener
	 * both dereference it.
	 */
	OrderInfo order;
	
	/**
	 * Copied from order.tel so the dialog text and the dial intent use the same number.
	 */
	String tel;
	
	Dialog phoneDialog;
	
	/**
	 * Shared by the adapter and the viewer intent, so a grid position indexes straight into it.
	 */
	private String[] imagePaths;
	
	/**
	 * Posts cityCode and order.orderId, so it must run after order is assigned. On a network error
	 * only a log line is written and both policy views keep their current text.
	 */
	private void loadPolicyNumbers()
	{
		OkHttpUtils.post().url("http://203.0.113.10:8080/app/access.action?methodName=PartnerExport/policyNum.action")
		.addParams("cityName",AppConfig.cityCode)
		.addParams("oid", order.orderId).build().execute(new StringCallback(){

			@Override
			public void onError(Call arg0, Exception arg1, int arg2) {
				Log.d("123456","1111111111111111");
			}

			@Override
			public void onResponse(String arg0, int arg1) {
				parsePolicyNumbers(arg0,arg1);
			}
			
			// With result true the first two "data" entries fill the two views: ["A","B","C"]
			// shows A and B, and C is only logged. With one entry the second view is untouched.
			// With result false "resultMsg" goes into both views. A malformed body or a missing
			// "result" key is printed and changes nothing.
			public void parsePolicyNumbers(String response,int identifier)
			{
				Log.d("123456",response);
				JSONObject json = null;
				boolean result = false;
				List<String> list = new ArrayList<String>();
				try {
					json = new JSONObject(response);
					result = json.getBoolean("result");
					if(result)
					{
						JSONArray array = json.getJSONArray("data");
						
						for(int i = 0; i < array.length(); i++)
						{
							String str = array.getString(i);
							list.add(str);
							Log.d("123456",str);
						}
						
						if (list.size() > 0) policyNumView1.setText(list.get(0));
						if (list.size() > 1) policyNumView2.setText(list.get(1));
					}
					else {
						String error = json.getString("resultMsg");
						policyNumView1.setText(error);
						policyNumView2.setText(error);
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	void showOrderDetail()
	{			
		MyApplication.getInstance().applyStatusBar(this);
		CommonUtils.initTopbar(OrderActivity.this, topbar, title);
		order =  (OrderInfo) getIntent().getSerializableExtra("order");
		loadPolicyNumbers();
		if (!TextUtils.isEmpty(order.orderTitile)) {
			orderTitleView.setText(order.orderTitile);
		}
		costView.setText(order.cost);
		
		materialCostView.setText(order.cost_material); 
		otherCostView.setText(order.surcharge);
		
		if (!TextUtils.isEmpty(order.accName)) {
			fromLayout.setVisibility(View.VISIBLE);
			fromNameView.setText(order.accName);
		}
		
		// A null pid fails every equals check, so its cost rows are hidden too.
		if (!("7".equals(order.pid) || "8".equals(order.pid) || "25".equals(order.pid))) {
			costLayout.setVisibility(View.GONE);
			materialCostLayout.setVisibility(View.GONE);
			otherCostLayout.setVisibility(View.GONE);
		}
		
		publishTimeView.setText(order.orderPublishTime);
		orderNumView.setText(order.onum);
		fixTimeView.setText(order.orderFixTime);
		serviceTypeView.setText(order.serviceType);
		addressView.setText(order.orderAddress);
		customerNameView.setText(order.khName);
		remarkView.setText(order.remark);
		tel = order.tel;
		
		// Paths are joined by ';', so "a.jpg;b.jpg" gives two cells. An empty bit1 leaves
		// imagePaths null and sets no adapter.
		if (!CommonUtils.isEmpty(order.bit1)) {
			imagePaths = order.bit1.split(";");
			// The enterprise limiteFlag selects the first base URL. Otherwise ori 11 selects the
			// second, and any other ori the third.
			if (order.limiteFlag.equals(Constants.enterpriseLimiteFlag)) {
				imageAdapter = new ImageGridAdapter(imagePaths,"http://203.0.113.10:8380/app/",OrderActivity.this);
			}
			else {
				if (order.ori==11) {
					imageAdapter = new ImageGridAdapter(imagePaths,"http://203.0.113.10:8080/usrimg/uploadOrder/",OrderActivity.this);
				} else {
					imageAdapter = new ImageGridAdapter(imagePaths,"http://www.service.example/images/",OrderActivity.this);
				}
			}
			
			if(imageAdapter != null)
			{
				imageGrid.setAdapter(imageAdapter);
			}
		}
		
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
					Intent intent = new Intent(OrderActivity.this, ShowImagActivity.class);
					intent.putExtra("showPath", imagePaths);
					intent.putExtra("position", arg2);
					// Sends the same limiteFlag and ori that chose the base URL above.
					intent.putExtra(Constants.edition, order.limiteFlag);
					intent.putExtra("ori", order.ori);
					startActivity(intent);
			}
			
		});
		
	}
	
	//联系客户
	void onPhoneClick()
	{
		showPhoneDialog();
	}
	
		
	/**
	 * Keeps the dialog in phoneDialog so onClick can dismiss it.
	 */
	public void showPhoneDialog(){
    	View v = View.inflate(this, R.layout.phonediag_window, null);
    	TextView telTv = (TextView) v.findViewById(R.id.tel);
    	telTv.setText("客户电话："+tel);
    	((TextView)v.findViewById(R.id.phone_ok)).setOnClickListener(this);
    	((TextView)v.findViewById(R.id.phone_cancel)).setOnClickListener(this);
    	
    	phoneDialog = CommonUtils.showDimmedDialog(this, v);
    }

	/**
	 * Created in showOrderDetail only when bit1 has paths.
	 */
	private ImageGridAdapter imageAdapter = null;

	/**
	 * Confirm dismisses the dialog and opens the dialer prefilled with tel; ACTION_DIAL does not
	 * place the call. Cancel only dismisses. undimWindow runs after every click, whichever view
	 * sent it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone_ok:
			phoneDialog.dismiss();
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
			break;
		case R.id.phone_cancel:
			phoneDialog.dismiss();
			break;

		default:
			break;
		}
		CommonUtils.undimWindow(this);
	}
}
