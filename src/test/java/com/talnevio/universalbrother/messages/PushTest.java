/*
 * Robolectric tests of push handling, signed in before each test. Payloads go to the app's
 * IntentService with action 10001, or arrive through the DemoMessageReceiver and PushDemoReceiver2
 * broadcasts. Results are read from the shadow notification manager, and each notification's
 * content intent shows which screen it would open. Because getui builds a new service instance per
 * message, the duplicate and flag-3 behaviour checked in dispatchFollowsTheMessageAndItsFlag must
 * be kept outside any one service instance.
 */
package com.talnevio.universalbrother.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.activity.logo.LogoActivity_;
import com.talnevio.universalbrother.activity.more.HelpContentActivity_;
import com.talnevio.universalbrother.activity.more.WebShowActivity_;
import com.talnevio.universalbrother.mgspush.DemoMessageReceiver;
import com.talnevio.universalbrother.mgspush.PushDemoReceiver2;
import com.talnevio.universalbrother.mgspush.pushService.IntentService;
import com.talnevio.universalbrother.service.KillNotificationsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void signIn() throws Exception {
        AppSession.signIn(StandInBackend.start());
        app = RuntimeEnvironment.getApplication();
        notifications = Shadows.shadowOf(app.getSystemService(NotificationManager.class));
    }

    /** Hands a Getui pass-through message to the app's intent service, as the push SDK does. */
    private void getui(String payload) {
        // create().handleIntent() runs the service's message handling synchronously, so
        // notifications can be read right after the call.
        Robolectric.buildIntentService(IntentService.class, new Intent(app, IntentService.class).putExtra("action", 10001)
                .putExtra("taskid", "t1").putExtra("messageid", "m1")
                .putExtra("payload", payload.getBytes(StandardCharsets.UTF_8))).create().handleIntent();
    }

    private Intent opens(Notification notification) {
        // The saved intent of the notification's PendingIntent is the screen it would open.
        return Shadows.shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void theLauncherRegistersTheIntentServiceWhichGetsTheClientId() {
        Robolectric.buildActivity(LogoActivity_.class).setup();
        Intent started;
        // The launcher may start other services first. The loop skips them and fails if the queue
        // runs out before IntentService appears.
        do {
            started = Shadows.shadowOf(app).getNextStartedService();
            assertNotNull(started);
        } while (!IntentService.class.getName().equals(started.getComponent().getClassName()));
        // Action 10002 carries the client id, which must match the one PushManager reports.
        assertEquals(10002, started.getIntExtra("action", 0));
        assertEquals(PushManager.getInstance().getClientid(app), started.getStringExtra("clientid"));
    }

    @Test
    public void aGetuiNoticeIsNotifiedAndOpensTheNoticeScreen() {
        // flag 1 posts one notification whose text is the content and which opens
        // HelpContentActivity_.
        getui("{\"flag\":1,\"content\":\"今晚22点系统维护\"}");
        List<Notification> shown = notifications.getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("今晚22点系统维护", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opened = opens(shown.get(0));
        assertEquals(HelpContentActivity_.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aPageLinkPushOpensTheWebPage() {
        // flag 2 treats the content as a page address, passed to WebShowActivity_ as url.
        getui("{\"flag\":2,\"content\":\"http://203.0.113.10:8080/WNXG/html/activity.html\"}");
        Intent opened = opens(notifications.getAllNotifications().get(0));
        assertEquals(WebShowActivity_.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://203.0.113.10:8080/WNXG/html/activity.html", opened.getStringExtra("url"));
    }

    /** The notification showing now (each push service instance numbers its notifications from 1). */
    private Notification shown() {
        List<Notification> all = notifications.getAllNotifications();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    @Test
    public void dispatchFollowsTheMessageAndItsFlag() {
        // Every call sends the same taskid and messageid, so only the payload differs between
        // steps. The order of steps matters, because flag 3 changes how later flagless messages
        // are handled.
        getui("1");
        assertNull("a bare \"1\" only brings the app forward", shown());
        getui("{\"order\":{}}");
        Notification first = shown();
        assertNotNull("a message without a flag is notified to a signed-in worker", first);
        getui("{\"order\":{}}");
        assertSame("the same message again is dropped", first, shown());
        getui("{\"flag\":9}");
        assertSame("a flag past the templates notifies nothing", first, shown());
        getui("{\"flag\":3}");
        Notification signedOut = shown();
        assertNotSame(first, signedOut);
        getui("{\"order\":{\"oid\":\"7001\"}}");
        assertSame("after flag 3 a message without a flag is not notified", signedOut, shown());
    }

    @Test
    public void miPushAndTheOldGetuiReceiverTakeTheirMessages() {
        // Broadcast delivery is not immediate, so the test waits for the notification before
        // reading it.
        app.sendBroadcast(new Intent(app, DemoMessageReceiver.class).putExtra("content", "{\"flag\":1,\"content\":\"小米通道消息\"}"));
        AppSession.waitUntil(() -> shown() != null);
        assertEquals("小米通道消息", shown().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        app.sendBroadcast(new Intent(app, PushDemoReceiver2.class).putExtra("action", 10001)
                .putExtra("payload", "{\"flag\":1,\"content\":\"个推旧通道消息\"}".getBytes(StandardCharsets.UTF_8)));
        AppSession.waitUntil(() -> "个推旧通道消息".equals(shown().extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
    }

    @Test
    public void removingTheTaskCancelsTheNotifications() {
        getui("{\"flag\":1,\"content\":\"订单提醒\"}");
        assertEquals(1, notifications.size());
        // The service is created and started before onTaskRemoved, which must cancel the
        // notification the push posted.
        KillNotificationsService service = Robolectric.buildService(KillNotificationsService.class).create().startCommand(0, 1).get();
        service.onTaskRemoved(new Intent(app, LogoActivity_.class));
        assertEquals(0, notifications.size());
    }
}
