/*
 * Exercises the grab-order list on the main screen against a backend started fresh before each
 * test. The tests edit the backend's seeded database before opening the screen. MainScreen signs
 * the worker in and waits until the order list has rows. row renders one adapter row, and texts
 * flattens its visible text with a bar after each TextView, so cards are matched by substrings.
 * Orders are counted as the adapter count minus one, against the page size of five the query
 * sends. Later tests cover paging and the refresh limit, city switching, the unread dot, the
 * first-visit agreement, the dialogs of the next visit and the server picker.
 */
package com.talnevio.universalbrother.main;

import static com.talnevio.universalbrother.main.MainScreen.row;
import static com.talnevio.universalbrother.main.MainScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.graborder.SelectCityActivity_;
import com.talnevio.universalbrother.activity.login.LoginActivity_;
import com.talnevio.universalbrother.activity.login.NewMsgActivity_;
import com.talnevio.universalbrother.activity.main.MainActivity;
import com.talnevio.universalbrother.activity.twoskill.ResignDialog;
import com.talnevio.universalbrother.activity.twoskill.SelectSkillActivity_;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.util.AdvertDialog;
import com.talnevio.universalbrother.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class GrabListTest {

    private StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = StandInBackend.start();
    }

    private static ListView list(Activity main) {
        return (ListView) main.findViewById(R.id.orderlist);
    }

    /** The dialog on top, after the agreement shown on a first visit has been read and closed. */
    private static void closeAgreement() {
        // Expects the agreement to be the latest dialog shown on the first visit, with the default
        // title, which closes on a plain click, unlike the 温馨提示 variant tested below.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertEquals("万能小哥服务协议", ((TextView) agreement.findViewById(R.id.tv_title)).getText().toString());
        agreement.findViewById(R.id.tv_close).performClick();
        assertFalse(agreement.isShowing());
    }

    @Test
    public void openOrdersShowAsCardsAndGrabOpensTheGrabScreenOfTheirKind() {
        MainActivity main = MainScreen.open(backend).get();
        // The first list query carries the city code, the worker id and a page size of 5.
        StandInBackend.Request query = backend.last("order/queryOrder");
        assertEquals("sjz", query.get("cityName"));
        assertEquals("1001", query.get("uidXg"));
        assertEquals("5", query.get("showCount"));
        ListView list = list(main);
        // The adapter holds one row more than the orders, so five orders give a count of 6.
        assertEquals(5, list.getAdapter().getCount() - 1);
        // Each expected substring is a run of visible texts joined by bars, so it fails if another
        // visible field comes between them or the order changes.
        assertTrue(texts(row(list, 0)).contains("水管维修|2026-12-20 09:00|80|长安区|"));
        assertTrue(texts(row(list, 2)).contains("写字楼场景|120平方米|有|300元|"));
        assertTrue(texts(row(list, 3)).startsWith("万能盾报修派单通知|"));
        assertTrue(texts(row(list, 4)).endsWith("已被抢|"));

        // Row 0's grab button opens the ordinary grab screen, with the order as a serializable
        // extra.
        row(list, 0).findViewById(R.id.grabbt).performClick();
        Intent grab = AppSession.nextStarted(main);
        assertEquals(com.talnevio.universalbrother.activity.graborder.GrabActivity_.class.getName(), grab.getComponent().getClassName());
        assertEquals("2001", ((OrderInfo) grab.getSerializableExtra("order")).orderId);
        // Returning RESULT_CANCELED with returndata "1" is enough to mark row 0 as grabbed (已被抢).
        Shadows.shadowOf(main).receiveResult(grab, Activity.RESULT_CANCELED, new Intent().putExtra("returndata", "1"));
        assertTrue(texts(row(list, 0)).endsWith("已被抢|"));

        // Row 2 is a shield-year card. Its own button leads to the GrabActivity_ in the shield
        // package, which has the same simple name as the one above.
        row(list, 2).findViewById(R.id.shield_year_grabbt).performClick();
        Intent shield = AppSession.nextStarted(main);
        assertEquals(com.talnevio.universalbrother.activity.shield.graborder.GrabActivity_.class.getName(), shield.getComponent().getClassName());
        assertEquals("2003", ((OrderInfo) shield.getSerializableExtra("order")).orderId);
    }

    @Test
    public void cardTagsAndDistanceFollowTheOrderAndTheWorkersGrade() throws Exception {
        // Gives the worker dgid 3 before the screen opens; the tag texts expected below follow
        // from that grade and each order's own fields.
        backend.db.getAsJsonObject("workers").getAsJsonObject("1001").addProperty("dgid", "3");
        MainActivity main = MainScreen.open(backend).get();
        ListView list = list(main);
        // With no location fix yet, row 0 shows the location-failed notice and row 1 shows the
        // fallback to the real address.
        assertTrue(texts(row(list, 0)).contains("定位失败，暂时无法显示与维修地点的距离|厨房水管漏水|佣|10% |限|5km|预|50元|抢单|"));
        assertTrue(texts(row(list, 1)).contains("面议|长安区|暂无法显示距离，请以实际地址为准|厨房水管漏水|佣|不抽||不限距离||    指派    ||    团购    |抢单|"));
        assertTrue(texts(row(list, 4)).contains("厨房水管漏水|已被抢|"));

        // A GPS fix with error code 0 counts as a successful location.
        com.amap.api.location.AMapLocation fix = new com.amap.api.location.AMapLocation("gps");
        fix.setErrorCode(0);
        fix.setLatitude(38.0428);
        fix.setLongitude(114.5249);
        // The fragment's location listener is private, so it is read by reflection from the first
        // fragment and called directly; this re-renders the rows with a distance.
        java.lang.reflect.Field listener = com.talnevio.universalbrother.activity.main.fragment.HomeFgtGrabOrder.class
                .getDeclaredField("mAMapLocationListener");
        listener.setAccessible(true);
        ((com.amap.api.location.AMapLocationListener) listener.get(main.getSupportFragmentManager().getFragments().get(0)))
                .onLocationChanged(fix);
        // Row 0 now shows 0.9 km from the fix, while row 1 keeps its no-distance text, so a fix
        // does not give every row a distance.
        assertTrue(texts(row(list, 0)).contains("|当前距离维修地点 0.9 公里|"));
        assertTrue(texts(row(list, 1)).contains("|暂无法显示距离，请以实际地址为准|"));
    }

    @Test
    public void loadMorePullToRefreshAndTheRefreshButtonsLimit() {
        MainActivity main = MainScreen.open(backend).get();
        ListView list = list(main);
        // Scrolls 1000 px at a time until the last row, the extra one past the orders, is visible.
        AppSession.waitUntil(() -> {
            list.scrollListBy(1000);
            return list.getLastVisiblePosition() == list.getCount() - 1;
        });
        ((android.widget.AbsListView.OnScrollListener) list).onScrollStateChanged(list, 0);
        AppSession.waitUntil(() -> list.getAdapter().getCount() - 1 > 5);
        // The second query asks for page 2, and its orders are appended after the first five.
        assertEquals("2", backend.last("order/queryOrder").get("currentPage"));
        assertTrue(texts(row(list, 5)).contains("金地维修"));

        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        // Pull to refresh goes back to page 1 and leaves five rows, dropping the appended page.
        AppSession.waitUntil(() -> "1".equals(backend.last("order/queryOrder").get("currentPage")) && list.getAdapter().getCount() - 1 == 5);

        int before = backend.requests("order/queryOrder").size();
        // Each of the first two clicks sends one query; sent is copied into a final local so the
        // lambda can read it.
        for (int i = 1; i <= 2; i++) {
            main.findViewById(R.id.refreshbt).performClick();
            int sent = before + i;
            AppSession.waitUntil(() -> backend.requests("order/queryOrder").size() == sent && list.getAdapter().getCount() - 1 == 5);
        }
        // A third click only shows the too-frequent toast: the request count stays at before + 2
        // and the list at five orders.
        main.findViewById(R.id.refreshbt).performClick();
        assertEquals("刷新太频繁了，请休息一下吧。", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 2, backend.requests("order/queryOrder").size());
        assertEquals(5, list.getAdapter().getCount() - 1);
    }

    @Test
    public void pullToRefreshWhenNoOpenOrderIsLeftStopsTheSpinner() {
        MainActivity main = MainScreen.open(backend).get();
        // Moves every seeded order to uidXg 1002 after the first load, so the refresh sent for
        // worker 1001 finds none.
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> o : backend.db.getAsJsonObject("orders").entrySet()) {
            o.getValue().getAsJsonObject().addProperty("uidXg", "1002");
        }
        android.support.v4.widget.SwipeRefreshLayout swipe = (android.support.v4.widget.SwipeRefreshLayout) main.findViewById(R.id.swip);
        // Turns the spinner on by hand, because onRefresh is called directly rather than through a
        // swipe gesture.
        swipe.setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        AppSession.waitUntil(() -> main.findViewById(R.id.nograborder).isShown());
        // Once the empty view shows, the spinner must have been stopped as well.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void switchingCityOpensLoginAgainAndTheNewCitysOrdersShow() {
        MainActivity main = MainScreen.open(backend).get();
        main.findViewById(R.id.selectcity).performClick();
        Intent pick = AppSession.nextStarted(main);
        // The city picker is started with switchCity set to switch.
        assertEquals("switch", pick.getStringExtra("switchCity"));
        SelectCityActivity_ city = Robolectric.buildActivity(SelectCityActivity_.class, pick).setup().get();
        ListView cities = (ListView) city.findViewById(R.id.citylistlv);
        AppSession.waitUntil(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 1);
        // Picking the second city starts login again, finishes the main screen and sets
        // AppConfig.cityCode to bj.
        Shadows.shadowOf(cities).performItemClick(1);
        Intent login = AppSession.nextStarted(city);
        assertTrue(main.isFinishing());
        assertEquals("bj", AppConfig.cityCode);

        LoginActivity_ again = Robolectric.buildActivity(LoginActivity_.class, login).setup().get();
        ((EditText) again.findViewById(R.id.phoneet)).setText(AppSession.TEL);
        ((EditText) again.findViewById(R.id.passet)).setText(AppSession.PASSWORD);
        again.findViewById(R.id.submitbt).performClick();
        // Consumes the activity started after login; the test then launches the main screen
        // itself.
        AppSession.nextStarted(again);
        MainActivity next = MainScreen.launch().get();
        assertEquals("北京", ((TextView) next.findViewById(R.id.citytv)).getText().toString());
        // The new city has a single order, so the adapter count is 2.
        assertEquals(1, list(next).getAdapter().getCount() - 1);
        assertTrue(texts(row(list(next), 0)).contains("北京灯具安装"));
    }

    @Test
    public void unreadMessagesLightTheDotWhichOpensTheMessages() {
        MainActivity main = MainScreen.open(backend).get();
        // The unread count is fetched after the screen opens. The dot is child 1 of my_info, so
        // the test waits for the request before waiting for the dot to show.
        AppSession.waitUntil(() -> backend.last("message/selectCount") != null);
        android.view.View dot = ((android.view.ViewGroup) main.findViewById(R.id.my_info)).getChildAt(1);
        AppSession.waitUntil(dot::isShown);
        main.findViewById(R.id.my_info).performClick();
        assertEquals(NewMsgActivity_.class.getName(), AppSession.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void agreementTitled温馨提示WantsTheWorkerToType我同意() {
        // A worker whose agreement title is 温馨提示 must type 我同意 before the dialog closes.
        backend.db.getAsJsonObject("workers").getAsJsonObject("1001").addProperty("title", "温馨提示");
        MainScreen.open(backend);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertEquals("请遵守平台规则\n\n按时上门服务", ((TextView) agreement.findViewById(R.id.tv_content)).getText().toString());
        agreement.findViewById(R.id.tv_close).performClick();
        // Closing with the field empty only shows the instruction toast.
        assertEquals("认真阅读完文字，读完后输入\"我同意\"", ShadowToast.getTextOfLatestToast());
        ((EditText) agreement.findViewById(R.id.et_read)).setText("同意");
        agreement.findViewById(R.id.tv_close).performClick();
        // Any other text gets a second toast, and the dialog stays open.
        assertEquals("请正确输入\"我同意\"三个字", ShadowToast.getTextOfLatestToast());
        assertTrue(agreement.isShowing());
        ((EditText) agreement.findViewById(R.id.et_read)).setText("我同意");
        agreement.findViewById(R.id.tv_close).performClick();
        assertFalse(agreement.isShowing());
    }

    @Test
    public void onceAgreedTheNextVisitAsksForNotificationsAndSendsAWorkerWithoutSkillsToPickThem() {
        // An empty skills array makes the skill check on returning to the grab tab show the
        // ResignDialog.
        backend.db.getAsJsonObject("workers").getAsJsonObject("1001").add("skills", new com.google.gson.JsonArray());
        MainScreen.open(backend);
        // The agreement is closed on the first visit, so the second launch below goes on to the
        // other dialogs.
        closeAgreement();
        // Notifications are turned off before the second launch, so that launch offers the
        // settings dialog.
        Shadows.shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MainActivity main = MainScreen.launch().get();
        Dialog ask = null;
        // Scans every shown dialog and keeps the first AdvertDialog, rather than taking the latest
        // one.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            ask = ask == null && d instanceof AdvertDialog ? d : ask;
        }
        assertEquals("马上设置", ((TextView) ask.findViewById(R.id.advert_btn_go)).getText().toString());
        ask.findViewById(R.id.advert_btn_go).performClick();
        Intent settings = AppSession.nextStarted(main);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent points at this app's own package.
        assertEquals("package:com.talnevio.universalbrother", settings.getDataString());

        // Switching away from the grab tab and back triggers the skill lookup for the worker's
        // phone number.
        main.findViewById(R.id.main_tab_order).performClick();
        main.findViewById(R.id.main_tab_grab).performClick();
        AppSession.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ResignDialog);
        assertTrue(backend.log.stream().anyMatch(r -> r.path.endsWith("/owned_skills/13812345678")));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_affirm).performClick();
        assertEquals(SelectSkillActivity_.class.getName(), AppSession.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void onceAgreedTheNextVisitShowsTheHomeAdvertWhichOpensItsPage() {
        MainScreen.open(backend);
        closeAgreement();
        MainActivity main = MainScreen.launch().get();
        // The advert arrives after launch, so the test waits until it is the latest dialog.
        AppSession.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AdvertDialog);
        StandInBackend.Request guide = backend.last("Guide/loadURLAboutGuide");
        // The guide request goes to the portal access path with type 1.
        assertEquals("/portal/access.action", guide.path);
        assertEquals("1", guide.get("type"));
        Dialog advert = ShadowDialog.getLatestDialog();
        assertEquals("查看详情", ((TextView) advert.findViewById(R.id.advert_btn_go)).getText().toString());
        advert.findViewById(R.id.advert_btn_go).performClick();
        assertFalse(advert.isShowing());
        Intent page = AppSession.nextStarted(main);
        assertEquals(com.talnevio.universalbrother.activity.more.WebShowActivity_.class.getName(), page.getComponent().getClassName());
        // The detail page receives the guide's title field as its url extra.
        assertEquals(backend.db.getAsJsonObject("guides").getAsJsonArray("1").get(0).getAsJsonObject().get("title").getAsString(),
                page.getStringExtra("url"));
    }

    @Test
    public void aHomeAdvertForTheAppsApkHandsTheDownloadToTheSystem() {
        String apk = "http://203.0.113.10:8080/app/formal/app_release.apk";
        // Making the title an APK URL changes the button text. The click then hands that URL to
        // the system in an ACTION_VIEW intent instead of opening the web page.
        backend.db.getAsJsonObject("guides").getAsJsonArray("1").get(0).getAsJsonObject().addProperty("title", apk);
        MainScreen.open(backend);
        closeAgreement();
        MainActivity main = MainScreen.launch().get();
        AppSession.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AdvertDialog);
        Dialog advert = ShadowDialog.getLatestDialog();
        assertEquals("下载万能小哥2.0APP", ((TextView) advert.findViewById(R.id.advert_btn_go)).getText().toString());
        advert.findViewById(R.id.advert_btn_go).performClick();
        assertFalse(advert.isShowing());
        Intent download = AppSession.nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(apk, download.getDataString());
    }

    @Test
    public void theServerPickerStoresItsChoice() {
        MainActivity main = MainScreen.open(backend).get();
        closeAgreement();
        main.findViewById(R.id.tv_ip).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((android.widget.RadioButton) picker.findViewById(R.id.rb3)).setChecked(true);
        assertEquals("http://203.0.113.10:8080/", ((EditText) picker.findViewById(R.id.et_ip)).getText().toString());
        picker.findViewById(R.id.bt_submit).performClick();
        // Submitting stores the address in AppConfig and under ip in the config preferences.
        assertEquals("http://203.0.113.10:8080/", AppConfig.customServerUrl);
        assertEquals("http://203.0.113.10:8080/", main.getSharedPreferences("config", Context.MODE_PRIVATE).getString("ip", ""));
    }
}
