/*
 * Stand-in backend handlers for messages, notices and push: a worker's personal messages (read flag per
 * message), notices by flag (0 notices, 1 training) with a read record per worker, and insurance policies.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Function;

final class MessageHandlers {

    private MessageHandlers() {
    }

    static void register(final StandInBackend backend) {
        backend.seed("/backend-messages.json");
        Function<StandInBackend.Request, Object> pageList = request -> StandInBackend.ok(StandInBackend.page(
                select(backend.db.getAsJsonObject("messages"), "uid", request.get("uid")), request, 10));
        backend.onMethod("message/pageList", pageList);
        backend.onPath("/api/message/pageList.action", pageList);
        backend.onMethod("message/selectCount", request -> {
            int count = 0;
            for (JsonElement m : select(backend.db.getAsJsonObject("messages"), "uid", request.get("uid"))) {
                count += request.get("isRead").equals(m.getAsJsonObject().get("isRead").getAsString()) ? 1 : 0;
            }
            return StandInBackend.ok(count);
        });
        backend.onMethod("message/isRead", request -> {
            JsonObject message = backend.db.getAsJsonObject("messages").getAsJsonObject(request.get("id"));
            if (message == null) {
                return StandInBackend.fail("消息不存在", "1");
            }
            message.addProperty("isRead", "1");
            return StandInBackend.ok("");
        });
        backend.onMethod("insurance/pageList", request -> StandInBackend.ok(StandInBackend.page(
                select(backend.db.getAsJsonObject("insurances"), "uid", request.get("uid")), request, 10)));
        backend.onMethod("Notice/pageList", request -> StandInBackend.ok(StandInBackend.page(
                select(backend.db.getAsJsonObject("notices"), "flag", request.get("flag")), request, 10)));
        backend.onMethod("Notice/getNoticeList", request -> {
            JsonArray found = new JsonArray();
            JsonObject notice = backend.db.getAsJsonObject("notices").getAsJsonObject(request.get("NoticeID"));
            if (notice != null) {
                found.add(notice);
            }
            return StandInBackend.ok(found);
        });
        backend.onMethod("Notice/pageListByXgId", request -> {
            JsonArray rows = new JsonArray();
            for (JsonElement n : select(backend.db.getAsJsonObject("notices"), "flag", request.get("flag"))) {
                JsonObject row = n.getAsJsonObject().deepCopy();
                row.addProperty("read", hasRead(backend, request.get("xgId"), row) ? "1" : "");
                rows.add(row);
            }
            JsonObject data = StandInBackend.page(rows, request, 12);
            data.addProperty("totalPage", rows.size() == 0 ? 0 : data.get("totalPage").getAsInt());
            return StandInBackend.ok(data);
        });
        backend.onMethod("Notice/countByXgId", request -> {
            int count = 0;
            for (JsonElement n : select(backend.db.getAsJsonObject("notices"), "flag", request.get("flag"))) {
                count += hasRead(backend, request.get("xgId"), n.getAsJsonObject()) ? 0 : 1;
            }
            return StandInBackend.ok(count);
        });
        backend.onMethod("Notice/insertXgReadRecord", request -> {
            if (!backend.db.getAsJsonObject("notices").has(request.get("nId"))) {
                return StandInBackend.fail("公告不存在", "1");
            }
            JsonObject reads = backend.db.getAsJsonObject("noticeReads");
            if (!reads.has(request.get("xgId"))) {
                reads.add(request.get("xgId"), new JsonObject());
            }
            reads.getAsJsonObject(request.get("xgId")).addProperty(request.get("nId"), request.get("currentPage"));
            return StandInBackend.ok("");
        });
    }

    /** The records whose field has the value, in the store's order. */
    static JsonArray select(JsonObject records, String field, String value) {
        JsonArray found = new JsonArray();
        for (Map.Entry<String, JsonElement> e : records.entrySet()) {
            if (value.equals(e.getValue().getAsJsonObject().get(field).getAsString())) {
                found.add(e.getValue());
            }
        }
        return found;
    }

    private static boolean hasRead(StandInBackend backend, String xgId, JsonObject notice) {
        JsonObject reads = backend.db.getAsJsonObject("noticeReads").getAsJsonObject(xgId);
        return reads != null && reads.has(notice.get("id").getAsString());
    }
}
