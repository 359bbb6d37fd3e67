/*
 * Holds process-wide state as public static fields that any class can read or overwrite. The
 * fields cover preference handles, the fixed request-signing parameters, location, balances, the
 * logged-in user, city data and assorted flags. Most fields stay null, empty or at their literal
 * defaults until other code assigns them. getVersionCode and initCityCheckVisibility are the only
 * methods that fill fields themselves: one caches the package version code, the other allocates
 * the city visibility array.
 */
package com.talnevio.universalbrother.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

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
     * Reads the version code from the PackageManager and stores it in the static versionCode field
     * before returning it. If the package lookup fails, the exception is printed and the method
     * returns whatever versionCode already held, which is 0 unless it was set earlier.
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
     * Null until assigned elsewhere, since nothing in this class creates it.
     */
    public static File imageCacheDir;

    //==============================SharedPreferences============================================

    public static SharedPreferences loginPrefs;

    public static SharedPreferences cityPrefs;

    /**
     * The editors, like the preferences they belong to, are only declared here and stay null until
     * assigned.
     */
    public static SharedPreferences.Editor loginPrefsEditor;

    public static SharedPreferences.Editor cityPrefsEditor;

    public static String encodingTypeKey = "encodingType";
    public static String encodingTypeValue = "1";
    public static String originKey = "origin";
    public static String originValue = "2";
    public static String signTypeKey = "signType";
    public static String signTypeValue = "1";

    /**
     * Built once at class initialisation from the six fields above, giving
     * "encodingType=1&origin=2&signType=1". Reassigning any of those fields later does not rebuild
     * this string.
     */
    public static String signParamQuery = encodingTypeKey + "=" + encodingTypeValue + "&" + originKey + "=" + originValue + "&" + signTypeKey + "=" + signTypeValue;

    public static String signKeyName = "signKey";

    public static String signSecret = "YOUR_SIGN_SECRET";

    public static String signDataKey = "signData";

    public static long lastUpdateTime = 0;

    public static String qrCodeId;

    public static String currentCityName = "";

    public static String cityCode = "";

    public static String locatedCityName = "";

    public static int versionCode = 0;

    public static String lastError = "";

    public static String pushClientId = "";

    public static int grabDistanceLimit;

    public static String festivalStatus = "0";

    public static int maxRetry = 10;

    public static String workerId = "";

    public static boolean skipNoInternetPage = true;

    /**
     * Coordinates default to 0 until a location is written.
     */
    public static double latitude = 0;

    public static double longitude = 0;

    public static double rechargeBalance = -1;
    public static double accountBalance = -1;

    public static boolean resumeViaLauncher = true;

    public static int networkErrorType = 0;

    /**
     * Plain pass-through to System.currentTimeMillis.
     */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static MyUserXg currentUser;

    public static String positionUploadInterval;

    public static String agreementTitle;

    public static String agreementContent;

    public static String registerCheckStatus;

    public static boolean autoLogin;

    public static boolean ringSoundEnabled = false;

    public static String workerTel;

    public static String customServerUrl;

    public static boolean notifyEnabled;

    public static String channel;

    /**
     * privileges starts empty. openCityList and cityCheckVisibility stay null until assigned.
     */
    public static List<MyPrivilege> privileges = new ArrayList<>();

    public static ArrayList<Map<String, String>> openCityList;

    public static int[] cityCheckVisibility;

    /**
     * Only the first call allocates. Later calls keep the old array even with a different
     * cityCount, and every entry starts at View.GONE.
     */
    public static void initCityCheckVisibility(int cityCount) {
        if (cityCheckVisibility == null) {
            cityCheckVisibility = new int[cityCount];
            for (int i = 0; i < cityCheckVisibility.length; i++) {
                cityCheckVisibility[i] = View.GONE;
            }
        }
    }

    public static String workerGrade;

    public static String loginState;

    public static boolean firstLaunch = true;

    public static boolean debugMode = false;

    public static String savedLoginPhone = "";

    public static String savedLoginPassword = "";
}
