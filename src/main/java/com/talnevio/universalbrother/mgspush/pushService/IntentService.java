/*
 * Follows the same flow as the broadcast receiver, but through GTIntentService callbacks.
 * onReceiveMessageData acknowledges each transmitted message to PushManager, then passes its
 * decoded payload to a PushImpl created on first use, after reloading login state.
 * onReceiveClientId starts a thread that waits in 20-second steps for a worker id, then saves the
 * client id and reports it to the server. The service instance holds updatePending, retryCount and
 * the context shared by both paths.
 */
package com.talnevio.universalbrother.mgspush.pushService;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.talnevio.universalbrother.network.JsonRequestSender;
import com.talnevio.universalbrother.util.AppConfig;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntentService extends GTIntentService {
	/**
	 * Cleared by the server reply; after that, waitAndReportClientId returns without saving or
	 * sending.
	 */
	private boolean updatePending=true;
	private Context context;
	private PushService pushImpl;
	/**
	 * 20-second passes made on this instance, summed over every client id it has received.
	 */
	private int retryCount;
	
	/**
	 * Moves the sleeping wait off the SDK callback thread; exceptions, including interruption, are
	 * only printed.
	 */
	private void runInBackground(final String cid) {
		new Thread()
		{
			public void run() {
				try {
					waitAndReportClientId(cid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	/**
	 * Ignores empty ids and the id already stored. Otherwise, when an old id exists and differs
	 * from the MiPush alias list, the old id is set as alias; the new id then goes into AppConfig
	 * and the "clientId" login preference.
	 */
	private void saveClientId(String clientId) {
		if (TextUtils.isEmpty(clientId))
			return;
		if (!TextUtils.isEmpty(AppConfig.pushClientId)&&AppConfig.pushClientId.equals(clientId))return;
		if (AppConfig.pushClientId!=null&&!MiPushClient.getAllAlias(context).equals(AppConfig.pushClientId)) {
			MiPushClient.setAlias(context, AppConfig.pushClientId, null);
		}
		AppConfig.pushClientId = clientId;
		if (AppConfig.loginPrefsEditor!=null) {
			AppConfig.loginPrefsEditor.putString("clientId", clientId);
			AppConfig.loginPrefsEditor.commit();
		}
	}
	/**
	 * Each pass sleeps 20 seconds, then recurses once more while AppConfig.workerId is empty. For
	 * example, a worker id loaded at 50 seconds is seen on the third pass, at 60 seconds.
	 */
	private void waitAndReportClientId(String cid) throws InterruptedException 
	{
		Thread.sleep(20000);
		retryCount++;
		
		//到达重试次数,则使用最后一次获取的clientid
		if (retryCount>=10&&TextUtils.isEmpty(cid)) {
			AppConfig.pushClientId=cid;
			return;
		}
		//等待用户的uid赋值
		if (TextUtils.isEmpty(AppConfig.workerId)) 
		{
			waitAndReportClientId(cid);
		} else {
			// Skips the save and the report when the id is already stored or a report has already
			// succeeded.
			if (cid.equals(AppConfig.pushClientId)||!updatePending) return;
			saveClientId(cid);
			// Sends the method path, city code, worker id and the stored client id under
			// "getuicid".
			Map<String, String> params=new HashMap<String, String>();
			params.put("methodName", "userXg/updateLoLa.action");
			params.put("cityName", AppConfig.cityCode);
			params.put("uid", AppConfig.workerId);
			params.put("getuicid", AppConfig.pushClientId);
			JsonRequestSender mSender = new JsonRequestSender(context, params);
		 	mSender.setCallback(new JsonRequestSender.DataCallback() {
				@Override
				public void onResult(JSONObject json, JSONArray dataJson) {
					updatePending=false;
					Log.d("", "success");
				}
			});
		}
	}

	public IntentService() {

	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		// Stored for PushImpl and for the background thread started by onReceiveClientId.
		this.context = context;
		String appid = msg.getAppid();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		byte[] payload = msg.getPayload();
		String pkg = msg.getPkgName();
		String cid = msg.getClientId();
		
		// The acknowledgement with code 90001 goes out before the payload is handled; its result
		// is only logged.
		boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
		Log.d("GTIntentService", "call sendFeedbackMessage = " + (result ? "success" : "failed"));
        
		Log.d("GTIntentService", "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "" + pkg
				+ "\ncid = " + cid);

		// A message without a payload is only logged and not passed on.
		if (payload == null) 
		{
			Log.e("GTIntentService", "receiver payload = null");
		} else {
			try {
				// Decoded with the platform default charset; PushImpl is created once per service
				// instance, and login state is reloaded before each message.
				String data = new String(payload);
				Log.d("GTIntentService", "receiver payload = " + data);
				if (pushImpl == null) 
				{
					pushImpl = new PushImpl();
					pushImpl.setContext(this.context);
				}
				pushImpl.loadUserState();
				pushImpl.handleMessage(data);
			} catch (Exception e) 
			{
				// Handling errors are printed and do not leave the callback.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 接收cid
	 */
	@Override
	public void onReceiveClientId(Context context, String clientid) {
		// The background thread uses this context later for prefs, MiPush and the server request.
		this.context = context;
		runInBackground(clientid);
	}

	/**
	 * 各种事件处理回执
	 */
	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
	}

	/**
	 * 客户端連接狀態
	 */
	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
	}

	/**
	 * 服务开启
	 */
	@Override
	public void onReceiveServicePid(Context context, int pid) {
	}
}
