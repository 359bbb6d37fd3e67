/*
 * Drives the withdraw screen opened from the wallet, against a backend whose worker record each
 * test edits before reopening the screen. The intent captured in setup is reused by cash(), which
 * starts a fresh activity each time and waits for that activity's own info request. Because of
 * this, changes made to the worker record between calls show on the next open. The first test
 * covers an over-balance amount, a successful withdrawal and the payout list. The second walks the
 * card states and refusals, each shown as a dialog, and checks that the balance is untouched.
 */
package com.talnevio.universalbrother.center;

import static com.talnevio.universalbrother.center.Centre.dialogTap;
import static com.talnevio.universalbrother.center.Centre.dialogText;
import static com.talnevio.universalbrother.center.Centre.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class CashTest {

    private StandInBackend backend;
    /**
     * Captured once from the wallet's withdraw item; every cash() call starts a new screen from
     * it.
     */
    private Intent cashIntent;

    @Before
    public void openFromWallet() throws Exception {
        backend = StandInBackend.start();
        AcountActivity_ wallet = Centre.start(AcountActivity_.class, Centre.open(backend, R.id.rl_wallet));
        cashIntent = Centre.tapOpens(wallet, R.id.tixian_ll, CashActivity_.class);
    }

    private CashActivity_ cash() {
        // The count of earlier info requests lets the wait below target this screen's own request;
        // after two opens, for example, asked is 2 and the wait needs a third.
        int asked = backend.requests("balanceData/checkInfo").size();
        // Clearing the dialog record means the later dialog checks see only dialogs from this
        // open.
        ShadowDialog.reset();
        CashActivity_ cash = Centre.start(CashActivity_.class, cashIntent);
        Centre.await(backend, "balanceData/checkInfo", asked + 1);
        return cash;
    }

    /**
     * The check uses contains, so a test can match one phrase of a longer message.
     */
    private void awaitDialog(int id, String text) {
        AppSession.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null
                && dialogText(id).contains(text));
    }

    private void withdraw(CashActivity_ cash, String amount) {
        ((EditText) cash.findViewById(R.id.et_money)).setText(amount);
        // Seeing the card's last digits shows that the info reply has reached the screen before
        // the click is made.
        AppSession.waitUntil(() -> text(cash, R.id.tv_bank_num).equals("银行卡尾号5678"));
        cash.findViewById(R.id.bt).performClick();
    }

    @Test
    public void withdrawShowsTheCardAndNoticeLowersTheBalanceAndListsThePayout() {
        CashActivity_ cash = cash();
        // 2000 is above the balance of 1250.5, so the label turns red and a toast refuses the
        // amount.
        withdraw(cash, "2000");
        assertEquals("招商银行", text(cash, R.id.tv_bank));
        assertEquals("超出最大提现金额", text(cash, R.id.tv_yue));
        assertEquals(Color.RED, ((TextView) cash.findViewById(R.id.tv_yue)).getCurrentTextColor());
        assertEquals("提现金额大于您的可用余额", Centre.toast());
        AppSession.waitUntil(() -> text(cash, R.id.tv_shouming).startsWith("一.每月1号 - 31号为可提现日"));
        ((EditText) cash.findViewById(R.id.et_money)).setText("");
        // Clearing the amount brings back the plain balance label.
        assertEquals("余额为1250.5元", text(cash, R.id.tv_yue));
        withdraw(cash, "300");
        // 1250.5 − 300 = 950.5, shown before the screen closes.
        assertEquals("余额为950.5元", text(cash, R.id.tv_yue));
        AppSession.waitUntil(cash::isFinishing);
        // The request carries the bound card's number without spaces.
        assertEquals("6225880112345678", backend.last("balanceData/getCash").get("bankNo"));
        assertEquals(cash.getString(R.string.order_cancle), Centre.toast());
        assertEquals(950.5, Centre.worker(backend).get("balance").getAsDouble(), 0.001);

        // A fresh cash screen opens the bills list with extra1 set to money, the payout list.
        Intent bills = Centre.tapOpens(cash(), R.id.zhangdan, MsgActivity_.class);
        assertEquals("money", bills.getStringExtra("extra1"));
        MsgActivity_ payouts = Centre.start(MsgActivity_.class, bills);
        // Two rows are expected, and the new 300 payout comes first.
        AppSession.waitUntil(() -> Centre.rows(payouts, R.id.msglist) != null && Centre.rows(payouts, R.id.msglist).getCount() == 2);
        View pending = Centre.row(payouts, R.id.msglist, 0);
        assertEquals("300.00", text(pending, R.id.money));
    }

    @Test
    public void cardStatesAndRefusalsShowTheirDialogs() {
        // Keeping the removed object lets the test put back and then edit the same record.
        JsonObject bank = Centre.worker(backend).remove("bankCard").getAsJsonObject();
        CashActivity_ noCard = cash();
        awaitDialog(R.id.tv_content, "您还没有绑定银行卡，是否现在绑定？");
        dialogTap(R.id.yes);
        Intent bind = AppSession.nextStarted(noCard);
        assertEquals(BindBankActivity_.class.getName(), bind.getComponent().getClassName());
        assertEquals("张师傅", bind.getStringExtra("extra1"));

        // Gson stores the object itself, so the addProperty calls below change the stored card in
        // place, and each cash() call reads its current state.
        Centre.worker(backend).add("bankCard", bank);
        // Status 0 brings up the awaiting-review dialog, whose button offers to edit the card.
        bank.addProperty("status", 0);
        cash();
        awaitDialog(R.id.tv_title, "等待审核");
        assertEquals("我要修改", dialogText(R.id.yes));
        // Status 2 brings up the review-refused dialog.
        bank.addProperty("status", 2);
        cash();
        awaitDialog(R.id.tv_content, "您绑定的银行卡信息审核未通过，请您重新绑定正确的银行卡");

        // Status 1 with an empty bank name gets past the opening check but fails at withdrawal
        // with a missing-info message.
        bank.addProperty("status", 1);
        bank.addProperty("bankName", "");
        withdraw(cash(), "100");
        awaitDialog(R.id.feedback_dialog_content, "您的银行卡信息缺失，请完善");
        bank.addProperty("bankName", "招商银行");
        // A freeze reason on the worker makes the withdrawal refuse, quoting that reason.
        Centre.worker(backend).addProperty("frozenReason", "多次违规收费");
        withdraw(cash(), "100");
        awaitDialog(R.id.feedback_dialog_content, "冻结原因：多次违规收费。");
        // Neither refused withdrawal changed the balance.
        assertEquals(1250.5, Centre.worker(backend).get("balance").getAsDouble(), 0.001);
    }
}
