/*
 * Drives the grab-order screen against a signed-in backend session and checks what it shows and
 * where its main button leads. Each test opens the screen on a listed order record and feeds
 * location fixes into the screen's private listener through reflection. It then waits for the
 * button text to settle before clicking. The first test follows a free trial into the communicate
 * screen and checks every backend record the grab changes. The second shows the deposit path when
 * no trial is left, and the third shows a countdown while the seckill time is still ahead.
 */
package com.talnevio.universalbrother.shield;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.center.LabelPayActivity;
import com.talnevio.universalbrother.activity.shield.graborder.CommunicateActivity_;
import com.talnevio.universalbrother.activity.shield.graborder.GrabActivity;
import com.talnevio.universalbrother.activity.shield.graborder.GrabActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class ShieldGrabTest {

    /**
     * Replaced in signIn before every test, so no test sees requests or records left by another.
     */
    private StandInBackend backend;

    @Before
    public void signIn() throws Exception {
        backend = AppSession.signedInWithLocation();
    }

    /**
     * Reports a location as the map SDK would: it reads the listener from the private field
     * locationListener and calls it directly. That field must already be set when this runs, and
     * renaming it makes every caller fail with NoSuchFieldException.
     */
    static void locate(GrabActivity screen, double lat, double lng) throws Exception {
        java.lang.reflect.Field field = GrabActivity.class.getDeclaredField("locationListener");
        field.setAccessible(true);
        AMapLocation fix = new AMapLocation("gps");
        // Error code 0 marks the fix as successful; the city and city code are filled in alongside
        // the coordinates.
        fix.setErrorCode(0);
        fix.setCity("石家庄市");
        fix.setCityCode("0311");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        ((AMapLocationListener) field.get(screen)).onLocationChanged(fix);
    }

    @Test
    public void grabWithAFreeTrialOpensTheCommunicateScreen() throws Exception {
        // The record's downTime is stamped with the current time before the screen opens, because
        // the screen reads the record when it loads.
        Shield.record(backend, "5001").addProperty("downTime", String.valueOf(System.currentTimeMillis()));
        GrabActivity_ grab = Shield.open(GrabActivity_.class, Shield.with(GrabActivity_.class, Shield.listed(backend, "5001")));
        assertEquals("100平方米", Shield.text(grab, R.id.area_tv));
        assertEquals("398", Shield.text(grab, R.id.money_tv));
        assertEquals("李女士", Shield.text(grab, R.id.khname));
        // The screen asks for server time first, so the fixes below are only sent once that
        // request is in the log.
        AppSession.waitUntil(() -> !backend.requests("sys/getTime").isEmpty());
        // A fix at 38.2, 114.9 must switch the button to the out-of-range text, and the later fix
        // at 38.05, 114.52 must switch it back. This shows the button follows each new fix, not
        // only the first one.
        locate(grab, 38.2, 114.9);
        Shield.waitText(grab, R.id.nextbt, "您已超出订单范围");
        locate(grab, 38.05, 114.52);
        Shield.waitText(grab, R.id.nextbt, "立即抢单");

        grab.findViewById(R.id.nextbt).performClick();
        Dialog trial = Shield.dialogWith(R.id.graborder);
        // Order 5001's worker still has trials left, so the dialog offers a free trial naming two
        // remaining.
        assertEquals("您还有2次免费试用机会！", ((TextView) trial.findViewById(R.id.content)).getText().toString());
        trial.findViewById(R.id.graborder).performClick();

        Intent next = AppSession.nextStarted(grab);
        assertEquals(CommunicateActivity_.class.getName(), next.getComponent().getClassName());
        // The grab screen hands "1" back as returndata to whatever opened it.
        assertEquals("1", Shadows.shadowOf(grab).getResultIntent().getStringExtra("returndata"));
        // The grab is traced through the backend: pid 2 goes out in updatePid and lands in the
        // stored record, worker 1001 becomes uidXg, and that worker's trial count under key 77
        // becomes 1.
        assertEquals("2", backend.last("ShieldInfoController/updatePid").get("pid"));
        assertEquals("2", Shield.pid(backend, "5001"));
        assertEquals("1001", Shield.record(backend, "5001").get("uidXg").getAsString());
        assertEquals(1, backend.db.getAsJsonObject("workers").getAsJsonObject("1001")
                .getAsJsonObject("trials").get("77").getAsInt());
        assertEquals("沟通顺利", Shield.text(Shield.follow(next), R.id.nextbt));
    }

    @Test
    public void noTrialLeftLeadsToPayingTheDeposit() throws Exception {
        // Order 5002 is left with its stored downTime, and its worker has no trial left, so the
        // same click leads to the deposit dialog instead.
        GrabActivity_ grab = Shield.open(GrabActivity_.class, Shield.with(GrabActivity_.class, Shield.listed(backend, "5002")));
        locate(grab, 38.05, 114.52);
        Shield.waitText(grab, R.id.nextbt, "立即抢单");
        grab.findViewById(R.id.nextbt).performClick();
        Dialog none = Shield.dialogWith(R.id.submit);
        assertEquals("您已没有试用机会，如果需要接单请先上交保证金。", ((TextView) none.findViewById(R.id.content)).getText().toString());
        none.findViewById(R.id.submit).performClick();

        Intent pay = AppSession.nextStarted(grab);
        assertEquals(LabelPayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen receives money 500 and dpid 78 as string extras.
        assertEquals("500", pay.getStringExtra("money"));
        assertEquals("78", pay.getStringExtra("dpid"));
        // No grabOrder request goes out, so the order is not taken before the deposit is paid.
        assertEquals(0, backend.requests("order/grabOrder").size());
    }

    @Test
    public void beforeTheSeckillTimeTheButtonCountsDown() {
        long now = System.currentTimeMillis();
        Shield.record(backend, "5001").addProperty("downTime", String.valueOf(now));
        // The seckillTime lies 60000 ms past downTime, which puts the start of grabbing one minute
        // ahead, so the button counts down in seconds.
        Shield.record(backend, "5001").addProperty("seckillTime", String.valueOf(now + 60000));
        GrabActivity_ grab = Shield.open(GrabActivity_.class, Shield.with(GrabActivity_.class, Shield.listed(backend, "5001")));
        AppSession.waitUntil(() -> Shield.text(grab, R.id.nextbt).endsWith("s后开始抢单"));
        grab.findViewById(R.id.nextbt).performClick();
        // A click during the countdown sends no platNum request.
        assertEquals(0, backend.requests("order/platNum").size());
    }
}
