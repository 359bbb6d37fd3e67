package com.talnevio.universalbrother.center;

import static com.talnevio.universalbrother.center.Centre.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.center.PrivilegeActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class PrivilegeTest {

    @Test
    public void buyingAPrivilegeChargesTheAccountAndTheRowOffersRenewal() throws Exception {
        StandInBackend backend = StandInBackend.start();
        PrivilegeActivity_ screen = Centre.start(PrivilegeActivity_.class, Centre.open(backend, R.id.mine_own));
        AppSession.waitUntil(() -> Centre.rows(screen, R.id.mListView) != null);
        View row = Centre.row(Centre.rows(screen, R.id.mListView), 0);
        assertEquals("抢单列表加长", text(row, R.id.tv_title));
        assertEquals("¥ 30", text(row, R.id.tv_price));
        assertEquals("购买", text(row, R.id.tv_buy));

        row.findViewById(R.id.tv_buy).performClick();
        assertEquals("您确定要申请  抢单列表加长 嘛？", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_content).getRootView(), R.id.tv_content));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Centre.await(backend, "privileges/findListByUid", 1);
        assertEquals("00", backend.last("privileges/buyPrivi").get("pCode"));
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertEquals("refush", Shadows.shadowOf(screen).getResultIntent().getStringExtra("returndata"));
        AppSession.waitUntil(() -> text(Centre.row(Centre.rows(screen, R.id.mListView), 0), R.id.tv_buy).equals("续费"));
        Calendar later = Calendar.getInstance();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String from = day.format(later.getTime());
        later.add(Calendar.MONTH, 1);
        assertEquals(from + " 至 " + day.format(later.getTime()), text(Centre.row(Centre.rows(screen, R.id.mListView), 0), R.id.tv_time));
        assertEquals("购买", text(Centre.row(Centre.rows(screen, R.id.mListView), 1), R.id.tv_buy));
        assertEquals(270, backend.db.getAsJsonObject("workers").getAsJsonObject("1001").get("rechargeMoney").getAsDouble(), 0.001);
    }
}
