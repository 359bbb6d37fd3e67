/*
 * Builds the fixtures the grab-order tests share: a signed-in backend, orders shaped as the app's
 * list builds them, screens opened with an order extra, dialogs looked up by a child view id, and
 * location fixes pushed into a screen's listener. Tests usually call signedIn first, adjust the
 * stored order through order or publishedNow, then pass listed(...) to open, so the screen sees
 * the store's current values. Text and dialog lookups cast straight to TextView and Dialog.
 */
package com.talnevio.universalbrother.graborder;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.bean.OrderInfo;
import com.talnevio.universalbrother.util.AppConfig;
import com.talnevio.universalbrother.util.CommonUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.StandInBackend;

/** Test support for this part: orders as the app's lists build them, and a location fix for a screen. */
final class Orders {

    private Orders() {
    }

    /** Starts the stand-in and signs the seeded worker in through the app's own screens. */
    static StandInBackend signedIn() throws Exception {
        // The backend is started before signing in, so the session runs against it.
        StandInBackend backend = StandInBackend.start();
        AppSession.signIn(backend);
        return backend;
    }

    /** The order of the store as the grab list (HomeFgtGrabOrder.loadOrders) builds it. */
    static OrderInfo listed(StandInBackend backend, String oid) throws Exception {
        // The Gson order is re-parsed as org.json so that optString gives "" for a missing key,
        // matching how the list reads responses.
        JSONObject o = new JSONObject(backend.db.getAsJsonObject("orders").get(oid).toString());
        // An order with an empty aName uses its street as the address; otherwise the address is
        // huanName followed by aName.
        String addr = "".equals(o.optString("aName")) ? o.optString("street") : o.optString("huanName") + o.optString("aName");
        // The arguments follow the constructor's order: rName and yuyueTime are passed twice and
        // rTime three times, accId appears both first and later, and the city code comes from the
        // app config rather than the order.
        OrderInfo order = new OrderInfo(o.optString("accId"), o.optString("oid"), o.optString("uidKh"), o.optString("onum"),
                o.optString("pid"), o.optString("rid"), o.optString("rName"), o.optString("yuyueTime"),
                CommonUtils.formatMonthDay(o.optString("downTime")), o.optString("uNameXg"), o.optString("name"),
                o.optString("rPrice"), addr, o.optString("pName"), o.optString("tel"), o.optString("cost"),
                o.optString("costMaterial"), o.optString("rName"), o.optString("remark"), o.optString("yuyueTime"),
                o.optString("rTime"), o.optString("rTime"), o.optString("rTime"), o.optString("isRead"),
                o.optString("latitude"), o.optString("longitude"), AppConfig.cityCode, o.optString("dpid"),
                o.optString("storeId"), o.optString("accId"), o.optString("seckillTime"), o.optString("distanceLimit"),
                o.optString("dgids"), o.optString("commission"), o.optString("pUid"), o.optString("advance"), 1.0,
                o.optString("accName"), o.optString("limiteFlag"), o.optString("type"), o.optString("skuType"),
                o.optString("payType"), o.optString("endType"), o.optString("costType"), o.optString("costMaterialType"),
                o.optString("surchargeType"));
        // The constructor receives downTime already formatted as month-day, so the raw timestamp
        // is put back afterwards.
        order.downtime = o.optString("downTime");
        order.address = o.optString("address");
        order.ori = o.optInt("ori");
        return order;
    }

    /** Makes the stored order one published a minute ago, open for grabbing after seckillInMillis. */
    static void publishedNow(StandInBackend backend, String oid, long seckillInMillis) {
        // Both times are epoch milliseconds; for example, seckillInMillis 3000 sets seckillTime
        // three seconds after now, and 0 opens grabbing at once.
        long now = System.currentTimeMillis();
        order(backend, oid).addProperty("downTime", String.valueOf(now - 60000));
        order(backend, oid).addProperty("seckillTime", String.valueOf(now + seckillInMillis));
    }

    /**
     * Puts the order into the "order" extra and runs the activity through create, start and
     * resume; "manager" is only added when true, so false leaves the extra absent.
     */
    static <T extends Activity> T open(Class<T> screen, OrderInfo order, boolean manager) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("order", order);
        if (manager) {
            intent.putExtra("manager", true);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands a fix to the AMap listener the screen (or service) registered: AMap gives none under Robolectric. */
    static void fix(Object holder, String listenerField, double lat, double lng) throws Exception {
        Class<?> type = holder.getClass();
        // Walks up from the runtime class until some class declares the field, since the listener
        // may sit in a superclass; if no class declares it, the walk reaches null and fails with a
        // NullPointerException.
        while (!java.util.Arrays.stream(type.getDeclaredFields()).anyMatch(f -> f.getName().equals(listenerField))) {
            type = type.getSuperclass();
        }
        java.lang.reflect.Field field = type.getDeclaredField(listenerField);
        field.setAccessible(true);
        // The fix carries a fixed city and city code alongside the coordinates, and the listener
        // is called synchronously on the test thread.
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setCity("石家庄市");
        location.setCityCode("0311");
        ((AMapLocationListener) field.get(holder)).onLocationChanged(location);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The dialog on show that holds the view with this id. */
    static android.app.Dialog dialogWith(int id) {
        // The dialog is searched again after the wait, so the one returned is one that is showing
        // at that moment.
        AppSession.waitUntil(() -> shown(id) != null);
        return shown(id);
    }

    private static android.app.Dialog shown(int id) {
        // The first showing dialog that contains the id is returned, so two showing dialogs with
        // the same view id would both match.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    static com.google.gson.JsonObject order(StandInBackend backend, String oid) {
        // Returns the stored object itself, so addProperty calls on it change what the backend
        // serves afterwards.
        return backend.db.getAsJsonObject("orders").getAsJsonObject(oid);
    }
}
