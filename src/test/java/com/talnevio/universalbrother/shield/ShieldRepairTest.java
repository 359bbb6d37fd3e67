/*
 * Exercises the repair-project stage of an order and the maintenance-costs screen that ends it.
 * Tests open orders by their stored state and edit item quantities, watching the price and
 * discounted price recompute. They pay through a QR screen once the backend marks the order paid,
 * or take the abandon and no-project routes. After each step they check the inspection extra
 * passed on and the pid stored. The last test opens the costs screen directly on records already
 * in later states and checks that its button shows a finished state and cannot be clicked.
 */
package com.talnevio.universalbrother.shield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.shield.graborder.AbandonActivity_;
import com.talnevio.universalbrother.activity.shield.graborder.MaintenanceCostsActivity_;
import com.talnevio.universalbrother.activity.shield.graborder.MaintenanceProjectActivity_;
import com.talnevio.universalbrother.activity.shield.graborder.NoMaintenanceProjectActivity_;
import com.talnevio.universalbrother.activity.shield.graborder.PayFinishActivity_;
import com.talnevio.universalbrother.activity.shield.graborder.QRCodeMaintenanceActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class ShieldRepairTest {

    private StandInBackend backend;

    @Before
    public void signIn() throws Exception {
        backend = AppSession.signedInWithLocation();
    }

    /**
     * Items in main_rv start at child 1, so item index is offset by one. The wait covers items
     * that load after the screen opens.
     */
    private static View item(Activity screen, int index) {
        ViewGroup rows = (ViewGroup) screen.findViewById(R.id.main_rv);
        AppSession.waitUntil(() -> rows.getChildCount() > index + 1);
        return rows.getChildAt(index + 1);
    }

    @Test
    public void repairsArePricedPaidByQrAndTheShieldActivated() {
        Activity project = Shield.resume(backend, "5053");
        assertEquals(MaintenanceProjectActivity_.class, project.getClass());
        // The project items arrive after opening, so the price is waited for. 144.0 is 90% of
        // 160.0, the same ratio as every discounted price below.
        Shield.waitText(project, R.id.price_tv, "160.0");
        assertEquals("折后价格：￥144.0元", Shield.text(project, R.id.discount_price_tv));
        // The first item shows unit price 30 times quantity 2.
        assertEquals("30x2", ((android.widget.TextView) item(project, 0).findViewById(R.id.number_tv)).getText().toString());
        assertEquals(View.VISIBLE, project.findViewById(R.id.fujiabao_title_LL).getVisibility());

        // The quantity buttons only take effect after compile_tv switches to editing.
        project.findViewById(R.id.compile_tv).performClick();
        // One add takes the first item from 2 to 3: 160 + 30 = 190.0, discounted 171.0.
        item(project, 0).findViewById(R.id.add_tv).performClick();
        assertEquals("190.0", Shield.text(project, R.id.price_tv));
        assertEquals("折后价格：￥171.0元", Shield.text(project, R.id.discount_price_tv));
        // Three subtracts from quantity 3 lower the price by only 60, to 130.0 (discounted 117.0).
        // This leaves the item at quantity 1 rather than 0.
        item(project, 0).findViewById(R.id.subtract_tv).performClick();
        item(project, 0).findViewById(R.id.subtract_tv).performClick();
        item(project, 0).findViewById(R.id.subtract_tv).performClick();
        assertEquals("130.0", Shield.text(project, R.id.price_tv));
        assertEquals("折后价格：￥117.0元", Shield.text(project, R.id.discount_price_tv));
        // Adding one back restores quantity 2 and price 160.0, which is why paySku carries the
        // discounted 144.0.
        item(project, 0).findViewById(R.id.add_tv).performClick();
        project.findViewById(R.id.finish_tv).performClick();

        project.findViewById(R.id.pay_tv).performClick();
        Activity qr = Shield.follow(Shield.next(project, QRCodeMaintenanceActivity_.class));
        assertEquals("144.0", backend.last("ShieldInfoController/paySku").get("price"));
        assertEquals("53", Shield.pid(backend, "5053"));
        assertNotNull(((ImageView) qr.findViewById(R.id.qr_iv)).getDrawable());
        // A refresh before payment shows the waiting toast and stays on the QR screen.
        qr.findViewById(R.id.refreshtv).performClick();
        AppSession.waitUntil(() -> "请客户支付费用，如已经支付请稍等".equals(ShadowToast.getTextOfLatestToast()));

        // Once the backend marks order 5053 paid, the next refresh opens the pay-finish screen and
        // closes the project screen.
        Shield.customerPays(backend, "5053");
        qr.findViewById(R.id.refreshtv).performClick();
        Activity paid = Shield.follow(Shield.next(qr, PayFinishActivity_.class));
        assertTrue(project.isFinishing());
        assertEquals("记得，用户有1个防伪标识需要张贴哦！", Shield.text(paid, R.id.number_tv));
        paid.findViewById(R.id.finish_tv).performClick();
        Intent costsIntent = Shield.next(paid, MaintenanceCostsActivity_.class);
        assertEquals(2, costsIntent.getIntExtra("inspection", -1));
        assertEquals("51", Shield.pid(backend, "5053"));

        Activity costs = Shield.follow(costsIntent);
        // The costs screen shows the fee of 398 and an expiry date that falls in 2027-12.
        Shield.waitText(costs, R.id.cost_tv, "398元");
        assertTrue(Shield.text(costs, R.id.explain_tv).contains("到期时间：2027-12-"));
        // Finishing here stores pid 58 and closes the screen; that closing happens after a
        // request, hence the wait.
        costs.findViewById(R.id.shield_finish).performClick();
        AppSession.waitUntil(costs::isFinishing);
        assertEquals("58", Shield.pid(backend, "5053"));
    }

    @Test
    public void customerGivingUpEndsWithTheInspectionFee() {
        Activity project = Shield.resume(backend, "5053");
        Shield.waitText(project, R.id.price_tv, "160.0");
        // Giving up goes through the abandon screen. Its activate button sends paySku with price 0
        // and an updatePid with 60, and leaves the stored pid at 52.
        project.findViewById(R.id.abandon_tv).performClick();
        Intent abandonIntent = Shield.next(project, AbandonActivity_.class);
        Activity abandon = Shield.follow(abandonIntent);
        assertEquals("如果选择用户放弃订单，会导致万能盾订单直接失效，请慎重操作！", Shield.text(abandon, R.id.tv1));
        abandon.findViewById(R.id.activate_tv).performClick();
        Intent costsIntent = Shield.next(abandon, MaintenanceCostsActivity_.class);
        assertEquals(0, costsIntent.getIntExtra("inspection", -1));
        assertEquals("52", Shield.pid(backend, "5053"));
        assertEquals("0", backend.last("ShieldInfoController/paySku").get("price"));
        assertEquals("60", backend.last("ShieldInfoController/updatePid").get("pid"));
        // The abandon screen's result is delivered to the project screen with request code 10110,
        // which must make the project screen finish.
        Intent result = Shadows.shadowOf(abandon).getResultIntent();
        Shadows.shadowOf(project).receiveResult(abandonIntent, 10110, result);
        assertTrue(project.isFinishing());

        Activity costs = Shield.follow(costsIntent);
        // The costs screen then shows the inspection fee of 80 and a note starting with the
        // abandonment reason.
        Shield.waitText(costs, R.id.cost_tv, "80");
        assertTrue(Shield.text(costs, R.id.explain_tv).startsWith("说明：\n1.用户放弃维修，激活失败。"));
    }

    @Test
    public void noRepairProjectActivatesTheShield() {
        // Activating from the no-project screen passes inspection 2 to the costs screen and stores
        // pid 51.
        Activity none = Shield.open(NoMaintenanceProjectActivity_.class,
                Shield.with(NoMaintenanceProjectActivity_.class, Shield.listed(backend, "5060")));
        none.findViewById(R.id.activate_tv).performClick();
        assertEquals(2, Shield.next(none, MaintenanceCostsActivity_.class).getIntExtra("inspection", -1));
        assertEquals("51", Shield.pid(backend, "5060"));
    }

    @Test
    public void activatedAndAwaitingOrdersCannotBeFinishedAgain() {
        // On record 5058 with inspection 2 the button shows the finished text and is not
        // clickable. On 5051 with isTrue it shows the pending text and is not clickable either.
        Activity activated = Shield.open(MaintenanceCostsActivity_.class, Shield.with(MaintenanceCostsActivity_.class,
                Shield.listed(backend, "5058")).putExtra("inspection", 2));
        assertEquals("巡检完毕,已激活万能盾", Shield.text(activated, R.id.shield_finish));
        assertTrue(!activated.findViewById(R.id.shield_finish).isClickable());
        Activity awaiting = Shield.open(MaintenanceCostsActivity_.class, Shield.with(MaintenanceCostsActivity_.class,
                Shield.listed(backend, "5051")).putExtra("inspection", 2).putExtra("isTrue", true));
        assertEquals("待激活", Shield.text(awaiting, R.id.shield_finish));
        assertTrue(!awaiting.findViewById(R.id.shield_finish).isClickable());
    }
}
