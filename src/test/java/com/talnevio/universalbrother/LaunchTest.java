package com.talnevio.universalbrother;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ViewFlipper;


import com.talnevio.universalbrother.activity.MyApplication;
import com.talnevio.universalbrother.activity.graborder.SelectCityActivity_;
import com.talnevio.universalbrother.activity.logo.LogoActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = StandInBackend.start();
    }

    @Test
    public void firstRunShowsTheGuidePagesAndTheLastOneOpensTheCityPicker() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

        ActivityController<LogoActivity_> controller = Robolectric.buildActivity(LogoActivity_.class).setup();
        LogoActivity_ logo = controller.get();
        ViewFlipper pages = (ViewFlipper) logo.findViewById(R.id.vf);
        assertEquals(4, pages.getChildCount());

        pages.setDisplayedChild(3);
        View button = logo.findViewById(R.id.logobtn);
        button.performClick();
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(logo).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SelectCityActivity_.class.getName(), next.getComponent().getClassName());
    }
}
