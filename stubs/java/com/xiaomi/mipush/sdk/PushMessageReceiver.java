/*
 * Stand-in for Xiaomi MiPush's PushMessageReceiver (com.xiaomi.mipush.sdk, not on Maven Central).
 * A broadcast to the receiver delivers a pass-through message, its text in extra "content".
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        onReceivePassThroughMessage(context, new MiPushMessage(intent.getStringExtra("content")));
    }

    public abstract void onReceivePassThroughMessage(Context context, MiPushMessage message);

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
