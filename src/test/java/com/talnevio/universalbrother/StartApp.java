/*
 * Drives the app under Robolectric from the launcher activity to the main screen, printing each
 * screen's visible text. After the launcher, no screen is created directly: each is built through
 * next from the intent the previous screen started, so the real navigation extras are used. show
 * and texts do the printing, and AppSession supplies the waiting, the permissions and the account.
 */
package com.talnevio.universalbrother;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.StandInBackend;

/**
 * The README's start command: the stand-in backend, then the app as Android starts it (MyApplication, the
 * manifest's launcher), printing screen by screen what a person sees, from the guide pages through the
 * city picker and login with the seeded account to the main screen and its four tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        // The backend is started before any activity, so the first screen's requests already reach
        // it.
        StandInBackend backend = StandInBackend.start();
        System.out.println("stand-in backend at http://127.0.0.1:" + System.getProperty("http.proxyPort")
                + " (the app's fixed addresses reach it through the HTTP proxy setting)");
        System.out.println("application: " + app.getClass().getName());
        // Permissions and a device ID are granted before any activity is created.
        AppSession.grantPermissions();

        // The launcher class comes from the manifest through the package manager rather than being
        // named here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity logo = Robolectric.buildActivity(launchClass(launch), launch).setup().get();
        ViewFlipper pages = (ViewFlipper) logo.findViewById(R.id.vf);
        show(logo, "引导页 1/" + pages.getChildCount());
        // Three swipes move from page 1 to page 4, each printing the page now shown.
        for (int page = 2; page <= 4; page++) {
            long t = SystemClock.uptimeMillis();
            // A synthetic drag from x 600 to x 100 over 20 ms, sharing one down time, reads as a
            // left swipe.
            logo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 400, 0));
            logo.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 350, 400, 0));
            logo.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 400, 0));
            // Idling a second lets the page animation finish before the page index is read.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            show(logo, "swiped left: 引导页 " + (pages.getDisplayedChild() + 1) + "/" + pages.getChildCount()
                    + (logo.findViewById(R.id.logobtn).isShown() ? ", its button shown" : ""));
        }
        logo.findViewById(R.id.logobtn).performClick();

        Activity city = next(logo);
        ListView cities = (ListView) city.findViewById(R.id.citylistlv);
        // The city list fills from the backend after the screen is built, so the first row is
        // tapped only once rows exist.
        AppSession.waitUntil(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 0);
        show(city, "城市选择");
        shadowOf(cities).performItemClick(0);

        Activity login = next(city);
        show(login, "登录");
        ((EditText) login.findViewById(R.id.phoneet)).setText(AppSession.TEL);
        ((EditText) login.findViewById(R.id.passet)).setText(AppSession.PASSWORD);
        System.out.println("   typed " + AppSession.TEL + " / " + AppSession.PASSWORD + ", tapped 登录");
        login.findViewById(R.id.submitbt).performClick();

        Activity main = next(login);
        // Waits until the backend has logged a request, then idles so replies and posted work
        // settle before the tabs are tapped.
        AppSession.waitUntil(() -> backend.log.size() > 0);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        int[] tabs = {R.id.main_tab_grab, R.id.main_tab_order, R.id.main_tab_more, R.id.main_tab_mine};
        for (int tab : tabs) {
            // A dialog still showing is printed and dismissed first, so each tab tap reaches the
            // main screen.
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                System.out.println("   dialog: " + texts(dialog.getWindow().getDecorView()));
                dialog.dismiss();
            }
            main.findViewById(tab).performClick();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            show(main, "主界面 · " + ((TextView) main.findViewById(tab)).getText());
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launchClass(Intent intent) throws ClassNotFoundException {
        // Resolves the component's class by name; the cast is unchecked, so a non-activity class
        // fails only when it is built.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** The screen the activity opened next, started as Android would start it. */
    private static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = AppSession.nextStarted(from);
        // setup drives create, start and resume, as the system would.
        return Robolectric.buildActivity(launchClass(intent), intent).setup().get();
    }

    private static void show(Activity screen, String what) {
        // A short idle first lets posted UI work run before the text is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View decor = screen.getWindow().getDecorView();
        System.out.println("== " + what + "  [" + screen.getClass().getSimpleName() + ", title " + screen.getTitle() + "]");
        System.out.println("   " + texts(decor));
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            // Reset so the same toast is not printed again for the next screen.
            ShadowToast.reset();
        }
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only views whose own visibility is VISIBLE are read, and a hidden group hides its whole
        // subtree.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString().replace('\n', ' '));
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
            // A ListView that has an adapter but no child views yet is read by inflating each row
            // from the adapter, numbered from 1.
            if (view instanceof ListView && ((ListView) view).getChildCount() == 0 && ((ListView) view).getAdapter() != null) {
                ListView list = (ListView) view;
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    texts.add("row " + (i + 1) + ": " + texts(list.getAdapter().getView(i, null, list)));
                }
            }
        }
        return texts;
    }
}
