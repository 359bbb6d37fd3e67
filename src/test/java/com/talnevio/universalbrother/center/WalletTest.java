package com.talnevio.universalbrother.center;

import static com.talnevio.universalbrother.center.Centre.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.center.AccountDetailsActivity_;
import com.talnevio.universalbrother.activity.center.AcountActivity1_;
import com.talnevio.universalbrother.activity.center.AcountActivity_;
import com.talnevio.universalbrother.activity.center.TiXianActivity_;
import com.talnevio.universalbrother.activity.center.CashActivity_;
import com.talnevio.universalbrother.activity.center.LabelContentActivity_;
import com.talnevio.universalbrother.activity.center.RechargeActivity_;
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

    @Before
    public void startBackend() throws Exception {
        backend = StandInBackend.start();
    }

    private AcountActivity_ openWallet() {
        Intent intent = Centre.open(backend, R.id.rl_wallet);
        assertEquals("1250.5", intent.getStringExtra("extra1"));
        AcountActivity_ wallet = Centre.start(AcountActivity_.class, intent);
        AppSession.waitUntil(() -> ((ListView) wallet.findViewById(R.id.acountlv)).getAdapter() != null);
        return wallet;
    }

    private static String month(int offset, String pattern) {
        Calendar when = Calendar.getInstance();
        when.add(Calendar.MONTH, offset);
        return new SimpleDateFormat(pattern).format(when.getTime());
    }

    @Test
    public void walletShowsBalancesAndTheMonthLedgerAndTurnsMonths() {
        AcountActivity_ wallet = openWallet();
        assertEquals("1250.5", text(wallet, R.id.yue));
        assertEquals("180", text(wallet, R.id.free_income));
        assertEquals("1430.50", text(wallet, R.id.tixian));
        assertEquals("￥105.00", text(wallet, R.id.monthmoney));
        assertEquals(month(0, "yyyy年MM月"), text(wallet, R.id.selecttime));
        StandInBackend.Request sent = backend.last("balanceData/listOid");
        assertEquals("20", sent.get("type"));
        assertEquals(month(0, "yyyy-MM"), sent.get("updateTime"));

        assertEquals(2, Centre.rows(wallet, R.id.acountlv).getCount());
        View paid = Centre.row(Centre.rows(wallet, R.id.acountlv), 1);
        assertEquals("空调维修", text(paid, R.id.title));
        assertEquals("120.00元", text(paid, R.id.money));
        paid.findViewById(R.id.titlerl).performClick();
        assertEquals(View.VISIBLE, paid.findViewById(R.id.contentrl).getVisibility());
        assertEquals(2, ((ListView) paid.findViewById(R.id.detaillv)).getAdapter().getCount());

        wallet.findViewById(R.id.selectleft).performClick();
        AppSession.waitUntil(() -> text(wallet, R.id.monthmoney).equals("￥80.00"));
        assertEquals(month(-1, "yyyy年MM月"), text(wallet, R.id.selecttime));
        assertEquals(month(-1, "yyyy-MM"), backend.last("balanceData/listOid").get("updateTime"));
        wallet.findViewById(R.id.selectright).performClick();
        AppSession.waitUntil(() -> text(wallet, R.id.monthmoney).equals("￥105.00"));
        int asked = backend.requests("balanceData/listOid").size();
        wallet.findViewById(R.id.selectright).performClick();
        assertEquals(month(0, "yyyy年MM月"), text(wallet, R.id.selecttime));
        assertEquals(asked, backend.requests("balanceData/listOid").size());
    }

    @Test
    public void abnormalRowOpensItsDetailAndEntriesOpenTheirScreens() {
        AcountActivity_ wallet = openWallet();
        View abnormal = Centre.row(Centre.rows(wallet, R.id.acountlv), 0);
        assertEquals("订单异常", text(abnormal, R.id.paystate));
        abnormal.findViewById(R.id.titlerl).performClick();
        Intent detail = AppSession.nextStarted(wallet);
        assertEquals(UnusualOrderActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals("客户投诉：施工后未清理现场", detail.getStringExtra("yuanyin"));
        assertEquals("6003", backend.last("XgDataController/abnormalCause").get("oids"));

        wallet.findViewById(R.id.tv_zhuanru).performClick();
        Intent recharge = AppSession.nextStarted(wallet);
        assertEquals(RechargeActivity_.class.getName(), recharge.getComponent().getClassName());
        assertEquals("acount", recharge.getStringExtra("flag"));
        wallet.findViewById(R.id.tixian_ll).performClick();
        Intent cash = AppSession.nextStarted(wallet);
        assertEquals(CashActivity_.class.getName(), cash.getComponent().getClassName());
        assertEquals("张师傅", cash.getStringExtra("extra2"));
        wallet.findViewById(R.id.explaintv).performClick();
        assertEquals("acount", AppSession.nextStarted(wallet).getStringExtra("extra1"));
        wallet.findViewById(R.id.accountLL).performClick();
        assertEquals(AccountDetailsActivity_.class.getName(), AppSession.nextStarted(wallet).getComponent().getClassName());

        backend.db.getAsJsonObject("workers").getAsJsonObject("1001").addProperty("balance", 1000.5);
        Shadows.shadowOf(wallet).receiveResult(recharge, Activity.RESULT_OK, new Intent().putExtra("returndata", "success"));
        AppSession.waitUntil(() -> text(wallet, R.id.yue).equals("1000.5"));
        assertEquals("refush", Shadows.shadowOf(wallet).getResultIntent().getStringExtra("returndata"));
    }

    @Test
    public void legacyWalletStartedByIntentShowsTheLedgerAndOpensRechargeAndWithdraw() {
        Intent intent = Centre.open(backend, R.id.rl_wallet).setClass(RuntimeEnvironment.getApplication(), AcountActivity1_.class);
        AcountActivity1_ wallet = Centre.start(AcountActivity1_.class, intent);
        AppSession.waitUntil(() -> text(wallet, R.id.monthmoney).equals("￥105.00"));
        assertEquals("1250.5", text(wallet, R.id.yue));
        assertEquals(2, Centre.rows(wallet, R.id.acountlv).getCount());
        wallet.findViewById(R.id.selectleft).performClick();
        AppSession.waitUntil(() -> text(wallet, R.id.monthmoney).equals("￥80.00"));
        wallet.findViewById(R.id.chongzhi).performClick();
        assertEquals("acount", AppSession.nextStarted(wallet).getStringExtra("flag"));
        wallet.findViewById(R.id.tixian).performClick();
        Intent tixian = AppSession.nextStarted(wallet);
        assertEquals(TiXianActivity_.class.getName(), tixian.getComponent().getClassName());
        assertEquals("1250.5", tixian.getStringExtra("extra1"));
    }
}
