package com.talnevio.universalbrother.center;

import static com.talnevio.universalbrother.center.Centre.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.center.AcountActivity_;
import com.talnevio.universalbrother.activity.center.BindBankActivity_;
import com.talnevio.universalbrother.activity.center.CashActivity_;
import com.talnevio.universalbrother.activity.login.MsgActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class CashTest {

    private StandInBackend backend;
    private Intent cashIntent;

    @Before
    public void openFromWallet() throws Exception {
        backend = StandInBackend.start();
        AcountActivity_ wallet = Centre.start(AcountActivity_.class, Centre.open(backend, R.id.rl_wallet));
        wallet.findViewById(R.id.tixian_ll).performClick();
        cashIntent = AppSession.nextStarted(wallet);
    }

    private JsonObject worker() {
        return backend.db.getAsJsonObject("workers").getAsJsonObject("1001");
    }

    private CashActivity_ cash() {
        int asked = backend.requests("balanceData/checkInfo").size();
        CashActivity_ cash = Centre.start(CashActivity_.class, cashIntent);
        Centre.await(backend, "balanceData/checkInfo", asked + 1);
        return cash;
    }

    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppSession.waitUntil(() -> ShadowDialog.getLatestDialog() != dialog || dialog == null || dialog.findViewById(id) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void withdrawShowsTheCardAndNoticeAndLowersTheBalance() {
        CashActivity_ cash = cash();
        AppSession.waitUntil(() -> text(cash, R.id.tv_bank_num).equals("银行卡尾号5678"));
        assertEquals("招商银行", text(cash, R.id.tv_bank));
        assertEquals("余额为1250.5元", text(cash, R.id.tv_yue));
        AppSession.waitUntil(() -> text(cash, R.id.tv_shouming).startsWith("一.每月1号 - 31号为可提现日"));

        EditText amount = (EditText) cash.findViewById(R.id.et_money);
        amount.setText("2000");
        assertEquals("超出最大提现金额", text(cash, R.id.tv_yue));
        assertEquals(Color.RED, ((TextView) cash.findViewById(R.id.tv_yue)).getCurrentTextColor());
        cash.findViewById(R.id.bt).performClick();
        assertEquals("提现金额大于您的可用余额", ShadowToast.getTextOfLatestToast());
        amount.setText("300");
        assertEquals("余额为950.5元", text(cash, R.id.tv_yue));
        cash.findViewById(R.id.bt).performClick();
        AppSession.waitUntil(cash::isFinishing);
        StandInBackend.Request sent = backend.last("balanceData/getCash");
        assertEquals("300", sent.get("money"));
        assertEquals("6225880112345678", sent.get("bankNo"));
        assertEquals(cash.getString(R.string.order_cancle), ShadowToast.getTextOfLatestToast());
        assertEquals("success", Shadows.shadowOf(cash).getResultIntent().getStringExtra("returndata"));
        assertEquals(950.5, worker().get("balance").getAsDouble(), 0.001);

        CashActivity_ again = cash();
        again.findViewById(R.id.zhangdan).performClick();
        Intent bills = AppSession.nextStarted(again);
        assertEquals(MsgActivity_.class.getName(), bills.getComponent().getClassName());
        assertEquals("money", bills.getStringExtra("extra1"));
        MsgActivity_ payouts = Centre.start(MsgActivity_.class, bills);
        AppSession.waitUntil(() -> Centre.rows(payouts, R.id.msglist) != null && Centre.rows(payouts, R.id.msglist).getCount() == 2);
        android.view.View pending = Centre.row(Centre.rows(payouts, R.id.msglist), 0);
        assertEquals("300.00", text(pending, R.id.money));
        assertEquals("未知", text(pending, R.id.end_data));
        assertEquals("200.00", text(Centre.row(Centre.rows(payouts, R.id.msglist), 1), R.id.money));
    }

    @Test
    public void cardStatesAndRefusalsShowTheirDialogs() {
        JsonObject bank = worker().remove("bank").getAsJsonObject();
        CashActivity_ noCard = cash();
        assertEquals("您还没有绑定银行卡，是否现在绑定？", dialogText(R.id.tv_content));
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        Intent bind = AppSession.nextStarted(noCard);
        assertEquals(BindBankActivity_.class.getName(), bind.getComponent().getClassName());
        assertEquals("张师傅", bind.getStringExtra("extra1"));

        worker().add("bank", bank);
        bank.addProperty("status", 0);
        cash();
        assertEquals("等待审核", dialogText(R.id.tv_title));
        assertEquals("我要修改", dialogText(R.id.yes));
        bank.addProperty("status", 2);
        cash();
        assertEquals("您绑定的银行卡信息审核未通过，请您重新绑定正确的银行卡", dialogText(R.id.tv_content));

        bank.addProperty("status", 1);
        bank.addProperty("bankName", "");
        CashActivity_ missing = cash();
        ((EditText) missing.findViewById(R.id.et_money)).setText("100");
        AppSession.waitUntil(() -> text(missing, R.id.tv_bank_num).equals("银行卡尾号5678"));
        missing.findViewById(R.id.bt).performClick();
        AppSession.waitUntil(() -> "您的银行卡信息缺失，请完善".equals(dialogText(R.id.feedback_dialog_content)));

        bank.addProperty("bankName", "招商银行");
        worker().addProperty("frozenReason", "多次违规收费");
        CashActivity_ frozen = cash();
        ((EditText) frozen.findViewById(R.id.et_money)).setText("100");
        AppSession.waitUntil(() -> text(frozen, R.id.tv_bank).equals("招商银行"));
        frozen.findViewById(R.id.bt).performClick();
        AppSession.waitUntil(() -> dialogText(R.id.feedback_dialog_content).contains("冻结原因：多次违规收费。"));
        assertEquals(1250.5, worker().get("balance").getAsDouble(), 0.001);
        assertTrue(backend.requests("balanceData/getCash").size() == 2);
    }
}
