/*
 * Stand-in for the Getui (个推) push SDK's PushService (com.igexin.sdk, not on Maven Central):
 * the service the app subclasses and hands to PushManager.initialize. It does no work here.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
