/*
 * Robolectric tests of the order tab of MainActivity, each run against a backend freshly started
 * by StandInBackend.start(). Setup opens the main screen, taps the order tab and waits for the
 * first page to load. tab(i) switches between the three order tabs, which the tests expect to
 * request pid 1, 2 and 3. rowOf finds an order's row, loading more pages when needed, and open
 * taps that row and returns the activity it started, so every routing check goes through both
 * helpers. The backend's recorded requests and its db object are read back to check what the
 * screens sent and changed.
 */
package com.talnevio.universalbrother.main;

import static com.talnevio.universalbrother.main.MainScreen.row;
import static com.talnevio.universalbrother.main.MainScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.main.MainActivity;
import com.talnevio.universalbrother.activity.ordermanagement.DealCancleOrderActivity_;
import com.talnevio.universalbrother.bean.OrderInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    /**
     * Prefix joined to the relative names in the tests' screens arrays, so full class names are
     * compared.
     */
    private static final String P = "com.talnevio.universalbrother.activity.";

    private StandInBackend backend;
    private MainActivity main;
    private ListView list;

    @Before
    public void openMyOrders() throws Exception {
        backend = StandInBackend.start();
        main = MainScreen.open(backend).get();
        main.findViewById(R.id.main_tab_order).performClick();
        list = (ListView) main.findViewById(R.id.orderlistlv);
        // More than one item is awaited because the adapter's last item is not an order: every
        // scan and count here stops at getCount() - 1.
        AppSession.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
    }

    private View tab(int i) {
        return ((ViewGroup) main.findViewById(R.id.hsv_content)).getChildAt(i);
    }

    /** The row of an order, loading more pages until it is listed. */
    private int rowOf(String oid) {
        // One-element array so the lambda can write the index. It is not reset between polls, so a
        // match found once stays found.
        int[] at = {-1};
        AppSession.waitUntil(() -> {
            for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
                // When the id occurs more than once, the last matching position wins. A miss keeps
                // the previous value.
                at[0] = oid.equals(((OrderInfo) list.getAdapter().getItem(i)).orderId) ? i : at[0];
            }
            // Scrolling brings the list's end into view. Only when the order is still missing and
            // the last position is visible does the test fire a scroll-state change of 0, the idle
            // state, on the list itself. That call asks for the next page, and the cast holds only
            // if the list implements OnScrollListener.
            list.scrollListBy(1000);
            if (at[0] < 0 && list.getLastVisiblePosition() == list.getCount() - 1) {
                ((android.widget.AbsListView.OnScrollListener) list).onScrollStateChanged(list, 0);
            }
            return at[0] >= 0;
        });
        return at[0];
    }

    private int badge() {
        // texts joins the tab strip's texts with '|'. For example, "进行中|3|特殊情况|完成订单|" splits into
        // four parts, and index 1 gives 3, the first tab's count; a count shown on the second tab
        // comes later and does not shift it.
        return Integer.parseInt(texts(main.findViewById(R.id.hsv_content)).split("\\|")[1]);
    }

    /** Taps an order's row and returns the screen it opened, or null when it only toasted. */
    private Intent open(String oid) {
        int i = rowOf(oid);
        list.performItemClick(row(list, i), i, i);
        // Returns null when the tap started no activity, which is how the rows that only show a
        // toast are told apart.
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void threeTabsWithTheirCountsAndTheOldOrderNotice() {
        // The first page is asked for with pid 1 for worker 1001 and five orders per page, and
        // exactly five orders arrive.
        StandInBackend.Request first = backend.last("order/pageList");
        assertEquals("1", first.get("pid"));
        assertEquals("1001", first.get("uidXg"));
        assertEquals("5", first.get("showCount"));
        assertEquals(5, list.getAdapter().getCount() - 1);
        assertTrue(texts(row(list, rowOf("2101"))).contains("洗衣机维修|"));
        // Only the first tab carries a count here. The abnormal tab gets its count of 2 only after
        // it is opened.
        assertTrue(texts(main.findViewById(R.id.hsv_content)).matches("进行中\\|[1-9][0-9]*\\|特殊情况\\|完成订单\\|"));

        tab(1).performClick();
        AppSession.waitUntil(() -> "2".equals(backend.last("order/pageList").get("pid")));
        AppSession.waitUntil(() -> texts(main.findViewById(R.id.hsv_content)).matches("进行中\\|\\d+\\|特殊情况\\|2\\|完成订单\\|"));
        assertTrue(texts(row(list, rowOf("2201"))).contains("空调维修|"));

        tab(2).performClick();
        assertTrue(texts(row(list, rowOf("2303"))).contains("电路检修|"));
        assertEquals("3", backend.last("order/pageList").get("pid"));

        // The notice closed with order_close_iv must stay hidden after leaving for the grab tab
        // and coming back, and coming back makes the tab load its list again.
        View notice = main.findViewById(R.id.order_tongzhi_ll);
        assertTrue(notice.isShown());
        main.findViewById(R.id.order_close_iv).performClick();
        assertFalse(notice.isShown());
        // Back on the first tab before leaving, so the reload on return is expected to give the
        // five-order page again.
        tab(0).performClick();
        main.findViewById(R.id.main_tab_grab).performClick();
        int before = backend.requests("order/pageList").size();
        main.findViewById(R.id.main_tab_order).performClick();
        AppSession.waitUntil(() -> backend.requests("order/pageList").size() > before);
        AppSession.waitUntil(() -> list.getAdapter().getCount() - 1 == 5);
        assertFalse(notice.isShown());
    }

    @Test
    public void inProgressOrdersOpenTheScreenTheirStateAndKindChoose() {
        // Opening an in-progress order lowers that tab's count by one, for example from 3 to 2.
        int unread = badge();
        open("2101");
        assertEquals(unread - 1, badge());
        // Order 2101 + i is expected to open screens[i]. The null entries, orders 2105 and 2106,
        // start nothing and only show a toast.
        String[] screens = {"diverse.graborder.CommunicateActivity_", "ordermanagement.DealCancleOrderActivity_",
                "graborder.ShowPrice_", "graborder.PriceActivity_", null, null,
                "shield.graborder.CommunicateActivity_", "jindi.graborder.CommunicateActivity_",
                "business.graborder.CommunicateActivity_", "groupbuy.graborder.CommunicateActivity_",
                "diverse.graborder.CommunicateActivity_", "graborder.CommunicateActivity_"};
        for (int i = 0; i < screens.length; i++) {
            Intent opened = open(String.valueOf(2101 + i));
            if (screens[i] == null) {
                assertEquals(null, opened);
                continue;
            }
            assertEquals(P + screens[i], opened.getComponent().getClassName());
            assertEquals(String.valueOf(2101 + i), ((OrderInfo) opened.getSerializableExtra("order")).orderId);
            // Every screen except ShowPrice_ and PriceActivity_ (indices 2 and 3) gets
            // manager=true.
            assertEquals(i != 2 && i != 3, opened.getBooleanExtra("manager", false));
        }
        // Reopened after the loop so each toast is read right after its own tap.
        open("2106");
        assertEquals("此订单等待用户确认完成，请等待", ShadowToast.getTextOfLatestToast());
        open("2105");
        assertEquals("此订单等待商户确认完成，请等待", ShadowToast.getTextOfLatestToast());
        // The PriceActivity_ order also carries SAVE="save".
        assertEquals("save", open("2104").getStringExtra("SAVE"));
    }

    @Test
    public void abnormalAndFinishedOrdersOpenTheirScreensAndAFinishedOneIsMarkedRead() {
        tab(1).performClick();
        Intent cancel = open("2201");
        assertEquals(P + "ordermanagement.DealCancleOrderActivity_", cancel.getComponent().getClassName());
        // Opened from the abnormal tab, the cancel screen gets no manager extra at all, unlike
        // order 2102 from the in-progress tab.
        assertFalse(cancel.hasExtra("manager"));
        // Drives the cancel screen itself: next, then yes in its dialog. The screen must finish
        // after agreeRefound is sent for 2201.
        DealCancleOrderActivity_ deal = Robolectric.buildActivity(DealCancleOrderActivity_.class, cancel).setup().get();
        deal.findViewById(R.id.nextbt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.feedback_btn_yes).performClick();
        AppSession.waitUntil(deal::isFinishing);
        assertEquals("2201", backend.last("order/agreeRefound").get("oid"));
        assertEquals("处理成功", ShadowToast.getTextOfLatestToast());

        tab(2).performClick();
        // Finished orders 2301 to 2303 each route by kind to a different OrderActivity_.
        String[] screens = {"business.graborder.OrderActivity_", "groupbuy.graborder.OrderActivity_", "ordermanagement.OrderActivity_"};
        for (int i = 0; i < 3; i++) {
            assertEquals(P + screens[i], open(String.valueOf(2301 + i)).getComponent().getClassName());
        }
        // Of the three orders, only 2301 sends signOrder, exactly once, and the backend then
        // stores isRead as "1" for it.
        AppSession.waitUntil(() -> backend.last("order/signOrder") != null);
        assertEquals("2301", backend.last("order/signOrder").get("oid"));
        assertEquals(1, backend.requests("order/signOrder").size());
        assertEquals("1", backend.db.getAsJsonObject("orders").getAsJsonObject("2301").get("isRead").getAsString());
    }

    @Test
    public void whatTheOpenedScreensReturnReloadsTheLists() {
        tab(2).performClick();
        // Loads the finished tab once before the result arrives, so the later visit must reload
        // rather than reuse this page.
        rowOf("2303");
        tab(0).performClick();
        Intent talk = open("2101");
        int before = backend.requests("order/pageList").size();
        // A RESULT_OK carrying returndata "01", delivered for the request that opened 2101, must
        // make the list reload from pid 1.
        Shadows.shadowOf(main).receiveResult(talk, Activity.RESULT_OK, new Intent().putExtra("returndata", "01"));
        AppSession.waitUntil(() -> backend.requests("order/pageList").size() > before);
        assertEquals("1", backend.last("order/pageList").get("pid"));
        // Order 2101 is moved to pid 6 in the backend and must then appear on the finished tab,
        // which shows that the tab queries again when reopened.
        backend.db.getAsJsonObject("orders").getAsJsonObject("2101").addProperty("pid", "6");
        tab(2).performClick();
        assertTrue(texts(row(list, rowOf("2101"))).contains("洗衣机维修|"));
    }
}
