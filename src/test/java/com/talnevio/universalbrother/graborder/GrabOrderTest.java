/*
 * Exercises the grab screen for a listed order, where the button text follows the worker's
 * location, the seckill countdown, trial counts and deposit state. Every test gives the location
 * through Orders.fix, because no real fix arrives, and sets the publish and seckill times through
 * Orders.publishedNow before opening. Waiting on the button text is how the tests follow the
 * screen's asynchronous state. A successful grab is checked both in the request sent and in the
 * stored order.
 */
package com.talnevio.universalbrother.graborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.center.LabelPayActivity;
import com.talnevio.universalbrother.activity.graborder.CommunicateActivity_;
import com.talnevio.universalbrother.activity.graborder.GrabActivity_;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;


import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class GrabOrderTest extends SessionTest {

    @Test
    public void grabbingTakesTheOrderAndOpensTheCommunicateScreen() throws Exception {
        StandInBackend backend = Orders.signedIn();
        Orders.publishedNow(backend, "3001", 0);
        GrabActivity_ grab = Orders.open(GrabActivity_.class, Orders.listed(backend, "3001"), false);
        // The header fields come from the OrderInfo put in the intent, so they are checked without
        // waiting.
        assertEquals("空调不制冷", Orders.text(grab, R.id.title));
        assertEquals("中山路88号", Orders.text(grab, R.id.address));
        assertEquals("李女士", Orders.text(grab, R.id.khname));
        // The grid adapter for the order holds two items.
        assertEquals(2, ((GridView) grab.findViewById(R.id.Grab_MyGrid)).getAdapter().getCount());
        // The fix is given only after the screen has asked for the server time.
        AppSession.waitUntil(() -> backend.last("sys/getTime") != null);
        // 38.04, 114.51 is near enough to order 3001 for the button to offer grabbing.
        Orders.fix(grab, "locationListener", 38.0400, 114.5100);
        AppSession.waitUntil(() -> "立即抢单".equals(Orders.text(grab, R.id.nextbt)));
        grab.findViewById(R.id.nextbt).performClick();
        AppSession.waitUntil(() -> "联系客户".equals(Orders.text(grab, R.id.nextbt)));
        // The grab request carries the signed-in worker's id 1001, and the backend stores it on
        // the order as uidXg.
        assertEquals("1001", backend.last("order/grabOrder").get("uidXg"));
        assertEquals("1001", Orders.order(backend, "3001").get("uidXg").getAsString());

        Dialog dialog = Orders.dialogWith(R.id.tv_enter);
        // The success dialog counts down before its button becomes usable: it shows "4s", and
        // after five seconds of main-looper time it shows the contact label.
        assertEquals("4s", Orders.text(dialog, R.id.tv_enter));
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("联系客户", Orders.text(dialog, R.id.tv_enter));
        dialog.findViewById(R.id.tv_enter).performClick();

        Intent next = Shadows.shadowOf(grab).getNextStartedActivity();
        assertEquals(CommunicateActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("3001", ((OrderInfo) next.getSerializableExtra("order")).orderId);
        // Leaving for the communicate screen also sets "returndata" to "1" and finishes the grab
        // screen.
        assertEquals("1", Shadows.shadowOf(grab).getResultIntent().getStringExtra("returndata"));
        assertTrue(grab.isFinishing());
    }

    @Test
    public void theButtonFollowsDistanceAndTheSeckillCountdown() throws Exception {
        StandInBackend backend = Orders.signedIn();
        Orders.publishedNow(backend, "3001", 0);
        GrabActivity_ far = Orders.open(GrabActivity_.class, Orders.listed(backend, "3001"), false);
        AppSession.waitUntil(() -> backend.last("sys/getTime") != null);
        // A fix at latitude 38.5 is about 0.46 degrees north of the near fix, which puts the
        // worker out of the order's range.
        Orders.fix(far, "locationListener", 38.5, 114.5);
        AppSession.waitUntil(() -> "您已超出订单范围".equals(Orders.text(far, R.id.nextbt)));
        far.findViewById(R.id.nextbt).performClick();
        // Clicking the out-of-range button must send no grab request.
        assertTrue(backend.requests("order/grabOrder").isEmpty());

        // With a seckill start 3000 ms ahead, the button first shows a seconds-remaining
        // countdown, and 4 seconds of looper time take it past zero.
        Orders.publishedNow(backend, "3001", 3000);
        GrabActivity_ soon = Orders.open(GrabActivity_.class, Orders.listed(backend, "3001"), false);
        Orders.fix(soon, "locationListener", 38.04, 114.51);
        AppSession.waitUntil(() -> Orders.text(soon, R.id.nextbt).endsWith("s后开始抢单"));
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("立即抢单", Orders.text(soon, R.id.nextbt));
    }

    @Test
    public void aFixAfterTheCountdownEndedOpensGrabbing() throws Exception {
        StandInBackend backend = Orders.signedIn();
        // Zeroing the stored coordinates leaves the screen with no location, so once the countdown
        // ends the button reports that the position is missing.
        AppConfig.latitude = 0;
        AppConfig.longitude = 0;
        Orders.publishedNow(backend, "3001", 3000);
        GrabActivity_ grab = Orders.open(GrabActivity_.class, Orders.listed(backend, "3001"), false);
        AppSession.waitUntil(() -> Orders.text(grab, R.id.nextbt).endsWith("s后开始抢单"));
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("未获取到您的位置", Orders.text(grab, R.id.nextbt));
        Orders.fix(grab, "locationListener", 38.04, 114.51);
        // The fix alone turns the button to grabbing, with no wait, because the countdown has
        // already ended.
        assertEquals("立即抢单", Orders.text(grab, R.id.nextbt));
    }

    @Test
    public void anOrderWithoutDowntimeOpensForGrabbingOnceLocated() throws Exception {
        StandInBackend backend = Orders.signedIn();
        // With an empty downTime there is no countdown, and the location is the only thing that
        // opens grabbing.
        Orders.order(backend, "3001").addProperty("downTime", "");
        GrabActivity_ grab = Orders.open(GrabActivity_.class, Orders.listed(backend, "3001"), false);
        Orders.fix(grab, "locationListener", 38.04, 114.51);
        assertEquals("立即抢单", Orders.text(grab, R.id.nextbt));
    }

    @Test
    public void freeTrialsLetTheWorkerGrabThenTheDepositIsAsked() throws Exception {
        StandInBackend backend = Orders.signedIn();
        GrabActivity_ trial = Orders.open(GrabActivity_.class, Orders.listed(backend, "3002"), false);
        Orders.fix(trial, "locationListener", 38.04, 114.52);
        AppSession.waitUntil(() -> "立即抢单".equals(Orders.text(trial, R.id.nextbt)));
        trial.findViewById(R.id.nextbt).performClick();
        Dialog offer = Orders.dialogWith(R.id.graborder);
        // Order 3002 is taken on a free trial; the worker starts with 2 trials, and grabbing
        // leaves 1 stored under key "7".
        assertEquals("您还有2次免费试用机会！", Orders.text(offer, R.id.content));
        offer.findViewById(R.id.graborder).performClick();
        AppSession.waitUntil(() -> "联系客户".equals(Orders.text(trial, R.id.nextbt)));
        assertEquals(1, backend.db.getAsJsonObject("workers").getAsJsonObject("1001")
                .getAsJsonObject("trials").get("7").getAsInt());

        GrabActivity_ bond = Orders.open(GrabActivity_.class, Orders.listed(backend, "3003"), false);
        Orders.fix(bond, "locationListener", 38.05, 114.53);
        AppSession.waitUntil(() -> "立即抢单".equals(Orders.text(bond, R.id.nextbt)));
        bond.findViewById(R.id.nextbt).performClick();
        Dialog deposit = Orders.dialogWith(R.id.submit);
        // Order 3003 finds no trials left, so grabbing asks for a deposit instead of sending the
        // request.
        assertEquals("您已没有试用机会，如果需要接单请先上交保证金。", Orders.text(deposit, R.id.content));
        deposit.findViewById(R.id.submit).performClick();
        Intent pay = AppSession.nextStarted(bond);
        assertEquals(LabelPayActivity.class.getName(), pay.getComponent().getClassName());
        // The deposit screen gets money "300" and depositEd "0".
        assertEquals("300", pay.getStringExtra("money"));
        assertEquals("0", pay.getStringExtra("depositEd"));
        // Only the trial grab reached the backend; the deposit path sent no grab request.
        assertTrue(backend.requests("order/grabOrder").size() == 1);
    }
}
