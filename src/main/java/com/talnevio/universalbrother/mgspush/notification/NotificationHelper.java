/*
 * Builds notifications with NotificationCompat. showNotification fills a fresh builder for a given
 * title and text and returns the system NotificationManager without posting; the caller reads the
 * builder through getBuilder, adds a content intent and calls notify. showRunningNotification
 * builds and posts an ongoing notification with id 0 that opens MainActivity. The manager is
 * cached in a static field, so cancelAll can clear all of this app's notifications once any helper
 * has run.
 */
package com.talnevio.universalbrother.mgspush.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.main.MainActivity;
import com.talnevio.universalbrother.util.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class NotificationHelper {
	private Context context;
	private NotificationCompat.Builder builder;
	/**
	 * Static so cancelAll needs no instance; it stays null, and cancelAll does nothing, until a
	 * show method has run.
	 */
	private static NotificationManager mgr;
	/**
	 * Maps known content texts to ticker texts; a text found here also gets the default sound,
	 * vibration and lights. Two entries share the empty key, so the later put wins for that key.
	 */
	private Map<String, String> tickerTexts = new HashMap<String, String>();

	public NotificationHelper(Context context) {
		super();
		this.context = context;
		populateTickers();
	}

	public static void cancelAll() {
		if (mgr != null) mgr.cancelAll();
	}
	
	private void populateTickers() {
		tickerTexts.put("您的账号已在其他地方登陆","");
		tickerTexts.put("您有订单被取消，点击查看","");
		tickerTexts.put("客户申请更换小哥","申请更换小哥");
		tickerTexts.put("","");

		tickerTexts.put("您有新消息请注意查看", "新消息来啦！！！");
		tickerTexts.put("", "新消息来啦！！！");
	}
	
	/**
	 * Replaces the builder on every call, so getBuilder returns the one from the latest show call.
	 */
	public NotificationManager showNotification(String contentTitle,String contentText) {
		// 获取NotificationManager实例
		mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// 需要显示的view
		builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(contentTitle)
			   .setContentText(contentText)
			   .setWhen(System.currentTimeMillis())
			   .setPriority(Notification.PRIORITY_DEFAULT)//设置通知的重要程度
			   .setOngoing(false)//设置是否常驻
			   .setSmallIcon(R.drawable.icon);//设置通知小ICON
		if (tickerTexts.containsKey(contentText)) {
			builder.setTicker(tickerTexts.get(contentText)).setDefaults(Notification.DEFAULT_ALL);
		} 
		else 
		{
			// For texts not in the map the ticker is empty. When AppConfig.ringSoundEnabled is
			// false, an android.resource URI under the app package is set as the sound instead of
			// the defaults.
			if (!AppConfig.ringSoundEnabled) 
			{
				builder.setTicker("").setSound(Uri.parse("android.resource://" + context.getPackageName() + "" + ""));
			} else {
				builder.setTicker("").setDefaults(Notification.DEFAULT_ALL);
			}
		}
		builder.build().flags=Notification.FLAG_AUTO_CANCEL;
		// Nothing is posted here; the caller posts builder.build() through the returned manager.
		return mgr;
	}
	
	/**
	 * Null until one of the show methods has run.
	 */
	public NotificationCompat.Builder getBuilder()
	{
		return builder;
	}

	public void showRunningNotification() 
	{

		// 获取NotificationManager实例
		mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// 需要显示的view
		builder = new NotificationCompat.Builder(context);
		builder.setContentTitle("")
			   .setContentText("运行中，为保证正常接单，请勿关闭!")
			   .setWhen(System.currentTimeMillis())
			   .setPriority(Notification.PRIORITY_DEFAULT)//设置通知的重要程度
			   .setOngoing(true)//设置是否常驻
			   .setSmallIcon(R.drawable.icon);//设置通知小ICON
		

		Intent intent = new Intent(context, MainActivity.class);
		// NEW_TASK is needed when starting from a non-activity context; REORDER_TO_FRONT brings an
		// existing MainActivity forward instead of stacking another.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 0 so this intent's
		// settings take effect.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		builder.setContentIntent(contentIntent);
		builder.build().flags = Notification.FLAG_ONGOING_EVENT;
		// A fixed id of 0 makes repeat calls replace the same running notification rather than add
		// another.
		mgr.notify(0, builder.build());
	}
}
