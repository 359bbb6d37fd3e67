/*
 * Handles broadcast intents keyed by the bundle's "action" int. Action 10001 carries a byte
 * payload, which is acknowledged to the igexin PushManager and then decoded and passed to
 * PushImpl. Action 10002 carries a client id, which a background thread holds until a worker id is
 * known; it then stores the id in AppConfig and the login prefs and reports it to the server
 * through JsonRequestSender. updatePending and retryCount live on the receiver instance, so they
 * only carry over between calls made on the same object.
 */
package com.talnevio.universalbrother.mgspush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.talnevio.universalbrother.mgspush.pushService.PushImpl;
import com.talnevio.universalbrother.mgspush.pushService.PushService;
import com.talnevio.universalbrother.network.JsonRequestSender;
import com.talnevio.universalbrother.util.AppConfig;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushDemoReceiver2 extends BroadcastReceiver {
	/**
	 * Cleared by the server reply once the client id has been reported; after that,
	 * waitAndReportClientId returns without saving or sending.
	 */
	private boolean updatePending=true;
	private Context context;
	private PushService pushImpl;
	/**
	 * Counts 20-second passes of waitAndReportClientId on this instance.
	 */
	private int retryCount;
	
	/**
	 * Runs the wait off the broadcast thread because each pass sleeps 20 seconds; any exception,
	 * including interruption, is only printed.
	 */
	private void runInBackground(final Bundle bundle) {
		new Thread()
		{
			public void run() {
				try {
					waitAndReportClientId(bundle);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	/**
	 * Ignores empty ids and the id already in AppConfig.pushClientId. Otherwise, when an old id
	 * exists and differs from the MiPush alias list, the old id is set as alias; the new id then
	 * replaces it in AppConfig and, if the editor exists, in the "clientId" preference.
	 */
	private void saveClientId(String lastId) {
		if (TextUtils.isEmpty(lastId))
			return;
		//移除之前的别名
		if (!TextUtils.isEmpty(AppConfig.pushClientId)&&AppConfig.pushClientId.equals(lastId))return;
		if (AppConfig.pushClientId!=null&&!MiPushClient.getAllAlias(context).equals(AppConfig.pushClientId)) {
			MiPushClient.setAlias(context, AppConfig.pushClientId, null);
		}
		AppConfig.pushClientId = lastId;
		if (AppConfig.loginPrefsEditor!=null) {
			AppConfig.loginPrefsEditor.putString("clientId", lastId);
			AppConfig.loginPrefsEditor.commit();
		}
	}
	/**
	 * Each pass sleeps 20 seconds, then recurses while AppConfig.workerId is empty, so the thread
	 * polls until login state is loaded. For example, a worker id loaded 50 seconds in is seen on
	 * the third pass, at 60 seconds.
	 */
	private void waitAndReportClientId(Bundle bundle) throws InterruptedException 
	{
		String cid = bundle.getString("clientid");
		Thread.sleep(20000);
		retryCount++;
		
		//到达重试次数,则使用最后一次获取的clientid
		if (retryCount>=10&&TextUtils.isEmpty(cid)) {
			AppConfig.pushClientId=cid;
			return;
		}
		//等待用户的uid赋值
		if (TextUtils.isEmpty(AppConfig.workerId)) {
			waitAndReportClientId(bundle);
		} else {
			// Nothing is saved or sent when the id is already stored or a report has already
			// succeeded.
			if (cid.equals(AppConfig.pushClientId)||!updatePending) return;
			saveClientId(cid);
			// Server parameters: method path, city code, worker id and the current
			// AppConfig.pushClientId under "getuicid".
			Map<String, String> params=new HashMap<String, String>();
			params.put("methodName", "userXg/updateLoLa.action");
			params.put("cityName", AppConfig.cityCode);
			params.put("uid", AppConfig.workerId);
			params.put("getuicid", AppConfig.pushClientId);
			JsonRequestSender mSender = new JsonRequestSender(context, params);
		 	// The reply callback only clears updatePending; the JSON content is not read.
		 	mSender.setCallback(new JsonRequestSender.DataCallback() {
				@Override
				public void onResult(JSONObject json, JSONArray dataJson) {
					updatePending=false;
					Log.d("", "success");
				}
			});
		}
	}
	
	public PushDemoReceiver2() {
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Kept for the background thread, which uses it for prefs, MiPush and the request after
		// onReceive returns.
		this.context = context;
		Log.e("", "");
		Bundle bundle = intent.getExtras();
		Log.e("", bundle.getInt("action")+"");
		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传（payload）数据
			try {
				byte[] payload = bundle.getByteArray("payload");
				String taskid = bundle.getString("taskid");
	            String messageid = bundle.getString("messageid");
	            // 第三方回执调用接口
	            boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
	            System.out.println("第三方回执接口调用" + (result ? "" : ""));
				Log.e("ceshi", payload.toString()+"");
				if (payload != null) {
					// Bytes are decoded with the platform default charset.
					String data = new String(payload);
					Log.e("", data+"");
					
					Log.d("data_push", data);
					// PushImpl is created once per receiver and reused; login state is reloaded
					// before each message.
					if (pushImpl == null) 
					{
						pushImpl = new PushImpl();
						pushImpl.setContext(this.context);
					}
					pushImpl.loadUserState();
					pushImpl.handleMessage(data);
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			break;

		case 10002:
			runInBackground(bundle);
			break;

		default:
			break;
		}
	}
}
