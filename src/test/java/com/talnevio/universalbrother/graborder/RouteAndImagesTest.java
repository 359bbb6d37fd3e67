/*
 * Drives three order screens under Robolectric and checks what each shows or starts. The image
 * test signs in through Orders and opens the grab screen for order 3001. It then taps a grid image
 * and follows the started intent into the image viewer, whose pager fills in asynchronously. The
 * two route tests pass lat and lng extras: one checks the URL the web page loads, the other feeds
 * a hand-built drive route into the screen's search callback. Each test extends SessionTest, so
 * the cached login preferences are cleared after every test.
 */
package com.talnevio.universalbrother.graborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.graborder.GrabActivity_;
import com.talnevio.universalbrother.activity.graborder.MapActivity_;
import com.talnevio.universalbrother.activity.graborder.MapActivtiyBai;
import com.talnevio.universalbrother.activity.graborder.ShowImagActivity;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.talnevio.universalbrother.gaode.DriveRouteDetailActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class RouteAndImagesTest extends SessionTest {

    @Test
    public void tappingAnOrderImageOpensThePagerOfItsImages() throws Exception {
        StandInBackend backend = Orders.signedIn();
        GrabActivity_ grab = Orders.open(GrabActivity_.class, Orders.listed(backend, "3001"), false);
        GridView grid = (GridView) grab.findViewById(R.id.Grab_MyGrid);
        // Clicks position 1, the second image in the grid; the viewer opened from it must page
        // over two images, and one of them must have been fetched from the gallery path.
        Shadows.shadowOf(grid).performItemClick(1);
        Intent show = Shadows.shadowOf(grab).getNextStartedActivity();
        assertEquals(ShowImagActivity.class.getName(), show.getComponent().getClassName());

        ShowImagActivity viewer = Robolectric.buildActivity(ShowImagActivity.class, show).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.showImgA_viewpager);
        // The adapter may not be set by the end of setup, so the test polls for it before counting
        // pages.
        AppSession.waitUntil(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(backend.log.stream().anyMatch(r -> r.path.equals("/gallery/ac_label.jpg")));
    }

    @Test
    public void theWebRoutePageLoadsTheDestination() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity_.class)
                .putExtra("lat", "38.06").putExtra("lng", "114.48");
        MapActivity_ map = Robolectric.buildActivity(MapActivity_.class, intent).setup().get();
        WebView web = (WebView) map.findViewById(R.id.webView);
        // The extras reach the URL unchanged as query parameters, lng before lat.
        assertEquals("http://www.route-service.example/map/route.php?lng=114.48&lat=38.06",
                Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theRouteScreenRendersADriveRouteIntoItsBottomBar() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivtiyBai.class)
                .putExtra("lat", "38.06").putExtra("lng", "114.48");
        MapActivtiyBai map = Robolectric.buildActivity(MapActivtiyBai.class, intent).setup().get();
        // Each of the four travel modes must have a click handler before any route result arrives.
        for (int mode : new int[] {R.id.route_bus, R.id.route_drive, R.id.route_walk, R.id.route_Ride}) {
            assertTrue(map.findViewById(mode).hasOnClickListeners());
        }
        DrivePath path = new DrivePath();
        path.setDistance(5230);
        path.setDuration(1260);
        path.setSteps(new ArrayList<>());
        path.setPolyline(new ArrayList<>());
        DriveRouteResult result = new DriveRouteResult();
        result.setPaths(Collections.singletonList(path));
        result.setTaxiCost(23.9f);
        result.setStartPos(new LatLonPoint(38.04, 114.51));
        result.setTargetPos(new LatLonPoint(38.06, 114.48));
        // Calls the search callback directly with the success code, so no route search runs. 5230
        // m shows as 5.2公里 and 1260 s as 21分钟 (1260 / 60). A taxi cost of 23.9 appears as 约23元, so
        // the fraction is dropped rather than rounded.
        map.onDriveRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
        assertEquals("21分钟(5.2公里)", Orders.text(map, R.id.firstline));
        assertEquals("打车约23元", Orders.text(map, R.id.secondline));
        // Once a result is shown, tapping the bottom bar opens the drive route detail screen.
        map.findViewById(R.id.bottom_layout).performClick();
        assertEquals(DriveRouteDetailActivity.class.getName(),
                Shadows.shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }
}
