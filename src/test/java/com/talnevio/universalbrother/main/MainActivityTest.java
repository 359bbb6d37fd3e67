/*
 * Checks how the main screen's four tabs swap fragments and when each one reloads. A fresh
 * backend's request log shows whether a tab loaded. shown lists the simple names of fragments that
 * are not hidden. tap clicks a tab and waits until that tab's request count grows, and skillChecks
 * counts skill lookups for the worker's phone. The second test sets the static grabResult and
 * tabIndex fields and uses pause and resume so the screen acts on them, expecting each reset to 0.
 */
package com.talnevio.universalbrother.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.main.MainActivity;
import com.talnevio.universalbrother.service.KillNotificationsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = StandInBackend.start();
    }

    private static List<String> shown(MainActivity main) {
        List<String> names = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                names.add(f.getClass().getSimpleName());
            }
        }
        return names;
    }

    private void tap(MainActivity main, int tab, String method) {
        int before = backend.requests(method).size();
        main.findViewById(tab).performClick();
        AppSession.waitUntil(() -> backend.requests(method).size() > before);
    }

    private int skillChecks() {
        return (int) backend.log.stream().filter(r -> r.path.endsWith("owned_skills/13812345678")).count();
    }

    @Test
    public void fourTabsSwitchByHideAndShowAndRefreshWhenShownAgain() {
        MainActivity main = MainScreen.open(backend).get();
        assertEquals("[HomeFgtGrabOrder_]", shown(main).toString());
        // Drains started services until the notification-clearing service turns up, then creates
        // it and calls onTaskRemoved.
        Intent kill;
        do {
            kill = Shadows.shadowOf(main).getNextStartedService();
        } while (!KillNotificationsService.class.getName().equals(kill.getComponent().getClassName()));
        Robolectric.buildService(KillNotificationsService.class, kill).create().startCommand(0, 1).get().onTaskRemoved(main.getIntent());
        tap(main, R.id.main_tab_order, "order/pageList");
        assertEquals("[HomeFgtOrder_]", shown(main).toString());
        tap(main, R.id.main_tab_more, "appVersion/findBylaster");
        tap(main, R.id.main_tab_mine, "userXg/userXgById");
        assertEquals("[PersonCenterFragment]", shown(main).toString());
        // After each tab has been visited once, four fragments are attached, with the unseen ones
        // hidden rather than removed.
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());
        assertEquals(main.getResources().getColor(R.color.themecolor), ((TextView) main.findViewById(R.id.main_tab_mine)).getCurrentTextColor());

        tap(main, R.id.main_tab_order, "order/pageList");
        tap(main, R.id.main_tab_mine, "userXg/userXgById");
        int checks = skillChecks();
        // Showing the grab tab again sends another skill lookup, so the test waits for the count
        // to grow.
        main.findViewById(R.id.main_tab_grab).performClick();
        AppSession.waitUntil(() -> skillChecks() > checks);
        assertEquals("[HomeFgtGrabOrder_]", shown(main).toString());
        // The more tab was opened once in this test, so exactly one version check was sent.
        assertEquals(1, backend.requests("appVersion/findBylaster").size());
    }

    @Test
    public void aGrabOrAStateChangeElsewhereBringsBackTheRefreshedOrdersTab() {
        ActivityController<MainActivity> controller = MainScreen.open(backend);
        MainActivity main = controller.get();
        // A grabResult of 1 makes the next resume switch to the orders tab and reload it.
        MainActivity.grabResult = 1;
        int before = backend.requests("order/pageList").size();
        controller.pause().resume();
        AppSession.waitUntil(() -> backend.requests("order/pageList").size() > before);
        assertEquals("[HomeFgtOrder_]", shown(main).toString());
        assertEquals(0, MainActivity.grabResult);

        main.findViewById(R.id.main_tab_grab).performClick();
        // A tabIndex of 4 set from outside has the same effect on resume, and that reload asks for
        // pid 1.
        MainActivity.tabIndex = 4;
        int again = backend.requests("order/pageList").size();
        controller.pause().resume();
        AppSession.waitUntil(() -> backend.requests("order/pageList").size() > again);
        assertEquals("[HomeFgtOrder_]", shown(main).toString());
        assertEquals(0, MainActivity.tabIndex);
        assertFalse(shown(main).contains("HomeFgtGrabOrder_"));
        assertTrue(backend.last("order/pageList").get("pid").equals("1"));
    }
}
