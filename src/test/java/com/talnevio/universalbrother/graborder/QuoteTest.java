/*
 * Covers the quote screen for order 3005 (prefilling a rejected quote, adding and deleting photos,
 * capping fee rows, sending the quote) and the quote status screen that closes when the stored
 * state moves on. openQuote starts the screen either with the "SAVE" extra, which loads the
 * earlier quote, or without it for a blank quote. Photos go through a camera intent whose output
 * file the test writes itself. RecyclerViews are measured and laid out by hand before any child is
 * read.
 */
package com.talnevio.universalbrother.graborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.graborder.PriceActivity_;
import com.talnevio.universalbrother.activity.graborder.PrivePictureActivity;
import com.talnevio.universalbrother.activity.graborder.ShowPrice_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class QuoteTest extends SessionTest {

    /**
     * Only a saved quote gets the "SAVE" extra; the tests that open it that way wait for the labor
     * field to show 120.
     */
    private static PriceActivity_ openQuote(StandInBackend backend, boolean saved) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PriceActivity_.class)
                .putExtra("order", Orders.listed(backend, "3005"));
        if (saved) {
            intent.putExtra("SAVE", "save");
        }
        return Robolectric.buildActivity(PriceActivity_.class, intent).setup().get();
    }

    /** Takes a photo for the picture tile after the first through the camera intent. */
    private static void takePhoto(Activity screen) throws Exception {
        // Index 1 is the tile after the first one, and tapping it opens the dialog with the camera
        // choice.
        tapPicture(screen, 1);
        Orders.dialogWith(R.id.camerall).findViewById(R.id.camerall).performClick();
        Intent camera = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, Shadows.shadowOf(screen).getNextStartedActivity().getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The screen reads the photo from the EXTRA_OUTPUT path, so a 120×90 PNG is written there
        // before the result is delivered.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result intent is null, so the screen must take the image from its own output path.
        Shadows.shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private static void tapPicture(Activity screen, int index) {
        RecyclerView pictures = (RecyclerView) screen.findViewById(R.id.price_rv_picture);
        // The RecyclerView has no children until measured and laid out, so getChildAt would return
        // null without these two calls.
        pictures.measure(0, 0);
        pictures.layout(0, 0, 480, 400);
        pictures.getChildAt(index).findViewById(R.id.price_picture).performClick();
    }

    @Test
    public void aRejectedQuoteIsPrefilledAPhotoIsAddedAndTheQuoteIsSent() throws Exception {
        StandInBackend backend = Orders.signedIn();
        PriceActivity_ price = openQuote(backend, true);
        AppSession.waitUntil(() -> "120".equals(Orders.text(price, R.id.price_edt_selectLabor)));
        assertEquals("更换铜管并补氟", Orders.text(price, R.id.price_edt_content));
        // The saved quote brings back one material row.
        assertEquals(1, ((RecyclerView) price.findViewById(R.id.price_materialFee_recycler)).getAdapter().getItemCount());

        takePhoto(price);
        // The photo is uploaded as soon as it is taken; one stored upload means the request
        // finished.
        AppSession.waitUntil(() -> backend.db.getAsJsonObject("uploads").size() == 1);
        AppSession.idleOneSecond();
        // After the upload the picture adapter holds three items.
        assertEquals(3, ((RecyclerView) price.findViewById(R.id.price_rv_picture)).getAdapter().getItemCount());

        price.findViewById(R.id.Endrepair_btn_submit).performClick();
        Intent shown = AppSession.nextStarted(price);
        assertEquals(ShowPrice_.class.getName(), shown.getComponent().getClassName());
        // The quote request sends labor 120 and material total 35, with the material rows as JSON
        // that contains the row name.
        StandInBackend.Request sent = backend.last("merdiversify/refQuo");
        assertEquals("120", sent.get("cost"));
        assertEquals("35", sent.get("cost_material"));
        assertTrue(sent.get("costMaterialDetails").contains("\"name\":\"铜管\""));
        // Picture paths are joined with ";": the saved picture comes first, then the new upload.
        assertEquals("upload/order/q1.jpg;upload/order/1.jpg", sent.get("quoteUrl"));
        // Sending the quote moves the stored order's pid to 41.
        assertEquals("41", Orders.order(backend, "3005").get("pid").getAsString());

        tapPicture(price, 0);
        Intent preview = AppSession.nextStarted(price);
        assertEquals(PrivePictureActivity.class.getName(), preview.getComponent().getClassName());
        PrivePictureActivity pictures = Robolectric.buildActivity(PrivePictureActivity.class, preview).setup().get();
        ViewPager pager = (ViewPager) pictures.findViewById(R.id.showPriceA_viewpager);
        AppSession.waitUntil(() -> pager.getAdapter() != null);
        // The preview pager holds two pages, one fewer than the picture adapter's item count.
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void aMaterialRowAddedAfterADeleteStartsEmpty() throws Exception {
        StandInBackend backend = Orders.signedIn();
        PriceActivity_ price = openQuote(backend, true);
        AppSession.waitUntil(() -> "120".equals(Orders.text(price, R.id.price_edt_selectLabor)));
        RecyclerView materials = (RecyclerView) price.findViewById(R.id.price_materialFee_recycler);
        // The added row is index 1, after the saved row at index 0.
        price.findViewById(R.id.price_tv_addMaterial).performClick();
        layOut(materials);
        ((EditText) materials.getChildAt(1).findViewById(R.id.priceI_charge_content)).setText("冷媒");
        ((EditText) materials.getChildAt(1).findViewById(R.id.priceI_price)).setText("10");
        // Deleting row 0 moves the typed row to index 0, so the next added row must start blank
        // rather than keep that text.
        materials.getChildAt(0).findViewById(R.id.priceI_delete).performClick();
        layOut(materials);
        AppSession.idleOneSecond();

        price.findViewById(R.id.price_tv_addMaterial).performClick();
        layOut(materials);
        assertEquals("冷媒", ((EditText) materials.getChildAt(0).findViewById(R.id.priceI_charge_content)).getText().toString());
        assertEquals("", ((EditText) materials.getChildAt(1).findViewById(R.id.priceI_charge_content)).getText().toString());
        assertEquals("", ((EditText) materials.getChildAt(1).findViewById(R.id.priceI_price)).getText().toString());
    }

    private static void layOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 600);
    }

    @Test
    public void aPhotoWhoseUploadFailedIsDeletedAndTheOtherPictureIsStillSent() throws Exception {
        StandInBackend backend = Orders.signedIn();
        // Every upload answers with a failure, so the photo stays local and the screen shows the
        // retry toast.
        backend.onPath("/merdiversify/uploadImg.action", request -> StandInBackend.fail("上传失败", "1"));
        PriceActivity_ price = openQuote(backend, true);
        AppSession.waitUntil(() -> "120".equals(Orders.text(price, R.id.price_edt_selectLabor)));
        takePhoto(price);
        AppSession.waitUntil(() -> "上传失败，请重新尝试".equals(ShadowToast.getTextOfLatestToast()));

        RecyclerView pictures = (RecyclerView) price.findViewById(R.id.price_rv_picture);
        pictures.measure(0, 0);
        pictures.layout(0, 0, 480, 400);
        // Deleting the failed photo at tile 1 leaves only the saved picture, which is the only
        // path sent.
        pictures.getChildAt(1).findViewById(R.id.price_picture_delete).performClick();
        price.findViewById(R.id.Endrepair_btn_submit).performClick();
        AppSession.waitUntil(() -> backend.last("merdiversify/refQuo") != null);
        assertEquals("upload/order/q1.jpg", backend.last("merdiversify/refQuo").get("quoteUrl"));
    }

    @Test
    public void aLabourCostWithCentsIsSent() throws Exception {
        StandInBackend backend = Orders.signedIn();
        PriceActivity_ price = openQuote(backend, false);
        ((android.widget.EditText) price.findViewById(R.id.price_edt_selectLabor)).setText("80.5");
        price.findViewById(R.id.Endrepair_btn_submit).performClick();
        AppSession.waitUntil(() -> backend.last("merdiversify/refQuo") != null);
        assertEquals("80.5", backend.last("merdiversify/refQuo").get("cost"));
    }

    @Test
    public void materialAndSurchargeRowsStopAtFive() throws Exception {
        StandInBackend backend = Orders.signedIn();
        PriceActivity_ price = openQuote(backend, false);
        RecyclerView materials = (RecyclerView) price.findViewById(R.id.price_materialFee_recycler);
        // Five clicks leave five material rows and end with the "at most 5" toast; the surcharge
        // button shows its own cap toast after five clicks.
        for (int i = 0; i < 5; i++) {
            price.findViewById(R.id.price_tv_addMaterial).performClick();
        }
        assertEquals(5, materials.getAdapter().getItemCount());
        assertEquals("最多添加5项材料费！", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 5; i++) {
            price.findViewById(R.id.price_tv_additionalFee).performClick();
        }
        assertEquals("最多添加5项附加费！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theQuoteStatusClosesWhenTheCustomerAccepts() throws Exception {
        StandInBackend backend = Orders.signedIn();
        // pid 41 is the state the status screen shows as waiting for the customer's confirmation.
        Orders.order(backend, "3005").addProperty("pid", "41");
        ShowPrice_ status = Orders.open(ShowPrice_.class, Orders.listed(backend, "3005"), false);
        AppSession.waitUntil(() -> "报价待确认".equals(Orders.text(status, R.id.sPrice_order_state)));
        assertEquals("120", Orders.text(status, R.id.sPrice_costFee));
        assertEquals("35元", Orders.text(status, R.id.sPrice_tv_materiastate));
        assertEquals("10元", Orders.text(status, R.id.sPrice_tv_additional));
        assertEquals(1, ((android.widget.GridView) status.findViewById(R.id.sPrice_MyGrid)).getAdapter().getCount());

        // Moving the stored pid to 43 and refreshing makes the screen finish with result code 3
        // and the new pid as its result.
        Orders.order(backend, "3005").addProperty("pid", "43");
        status.onRefresh();
        AppSession.waitUntil(status::isFinishing);
        assertEquals(3, Shadows.shadowOf(status).getResultCode());
        assertEquals("43", Shadows.shadowOf(status).getResultIntent().getStringExtra("pid"));
    }
}
