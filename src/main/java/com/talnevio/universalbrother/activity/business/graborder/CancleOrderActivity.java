/*
 * Lets a worker cancel an order with a written reason. loadOrderData runs after the views are
 * bound: it fills the time, address and remark from intent extras, reads the destination
 * coordinates and binds LocationService, whose callback writes each position update into the
 * shared AppConfig fields. submitCancellation sends the reason, the current position and whether
 * the worker is within 300 m of the destination. On success it returns result code 1 to the caller
 * and closes. onDestroy releases the service binding that loadOrderData made.
 */
package com.talnevio.universalbrother.activity.business.graborder;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.myview.Topbar;
import com.talnevio.universalbrother.network.NetworkRequest;
import com.talnevio.universalbrother.service.LocationService;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CancleOrderActivity extends Activity {
    /**
     * Assigned before the layout is set, so it is ready when loadOrderData passes it to
     * initTopbar.
     */
    String title;

    Topbar topbar;
    TextView timeView;
    TextView addressView;
    EditText reasonInput;
    TextView remarkView;

    private double destLatitude;
    private double destLongitude;

    /**
     * Each update overwrites AppConfig.latitude and longitude, which isNearDestination and
     * submitCancellation read later.
     */
    private ServiceConnection locationConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            LocationService.LocalBinder binder = (LocationService.LocalBinder) iBinder;
            LocationService locationService = binder.getService();
            locationService.setCallback(new LocationService.LocationCallback() {

                @Override
                public void onPositionUpdated(double latitude, double longitude) {
                    AppConfig.latitude = latitude;
                    AppConfig.longitude = longitude;
                }
            });
        }


        // Nothing is reset here, so AppConfig keeps the last known position.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    private void bindLocationService() {
        Intent intent = new Intent(this, LocationService.class);
        // BIND_AUTO_CREATE starts the service if it is not running. The binding stays until
        // unbindService in onDestroy.
        bindService(intent, locationConnection, Context.BIND_AUTO_CREATE);
    }


    int status = 0;

    private boolean isNearDestination() {
        // 坐标不存在时视为在范围内
        if (AppConfig.latitude == 0 || AppConfig.longitude == 0) {
            return true;
        }
        LatLng p1 = new LatLng(AppConfig.latitude, AppConfig.longitude);
        LatLng p2 = new LatLng(destLatitude, destLongitude);
        // The distance is in metres and the test is strict. A worker 250 m away counts as near,
        // while one exactly 300 m away does not.
        return AMapUtils.calculateLineDistance(p1, p2) < 300;
    }

    void loadOrderData() {
        MyApplication.getInstance().applyStatusBar(this);
        bindLocationService();
        // If any step throws, it is logged and the remaining steps are skipped. The destination
        // then stays at 0,0.
        try {
            CommonUtils.initTopbar(this, topbar, title);
            timeView.setText(getIntent().getStringExtra("extra3"));
            addressView.setText(getIntent().getStringExtra("extra4"));

            remarkView.setText(getIntent().getStringExtra("extra5"));
            // A missing extra leaves the coordinate at 0.
            destLatitude = getIntent().getDoubleExtra("extra6", 0);
            destLongitude = getIntent().getDoubleExtra("extra7", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void submitCancellation() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("methodName", "enterpriseServiceOrder/cancelOrder.action");
            params.put("cityName", AppConfig.cityCode);
            params.put("uidXg", AppConfig.workerId);
            params.put("oid", getIntent().getStringExtra("extra2"));
            // Longitude comes first, for example "116.4,39.9".
            params.put("positionStr", AppConfig.longitude + "," + AppConfig.latitude);
            params.put("isinner", isNearDestination() ? "1" : "0");
            // An empty reason shows a toast and returns before any request is sent, so the
            // parameters built so far are discarded.
            if (CommonUtils.isEmpty(reasonInput.getText().toString())) {
                CommonUtils
                        .showToast(this, getResources().getString(R.string.toast_reasoncannotnull));
                return;
            } else {
                params.put("content", reasonInput.getText().toString());
            }
            new NetworkRequest(this, params).setCallback(new NetworkRequest.ResponseCallback() {
                @Override
                public void onResult(JSONObject result, JSONArray dataArray) {
                    try {
                        // The server reports success in the boolean "result" field. A missing
                        // field throws and ends up in the catch below.
                        if (result.getBoolean("result")) {

                            Intent intent = new Intent();
                            intent.putExtra("returndata", "success");
                            // Result code 1 with returndata "success" lets the calling screen tell
                            // that the order was cancelled.
                            setResult(1, intent);
                            CommonUtils.showToast(CancleOrderActivity.this, getResources().getString(R.string.order_cancle));
                            CommonUtils.finishWithAnimation(CancleOrderActivity.this);

                        } else {
                            // On failure, shows the server's resultMsg and keeps the screen open,
                            // so the worker can try again.
                            CommonUtils.showToast(CancleOrderActivity.this, result.optString("resultMsg"));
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

    @Override
    protected void onDestroy() {
        unbindService(locationConnection);
        super.onDestroy();
    }
}
