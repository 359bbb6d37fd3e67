/*
 * Tests the older withdraw screen opened from the bills page, where the bank and card are typed in
 * instead of taken from a bound card. The setup keeps the intent from the bills page's withdraw
 * item. open() starts the screen and waits for the notice text that comes with its data. submit()
 * fills the bank, name, card and amount, then returns the latest toast. One test withdraws 1000
 * and checks that the balance drops; the other checks the amount hints, the card checks and the
 * day window, and that no withdraw request was sent.
 */
package com.talnevio.universalbrother.center;

import static com.talnevio.universalbrother.center.Centre.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.center.AccountBillActivity_;
import com.talnevio.universalbrother.activity.center.TiXianActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class LegacyWithdrawTest {

    private StandInBackend backend;
    private TiXianActivity_ tixian;
    private Intent intent;

    @Before
    public void openFromBills() throws Exception {
        backend = StandInBackend.start();
        AccountBillActivity_ bills = Centre.start(AccountBillActivity_.class, Centre.open(backend, R.id.rl_recharge));
        intent = Centre.tapOpens(bills, R.id.tixian_ll, TiXianActivity_.class);
    }

    private void open() {
        tixian = Centre.start(TiXianActivity_.class, intent);
        // Seeing the notice shows that the screen's data has arrived.
        AppSession.waitUntil(() -> text(tixian, R.id.textView1).startsWith("一.每月"));
    }

    private String submit(String amount, String card) {
        ((EditText) tixian.findViewById(R.id.bank)).setText("招商银行");
        ((EditText) tixian.findViewById(R.id.supplyname)).setText("张师傅");
        ((EditText) tixian.findViewById(R.id.cardid)).setText(card);
        ((EditText) tixian.findViewById(R.id.tixian)).setText(amount);
        tixian.findViewById(R.id.tixianbt).performClick();
        return Centre.toast();
    }

    @Test
    public void withdrawFromTheBillsPageWithATypedCardLowersTheBalance() {
        open();
        assertEquals("1250.5元", text(tixian, R.id.yuetv));
        assertEquals("一.每月1号 - 31号为可提现日，每名小哥每月可申请提现。", text(tixian, R.id.textView1));
        submit("1000", "6225880112345678");
        // After submit, the card number is shown regrouped in fours.
        assertEquals("6225 8801 1234 5678", text(tixian, R.id.cardid));
        AppSession.waitUntil(tixian::isFinishing);
        assertEquals("1000.0", backend.last("balanceData/getCash").get("money"));
        // 1250.5 − 1000 = 250.5.
        assertEquals(250.5, Centre.worker(backend).get("balance").getAsDouble(), 0.001);
    }

    @Test
    public void amountRulesCardAndDayWindowAreChecked() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // The withdraw days always exclude today: before the 29th they are 29 and 31, and
        // otherwise 1 and 2. They must be set before open(), because the screen reads them when
        // loading.
        backend.db.addProperty("withdrawDays", day < 29 ? "29,31" : "1,2");
        open();
        EditText amount = (EditText) tixian.findViewById(R.id.tixian);
        // Each pair is an amount and the hint it should show: at least 100, a multiple of 100, not
        // above the 1250.5 balance, and 1100 would leave 150.5, below the 200 floor; 1000 leaves
        // 250.5 and shows no hint.
        String[][] rules = {{"50", "单笔交易至少100元"}, {"150", "提现金额应为100的整数倍"},
                {"2000", "提现金额大于您的可用余额"}, {"1100", "提现后帐户余额低于200元,无法提现"}, {"1000", ""}};
        for (String[] rule : rules) {
            amount.setText(rule[0]);
            assertEquals(rule[1], text(tixian, R.id.hinttv));
        }
        // An empty card is refused first, then a four-digit card, then 150 even with a valid card,
        // and a valid submit still fails on the day window.
        assertEquals(tixian.getString(R.string.toast_regexlogin2), submit("1000", ""));
        assertEquals(tixian.getString(R.string.toast_bank), submit("1000", "1234"));
        assertEquals(tixian.getString(R.string.trade1), submit("150", "6225880112345678"));
        assertEquals("请在每月提现日进行提现操作.", submit("1000", "6225880112345678"));
        // None of these refusals sent a withdraw request.
        assertEquals(0, backend.requests("balanceData/getCash").size());
    }
}
