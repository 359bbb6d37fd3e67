/*
 * Covers the recharge account's bill page and the recharge page it opens. Before each test, a
 * backend starts and the bills open from the centre entry rl_recharge. Setup waits until the
 * balance reads 300, so the page's first reply is in place. entry taps one of the three recharge
 * buttons and returns the intent that tap started; the from extra in that intent differs per
 * button. Results from the recharge page are handed back to the bills by hand.
 */
package com.talnevio.universalbrother.center;

import static com.talnevio.universalbrother.center.Centre.dialogTap;
import static com.talnevio.universalbrother.center.Centre.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.center.AccountBillActivity_;
import com.talnevio.universalbrother.activity.center.RechargeActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    private StandInBackend backend;
    private AccountBillActivity_ bills;

    @Before
    public void openBills() throws Exception {
        backend = StandInBackend.start();
        bills = Centre.start(AccountBillActivity_.class, Centre.open(backend, R.id.rl_recharge));
        AppSession.waitUntil(() -> text(bills, R.id.yue).equals("300"));
    }

    /**
     * Returns the RechargeActivity_ intent started by tapping button on the bill page.
     */
    private Intent entry(int button) {
        return Centre.tapOpens(bills, button, RechargeActivity_.class);
    }

    @Test
    public void billsShowTheRechargeAccountAndItsThreeEntries() {
        // The bill page asks balanceData/listOid for type 10; the wallet page in WalletTest asks
        // for type 20.
        assertEquals("10", backend.last("balanceData/listOid").get("type"));
        assertEquals("￥-20.00", text(bills, R.id.monthmoney));
        assertEquals("平台服务费", text(Centre.row(bills, R.id.acountlv, 0), R.id.title));
        // Each entry is told apart only by its from extra: 2 for bt_weixin, 0 for bt_zhuanru and 1
        // for bt_ali.
        assertEquals(2, entry(R.id.bt_weixin).getIntExtra("from", -1));
        assertEquals(0, entry(R.id.bt_zhuanru).getIntExtra("from", -1));
        assertEquals(1, entry(R.id.bt_ali).getIntExtra("from", -1));
    }

    @Test
    public void transferFromTheBalanceMovesMoneyAndTheBillsReload() {
        Intent intent = entry(R.id.bt_zhuanru);
        RechargeActivity_ recharge = Centre.start(RechargeActivity_.class, intent);
        assertEquals("账户余额：1250.50元", text(recharge, R.id.textView1));
        // rl_all toggles: the first tap fills in the whole balance, and the second clears the
        // field.
        recharge.findViewById(R.id.rl_all).performClick();
        assertEquals("1250.50", text(recharge, R.id.recharge));
        recharge.findViewById(R.id.rl_all).performClick();
        assertEquals("", text(recharge, R.id.recharge));

        ((EditText) recharge.findViewById(R.id.recharge)).setText("100");
        recharge.findViewById(R.id.yue_rechargebt).performClick();
        dialogTap(R.id.tv_ok);
        AppSession.waitUntil(recharge::isFinishing);
        assertEquals("100", backend.last("balanceData/balanceRecharge").get("money"));
        // 1250.50 minus the 100 transferred leaves 1150.5 in the backend balance.
        assertEquals(1150.5, Centre.worker(backend).get("balance").getAsDouble(), 0.001);
        Intent result = Shadows.shadowOf(recharge).getResultIntent();
        assertEquals("success", result.getStringExtra("returndata"));
        // The success result is delivered to the bills by hand. The page reloads, so the balance
        // goes from 300 to 400 and the month total from -20.00 to 80.00, each up by 100.
        Shadows.shadowOf(bills).receiveResult(intent, Activity.RESULT_OK, result);
        AppSession.waitUntil(() -> text(bills, R.id.yue).equals("400"));
        assertEquals("￥80.00", text(bills, R.id.monthmoney));
    }

    @Test
    public void weChatPayOrdersOnTheBackendAndWithoutTheWeChatAppNothingIsPaid() {
        RechargeActivity_ recharge = Centre.start(RechargeActivity_.class, entry(R.id.bt_weixin));
        ((EditText) recharge.findViewById(R.id.recharge)).setText("50");
        recharge.findViewById(R.id.rechargewexin).performClick();
        Centre.awaitToast("请先安装微信");
        // The order is placed before the page checks for WeChat, and the amount is sent in
        // hundredths: 50 becomes fee 5000.
        assertEquals("5000", backend.last("weixinPay/unifiedOrder").get("fee"));
        // Without the app, the page stays open, no order query follows, and rechargeMoney stays at
        // 300.
        assertFalse(recharge.isFinishing());
        assertEquals(0, backend.requests("weixinPay/orderQuery").size());
        assertEquals(300.0, Centre.worker(backend).get("rechargeMoney").getAsDouble(), 0.001);
    }
}
