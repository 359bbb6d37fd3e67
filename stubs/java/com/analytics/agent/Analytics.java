// Stand-in for the app's analytics API (imported under five package names, all pointed here): records nothing.
package com.analytics.agent;

import android.content.Context;

public class Analytics {
    public static void setDebugMode(boolean debug) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }
}
