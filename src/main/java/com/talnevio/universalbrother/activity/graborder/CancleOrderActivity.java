/*
 * Screen for cancelling an order. It shows the order's time, address and remark from intent extras
 * and keeps the device position updated through a bound LocationService. It then posts a cancel
 * request with the worker, order id, position, a within-range flag and the typed reason.
 * loadOrderInfo must run first because it binds the service and reads the order's coordinates.
 * cancelOrder later reads the shared AppConfig position that the service callback keeps writing.
 * On a successful reply the screen returns result code 1 with "returndata" set to "success" and
 * closes.
 */
package com.talnevio.universalbrother.activity.graborder;

import android.app.Activity;
import android.content.ComponentName;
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

    Topbar topBar;
    EditText reasonInput;

    TextView remarkText;
    TextView addressText;
    TextView timeText;
    /**
     * Built once in the constructor, so the same object is passed to bindService and later to
     * unbindService.
     */
    private ServiceConnection locationConnection;
    private double orderLatitude;
    private double orderLongitude;
    String title;
    /**
     * Order coordinates read from extras "extra6" and "extra7", or 0 when absent.
     */
    int retryCount = 0;

    public CancleOrderActivity() {
        this.locationConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                ((LocationService.LocalBinder) service).getService().setCallback(new LocationService.LocationCallback() {
                    @Override
                    public void onPositionUpdated(double latitude, double longitude) {
                        // Writes go to static AppConfig fields shared across the app. cancelOrder
                        // reads them when it builds positionStr and the range flag.
                        AppConfig.latitude = latitude;
                        AppConfig.longitude = longitude;
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
    }

    private void bindLocationService() {
        Intent cardIntent = new Intent(this, LocationService.class);
        // BIND_AUTO_CREATE starts the service if it is not running. The binding lasts until
        // onDestroy unbinds it.
        bindService(cardIntent, this.locationConnection, BIND_AUTO_CREATE);
    }

    /**
     * Returns true when either device coordinate is exactly 0.0, which covers the case of no fix
     * yet. It also returns true when AMapUtils' straight-line distance from the device to the
     * order point is under 300. For example, a fix 150 away gives true and one 500 away gives
     * false. When the order extras were missing, the order point is 0,0, so a real fix is far from
     * it and the result is false.
     */
    private boolean isWithinRange() {
        if (AppConfig.latitude == 0.0 ||
                AppConfig.longitude == 0.0 ||
                AMapUtils.calculateLineDistance(new LatLng(AppConfig.latitude, AppConfig.longitude), new LatLng(orderLatitude, orderLongitude)) < 300) {
            return true;
        }
        return false;
    }

    void loadOrderInfo() {
        MyApplication.getInstance().applyStatusBar(this);
        bindLocationService();
        try {
            // All steps share one try, so an exception in any of them skips the rest. For example,
            // the order coordinates would then stay 0.
            CommonUtils.setupTopbar(this, topBar, title);
            timeText.setText(getIntent().getStringExtra("extra3"));
            addressText.setText(getIntent().getStringExtra("extra4"));
            remarkText.setText(getIntent().getStringExtra("extra5"));
            // Defaults to 0 when the extra is absent.
            orderLatitude = getIntent().getDoubleExtra("extra6", 0);
            orderLongitude = getIntent().getDoubleExtra("extra7", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    void cancelOrder() {
        try {
            // The map is filled before the reason check, but an empty reason stops with a toast
            // and no request is built.
            Map<String, String> map = new HashMap<String, String>();
            map.put("methodName", "order/cancelOrder.action");
            map.put("cityName", AppConfig.cityCode);
            map.put("uidXg", AppConfig.workerId);
            map.put("oid", getIntent().getStringExtra("extra2"));
            // 当前坐标点
            map.put("positionStr", AppConfig.longitude + "," + AppConfig.latitude);
            // "1" when isWithinRange holds, "0" otherwise.
            map.put("isinner", (isWithinRange()) ? "1" : "0");
            if (CommonUtils.isEmpty(reasonInput.getText().toString())) {
                CommonUtils.showToast(this, getResources().getString(R.string.toast_reasoncannotnull));
            } else {
                map.put("content", reasonInput.getText().toString());
                // 取消订单
                NetworkRequest request = new NetworkRequest(this, map);
                // The callback handles the reply. A true "result" ends the screen, and otherwise
                // the server's "resultMsg" is shown while the screen stays open.
                request.setCallback(new NetworkRequest.ResponseCallback() {
                    @Override
                    public void onResult(JSONObject array, JSONArray jsonArray) {
                        try {
                            if (array.getBoolean("result")) {
                                Intent intent = new Intent();
                                intent.putExtra("returndata", "success");
                                // Result code 1 plus the "returndata" extra tell the caller that
                                // the cancel succeeded.
                                setResult(1, intent);
                                CommonUtils.showToast(CancleOrderActivity.this, getResources().getString(R.string.order_cancle));
                                CommonUtils.finishWithAnimation(CancleOrderActivity.this);
                            } else {
                                CommonUtils.showToast(CancleOrderActivity.this, array.optString("resultMsg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the binding made in loadOrderInfo before the parent tears the activity down.
        unbindService(this.locationConnection);
        super.onDestroy();
    }


}
