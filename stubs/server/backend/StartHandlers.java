/* Stand-in backend handlers for the launcher's first screen: guide and start pages, festival, open cities. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

final class StartHandlers {

    private StartHandlers() {
    }

    static void register(final StandInBackend backend) {
        backend.onMethod("Guide/loadURLAboutGuide", request -> {
            String kind = request.get("methodName1").isEmpty() ? request.get("type") : request.get("methodName1");
            JsonElement pages = backend.db.getAsJsonObject("guides").get(kind);
            return StandInBackend.ok(pages == null ? new JsonArray() : pages);
        });
        backend.onMethod("GuidePicture/festival", request -> StandInBackend.ok(backend.db.get("festival").getAsString()));
        backend.onMethod("baseXG/getOpenCity", request -> StandInBackend.ok(backend.db.getAsJsonArray("cities")));
        backend.onPath("/upload/guide", request -> new StandInBackend.Raw("image/png", image(request.path)));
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
