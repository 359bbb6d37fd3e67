/* Stand-in backend handlers for the 万能盾 (shield) order flow. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class ShieldHandlers {

    private ShieldHandlers() {
    }

    static void register(final StandInBackend backend) {
        backend.seed("/backend-shield.json");
        backend.onMethod("XinDaExport/policyNum", r -> {
            JsonArray numbers = order(backend, r).getAsJsonArray("policyNos");
            return numbers == null ? StandInBackend.fail("暂无保单号", "1") : StandInBackend.ok(numbers);
        });
        backend.onMethod("ShieldInfoController/updatePid", r -> {
            JsonObject order = order(backend, r);
            order.addProperty("pid", r.get("pid"));
            if (!r.get("sick").isEmpty()) {
                order.addProperty("sick", r.get("sick"));
            }
            return StandInBackend.ok("");
        });
        backend.onMethod("ShieldInfoController/updateOrder", r -> {
            JsonObject order = order(backend, r);
            order.addProperty("pid", r.get("pid"));
            for (String key : new String[] {"remark", "addArea", "price"}) {
                if (r.params.containsKey(key)) {
                    order.addProperty(key, r.get(key));
                }
            }
            return StandInBackend.ok(r.get("pid").equals("48") ? payUrl(r, "area") : "");
        });
        backend.onMethod("ShieldInfoController/coefficient", r -> {
            JsonArray data = new JsonArray();
            data.add(backend.db.getAsJsonObject("shield").getAsJsonObject("coefficients").get(r.get("cityName")));
            return StandInBackend.ok(data);
        });
        backend.onMethod("ShieldInfoController/selectcost", r -> StandInBackend.ok(order(backend, r).get("inspectionFee")));
        backend.onMethod("ShieldInfoController/selectPid", r -> {
            JsonObject order = order(backend, r);
            JsonObject data = new JsonObject();
            data.addProperty("pid", order.get("pid").getAsInt());
            data.add("advance", order.get("advance"));
            data.add("cost", order.get("cost"));
            return StandInBackend.ok(data);
        });
        backend.onMethod("ShieldInfoController/orderFinish", r -> {
            JsonObject order = order(backend, r);
            order.addProperty("pid", order.get("pid").getAsString().equals("51") ? "58" : "59");
            return StandInBackend.ok("");
        });
        backend.onMethod("ShieldInfoController/paySku", r -> {
            JsonObject order = order(backend, r);
            order.addProperty("pid", r.get("pid"));
            order.addProperty("repairPrice", r.get("price"));
            return StandInBackend.ok(r.get("pid").equals("53") ? payUrl(r, "repair") : "");
        });
        backend.onMethod("ShieldInfoController/findUnqualified", r -> {
            JsonObject data = new JsonObject();
            data.add("jichu", new JsonArray());
            data.add("fujia", new JsonArray());
            JsonObject order = order(backend, r);
            if (order.has("inventory")) {
                for (JsonElement p : JsonParser.parseString(order.get("inventory").getAsString()).getAsJsonArray()) {
                    boolean basic = p.getAsJsonObject().get("shield_type").getAsInt() == 0;
                    for (JsonElement rid : p.getAsJsonObject().getAsJsonArray("rids")) {
                        if (rid.getAsJsonObject().get("status").getAsInt() == 0) {
                            JsonObject item = item(backend, rid.getAsJsonObject().get("rid").getAsString());
                            JsonObject row = new JsonObject();
                            row.add("name", item.get("rname"));
                            if (basic) {
                                row.add("price", item.get("price"));
                                row.addProperty("number", Math.max(1, item.get("nnum").getAsInt()));
                            }
                            data.getAsJsonArray(basic ? "jichu" : "fujia").add(row);
                        }
                    }
                }
            }
            return StandInBackend.ok(data);
        });
        backend.onMethod("ShieldInfoController/selectFirst", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject p : packages(backend, order(backend, r))) {
                JsonObject row = new JsonObject();
                row.add("rid", p.get("rid"));
                row.add("name", p.get("rname"));
                row.add("shield_type", p.get("shield_type"));
                data.add(row);
            }
            return StandInBackend.ok(data);
        });
        backend.onMethod("ShieldInfoController/selectByFid", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject p : packages(backend, order(backend, r))) {
                if (p.get("rid").getAsString().equals(r.get("rid"))) {
                    for (JsonElement rid : p.getAsJsonArray("rids")) {
                        JsonObject row = new JsonObject();
                        row.add("name", rid.getAsJsonObject().get("rname"));
                        row.add("num", p.get("num"));
                        data.add(row);
                    }
                }
            }
            return StandInBackend.ok(data);
        });
        backend.onPath("/shaco/qr.action", r -> {
            JsonArray data = new JsonArray();
            packages(backend, order(backend, r)).forEach(data::add);
            return StandInBackend.ok(data);
        });
        backend.onPath("/shaco/sr.action", r -> report(backend, r));
    }

    private static JsonObject report(StandInBackend backend, StandInBackend.Request r) {
        JsonObject order = order(backend, r);
        order.addProperty("inventory", r.get("json"));
        order.addProperty("housesAge", r.get("housesAge"));
        order.addProperty("perCount", order.has("perCount") ? order.get("perCount").getAsInt() + 1 : 1);
        JsonObject data = new JsonObject();
        data.add("name", order.get("name"));
        data.add("scenes", order.get("position"));
        data.add("area", order.get("advance"));
        data.addProperty("age", r.get("housesAge"));
        data.addProperty("perCount", order.get("perCount").getAsString());
        data.add("payTime", order.get("payTime"));
        data.addProperty("insTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        data.add("xgName", worker(backend, order.get("uidXg").getAsString()).get("name"));
        data.add("address", order.get("address"));
        data.add("basicPackage", new JsonArray());
        data.add("addPackage", new JsonArray());
        for (JsonElement e : JsonParser.parseString(r.get("json")).getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            List<String> ok = new ArrayList<>();
            List<String> no = new ArrayList<>();
            for (JsonElement rid : p.getAsJsonArray("rids")) {
                (rid.getAsJsonObject().get("status").getAsInt() == 1 ? ok : no).add(rid.getAsJsonObject().get("rname").getAsString());
            }
            boolean basic = p.get("shield_type").getAsInt() == 0;
            JsonObject row = new JsonObject();
            row.add("name", p.get("rname"));
            row.addProperty("okScene", String.join("、", ok));
            row.addProperty("noScene", String.join("、", no));
            row.add("remark", p.get("remark"));
            row.addProperty("num", basic ? "0" : String.valueOf(p.getAsJsonArray("rids").size()));
            data.getAsJsonArray(basic ? "basicPackage" : "addPackage").add(row);
        }
        return StandInBackend.ok(data);
    }

    /** The order's packages as qr.action gives them: the basic one, then each add-on the customer chose with its device count. */
    private static List<JsonObject> packages(StandInBackend backend, JsonObject order) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject chosen = order.getAsJsonObject("addOns");
        for (JsonElement e : backend.db.getAsJsonObject("shield").getAsJsonArray("packages")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            if (p.get("shield_type").getAsInt() != 0) {
                if (!chosen.has(p.get("rid").getAsString())) {
                    continue;
                }
                p.add("num", chosen.get(p.get("rid").getAsString()));
            }
            list.add(p);
        }
        return list;
    }

    private static JsonObject item(StandInBackend backend, String rid) {
        for (JsonElement p : backend.db.getAsJsonObject("shield").getAsJsonArray("packages")) {
            for (JsonElement item : p.getAsJsonObject().getAsJsonArray("rids")) {
                if (item.getAsJsonObject().get("rid").getAsString().equals(rid)) {
                    return item.getAsJsonObject();
                }
            }
        }
        throw new IllegalArgumentException("no item " + rid);
    }

    private static String payUrl(StandInBackend.Request r, String kind) {
        return "http://203.0.113.10:8080/WNXG/pay/shield?oid=" + r.get("oid") + "&kind=" + kind;
    }

    private static JsonObject order(StandInBackend backend, StandInBackend.Request r) {
        JsonObject order = backend.db.getAsJsonObject("orders").getAsJsonObject(r.get("oid"));
        if (order == null) {
            throw new IllegalArgumentException("no order " + r.get("oid"));
        }
        return order;
    }

    private static JsonObject worker(StandInBackend backend, String uid) {
        return backend.db.getAsJsonObject("workers").getAsJsonObject(uid);
    }
}
