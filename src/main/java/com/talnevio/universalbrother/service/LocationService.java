/*
 * Background service that keeps an AMap location client running and copies each successful fix
 * into AppConfig and an optional callback. It uploads coordinates to the server at most once per
 * alarm period. onCreate reads the period, starts the client, registers the alarm receiver and
 * schedules a repeating broadcast; each broadcast may set needsUpload and asks for a fix. The
 * listener uploads only when needsUpload, uploadAllowed and a significant move all hold. The
 * server reply sets uploadAllowed and the last uploaded point and time, which isMovedSignificantly
 * and isUploadDue read. Bound clients reach the instance through LocalBinder.
 */
package com.talnevio.universalbrother.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.talnevio.universalbrother.network.JsonRequestSender;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationService extends Service {

    /**
     * Upload period. onCreate overrides it from AppConfig.positionUploadInterval, read as seconds: "300" gives
     * 300000 ms.
     */
    private int intervalMillis = 10 * 60 * 1000; //默认10分钟上传一次坐标

    /**
     * Starts true so the first fix after creation can upload. The listener clears it right after
     * calling uploadPosition, even when that call returns early for lack of a worker id, and only
     * alarmReceiver sets it again.
     */
    private boolean needsUpload = true; //是否需要上传坐标
    /**
     * Only the server reply assigns this; once it is false, nothing sets it back to true for this
     * instance, so uploads stop.
     */
    private boolean uploadAllowed = true; //可以上传位置

    /**
     * Written only when an upload reply is accepted; while either value is 0, isMovedSignificantly
     * treats the next fix as a move.
     */
    private double lastLatitude = 0; //上一次上传的坐标
    private double lastLongitude = 0;

    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption clientOption = new AMapLocationClientOption();

    private LocalBinder binder = new LocalBinder();

    public LocationService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class LocalBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    @Override
    public void onCreate() {
        // A non-numeric value throws NumberFormatException out of onCreate; zero or a negative
        // value keeps the default.
        if (!TextUtils.isEmpty(AppConfig.positionUploadInterval) && Integer.parseInt(AppConfig.positionUploadInterval) > 0)
            intervalMillis = Integer.parseInt(AppConfig.positionUploadInterval) * 1000;
        // The client is created before the receiver is registered and the alarm scheduled, because
        // alarmReceiver and setCallback call locationClient.startLocation.
        startLocationClient(); //启动AMap Location Client
        registerAlarmReceiver(); //注册定时接收器
        scheduleAlarm(); //安排闹铃
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Cancelling needs the same PendingIntent built in scheduleAlarm, so this assumes onCreate
        // completed.
        alarmManager.cancel(alarmIntent); //销毁服务的时候取消闹铃
        locationClient.onDestroy(); //停止定位并销毁定位客户端
        super.onDestroy();
    }

    /** 注册定时接收器 */
    private void registerAlarmReceiver() { //注册接受闹铃的广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.chenxiwanjie.wannengxiaoge");
        registerReceiver(alarmReceiver, filter);
    }

    /** 安排闹铃 */
    private void scheduleAlarm() { //添加闹钟

        Intent intent = new Intent();
        // This action must match the filter in registerAlarmReceiver, or the repeating alarm never
        // reaches alarmReceiver.
        intent.setAction("com.chenxiwanjie.wannengxiaoge");
        alarmIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        long firstTime =  SystemClock.elapsedRealtime();
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC, firstTime, intervalMillis, alarmIntent );
    }

    private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //触发定位服务...
            if (isUploadDue()) { //如果上传时间到了
                needsUpload = true; //需要上传
            }
            // A fix is requested on every alarm, due or not, so AppConfig and the callback also
            // refresh at the alarm period as well as at the client's own interval.
            locationClient.startLocation(); //开始定位
        }
    };

    /** 初始化并执行AMap Location Client */
    private void startLocationClient() {
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationOption(createClientOption());
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        // 启动定位
        locationClient.startLocation();
    }

    private AMapLocationClientOption createClientOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); //定位模式
        option.setGpsFirst(true); //定位优先GPS
        option.setHttpTimeOut(30000); //设置网络超时时间
        // Continuous fixes every 180000 ms, that is 3 minutes; each one passes through
        // locationListener, but only fixes that meet the upload conditions are sent.
        option.setInterval(180000); //设置定位间隔
        option.setNeedAddress(true); //返回地址信息
        option.setOnceLocation(false); //是否单次定位
        option.setOnceLocationLatest(false); //是否获取最近的位置
        // This setter is static, so it applies to every location client in the process, not just
        // this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置http协议
        option.setSensorEnable(false); //不使用传感器
        option.setWifiScan(true); //高精度模式下，每次定位是否强制刷新WIFI
        option.setLocationCacheEnable(true); //开启定位缓存
        return option;
    }

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Fixes with a nonzero error code are dropped, and AppConfig keeps its previous
                // values.
                if (amapLocation.getErrorCode() == 0) {
                    //定位成功，记录当前城市
                    if(amapLocation.getCity().equals("河南省")) {//城市名为省名时，根据城市编码确定城市
                        if(amapLocation.getCityCode().equals("1391")) {
                            AppConfig.locatedCityName = "济源市";
                        }
                    } else {
                        AppConfig.locatedCityName = amapLocation.getCity(); //全局定位城市名
                    }
                    double latitude = amapLocation.getLatitude();//获取纬度
                    double longitude = amapLocation.getLongitude();//获取经度
                    Log.e("LocationService","1纬度"+latitude+"1进度"+longitude);
                    // The callback receives every successful fix, before and regardless of the
                    // upload decision.
                    if (callback != null) callback.onPositionUpdated(latitude, longitude);

                    if (AppConfig.latitude != latitude || AppConfig.longitude != longitude) {
                        AppConfig.latitude = latitude;
                        AppConfig.longitude = longitude;
                    }
                    Log.e("position", amapLocation.getCity() + " : " + latitude + " : " + longitude);

                    //上传
                    if (needsUpload && uploadAllowed && isMovedSignificantly(latitude , longitude)){
                        LogUtil.debug("************************上传坐标-------------------------");
                        uploadPosition(latitude , longitude);
                        needsUpload = false;
                    }

                }
            }
        }
    };


    private boolean isMovedSignificantly(double latitude, double longitude) {
        // Either stored coordinate at 0 counts as no confirmed upload yet, so distance never
        // blocks the first upload.
        if (lastLatitude == 0 || lastLongitude == 0) return true;
        LatLng lastLatLng = new LatLng(lastLatitude, lastLongitude);
        LatLng newLatLng = new LatLng(latitude, longitude);
        // calculateLineDistance returns metres, so only a move of more than 300 m counts.
        if (AMapUtils.calculateLineDistance(newLatLng, lastLatLng) > 300.0f) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isUploadDue() {
        // lastUploadTime is 0 until a reply is accepted, so the first check is always true.
        long elapsedTime = System.currentTimeMillis() - lastUploadTime;
        // The upload becomes due two minutes early: with 600000 ms it is due after more than
        // 480000 ms. A period of two minutes or less makes it due on every alarm.
        return elapsedTime > (intervalMillis - 2 * 60 * 1000);
    }

    public interface LocationCallback {
        void onPositionUpdated(double latitude, double longitude);
    }

    private LocationCallback callback;

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
        // Requests a fresh fix so the new callback hears soon; locationClient exists because
        // binding runs onCreate first.
        locationClient.startLocation();

    }

    /**
     * Wall-clock time of the last accepted reply, set only in the reply handler.
     */
    private long lastUploadTime;

    private void uploadPosition(final double latitude, final double longitude) {
        // Empty AppConfig.workerId means not logged in; nothing is sent and no state changes.
        if (TextUtils.isEmpty(AppConfig.workerId)) return; //还未登陆成功
        //上传新坐标
        Map<String , String> map = new HashMap<>();
        // cityName carries AppConfig.cityCode; the coordinates are sent as Java's default double
        // text.
        map.put("methodName" , "userXg/updateLoLa.action");
        map.put("cityName", AppConfig.cityCode);
        map.put("uid" , AppConfig.workerId);
        map.put("latitude" , latitude + "");
        map.put("longitude" , longitude + "");
        map.put("locationTime" , formatNow());
        new JsonRequestSender(getApplication() , map)
                .setCallback(new JsonRequestSender.DataCallback() {
                    @Override
                    public void onResult(JSONObject object, JSONArray objects) {
                        // This tests the whole JSON text for the substring; a reply without it
                        // leaves every field unchanged, so the next due alarm tries again.
                        if (!object.toString().contains("flag")) return;
                        try {
                            // optBoolean yields false when flag is absent or not a boolean value,
                            // which disables further uploads.
                            boolean uploadResult = object.optBoolean("flag");
                            uploadAllowed = uploadResult;

                            // AppConfig is set back to the uploaded point, replacing any newer fix
                            // the listener stored while the request was pending.
                            AppConfig.latitude = latitude;
                            AppConfig.longitude = longitude; //更新新地理位置
                            //更新上次的地理位置，以及上次更新时间
                            lastLatitude = latitude;
                            lastLongitude = longitude;
                            lastUploadTime = System.currentTimeMillis();
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @SuppressLint("SimpleDateFormat")
    private String formatNow() {
        // Uses the device's default time zone; a new formatter per call means none is shared
        // between callers.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(System.currentTimeMillis()));
    }
}
