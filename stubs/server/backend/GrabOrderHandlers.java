/* Stand-in backend handlers for grabbing an order, working it with the customer, quoting, finishing and getting paid (activity/graborder). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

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
        backend.onMethod("order/grabOrder", request -> grab(backend, request));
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
            String number = null;
            for (Map.Entry<String, JsonElement> e : bindings.entrySet()) {
                JsonObject bound = e.getValue().getAsJsonObject();
                if (request.get("oid").equals(string(bound, "oid")) && request.get("telKh").equals(string(bound, "telKh"))) {
                    number = e.getKey();
                }
            }
            for (JsonElement free : backend.db.getAsJsonArray("virtualNumbers")) {
                if (number == null && !bindings.has(free.getAsString())) {
                    number = free.getAsString();
                }
            }
            if (number == null) {
                return StandInBackend.fail("暂无可用小号", "1");
            }
            JsonObject bound = new JsonObject();
            for (String key : new String[] {"oid", "telXg", "telKh"}) {
                bound.addProperty(key, request.get(key));
            }
            bindings.add(number, bound);
            JsonObject reply = StandInBackend.ok("");
            reply.addProperty("resultMsg", number);
            return reply;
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
        registerQuoteAndFinish(backend);
        for (String path : new String[] {"/images", "/gallery", "/test"}) {
            backend.onPath(path, request -> new StandInBackend.Raw("image/png", StartHandlers.image(request.path)));
        }
    }

    private static void registerQuoteAndFinish(final StandInBackend backend) {
        backend.onMethod("repair/initRepairList", request -> repairTree(backend, request.get("rid")));
        backend.onMethod("repair/initRepairListByDingDing", request -> repairTree(backend, request.get("rid")));
        backend.onMethod("repair/childPage", request -> {
            JsonArray children = new JsonArray();
            JsonObject parent = findRepair(backend.db.getAsJsonArray("repairTree"), request.get("fRid"));
            for (JsonElement child : parent == null ? new JsonArray() : parent.getAsJsonArray("children")) {
                JsonObject row = new JsonObject();
                row.add("rid", child.getAsJsonObject().get("rid"));
                row.add("name", child.getAsJsonObject().get("name"));
                children.add(row);
            }
            return StandInBackend.ok(children);
        });
        backend.onMethod("merdiversify/qoi", request -> {
            JsonObject order = order(backend, request.get("oid"));
            if (order == null || !order.has("quote")) {
                return StandInBackend.fail("暂无报价", "1");
            }
            JsonObject data = order.getAsJsonObject("quote").deepCopy();
            data.add("pid", order.get("pid"));
            data.add("onum", order.get("onum"));
            data.add("ordergltel", order.get("tel"));
            return StandInBackend.ok(data);
        });
        backend.onPath("/merdiversify/uploadImg.action", request -> {
            JsonObject uploads = backend.db.getAsJsonObject("uploads");
            String path = "upload/order/" + (uploads.size() + 1) + ".jpg";
            uploads.addProperty(path, Base64.getEncoder().encodeToString(filePart(request.body)));
            return StandInBackend.ok(path);
        });
        backend.onPath("/upload/order", request -> {
            JsonObject uploads = backend.db.getAsJsonObject("uploads");
            String path = request.path.substring(request.path.indexOf("upload/order"));
            return new StandInBackend.Raw("image/jpeg", uploads.has(path)
                    ? Base64.getDecoder().decode(uploads.get(path).getAsString()) : StartHandlers.image(path));
        });
        backend.onMethod("merdiversify/refQuo", request -> {
            JsonObject order = order(backend, request.get("oid"));
            if (order == null) {
                return StandInBackend.fail("订单不存在", "1");
            }
            JsonObject quote = new JsonObject();
            for (String key : new String[] {"cost", "cost_material", "surcharge", "costMaterialDetails", "surchargeDetails",
                    "quoteDetails", "quoteUrl"}) {
                quote.addProperty(key, request.get(key));
            }
            order.add("quote", quote);
            order.addProperty("pid", "41");
            track(order, "小哥已报价，等待客户确认");
            return StandInBackend.ok("报价成功");
        });
        backend.onMethod("openArea/getCost", request -> {
            JsonObject order = order(backend, request.get("orderId"));
            JsonObject data = new JsonObject();
            data.add("leastCost", account(backend, request.get("accId")).get("leastCost"));
            JsonObject captcha = order == null ? null : order.getAsJsonObject("captcha");
            data.addProperty("haveCode", captcha == null ? "0" : "1");
            if (captcha != null) {
                for (String key : new String[] {"code", "cost", "costMaterial", "surcharge", "count"}) {
                    data.add(key, captcha.get(key));
                }
            }
            return StandInBackend.ok(data);
        });
        backend.onPath("/accountConfig/isCaptcha.action", request -> {
            JsonObject reply = new JsonObject();
            reply.add("result", account(backend, request.get("accId")).get("captcha"));
            return reply;
        });
        backend.onMethod("order/getCaptcha", request -> {
            JsonObject order = order(backend, request.get("orderId"));
            if (order == null) {
                return StandInBackend.fail("订单不存在", "1");
            }
            JsonObject captcha = order.getAsJsonObject("captcha");
            boolean resent = captcha != null;
            if (captcha == null || "0".equals(request.get("flag"))) {
                int used = captcha == null ? 0 : captcha.get("count").getAsInt();
                if (used >= 3) {
                    return StandInBackend.fail("回执码发送次数已用完", "2");
                }
                captcha = new JsonObject();
                captcha.addProperty("code", String.valueOf(100000 + new Random().nextInt(900000)));
                captcha.addProperty("count", used + 1);
                for (String key : new String[] {"cost", "costMaterial", "surcharge"}) {
                    captcha.addProperty(key, request.get(key));
                }
                order.add("captcha", captcha);
                resent = false;
            }
            JsonObject data = captcha.deepCopy();
            data.addProperty("flag", resent);
            return StandInBackend.ok(data);
        });
        backend.onMethod("order/referMaintanace", request -> referMaintenance(backend, request, true));
        backend.onMethod("ShieldInfoController/settlementCost", request -> {
            JsonObject order = order(backend, request.get("oid"));
            if (order == null) {
                return StandInBackend.fail("订单不存在", "1");
            }
            order.addProperty("costMaterial", request.get("costMaterial"));
            track(order, "小哥已提交结算");
            return StandInBackend.ok("结算成功");
        });
        backend.onMethod("coupon/findByJnum", request -> {
            JsonObject coupon = backend.db.getAsJsonObject("coupons").getAsJsonObject(request.get("jNum"));
            if (coupon == null || coupon.get("used").getAsBoolean() || !request.get("uidKh").equals(string(coupon, "uidKh"))) {
                return StandInBackend.fail("代金券不存在或已使用", "1");
            }
            JsonObject data = new JsonObject();
            data.add("jMoney", coupon.get("jMoney"));
            data.add("jType", coupon.get("jType"));
            return StandInBackend.ok(data);
        });
        backend.onMethod("order/isAcc", request -> account(backend, request.get("accId")).has("accepted")
                ? StandInBackend.ok("已受理") : StandInBackend.fail("未受理", "1"));
        backend.onMethod("stordCard/getExpenseByStordCard", request -> {
            JsonObject repair = order(backend, request.get("oid")).getAsJsonObject("repair");
            double total = parse(request.get("rg")) + parse(request.get("cl")) - parse(request.get("djq"))
                    + (repair == null ? 0 : parse(string(repair, "Surcharge")));
            JsonObject card = backend.db.getAsJsonObject("storedCards").getAsJsonObject(request.get("storId"));
            double paid = card == null || !"1".equals(request.get("stordCard")) ? 0 : Math.min(total, card.get("balance").getAsDouble());
            JsonObject data = new JsonObject();
            data.addProperty("pMoney", String.valueOf(paid));
            data.addProperty("allExpense", String.valueOf(total - paid));
            return StandInBackend.ok(data);
        });
        backend.onMethod("qrPay/qrPay", request -> {
            JsonObject order = order(backend, request.get("oid"));
            JsonObject pay = new JsonObject();
            pay.addProperty("money", request.get("money"));
            pay.addProperty("paid", false);
            order.add("qrPay", pay);
            JsonObject data = new JsonObject();
            data.addProperty("img64", Base64.getEncoder().encodeToString(
                    qr("pay:" + request.get("oid") + ":" + request.get("money"))));
            return StandInBackend.ok(data);
        });
        backend.onMethod("Bill/save", request -> {
            JsonObject bill = new JsonObject();
            for (String key : new String[] {"com", "address", "tel"}) {
                bill.addProperty(key, request.get(key));
            }
            order(backend, request.get("oid")).add("bill", bill);
            return StandInBackend.ok("保存成功");
        });
        backend.onMethod("order/maintenance", request -> {
            JsonObject order = order(backend, request.get("oid"));
            if (order == null || !request.get("uid").equals(string(order, "uidXg"))) {
                return StandInBackend.fail("订单已不属于您", "1");
            }
            JsonObject settlement = new JsonObject();
            for (String key : new String[] {"cost", "costMaterial", "bill", "chit", "couponId", "storeCardPay", "cashPay"}) {
                settlement.addProperty(key, request.get(key));
            }
            order.add("settlement", settlement);
            JsonObject coupon = backend.db.getAsJsonObject("coupons").getAsJsonObject(request.get("couponId"));
            if (coupon != null) {
                coupon.addProperty("used", true);
            }
            order.addProperty("pid", "6");
            track(order, "订单已结算");
            return StandInBackend.ok("提交成功");
        });
    }

    private static JsonObject account(StandInBackend backend, String accId) {
        JsonObject account = backend.db.getAsJsonObject("accounts").getAsJsonObject(accId);
        return account == null ? backend.db.getAsJsonObject("accounts").getAsJsonObject("2") : account;
    }

    private static double parse(String amount) {
        try {
            return Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The repair tree with the path to the order's category checked. */
    private static Object repairTree(StandInBackend backend, String rid) {
        JsonArray list = backend.db.getAsJsonArray("repairTree").deepCopy();
        check(list, rid);
        JsonObject repair = new JsonObject();
        repair.addProperty("sid", rid);
        JsonObject data = new JsonObject();
        data.add("repair", repair);
        data.add("list", list);
        return StandInBackend.ok(data);
    }

    private static boolean check(JsonArray level, String rid) {
        boolean found = false;
        for (JsonElement e : level) {
            JsonObject node = e.getAsJsonObject();
            boolean checked = rid.equals(string(node, "rid")) || node.has("children") && check(node.getAsJsonArray("children"), rid);
            node.addProperty("checked", checked);
            found |= checked;
        }
        return found;
    }

    private static JsonObject findRepair(JsonArray level, String rid) {
        for (JsonElement e : level) {
            JsonObject node = e.getAsJsonObject();
            JsonObject found = rid.equals(string(node, "rid")) ? node
                    : node.has("children") ? findRepair(node.getAsJsonArray("children"), rid) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static Object referMaintenance(StandInBackend backend, StandInBackend.Request request, boolean personal) {
        JsonObject order = order(backend, request.get("oid"));
        if (order == null || !request.get("uidXg").isEmpty() && !request.get("uidXg").equals(string(order, "uidXg"))) {
            return StandInBackend.fail("订单已不属于您", "1");
        }
        if (request.params.containsKey("rid") && findRepair(backend.db.getAsJsonArray("repairTree"), request.get("rid")) == null) {
            return StandInBackend.fail("请选择维修类目", "1");
        }
        JsonObject captcha = order.getAsJsonObject("captcha");
        if (personal && account(backend, string(order, "accId")).get("captcha").getAsBoolean()
                && (captcha == null || !request.get("captcha").equals(string(captcha, "code")))) {
            return StandInBackend.fail("回执码不正确", "2");
        }
        JsonObject repair = new JsonObject();
        for (String key : new String[] {"rid", "cost", "costMaterial", "Surcharge", "repairRemark"}) {
            repair.addProperty(key, request.get(key));
        }
        order.add("repair", repair);
        order.addProperty("pid", "5");
        track(order, "维修完成，等待客户支付");
        double total = parse(request.get("cost")) + parse(request.get("costMaterial")) + parse(request.get("Surcharge"));
        return StandInBackend.ok(personal ? "http://203.0.113.10:8080/WNXG/pay/order.html?oid=" + request.get("oid")
                + "&money=" + total : "");
    }

    /** The bytes of the first file part of a multipart body. */
    private static byte[] filePart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = text.substring(0, text.indexOf("\r\n"));
        int start = text.indexOf("\r\n\r\n", text.indexOf("filename=")) + 4;
        return text.substring(start, text.indexOf("\r\n" + boundary, start)).getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A QR code picture (PNG) of the text, as the backend sends it base64-encoded. */
    static byte[] qr(String content) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 200; x++) {
                for (int y = 0; y < 200; y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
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

    static Object grab(StandInBackend backend, StandInBackend.Request request) {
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

    static void release(JsonObject order, String what) {
        order.addProperty("uidXg", "");
        order.addProperty("pid", "1");
        track(order, what);
    }

    static void track(JsonObject order, String what) {
        if (!order.has("tracking")) {
            order.add("tracking", new JsonArray());
        }
        JsonArray tracking = order.getAsJsonArray("tracking");
        JsonObject row = new JsonObject();
        row.addProperty("did", String.valueOf(tracking.size() + 1));
        row.addProperty("pName", what);
        row.addProperty("updatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        tracking.add(row);
    }
}
