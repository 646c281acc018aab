// Part of the stub server standing in for the app's servers: the F-Zone service's staff works (port 22009, /F-ZoneService/)
// and the store server's staff head pictures.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

/**
 * Staff works (section works: View_Work rows), their comments (workComments), the F-Zone users of staff members
 * (fzoneUsers) and the pictures (pictures: name -> base64 PNG). Each record names its own pictures: a work's "pics"
 * by type Front/Side/Back/Group, an F-Zone user's "avatar", a staff member's (ham01) "head" on the store server.
 */
final class FZoneActions {
    static final String CONTEXT = "/F-ZoneService";

    private FZoneActions() {
    }

    static void register() {
        StubServer.register(StubServer.FZONE, CONTEXT + "/work", FZoneActions::works);
        StubServer.register(StubServer.FZONE, CONTEXT + "/work/boka", FZoneActions::deleteWork);
        StubServer.register(StubServer.FZONE, CONTEXT + "/rank/empRank", FZoneActions::empRank);
        StubServer.register(StubServer.FZONE, CONTEXT + "/workComment", FZoneActions::comments);
        StubServer.register(StubServer.FZONE, CONTEXT + "/user/boka", FZoneActions::user);
        StubServer.register(StubServer.FZONE, CONTEXT + "/workImage/imageByType", FZoneActions::workImage);
        StubServer.register(StubServer.FZONE, CONTEXT + "/empPics/imageByType", FZoneActions::empPicsImage);
        // The avatar path ends in the user id: one entry per F-Zone user.
        for (JsonElement e : Data.array("fzoneUsers")) {
            long id = e.getAsJsonObject().get("userId").getAsLong();
            StubServer.register(StubServer.FZONE, CONTEXT + "/user/avatar/" + id, r -> picture(Data.str(Data.first("fzoneUsers", "userId", "" + id), "avatar")));
        }
        StubServer.registerStore("/downloadPic.action", FZoneActions::downloadPic);
    }

    /** The bytes of the seed picture of that name, "" when there is none. */
    static Object picture(String name) {
        JsonObject p = Data.first("pictures", "name", name);
        return p == null ? "" : Base64.getDecoder().decode(Data.str(p, "png"));
    }

    static JsonObject work(String workId) {
        return Data.first("works", "workId", workId.trim());
    }

    /** Works of custId [compId] [empId], newest first, one page; "" past the last page. */
    static Object works(Request r) {
        String cust = r.param("custId").trim();
        String comp = r.param("compId").trim();
        String emp = r.param("empId").trim();
        int size = Integer.parseInt(r.param("pageSize").trim());
        int index = Integer.parseInt(r.param("pageIndex").trim());
        List<JsonObject> rows = new ArrayList<>();
        synchronized (Data.class) {
            for (JsonObject w : Data.where("works", "custId", cust)) {
                if ((comp.isEmpty() || comp.equals(Data.str(w, "compId")))
                        && (emp.isEmpty() || emp.equals(Data.str(w, "empId")))) {
                    JsonObject c = w.deepCopy();
                    c.addProperty("workCommentCount", Data.where("workComments", "commentWorkId", Data.str(w, "workId")).size());
                    rows.add(c);
                }
            }
        }
        rows.sort(Comparator.comparing((JsonObject w) -> Data.str(w, "createDate"))
                .thenComparing(w -> w.get("workId").getAsLong()).reversed());
        int from = (index - 1) * size;
        if (index < 1 || from >= rows.size()) {
            return "";
        }
        return Data.toArray(rows.subList(from, Math.min(rows.size(), from + size))).toString();
    }

    /** DELETE work/boka?workId: true when the work was there. */
    static Object deleteWork(Request r) {
        synchronized (Data.class) {
            JsonObject w = work(r.param("workId"));
            return w != null && Data.array("works").remove(w) ? "true" : "false";
        }
    }

    /** Staff of custId/compId ranked by their works' total score (rowNumber from 1); only empId when given. */
    static Object empRank(Request r) {
        String cust = r.param("custId").trim();
        String comp = r.param("compId").trim();
        String emp = r.param("empId").trim();
        List<JsonObject> ranks = new ArrayList<>();
        synchronized (Data.class) {
            for (JsonObject u : Data.where("fzoneUsers", "custId", cust)) {
                if (!comp.equals(Data.str(u, "compId"))) {
                    continue;
                }
                int count = 0;
                int score = 0;
                for (JsonObject w : Data.where("works", "empId", Data.str(u, "empId"))) {
                    if (cust.equals(Data.str(w, "custId")) && comp.equals(Data.str(w, "compId"))) {
                        count++;
                        score += w.get("workScore").getAsInt();
                    }
                }
                JsonObject o = new JsonObject();
                for (String f : new String[] {"custId", "compId", "empId", "realName", "levelDesc"}) {
                    o.addProperty(f, Data.str(u, f));
                }
                o.addProperty("fansCount", u.get("fansCount").getAsInt());
                o.addProperty("workCount", count);
                o.addProperty("workScore", score);
                ranks.add(o);
            }
        }
        ranks.sort(Comparator.comparing((JsonObject o) -> o.get("workScore").getAsInt()).reversed());
        JsonArray out = new JsonArray();
        for (int i = 0; i < ranks.size(); i++) {
            JsonObject o = ranks.get(i);
            o.addProperty("rowNumber", i + 1);
            if (emp.isEmpty() || emp.equals(Data.str(o, "empId"))) {
                out.add(o);
            }
        }
        return out.toString();
    }

    /** POST adds a comment (true / false); GET lists a work's comments of parentId (default 0), newest first. */
    static Object comments(Request r) {
        if ("POST".equals(r.method)) {
            JsonObject u = Data.first("fzoneUsers", "userId", r.param("commentUserId").trim());
            String desc = r.param("commentDesc").trim();
            synchronized (Data.class) {
                JsonObject w = work(r.param("commentWorkId"));
                if (w == null || u == null || desc.isEmpty()) {
                    return "false";
                }
                JsonObject c = new JsonObject();
                c.addProperty("commentId", Data.nextId("workComments", "commentId"));
                c.addProperty("parentId", 0);
                c.add("commentWorkId", w.get("workId"));
                c.add("commentUserId", u.get("userId"));
                c.addProperty("commentDesc", desc);
                c.addProperty("commentDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                for (String f : new String[] {"custId", "compId", "empId", "realName"}) {
                    c.addProperty(f, Data.str(u, f));
                }
                Data.add("workComments", c);
                return "true";
            }
        }
        String parent = r.has("parentId") ? r.param("parentId").trim() : "0";
        List<JsonObject> rows = new ArrayList<>();
        synchronized (Data.class) {
            if (work(r.param("workId")) == null) {
                return "NODATA";
            }
            for (JsonObject c : Data.where("workComments", "commentWorkId", r.param("workId").trim())) {
                if (parent.equals(Data.str(c, "parentId"))) {
                    rows.add(c);
                }
            }
        }
        rows.sort(Comparator.comparing((JsonObject c) -> Data.str(c, "commentDate"))
                .thenComparing(c -> c.get("commentId").getAsLong()).reversed());
        return Data.toArray(rows).toString();
    }

    /** The F-Zone user of staff member custId/compId/empId; "" when none. */
    static Object user(Request r) {
        synchronized (Data.class) {
            for (JsonObject u : Data.where("fzoneUsers", "empId", r.param("empId").trim())) {
                if (Data.str(u, "custId").equals(r.param("custId").trim()) && Data.str(u, "compId").equals(r.param("compId").trim())) {
                    return Data.without(u, "fansCount", "levelDesc").toString();
                }
            }
        }
        return "";
    }

    /** The picture of type Front/Side/Back/Group that a work names, "" when none. */
    static Object workPicture(JsonObject work, String type) {
        return work == null ? "" : picture(Data.str(work.getAsJsonObject("pics"), type));
    }

    /** A work's picture of imageType Front/Side/Back/Group. */
    static Object workImage(Request r) {
        return workPicture(work(r.param("workId")), r.param("imageType").trim());
    }

    /** A picture group's picture (zuId of a work) of wType zheng/ce/bei. */
    static Object empPicsImage(Request r) {
        String zu = r.param("zuId").trim();
        String type = r.param("wType").trim();
        String name = "zheng".equals(type) ? "Front" : "ce".equals(type) ? "Side" : "bei".equals(type) ? "Back" : "";
        return zu.equals("0") ? "" : workPicture(Data.first("works", "zuId", zu), name);
    }

    /** Store server downloadPic.action, stype 3: the head picture of staff member wpid of store compid. */
    static Object downloadPic(Request r) {
        String comp = r.param("compid").trim();
        if (!"3".equals(r.param("stype").trim()) || StoreActions.store(r.chain, comp) == null) {
            return "";
        }
        return picture(Data.str(StoreActions.staff(comp, r.param("wpid").trim()), "head"));
    }
}
