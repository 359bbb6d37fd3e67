/*
 * Covers the city picker opened from three places, told apart by extras on its intent. From launch
 * it gets extra1 "logo", from the login screen extra1 "login", and from the grab list switchCity
 * "switch". pick builds the picker, waits for its list to fill, and clicks the row whose text
 * matches. Tests then check where the picker goes next, what it returns, and the city name and
 * code left in AppConfig or sent with login.
 */
package com.talnevio.universalbrother.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.graborder.SelectCityActivity_;
import com.talnevio.universalbrother.activity.login.LoginActivity_;
import com.talnevio.universalbrother.activity.main.MainActivity;
import com.talnevio.universalbrother.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

    private StandInBackend backend;

    @Before
    public void start() throws Exception {
        // Each test gets a new backend and a new process state before building any screen.
        backend = StandInBackend.start();
        StartSteps.newProcess();
    }

    /** The picker opened by this intent, once its rows are there; taps the row named city. */
    private static SelectCityActivity_ pick(Intent intent, String city) {
        // setup takes the picker through create, start and resume, so its list request is already
        // under way.
        SelectCityActivity_ picker = Robolectric.buildActivity(SelectCityActivity_.class, intent).setup().get();
        ListView rows = (ListView) picker.findViewById(R.id.citylistlv);
        AppSession.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // Each row is built from the adapter with no recycled view. A match is therefore found
        // even for rows not laid out on screen.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            TextView name = (TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.citytv);
            if (city.equals(name.getText().toString())) {
                shadowOf(rows).performItemClick(i);
                return picker;
            }
        }
        // The test fails when no row carries that city name.
        throw new AssertionError("no row " + city);
    }

    @Test
    public void fromTheLauncherTheCityIsSetAndLoginFollows() {
        AppSession.grantPermissions();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SelectCityActivity_.class)
                .putExtra("extra1", "logo");
        SelectCityActivity_ picker = pick(intent, "北京");
        // The open-city list is requested with cityName "area".
        assertEquals("area", backend.last("baseXG/getOpenCity").get("cityName"));
        Intent login = shadowOf(picker).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
        // Picking from launch returns result code 1 with the chosen name, starts login, and
        // finishes the picker.
        assertEquals(1, shadowOf(picker).getResultCode());
        assertEquals("北京", shadowOf(picker).getResultIntent().getStringExtra("returndata"));
        assertTrue(picker.isFinishing());

        LoginActivity_ screen = Robolectric.buildActivity(LoginActivity_.class, login).setup().get();
        assertEquals("北京", StartSteps.text(screen, R.id.citytv));
        StartSteps.submit(screen, AppSession.TEL, AppSession.PASSWORD, true);
        AppSession.waitUntil(() -> backend.last("anLogin/login") != null);
        // Login then sends the city code bj for the city chosen on the picker.
        assertEquals("bj", backend.last("anLogin/login").get("cityName"));
    }

    @Test
    public void fromLoginTheChosenCityShowsOnTheLoginScreen() {
        // The controller is built before permissions and AppConfig are set, so setup sees sjz and
        // its name as the current city.
        ActivityController<LoginActivity_> controller = Robolectric.buildActivity(LoginActivity_.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoginActivity_.class));
        AppSession.grantPermissions();
        AppConfig.cityCode = "sjz";
        AppConfig.currentCityName = "石家庄";
        LoginActivity_ login = controller.setup().get();
        login.findViewById(R.id.selectcity).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals("login", intent.getStringExtra("extra1"));

        SelectCityActivity_ picker = pick(intent, "太原");
        assertTrue(picker.isFinishing());
        // From login the picker only finishes. The pause and resume make the login screen show the
        // new name, and AppConfig.cityCode becomes ty.
        assertNull(shadowOf(picker).getNextStartedActivity());
        controller.pause().resume();
        assertEquals("太原", StartSteps.text(login, R.id.citytv));
        assertEquals("ty", AppConfig.cityCode);
    }

    @Test
    public void fromTheGrabListAnotherCityMeansSigningInThere() {
        Intent opened = AppSession.signIn(backend);
        Activity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        main.findViewById(R.id.selectcity).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("switch", intent.getStringExtra("switchCity"));

        // Picking the current city only closes the picker and starts nothing.
        SelectCityActivity_ same = pick(intent, "石家庄");
        assertTrue(same.isFinishing());
        assertNull(shadowOf(same).getNextStartedActivity());

        // Picking another city starts login, returns the name, sets the code to bj, and finishes
        // the main screen.
        SelectCityActivity_ other = pick(intent, "北京");
        assertEquals(LoginActivity_.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertEquals("北京", shadowOf(other).getResultIntent().getStringExtra("returndata"));
        assertEquals("bj", AppConfig.cityCode);
        assertTrue(main.isFinishing());
    }
}
