/*
 * Tests the order communication screen a worker uses during an active order. It covers moving the
 * order status forward and opening the tracking, card, map and call views. It also covers
 * cancelling or transferring the order. Orders.signedIn supplies a signed-in backend, and
 * Orders.open shows the order taken from Orders.listed. The screen only records the intents it
 * starts. started() performs a click and returns the intent it produced, and start() runs that
 * intent as a real activity. A child's result goes back through receiveResult, after which the
 * screen's own returndata string is checked.
 */
package com.talnevio.universalbrother.graborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.graborder.CancleOrderActivity_;
import com.talnevio.universalbrother.activity.graborder.CommunicateActivity_;
import com.talnevio.universalbrother.activity.graborder.FinishRepair_;
import com.talnevio.universalbrother.activity.graborder.MapActivtiyBai;
import com.talnevio.universalbrother.activity.graborder.OrderTailAfterActivity_;
import com.talnevio.universalbrother.activity.graborder.TransferOrderActivity_;
import com.talnevio.universalbrother.activity.ordermanagement.OrderCardActivity_;
import com.talnevio.universalbrother.service.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class CommunicateTest extends SessionTest {

    /**
     * Runs click, then takes the next intent that screen started. A null expected skips the class
     * check, which suits implicit intents such as the call.
     */
    private static Intent started(Activity screen, Runnable click, Class<?> expected) {
        click.run();
        Intent next = AppSession.nextStarted(screen);
        if (expected != null) {
            assertEquals(expected.getName(), next.getComponent().getClassName());
        }
        return next;
    }

    /**
     * setup() takes the activity through its full start-up before it is returned.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void theNextStepButtonWalksTheOrderToTheFinishScreen() throws Exception {
        StandInBackend backend = Orders.signedIn();
        CommunicateActivity_ screen = Orders.open(CommunicateActivity_.class, Orders.listed(backend, "3004"), true);
        assertEquals("WX3004", Orders.text(screen, R.id.orderid));
        assertEquals("友谊大街20号", Orders.text(screen, R.id.address));
        assertEquals("孙女士", Orders.text(screen, R.id.khnametv));

        // Each nextbt tap moves the order on and relabels the button. Waiting on the label
        // confirms the reply was applied, and after two steps the order's pid is 4.
        screen.findViewById(R.id.nextbt).performClick();
        AppSession.waitUntil(() -> "出发".equals(Orders.text(screen, R.id.nextbt)));
        screen.findViewById(R.id.nextbt).performClick();
        AppSession.waitUntil(() -> "开始维修".equals(Orders.text(screen, R.id.nextbt)));
        assertEquals("4", Orders.order(backend, "3004").get("pid").getAsString());
        assertEquals("0", Shadows.shadowOf(screen).getResultIntent().getStringExtra("returndata"));

        // The third tap opens FinishRepair_. Its success result, delivered with code 2, makes the
        // screen finish with returndata 02.
        Intent finish = started(screen, () -> screen.findViewById(R.id.nextbt).performClick(), FinishRepair_.class);
        Shadows.shadowOf(screen).receiveResult(finish, 2, new Intent().putExtra("returndata", "success"));
        assertEquals("02", Shadows.shadowOf(screen).getResultIntent().getStringExtra("returndata"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void trackingCardRouteAndTheVirtualNumberCall() throws Exception {
        StandInBackend backend = Orders.signedIn();
        CommunicateActivity_ screen = Orders.open(CommunicateActivity_.class, Orders.listed(backend, "3004"), true);

        Intent tracking = started(screen, () -> screen.findViewById(R.id.rlbtn_one).performClick(), OrderTailAfterActivity_.class);
        OrderTailAfterActivity_ tail = start(OrderTailAfterActivity_.class, tracking);
        ListView rows = (ListView) tail.findViewById(R.id.order_taillv);
        // The tracking list has two entries and is laid out at 480 by 800 by hand before its row
        // text is read.
        AppSession.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        rows.layout(0, 0, 480, 800);
        assertEquals("小哥已接单", Orders.text(tail, R.id.content));

        Intent card = started(screen, () -> screen.findViewById(R.id.rlbtn_four).performClick(), OrderCardActivity_.class);
        OrderCardActivity_ cardScreen = start(OrderCardActivity_.class, card);
        // The card fills from the backend, so the test waits for the worker name before checking
        // the other fields.
        AppSession.waitUntil(() -> Orders.text(cardScreen, R.id.xgname).length() > 3);
        assertEquals("工号：XG1001", Orders.text(cardScreen, R.id.xgcardid));
        assertEquals("42", Orders.text(cardScreen, R.id.xgordernum));
        assertEquals("95%", Orders.text(cardScreen, R.id.xgpjtv));
        assertEquals("空调维修, 洗衣机维修", Orders.text(cardScreen, R.id.repairtv));

        Intent map = started(screen, () -> screen.findViewById(R.id.map).performClick(), MapActivtiyBai.class);
        // The map intent carries the order's latitude as a string.
        assertEquals("38.06", map.getStringExtra("lat"));

        // The phone tap asks axb/getAxb for a number, sending the customer phone 13900003004. The
        // dialog shows the returned 17100003001, and confirming dials that returned number with
        // ACTION_CALL.
        screen.findViewById(R.id.phoneimg).performClick();
        Dialog call = Orders.dialogWith(R.id.phone_ok);
        assertEquals("客户电话：17100003001", Orders.text(call, R.id.tel));
        assertEquals("13900003004", backend.last("axb/getAxb").get("telKh"));
        Intent dial = started(screen, () -> call.findViewById(R.id.phone_ok).performClick(), null);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:17100003001", dial.getDataString());
    }

    @Test
    public void cancellingFromTheScreenReleasesTheOrderAndClosesIt() throws Exception {
        StandInBackend backend = Orders.signedIn();
        // The location service is bound so Orders.fix can push a position into its
        // locationListener before the cancel is sent.
        LocationService service = AppSession.bindLocation();
        CommunicateActivity_ screen = Orders.open(CommunicateActivity_.class, Orders.listed(backend, "3004"), true);
        Intent cancelIntent = started(screen, () -> screen.findViewById(R.id.rlbtn_two).performClick(), CancleOrderActivity_.class);
        CancleOrderActivity_ cancel = start(CancleOrderActivity_.class, cancelIntent);

        // An empty reason is refused with a toast, and the screen stays open.
        cancel.findViewById(R.id.invoicebtn).performClick();
        assertEquals(cancel.getString(R.string.toast_reasoncannotnull), ShadowToast.getTextOfLatestToast());
        Orders.fix(service, "locationListener", 38.0601, 114.4801);
        ((EditText) cancel.findViewById(R.id.reason)).setText("客户不在家");
        cancel.findViewById(R.id.invoicebtn).performClick();
        AppSession.waitUntil(cancel::isFinishing);
        StandInBackend.Request sent = backend.last("order/cancelOrder");
        // The cancel sends isinner 1 and the position as longitude then latitude, and the backend
        // clears the order's uidXg.
        assertEquals("1", sent.get("isinner"));
        assertEquals("114.4801,38.0601", sent.get("positionStr"));
        assertEquals("", Orders.order(backend, "3004").get("uidXg").getAsString());

        // The cancel screen's result comes back with code 1; the communication screen then returns
        // 0 and closes.
        Shadows.shadowOf(screen).receiveResult(cancelIntent, 1, Shadows.shadowOf(cancel).getResultIntent());
        assertEquals("0", Shadows.shadowOf(screen).getResultIntent().getStringExtra("returndata"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void transferSendsTheComposedRemark() throws Exception {
        StandInBackend backend = Orders.signedIn();
        CommunicateActivity_ screen = Orders.open(CommunicateActivity_.class, Orders.listed(backend, "3004"), true);
        Intent transferIntent = started(screen, () -> screen.findViewById(R.id.rlbtn_three).performClick(), TransferOrderActivity_.class);
        TransferOrderActivity_ transfer = start(TransferOrderActivity_.class, transferIntent);

        ((EditText) transfer.findViewById(R.id.reason)).setText("配件缺货");
        transfer.findViewById(R.id.invoicebtn).performClick();
        assertEquals(transfer.getString(R.string.toast_cannotnull), ShadowToast.getTextOfLatestToast());
        ((EditText) transfer.findViewById(R.id.gongju)).setText("扳手");
        ((EditText) transfer.findViewById(R.id.repaircontent)).setText("已拆外壳");
        transfer.findViewById(R.id.invoicebtn).performClick();
        AppSession.waitUntil(transfer::isFinishing);
        StandInBackend.Request sent = backend.last("order/transferOrder");
        assertEquals("1001", sent.get("uidXg"));
        // The remark joins reason, tool, detail and the previous worker's name with newlines,
        // inside parentheses.
        assertEquals("(转单原因：配件缺货\n维修工具：扳手\n维修详情：已拆外壳\n上一个服务小哥：张师傅)", sent.get("remark"));
        // After the transfer, the order's pid is back to 1.
        assertEquals("1", Orders.order(backend, "3004").get("pid").getAsString());

        // The transfer result, delivered with code 0, makes the screen return 01.
        Shadows.shadowOf(screen).receiveResult(transferIntent, 0, Shadows.shadowOf(transfer).getResultIntent());
        assertEquals("01", Shadows.shadowOf(screen).getResultIntent().getStringExtra("returndata"));
    }
}
