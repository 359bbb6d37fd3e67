/*
 * Shows the signed-in worker's personal-center screen: profile, balances, rank badge, a grid of
 * feature entries and a row of wallet-style items. onActivityCreated binds the views first, then
 * asks the server for the worker's profile and today's insurance status. Each profile reply fills
 * the views and also writes name, balances and grade into the shared AppConfig state and the login
 * preferences. Reloads run quietly or behind the pull-to-refresh spinner, through a Handler, when
 * the fragment is shown again, after pull-to-refresh, or when a child screen returns the "refush"
 * marker. Logging out, directly or after a quit request, clears stored login data and restarts at
 * the login screen.
 */
package com.talnevio.universalbrother.activity.main.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.agent.Analytics;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.center.AccountBillActivity_;
import com.talnevio.universalbrother.activity.center.AcountActivity_;
import com.talnevio.universalbrother.activity.center.BailActivity_;
import com.talnevio.universalbrother.activity.center.FeedBackActivity_;
import com.talnevio.universalbrother.activity.center.GradeActivity_;
import com.talnevio.universalbrother.activity.center.LabelActivity_;
import com.talnevio.universalbrother.activity.center.LeaseActivity_;
import com.talnevio.universalbrother.activity.center.PrivilegeActivity_;
import com.talnevio.universalbrother.activity.center.ServiceTypeActivity_;
import com.talnevio.universalbrother.activity.center.ShareActivity_;
import com.talnevio.universalbrother.activity.login.LoginActivity_;
import com.talnevio.universalbrother.activity.more.AdActivity_;
import com.talnevio.universalbrother.activity.more.DepartureActivity_;
import com.talnevio.universalbrother.activity.more.WebShowActivity_;
import com.talnevio.universalbrother.bean.MyUserXg;
import com.talnevio.universalbrother.myview.HorizontalItemView;
import com.talnevio.universalbrother.myview.PersonItemView;
import com.talnevio.universalbrother.myview.RoundImage_head;
import com.talnevio.universalbrother.network.DataLoader;
import com.talnevio.universalbrother.network.JsonRequestRetrier;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.ActivityLauncher;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.AppUpdater;
import com.talnevio.universalbrother.util.CommonUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own pull-to-refresh listener and as the click listener for every entry, button and
 * dialog button, so all navigation goes through the single onClick switch.
 */
public class PersonCenterFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	private RoundImage_head headImage;
	private DisplayImageOptions imageOptions;
	/**
	 * Set from the profile reply's "employeeid" and later passed to the share screen, so it stays
	 * null until the first profile reply arrives.
	 */
	private String employeeId;
	/**
	 * Cached copies of the last profile reply, kept so onClick can pass them to the account and
	 * deposit screens without another request.
	 */
	private double balance, deposit;
	private SwipeRefreshLayout refreshLayout;
	private TextView nameText, employeeIdText, phoneText, moneyText,
			rechargeText;
	private RelativeLayout topBar, topLayout;
	private ImageView rankIcon;
	private List<HorizontalItemView> itemViews;
	/**
	 * Feature gates read from the profile reply's "data" object; while false, the matching menu
	 * entry shows a "not yet available" toast instead of opening.
	 */
	private boolean privileged;
	private boolean gradeOpen;
	/**
	 * State of the quit-application dialog; dismissQuitDialog treats a null dialog as already
	 * closed, and the bt_quit click reads reasonInput.
	 */
	private Dialog dialog;
	private EditText reasonInput;
	/**
	 * Matched by position with menuIcons and with the item lists built in initViews, so the order
	 * of titles, icons and views has to stay in step and the lengths must agree (8 menu entries, 6
	 * wallet items).
	 */
	private String[] menuTitles = { "等级晋升", "服务类别", "问题反馈", "标签", "租赁", "公告",
			"单品特权", "分享" }, walletTitles = { "保险", "保证金", "诚信积分", "已完成订单",
			"服务好评", "小哥退出" };
	/**
	 * rankIcons is indexed by grade minus one in updateRankIcon, so grade 1 maps to rank0 and
	 * grade 4 to rank3.
	 */
	private int[] menuIcons = { R.drawable.mine_lv, R.drawable.mine_dif,
			R.drawable.feedback, R.drawable.mine_clazz, R.drawable.lease,
			R.drawable.mine_ad, R.drawable.mine_own, R.drawable.share },
			walletIcons = { R.drawable.mine_protect, R.drawable.mine_moeny,
					R.drawable.mine_score, R.drawable.order_com,
					R.drawable.good_say, R.drawable.xg_quit },
			rankIcons = { R.drawable.rank0, R.drawable.rank1,
					R.drawable.rank2, R.drawable.rank3 };
	/**
	 * Formats money with exactly two decimals: 12.5 becomes "12.50" and 3 becomes "3.00".
	 */
	DecimalFormat moneyFormat = new DecimalFormat("0.00");
	// 0: reload quietly, 1: reload from pull-to-refresh
	Handler handler = new Handler() {
		// Created with the no-argument constructor, so messages run on the thread that built the
		// fragment, which is where the view updates in refresh have to happen.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				refresh(false);
				break;
			case 1:
				refresh(true);
				break;
			}
		}
	};

	/**
	 * Asks the server whether the worker is insured today and writes the answer into the first
	 * wallet item; a false result or an empty "data" string both show the fixed "not insured
	 * today" text.
	 */
	private void loadInsurance() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("methodName", "userXg/checkInsured.action");
			params.put("cityName", AppConfig.cityCode);
			params.put("uidXg", AppConfig.workerId);
			Log.i("baoxian", params.toString());
			// Depends on itemViews already being built by initViews, which is why
			// onActivityCreated calls it after initViews.
			new JsonRequestRetrier(getActivity(), params)
					.setCallback(new JsonRequestRetrier.DataCallbackAlt() {

						@Override
						public void onResult(JSONObject response,
								JSONArray results) {
							Log.i("baoxian", response.toString());
							if (response.optBoolean("result")) {
								String content = response.optString("data");
								if (!TextUtils.isEmpty(content))
									itemViews.get(0).setItemContent(content);
								else
									itemViews.get(0).setItemContent("今日未投保险");
							} else {
								itemViews.get(0).setItemContent("今日未投保险");
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the worker profile and spreads it over the views and AppConfig; isRefreshing picks a
	 * DataLoader whose callback also stops the pull-to-refresh spinner, otherwise a NetworkRequest
	 * with no spinner handling.
	 */
	private void loadUserInfo(boolean isRefreshing) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("methodName", "userXg/userXgById.action");
			params.put("cityName", AppConfig.cityCode);
			params.put("uid", AppConfig.workerId);
			// Uses the cached AppConfig.versionCode, and only when it is still 0 asks
			// getVersionCode for the value, so the server can check whether this build is current.
			params.put("code",
					(AppConfig.versionCode == 0) ? "" + AppConfig.getVersionCode(getActivity())
							: "" + AppConfig.versionCode);
			if (isRefreshing) {
				new DataLoader(getActivity(), params)
						.setCallback(new DataLoader.DataResultCallback() {
							@Override
							public void onResult(JSONObject response,
									JSONArray results, boolean dataLoaded) {
								// dataLoaded false means no usable reply arrived; the spinner
								// still has to be stopped, or it would keep turning.
								if (dataLoaded) {
									try {
										// isNull is true both for a missing "result" key and for a
										// JSON null, so a profile reply with no "result" field
										// counts as success and any present "result" counts as an
										// error reply.
										if (response.isNull("result")) {
											JSONObject statusJson = response
													.optJSONObject("data");
											// optString gives "" for a missing key, so a missing
											// "privil" or "grade" is not equal to "0" and turns
											// the feature on; only an explicit "0" turns it off.
											if (statusJson != null) {
												/** 0： 关闭 1：开启 0: 等级关闭 1：等级开启 */
												privileged = !statusJson.optString(
														"privil").equals("0");
												gradeOpen = statusJson.optString(
														"grade").equals("0") ? false : true;
											}
											nameText.setText(response
													.optString("name"));
											employeeId = response
													.optString("employeeid");

											employeeIdText.setText(employeeId);
											phoneText.setText(response
													.optString("tel"));
											// optDouble gives NaN when the key is missing, and
											// that value then goes into the shared AppConfig
											// balance and is formatted for display.
											AppConfig.rechargeBalance = response
													.optDouble("rechargeMoney");
											rechargeText.setText(""
													+ moneyFormat
															.format(AppConfig.rechargeBalance));
											balance = response
													.optDouble("balance");
											AppConfig.accountBalance = balance;
											AppConfig.workerGrade = response
													.optString("dgid");
											// AppConfig.workerGrade must be stored before this
											// call, because updateRankIcon reads the grade from
											// AppConfig, not from the reply.
											updateRankIcon();
											moneyText
													.setText(String
															.valueOf(moneyFormat
																	.format(AppConfig.accountBalance)));
											deposit = response
													.optDouble("deposit");
											// Wallet items 1 to 4 hold deposit, score, finished
											// orders and praise count in the order of
											// walletTitles; item 0 belongs to loadInsurance and
											// item 5 has no value.
											itemViews
													.get(1)
													.setItemContent(
															String.valueOf(moneyFormat
																	.format(deposit)));
											itemViews.get(2).setItemContent(
													response.optString("score"));
											itemViews
													.get(3)
													.setItemContent(
															response.optString("finish_volume"));
											itemViews
													.get(4)
													.setItemContent(
															response.optString("praise_volume"));
											// The avatar is loaded only when "pHead" is non-empty;
											// otherwise the view keeps the placeholder set in
											// imageOptions.
											if (!CommonUtils
													.isEmpty(response
															.optString("pHead"))) {

												String imagePath = "http://www.service.example/test/"
														+ response.optString("pHead");

												ImageLoader.getInstance()
														.displayImage(
																imagePath,
																headImage,
																imageOptions);
											}
											// Needs loginPrefsEditor to exist; initViews creates
											// it when absent, and it runs before the first load.
											AppConfig.loginPrefsEditor.putString(
													"xgName",
													response.optString("name"));
											AppConfig.loginPrefsEditor.commit();
											// Creates the shared user object on demand so other
											// screens reading AppConfig.currentUser see the latest
											// name.
											if (AppConfig.currentUser == null)
												AppConfig.currentUser = new MyUserXg();
											AppConfig.currentUser
													.setName(response
															.optString("name"));
											// The spinner is stopped on every exit of this
											// callback: after success, on an error reply, on a
											// parse failure and when no data loaded.
											refreshLayout.setRefreshing(false);
										} else {
											refreshLayout.setRefreshing(false);
											if (!response.isNull("result")) {
												CommonUtils
														.showToast(
																getActivity(),
																response.optString("resultMsg"));
												if (!response.isNull("errCode")) {
													String errCode = response
															.optString("errCode");
													// errCode "1000" marks this app version as out of
													// date; any other code only shows the server
													// message.
													if (!TextUtils
															.isEmpty(errCode)
															&& errCode
																	.equals("1000")) {
														String downloadUrl = response
																.getJSONObject(
																		"data")
																.optString(
																		"appurl");
														// A reply without "appurl" falls back to the fixed
														// download address, so the update still starts.
														if (TextUtils
																.isEmpty(downloadUrl)) {
															downloadUrl = "http://203.0.113.10:8080/app/formal/Client_xg.apk";
														}
														// The installed version name is sent with a "V"
														// prefix, so version name 2.1 becomes "V2.1" for the
														// background download.
														String versionName = getActivity()
																.getPackageManager()
																.getPackageInfo(
																		getActivity()
																				.getPackageName(),
																		0).versionName;
														new AppUpdater(
																getActivity())
																.startBackgroundDownload(
																		downloadUrl,
																		"V"
																				+ versionName);
													}
												}
											}
										}
									} catch (Exception e) {
										// Any exception in parsing or filling views, including a
										// missing "data" object on an update reply, ends here with
										// a toast.
										refreshLayout.setRefreshing(false);
										CommonUtils.showToast(getActivity(),
												"数据解析失败");
										e.printStackTrace();
									}
								} else {
									refreshLayout.setRefreshing(false);
								}
							}
						});
			} else {
				// Quiet reload used on first display, when the fragment is shown again and after
				// child screens return; it repeats the success and update logic of the refreshing
				// branch but never touches the spinner.
				new NetworkRequest(getActivity(), params)
						.setCallback(new NetworkRequest.ResponseCallback() {
							@Override
							public void onResult(JSONObject response,
									JSONArray results) {
								try {
									// Same success test as the refreshing branch: a missing or
									// null "result" is treated as a normal profile reply.
									if (response.isNull("result")) {
										JSONObject statusJson = response
												.optJSONObject("data");
										if (statusJson != null) {
											/** 0： 关闭 1：开启 0: 等级关闭 1：等级开启 */
											privileged = !statusJson.optString(
													"privil").equals("0");
											gradeOpen = statusJson.optString(
													"grade").equals("0") ? false : true;
										}
										nameText.setText(response
												.optString("name"));
										employeeId = response
												.optString("employeeid");

										employeeIdText.setText(employeeId);
										phoneText.setText(response
												.optString("tel"));
										AppConfig.rechargeBalance = response
												.optDouble("rechargeMoney");
										rechargeText.setText(""
												+ moneyFormat
														.format(AppConfig.rechargeBalance));
										balance = response.optDouble("balance");
										AppConfig.accountBalance = balance;
										AppConfig.workerGrade = response
												.optString("dgid");
										updateRankIcon();
										moneyText
												.setText(String.valueOf(moneyFormat
														.format(AppConfig.accountBalance)));
										deposit = response.optDouble("deposit");
										itemViews
												.get(1)
												.setItemContent(
														String.valueOf(moneyFormat
																.format(deposit)));
										itemViews.get(2).setItemContent(
												response.optString("score"));
										itemViews.get(3).setItemContent(
												response.optString("finish_volume"));
										itemViews.get(4).setItemContent(
												response.optString("praise_volume"));
										if (!CommonUtils
												.isEmpty(response
														.optString("pHead"))) {

											String imagePath = "http://www.service.example/test/"
													+ response.optString("pHead");

											ImageLoader.getInstance()
													.displayImage(imagePath,
															headImage,
															imageOptions);
										}
										AppConfig.loginPrefsEditor.putString(
												"xgName",
												response.optString("name"));
										AppConfig.loginPrefsEditor.commit();
										if (AppConfig.currentUser == null)
											AppConfig.currentUser = new MyUserXg();
										AppConfig.currentUser
												.setName(response
														.optString("name"));
									} else {
										// Error path: shows the server's resultMsg and, for
										// errCode "1000", starts the same update download as the
										// refreshing branch.
										if (!response.isNull("result")) {
											CommonUtils
													.showToast(
															getActivity(),
															response.optString("resultMsg"));
											if (!response.isNull("errCode")) {
												String errCode = response
														.optString("errCode");
												if (!TextUtils
														.isEmpty(errCode)
														&& errCode
																.equals("1000")) {
													String downloadUrl = response
															.getJSONObject(
																	"data")
															.optString("appurl");
													if (TextUtils
															.isEmpty(downloadUrl)) {
														downloadUrl = "http://203.0.113.10:8080/app/formal/Client_xg.apk";
													}
													String versionName = getActivity()
															.getPackageManager()
															.getPackageInfo(
																	getActivity()
																			.getPackageName(),
																	0).versionName;
													new AppUpdater(
															getActivity())
															.startBackgroundDownload(
																	downloadUrl,
																	"V"
																			+ versionName);
												}
											}
										}
									}
								} catch (Exception e) {
									// Shows the parse-failure toast; with no spinner in this
									// branch, nothing else needs resetting.
									CommonUtils.showToast(getActivity(),
											"数据解析失败");
									e.printStackTrace();
								}
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds every view through the activity's view tree and fills the static titles and icons; it
	 * runs only for login state "5", otherwise it shows a re-login toast and finishes the host
	 * activity.
	 */
	private void initViews() {
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.head_iv)
				.showImageForEmptyUri(R.drawable.head_iv)
				.showImageOnFail(R.drawable.head_iv).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		headImage = (RoundImage_head) getActivity().findViewById(R.id.hd_head);
		// The login check comes before any field is bound, so in the other branch the text views
		// and item lists stay null.
		if (!TextUtils.isEmpty(AppConfig.loginState)
				&& AppConfig.loginState.equals("5")) {
			refreshLayout = (SwipeRefreshLayout) getActivity().findViewById(
					R.id.swipcenter);
			refreshLayout.setOnRefreshListener(this);
			refreshLayout.setColorSchemeResources(
					R.color.holo_blue_bright, android.R.color.holo_green_light,
					R.color.holo_orange_light, R.color.holo_red_light);
			nameText = findView(R.id.tv_name);
			employeeIdText = findView(R.id.tv_num);
			phoneText = findView(R.id.tv_phone);
			moneyText = findView(R.id.tv_money);
			rechargeText = findView(R.id.tv_racharge);
			rankIcon = findView(R.id.iv_rank);
			topBar = findView(R.id.mine_topbar);
			topLayout = findView(R.id.mine_topLayout);
			// Festival status "0" selects the normal theme color for both header areas; any other
			// value selects the festive red.
			if (AppConfig.festivalStatus.equals("0")) {
				topBar.setBackgroundColor(getResources().getColor(
						R.color.themecolor));
				topLayout.setBackgroundColor(getResources().getColor(
						R.color.themecolor));
			} else {
				topBar.setBackgroundColor(getResources().getColor(
						R.color.new_year_red));
				topLayout.setBackgroundColor(getResources().getColor(
						R.color.new_year_red));
			}
			RelativeLayout rl1 = findView(R.id.rl_wallet), rl2 = findView(R.id.rl_recharge);
			rl1.setOnClickListener(this);
			rl2.setOnClickListener(this);
			findView(R.id.endlogin).setOnClickListener(this);
			updateRankIcon();
			PersonItemView mineLv = findView(R.id.mine_lv), mineOwn = findView(R.id.mine_own);
			PersonItemView mineClass = findView(R.id.mine_clazz), itemView = findView(R.id.mine_dif);
			PersonItemView mineLease = findView(R.id.mine_lease), mineAd = findView(R.id.mine_ad);
			PersonItemView mineShare = findView(R.id.mine_share), feedback = findView(R.id.mine_feedback);
			// The list order, not the view ids, decides which title and icon each entry gets: the
			// second entry, mine_dif, takes the second title and icon.
			List<PersonItemView> pivs = new ArrayList<PersonItemView>();
			pivs.add(mineLv);
			pivs.add(itemView);
			pivs.add(feedback);
			pivs.add(mineClass);
			pivs.add(mineLease);
			pivs.add(mineAd);
			pivs.add(mineOwn);
			pivs.add(mineShare);
			HorizontalItemView hv1 = findView(R.id.hv1), hv2 = findView(R.id.hv2);
			HorizontalItemView hv3 = findView(R.id.hv3), hv4 = findView(R.id.hv4);
			HorizontalItemView hv5 = findView(R.id.hv5), hv6 = findView(R.id.hv6);
			// Position in this list is what loadInsurance and loadUserInfo use with get(n), so
			// reordering these adds changes which item shows which value.
			itemViews = new ArrayList<HorizontalItemView>();
			itemViews.add(hv1);
			itemViews.add(hv2);
			itemViews.add(hv3);
			itemViews.add(hv4);
			itemViews.add(hv5);
			itemViews.add(hv6);
			// Each loop indexes the title and icon arrays by list position, so an array shorter
			// than its list would throw here.
			for (int i = 0; i < pivs.size(); i++) {
				pivs.get(i).setItemBackground(menuIcons[i]);
				pivs.get(i).setItemTitle(menuTitles[i]);
				pivs.get(i).setOnClickListener(this);
			}
			for (int i = 0; i < itemViews.size(); i++) {
				itemViews.get(i).setItemBackground(walletIcons[i]);
				itemViews.get(i).setItemTitle(walletTitles[i]);
				itemViews.get(i).setOnClickListener(this);
			}
			// Until a profile reply arrives, the id line shows AppConfig.customServerUrl and the
			// phone line shows the saved login name.
			employeeIdText.setText(AppConfig.customServerUrl);
			// Opens the "login_data" preferences if no earlier code did; logout sets these
			// references to null, so they may need reopening here.
			if (AppConfig.loginPrefs == null) {
				AppConfig.loginPrefs = getActivity().getSharedPreferences(
						"login_data", Context.MODE_PRIVATE);
				AppConfig.loginPrefsEditor = AppConfig.loginPrefs.edit();
			}
			phoneText.setText(AppConfig.loginPrefs.getString("uname", ""));
		} else {
			CommonUtils.showToast(getActivity(), "数据异常，请重新登录。");
			getActivity().finish();
		}
	}

	/**
	 * Shows the badge for the grade stored in AppConfig; the index is grade minus one with a floor
	 * of zero, so grade "3" gives index 2 and grade "0" also gives index 0.
	 */
	private void updateRankIcon() {
		if (!TextUtils.isEmpty(AppConfig.workerGrade)) {
			// The grade has to be a decimal integer string; anything else makes parseInt throw.
			int rankLevel = Integer.parseInt(AppConfig.workerGrade);
			rankIcon.setBackgroundResource(rankIcons[rankLevel - 1 < 0 ? 0
					: rankLevel - 1]);
		}
	}

	/**
	 * Sends the quit request with the typed reason; onClick only calls this after checking that
	 * the reason is not empty.
	 */
	private void submitQuit() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("methodName", "/userQuit/applyQuit.action");
		params.put("cityName", AppConfig.cityCode);
		params.put("xgId", AppConfig.workerId);
		params.put("reason", reasonInput.getText().toString());
		new NetworkRequest(getActivity(), params)
				.setCallback(new NetworkRequest.ResponseCallback() {
					@Override
					public void onResult(JSONObject response, JSONArray results) {
						try {
							// A true result means the quit was accepted, so the login state is
							// reset and the full logout runs before the server message is shown.
							if (response
									.optBoolean("result")) {
								AppConfig.loginState = "0";
								logout();
								CommonUtils.showToast(getActivity(), response
										.optString("resultMsg"));
							} else {
								CommonUtils
										.showToast(
												getActivity(),
												response.optString("resultMsg"));
							}
							// The dialog closes whether the request was accepted or refused, but
							// not when the reply handling throws.
							dismissQuitDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Closes the quit dialog and undims the window; the null check makes a second call do nothing,
	 * so both the cancel button and submitQuit can call it.
	 */
	private void dismissQuitDialog() {
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
			CommonUtils.undimWindow(getActivity());
		}
	}

	/**
	 * The cast target comes from the caller's variable type, so a wrong type fails with
	 * ClassCastException at the assignment; it searches the activity's views, so the fragment
	 * layout must already be attached.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		return (T) getActivity().findViewById(id);
	}

	/**
	 * Logs the worker out on the server and, only if the server agrees, wipes local login state
	 * and restarts at the login screen.
	 */
	public void logout() {
		SharedPreferences sp = getActivity().getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// This flag is cleared at once, before the server replies, so it stays false even when the
		// logout request fails.
		sp.edit().putBoolean("xg", false).apply();
		Map<String, String> params = new HashMap<String, String>();
		params.put("methodName", "anLogin/loginOut.action");
		params.put("cityName", AppConfig.cityCode);
		params.put("tel", phoneText.getText().toString());
		new NetworkRequest(getActivity(), params)
				.setCallback(new NetworkRequest.ResponseCallback() {
					@Override
					public void onResult(JSONObject response, JSONArray results) {
						try {
							// getBoolean throws when "result" is missing; the exception is caught
							// below, so such a reply does nothing.
							if (response.getBoolean("result")) {
								String filedir = getActivity().getCacheDir()
										.getAbsolutePath();
								new File(filedir + "/login.txt").delete();
								// Deletes the backing file of the "login_data" preferences as well
								// as the cached login.txt.
								File mysp = new File(
										"/data/data/"
												+ getActivity()
														.getPackageName()
														.toString()
												+ "/shared_prefs",
										"login_data.xml");
								if (mysp.exists()) {
									mysp.delete();
								}
								AppConfig.currentCityName = "";
								AppConfig.cityCode = "";
								AppConfig.rechargeBalance = -1;
								AppConfig.workerId = "";
								// The saved phone and password are read into AppConfig before the
								// next lines overwrite them with null, so the login screen can
								// still show them.
								AppConfig.savedLoginPhone = AppConfig.loginPrefs.getString(
										"uname", null);
								AppConfig.savedLoginPassword = AppConfig.loginPrefs
										.getString("upass", null);
								AppConfig.loginPrefsEditor.putString("uname", null);
								AppConfig.loginPrefsEditor.putString("upass", null);
								AppConfig.loginPrefsEditor.commit();
								// Nulling these references makes the next initViews reopen the
								// preferences.
								AppConfig.loginPrefs = null;
								AppConfig.loginPrefsEditor = null;
								AppConfig.currentUser = null;
								Log.d("GetuiSdkDemo", "stopping sdk...");
								// Stops the push service and the network-state service so no
								// background work continues for the signed-out worker.
								PushManager.getInstance().stopService(
										getActivity().getApplicationContext());
								Intent intent = new Intent();
								intent.setAction("com.talnevio.universalbrother.util.NetworkStateService");
								intent.setPackage(getActivity().getPackageName());
								getActivity().stopService(intent);
								Intent intent1 = new Intent();
								intent1.setClass(getActivity(),
										LoginActivity_.class);
								// CLEAR_TASK with NEW_TASK removes every screen in the task, so
								// Back from the login screen does not return to this account.
								intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent1);
								getActivity().finish();
							} else {
								CommonUtils
										.showToast(
												getActivity(),
												response.optString("resultMsg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Entry point for the Handler messages; the flag is passed through to choose quiet or
	 * spinner-backed loading.
	 */
	public void refresh(boolean isRefreshing) {
		loadUserInfo(isRefreshing);
	}

	/**
	 * Runs after onCreateView, so the layout is attached by the time initViews looks up views
	 * through the activity.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews must come first: the two loads write into views and item lists that it
		// creates.
		initViews();
		loadUserInfo(false);
		loadInsurance();
	}

	/**
	 * Only results that carry an Intent are considered, and a reload is triggered only when
	 * "returndata" equals "refush".
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			try {
				String date = data.getStringExtra("returndata");
				// Request code 0 comes from the label screen and 1 from the account and privilege
				// screens; both post a quiet reload after 500 ms.
				switch (requestCode) {
				case 0:
					if ("refush".equals(date)) {
						handler.sendEmptyMessageDelayed(0, 500);
					}
					break;
				case 1:
					if ("refush".equals(date)) {
						handler.sendEmptyMessageDelayed(0, 500);
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * All exceptions from navigation are caught here, so a failing click only prints a stack
	 * trace.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.rl_wallet:
				Analytics.onEvent(getActivity(), "013");
				Intent intent0 = new Intent(getActivity(), AcountActivity_.class);
				// The balance goes out as a string, so a balance of 12.5 arrives as "12.5", not in
				// the two-decimal display form.
				intent0.putExtra("extra1", "" + balance);
				intent0.putExtra("extra2", nameText.getText().toString());
				intent0.putExtra("extra3", phoneText.getText().toString());
				startActivityForResult(intent0, 1);
				getActivity().overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
				break;
			case R.id.rl_recharge:
				CommonUtils.startActivityWithNetworkCheck(getActivity(),
						AccountBillActivity_.class);
				break;
			case R.id.mine_lv:
				/**等级晋升入口**/
				if (!gradeOpen) {
					// Grade promotion opens only while gradeOpen, which the last profile reply
					// set; before any reply it is false.
					CommonUtils.showToast(getActivity(), "您所在城市未开通，敬请期待");
					break;
				}
				CommonUtils.startActivityWithNetworkCheck(getActivity(),
						GradeActivity_.class);
				break;
			case R.id.mine_own:
				if (!privileged) {
					CommonUtils.showToast(getActivity(), "您所在城市未开通，敬请期待");
					break;
				}
				// Request code 1 lets onActivityResult reload the profile when this screen returns
				// "refush".
				startActivityForResult(new Intent(getActivity(), PrivilegeActivity_.class), 1);
				getActivity().overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
				break;
			case R.id.mine_clazz:
				Analytics.onEvent(getActivity(), "010");
				Intent intent = new Intent(getActivity(),
						LabelActivity_.class);
				// The label screen receives the shared recharge balance as text and returns with
				// request code 0.
				intent.putExtra("extra1", "" + AppConfig.rechargeBalance);
				startActivityForResult(intent, 0);
				getActivity().overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
				break;
			case R.id.mine_lease:
				CommonUtils.startActivityWithNetworkCheck(getActivity(),
						LeaseActivity_.class);
				break;
			case R.id.mine_ad:
				Analytics.onEvent(getActivity(), "015");
				CommonUtils.startActivityWithNetworkCheck(getActivity(),
						AdActivity_.class);
				break;
			case R.id.mine_dif:
				Analytics.onEvent(getActivity(), "011");
				CommonUtils.startActivityWithNetworkCheck(getActivity(),
						ServiceTypeActivity_.class);
				break;
			case R.id.mine_feedback:
				startActivity(
						new Intent(getActivity(), FeedBackActivity_.class));
				break;
			case R.id.mine_share:
				// Passes employeeId, which is still null if no profile reply has arrived.
				CommonUtils.startActivityWithExtras(getActivity(),
						ShareActivity_.class, new String[] { employeeId });
				break;
			case R.id.hv1:
				Intent intent1=new Intent(getActivity(), WebShowActivity_.class);
				intent1.putExtra("url", "http://203.0.113.10:8081/html/insurer/zonghebaoxian.html");
				startActivity(intent1);
				break;
			// The deposit is passed already formatted, so 50 is sent as "50.00".
			case R.id.hv2:
				CommonUtils.startActivityWithExtras(getActivity(),
						BailActivity_.class,
						new String[] { String.valueOf(moneyFormat.format(deposit)) });
				break;
			case R.id.hv6:
				ActivityLauncher.startActivity(getActivity(),
						DepartureActivity_.class);
				break;
			case R.id.endlogin:
				/**退出登录按钮**/
				try {
					Analytics.onEvent(getActivity(), "016");
					AppConfig.loginState = "0";
					logout();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				break;
			// An empty reason keeps the dialog open with a prompt; otherwise submitQuit sends the
			// request and closes the dialog when the reply arrives.
			case R.id.bt_quit:
				/**提交退出申请**/
				if (TextUtils.isEmpty(reasonInput.getText().toString())) {
					CommonUtils.showToast(getActivity(),
							"请输入退出理由");
					return;
				}
				submitQuit();
				break;
			case R.id.bt_cancle:
				dismissQuitDialog();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inflates without attaching to the container, as Fragment requires; the framework adds the
	 * returned view itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_mine, container, false);
	}

	/**
	 * Reloads quietly each time the fragment becomes visible again, so values changed on other
	 * tabs show up.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden)
			loadUserInfo(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		Analytics.onPageEnd("person_center_Fragment");
	}

	/**
	 * The reload is posted with a 1000 ms delay as message 1, so the spinner keeps showing and the
	 * DataLoader branch stops it.
	 */
	@Override
	public void onRefresh() {
		handler.sendEmptyMessageDelayed(1, 1000);
	}

	/**
	 * Pairs with onPause so the analytics page timing covers only the time this fragment is in the
	 * foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Analytics.onPageStart("person_center_Fragment");
	}

}
