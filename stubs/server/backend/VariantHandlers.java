/* Stand-in backend handlers for the order kinds: enterprise, group-buy (and the group-buy service, by path), ori-15, diverse, and order management. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.function.Consumer;

final class VariantHandlers {

    private VariantHandlers() {
    }

    static void register(final StandInBackend backend) {
        backend.seed("/backend-variants.json");
        backend.onMethod("enterpriseServiceOrder/grabOrder", request -> GrabOrderHandlers.grab(backend, request));
        backend.onMethod("enterpriseServiceOrder/referMaintanace", request -> GrabOrderHandlers.referMaintenance(backend, request, false));
        backend.onMethod("enterpriseServiceOrder/cancelOrder", request -> {
            JsonObject order = mine(backend, request);
            if (order == null) {
                return StandInBackend.fail("订单不存在", "1");
            }
            order.addProperty("pid", "11");
            order.addProperty("cancelReason", request.get("content"));
            order.addProperty("cancelInner", request.get("isinner"));
            return StandInBackend.ok("");
        });
        backend.onMethod("enterpriseServiceOrder/transferOrder", request -> {
            JsonObject order = mine(backend, request);
            if (order == null) {
                return StandInBackend.fail("订单已经被转出！", "1");
            }
            order.addProperty("uidXg", "");
            order.addProperty("pid", "1");
            order.addProperty("transferRemark", request.get("remark"));
            return StandInBackend.ok("");
        });
        backend.onMethod("PartnerExport/policyNum", request -> policies(backend, request));
        backend.onMethod("XinDaExport/policyNum", request -> policies(backend, request));
        backend.onMethod("merdiversify/goac", request -> {
            JsonObject order = order(backend, request.get("oid"));
            JsonObject data = new JsonObject();
            for (String key : new String[] {"cost", "costMaterial", "surcharge", "costType", "costMaterialType", "surchargeType"}) {
                data.add(key, order.get(key));
            }
            return StandInBackend.ok(data);
        });
        backend.onMethod("merdiversify/mpce", request -> {
            JsonObject order = order(backend, request.get("oid"));
            if (order == null) {
                return StandInBackend.fail("订单不存在", "1");
            }
            order.addProperty("pid", "8");
            order.addProperty("finishImg", request.get("finishImg"));
            order.addProperty("finishMsg", request.get("finishMsg"));
            return StandInBackend.ok("");
        });
        backend.onMethod("order/agreeReplace", request -> deal(backend, request, "19",
                order -> GrabOrderHandlers.release(order, "客户更换小哥")));
        backend.onMethod("order/refuseReplace", request -> deal(backend, request, "19", order -> order.addProperty("pid", "3")));
        backend.onMethod("order/agreeRefound", request -> deal(backend, request, null, order -> order.addProperty("pid", "12")));
        backend.onMethod("order/refuseRefound", request -> deal(backend, request, null, order -> order.addProperty("pid", "3")));
        backend.onMethod("XgDataController/abnormalCause", request -> {
            JsonObject order = order(backend, request.get("oids"));
            if (order == null || !order.has("abnormalCause")) {
                return StandInBackend.fail("无异常记录", "1");
            }
            JsonObject cause = new JsonObject();
            cause.add("remark", order.get("abnormalCause"));
            JsonArray data = new JsonArray();
            data.add(order);
            data.add(cause);
            return StandInBackend.ok(data);
        });
        backend.onMethod("balanceData/listOid", request -> {
            JsonObject worker = backend.db.getAsJsonObject("workers").getAsJsonObject(request.get("xgId"));
            JsonArray rows = new JsonArray();
            double total = 0;
            for (JsonElement e : worker.getAsJsonArray("ledger")) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                if (row.has("monthsAgo")) {
                    Calendar when = Calendar.getInstance();
                    when.add(Calendar.MONTH, -row.remove("monthsAgo").getAsInt());
                    when.set(Calendar.DAY_OF_MONTH, row.remove("day").getAsInt());
                    row.addProperty("updateTime", new SimpleDateFormat("yyyy-MM-dd 10:00").format(when.getTime()));
                }
                if ((!request.params.containsKey("type") || row.get("type").getAsString().equals(request.get("type"))) && row.get("updateTime").getAsString().startsWith(request.get("updateTime"))) {
                    rows.add(row);
                    total += row.get("totalFee").getAsDouble();
                }
            }
            JsonObject data = StandInBackend.page(rows, request, 10);
            if (data.getAsJsonArray("pageList").size() > 0) {
                data.getAsJsonArray("pageList").get(0).getAsJsonObject().addProperty("totalAmount", String.format("%.2f", total));
            }
            JsonObject datas = new JsonObject();
            double frozen = 0;
            for (Map.Entry<String, JsonElement> o : backend.db.getAsJsonObject("orders").entrySet()) {
                JsonObject order = o.getValue().getAsJsonObject();
                if (order.has("uidXg") && request.get("xgId").equals(order.get("uidXg").getAsString()) && order.has("balanceState")
                        && "10".equals(order.get("balanceState").getAsString())) {
                    frozen += order.get("freezeIncome").getAsDouble();
                }
            }
            datas.add("rechargeMoney", worker.get("rechargeMoney"));
            datas.add("balance", worker.get("balance"));
            datas.addProperty("freezeIncome", frozen);
            datas.add("companyLar", worker.get("companyLar"));
            data.add("datas", datas);
            return StandInBackend.ok(data);
        });
        backend.onPath("/api/getorders", request -> {
            if (!signed(request)) {
                return group(103, "签名错误", null);
            }
            JsonObject order = order(backend, request.get("oid"));
            return order == null || !order.has("members") ? group(101, "团单不存在", null) : group(100, "", order.getAsJsonArray("members"));
        });
        backend.onPath("/api/changestatus", request -> {
            if (!signed(request)) {
                return group(103, "签名错误", null);
            }
            int status = StandInBackend.parseInt(request.get("status"), 0);
            for (Map.Entry<String, JsonElement> o : backend.db.getAsJsonObject("orders").entrySet()) {
                JsonArray members = o.getValue().getAsJsonObject().getAsJsonArray("members");
                for (int i = 0; members != null && i < members.size(); i++) {
                    JsonObject member = members.get(i).getAsJsonObject();
                    if (member.get("orderid").getAsString().equals(request.get("orderid"))) {
                        if (member.get("status").getAsInt() + 1 != status || status > 5) {
                            return group(102, "状态不可变更", null);
                        }
                        member.addProperty("status", String.valueOf(status));
                        return group(100, "", null);
                    }
                }
            }
            return group(101, "订单不存在", null);
        });
    }

    static JsonObject order(StandInBackend backend, String oid) {
        return backend.db.getAsJsonObject("orders").getAsJsonObject(oid);
    }

    /** The order if it is the requesting worker's. */
    private static JsonObject mine(StandInBackend backend, StandInBackend.Request request) {
        JsonObject order = order(backend, request.get("oid"));
        return order != null && request.get("uidXg").equals(order.get("uidXg").getAsString()) ? order : null;
    }

    private static Object policies(StandInBackend backend, StandInBackend.Request request) {
        JsonObject order = order(backend, request.get("oid"));
        if (order == null || !order.has("policyNos")) {
            return StandInBackend.fail("暂无保单", "1");
        }
        return StandInBackend.ok(order.getAsJsonArray("policyNos"));
    }

    /** Answers a customer's cancel or replace request: only a pending one (a state of the 特殊情况 tab) of the right kind. */
    private static Object deal(StandInBackend backend, StandInBackend.Request request, String pendingPid, Consumer<JsonObject> answer) {
        JsonObject order = order(backend, request.get("oid"));
        String pid = order == null ? "" : order.get("pid").getAsString();
        if (!MainHandlers.ABNORMAL.contains(pid) || "19".equals(pid) != "19".equals(pendingPid)) {
            return StandInBackend.fail("该订单已处理", "1");
        }
        answer.accept(order);
        return StandInBackend.ok("");
    }

    /** The group-buy service's check: sign is the hex MD5 of time and the shared salt. */
    private static boolean signed(StandInBackend.Request request) {
        return RegisterHandlers.md5(request.get("time") + "SIGN_SALT_PLACEHOLDER").equals(request.get("sign"));
    }

    private static JsonObject group(int code, String message, JsonArray data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }
}
