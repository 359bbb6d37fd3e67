/*
 * Screen for paying the deposit on a label, filled from the caller's intent extras (name, money,
 * yue, id, dpid, depositEd). The button's visible text doubles as its state: the recharge label
 * opens RechargeActivity_ for a result, the pay label calls saveDeposit, and any other text closes
 * the screen. A successful recharge returns through onActivityResult to refreshBalance, which can
 * switch the button to the pay label. A successful payment stores the new balance in AppConfig and
 * sets a "success" result for the caller.
 */
package com.talnevio.universalbrother.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 交标签保证金界面
 *
 */
public class LabelPayActivity extends Activity {
	Topbar topbar;
	TextView titleView,moneyView,balanceView;
	ImageView statusImage;
	String depositMoney,channelId,depositPaid,recordId;
	Button submitButton;
	/**
	 * Posts the payment with the record id, channel id and amount already paid, sending an empty
	 * paid amount as 0. A reply whose result is missing or null counts as success. It then shows
	 * the new available and frozen amounts, reveals the status image, and relabels the button so
	 * the next tap closes the screen.
	 */
	private void  saveDeposit(){
		Map<String,String> keyValues = new HashMap<String, String>();	
		keyValues.put("methodName", "Bond/saveOredit.action");
		keyValues.put("cityName", AppConfig.cityCode);
		keyValues.put("uid", AppConfig.workerId);
		keyValues.put("id", recordId);
		keyValues.put("dePid", "6");
		if("".equals(depositPaid)){
			depositPaid="0";
		}
		keyValues.put("depositEd", depositPaid);
		keyValues.put("dpid", channelId);
		keyValues.put("operationType", "update");
		System.out.println(recordId+","+depositMoney+","+channelId);
		NetworkRequest request = new NetworkRequest(this, keyValues);
		request.setCallback(new NetworkRequest.ResponseCallback() {

			@Override
			public void onResult(JSONObject jo, JSONArray ja) {
				try {
					
					if(jo.isNull("result")){
						String title = "<div style='text-indent:2em;'>您已成功上交["+"<font color='red'>"+getIntent().getStringExtra("name")+"</font>"+"]保证金</div>";
						String str2 =  "<div>当前可用金额："+"<font color='red'>"+(jo.optString("balance"))+"</font>"+"元</div>";
						String str3 = "<div>冻结余额："+"<font color='red'>"+(jo.optString("freezeMoney"))+"</font>"+"元</div>";
						titleView.setText(Html.fromHtml(title));
						moneyView.setText(Html.fromHtml(str2));
						balanceView.setText(Html.fromHtml(str3));
						statusImage.setVisibility(View.VISIBLE);
						submitButton.setText("知道了");
						AppConfig.rechargeBalance=Double.parseDouble(jo.optString("rechargeMoney"));
						Intent it = new Intent();
						it.putExtra("returndata", "success");		
						// Result code 0 with returndata "success" tells the caller the deposit was
						// paid. The screen stays open until the button is tapped again.
						LabelPayActivity.this.setResult(0, it);
					}else{
						CommonUtils.showToast(LabelPayActivity.this,jo.get("resultMsg").toString());		
					}					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	
	
	}
	/***
	 * 标签保证金不足时，刷新余额
	 */
	private void refreshBalance(){
		// Fetches the worker's account and stores rechargeMoney as the global balance. The button
		// flips to the pay label only when that balance covers the money extra. For example, a
		// balance of 50.0 against money "30" enables paying, while against "80" the button keeps
		// its current text.
		Map<String, String> keyValues = new HashMap<String, String>();
		keyValues.put("methodName", "userXg/userXgById.action");
		// Uses the cached version code, reading it from the app only while the cache is still 0.
		keyValues.put("code", AppConfig.versionCode == 0 ? (AppConfig.getVersionCode(this) + "") : (AppConfig.versionCode + ""));
		keyValues.put("cityName", AppConfig.cityCode);
		keyValues.put("uid", AppConfig.workerId);
		NetworkRequest request = new NetworkRequest(this, keyValues);
		request.setCallback(new NetworkRequest.ResponseCallback() {

			@Override
			public void onResult(JSONObject jo, JSONArray ja) {
				try {
				
					AppConfig.rechargeBalance=jo.getDouble("rechargeMoney");
					double balance=AppConfig.rechargeBalance;
					String str2 =  "<div>当前可用余额："+"<font color='red'>"+balance+"</font>"+"元</div>";
					balanceView.setText(Html.fromHtml(str2));
				if(balance>=Double.parseDouble(getIntent().getStringExtra("money")))
				submitButton.setText("上交保证金");
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		});
	}
	/**
	 * Reads the deposit details only when a name extra exists; otherwise the views keep their
	 * layout text. The button keeps its layout text unless the deposit exceeds the yue extra. For
	 * example, money "100" against yue "60" switches it to the recharge label.
	 */
	void showDepositInfo() {
		try {
			MyApplication.getInstance().applyStatusBar(this);
			CommonUtils.initTopbar(this,topbar,getResources().getString(R.string.title_label));
		if(getIntent().getStringExtra("name")!=null){
			String name=getIntent().getStringExtra("name");
			depositMoney=getIntent().getStringExtra("money");
			String balance=getIntent().getStringExtra("yue");
			recordId=getIntent().getStringExtra("id");
			channelId=getIntent().getStringExtra("dpid");
			depositPaid=getIntent().getStringExtra("depositEd");		
			String title = "<div style='text-indent:2em;'>您将要上交["+"<font color='red'>"+name+"</font>"+"]标签的保证金</div>";
			String str = "<div>保证金金额："+"<font color='red'>"+depositMoney+"</font>"+"元</div>";
			String str2 = "<div>当前账户余额："+"<font color='red'>"+AppConfig.rechargeBalance+"</font>"+"元</div>";
			titleView.setText(Html.fromHtml(title));
			moneyView.setText(Html.fromHtml(str));
			balanceView.setText(Html.fromHtml(str2));
			// This compares against the yue extra, not the AppConfig balance shown above. A
			// non-numeric value lands in the catch and leaves the button unchanged.
			if(Double.parseDouble(depositMoney)> Double.parseDouble(balance)){
				submitButton.setText("充值");
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		    
		try {
			// A recharge screen that sets no result can deliver null data. The exception that
			// follows is caught, and nothing refreshes.
			String result = data.getStringExtra("returndata");
			switch (requestCode) {
				case 0:
					if ("success".equals(result)) {
						refreshBalance();
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_label_pay);
		topbar = (Topbar) findViewById(R.id.topbar);	
		titleView = (TextView) findViewById(R.id.title);
		moneyView = (TextView) findViewById(R.id.money);
		balanceView = (TextView) findViewById(R.id.yue);	
		statusImage=(ImageView) findViewById(R.id.imageView);
		submitButton= (Button) findViewById(R.id.submit);
		showDepositInfo();
	}

	public void submit(View v) {
		// The button's text selects the action, so changing any of these labels changes the flow.
		if ("充值".equals(submitButton.getText().toString())) {
			Intent intent=new Intent(LabelPayActivity.this,RechargeActivity_.class);
			intent.putExtra("flag", "label");
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
			
		} else if("上交保证金".equals(submitButton.getText().toString())){
			saveDeposit();			
		}else {		
			CommonUtils.finishWithAnimation(LabelPayActivity.this);
		}		
	}

}
