/*
 * Stand-in for Xiaomi MiPush's MiPushClient (com.xiaomi.mipush.sdk, not on Maven Central).
 * There is no MiPush service to register with: registration is only logged, aliases are kept
 * on the device (SharedPreferences).
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        Logger.log("registerPush " + appId + ": no MiPush service to reach");
    }

    public static void setAlias(Context context, String alias, String category) {
        Set<String> aliases = new HashSet<String>(getAllAlias(context));
        aliases.add(alias);
        prefs(context).edit().putStringSet("alias", aliases).apply();
        Logger.log("setAlias " + alias);
    }

    public static List<String> getAllAlias(Context context) {
        return new ArrayList<String>(prefs(context).getStringSet("alias", Collections.<String>emptySet()));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }
}
