/*
 * Robolectric tests drive the app's More screens: the about page, training centre, usage help, web
 * page display, study materials and exam. Before each test a new backend is started and a session
 * is signed into it. Each test opens its screen with an intent. It fires clicks, or calls the
 * WebView client callbacks by hand through their shadows, then follows navigation through the next
 * started intent. Assertions check titles, loaded URLs, toasts, result codes and the requests and
 * data the backend recorded. The loading helper reads whichever dialog was created last, so it
 * stands for the progress dialog only when no other dialog has appeared since.
 */
package com.talnevio.universalbrother.more;

import static com.talnevio.universalbrother.AppSession.nextStarted;
import static com.talnevio.universalbrother.AppSession.waitUntil;
import static com.talnevio.universalbrother.messages.MessagesTest.intent;
import static com.talnevio.universalbrother.messages.MessagesTest.layout;
import static com.talnevio.universalbrother.messages.MessagesTest.open;
import static com.talnevio.universalbrother.messages.MessagesTest.rows;
import static com.talnevio.universalbrother.messages.MessagesTest.scrollToEnd;
import static com.talnevio.universalbrother.messages.MessagesTest.text;
import static com.talnevio.universalbrother.messages.MessagesTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.center.LabelContentActivity_;
import com.talnevio.universalbrother.activity.more.AboutusActivity_;
import com.talnevio.universalbrother.activity.more.BookActivity_;
import com.talnevio.universalbrother.activity.more.ExaminShowActivity_;
import com.talnevio.universalbrother.activity.more.ExaminationActivity_;
import com.talnevio.universalbrother.activity.more.HelpActivity_;
import com.talnevio.universalbrother.activity.more.HelpContentActivity_;
import com.talnevio.universalbrother.activity.more.StudyActivity_;
import com.talnevio.universalbrother.activity.more.TrainCenterActivity_;
import com.talnevio.universalbrother.activity.more.WebShowActivity_;
import com.talnevio.universalbrother.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    /**
     * Assigned again in signIn before each test; tests read its recorded requests through last and
     * log, and its stored data through db.
     */
    private StandInBackend backend;

    /**
     * Runs before each test, so every screen opens with a signed-in session bound to the backend
     * just started.
     */
    @Before
    public void signIn() throws Exception {
        backend = StandInBackend.start();
        AppSession.signIn(backend);
    }

    /**
     * Casts the view with the given id to WebView and returns its shadow, whose getLastLoadedUrl
     * reports what the activity asked it to load; a view that is not a WebView throws
     * ClassCastException here.
     */
    private static ShadowWebView web(android.app.Activity screen, int id) {
        return Shadows.shadowOf((WebView) screen.findViewById(id));
    }

    /**
     * True only while the most recently created dialog is still showing. It is false both when no
     * dialog was ever made and after the page-finished callback has dismissed it.
     */
    private static boolean loading() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void aboutUsShowsTheVersionAndLoadsTheAboutPage() {
        // The version passed as extra1 is expected verbatim in the vision view, and the content
        // WebView is expected to have loaded the about page.
        AboutusActivity_ about = open(AboutusActivity_.class, intent(AboutusActivity_.class).putExtra("extra1", "V1.0"));
        assertEquals("关于我们", title(about));
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.vision)).getText().toString());
        assertEquals("http://203.0.113.10:8080/app/aboutUs.html", web(about, R.id.content).getLastLoadedUrl());
    }

    @Test
    public void trainingCentrePagesItsCoursesAndOpensTextAndWebCourses() {
        TrainCenterActivity_ train = open(TrainCenterActivity_.class, intent(TrainCenterActivity_.class));
        assertEquals("培训中心", title(train));
        ListView list = (ListView) train.findViewById(R.id.adlv);
        // The first page fills 10 rows. Scrolling to the end fetches the next page and brings the
        // count to 12. A further scroll with nothing left shows the all-shown toast instead of
        // adding rows.
        waitUntil(() -> rows(list) == 10);
        scrollToEnd(list);
        waitUntil(() -> rows(list) == 12);
        scrollToEnd(list);
        assertEquals("已显示所有信息", ShadowToast.getTextOfLatestToast());
        // Every page request is expected to carry flag 1.
        assertEquals("1", backend.last("Notice/pageList").get("flag"));

        // A ListView creates child views only once it is laid out, so the list gets a height here
        // first; without it getChildAt(0) would be null.
        layout(list, 4000);
        assertEquals("培训课程1", text(list.getChildAt(0), R.id.ad_title));
        // Row 0 is a text course. It opens HelpContentActivity_, whose answer text arrives
        // asynchronously, so the test waits for it before checking the question.
        Shadows.shadowOf(list).performItemClick(0);
        HelpContentActivity_ course = open(HelpContentActivity_.class, nextStarted(train));
        waitUntil(() -> ((TextView) course.findViewById(R.id.answer)).getText().toString().trim().equals("课程内容1"));
        assertEquals("培训课程1", ((TextView) course.findViewById(R.id.question)).getText().toString());
        // The read-record request may arrive after the content, so the test waits for it
        // separately before checking that it names the course id 7301.
        waitUntil(() -> backend.last("Notice/insertXgReadRecord") != null);
        assertEquals("7301", backend.last("Notice/insertXgReadRecord").get("nId"));

        // Row 1 is a web course. Instead of a content screen, it starts LabelContentActivity_ with
        // the course page address in extra2.
        Shadows.shadowOf(list).performItemClick(1);
        Intent page = nextStarted(train);
        assertEquals(LabelContentActivity_.class.getName(), page.getComponent().getClassName());
        assertEquals("http://203.0.113.10:8080/WNXG/html/train2.html", page.getStringExtra("extra2"));
    }

    @Test
    public void usingHelpTakesItsHeaderFromThePageAndStepsBackThroughHistory() {
        HelpActivity_ help = open(HelpActivity_.class, intent(HelpActivity_.class));
        WebView page = (WebView) help.findViewById(R.id.HelpA_web);
        ShadowWebView shadow = Shadows.shadowOf(page);
        assertEquals("http://203.0.113.10:8080/WNXG/html5/xg_usinghelp/index.html", shadow.getLastLoadedUrl());
        // The progress dialog shows right after opening, before any page callback.
        assertTrue(loading());
        // A shadow WebView does not load pages, so the test calls the chrome client's title
        // callback and the view client's finish callback itself. The header is then expected to
        // show the received title, and the finish callback to close the dialog.
        shadow.getWebChromeClient().onReceivedTitle(page, "使用帮助");
        shadow.getWebViewClient().onPageFinished(page, shadow.getLastLoadedUrl());
        assertEquals("使用帮助", ((TextView) help.findViewById(R.id.HelpA_tv_title)).getText().toString());
        assertFalse(loading());
        // A load error with code -2 is expected to show the check-network toast.
        shadow.getWebViewClient().onReceivedError(page, -2, "net::ERR_FAILED", shadow.getLastLoadedUrl());
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());

        // While canGoBack is true, the back image steps back through WebView history and the
        // activity stays open. Once there is no history, the same click finishes it.
        shadow.setCanGoBack(true);
        help.findViewById(R.id.HelpA_img_back).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(help.isFinishing());
        shadow.setCanGoBack(false);
        help.findViewById(R.id.HelpA_img_back).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void aWebPageLinkToTheAppDownloadsTheRelease() {
        WebShowActivity_ show = open(WebShowActivity_.class, intent(WebShowActivity_.class)
                .putExtra("url", "http://203.0.113.10:8080/WNXG/html/activity.html"));
        assertEquals("详情", title(show));
        WebView page = (WebView) show.findViewById(R.id.web_view);
        assertEquals("http://203.0.113.10:8080/WNXG/html/activity.html", Shadows.shadowOf(page).getLastLoadedUrl());
        // Finishing the page is expected to close the progress dialog.
        Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, "http://203.0.113.10:8080/WNXG/html/activity.html");
        assertFalse(loading());
        // A link on the app's own host returns false, so the WebView loads it itself. The other
        // link returns true and starts a release download instead. That download shows the
        // background-download toast, starts a VIEW intent with the APK MIME type, and fetches
        // /app_release.apk from the backend.
        assertFalse(Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://203.0.113.10:8080/WNXG/html/a.html"));
        assertTrue(Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.baidu.com/app"));
        assertEquals("正在后台下载新版本", ShadowToast.getTextOfLatestToast());
        Intent install = nextStarted(show);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(backend.log.stream().anyMatch(r -> r.path.equals("/app_release.apk")));
    }

    @Test
    public void studyMaterialsListTheirPagesAndOpenOne() {
        StudyActivity_ study = open(StudyActivity_.class, intent(StudyActivity_.class));
        assertEquals("小哥培训", title(study));
        // The study_know tile opens the book list. Its two rows come from the backend, and
        // clicking a row starts WebShowActivity_ with that material's page in the url extra.
        study.findViewById(R.id.study_know).performClick();
        BookActivity_ books = open(BookActivity_.class, nextStarted(study));
        assertEquals("资料列表", title(books));
        ListView list = (ListView) books.findViewById(R.id.lv_book);
        waitUntil(() -> rows(list) == 2);
        layout(list, 800);
        assertEquals("安全须知", text(list.getChildAt(1), R.id.ad_title));
        Shadows.shadowOf(list).performItemClick(1);
        Intent page = nextStarted(books);
        assertEquals(WebShowActivity_.class.getName(), page.getComponent().getClassName());
        assertEquals("http://203.0.113.10:8080/WNXG/html5/study/safety.html", page.getStringExtra("url"));
    }

    @Test
    public void theExamScreenshotIsUploadedAndClosesTheStudyScreens() {
        // External storage is set mounted before any screen opens, because the submit step later
        // stores an image that is uploaded as exam/1.png.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StudyActivity_ study = open(StudyActivity_.class, intent(StudyActivity_.class));
        study.findViewById(R.id.examination).performClick();
        Intent toExam = nextStarted(study);
        ExaminationActivity_ exam = open(ExaminationActivity_.class, toExam);
        assertEquals("培训考试", title(exam));
        ListView list = (ListView) exam.findViewById(R.id.lv_book);
        // Unlike the book list, the exam list is not waited on, so its paper row is expected as
        // soon as the list is laid out.
        layout(list, 800);
        assertEquals("服务流程试卷", text(list.getChildAt(0), R.id.ad_title));
        Shadows.shadowOf(list).performItemClick(0);
        Intent toPaper = nextStarted(exam);
        assertEquals("http://203.0.113.10:8080/WNXG/html5/exam/index.html", toPaper.getStringExtra("url"));

        ExaminShowActivity_ paper = open(ExaminShowActivity_.class, toPaper);
        WebView page = (WebView) paper.findViewById(R.id.web_view);
        assertEquals("http://203.0.113.10:8080/WNXG/html5/exam/index.html", Shadows.shadowOf(page).getLastLoadedUrl());
        Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, toPaper.getStringExtra("url"));
        // Submitting stores the image path through updateExamImg. It sets the worker's isCheck to
        // 30 in both the backend data and AppConfig.registerCheckStatus, then finishes the paper
        // screen with result code 2.
        paper.findViewById(R.id.submitbt).performClick();
        waitUntil(() -> ShadowToast.showedToast("提交完毕，请等待审核。"));
        assertEquals("exam/1.png", backend.last("userXg/updateExamImg").get("idcardpathBac"));
        assertEquals("30", backend.db.getAsJsonObject("workers").getAsJsonObject("1001").get("isCheck").getAsString());
        assertEquals("30", AppConfig.registerCheckStatus);
        assertEquals(2, Shadows.shadowOf(paper).getResultCode());
        assertTrue(paper.isFinishing());

        // Result code 2 is passed back up the chain: the exam list finishes on receiving it, and
        // the study screen finishes on receiving it in turn.
        Shadows.shadowOf(exam).receiveResult(toPaper, 2, null);
        assertTrue(exam.isFinishing());
        Shadows.shadowOf(study).receiveResult(toExam, 2, null);
        assertTrue(study.isFinishing());
    }

    @Test
    public void withoutAnExamAddressTheExamOpensTheDefaultPaper() {
        // With examUrl removed from the backend data, clicking the paper opens a fixed default
        // address instead of a configured one.
        backend.db.remove("examUrl");
        ExaminationActivity_ exam = open(ExaminationActivity_.class, intent(ExaminationActivity_.class));
        layout((ListView) exam.findViewById(R.id.lv_book), 800);
        Shadows.shadowOf((ListView) exam.findViewById(R.id.lv_book)).performItemClick(0);
        assertEquals("http://t.cn/RGKN0w7", nextStarted(exam).getStringExtra("url"));
    }
}
