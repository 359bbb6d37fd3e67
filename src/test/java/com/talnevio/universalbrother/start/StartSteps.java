/*
 * Shared steps for the start tests, each done through the app's own screens and services. They
 * reset what a process restart would clear and build the login screen after a city choice. They
 * also fill and submit that screen, read texts from views, find started services, inject location
 * fixes and swipe. Steps that cause work idle the main looper before returning, so callers can
 * assert at once on what a tap or fix posted.
 */
package com.talnevio.universalbrother.start;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.login.LoginActivity_;
import com.talnevio.universalbrother.service.LocationService;
import com.talnevio.universalbrother.util.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Steps of the start part's tests, done through the app's own screens. */
final class StartSteps {

    private StartSteps() {
    }

    /** A new process: the app's static state goes, what it saved on the device stays. */
    static void newProcess() {
        // Each static AppConfig field the app keeps in memory is reset, so a test starts as a cold
        // launch would; only the preference handles are nulled, and the stored preferences
        // themselves stay.
        AppConfig.loginPrefs = null;
        AppConfig.loginPrefsEditor = null;
        AppConfig.cityPrefs = null;
        AppConfig.cityPrefsEditor = null;
        AppConfig.openCityList = null;
        AppConfig.currentCityName = "";
        AppConfig.cityCode = "";
        AppConfig.locatedCityName = "";
        AppConfig.workerId = "";
        AppConfig.pushClientId = "";
        AppConfig.positionUploadInterval = null;
        AppConfig.autoLogin = false;
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Started services and the started-activity queue are emptied, so later lookups such as
        // startedService and getNextStartedActivity see only what happens after this call.
        app.clearStartedServices();
        // getNextStartedActivity removes the head of the queue, so calling it until it returns
        // null drains it.
        for (Intent started = app.getNextStartedActivity(); started != null; started = app.getNextStartedActivity()) {
            continue;
        }
    }

    /** The login screen as the city picker opens it, city 石家庄 chosen. */
    static LoginActivity_ loginScreen() {
        // Permissions are granted and the city set before the screen is built, because the login
        // screen reads the current city as it opens and shows it.
        AppSession.grantPermissions();
        AppConfig.cityCode = "sjz";
        AppConfig.currentCityName = "石家庄";
        return Robolectric.buildActivity(LoginActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity_.class)
                        .putExtra("finishSelectCity", "finishSelectCity")).setup().get();
    }

    /** Types phone and password, sets remember, taps 登录. */
    static void submit(LoginActivity_ login, String tel, String password, boolean remember) {
        ((EditText) login.findViewById(R.id.phoneet)).setText(tel);
        ((EditText) login.findViewById(R.id.passet)).setText(password);
        ((android.widget.CheckBox) login.findViewById(R.id.remember)).setChecked(remember);
        login.findViewById(R.id.submitbt).performClick();
        // Idling runs what the tap posted to the main thread, so toasts from local checks are
        // visible on return; replies from the backend may still need AppSession.waitUntil.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if no view
     * has the id.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts shown in a view tree. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not visible adds nothing, and neither do its children: a visible group
        // holding one visible TextView and one gone TextView yields a single entry.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // EditText and Button extend TextView, so their texts are collected too.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The service intent the app started, by class name or action. */
    static Intent startedService(String name) {
        for (Intent intent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            // A service started by action matches on the action, one started by explicit component
            // matches on class name; the first match in start order is returned.
            if (name.equals(intent.getAction())
                    || intent.getComponent() != null && name.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + name);
    }

    /**
     * A location fix, given where LocationService listens for the AMap client's fixes (the AMap SDK
     * gets none under Robolectric).
     */
    static void fix(LocationService service, String city, double latitude, double longitude) {
        AMapLocation location = new AMapLocation("gps");
        // Error code 0 is AMap's success code.
        location.setErrorCode(0);
        location.setCity(city);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        try {
            // locationListener is private, so it is read by reflection and called directly; if the
            // field is renamed, the failure surfaces here as an AssertionError.
            Field listener = LocationService.class.getDeclaredField("locationListener");
            listener.setAccessible(true);
            ((AMapLocationListener) listener.get(service)).onLocationChanged(location);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Idling lets whatever the listener posted run before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** A finger swipe across the screen from x1 to x2. */
    static void swipe(Activity activity, float x1, float x2) {
        // The three events share one down time, are 10 ms apart and stay at y=400; the move lands
        // at the midpoint, so a swipe from 600 to 100 moves through 350.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 400, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 400, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, 400, 0));
        ShadowLooper.idleMainLooper();
    }
}
