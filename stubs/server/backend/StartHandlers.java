/*
 * Stand-in backend handlers for the start and sign-in: guide and start pages, festival, open cities, login,
 * password reset by SMS code, location reports.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

final class StartHandlers {

    private StartHandlers() {
    }

    static void register(final StandInBackend backend) {
        backend.seed("/backend.json");
        backend.onMethod("Guide/loadURLAboutGuide", request -> guide(backend, request));
        backend.onMethod("GuidePicture/festival", request -> StandInBackend.ok(backend.db.get("festival").getAsString()));
        backend.onMethod("baseXG/getOpenCity", request -> StandInBackend.ok(backend.db.getAsJsonArray("cities")));
        backend.onMethod("anLogin/login", request -> login(backend, request));
        backend.onMethod("sendsms/sendPINSms", request -> {
            String code = String.valueOf(100000 + new Random().nextInt(900000));
            backend.db.getAsJsonObject("smsCodes").addProperty(request.get("mobileNum"), code);
            return StandInBackend.ok(code);
        });
        backend.onMethod("userXg/editPWD", request -> {
            JsonObject worker = workerByTel(backend, request.get("tel"));
            if (worker == null) {
                return StandInBackend.fail("该手机号尚未注册", "1");
            }
            worker.addProperty("password", request.get("password"));
            return StandInBackend.ok("密码修改成功");
        });
        backend.onMethod("userXg/updateLoLa", request -> {
            JsonObject worker = backend.db.getAsJsonObject("workers").getAsJsonObject(request.get("uid"));
            if (worker == null) {
                return StandInBackend.fail("用户不存在", "1");
            }
            for (String key : new String[] {"latitude", "longitude", "locationTime"}) {
                worker.addProperty(key, request.get(key));
            }
            JsonObject data = new JsonObject();
            data.add("flag", worker.get("trackLocation"));
            return StandInBackend.ok(data);
        });
        backend.onPath("/upload/guide", request -> new StandInBackend.Raw("image/png", image(request.path)));
    }

    /** The worker with this phone number, or null. */
    static JsonObject workerByTel(StandInBackend backend, String tel) {
        for (Map.Entry<String, JsonElement> e : backend.db.getAsJsonObject("workers").entrySet()) {
            if (tel.equals(e.getValue().getAsJsonObject().get("tel").getAsString())) {
                return e.getValue().getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Start-page images (methodName1 StartPage), the home notice (type 1), and after login (type 0) the
     * intro, which a worker gets only once: result true the first time, false after.
     */
    private static Object guide(StandInBackend backend, StandInBackend.Request request) {
        JsonObject guides = backend.db.getAsJsonObject("guides");
        if ("StartPage".equals(request.get("methodName1"))) {
            return StandInBackend.ok(guides.get("StartPage"));
        }
        if ("0".equals(request.get("type"))) {
            JsonObject worker = backend.db.getAsJsonObject("workers").getAsJsonObject(request.get("uid"));
            if (worker == null || worker.get("introShown").getAsBoolean()) {
                return StandInBackend.fail("没有新手引导", "0");
            }
            worker.addProperty("introShown", true);
        }
        JsonElement pages = guides.get(request.get("type"));
        return pages == null || pages.getAsJsonArray().size() == 0 ? StandInBackend.fail("没有新手引导", "0") : StandInBackend.ok(pages);
    }

    private static Object login(StandInBackend backend, StandInBackend.Request request) {
        JsonObject worker = workerByTel(backend, request.get("tel"));
        JsonObject data = new JsonObject();
        JsonObject release = backend.db.getAsJsonObject("release");
        if (StandInBackend.parseInt(request.get("versionCode"), 0) < release.get("versionCode").getAsInt()) {
            data.addProperty("toUpdate", "1");
            data.add("appurl", release.get("appurl"));
            return StandInBackend.ok(data);
        }
        data.addProperty("toUpdate", "0");
        if (worker == null || !worker.get("password").getAsString().equals(request.get("password"))) {
            data.addProperty("errCode", "2");
            data.addProperty("errMsg", "账号或密码错误");
            return StandInBackend.ok(data);
        }
        worker.addProperty("cid", request.get("cid"));
        String uid = worker.get("uid").getAsString();
        if (!worker.get("status").getAsString().isEmpty()) {
            data.addProperty("status", worker.get("status").getAsString());
            data.addProperty("xg_id", uid);
            return StandInBackend.ok(data);
        }
        data.addProperty("uid", uid);
        if (!worker.get("isCheck").getAsString().isEmpty()) {
            data.addProperty("errCode", "1");
            data.addProperty("isCheck", worker.get("isCheck").getAsString());
            return StandInBackend.ok(data);
        }
        data.addProperty("errCode", "5");
        for (String key : new String[] {"positionTime", "dgid", "accId", "title", "content"}) {
            data.add(key, worker.get(key));
        }
        data.add("xgPrivilList", worker.get("xgPrivilList"));
        return StandInBackend.ok(data);
    }

    /** A plain one-colour picture standing for an uploaded image; its colour follows its name. */
    static byte[] image(String name) {
        BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        Color colour = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.5f, 0.9f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, colour.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
