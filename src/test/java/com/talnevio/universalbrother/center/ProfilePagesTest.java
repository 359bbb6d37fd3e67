package com.talnevio.universalbrother.center;

import static com.talnevio.universalbrother.center.Centre.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.center.LeaseActivity_;
import com.talnevio.universalbrother.activity.center.NoInternetActivity_;
import com.talnevio.universalbrother.activity.center.RepairCardActivity_;
import com.talnevio.universalbrother.activity.center.ServiceTypeActivity_;
import com.talnevio.universalbrother.activity.center.WaitActivity_;
import com.talnevio.universalbrother.activity.center.inviteFragment.EarthActivity_;
import com.talnevio.universalbrother.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class ProfilePagesTest {

    private StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = StandInBackend.start();
    }

    private static String title(Activity screen) {
        return ((TextView) ((ViewGroup) screen.findViewById(R.id.topbar)).getChildAt(1)).getText().toString();
    }

    @Test
    public void leasePageIsForTheCityAndWorkerAndItsTitleAndBackFollowThePage() {
        LeaseActivity_ lease = Centre.start(LeaseActivity_.class, Centre.open(backend, R.id.mine_lease));
        WebView web = (WebView) lease.findViewById(R.id.leaseA_web);
        ShadowWebView page = Shadows.shadowOf(web);
        assertEquals("http://lease.example/shop/app_rent/rent_list.php?city=sjz_1001", page.getLastLoadedUrl());
        page.getWebChromeClient().onReceivedTitle(web, "电钻租赁详情");
        assertEquals("电钻租赁详情", text(lease, R.id.leaseA_tv_title));
        page.setCanGoBack(true);
        lease.findViewById(R.id.leaseA_img_back).performClick();
        assertEquals(1, page.getGoBackInvocations());
        page.getWebChromeClient().onReceivedTitle(web, "设备租赁");
        lease.findViewById(R.id.leaseA_img_back).performClick();
        assertTrue(lease.isFinishing());
    }

    @Test
    public void serviceTypesShowTheWorkersTypesWithChecks() {
        ServiceTypeActivity_ types = Centre.start(ServiceTypeActivity_.class, Centre.open(backend, R.id.mine_dif));
        assertEquals("服务类型", title(types));
        AppSession.waitUntil(() -> Centre.rows(types, R.id.gridView) != null);
        assertEquals(4, Centre.rows(types, R.id.gridView).getCount());
        View checked = Centre.row(Centre.rows(types, R.id.gridView), 1);
        assertEquals("水电维修", text(checked, R.id.name));
        assertEquals(View.VISIBLE, checked.findViewById(R.id.select).getVisibility());
        assertEquals(View.INVISIBLE, Centre.row(Centre.rows(types, R.id.gridView), 2).findViewById(R.id.select).getVisibility());
        assertEquals("1001", backend.last("userXg/findByriduid").get("uid"));
    }

    @Test
    public void pagesNothingStartsOpenByIntentAndDoTheirPart() {
        AppSession.signIn(backend);
        RepairCardActivity_ card = Centre.start(RepairCardActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), RepairCardActivity_.class));
        ImageView qr = (ImageView) card.findViewById(R.id.erweimaimg);
        AppSession.waitUntil(() -> ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == 200);
        assertEquals("维修卡", title(card));

        WaitActivity_ wait = Centre.start(WaitActivity_.class, new Intent(card, WaitActivity_.class));
        assertEquals("等待审核", title(wait));

        EarthActivity_ earth = Centre.start(EarthActivity_.class, new Intent(card, EarthActivity_.class)
                .putExtra("DETAILS", "http://203.0.113.10:8080/WNXG/upload/guide/earth_day.png"));
        earth.findViewById(R.id.EartActivity_btn_SignUp).performClick();
        AppSession.waitUntil(earth::isFinishing);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1001", backend.last("XgSignup/signUp").get("xgId"));

        AppConfig.autoRefresh = false;
        String port = System.getProperty("http.proxyPort");
        try {
            System.setProperty("http.proxyPort", "1");
            RepairCardActivity_ offline = Centre.start(RepairCardActivity_.class, new Intent(card, RepairCardActivity_.class));
            Intent next = AppSession.nextStarted(offline);
            assertEquals(NoInternetActivity_.class.getName(), next.getComponent().getClassName());
            assertEquals("网络连接失败", title(Centre.start(NoInternetActivity_.class, next)));
        } finally {
            System.setProperty("http.proxyPort", port);
            AppConfig.autoRefresh = true;
        }
    }
}
