/*
 * Drives the profile-centre pages under Robolectric. Each test opens one page, either through
 * Centre.open with the centre entry's view id or with a bare Intent. It then taps views and checks
 * screen text, dialogs, toasts and what the backend recorded. Pages fill themselves from backend
 * replies after they start, so reads go through AppSession.waitUntil. The last test turns
 * AppConfig.skipNoInternetPage off and changes the http.proxyPort system property, then sets both
 * back in a finally block so later tests run with the usual settings.
 */
package com.talnevio.universalbrother.center;

import static com.talnevio.universalbrother.center.Centre.dialogText;
import static com.talnevio.universalbrother.center.Centre.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.center.LeaseActivity_;
import com.talnevio.universalbrother.activity.center.NoInternetActivity_;
import com.talnevio.universalbrother.activity.center.PrivilegeActivity_;
import com.talnevio.universalbrother.activity.center.RepairCardActivity_;
import com.talnevio.universalbrother.activity.center.ServiceTypeActivity_;
import com.talnevio.universalbrother.activity.center.ShareActivity_;
import com.talnevio.universalbrother.activity.center.WXEntryActivity;
import com.talnevio.universalbrother.activity.center.WaitActivity_;
import com.talnevio.universalbrother.activity.center.inviteFragment.EarthActivity_;
import com.talnevio.universalbrother.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import backend.StandInBackend;
import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;

@RunWith(RobolectricTestRunner.class)
public class ProfilePagesTest {

    /**
     * Replaced before every test by startBackend, so each test reads the purchases, sign-ups and
     * balances that it causes itself.
     */
    private StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = StandInBackend.start();
    }

    /**
     * Reads the page title as the text of the top bar's second child. Every title check depends on
     * that layout order; if the title moved to another child, these checks would read the wrong
     * view.
     */
    private static String title(Activity screen) {
        return text(((ViewGroup) screen.findViewById(R.id.topbar)).getChildAt(1));
    }

    @Test
    public void buyingAPrivilegeChargesTheAccountAndTheRowOffersRenewal() {
        // The privilege list is filled from a backend reply, so the test waits for rows to exist
        // before it reads row 0.
        PrivilegeActivity_ screen = Centre.start(PrivilegeActivity_.class, Centre.open(backend, R.id.mine_own));
        AppSession.waitUntil(() -> Centre.rows(screen, R.id.mListView) != null);
        View row = Centre.row(screen, R.id.mListView, 0);
        assertEquals("抢单列表加长", text(row, R.id.tv_title));
        assertEquals("购买", text(row, R.id.tv_buy));
        // Tapping buy only opens a confirmation dialog. The charge follows the tap on tv_ok, after
        // which the test waits for the privileges/findListByUid reload before reading the toast.
        row.findViewById(R.id.tv_buy).performClick();
        assertEquals("您确定要申请  抢单列表加长 嘛？", dialogText(R.id.tv_content));
        Centre.dialogTap(R.id.tv_ok);
        Centre.await(backend, "privileges/findListByUid", 1);
        assertEquals("购买成功", Centre.toast());
        // The row is fetched again inside the wait rather than reusing the earlier row, so the
        // check sees the list as it is bound after the reload.
        AppSession.waitUntil(() -> text(Centre.row(screen, R.id.mListView, 0), R.id.tv_buy).equals("续费"));
        assertTrue(text(Centre.row(screen, R.id.mListView, 0), R.id.tv_time).contains(" 至 "));
        // rechargeMoney is 270 after the purchase. RechargeTest shows the same account at 300 with
        // nothing bought, so this privilege costs 30.
        assertEquals(270, Centre.worker(backend).get("rechargeMoney").getAsDouble(), 0.001);
    }

    @Test
    public void inviteWorkersAndCustomersShowCodeCountRewardAndQrAndSharingReportsTheServiceError() {
        ShareActivity_ share = Centre.start(ShareActivity_.class, Centre.open(backend, R.id.mine_share));
        // The null check comes first because the view may not be there yet when the wait starts;
        // only then is its text compared with 3.
        AppSession.waitUntil(() -> share.findViewById(R.id.tv_much) != null && text(share, R.id.tv_much).equals("3"));
        assertEquals("邀请码：XG1001", text(share, R.id.tv_num));
        assertEquals("60", text(share, R.id.tv_money));
        // The share tap is expected to end in the failure toast, which the test name reports as
        // the service error.
        share.findViewById(R.id.w_friend).performClick();
        Centre.awaitToast("分享失败");
        share.findViewById(R.id.tv_about).performClick();
        assertEquals("活动规则", dialogText(R.id.tv_title));
        assertTrue(dialogText(R.id.tv_content).contains("注册并填写小哥推荐码"));

        // Tapping tv_order builds a QR image. Its bitmap width must equal the px_250 dimension cut
        // to whole pixels, so the expected value follows the screen density rather than a fixed
        // number.
        share.findViewById(R.id.tv_order).performClick();
        AppSession.waitUntil(() -> share.findViewById(R.id.iv_qr1) != null);
        BitmapDrawable qr = (BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_qr1)).getDrawable();
        assertEquals((int) share.getResources().getDimension(R.dimen.px_250), qr.getBitmap().getWidth());
    }

    @Test
    public void leasePageIsForTheCityAndWorkerAndItsTitleAndBackFollowThePage() {
        LeaseActivity_ lease = Centre.start(LeaseActivity_.class, Centre.open(backend, R.id.mine_lease));
        WebView web = (WebView) lease.findViewById(R.id.leaseA_web);
        ShadowWebView page = Shadows.shadowOf(web);
        // The web view loads at once, with the city and worker in the query string, and the test
        // reads the URL back through the shadow's last loaded URL.
        assertEquals("http://lease.example/shop/app_rent/rent_list.php?city=sjz_1001", page.getLastLoadedUrl());
        // Titles reach the page through its web chrome client, and the page copies each received
        // title into its own title view.
        page.getWebChromeClient().onReceivedTitle(web, "电钻租赁详情");
        assertEquals("电钻租赁详情", text(lease, R.id.leaseA_tv_title));
        // With history available, back goes back once inside the web view instead of closing the
        // page.
        page.setCanGoBack(true);
        lease.findViewById(R.id.leaseA_img_back).performClick();
        assertEquals(1, page.getGoBackInvocations());
        // canGoBack is still true here, yet after the title returns to 设备租赁 the back tap finishes
        // the activity. The page therefore decides by the current title, not by the web history
        // alone.
        page.getWebChromeClient().onReceivedTitle(web, "设备租赁");
        lease.findViewById(R.id.leaseA_img_back).performClick();
        assertTrue(lease.isFinishing());
    }

    @Test
    public void serviceTypesShowTheWorkersTypesWithChecks() {
        ServiceTypeActivity_ types = Centre.start(ServiceTypeActivity_.class, Centre.open(backend, R.id.mine_dif));
        assertEquals("服务类型", title(types));
        AppSession.waitUntil(() -> Centre.rows(types, R.id.gridView) != null);
        // Four types come back for the worker, and row 1 is one the worker has, so its select mark
        // is visible.
        assertEquals(4, Centre.rows(types, R.id.gridView).getCount());
        View checked = Centre.row(types, R.id.gridView, 1);
        assertEquals("水电维修", text(checked, R.id.name));
        assertEquals(View.VISIBLE, checked.findViewById(R.id.select).getVisibility());
    }

    @Test
    public void pagesNothingStartsOpenByIntentAndDoTheirPart() throws Exception {
        // These pages are started directly rather than from the centre, so the session is signed
        // in here.
        AppSession.signIn(backend);
        RepairCardActivity_ card = Centre.start(RepairCardActivity_.class, new Intent(RuntimeEnvironment.getApplication(), RepairCardActivity_.class));
        ImageView qr = (ImageView) card.findViewById(R.id.erweimaimg);
        // The repair card draws its QR image after start, and the wait ends once the bitmap is 200
        // pixels wide.
        AppSession.waitUntil(() -> ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == 200);
        assertEquals("维修卡", title(card));
        assertEquals("等待审核", title(Centre.start(WaitActivity_.class, new Intent(card, WaitActivity_.class))));

        // The DETAILS extra carries the image address the page shows. Signing up sends the
        // signed-in worker's id 1001 to XgSignup/signUp and closes the page.
        EarthActivity_ earth = Centre.start(EarthActivity_.class, new Intent(card, EarthActivity_.class)
                .putExtra("DETAILS", "http://203.0.113.10:8080/WNXG/upload/guide/earth_day.png"));
        earth.findViewById(R.id.EartActivity_btn_SignUp).performClick();
        AppSession.waitUntil(earth::isFinishing);
        assertEquals("报名成功", Centre.toast());
        assertEquals("1001", backend.last("XgSignup/signUp").get("xgId"));

        String pkg = card.getPackageName();
        // WeChat calls back into the package's .wxapi.WXEntryActivity, so the manifest must alias
        // that name to WXEntryActivity. The test reads the alias target from the package manager.
        ComponentName entry = new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity");
        assertEquals(WXEntryActivity.class.getName(), card.getPackageManager().getActivityInfo(entry, 0).targetActivity);
        WXEntryActivity wx = Centre.start(WXEntryActivity.class, new Intent().setComponent(entry));
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = new WXAppExtendObject();
        ((WXAppExtendObject) message.mediaObject).extInfo = "order=6001";
        // A show request puts the message's extInfo text into a toast, unchanged.
        wx.onShowMessageFromWXReq(message);
        assertEquals("order=6001", Centre.toast());
        // A get request starts the app's launch activity, compared here by component.
        wx.onGetMessageFromWXReq(message);
        assertEquals(card.getPackageManager().getLaunchIntentForPackage(pkg).getComponent(),
                Shadows.shadowOf(wx).getNextStartedActivity().getComponent());

        // With skipNoInternetPage off and the proxy pointed at port 1, the network check fails, so
        // the repair card forwards to NoInternetActivity_ instead of staying up.
        AppConfig.skipNoInternetPage = false;
        String port = System.getProperty("http.proxyPort");
        try {
            System.setProperty("http.proxyPort", "1");
            RepairCardActivity_ offline = Centre.start(RepairCardActivity_.class, new Intent(card, RepairCardActivity_.class));
            Intent next = AppSession.nextStarted(offline);
            assertEquals(NoInternetActivity_.class.getName(), next.getComponent().getClassName());
            assertEquals("网络连接失败", title(Centre.start(NoInternetActivity_.class, next)));
        } finally {
            // Both settings are put back even if an assertion fails, because later tests expect
            // the page to be skipped.
            System.setProperty("http.proxyPort", port);
            AppConfig.skipNoInternetPage = true;
        }
    }
}
