/*
 * Robolectric tests of the mine tab of MainActivity, each with a freshly started backend that a
 * test may edit through backend.db before the screen opens. openMine opens the main screen,
 * switches to the mine tab and waits until both the worker's name and the insurance panel are
 * filled, since they come from separate requests, userXgById and checkInsured. The tests then read
 * the shown profile and tap each entry to check which screen and extras it starts. They also check
 * the entries a city has not opened, and logging out.
 */
package com.talnevio.universalbrother.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.login.LoginActivity_;
import com.talnevio.universalbrother.activity.main.MainActivity;
import com.talnevio.universalbrother.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterTest {

    private StandInBackend backend;
    private MainActivity main;

    @Before
    public void startBackend() throws Exception {
        backend = StandInBackend.start();
    }

    private void openMine() {
        main = MainScreen.open(backend).get();
        main.findViewById(R.id.main_tab_mine).performClick();
        // Waiting on both fields keeps a test from reading the screen after only one of the two
        // responses has been applied.
        AppSession.waitUntil(() -> "张师傅".equals(text(R.id.tv_name)) && MainScreen.texts(main.findViewById(R.id.hv1)).contains("投保"));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private Intent tap(int id) {
        main.findViewById(id).performClick();
        return AppSession.nextStarted(main);
    }

    private static void assertScreen(String name, Intent intent) {
        // The actual class name is the failure message. Matching only the end lets callers give
        // names relative to the activity package.
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().endsWith(name));
    }

    @Test
    public void profileBalancesCountsAndInsurance() {
        openMine();
        assertEquals("1001", backend.last("userXg/userXgById").get("uid"));
        assertEquals("1001", backend.last("userXg/checkInsured").get("uidXg"));
        assertEquals("XG1001", text(R.id.tv_num));
        assertEquals("13812345678", text(R.id.tv_phone));
        assertEquals("1250.50", text(R.id.tv_money));
        assertEquals("300.00", text(R.id.tv_racharge));
        assertEquals("保险|今日已投保（意外险）|", MainScreen.texts(main.findViewById(R.id.hv1)));
        assertEquals("保证金|500.00|", MainScreen.texts(main.findViewById(R.id.hv2)));
        assertEquals("已完成订单|42|", MainScreen.texts(main.findViewById(R.id.hv4)));
        assertEquals("服务好评|40|", MainScreen.texts(main.findViewById(R.id.hv5)));
    }

    @Test
    public void eachEntryOpensItsScreenWithTheExtrasTheCodeBuilds() {
        openMine();
        Intent wallet = tap(R.id.rl_wallet);
        assertScreen("center.AcountActivity_", wallet);
        // The screen shows 1250.50 but the extra is 1250.5, and the labels extra below is 300.0
        // against a shown 300.00. These extras are therefore not copies of the shown text.
        assertEquals("1250.5", wallet.getStringExtra("extra1"));
        assertEquals("张师傅", wallet.getStringExtra("extra2"));
        assertEquals("13812345678", wallet.getStringExtra("extra3"));
        assertScreen("center.AccountBillActivity_", tap(R.id.rl_recharge));
        assertScreen("center.GradeActivity_", tap(R.id.mine_lv));
        assertScreen("center.ServiceTypeActivity_", tap(R.id.mine_dif));
        assertScreen("center.FeedBackActivity_", tap(R.id.mine_feedback));
        Intent labels = tap(R.id.mine_clazz);
        assertScreen("center.LabelActivity_", labels);
        assertEquals("300.0", labels.getStringExtra("extra1"));
        assertScreen("center.LeaseActivity_", tap(R.id.mine_lease));
        assertScreen("more.AdActivity_", tap(R.id.mine_ad));
        assertScreen("center.PrivilegeActivity_", tap(R.id.mine_own));
        Intent share = tap(R.id.mine_share);
        assertScreen("center.ShareActivity_", share);
        assertEquals("XG1001", share.getStringExtra("extra1"));
        Intent insurance = tap(R.id.hv1);
        assertScreen("more.WebShowActivity_", insurance);
        assertEquals("http://203.0.113.10:8081/html/insurer/zonghebaoxian.html", insurance.getStringExtra("url"));
        Intent bail = tap(R.id.hv2);
        assertScreen("center.BailActivity_", bail);
        // The bail extra, by contrast, matches the shown text 500.00 exactly.
        assertEquals("500.00", bail.getStringExtra("extra1"));
        assertScreen("more.DepartureActivity_", tap(R.id.hv6));
    }

    @Test
    public void gradeAndPrivilegesStayShutWhereTheCityHasNotOpenedThem() {
        // Setting grade and privil to "0" on worker 1001 closes both the grade entry and the
        // privilege entry.
        backend.db.getAsJsonObject("workers").getAsJsonObject("1001").addProperty("grade", "0");
        backend.db.getAsJsonObject("workers").getAsJsonObject("1001").addProperty("privil", "0");
        openMine();
        for (int id : new int[] {R.id.mine_lv, R.id.mine_own}) {
            // Reset before each click so each assertion sees the toast of its own tap.
            ShadowToast.reset();
            main.findViewById(id).performClick();
            assertEquals("您所在城市未开通，敬请期待", ShadowToast.getTextOfLatestToast());
        }
        // Neither closed entry may start a screen.
        assertEquals(null, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void logoutClearsTheLoginAndReturnsToLogin() {
        openMine();
        Intent login = tap(R.id.endlogin);
        assertEquals("13812345678", backend.last("anLogin/loginOut").get("tel"));
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
        // The login screen must start in a new, cleared task, and the main screen must finish.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
        assertTrue(main.isFinishing());
        // Logout clears both the in-memory worker id and the user name saved in login_data.
        assertEquals("", AppConfig.workerId);
        assertEquals("", main.getSharedPreferences("login_data", 0).getString("uname", ""));
    }
}
