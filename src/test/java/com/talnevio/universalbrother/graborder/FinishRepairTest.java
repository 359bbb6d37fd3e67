/*
 * Drives the repair-completion screen against the backend, from loading the order's category,
 * product and detail through the fee fields and the receipt-code dialog to the payment QR screen,
 * and checks what reaches the backend. Each test signs in first and opens order 3004 as the grab
 * list builds it. The detail text is awaited before anything is asserted or typed, because it
 * arrives asynchronously.
 */
package com.talnevio.universalbrother.graborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.business.graborder.SelectActivity_;
import com.talnevio.universalbrother.activity.graborder.FinishRepair_;
import com.talnevio.universalbrother.activity.graborder.QRCodeActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class FinishRepairTest extends SessionTest {

    /**
     * Replaces the whole text of an EditText on the screen, so each call overwrites whatever an
     * earlier case typed.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void theReceiptCodeSubmitsTheRepairAndThePaymentQrReturnsSuccess() throws Exception {
        StandInBackend backend = Orders.signedIn();
        FinishRepair_ finish = Orders.open(FinishRepair_.class, Orders.listed(backend, "3004"), false);
        // The detail label fills only after the screen's request returns, so the test waits for
        // that value before reading the other labels.
        AppSession.waitUntil(() -> "热水器不出热水".equals(Orders.text(finish, R.id.EndRepair_tv_selectDetails)));
        assertEquals("家电维修", Orders.text(finish, R.id.EndRepair_tv_select));
        assertEquals("热水器", Orders.text(finish, R.id.EndRepair_tv_selectProduct));
        // Picks the option at the given index in the selection screen opened from that row; the
        // detail label then shows the picked entry.
        EndRepairTest.pick(finish, SelectActivity_.class, R.id.EndRepair_layout_details, 1);
        assertEquals("热水器漏电", Orders.text(finish, R.id.EndRepair_tv_selectDetails));
        // Changing the product and then the detail sets what the confirmation dialog later shows
        // as its title, count and cost.
        EndRepairTest.pick(finish, SelectActivity_.class, R.id.EndRepair_layout_product, 0);
        EndRepairTest.pick(finish, SelectActivity_.class, R.id.EndRepair_layout_details, 2);

        type(finish, R.id.EndRepair_edt_selectLabor, "80");
        type(finish, R.id.EndRepair_edt_selectMaterial, "20");
        type(finish, R.id.EndRepair_edt_selectAdditional, "5");
        finish.findViewById(R.id.Endrepair_btn_submit).performClick();
        // Submitting first asks for a yes/no confirmation, and only "yes" leads on to the
        // receipt-code dialog.
        Orders.dialogWith(R.id.feedback_btn_yes).findViewById(R.id.feedback_btn_yes).performClick();
        Dialog confirm = Orders.dialogWith(R.id.et_rex);
        assertEquals("空调加氟", Orders.text(confirm, R.id.pjotitle));
        assertEquals("2", Orders.text(confirm, R.id.tv_num));
        assertEquals("80元", Orders.text(confirm, R.id.pjocost));

        ((EditText) confirm.findViewById(R.id.et_rex)).setText("000000");
        // A code the order does not hold only produces the error toast and the dialog stays, so
        // the same dialog is reused for the right code.
        confirm.findViewById(R.id.notchange).performClick();
        assertEquals("回执码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        // The right receipt code is read from the captcha the backend stored on the order.
        String code = Orders.order(backend, "3004").getAsJsonObject("captcha").get("code").getAsString();
        ((EditText) confirm.findViewById(R.id.et_rex)).setText(code);
        confirm.findViewById(R.id.notchange).performClick();

        Intent qr = AppSession.nextStarted(finish);
        assertEquals(QRCodeActivity_.class.getName(), qr.getComponent().getClassName());
        // The money in the payment link is the sum of the three fees typed above: 80 + 20 + 5 =
        // 105.0.
        assertEquals("http://203.0.113.10:8080/WNXG/pay/order.html?oid=3004&money=105.0", qr.getStringExtra("url"));
        StandInBackend.Request sent = backend.last("order/referMaintanace");
        // The submit request carries the picked detail's rid and the surcharge as typed, and it
        // moves the stored order's pid to 5.
        assertEquals("27", sent.get("rid"));
        assertEquals("5", sent.get("Surcharge"));
        assertEquals("5", Orders.order(backend, "3004").get("pid").getAsString());

        // The started intent is replayed into a real QR screen, which must have drawn a bitmap
        // into its image view.
        QRCodeActivity_ qrScreen = Robolectric.buildActivity(QRCodeActivity_.class, qr).setup().get();
        assertNotNull(((BitmapDrawable) ((ImageView) qrScreen.findViewById(R.id.qr_iv)).getDrawable()).getBitmap());
        qrScreen.findViewById(R.id.endRepair_img_back).performClick();
        assertEquals(2, Shadows.shadowOf(qrScreen).getResultCode());
        // The QR screen's result code 2 is forwarded by hand, and the repair screen answers it by
        // returning "success" and finishing.
        Shadows.shadowOf(finish).receiveResult(qr, 2, Shadows.shadowOf(qrScreen).getResultIntent());
        assertEquals("success", Shadows.shadowOf(finish).getResultIntent().getStringExtra("returndata"));
        assertTrue(finish.isFinishing());
    }

    @Test
    public void feesAreCheckedBeforeAnyReceiptCodeIsAsked() throws Exception {
        StandInBackend backend = Orders.signedIn();
        FinishRepair_ finish = Orders.open(FinishRepair_.class, Orders.listed(backend, "3004"), false);
        AppSession.waitUntil(() -> !Orders.text(finish, R.id.EndRepair_tv_selectDetails).isEmpty());
        // Each case leaves one fee invalid or empty, with the toast it must raise: labor 0, then
        // material empty, then surcharge empty with material 0, which is accepted.
        String[][] cases = {{"0", "", "", "人工费必须大于0元"}, {"50", "", "", "请输入材料费,没有材料费输入0"},
                {"50", "0", "", "请输入附加费,没有附加费输入0元"}};
        for (String[] fees : cases) {
            type(finish, R.id.EndRepair_edt_selectLabor, fees[0]);
            type(finish, R.id.EndRepair_edt_selectMaterial, fees[1]);
            type(finish, R.id.EndRepair_edt_selectAdditional, fees[2]);
            finish.findViewById(R.id.Endrepair_btn_submit).performClick();
            Orders.dialogWith(R.id.feedback_btn_yes).findViewById(R.id.feedback_btn_yes).performClick();
            assertEquals(fees[3], ShadowToast.getTextOfLatestToast());
        }
        // No receipt-code check request may reach the backend while a fee is rejected.
        assertTrue(backend.log.stream().noneMatch(r -> r.path.endsWith("isCaptcha.action")));
    }
}
