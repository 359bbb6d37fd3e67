/*
 * Stand-in for the Getui (个推) push SDK's GTIntentService (com.igexin.sdk, not on Maven Central).
 * An intent delivers a push event as the SDK's broadcasts did: extra "action" 10001 carries a
 * message ("appid", "taskid", "messageid", "payload" bytes), 10002 a client id ("clientid").
 */
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {
    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) return;
        switch (extras.getInt("action")) {
            case 10001:
                onReceiveMessageData(this, new GTTransmitMessage(extras.getString("appid"), extras.getString("taskid"),
                        extras.getString("messageid"), extras.getByteArray("payload"), getPackageName(),
                        PushManager.getInstance().getClientid(this)));
                break;
            case 10002:
                onReceiveClientId(this, extras.getString("clientid"));
                break;
        }
    }

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveServicePid(Context context, int pid);
}
