package com.talnevio.universalbrother.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talnevio.universalbrother.bean.MyPrivilege;
import com.talnevio.universalbrother.bean.MyUserXg;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Title: AppConfig.java
 * @ClassName:AppConfig
 * @Package com.talnevio.universalbrother.util
 */
public class AppConfig {


    /**
     * Stores the result in the static versionCode. On NameNotFoundException it returns whatever
     * was stored before, initially 0.
     */
    public static int getVersionCode(Context ctx) {

        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * All these public static fields are shared across the process and read and written without
     * locking.
     */
    public static File appDir;

    //==============================SharedPreferences============================================

    public static SharedPreferences prefs;

    public static SharedPreferences userPrefs;

    public static SharedPreferences.Editor prefsEditor;

    public static SharedPreferences.Editor userPrefsEditor;

    public static String encodingTypeKey = "encodingType";
    public static String encodingTypeValue = "1";
    public static String originKey = "origin";
    public static String originValue = "2";
    public static String signTypeKey = "signType";
    public static String signTypeValue = "1";

    /**
     * Built once at class load from the initial values, giving
     * "encodingType=1&origin=2&signType=1". Reassigning those fields later does not change it.
     */
    public static String signParamQuery = encodingTypeKey + "=" + encodingTypeValue + "&" + originKey + "=" + originValue + "&" + signTypeKey + "=" + signTypeValue;

    public static String signKeyName = "signKey";

    public static String signSecret = "YOUR_SIGN_SECRET";

    public static String signDataKey = "signData";

    public static long lastUpdateTime = 0;

    public static String webHost;

    public static String appName = "";

    public static String appVersionName = "";

    public static String appPackage = "";

    public static int versionCode = 0;

    public static String lastError = "";

    public static String lastMessage = "";

    public static int pageSize;

    public static String defaultStatus = "0";

    public static int maxRetry = 10;

    public static String emptyText = "";

    public static boolean autoRefresh = true;

    public static double latitude = 0;

    public static double longitude = 0;

    public static double lastLatitude = -1;
    public static double lastLongitude = -1;

    public static boolean locationEnabled = true;

    public static int retryCount = 0;

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static MyUserXg currentUser;

    public static String token;

    public static String userId;

    public static String userName;

    public static String userPhone;

    public static boolean autoLogin;

    public static boolean loggedIn = false;

    public static String pushToken;

    public static String deviceId;

    public static boolean notifyEnabled;

    public static String channel;

    /**
     * privileges starts empty. addressList and counters stay null until assigned.
     */
    public static List<MyPrivilege> privileges = new ArrayList<>();

    public static ArrayList<Map<String, String>> addressList;

    public static int[] counters;

    /**
     * Only the first call allocates. Later calls keep the old array even with a different
     * tabCount, and every entry starts at 8.
     */
    public static void initCounters(int tabCount) {
        if (counters == null) {
            counters = new int[tabCount];
            for (int i = 0; i < counters.length; i++) {
                counters[i] = 8;
            }
        }
    }

    public static String apiHost;

    public static String imageHost;

    public static boolean firstLaunch = true;

    public static boolean debugMode = false;

    public static String cityName = "";

    public static String districtName = "";
}
