/*
 * Registers a connectivity broadcast receiver while the service is alive and shows the noNet toast
 * whenever a broadcast arrives with no connected active network. The receiver is registered in
 * onCreate and removed in onDestroy. onBind returns null, so binding yields no interface and the
 * service works only when started.
 */
package com.talnevio.universalbrother.util;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.talnevio.universalbrother.R;

/**
 * 网络变化监听服务：运行期间网络断开时提示用户。
 */
public class NetworkStateService extends Service {

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The state is read fresh from ConnectivityManager, not from the broadcast's extras.
            NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                CommonUtils.showToast(context, getString(R.string.noNet));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, pairing the registration made after super.onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
