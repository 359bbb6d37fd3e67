/*
 * Tests the order management screens against StandInBackend: answering a customer's request to
 * replace the worker or for a refund, viewing an order image and the worker card, and a finished
 * order's payment details. Unlike the other tests here, signIn starts the backend itself and signs
 * in without a location. It also sets up the image cache directory in external storage, where the
 * image test writes a cached file before opening its screen. request opens the request-handling
 * screen for a stored order.
 */
package com.talnevio.universalbrother.variants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonObject;
import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.ordermanagement.DealCancleOrderActivity_;
import com.talnevio.universalbrother.activity.ordermanagement.OrderActivity_;
import com.talnevio.universalbrother.activity.ordermanagement.OrderCardActivity_;
import com.talnevio.universalbrother.activity.ordermanagement.SeeImageActivity_;
import com.talnevio.universalbrother.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class OrderManagementTest {

    private StandInBackend backend;

    @Before
    public void signIn() throws Exception {
        backend = StandInBackend.start();
        AppSession.signIn(backend);
        // the image cache the launcher sets up
        AppConfig.imageCacheDir = new File(Environment.getExternalStorageDirectory().getPath() + "/img_cache");
        AppConfig.imageCacheDir.mkdirs();
    }

    /**
     * Builds the order from the current store, so any store edits made before the call are what
     * the screen sees.
     */
    private DealCancleOrderActivity_ request(String oid) {
        return Orders.open(DealCancleOrderActivity_.class, new Intent(RuntimeEnvironment.getApplication(), DealCancleOrderActivity_.class)
                .putExtra("order", Orders.of(backend, oid)));
    }

    @Test
    public void customersRequestForAnotherWorkerIsAgreedTo() {
        DealCancleOrderActivity_ screen = request("4005");
        // Opening the screen marks the order read: after signOrder the store's isRead is 1.
        Orders.waitFor(backend, "order/signOrder");
        assertEquals("1", backend.db.getAsJsonObject("orders").getAsJsonObject("4005").get("isRead").getAsString());
        assertEquals("小哥您好，客户要求更换小哥...", Orders.text(screen, R.id.mgstitle).trim());
        screen.findViewById(R.id.nextbt).performClick();
        // The dialog showing the customer's reason is found by its reason view; its yes button
        // agrees to the replacement.
        Dialog dialog = Ori15OrderTest.dialogWith(R.id.yuanyintv);
        assertEquals("师傅迟到，想换人", ((TextView) dialog.findViewById(R.id.yuanyintv)).getText().toString());
        dialog.findViewById(R.id.feedback_btn_yes).performClick();
        AppSession.waitUntil(screen::isFinishing);
        assertEquals("4005", backend.last("order/agreeReplace").get("oid"));
        // the order leaves the worker and goes back to the grab list
        JsonObject order = backend.db.getAsJsonObject("orders").getAsJsonObject("4005");
        // Agreeing clears the worker and sets pid back to 1.
        assertEquals("", order.get("uidXg").getAsString());
        assertEquals("1", order.get("pid").getAsString());
        assertEquals("处理成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Shadows.shadowOf(screen).getResultCode());
        assertEquals("1", Shadows.shadowOf(screen).getResultIntent().getStringExtra("returndata"));
    }

    @Test
    public void refundRequestIsRefusedAndOneAwaitingPaymentCannotBeAnswered() {
        DealCancleOrderActivity_ refund = request("4006");
        refund.findViewById(R.id.nextbt).performClick();
        // Choosing cancel in the dialog refuses the refund; afterwards the button reads as
        // handled.
        Ori15OrderTest.dialogWith(R.id.feedback_btn_cancel).findViewById(R.id.feedback_btn_cancel).performClick();
        AppSession.waitUntil(refund::isFinishing);
        assertEquals("4006", backend.last("order/refuseRefound").get("oid"));
        assertEquals("01", Shadows.shadowOf(refund).getResultIntent().getStringExtra("returndata"));
        assertEquals("已处理", Orders.text(refund, R.id.nextbt));

        DealCancleOrderActivity_ unpaid = request("4007");
        assertEquals("等待选择支付方式", Orders.text(unpaid, R.id.nextbt));
        // An order waiting for a payment method has its button made unclickable, and the other
        // button only shows toast_dealorder.
        assertFalse(unpaid.findViewById(R.id.nextbt).isClickable());
        unpaid.findViewById(R.id.rlbtn_two).performClick();
        assertEquals(unpaid.getString(R.string.toast_dealorder), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderImageOpensInTheViewerAndTheWorkerCardShowsTheWorker() throws IOException {
        // Writes a 40 by 30 JPEG as the cached small image of order 4006 before the screen opens.
        try (FileOutputStream out = new FileOutputStream(new File(AppConfig.imageCacheDir, "4006_s.jpg"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        DealCancleOrderActivity_ screen = request("4006");
        screen.findViewById(R.id.order_img1).performClick();
        SeeImageActivity_ viewer = Orders.open(SeeImageActivity_.class, AppSession.nextStarted(screen));
        assertFalse(viewer.isFinishing());
        ImageView shown = (ImageView) ((ViewFlipper) viewer.findViewById(R.id.vf)).getChildAt(0);
        // The viewer's bitmap is 80 wide, not the 40 of the cached file written above.
        assertEquals(80, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        // The fourth button opens the worker card, whose name fills in after its own load.
        screen.findViewById(R.id.rlbtn_four).performClick();
        OrderCardActivity_ card = Orders.open(OrderCardActivity_.class, AppSession.nextStarted(screen));
        AppSession.waitUntil(() -> "姓名：张师傅".equals(Orders.text(card, R.id.xgname)));
        assertEquals("工号：XG1001", Orders.text(card, R.id.xgcardid));
        assertEquals("空调维修, 洗衣机维修", Orders.text(card, R.id.repairtv));
    }

    @Test
    public void finishedOrderShowsItsCashPaymentAndPolicyNumbers() {
        OrderActivity_ screen = Orders.open(OrderActivity_.class, new Intent(RuntimeEnvironment.getApplication(), OrderActivity_.class)
                .putExtra("order", Orders.of(backend, "4008")));
        assertEquals("线下支付", Orders.text(screen, R.id.pay_method));
        assertEquals("0", Orders.text(screen, R.id.no_pay_money));
        assertEquals("150.0", Orders.text(screen, R.id.pay_money));
        AppSession.waitUntil(() -> "XD-4008-2".equals(Orders.text(screen, R.id.baodantv2)));
        // The policy area is shown once the policy numbers have loaded.
        assertTrue(screen.findViewById(R.id.LLbaodan).isShown());
    }
}
