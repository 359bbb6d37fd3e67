/* Stand-in backend handlers for the start and sign-in: guide and start pages, festival, open cities, login. */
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

import javax.imageio.ImageIO;

final class StartHandlers {

    private StartHandlers() {
    }

    static void register(final StandInBackend backend) {
        backend.seed("/backend.json");
        backend.onMethod("Guide/loadURLAboutGuide", request -> {
            String kind = request.get("methodName1").isEmpty() ? request.get("type") : request.get("methodName1");
            JsonElement pages = backend.db.getAsJsonObject("guides").get(kind);
            return StandInBackend.ok(pages == null ? new JsonArray() : pages);
        });
        backend.onMethod("GuidePicture/festival", request -> StandInBackend.ok(backend.db.get("festival").getAsString()));
        backend.onMethod("baseXG/getOpenCity", request -> StandInBackend.ok(backend.db.getAsJsonArray("cities")));
        backend.onMethod("anLogin/login", request -> login(backend, request));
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

    private static Object login(StandInBackend backend, StandInBackend.Request request) {
        JsonObject worker = workerByTel(backend, request.get("tel"));
        JsonObject data = new JsonObject();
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
            data.addProperty("xg_Id", uid);
            return StandInBackend.ok(data);
        }
        data.addProperty("uid", uid);
        data.addProperty("data", uid);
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
