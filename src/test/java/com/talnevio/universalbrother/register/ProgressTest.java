/*
 * Robolectric tests cover the registration progress screen, which lists four steps with a status
 * and an optional continue button chosen by the registration check code. rows draws every adapter
 * item and flattens it into one string, so each test compares the whole list at once. One test
 * follows a real sign-in of a rejected worker through the dialog, the unread marker and the
 * buttons. The other sets AppConfig.registerCheckStatus directly and builds a new StepAdapter for
 * each code, so the rows follow that static field and not the backend.
 */
package com.talnevio.universalbrother.register;

import static com.talnevio.universalbrother.register.Flow.*;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.login.LoginActivity_;
import com.talnevio.universalbrother.activity.more.StudyActivity_;
import com.talnevio.universalbrother.activity.register.RegisterThreeActivity_;
import com.talnevio.universalbrother.activity.register.WhichStepActivity_;
import com.talnevio.universalbrother.adapter.StepAdapter;
import com.talnevio.universalbrother.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {

    private StandInBackend backend;

    @Before
    public void start() throws Exception {
        backend = StandInBackend.start();
    }

    /** Each step's row as "status" plus "+继续" when its continue button shows. */
    static String rows(ListAdapter steps, ViewGroup parent) {
        // Each item is drawn with a null convertView, so every row is built fresh. Child 1 holds
        // the step name, child 2 its status, and child 3 the continue button, whose visibility
        // adds the marker. Items are joined by spaces and the trailing space trimmed, so a single
        // step reads as name:status.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < steps.getCount(); i++) {
            ViewGroup item = (ViewGroup) steps.getView(i, null, parent).findViewById(R.id.step);
            shown.append(((TextView) item.getChildAt(1)).getText()).append(':').append(((TextView) item.getChildAt(2)).getText())
                    .append(item.getChildAt(3).getVisibility() == View.VISIBLE ? "+继续" : "").append(' ');
        }
        return shown.toString().trim();
    }

    @Test
    public void aRejectedSecondStepShowsTheReasonAndContinuesThere() {
        // Signing in this worker opens the progress screen directly. The name arrives later from
        // the backend, so the test waits for it.
        WhichStepActivity_ progress = open(WhichStepActivity_.class, signIn("13712340001"));
        AppSession.waitUntil(() -> text(progress, R.id.username).equals("李师傅"));
        assertEquals("13712340001", text(progress, R.id.userphone));
        ListView list = (ListView) progress.findViewById(R.id.lv_step);
        // Step two reads complete yet still offers continue, while the two later steps are not
        // done.
        assertEquals("基本信息:已完成 完善资料:已完成+继续 培训考试:未完成 成为小哥:未完成", rows(list.getAdapter(), list));

        // Other dialogs may show first, so the wait matches the latest dialog's title, not just
        // its presence.
        AppSession.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "注册驳回".equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog reject = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("注册驳回", Shadows.shadowOf(reject).getTitle().toString());
        assertEquals("手持身份证照片不清晰，请重新上传", Shadows.shadowOf(reject).getMessage().toString());
        ViewGroup dot = (ViewGroup) progress.findViewById(R.id.my_info);
        // The last child of my_info is expected to become visible once sign-in data has loaded.
        AppSession.waitUntil(() -> dot.getChildAt(dot.getChildCount() - 1).getVisibility() == View.VISIBLE);

        // my_info opens messages with extra1 set to msg. Step two's continue opens
        // RegisterThreeActivity_, and tv_out logs out, sending loginOut with the phone number.
        progress.findViewById(R.id.my_info).performClick();
        assertEquals("msg", AppSession.nextStarted(progress).getStringExtra("extra1"));
        ((ViewGroup) list.getAdapter().getView(1, null, list).findViewById(R.id.step)).getChildAt(3).performClick();
        assertEquals(RegisterThreeActivity_.class.getName(), AppSession.nextStarted(progress).getComponent().getClassName());
        progress.findViewById(R.id.tv_out).performClick();
        assertEquals(LoginActivity_.class.getName(), AppSession.nextStarted(progress).getComponent().getClassName());
        assertEquals("13712340001", backend.last("anLogin/loginOut").get("tel"));
    }

    @Test
    public void stepCodesGiveTheStatesAndWhereContinueLeads() {
        String[] steps = {"基本信息", "完善资料", "培训考试", "成为小哥"};
        String[][] cases = {
                {"10", "基本信息:已完成 完善资料:未完成+继续 培训考试:未完成 成为小哥:未完成", RegisterThreeActivity_.class.getName()},
                {"20", "基本信息:已完成 完善资料:等待审核 培训考试:+继续 成为小哥:未完成", StudyActivity_.class.getName()},
                {"22", "基本信息:已完成 完善资料:已完成 培训考试:未完成+继续 成为小哥:未完成", StudyActivity_.class.getName()},
                {"23", "基本信息:已完成 完善资料:已完成+继续 培训考试:已完成 成为小哥:未完成", RegisterThreeActivity_.class.getName()},
                {"31", "基本信息:已完成 完善资料:已完成 培训考试:已完成+继续 成为小哥:未完成", StudyActivity_.class.getName()},
                {"40", "基本信息:已完成 完善资料:已完成 培训考试:已完成 成为小哥:等待审核", null}};
        // A code is set before the screen opens so its own setup has a value; each case then
        // replaces it.
        AppConfig.registerCheckStatus = "10";
        WhichStepActivity_ screen = open(WhichStepActivity_.class, new android.content.Intent());
        for (String[] c : cases) {
            AppConfig.registerCheckStatus = c[0];
            // A new adapter for each code renders that code. For example, 20 marks step two as
            // awaiting review and puts continue on the exam step, which leads to StudyActivity_.
            StepAdapter adapter = new StepAdapter(screen, steps);
            ListView parent = new ListView(screen);
            assertEquals(c[0], c[1], rows(adapter, parent));
            // Every visible continue button is clicked, then only the next started intent is read.
            // Each case shows at most one button, and code 40 shows none, so nothing starts for
            // it.
            for (int i = 0; i < steps.length; i++) {
                View next = ((ViewGroup) adapter.getView(i, null, parent).findViewById(R.id.step)).getChildAt(3);
                if (next.getVisibility() == View.VISIBLE) {
                    next.performClick();
                }
            }
            android.content.Intent started = Shadows.shadowOf(screen).getNextStartedActivity();
            assertEquals(c[0], c[2], started == null ? null : started.getComponent().getClassName());
            // Code 23 continues into the profile screen with the supplement extra set to true.
            if ("23".equals(c[0])) {
                assertEquals(true, started.getBooleanExtra("supplement", false));
            }
        }
    }
}
