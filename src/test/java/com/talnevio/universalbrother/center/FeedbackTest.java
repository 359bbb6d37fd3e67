/*
 * Tests the feedback screen opened from the personal centre. It covers the character counter,
 * choosing a type, the leave-without-sending dialog, picking a gallery photo, previewing and
 * deleting it, and the fields the submit request carries. The setup opens one feedback activity
 * per test. click() sleeps past the double-tap guard before each guarded tap, so taps on those
 * views must go through it. Photos are real PNG files written to external storage and handed back
 * through the pick intent's result. They are uploaded either before the feedback is submitted or
 * while it is being submitted.
 */
package com.talnevio.universalbrother.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.center.FeedBackActivity_;
import com.talnevio.universalbrother.activity.center.inviteFragment.FeedBackImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private StandInBackend backend;
    private FeedBackActivity_ feedback;

    @Before
    public void openFeedback() throws Exception {
        backend = StandInBackend.start();
        feedback = Centre.start(FeedBackActivity_.class, Centre.open(backend, R.id.mine_feedback));
    }

    /** Taps a view guarded against double taps (one tap a second, by the wall clock). */
    private void click(int id) throws InterruptedException {
        // The guard reads the wall clock, so a real 1.1 s sleep is needed; a tap within a second
        // of the previous one would be ignored.
        Thread.sleep(1100);
        feedback.findViewById(id).performClick();
    }

    @Test
    public void typeAndTextEnableSubmitAndTheCounterTurnsRedNearTheLimit() throws Exception {
        EditText content = (EditText) feedback.findViewById(R.id.feedback_edt_content);
        TextView counter = (TextView) feedback.findViewById(R.id.feedback_tv_numshow);
        // Six characters are typed, so the counter reads 6/200.
        content.setText("抢单页面卡顿");
        assertEquals("6/200", counter.getText().toString());
        // Text alone does not make submit clickable; a type must be chosen as well.
        assertFalse(feedback.findViewById(R.id.feedback_btn_submit).isClickable());
        // This type is sent as typeId 3 in the request checked below.
        feedback.findViewById(R.id.feedback_rb_optimization).performClick();
        assertTrue(feedback.findViewById(R.id.feedback_btn_submit).isSelected());
        // This builds 191 copies of one character, below the 200 limit but close enough to turn
        // the counter red.
        content.setText(new String(new char[191]).replace('\0', '字'));
        assertEquals(Color.RED, counter.getCurrentTextColor());
        // Emptying the text disables submit again, even with a type chosen.
        content.setText("");
        assertFalse(feedback.findViewById(R.id.feedback_btn_submit).isClickable());

        // Going back asks for confirmation; cancelling keeps the screen open so the text can be
        // entered again and sent.
        click(R.id.feedback_btn_back);
        assertEquals("您的问题还没提交，退出后问题将不再保存，是否确定退出？", Centre.dialogText(R.id.feedback_dialog_content));
        Centre.dialogTap(R.id.feedback_btn_cancel);
        content.setText("抢单页面卡顿");
        click(R.id.feedback_btn_submit);
        AppSession.waitUntil(feedback::isFinishing);
        assertEquals("上传完成", Centre.toast());
        // The request carries the chosen type id, the text and the worker's name.
        StandInBackend.Request sent = backend.last("FeedBackResult/addFeedBack");
        assertEquals("3", sent.get("typeId"));
        assertEquals("抢单页面卡顿", sent.get("content"));
        assertEquals("张师傅", sent.get("xgName"));
    }

    @Test
    public void aGalleryPhotoIsUploadedPreviewedAndDeletingItKeepsTheUsersPicture() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/repair.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real PNG is written so that the screen has a decodable image to load from the
            // returned Uri.
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(R.id.feedback_img_photo);
        // Choosing the gallery starts a pick intent, and the result below returns the file's Uri
        // as if the user had chosen it.
        Centre.dialogTap(R.id.galleryll);
        Intent pick = Shadows.shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Shadows.shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload has reached the backend once the backend holds feedbackPictures.
        AppSession.waitUntil(() -> backend.db.has("feedbackPictures"));

        // With a photo set, tapping the same view opens the preview instead of the source dialog.
        click(R.id.feedback_img_photo);
        Intent preview = Shadows.shadowOf(feedback).getNextStartedActivity();
        assertEquals(FeedBackImageActivity.class.getName(), preview.getComponent().getClassName());
        FeedBackImageActivity image = Centre.start(FeedBackImageActivity.class, preview);
        image.findViewById(R.id.feedbackI_img_delete).performClick();
        Centre.dialogTap(R.id.feedback_btn_yes);
        assertTrue(image.isFinishing());
        assertTrue(picture.exists());
        // The preview's FilePath names a different file from the user's picture: deleting removes
        // only that file and leaves the original in place.
        assertFalse(new File(preview.getStringExtra("FilePath")).exists());
        // Result code 4 from the preview is handed back to the feedback screen, after which the
        // picture field is sent empty.
        Shadows.shadowOf(feedback).receiveResult(preview, 4, null);

        ((EditText) feedback.findViewById(R.id.feedback_edt_content)).setText("订单照片");
        feedback.findViewById(R.id.feedback_rb_order).performClick();
        click(R.id.feedback_btn_submit);
        AppSession.waitUntil(feedback::isFinishing);
        assertEquals("", backend.last("FeedBackResult/addFeedBack").get("picture"));
    }

    @Test
    public void feedbackSubmittedWhileItsPhotoUploadsIsSentWithThePhoto() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/leak.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ((EditText) feedback.findViewById(R.id.feedback_edt_content)).setText("水管漏水");
        feedback.findViewById(R.id.feedback_rb_order).performClick();
        click(R.id.feedback_img_photo);
        Centre.dialogTap(R.id.galleryll);
        Intent pick = Shadows.shadowOf(feedback).getNextStartedActivity();
        Shadows.shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Tapped before the upload's reply has reached the screen.
        click(R.id.feedback_btn_submit);
        // The wait covers both the upload reply and the submit, and the request must still carry
        // the uploaded name.
        AppSession.waitUntil(feedback::isFinishing);
        // The first picture the backend stores is named feedback/1.png.
        assertEquals("feedback/1.png", backend.last("FeedBackResult/addFeedBack").get("picture"));
    }
}
