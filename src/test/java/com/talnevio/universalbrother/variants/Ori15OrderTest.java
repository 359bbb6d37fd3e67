/*
 * Robolectric tests of the repair-finishing screen, FinishRepair_, run against the StandInBackend
 * that sign-in returns. That backend records every request and keeps orders, uploads and captcha
 * codes in its db. Each test opens the screen for an order id; the first test reaches it through
 * CommunicateActivity_. The tests then drive the screen with the static helpers and check either
 * the fee fields shown or the parameters of the recorded requests. Screens and dialogs are found
 * by polling with AppSession.waitUntil, not by asserting at once.
 */
package com.talnevio.universalbrother.variants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.jindi.graborder.CommunicateActivity_;
import com.talnevio.universalbrother.activity.jindi.graborder.FinishRepair_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class Ori15OrderTest {

    /**
     * Replaced before every test by signIn, so requests and uploads recorded by one test never
     * reach the next.
     */
    private StandInBackend backend;

    @Before
    public void signIn() throws Exception {
        backend = AppSession.signedInWithLocation();
        AppSession.idleOneSecond();
    }

    /**
     * Polls until the latest dialog is showing and holds the given view, then returns that dialog.
     * The id check keeps an earlier dialog that is still the latest from being taken for the one
     * the click should open. The one-element array lets the lambda hand out the dialog it checked.
     */
    static Dialog dialogWith(int id) {
        Dialog[] found = new Dialog[1];
        AppSession.waitUntil(() -> (found[0] = ShadowDialog.getLatestDialog()) != null && found[0].isShowing()
                && found[0].findViewById(id) != null);
        return found[0];
    }

    /** Takes a photo for the finish screen: its add tile, the camera, and the picture the camera app writes. */
    static void takePhoto(Activity screen) throws IOException {
        RecyclerView pictures = (RecyclerView) screen.findViewById(R.id.finish_rv_picture);
        // Waits until there is one laid-out child per adapter item. Only then is the last child
        // the add tile; before a layout pass, a tile shifted by an earlier photo could be clicked.
        AppSession.waitUntil(() -> !pictures.hasPendingAdapterUpdates() && !pictures.isLayoutRequested()
                && pictures.getChildCount() == pictures.getAdapter().getItemCount());
        pictures.getChildAt(pictures.getChildCount() - 1).findViewById(R.id.price_picture).performClick();
        dialogWith(R.id.camerall).findViewById(R.id.camerall).performClick();
        Intent capture = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a blank 1600x1200 PNG to the file named by the capture intent's EXTRA_OUTPUT,
        // before the result is delivered.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data intent, so the screen has only the output URI it put in the
        // capture intent to find the picture.
        Shadows.shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
    }

    @Test
    public void repairIsFinishedWithLockedFeesAPhotoAndTheCustomersCode() throws IOException {
        // Opens the order in manager mode; the start-repair button then launches the finish
        // screen, whose intent is taken from the started activities.
        Intent manage = new Intent(RuntimeEnvironment.getApplication(), CommunicateActivity_.class)
                .putExtra("order", Orders.of(backend, "4003")).putExtra("manager", true);
        CommunicateActivity_ communicate = Orders.open(CommunicateActivity_.class, manage);
        assertEquals("开始维修", Orders.text(communicate, R.id.nextbt));
        communicate.findViewById(R.id.nextbt).performClick();
        Intent next = AppSession.nextStarted(communicate);
        FinishRepair_ finish = Orders.open(FinishRepair_.class, next);

        AppSession.waitUntil(() -> "水管漏水".equals(Orders.text(finish, R.id.EndRepair_tv_selectDetails)));
        assertEquals("水电维修", Orders.text(finish, R.id.EndRepair_tv_select));
        AppSession.waitUntil(() -> "90".equals(Orders.text(finish, R.id.EndRepair_edt_selectLabor)));
        // Labour and surcharge come back locked for order 4003, while material stays editable, so
        // only material is typed below.
        assertFalse(finish.findViewById(R.id.EndRepair_edt_selectLabor).isEnabled());
        assertFalse(finish.findViewById(R.id.EndRepair_edt_selectAdditional).isEnabled());
        assertTrue(finish.findViewById(R.id.EndRepair_edt_selectMaterial).isEnabled());

        takePhoto(finish);
        // Waiting for the single upload before typing makes the photo's server path available to
        // the submit; the idle second lets its reply reach the screen.
        AppSession.waitUntil(() -> backend.db.getAsJsonObject("uploads").size() == 1);
        AppSession.idleOneSecond();
        ((EditText) finish.findViewById(R.id.EndRepair_edt_selectMaterial)).setText("20");
        ((EditText) finish.findViewById(R.id.fnishR_edt_content)).setText("更换三通");
        finish.findViewById(R.id.Endrepair_btn_submit).performClick();
        dialogWith(R.id.feedback_btn_yes).findViewById(R.id.feedback_btn_yes).performClick();
        Dialog confirm = dialogWith(R.id.notchange);
        // The captcha dialog can show before its request is recorded; waiting for order/getCaptcha
        // makes sure the code below has been stored in the db.
        Orders.waitFor(backend, "order/getCaptcha");
        assertEquals("水管漏水", ((android.widget.TextView) confirm.findViewById(R.id.pjotitle)).getText().toString());
        // Reads the code the backend stored for order 4003, as a customer would read it out.
        String code = backend.db.getAsJsonObject("orders").getAsJsonObject("4003").getAsJsonObject("captcha").get("code").getAsString();
        ((EditText) confirm.findViewById(R.id.et_rex)).setText(code);
        confirm.findViewById(R.id.notchange).performClick();
        AppSession.waitUntil(finish::isFinishing);

        StandInBackend.Request sent = backend.last("order/referMaintanace");
        // rid 15 is the order's category, sent even though nothing was chosen on screen; Surcharge
        // is "0" although its field was locked, and finishImg is the first upload's path.
        assertEquals("15", sent.get("rid"));
        assertEquals("90", sent.get("cost"));
        assertEquals("20", sent.get("costMaterial"));
        assertEquals("0", sent.get("Surcharge"));
        assertEquals("upload/order/1.jpg", sent.get("finishImg"));
        assertEquals("更换三通", sent.get("finishMsg"));
        assertEquals("success", Shadows.shadowOf(finish).getResultIntent().getStringExtra("returndata"));
        // Feeds FinishRepair_'s result back to CommunicateActivity_ with result code 2; the screen
        // is then expected to pass "02" on to its own caller.
        Shadows.shadowOf(communicate).receiveResult(next, 2, Shadows.shadowOf(finish).getResultIntent());
        assertEquals("02", Shadows.shadowOf(communicate).getResultIntent().getStringExtra("returndata"));
    }

    /**
     * Opens FinishRepair_ directly for an order, without the "manager" extra that
     * CommunicateActivity_ added in the first test.
     */
    static FinishRepair_ finishScreen(StandInBackend backend, String oid) {
        return Orders.open(FinishRepair_.class, new Intent(RuntimeEnvironment.getApplication(), FinishRepair_.class)
                .putExtra("order", Orders.of(backend, oid)));
    }

    @Test
    public void feeInputsAreLockedOrFilledAsTheOrdersSkuAndPayTypesSay() {
        // Order 4021 arrives with labour 88 and material 12 filled in, and an empty, locked
        // surcharge.
        FinishRepair_ fixed = finishScreen(backend, "4021");
        AppSession.waitUntil(() -> "12".equals(Orders.text(fixed, R.id.EndRepair_edt_selectMaterial)));
        assertEquals("88", Orders.text(fixed, R.id.EndRepair_edt_selectLabor));
        assertEquals("", Orders.text(fixed, R.id.EndRepair_edt_selectAdditional));
        assertFalse(fixed.findViewById(R.id.EndRepair_edt_selectAdditional).isEnabled());

        // Order 4022 gets its surcharge of 6 and a locked labour of 88 from merdiversify/qoi,
        // which is asked with its oid.
        FinishRepair_ quoted = finishScreen(backend, "4022");
        AppSession.waitUntil(() -> "6".equals(Orders.text(quoted, R.id.EndRepair_edt_selectAdditional)));
        assertEquals("88", Orders.text(quoted, R.id.EndRepair_edt_selectLabor));
        assertFalse(quoted.findViewById(R.id.EndRepair_edt_selectLabor).isEnabled());
        assertEquals("4022", backend.last("merdiversify/qoi").get("oid"));

        FinishRepair_ free = finishScreen(backend, "4023");
        Orders.waitFor(backend, "openArea/getCost");
        assertTrue(free.findViewById(R.id.EndRepair_edt_selectLabor).isEnabled());
        // The backend is shared by all three screens, so these counts of one cover every request
        // made for 4021, 4022 and 4023 together.
        assertEquals(1, backend.requests("merdiversify/goac").size());
        assertEquals(1, backend.requests("merdiversify/qoi").size());
    }

    /**
     * Sets labour as given and material and surcharge to 0, then submits and confirms. No captcha
     * step follows, so callers wait on the backend themselves.
     */
    static void submitFees(FinishRepair_ finish, String labour) {
        ((EditText) finish.findViewById(R.id.EndRepair_edt_selectLabor)).setText(labour);
        ((EditText) finish.findViewById(R.id.EndRepair_edt_selectMaterial)).setText("0");
        ((EditText) finish.findViewById(R.id.EndRepair_edt_selectAdditional)).setText("0");
        finish.findViewById(R.id.Endrepair_btn_submit).performClick();
        dialogWith(R.id.feedback_btn_yes).findViewById(R.id.feedback_btn_yes).performClick();
    }

    @Test
    public void photoDeletedBeforeSubmittingIsNotSent() throws IOException {
        FinishRepair_ finish = finishScreen(backend, "4023");
        takePhoto(finish);
        takePhoto(finish);
        // Two photos make uploads 1 and 2, so after the first is deleted only "upload/order/2.jpg"
        // may be sent.
        AppSession.waitUntil(() -> backend.db.getAsJsonObject("uploads").size() == 2);
        AppSession.idleOneSecond();
        RecyclerView pictures = (RecyclerView) finish.findViewById(R.id.finish_rv_picture);
        pictures.getChildAt(0).findViewById(R.id.price_picture_delete).performClick();
        submitFees(finish, "80");
        Orders.waitFor(backend, "order/referMaintanace");
        assertEquals("upload/order/2.jpg", backend.last("order/referMaintanace").get("finishImg"));
    }

    @Test
    public void deletingAPhotoWhoseUploadFailedKeepsTheNextPhoto() throws IOException {
        // The counter lives in an array so the handler lambda can change it. The first call sees 0
        // and fails with code "1"; the second sees 1 and returns "upload/order/2.jpg". The
        // waitUntil below ends when the count reaches 2.
        int[] uploads = {0};
        backend.onPath("/merdiversify/uploadImg.action", request -> uploads[0]++ == 0
                ? StandInBackend.fail("上传失败", "1") : StandInBackend.ok("upload/order/2.jpg"));
        FinishRepair_ finish = finishScreen(backend, "4023");
        takePhoto(finish);
        takePhoto(finish);
        AppSession.waitUntil(() -> uploads[0] == 2);
        AppSession.idleOneSecond();
        RecyclerView pictures = (RecyclerView) finish.findViewById(R.id.finish_rv_picture);
        // Deletes the photo whose upload failed; the surviving photo must keep its own path.
        pictures.getChildAt(0).findViewById(R.id.price_picture_delete).performClick();
        submitFees(finish, "80");
        Orders.waitFor(backend, "order/referMaintanace");
        assertEquals("upload/order/2.jpg", backend.last("order/referMaintanace").get("finishImg"));
    }

    @Test
    public void categoryOfOneOrderIsNotSubmittedForTheNext() {
        // Opening order 4003 first fills in its product, 水管, which the later screen for 4025 must
        // not reuse.
        FinishRepair_ first = finishScreen(backend, "4003");
        AppSession.waitUntil(() -> "水管".equals(Orders.text(first, R.id.EndRepair_tv_selectProduct)));
        FinishRepair_ next = finishScreen(backend, "4025");
        // Waits for the cost request of 4025 itself, not the one left by 4003, before submitting.
        AppSession.waitUntil(() -> backend.requests("openArea/getCost").stream().anyMatch(r -> "4025".equals(r.get("orderId"))));
        AppSession.idleOneSecond();
        submitFees(next, "80");
        AppSession.waitUntil(next::isFinishing);
        // With no category, rid goes out empty and the toast asks for a category to be chosen.
        assertEquals("", backend.last("order/referMaintanace").get("rid"));
        assertEquals("请选择维修类目", ShadowToast.getTextOfLatestToast());
    }
}
