package com.talnevio.universalbrother.center;

import static com.talnevio.universalbrother.center.Centre.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.center.AccountBillActivity_;
import com.talnevio.universalbrother.activity.center.RechargeActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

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

    private JsonObject worker() {
        return backend.db.getAsJsonObject("workers").getAsJsonObject("1001");
    }

    private Intent entry(int button) {
        bills.findViewById(button).performClick();
        return AppSession.nextStarted(bills);
    }

    @Test
    public void billsShowTheRechargeAccountAndItsThreeEntries() {
        assertEquals("10", backend.last("balanceData/listOid").get("type"));
        assertEquals("￥-20.00", text(bills, R.id.monthmoney));
        assertEquals("平台服务费", text(Centre.row(Centre.rows(bills, R.id.acountlv), 0), R.id.title));
        assertEquals(2, entry(R.id.bt_weixin).getIntExtra("from", -1));
        Intent transfer = entry(R.id.bt_zhuanru);
        assertEquals("acount", transfer.getStringExtra("flag"));
        assertEquals(0, transfer.getIntExtra("from", -1));
        assertEquals(1, entry(R.id.bt_ali).getIntExtra("from", -1));
    }

    @Test
    public void transferFromTheBalanceMovesMoneyAndTheBillsReload() {
        Intent intent = entry(R.id.bt_zhuanru);
        ActivityController<RechargeActivity_> controller = Robolectric.buildActivity(RechargeActivity_.class, intent).setup();
        RechargeActivity_ recharge = controller.get();
        assertEquals("账户余额：1250.50元", text(recharge, R.id.textView1));
        recharge.findViewById(R.id.rl_all).performClick();
        assertEquals("1250.50", text(recharge, R.id.recharge));
        recharge.findViewById(R.id.rl_all).performClick();
        assertEquals("", text(recharge, R.id.recharge));

        ((EditText) recharge.findViewById(R.id.recharge)).setText("100");
        recharge.findViewById(R.id.yue_rechargebt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        AppSession.waitUntil(recharge::isFinishing);
        assertEquals("100", backend.last("balanceData/balanceRecharge").get("money"));
        assertEquals(1150.5, worker().get("balance").getAsDouble(), 0.001);
        Intent result = Shadows.shadowOf(recharge).getResultIntent();
        assertEquals("success", result.getStringExtra("returndata"));

        Shadows.shadowOf(bills).receiveResult(intent, Activity.RESULT_OK, result);
        AppSession.waitUntil(() -> text(bills, R.id.yue).equals("400"));
        assertEquals("￥80.00", text(bills, R.id.monthmoney));
    }

    @Test
    public void weChatPayStaysUnpaidUntilPaidAndThenCreditsTheRechargeAccount() {
        ActivityController<RechargeActivity_> controller = Robolectric.buildActivity(RechargeActivity_.class, entry(R.id.bt_weixin)).setup();
        RechargeActivity_ recharge = controller.get();
        ((EditText) recharge.findViewById(R.id.recharge)).setText("50");
        recharge.findViewById(R.id.rechargewexin).performClick();
        Centre.await(backend, "weixinPay/unifiedOrder", 1);
        assertEquals("5000", backend.last("weixinPay/unifiedOrder").get("fee"));
        controller.pause().resume();
        Centre.awaitToast("支付未完成");
        assertFalse(recharge.isFinishing());

        recharge.findViewById(R.id.rechargewexin).performClick();
        Centre.await(backend, "weixinPay/unifiedOrder", 2);
        AppSession.waitUntil(() -> true);
        for (Map.Entry<String, JsonElement> order : backend.db.getAsJsonObject("wxOrders").entrySet()) {
            order.getValue().getAsJsonObject().addProperty("paid", true);
        }
        controller.pause().resume();
        AppSession.waitUntil(recharge::isFinishing);
        assertEquals("充值成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(350.0, worker().get("rechargeMoney").getAsDouble(), 0.001);
        assertTrue(backend.requests("weixinPay/orderQuery").size() == 2);
    }
}
