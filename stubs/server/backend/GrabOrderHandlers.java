/* Stand-in backend handlers for grabbing an order, working it with the customer, quoting, finishing and getting paid (activity/graborder). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

final class GrabOrderHandlers {

    private GrabOrderHandlers() {
    }

    static void register(final StandInBackend backend) {
        backend.seed("/backend-grab.json");
        backend.onMethod("sys/getTime", request -> StandInBackend.ok(System.currentTimeMillis()));
        backend.onMethod("order/platNum", request -> {
            JsonObject worker = worker(backend, request.get("uidXg"));
            if (bonded(worker, request.get("dpid"))) {
                return StandInBackend.ok("1");
            }
            JsonObject reply = StandInBackend.fail("暂无保证金", "1");
            reply.addProperty("data", String.valueOf(trials(worker, request.get("dpid"))));
            return reply;
        });
        backend.onMethod("Bond/findByPdId", request -> {
            JsonObject bond = backend.db.getAsJsonObject("bonds").getAsJsonObject(request.get("dpid"));
            if (bond == null) {
                return StandInBackend.fail("没有该类保证金", "1");
            }
            JsonObject data = bond.deepCopy();
            data.addProperty("deposited", bonded(worker(backend, request.get("uid")), request.get("dpid")) ? "1" : "0");
            return StandInBackend.ok(data);
        });
        backend.onMethod("userXg/userXgById", request -> {
            JsonObject data = new JsonObject();
            data.add("rechargeMoney", worker(backend, request.get("uid")).get("rechargeMoney"));
            return StandInBackend.ok(data);
        });
        backend.onMethod("order/grabOrder", request -> grab(backend, request));
        backend.onMethod("enterpriseServiceOrder/grabOrder", request -> grab(backend, request));
        backend.onMethod("order/comSmooth", request -> step(backend, request, "3", "沟通顺利"));
        backend.onMethod("order/startOff", request -> step(backend, request, "4", "小哥已出发"));
        backend.onMethod("order/cancelOrder", request -> {
            JsonObject order = order(backend, request.get("oid"));
            if (order == null || !request.get("uidXg").equals(string(order, "uidXg"))) {
                return StandInBackend.fail("订单已不属于您", "1");
            }
            JsonObject cancel = new JsonObject();
            for (String key : new String[] {"uidXg", "content", "isinner", "positionStr"}) {
                cancel.addProperty(key, request.get(key));
            }
            order.add("cancel", cancel);
            release(order, "小哥取消订单：" + request.get("content"));
            return StandInBackend.ok("取消成功");
        });
        backend.onMethod("order/transferOrder", request -> {
            JsonObject order = order(backend, request.get("oid"));
            if (order == null || !request.get("uidXg").equals(string(order, "uidXg"))) {
                return StandInBackend.fail("订单已经被转出！", "1");
            }
            order.addProperty("transferRemark", request.get("remark"));
            release(order, "小哥转单：" + request.get("content"));
            return StandInBackend.ok("转单成功");
        });
        backend.onMethod("order/dataOrder", request -> {
            JsonArray rows = new JsonArray();
            JsonObject order = order(backend, request.get("oid"));
            JsonArray tracking = order == null ? new JsonArray() : order.getAsJsonArray("tracking");
            for (int i = tracking.size() - 1; i >= 0; i--) {
                rows.add(tracking.get(i));
            }
            return StandInBackend.ok(rows);
        });
        backend.onMethod("axb/getAxb", request -> {
            JsonObject bindings = backend.db.has("axbBindings") ? backend.db.getAsJsonObject("axbBindings") : new JsonObject();
            backend.db.add("axbBindings", bindings);
            for (JsonElement number : backend.db.getAsJsonArray("virtualNumbers")) {
                JsonObject bound = bindings.getAsJsonObject(number.getAsString());
                if (bound == null || request.get("oid").equals(string(bound, "oid"))) {
                    bound = new JsonObject();
                    for (String key : new String[] {"oid", "telXg", "telKh"}) {
                        bound.addProperty(key, request.get(key));
                    }
                    bindings.add(number.getAsString(), bound);
                    JsonObject reply = StandInBackend.ok("");
                    reply.addProperty("resultMsg", number.getAsString());
                    return reply;
                }
            }
            return StandInBackend.fail("暂无可用小号", "1");
        });
        backend.onMethod("userXg/selectXgByoid", request -> {
            JsonObject order = order(backend, request.get("oid"));
            JsonObject worker = order == null ? null : worker(backend, string(order, "uidXg"));
            if (worker == null) {
                return StandInBackend.fail("该订单暂无服务小哥", "1");
            }
            int finished = worker.get("finish_volume").getAsInt();
            JsonObject data = new JsonObject();
            data.add("xgName", worker.get("name"));
            data.add("employeeId", worker.get("employeeid"));
            data.add("finish_volume", worker.get("finish_volume"));
            data.addProperty("prisePercent", finished == 0 ? "0%" : worker.get("praise_volume").getAsInt() * 100 / finished + "%");
            for (String key : new String[] {"pHead", "tel", "accurl", "repairs"}) {
                data.add(key, worker.get(key));
            }
            return StandInBackend.ok(data);
        });
        for (String path : new String[] {"/images", "/gallery", "/usrimg/uploadOrder", "/test"}) {
            backend.onPath(path, request -> new StandInBackend.Raw("image/png", StartHandlers.image(request.path)));
        }
    }

    static JsonObject order(StandInBackend backend, String oid) {
        return backend.db.getAsJsonObject("orders").getAsJsonObject(oid);
    }

    private static JsonObject worker(StandInBackend backend, String uid) {
        return backend.db.getAsJsonObject("workers").getAsJsonObject(uid);
    }

    private static String string(JsonObject record, String key) {
        JsonElement value = record.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static boolean bonded(JsonObject worker, String dpid) {
        for (JsonElement paid : worker.getAsJsonArray("bondsPaid")) {
            if (paid.getAsString().equals(dpid)) {
                return true;
            }
        }
        return false;
    }

    private static int trials(JsonObject worker, String dpid) {
        JsonElement left = worker.getAsJsonObject("trials").get(dpid);
        return left == null ? 0 : left.getAsInt();
    }

    private static Object grab(StandInBackend backend, StandInBackend.Request request) {
        JsonObject order = order(backend, request.get("oid"));
        JsonObject worker = worker(backend, request.get("uidXg"));
        if (order == null || worker == null) {
            return StandInBackend.fail("订单不存在", "1");
        }
        if (!string(order, "uidXg").isEmpty() || !"1".equals(string(order, "pid"))) {
            return StandInBackend.fail("手慢了，订单已被抢走", "2");
        }
        String dpid = string(order, "dpid");
        if (!dpid.isEmpty() && !"0".equals(dpid) && !bonded(worker, dpid)) {
            int left = trials(worker, dpid);
            if (left <= 0) {
                return StandInBackend.fail("您已没有试用机会，请先上交保证金", "3");
            }
            worker.getAsJsonObject("trials").addProperty(dpid, left - 1);
        }
        order.addProperty("uidXg", request.get("uidXg"));
        order.addProperty("pid", "2");
        track(order, "小哥已接单");
        return StandInBackend.ok("抢单成功");
    }

    private static Object step(StandInBackend backend, StandInBackend.Request request, String pid, String what) {
        JsonObject order = order(backend, request.get("oid"));
        if (order == null || !request.get("uidXg").equals(string(order, "uidXg"))) {
            return StandInBackend.fail("订单已不属于您", "1");
        }
        order.addProperty("pid", pid);
        track(order, what);
        return StandInBackend.ok(what);
    }

    private static void release(JsonObject order, String what) {
        order.addProperty("uidXg", "");
        order.addProperty("pid", "1");
        track(order, what);
    }

    static void track(JsonObject order, String what) {
        JsonArray tracking = order.getAsJsonArray("tracking");
        JsonObject row = new JsonObject();
        row.addProperty("did", String.valueOf(tracking.size() + 1));
        row.addProperty("pName", what);
        row.addProperty("updatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        tracking.add(row);
    }
}
