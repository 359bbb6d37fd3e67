/*
 * Drives the bank-card binding screen in Robolectric, reached as a user would: from the wallet,
 * then the withdraw item, with the worker's card removed so the cash screen offers to bind one.
 * The setup shares one backend and one bind activity with both tests. The private helpers fill
 * fields and press submit, returning the latest toast. One test follows the successful path
 * through grouping, bank-name detection, a manual bank choice and confirmation, then checks the
 * stored card record. The other walks the validation messages in order and checks that no binding
 * request reached the backend.
 */
package com.talnevio.universalbrother.center;

import static com.talnevio.universalbrother.center.Centre.dialogTap;
import static com.talnevio.universalbrother.center.Centre.text;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.center.AcountActivity_;
import com.talnevio.universalbrother.activity.center.BindBankActivity_;
import com.talnevio.universalbrother.activity.center.CashActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class BankCardTest {

    private StandInBackend backend;
    private BindBankActivity_ bind;

    @Before
    public void openFromTheNoCardDialog() throws Exception {
        backend = StandInBackend.start();
        AcountActivity_ wallet = Centre.start(AcountActivity_.class, Centre.open(backend, R.id.rl_wallet));
        // The card has to be gone before the withdraw item is tapped, because the cash screen asks
        // for its info as it opens, and the missing card is what brings up the bind dialog.
        Centre.worker(backend).remove("bankCard");
        CashActivity_ cash = Centre.start(CashActivity_.class, Centre.tapOpens(wallet, R.id.tixian_ll, CashActivity_.class));
        // The dialog appears only after an asynchronous reply, so the wait is for it to exist and
        // to hold its confirm button.
        AppSession.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.yes) != null);
        dialogTap(R.id.yes);
        bind = Centre.start(BindBankActivity_.class, AppSession.nextStarted(cash));
    }

    private void type(int id, String text) {
        ((EditText) bind.findViewById(id)).setText(text);
    }

    /** Types a card number key by key. */
    private void typeCard(String digits) {
        // Appending one character at a time fires the field's change listeners once per keystroke,
        // as typing does, so the grouping is applied while the number grows.
        EditText card = (EditText) bind.findViewById(R.id.myBank_num);
        // Clearing first makes a second call replace an earlier number rather than extend it; the
        // validation test relies on this.
        card.setText("");
        for (char c : digits.toCharArray()) {
            card.getText().append(c);
        }
    }

    /**
     * If the click shows no new toast, the returned text is whatever toast came before.
     */
    private String submit() {
        bind.findViewById(R.id.bt).performClick();
        return Centre.toast();
    }

    @Test
    public void cardIsGroupedNamedFromItsPrefixAndBoundAfterConfirming() {
        assertEquals("张师傅", text(bind, R.id._name));
        typeCard("6225880112345678");
        // Sixteen digits are shown as four groups of four, separated by spaces.
        assertEquals("6225 8801 1234 5678", text(bind, R.id.myBank_num));
        assertEquals("招商银行", text(bind, R.id.bank_name));
        bind.findViewById(R.id.bank_name).performClick();
        // Picking position 3 in the bank list dialog overrides the name detected from the prefix,
        // and the stored record takes this choice.
        Shadows.shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv)).performItemClick(3);
        assertEquals("工商银行", text(bind, R.id.bank_name));
        type(R.id.idcard, "11010519491231002X");
        type(R.id.BindBankActivity_edt_BranchName, "石家庄裕华路支行");
        type(R.id.BindBankActivity_edt_city, "石家庄");
        submit();
        // The confirmation quotes the last four digits, 5678, of the typed number.
        assertEquals("您确定绑定这张尾号5678银行卡吗？", Centre.dialogText(R.id.tv_content));
        dialogTap(R.id.yes);
        AppSession.waitUntil(bind::isFinishing);
        assertEquals("申请成功，等待审核", Centre.toast());
        JsonObject bank = Centre.worker(backend).getAsJsonObject("bankCard");
        // The new card is stored with status 0, which the cash screen treats as awaiting review,
        // and the number is stored without its spaces.
        assertEquals(0, bank.get("status").getAsInt());
        assertEquals("6225880112345678", bank.get("accountNum").getAsString());
        assertEquals("工商银行", bank.get("bankName").getAsString());
    }

    @Test
    public void fieldsCardLengthIdNumberAndBranchAreChecked() {
        // With every field empty, the fill-in message comes before any other check.
        assertEquals("请完善您的信息", submit());
        // Eleven digits are too short, so this is refused with toast_bank even though the other
        // fields are valid.
        typeCard("62258801123");
        type(R.id.idcard, "11010519491231002X");
        type(R.id.BindBankActivity_edt_BranchName, "裕华路");
        type(R.id.BindBankActivity_edt_city, "石家庄");
        assertEquals(bind.getString(R.string.toast_bank), submit());
        ((EditText) bind.findViewById(R.id.myBank_num)).getText().delete(9, 10);
        // From the grouped text 6225 8801 123, removing index 9 (the space before the third group)
        // also drops the digit after it, and the rest is regrouped.
        assertEquals("6225 8801 23", text(bind, R.id.myBank_num));
        // Twelve digits pass the length check, so the next refusals come from the ID number and
        // the branch.
        typeCard("622588011234");
        // Only the last character differs from the accepted number, so the ID check digit is what
        // gets refused.
        type(R.id.idcard, "110105194912310021");
        assertEquals("请输入正确的身份证号码", submit());
        type(R.id.idcard, "11010519491231002X");
        // The branch typed above lacks the suffix the message asks for, so this is the last check
        // to fail.
        assertEquals("请输入正确的开户支行，如****支行", submit());
        // None of the refused submits reached the binding endpoint.
        assertEquals(0, backend.requests("balanceData/checkBingding").size());
    }
}
