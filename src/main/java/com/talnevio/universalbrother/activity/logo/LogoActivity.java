/*
 * Runs the app's launch screen: it requests runtime permissions, starts the push SDK, a
 * network-state service, a connectivity receiver and the location service, fills static AppConfig
 * fields from shared preferences, and fetches start-page images and a festival flag over HTTP. The
 * length of pageBackgrounds picks the mode: four swipeable guide pages with dot indicators, or one
 * start page once a user name is saved or the show flag is set. In single-page mode the open-city
 * list is loaded and the user is routed to city selection, the login screen or an automatic login.
 * The auto-login reply then decides which activity opens next, and this one is finished.
 */
package com.talnevio.universalbrother.activity.logo;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.analytics.agent.Analytics;
import com.igexin.sdk.PushManager;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.graborder.SelectCityActivity_;
import com.talnevio.universalbrother.activity.login.LoginActivity_;
import com.talnevio.universalbrother.activity.main.MainActivity;
import com.talnevio.universalbrother.activity.more.DepartureWaitingActivity_;
import com.talnevio.universalbrother.activity.register.WhichStepActivity_;
import com.talnevio.universalbrother.network.DataLoader;
import com.talnevio.universalbrother.bean.MyPrivilege;
import com.talnevio.universalbrother.mgspush.pushService.Gpushservice;
import com.talnevio.universalbrother.mgspush.pushService.IntentService;
import com.talnevio.universalbrother.service.LocationService;
import com.talnevio.universalbrother.util.AppUpdater;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.Constants;
import com.talnevio.universalbrother.util.LogUtil;
import com.talnevio.universalbrother.util.Md5Util;
import com.talnevio.universalbrother.util.SharedPrefsUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogoActivity extends FragmentActivity implements
		ActivityCompat.OnRequestPermissionsResultCallback, GestureDetector.OnGestureListener {
	/**
	 * Passed to requestNeededPermissions in onCreate; only the entries findUngrantedPermissions
	 * selects are requested, with request code 0.
	 */
	protected String[] neededPermissions = { Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE };

	/**
	 * One background per guide page. initCacheAndPrefs may replace it with a one-element array,
	 * and later methods treat a length of 1 as the single start-page mode.
	 */
	private int[] pageBackgrounds = new int[] { R.drawable.welcome_one,
			R.drawable.welcome_two, R.drawable.welcome_three,
			R.drawable.welcome_four };
	/**
	 * Read with the same index as pageBackgrounds, one icon per guide page.
	 */
	private int[] pageIcons = new int[] { R.drawable.welcome_icon_one,
			R.drawable.welcome_icon_two, R.drawable.welcome_icon_three,
			R.drawable.welcome_icon_four };
	/**
	 * Index 1 marks the dot of the current page, index 0 every other dot.
	 */
	private int[] dotDrawables = new int[] { R.drawable.lable4,
			R.drawable.lable3 };

	/**
	 * Zero-based index of the visible flipper page; showNextPage and showPreviousPage keep it
	 * between 0 and pageBackgrounds.length - 1.
	 */
	private int pageIndex = 0;
	private GestureDetector gestureDetector;
	private DataLoader cityLoader;
	private DataLoader loginLoader;
	private ImageView[] indicators;

	LinearLayout indicatorLayout;
	ViewFlipper viewFlipper;
	ImageView splashImage;
	Animation animation;

	/**
	 * Filled from the login_data preferences only on the single-page path of initWelcomePages;
	 * loadOpenCities attempts an automatic login only when userPass is non-empty.
	 */
	String userName = "", userPass = "", clientId = "", verifyCode = "";
	// 连接管理对象
	private ConnectivityManager connectivityManager;
	/**
	 * Registered for CONNECTIVITY_ACTION in startBackgroundServices and unregistered in onDestroy.
	 * With only that action in the filter, the refresh branch is the one that runs.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// This string is the value of ConnectivityManager.CONNECTIVITY_ACTION, the action the
			// receiver is registered for.
			if (intent.getAction().equals(
					"android.net.conn.CONNECTIVITY_CHANGE")) {
				// 连接状态发生变化
				connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			} else {
				CommonUtils.showToast(LogoActivity.this, "请开启您的网络连接，否则无法登录");
			}

		}
	};
	/**
	 * Starts true and is set to false in onRequestPermissionsResult once any requested permission
	 * comes back denied.
	 */
	private boolean permissionsGranted = true;

	/**
	 * Path in the app's private cache directory, assigned in initCacheAndPrefs; nothing here
	 * creates the file.
	 */
	File loginCacheFile;

	/**
	 * initCacheAndPrefs must run before anything that reads AppConfig.loginPrefs. loadStartPages
	 * and loadFestivalInfo only start asynchronous requests, so onCreate returns before their
	 * results arrive.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 权限申请
		requestNeededPermissions(neededPermissions);
		PushManager.getInstance().initialize(getApplicationContext(),
				Gpushservice.class);
		PushManager.getInstance().registerPushIntentService(getApplicationContext(), IntentService.class);
		// 开启网络监控和定位服务
		startBackgroundServices();
		// 初始化本地缓存和数据
		initCacheAndPrefs();
		// 加载启动页
		loadStartPages();
		// 加载节日信息
		loadFestivalInfo();
	}

	/**
	 * Saves a remote start-page image under the WNXG folder on external storage and records its
	 * file name under the "logoBack" preference, which initWelcomePages reads. A file already on
	 * disk is recorded at once without a download. Otherwise the image is written to a ".tmp" file
	 * and renamed on success, so an unfinished download never carries the final name.
	 */
	private void downloadLogoImage(String url) {
		String path = Environment.getExternalStorageDirectory().getPath();
		File path1 = new File(path + "/" + "WNXG");
		if (!path1.exists()) {
			path1.mkdirs();
		}

		// The file name is the last path segment, e.g. ".../guide/spring.jpg" gives "spring.jpg",
		// stored as WNXG/spring.jpg; a URL ending in "/" yields an empty name.
		String[] pathName1 = url.split("/");
		final String pathName = pathName1[pathName1.length - 1];
		final File file1 = new File(path1.getAbsolutePath() + "/" + pathName);
		if (file1.exists()) {
			SharedPrefsUtil.put(this, "logoBack", pathName);
		} else {

			OkHttpUtils.get().url(url)
					.build()

					.execute(new FileCallBack(path1.getAbsolutePath(),
							pathName + ".tmp") {

						// Not a FileCallBack override; onResponse forwards to it. The preference
						// changes only when the rename succeeds; a failed rename leaves the ".tmp"
						// file in place.
						public void onFileSaved(File response, int id) {
							if (response.renameTo(file1)) {
								SharedPrefsUtil.put(LogoActivity.this, "logoBack", pathName);
							}

						}

						@Override
						public void onError(Call call, Exception e, int id) {
							// Removes the partial ".tmp" file so a later launch starts the
							// download over.
							new File(file1.getPath() + ".tmp").delete();

						}

						@Override
						public void onResponse(File response, int id) {
							onFileSaved((File) response, id);
						}
					});

		}
	}

	/**
	 * 检测并请求权限
	 * 
	 * @param permissions
	 */
	private void requestNeededPermissions(String... permissions) {
		// SDK_INT above 22 means Android 6.0 (API 23) or later, where dangerous permissions are
		// granted at run time.
		if (Build.VERSION.SDK_INT > 22) {
			// 6.0以上系统需要逐个权限申请
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat
							.checkSelfPermission(
									this,
									Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				// Location starts at once when both location permissions are already held;
				// otherwise it waits for the permission result, which starts it through
				// allPermissionsGranted.
				startLocationService();
			}
			// findUngrantedPermissions always returns a list, so the null check never fails; an
			// empty list means no request is made.
			List<String> ungrantedPermissions = findUngrantedPermissions(permissions);
			if (ungrantedPermissions != null && ungrantedPermissions.size() > 0) {
				ActivityCompat.requestPermissions(this,
						ungrantedPermissions.toArray(new String[ungrantedPermissions
								.size()]), 0);
			}
		} else {
			// 6.0以下系统权限请求由系统处理，无需动态申请
			startLocationService();
		}
	}

	/**
	 * Returns false at the first denied result. When nothing is denied it also starts the location
	 * service, so an empty results array, as on a cancelled request, counts as granted and starts
	 * it.
	 */
	private boolean allPermissionsGranted(int[] grantResults) {
		for (int grantResult : grantResults) {
			// 用户拒绝授权
			if (grantResult != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		// 如果没有返回false,则说明用户全部允许授权，进行定位等操作
		startLocationService(); // 启动定位服务
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		// Code 0 matches the code passed to requestPermissions in requestNeededPermissions.
		if (requestCode == 0) {
			if (!allPermissionsGranted(grantResults)) { // 用户拒绝授权
				showPermissionDialog();
				permissionsGranted = false;
			}
		}
	}

	/**
	 * A permission is added when it is not granted or when the platform reports a rationale should
	 * be shown, which happens after an earlier denial.
	 */
	private List<String> findUngrantedPermissions(String... permissions) {
		List<String> ungrantedPermissions = new ArrayList<String>();
		for (String permission : permissions) {
			// 检查权限是否授权
			int perm = ContextCompat.checkSelfPermission(this, permission);
			// 得到一个布尔值判断该权限是否之前已经被拒绝过
			boolean showRationale = ActivityCompat
					.shouldShowRequestPermissionRationale(this, permission);
			if (perm != PackageManager.PERMISSION_GRANTED || showRationale) {
				ungrantedPermissions.add(permission);
			}
		}
		return ungrantedPermissions;
	}

	/**
	 * 初始化本地缓存和存储对象
	 */
	private void initCacheAndPrefs() {
		// Any exception skips the remaining steps and is only printed, so later steps such as the
		// city preferences may stay unset.
		try {
			// Recreated on every launch and filled by loadOpenCities.
			AppConfig.openCityList = new ArrayList<Map<String, String>>();
			// 图片缓存
			AppConfig.imageCacheDir = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/img_cache");
			if (!AppConfig.imageCacheDir.exists()) {
				AppConfig.imageCacheDir.mkdirs();
			}

			loginCacheFile = new File(getCacheDir().getAbsolutePath()
					+ "/login.txt");
			// The preferences objects live in static AppConfig fields, so they are created once
			// per process and reused by later launches.
			if (AppConfig.loginPrefs == null) {
				AppConfig.loginPrefs = this.getSharedPreferences("login_data",
						MODE_PRIVATE);
				AppConfig.loginPrefsEditor = AppConfig.loginPrefs.edit();
			}
			// Key "xg" in the "config" preferences gates automatic login, defaulting to false.
			AppConfig.autoLogin = getSharedPreferences("config", MODE_PRIVATE).getBoolean("xg", false);

			boolean isShowPicture = (Boolean) SharedPrefsUtil.get(
					LogoActivity.this, Constants.showFlagKey, false);
			String savedUserName = AppConfig.loginPrefs.getString("uname", null);
			Log.e("logoActivity", "是否展示" + isShowPicture);
			// 判断是否登录过
			if (savedUserName != null || isShowPicture) {
				pageBackgrounds = new int[] { R.drawable.startpage };
			}

			// City name and code from the previous session; both are empty strings when nothing
			// was saved.
			AppConfig.currentCityName = AppConfig.loginPrefs.getString("city", "");
			AppConfig.cityCode = AppConfig.loginPrefs.getString("cityid", "");
			// 城市列表存放对象
			if (AppConfig.cityPrefs == null) {
				AppConfig.cityPrefs = this.getSharedPreferences("city_data",
						MODE_PRIVATE);
				AppConfig.cityPrefsEditor = AppConfig.cityPrefs.edit();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 启动后台服务
	 */
	private void startBackgroundServices() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, intentFilter);
		// 开启网络监听后台服务
		Intent startIntentService = new Intent();
		startIntentService
				.setAction("com.talnevio.universalbrother.util.NetworkStateService");
		startIntentService.setPackage(getPackageName());
		startService(startIntentService);
	}

	/**
	 * 启动定位服务
	 */
	private void startLocationService() {
		// 判断Service是否在运行中
		boolean isServiceRunning = isServiceRunning(this,
				"com.talnevio.universalbrother.service.LocationService");
		// Both requestNeededPermissions and allPermissionsGranted may call this, so the running
		// check keeps the service from being started twice.
		if (!isServiceRunning) {
			Intent i = new Intent(this, LocationService.class);
			startService(i);
		}
	}

	/**
	 * Fetches the open-city list through DataLoader, which is created once and reused. The result
	 * rewrites the cached list, then in single-page mode routes the user onward. Exceptions are
	 * printed without navigation.
	 */
	private void loadOpenCities() {
		try {
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("methodName",
					"baseXG/getOpenCity.action");
			requestParams.put("cityName", "area");
			if (cityLoader == null) {
				cityLoader = new DataLoader(this, requestParams);
			}
			cityLoader.setCallback(new DataLoader.DataResultCallback() {

				@Override
				public void onResult(JSONObject simpleJsonData,
						JSONArray datakeyJsonArray, boolean isSuccess) {

					try {
						if (isSuccess) {
							// A missing count reads as -1, so the first successful result always
							// rewrites the cache.
							int num = AppConfig.cityPrefs.getInt("num", -1);
							Log.e("sss", num + "开城" + datakeyJsonArray.length());
							// Rewrites only when the server returns more cities than cached or no
							// city code is known. Example: a cached count of 3 and 5 returned
							// cities rewrite id0..id4 and name0..name4 and store 5.
							if (num < datakeyJsonArray.length()
									|| TextUtils.isEmpty(AppConfig.cityCode)) {

								AppConfig.openCityList.clear();
								for (int i = 0; i < datakeyJsonArray.length(); i++) {
									JSONObject data = (JSONObject) datakeyJsonArray
											.get(i);
									Log.e("ss", data.toString());
									Map<String, String> map = new HashMap<String, String>();
									map.put("id", data.optString("code"));
									map.put("name",
											data.optString("fullName"));
									AppConfig.openCityList.add(map);
									// Each city is stored under indexed keys ("id0", "name0", ...)
									// plus a "num" count, so earlier entries past the new count
									// stay in the file but are not counted.
									AppConfig.cityPrefsEditor.putString("id" + i,
											data.optString("code"));
									AppConfig.cityPrefsEditor.putString("name" + i,
											data.optString("fullName"));
								}
								AppConfig.cityPrefsEditor.putInt("num",
										datakeyJsonArray.length());
								AppConfig.cityPrefsEditor.commit();
								AppConfig.initCityCheckVisibility(AppConfig.openCityList.size());
							}

							// Routing happens only in single-page mode; during the guide pages
							// nothing navigates from here.
							if (1 == pageBackgrounds.length) {
								if (!"".equals(AppConfig.locatedCityName)
										&& TextUtils.isEmpty(AppConfig.cityCode)) {
									// Matches the located city against the fresh list only when no
									// saved city code exists.
									setCityFromList(AppConfig.locatedCityName, "getlist");
								}
								// With still no city code or no located city, city selection opens
								// with request code 1, whose result onActivityResult handles.
								if (TextUtils.isEmpty(AppConfig.cityCode)
										|| TextUtils.isEmpty(AppConfig.locatedCityName)) {
									CommonUtils.openActivityForResult(LogoActivity.this,
											SelectCityActivity_.class, 1, new String[] { "logo" });
									finish();
								} else {
									// Automatic login needs both a stored password and the
									// autoLogin flag; otherwise the login screen opens.
									if (!TextUtils.isEmpty(userPass)
											&& AppConfig.autoLogin) {

										loginWithCredentials(userName,
												userPass, verifyCode, clientId);

									} else {
										// 跳转到登录页面
										CommonUtils.openActivity(LogoActivity.this,
												LoginActivity_.class);
										LogoActivity.this.finish();
									}
								}
							}
						} else {
							CommonUtils
									.showToast(LogoActivity.this, "网络错误");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化欢迎页面
	 */
	private void initWelcomePages() {
		// The activity is its own gesture listener; onTouchEvent forwards to this detector, so
		// touches are handled only after this method has run.
		gestureDetector = new GestureDetector(this);
		final LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < pageBackgrounds.length; i++) {
			// Every page uses the same layout and differs only in background and icon resources.
			View page = inflater.inflate(R.layout.welcome_one, null);
			LinearLayout backLayout = (LinearLayout) page
					.findViewById(R.id.welcome_back);
			ImageView iconImageView = (ImageView) page
					.findViewById(R.id.welcome_icon);
			backLayout.setBackgroundResource(pageBackgrounds[i]);

			iconImageView.setBackgroundResource(pageIcons[i]);
			// In single-page mode a downloaded start image named by "logoBack" replaces the
			// bundled background; setBackground needs API 16, so older devices keep the resource.
			// The guide icon is hidden.
			if (pageBackgrounds.length == 1) {
				String logoBack = (String) SharedPrefsUtil.get(this,
						"logoBack", "");
				if (!TextUtils.isEmpty(logoBack) || !logoBack.equals("")) {
					String path = Environment.getExternalStorageDirectory()
							.getPath();
					File file1 = new File(path + "/" + "WNXG" + "/" + logoBack);
					if (file1.exists()) {
						Drawable drawable = BitmapDrawable.createFromPath(file1
								.getAbsolutePath());
						if (Build.VERSION.SDK_INT >= 16) {
							backLayout.setBackground(drawable);
						}
					}
				}
				iconImageView.setVisibility(View.GONE);
			}
			viewFlipper.addView(page);
		}
		// Single-page mode loads the saved credentials for loadOpenCities and attaches the delay
		// animation; its listener takes no action.
		if (pageBackgrounds.length == 1) {
			userName = AppConfig.loginPrefs.getString("uname", null);
			userPass = AppConfig.loginPrefs.getString("upass", null);
			clientId = AppConfig.loginPrefs.getString("clientId", null);
			verifyCode = AppConfig.loginPrefs.getString("code", null);
			animation = AnimationUtils.loadAnimation(LogoActivity.this,
					R.anim.delay);
			viewFlipper.setAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {

				}
			});
		} else {
			initGuideDots();
		}
	}

	/**
	 * The same Animation object is shared by the selected dot in both places that set one.
	 * Fill-after keeps its end state, and when it ends on the last page the splash image is shown.
	 */
	private void initGuideDots() {
		animation = AnimationUtils.loadAnimation(LogoActivity.this,
				R.anim.imgtobigger);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// 显示启动页面
				if (pageIndex == (pageBackgrounds.length - 1))
					showSplashImage();
			}
		});
		// One dot per page; dot 0 starts selected and animated because pageIndex starts at 0.
		indicators = new ImageView[pageBackgrounds.length];
		for (int i = 0; i < pageBackgrounds.length; i++) {
			ImageView img = new ImageView(this);
			if (i == 0) {
				img.setImageResource(dotDrawables[1]);
				img.setAnimation(animation);
				img.startAnimation(animation);
			} else {
				img.setImageResource(dotDrawables[0]);
			}
			img.setPadding(30, 0, 30, 0);
			indicators[i] = img;
			indicatorLayout.addView(img);
		}
	}

	/**
	 * Selects and animates the dot at pageIndex and resets the rest. Each reset dot also hides the
	 * splash image, so leaving the last page hides the splash that its animation showed.
	 */
	private void updateIndicators() {
		ImageView indicatorImageView;
		for (int j = 0; j < pageBackgrounds.length; j++) {
			indicatorImageView = indicators[j];
			if (j == pageIndex) {
				indicatorImageView.setImageResource(dotDrawables[1]);
				indicatorImageView.setAnimation(animation);
				indicatorImageView.startAnimation(animation);
			} else {
				hideSplashImage();
				indicatorImageView.setImageResource(dotDrawables[0]);
				indicatorImageView.clearAnimation();
			}
		}
	}

	/**
	 * pageIndex is updated before the indicators so the highlighted dot matches the page the
	 * flipper shows next; on the last page nothing happens.
	 */
	private void showNextPage() {
		if (pageIndex != pageBackgrounds.length - 1) {
			pageIndex++;
			updateIndicators();
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.left_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.left_out));
			viewFlipper.showNext();
		}
	}

	/**
	 * Mirror of showNextPage with right-side animations; it does nothing on page 0.
	 */
	private void showPreviousPage() {
		if (pageIndex != 0) {
			pageIndex--;
			updateIndicators();
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.right_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.right_out));
			viewFlipper.showPrevious();
		}
	}

	/**
	 * Non-cancelable dialog shown after a denied permission: "Settings" opens this app's system
	 * settings page and "Exit" finishes the activity.
	 */
	private void showPermissionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.feedback_dialog, null);
		TextView tv_dialog_content = (TextView) view
				.findViewById(R.id.feedback_dialog_content);
		tv_dialog_content.setGravity(Gravity.CENTER_VERTICAL);
		Button btn_yes = (Button) view.findViewById(R.id.feedback_btn_yes);
		Button btn_cancel = (Button) view.findViewById(R.id.feedback_btn_cancel);
		btn_yes.setText("设置");
		btn_cancel.setText("退出");
		btn_cancel.setTextColor(Color.RED);
		tv_dialog_content.setText("万能小哥缺少定位权限、存储空空间权限，将无法运行\n请点击"
				+ "【设置】" + "-" + "【权限】" + "打开所需权限");
		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openAppSettings();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		builder.setView(view);
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * 打开当前应用的设置界面
	 */
	private void openAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The "package:" URI selects this app's entry on the application details screen.
		intent.setData(Uri.parse("package:" + getPackageName()));
		startActivity(intent);
	}

	/**
	 * Requests the start-page list with fixed query parameters. When "result" is the string
	 * "true", every entry's "url" is passed to downloadLogoImage. A malformed body or missing key
	 * is caught, and network errors are only logged.
	 */
	private void loadStartPages() {
		OkHttpUtils
				.get()
				.url("http://203.0.113.10:8080/WNXG/access.action?methodName=Guide/loadURLAboutGuide.action")
				.addParams("uid", "1").addParams("cityName", "sjz")
				.addParams("type", "1").addParams("methodName1", "StartPage")
				.build()

				.execute(new StringCallback() {

					public void parseStartPages(String response, int id) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if ("true".equals(jsonObject.getString("result"))) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject1 = jsonArray
											.getJSONObject(i);
									String url = jsonObject1.optString("url");
									downloadLogoImage(url);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(Call call, Exception e, int id) {
						LogUtil.error("llll", e.toString());
					}

					@Override
					public void onResponse(String response, int id) {
						parseStartPages(((String) response), id);
					}
				});
	}

	/**
	 * Builds the pages, then loads the open cities. With no located city yet, the load is posted
	 * 2000 ms later on a Handler bound to the calling thread's looper; otherwise it runs at once.
	 */
	void startLaunchFlow() {
		initWelcomePages();
		// 尚无定位城市时延迟加载开通城市
		if (TextUtils.isEmpty(AppConfig.locatedCityName)) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					Log.e("ss", "无定位");
					loadOpenCities();
				}
			}, 2000);
		} else {
			Log.e("ss", "有定位");
			loadOpenCities();
		}
	}

	/**
	 * 从列表内获取城市
	 * 
	 * @param city
	 * @param identity
	 */
	public void setCityFromList(String city, String identity) {
		// Does nothing when the list is empty, the city is empty or no entry matches. On the first
		// entry whose name equals the city, a saved cityid and city in loginPrefs win when both
		// are non-empty; otherwise the entry's code is used. Example: "X" matches {id:"12",
		// name:"X"} with no saved id, so cityCode becomes "12".
		if (AppConfig.openCityList.size() == 0 || TextUtils.isEmpty(city))
			return;
		for (int index = 0; index < AppConfig.openCityList.size(); index++) {
			// The cast holds because loadOpenCities adds HashMap instances.
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) AppConfig.openCityList
					.get(index);
			if (null != map) {
				if (city.equals(map.get("name"))) {
					if (AppConfig.loginPrefs != null) {
						String cityId = AppConfig.loginPrefs.getString("cityid", "");
						String cityName = AppConfig.loginPrefs
								.getString("city", "");
						if (TextUtils.isEmpty(cityId)
								|| TextUtils.isEmpty(cityName)) {
							AppConfig.cityCode = map.get("id");
							AppConfig.currentCityName = city;
						} else {
							AppConfig.cityCode = cityId;
							AppConfig.currentCityName = cityName;
						}
					} else {
						AppConfig.cityCode = map.get("id");
						AppConfig.currentCityName = city;
					}
					break;
				}
			}
		}
	}

	/**
	 * 使用保存的账号自动登录
	 * 
	 * @param phone
	 * @param password
	 * @param verication
	 * @param clientId
	 */
	public void loginWithCredentials(String phone, String password,
			String verication, String clientId) {
		// Set before validation, so the phone number is stored even when login is not attempted.
		AppConfig.workerTel = phone;
		try {
			// When CommonUtils.isLoginValid rejects the input, no request is sent and no screen is
			// opened.
			if (CommonUtils.isLoginValid(phone, password, verication)) {
				// An empty or all-digit push client id is rejected with a toast and the login
				// screen.
				if (TextUtils.isEmpty(clientId) || clientId.matches("[0-9]+")) {
					CommonUtils.showToast(LogoActivity.this, "推送异常请重新登录");

					CommonUtils.openActivity(this, LoginActivity_.class);
					this.finish();
					return;
				}
				// Only the MD5 hash from Md5Util goes into the request, never the plain password.
				String md5 = Md5Util.md5Hash(password);
				Map<String, String> requestParams = new HashMap<String, String>();
				requestParams.put("methodName",
						"anLogin/login.action");
				requestParams.put("cityName", AppConfig.cityCode);
				requestParams.put("tel", phone);
				requestParams.put("password", md5);
				requestParams.put("code", verication);
				requestParams.put("cid", clientId);
				// 发送版本检测
				final String versionName = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName;
				// Uses the cached AppConfig.versionCode unless it is 0, in which case
				// AppConfig.getVersionCode supplies it; the empty string makes the number a
				// String.
				requestParams
						.put("versionCode",
								AppConfig.versionCode == 0 ? ""
										+ AppConfig.getVersionCode(this) : ""
										+ AppConfig.versionCode);
				requestParams.put("appVersion", versionName);
				loginLoader = new DataLoader(this, requestParams); // 初始化
				loginLoader.setCallback(new DataLoader.DataResultCallback() {

					@Override
					public void onResult(JSONObject simpleJsonData,
							JSONArray datakeyJsonArray, boolean isSuccess) {
						try {
							if (isSuccess) {
								Log.e("result ", simpleJsonData.toString());
								// A reply carrying "status" is routed by that value: "0" opens
								// DepartureWaitingActivity_, "2" shows a logged-out toast and
								// "resultMsg", and other values go to the login screen.
								if (!simpleJsonData.isNull("status")) {
									AppConfig.workerId = simpleJsonData
											.optString("xg_id");
									if (simpleJsonData.optString("status")
											.equals("0")) {
										CommonUtils.openActivity(LogoActivity.this, DepartureWaitingActivity_.class);
										LogoActivity.this.finish();
									} else if (simpleJsonData
											.optString("status").equals("2")) {
										CommonUtils.showToast(LogoActivity.this,
												"您已退出");
										CommonUtils.openActivity(LogoActivity.this, LoginActivity_.class);
										LogoActivity.this.finish();
									} else {
										CommonUtils.showToast(LogoActivity.this,
												simpleJsonData.optString("resultMsg"));
										// 跳转到登录页面
										CommonUtils.openActivity(LogoActivity.this, LoginActivity_.class);
										LogoActivity.this.finish();
									}
								} else {
									Log.e("看看", simpleJsonData.toString());

									// getString throws when "toUpdate" is absent; the outer catch
									// then prints the error and no screen opens.
									String toUpdate = simpleJsonData
											.getString("toUpdate");
									String newUrl = simpleJsonData
											.optString("appurl");
									if (toUpdate != null
											&& toUpdate.equals("1")) {// 需要更新
										if(TextUtils.isEmpty(newUrl)){
											newUrl = "http://203.0.113.10:8080/app/formal/WanNengXiaoGe_xg.apk";
										}
										Log.e("LogoActivity",newUrl);
										AppUpdater downloader = new AppUpdater(LogoActivity.this);
										String versionLabel = "V" + versionName;
										downloader.showUpdatePrompt(newUrl, versionLabel);
									} else {
										AppConfig.loginState = simpleJsonData
												.optString("errCode");
										// errCode "5" is the success path: "uid" must be present,
										// and the worker's settings are copied into AppConfig
										// before MainActivity opens.
										if (simpleJsonData.optString("errCode")
												.equals("5")) {
											// 发放工号
											if (TextUtils.isEmpty(simpleJsonData
													.optString("uid"))) {
												CommonUtils
														.showToast(LogoActivity.this,
																"未得到您的工号,登录异常！");
												// Returns without navigation, so the activity stays
												// open after the toast.
												return;
											} else {
												AppConfig.workerId = simpleJsonData
														.getString("uid");

												AppConfig.positionUploadInterval = simpleJsonData
														.getString("positionTime");
												AppConfig.agreementTitle = simpleJsonData
														.getString("title");
												AppConfig.agreementContent = simpleJsonData
														.getString("content");
												AppConfig.workerGrade = simpleJsonData
														.getString("dgid");
												Log.e("++++", "小哥等级"
														+ AppConfig.workerGrade);
												// Grade "3" gets a grab distance limit of 15, every
												// other grade 0; a privilege code "00" below can
												// raise it to 15 again.
												if (AppConfig.workerGrade.equals("3")) {
													AppConfig.grabDistanceLimit = 15;
												} else {
													AppConfig.grabDistanceLimit = 0;
												}
												if (!simpleJsonData
														.isNull("accId")) {
													if (simpleJsonData
															.optString("accId")
															.equals("525"))
														AppConfig.notifyEnabled = true;
												}
											}

											// finish() does not stop this callback, so the
											// privilege list below is still parsed after
											// MainActivity has been opened.
											CommonUtils.openActivity(LogoActivity.this, MainActivity.class);
											LogoActivity.this.finish();

											JSONArray xgPrivilList = simpleJsonData
													.optJSONArray("xgPrivilList");

											if (xgPrivilList.length() > 0) {
												for (int i = 0; i < xgPrivilList
														.length(); i++) {
													JSONObject jb = xgPrivilList
															.optJSONObject(i);
													MyPrivilege myPrivilege = new MyPrivilege();
													myPrivilege.privilegeCode = jb
															.optString("privilegeCode");
													myPrivilege.createDate = jb
															.optString("createDate");
													myPrivilege.invalidDate = jb
															.optString("invalidDate");

													// Each privilege is appended to the static
													// AppConfig.privileges list as it is read.
													if (myPrivilege.privilegeCode
															.equals("00")) {
														AppConfig.grabDistanceLimit = 15;
													}

													AppConfig.privileges.add(myPrivilege);
												}
											}

										} else if (simpleJsonData
												.optString("errCode").equals(
														"1")) {
											// errCode "1" routes to WhichStepActivity_ when
											// "isCheck" parses as an integer, otherwise to the
											// login screen; "uid" is stored either way.
											String  isCheck=simpleJsonData.getString("isCheck");
											AppConfig.registerCheckStatus = isCheck;
											AppConfig.workerId = simpleJsonData
													.getString("uid");
											if(!TextUtils.isEmpty(isCheck) && isNumeric(isCheck)){
												// isCheck须为数字
												CommonUtils.openActivity(LogoActivity.this,
														WhichStepActivity_.class);
												LogoActivity.this.finish();
											} else {
												CommonUtils.openActivity(LogoActivity.this, LoginActivity_.class);
												LogoActivity.this.finish();
											
											}
											
										} else {
											// Any other errCode shows "errMsg" and returns to the
											// login screen.
											CommonUtils.showToast(LogoActivity.this,
													simpleJsonData
															.optString("errMsg"));
											CommonUtils.openActivity(LogoActivity.this, LoginActivity_.class);
											LogoActivity.this.finish();
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} 
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * True only for text Integer.parseInt accepts: "12" and "-3" pass, "1.5", "" and values beyond
	 * the int range fail.
	 */
	private boolean isNumeric(String value) {
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * @param context
	 * @param serviceName
	 *            是包名+服务的类名
	 * @return true代表正在运行，false代表服务没有正在运行
	 */
	public boolean isServiceRunning(Context context, String serviceName) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(40);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(serviceName) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * 打开城市列表选择界面
	 */
	public void openCitySelect() {
		try {
			CommonUtils.openActivity(LogoActivity.this, SelectCityActivity_.class);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏欢迎页面
	 */
	public void hideSplashImage() {
		if (View.VISIBLE == splashImage.getVisibility()) {
			splashImage.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示欢迎页面
	 */
	public void showSplashImage() {
		if (View.GONE == splashImage.getVisibility()) {
			splashImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets AppConfig.festivalStatus to "0" when "result" is false or missing, else to the "data"
	 * string, defaulting to "0". On a network or parse error the previous value stays.
	 */
	public void loadFestivalInfo() {
		OkHttpUtils
				.get()
				.url("http://203.0.113.10:8080/WNXG/access.action?methodName=GuidePicture/festival.action")
				.addParams("cityName", "sjz").build()

				.execute(new StringCallback() {

					public void parseFestivalInfo(String response, int id) {
						LogUtil.error("sss", response.toString());
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (!jsonObject.optBoolean("result")) {
								AppConfig.festivalStatus = "0";
							} else {
								AppConfig.festivalStatus = jsonObject.optString("data",
										"0");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(Call call, Exception e, int id) {
					}

					@Override
					public void onResponse(String response, int id) {
						parseFestivalInfo(((String) response), id);
					}
				});
	}

	/**
	 * Handles only request code 1 with non-null data, ignoring resultCode. It rereads the
	 * credentials from preferences and logs in whenever a password is stored, without checking the
	 * autoLogin flag.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			switch (requestCode) {
			case 1:// 选择城市
				try {
					if (AppConfig.loginPrefs != null) {
						String uname = AppConfig.loginPrefs.getString("uname",
								null);
						String upass = AppConfig.loginPrefs.getString("upass",
								null);
						String clientId = AppConfig.loginPrefs.getString(
								"clientId", null);
						String verifyCode = AppConfig.loginPrefs.getString(
								"code", null);
						if (!TextUtils.isEmpty(upass)) {
							loginWithCredentials(uname, upass, verifyCode,
									clientId);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws when the receiver was never registered, so the call is wrapped
		// and super.onDestroy still runs.
		try {
			unregisterReceiver(networkReceiver);

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling more than 100 px to the left shows the next page and one to the right the
		// previous page. Example: from x=400 to x=250 gives leftDistance 150, so the next page is
		// shown.
		float leftDistance = e1.getX() - e2.getX();
		float rightDistance = e2.getX() - e1.getX();
		if (leftDistance > 100) {
			showNextPage();
		} else if (rightDistance > 100) {
			showPreviousPage();
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with Analytics.onResume in onResume so the library sees each visible period of
		// this screen.
		Analytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.onResume(this);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
