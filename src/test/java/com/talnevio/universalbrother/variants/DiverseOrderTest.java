/*
 * Drives the finish-repair flow of one order kind through Robolectric against StandInBackend. Each
 * test builds an OrderInfo from the backend's stored order with Orders.of, opens screens with
 * Orders.open and clicks through them. It then checks both the request the backend logged and the
 * order it stored. The @Before step signs in with a location and idles one second before any
 * screen opens. One test finishes an order from the communicate screen opened as manager; the
 * other submits costs on the finish screen and follows it to the QR code screen.
 */
package com.talnevio.universalbrother.variants;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.diverse.graborder.CommunicateActivity_;
import com.talnevio.universalbrother.activity.diverse.graborder.FinishRepair_;
import com.talnevio.universalbrother.activity.graborder.QRCodeActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class DiverseOrderTest {

    /**
     * Set by signIn before each test; the tests read its request log and its db.
     */
    private StandInBackend backend;

    @Before
    public void signIn() throws Exception {
        backend = AppSession.signedInWithLocation();
        AppSession.idleOneSecond();
    }

    @Test
    public void merchantPaidRepairIsFinishedWithItsRemainingPhotoAndRemark() throws IOException {
        // Opens the communicate screen with the manager extra set; its next button queues the
        // finish screen's intent, which nextStarted takes off the queue.
        Intent manage = new Intent(RuntimeEnvironment.getApplication(), CommunicateActivity_.class)
                .putExtra("order", Orders.of(backend, "4004")).putExtra("manager", true);
        CommunicateActivity_ communicate = Orders.open(CommunicateActivity_.class, manage);
        communicate.findViewById(R.id.nextbt).performClick();
        Intent next = AppSession.nextStarted(communicate);
        FinishRepair_ finish = Orders.open(FinishRepair_.class, next);
        assertEquals("洗衣机不排水", Orders.text(finish, R.id.title));
        // The details text fills in only after the screen's own load, so it is polled rather than
        // read once.
        AppSession.waitUntil(() -> "洗衣机不排水".equals(Orders.text(finish, R.id.EndRepair_tv_selectDetails)));

        // Two photos are taken and each is uploaded; waiting for two entries under uploads makes
        // sure both reached the backend before one is deleted.
        Ori15OrderTest.takePhoto(finish);
        Ori15OrderTest.takePhoto(finish);
        AppSession.waitUntil(() -> backend.db.getAsJsonObject("uploads").size() == 2);
        AppSession.idleOneSecond();
        RecyclerView pictures = (RecyclerView) finish.findViewById(R.id.finish_rv_picture);
        // Deleting the first picture leaves only the second, which is why finishImg below is
        // expected to be upload/order/2.jpg.
        pictures.getChildAt(0).findViewById(R.id.price_picture_delete).performClick();
        ((EditText) finish.findViewById(R.id.fnishR_edt_content)).setText("疏通排水管");
        finish.findViewById(R.id.Endrepair_btn_submit).performClick();
        // The screen finishes itself only after the submit call, so the logged request is read
        // after that.
        AppSession.waitUntil(finish::isFinishing);

        StandInBackend.Request sent = backend.last("merdiversify/mpce");
        assertEquals("4004", sent.get("oid"));
        assertEquals("upload/order/2.jpg", sent.get("finishImg"));
        assertEquals("疏通排水管", sent.get("finishMsg"));
        // After this call the store holds pid 8 for the order.
        assertEquals("8", backend.db.getAsJsonObject("orders").getAsJsonObject("4004").get("pid").getAsString());
        assertEquals("success", Shadows.shadowOf(finish).getResultIntent().getStringExtra("returndata"));
    }

    @Test
    public void customerPaidRepairShowsTheQrCodeOfTheReturnedAddress() {
        FinishRepair_ finish = Orders.open(FinishRepair_.class, new Intent(RuntimeEnvironment.getApplication(), FinishRepair_.class)
                .putExtra("order", Orders.of(backend, "4024")));
        // Waits for both loads the screen requests on start before the product name is read.
        Orders.waitFor(backend, "merdiversify/goac");
        Orders.waitFor(backend, "openArea/getCost");
        AppSession.waitUntil(() -> "洗衣机".equals(Orders.text(finish, R.id.EndRepair_tv_selectProduct)));
        ((EditText) finish.findViewById(R.id.EndRepair_edt_selectLabor)).setText("40");
        ((EditText) finish.findViewById(R.id.EndRepair_edt_selectMaterial)).setText("0");
        ((EditText) finish.findViewById(R.id.EndRepair_edt_selectAdditional)).setText("5");
        // Labor 40, material 0 and additional 5 total 45; after the confirm dialog the screen only
        // shows the toast naming a 50 minimum and starts nothing.
        finish.findViewById(R.id.Endrepair_btn_submit).performClick();
        Ori15OrderTest.dialogWith(R.id.feedback_btn_yes).findViewById(R.id.feedback_btn_yes).performClick();
        AppSession.waitUntil(() -> "单笔交易不少于50元".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) finish.findViewById(R.id.EndRepair_edt_selectLabor)).setText("80");
        AppSession.idleOneSecond();
        finish.findViewById(R.id.Endrepair_btn_submit).performClick();
        Ori15OrderTest.dialogWith(R.id.feedback_btn_yes).findViewById(R.id.feedback_btn_yes).performClick();
        // With labor 80 the total is 80 + 0 + 5 = 85, the money of 85.0 in the URL handed to the
        // QR screen.
        Intent qr = AppSession.nextStarted(finish);
        assertEquals(QRCodeActivity_.class.getName(), qr.getComponent().getClassName());
        assertEquals("http://203.0.113.10:8080/WNXG/pay/order.html?oid=4024&money=85.0", qr.getStringExtra("url"));
        StandInBackend.Request sent = backend.last("order/referMaintanace");
        // cost carries only the labor field, not the 85 total.
        assertEquals("80", sent.get("cost"));
        assertEquals("12", sent.get("rid"));
    }
}
