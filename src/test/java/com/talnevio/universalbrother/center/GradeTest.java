/*
 * Tests the grade screen reached from the personal centre, with the worker's current grade set
 * through dgid before the screen opens. open() writes dgid, signs in and waits for the grade list.
 * icon() reads which drawable an icon was created from. tapAndConfirm() taps an icon, accepts its
 * dialog and waits for the nth apply request. Icon i stands for dgid i + 1: tapping the next icon
 * applies for one grade up, tapping the current one applies for one grade down, and the other taps
 * are refused.
 */
package com.talnevio.universalbrother.center;

import static com.talnevio.universalbrother.center.Centre.text;
import static org.junit.Assert.assertEquals;

import android.widget.ImageView;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.center.GradeActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class GradeTest {

    private StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = StandInBackend.start();
    }

    private GradeActivity_ open(String dgid) {
        // dgid has to be written before the screen opens, because the screen reads it when
        // loading.
        Centre.worker(backend).addProperty("dgid", dgid);
        GradeActivity_ grade = Centre.start(GradeActivity_.class, Centre.open(backend, R.id.mine_lv));
        AppSession.waitUntil(() -> Centre.rows(grade, R.id.lv) != null);
        return grade;
    }

    private int icon(GradeActivity_ grade, int id) {
        // getCreatedFromResId tells which drawable resource the background came from, so lit and
        // unlit icons can be told apart.
        return Shadows.shadowOf(((ImageView) grade.findViewById(id)).getBackground()).getCreatedFromResId();
    }

    /** Taps a grade icon; confirms when a dialog asks, returning its question. */
    private String tapAndConfirm(GradeActivity_ grade, int id, int replies) {
        // Resetting makes dialogText read this tap's dialog; a tap that shows no dialog fails
        // here.
        ShadowDialog.reset();
        grade.findViewById(id).performClick();
        String question = Centre.dialogText(R.id.tv_content);
        Centre.dialogTap(R.id.tv_ok);
        // replies is the total count of apply requests to wait for.
        Centre.await(backend, "xgGradeRecord/xgAdd", replies);
        return question;
    }

    @Test
    public void gradesLightUpToTheCurrentOneAndApplyingUpOneGradeIsSent() {
        GradeActivity_ grade = open("2");
        // With dgid 2, the icons for grades 0 and 1 use grade0 and grade1, and iv_grade2 uses
        // grade2_.
        assertEquals(R.drawable.grade0, icon(grade, R.id.iv_grade0));
        assertEquals(R.drawable.grade1, icon(grade, R.id.iv_grade1));
        assertEquals(R.drawable.grade2_, icon(grade, R.id.iv_grade2));
        assertEquals(4, Centre.rows(grade, R.id.lv).getCount());
        assertEquals("资深", text(Centre.row(grade, R.id.lv, 2), R.id.tv_title));

        // Tapping iv_grade2 with dgid 2 applies for dgid 3, one grade up.
        assertEquals("您确定要申请 升级为 资深等级吗？", tapAndConfirm(grade, R.id.iv_grade2, 1));
        Centre.awaitToast("申请已提交，请等待审核");
        assertEquals("3", backend.last("xgGradeRecord/xgAdd").get("applyDgid"));
        // The worker record keeps the pending application.
        assertEquals("3", Centre.worker(backend).get("gradeApply").getAsString());
    }

    @Test
    public void skippingAGradeOrGoingBelowFormalIsRefused() {
        GradeActivity_ grade = open("2");
        // iv_grade1 is the current grade, dgid 2, and going down from it is refused with a toast,
        // without a dialog or request.
        grade.findViewById(R.id.iv_grade1).performClick();
        assertEquals("正式以下不能进行降级操作", Centre.toast());
        // Tapping iv_grade0 is refused as a cross-grade operation.
        grade.findViewById(R.id.iv_grade0).performClick();
        assertEquals("抱歉，暂时不支持跨等级操作", Centre.toast());
        // iv_grade3 (dgid 4) is two grades up: the dialog appears and the request is sent, but the
        // reply refuses it.
        tapAndConfirm(grade, R.id.iv_grade3, 1);
        Centre.awaitToast("只能逐级申请晋升或降级");
    }

    @Test
    public void aSeniorWorkerMayApplyToGoDownOneGrade() {
        GradeActivity_ grade = open("3");
        // With dgid 3, tapping the current icon iv_grade2 applies to go down to dgid 2.
        assertEquals("您确定要申请 资深等级 降级为 正式等级吗？", tapAndConfirm(grade, R.id.iv_grade2, 1));
        Centre.awaitToast("申请已提交，请等待审核");
        assertEquals("2", backend.last("xgGradeRecord/xgAdd").get("applyDgid"));
    }
}
