/* Stand-in backend handlers for the main screen and its four tabs (grab list, my orders, more, personal centre). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

final class MainHandlers {

    /** Order states (an order's pid) of the 特殊情况 tab (a customer's request awaiting the worker's answer, 19 a replace) and
     * the 完成订单 tab; any other state of a worker's order is in progress. */
    static final List<String> ABNORMAL = Arrays.asList("19", "27", "28");
    static final List<String> FINISHED = Arrays.asList("6");

    private MainHandlers() {
    }

    static void register(final StandInBackend backend) {
        backend.seed("/backend-main.json");
        backend.onMethod("order/queryOrder", request -> StandInBackend.ok(StandInBackend.page(
                orders(backend, o -> str(o, "uidXg").isEmpty() && request.get("cityName").equals(str(o, "cityName"))),
                request, 5)));
        backend.onMethod("order/pageList", request -> myOrders(backend, request));
        backend.onMethod("order/signOrder", request -> {
            order(backend, request.get("oid")).addProperty("isRead", "1");
            return StandInBackend.ok("");
        });
        backend.onMethod("appVersion/findBylaster", request -> StandInBackend.ok(backend.db.getAsJsonObject("release")));
        backend.onMethod("baseXG/getMessage", request -> {
            worker(backend, request.get("uid")).addProperty("messageSwitch", request.get("state"));
            return StandInBackend.ok("设置成功");
        });
        backend.onMethod("userXg/checkInsured", request -> StandInBackend.ok(str(worker(backend, request.get("uidXg")), "insured")));
        backend.onMethod("userXg/userXgById", request -> profile(backend, request.get("uid")));
        backend.onMethod("anLogin/loginOut", request -> {
            JsonObject worker = StartHandlers.workerByTel(backend, request.get("tel"));
            if (worker == null) {
                return StandInBackend.fail("账号不存在", "1");
            }
            worker.addProperty("cid", "");
            return StandInBackend.ok("退出成功");
        });
        backend.onPath("/app/formal", request -> new StandInBackend.Raw("application/vnd.android.package-archive",
                ("APK " + request.path).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    /** The worker's own orders in the tab pid 1 (in progress), 2 (特殊情况) or 3 (完成订单), with the unread count. */
    private static Object myOrders(StandInBackend backend, StandInBackend.Request request) {
        String tab = request.get("pid");
        JsonArray mine = orders(backend, o -> request.get("uidXg").equals(str(o, "uidXg"))
                && tab.equals(ABNORMAL.contains(str(o, "pid")) ? "2" : FINISHED.contains(str(o, "pid")) ? "3" : "1"));
        int unread = 0;
        for (JsonElement o : mine) {
            unread += "1".equals(str(o.getAsJsonObject(), "isRead")) ? 0 : 1;
        }
        JsonObject data = StandInBackend.page(mine, request, 5);
        data.addProperty("count", unread);
        return StandInBackend.ok(data);
    }

    private static JsonObject profile(StandInBackend backend, String uid) {
        JsonObject worker = worker(backend, uid);
        if (worker == null) {
            return StandInBackend.fail("小哥不存在", "1");
        }
        JsonObject data = new JsonObject();
        for (String key : new String[] {"name", "employeeid", "tel", "rechargeMoney", "balance", "dgid", "deposit", "score",
                "finish_volume", "praise_volume", "pHead"}) {
            data.add(key, worker.get(key));
        }
        JsonObject open = new JsonObject();
        open.add("privil", worker.get("privil"));
        open.add("grade", worker.get("grade"));
        data.add("data", open);
        return StandInBackend.ok(data);
    }

    private static JsonArray orders(StandInBackend backend, Predicate<JsonObject> which) {
        JsonArray found = new JsonArray();
        Map<String, JsonElement> sorted = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : backend.db.getAsJsonObject("orders").entrySet()) {
            sorted.put(e.getKey(), e.getValue());
        }
        for (JsonElement o : sorted.values()) {
            if (which.test(o.getAsJsonObject())) {
                found.add(o);
            }
        }
        return found;
    }

    private static JsonObject order(StandInBackend backend, String oid) {
        return backend.db.getAsJsonObject("orders").getAsJsonObject(oid);
    }

    private static JsonObject worker(StandInBackend backend, String uid) {
        return backend.db.getAsJsonObject("workers").getAsJsonObject(uid);
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }
}
