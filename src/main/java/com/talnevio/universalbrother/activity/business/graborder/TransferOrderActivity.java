/*
 * A form for handing an order on. initViews shows the values passed in extras 3 to 5, and
 * transferOrder posts the transfer for the order id in extra2. The reason, tool and detail fields
 * are required. Together with a worker name and an optional repair time they form the remark. On
 * success, or on one specific failure message, the screen finishes with result code 0 and
 * returndata "01".
 */
package com.talnevio.universalbrother.activity.business.graborder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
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

public class TransferOrderActivity extends Activity {

	Topbar topbar;
	
	TextView fixTimeView,addressView,remarkView;
	EditText reasonEdit,toolEdit,detailEdit,repairTimeEdit;
	
	String title;
	
	void initViews()
	{
		
		MyApplication.getInstance().applyStatusBar(this);
		// Any exception while filling the views is printed and leaves the screen as it is.
		try {
			CommonUtils.initTopbar(TransferOrderActivity.this,topbar, title);
			fixTimeView.setText(getIntent().getStringExtra("extra3"));
			addressView.setText(getIntent().getStringExtra("extra4"));
			remarkView.setText(getIntent().getStringExtra("extra5"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	int counter = 0;
	
	void transferOrder()
	{
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("methodName", "enterpriseServiceOrder/transferOrder.action");
			params.put("cityName", AppConfig.cityCode);
			params.put("uidXg", AppConfig.workerId);
			params.put("oid", getIntent().getStringExtra("extra2"));
			params.put("isadd", AppConfig.workerId);
			
			// The repair time is optional; an empty required field only shows a toast.
			if (CommonUtils.allNotEmpty(reasonEdit.getText().toString(),toolEdit.getText().toString()
					,detailEdit.getText().toString())) {
				
				String reason = "(转单原因："+reasonEdit.getText().toString()+"\n";
				String toolnumText = "维修工具："+toolEdit.getText().toString()+"\n";
				String contentText = "维修详情："+detailEdit.getText().toString()+"\n";
				String name = "";//上一个服务小哥
				// Falls back from extra1 to the current user's name to the "xgName" preference,
				// else stays empty.
				if (!TextUtils.isEmpty(getIntent().getStringExtra("extra1"))) {
					name = getIntent().getStringExtra("extra1");
				}
				else if (AppConfig.currentUser != null && AppConfig.currentUser.getName() != null) {
					name = AppConfig.currentUser.getName();
				}
				else if (AppConfig.loginPrefs!= null && AppConfig.loginPrefs.getString("xgName", null) != null) {
					name = AppConfig.loginPrefs.getString("xgName", null);
				}
				String workText = "上一个服务小哥："+name;
				
				Log.e("转单", workText);
				
				// Take reason R, tool T, detail D, name N and time 9. The remark is "(" then the
				// labelled R, T, D, N and 9, separated by newlines, then ")". The bracket opened
				// in reason closes only when remark is put.
				String remarkText = reason + toolnumText + contentText + workText;

				if (!CommonUtils.isEmpty(repairTimeEdit.getText().toString())) {
					remarkText = remarkText + "\n维修时间："+repairTimeEdit.getText().toString();
				}
				
				// content carries the bare reason without labels.
				params.put("content", reasonEdit.getText().toString());
				params.put("remark",remarkText+")");
				
				new NetworkRequest(this, params).setCallback(new NetworkRequest.ResponseCallback() {
					
					@Override
					public void onResult(JSONObject result, JSONArray jsonArray) {
						try {
							if (result.getBoolean("result")) {
								Intent intent = new Intent();
						        intent.putExtra("returndata","01");
						        setResult(0, intent);
								CommonUtils.showToast(TransferOrderActivity.this, getResources().getString(R.string.order_transfer));
								CommonUtils.finishWithAnimation(TransferOrderActivity.this);
							}
							else {
								CommonUtils.showToast(TransferOrderActivity.this, result.optString("resultMsg"));
								// This message is treated like success, so the caller still
								// receives "01" and the screen closes.
								if ("订单已经被转出！".equals(result.optString("resultMsg").toString())) {
									Intent intent = new Intent();
							        intent.putExtra("returndata","01");
							        setResult(0, intent);  
									CommonUtils.finishWithAnimation(TransferOrderActivity.this);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			else {
				CommonUtils.showToast(this, getResources().getString(R.string.toast_cannotnull));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
