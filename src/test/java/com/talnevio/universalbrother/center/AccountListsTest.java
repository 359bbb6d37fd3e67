/*
 * Checks the wallet's order list, an order's detail with policy numbers and images, and the
 * deposit screen against data from a fresh StandInBackend for each test. Each test reaches its
 * screen through Centre, which gives the intent for a centre entry or the one a tap opens.
 * AppSession.waitUntil covers data that arrives after a screen is built.
 */
package com.talnevio.universalbrother.center;

import static com.talnevio.universalbrother.center.Centre.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.center.AccountDetailsActivity_;
import com.talnevio.universalbrother.activity.center.AccountDetailsItemActivity_;
import com.talnevio.universalbrother.activity.center.AcountActivity_;
import com.talnevio.universalbrother.activity.center.BailActivity_;
import com.talnevio.universalbrother.activity.graborder.ShowImagActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class AccountListsTest {

    private StandInBackend backend;

    /**
     * A new backend is started for each test, so edits to backend.db in one test do not reach the
     * others.
     */
    @Before
    public void startBackend() throws Exception {
        backend = StandInBackend.start();
    }

    @Test
    public void frozenOrdersListAndAnOrderDetailWithPolicyAndImages() {
        AcountActivity_ wallet = Centre.start(AcountActivity_.class, Centre.open(backend, R.id.rl_wallet));
        AccountDetailsActivity_ list = Centre.start(AccountDetailsActivity_.class, Centre.tapOpens(wallet, R.id.accountLL, AccountDetailsActivity_.class));
        // The list is read only after its four rows have arrived.
        AppSession.waitUntil(() -> Centre.rows(list, R.id.listlv).getCount() == 4);
        View abnormal = Centre.row(list, R.id.listlv, 1);
        assertEquals("水管更换", text(abnormal, R.id.category_tv));
        assertEquals("（异常）", text(abnormal, R.id.state_tv));
        View frozen = Centre.row(list, R.id.listlv, 2);
        assertEquals("（冻结）", text(frozen, R.id.state_tv));
        // Tapping the item view of the frozen row opens its detail, and the intent it started is
        // then built into the detail screen.
        frozen.findViewById(R.id.item).performClick();
        Intent intent = AppSession.nextStarted(list);

        AccountDetailsItemActivity_ detail = Centre.start(AccountDetailsItemActivity_.class, intent);
        assertEquals("空调维修", text(detail, R.id.title));
        assertEquals("XG202612016001", text(detail, R.id.orderid));
        assertEquals("线上支付", text(detail, R.id.pay_method));
        assertEquals("无", text(detail, R.id.beizhu));
        // Policy data loads after the screen opens, so the test waits for the first policy number
        // before reading the second field.
        AppSession.waitUntil(() -> text(detail, R.id.baodantv1).equals("PICC2026120100601"));
        assertEquals("2026-12-01", text(detail, R.id.baodantv2));
        GridView images = (GridView) detail.findViewById(R.id.orderA_MyGrid);
        assertEquals(View.VISIBLE, images.getVisibility());
        assertEquals(2, images.getAdapter().getCount());
        // Tapping the second image opens the image viewer with that index as position.
        Shadows.shadowOf(images).performItemClick(1);
        Intent show = AppSession.nextStarted(detail);
        assertEquals(ShowImagActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(1, show.getIntExtra("position", -1));
    }

    @Test
    public void anOrderDetailWithASinglePolicyNumberShowsIt() {
        // Replaces policyNos of order 6001 with a one-element array, to check that a single policy
        // number still shows.
        JsonArray one = new JsonArray();
        one.add("PICC2026120100601");
        backend.db.getAsJsonObject("orders").getAsJsonObject("6001").add("policyNos", one);
        AcountActivity_ wallet = Centre.start(AcountActivity_.class, Centre.open(backend, R.id.rl_wallet));
        AccountDetailsActivity_ list = Centre.start(AccountDetailsActivity_.class, Centre.tapOpens(wallet, R.id.accountLL, AccountDetailsActivity_.class));
        AppSession.waitUntil(() -> Centre.rows(list, R.id.listlv).getCount() == 4);
        Centre.row(list, R.id.listlv, 2).findViewById(R.id.item).performClick();
        AccountDetailsItemActivity_ detail = Centre.start(AccountDetailsItemActivity_.class, AppSession.nextStarted(list));
        AppSession.waitUntil(() -> text(detail, R.id.baodantv1).equals("PICC2026120100601"));
    }

    @Test
    public void depositsShowTheTotalAndEachPaidDeposit() {
        BailActivity_ bail = Centre.start(BailActivity_.class, Centre.open(backend, R.id.hv2));
        // The total is read straight away, before the list is awaited.
        assertEquals("500.00", text(bail, R.id.bailmoney));
        // Waits until Centre.rows gives a non-null result before counting the deposits.
        AppSession.waitUntil(() -> Centre.rows(bail, R.id.baillv) != null);
        assertEquals(2, Centre.rows(bail, R.id.baillv).getCount());
        View row = Centre.row(bail, R.id.baillv, 1);
        assertEquals("家电清洗标签保证金", text(row, R.id.title));
        assertEquals("200元", text(row, R.id.money));
        assertEquals("已支付", text(row, R.id.paystate));
    }
}
