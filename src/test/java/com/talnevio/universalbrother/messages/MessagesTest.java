/*
 * Robolectric tests of the message and notice screens, each signed in through AppSession against a
 * freshly started backend. The hub NewMsgActivity_ shows unread badges on its personal-message and
 * notice tabs. The tests open items, check that the detail screens send the read record, and
 * resume the hub to see the badge drop by one. The MsgActivity_ and AdActivity_ lists are paged by
 * scrolling to the end and signalling an idle scroll, and the currentPage the backend recorded is
 * checked. The public static helpers keep no state, so other tests can call them.
 */
package com.talnevio.universalbrother.messages;

import static com.talnevio.universalbrother.AppSession.nextStarted;
import static com.talnevio.universalbrother.AppSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.center.LabelContentActivity_;
import com.talnevio.universalbrother.activity.login.MsgActivity_;
import com.talnevio.universalbrother.activity.login.MsgDetailsActivity_;
import com.talnevio.universalbrother.activity.login.NewMsgActivity_;
import com.talnevio.universalbrother.activity.more.AdActivity_;
import com.talnevio.universalbrother.activity.more.HelpContentActivity_;
import com.talnevio.universalbrother.activity.more.NoticeWeb;
import com.talnevio.universalbrother.mgspush.pushService.PushImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private StandInBackend backend;

    @Before
    public void signIn() throws Exception {
        backend = StandInBackend.start();
        AppSession.signIn(backend);
    }

    /**
     * Runs the full setup lifecycle on the screen and returns the live activity.
     */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    public static String title(Activity screen) {
        // The title is the second child of topbar, and every title check here relies on that
        // layout.
        return ((TextView) ((ViewGroup) screen.findViewById(R.id.topbar)).getChildAt(1)).getText().toString();
    }

    public static int rows(ListView list) {
        // Footer views are not rows, and a list with no adapter yet counts as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Scrolls the list to its end and lets it settle, as a person's fling does. */
    public static void scrollToEnd(ListView list) {
        // The list is laid out first, since an unmeasured list has no children to scroll. Then it
        // scrolls 800 pixels once per item, enough to pass every row. Finally the idle state is
        // signalled on the list itself, which must implement OnScrollListener.
        layout(list, 800);
        for (int i = 0; i < list.getCount(); i++) {
            list.scrollListBy(800);
        }
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Lays the view out at a height that shows the rows a test reads. */
    public static void layout(View view, int height) {
        // Width is fixed at 480 pixels; only the height varies per caller.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
    }

    private String badge(Activity hub, int tab) {
        // The badge is the second child of the tab's parent. A hidden badge reads as an empty
        // string.
        TextView badge = (TextView) ((ViewGroup) hub.findViewById(tab).getParent()).getChildAt(1);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    @Test
    public void hubCountsUnreadMessagesAndAMessageOpensItsDetailWhichMarksItRead() {
        ActivityController<NewMsgActivity_> controller = Robolectric.buildActivity(NewMsgActivity_.class,
                intent(NewMsgActivity_.class)).setup();
        NewMsgActivity_ hub = controller.get();
        // Waits until the tab sits in a FrameLayout with its badge and both counts have loaded: 2
        // personal messages and 14 notices.
        waitUntil(() -> hub.findViewById(R.id.newMsg_rb_personalMsg).getParent() instanceof android.widget.FrameLayout
                && badge(hub, R.id.newMsg_rb_personalMsg).equals("2") && badge(hub, R.id.newMsg_rb_commonMsg).equals("14"));
        ListView list = (ListView) hub.findViewById(R.id.newMsglist);
        // The first page holds ten messages.
        waitUntil(() -> rows(list) == 10);
        // Laid out so that getChildAt returns row views.
        layout(list, 800);
        assertEquals("订单通知1", text(list.getChildAt(0), R.id.tv_title));
        // Row 0 shows its iv_read marker and row 2 hides it, so the marker follows each message's
        // own state.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_read).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.iv_read).getVisibility());

        Shadows.shadowOf(list).performItemClick(0);
        Intent detail = nextStarted(hub);
        assertEquals(MsgDetailsActivity_.class.getName(), detail.getComponent().getClassName());
        MsgDetailsActivity_ details = open(MsgDetailsActivity_.class, detail);
        assertEquals("消息详情", title(details));
        assertEquals("您的第1条服务消息", ((TextView) details.findViewById(R.id.tv_content)).getText().toString());
        // Opening the detail sends the read mark for message 7101 without blocking, hence the
        // wait.
        waitUntil(() -> backend.last("message/isRead") != null);
        assertEquals("7101", backend.last("message/isRead").get("id"));

        // Pausing and resuming the hub reloads the counts, and the personal badge drops from 2 to
        // 1.
        controller.pause().resume();
        waitUntil(() -> badge(hub, R.id.newMsg_rb_personalMsg).equals("1"));
    }

    @Test
    public void noticesTabPagesNoticesAndANoticeOpensItsTextAndRecordsTheRead() {
        ActivityController<NewMsgActivity_> controller = Robolectric.buildActivity(NewMsgActivity_.class,
                intent(NewMsgActivity_.class)).setup();
        NewMsgActivity_ hub = controller.get();
        hub.findViewById(R.id.newMsg_rb_commonMsg).performClick();
        waitUntil(() -> hub.findViewById(R.id.newMsg_rv_msg) != null);
        RecyclerView notices = (RecyclerView) hub.findViewById(R.id.newMsg_rv_msg);
        // There are thirteen notices at first. Scrolling to the last one on a tall layout and
        // signalling idle asks for page 2, which brings the count to 15.
        waitUntil(() -> notices.getAdapter().getItemCount() == 13);
        notices.scrollToPosition(12);
        layout(notices, 4000);
        ((RecyclerView) notices).onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitUntil(() -> notices.getAdapter().getItemCount() == 15);
        // Prefixing both sides puts the page name into any failure message.
        assertEquals("currentPage=2", "currentPage=" + backend.last("Notice/pageListByXgId").get("currentPage"));

        layout(notices, 4000);
        // Child 1 holds the first notice, so child 0 is not a notice row.
        View first = notices.getChildAt(1);
        assertEquals("平台公告1", text(first, R.id.ad_title));
        assertEquals(View.VISIBLE, first.findViewById(R.id.newmsg_read).getVisibility());
        first.performClick();
        Intent opened = nextStarted(hub);
        assertEquals(HelpContentActivity_.class.getName(), opened.getComponent().getClassName());
        HelpContentActivity_ notice = open(HelpContentActivity_.class, opened);
        waitUntil(() -> ((TextView) notice.findViewById(R.id.answer)).getText().toString().trim().equals("公告正文1"));
        assertEquals("平台公告1", ((TextView) notice.findViewById(R.id.question)).getText().toString());
        waitUntil(() -> backend.last("Notice/insertXgReadRecord") != null);
        // The read record names notice 7201, and after a resume the notice badge drops from 14 to
        // 13.
        assertEquals("7201", backend.last("Notice/insertXgReadRecord").get("nId"));

        controller.pause().resume();
        waitUntil(() -> badge(hub, R.id.newMsg_rb_commonMsg).equals("13"));
    }

    @Test
    public void messageListPagesToItsEndRefreshesAndOpensADetail() {
        // extra1 "msg" selects the notification-message list.
        MsgActivity_ screen = open(MsgActivity_.class, intent(MsgActivity_.class).putExtra("extra1", "msg"));
        assertEquals("通知消息", title(screen));
        ListView list = (ListView) screen.findViewById(R.id.msglist);
        waitUntil(() -> rows(list) == 10);
        // Each scroll to the end asks for one more page. Page 2 adds two rows; page 3 brings no
        // data, only a toast.
        scrollToEnd(list);
        waitUntil(() -> rows(list) == 12);
        scrollToEnd(list);
        waitUntil(() -> ShadowToast.showedToast("没有更多数据"));
        assertEquals("3", backend.last("message/pageList").get("currentPage"));

        ((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
        waitUntil(() -> backend.requests("message/pageList").size() == 4 && rows(list) == 10);
        assertEquals("1", backend.last("message/pageList").get("currentPage"));

        layout(list, 800);
        Shadows.shadowOf(list).performItemClick(1);
        Intent detail = nextStarted(screen);
        assertEquals("订单通知2", detail.getStringExtra("title"));
        assertEquals("0", detail.getStringExtra("isRead"));
        // The detail intent carries the title and isRead of row 1, whose iv_read marker is hidden.
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.iv_read).getVisibility());
    }

    @Test
    public void messageListWithNoMessagesShowsTheEmptyPanel() {
        // Emptying the backend's messages makes the first load return nothing.
        backend.db.getAsJsonObject("messages").entrySet().clear();
        MsgActivity_ screen = open(MsgActivity_.class, intent(MsgActivity_.class).putExtra("extra1", "msg"));
        waitUntil(() -> screen.findViewById(R.id.nograborder).getVisibility() == View.VISIBLE);
        assertEquals("当前没有任何信息。", ((TextView) screen.findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void aPushOpeningMessagesWithoutAPageShowsTheInsuranceList() {
        PushImpl push = new PushImpl();
        push.setContext(RuntimeEnvironment.getApplication());
        // A push intent with no page set opens MsgActivity_ in its insurance-list mode, with two
        // entries.
        Intent fromPush = push.buildIntent(MsgActivity_.class, null, "", null);
        MsgActivity_ screen = open(MsgActivity_.class, fromPush);
        assertEquals("保险列表", title(screen));
        ListView list = (ListView) screen.findViewById(R.id.msglist);
        waitUntil(() -> rows(list) == 2);
        layout(list, 800);
        assertEquals("BX7401", text(list.getChildAt(0), R.id.tv_title));
        assertEquals("已投保", text(list.getChildAt(0), R.id.tv_status));
        assertEquals("高空作业险", text(list.getChildAt(1), R.id.tv_clazz));
    }

    @Test
    public void noticesListPagesToItsEndAndOpensTextAndWebNotices() {
        AdActivity_ ads = open(AdActivity_.class, intent(AdActivity_.class));
        assertEquals("公告", title(ads));
        ListView list = (ListView) ads.findViewById(R.id.adlv);
        waitUntil(() -> rows(list) == 10);
        scrollToEnd(list);
        // Ten notices load first, then four more from the next page. One more scroll only shows a
        // toast saying all are shown.
        waitUntil(() -> rows(list) == 14);
        scrollToEnd(list);
        assertEquals("已显示所有信息", ShadowToast.getTextOfLatestToast());
        // Notice pageList requests carry flag "0".
        assertEquals("0", backend.last("Notice/pageList").get("flag"));

        layout(list, 4000);
        Shadows.shadowOf(list).performItemClick(0);
        Intent text = nextStarted(ads);
        HelpContentActivity_ notice = open(HelpContentActivity_.class, text);
        waitUntil(() -> ((TextView) notice.findViewById(R.id.answer)).getText().toString().trim().equals("公告正文1"));
        waitUntil(() -> backend.last("Notice/insertXgReadRecord") != null);
        assertEquals("3", backend.last("Notice/insertXgReadRecord").get("currentPage"));

        // Item 1 is a web notice: it opens LabelContentActivity_ with its page address in extra2
        // and its id 7202 in extra3.
        Shadows.shadowOf(list).performItemClick(1);
        Intent web = nextStarted(ads);
        assertEquals(LabelContentActivity_.class.getName(), web.getComponent().getClassName());
        assertEquals("http://203.0.113.10:8080/WNXG/html/notice2.html", web.getStringExtra("extra2"));
        assertEquals("7202", web.getStringExtra("extra3"));
    }

    @Test
    public void noticeWebLoadsTheNoticePageBehindALoadingDialog() {
        NoticeWeb page = open(NoticeWeb.class, intent(NoticeWeb.class));
        android.webkit.WebView web = (android.webkit.WebView) page.findViewById(R.id.web_view);
        // The page load starts at once with a loading dialog showing. The test calls
        // onPageFinished on the client itself to see the dialog close.
        assertEquals("http://www.company.example/pages/notice.html", Shadows.shadowOf(web).getLastLoadedUrl());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, "http://www.company.example/pages/notice.html");
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
