/*
 * Exercises the worker wallet pages opened from the centre's rl_wallet entry. It covers balances,
 * the monthly ledger with month paging and expandable rows, and the buttons that open recharge,
 * withdraw and explanation screens. It also covers the older AcountActivity1_ page. Setup keeps
 * the intent the centre produced so each test can start a page from it. wallet() waits until the
 * ledger list has an adapter. Expected month labels come from the device clock through month(), so
 * the checks hold on whatever day they run.
 */
package com.talnevio.universalbrother.center;

import static com.talnevio.universalbrother.center.Centre.row;
import static com.talnevio.universalbrother.center.Centre.tapOpens;
import static com.talnevio.universalbrother.center.Centre.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.center.AccountDetailsActivity_;
import com.talnevio.universalbrother.activity.center.AcountActivity1_;
import com.talnevio.universalbrother.activity.center.AcountActivity_;
import com.talnevio.universalbrother.activity.center.CashActivity_;
import com.talnevio.universalbrother.activity.center.LabelContentActivity_;
import com.talnevio.universalbrother.activity.center.RechargeActivity_;
import com.talnevio.universalbrother.activity.center.TiXianActivity_;
import com.talnevio.universalbrother.activity.center.UnusualOrderActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private StandInBackend backend;
    private Intent intent;

    @Before
    public void openFromTheCentre() throws Exception {
        backend = StandInBackend.start();
        intent = Centre.open(backend, R.id.rl_wallet);
        // The centre hands the balance over as a string, written without trailing zeros.
        assertEquals("1250.5", intent.getStringExtra("extra1"));
    }

    private AcountActivity_ wallet() {
        AcountActivity_ wallet = Centre.start(AcountActivity_.class, intent);
        // The ledger arrives from the backend after start, so callers only get the wallet once its
        // list has an adapter.
        AppSession.waitUntil(() -> ((ListView) wallet.findViewById(R.id.acountlv)).getAdapter() != null);
        return wallet;
    }

    /** Turns to the month before and waits for its total. */
    private static void previous(Activity wallet, String total) {
        wallet.findViewById(R.id.selectleft).performClick();
        // Comparing the month total means the wait ends only after the earlier month's reply has
        // been bound.
        AppSession.waitUntil(() -> text(wallet, R.id.monthmoney).equals(total));
    }

    /**
     * Shifts the current time by offset months and formats it with pattern. Calendar.add carries
     * into the year, so offset -1 in the first month gives the last month of the year before.
     */
    private static String month(int offset, String pattern) {
        Calendar when = Calendar.getInstance();
        when.add(Calendar.MONTH, offset);
        return new SimpleDateFormat(pattern).format(when.getTime());
    }

    @Test
    public void walletShowsBalancesAndTheMonthLedgerAndTurnsMonths() {
        AcountActivity_ wallet = wallet();
        assertEquals("1250.5", text(wallet, R.id.yue));
        assertEquals("200", text(wallet, R.id.free_income));
        // The withdrawable amount 1450.50 is the balance 1250.5 plus the free income 200.
        assertEquals("1450.50", text(wallet, R.id.tixian));
        assertEquals(month(0, "yyyy年MM月"), text(wallet, R.id.selecttime));
        assertEquals("20", backend.last("balanceData/listOid").get("type"));
        previous(wallet, "￥105.00");
        assertEquals(month(-1, "yyyy年MM月"), text(wallet, R.id.selecttime));
        assertEquals(2, Centre.rows(wallet, R.id.acountlv).getCount());
        // Tapping a paid row's title expands it in place, showing a nested list with two detail
        // entries.
        View paid = row(wallet, R.id.acountlv, 0);
        assertEquals("120.00元", text(paid, R.id.money));
        paid.findViewById(R.id.titlerl).performClick();
        assertEquals(View.VISIBLE, paid.findViewById(R.id.contentrl).getVisibility());
        assertEquals(2, ((ListView) paid.findViewById(R.id.detaillv)).getAdapter().getCount());

        previous(wallet, "￥80.00");
        // After two turns back, the ledger request names that month in the yyyy-MM form.
        assertEquals(month(-2, "yyyy-MM"), backend.last("balanceData/listOid").get("updateTime"));
        // Turning right twice returns to the current month, which has three rows.
        wallet.findViewById(R.id.selectright).performClick();
        AppSession.waitUntil(() -> text(wallet, R.id.monthmoney).equals("￥105.00"));
        wallet.findViewById(R.id.selectright).performClick();
        AppSession.waitUntil(() -> text(wallet, R.id.selecttime).equals(month(0, "yyyy年MM月")));
        AppSession.waitUntil(() -> Centre.rows(wallet, R.id.acountlv).getCount() == 3);
        // At the current month, selectright does nothing: the label stays and no further ledger
        // request is sent.
        int asked = backend.requests("balanceData/listOid").size();
        wallet.findViewById(R.id.selectright).performClick();
        assertEquals(month(0, "yyyy年MM月"), text(wallet, R.id.selecttime));
        assertEquals(asked, backend.requests("balanceData/listOid").size());
        // Loading more on the current month adds no rows; the one-second idle lets any late reply
        // land before counting.
        wallet.onLoadMore();
        AppSession.idleOneSecond();
        assertEquals(3, Centre.rows(wallet, R.id.acountlv).getCount());
    }

    @Test
    public void abnormalRowOpensItsDetailEntriesOpenTheirScreensAndSuccessReloads() {
        AcountActivity_ wallet = wallet();
        previous(wallet, "￥105.00");
        // In the month before, row 1 is an abnormal order. Its title opens UnusualOrderActivity_
        // with the reason in yuanyin instead of expanding.
        View abnormal = row(wallet, R.id.acountlv, 1);
        assertEquals("订单异常", text(abnormal, R.id.paystate));
        abnormal.findViewById(R.id.titlerl).performClick();
        Intent detail = AppSession.nextStarted(wallet);
        assertEquals(UnusualOrderActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals("客户投诉：施工后未清理现场", detail.getStringExtra("yuanyin"));

        Intent recharge = tapOpens(wallet, R.id.tv_zhuanru, RechargeActivity_.class);
        assertEquals("acount", recharge.getStringExtra("flag"));
        // The cash screen receives the worker name in extra2.
        assertEquals("张师傅", tapOpens(wallet, R.id.tixian_ll, CashActivity_.class).getStringExtra("extra2"));
        assertEquals("acount", tapOpens(wallet, R.id.explaintv, LabelContentActivity_.class).getStringExtra("extra1"));
        tapOpens(wallet, R.id.accountLL, AccountDetailsActivity_.class);

        // The backend balance is changed before the success result arrives. Showing 1000.5
        // therefore proves the page reloads from the backend; it also sets its own result to
        // refush.
        Centre.worker(backend).addProperty("balance", 1000.5);
        Shadows.shadowOf(wallet).receiveResult(recharge, Activity.RESULT_OK, new Intent().putExtra("returndata", "success"));
        AppSession.waitUntil(() -> text(wallet, R.id.yue).equals("1000.5"));
        assertEquals("refush", Shadows.shadowOf(wallet).getResultIntent().getStringExtra("returndata"));
    }

    @Test
    public void legacyWalletStartedByIntentShowsTheLedgerAndOpensRechargeAndWithdraw() {
        // setClass changes the kept intent in place, so the older page gets the same extras the
        // centre gave.
        AcountActivity1_ wallet = Centre.start(AcountActivity1_.class, intent.setClass(RuntimeEnvironment.getApplication(), AcountActivity1_.class));
        AppSession.waitUntil(() -> text(wallet, R.id.yue).equals("1250.5"));
        AppSession.waitUntil(() -> Centre.rows(wallet, R.id.acountlv).getCount() == 4);
        // Neither selectright nor load more changes the four rows of the older page.
        wallet.findViewById(R.id.selectright).performClick();
        wallet.onLoadMore();
        AppSession.idleOneSecond();
        assertEquals(4, Centre.rows(wallet, R.id.acountlv).getCount());
        assertEquals("acount", tapOpens(wallet, R.id.chongzhi, RechargeActivity_.class).getStringExtra("flag"));
        // The withdraw screen receives the balance as extra1.
        assertEquals("1250.5", tapOpens(wallet, R.id.tixian, TiXianActivity_.class).getStringExtra("extra1"));
    }
}
