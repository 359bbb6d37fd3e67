/* Stand-in backend handlers for the order kinds: enterprise, group-buy (and the group-buy service, by path), ori-15, diverse, and order management. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

final class VariantHandlers {

    private VariantHandlers() {
    }

    static void register(final StandInBackend backend) {
        backend.seed("/backend-variants.json");
        backend.onMethod("enterpriseServiceOrder/grabOrder", request -> grab(backend, request));
        backend.onMethod("order/grabOrder", request -> grab(backend, request));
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
        backend.onMethod("axb/getAxb", request -> {
            JsonObject order = order(backend, request.get("oid"));
            if (order == null || !(order.get("tel") + "" + order.get("members")).contains("\"" + request.get("telKh") + "\"")) {
                return StandInBackend.fail("小号绑定失败", "1");
            }
            JsonObject reply = StandInBackend.ok("");
            reply.addProperty("resultMsg", "1700000" + request.get("oid"));
            return reply;
        });
        backend.onMethod("repair/childPage", request -> {
            JsonObject node = repair(backend.db.getAsJsonArray("repairs"), request.get("fRid"));
            return StandInBackend.ok(node == null ? new JsonArray() : node.getAsJsonArray("children"));
        });
        backend.onMethod("repair/initRepairListByDingDing", request -> repairList(backend, request));
        backend.onMethod("repair/initRepairList", request -> repairList(backend, request));
        backend.onMethod("openArea/getCost", request -> {
            JsonObject order = order(backend, request.get("orderId"));
            if (order == null) {
                return StandInBackend.fail("订单不存在", "1");
            }
            JsonObject data = new JsonObject();
            data.addProperty("haveCode", order.has("code") ? "1" : "0");
            JsonObject least = backend.db.getAsJsonObject("leastCost");
            data.add("leastCost", least.has(request.get("accId")) ? least.get(request.get("accId")) : least.get("default"));
            if (order.has("code")) {
                for (String key : new String[] {"code", "cost", "costMaterial", "surcharge", "count"}) {
                    data.addProperty(key, order.get(key).getAsString());
                }
            }
            return StandInBackend.ok(data);
        });
        backend.onMethod("merdiversify/goac", request -> {
            JsonObject order = order(backend, request.get("oid"));
            JsonObject data = new JsonObject();
            for (String key : new String[] {"cost", "costMaterial", "surcharge", "costType", "costMaterialType", "surchargeType"}) {
                data.add(key, order.get(key));
            }
            return StandInBackend.ok(data);
        });
        backend.onMethod("merdiversify/qoi", request -> {
            JsonObject order = order(backend, request.get("oid"));
            JsonObject data = new JsonObject();
            data.add("cost", order.get("cost"));
            data.add("cost_material", order.get("costMaterial"));
            data.add("surcharge", order.get("surcharge"));
            return StandInBackend.ok(data);
        });
        backend.onPath("/merdiversify/uploadImg.action", request -> {
            JsonArray uploads = backend.db.getAsJsonArray("uploads");
            String path = "upload/finish/" + (uploads.size() + 1) + ".jpg";
            uploads.add(path);
            return StandInBackend.ok(path);
        });
        backend.onPath("/accountConfig/isCaptcha.action", request -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("result", String.valueOf(backend.db.getAsJsonArray("captchaAccounts").contains(
                    new JsonPrimitive(request.get("accId")))));
            return reply;
        });
        backend.onMethod("order/getCaptcha", request -> {
            JsonObject order = order(backend, request.get("orderId"));
            int count = order.has("count") ? order.get("count").getAsInt() : 0;
            if (count >= 3) {
                return StandInBackend.fail("修改次数已用完", "1");
            }
            order.addProperty("code", String.valueOf(4000 + Math.floorMod(request.get("orderId").hashCode() + count, 1000)));
            order.addProperty("count", count + 1);
            order.addProperty("cost", request.get("cost"));
            order.addProperty("costMaterial", request.get("costMaterial"));
            order.addProperty("surcharge", request.get("surcharge"));
            JsonObject data = new JsonObject();
            data.add("code", order.get("code"));
            data.add("count", order.get("count"));
            data.addProperty("flag", false);
            for (String key : new String[] {"cost", "costMaterial", "surcharge"}) {
                data.add(key, order.get(key));
            }
            return StandInBackend.ok(data);
        });
        backend.onMethod("order/referMaintanace", request -> {
            JsonObject order = mine(backend, request);
            if (order == null) {
                return StandInBackend.fail("订单不存在", "1");
            }
            if (repair(backend.db.getAsJsonArray("repairs"), request.get("rid")) == null) {
                return StandInBackend.fail("请选择维修类目", "1");
            }
            if (order.has("code") && !order.get("code").getAsString().equals(request.get("captcha"))) {
                return StandInBackend.fail("回执码不正确", "1");
            }
            order.addProperty("pid", "7");
            order.addProperty("rid", request.get("rid"));
            order.addProperty("cost", request.get("cost"));
            order.addProperty("costMaterial", request.get("costMaterial"));
            order.addProperty("surcharge", request.get("Surcharge"));
            order.addProperty("finishImg", request.get("finishImg"));
            order.addProperty("finishMsg", request.get("finishMsg"));
            return StandInBackend.ok("http://203.0.113.10:8080/WNXG/pay/qr.action?oid=" + request.get("oid"));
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
        backend.onMethod("order/signOrder", request -> read(backend, request));
        backend.onMethod("order/agreeReplace", request -> deal(backend, request, "pid", "1", "19"));
        backend.onMethod("order/refuseReplace", request -> deal(backend, request, "pid", "3", "19"));
        backend.onMethod("order/agreeRefound", request -> deal(backend, request, "pid", "12", null));
        backend.onMethod("order/refuseRefound", request -> deal(backend, request, "pid", "3", null));
        backend.onMethod("userXg/selectXgByoid", request -> {
            JsonObject order = order(backend, request.get("oid"));
            JsonObject worker = order == null ? null : backend.db.getAsJsonObject("workers").getAsJsonObject(order.get("uidXg").getAsString());
            if (worker == null) {
                return StandInBackend.fail("未找到小哥", "1");
            }
            JsonObject data = new JsonObject();
            data.add("xgName", worker.get("name"));
            data.add("employeeId", worker.get("employeeid"));
            data.add("finish_volume", worker.get("finish_volume"));
            data.addProperty("prisePercent", Math.round(100 * worker.get("praise_volume").getAsDouble()
                    / worker.get("finish_volume").getAsDouble()) + "%");
            data.add("pHead", worker.get("pHead"));
            data.add("tel", worker.get("tel"));
            data.add("accurl", worker.get("accurl"));
            data.add("repairs", worker.get("repairs"));
            return StandInBackend.ok(data);
        });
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
                if (row.get("type").getAsString().equals(request.get("type")) && row.get("updateTime").getAsString().startsWith(request.get("updateTime"))) {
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

    private static Object grab(StandInBackend backend, StandInBackend.Request request) {
        JsonObject order = order(backend, request.get("oid"));
        if (order == null || !order.get("uidXg").getAsString().isEmpty()) {
            return StandInBackend.fail("订单已被抢", "1");
        }
        order.addProperty("uidXg", request.get("uidXg"));
        order.addProperty("pid", "2");
        JsonObject reply = StandInBackend.ok("");
        reply.addProperty("resultMsg", "抢单成功，请尽快联系客户");
        return reply;
    }

    private static Object repairList(StandInBackend backend, StandInBackend.Request request) {
        JsonArray list = backend.db.getAsJsonArray("repairs").deepCopy();
        mark(list, request.get("rid"));
        JsonObject data = new JsonObject();
        JsonObject repair = new JsonObject();
        repair.addProperty("sid", request.get("rid"));
        data.add("repair", repair);
        data.add("list", list);
        return StandInBackend.ok(data);
    }

    private static Object policies(StandInBackend backend, StandInBackend.Request request) {
        JsonObject order = order(backend, request.get("oid"));
        if (order == null || !order.has("policyNums")) {
            return StandInBackend.fail("暂无保单", "1");
        }
        return StandInBackend.ok(order.getAsJsonArray("policyNums"));
    }

    private static Object read(StandInBackend backend, StandInBackend.Request request) {
        JsonObject order = order(backend, request.get("oid"));
        if (order == null) {
            return StandInBackend.fail("订单不存在", "1");
        }
        order.addProperty("isRead", "1");
        return StandInBackend.ok("");
    }

    /** Answers a customer's cancel or replace request: only a pending one of the right kind. */
    private static Object deal(StandInBackend backend, StandInBackend.Request request, String key, String to, String pendingPid) {
        JsonObject order = order(backend, request.get("oid"));
        String pid = order == null ? "" : order.get("pid").getAsString();
        if (pendingPid == null ? !("11".equals(pid) || "12".equals(pid) || "26".equals(pid)) : !pendingPid.equals(pid)) {
            return StandInBackend.fail("该订单已处理", "1");
        }
        order.addProperty(key, to);
        return StandInBackend.ok("");
    }

    private static JsonObject repair(JsonArray nodes, String rid) {
        for (JsonElement e : nodes) {
            JsonObject node = e.getAsJsonObject();
            if (node.get("rid").getAsString().equals(rid)) {
                return node;
            }
            JsonObject found = node.has("children") ? repair(node.getAsJsonArray("children"), rid) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Marks checked the nodes on the path to rid; true if rid is under these nodes. */
    private static boolean mark(JsonArray nodes, String rid) {
        boolean any = false;
        for (JsonElement e : nodes) {
            JsonObject node = e.getAsJsonObject();
            boolean on = node.get("rid").getAsString().equals(rid)
                    | (node.has("children") && mark(node.getAsJsonArray("children"), rid));
            node.addProperty("checked", on);
            if (!node.has("children")) {
                node.add("children", new JsonArray());
            }
            any |= on;
        }
        return any;
    }

    /** The group-buy service's check: sign is the hex MD5 of time and the shared salt. */
    private static boolean signed(StandInBackend.Request request) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((request.get("time") + "SIGN_SALT_PLACEHOLDER").getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest)).equals(request.get("sign"));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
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
