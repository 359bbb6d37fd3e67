/*
 * Runs the phone-and-password sign-in screen. initViews prefills remembered credentials and checks
 * that a city is chosen. submit validates the input, then either calls login directly or first
 * polls for the push client id through bindPushAlias. login posts the hashed password and branches
 * on the reply's status, toUpdate and errCode fields. Results go into static AppConfig fields that
 * other screens read, remembered credentials go through saveLoginData, and a successful login ends
 * in loadGuide, which opens the next screen; the view fields must be bound before initViews runs.
 */
package com.talnevio.universalbrother.activity.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.graborder.SelectCityActivity_;
import com.talnevio.universalbrother.activity.logo.TouristActivity_;
import com.talnevio.universalbrother.activity.main.MainActivity;
import com.talnevio.universalbrother.activity.more.DepartureWaitingActivity_;
import com.talnevio.universalbrother.activity.register.RegisterOneActivity_;
import com.talnevio.universalbrother.activity.register.WhichStepActivity_;
import com.talnevio.universalbrother.network.JsonRequestRetrier;
import com.talnevio.universalbrother.bean.MyPrivilege;
import com.talnevio.universalbrother.bean.MyUserXg;
import com.talnevio.universalbrother.mgspush.pushService.Gpushservice;
import com.talnevio.universalbrother.mgspush.pushService.IntentService;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.translation.TranslationActivtiy;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.AppUpdater;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.Constants;
import com.talnevio.universalbrother.util.LogUtil;
import com.talnevio.universalbrother.util.Md5Util;
import com.talnevio.universalbrother.util.SharedPrefsUtil;
import com.talnevio.universalbrother.util.Validator;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends FragmentActivity {

    /**
     * Filled from a string resource by the subclass before the layout is set; nothing in this
     * class reads it.
     */
    String title;

    Topbar topbar;

    EditText phoneEdit, passwordEdit;

    TextView cityView, studyView;

    CheckBox rememberBox;

    /**
     * Single loading dialog for the whole screen; dismissLoading sets it back to null, so the next
     * showLoading builds a new one.
     */
    Dialog loadingDialog;
    /**
     * Sent as the code parameter of the login request; it stays null when reading the device id
     * throws SecurityException.
     */
    String deviceId;
    SharedPreferences preferences;

    /**
     * Runs once the view fields are bound. Every step sits in one outer try, so an exception at
     * any step skips the rest, including the city check at the end.
     */
    void initViews() {
        try {
            preferences = getSharedPreferences("config", MODE_PRIVATE);
            CommonUtils.blockSpaceInput(phoneEdit);
            CommonUtils.blockSpaceInput(passwordEdit);
        // Cleared to "0" here; the login reply later overwrites it with the server's errCode.
        AppConfig.loginState = "0";
        initPush();

        // Prefill happens only when the box starts out checked. Stored values win, but if either
        // the stored phone or the stored password is empty, both fields take the AppConfig
        // fallbacks instead.
        if (rememberBox.isChecked()) {
            // The login_data preferences and their editor are created lazily and shared through
            // AppConfig; saveLoginData makes the same null check.
            if (AppConfig.loginPrefs == null) {
                AppConfig.loginPrefs = this.getSharedPreferences("login_data", 0);
                AppConfig.loginPrefsEditor = AppConfig.loginPrefs.edit();
            }
            if (AppConfig.loginPrefs.getString("uname", "").equals("") || AppConfig.loginPrefs.getString("upass", "").equals("")) {
                phoneEdit.setText(AppConfig.savedLoginPhone);
                passwordEdit.setText(AppConfig.savedLoginPassword);
            } else {
                phoneEdit.setText(AppConfig.loginPrefs.getString("uname", ""));
                passwordEdit.setText(AppConfig.loginPrefs.getString("upass", ""));
            }
        }

        MyApplication.getInstance().applyStatusBar(this);
        cityView.setText(AppConfig.currentCityName);
            Log.e("LoginActivity","初始化" + AppConfig.currentCityName);
        // The device id may be unavailable without the phone-state permission; that case is caught
        // so the rest of initViews still runs.
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
            // Kept for the appVersion request parameter and for the label of the update prompt.
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        // With no city code the login request would carry an empty cityName, so the user is sent
        // to city selection and this screen closes.
        if (TextUtils.isEmpty(AppConfig.cityCode)) {
            CommonUtils.startActivityBottomIn(this, SelectCityActivity_.class);
            finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializes and turns on the push SDK only while push is off, so the repeated calls from
     * bindPushAlias do nothing once push is on.
     */
    private void initPush() {
        if (!PushManager.getInstance().isPushTurnedOn(this)) {
        PushManager.getInstance().initialize(getApplicationContext(), Gpushservice.class);
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), IntentService.class);
        PushManager.getInstance().turnOnPush(getApplicationContext());

            Log.e("push", PushManager.getInstance().isPushTurnedOn(this) + "");
        }
    }

   private boolean firstAttempt = true;

    // Retries every 500 ms until the push client id is available, then logs in
    private void bindPushAlias() {
        // Repeats the push setup on every retry in case push was still off the last time.
        initPush();
        AppConfig.pushClientId = PushManager.getInstance().getClientid(this);
        if (!TextUtils.isEmpty(AppConfig.pushClientId)) {
            // MiPushClient gets the same client id as its alias before the login request sends
            // that id as cid.
            MiPushClient.setAlias(this, AppConfig.pushClientId, null);
            login();
        } else {
            if (firstAttempt) {
                firstAttempt = false;
            }
            // Each retry is posted on a new Handler of the current thread. There is no retry
            // limit, so polling continues until a client id arrives.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindPushAlias();
                }
            }, 500);
        }
    }

    /**
     * Does nothing when the dialog is absent or already hidden, and in that case the field is left
     * unchanged.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Builds and shows the dialog on first use, or shows it again if it exists but is hidden.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            createLoadingDialog();
        } else if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void createLoadingDialog() {
        loadingDialog = new AlertDialog.Builder(this, R.style.CustomDialog).create();
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        // The custom layout is applied after show() and replaces the dialog's default content.
        loadingDialog.setContentView(R.layout.loading_process_dialog_anim);
    }

    /**
     * Sends the login request and routes the user by the reply. It reads the phone and password
     * fields that submit fills, so it must only run after submit.
     */
    private void login() {
        // submit has normally shown the dialog already; this covers a call from bindPushAlias that
        // arrives after the dialog was dismissed.
        if(loadingDialog == null) {
            showLoading();
        }
        // Only the MD5 hash goes over the network; the plain password is kept for saveLoginData.
        String lastMessage = Md5Util.md5Hash(password);

        AppConfig.workerTel = phone;

        Map<String, String> map = new HashMap<>();
        map.put("methodName", "anLogin/login.action");
        map.put("cityName", AppConfig.cityCode);
        map.put("tel", phone);
        map.put("password", lastMessage);
        // Uses the cached AppConfig.versionCode unless it is still 0, in which case the value is
        // read from the package.
        map.put("versionCode", AppConfig.versionCode == 0 ? "" + AppConfig.getVersionCode(this) : "" + AppConfig.versionCode);
        map.put("code", deviceId);
        map.put("cid", AppConfig.pushClientId);
        map.put("appVersion",versionName);


        new JsonRequestRetrier(this, map).setCallback(new JsonRequestRetrier.DataCallbackAlt() {
            @Override
            public void onResult(JSONObject jsonObject, JSONArray array) {
                LogUtil.debug("登录--" + jsonObject.toString());
                try {
                    // A status field marks an account-state reply, not a login result. Status "0"
                    // opens the departure waiting screen and closes this one, "2" shows a toast,
                    // and any status ends handling here without reading toUpdate.
                    if (!jsonObject.isNull("status")) {
                        dismissLoading();

                        AppConfig.workerId = jsonObject.optString("xg_id");
                        if (jsonObject.optString("status").equals("0")) {
                            CommonUtils.startActivityWithNetworkCheck(LoginActivity.this, DepartureWaitingActivity_.class);
                            finish();
                        } else if (jsonObject.optString("status").equals("2")) {
                            CommonUtils.showToast(LoginActivity.this, "您已退出");
                        }

                        return;
                    }

                    System.out.println("login end_time " + System.currentTimeMillis());

                    // getString throws when toUpdate is missing; the catch below then only hides
                    // the dialog.
                    String toUpdate = jsonObject.getString("toUpdate");
                    String appUrl = jsonObject.optString("appurl");
                    Log.e("LoginActivity", "后台获取下载地址" + appUrl);
                    // Any toUpdate other than "1", including empty, is handled as a normal login
                    // result keyed on errCode; only "1" falls through to the update prompt.
                    if (TextUtils.isEmpty(toUpdate) || !toUpdate.equals("1")) {
                        AppConfig.loginState = jsonObject.optString("errCode");
                        // errCode "5" is the successful-login path: it stores the worker data,
                        // sets the grab distance and privileges, then hands over to loadGuide.
                        if (jsonObject.optString("errCode").equals("5")) {
                            // A success reply without uid stops the login with a toast and leaves
                            // the user on this screen.
                            if (TextUtils.isEmpty(jsonObject.optString("uid"))) {
                                dismissLoading();
                                CommonUtils.showToast(LoginActivity.this, "未得到您的工号,登录异常！");
                                return;
                            } else {
                                AppConfig.workerId = jsonObject.getString("uid");
                                AppConfig.positionUploadInterval = jsonObject.getString("positionTime");
                            }

                            // On this path credentials are remembered only when the box is
                            // checked. The errCode "1" path saves them unconditionally.
                            if (rememberBox.isChecked()) {
                                saveLoginData(phone, password, AppConfig.pushClientId, deviceId, jsonObject.optString("uid"), AppConfig.cityCode);
                                getSharedPreferences("config", MODE_PRIVATE).edit().putBoolean("xg", true).putString("uid", AppConfig.workerId).apply();
                            }

                            SharedPrefsUtil.put(LoginActivity.this, Constants.showFlagKey, true);
                            AppConfig.workerGrade = jsonObject.getString("dgid");
                            // Grade "3" gets a grab distance of 15 and every other grade 0. A
                            // privilege with code "00" below raises it back to 15, so grade "1"
                            // with privilege "00" ends at 15.
                            if (AppConfig.workerGrade.equals("3")) {
                                AppConfig.grabDistanceLimit = 15;
                            } else {
                                AppConfig.grabDistanceLimit = 0;
                            }

                            // Only ever sets the flag to true; a later login without accId "525"
                            // does not clear it.
                            if (!jsonObject.isNull("accId") && jsonObject.optString("accId").equals("525")) {
                                AppConfig.notifyEnabled = true;
                            }

                            AppConfig.agreementTitle = jsonObject.getString("title");
                            AppConfig.agreementContent = jsonObject.getString("content");

                            // loadGuide picks and opens the next screen from its own network
                            // callback, while the privilege list below is parsed right after the
                            // request starts.
                            loadGuide();
                            //  单品特权
                            JSONArray arr = jsonObject.optJSONArray("xgPrivilList");
                            Log.e("loginActivity单品特权", String.valueOf(arr));
                            // Each entry is appended to the shared AppConfig.privileges list, and
                            // nothing here removes entries added by earlier logins.
                            if (arr != null && arr.length() > 0) {
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject jo = arr.optJSONObject(i);
                                    MyPrivilege pl = new MyPrivilege();
                                    pl.privilegeCode = jo.optString("privilegeCode");
                                    pl.createDate = jo.optString("createDate");
                                    pl.invalidDate = jo.optString("invalidDate");
                                    if (pl.privilegeCode.equals("00")) {
                                        AppConfig.grabDistanceLimit = 15;
                                    }
                                    AppConfig.privileges.add(pl);
                                }
                            }

                        } else if (jsonObject.optString("errCode").equals("1")) {
                            // errCode "1" means registration is not finished. Data is saved
                            // regardless of the checkbox, and only a non-empty isCheck moves on to
                            // WhichStepActivity_; with an empty isCheck the user stays on this
                            // screen.
                            dismissLoading();
                            saveLoginData(phone, password, AppConfig.pushClientId, deviceId, jsonObject.optString("uid"), AppConfig.cityCode);
                            String isCheck = jsonObject.getString("isCheck");
                            AppConfig.registerCheckStatus = isCheck;
                            AppConfig.workerId = jsonObject.getString("uid");
                            if (!TextUtils.isEmpty(isCheck)) {
                                getSharedPreferences("config", MODE_PRIVATE).edit().putBoolean("xg", true).apply();
                                LoginActivity.this.finish();
                                CommonUtils.startActivityWithNetworkCheck(LoginActivity.this, WhichStepActivity_.class);
                            }
                        } else {
                            // Any other errCode just shows the server's errMsg text.
                            dismissLoading();
                            CommonUtils.showToast(LoginActivity.this, jsonObject.optString("errMsg"));
                        }

                        return;
                    }
                    // An update reply without appurl falls back to a built-in download address.
                    if (TextUtils.isEmpty(appUrl)) {
                        appUrl = "http://203.0.113.10:8080/app/formal/app_xg.apk";
                    }
                    // The prompt label is "V" followed by the installed versionName.
                    new AppUpdater(LoginActivity.this).showUpdatePrompt(appUrl, "V" + versionName);
                    dismissLoading();
                } catch (Exception e) {
                    dismissLoading();
                    e.printStackTrace();
                }

            }
        });
    }

    // 获取新手向导url
    private void loadGuide() {
        // Asks whether the new-user guide should be shown. A result of "true" opens
        // TranslationActivtiy; any other result, a bad response or a network error opens
        // MainActivity instead. Every branch closes this activity.
        OkHttpUtils.get().url("http://203.0.113.10:8080/api/access.action?methodName=Guide/loadURLAboutGuide.action")
                .addParams("uid", AppConfig.workerId)
                .addParams("cityName", AppConfig.cityCode)
                .addParams("type", "0")
                .addParams("methodName1", "Guide/loadURLAboutGuide.action")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoading();
                CommonUtils.startActivityWithNetworkCheck(LoginActivity.this, MainActivity.class);
                finish();
                CommonUtils.showToast(LoginActivity.this, "请检查您的网络");
                Log.e("LogoActivity", e.toString());
                LogUtil.debugWithTag("LogoActivity", "LogoActivity---121212112-uid------" + AppConfig.workerId + "-----cityName---" + AppConfig.cityCode + "------type---0methodName1-----Guide/loadURLAboutGuide.action");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String str = jsonObject.getString("result");
                    if ("true".equals(str)) {

                        // The switch to the guide screen is posted to the current thread's looper
                        // instead of running inline.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                CommonUtils.startActivityWithNetworkCheck(LoginActivity.this, TranslationActivtiy.class);
                                finish();
                            }
                        });
                    } else {
                        dismissLoading();
                        CommonUtils.startActivityWithNetworkCheck(LoginActivity.this, MainActivity.class);
                        finish();
                        Log.e("logoActivity", jsonObject.getString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoading();
                    CommonUtils.startActivityWithNetworkCheck(LoginActivity.this, MainActivity.class);
                    finish();
                }
            }
        });
    }

    /**
     * Filled by submit and then read by login and its reply callback.
     */
    private String phone;
    private String password, versionName;

    /**
     * Validates the form, shows the loading dialog and starts the login. If no push client id is
     * known yet, the login is deferred through bindPushAlias.
     */
    void submit() {

        try {
            String s = phoneEdit.getText().toString();
            // Accepts only 11 characters that start with "1" and whose second character is not "1"
            // or "2". For example, "13812345678" passes and "12812345678" fails. An empty entry
            // fails on the length check before charAt is reached.
            if (s.length() != 11 || !String.valueOf(s.charAt(0)).equals("1") || String.valueOf(s.charAt(1)).equals("1") ||String.valueOf(s.charAt(1)).equals("2") ) {
                CommonUtils.showToast(LoginActivity.this, "请输入正确的手机号");
                return;
        }
        showLoading();
        // First tries to get the push id again directly; if it is still empty, bindPushAlias polls
        // for it below.
        if (TextUtils.isEmpty(AppConfig.pushClientId)) {
            AppConfig.pushClientId = PushManager.getInstance().getClientid(this);
                Log.e("LoginActivity", "重新获取的推送id" + AppConfig.pushClientId);
        }
        phone = phoneEdit.getText().toString();
        password = passwordEdit.getText().toString();
        final String regex = getResources().getString(R.string.toast_regexlogin);
        final String regexph = getResources().getString(R.string.toast_regexlogin1);
        final String regexpd = getResources().getString(R.string.toast_password1);

        // Each failed check after showLoading must hide the dialog again, or it would stay on
        // screen.
        if (!CommonUtils.allNotEmpty(new String[]{phone, password})) {
            CommonUtils.showToast(this, regex);
            dismissLoading();
            return;

        }

        if (!Validator.isValidPhone(phone)) {
            CommonUtils.showToast(this, regexph);
            dismissLoading();
            return;
        }

        if (!Validator.isValidPassword(password)) {
            CommonUtils.showToast(this, regexpd);
            dismissLoading();
            return;
        }

        if (!TextUtils.isEmpty(AppConfig.pushClientId)) {
            login();
        } else {
            bindPushAlias();
        }
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    void openRegister() {
        CommonUtils.startActivityWithNetworkCheck(this, RegisterOneActivity_.class);
    }

    void openForgetPassword() {
        CommonUtils.startActivityWithNetworkCheck(this, ForgetPwdActivity_.class);
    }

    /**
     * Request code 1 and the "login" extra go to the city picker. The city label is refreshed from
     * AppConfig in onResume when the user comes back.
     */
    void openCitySelect() {
        Intent intent = new Intent(this, SelectCityActivity_.class);
        intent.putExtra("extra1", "login");
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_top_out);
    }

    void openTourist() {
        startActivity(new Intent(this, TouristActivity_.class));
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                AppConfig.resumeViaLauncher = false;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                    finish();
                    return true;
                } else {
                    moveTaskToBack(true);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up a city chosen on another screen each time this one returns to the foreground.
        cityView.setText(AppConfig.currentCityName);
            Log.e("LoginActivity", "resume" + AppConfig.currentCityName);
    }


    /**
     * Remembers the signed-in user in two places. A cache file is rewritten with phone, city code,
     * city name and worker id, one per line. The login_data preferences receive the credentials
     * and ids. AppConfig.currentUser is replaced with a fresh user holding the phone and password.
     */
    protected void saveLoginData(String phone, String password, String clientId, String code, String uid, String cityId) {
        BufferedWriter writer = null;

        try {
            if (AppConfig.loginPrefs == null) {
                AppConfig.loginPrefs = LoginActivity.this.getSharedPreferences("login_data", LoginActivity.this.MODE_PRIVATE);
                AppConfig.loginPrefsEditor = AppConfig.loginPrefs.edit();
            }

            String cachePath = this.getCacheDir().getAbsolutePath();
            File profile = new File(cachePath + "/login.txt");
            if (!profile.exists()) {
                profile.createNewFile();
            }

            // Opened with append false, so each save replaces the previous file contents.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(profile, false)));
            writer.write(phone, 0, phone.length());
            writer.newLine();
            writer.write(AppConfig.cityCode);
            writer.newLine();
            writer.write(AppConfig.currentCityName);
            writer.newLine();
            writer.write(AppConfig.workerId);
            writer.newLine();
            writer.flush();

            AppConfig.loginPrefsEditor.putString("uname", phone);
            AppConfig.loginPrefsEditor.putString("switchOpen", "1");
            AppConfig.loginPrefsEditor.putString("cityid", AppConfig.cityCode);
            AppConfig.loginPrefsEditor.putString("city", AppConfig.currentCityName);

            // An empty password leaves any previously stored upass in place.
            if (!CommonUtils.isEmpty(password)) {
                AppConfig.loginPrefsEditor.putString("upass", password);
            }
            AppConfig.loginPrefsEditor.putString("clientId", clientId);
            AppConfig.loginPrefsEditor.putString("code", code);
            AppConfig.loginPrefsEditor.putString("uid", uid);
            AppConfig.loginPrefsEditor.putString("cityId", cityId);

            // commit writes synchronously on the calling thread, so the values are on disk before
            // the next screen opens.
            AppConfig.loginPrefsEditor.commit();

            AppConfig.currentUser = new MyUserXg();

            AppConfig.currentUser.setTel(phone);
            AppConfig.currentUser.setPassword(password);

        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            try {
                writer.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
