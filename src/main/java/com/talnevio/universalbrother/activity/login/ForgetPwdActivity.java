/*
 * Resets a password in two steps. sendCode checks the phone number and asks the server to text a
 * code. On success it stores the phone and the code the server returns in verifyParams and starts
 * a countdown on the get-code button. submit accepts the form only when the typed code and phone
 * equal those stored values and both password fields match and pass validation. changePassword
 * then sends the MD5 digest of the new password with the phone number.
 */
package com.talnevio.universalbrother.activity.login;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.Md5Util;
import com.talnevio.universalbrother.util.TextCountDownTimer;
import com.talnevio.universalbrother.util.Validator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForgetPwdActivity extends Activity {
	View topbar;
	EditText phoneInput;
	EditText passwordInput;
	EditText confirmInput;
	EditText regexInput;
	TextView getCodeButton;
	
	
	String title;
	
	/**
	 * Any exception here is only printed, so a missing view leaves the fields without their input
	 * types.
	 */
	void init() {
		try {
			MyApplication.getInstance().applyStatusBar(this);
			CommonUtils.initTopbar(this, topbar, title);
			
			phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
			regexInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private long currentTime(){
		return System.currentTimeMillis();
	}
	
	//修改密码
	void submit() {
		try {
			if(CommonUtils.allNotEmpty(new String[]{regexInput.getText().toString(),phoneInput.getText().toString()})){
				
				// verifyParams is null until a code request succeeds, so submitting earlier shows
				// the wrong-code toast. Editing the phone after requesting the code fails the same
				// way.
				if(verifyParams != null && textOf(regexInput).equals(verifyParams.get("regexid")) && textOf(phoneInput).equals(verifyParams.get("phonenum"))){
				
					if (checkPasswordMatch(textOf(passwordInput), textOf(confirmInput))) {
						changePassword(textOf(passwordInput), verifyParams.get("phonenum"));
					}
				
				}else{
					CommonUtils.showToast(this, getResources().getString(R.string.toast_regexid));
				}
			}else{
				CommonUtils.showToast(this, getResources().getString(R.string.toast_regexlogin2));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String textOf(EditText editText) {
		return editText.getText().toString().trim();
	}
	
	/**
	 * Shows a toast for the first failing rule, with a mismatch checked before format, and returns
	 * true only when both rules pass.
	 */
	public boolean checkPasswordMatch(String passwordStr, String confirmStr) {
		if (passwordStr.equals(confirmStr)) {
			if (Validator.isValidPassword(passwordStr)) {
				return true;
			} else {
				CommonUtils.showToast(this, getResources().getString(R.string.toast_password1));
			}
		} else {
			CommonUtils.showToast(this, getResources().getString(R.string.toast_password));
		}

		return false;
	}
	
	public void changePassword(String passwordStr, String phoneNumStr) {
		String digestStr = Md5Util.md5Hash(passwordStr);
		
		Map<String,String> params = new HashMap<String, String>();
		params.put("methodName", "userXg/editPWD.action");// 发送请求的接口名
		params.put("cityName", AppConfig.cityCode);// 当前城市名字
		params.put("tel", phoneNumStr);
		// Only the digest is sent, never the typed password.
		params.put("password", digestStr);
		params.put("operationType", "update");
		
		new NetworkRequest(this,params).setCallback(new NetworkRequest.ResponseCallback() {
			@Override
			public void onResult(JSONObject response, JSONArray array) {
				try {
					// A missing or non-boolean result throws, and the catch below only prints it,
					// so no toast appears.
					if ((Boolean) response.get("result")) {
						CommonUtils.showToast(ForgetPwdActivity.this, "恭喜，密码修改成功！");
						CommonUtils.finishWithAnimation(ForgetPwdActivity.this);
					} else {
						String errorMsg = response.optString("resultMsg");
						CommonUtils.showToast(ForgetPwdActivity.this, errorMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
		
	//发送验证码
	void sendCode() {
		try {
			Map<String,String> params = new HashMap<String, String>();
			params.put("methodName", "sendsms/sendPINSms.action");// 发送请求的接口名
			params.put("cityName", AppConfig.cityCode);// 当前城市名字
			long timestamp = currentTime();
			// The same timestamp is sent and signed, so the sign matches the value in the request.
			params.put("timestamp", timestamp+"");
			params.put("sign", Md5Util.md5Hex("SIGN_KEY_PLACEHOLDER" + timestamp));
			
			final String phone = textOf(phoneInput);
			if(!CommonUtils.isEmpty(phone)){

				if(Validator.isValidPhone(phone)){
					
					params.put("mobileNum", phone);					
					System.out.println(params.toString());
					
					new NetworkRequest(ForgetPwdActivity.this,params).setCallback(new NetworkRequest.ResponseCallback() {
						@Override
						public void onResult(JSONObject response, JSONArray array) {
							try {
								if ((Boolean) response.get("result")) {					
									// A new map replaces the previous one each time, so only the
									// latest code is accepted.
									verifyParams = new HashMap<String, String>();
									verifyParams.put("phonenum", phone);
									verifyParams.put("regexid", response.optString("data"));
									
									// The timer is given 60000 and 1000, the button, a string
									// resource and the suffix shown after the count.
									new TextCountDownTimer(60000, 1000, getCodeButton,R.string.regex_timer,"s后重新获取").start();
								} else {
									String errorMsg = response.optString("resultMsg");
									CommonUtils.showToast(ForgetPwdActivity.this, errorMsg);					
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			
					
				}else{
					CommonUtils.showToast(this, getResources().getString(R.string.toast_regexlogin1));
				}
			}else{
				CommonUtils.showToast(this, getResources().getString(R.string.toast_regexlogin3));
			}
						
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Written only by the sendCode callback and read by submit.
	 */
	Map<String,String> verifyParams;
	
}
