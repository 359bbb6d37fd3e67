/*
 * Shows one shield order's details and decides, from the worker's location, the order's distance
 * limit and a server-timed start, whether the grab button reads "立即抢单" and so accepts clicks.
 * initViews fills the views, derives distanceLimit, starts the AMap location client and, when the
 * order has a downtime, fetches the server time to run a countdown. Location callbacks and the
 * delayed uiHandler message then rewrite the button. A click routes orders with a dpid through a
 * trial-chance check, a deposit lookup and a balance load before LabelPayActivity, and sends other
 * orders straight to grabOrder. A successful grab updates the order's pid on the server, opens
 * CommunicateActivity_ and finishes with a result intent, while the worker's coordinates and
 * balance are shared through AppConfig statics.
 */
package com.talnevio.universalbrother.activity.shield.graborder;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationClientOption.AMapLocationProtocol;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.analytics.agent.Analytics;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.center.LabelPayActivity;
import com.talnevio.universalbrother.activity.main.MainActivity;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.network.NetworkRequest.ResponseCallback;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;
import com.talnevio.universalbrother.util.LoadingDialog;
import com.talnevio.universalbrother.util.TextCountDownTimer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有权限盾牌单抢单界面
 */
public class GrabActivity extends Activity {
    
    String title;
    /**
     * Set from the "order" intent extra in initViews; the handler, the location and countdown code
     * and the whole grab flow read it, so none of them may run before initViews.
     */
    OrderInfo order;
    /**
     * Registered in initViews and unregistered in onDestroy, so it ends the activity on Home or
     * recent-apps for as long as the screen exists.
     */
    HomeKeyReceiver homeKeyReceiver;
    /**
     * Stays null until startLocation builds it; onLocationUpdated and onDestroy stop it.
     */
    private AMapLocationClient locationClient = null;
    /**
     * Only created when the server says the start time is still ahead and the worker is in range;
     * onLocationUpdated cancels it once the worker is found out of range.
     */
    private TextCountDownTimer countDownTimer;
    
    /**
     * Set true as soon as the server-time reply arrives, before that reply is parsed; until then
     * onLocationUpdated leaves the button alone for orders with a downtime, so the countdown
     * decides first.
     */
    private boolean serverTimeReady = false;
    /**
     * Set by the location listener after the first good fix; updateGrabButton shows "定位中" while it
     * is false.
     */
    public boolean locationReady = false;
    /**
     * Starts true and turns false only in onLocationUpdated when the distance exceeds the limit;
     * startCountdown then skips the countdown.
     */
    private boolean withinRange = true;
    /**
     * True once the countdown has started; an in-range location update then leaves the timer text
     * on the button instead of overwriting it.
     */
    private boolean countingDown = false;
    
    /** 距离限制，单位公里 */
    private int distanceLimit;
    
    /**
     * Receives the single message startCountdown posts 300 ms after the countdown ends and sets
     * the final button state; it checks only the worker's coordinates, not the order's.
     */
    Handler uiHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            // Zero in either AppConfig coordinate is taken as no fix yet.
            if(AppConfig.latitude==0||AppConfig.longitude==0 )
            {
                grabButton.setTextColor(getResources().getColor(R.color.white));
                grabButton.setText("未获取到您的位置");
                grabButton.setBackgroundColor(getResources().getColor(R.color.backgroundcolor1));
            }else
            {
                // The distance is in meters while the limit is in kilometers, hence the factor
                // 1000: with a limit of 10, 10,500 m is out of range and 9,800 m is in range.
                float d=distanceToOrder(order.geoLat, order.geoLng);
                if (d > distanceLimit * 1000)
                {
                    // A limit of 0 means no limit, so any positive distance lands in this branch
                    // and still gets the grab state.
                    if (distanceLimit == 0)
                    {
                        grabButton.setTextColor(getResources().getColor(R.color.white));
                        grabButton.setText("立即抢单");
                        grabButton.setBackgroundColor(getResources().getColor(R.color.themecolor));
                    } else
                    {
                        grabButton.setTextColor(getResources().getColor(R.color.white));
                        grabButton.setText("您已超出订单范围");
                        grabButton.setBackgroundColor(getResources().getColor(R.color.backgroundcolor1));
                    }
                }else{

                    grabButton.setTextColor(getResources().getColor(R.color.white));
                    grabButton.setText("立即抢单");
                    grabButton.setBackgroundColor(getResources().getColor(R.color.themecolor));
                }


            }
        }
    };
    
    Button grabButton;
    TextView publishTimeView; // 申请时间
    TextView areaView; // 面积
    TextView priceView; // 总价
    TextView fixTimeView; // 维修时间
    TextView addressView; // 订单地址
    TextView customerNameView; // 客户名称
    LinearLayout contentLayout;
    Topbar topBar;
    TextView statusView;
    
    /**
     * Straight-line distance in meters from the last fix stored in AppConfig to the given point,
     * computed by the AMap helper.
     */
    private float distanceToOrder(double latitude, double longitude) {
        LatLng from = new LatLng(AppConfig.latitude, AppConfig.longitude);
        LatLng to = new LatLng(latitude, longitude);
        return AMapUtils.calculateLineDistance(from, to);
    }
    
    /**
     * Orders carrying a real dpid (non-empty and not "0") need a trial or deposit check first; all
     * others are grabbed at once.
     */
    private void handleGrab(final OrderInfo info) {
        if (!TextUtils.isEmpty(info.dpid) && !"0".equals(info.dpid))
            checkTrialChance(info); // 有权限
        else 
            grabOrder(info); // 无权限
    }
    /**
     * Shared by both dialogs: each show replaces it, and every button listener dismisses whichever
     * dialog is current and undims the window.
     */
    Dialog dialog;
    /**
     * Fetches the worker's recharge balance, caches it in AppConfig.rechargeBalance, then opens
     * the payment screen with the deposit values passed through unchanged.
     */
    private void loadBalanceThenPay(final String name, final String deposit, final String id,
            final String dpid, final String deposited)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("methodName", "userXg/userXgById.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("uid", AppConfig.workerId);
        // Sends the cached versionCode, falling back to reading it from the app while the cache is
        // still 0.
        params.put("code", AppConfig.versionCode == 0 ? ""+AppConfig.getVersionCode(this) : ""+AppConfig.versionCode);
        new NetworkRequest(this, params).setCallback(new ResponseCallback() {
            @Override
            public void onResult(JSONObject result,JSONArray arrayResult) {
                try {
                    // optDouble gives NaN for a missing field and the string round trip keeps NaN,
                    // so a reply without rechargeMoney stores NaN rather than throwing.
                    String balance = result.optDouble("rechargeMoney")+"";
                    AppConfig.rechargeBalance=Double.parseDouble(balance);
                    startLabelPay(name, deposit, id, dpid, deposited);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Asks the server whether this worker may take the dpid order; result true grabs at once,
     * otherwise the data field picks the dialog.
     */
    private void checkTrialChance(final OrderInfo order) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("methodName", "order/platNum.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("uidXg", AppConfig.workerId);
        params.put("dpid", order.dpid);
        new NetworkRequest(this, params).setCallback(new ResponseCallback() {
            @Override
            public void onResult(JSONObject result, JSONArray arrayResult) {
                try {
                    // optString returns "" for a missing data field, so "" shows the generic error
                    // toast, "0" means no trials are left, and any other value is shown as the
                    // remaining count, e.g. "2" gives "您还有2次免费试用机会！".
                    if (result.getBoolean("result")) grabOrder(order);
                    else if ("0".equals(result.optString("data")))
                        showNoTrialDialog(order); // 弹出"没有免费试用机会 缴纳保证金"的对话框
                    else if ("".equals(result.optString("data")))
                        CommonUtils.showToast(GrabActivity.this,getResources().getString(R.string.toast_error));
                    else showRemainingTrialDialog(result.optString("data"),order); // 弹出"你还有{0}次免费试用机会"
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Offers only the deposit path: submit loads the deposit info, close just dismisses.
     */
    public void showNoTrialDialog(final OrderInfo order) {
        View dialogLayout = View.inflate(this, R.layout.dialog_label3, null);
        ((TextView) dialogLayout.findViewById(R.id.content)).setText("您已没有试用机会，如果需要接单请先上交保证金。");
        ((Button) dialogLayout.findViewById(R.id.submit)).setText("上交保证金");
        
        dialogLayout.findViewById(R.id.submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDepositInfo(order);
                dialog.dismiss();
                CommonUtils.undimWindow(GrabActivity.this);
            }
        });
        
        dialogLayout.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CommonUtils.undimWindow(GrabActivity.this);
            }
        });
        
        // Stored so the listeners above, which run later, can dismiss it.
        dialog = CommonUtils.showDimmedDialog(this, dialogLayout);
    }
    
    /**
     * Lets the worker either pay the deposit or spend a trial by grabbing directly.
     */
    public void showRemainingTrialDialog(String remaining,final OrderInfo order) {
        View dialogLayout = View.inflate(this, R.layout.dialog_label5, null);
        ((TextView) dialogLayout.findViewById(R.id.content)).setText("您还有"+remaining+"次免费试用机会！");
        
        dialogLayout.findViewById(R.id.givebail).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDepositInfo(order);
                dialog.dismiss();
                CommonUtils.undimWindow(GrabActivity.this);
            }
        });
        dialogLayout.findViewById(R.id.graborder).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                grabOrder(order);
                dialog.dismiss();
                CommonUtils.undimWindow(GrabActivity.this);
            }
        });
        
        dialogLayout.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CommonUtils.undimWindow(GrabActivity.this);
            }
        });
        
        dialog = CommonUtils.showDimmedDialog(this, dialogLayout);
    }
    
    /**
     * Passes the deposit details and the cached balance as text to LabelPayActivity, started with
     * request code 2.
     */
    public void startLabelPay(String name, String money, String id, String dpid, String depositEd) {
        Intent intent = new Intent(this, LabelPayActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("money", money);
        intent.putExtra("yue", AppConfig.rechargeBalance+"");
        intent.putExtra("id", id);
        intent.putExtra("dpid", dpid);
        intent.putExtra("depositEd", depositEd);
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }
    
    /**
     * Looks up the deposit for the order's dpid; a reply whose result field is absent or null is
     * the deposit record itself, while any other reply is treated as an error and its resultMsg is
     * toasted.
     */
    private void loadDepositInfo(final OrderInfo info) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("methodName", "Bond/findByPdId.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("uid", AppConfig.workerId);
        params.put("dpid", info.dpid);
        System.out.println(info.dpid+","+AppConfig.workerId);
        new NetworkRequest(this, params).setCallback(new ResponseCallback() {
            @Override
            public void onResult(JSONObject result, JSONArray arrayResult) {
                try {
                    if(result.isNull("result"))
                    {
                        // A cached balance of -1 makes it fetch the balance first; any other value
                        // is passed on as it is.
                        if(AppConfig.rechargeBalance==-1)
                            loadBalanceThenPay(result.optString("name"), result.optString("deposit"), result.optString("id"), result.optString("dpid"), result.optString("deposited"));
                        else
                            startLabelPay(result.optString("name"), result.optString("deposit"), result.optString("id"), result.optString("dpid"), result.optString("deposited"));
                    }
                    else
                        CommonUtils.showToast(GrabActivity.this, result.optString("resultMsg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * 抢单成功后更新状态并跳转
     */
    
    private void onGrabSuccess() {
            // The loading dialog is dismissed on both error and response, so it does not outlive
            // the request.
            final LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            // Marks the grabbed order on the server by setting pid to "2" for its oid.
            OkHttpUtils.post()
            .url("http://203.0.113.10:8080/WNXG/access.action?methodName=ShieldInfoController/updatePid.action")
            .addParams("cityName", AppConfig.cityCode)
            .addParams("oid", order.orderId+"")
            .addParams("pid", "2")
            .build()
            .execute(new StringCallback(){

        		@Override
        		public void onError(Call call, Exception e, int id) {
        			loadingDialog.dismiss();
        		}
        		@Override
        		public void onResponse(String response, int id) {
        			loadingDialog.dismiss();
        			try {
        				// A reply that is not JSON or lacks result only logs the exception and
        				// leaves the screen open.
        				JSONObject data=new JSONObject(response);
        				boolean result=data.getBoolean("result");
        				if(result)
        				{
        					// Copies address into orderAddress before the order is serialized to
        					// the next screen.
        					order.orderAddress = order.address;

            	            CommonUtils.startActivityWithSerializable(GrabActivity.this,CommunicateActivity_.class, order, "order");
            	            // The same result grabOrder sets when a grab is refused, so the caller
            	            // gets one result whichever way the grab ends.
            	            Intent intent = new Intent();
            	            intent.putExtra("returndata", "1");
            	            setResult(0, intent);
            	            finish();
        				}else
        				{
        					CommonUtils.showToast(GrabActivity.this,data.getString("resultMsg"));
        				}
        			} catch (JSONException e) {
        				e.printStackTrace();
        			}		
        		}
        	});


    }
    
    
    void openInventoryActivity() {
        CommonUtils.startActivityWithSerializable(this,ShieldInventoryNoActivity_.class, order, "order");

    }
    
   
    /**
     * 抢单
     * 
     * @param info
     */
    private void grabOrder(OrderInfo info) {
        
        // Submits the grab for the order's oid on behalf of this worker.
        Map<String, String> params = new HashMap<String, String>();
        params.put("methodName", "order/grabOrder.action");
        params.put("cityName", AppConfig.cityCode);
        params.put("uidXg", AppConfig.workerId);
        params.put("oid", info.orderId);
        new NetworkRequest(this, params).setCallback(new ResponseCallback() {
            @Override
            public void onResult(JSONObject result, JSONArray arrayResult) {
                try {
                    if (result.getBoolean("result")) {
                        String msg = result.optString("resultMsg");
                        // Flags MainActivity to refresh before the follow-up pid update runs.
                        MainActivity.refreshFlag=1;
                        onGrabSuccess();
                    } else {
                        // A refused grab toasts the server message and closes the screen.
                        CommonUtils.showToast(GrabActivity.this, result.optString("resultMsg"));
                        Intent intent = new Intent();
                        intent.putExtra("returndata", "1");
                        setResult(0, intent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    
    /**
     * 获取服务器时间，未到抢单时间时启动倒计时
     */
    private void startCountdown() {
        
        // Only the city is sent; the reply's data field is the server's current time in
        // milliseconds, compared with order.seckillTime.
        Map<String, String> params = new HashMap<String, String>();
        params.put("methodName", "sys/getTime.action");
        params.put("cityName", AppConfig.cityCode);
        
        new NetworkRequest(this, params).setCallback(new ResponseCallback() {
            @Override
            public void onResult(JSONObject result, JSONArray arrayResult) {
                
                try {
                    
                    serverTimeReady = true;
                    long curTime = result.optLong("data");
                    // Example: seckillTime 1,000,000 and server time 940,000 give 60,000 ms, a 60
                    // s countdown; zero or a negative value means the start time has passed.
                    long difference = Long.parseLong(order.seckillTime) - curTime; // 毫秒差
                    
                    if (difference > 0L) {
                        
                        // An out-of-range worker gets no countdown, so the button keeps its
                        // out-of-range text.
                        if (withinRange) {
                            countingDown = true;
                            grabButton.setBackgroundColor(getResources().getColor(R.color.themecolor));
                            // Ticks each second on the button itself, so it shows the remaining
                            // seconds; the handler message 300 ms after the end then replaces that
                            // text with the grab state.
                            countDownTimer = new TextCountDownTimer(difference, 1000L, grabButton,
                                    R.string.regex_timer2, "s后开始抢单");
                            countDownTimer.start();
                            uiHandler.sendEmptyMessageDelayed(1, difference + 300L);
                        }
                    } else {

                        // Once the start time has passed, the button is decided by location alone.
                        onLocationUpdated();
                    }
                } catch (Exception e) {
                    // Any failure, such as a non-numeric seckillTime, leaves a text other than
                    // "立即抢单" on the button, so clicks do nothing.
                    Toast.makeText(GrabActivity.this, "获取系统时间失败！", Toast.LENGTH_SHORT).show();
                    grabButton.setTextColor(getResources().getColor(R.color.white));
                    grabButton.setText("获取系统时间失败");
                    grabButton.setBackgroundColor(getResources().getColor(R.color.backgroundcolor1));
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * 更新抢单按钮文字、颜色等
     */
    private void updateGrabButton() {
        
        // Orders without coordinates return here with no change to the button.
        if (0 == order.geoLat || 0 == order.geoLng) return;
        
        if (!locationReady) {
            grabButton.setTextColor(getResources().getColor(R.color.white));
            grabButton.setText("定位中");
            grabButton.setBackgroundColor(getResources().getColor(R.color.backgroundcolor1));
            return;
        }

        // Within 20 minutes after downtime and with a positive limit, only an out-of-range
        // position changes the button; in range it is left as it is.
        if (getElapsedMinutes() < 20 && distanceLimit > 0) {
            
            float distanceM = distanceToOrder(order.geoLat, order.geoLng);
            
            if (distanceM > distanceLimit * 1000) {
                
                if (distanceLimit == 0) {
                    grabButton.setTextColor(getResources().getColor(R.color.white));
                    grabButton.setText("立即抢单");
                    grabButton.setBackgroundColor(getResources().getColor(R.color.themecolor));
                } else {
                    grabButton.setTextColor(getResources().getColor(R.color.white));
                    grabButton.setText("您已超出订单范围");
                    grabButton.setBackgroundColor(getResources().getColor(R.color.backgroundcolor1));
                }
            }
            
        } else { // 此时说明已经超出了提前抢的时间范围，或不需要提前抢。位置过远也在前面if部分处理了
            grabButton.setTextColor(getResources().getColor(R.color.white));
            grabButton.setText("立即抢单");
            grabButton.setBackgroundColor(getResources().getColor(R.color.themecolor));
        }
    }
    
    /**
     * Start the Gaode location client
     */
    private void startLocation() {
        
        // Each call builds a new client with the shared listener; onResume calls this too, so
        // location restarts whenever the screen returns.
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationOption(createLocationOption());
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }
    
    /**
     * Create a location option with high accuracy, 30 seconds timeout, 3 minutes interval
     */
    private AMapLocationClientOption createLocationOption() {
        // Continuous mode rather than a single fix, so onLocationChanged can run repeatedly until
        // onLocationUpdated stops the client.
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationMode.Hight_Accuracy);
        option.setGpsFirst(true);
        option.setHttpTimeOut(30000);
        option.setInterval(3 * 60 * 1000);
        option.setNeedAddress(true);
        option.setOnceLocation(false);
        option.setOnceLocationLatest(false);
        // A static setter, applied through the class rather than to this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationProtocol.HTTP);
        option.setSensorEnable(false);
        option.setWifiScan(true);
        option.setLocationCacheEnable(true);
        return option;
    }
    
    AMapLocationListener locationListener = new AMapLocationListener() {
        
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Only fixes with error code 0 are used; failed fixes leave locationReady unchanged.
            if (null != aMapLocation && aMapLocation.getErrorCode() == 0) {
                
                // When AMap reports the province name as the city, only code 1391 sets
                // locatedCityName; other codes keep the previous value.
                if(aMapLocation.getCity().equals("河南省"))
                {
                    if(aMapLocation.getCityCode().equals("1391"))  //1391代表河南省济源市
                        AppConfig.locatedCityName="济源市";
                    
                }else{
                    AppConfig.locatedCityName=aMapLocation.getCity();
                }

                AppConfig.latitude = aMapLocation.getLatitude();;
                AppConfig.longitude = aMapLocation.getLongitude();
                locationReady = true;
                
                Log.e("position", aMapLocation.getCity()+" : "+AppConfig.latitude+" : "+AppConfig.longitude);
                
                // Hands every good fix to onLocationUpdated, which stops the client except on its
                // early return while the server time is pending.
                onLocationUpdated();
            }
        }
    };
    
    /**
     * 地理位置刷新时的处理
     */
    private void onLocationUpdated() {
        
        // Used only for the log line, showing kilometers to one decimal, e.g. 12,345 m as 12.3.
        DecimalFormat df = new DecimalFormat("0.0"); // 格式化小数
        
        if (0 == order.geoLat || 0 == order.geoLng) { // 订单地理坐标为空，直接视为可以抢
            grabButton.setTextColor(getResources().getColor(R.color.white));
            grabButton.setText("立即抢单");
            grabButton.setBackgroundColor(getResources().getColor(R.color.themecolor));
            if (null != locationClient) locationClient.stopLocation();
            return;
        }
        Log.e("万能盾GrabActivity",distanceLimit+"限制公里数实际距离"+df.format((float)distanceToOrder(order.geoLat, order.geoLng)/1000));
        // Range is enforced when the order has no downtime or is under 20 minutes past it, and
        // only for a positive limit; example: a downtime 25 minutes ago goes to the final branch
        // and shows the grab state whatever the distance.
        if ((TextUtils.isEmpty(order.downtime) || getElapsedMinutes() < 20) && distanceLimit > 0) { // 在提前抢的时间范围内，且有距离限制
            
            if (distanceToOrder(order.geoLat, order.geoLng) > distanceLimit * 1000) { // 位置超出距离限制
                
                // Clearing withinRange stops a later server-time reply from starting a countdown,
                // and cancelling the timer stops it rewriting the button.
                withinRange = false;
                if (null != countDownTimer) countDownTimer.cancel();
                
                if (distanceLimit == 0) {
                    grabButton.setTextColor(getResources().getColor(R.color.white));
                    grabButton.setText("立即抢单");
                    grabButton.setBackgroundColor(getResources().getColor(R.color.themecolor));
                    return;
                } else {
                    grabButton.setTextColor(getResources().getColor(R.color.white));
                    grabButton.setText("您已超出订单范围");
                    grabButton.setBackgroundColor(getResources().getColor(R.color.backgroundcolor1));
                }
            }
            else
            {
                // A downtime order in range waits for the server time; this returns before
                // stopping the client, so the next fix runs the check again.
                if (!serverTimeReady && !TextUtils.isEmpty(order.downtime)) return;
                // A running countdown keeps its text; the handler sets the final state when it
                // ends.
                if (!countingDown) {
                    grabButton.setTextColor(getResources().getColor(R.color.white));
                    grabButton.setText("立即抢单");
                    grabButton.setBackgroundColor(getResources().getColor(R.color.themecolor));
                }
            }
        } else { // 此时说明已经超出了提前抢的时间范围，或不需要提前抢
            grabButton.setTextColor(getResources().getColor(R.color.white));
            grabButton.setText("立即抢单");
            grabButton.setBackgroundColor(getResources().getColor(R.color.themecolor));
        }
        
        // One accepted fix is enough once the state is set; onResume starts a new client.
        if (null != locationClient) locationClient.stopLocation();
    }
    
    /**
     * Loads the order, fills the detail views, registers the Home-key receiver that onDestroy
     * unregisters, then picks location and countdown work from the order's fields.
     */
    void initViews() {
        
        MyApplication.getInstance().applyStatusBar(GrabActivity.this);
        MyApplication.getInstance().addActivity(GrabActivity.this);
        CommonUtils.initTopbar(GrabActivity.this, topBar, title);
        
        order = (OrderInfo) getIntent().getSerializableExtra("order");
        
        publishTimeView.setText(order.orderPublishTime);
        areaView.setText(order.advance + "平方米");
        priceView.setText(order.cost);
        fixTimeView.setText(order.orderFixTime);
        addressView.setText(order.orderAddress);
        customerNameView.setText(order.khName);
        
        homeKeyReceiver = new HomeKeyReceiver();
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        
        // distanceLimit comes from the order's text: "-1" gives 10, "0" gives 0 (no limit), other
        // numbers are taken as given, and empty or non-numeric text gives 10. A non-zero
        // AppConfig.grabDistanceLimit then overrides any order value except "0": order "5" with a
        // local 15 gives 15, while order "0" stays 0.
        String lim = order.distanceLimit;
        Log.e("万能盾GrabActivity", "获取限制为"+lim);
        if (!TextUtils.isEmpty(lim)) {
            try {
                int limit = Integer.parseInt(lim);
                if (limit == -1) distanceLimit = 10;
                else if (limit == 0) distanceLimit = 0;
                else distanceLimit = limit;
                Log.e("万能盾GrabActivity", AppConfig.grabDistanceLimit+"limit为");
                
                if (AppConfig.grabDistanceLimit != 0) { // 本地设置了距离限制
                    Log.e("万能盾GrabActivity", AppConfig.grabDistanceLimit+"限制距离");
                    if (limit != 0) { // 后台的设置不是不限制
                        distanceLimit = AppConfig.grabDistanceLimit;
                    }
                }
            } catch (Exception e) {
                distanceLimit = 10;
            }
        } else distanceLimit = 10;
        
        // Location is only needed when the order has coordinates; otherwise the button text comes
        // from updateGrabButton or the countdown.
        if (0 != order.geoLat && 0 != order.geoLng) {
            grabButton.setTextColor(getResources().getColor(R.color.white));
            grabButton.setText("定位中");
            grabButton.setBackgroundColor(getResources().getColor(R.color.backgroundcolor1));
            startLocation(); // 开始获取地理位置
        }
        
        // Orders with a downtime go through the server-time check; others get their button state
        // immediately.
        if (!TextUtils.isEmpty(order.downtime)) {
            startCountdown(); // 开始倒计时功能
            Log.e("万能盾GrabActivity", "倒计时");
        } else {
            updateGrabButton();
            Log.e("万能盾GrabActivity", "else");
        }
        
    }
    
    /**
     * The button text doubles as the enabled state: only the exact text "立即抢单" starts a grab, so
     * the locating, out-of-range, countdown and failure texts ignore clicks.
     */
    void onGrabClicked() {
        try{
            Analytics.onEvent(this, "888");
            if("立即抢单".equals(grabButton.getText().toString())){
                handleGrab(order);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        
    }
    

    /**
     * Minutes since downtime, truncated: the long division happens before the float conversion, so
     * 119,999 ms gives 1.0; a non-numeric downtime throws NumberFormatException.
     */
    public float getElapsedMinutes() {
        long lastTime = Long.parseLong(order.downtime);  //下单的时间毫秒
        long currentTime = System.currentTimeMillis();
        float result = (currentTime - lastTime) / 60000;
        return result;
    }

    /**
     * Finishes the screen when the system closes its dialogs for the Home key or the recent-apps
     * list; other reasons and a missing reason are ignored.
     */
    class HomeKeyReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    if (reason.equals("homekey")) {
                        finish();
                    } else if (reason.equals("recentapps")) {
                        finish();
                    }
                }
            }
        }
    }
    /**
     * Stops location and unregisters the receiver, which requires initViews to have registered it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != locationClient) locationClient.stopLocation();
        unregisterReceiver(homeKeyReceiver);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Menu key closes the screen and reports the key as not handled.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            try {
                finish();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);

    }
    
    /**
     * Sets the local distance override to 15 km for worker grade "3" and to 0 otherwise, which
     * initViews treats as no override; workerGrade must not be null here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startLocation();
        Analytics.onResume(this);

        if (AppConfig.workerGrade.equals("3")) {
            AppConfig.grabDistanceLimit = 15;
        } else {
            AppConfig.grabDistanceLimit = 0;
        }
    }

}
