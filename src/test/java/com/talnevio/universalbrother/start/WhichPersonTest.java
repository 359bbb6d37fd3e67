/*
 * Checks the role chooser: a worker choice opens login, while a customer choice stores yk=true in
 * the config preferences and opens the tourist screen. The login screen's own link must reach the
 * same tourist screen.
 */
package com.talnevio.universalbrother.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.login.LoginActivity_;
import com.talnevio.universalbrother.activity.logo.TouristActivity_;
import com.talnevio.universalbrother.activity.logo.WhichPersonActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WhichPersonTest {

    @Test
    public void aWorkerGoesToLoginAndACustomerToTheTouristScreenAsFromLogin() {
        StartSteps.newProcess();
        Activity which = Robolectric.buildActivity(WhichPersonActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), WhichPersonActivity_.class)).setup().get();
        // texts walks the whole decor view, so both labels only need to be visible somewhere on
        // the screen.
        assertTrue(StartSteps.texts(which.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("我是小哥", "我是游客")));
        which.findViewById(R.id.tv_xg).performClick();
        assertEquals(LoginActivity_.class.getName(), shadowOf(which).getNextStartedActivity().getComponent().getClassName());

        which.findViewById(R.id.tv_yk).performClick();
        Intent tourist = shadowOf(which).getNextStartedActivity();
        // The yk flag must already be stored right after the tap, before the tourist screen is
        // built.
        assertTrue(which.getSharedPreferences("config", 0).getBoolean("yk", false));
        Activity screen = Robolectric.buildActivity(TouristActivity_.class, tourist).setup().get();
        assertTrue(StartSteps.texts(screen.findViewById(R.id.topbar)).contains("万能小哥"));

        // loginScreen grants permissions and sets the city first; its tourist link must open the
        // same activity class as the customer choice.
        Activity login = StartSteps.loginScreen();
        login.findViewById(R.id.loginA_tv_uerorder).performClick();
        assertEquals(TouristActivity_.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
