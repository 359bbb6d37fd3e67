/*
 * Tests the shield order's communicate screen, opened as the in-progress tab opens it, under a
 * signed-in session that has a location. Covers moving an order through communicate and depart
 * (pid 3, then 4) with its policy numbers shown, the call, route and tracking buttons, a single
 * policy number, and how an order's pid makes the screen forward to another screen and finish. The
 * backend requests run asynchronously, so each step waits on the stored record's pid or on the
 * screen's text.
 */
package com.talnevio.universalbrother.shield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.graborder.MapActivtiyBai;
import com.talnevio.universalbrother.activity.graborder.OrderTailAfterActivity_;
import com.talnevio.universalbrother.activity.shield.graborder.CommunicateNoVerifyActivity_;
import com.talnevio.universalbrother.activity.shield.graborder.CommunicateVerifyActivity_;
import com.talnevio.universalbrother.activity.shield.graborder.MaintenanceCostsActivity_;
import com.talnevio.universalbrother.activity.shield.graborder.MaintenanceProjectActivity_;
import com.talnevio.universalbrother.activity.shield.graborder.PayFinishActivity_;
import com.talnevio.universalbrother.activity.shield.graborder.ShieldInventoryActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class ShieldCommunicateTest {

    private StandInBackend backend;

    @Before
    public void signIn() throws Exception {
        backend = AppSession.signedInWithLocation();
    }

    @Test
    public void communicateThenDepartShowsPolicyNumbersAndLeadsToVerifying() {
        Activity screen = Shield.inProgress(backend, "5003");
        assertEquals("WNS5003", Shield.text(screen, R.id.orderid));
        assertEquals("398元", Shield.text(screen, R.id.money));
        assertEquals("申请1张防伪标志", Shield.text(screen, R.id.sign_tv));
        // The first tap records the communication: the button becomes "depart" and the stored pid
        // becomes "3".
        screen.findViewById(R.id.nextbt).performClick();
        Shield.waitText(screen, R.id.nextbt, "出发");
        AppSession.waitUntil(() -> Shield.pid(backend, "5003").equals("3"));
        // The screen sets "0" as returndata in its result.
        assertEquals("0", Shadows.shadowOf(screen).getResultIntent().getStringExtra("returndata"));

        screen.findViewById(R.id.nextbt).performClick();
        // Departing opens a notice dialog, fills in both policy numbers, and makes their block
        // visible.
        Dialog notice = Shield.dialogWith(R.id.feedback_btn_yes);
        Shield.waitText(screen, R.id.baodantv2, "XD20261216002");
        assertEquals("XD20261216001", Shield.text(screen, R.id.baodantv1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.LLbaodan).getVisibility());
        AppSession.waitUntil(() -> Shield.pid(backend, "5003").equals("4"));
        // The start-off request carries the signed-in worker's id as uidXg.
        assertEquals("1001", backend.last("order/startOff").get("uidXg"));

        // Confirming the notice starts the verify screen, which shows the order's area once it is
        // opened.
        notice.findViewById(R.id.feedback_btn_yes).performClick();
        Intent verify = AppSession.nextStarted(screen);
        assertEquals(CommunicateVerifyActivity_.class.getName(), verify.getComponent().getClassName());
        assertEquals("100平方米", Shield.text(Shield.follow(verify), R.id.area_tv));
    }

    @Test
    public void callRouteAndTracking() {
        Activity screen = Shield.inProgress(backend, "5003");
        screen.findViewById(R.id.phoneimg).performClick();
        // The call dialog shows the number to dial, and the getAxb request sent for it carries the
        // customer's own number as telKh.
        Dialog call = Shield.dialogWith(R.id.phone_ok);
        assertEquals("客户电话：17000000001", ((android.widget.TextView) call.findViewById(R.id.tel)).getText().toString());
        assertEquals("13900000001", backend.last("axb/getAxb").get("telKh"));
        call.findViewById(R.id.phone_ok).performClick();
        Intent dial = AppSession.nextStarted(screen);
        // Confirming places the call directly to the shown number with ACTION_CALL.
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:17000000001", dial.getDataString());

        screen.findViewById(R.id.map).performClick();
        Intent route = AppSession.nextStarted(screen);
        assertEquals(MapActivtiyBai.class.getName(), route.getComponent().getClassName());
        // The route screen gets the order's latitude as a string extra.
        assertEquals("38.0428", route.getStringExtra("lat"));

        screen.findViewById(R.id.rlbtn_one).performClick();
        Intent tracking = AppSession.nextStarted(screen);
        assertEquals(OrderTailAfterActivity_.class.getName(), tracking.getComponent().getClassName());
        // Tracking gets the order id in extra1.
        assertEquals("5003", tracking.getStringExtra("extra1"));
    }

    @Test
    public void aSinglePolicyNumberIsShownAlone() {
        // Removing the second policy number and setting pid "3" opens the screen at its depart
        // step with one number.
        Shield.record(backend, "5003").getAsJsonArray("policyNos").remove(1);
        Shield.record(backend, "5003").addProperty("pid", "3");
        Activity screen = Shield.inProgress(backend, "5003");
        assertEquals("出发", Shield.text(screen, R.id.nextbt));
        screen.findViewById(R.id.nextbt).performClick();
        Shield.waitText(screen, R.id.baodantv1, "XD20261216001");
        // With one policy number the second field stays empty.
        assertEquals("", Shield.text(screen, R.id.baodantv2));
    }

    @Test
    public void theOrderStateChoosesTheScreen() {
        // Each row holds an order id, the screen its pid should forward to, and the expected
        // "inspection" extra, where -1 means it is absent; for example 5051 forwards to the costs
        // screen with 2, and 5052 forwards to the same screen with 0.
        String[][] table = {
                {"5004", CommunicateVerifyActivity_.class.getName(), "-1"},
                {"5047", ShieldInventoryActivity_.class.getName(), "-1"},
                {"5048", CommunicateNoVerifyActivity_.class.getName(), "-1"},
                {"5051", MaintenanceCostsActivity_.class.getName(), "2"},
                {"5052", MaintenanceCostsActivity_.class.getName(), "0"},
                {"5053", MaintenanceProjectActivity_.class.getName(), "-1"},
                {"5060", MaintenanceProjectActivity_.class.getName(), "-1"},
                {"5055", PayFinishActivity_.class.getName(), "-1"}};
        for (String[] row : table) {
            Activity screen = Shield.inProgress(backend, row[0]);
            // There is no wait here: the forward has already started by the time setup returns.
            Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
            // The order id is the assertion message, so a failure names the row that failed.
            assertEquals(row[0], row[1], next.getComponent().getClassName());
            assertEquals(row[0], Integer.parseInt(row[2]), next.getIntExtra("inspection", -1));
            // After forwarding, the communicate screen finishes itself.
            assertEquals(row[0], true, screen.isFinishing());
        }
        // Order 5058 does not forward; its button shows that the shield is activated and cannot be
        // clicked.
        Activity active = Shield.inProgress(backend, "5058");
        assertNull(Shadows.shadowOf(active).getNextStartedActivity());
        assertEquals("万能盾已激活", Shield.text(active, R.id.nextbt));
        assertFalse(active.findViewById(R.id.nextbt).isClickable());
    }
}
