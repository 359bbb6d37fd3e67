/*
 * Stand-in for ShareSDK 2.x's ShareSDK (cn.sharesdk.framework, Mob, not on Maven Central).
 * There is no share service to start or stop; platforms are looked up by name.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }
}
