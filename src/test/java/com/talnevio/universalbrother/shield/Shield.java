package com.talnevio.universalbrother.shield;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.activity.shield.graborder.CommunicateActivity_;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.StandInBackend;

/** Support for the shield tests: orders as the app's lists build them, screens started by their intents. */
final class Shield {

    private Shield() {
    }

    static JsonObject record(StandInBackend backend, String oid) {
        return backend.db.getAsJsonObject("orders").getAsJsonObject(oid);
    }

    static String pid(StandInBackend backend, String oid) {
        return record(backend, oid).get("pid").getAsString();
    }

    /** The OrderInfo the grab list and in-progress list build from the order's record (HomeFgtGrabOrder/HomeFgtOrder). */
    static OrderInfo listed(StandInBackend backend, String oid) {
        JsonObject o = record(backend, oid);
        OrderInfo order = new OrderInfo();
        order.orderId = s(o, "oid");
        order.onum = s(o, "onum");
        order.pid = s(o, "pid");
        order.orderFixTime = s(o, "yuyueTime");
        order.orderPublishTime = CommonUtils.formatMonthDay(s(o, "downTime"));
        order.khName = s(o, "name");
        order.orderAddress = s(o, "address");
        order.tel = s(o, "tel");
        order.cost = s(o, "cost");
        order.geoLat = Double.parseDouble(s(o, "latitude"));
        order.geoLng = Double.parseDouble(s(o, "longitude"));
        order.orderCity = AppConfig.cityCode;
        order.dpid = s(o, "dpid");
        order.accid = s(o, "accId");
        order.seckillTime = s(o, "seckillTime");
        order.distanceLimit = s(o, "distanceLimit");
        order.advance = s(o, "advance");
        order.downtime = s(o, "downTime");
        order.address = s(o, "address");
        order.position = s(o, "position");
        order.aid = o.get("aid").getAsInt();
        order.huan = o.get("huan").getAsInt();
        order.ori = o.get("ori").getAsInt();
        return order;
    }

    private static String s(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    static Intent with(Class<?> screen, OrderInfo order) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("order", order);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen the given intent names (as Android would start it). */
    @SuppressWarnings("unchecked")
    static Activity follow(Intent intent) {
        try {
            return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The in-progress tab opens a shield order this way (HomeFgtOrder). */
    static Activity inProgress(StandInBackend backend, String oid) {
        return open(CommunicateActivity_.class, with(CommunicateActivity_.class, listed(backend, oid)).putExtra("manager", true));
    }

    /** Opens the order from the in-progress tab and follows the screen its state leads to. */
    static Activity resume(StandInBackend backend, String oid) {
        return follow(AppSession.nextStarted(inProgress(backend, oid)));
    }

    static Intent next(Activity screen, Class<?> expected) {
        Intent intent = AppSession.nextStarted(screen);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void waitText(Activity screen, int id, String expected) {
        AppSession.waitUntil(() -> text(screen, id).equals(expected));
    }

    /** The dialog on screen that holds the view with this id, waiting for it. */
    static android.app.Dialog dialogWith(int id) {
        android.app.Dialog[] found = new android.app.Dialog[1];
        AppSession.waitUntil(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The customer pays the QR outside the app: the billing side moves the order on (48 → 47, 53 → 55). */
    static void customerPays(StandInBackend backend, String oid) {
        JsonObject o = record(backend, oid);
        if (s(o, "pid").equals("48")) {
            o.addProperty("advance", String.valueOf(o.get("advance").getAsInt() + o.get("addArea").getAsInt()));
        }
        o.addProperty("pid", s(o, "pid").equals("48") ? "47" : "55");
    }
}
