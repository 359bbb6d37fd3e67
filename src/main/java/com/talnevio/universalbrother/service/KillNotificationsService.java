/*
 * Keeps a bindable service that asks to be restarted after being killed. When the user removes the
 * app's task, it calls NotificationHelper.cancelAll.
 */
package com.talnevio.universalbrother.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.talnevio.universalbrother.mgspush.notification.NotificationHelper;

public class KillNotificationsService extends Service {
    private final IBinder binder = new ServiceBinder(this);

    public class ServiceBinder extends Binder {
        public final Service service;

        public ServiceBinder(Service service) {
            this.service = service;
        }
    }

    public KillNotificationsService() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after killing it, so onTaskRemoved can
        // still run on the next task removal.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        NotificationHelper.cancelAll();
    }
}
