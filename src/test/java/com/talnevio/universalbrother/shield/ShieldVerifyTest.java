/*
 * Follows the on-site verification stage. The technician either confirms the site matches the
 * order, or enters a larger actual area and takes payment for the difference by QR before the
 * inspection starts. typeArea drives the area field while the price depends on data still loading.
 * Tests check the stored pid and the fields of the latest updateOrder request, and one shows a
 * refusal ending on the costs screen.
 */
package com.talnevio.universalbrother.shield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.shield.graborder.CommunicateNoVerifyActivity_;
import com.talnevio.universalbrother.activity.shield.graborder.MaintenanceCostsActivity_;
import com.talnevio.universalbrother.activity.shield.graborder.PayFinishEreaActivity_;
import com.talnevio.universalbrother.activity.shield.graborder.QRCodeActivity_;
import com.talnevio.universalbrother.activity.shield.graborder.ShieldInventoryActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class ShieldVerifyTest {

    private StandInBackend backend;

    @Before
    public void signIn() throws Exception {
        backend = AppSession.signedInWithLocation();
    }

    /** Types the actual area until the price shows (the coefficients arrive from the backend meanwhile). */
    private static void typeArea(Activity screen, String area, String price) {
        // The text is set again on each pass, so the price is recomputed once the coefficients
        // have arrived; the wait ends when the shown price matches.
        AppSession.waitUntil(() -> {
            ((EditText) screen.findViewById(R.id.area_et)).setText(area);
            return Shield.text(screen, R.id.price_tv).equals(price);
        });
    }

    @Test
    public void siteInformationVerifiedStartsTheInspection() {
        Activity verify = Shield.resume(backend, "5004");
        assertEquals("100平方米", Shield.text(verify, R.id.area_tv));
        verify.findViewById(R.id.nextbt).performClick();
        // The verify dialog is found by its verified button and carries a remark field.
        Dialog dialog = Shield.dialogWith(R.id.verified);
        ((EditText) dialog.findViewById(R.id.remark_et)).setText("现场与订单一致");
        dialog.findViewById(R.id.verified).performClick();

        Shield.next(verify, ShieldInventoryActivity_.class);
        // Confirming starts the checklist, stores pid 47, and sends the remark in updateOrder.
        assertEquals("47", Shield.pid(backend, "5004"));
        assertEquals("现场与订单一致", backend.last("ShieldInfoController/updateOrder").get("remark"));
        assertEquals("47", backend.last("ShieldInfoController/updatePid").get("pid"));
    }

    @Test
    public void largerAreaIsPaidByQrThenTheInspectionStarts() {
        Activity verify = Shield.resume(backend, "5004");
        verify.findViewById(R.id.nextbt).performClick();
        Shield.dialogWith(R.id.no_verified).findViewById(R.id.no_verified).performClick();
        Activity area = Shield.follow(Shield.next(verify, CommunicateNoVerifyActivity_.class));
        // 120 against the order's 100 gives addArea 20 and price 60.00, at 3.00 per extra square
        // metre; 101 gives 3.00 by the same rate.
        typeArea(area, "120", "60.00");
        area.findViewById(R.id.pay_tv).performClick();

        Intent qrIntent = Shield.next(area, QRCodeActivity_.class);
        // The order moves to pid 48 while the QR payment is pending.
        assertEquals("48", Shield.pid(backend, "5004"));
        assertEquals("20", backend.last("ShieldInfoController/updateOrder").get("addArea"));
        assertEquals("60.00", backend.last("ShieldInfoController/updateOrder").get("price"));
        Activity qr = Shield.follow(qrIntent);
        assertNotNull(((ImageView) qr.findViewById(R.id.qr_iv)).getDrawable());
        // Closing before payment shows the waiting toast and keeps the QR screen.
        qr.findViewById(R.id.bt_close).performClick();
        AppSession.waitUntil(() -> "请客户支付费用，如已经支付请稍等".equals(ShadowToast.getTextOfLatestToast()));

        Shield.customerPays(backend, "5004");
        qr.findViewById(R.id.bt_close).performClick();
        Activity paid = Shield.follow(Shield.next(qr, PayFinishEreaActivity_.class));
        // After payment both the area and verify screens finish. start_tv opens the checklist,
        // storing pid 47 and the actual area 120 as advance.
        assertTrue(area.isFinishing() && verify.isFinishing());
        paid.findViewById(R.id.start_tv).performClick();
        Shield.next(paid, ShieldInventoryActivity_.class);
        assertEquals("47", Shield.pid(backend, "5004"));
        assertEquals("120", Shield.record(backend, "5004").get("advance").getAsString());
    }

    @Test
    public void areaRulesRefusePayment() {
        Activity area = Shield.resume(backend, "5048");
        EditText input = (EditText) area.findViewById(R.id.area_et);
        // An empty area is refused with a toast. 90 gives price 0 and a toast demanding more than
        // 100. 101 prices at 3.00, and none of these sends updateOrder.
        area.findViewById(R.id.pay_tv).performClick();
        assertEquals("请填写实际面积", ShadowToast.getTextOfLatestToast());
        input.setText("90");
        assertEquals("0", Shield.text(area, R.id.price_tv));
        area.findViewById(R.id.pay_tv).performClick();
        assertEquals("实际面积大于100才可支付差价", ShadowToast.getTextOfLatestToast());
        typeArea(area, "101", "3.00");
        assertEquals(0, backend.requests("ShieldInfoController/updateOrder").size());
    }

    @Test
    public void eightySquareMetresOverASmallerAdvanceArePaidForTheDifference() {
        // With advance set to 70, an area of 80 is accepted and priced (80 − 70) × 3.00 = 30.00.
        Shield.record(backend, "5048").addProperty("advance", "70");
        Activity area = Shield.resume(backend, "5048");
        typeArea(area, "80", "30.00");
        area.findViewById(R.id.pay_tv).performClick();
        Shield.next(area, QRCodeActivity_.class);
        assertEquals("30.00", backend.last("ShieldInfoController/updateOrder").get("price"));
    }

    @Test
    public void customerRefusingTheDifferenceEndsWithTheInspectionFee() {
        Activity area = Shield.resume(backend, "5048");
        // Refusing the difference needs a second confirmation in a dialog. It then opens the costs
        // screen with pid 49, the fee 80 and the area-mismatch note, and finishing there stores
        // pid 59.
        area.findViewById(R.id.abandon_pay_tv).performClick();
        Shield.dialogWith(R.id.dialog_affirm).findViewById(R.id.dialog_affirm).performClick();
        Activity costs = Shield.follow(Shield.next(area, MaintenanceCostsActivity_.class));
        assertEquals("49", Shield.pid(backend, "5048"));
        Shield.waitText(costs, R.id.cost_tv, "80");
        assertEquals("说明：\n1.面积不符，用户拒接支付，激活失败。\n2.您即将有80元巡检费到账，请注意查收", Shield.text(costs, R.id.explain_tv));
        assertEquals("住宅场景", Shield.text(costs, R.id.site_tv));
        costs.findViewById(R.id.shield_finish).performClick();
        AppSession.waitUntil(costs::isFinishing);
        assertEquals("59", Shield.pid(backend, "5048"));
    }
}
