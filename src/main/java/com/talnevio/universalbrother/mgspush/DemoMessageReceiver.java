/*
 * Receives MiPush callbacks: each pass-through message has its text content handed to a PushImpl
 * created on first use, which first reloads the saved login fields and then handles the text. The
 * notification-click, registration and command callbacks only defer to the SDK base class.
 */
package com.talnevio.universalbrother.mgspush;

import android.content.Context;
import android.util.Log;

import com.talnevio.universalbrother.mgspush.pushService.PushImpl;
import com.talnevio.universalbrother.mgspush.pushService.PushService;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class DemoMessageReceiver extends PushMessageReceiver 
{
	/**
	 * Holds the context of the latest pass-through callback; it reaches PushImpl only when that
	 * object is first created.
	 */
	public Context context;
	private PushService pushImpl;
	
	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) 
	{
		this.context = context;
		try 
		{
			String data_set = miPushMessage.getContent();//解析得到的推送信息
			Log.e("ceshi", data_set+"");
			
			Log.d("MI-push", data_set);
			// One PushImpl per receiver instance is reused. loadUserState runs before every
			// message so AppConfig login fields are read from shared preferences whenever workerId
			// is still empty.
			if (pushImpl == null) 
			{
				pushImpl = new PushImpl();
				pushImpl.setContext(this.context);
			}
			pushImpl.loadUserState();
			pushImpl.handleMessage(data_set);
			
		} catch (Exception e) 
		{
			// Any failure while reading or handling the message is only printed, so it never
			// leaves the callback.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
		super.onNotificationMessageClicked(context, miPushMessage);
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
		super.onReceiveRegisterResult(context, miPushCommandMessage);
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
		super.onCommandResult(context, miPushCommandMessage);
	}
}
