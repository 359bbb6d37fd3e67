/* Stand-in backend handlers for wallet and money, and the profile features of the personal centre (activity/center). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;


final class CenterHandlers {

    /** The columns of a frozen-income order row, all of which the app reads. */
    private static final String[] FROZEN_ROW_NUMBERS = {"advance", "cashPay", "consumptionAct", "cost", "costMaterial",
        "freezeIncome", "uidXg", "uid_kh", "surcharge", "ori"};
    private static final String[] FROZEN_ROW_TEXTS = {"address", "balanceState", "khName", "uidkh", "skuName", "remark",
        "price", "payTime", "oriName", "oremark", "limiteFlag", "onum", "opic", "yuyueTime", "oid", "downTime"};

    private CenterHandlers() {
    }

    static void register(final StandInBackend backend) {
        backend.seed("/backend-center.json");
        for (Map.Entry<String, JsonElement> w : backend.db.getAsJsonObject("workers").entrySet()) {
            JsonArray ledger = w.getValue().getAsJsonObject().getAsJsonArray("ledger");
            for (int i = 0; ledger != null && i < ledger.size(); i++) {
                JsonObject row = ledger.get(i).getAsJsonObject();
                if (!row.has("monthsAgo")) {
                    continue;
                }
                Calendar when = Calendar.getInstance();
                when.add(Calendar.MONTH, -row.remove("monthsAgo").getAsInt());
                when.set(Calendar.DAY_OF_MONTH, row.remove("day").getAsInt());
                when.set(Calendar.HOUR_OF_DAY, 10);
                row.addProperty("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(when.getTime()));
            }
        }
        JsonObject db = backend.db;

        // ---- wallet ----
        backend.onMethod("xgfrz/qfo", request -> {
            JsonObject worker = worker(backend, request);
            List<JsonObject> frozen = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("orders").entrySet()) {
                JsonObject order = e.getValue().getAsJsonObject();
                if (String.valueOf(order.get("balanceState")).matches("\"?(10|30)\"?")
                        && String.valueOf(order.get("uidXg")).matches("\"?" + uid(worker) + "\"?")) {
                    JsonObject row = new JsonObject();
                    for (String key : FROZEN_ROW_NUMBERS) {
                        row.addProperty(key, 0);
                    }
                    for (String key : FROZEN_ROW_TEXTS) {
                        row.addProperty(key, "");
                    }
                    order.entrySet().forEach(field -> row.add(field.getKey(), field.getValue()));
                    frozen.add(row);
                }
            }
            frozen.sort((a, b) -> b.get("downTime").getAsString().compareTo(a.get("downTime").getAsString()));
            JsonArray rows = new JsonArray();
            frozen.forEach(rows::add);
            JsonObject data = StandInBackend.page(rows, request, 10);
            data.addProperty("totalResult", rows.size());
            return StandInBackend.ok(data);
        });
        backend.onMethod("InsurerExport/policyNum", request -> policy(db, request));
        backend.onMethod("balanceData/depositList", request ->
                StandInBackend.ok(StandInBackend.page(worker(backend, request).getAsJsonArray("deposits"), request, 8)));
        backend.onMethod("balanceData/pageList", request -> {
            JsonArray payouts = worker(backend, request).getAsJsonArray("payouts");
            JsonArray newest = new JsonArray();
            for (int i = payouts.size() - 1; i >= 0; i--) {
                newest.add(payouts.get(i));
            }
            return StandInBackend.ok(StandInBackend.page(newest, request, 10));
        });

        // ---- recharge ----
        backend.onMethod("balanceData/balanceRecharge", request -> {
            JsonObject worker = worker(backend, request);
            BigDecimal money = amount(request.get("money"));
            if (money.signum() <= 0 || money.compareTo(worker.get("balance").getAsBigDecimal()) > 0) {
                return StandInBackend.fail("余额不足", "1");
            }
            move(worker, "balance", money.negate());
            move(worker, "rechargeMoney", money);
            entry(worker, "20", "转入充值账户", money.negate());
            entry(worker, "10", "余额转入", money);
            return StandInBackend.ok("ok");
        });
        backend.onMethod("weixinPay/unifiedOrder", request -> {
            JsonObject worker = worker(backend, request);
            if (!db.has("wxOrders")) {
                db.add("wxOrders", new JsonObject());
            }
            String tradeNo = "WX" + (System.currentTimeMillis() % 100000000) + db.getAsJsonObject("wxOrders").size();
            JsonObject order = new JsonObject();
            order.addProperty("xgId", uid(worker));
            order.addProperty("fee", StandInBackend.parseInt(request.get("fee"), 0));
            order.addProperty("paid", false);
            db.getAsJsonObject("wxOrders").add(tradeNo, order);
            JsonObject pay = new JsonObject();
            pay.addProperty("appid", "wx-stand-in");
            pay.addProperty("partnerid", "1900000001");
            pay.addProperty("prepayid", "prepay-" + tradeNo);
            pay.addProperty("package", "Sign=WXPay");
            pay.addProperty("noncestr", Long.toHexString(tradeNo.hashCode()));
            pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is the hex hash code of the prepay id string, unlike a WeChat Pay app-pay
            // sign, which is an MD5 or HMAC-SHA256 digest of the other parameters and the merchant
            // key.
            pay.addProperty("sign", Integer.toHexString(("prepay-" + tradeNo).hashCode()));
            pay.addProperty("outTradeNo", tradeNo);
            return StandInBackend.ok(pay);
        });
        backend.onMethod("weixinPay/orderQuery", request -> {
            JsonObject order = db.has("wxOrders") ? db.getAsJsonObject("wxOrders").getAsJsonObject(request.get("outTradeNo")) : null;
            if (order == null || !order.get("paid").getAsBoolean()) {
                return StandInBackend.fail("订单未支付", "0");
            }
            if (!order.has("credited")) {
                order.addProperty("credited", true);
                JsonObject worker = db.getAsJsonObject("workers").getAsJsonObject(order.get("xgId").getAsString());
                BigDecimal money = new BigDecimal(order.get("fee").getAsInt()).movePointLeft(2);
                move(worker, "rechargeMoney", money);
                entry(worker, "10", "微信充值", money);
            }
            return StandInBackend.ok("ok");
        });

        // ---- withdraw and bank card ----
        backend.onMethod("balanceData/checkInfo", request -> {
            JsonObject worker = worker(backend, request);
            return StandInBackend.ok(worker.has("bankCard") ? worker.get("bankCard") : StandInBackend.toJson("0"));
        });
        backend.onMethod("balanceData/checkBingding", request -> {
            JsonObject bank = new JsonObject();
            bank.addProperty("status", 0);
            for (String key : new String[] {"bankName", "accountNum", "name", "idNum", "branch", "city"}) {
                bank.addProperty(key, request.get(key));
            }
            worker(backend, request).add("bankCard", bank);
            return StandInBackend.ok("ok");
        });
        backend.onMethod("balanceData/getMsg", request -> StandInBackend.ok(db.get("withdrawDays").getAsString()));
        backend.onMethod("balanceData/getCash", request -> {
            JsonObject worker = worker(backend, request);
            if (!worker.get("frozenReason").getAsString().isEmpty()) {
                return StandInBackend.fail(worker.get("frozenReason").getAsString(), "777");
            }
            if (request.get("bankName").isEmpty() || request.get("bankNo").isEmpty()) {
                return StandInBackend.fail("银行卡信息缺失", "666");
            }
            BigDecimal money = amount(request.get("money"));
            if (money.signum() <= 0 || money.compareTo(worker.get("balance").getAsBigDecimal()) > 0) {
                return StandInBackend.fail("提现金额大于可用余额", "1");
            }
            move(worker, "balance", money.negate());
            entry(worker, "20", "提现", money.negate()).addProperty("endSignName", "审核中");
            JsonObject payout = new JsonObject();
            payout.addProperty("id", "P" + (worker.getAsJsonArray("payouts").size() + 1));
            payout.addProperty("name", request.get("xgName"));
            payout.addProperty("type", "0");
            payout.addProperty("bankName", request.get("bankName"));
            payout.addProperty("bankNo", request.get("bankNo"));
            payout.addProperty("blance", money.setScale(2).toPlainString());
            payout.addProperty("ttime", now("yyyy-MM-dd HH:mm:ss", 0));
            payout.addProperty("time", "");
            payout.addProperty("remark", "");
            worker.getAsJsonArray("payouts").add(payout);
            return StandInBackend.ok("ok");
        });

        // ---- grade ----
        backend.onMethod("xgGradeRecord/xgDJList", request -> StandInBackend.ok(db.getAsJsonArray("grades")));
        backend.onMethod("xgGradeRecord/xgAdd", request -> {
            JsonObject worker = worker(backend, request);
            int current = worker.get("dgid").getAsInt();
            int apply = StandInBackend.parseInt(request.get("applyDgid"), 0);
            if (Math.abs(apply - current) != 1 || apply < 1 || apply > db.getAsJsonArray("grades").size()) {
                return StandInBackend.fail("只能逐级申请晋升或降级", "1");
            }
            worker.addProperty("gradeApply", String.valueOf(apply));
            JsonObject reply = StandInBackend.ok("ok");
            reply.addProperty("resultMsg", "申请已提交，请等待审核");
            return reply;
        });

        // ---- labels and their deposits ----
        backend.onMethod("userXg/findByPdId", request -> {
            JsonObject owned = worker(backend, request).getAsJsonObject("labels");
            JsonArray has = new JsonArray();
            JsonArray not = new JsonArray();
            JsonArray toPay = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("labels")) {
                JsonObject label = e.getAsJsonObject().deepCopy();
                JsonObject mine = owned.getAsJsonObject(label.get("dpid").getAsString());
                label.addProperty("id", mine == null ? "" : mine.get("id").getAsString());
                label.addProperty("depid", mine == null ? "" : mine.get("depid").getAsString());
                label.addProperty("deposited", mine == null ? 0 : mine.get("deposited").getAsInt());
                if (mine == null || "0".equals(mine.get("depid").getAsString())) {
                    not.add(label);
                } else if (mine.get("deposited").getAsInt() < label.get("deposit").getAsInt()) {
                    toPay.add(label);
                } else {
                    has.add(label);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("dpidsHas", has.size());
            data.addProperty("dpidsNo", not.size());
            data.addProperty("dpidsHasJ", toPay.size());
            data.add("platName", has);
            data.add("platNameN", not);
            data.add("platNameJ", toPay);
            return StandInBackend.ok(data);
        });
        backend.onMethod("Bond/saveOredit", request -> {
            JsonObject worker = worker(backend, request);
            JsonObject owned = worker.getAsJsonObject("labels");
            String dpid = request.get("dpid");
            JsonObject label = null;
            for (JsonElement e : db.getAsJsonArray("labels")) {
                if (dpid.equals(e.getAsJsonObject().get("dpid").getAsString())) {
                    label = e.getAsJsonObject();
                }
            }
            if (label == null) {
                return StandInBackend.fail("没有该标签", "1");
            }
            JsonObject mine = owned.getAsJsonObject(dpid);
            if ("add".equals(request.get("operationType"))) {
                if (mine != null || label.get("remains").getAsInt() <= 0) {
                    return StandInBackend.fail(mine != null ? "您已申请过此标签" : "标签个数为0", "1");
                }
                int next = 10;
                for (Map.Entry<String, JsonElement> held : owned.entrySet()) {
                    next = Math.max(next, Integer.parseInt(held.getValue().getAsJsonObject().get("id").getAsString().substring(1)) + 1);
                }
                mine = new JsonObject();
                mine.addProperty("id", "L" + next);
                mine.addProperty("depid", "0");
                mine.addProperty("deposited", 0);
                if (!request.get("alipayacc").isEmpty()) {
                    mine.addProperty("idcard", request.get("idcard"));
                    mine.addProperty("alipayacc", request.get("alipayacc"));
                }
                owned.add(dpid, mine);
                label.addProperty("remains", label.get("remains").getAsInt() - 1);
                return StandInBackend.ok("ok");
            }
            if (mine == null || !mine.get("id").getAsString().equals(request.get("id"))) {
                return StandInBackend.fail("您没有该标签", "1");
            }
            int paid = mine.get("deposited").getAsInt();
            if (StandInBackend.parseInt(request.get("depositEd"), -1) != paid) {
                return StandInBackend.fail("已交保证金与记录不符", "1");
            }
            if ("4".equals(request.get("dePid"))) {
                owned.remove(dpid);
                label.addProperty("remains", label.get("remains").getAsInt() + 1);
                move(worker, "balance", new BigDecimal(paid));
                move(worker, "deposit", new BigDecimal(paid).negate());
                entry(worker, "20", label.get("name").getAsString() + "标签保证金退还", new BigDecimal(paid));
                return StandInBackend.ok("ok");
            }
            BigDecimal due = new BigDecimal(label.get("deposit").getAsInt() - paid);
            if (due.compareTo(worker.get("rechargeMoney").getAsBigDecimal()) > 0) {
                return StandInBackend.fail("充值账户余额不足，请先充值", "1");
            }
            move(worker, "rechargeMoney", due.negate());
            move(worker, "deposit", due);
            mine.addProperty("deposited", label.get("deposit").getAsInt());
            entry(worker, "10", label.get("name").getAsString() + "标签保证金", due.negate());
            JsonObject deposit = new JsonObject();
            deposit.addProperty("name", label.get("name").getAsString() + "标签保证金");
            deposit.addProperty("dFlow", due.toPlainString());
            deposit.addProperty("time", now("yyyy-MM-dd HH:mm:ss", 0));
            worker.getAsJsonArray("deposits").add(deposit);
            JsonObject data = new JsonObject();
            data.add("balance", worker.get("rechargeMoney"));
            data.add("freezeMoney", worker.get("deposit"));
            data.add("rechargeMoney", worker.get("rechargeMoney"));
            return StandInBackend.ok(data);
        });

        // ---- privileges ----
        backend.onMethod("privileges/findList", request -> StandInBackend.ok(db.getAsJsonArray("privileges")));
        backend.onMethod("privileges/findListByUid", request -> StandInBackend.ok(worker(backend, request).getAsJsonArray("xgPrivilList")));
        backend.onMethod("privileges/buyPrivi", request -> {
            JsonObject worker = worker(backend, request);
            JsonObject privilege = null;
            for (JsonElement e : db.getAsJsonArray("privileges")) {
                if (request.get("pCode").equals(e.getAsJsonObject().get("code").getAsString())) {
                    privilege = e.getAsJsonObject();
                }
            }
            if (privilege == null) {
                return StandInBackend.fail("没有该特权", "1");
            }
            BigDecimal price = privilege.get("price").getAsBigDecimal();
            if (price.compareTo(worker.get("rechargeMoney").getAsBigDecimal()) > 0) {
                return StandInBackend.fail("充值账户余额不足，请先充值", "1");
            }
            move(worker, "rechargeMoney", price.negate());
            entry(worker, "10", privilege.get("remark").getAsString(), price.negate());
            JsonObject mine = null;
            for (JsonElement e : worker.getAsJsonArray("xgPrivilList")) {
                if (request.get("pCode").equals(e.getAsJsonObject().get("privilegeCode").getAsString())) {
                    mine = e.getAsJsonObject();
                }
            }
            if (mine == null) {
                mine = new JsonObject();
                mine.addProperty("privilegeCode", request.get("pCode"));
                mine.addProperty("createDate", now("yyyy-MM-dd HH:mm:ss", 0));
                worker.getAsJsonArray("xgPrivilList").add(mine);
            }
            mine.addProperty("invalidDate", now("yyyy-MM-dd HH:mm:ss", 1));
            return StandInBackend.ok("ok");
        });

        // ---- profile ----
        backend.onMethod("userXg/findByriduid", request -> StandInBackend.ok(worker(backend, request).getAsJsonArray("serviceTypes")));
        backend.onMethod("userXg/countXg", request -> {
            for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("workers").entrySet()) {
                JsonObject w = e.getValue().getAsJsonObject();
                if (w.has("employeeid") && w.get("employeeid").getAsString().equals(request.get("employeeId"))) {
                    return StandInBackend.ok(w.has("invitees") ? w.getAsJsonArray("invitees").size() : 0);
                }
            }
            return StandInBackend.fail("没有该工号", "1");
        });
        backend.onMethod("stordCard/qrLoadstordCard", request -> {
            JsonObject data = new JsonObject();
            data.addProperty("img64", Base64.getEncoder().encodeToString(GrabOrderHandlers.qr("http://www.app-host.example/card?xg=" + uid(worker(backend, request)))));
            return StandInBackend.ok(data);
        });
        backend.onPath("/FeedBackResult/addpicture.action", request -> {
            if (!db.has("feedbackPictures")) {
                db.add("feedbackPictures", new JsonArray());
            }
            String path = "feedback/" + (db.getAsJsonArray("feedbackPictures").size() + 1) + ".png";
            db.getAsJsonArray("feedbackPictures").add(path + " " + request.body.length);
            return StandInBackend.ok(path);
        });
        backend.onMethod("FeedBackResult/addFeedBack", request -> {
            if (!db.has("feedbacks")) {
                db.add("feedbacks", new JsonArray());
            }
            JsonObject feedback = new JsonObject();
            for (String key : new String[] {"xgId", "typeId", "content", "picture", "xgTel", "xgName"}) {
                feedback.addProperty(key, request.get(key));
            }
            db.getAsJsonArray("feedbacks").add(feedback);
            return StandInBackend.ok("ok");
        });
        backend.onMethod("XgSignup/signUp", request -> {
            if (!db.has("signups")) {
                db.add("signups", new JsonArray());
            }
            JsonArray signups = db.getAsJsonArray("signups");
            if (signups.contains(StandInBackend.toJson(request.get("xgId")))) {
                return StandInBackend.fail("您已报名，请勿重复报名", "1");
            }
            signups.add(request.get("xgId"));
            JsonObject reply = StandInBackend.ok("ok");
            reply.addProperty("resultMsg", "报名成功");
            return reply;
        });
    }

    /** The worker the request names by uid, xgId or uidXg. */
    private static JsonObject worker(StandInBackend backend, StandInBackend.Request request) {
        String uid = !request.get("uid").isEmpty() ? request.get("uid")
                : !request.get("xgId").isEmpty() ? request.get("xgId") : request.get("uidXg");
        JsonObject worker = backend.db.getAsJsonObject("workers").getAsJsonObject(uid);
        if (worker == null) {
            throw new IllegalArgumentException("no worker " + uid);
        }
        return worker;
    }

    private static String uid(JsonObject worker) {
        return worker.get("uid").getAsString();
    }

    private static double frozenIncome(JsonObject db, JsonObject worker) {
        double sum = 0;
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("orders").entrySet()) {
            JsonObject order = e.getValue().getAsJsonObject();
            if (String.valueOf(order.get("balanceState")).matches("\"?10\"?")
                    && String.valueOf(order.get("uidXg")).matches("\"?" + uid(worker) + "\"?")) {
                sum += order.get("freezeIncome").getAsDouble();
            }
        }
        return sum;
    }

    private static Object policy(JsonObject db, StandInBackend.Request request) {
        JsonObject order = db.getAsJsonObject("orders").getAsJsonObject(request.get("oid"));
        if (order == null || !order.has("policyNos")) {
            return StandInBackend.fail("暂无保单号", "1");
        }
        return StandInBackend.ok(order.get("policyNos"));
    }

    private static BigDecimal amount(String money) {
        try {
            return new BigDecimal(money.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    private static void move(JsonObject worker, String key, BigDecimal by) {
        worker.addProperty(key, worker.get(key).getAsBigDecimal().add(by).doubleValue());
    }

    /** Adds a row to the worker's ledger (type 20 the wallet, 10 the recharge account). */
    private static JsonObject entry(JsonObject worker, String type, String title, BigDecimal fee) {
        JsonObject row = new JsonObject();
        row.addProperty("type", type);
        row.addProperty("rName", title);
        row.addProperty("totalFee", fee.setScale(2).toPlainString());
        row.addProperty("endSignName", "已完成");
        row.addProperty("updateTime", now("yyyy-MM-dd HH:mm", 0));
        row.addProperty("oid", "");
        row.add("costs", new JsonArray());
        worker.getAsJsonArray("ledger").add(row);
        return row;
    }

    private static String now(String pattern, int monthsLater) {
        Calendar when = Calendar.getInstance();
        when.add(Calendar.MONTH, monthsLater);
        return new SimpleDateFormat(pattern).format(when.getTime());
    }
}
