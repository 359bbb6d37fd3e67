/*
 * Stand-in backend handlers for about, help, training, study and exams, web pages: the study materials and
 * exam addresses, the exam screenshot upload (kept on the store) and the worker's exam image, which moves
 * the worker's registration step to 30 (exam handed in, waiting for review), and the pages and the release
 * APK (a stand-in file) served by path.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

final class MoreHandlers {

    private MoreHandlers() {
    }

    static void register(final StandInBackend backend) {
        backend.seed("/backend-more.json");
        backend.onMethod("getURL/getStudyUrl", request -> StandInBackend.ok(backend.db.getAsJsonArray("studyUrls")));
        backend.onMethod("getURL/getExamUrl", request -> backend.db.has("examUrl")
                ? StandInBackend.ok(backend.db.get("examUrl").getAsString()) : StandInBackend.fail("暂无考试试卷", "1"));
        backend.onPath("/picture/doExamUpload.action", request -> {
            JsonObject uploads = backend.db.getAsJsonObject("examUploads");
            String path = "exam/" + (uploads.size() + 1) + ".png";
            uploads.addProperty(path, request.body.length);
            return StandInBackend.ok(path);
        });
        backend.onMethod("userXg/updateExamImg", request -> {
            JsonObject worker = backend.db.getAsJsonObject("workers").getAsJsonObject(request.get("uid"));
            if (worker == null || !backend.db.getAsJsonObject("examUploads").has(request.get("idcardpathBac"))) {
                return StandInBackend.fail("试卷图片未上传", "1");
            }
            worker.addProperty("examImg", request.get("idcardpathBac"));
            worker.addProperty("isCheck", "30");
            JsonObject reply = StandInBackend.ok("");
            reply.addProperty("isCheck", "30");
            return reply;
        });
        backend.onPath("/app_release.apk", request -> new StandInBackend.Raw("application/vnd.android.package-archive",
                backend.db.get("releaseApk").getAsString().getBytes(StandardCharsets.UTF_8)));
        for (Map.Entry<String, JsonElement> page : backend.db.getAsJsonObject("pages").entrySet()) {
            backend.onPath(page.getKey(), request -> new StandInBackend.Raw("text/html;charset=UTF-8",
                    page.getValue().getAsString().getBytes(StandardCharsets.UTF_8)));
        }
    }
}
