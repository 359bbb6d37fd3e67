/*
 * Turns a push message string into app actions. handleMessage acts only on messages that
 * MyApplication's registerRequestKey accepts: the text "1" may bring an activity to the front, and
 * text starting with "{" is parsed as JSON whose "flag" field selects a title and text pair from
 * messageTemplates. notifyUser builds the notification through NotificationHelper and attaches a
 * content intent chosen by the text, and handleFlag posts it under a rising id. setContext must
 * come first, because loadUserState and the intent builders use the context.
 */
package com.talnevio.universalbrother.mgspush.pushService;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.login.MsgActivity_;
import com.talnevio.universalbrother.activity.main.MainActivity;
import com.talnevio.universalbrother.activity.more.HelpContentActivity_;
import com.talnevio.universalbrother.activity.more.WebShowActivity_;
import com.talnevio.universalbrother.activity.ordermanagement.DealCancleOrderActivity_;
import com.talnevio.universalbrother.activity.ordermanagement.OrderActivity_;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.mgspush.notification.NotificationHelper;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.OrderInfoParser;

import org.json.JSONObject;

public class PushImpl implements PushService
{
	/**
	 * Must be set through setContext before loadUserState, handleMessage or any intent builder
	 * runs.
	 */
	private Context context;
	/**
	 * Last parsed JSON message; buildOrderIntent reads its "order" object.
	 */
	private JSONObject orderJson;
	/**
	 * The builder and manager carry the notification from notifyUser to the notify call in
	 * handleFlag.
	 */
	private NotificationCompat.Builder builder;
	/**
	 * Used both as notification id and as PendingIntent request code. It starts at 1 and rises
	 * after each post, so notifications and their intents stay distinct.
	 */
	private int notificationId = 1;
	/**
	 * The URL and the pending flag are set by a flag-2 message and used by the next notifyUser,
	 * which opens WebShowActivity_ with the URL and clears the flag.
	 */
	private String webUrl;
	private boolean webPending = false;
	private NotificationManager notificationManager;
	/**
	 * Sixteen entries read as pairs: the title at index 2k and the text at 2k+1 for flag k, so
	 * flags 0 through 7 have a pair.
	 */
	private String[] messageTemplates = {
			
			"",
			"",
			
			"",
			"",
			
			"",
			"",
			
			"",
			"",
			
			"",
			"",
			
			"",
			"",
			
			"",
			"",
			
			"",
			""
	};
	
	@Override
	public void setContext(Context context) 
	{
		this.context = context;
	}
	
	@Override
	public void loadUserState() 
	{
		// Reloads only while workerId is empty. It creates the image cache directory, opens the
		// login_data and city_data prefs if not yet open, and reads city, cityid and uid into
		// AppConfig, with missing keys giving an empty string.
		if (TextUtils.isEmpty(AppConfig.workerId)) 
		{
			if (!AppConfig.imageCacheDir.exists()) 
			{
				AppConfig.imageCacheDir.mkdirs();
			}
			if (AppConfig.loginPrefs == null) 
			{
				AppConfig.loginPrefs = context.getSharedPreferences("login_data", Context.MODE_PRIVATE);
				AppConfig.loginPrefsEditor = AppConfig.loginPrefs.edit();
			}
			if (AppConfig.cityPrefs == null) 
			{
				AppConfig.cityPrefs = context.getSharedPreferences("city_data", Context.MODE_PRIVATE);
				AppConfig.cityPrefsEditor = AppConfig.cityPrefs.edit();
			}
			AppConfig.currentCityName = AppConfig.loginPrefs.getString("city", "");
			AppConfig.cityCode = AppConfig.loginPrefs.getString("cityid", "");
			AppConfig.workerId = AppConfig.loginPrefs.getString("uid", "");
		}
	}

	@Override
	public void handleMessage(String data) 
	{
		Log.e("ceshi", data);
		// Only messages for which registerRequestKey returns true go further.
		if (MyApplication.getInstance().registerRequestKey(data)) 
		{
			try 
			{
				// "1" does not start with "{", so at most one branch runs. An empty message makes
				// substring throw, and the catch below swallows it.
				if ("1".equals(data)) 
				{
					launchGrabberIfNeeded();
				}
				if ("{".equals(data.substring(0, 1))) 
				{
					orderJson = new JSONObject(data);
					handleFlag();
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	private void launchGrabberIfNeeded() 
	{
		// Acts only when the top activity's class name lacks the 16-character package prefix and
		// loginState is "5". A top class name shorter than 16 characters makes substring throw,
		// and handleMessage catches it.
		if (!"com.chenxiwanjie".equals(getTopActivityClass(context).substring(0, 16)) && AppConfig.loginState.equals("5")) 
		{
			// The first launch goes through launchGrabberApp, which sets resumeViaLauncher; later
			// calls use the package's launch intent, and a null one throws into handleMessage's
			// catch.
			if (AppConfig.resumeViaLauncher) {
				Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.chenxiwanjie.wannengxiaoge");
				launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				context.startActivity(launch);
			} 
			else 
			{
				launchGrabberApp();
			}
		}
	}
	
	private void launchGrabberApp() 
	{
		try 
		{
			// Set before the start, so even a failed Class.forName switches later calls to the
			// launch-intent path.
			AppConfig.resumeViaLauncher = true;
			Intent i = new Intent();
			i.setAction(Intent.ACTION_MAIN); 
			i.addCategory(Intent.CATEGORY_LAUNCHER); 
			ComponentName cn = new ComponentName(context, Class.forName("com.chenxiwanjie.wannengxiaoge.activity.graborder.MainActivity"));
			i.setComponent(cn);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			context.startActivity(i);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Gets a fresh builder and manager from NotificationHelper, then picks the content intent. A
	 * pending web URL takes priority; otherwise the checks run in order and a later match replaces
	 * an earlier one, so the title check decides last.
	 */
	public void notifyUser(String title, String text) 
	{
		Intent intent = null;
		Log.e("ceshi", title+text);
		NotificationHelper helper = new NotificationHelper(context);
		notificationManager = helper.showNotification(title, text);
		builder = helper.getBuilder();
		
		if (!webPending) 
		{
			if (text.equals(messageTemplates[1])) 
			{
				intent = buildIntent(MainActivity.class, null,null, null);
			}
			if (text.equals(messageTemplates[9])||text.equals(messageTemplates[11])
				||text.equals(messageTemplates[13])||text.equals(messageTemplates[15])) 
			{
				intent = buildOrderIntent(text);
			}
			if (title.equals("")) 
			{
				intent = buildHelpIntent(title, text);
			}
		} 
		else 
		{
			intent = buildIntent(WebShowActivity_.class, null,null, webUrl);
			webPending = false;
		}
		// notificationId serves as request code, with FLAG_CANCEL_CURRENT, so each notification
		// keeps its own intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		builder.setContentIntent(pendingIntent);
		builder.setAutoCancel(true);
	}
	
	/**
	 * Adds only the extras that are given: "order" when non-null, and "extra1" and "url" when
	 * non-empty.
	 */
	public Intent buildIntent(Class cls,@Nullable OrderInfo order,@Nullable String type,@Nullable String url)
	{
		Intent intent = new Intent(context, cls);
		if (order != null) 
		{
			intent.putExtra("order", order);
		}
		if (!TextUtils.isEmpty(type)) 
		{
			intent.putExtra("extra1", type);
		}
		if (!TextUtils.isEmpty(url)) 
		{
			intent.putExtra("url", url);
			Log.e("setintent++++", url);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return intent;
	}
	
	/**
	 * If the "order" object is missing or fails to parse, order stays null and the intent is still
	 * built, without the "order" extra. Texts 11 and 13 open DealCancleOrderActivity_, text 15
	 * opens MsgActivity_, and any other text opens OrderActivity_.
	 */
	private Intent buildOrderIntent(String type) 
	{
		OrderInfo order = null;
		try 
		{
			JSONObject json = orderJson.getJSONObject("order");
			OrderInfoParser parser = new OrderInfoParser(json);
			order = parser.toOrderInfo();
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		Intent intent = null;
		if (type.equals(messageTemplates[13])|type.equals(messageTemplates[11])) 
		{
			intent = buildIntent(DealCancleOrderActivity_.class, order,null, null);
		} 
		else if (type.equals(messageTemplates[15])) 
		{
			intent= buildIntent(MsgActivity_.class, order,"", null);
		} 
		else 
		{
			intent = buildIntent(OrderActivity_.class, order, null, null);
		}
		return intent;
	}
	
	private String getTopActivityClass(Context context) 
	{
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Reads the class name of the top activity of the first task returned by getRunningTasks.
		ActivityManager.RunningTaskInfo task = manager.getRunningTasks(1).get(0);
		String topClass = task.topActivity.getClassName();
		return topClass;
	}
	
	public Intent buildHelpIntent(String type, String content) 
	{
		// Passes the notification's title and text as "title" and "content" extras.
		Intent intent = new Intent(context, HelpContentActivity_.class);
		intent.putExtra("", "");
		intent.putExtra("title", type);
		intent.putExtra("content", content);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return intent;
	}
	
	public void handleFlag() 
	{
	    // 无 flag 的推送只在状态为 "5" 时提示
	    if (orderJson.isNull("flag") && !TextUtils.isEmpty(AppConfig.loginState) && AppConfig.loginState.equals("5")) 
		{
	    	notifyUser(messageTemplates[0], messageTemplates[1]);
			notificationManager.notify(notificationId, builder.build());
			notificationId++;
			Log.e("PushImpl", "");
		}
	    else if (!orderJson.isNull("flag")) 
	    {
			// The flag is parsed from its string form, so both 3 and "3" work; a non-numeric flag
			// throws into handleMessage's catch.
			int flag = Integer.parseInt(orderJson.opt("flag").toString());
			Log.e("PushImpl", flag +"");
			if (flag == 1) 
			{
				// Flag 1 uses template 2 as title and the message's own "content" as text.
				notifyUser(messageTemplates[2], orderJson.opt("content").toString());
			} 
			else 
			{
				if (flag == 2) 
				{
					webPending = true;
					webUrl = orderJson.opt("content").toString();
				}
				if (flag == 3) 
				{
					AppConfig.loginState = "0";
				}
				// Flag 2 stores the URL and flag 3 sets loginState to "0" before the pair is
				// chosen. For example, flag 3 picks indexes 6 and 7, while a flag outside 0 to 7
				// calls no notifyUser.
				if (flag >= 0 && 2*flag+1 < messageTemplates.length) 
				{
					notifyUser(messageTemplates[2*flag], messageTemplates[2*flag+1]);
				}
			}
			notificationManager.notify(notificationId, builder.build());
			notificationId++;
			// Cleared after posting so the next flagged message starts from fresh helper state.
			notificationManager = null;
			builder = null;
	    }
	}
}
