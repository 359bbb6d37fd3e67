package com.talnevio.universalbrother.center;

import static com.talnevio.universalbrother.center.Centre.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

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
        AppSession.waitUntil(() -> text(labels, R.id.haslablenum).equals("已拥有标签1个"));
    }

    private JsonObject worker() {
        return backend.db.getAsJsonObject("workers").getAsJsonObject("1001");
    }

    private void tap(int grid, int position) {
        ShadowDialog.reset();
        Centre.row(Centre.rows(labels, grid), position).findViewById(R.id.labelbt).performClick();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private Intent tapInDialog(int button) {
        dialog().findViewById(button).performClick();
        return AppSession.nextStarted(labels);
    }

    @Test
    public void gridsSplitByDepositStateAndApplyingAddsALabel() {
        assertEquals("未拥有标签2个", text(labels, R.id.hasnotlablenum));
        assertEquals("需交费标签2个", text(labels, R.id.hasnotpaynum));
        assertEquals("家电清洗", text(Centre.row(Centre.rows(labels, R.id.hasgv), 0), R.id.labelbt));
        assertEquals("开锁换锁", text(Centre.row(Centre.rows(labels, R.id.paygv), 0), R.id.labelbt));
        assertEquals(2, Centre.rows(labels, R.id.hasnotgv).getCount());
        tap(R.id.hasnotgv, 1);
        assertEquals("您已申请过此标签，待总部审核", ShadowToast.getTextOfLatestToast());

        tap(R.id.hasnotgv, 0);
        assertEquals("管道疏通", text(dialog().findViewById(R.id.title), R.id.title));
        assertEquals("3个", ((android.widget.TextView) dialog().findViewById(R.id.num)).getText().toString());
        Intent hint = tapInDialog(R.id.submit);
        assertEquals(LabelSubmitActivity.class.getName(), hint.getComponent().getClassName());
        assertEquals("add", backend.last("Bond/saveOredit").get("operationType"));
        assertEquals("0", worker().getAsJsonObject("labels").getAsJsonObject("D2").get("depid").getAsString());
        LabelSubmitActivity page = Centre.start(LabelSubmitActivity.class, hint);
        assertEquals(View.VISIBLE, page.findViewById(R.id.content3).getVisibility());
        assertEquals("您的标签申请已提交，请等待总部审核。", text(page, R.id.content3));
        page.findViewById(R.id.submit).performClick();
        assertTrue(page.isFinishing());

        labels.findViewById(R.id.labeltv).performClick();
        Intent explain = AppSession.nextStarted(labels);
        assertEquals(LabelContentActivity_.class.getName(), explain.getComponent().getClassName());
        assertEquals("label", explain.getStringExtra("extra1"));
    }

    @Test
    public void cancellingAnOwnedLabelRefundsItsDeposit() {
        tap(R.id.hasgv, 0);
        Intent intent = tapInDialog(R.id.submit);
        LabelSubmitActivity cancel = Centre.start(LabelSubmitActivity.class, intent);
        assertTrue(text(cancel, R.id.content1).startsWith("您将要取消[家电清洗]的标签"));
        assertTrue(text(cancel, R.id.content2).contains("200元稍后将返回到您的账户余额"));
        cancel.findViewById(R.id.submit).performClick();
        AppSession.waitUntil(cancel::isFinishing);
        StandInBackend.Request sent = backend.last("Bond/saveOredit");
        assertEquals("4", sent.get("dePid"));
        assertEquals("200", sent.get("depositEd"));
        assertEquals(1450.5, worker().get("balance").getAsDouble(), 0.001);

        Shadows.shadowOf(labels).receiveResult(intent, Activity.RESULT_OK, Shadows.shadowOf(cancel).getResultIntent());
        assertEquals("您已成功取消家电清洗标签！", text(dialog().findViewById(R.id.content), R.id.content));
        AppSession.waitUntil(() -> text(labels, R.id.haslablenum).equals("已拥有标签0个"));
        assertEquals("refush", Shadows.shadowOf(labels).getResultIntent().getStringExtra("returndata"));
    }

    @Test
    public void aDepositLargerThanTheAccountIsPaidAfterRechargingFromTheBalance() {
        tap(R.id.paygv, 0);
        assertEquals("上交保证金", text(dialog().findViewById(R.id.submit), R.id.submit));
        Intent intent = tapInDialog(R.id.submit);
        LabelPayActivity pay = Centre.start(LabelPayActivity.class, intent);
        assertEquals("充值", text(pay, R.id.submit));
        pay.findViewById(R.id.submit).performClick();
        Intent toRecharge = Shadows.shadowOf(pay).getNextStartedActivity();
        assertEquals(RechargeActivity_.class.getName(), toRecharge.getComponent().getClassName());
        assertEquals("label", toRecharge.getStringExtra("flag"));

        RechargeActivity_ recharge = Centre.start(RechargeActivity_.class, toRecharge);
        ((EditText) recharge.findViewById(R.id.recharge)).setText("200");
        recharge.findViewById(R.id.yue_rechargebt).performClick();
        dialog().findViewById(R.id.tv_ok).performClick();
        AppSession.waitUntil(recharge::isFinishing);
        Shadows.shadowOf(pay).receiveResult(toRecharge, Activity.RESULT_OK, Shadows.shadowOf(recharge).getResultIntent());
        AppSession.waitUntil(() -> text(pay, R.id.submit).equals("上交保证金"));

        pay.findViewById(R.id.submit).performClick();
        AppSession.waitUntil(() -> text(pay, R.id.submit).equals("知道了"));
        assertTrue(text(pay, R.id.title).startsWith("您已成功上交[开锁换锁]保证金"));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.imageView).getVisibility());
        assertEquals("success", Shadows.shadowOf(pay).getResultIntent().getStringExtra("returndata"));
        assertEquals(0, worker().get("rechargeMoney").getAsDouble(), 0.001);
        assertEquals(1000, worker().get("deposit").getAsDouble(), 0.001);
    }

    @Test
    public void theRestOfAPartlyPaidDepositIsCharged() {
        tap(R.id.paygv, 1);
        assertEquals("200元", text(dialog().findViewById(R.id.money), R.id.money));
        LabelPayActivity pay = Centre.start(LabelPayActivity.class, tapInDialog(R.id.pay));
        pay.findViewById(R.id.submit).performClick();
        AppSession.waitUntil(() -> text(pay, R.id.submit).equals("知道了"));
        assertEquals("100", backend.last("Bond/saveOredit").get("depositEd"));
        assertEquals(100, worker().get("rechargeMoney").getAsDouble(), 0.001);
        assertEquals(300, worker().getAsJsonObject("labels").getAsJsonObject("D4").get("deposited").getAsInt());
    }

    @Test
    public void applyingWithAlipayAccountAndIdNumber() {
        SubmitApplyActivity_ apply = Centre.start(SubmitApplyActivity_.class, new Intent(labels, SubmitApplyActivity_.class).putExtra("dpid", "D2"));
        apply.findViewById(R.id.applybt).performClick();
        assertEquals(apply.getString(R.string.toast_regexlogin2), ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.zhifubaotv)).setText("zhang@example.com");
        ((EditText) apply.findViewById(R.id.idcardtv)).setText("12345");
        apply.findViewById(R.id.applybt).performClick();
        assertEquals(apply.getString(R.string.toast_idcard1), ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.idcardtv)).setText("11010519491231002X");
        apply.findViewById(R.id.applybt).performClick();
        AppSession.waitUntil(apply::isFinishing);
        assertEquals("申请成功，请等待审核！", ShadowToast.getTextOfLatestToast());
        assertEquals("zhang@example.com", worker().getAsJsonObject("labels").getAsJsonObject("D2").get("alipayacc").getAsString());
    }
}
