/*
 * Collects a new worker's registration form, checks it on the device, requests a verification code
 * and posts the registration to the server. initViews clears and refills the static vocations list
 * and tracks the gender choice. requestVerifyCode stores the phone number and the code the server
 * returns in verifyInfo. The year and job pickers return through onActivityResult. submit
 * validates the fields and calls verifyAndRegister, which compares them with verifyInfo, hashes
 * the password and hands a MyUserXg to postRegister. On success, postRegister stores the returned
 * uid in AppConfig.workerId and opens RegisterThreeActivity_.
 */
package com.talnevio.universalbrother.activity.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.bean.BaseParams;
import com.talnevio.universalbrother.bean.MyUserXg;
import com.talnevio.universalbrother.bean.RegisterOneBean;
import com.talnevio.universalbrother.bean.UserXg;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.dialog.RegisterReturnDialog;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.GsonHelper;
import com.talnevio.universalbrother.util.GsonUtil;
import com.talnevio.universalbrother.util.IdCardUtils;
import com.talnevio.universalbrother.util.LogUtil;
import com.talnevio.universalbrother.util.Md5Util;
import com.talnevio.universalbrother.util.TextCountDownTimer;
import com.talnevio.universalbrother.util.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterOneActivity extends Activity{
	
	EditText nameInput;
	EditText phoneInput;
	EditText idCardInput;
	EditText refereeInput;
	EditText codeInput;
	EditText passwordInput;
	EditText confirmPasswordInput;
	TextView getCodeText;
	TextView jobText;
	TextView yearText;
	RadioGroup genderGroup;
	RadioButton femaleRadio;
	RadioButton maleRadio;
	
	View topbar;
	String title;
	
	/**
	 * Regex character class passed to CommonUtils.setRegexAndLengthFilter for the name field,
	 * together with a limit of 15; it holds ASCII digits, letters and a space.
	 */
	private String allowedChars = "[0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ ]";
	/**
	 * Holds the phone number under "phonenum" and the code returned by the server under "regexid".
	 * It stays null until a code request succeeds, and verifyAndRegister refuses every submit
	 * while it is null.
	 */
	Map<String, String> verifyInfo;
	/**
	 * Set to 1 when femaleRadio is checked and 0 otherwise; it starts at 1 until a check change is
	 * seen.
	 */
	Integer gender = 1;
	/**
	 * Position in vocations chosen through pickJob, or -1 until a job is picked; submit uses it to
	 * look up the vocation id.
	 */
	int jobIndex = -1;
	
	public Handler handler = new Handler();
	
	/**
	 * Static, so every instance shares it. initViews replaces it with a new empty list, and
	 * loadVocations' callback appends to it in server order. onActivityResult and submit both
	 * index into it.
	 */
	public static ArrayList<BaseParams<Object>> vocations;
		
	/**
	 * Both overloads return the trimmed text; an EditText argument picks this overload because it
	 * is the more specific type.
	 */
	public String getTrimmedText(EditText edit){
	    return edit.getText().toString().trim();
	}
	
	   public String getTrimmedText(TextView view){
	        return view.getText().toString().trim();
	    }
	
	/**
	 * Called after the views are bound. vocations is reset before loadVocations, so a repeated
	 * call does not append to the old list.
	 */
	void initViews() {
		MyApplication.getInstance().applyStatusBar(this);
		CommonUtils.initTopbar(this, topbar, title);
		CommonUtils.setRegexAndLengthFilter(nameInput, allowedChars, 15);
		CommonUtils.blockSpaceInput(idCardInput);
		CommonUtils.blockSpaceInput(passwordInput);
		CommonUtils.blockSpaceInput(confirmPasswordInput);
		CommonUtils.blockSpaceInput(phoneInput);
		phoneInput.setInputType(EditorInfo.TYPE_CLASS_PHONE);
		codeInput.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		
		vocations = new ArrayList<BaseParams<Object>>();
		loadVocations();
		genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any check other than femaleRadio, including a cleared group (checkedId -1), sets
                // gender to 0.
                if(checkedId == femaleRadio.getId()) {
                    gender = 1;
                } else {
                    gender = 0;
                }
            }
        });
	}
	
	
	/**
	 * 提交注册信息
	 */
	private void postRegister(final UserXg bean) {
		// The request carries the method name, the city, a timestamp, the untrimmed referee text,
		// an MD5 sign built from a key plus that same timestamp, and the bean serialized as JSON.
		Log.e("registerOneActivity", AppConfig.cityCode+"城市");
	    Map<String, String> params = new HashMap<String, String>();
	
	    params.put("methodName", "userXg/saveXgAndroid.action");
	    params.put("cityName", AppConfig.cityCode);
	    long timestamp = AppConfig.currentTimeMillis();
	    params.put("timestamp", timestamp + "");    
	    params.put("referee", refereeInput.getText().toString());    
	    // The sign reuses the timestamp sent in the request, so both come from a single read of
	    // the clock.
	    params.put("sign", Md5Util.md5Hex("YOUR_SIGN_KEY" + timestamp));
      params.put("params", GsonUtil.toJson2(bean));
	    System.out.println(params.keySet().toString()+"------");
	    new NetworkRequest(this, params).setCallback(new NetworkRequest.ResponseCallback() {
	        @Override
	        public void onResult(final JSONObject json, JSONArray results) {
	            LogUtil.debug("注册---" + json.toString());
	            try {
	                // A missing or non-Boolean "result" throws here, the outer catch handles it,
	                // and nothing changes on screen.
	                boolean b = (Boolean) json.get("result");
                  Log.e("register",b+"");
	                if (b) {
	                    // On success the worker id comes from the top-level "uid"; the dialog
	                    // paths below read it from data.uid instead.
	                    AppConfig.workerId=json.optString("uid");
	                    CommonUtils.startActivityWithNetworkCheck(RegisterOneActivity.this, RegisterThreeActivity_.class);
	                    RegisterOneActivity.this.finish();
	                } else {
	                    // An empty or literal "null" data value (getString returns "null" for a
	                    // JSON null) means a plain failure, shown as a toast. Any other data opens
	                    // RegisterReturnDialog.
	                    if (json.getString("data").equals("") ||json.getString("data").equals("null")) {
	                        CommonUtils.showToast(RegisterOneActivity.this, json.optString("resultMsg"));
	                    }else{
	                        RegisterReturnDialog.create(RegisterOneActivity.this).show();
	                        // The listener is set through a static method after show. It captures
	                        // this response's json, so a later tap acts on this response.
	                        RegisterReturnDialog.setListener(new RegisterReturnDialog.ReturnDialogListener() {
	                            @Override
	                            public void onActivate() {
	                                try {
	                                    AppConfig.workerId=json.getJSONObject("data").optString("uid");
	                                    // data is parsed into a RegisterOneBean and passed as the
	                                    // serializable extra "bean"; the decline path opens the
	                                    // same screen without it.
	                                    RegisterOneBean bean = GsonHelper.getInstance().fromJson(json.getJSONObject("data").toString(), RegisterOneBean.class);
	                                    LogUtil.debug("注册---" + bean.toString());
	                                    Intent intent = new Intent(RegisterOneActivity.this, RegisterThreeActivity_.class);
	                                    Bundle bundle = new Bundle();
	                                    bundle.putSerializable("bean", bean);
	                                    intent.putExtras(bundle);
	                                    RegisterOneActivity.this.startActivity(intent);
	                                    RegisterOneActivity.this.finish();
	                                } catch (JSONException e) {
	                                    e.printStackTrace();
	                                }
	                            }
	
	                            @Override
	                            public void onDecline() {
	                                try {
	                                    // If data is not an object, the exception is printed and
	                                    // the decline path still opens RegisterThreeActivity_.
	                                    AppConfig.workerId=json.getJSONObject("data").optString("uid");
	                                } catch (Exception e) {
	                                    e.printStackTrace();
	                                }
	                                CommonUtils.startActivityWithNetworkCheck(RegisterOneActivity.this, RegisterThreeActivity_.class);
	                                RegisterOneActivity.this.finish();
	                            }
	
	                        });
	                    }
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	    });
	}
	
	
	/**
	 * Each element of results becomes a BaseParams made of dvid (through toString, so a number
	 * becomes text) and name, appended in order. A missing dvid makes opt return null, and the
	 * resulting exception ends the loop; the items read before it stay in the list.
	 */
	private void loadVocations() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("methodName", "vocation/listAll.action");
        params.put("cityName", AppConfig.cityCode);
        new NetworkRequest(this, params).setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject json, JSONArray results) {
                try {
                    for (int i = 0 ; i < results.length(); i++) {
                        JSONObject object = results.getJSONObject(i);
                        BaseParams<Object> param = new BaseParams<Object>(object.opt("dvid").toString(), object.optString("name"));
                        vocations.add(param);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
	

	/**
	 * 验证用户注册
	 */
	protected void verifyAndRegister(String name, String age, String jobId, String mobile, 
	        String verifyCode, String enteredPassword, String confirmPassword, String vocationId, String idCard){
        // A code is accepted only when both the code and the phone match what the last successful
        // request stored; for example, changing the number after requesting a code fails here.
        if(verifyInfo==null){
            CommonUtils.showToast(this, getResources().getString(R.string.toast_regexid));
        }else{
            if((verifyCode.equals(verifyInfo.get("regexid"))&&mobile.equals(verifyInfo.get("phonenum")))) {
                if(checkPassword(enteredPassword, confirmPassword)){
                // Only the hash of the password goes into the bean. age is the picked year text;
                // Integer.parseInt throws on non-digits, and submit's catch handles that.
                String md5Password = Md5Util.md5Hash(enteredPassword);
                UserXg xg = new MyUserXg(name, gender, Integer.parseInt(age), vocationId,mobile,md5Password,idCard);
                postRegister(xg);
                }
            }else{
                CommonUtils.showToast(this, getResources().getString(R.string.toast_regexid));
            }
        }
        
	}
	
	
	/**
	 * Checks equality first, then Validator.isValidPassword, and shows the toast for whichever
	 * check fails first; it returns true only when both pass.
	 */
	public boolean checkPassword(String password, String confirmPassword){
		if (password.equals(confirmPassword)){
			if (Validator.isValidPassword(password)) {
				return true;
			}else {
				CommonUtils.showToast(this, getResources().getString(R.string.toast_password1));
			}
		}else {
			CommonUtils.showToast(this, getResources().getString(R.string.toast_password));
		}
		return false;
	}
	
	/**
	 * Both pickers open SelectJobActivity_, passing {"year"} or {"job"}. Request codes 1 (year)
	 * and 2 (job) select the branch in onActivityResult.
	 */
	void pickBirthYear(){
		CommonUtils.startActivityForResultWithExtras(this, SelectJobActivity_.class, 
		         1, new String[]{"year"});
	}
	
	void pickJob(){
	        CommonUtils.startActivityForResultWithExtras(this, SelectJobActivity_.class, 
	                2, new String[]{"job"});
	}
	
	/**
	 * 请求验证码
	 */
	void requestVerifyCode(){
	    String phoneText = phoneInput.getText().toString();
	    // Checks the raw text first: exactly 11 characters, the first '1', the second neither '1'
	    // nor '2'. For example, 13812345678 passes and 12012345678 fails before any request is
	    // made.
	    if(phoneText.length()==11 && String.valueOf(phoneText.charAt(0)).equals("1") && !String.valueOf(phoneText.charAt(1)).equals("1") && !String.valueOf(phoneText.charAt(1)).equals("2")){
    		Map<String, String> params = new HashMap<String, String>();
    		params.put("methodName", "userXg/hasTelSendSms.action");
    		params.put("cityName", AppConfig.cityCode);
    		long timestamp = AppConfig.currentTimeMillis();
    		params.put("timestamp", timestamp + ""); 
    		params.put("sign", Md5Util.md5Hex("YOUR_SIGN_KEY" + timestamp));
    	    System.out.println("v_code  :"+"  "+ params.toString());
    		// The trimmed phone is captured as final, so the callback stores exactly the number
    		// that was sent.
    		final String phone = getTrimmedText(phoneInput);
    
    		if(!CommonUtils.isEmpty(phone)) {
    			if (Validator.isMobileNumber(phone)) {
    				params.put("mobileNum", phone);
    				new NetworkRequest(this,params).setCallback(new NetworkRequest.ResponseCallback() {
    					@Override
    					public void onResult(JSONObject json, JSONArray results) {
    						try {
    							boolean b = (Boolean) json.get("result");
    							if (b) {
    								// A new map replaces any earlier one, so verifyAndRegister
    								// accepts only the code from the latest successful request.
    								verifyInfo = new HashMap<String, String>();
    								verifyInfo.put("phonenum", phone);
    								verifyInfo.put("regexid", json.get("data").toString());
    								// Starts a 60-second countdown that updates getCodeText once
    								// per second.
    								new TextCountDownTimer(60*1000L, 1000L, getCodeText, R.string.regex_timer,"s后重新获取").start();
    							} else {
    							    CommonUtils.showToast(RegisterOneActivity.this, json.get("resultMsg").toString());
    							}
    						} catch (Exception e) {
    							e.printStackTrace();
    						}
    					}
    				});
    			}else {
    				CommonUtils.showToast(this, getResources().getString(R.string.toast_regexlogin1));
    			}
    		}else {
    			CommonUtils.showToast(this, getResources().getString(R.string.toast_regexlogin3));
    		}
    	}else{
    	    CommonUtils.showToast(this, "请输入正确的手机号");
    	}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A result without an intent is ignored in both cases.
		if(intent == null)
			return;
		switch (requestCode) {
		case 1:
		    try {
                String result = intent.getStringExtra("returndata");
                if (result != null) {
                    yearText.setText(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
			break;
		case 2:
		    try {
                // The job picker returns an index into vocations, not an id. A missing extra (-1)
                // keeps the earlier choice, and an index outside the list throws and is caught.
                int vocationId = intent.getIntExtra("returndata",-1);
                if (vocationId != -1) {
                    jobIndex = vocationId;
                    jobText.setText(vocations.get(vocationId).name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
			break;
		}
	}
	
	/**
	 * 验证码注册检验信息提交
	 */
	void submit(){
	    // The checks run in order: a name of at least 2 characters, then every field non-empty
	    // (vocationId stays empty until a job is picked), then the ID card, then the mobile
	    // number. The first failure shows its toast and stops.
	    try {
    		String name = getTrimmedText(nameInput);
    		String age = getTrimmedText(yearText);
    		String jobId = getTrimmedText(jobText);
    		String mobile = getTrimmedText(phoneInput);
    		String verifyCode = getTrimmedText(codeInput);
    		String password = getTrimmedText(passwordInput);
    		String confirmPassword = getTrimmedText(confirmPasswordInput);
    		String idCard = getTrimmedText(idCardInput);
            String vocationId = "";
            
    		// jobIndex is -1 until the job picker returns; the empty vocationId that results then
    		// fails the non-empty check below.
    		if(jobIndex != -1){
    		  vocationId = vocations.get(jobIndex).id;
    		}
    		if (name.length() < 2) {
            	CommonUtils.showToast(this, "请输入正确的中文姓名");
    		}else if (!CommonUtils.allNotEmpty(name, age, jobId, mobile, verifyCode, password, confirmPassword,vocationId,idCard)) {
    			CommonUtils.showToast(this, getResources().getString(R.string.toast_regexlogin2));
    		}else if(!IdCardUtils.isValid(idCard)){
                CommonUtils.showToast(this, "身份证格式错误，请重新输入");
            }
    		else{
    		    if ( Validator.isMobileNumber(mobile)) {
    		        verifyAndRegister(name, age, jobId, mobile, verifyCode, password, confirmPassword,vocationId,idCard);
                }else{
                    CommonUtils.showToast(this, getResources().getString(R.string.toast_regexlogin1));
                }
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
