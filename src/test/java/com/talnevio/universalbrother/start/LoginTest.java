/*
 * Drives the login screen as the city picker opens it and checks what each sign-in sends and where
 * each reply leads. It covers a seeded worker who is remembered across a new process and a first
 * sign-in that shows the intro pages once. It also covers local checks that stop bad input before
 * any request, and replies that route to registration, a waiting screen or an update dialog. Every
 * test starts a fresh backend and resets static state through StartSteps.newProcess.
 */
package com.talnevio.universalbrother.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.login.LoginActivity_;
import com.talnevio.universalbrother.activity.main.MainActivity;
import com.talnevio.universalbrother.activity.more.DepartureWaitingActivity_;
import com.talnevio.universalbrother.activity.register.WhichStepActivity_;
import com.talnevio.universalbrother.translation.TranslationActivtiy;
import com.talnevio.universalbrother.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StandInBackend backend;

    @Before
    public void start() throws Exception {
        backend = StandInBackend.start();
        StartSteps.newProcess();
    }

    /**
     * Class name of the next activity the login screen started, via AppSession.nextStarted.
     */
    private String opened(LoginActivity_ login) {
        return AppSession.nextStarted(login).getComponent().getClassName();
    }

    @Test
    public void seededWorkerSignsInToTheMainScreenAndIsRemembered() throws Exception {
        LoginActivity_ login = StartSteps.loginScreen();
        assertEquals("石家庄", StartSteps.text(login, R.id.citytv));
        StartSteps.submit(login, AppSession.TEL, AppSession.PASSWORD, true);
        assertEquals(MainActivity.class.getName(), opened(login));

        StandInBackend.Request sent = backend.last("anLogin/login");
        assertEquals(AppSession.TEL, sent.get("tel"));
        // The password goes out as this 32-hex-digit string, not as the typed text.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", sent.get("password"));
        assertEquals("sjz", sent.get("cityName"));
        assertEquals("860000000000001", sent.get("code"));
        assertEquals(PushManager.getInstance().getClientid(login), sent.get("cid"));
        assertEquals("1001", backend.last("Guide/loadURLAboutGuide").get("uid"));
        assertEquals("1001", AppConfig.loginPrefs.getString("uid", ""));
        // The worker id is also written as the fourth line of login.txt in the cache directory.
        assertEquals("1001", Files.readAllLines(new File(login.getCacheDir(), "login.txt").toPath()).get(3));

        StartSteps.newProcess();
        LoginActivity_ again = StartSteps.loginScreen();
        // After a new process, a remembered sign-in refills both fields from what was saved on the
        // device.
        assertEquals(AppSession.TEL, StartSteps.text(again, R.id.phoneet));
        assertEquals(AppSession.PASSWORD, StartSteps.text(again, R.id.passet));
    }

    @Test
    public void aWorkersFirstSignInShowsTheSixIntroPagesThenTheMainScreen() {
        LoginActivity_ login = StartSteps.loginScreen();
        // A worker signing in for the first time is sent to the intro pages instead of the main
        // screen.
        StartSteps.submit(login, "13812345679", AppSession.PASSWORD, true);
        Intent intro = AppSession.nextStarted(login);
        assertEquals(TranslationActivtiy.class.getName(), intro.getComponent().getClassName());

        TranslationActivtiy pages = Robolectric.buildActivity(TranslationActivtiy.class, intro).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) pages.findViewById(R.id.transA_pager);
        assertEquals(6, pager.getAdapter().getCount());
        // Each next button sits on its own page, so tapping button i and idling moves the pager
        // from index i to i+1, ending on the sixth page at index 5.
        int[] next = {R.id.transF_btn_next, R.id.transtowF_btn_next, R.id.transThreeF_btn_next,
                R.id.transFourF_btn_next, R.id.transFiveF_btn_next};
        for (int i = 0; i < next.length; i++) {
            pages.findViewById(next[i]).performClick();
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            assertEquals(i + 1, pager.getCurrentItem());
        }
        // Previous on the last page returns to index 4, and next there goes back to 5 before done
        // is tapped.
        pages.findViewById(R.id.transSixF_btn_previous).performClick();
        assertEquals(4, pager.getCurrentItem());
        pages.findViewById(R.id.transFiveF_btn_next).performClick();
        pages.findViewById(R.id.transSixF_btn_done).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(pages).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pages.isFinishing());

        // Signing in again with the same number after a new process goes straight to the main
        // screen, so the intro shows only once per worker.
        StartSteps.newProcess();
        LoginActivity_ second = StartSteps.loginScreen();
        StartSteps.submit(second, "13812345679", AppSession.PASSWORD, true);
        assertEquals(MainActivity.class.getName(), opened(second));
    }

    @Test
    public void phoneAndPasswordAreCheckedBeforeAnythingIsSent() {
        LoginActivity_ login = StartSteps.loginScreen();
        // A number starting with 12 fails the phone check, and an empty password and "12 3" each
        // fail a different password check with its own toast. None of the three may reach the
        // backend.
        StartSteps.submit(login, "12812345678", AppSession.PASSWORD, true);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        StartSteps.submit(login, AppSession.TEL, "", true);
        assertEquals(login.getString(R.string.toast_regexlogin), ShadowToast.getTextOfLatestToast());
        StartSteps.submit(login, AppSession.TEL, "12 3", true);
        assertEquals(login.getString(R.string.toast_password1), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("anLogin/login"));
    }

    @Test
    public void theLoginReplyDecidesWhereTheWorkerGoes() {
        LoginActivity_ login = StartSteps.loginScreen();
        StartSteps.submit(login, AppSession.TEL, "654321", true);
        // A wrong password gets the error toast from the reply; the next number's login is only
        // awaited at the backend, and no screen change is asserted for it.
        AppSession.waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        StartSteps.submit(login, "16612345678", AppSession.PASSWORD, true);
        AppSession.waitUntil(() -> "16612345678".equals(backend.last("anLogin/login").get("tel")));

        StartSteps.submit(login, "13812345680", AppSession.PASSWORD, true);
        // This number's reply opens the registration-step screen and sets registerCheckStatus and
        // workerId from the reply.
        assertEquals(WhichStepActivity_.class.getName(), opened(login));
        assertEquals("21", AppConfig.registerCheckStatus);
        assertEquals("1003", AppConfig.workerId);

        // A fresh login screen is built because the previous one already started an activity.
        login = StartSteps.loginScreen();
        StartSteps.submit(login, "13812345681", AppSession.PASSWORD, true);
        assertEquals(DepartureWaitingActivity_.class.getName(), opened(login));
        assertEquals("1004", AppConfig.workerId);

        // Raising the release versionCode in the backend's data makes the next sign-in show the
        // new-version dialog instead of opening any screen.
        backend.db.getAsJsonObject("release").addProperty("versionCode", 2);
        login = StartSteps.loginScreen();
        StartSteps.submit(login, AppSession.TEL, AppSession.PASSWORD, true);
        AppSession.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "发现新版本".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        assertEquals("当前版本V1.0，请更新到最新版本后使用", shadowOf(update).getMessage().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
