/* Stand-in backend handlers for registration, skills, quitting and QR product binding. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class RegisterHandlers {

    /** The sign the service platform expects: as the app's SignUtil, with the platform's own key. */
    private static final String SIGN_QUERY = "encodingType=1&origin=2&signType=1";
    private static final String SIGN_KEY = "&signKey=YOUR_SIGN_SECRET";

    private RegisterHandlers() {
    }

    static void register(final StandInBackend backend) {
        backend.seed("/backend-register.json");
        final JsonObject db = backend.db;
        final Map<String, byte[]> files = new ConcurrentHashMap<>();

        backend.onMethod("vocation/listAll", request -> StandInBackend.ok(db.get("vocations")));
        backend.onMethod("address/listAll", request -> {
            JsonObject data = new JsonObject();
            data.addProperty("totalPage", 1);
            JsonElement groups = db.getAsJsonObject("addressGroups").get(request.get("cityName"));
            data.add("pageList", groups == null ? new JsonArray() : groups);
            return StandInBackend.ok(data);
        });
        backend.onMethod("repair/listPar", request -> StandInBackend.ok(db.get("repairKinds")));
        backend.onMethod("userXg/hasTelSendSms", request -> {
            String tel = request.get("mobileNum");
            if (!tel.matches("1[3-9][0-9]{9}")) {
                return StandInBackend.fail("手机号格式错误", "1");
            }
            String code = String.format("%06d", Math.floorMod((tel + request.get("timestamp")).hashCode(), 1000000));
            object(db, "smsCodes").addProperty(tel, code);
            return StandInBackend.ok(code);
        });
        backend.onMethod("userXg/saveXgAndroid", request -> saveWorker(backend, request));
        backend.onMethod("userXg/updateAndroid", request -> {
            JsonObject form = JsonParser.parseString(request.get("params")).getAsJsonObject();
            JsonObject worker = worker(db, str(form, "uid"));
            if (worker == null) {
                return StandInBackend.fail("用户不存在", "1");
            }
            for (String key : new String[] {"addressNew", "rid", "aid", "getuicid", "idcardpathFwd", "skillPath1", "skillPath2", "skillPath3"}) {
                worker.addProperty(key, str(form, key));
            }
            worker.addProperty("isCheck", "20");
            JsonObject reply = done("提交成功");
            reply.addProperty("isCheck", "20");
            return reply;
        });
        for (String upload : new String[] {"/app/picture/doIdcardUpload", "/app/idimg/doIdcardUpload", "/app/picture/doSkillUpload",
                "/api/picture/doOrderUpload", "/app/picture/postImg"}) {
            backend.onPath(upload + ".action", request -> {
                byte[] image = filePart(request.body);
                boolean isImage = image.length > 3 && ((image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8 || image[1] == 'P' && image[2] == 'N');
                if (!isImage) {
                    return StandInBackend.fail(upload.contains("idimg") ? "身份证识别失败，请上传清晰的身份证背面照片" : "图片格式错误", "1");
                }
                String name = upload.substring(upload.lastIndexOf('/') + 1) + "_" + (files.size() + 1) + ".jpg";
                files.put(name, image);
                return StandInBackend.ok(name);
            });
        }
        for (String folder : new String[] {"/usrimg/uploadIdcards", "/usrimg/uploadSkills", "/usrimg/uploadOrder"}) {
            backend.onPath(folder, request -> {
                byte[] image = files.get(request.path.substring(request.path.lastIndexOf('/') + 1));
                return image == null ? new StandInBackend.Raw("image/png", StartHandlers.image(request.path)) : new StandInBackend.Raw("image/jpeg", image);
            });
        }

        backend.onPath("/ws/xg/temporary/skills", request -> {
            if (!md5(SIGN_QUERY + SIGN_KEY).equals(request.get("signData"))) {
                return platform("0", "签名错误", null);
            }
            return platform("1", "成功", db.get("skillTree"));
        });
        backend.onPath("/ws/xg/temporary/owned_skills", request -> {
            JsonObject worker = byPathTel(backend, request);
            if (worker == null || !md5(SIGN_QUERY + "&tel=" + worker.get("tel").getAsString() + SIGN_KEY).equals(request.get("signData"))) {
                return platform("0", worker == null ? "小哥不存在" : "签名错误", null);
            }
            return platform("1", "成功", worker.has("skills") ? worker.get("skills") : new JsonArray());
        });
        backend.onPath("/ws/xg/temporary/skill_info_perfection", request -> {
            JsonObject worker = byPathTel(backend, request);
            JsonObject body = JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8)).getAsJsonObject();
            if (worker == null || !md5(SIGN_QUERY + "&tel=" + worker.get("tel").getAsString() + SIGN_KEY).equals(str(body, "signData"))) {
                return platform("0", worker == null ? "小哥不存在" : "签名错误", null);
            }
            JsonArray skills = new JsonArray();
            for (JsonElement id : body.getAsJsonArray("skillJson")) {
                for (JsonElement kind : db.getAsJsonArray("skillTree")) {
                    for (JsonElement child : kind.getAsJsonObject().getAsJsonArray("children")) {
                        if (child.getAsJsonObject().get("id").getAsLong() == id.getAsLong()) {
                            JsonObject skill = new JsonObject();
                            skill.add("id", id);
                            skill.add("name", child.getAsJsonObject().get("name"));
                            skill.addProperty("status", 1);
                            skills.add(skill);
                        }
                    }
                }
            }
            worker.add("skills", skills);
            return platform("1", "技能已提交，请等待审核", null);
        });

        backend.onMethod("XgExitRecordController/applyQuit", request -> {
            String uid = request.get("xg_id");
            for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("orders").entrySet()) {
                JsonObject order = e.getValue().getAsJsonObject();
                if (uid.equals(str(order, "uidXg")) && !"50".equals(str(order, "pid")) && !"51".equals(str(order, "pid"))) {
                    return StandInBackend.fail("您还有未完成的订单（" + str(order, "oid") + "），请完成后再申请退出", "1");
                }
            }
            return worker(db, uid) == null ? StandInBackend.fail("用户不存在", "1") : done("可以申请退出");
        });
        backend.onMethod("XgExitRecordController/saveBankInfo", request -> {
            JsonObject worker = worker(db, request.get("xg_id"));
            if (worker == null) {
                return StandInBackend.fail("用户不存在", "1");
            }
            JsonObject card = new JsonObject();
            card.addProperty("status", "0");
            card.addProperty("name", request.get("bank_name"));
            card.addProperty("bankName", request.get("bank_open"));
            card.addProperty("branch", request.get("branch"));
            card.addProperty("accountNum", request.get("bank_num"));
            worker.add("bankCard", card);
            return done("银行卡信息已保存");
        });
        backend.onMethod("XgExitRecordController/setBankInfo", request -> {
            JsonObject worker = worker(db, request.get("xg_id"));
            if (worker == null || request.get("reason").isEmpty() || request.get("remark").isEmpty()) {
                return StandInBackend.fail(worker == null ? "用户不存在" : "请填写退出原因和建议", "1");
            }
            JsonObject record = new JsonObject();
            for (String key : new String[] {"bank_name", "bank_open", "bank_num", "reason", "remark"}) {
                record.addProperty(key, request.get(key));
            }
            object(db, "exitRecords").add(request.get("xg_id"), record);
            worker.addProperty("status", "0");
            return done("退出申请已提交，请等待审核");
        });
        backend.onMethod("XgExitRecordController/removeRecord", request -> {
            JsonObject worker = worker(db, request.get("xg_id"));
            if (worker == null || object(db, "exitRecords").remove(request.get("xg_id")) == null) {
                return StandInBackend.fail("没有退出申请", "1");
            }
            worker.addProperty("status", "");
            return done("已撤销退出申请");
        });
        backend.onMethod("userQuit/setBankInfo", request -> {
            JsonObject worker = worker(db, request.get("xgId"));
            if (worker == null) {
                return StandInBackend.fail("用户不存在", "1");
            }
            JsonObject record = new JsonObject();
            for (String key : new String[] {"remark", "account", "bankName", "accountNum", "postimgUri"}) {
                record.addProperty(key, request.get(key));
            }
            object(db, "exitRecords").add(request.get("xgId"), record);
            worker.addProperty("status", "0");
            return done("退出申请已提交");
        });

        backend.onMethod("QrCode/findAllProductType", request -> StandInBackend.ok(db.get("productTypes")));
        backend.onMethod("QrCode/bindingProduct", request -> {
            JsonObject product = object(db, "qrProducts").getAsJsonObject(request.get("id"));
            String typeName = null;
            for (JsonElement kind : db.getAsJsonArray("productTypes")) {
                for (JsonElement type : kind.getAsJsonObject().getAsJsonArray("pageList")) {
                    if (request.get("typeId").equals(str(type.getAsJsonObject(), "id"))) {
                        typeName = str(type.getAsJsonObject(), "typeName");
                    }
                }
            }
            if (product == null || typeName == null) {
                return StandInBackend.fail(product == null ? "二维码无效" : "产品类型无效", "1");
            }
            for (String key : new String[] {"brandName", "model", "typeId", "buyingTime", "guaranteeTime", "pictureUrl"}) {
                product.addProperty(key, request.get(key));
            }
            product.addProperty("typeName", typeName);
            return done("绑定成功");
        });
        backend.onMethod("QrCode/getQrCodeMessage", request -> {
            JsonObject product = object(db, "qrProducts").getAsJsonObject(request.get("id"));
            if (product == null || !product.has("typeName")) {
                JsonObject reply = StandInBackend.fail("未绑定产品", "1");
                reply.add("data", JsonNull.INSTANCE);
                return reply;
            }
            return StandInBackend.ok(product);
        });
    }

    /** Registers a worker, or refuses a number that already has an account (with its registration once step 3 sent its ID photos). */
    private static Object saveWorker(StandInBackend backend, StandInBackend.Request request) {
        JsonObject form = JsonParser.parseString(request.get("params")).getAsJsonObject();
        String tel = str(form, "tel");
        JsonObject old = StartHandlers.workerByTel(backend, tel);
        if (old != null) {
            if (str(old, "isCheck").isEmpty() || str(old, "idcardpathFwd").isEmpty()) {
                return StandInBackend.fail("该手机号已注册，请直接登录", "1");
            }
            JsonObject data = new JsonObject();
            for (String key : new String[] {"uid", "tel", "name", "cityName", "addressNew", "rid", "idcardpathFwd", "skillPath1", "skillPath2", "skillPath3"}) {
                data.addProperty(key, str(old, key));
            }
            JsonObject reply = StandInBackend.fail("该手机号已有注册信息", "1");
            reply.add("data", data);
            return reply;
        }
        if (!str(object(backend.db, "smsCodes"), tel).isEmpty() && str(form, "idcard").length() == 18) {
            JsonObject workers = backend.db.getAsJsonObject("workers");
            String uid = String.valueOf(8101 + workers.size());
            JsonObject worker = new JsonObject();
            worker.addProperty("uid", uid);
            for (String key : new String[] {"tel", "password", "name", "sex", "year", "dvid", "idcard"}) {
                worker.addProperty(key, str(form, key));
            }
            worker.addProperty("referee", request.get("referee"));
            worker.addProperty("cityName", request.get("cityName"));
            worker.addProperty("employeeid", "");
            worker.addProperty("status", "");
            worker.addProperty("isCheck", "10");
            workers.add(uid, worker);
            JsonObject reply = done("注册成功");
            reply.addProperty("uid", uid);
            return reply;
        }
        return StandInBackend.fail("请先获取验证码", "1");
    }

    /** Success with the message the app shows (resultMsg), also given as data. */
    private static JsonObject done(String message) {
        JsonObject reply = StandInBackend.ok(message);
        reply.addProperty("resultMsg", message);
        return reply;
    }

    private static JsonObject byPathTel(StandInBackend backend, StandInBackend.Request request) {
        return StartHandlers.workerByTel(backend, request.path.substring(request.path.lastIndexOf('/') + 1));
    }

    /** The service platform's own envelope: result "1" on success, a desc, and data. */
    private static JsonObject platform(String result, String desc, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result);
        reply.addProperty("desc", desc);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    /** The bytes of the (single) file part of a multipart body. */
    private static byte[] filePart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf("filename="));
        int end = text.lastIndexOf("\r\n--");
        return start < 0 || end < start ? new byte[0] : text.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject object(JsonObject db, String key) {
        if (!db.has(key)) {
            db.add(key, new JsonObject());
        }
        return db.getAsJsonObject(key);
    }

    private static JsonObject worker(JsonObject db, String uid) {
        return db.getAsJsonObject("workers").getAsJsonObject(uid);
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }
}
