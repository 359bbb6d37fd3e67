/*
 * Helpers shared by this package's tests. of turns an order in the backend's store into the
 * OrderInfo the screens expect in their order extra. open builds an activity from an intent and
 * runs it through setup, and text reads a TextView by id. waitFor polls until the backend has
 * logged a call.
 */
package com.talnevio.universalbrother.variants;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.bean.OrderInfo;

import org.robolectric.Robolectric;

import backend.StandInBackend;

/** Test support of this part: an order of the store as the app's lists build it, and screens started from intents. */
final class Orders {

    private Orders() {
    }

    /**
     * Reads the store on each call, so changes made to the stored JSON beforehand are picked up.
     * An oid not in the store makes o null, and the first field read throws.
     */
    static OrderInfo of(StandInBackend backend, String oid) {
        JsonObject o = backend.db.getAsJsonObject("orders").getAsJsonObject(oid);
        OrderInfo order = new OrderInfo();
        order.orderId = oid;
        order.onum = s(o, "onum");
        order.khid = s(o, "uidKh");
        order.pid = s(o, "pid");
        order.rid = s(o, "rid");
        order.orderTitile = s(o, "rName");
        order.orderFixTime = s(o, "yuyueTime");
        order.orderPublishTime = s(o, "downTime");
        order.khName = s(o, "name");
        order.tel = s(o, "tel");
        order.orderMoney = s(o, "rPrice");
        // The stored address fills both address fields.
        order.orderAddress = order.address = s(o, "address");
        order.cost = s(o, "cost");
        order.cost_material = s(o, "costMaterial");
        order.surcharge = s(o, "surcharge");
        order.remark = s(o, "remark");
        order.bit1 = s(o, "rTime");
        order.accid = s(o, "accId");
        order.accName = s(o, "accName");
        order.hasRead = s(o, "isRead");
        order.limiteFlag = s(o, "limiteFlag");
        // ori is the only field read without a default, so every stored order passed here must
        // hold it as a number.
        order.ori = o.get("ori").getAsInt();
        order.type = s(o, "type");
        order.skuType = s(o, "skuType");
        order.payType = s(o, "payType");
        order.endType = s(o, "endType");
        order.cashPay = s(o, "cashPay");
        order.balanceState = s(o, "balanceState");
        order.freezeIncome = s(o, "freezeIncome");
        // Missing coordinates become "0" rather than the empty string from s, which parseDouble
        // would reject.
        order.geoLat = Double.parseDouble(o.has("latitude") ? s(o, "latitude") : "0");
        order.geoLng = Double.parseDouble(o.has("longitude") ? s(o, "longitude") : "0");
        return order;
    }

    private static String s(JsonObject o, String key) {
        // An absent key reads as the empty string.
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity through create, start, resume and making it visible, so the
        // returned screen has started its loads and laid out its views.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView and NullPointerException if the
        // id is not in the layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void waitFor(StandInBackend backend, String methodName) {
        // Satisfied by any logged request of this method name, including one made before the call.
        AppSession.waitUntil(() -> backend.last(methodName) != null);
    }
}
