/*
 * Shows one order passed in the intent and decides when the worker may grab it. The decision uses
 * the order's distance limit, the worker's location fix and, for orders with a downtime, a
 * countdown synced to server time. bindOrder fills the views and starts locating, then either the
 * server countdown or refreshGrabButton. Later location fixes feed refreshGrabState, and the end
 * of the countdown feeds the handler; both repaint actionButton, whose text is the state
 * onGrabButtonClick acts on. A grab passes an optional bond check (checkPlatNumber, the deposit or
 * trial dialog, the bond payment screen), then grabOrder, then a timed contact dialog that leads
 * to contactCustomer.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.analytics.agent.Analytics;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.center.LabelPayActivity;
import com.talnevio.universalbrother.activity.main.MainActivity;
import com.talnevio.universalbrother.adapter.ImageGridAdapter;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.myview.MyGridview;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.Constants;
import com.talnevio.universalbrother.util.TextCountDownTimer;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@EActivity
public class GrabActivity extends Activity {

    @ViewById
    Topbar topBar;
    @StringRes(R.string.title_graborder)
    String title;

    @ViewById
    TextView titleView, publishTimeView, moneyView, fixTimeView, serviceTypeView, addressView, customerView, remarkView,accNameView;

    @ViewById
    RelativeLayout accLayout;

    @ViewById
    View accDivider;

    @ViewById
    Button actionButton;

    @ViewById
    RelativeLayout advanceLayout;

    @ViewById
    TextView advanceView;

    @ViewById
    View advanceDivider;

    @ViewById
    MyGridview imageGrid;

    /**
     * Bound in bindOrder from the "order" extra and read by nearly every method; bindOrder and
     * contactCustomer change its fields before it is passed on.
     */
    OrderInfo order;

    private ImageGridAdapter imageAdapter = null;

    /**
     * Receives the single delayed message that startCountdownFromServer posts for when the grab
     * countdown should be over. It clears countdownStarted and repaints the button from the
     * current fix and distanceLimit. Unlike refreshGrabState, it does not apply the 20-minute
     * exemption.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            countdownStarted = false;
            // A latitude or longitude of exactly 0 means no fix has reached AppConfig. The button
            // then gets the grey background and a no-location text, which onGrabButtonClick
            // ignores, instead of a distance measured from 0,0.
            if (0 == AppConfig.latitude || 0 == AppConfig.longitude) {
                actionButton.setTextColor(getResources().getColor(R.color.white));
                actionButton.setText("未获取到您的位置");
                actionButton.setBackgroundColor(getResources().getColor(R.color.backgroundcolor1));
                return;
            }
            // distanceLimit is in kilometres and distanceTo returns metres, so the limit is scaled
            // by 1000. With a limit of 0, any positive distance lands in this branch, and its
            // inner check still opens grabbing.
            if (distanceTo(order.geoLat, order.geoLng) > distanceLimit * 1000) {
                if (distanceLimit == 0) {
                    actionButton.setTextColor(getResources().getColor(R.color.white));
                    actionButton.setText("立即抢单");
                    actionButton.setBackgroundColor(getResources().getColor(R.color.themecolor));
                } else {
                    actionButton.setTextColor(getResources().getColor(R.color.white));
                    actionButton.setText("您已超出订单范围");
                    actionButton.setBackgroundColor(getResources().getColor(R.color.backgroundcolor1));
                }
            } else {
                actionButton.setTextColor(getResources().getColor(R.color.white));
                actionButton.setText("立即抢单");
                actionButton.setBackgroundColor(getResources().getColor(R.color.themecolor));
            }
        }
    };

    /**
     * Maximum grab distance in kilometres, set in bindOrder. A value of 0 means no limit, and any
     * value below 1 skips the distance check in refreshGrabState and refreshGrabButton.
     */
    private int distanceLimit;
    /**
     * Five-second timer of the contact dialog. It is created in showContactDialog and cancelled by
     * the dialog's close icon.
     */
    private ContactCountdown contactCountdown;
    /**
     * Button countdown until grabbing opens. It is created by startCountdownFromServer and
     * cancelled when a fix puts the worker out of range, and again in onDestroy.
     */
    private TextCountDownTimer textCountdown;


    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Locating restarts on every resume, so a fresh fix is taken after returning from another
        // screen.
        startLocating();
//		统计
        Analytics.onResume(this);
        // Worker grade "3" gets a 15 km override and every other grade gets 0, meaning no
        // override; bindOrder applies this value to distanceLimit. AppConfig.workerGrade must be
        // non-null, since equals is called on it.
        if (AppConfig.workerGrade.equals("3")) {
            AppConfig.grabDistanceLimit = 15;
        } else {
            AppConfig.grabDistanceLimit = 0;
        }
    }


    /**
     * The current location client. startLocating replaces it and onDestroy releases it.
     */
    private AMapLocationClient locationClient = null;
    /**
     * Set by the first successful fix and never cleared. Until it is set, refreshGrabState and
     * refreshGrabButton skip their distance checks.
     */
    public boolean located = false;

    /**
     * 定位监听
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A fix with a non-zero error code is dropped, leaving AppConfig and located
            // untouched.
            if (null != location && location.getErrorCode() == 0) {
                // When the reported city equals the province string, locatedCityName is set only
                // for city code 1391. Any other code in that province keeps the previous name.
                if (location.getCity().equals("河南省")) {
                    if (location.getCityCode().equals("1391")) {
                        AppConfig.locatedCityName = "济源市";
                    }
                } else {
                    AppConfig.locatedCityName = location.getCity();
                }
                // The fix is stored globally in AppConfig, where distanceTo and the handler read
                // it.
                AppConfig.latitude = location.getLatitude();
                AppConfig.longitude = location.getLongitude();
                located = true;
                Log.e("position", location.getCity() + " : " +location.getLatitude()+" : "+location.getLongitude());
                // Each good fix re-evaluates the button; refreshGrabState stops the client once it
                // reaches a decision.
                refreshGrabState();
            }
        }
    };

    /**
     * Set as soon as the server-time reply arrives, whether or not it can be used. Until then,
     * refreshGrabState leaves an in-range button unchanged for an order with downtime.
     */
    private boolean timeSynced = false;
    /**
     * True while the button countdown runs, so that refreshGrabState does not overwrite the
     * countdown text. The handler clears it when the countdown ends.
     */
    private boolean countdownStarted = false;

    /**
     * Cleared when a fix puts the worker out of range. A server-time reply arriving after that
     * starts no countdown.
     */
    private boolean refreshEnabled = true;

    /**
     * Decides the button from the order's coordinates, the time exemption, distanceLimit and the
     * latest fix, then stops locating once it has decided.
     */
    private void refreshGrabState() {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        // An order without coordinates (either value 0) cannot be checked against a distance, so
        // grabbing is opened and locating stops.
        if (0 == order.geoLat || 0 == order.geoLng) {
            actionButton.setTextColor(getResources().getColor(R.color.white));
            actionButton.setText("立即抢单");
            actionButton.setBackgroundColor(getResources().getColor(R.color.themecolor));
            if(locationClient!=null){
                locationClient.stopLocation();
            }
        } else {
            Log.e("GrabActivity", distanceLimit+"限制公里数实际距离"+decimalFormat.format(distanceTo(order.geoLat, order.geoLng) / 1000));
            // Grabbing is open when 20 or more whole minutes have passed since downtime (an order
            // without downtime gets no time exemption), or when distanceLimit is below 1 (a limit
            // of 0 means no distance limit). Either condition skips the distance check.
            if ((!TextUtils.isEmpty(order.downtime) && 20 <= getElapsedMinutes()) || 1 > distanceLimit) {
                actionButton.setTextColor(getResources().getColor(R.color.white));
                actionButton.setText("立即抢单");
                actionButton.setBackgroundColor(getResources().getColor(R.color.themecolor));
            } else if (!located) {
                // Without a fix there is no distance to check yet; the first fix calls this again.
                return;
            } else if (distanceTo(order.geoLat, order.geoLng) > distanceLimit * 1000) {
                // Blocks a later server-time reply from starting a countdown, and cancels a
                // countdown already running so its text cannot replace the out-of-range text.
                // Example: a limit of 10 and a distance of 12,300 m exceed 10,000 m and land here.
                refreshEnabled = false;
                if (textCountdown != null) {
                    textCountdown.cancel();
                }
                if(distanceLimit==0){
                    actionButton.setTextColor(getResources().getColor(R.color.white));
                    actionButton.setText("立即抢单");
                    actionButton.setBackgroundColor(getResources().getColor(R.color.themecolor));
                    return;
                }else {
                    actionButton.setTextColor(getResources().getColor(R.color.white));
                    actionButton.setText("您已超出订单范围");
                    actionButton.setBackgroundColor(getResources().getColor(R.color.backgroundcolor1));
                }
            } else {
                // Inside the range, the button is left alone until the server time has arrived
                // (it is asked only for an order with downtime). Once a countdown is running, the
                // button text belongs to the countdown.
                if (!timeSynced && !TextUtils.isEmpty(order.downtime)) {
                    return;
                }
                if (!countdownStarted) {
                    actionButton.setTextColor(getResources().getColor(R.color.white));
                    actionButton.setText("立即抢单");
                    actionButton.setBackgroundColor(getResources().getColor(R.color.themecolor));
                }
            }
            // Reached after each decision that did not return. The early returns leave the client
            // running, so a later fix calls this method again.
            if(locationClient!=null){
                locationClient.stopLocation();
            }
        }
    }

    private void startLocating() {
        // Any previous client is stopped and destroyed first, so repeated resumes never leave two
        // clients delivering fixes to locationListener.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationOption(buildLocationOption());
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    /**
     * Continuous high-accuracy mode with GPS first: a fix every 180,000 ms (3 minutes) and a
     * 30,000 ms network timeout. setLocationProtocol is a static setting, not part of this option
     * object.
     */
    private AMapLocationClientOption buildLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setGpsFirst(true);
        option.setHttpTimeOut(30000);
        option.setInterval(180000);
        option.setNeedAddress(true);
        option.setOnceLocation(false);
        option.setOnceLocationLatest(false);
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        option.setSensorEnable(false);
        option.setWifiScan(true);
        option.setLocationCacheEnable(true);
        return option;
    }

    /**
     * Views of the open contact dialog, shared with ContactCountdown. Each call to
     * showContactDialog replaces them.
     */
    private TextView countdownText;
    private ImageView closeView;

    /**
     * Sends the grab request for the order, with the worker id and city taken from AppConfig.
     */
    private void grabOrder(final OrderInfo orderInfo) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            // A limiteFlag equal to Constants.enterpriseLimiteFlag uses the enterprise endpoint. Empty and all
            // other values use the order endpoint.
            if (Constants.enterpriseLimiteFlag.equals(orderInfo.limiteFlag)) {
                params.put("methodName", "enterpriseServiceOrder/grabOrder.action");
            } else if (TextUtils.isEmpty(orderInfo.limiteFlag)) {
                params.put("methodName", "order/grabOrder.action");
            }else{
                params.put("methodName", "order/grabOrder.action");
            }
            params.put("cityName", AppConfig.cityCode);
            params.put("uidXg", AppConfig.workerId);
            params.put("oid", orderInfo.orderId);
            NetworkRequest request = new NetworkRequest(this, params);
            request.setCallback(new NetworkRequest.ResponseCallback() {
                @Override
                public void onResult(JSONObject response, JSONArray pageArray) {
                    try {
                        // getBoolean throws when result is missing or not a boolean. The catch
                        // below then only prints the error, and the screen stays as it is.
                        boolean result = response.getBoolean("result");
                        if (result) {
                            String resultMsg = response.optString("resultMsg");
                            // Records the successful grab in a static field of MainActivity, which
                            // is read outside this class.
                            MainActivity.grabResult = 1;
                            showContactDialog(orderInfo, resultMsg);
                        } else {
                            // A refused grab shows the server's message and closes the screen with
                            // RESULT_CANCELED and returndata "1", the same result contactCustomer
                            // sets.
                            CommonUtils.showToast(GrabActivity.this, response.optString("resultMsg"));
                            Intent intent = new Intent();
                            String returnData = "1";
                            intent.putExtra("returndata", returnData);
                            setResult(RESULT_CANCELED, intent);

                            finish();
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
     * 显示联系客户对话框
     */
    private void showContactDialog(final OrderInfo orderInfo, final String resultMsg) {
        actionButton.setText("联系客户");

        View view = View.inflate(this, R.layout.show_attion, null);
        final Dialog dialog = CommonUtils.showDimmedDialog(this, view);

        countdownText = (TextView) view.findViewById(R.id.tv_enter);
        closeView = (ImageView) view.findViewById(R.id.iv_close);


        // Closing cancels the countdown and undims the window that showDimmedDialog dimmed.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                contactCountdown.cancel();
                dialog.dismiss();
                CommonUtils.undimWindow(GrabActivity.this);
            }
        });

        countdownText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CommonUtils.undimWindow(GrabActivity.this);
                contactCustomer();
            }
        });
        // 5,000 ms with 1,000 ms ticks. Each tick shows the remaining whole seconds, truncated
        // (for example, 3,998 ms left shows "3s"), and onFinish unlocks both controls.
        contactCountdown = new ContactCountdown(5000, 1000);
        contactCountdown.start();
    }

    /**
     * Timer that locks the contact dialog's controls while it runs, then unlocks them and shows
     * the contact text when it finishes.
     */
    class ContactCountdown extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public ContactCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            countdownText.setText("联系客户");
            countdownText.setBackgroundColor(GrabActivity.this.getResources().getColor(R.color.themecolor));
            countdownText.setTextColor(Color.parseColor("#ffffff"));
            countdownText.setClickable(true);
            closeView.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Every tick reapplies the locked state, so the controls stay unclickable until
            // onFinish.
            countdownText.setBackgroundColor(GrabActivity.this.getResources().getColor(R.color.backgroundcolor));
            countdownText.setClickable(false);
            closeView.setClickable(false);
            countdownText.setTextColor(Color.parseColor("#ffffff"));
            countdownText.setText(millisUntilFinished / 1000 + "s");
        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        // Only request code 0 with returndata "success" reloads the balance. A null result intent
        // throws inside the try, and the exception is only printed.
        try {
            String backData = arg2.getStringExtra("returndata");

            switch (arg0) {

                case 0:
                    if ("success".equals(backData)) {
                        loadUserBalance();
                    }

                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the worker record and keeps only rechargeMoney, storing it in
     * AppConfig.rechargeBalance.
     */
    private void loadUserBalance() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("methodName", "userXg/userXgById.action");
        param.put("cityName", AppConfig.cityCode);
        param.put("uid", AppConfig.workerId);
        // Sends the cached AppConfig.versionCode, or reads the version through
        // AppConfig.getVersionCode when the cache is 0.
        param.put("code", AppConfig.versionCode == 0
                ? (AppConfig.getVersionCode(GrabActivity.this) + "")
                : (AppConfig.versionCode + ""));

        NetworkRequest request = new NetworkRequest(GrabActivity.this, param);
        request.setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject response, JSONArray pageArray) {
                try {
                    // optDouble yields NaN when rechargeMoney is missing. The balance is kept in
                    // AppConfig.rechargeBalance, which openLabelPay forwards as "yue".
                    AppConfig.rechargeBalance = response.optDouble("rechargeMoney");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 打开了支付标签参数
     */
    public void openLabelPay(String name, String deposit, String id, String dpid, String deposited) {
        Intent intent = new Intent(GrabActivity.this, LabelPayActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("money", deposit);
        // The balance is sent as text built from the double: 12.5 becomes "12.5", and a NaN
        // balance becomes "NaN".
        intent.putExtra("yue", AppConfig.rechargeBalance + "");
        intent.putExtra("id", id);
        intent.putExtra("dpid", dpid);
        intent.putExtra("depositEd", deposited);
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Looks up the bond record for the order's dpid. The payment screen opens only from this
     * request's callback.
     */
    private void queryBondByDpid(final OrderInfo orderInfo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("methodName", "Bond/findByPdId.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("uid", AppConfig.workerId);
        params.put("dpid", orderInfo.dpid);
        System.out.println(orderInfo.dpid + "," + AppConfig.workerId);
        NetworkRequest request = new NetworkRequest(this, params);
        request.setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject response, JSONArray pageArray) {
                try {
                    // JSONObject.isNull is true when result is absent or JSON null. Such a reply
                    // is read as a bond record; a reply that carries result gets its resultMsg
                    // shown as a toast instead.
                    if (response.isNull("result")) {
                        String name = response.optString("name");
                        String deposit = response.optString("deposit");
                        String id = response.optString("id");
                        String dpid = response.optString("dpid");
                        String deposited = response.optString("deposited");
                        // A balance of -1 makes the screen fetch the balance first and open the
                        // payment screen from that reply. Any other value is used as stored.
                        if (AppConfig.rechargeBalance==-1) {
                            loadBalanceThenPay(name,deposit,id,dpid,deposited);
                        }else{
                            openLabelPay(name, deposit, id, dpid, deposited);
                        }
                    } else {
                        CommonUtils.showToast(GrabActivity.this, response.optString("resultMsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same request as loadUserBalance, but the payment screen opens only after the new balance is
     * stored, so it receives the fresh value.
     */
    private void loadBalanceThenPay(final String name, final String deposit, final String id, final String dpid, final String deposited) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("methodName", "userXg/userXgById.action");
        param.put("cityName", AppConfig.cityCode);
        param.put("uid", AppConfig.workerId);
        param.put("code", AppConfig.versionCode == 0
                ? (AppConfig.getVersionCode(GrabActivity.this) + "")
                : (AppConfig.versionCode + ""));

        NetworkRequest request = new NetworkRequest(GrabActivity.this, param);
        request.setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject response, JSONArray pageArray) {
                try {
                    AppConfig.rechargeBalance = response.optDouble("rechargeMoney");
                    openLabelPay(name, deposit, id, dpid, deposited);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks the server about the worker and this dpid before grabbing. A true result grabs the
     * order at once.
     */
    private void checkPlatNumber(final OrderInfo orderInfo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("methodName", "order/platNum.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("uidXg", AppConfig.workerId);
        params.put("dpid", orderInfo.dpid);
        NetworkRequest request = new NetworkRequest(this, params);
        request.setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject response, JSONArray pageArray) {
                try {
                    boolean result = response.getBoolean("result");
                    if (result) {
                        grabOrder(orderInfo);
                    } else {
                        // optString returns "" for a missing data key. Data "0" shows the deposit
                        // dialog, "" shows an error toast, and any other value, for example "2",
                        // appears as the count in the free-trial dialog.
                        if ("0".equals(response.optString("data"))) {
                            showDepositDialog(orderInfo);
                        } else if ("".equals(response.optString("data"))) {
                            CommonUtils.showToast(GrabActivity.this, getResources().getString(R.string.toast_error));
                        } else{
                            showFreeTrialDialog(response.optString("data"),orderInfo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An order with an empty dpid or dpid "0" skips the bond check and is grabbed directly.
     */
    private void checkBondThenGrab(OrderInfo orderInfo) {
        if (!TextUtils.isEmpty(orderInfo.dpid) && !"0".equals(orderInfo.dpid)) {
            checkPlatNumber(orderInfo);
        } else {
            grabOrder(orderInfo);
        }

    }

    /**
     * Shared by showDepositDialog and showFreeTrialDialog. Their click handlers read it at click
     * time, so they dismiss whichever of the two dialogs was shown last.
     */
    Dialog dialog;

    /**
     * Offers only the bond route: submit runs queryBondByDpid and dismisses, and close only
     * dismisses.
     */
    public void showDepositDialog(final OrderInfo orderInfo) {
        View view = View.inflate(this, R.layout.dialog_label3, null);
        ((TextView) view.findViewById(R.id.content)).setText("您已没有试用机会，如果需要接单请先上交保证金。");
        ((Button) view.findViewById(R.id.submit)).setText("上交保证金");

        view.findViewById(R.id.submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                queryBondByDpid(orderInfo);
                dialog.dismiss();
                CommonUtils.undimWindow(GrabActivity.this);
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CommonUtils.undimWindow(GrabActivity.this);
            }
        });
        // The field is assigned after the listeners are set; this works because the listeners read
        // it only when clicked.
        dialog = CommonUtils.showDimmedDialog(GrabActivity.this, view);
    }

    /**
     * Offers paying the bond or using one trial grab, with data inserted into the message exactly
     * as the server sent it.
     */
    public void showFreeTrialDialog(String data, final OrderInfo orderInfo) {
        View view = View.inflate(this, R.layout.dialog_label5, null);
        ((TextView) view.findViewById(R.id.content)).setText("您还有" + data + "次免费试用机会！");
        view.findViewById(R.id.givebail).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                queryBondByDpid(orderInfo);
                dialog.dismiss();
                CommonUtils.undimWindow(GrabActivity.this);
            }
        });
        view.findViewById(R.id.graborder).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                grabOrder(orderInfo);
                dialog.dismiss();
                CommonUtils.undimWindow(GrabActivity.this);
            }
        });

        view.findViewById(R.id.close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CommonUtils.undimWindow(GrabActivity.this);
            }
        });
        dialog = CommonUtils.showDimmedDialog(GrabActivity.this, view);
    }


    /**
     * Straight-line distance in metres from the stored fix in AppConfig to the given point.
     * Without a fix the stored values are 0, so callers guard their decisions with located or a
     * zero check.
     */
    private float distanceTo(double latitude, double longitude) {
        LatLng currentLocation = new LatLng(AppConfig.latitude, AppConfig.longitude);
        LatLng targetLocation = new LatLng(latitude, longitude);
        return AMapUtils.calculateLineDistance(currentLocation, targetLocation);
    }

    /**
     * Computes the wait until seckillTime from the server's clock rather than the device's. It
     * then either runs the button countdown or, when that time has already passed, re-evaluates
     * the button.
     */
    private void startCountdownFromServer() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("methodName", "sys/getTime.action");
        params.put("cityName", AppConfig.cityCode);
        NetworkRequest request = new NetworkRequest(GrabActivity.this, params);
        request.setCallback(new NetworkRequest.ResponseCallback() {
            @Override
            public void onResult(JSONObject response, JSONArray pageArray) {
                try {
                    // Set before any parsing, so even a reply whose data or seckillTime cannot be
                    // used counts as synced.
                    timeSynced = true;
                    long time = response.optLong("data");
                    // Example: seckillTime 1,000,060,000 and server time 1,000,000,000 give 60,000
                    // ms, so the button counts down 60 s and the handler fires after 60,300 ms. A
                    // missing data key gives 0. A seckillTime that is not a number throws into the
                    // failure branch.
                    long countdownMillis = Long.parseLong(order.seckillTime) - time;
                    if (0 < countdownMillis) {
                        if (refreshEnabled) {
                            countdownStarted = true;
                            actionButton.setBackgroundColor(getResources().getColor(R.color.themecolor));
                            textCountdown = new TextCountDownTimer(countdownMillis, 1000, actionButton, R.string.regex_timer2, "s后开始抢单");
                            textCountdown.start();
                            // The handler repaints the button 300 ms after the countdown's length
                            // and clears countdownStarted.
                            handler.sendEmptyMessageDelayed(1, countdownMillis + 300);
                        }
                    } else {
                        refreshGrabState();
                    }
                } catch (Exception e) {
                    // Any exception in this reply leaves the button on the failure text, which
                    // onGrabButtonClick ignores.
                    Toast.makeText(GrabActivity.this, "获取系统时间失败！", Toast.LENGTH_SHORT).show();
                    actionButton.setTextColor(getResources().getColor(R.color.white));
                    actionButton.setText("获取系统时间失败");
                    actionButton.setBackgroundColor(getResources().getColor(R.color.backgroundcolor1));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Finishes the screen when the system closes its dialogs because of the home key or the
     * recent-apps key. Other reasons, and a missing reason, are ignored.
     */
    class SystemDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //判断是否是关闭系统对话框的广播
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        GrabActivity.this.finish();
                    } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                        GrabActivity.this.finish();
                    }
                }
            }
        }
    }

    /**
     * Registered in bindOrder and unregistered in onDestroy.
     */
    SystemDialogReceiver closeReceiver;


    /**
     * 加载之后方法，主要用于绑定从上个界面传入的对象
     */
    @AfterViews
    void bindOrder() {
        try {
            MyApplication.getInstance().applyStatusBar(this);
            CommonUtils.initTopbar(this, topBar, title);

            // The order must arrive as a Serializable extra named "order". If it is missing, the
            // next line throws, and the catch at the end skips the rest of the binding.
            order = (OrderInfo) getIntent().getSerializableExtra("order");

            titleView.setText(order.orderTitile);
            publishTimeView.setText(order.orderPublishTime);
            if (!TextUtils.isEmpty(order.accName)) {
                accLayout.setVisibility(View.VISIBLE);
                accDivider.setVisibility(View.VISIBLE);
                accNameView.setText(order.accName);

            }
            if (order.orderMoney.startsWith("0")) {
                // A price whose first character is "0" is shown as negotiable, and the order is
                // updated so later screens get the same text.
                moneyView.setText("面议");
                order.setOrderMoney("面议");
            } else {
                moneyView.setText(order.orderMoney);
            }
            Log.e("GrabActivity", "后台获取价格"+order.orderMoney);
            fixTimeView.setText(order.orderFixTime);
            serviceTypeView.setText(order.serviceType);
            addressView.setText(order.orderAddress);
            remarkView.setText(order.remark);
            customerView.setText(order.khName);
            //		如果有预付款
            if (!TextUtils.isEmpty(order.advance) && !order.advance.equals("0")) {
                advanceLayout.setVisibility(View.VISIBLE);
                advanceDivider.setVisibility(View.VISIBLE);
                advanceView.setText(order.advance);
            }
//		注册监听home键的广播
            closeReceiver = new SystemDialogReceiver();
            registerReceiver(closeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

            // An accid of "525" opens grabbing at once and skips the distance limit, images,
            // locating and the countdown.
            if ((order.accid != null) && order.accid.equals("525")) {
                actionButton.setTextColor(getResources().getColor(R.color.white));
                actionButton.setText("立即抢单");
                actionButton.setBackgroundColor(getResources().getColor(R.color.themecolor));
            } else {
//			设置限制距离
                String limit = order.distanceLimit;
                Log.e("GrabActivity", "获取限制为"+limit);
                // Examples: "-1" gives 10, "0" gives 0, "5" gives 5, and an empty limit or text
                // that is not a number gives 10.
                if (!TextUtils.isEmpty(limit)) {
                    try {
                        int num = Integer.parseInt(limit);
                        if (num == -1) {
                            distanceLimit = 10;
                        } else if (num == 0) {
                            distanceLimit = 0;
                        } else {
                            distanceLimit = num;
                        }
                        Log.e("GrabActivity", AppConfig.grabDistanceLimit+"limit为" );
                        // A non-zero AppConfig.grabDistanceLimit replaces the limit, unless the order's own
                        // limit was 0 (no limit), which is kept.
                        if (AppConfig.grabDistanceLimit != 0) {
                            Log.e("GrabActivity", AppConfig.grabDistanceLimit+"限制距离");
                            if (num != 0) {
                                distanceLimit = AppConfig.grabDistanceLimit;
                            }
                        }
                    } catch (Exception e) {
                        distanceLimit = 10;
                    }
                } else {
                    distanceLimit = 10;
                }

//		设置图片
                if (!CommonUtils.isEmpty(order.bit1)) {
                    // bit1 holds image names separated by ";". Their base address is chosen by
                    // limiteFlag first, then by ori (11, or Constants.jindiOri with an empty
                    // base), then falls back to a default.
                    imagePaths = order.bit1.split(";");
                    if (order.limiteFlag.equals(Constants.enterpriseLimiteFlag)) {
                        imageAdapter = new ImageGridAdapter(imagePaths, "http://203.0.113.10:8380/app/", GrabActivity.this);
                    } else if (order.ori == 11) {
                        imageAdapter = new ImageGridAdapter(imagePaths, "http://203.0.113.10:8080/usrimg/uploadOrder/", GrabActivity.this);
                    } else if (order.ori == Constants.jindiOri) {
                        imageAdapter = new ImageGridAdapter(imagePaths, "", GrabActivity.this);
                    }else {
                        imageAdapter = new ImageGridAdapter(imagePaths, "http://www.service.example/images/", GrabActivity.this);
                    }
                    if (imageAdapter != null) {
                        imageGrid.setAdapter(imageAdapter);
                    }
                }
                // The listener is set even when there are no images. It passes all paths, the
                // tapped position, limiteFlag and ori to the image viewer.
                imageGrid.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(GrabActivity.this, ShowImagActivity.class);
                        intent.putExtra("showPath", imagePaths);
                        intent.putExtra("position", position);
                        intent.putExtra(Constants.edition, order.limiteFlag);
                        Log.e("GrabActivity", "图片地址" + imagePaths[position].toString());
                        intent.putExtra("ori", order.ori);
                        startActivity(intent);
                    }
                });
                // Locating starts here only when the order has coordinates. The button shows the
                // locating text until the first fix calls refreshGrabState.
                if (0 != order.geoLat && 0 != order.geoLng) {
                    actionButton.setTextColor(getResources().getColor(R.color.white));
                    actionButton.setText("定位中");
                    actionButton.setBackgroundColor(getResources().getColor(R.color.backgroundcolor1));
                    startLocating();
                }
//			若有抢单时间限制，转到倒计时时间
                if (!TextUtils.isEmpty(order.downtime)) {
                    startCountdownFromServer();
                    Log.e("GrabActivity", "倒计时");
                } else {
                    refreshGrabButton();
                    Log.e("GrabActivity", "else");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Split from order.bit1 in bindOrder; it stays null when bit1 is empty.
     */
    private String[] imagePaths;
    /**
     * Intent extra key and reason values of the close-system-dialogs broadcast, matched by
     * SystemDialogReceiver.
     */
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";


    /**
     * Sets the initial button state for an order without downtime, called from bindOrder. Without
     * coordinates it keeps the button's current text, and while located is false it shows the
     * locating text; later fixes go through refreshGrabState.
     */
    private void refreshGrabButton() {
        if(0 == order.geoLat || 0 == order.geoLng){

        }else if (!located) {
            actionButton.setTextColor(getResources().getColor(R.color.white));
            actionButton.setText("定位中");
            actionButton.setBackgroundColor(getResources().getColor(R.color.backgroundcolor1));
        }else if (20 <= getElapsedMinutes() || 1 > distanceLimit) {
            actionButton.setTextColor(getResources().getColor(R.color.white));
            actionButton.setText("立即抢单");
            actionButton.setBackgroundColor(getResources().getColor(R.color.themecolor));
        } else if (distanceTo(order.geoLat, order.geoLng) > distanceLimit * 1000) {
            if (distanceLimit == 0) {
                actionButton.setTextColor(getResources().getColor(R.color.white));
                actionButton.setText("立即抢单");
                actionButton.setBackgroundColor(getResources().getColor(R.color.themecolor));
            } else {
                actionButton.setTextColor(getResources().getColor(R.color.white));
                actionButton.setText("您已超出订单范围");
                actionButton.setBackgroundColor(getResources().getColor(R.color.backgroundcolor1));
            }
        }

    }

    private void contactCustomer() {
        // Copies address into orderAddress before the order is handed on.
        order.orderAddress = order.address;
        // The communicate screen is chosen by ori, then by limiteFlag (enterprise, then
        // group-buy), then by type "1", falling back to the one in this package.
        if (Constants.jindiOri == order.ori) {
            CommonUtils.startActivityWithSerializable(this, com.talnevio.universalbrother.activity.jindi.
                    graborder.CommunicateActivity_.class, order, "order");
        } else if (order.limiteFlag.equals(Constants.enterpriseLimiteFlag)) {
            CommonUtils.startActivityWithSerializable(this, com.talnevio.universalbrother.activity.business.
                    graborder.CommunicateActivity_.class, order, "order");
        } else if (order.limiteFlag.equals(Constants.groupBuyLimiteFlag)) {
            CommonUtils.startActivityWithSerializable(this, com.talnevio.universalbrother.activity.groupbuy.
                    graborder.CommunicateActivity_.class, order, "order");
        } else if (!TextUtils.isEmpty(order.type) && order.type.equals("1")) {
            CommonUtils.startActivityWithSerializable(this, com.talnevio.universalbrother.
                    activity.diverse.graborder.CommunicateActivity_.class, order, "order");
        } else {
            CommonUtils.startActivityWithSerializable(this, CommunicateActivity_.class, order, "order");
        }
        // Closes with RESULT_CANCELED and returndata "1", like a refused grab.
        Intent intent = new Intent();
        String returnData = "1";
        intent.putExtra("returndata", returnData);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Click
    void onGrabButtonClick() {
        try {
            Analytics.onEvent(this, "888");
            // The button's text is its state. Only the grab text starts the bond check and grab,
            // only the contact text opens the contact screen, and every other text does nothing.
            if ("立即抢单".equals(actionButton.getText().toString())) {
                checkBondThenGrab(order);
            } else if ("联系客户".equals(actionButton.getText().toString())) {
                contactCustomer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Whole minutes since downtime by the device clock. The long division truncates before the
     * float conversion, so 19 min 59 s gives 19.0 and the 20-minute exemption stays closed.
     * downtime must be a millisecond number, or Long.parseLong throws.
     */
    public float getElapsedMinutes() {
        long downtime = Long.parseLong(order.downtime);
        return (System.currentTimeMillis() - downtime) / (60 * 1000);
    }

    @Override
    protected void onDestroy() {
        // Releases the location client, the button countdown, the pending handler message and the
        // receiver. Removing the message stops the delayed repaint from running after destroy.
        super.onDestroy();
        if(locationClient!=null){
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        if (textCountdown != null) {
            textCountdown.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key finishes the screen and returns false; every other key gets the default
        // handling.
        if (KeyEvent.KEYCODE_MENU == keyCode) {
            try {
                finish();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
