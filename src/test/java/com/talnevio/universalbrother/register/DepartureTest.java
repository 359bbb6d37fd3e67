/*
 * Robolectric tests cover leaving the service. A signed-in worker reaches the departure screen
 * from the personal-centre tab and passes a pending-order check. The worker then enters bank card
 * details, picks a reason, and lands on a waiting page that can revoke the request.
 * fromPersonalCentre and fillCard chain the Flow helpers signIn, next and type, so each test
 * begins with a real login against a new backend. Assertions read started intents, toasts,
 * recorded requests and the worker status held in the backend data. The validation test also
 * checks that no request is sent while a field is rejected.
 */
package com.talnevio.universalbrother.register;

import static com.talnevio.universalbrother.register.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.google.gson.JsonObject;
import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.login.LoginActivity_;
import com.talnevio.universalbrother.activity.main.MainActivity;
import com.talnevio.universalbrother.activity.more.DepartureActivity_;
import com.talnevio.universalbrother.activity.more.DepartureBankActivity_;
import com.talnevio.universalbrother.activity.more.DepartureReasonActivity_;
import com.talnevio.universalbrother.activity.more.DepartureWaitingActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class DepartureTest {

    private StandInBackend backend;

    /**
     * Only starts the backend. Sign-in happens inside each test, because the phone number chosen
     * decides which seeded worker, and so which path, the test follows.
     */
    @Before
    public void start() throws Exception {
        backend = StandInBackend.start();
    }

    /**
     * Signs in with the given phone and builds MainActivity through setup. It then taps the mine
     * tab and the hv6 entry and returns the departure screen that was started; next fails the test
     * if a different activity started.
     */
    private static DepartureActivity_ fromPersonalCentre(String tel) {
        signIn(tel);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        main.findViewById(R.id.hv6).performClick();
        return next(main, DepartureActivity_.class);
    }

    /**
     * Fills the four bank fields in the order the validation checks them; the holder and bank are
     * fixed, while the branch and card come from the caller.
     */
    private static void fillCard(Activity bank, String branch, String card) {
        type(bank, R.id.name_et, "赵师傅");
        type(bank, R.id.bank_et, "招商银行");
        type(bank, R.id.bank_open_et, branch);
        type(bank, R.id.cardid_et, card);
    }

    @Test
    public void aWorkerQuitsInFourStepsAndCanRevoke() {
        // This worker passes the order check, so leave_bt goes straight to the bank screen after a
        // checkInfo request carrying uid 8002.
        DepartureActivity_ apply = fromPersonalCentre("13712340002");
        apply.findViewById(R.id.leave_bt).performClick();
        Intent toBank = AppSession.nextStarted(apply);
        assertEquals(DepartureBankActivity_.class.getName(), toBank.getComponent().getClassName());
        assertEquals("8002", backend.last("balanceData/checkInfo").get("uid"));

        DepartureBankActivity_ bank = open(DepartureBankActivity_.class, toBank);
        fillCard(bank, "石家庄裕华路支行", "6225880187654321");
        // The card field regroups the digits in fours as they are typed; the digits alone still
        // reach the backend, as bank_num shows below.
        assertEquals("6225 8801 8765 4321", text(bank, R.id.cardid_et));
        assertEquals("银行卡信息已保存", clickForToast(bank, R.id.next_bt));
        // Saving sets RESULT_OK. Delivering that result to the apply screen finishes it, while the
        // bank screen goes on to start the reason screen.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(bank).getResultCode());
        Shadows.shadowOf(apply).receiveResult(toBank, Activity.RESULT_OK, null);
        assertTrue(apply.isFinishing());

        DepartureReasonActivity_ reason = next(bank, DepartureReasonActivity_.class);
        // Ticking cb2 sends that box's fixed reason text rather than a typed one. Submitting also
        // sends the saved card number and sets the worker status to 0.
        reason.findViewById(R.id.cb2).performClick();
        type(reason, R.id.suggest_et, "希望多派些订单");
        assertEquals("退出申请已提交，请等待审核", clickForToast(reason, R.id.submit_bt));
        StandInBackend.Request sent = backend.last("XgExitRecordController/setBankInfo");
        assertEquals("订单少，抢不到订单", sent.get("reason"));
        assertEquals("6225880187654321", sent.get("bank_num"));
        assertEquals("0", backend.db.getAsJsonObject("workers").getAsJsonObject("8002").get("status").getAsString());

        DepartureWaitingActivity_ waiting = next(reason, DepartureWaitingActivity_.class);
        // Revoking returns to login with the revoked toast and resets the worker status to an
        // empty string.
        waiting.findViewById(R.id.backout_tv).performClick();
        assertEquals(LoginActivity_.class.getName(), AppSession.nextStarted(waiting).getComponent().getClassName());
        assertEquals("已撤销退出申请", toast());
        assertEquals("", backend.db.getAsJsonObject("workers").getAsJsonObject("8002").get("status").getAsString());
    }

    @Test
    public void refusalShowsWhyAndTheWaitingPageLogsOutOnBack() {
        // This worker has an unfinished order, so leave_bt shows a dialog naming it and no
        // checkInfo request is made.
        DepartureActivity_ apply = fromPersonalCentre("13712340003");
        apply.findViewById(R.id.leave_bt).performClick();
        AppSession.waitUntil(() -> latestDialog() != null && latestDialog().findViewById(R.id.title_reason) != null);
        assertEquals("您还有未完成的订单（8001），请完成后再申请退出",
                ((android.widget.TextView) latestDialog().findViewById(R.id.title_reason)).getText().toString());
        assertEquals(0, backend.requests("balanceData/checkInfo").size());

        // Opened on its own, the waiting page logs out to login on Back without sending
        // removeRecord, unlike the revoke link.
        DepartureWaitingActivity_ waiting = open(DepartureWaitingActivity_.class, new Intent());
        waiting.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(LoginActivity_.class.getName(), AppSession.nextStarted(waiting).getComponent().getClassName());
        assertEquals(0, backend.requests("XgExitRecordController/removeRecord").size());
    }

    @Test
    public void theBankAndReasonChecksComeInOrder() {
        // The checks run in field order, and each click reports only the first failing field.
        DepartureBankActivity_ bank = open(DepartureBankActivity_.class, new Intent());
        assertEquals("请输入持卡人姓名", clickForToast(bank, R.id.next_bt));
        type(bank, R.id.name_et, "赵师傅");
        assertEquals("请输入银行", clickForToast(bank, R.id.next_bt));
        type(bank, R.id.bank_et, "招商银行");
        assertEquals("请输入银行卡开户支行", clickForToast(bank, R.id.next_bt));
        type(bank, R.id.bank_open_et, "裕华路营业部");
        // A branch value of the wrong form is refused even though the field is filled; the second
        // value is accepted, so the check looks at the wording and not just at presence.
        assertEquals("请输入正确的开户支行名称", clickForToast(bank, R.id.next_bt));
        type(bank, R.id.bank_open_et, "裕华路支行");
        assertEquals("请输入卡号", clickForToast(bank, R.id.next_bt));
        // Card numbers of 11, 13 and 20 digits are each refused with the same toast, while the
        // 16-digit number in the flow test passes. No saveBankInfo request is sent for any of
        // them.
        for (String card : new String[] {"62258801876", "6225880187654", "62258801876543210123"}) {
            type(bank, R.id.cardid_et, card);
            assertEquals(card, "请输入正确的银行卡号", clickForToast(bank, R.id.next_bt));
        }
        assertEquals(0, backend.requests("XgExitRecordController/saveBankInfo").size());

        DepartureReasonActivity_ reason = open(DepartureReasonActivity_.class, new Intent());
        // A reason checkbox is required first. cb6 reveals a free-text field that must then be
        // filled, after which a suggestion is required. Ticking cb1 hides the text field again,
        // and nothing reaches setBankInfo.
        assertEquals("请选择退出原因", clickForToast(reason, R.id.submit_bt));
        reason.findViewById(R.id.cb6).performClick();
        assertEquals(android.view.View.VISIBLE, reason.findViewById(R.id.reason_et).getVisibility());
        assertEquals("请填写您的退出原因", clickForToast(reason, R.id.submit_bt));
        type(reason, R.id.reason_et, "回老家");
        assertEquals("请填写您的建议", clickForToast(reason, R.id.submit_bt));
        reason.findViewById(R.id.cb1).performClick();
        assertEquals(android.view.View.GONE, reason.findViewById(R.id.reason_et).getVisibility());
        assertEquals(0, backend.requests("XgExitRecordController/setBankInfo").size());
    }
}
