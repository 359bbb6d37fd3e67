package com.talnevio.universalbrother.register;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.graborder.SelectCityActivity_;
import com.talnevio.universalbrother.activity.login.LoginActivity_;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Test support of this part: reaches screens the way the app does and answers the camera. */
final class Flow {

    private Flow() {
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Builds the screen the activity started next, after checking it is the expected one. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = AppSession.nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** The login screen as the launcher's city picker opens it. */
    static LoginActivity_ loginScreen() {
        AppSession.grantPermissions();
        SelectCityActivity_ city = open(SelectCityActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectCityActivity_.class).putExtra("extra1", "logo"));
        ListView cities = (ListView) city.findViewById(R.id.citylistlv);
        AppSession.waitUntil(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 0);
        Shadows.shadowOf(cities).performItemClick(0);
        return next(city, LoginActivity_.class);
    }

    /** Signs a worker of this part's seed in; returns the intent login opened. */
    static Intent signIn(String tel) {
        LoginActivity_ login = loginScreen();
        type(login, R.id.phoneet, tel);
        type(login, R.id.passet, "123456");
        login.findViewById(R.id.submitbt).performClick();
        return AppSession.nextStarted(login);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks, then waits for the toast that follows. */
    static String clickForToast(Activity activity, int id) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        AppSession.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return toast();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Plays the camera app: writes a picture where the capture intent asks and answers OK. */
    static void answerCamera(Activity activity, int hue) {
        Intent capture = AppSession.nextStarted(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.HSVToColor(new float[] {hue, 0.6f, 0.9f}));
        try (OutputStream file = new FileOutputStream(out.getPath())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, file);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        Shadows.shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }
}
