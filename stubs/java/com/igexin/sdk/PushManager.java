/*
 * Stand-in for the Getui (个推) push SDK's PushManager (com.igexin.sdk, not on Maven Central).
 * There is no push service to reach: initialize() starts the app's push service and gives a
 * client id generated once per install (kept in SharedPreferences); getClientid is null before
 * initialize() and after stopService(). The registered intent service gets the client id as GTIntentService
 * documents (extra "action" 10002). Feedback messages cannot be delivered.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends Service> serviceClass;
    private Class<? extends GTIntentService> intentServiceClass;
    private String clientId;
    private boolean pushOn;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> userServiceClass) {
        SharedPreferences prefs = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
        String id = prefs.getString("clientid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", id).apply();
        }
        clientId = id;
        serviceClass = userServiceClass;
        context.startService(new Intent(context, userServiceClass));
        deliverClientId(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> userIntentServiceClass) {
        intentServiceClass = userIntentServiceClass;
        deliverClientId(context);
    }

    private void deliverClientId(Context context) {
        if (intentServiceClass != null && clientId != null) {
            context.startService(new Intent(context, intentServiceClass).putExtra("action", 10002)
                    .putExtra("clientid", clientId));
        }
    }

    public String getClientid(Context context) {
        return clientId;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public boolean isPushTurnedOn(Context context) {
        return pushOn && clientId != null;
    }

    public void stopService(Context context) {
        if (serviceClass != null) context.stopService(new Intent(context, serviceClass));
        clientId = null;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
