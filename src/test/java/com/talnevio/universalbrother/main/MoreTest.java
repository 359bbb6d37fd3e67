/*
 * Tests the more tab after sign-in: the version check sent when it opens, its entry rows, the
 * notification switch, the ring choice and the cache cleaner. openMore opens the main screen,
 * switches to the tab and waits for the version request, after which the tab is ready to click.
 * Tests edit the backend database to offer a newer release, or read it to confirm what a click
 * saved.
 */
package com.talnevio.universalbrother.main;

import static com.talnevio.universalbrother.main.MainScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    private StandInBackend backend;
    /**
     * Set by openMore or by the test itself; started reads the next activity started from it.
     */
    private MainActivity main;

    @Before
    public void startBackend() throws Exception {
        backend = StandInBackend.start();
    }

    private void openMore() {
        main = MainScreen.open(backend).get();
        main.findViewById(R.id.main_tab_more).performClick();
        AppSession.waitUntil(() -> backend.last("appVersion/findBylaster") != null);
    }

    private String started() {
        return AppSession.nextStarted(main).getComponent().getClassName();
    }

    @Test
    public void versionUpdateCheckAndTheEntries() {
        openMore();
        // The version check carries the city code, and the current version shows as V1.0.
        assertEquals("sjz", backend.last("appVersion/findBylaster").get("cityName"));
        assertEquals("V1.0", ((TextView) main.findViewById(R.id.currentversion)).getText().toString());
        main.findViewById(R.id.updaterl).performClick();
        // The update check answers through a dialog with a content view, so the test waits until
        // such a dialog is the latest one.
        AppSession.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.content) != null);
        Dialog newest = ShadowDialog.getLatestDialog();
        assertEquals("当前已是最新版本！", ((TextView) newest.findViewById(R.id.content)).getText().toString());
        newest.findViewById(R.id.submit).performClick();
        assertFalse(newest.isShowing());

        main.findViewById(R.id.aboutusrl).performClick();
        Intent about = AppSession.nextStarted(main);
        assertTrue(about.getComponent().getClassName().endsWith("more.AboutusActivity_"));
        // About us receives the displayed version as extra1.
        assertEquals("V1.0", about.getStringExtra("extra1"));
        main.findViewById(R.id.helprl).performClick();
        assertTrue(started().endsWith("more.HelpActivity_"));
        main.findViewById(R.id.trainrl).performClick();
        assertTrue(started().endsWith("more.TrainCenterActivity_"));
    }

    @Test
    public void aNewerReleaseIsPromptedAndItsApkDownloaded() {
        main = MainScreen.open(backend).get();
        // Raising the release versionCode to 2 before the tab opens makes its version check prompt
        // for an update.
        backend.db.getAsJsonObject("release").addProperty("versionCode", 2);
        main.findViewById(R.id.main_tab_more).performClick();
        AppSession.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && "发现新版本".equals(Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting downloads the APK from the release path and starts an ACTION_VIEW intent on
        // the saved file.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = AppSession.nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(install.getData().getPath().endsWith("/WanNengXiaoGe_xg.apk"));
        assertTrue(backend.log.stream().anyMatch(r -> r.path.equals("/app/formal/WanNengXiaoGe_xg.apk")));
    }

    @Test
    public void notificationSwitchAndRingChoiceAreSaved() {
        openMore();
        main.findViewById(R.id.informed).performClick();
        AppSession.waitUntil(() -> backend.last("baseXG/getMessage") != null);
        AppSession.waitUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // The click may turn the switch either way, so the expected state is read from the
        // checkbox afterwards: checked sends 1 and unchecked 0, and the worker record must match.
        boolean on = ((android.widget.CheckBox) main.findViewById(R.id.informed)).isChecked();
        assertEquals(on ? "1" : "0", backend.last("baseXG/getMessage").get("state"));
        assertEquals("1001", backend.last("baseXG/getMessage").get("uid"));
        assertEquals(on ? "1" : "0", backend.db.getAsJsonObject("workers").getAsJsonObject("1001").get("messageSwitch").getAsString());

        main.findViewById(R.id.rl_sound).performClick();
        Dialog ring = ShadowDialog.getLatestDialog();
        ((RadioGroup) ring.findViewById(R.id.rg)).check(R.id.rb2);
        ring.findViewById(R.id.tv_yes).performClick();
        assertTrue(main.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("ring", false));
    }

    @Test
    public void clearCacheShowsTheSizeAndEmptiesTheImageCache() throws Exception {
        // Writes a 1024 × 1024 byte image into img_cache on external storage before the tab opens,
        // so the size reads 1.0 M.
        File cache = new File(Environment.getExternalStorageDirectory(), "img_cache");
        cache.mkdirs();
        File image = new File(cache, "head_1001.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[1024 * 1024]);
        }
        openMore();
        TextView size = (TextView) main.findViewById(R.id.clearsize);
        assertEquals("1.0 M", size.getText().toString());
        main.findViewById(R.id.clearrl).performClick();
        // Clearing finishes asynchronously; the size drops to 0.0 M and the image file is deleted.
        AppSession.waitUntil(() -> "0.0 M".equals(size.getText().toString()));
        assertEquals("缓存清理完毕！", ShadowToast.getTextOfLatestToast());
        assertFalse(image.exists());
    }
}
