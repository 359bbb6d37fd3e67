package com.talnevio.universalbrother.center;

import static com.talnevio.universalbrother.center.Centre.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.center.AccountDetailsActivity_;
import com.talnevio.universalbrother.activity.center.AccountDetailsItemActivity_;
import com.talnevio.universalbrother.activity.center.AcountActivity_;
import com.talnevio.universalbrother.activity.graborder.ShowImagActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class FrozenOrdersTest {

    @Test
    public void frozenOrdersListAndAnOrderDetailWithPolicyAndImages() throws Exception {
        StandInBackend backend = StandInBackend.start();
        AcountActivity_ wallet = Centre.start(AcountActivity_.class, Centre.open(backend, R.id.rl_wallet));
        wallet.findViewById(R.id.accountLL).performClick();
        AccountDetailsActivity_ list = Centre.start(AccountDetailsActivity_.class, AppSession.nextStarted(wallet));
        AppSession.waitUntil(() -> Centre.rows(list, R.id.listlv).getCount() == 3);
        assertEquals("1001", backend.last("xgfrz/qfo").get("uidXg"));
        ListAdapter rows = Centre.rows(list, R.id.listlv);
        View abnormal = Centre.row(rows, 0);
        assertEquals("水管更换", text(abnormal, R.id.category_tv));
        assertEquals("（异常）", text(abnormal, R.id.state_tv));
        View frozen = Centre.row(rows, 1);
        assertEquals("（冻结）", text(frozen, R.id.state_tv));
        frozen.findViewById(R.id.item).performClick();
        Intent intent = AppSession.nextStarted(list);
        assertEquals(AccountDetailsItemActivity_.class.getName(), intent.getComponent().getClassName());

        AccountDetailsItemActivity_ detail = Centre.start(AccountDetailsItemActivity_.class, intent);
        assertEquals("空调维修", text(detail, R.id.title));
        assertEquals("XG202612016001", text(detail, R.id.orderid));
        assertEquals("线上支付", text(detail, R.id.pay_method));
        assertEquals("120", text(detail, R.id.no_pay_money));
        assertEquals("无", text(detail, R.id.beizhu));
        AppSession.waitUntil(() -> text(detail, R.id.baodantv1).equals("PICC2026120100601"));
        assertEquals("2026-12-01", text(detail, R.id.baodantv2));
        assertEquals("6001", backend.last("XinDaExport/policyNum").get("oid"));
        GridView images = (GridView) detail.findViewById(R.id.orderA_MyGrid);
        assertEquals(View.VISIBLE, images.getVisibility());
        assertEquals(2, images.getAdapter().getCount());
        Shadows.shadowOf(images).performItemClick(1);
        Intent show = AppSession.nextStarted(detail);
        assertEquals(ShowImagActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(1, show.getIntExtra("position", -1));
    }
}
