/*
 * Exercises the launch screen: the first-run guide pages and their dots, the dialog shown when
 * permissions are denied, where a returning user is sent after a new process, and the network
 * watch the launcher starts. Each test starts a fresh backend and resets the app's static state
 * through StartSteps.newProcess. Returning-user tests first sign in through the login screen and
 * then start a new process. That way what the app saved on the device is present when the launcher
 * is built again. Services the launcher starts are found among the started intents and built by
 * hand from them.
 */
package com.talnevio.universalbrother.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.graborder.SelectCityActivity_;
import com.talnevio.universalbrother.activity.login.LoginActivity_;
import com.talnevio.universalbrother.activity.logo.LogoActivity_;
import com.talnevio.universalbrother.activity.main.MainActivity;
import com.talnevio.universalbrother.service.LocationService;
import com.talnevio.universalbrother.util.NetworkStateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private StandInBackend backend;
    /**
     * Robolectric's application object, used to reach system services and to send broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        backend = StandInBackend.start();
        StartSteps.newProcess();
    }

    /**
     * Returns the index of the first dot whose drawable was created from the lable3 resource,
     * which these tests treat as the highlighted dot, or -1 when no child has it; each child is
     * cast to ImageView, so any other child type throws ClassCastException.
     */
    private static int currentDot(LinearLayout dots) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.lable3) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Signs in with the session's phone and password and asserts the main screen opened; remember
     * sets the checkbox that decides whether the phone and password are refilled after a new
     * process.
     */
    private static void signIn(boolean remember) {
        LoginActivity_ login = StartSteps.loginScreen();
        StartSteps.submit(login, AppSession.TEL, AppSession.PASSWORD, remember);
        assertEquals(MainActivity.class.getName(), AppSession.nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void firstRunGuidePagesFollowTheSwipeAndTheLastPageOpensTheCityPicker() {
        AppSession.grantPermissions();
        LogoActivity_ logo = Robolectric.buildActivity(LogoActivity_.class).setup().get();
        ViewFlipper pages = (ViewFlipper) logo.findViewById(R.id.vf);
        LinearLayout dots = (LinearLayout) logo.findViewById(R.id.labell);
        assertEquals(4, pages.getChildCount());
        assertEquals(0, currentDot(dots));

        // A swipe from x=600 to x=100 moves left and advances one page; the reverse swipe goes
        // back one, and the highlighted dot follows the displayed page each time.
        StartSteps.swipe(logo, 600, 100);
        assertEquals(1, pages.getDisplayedChild());
        assertEquals(1, currentDot(dots));
        StartSteps.swipe(logo, 100, 600);
        assertEquals(0, pages.getDisplayedChild());
        assertEquals(0, currentDot(dots));
        // Four forward swipes from page 0 end on page 3, the last of four, so the fourth swipe on
        // the last page must not wrap around to page 0.
        for (int i = 0; i < 4; i++) {
            StartSteps.swipe(logo, 600, 100);
        }
        assertEquals(3, pages.getDisplayedChild());
        assertEquals(3, currentDot(dots));
        // The start button's visibility is checked only after three seconds of main-looper time,
        // allowing for it to appear with a delay on the last page.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        View button = logo.findViewById(R.id.logobtn);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        assertEquals(SelectCityActivity_.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
        assertTrue(logo.isFinishing());
        // The open-city and festival requests are awaited rather than asserted at once, since they
        // reach the backend after the click returns.
        AppSession.waitUntil(() -> backend.last("baseXG/getOpenCity") != null && backend.last("GuidePicture/festival") != null);
        assertEquals("StartPage", backend.last("Guide/loadURLAboutGuide").get("methodName1"));
    }

    @Test
    public void deniedPermissionShowsTheSettingsOrQuitDialog() {
        // Unlike the other tests, no permissions are granted first, so building the screen makes
        // it request them.
        LogoActivity_ logo = Robolectric.buildActivity(LogoActivity_.class).setup().get();
        String[] asked = shadowOf(logo).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // Every requested permission is reported denied, under request code 0.
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        logo.onRequestPermissionsResult(0, asked, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.feedback_dialog_content)).getText().toString().contains("定位权限"));
        assertEquals("设置", ((TextView) dialog.findViewById(R.id.feedback_btn_yes)).getText().toString());
        dialog.findViewById(R.id.feedback_btn_yes).performClick();
        // The settings button must open the app-details settings screen; the test then taps quit
        // on the same dialog object, which must finish the launcher.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(logo).getNextStartedActivity().getAction());
        TextView quit = (TextView) dialog.findViewById(R.id.feedback_btn_cancel);
        assertEquals("退出", quit.getText().toString());
        quit.performClick();
        assertTrue(logo.isFinishing());
    }

    @Test
    public void returningUserWithoutLocatedCityGetsTheCityPicker() {
        signIn(false);
        StartSteps.newProcess();

        LogoActivity_ logo = Robolectric.buildActivity(LogoActivity_.class).setup().get();
        // A returning user gets a single page in the flipper, so the guide is skipped.
        assertEquals(1, ((ViewFlipper) logo.findViewById(R.id.vf)).getChildCount());
        Intent next = AppSession.nextStarted(logo);
        assertEquals(SelectCityActivity_.class.getName(), next.getComponent().getClassName());
        // The picker intent must carry extra1 with the value logo.
        assertEquals("logo", next.getStringExtra("extra1"));
    }

    @Test
    public void returningUserWithRememberedPasswordSignsInByItselfOnceLocated() {
        signIn(true);
        StartSteps.newProcess();

        LogoActivity_ logo = Robolectric.buildActivity(LogoActivity_.class).setup().get();
        // The launcher starts LocationService; the test builds that service from the started
        // intent and feeds it one fix by hand, since no real fix arrives under Robolectric.
        Intent location = StartSteps.startedService(LocationService.class.getName());
        StartSteps.fix(Robolectric.buildService(LocationService.class, location).create().get(), "石家庄", 38.04, 114.51);
        Intent next = AppSession.nextStarted(logo);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(logo.isFinishing());
        StandInBackend.Request login = backend.last("anLogin/login");
        // Two login requests are expected: the one from signIn and the automatic one the launcher
        // sends after the fix.
        assertEquals(2, backend.requests("anLogin/login").size());
        assertEquals(AppSession.TEL, login.get("tel"));
        // The password goes out as this fixed 32-hex-digit string rather than as typed; LoginTest
        // expects the same value.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", login.get("password"));
        assertEquals("1001", com.talnevio.universalbrother.util.AppConfig.workerId);
        // Waits until the app has requested a file with this name from the backend.
        AppSession.waitUntil(() -> backend.log.stream().anyMatch(r -> r.path.endsWith("/startpage_spring.png")));
    }

    @Test
    public void networkWatchStartedByTheLauncherWarnsWhenTheNetworkGoes() {
        AppSession.grantPermissions();
        Robolectric.buildActivity(LogoActivity_.class).setup();
        // NetworkStateService is found by class name among the services the launcher started, then
        // created from that intent so the test holds the instance.
        Intent watch = StartSteps.startedService("com.talnevio.universalbrother.util.NetworkStateService");
        NetworkStateService service = Robolectric.buildService(NetworkStateService.class, watch).create().get();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The active network is set to a disconnected Wi-Fi network before the connectivity
        // broadcast is sent, so the service sees no connection when it reacts.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.noNet), ShadowToast.getTextOfLatestToast());
        // onDestroy is called by hand because nothing else in the test destroys the built service.
        service.onDestroy();
    }
}
