/*
 * Checks that a signed-in worker with no skills is sent from the grab list to choose skills, that
 * the choice is posted and stored, and that the prompt does not come back once skills exist.
 * backToGrabList switches to the orders tab and back, then waits for a new owned-skills request in
 * the backend log. resign finds the prompt among the shown dialogs by its affirm button.
 */
package com.talnevio.universalbrother.register;

import static com.talnevio.universalbrother.register.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.main.MainActivity;
import com.talnevio.universalbrother.activity.twoskill.SelectSkillActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class SkillsTest {

    private StandInBackend backend;

    @Before
    public void start() throws Exception {
        backend = StandInBackend.start();
        // Each test runs without the guide entry keyed "1".
        backend.db.getAsJsonObject("guides").remove("1");
    }

    private long skillChecks() {
        // Counts every request whose path contains this worker's owned-skills path, so a rise in
        // the count shows that a new check was sent.
        return backend.log.stream().filter(r -> r.path.contains("owned_skills/13712340002")).count();
    }

    /** Leaves the grab list for the orders tab and comes back, which runs the grab list's skills check. */
    private void backToGrabList(MainActivity main) {
        // The count is taken before the tabs switch, so the wait needs a new request and is not
        // satisfied by an earlier one.
        long before = skillChecks();
        main.findViewById(R.id.main_tab_order).performClick();
        main.findViewById(R.id.main_tab_grab).performClick();
        AppSession.waitUntil(() -> skillChecks() > before);
    }

    private static Dialog resign() {
        // Returns the first showing dialog that has the affirm button, or null when there is none;
        // the final assertion depends on that null.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.dialog_affirm) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void aWorkerWithoutSkillsIsSentToChooseThemAndTheChoiceIsSaved() {
        signIn("13712340002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        backToGrabList(main);
        AppSession.waitUntil(() -> resign() != null);
        resign().findViewById(R.id.dialog_affirm).performClick();

        SelectSkillActivity_ skills = next(main, SelectSkillActivity_.class);
        RecyclerView kinds = (RecyclerView) skills.findViewById(R.id.skillA_rv_sort);
        RecyclerView grid = (RecyclerView) skills.findViewById(R.id.skillA_rv_specific);
        // The recyclers fill asynchronously: two kinds, with two skills in the first kind.
        AppSession.waitUntil(() -> kinds.getChildCount() == 2 && grid.getChildCount() == 2);
        // Submitting with nothing chosen only shows the prompt to choose a skill.
        assertEquals("请选择技能", clickForToast(skills, R.id.skillA_layout_submit));
        grid.getChildAt(1).performClick();
        // Switching to the second kind shows its three skills, and the choice already made in the
        // first kind is kept.
        kinds.getChildAt(1).performClick();
        AppSession.waitUntil(() -> grid.getChildCount() == 3);
        grid.getChildAt(2).performClick();
        // The count "(2)" covers the skills chosen across both kinds.
        assertEquals("(2)", text(skills, R.id.skillA_tv_count));
        assertEquals("技能已提交，请等待审核", clickForToast(skills, R.id.skillA_layout_submit));
        assertTrue(skills.isFinishing());

        StandInBackend.Request saved = backend.log.stream().filter(r -> r.path.endsWith("skill_info_perfection/13712340002")).findFirst().get();
        // skillJson lists the chosen ids in the order they were tapped.
        assertEquals("[102,203]", JsonParser.parseString(new String(saved.body, java.nio.charset.StandardCharsets.UTF_8))
                .getAsJsonObject().get("skillJson").toString());
        JsonObject worker = backend.db.getAsJsonObject("workers").getAsJsonObject("8002");
        // The stored skills become objects with id, name and status 1.
        assertEquals("[{\"id\":102,\"name\":\"冰箱维修\",\"status\":1},{\"id\":203,\"name\":\"灯具安装\",\"status\":1}]", worker.get("skills").toString());

        // The old prompt is dismissed so that the final check can only find a new one.
        resign().dismiss();
        backToGrabList(main);
        long checked = System.currentTimeMillis();
        // A dialog that never appears cannot be waited for, so the test waits half a second after
        // the check and then asserts that there is none.
        AppSession.waitUntil(() -> System.currentTimeMillis() - checked > 500);
        assertEquals(null, resign());
    }
}
