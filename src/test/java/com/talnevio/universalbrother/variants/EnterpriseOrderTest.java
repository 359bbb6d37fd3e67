/*
 * Covers the grab, cancel, transfer, order-detail and finish screens of the enterprise orders
 * against StandInBackend, each test building its OrderInfo from the store with Orders.of.
 * grabAndContact is shared with GroupBuyOrderTest: it grabs an order on the general grab screen
 * and returns the intent the contact button starts. Callers can then check which communicate
 * screen a kind of order leads to. Screens that return a result are checked through the shadow's
 * result intent. Where the opener's reaction matters, that intent is handed back with
 * receiveResult, since Robolectric does not deliver results between separately built activities.
 */
package com.talnevio.universalbrother.variants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.business.graborder.CancleOrderActivity_;
import com.talnevio.universalbrother.activity.business.graborder.CommunicateActivity_;
import com.talnevio.universalbrother.activity.business.graborder.OrderActivity_;
import com.talnevio.universalbrother.activity.business.graborder.SelectActivity_;
import com.talnevio.universalbrother.activity.business.graborder.TransferOrderActivity_;
import com.talnevio.universalbrother.activity.graborder.FinishRepair_;
import com.talnevio.universalbrother.activity.graborder.GrabActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseOrderTest {

    /**
     * Set by signIn before each test.
     */
    private StandInBackend backend;

    @Before
    public void signIn() throws Exception {
        backend = AppSession.signedInWithLocation();
    }

    /** Grabs the order on its grab screen and follows "联系客户" to the screen it opens. */
    static Intent grabAndContact(StandInBackend backend, String oid) {
        Intent grab = new Intent(RuntimeEnvironment.getApplication(), GrabActivity_.class).putExtra("order", Orders.of(backend, oid));
        GrabActivity_ screen = Orders.open(GrabActivity_.class, grab);
        // The button's label changes from the grab text to the contact text after the grab call
        // returns. Each click waits for its label first, so it fires the intended step.
        AppSession.waitUntil(() -> "立即抢单".equals(Orders.text(screen, R.id.nextbt)));
        screen.findViewById(R.id.nextbt).performClick();
        AppSession.waitUntil(() -> "联系客户".equals(Orders.text(screen, R.id.nextbt)));
        screen.findViewById(R.id.nextbt).performClick();
        // Returns the intent queued by the second click without starting it; callers open it or
        // only check its component.
        return AppSession.nextStarted(screen);
    }

    @Test
    public void grabbedEnterpriseOrderIsCancelledFromItsCommunicateScreen() {
        Intent next = grabAndContact(backend, "4001");
        // The grab request carries uidXg 1001, the same value the store records on a grabbed order
        // in the last test.
        assertEquals("1001", backend.last("enterpriseServiceOrder/grabOrder").get("uidXg"));
        assertEquals(CommunicateActivity_.class.getName(), next.getComponent().getClassName());
        CommunicateActivity_ communicate = Orders.open(CommunicateActivity_.class, next);
        assertEquals("企业空调加氟", Orders.text(communicate, R.id.title));
        assertEquals("华北物业", Orders.text(communicate, R.id.from_name));

        communicate.findViewById(R.id.rlbtn_two).performClick();
        Intent cancel = AppSession.nextStarted(communicate);
        CancleOrderActivity_ screen = Orders.open(CancleOrderActivity_.class, cancel);
        assertEquals("石家庄市长安区中山东路1号", Orders.text(screen, R.id.address));
        // With an empty reason the submit only shows a toast and the screen stays open, so the
        // second click below is the one that sends.
        screen.findViewById(R.id.invoicebtn).performClick();
        assertEquals(screen.getString(R.string.toast_reasoncannotnull), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.reason)).setText("客户临时出差");
        screen.findViewById(R.id.invoicebtn).performClick();
        AppSession.waitUntil(screen::isFinishing);

        StandInBackend.Request sent = backend.last("enterpriseServiceOrder/cancelOrder");
        assertEquals("4001", sent.get("oid"));
        assertEquals("客户临时出差", sent.get("content"));
        // Orders.of rereads the store, so it sees the pid 11 the cancel left on the order.
        assertEquals("11", Orders.of(backend, "4001").pid);
        assertEquals(1, Shadows.shadowOf(screen).getResultCode());
        assertEquals("success", Shadows.shadowOf(screen).getResultIntent().getStringExtra("returndata"));
        // The communicate screen is handed the cancel screen's result by hand; on result code 1 it
        // finishes itself.
        Shadows.shadowOf(communicate).receiveResult(cancel, 1, Shadows.shadowOf(screen).getResultIntent());
        assertTrue(communicate.isFinishing());
    }

    @Test
    public void grabbedEnterpriseOrderIsTransferredWithItsReasonsInTheRemark() {
        CommunicateActivity_ communicate = Orders.open(CommunicateActivity_.class, grabAndContact(backend, "4001"));
        communicate.findViewById(R.id.rlbtn_three).performClick();
        TransferOrderActivity_ screen = Orders.open(TransferOrderActivity_.class, AppSession.nextStarted(communicate));
        ((EditText) screen.findViewById(R.id.reason)).setText("缺少配件");
        screen.findViewById(R.id.invoicebtn).performClick();
        // A reason alone is refused with toast_cannotnull while the tools and repair details are
        // still empty.
        assertEquals(screen.getString(R.string.toast_cannotnull), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.gongju)).setText("压力表");
        ((EditText) screen.findViewById(R.id.repaircontent)).setText("需加氟两次");
        screen.findViewById(R.id.invoicebtn).performClick();
        AppSession.waitUntil(screen::isFinishing);

        String remark = backend.last("enterpriseServiceOrder/transferOrder").get("remark");
        // The remark puts the three fields on their own lines inside a parenthesis, followed by
        // the previous worker's details, which only this prefix check covers.
        assertTrue(remark, remark.startsWith("(转单原因：缺少配件\n维修工具：压力表\n维修详情：需加氟两次\n上一个服务小哥："));
        // A transfer clears uidXg in the store, so the order no longer names a worker.
        assertEquals("", backend.db.getAsJsonObject("orders").getAsJsonObject("4001").get("uidXg").getAsString());
        assertEquals("01", Shadows.shadowOf(screen).getResultIntent().getStringExtra("returndata"));
    }

    @Test
    public void finishedEnterpriseOrderShowsItsPolicyNumbersAndImages() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity_.class).putExtra("order", Orders.of(backend, "4001"));
        OrderActivity_ screen = Orders.open(OrderActivity_.class, intent);
        // The policy numbers arrive from a later load, so the test waits for the second before
        // reading the first.
        AppSession.waitUntil(() -> "PA-4001-2".equals(Orders.text(screen, R.id.baodantv2)));
        assertEquals("PA-4001-1", Orders.text(screen, R.id.baodantv1));
        assertEquals("QY20261217001", Orders.text(screen, R.id.orderid));
        assertEquals(2, ((android.widget.GridView) screen.findViewById(R.id.orderA_MyGrid)).getAdapter().getCount());
    }

    @Test
    public void finishedEnterpriseOrderWithoutCostsAndWithOnePolicyCallsItsCustomer() {
        // Edits the stored order before Orders.of reads it, so the screen opens an order with no
        // cost fields and one policy number.
        JsonObject stored = backend.db.getAsJsonObject("orders").getAsJsonObject("4001");
        for (String key : new String[] {"cost", "costMaterial", "surcharge"}) {
            stored.remove(key);
        }
        stored.add("policyNos", JsonParser.parseString("[\"PA-4001-1\"]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity_.class).putExtra("order", Orders.of(backend, "4001"));
        OrderActivity_ screen = Orders.open(OrderActivity_.class, intent);
        AppSession.waitUntil(() -> "PA-4001-1".equals(Orders.text(screen, R.id.baodantv1)));

        screen.findViewById(R.id.phoneimg).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        // Confirming the call dialog queues an ACTION_DIAL intent for the stored tel and dismisses
        // the dialog.
        call.findViewById(R.id.phone_ok).performClick();
        Intent dial = AppSession.nextStarted(screen);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + stored.get("tel").getAsString(), dial.getDataString());
        assertFalse(call.isShowing());
    }

    @Test
    public void categoryPickerOfTheFinishScreenListsTheChildrenOfTheCheckedParent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinishRepair_.class).putExtra("order", Orders.of(backend, "4001"));
        FinishRepair_ finish = Orders.open(FinishRepair_.class, intent);
        AppSession.waitUntil(() -> "空调".equals(Orders.text(finish, R.id.EndRepair_tv_selectProduct)));
        assertEquals("家电维修", Orders.text(finish, R.id.EndRepair_tv_select));

        finish.findViewById(R.id.EndRepair_layout_product).performClick();
        Intent pick = AppSession.nextStarted(finish);
        SelectActivity_ picker = Orders.open(SelectActivity_.class, pick);
        ListView list = (ListView) picker.findViewById(R.id.selectlistview);
        AppSession.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The child page request is made for fRid 1, the checked parent category.
        assertEquals("1", backend.last("repair/childPage").get("fRid"));
        // Clicking the second of three children finishes the picker. Its result is passed to the
        // finish screen by hand, which then shows the picked product and clears the details text.
        Shadows.shadowOf(list).performItemClick(1);
        assertTrue(picker.isFinishing());
        Shadows.shadowOf(finish).receiveResult(pick, 1, Shadows.shadowOf(picker).getResultIntent());
        assertEquals("洗衣机", Orders.text(finish, R.id.EndRepair_tv_selectProduct));
        assertEquals("", Orders.text(finish, R.id.EndRepair_tv_selectDetails));
    }

    @Test
    public void grabbedOrdersOpenTheCommunicateScreenOfTheirKind() {
        // Three orders go through the same grab screen and reach three different communicate
        // screens, one per package.
        assertEquals(com.talnevio.universalbrother.activity.jindi.graborder.CommunicateActivity_.class.getName(),
                grabAndContact(backend, "4011").getComponent().getClassName());
        assertEquals(com.talnevio.universalbrother.activity.diverse.graborder.CommunicateActivity_.class.getName(),
                grabAndContact(backend, "4013").getComponent().getClassName());
        assertEquals(com.talnevio.universalbrother.activity.graborder.CommunicateActivity_.class.getName(),
                grabAndContact(backend, "4014").getComponent().getClassName());
        // After the grab, the store records the worker's id 1001 on the order.
        assertEquals("1001", backend.db.getAsJsonObject("orders").getAsJsonObject("4014").get("uidXg").getAsString());
    }
}
