package com.talnevio.universalbrother.center;

import static com.talnevio.universalbrother.center.Centre.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.center.BailActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class DepositsTest {

    @Test
    public void depositsShowTheTotalAndEachPaidDeposit() throws Exception {
        StandInBackend backend = StandInBackend.start();
        BailActivity_ bail = Centre.start(BailActivity_.class, Centre.open(backend, R.id.hv2));
        assertEquals("500.00", text(bail, R.id.bailmoney));
        AppSession.waitUntil(() -> Centre.rows(bail, R.id.baillv) != null);
        assertEquals(2, Centre.rows(bail, R.id.baillv).getCount());
        View row = Centre.row(Centre.rows(bail, R.id.baillv), 1);
        assertEquals("家电清洗标签保证金", text(row, R.id.title));
        assertEquals("200元", text(row, R.id.money));
        assertEquals("已支付", text(row, R.id.paystate));
        assertEquals("8", backend.last("balanceData/depositList").get("showCount"));
    }
}
