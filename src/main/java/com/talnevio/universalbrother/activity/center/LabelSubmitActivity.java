/*
 * Screen for cancelling a label. When the intent carries a name extra, it shows the channel name
 * and the deposit to be returned, hides the hint, and keeps the id, dpid and depositEd extras for
 * submit. Tapping submit posts a cancel request through cancelLabel. A successful reply sets a
 * "success" result carrying the label name and closes the screen. Without a name extra, submit
 * just closes it.
 */
package com.talnevio.universalbrother.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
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
 * 取消标签界面
 *
 */
public class LabelSubmitActivity extends Activity {
	Topbar topbar;
	TextView cancelInfoView, refundInfoView, hintView;
	String labelId,channelId,depositPaid;
	
	void showCancelInfo() {
		try {
			MyApplication.getInstance().applyStatusBar(this);
			CommonUtils.initTopbar(this, topbar, getResources().getString(R.string.title_label));
		if(getIntent().getStringExtra("name")!=null){
			// The hint is hidden only in the cancel case; without a name extra it stays visible
			// with its layout text.
			hintView.setVisibility(View.GONE);
			String name=getIntent().getStringExtra("name");
			String depositMoney=getIntent().getStringExtra("money");
			labelId=getIntent().getStringExtra("id");
			channelId=getIntent().getStringExtra("dpid");
			depositPaid=getIntent().getStringExtra("depositEd");
			String info1 = "<div style='text-indent:2em;'>您将要取消[" + "<font color='red'>" + name + "</font>" + "]的标签，取消之后您将不会再收到["
					+ "<font color='red'>" + name + "</font>" + "]渠道的下单。</div>";
			String info2 = "<div>您之前上交的标签保证金" + "<font color='red'>" + depositMoney + "</font>" + "元稍后将返回到您的账户余额。</div>";
			SpannableString  spanStr = new SpannableString("haha");
			spanStr.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			cancelInfoView.setText(Html.fromHtml(info1));
			refundInfoView.setText(Html.fromHtml(info2));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_label_deal);
		topbar = (Topbar) findViewById(R.id.topbar);
		cancelInfoView = (TextView) findViewById(R.id.content1);
		refundInfoView = (TextView) findViewById(R.id.content2);
		hintView = (TextView) findViewById(R.id.content3);
		showCancelInfo();
	}
	/**
	 * Sends the same Bond/saveOredit.action update as LabelPayActivity.saveDeposit, but with dePid
	 * "4" where that sends "6". An empty depositEd is sent as 0.
	 */
	private void cancelLabel(String id,String dpid, String depositEd){
		
		Map<String, String> keyValues = new HashMap<String, String>();
		keyValues.put("methodName", "Bond/saveOredit.action");
		keyValues.put("cityName", AppConfig.cityCode);
		keyValues.put("uid", AppConfig.workerId);
		keyValues.put("id", id);
		keyValues.put("dePid", "4");
		if("".equals(depositEd))depositEd="0";
		keyValues.put("depositEd",""+ depositEd);
		keyValues.put("dpid", dpid);
		keyValues.put("operationType", "update");
		System.out.println(id+","+depositEd+","+dpid);

		NetworkRequest request = new NetworkRequest(this, keyValues);
		request.setCallback(new NetworkRequest.ResponseCallback() {			

			@Override
			public void onResult(JSONObject jo, JSONArray ja) {
				Intent it;
				try {
					
					// The cast needs result to be a JSON boolean. A missing key or another type
					// throws and is caught, so neither branch runs.
					boolean type = (Boolean) jo.get("result");
					if (type) {
						it = new Intent();
						it.putExtra("returndata", "success");
						it.putExtra("labelName", getIntent().getStringExtra("name"));
						// Result code 0 plus the label name tells the caller which label was
						// cancelled.
						LabelSubmitActivity.this.setResult(0, it);
						CommonUtils.finishWithAnimation(LabelSubmitActivity.this);
					}else {
						CommonUtils.showToast(LabelSubmitActivity.this,jo.get("resultMsg").toString());		
					}					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	
	
	}

	public void submit(View v) {	
		try {
			// Checks the same extra as showCancelInfo, so the three fields are already set
			// whenever this branch runs.
			if(getIntent().getStringExtra("name")!=null){
				cancelLabel(labelId, channelId, depositPaid);
				
				}else {
			CommonUtils.finishWithAnimation(LabelSubmitActivity.this);
				} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
