/*
 * Tests the labels screen reached from the personal centre, where each label sits in one of three
 * grids: owned, not owned, or still owing a deposit. The setup opens the screen and waits for the
 * owned count. tap() presses a label's button in a grid after clearing old dialogs, and
 * tapInDialog() presses a dialog button and returns the intent it started. The tests follow on to
 * the apply hint, the cancel-and-refund page, the pay page with its recharge step, and the apply
 * form. Each test checks the worker's balance, deposit or label record in the backend afterwards.
 */
package com.talnevio.universalbrother.center;

import static com.talnevio.universalbrother.center.Centre.dialogTap;
import static com.talnevio.universalbrother.center.Centre.dialogText;
import static com.talnevio.universalbrother.center.Centre.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.center.LabelActivity_;
import com.talnevio.universalbrother.activity.center.LabelContentActivity_;
import com.talnevio.universalbrother.activity.center.LabelPayActivity;
import com.talnevio.universalbrother.activity.center.LabelSubmitActivity;
import com.talnevio.universalbrother.activity.center.RechargeActivity_;
import com.talnevio.universalbrother.activity.center.SubmitApplyActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class LabelsTest {

    private StandInBackend backend;
    private LabelActivity_ labels;

    @Before
    public void openLabels() throws Exception {
        backend = StandInBackend.start();
        Intent intent = Centre.open(backend, R.id.mine_clazz);
        assertEquals("300.0", intent.getStringExtra("extra1"));
        labels = Centre.start(LabelActivity_.class, intent);
        // Seeing the owned count shows that the label data has loaded.
        AppSession.waitUntil(() -> text(labels, R.id.haslablenum).equals("已拥有标签1个"));
    }

    private JsonObject label(String dpid) {
        // Labels are kept under the worker record, keyed by dpid.
        return Centre.worker(backend).getAsJsonObject("labels").getAsJsonObject(dpid);
    }

    private void tap(int grid, int position) {
        ShadowDialog.reset();
        // row() builds a fresh row view from the adapter, so clicking its button runs the listener
        // that the adapter attached.
        Centre.row(labels, grid, position).findViewById(R.id.labelbt).performClick();
    }

    private Intent tapInDialog(int button) {
        dialogTap(button);
        return AppSession.nextStarted(labels);
    }

    @Test
    public void gridsSplitByDepositStateAndApplyingAddsALabel() {
        assertEquals("未拥有标签2个", text(labels, R.id.hasnotlablenum));
        assertEquals("需交费标签2个", text(labels, R.id.hasnotpaynum));
        assertEquals("家电清洗", text(Centre.row(labels, R.id.hasgv, 0), R.id.labelbt));
        tap(R.id.hasnotgv, 1);
        // The second unowned label has already been applied for, so it shows a toast instead of a
        // dialog.
        assertEquals("您已申请过此标签，待总部审核", Centre.toast());

        tap(R.id.hasnotgv, 0);
        assertEquals("管道疏通", dialogText(R.id.title));
        assertEquals("3个", dialogText(R.id.num));
        LabelSubmitActivity hint = Centre.start(LabelSubmitActivity.class, tapInDialog(R.id.submit));
        // Submitting from the dialog records depid 0 on label D2.
        assertEquals("0", label("D2").get("depid").getAsString());
        assertEquals("您的标签申请已提交，请等待总部审核。", text(hint, R.id.content3));
        hint.findViewById(R.id.submit).performClick();
        assertTrue(hint.isFinishing());

        LabelContentActivity_ explain = Centre.start(LabelContentActivity_.class, Centre.tapOpens(labels, R.id.labeltv, LabelContentActivity_.class));
        assertEquals("http://203.0.113.10:8080/service/sign.html",
                Shadows.shadowOf((WebView) explain.findViewById(R.id.content)).getLastLoadedUrl());
    }

    @Test
    public void cancellingAnOwnedLabelRefundsItsDeposit() {
        // This is the first owned label.
        tap(R.id.hasgv, 0);
        Intent intent = tapInDialog(R.id.submit);
        LabelSubmitActivity cancel = Centre.start(LabelSubmitActivity.class, intent);
        assertTrue(text(cancel, R.id.content1).startsWith("您将要取消[家电清洗]的标签"));
        cancel.findViewById(R.id.submit).performClick();
        AppSession.waitUntil(cancel::isFinishing);
        assertEquals("200", backend.last("Bond/saveOredit").get("depositEd"));
        // The refund of 200 raises the balance from 1250.5 to 1450.5.
        assertEquals(1450.5, Centre.worker(backend).get("balance").getAsDouble(), 0.001);

        // Passing the cancel page's result back makes the labels screen show its success dialog,
        // drop the owned count and set its own result for its caller.
        Shadows.shadowOf(labels).receiveResult(intent, Activity.RESULT_OK, Shadows.shadowOf(cancel).getResultIntent());
        assertEquals("您已成功取消家电清洗标签！", dialogText(R.id.content));
        AppSession.waitUntil(() -> text(labels, R.id.haslablenum).equals("已拥有标签0个"));
        assertEquals("refush", Shadows.shadowOf(labels).getResultIntent().getStringExtra("returndata"));
    }

    @Test
    public void aDepositLargerThanTheAccountIsPaidAfterRechargingFromTheBalance() {
        // This is the first label that owes a deposit.
        tap(R.id.paygv, 0);
        assertEquals("上交保证金", dialogText(R.id.submit));
        Intent intent = tapInDialog(R.id.submit);
        LabelPayActivity pay = Centre.start(LabelPayActivity.class, intent);
        // The pay page offers a recharge instead of payment, because the deposit is more than the
        // account holds.
        assertEquals("充值", text(pay, R.id.submit));
        Intent toRecharge = Centre.tapOpens(pay, R.id.submit, RechargeActivity_.class);
        // flag label tells the recharge screen that it was opened for a deposit.
        assertEquals("label", toRecharge.getStringExtra("flag"));

        RechargeActivity_ recharge = Centre.start(RechargeActivity_.class, toRecharge);
        ((EditText) recharge.findViewById(R.id.recharge)).setText("200");
        // Recharges 200 from the balance, and the tap on tv_ok confirms it.
        recharge.findViewById(R.id.yue_rechargebt).performClick();
        dialogTap(R.id.tv_ok);
        AppSession.waitUntil(recharge::isFinishing);
        // Returning the recharge result makes the pay page reload and offer payment.
        Shadows.shadowOf(pay).receiveResult(toRecharge, Activity.RESULT_OK, Shadows.shadowOf(recharge).getResultIntent());
        AppSession.waitUntil(() -> text(pay, R.id.submit).equals("上交保证金"));

        pay.findViewById(R.id.submit).performClick();
        AppSession.waitUntil(() -> text(pay, R.id.submit).equals("知道了"));
        assertTrue(text(pay, R.id.title).startsWith("您已成功上交[开锁换锁]保证金"));
        assertEquals("success", Shadows.shadowOf(pay).getResultIntent().getStringExtra("returndata"));
        // Paying used up the whole recharge amount and brought the deposit to 1000.
        assertEquals(0, Centre.worker(backend).get("rechargeMoney").getAsDouble(), 0.001);
        assertEquals(1000, Centre.worker(backend).get("deposit").getAsDouble(), 0.001);
    }

    @Test
    public void theRestOfAPartlyPaidDepositIsCharged() {
        // The second owing label is partly paid, and its dialog shows 200.
        tap(R.id.paygv, 1);
        assertEquals("200元", dialogText(R.id.money));
        LabelPayActivity pay = Centre.start(LabelPayActivity.class, tapInDialog(R.id.pay));
        pay.findViewById(R.id.submit).performClick();
        AppSession.waitUntil(() -> text(pay, R.id.submit).equals("知道了"));
        // The request charges 100, and the backend then holds 300 deposited on D4 and 100 of
        // recharge money.
        assertEquals("100", backend.last("Bond/saveOredit").get("depositEd"));
        assertEquals(100, Centre.worker(backend).get("rechargeMoney").getAsDouble(), 0.001);
        assertEquals(300, label("D4").get("deposited").getAsInt());
    }

    @Test
    public void applyingWithAlipayAccountAndIdNumber() {
        // The apply form is started directly with the dpid extra.
        SubmitApplyActivity_ apply = Centre.start(SubmitApplyActivity_.class, new Intent(labels, SubmitApplyActivity_.class).putExtra("dpid", "D2"));
        apply.findViewById(R.id.applybt).performClick();
        // With both fields empty, toast_regexlogin2 comes first.
        assertEquals(apply.getString(R.string.toast_regexlogin2), Centre.toast());
        ((EditText) apply.findViewById(R.id.zhifubaotv)).setText("zhang@example.com");
        ((EditText) apply.findViewById(R.id.idcardtv)).setText("12345");
        apply.findViewById(R.id.applybt).performClick();
        // A five-character ID number is refused with toast_idcard1.
        assertEquals(apply.getString(R.string.toast_idcard1), Centre.toast());
        ((EditText) apply.findViewById(R.id.idcardtv)).setText("11010519491231002X");
        apply.findViewById(R.id.applybt).performClick();
        AppSession.waitUntil(apply::isFinishing);
        assertEquals("申请成功，请等待审核！", Centre.toast());
        assertEquals("zhang@example.com", label("D2").get("alipayacc").getAsString());
    }
}
