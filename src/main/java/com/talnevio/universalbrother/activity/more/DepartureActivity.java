/*
 * Handles a worker's resignation request. applyQuit sends the application, and only when it
 * succeeds does checkBankInfo ask for the worker's bank card record. If there is no record, or the
 * record has status "2", DepartureBankActivity_ opens for result with request code 1. Statuses "0"
 * and "1" open DepartureReasonActivity_ with the name, bank and card number. A refused application
 * shows the server's message in a DepartureDialog. Each request shows its own LoadingDialog,
 * dismissed on response or error.
 */
package com.talnevio.universalbrother.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.util.ActivityLauncher;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.LogUtil;
import com.talnevio.universalbrother.util.LoadingDialog;
import com.talnevio.universalbrother.dialog.DepartureDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小哥离职申请
 * 
 */
public class DepartureActivity extends Activity {

	TextView thinkButton;

	TextView leaveButton;

	ImageView backImage;

	/**
	 * Applies the app-wide status bar styling to this screen.
	 */
	void registerActivity() {
		MyApplication.getInstance().applyStatusBar(this);
	}

	/**
	 * 关闭当前页面
	 */
	void closeActivity() {
		finish();
	}

	/**
	 * 申请离职
	 */
	void onApplyClick() {
		applyQuit();
	}

	/**
	 * 申请离职
	 */
	private void applyQuit() {
		// Each request makes its own dialog, and both callbacks dismiss it first, so it closes on
		// any reply or failure.
		final LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		// The city code and worker id are logged because they are the two values sent with the
		// request.
		LogUtil.debug(AppConfig.cityCode + "");
		LogUtil.debug(AppConfig.workerId + "");
		OkHttpUtils
				.post()
				.url("http://203.0.113.10:8080/app/access.action?methodName=XgExitRecordController/applyQuit.action")
				.addParams("cityName", AppConfig.cityCode)
				.addParams("xg_id", AppConfig.workerId).build()
				.execute(new StringCallback() {
					public void handleResponse(String string, int arg1) {
						loadingDialog.dismiss();
						LogUtil.debug(string);
						JSONObject json;
						try {
							json = new JSONObject(string);
							// getBoolean also accepts the strings "true" and "false". A missing
							// key throws JSONException, which is only printed, and the dialog is
							// already dismissed by then.
							Boolean result = json.getBoolean("result");
							if (result) {
								checkBankInfo();
							} else {
								String data = json.getString("resultMsg");
								// The confirm listener is set after the dialog is shown, and its
								// confirm action adds no behaviour here.
								DepartureDialog
										.create(DepartureActivity.this, data).show();
								DepartureDialog
										.setListener(new DepartureDialog.OnConfirmListener() {
											@Override
											public void onConfirm() {
											}
										});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Call arg0, Exception arg1, int arg2) {
						loadingDialog.dismiss();
					}

					@Override
					public void onResponse(String response, int arg1) {
						handleResponse((String) response, arg1);
					}
				});

	}

	/**
	 * 查询银行卡信息
	 */
	private void checkBankInfo() {
		final LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		OkHttpUtils
				.post()
				.url("http://203.0.113.10:8080/app/access.action?methodName=balanceData/checkInfo.action")
				.addParams("cityName", AppConfig.cityCode)
				.addParams("uid", AppConfig.workerId).build()
				.execute(new StringCallback() {
					public void handleResponse(String string, int arg1) {
						// The dialog is dismissed before parsing, so a parse failure cannot leave
						// it showing.
						loadingDialog.dismiss();
						JSONObject json;
						try {
							json = new JSONObject(string);
							// "data" is read as a string first, and the text "0" means the worker
							// has no bank record yet. Any other value is read again as a JSON
							// object. getString on an object returns its JSON text, which never
							// equals "0".
							String data = json.getString("data");
							if (data.equals("0")) {
								ActivityLauncher.startActivityForResult(
										DepartureActivity.this,
										DepartureBankActivity_.class, 1);
							} else {
								JSONObject djson = json.optJSONObject("data");
								Bundle bundle = new Bundle();
								// Statuses "0" and "1" are handled the same way. Each copies name,
								// bankName and accountNum into the bundle under "name", "bank" and
								// "cardid".
								if (djson.getString("status").equals("0")) {
									bundle.putString("name",
											djson.getString("name"));
									bundle.putString("bank",
											djson.getString("bankName"));
									bundle.putString("cardid",
											djson.getString("accountNum"));
									ActivityLauncher
											.startActivityWithExtras(
													DepartureActivity.this,
													DepartureReasonActivity_.class,
													bundle);
								} else if (djson.getString("status").equals("1")) {
									bundle.putString("name",
											djson.getString("name"));
									bundle.putString("bank",
											djson.getString("bankName"));
									bundle.putString("cardid",
											djson.getString("accountNum"));
									ActivityLauncher
											.startActivityWithExtras(
													DepartureActivity.this,
													DepartureReasonActivity_.class,
													bundle);
								} else if (djson.getString("status").equals("2")) {
									ActivityLauncher.startActivityForResult(
											DepartureActivity.this,
											DepartureBankActivity_.class, 1);
								}
								// This screen closes after any status in the object branch,
								// including a status that matched no case.
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Call arg0, Exception arg1, int arg2) {
						loadingDialog.dismiss();
					}

					@Override
					public void onResponse(String response, int arg1) {
						handleResponse((String) response, arg1);
					}

				});
	}

	/**
	 * 关闭当前页面
	 */
	void onCancelClick() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.debug("关闭小哥离职");
		// Request code 1 is the one used to start DepartureBankActivity_, so a RESULT_OK from that
		// screen also closes this one.
		if (resultCode == RESULT_OK && requestCode == 1) {
			finish();
		}
	}
}
