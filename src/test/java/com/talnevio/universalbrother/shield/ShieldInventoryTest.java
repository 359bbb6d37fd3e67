/*
 * Covers the inspection checklist, its read-only preview, and activation from the report that
 * follows it. Helpers wait for list rows to appear, reach the checklist from an order in either of
 * two states, tick items, and pick add-on slots through a popup. The submitted checklist is read
 * back from the backend's request log as JSON and compared with what was tapped. The stored pid is
 * checked after activation.
 */
package com.talnevio.universalbrother.shield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.shield.graborder.MaintenanceCostsActivity_;
import com.talnevio.universalbrother.activity.shield.graborder.ShieldInventoryActivity_;
import com.talnevio.universalbrother.activity.shield.graborder.ShieldInventoryNoActivity_;
import com.talnevio.universalbrother.activity.shield.graborder.ShieldInventoryReportActivity_;
import com.talnevio.universalbrother.activity.shield.graborder.ShieldInventoryReportPartActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class ShieldInventoryTest {

    private StandInBackend backend;

    @Before
    public void signIn() throws Exception {
        backend = AppSession.signedInWithLocation();
    }

    /**
     * Scans the whole log and keeps the last request whose path ends in /shaco/sr.action, so a
     * resubmission wins over an earlier one. It returns null when nothing was submitted, and the
     * load-failure test relies on that.
     */
    private StandInBackend.Request submitted() {
        StandInBackend.Request found = null;
        for (StandInBackend.Request r : backend.log) {
            found = r.path.endsWith("/shaco/sr.action") ? r : found;
        }
        return found;
    }

    /**
     * Rows appear only after the data loads, so this waits until the list holds more than index
     * children before reading one.
     */
    private static View row(Activity screen, int list, int index) {
        ViewGroup rows = (ViewGroup) screen.findViewById(list);
        AppSession.waitUntil(() -> rows.getChildCount() > index);
        return rows.getChildAt(index);
    }

    private static String rowText(Activity screen, int list, int index, int id) {
        return ((TextView) row(screen, list, index).findViewById(id)).getText().toString();
    }

    /** The checklist screen: straight from the in-progress tab (state 47), or to inspect again from the repair list (state 60). */
    private Activity checklist(String oid) {
        // Shield.resume opens whichever screen the order's current pid leads to.
        Activity screen = Shield.resume(backend, oid);
        // For pid 60 the screen first loads the unqualified items. The helper waits for
        // findUnqualified, taps resubmit, and follows the checklist that this starts.
        if (Shield.pid(backend, oid).equals("60")) {
            AppSession.waitUntil(() -> !backend.requests("ShieldInfoController/findUnqualified").isEmpty());
            screen.findViewById(R.id.resubmit).performClick();
            screen = Shield.follow(Shield.next(screen, ShieldInventoryActivity_.class));
        }
        // Fails at once when neither path ended on the checklist screen.
        assertEquals(ShieldInventoryActivity_.class, screen.getClass());
        return screen;
    }

    /** Passes every basic item but the ones given, then submits with a house age; returns the report screen. */
    private Activity inspect(Activity screen, int... failed) {
        // Waits for at least three rows so select-all covers the loaded basic list. Each index in
        // failed is then tapped once to take it out of the passed set, so inspect(screen, 0)
        // leaves only the first item failed.
        row(screen, R.id.right_rv, 2);
        screen.findViewById(R.id.all_select_tv).performClick();
        for (int i : failed) {
            row(screen, R.id.right_rv, i).performClick();
        }
        ((EditText) screen.findViewById(R.id.house_year_et)).setText("12");
        screen.findViewById(R.id.submit).performClick();
        return Shield.follow(Shield.next(screen, ShieldInventoryReportActivity_.class));
    }

    private void pickSlot(Activity screen, int slot, int candidate) {
        ExpandableListView slots = (ExpandableListView) screen.findViewById(R.id.exListView);
        // Slot rows sit one child further down the expandable list, so slot 0 is child 1; the wait
        // is for that child.
        AppSession.waitUntil(() -> slots.getChildCount() > slot + 1);
        slots.getChildAt(slot + 1).findViewById(R.id.kind_tv).performClick();
        // Tapping kind_tv opens a popup, and the candidate is clicked by position in the popup's
        // list.
        ListView popup = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Shadows.shadowOf(popup).performItemClick(candidate);
    }

    @Test
    public void checklistWithAddOnSlotsIsSubmittedAndTheReportShowsIt() {
        // Sets num to 2 on the first item of the first package before loading. That value shows up
        // as two devices in the add-on note and comes back as num 2 in the submission.
        backend.db.getAsJsonObject("shield").getAsJsonArray("packages").get(0).getAsJsonObject()
                .getAsJsonArray("rids").get(0).getAsJsonObject().addProperty("num", 2);
        Activity screen = checklist("5047");
        assertEquals("1、水管接头", rowText(screen, R.id.right_rv, 0, R.id.kind_tv));
        screen.findViewById(R.id.all_select_tv).performClick();
        assertEquals("取消全部", Shield.text(screen, R.id.all_select_tv));
        // Three taps after select-all must leave the first item with status 0 in the submitted
        // JSON, as checked further down.
        for (int tap = 0; tap < 3; tap++) {
            row(screen, R.id.right_rv, 0).performClick();
        }
        ((EditText) screen.findViewById(R.id.remark)).setText("接头渗水");

        // Switching to left row 1 shows the add-on package, whose slots are listed in exListView.
        row(screen, R.id.left_rv, 1).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.exListView).getVisibility());
        assertTrue(Shield.text(screen, R.id.shuoming_tv).startsWith("说明：\n1、用户已选热水器设施2件"));
        // A submit with add-on slots still unpicked only shows a toast. Picking slot 0 with
        // candidate 0 and slot 1 with candidate 1 lets the later submit through.
        screen.findViewById(R.id.submit).performClick();
        assertEquals("您还有附加包没有选择", ShadowToast.getTextOfLatestToast());
        pickSlot(screen, 0, 0);
        pickSlot(screen, 1, 1);
        screen.findViewById(R.id.all_select_tv).performClick();

        // Switching back to the basic package shows the remark typed before the switch.
        row(screen, R.id.left_rv, 0).performClick();
        assertEquals("接头渗水", Shield.text(screen, R.id.remark));
        ((EditText) screen.findViewById(R.id.house_year_et)).setText("12");
        screen.findViewById(R.id.submit).performClick();
        Activity report = Shield.follow(AppSession.nextStarted(screen));

        // The json field holds one object per package: index 0 is the basic package with the
        // remark and item states, and index 1 is the add-on. The add-on's second slot carries the
        // name picked with candidate 1 and status 1.
        JsonArray sent = JsonParser.parseString(submitted().get("json")).getAsJsonArray();
        JsonObject basic = sent.get(0).getAsJsonObject();
        assertEquals("接头渗水", basic.get("remark").getAsString());
        assertEquals(0, basic.getAsJsonArray("rids").get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals(2, basic.getAsJsonArray("rids").get(0).getAsJsonObject().get("num").getAsInt());
        JsonArray slots = sent.get(1).getAsJsonObject().getAsJsonArray("rids");
        assertEquals("电热水器", slots.get(1).getAsJsonObject().get("rname").getAsString());
        assertEquals(1, slots.get(1).getAsJsonObject().get("status").getAsInt());

        assertEquals("李女士", Shield.text(report, R.id.name_tv));
        assertEquals("12年", Shield.text(report, R.id.house_year_tv));
        // The pay date and polling number on the report come from the backend's order record, not
        // from the checklist.
        assertEquals("2026-12-16", Shield.text(report, R.id.pay_time_tv));
        assertEquals("1", Shield.text(report, R.id.polling_number_tv));
    }

    @Test
    public void aChecklistThatDidNotLoadIgnoresSelectAllAndSubmit() {
        // A handler returning null makes the checklist load fail. The failure toast appears and
        // the screen has no data, so select-all and submit must do nothing.
        backend.onPath("/shaco/qr.action", r -> null);
        Activity screen = checklist("5047");
        AppSession.waitUntil(() -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.all_select_tv).performClick();
        screen.findViewById(R.id.submit).performClick();

        // The second round answers with HTML instead of checklist data. The test waits for the
        // second qr.action request and one more second so the response has been handled before it
        // taps.
        backend.onPath("/shaco/qr.action", r -> new StandInBackend.Raw("text/html", "<html></html>".getBytes()));
        Activity again = checklist("5047");
        AppSession.waitUntil(() -> backend.log.stream().filter(r -> r.path.endsWith("/shaco/qr.action")).count() == 2);
        AppSession.idleOneSecond();
        again.findViewById(R.id.all_select_tv).performClick();
        again.findViewById(R.id.submit).performClick();
        // Neither round produced an sr.action request.
        assertEquals(null, submitted());
    }

    @Test
    public void previewListsThePackagesAndTheAddOnServices() {
        // The preview is reached from the communicate screen's check button. Its right list has
        // three rows once loaded.
        Activity communicate = Shield.inProgress(backend, "5003");
        communicate.findViewById(R.id.check).performClick();
        Activity preview = Shield.follow(Shield.next(communicate, ShieldInventoryNoActivity_.class));
        AppSession.waitUntil(() -> ((ViewGroup) preview.findViewById(R.id.right_rv)).getChildCount() == 3);
        row(preview, R.id.left_rv, 1).performClick();
        Shield.waitText(preview, R.id.Service_tv, "包含的服务项目有：燃气热水器、电热水器、");
        assertEquals("热水器", Shield.text(preview, R.id.kind_tv));
        assertTrue(preview.findViewById(R.id.Service_tv).isShown());
        assertTrue(Shield.text(preview, R.id.shuoming_tv).contains("设施2件"));
        // The preview's submit only closes it.
        preview.findViewById(R.id.submit).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void allPassedGoesStraightToActivation() {
        // With every item passed, confirming the report goes straight to the costs screen with
        // inspection 2 and leaves the order at pid 51.
        Activity report = inspect(checklist("5060"));
        report.findViewById(R.id.submit_tv).performClick();
        Shield.dialogWith(R.id.recompose_tv).findViewById(R.id.submit_tv).performClick();
        Intent costs = AppSession.nextStarted(report);
        assertEquals(MaintenanceCostsActivity_.class.getName(), costs.getComponent().getClassName());
        assertEquals(2, costs.getIntExtra("inspection", -1));
        assertEquals("51", Shield.pid(backend, "5060"));
    }

    @Test
    public void partlyPassedCanBeActivated() {
        // With item 0 failed, a further dialog choice (tv1) leads to the partial report.
        // Activating there also reaches the costs screen, stores pid 51 with sick "1", and closes
        // the report.
        Activity report = inspect(checklist("5060"), 0);
        report.findViewById(R.id.submit_tv).performClick();
        Shield.dialogWith(R.id.recompose_tv).findViewById(R.id.submit_tv).performClick();
        Shield.dialogWith(R.id.tv1).findViewById(R.id.tv1).performClick();
        Activity part = Shield.follow(AppSession.nextStarted(report));
        assertEquals(ShieldInventoryReportPartActivity_.class, part.getClass());
        part.findViewById(R.id.activate_tv).performClick();
        Intent costs = AppSession.nextStarted(part);
        assertEquals(MaintenanceCostsActivity_.class.getName(), costs.getComponent().getClassName());
        assertEquals("51", Shield.pid(backend, "5060"));
        assertEquals("1", Shield.record(backend, "5060").get("sick").getAsString());
        assertTrue(report.isFinishing());
    }
}
