package com.talnevio.universalbrother;

import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;

import com.talnevio.universalbrother.activity.graborder.SelectCityActivity_;
import com.talnevio.universalbrother.activity.login.LoginActivity_;
import com.talnevio.universalbrother.service.LocationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/** Test support: brings the app to a state the way a person would, through its own screens. */
public final class AppSession {

    public static final String TEL = "13812345678";
    public static final String PASSWORD = "123456";

    private AppSession() {
    }

    public static void grantPermissions() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
                .setDeviceId("860000000000001");
    }

    /** Idles the main looper until the condition holds (backend replies arrive on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles a second: replies in flight reach the app, and its one-second double-tap guard passes. */
    public static void idleOneSecond() {
        long start = System.currentTimeMillis();
        waitUntil(() -> System.currentTimeMillis() - start > 1000);
    }

    /** Lets screens bind the app's location service, as Android would; returns the service they bind. */
    public static LocationService bindLocation() {
        LocationService service = Robolectric.setupService(LocationService.class);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), LocationService.class), service.onBind(null));
        return service;
    }

    /** A fresh backend, the seeded worker signed in through the app's screens, and LocationService bindable. */
    public static StandInBackend signedInWithLocation() throws Exception {
        StandInBackend backend = StandInBackend.start();
        signIn(backend);
        bindLocation();
        return backend;
    }

    /** The intent the activity started next, waiting for it. */
    public static Intent nextStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Picks the city in the city picker (as the launcher opens it), then signs the seeded worker in
     * on the login screen. Returns the intent of the screen that login opened.
     */
    public static Intent signIn(StandInBackend backend) {
        grantPermissions();
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), SelectCityActivity_.class).putExtra("extra1", "logo");
        SelectCityActivity_ city = Robolectric.buildActivity(SelectCityActivity_.class, pick).setup().get();
        ListView cities = (ListView) city.findViewById(R.id.citylistlv);
        waitUntil(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 0);
        Shadows.shadowOf(cities).performItemClick(0);
        Intent toLogin = nextStarted(city);
        assertNotNull(toLogin);

        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.phoneet)).setText(TEL);
        ((EditText) login.findViewById(R.id.passet)).setText(PASSWORD);
        login.findViewById(R.id.submitbt).performClick();
        return nextStarted(login);
    }
}
