/*
 * Checks how LocationService reports fixes to the backend: the upload period set by the alarm, a
 * minimum move between reports, the fields each report carries, and the backend's stop flag. It
 * ends by checking that destroying the service stops the AMap client. reportsAfterFix injects one
 * fix, idles a second and returns the running total of updateLoLa requests. Each assertion
 * therefore compares against the count so far, not against new reports alone. alarm sends the
 * app's alarm broadcast and idles the main looper, standing for the start of a new period.
 */
package com.talnevio.universalbrother.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import com.amap.api.location.AMapLocationClient;
import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.service.LocationService;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInBackend backend;
    private LocationService service;

    private int reportsAfterFix(double latitude, double longitude) {
        StartSteps.fix(service, "石家庄", latitude, longitude);
        AppSession.idleOneSecond();
        return backend.requests("userXg/updateLoLa").size();
    }

    private void alarm() {
        app.sendBroadcast(new Intent("com.chenxiwanjie.wannengxiaoge"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void fixesAreReportedOncePerPeriodAfterAMoveOfMoreThan300mUntilTheBackendSaysStop() throws Exception {
        backend = StandInBackend.start();
        StartSteps.newProcess();
        AppSession.signIn(backend);
        service = Robolectric.buildService(LocationService.class, new Intent(app, LocationService.class)).create().get();
        // The repeating alarm is set to 60000 ms, one minute per reporting period.
        assertEquals(60000, shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().getIntervalMs());
        double[] seen = new double[2];
        service.setCallback((latitude, longitude) -> {
            seen[0] = latitude;
            seen[1] = longitude;
        });

        assertEquals(1, reportsAfterFix(38.04, 114.51));
        StandInBackend.Request report = backend.last("userXg/updateLoLa");
        assertEquals("1001", report.get("uid"));
        assertEquals("sjz", report.get("cityName"));
        assertEquals("38.04", report.get("latitude"));
        assertEquals("114.51", report.get("longitude"));
        assertTrue(report.get("locationTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("38.04", backend.db.getAsJsonObject("workers").getAsJsonObject("1001").get("latitude").getAsString());
        assertEquals(114.51, seen[1], 0);

        // 38.04 to 38.10 is several kilometres, but the count stays 1 because this period already
        // reported; after the alarm, 38.041 is about 110 m from the last reported 38.04 and is not
        // sent, while 38.05 is about 1.1 km away and is.
        assertEquals(1, reportsAfterFix(38.10, 114.51));
        alarm();
        assertEquals(1, reportsAfterFix(38.041, 114.51));
        assertEquals(2, reportsAfterFix(38.05, 114.51));

        // With trackLocation false in the worker's record, the report at 38.07 in the next period
        // still goes out, and from the period after that none do.
        backend.db.getAsJsonObject("workers").getAsJsonObject("1001").addProperty("trackLocation", false);
        alarm();
        assertEquals(3, reportsAfterFix(38.07, 114.51));
        alarm();
        assertEquals(3, reportsAfterFix(38.09, 114.51));

        // locationClient is private, so it is read by reflection to check that the client runs and
        // that it stops after onDestroy.
        Field field = LocationService.class.getDeclaredField("locationClient");
        field.setAccessible(true);
        AMapLocationClient client = (AMapLocationClient) field.get(service);
        assertTrue(client.isStarted());
        service.onDestroy();
        AppSession.waitUntil(() -> !client.isStarted());
    }
}
