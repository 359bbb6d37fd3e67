package com.talnevio.universalbrother.graborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.graborder.CommunicateActivity_;
import com.talnevio.universalbrother.activity.graborder.GrabActivity_;
import com.talnevio.universalbrother.bean.OrderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;


import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class GrabOrderTest {

    @Test
    public void grabbingTakesTheOrderAndOpensTheCommunicateScreen() throws Exception {
        StandInBackend backend = Orders.signedIn();
        Orders.publishedNow(backend, "3001", 0);
        GrabActivity_ grab = Orders.open(GrabActivity_.class, Orders.listed(backend, "3001"), false);
        assertEquals("空调不制冷", Orders.text(grab, R.id.title));
        assertEquals("中山路88号", Orders.text(grab, R.id.address));
        assertEquals("李女士", Orders.text(grab, R.id.khname));
        assertEquals(2, ((GridView) grab.findViewById(R.id.Grab_MyGrid)).getAdapter().getCount());
        AppSession.waitUntil(() -> backend.last("sys/getTime") != null);
        Orders.fix(grab, "locationListener", 38.0400, 114.5100);
        AppSession.waitUntil(() -> "立即抢单".equals(Orders.text(grab, R.id.nextbt)));
        grab.findViewById(R.id.nextbt).performClick();
        AppSession.waitUntil(() -> "联系客户".equals(Orders.text(grab, R.id.nextbt)));
        assertEquals("1001", backend.last("order/grabOrder").get("uidXg"));
        assertEquals("1001", Orders.order(backend, "3001").get("uidXg").getAsString());

        Dialog dialog = Orders.dialogWith(R.id.tv_enter);
        assertEquals("4s", Orders.text(dialog, R.id.tv_enter));
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("联系客户", Orders.text(dialog, R.id.tv_enter));
        dialog.findViewById(R.id.tv_enter).performClick();

        Intent next = Shadows.shadowOf(grab).getNextStartedActivity();
        assertEquals(CommunicateActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("3001", ((OrderInfo) next.getSerializableExtra("order")).orderId);
        assertEquals("1", Shadows.shadowOf(grab).getResultIntent().getStringExtra("returndata"));
        assertTrue(grab.isFinishing());
    }
}
