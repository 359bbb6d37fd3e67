/*
 * Drives the password-reset screen against the in-process backend, reaching it the way a user
 * does: open the login screen, tap the forgot-password link, then build the reset activity from
 * the intent that tap started. requestCode and submit do the screen's two steps. The first test
 * follows a good reset through to a later sign-in with the new password. The second checks that
 * bad input never reaches the password-edit endpoint.
 */
package com.talnevio.universalbrother.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.login.ForgetPwdActivity_;
import com.talnevio.universalbrother.activity.login.LoginActivity_;
import com.talnevio.universalbrother.activity.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdTest {

    private StandInBackend backend;
    private ForgetPwdActivity_ screen;

    @Before
    public void start() throws Exception {
        backend = StandInBackend.start();
        StartSteps.newProcess();
        LoginActivity_ login = StartSteps.loginScreen();
        login.findViewById(R.id.forgetpsd).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        // The reset screen is built from the exact intent the login tap started, so any extras the
        // login screen passes arrive as they would in the app.
        screen = Robolectric.buildActivity(ForgetPwdActivity_.class, intent).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private String requestCode() {
        type(R.id.phonenum, AppSession.TEL);
        screen.findViewById(R.id.getregex).performClick();
        // Both conditions are awaited because the request reaching the backend and the button
        // switching to its countdown text happen separately; reading the code from the backend's
        // database earlier could find no entry for the number.
        AppSession.waitUntil(() -> backend.last("sendsms/sendPINSms") != null
                && StartSteps.text(screen, R.id.getregex).endsWith("s后重新获取"));
        return backend.db.getAsJsonObject("smsCodes").get(AppSession.TEL).getAsString();
    }

    private void submit(String code, String password, String again) {
        type(R.id.regex, code);
        type(R.id.password, password);
        type(R.id.regexpassword, again);
        screen.findViewById(R.id.submit).performClick();
    }

    @Test
    public void theCodeCountsDownAndTheNewPasswordIsTheOneTheNextLoginTakes() {
        assertTrue(StartSteps.texts(screen.findViewById(R.id.topbar)).contains("忘记密码"));
        String code = requestCode();
        assertFalse(screen.findViewById(R.id.getregex).isClickable());
        assertEquals(AppSession.TEL, backend.last("sendsms/sendPINSms").get("mobileNum"));

        submit(code, "abc123", "abc123");
        AppSession.waitUntil(() -> "恭喜，密码修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        assertEquals("update", backend.last("userXg/editPWD").get("operationType"));

        StartSteps.newProcess();
        LoginActivity_ login = StartSteps.loginScreen();
        StartSteps.submit(login, AppSession.TEL, "abc123", true);
        assertEquals(MainActivity.class.getName(), AppSession.nextStarted(login).getComponent().getClassName());

        // Sixty-one seconds of main-looper time are run so the countdown this test expects to last
        // under a minute has ended and the button shows its initial label again.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("获取验证码", StartSteps.text(screen, R.id.getregex));
    }

    @Test
    public void aWrongCodeOrTwoDifferentPasswordsChangeNothing() {
        String code = requestCode();
        // Picks a code that surely differs from the issued one: 000000, unless that happens to be
        // the real code, then 111111.
        submit("000000".equals(code) ? "111111" : "000000", "abc123", "abc123");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        submit(code, "abc123", "abc124");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // Neither rejected submit may have sent an edit request, and the screen must still be
        // open.
        assertEquals(null, backend.last("userXg/editPWD"));
        assertFalse(screen.isFinishing());
    }
}
