/*
 * Tests the group-buy order screens, whose member list shows one row per customer with a step
 * button or a state text. row polls the RecyclerView until a laid-out row names the customer. step
 * reads that row's button label when the button is visible and the state text otherwise, so tests
 * compare a member's step by name. The taller screen qualifier gives the list room to lay out its
 * rows, since a RecyclerView only has children for rows in view.
 */
package com.talnevio.universalbrother.variants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.groupbuy.graborder.CommunicateActivity_;
import com.talnevio.universalbrother.activity.groupbuy.graborder.GroupDetailsActivity_;
import com.talnevio.universalbrother.activity.groupbuy.graborder.OrderActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class GroupBuyOrderTest {

    private StandInBackend backend;

    @Before
    public void signIn() throws Exception {
        backend = AppSession.signedInWithLocation();
        AppSession.idleOneSecond();
    }

    /** The row of the member list showing this customer, once the list shows it. */
    static View row(Activity screen, String name) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.GroupA_recycler);
        // A one-element array lets the lambda hand the found row out, since a lambda can only
        // capture effectively final locals.
        View[] found = new View[1];
        AppSession.waitUntil(() -> {
            // Only laid-out children are searched, so this loop never finds a customer whose row
            // is off screen.
            for (int i = 0; i < list.getChildCount(); i++) {
                // A child without a user name view gives null here and is skipped.
                TextView user = (TextView) list.getChildAt(i).findViewById(R.id.groupR_userName);
                if (user != null && name.equals(user.getText().toString())) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static String step(Activity screen, String name) {
        View row = row(screen, name);
        TextView process = (TextView) row.findViewById(R.id.groupR_process);
        // The state text is read when the button is hidden, as it is for a member waiting for the
        // customer's confirmation.
        return process.getVisibility() == View.VISIBLE ? process.getText().toString()
                : ((TextView) row.findViewById(R.id.groupR_state)).getText().toString();
    }

    @Test
    public void grabbedGroupOrderOpensItsMembersWhoseRepairIsSteppedOn() {
        Intent next = EnterpriseOrderTest.grabAndContact(backend, "4012");
        assertEquals(CommunicateActivity_.class.getName(), next.getComponent().getClassName());
        CommunicateActivity_ communicate = Orders.open(CommunicateActivity_.class, next);
        assertEquals("团购挂机清洗", Orders.text(communicate, R.id.title));
        communicate.findViewById(R.id.group).performClick();
        GroupDetailsActivity_ group = Orders.open(GroupDetailsActivity_.class, AppSession.nextStarted(communicate));

        assertEquals("开始维修", step(group, "钱先生"));
        assertEquals("维修完毕", step(group, "吴女士"));
        assertEquals("2026-12-20 09:00", ((TextView) row(group, "钱先生").findViewById(R.id.groupR_serviceTime)).getText().toString());
        // Clicking the start step sends a status change and moves this member to the finished
        // step.
        row(group, "钱先生").findViewById(R.id.groupR_process).performClick();
        AppSession.waitUntil(() -> "维修完毕".equals(step(group, "钱先生")));
        StandInBackend.Request sent = null;
        // Scans the whole log and keeps the last request whose path ends with /api/changestatus;
        // sent stays null if none matched.
        for (StandInBackend.Request r : backend.log) {
            sent = r.path.endsWith("/api/changestatus") ? r : sent;
        }
        assertEquals("/api/changestatus", sent.path);
        assertEquals("4", sent.get("status"));
        // orderid is the member's own id, the group order's id with a suffix.
        assertEquals("4012-1", sent.get("orderid"));

        // Sets the second member's stored status to 5, then drags down over the list so it reloads
        // and shows that member waiting for confirmation.
        backend.db.getAsJsonObject("orders").getAsJsonObject("4012").getAsJsonArray("members").get(1).getAsJsonObject().addProperty("status", "5");
        View list = group.findViewById(R.id.GroupA_recycler);
        long t = SystemClock.uptimeMillis();
        for (int[] at : new int[][] {{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 800}}) {
            // Each pair is an action and an offset, used both as the event time after t and as the
            // y coordinate at x 5: down at 5, move at 400, up at 800.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + at[1], at[0], 5, at[1], 0));
        }
        AppSession.waitUntil(() -> "等待客户确认".equals(step(group, "吴女士")));
    }

    @Test
    public void memberStepsGoFromContactThroughRepairToTheCustomersConfirmation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailsActivity_.class).putExtra("order", Orders.of(backend, "4002"));
        GroupDetailsActivity_ group = Orders.open(GroupDetailsActivity_.class, intent);
        assertEquals("联系客户", step(group, "王女士"));
        assertEquals("等待客户确认", step(group, "孙女士"));
        // This member has no visible step button, which is why step read the state text above.
        assertEquals(View.GONE, row(group, "孙女士").findViewById(R.id.groupR_process).getVisibility());

        row(group, "王女士").findViewById(R.id.groupR_process).performClick();
        // The call dialog appears only after the number lookup returns, so both the dialog and its
        // OK button are awaited.
        AppSession.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.phone_ok) != null);
        // The lookup sends the customer's phone, and the call then goes to a different number the
        // backend returned.
        assertEquals("13900040021", backend.last("axb/getAxb").get("telKh"));
        ShadowDialog.getLatestDialog().findViewById(R.id.phone_ok).performClick();
        // Takes the call intent off the queue, so the null check at the end sees only what the
        // second contact click starts.
        Intent call = Shadows.shadowOf(group).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:17100003001", call.getDataString());
        AppSession.waitUntil(() -> "开始维修".equals(step(group, "王女士")));

        AppSession.idleOneSecond();
        row(group, "孙女士").findViewById(R.id.group_contact).performClick();
        // The second contact click makes a second lookup but starts no activity.
        AppSession.waitUntil(() -> backend.requests("axb/getAxb").size() == 2);
        assertNull(Shadows.shadowOf(group).getNextStartedActivity());
    }

    @Test
    public void finishedGroupOrderShowsWhatIsPaidAndWhatIsStillFrozen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity_.class).putExtra("order", Orders.of(backend, "4002"));
        OrderActivity_ screen = Orders.open(OrderActivity_.class, intent);
        assertEquals("线上支付", Orders.text(screen, R.id.pay_method));
        assertEquals("20", Orders.text(screen, R.id.no_pay_money));
        assertEquals("80.0", Orders.text(screen, R.id.pay_money));
        AppSession.waitUntil(() -> "XD-4002-2".equals(Orders.text(screen, R.id.baodantv2)));
        screen.findViewById(R.id.groupdetail).performClick();
        assertEquals(GroupDetailsActivity_.class.getName(), AppSession.nextStarted(screen).getComponent().getClassName());
    }
}
