/*
 * Tests finishing a repair: the category pickers, the minimum cost check, the receipt-code
 * confirmation, and how each kind of order ends. answer() takes the screen a caller started, runs
 * it, and stores the launching intent in asked. returnTo later uses that stored intent to hand the
 * screen's result code and data back to the caller, so a screen must go through answer before
 * returnTo. pick and confirmWithTheReceiptCode build the common flows on these two helpers, and
 * type comes from FinishRepairTest.
 */
package com.talnevio.universalbrother.graborder;

import static com.talnevio.universalbrother.graborder.FinishRepairTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.graborder.CommunicateActivity_;
import com.talnevio.universalbrother.activity.graborder.EndRepairActivity1_;
import com.talnevio.universalbrother.activity.graborder.EndRepairActivity_;
import com.talnevio.universalbrother.activity.graborder.QRCodeActivity_;
import com.talnevio.universalbrother.activity.graborder.SelectActivity_;
import com.talnevio.universalbrother.activity.graborder.UseQuanActivity_;
import com.talnevio.universalbrother.bean.OrderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class EndRepairTest extends SessionTest {

    /**
     * Keyed by identity, so each started activity maps to the exact intent that launched it.
     */
    private static final java.util.Map<Activity, Intent> asked = new java.util.IdentityHashMap<>();

    /** Starts the screen the caller asked for, lets the person act on it, and hands its result back. */
    private static <T extends Activity> T answer(Activity caller, Class<T> screen) {
        Intent intent = AppSession.nextStarted(caller);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(screen, intent).setup().get();
        asked.put(started, intent);
        return started;
    }

    private static void returnTo(Activity caller, Activity screen) {
        // Sends back whatever result code and data the screen set, paired with the intent stored
        // for it by answer.
        Shadows.shadowOf(caller).receiveResult(asked.get(screen), Shadows.shadowOf(screen).getResultCode(), Shadows.shadowOf(screen).getResultIntent());
    }

    /**
     * Taps the row, answers the picker, waits until the list holds more than item entries, clicks
     * item, and returns the result. For example, item 1 waits for at least two rows.
     */
    static void pick(Activity caller, Class<? extends Activity> screen, int row, int item) {
        caller.findViewById(row).performClick();
        Activity picker = answer(caller, screen);
        ListView list = (ListView) picker.findViewById(R.id.selectlistview);
        AppSession.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > item);
        Shadows.shadowOf(list).performItemClick(item);
        returnTo(caller, picker);
    }

    /**
     * Accepts the first dialog, then types the order's captcha code, read from the backend record,
     * into the second dialog and submits.
     */
    private static void confirmWithTheReceiptCode(StandInBackend backend, String oid) {
        Orders.dialogWith(R.id.feedback_btn_yes).findViewById(R.id.feedback_btn_yes).performClick();
        Dialog confirm = Orders.dialogWith(R.id.et_rex);
        ((EditText) confirm.findViewById(R.id.et_rex)).setText(
                Orders.order(backend, oid).getAsJsonObject("captcha").get("code").getAsString());
        confirm.findViewById(R.id.notchange).performClick();
    }

    @Test
    public void pickedCategoriesAndTheMinimumCostGoIntoTheFinishedRepair() throws Exception {
        StandInBackend backend = Orders.signedIn();
        EndRepairActivity1_ end = Orders.open(EndRepairActivity1_.class, Orders.listed(backend, "3004"), false);
        // The third category is preset from the order, so it is awaited before any picking.
        AppSession.waitUntil(() -> "热水器不出热水".equals(Orders.text(end, R.id.pjo_three)));
        pick(end, SelectActivity_.class, R.id.pjothreerl, 1);
        assertEquals("热水器漏电", Orders.text(end, R.id.pjo_three));
        // Choosing a new second category clears the third, so the third must be picked again.
        pick(end, SelectActivity_.class, R.id.pjotworl, 0);
        assertEquals("空调", Orders.text(end, R.id.pjo_two));
        assertEquals("", Orders.text(end, R.id.pjo_three));
        pick(end, SelectActivity_.class, R.id.pjothreerl, 1);
        assertEquals("空调漏水", Orders.text(end, R.id.pjo_three));

        // With repair 40 and the other fees 0, the total of 40 is under the 50 minimum. Submit
        // stops with a toast after the first confirmation.
        type(end, R.id.repairmoneyet, "40");
        type(end, R.id.repairmoney2et, "0");
        type(end, R.id.othermoneyet, "0");
        AppSession.idleOneSecond();
        end.findViewById(R.id.nextbt).performClick();
        Orders.dialogWith(R.id.feedback_btn_yes).findViewById(R.id.feedback_btn_yes).performClick();
        assertTrue(ShadowToast.showedToast("单笔交易不少于50元"));

        // Raising the repair fee to 60 clears the minimum, and the receipt code leads on to the QR
        // screen.
        type(end, R.id.repairmoneyet, "60");
        AppSession.idleOneSecond();
        end.findViewById(R.id.nextbt).performClick();
        confirmWithTheReceiptCode(backend, "3004");
        QRCodeActivity_ qr = answer(end, QRCodeActivity_.class);
        assertEquals("25", backend.last("order/referMaintanace").get("rid"));
        qr.findViewById(R.id.endRepair_img_back).performClick();
        returnTo(end, qr);
        // Closing the QR screen and returning its result makes the end screen set success.
        assertEquals("success", Shadows.shadowOf(end).getResultIntent().getStringExtra("returndata"));
    }

    @Test
    public void aMinimumCostMissingWhenTheScreenOpensIsAskedForAgainOnSubmit() throws Exception {
        StandInBackend backend = Orders.signedIn();
        // An empty leastCost makes the minimum fetched on open unusable. It is set back to 50
        // afterwards so the fetch repeated on submit can succeed.
        backend.db.getAsJsonObject("accounts").getAsJsonObject("1").addProperty("leastCost", "");
        EndRepairActivity1_ end = Orders.open(EndRepairActivity1_.class, Orders.listed(backend, "3004"), false);
        AppSession.waitUntil(() -> !Orders.text(end, R.id.pjo_three).isEmpty() && backend.last("openArea/getCost") != null);
        AppSession.idleOneSecond();
        backend.db.getAsJsonObject("accounts").getAsJsonObject("1").addProperty("leastCost", "50");
        type(end, R.id.repairmoneyet, "60");
        type(end, R.id.repairmoney2et, "0");
        type(end, R.id.othermoneyet, "0");
        end.findViewById(R.id.nextbt).performClick();
        Orders.dialogWith(R.id.feedback_btn_yes).findViewById(R.id.feedback_btn_yes).performClick();
        // Submit first fails with the data-error toast and asks openArea/getCost again. Once that
        // second request is in, the next submit goes through with cost 60.
        assertTrue(ShadowToast.showedToast("最低限额数据错误"));

        AppSession.waitUntil(() -> backend.requests("openArea/getCost").size() == 2);
        AppSession.idleOneSecond();
        end.findViewById(R.id.nextbt).performClick();
        confirmWithTheReceiptCode(backend, "3004");
        answer(end, QRCodeActivity_.class);
        assertEquals("60", backend.last("order/referMaintanace").get("cost"));
    }

    @Test
    public void aFixedPriceOrderOnlySettlesItsMaterialCost() throws Exception {
        StandInBackend backend = Orders.signedIn();
        // ori 31, cost 99 and pid 4 on the backend order make the next step on the communication
        // screen open the end screen with the repair fee filled as 99.
        Orders.order(backend, "3004").addProperty("ori", 31);
        Orders.order(backend, "3004").addProperty("cost", "99");
        Orders.order(backend, "3004").addProperty("pid", "4");
        CommunicateActivity_ talk = Orders.open(CommunicateActivity_.class, Orders.listed(backend, "3004"), true);
        talk.findViewById(R.id.nextbt).performClick();
        EndRepairActivity1_ end = answer(talk, EndRepairActivity1_.class);
        assertEquals("99", Orders.text(end, R.id.repairmoneyet));
        // An empty material cost is refused. With 12, the page saves costMaterial and closes
        // without the receipt-code step.
        type(end, R.id.repairmoney2et, "");
        end.findViewById(R.id.nextbt).performClick();
        assertEquals("请输入材料费,没有材料费输入0", ShadowToast.getTextOfLatestToast());
        type(end, R.id.repairmoney2et, "12");
        end.findViewById(R.id.nextbt).performClick();
        AppSession.waitUntil(end::isFinishing);
        assertEquals("12", Orders.order(backend, "3004").get("costMaterial").getAsString());
    }

    @Test
    public void aServiceCentreOrderWaitsForCustomerServiceToPay() throws Exception {
        StandInBackend backend = Orders.signedIn();
        OrderInfo order = Orders.listed(backend, "3004");
        // ori is changed only on the local order object passed to the screen, not in the backend.
        order.ori = 15;
        EndRepairActivity1_ end = Orders.open(EndRepairActivity1_.class, order, false);
        AppSession.waitUntil(() -> !Orders.text(end, R.id.pjo_three).isEmpty());
        type(end, R.id.repairmoneyet, "60");
        type(end, R.id.repairmoney2et, "0");
        type(end, R.id.othermoneyet, "0");
        AppSession.idleOneSecond();
        end.findViewById(R.id.nextbt).performClick();
        confirmWithTheReceiptCode(backend, "3004");
        // After the receipt code, a dialog says payment waits on customer service, and accepting
        // it finishes with success.
        Dialog wait = Orders.dialogWith(R.id.feedback_btn_yes);
        assertEquals("等待客服支付", Orders.text(wait, R.id.feedback_dialog_content));
        wait.findViewById(R.id.feedback_btn_yes).performClick();
        assertEquals("success", Shadows.shadowOf(end).getResultIntent().getStringExtra("returndata"));
        assertTrue(end.isFinishing());
    }

    @Test
    public void aCouponEndIsClosedByItsNotice() throws Exception {
        StandInBackend backend = Orders.signedIn();
        EndRepairActivity_ end = Orders.open(EndRepairActivity_.class, Orders.listed(backend, "3004"), false);
        // The coupon screen needs a code. A valid one closes it with the amount in a toast, and
        // once its result is returned, the coupon mark shows on the end screen.
        end.findViewById(R.id.daijinquanrl).performClick();
        UseQuanActivity_ coupon = answer(end, UseQuanActivity_.class);
        coupon.findViewById(R.id.nextbt).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(coupon, R.id.daijinquan, "JQ2026");
        coupon.findViewById(R.id.nextbt).performClick();
        AppSession.waitUntil(coupon::isFinishing);
        assertEquals("代金券金额为20元", ShadowToast.getTextOfLatestToast());
        returnTo(end, coupon);
        assertEquals(View.VISIBLE, end.findViewById(R.id.daijinquanimg).getVisibility());

        // This end screen has a third fee field. After confirming, a notice dialog appears, and
        // closing it finishes the screen with success.
        type(end, R.id.repairmoneyet, "80");
        type(end, R.id.repairmoney2et, "30");
        type(end, R.id.repairmoney3et, "10");
        end.findViewById(R.id.nextbt).performClick();
        confirmWithTheReceiptCode(backend, "3004");
        Dialog notice = Orders.dialogWith(R.id.tv_close);
        assertEquals("注意", Orders.text(notice, R.id.tv_title));
        notice.findViewById(R.id.tv_close).performClick();
        assertEquals("success", Shadows.shadowOf(end).getResultIntent().getStringExtra("returndata"));
        assertTrue(end.isFinishing());
    }
}
