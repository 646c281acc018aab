// Part of the stub server standing in for the app's servers: messages (chat, push messages), customer suggestions.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Push server (:22005 /apn/): staff chat (section chats; a chat is unread until its receiver opens the
 * conversation; a delete hides the conversation for the one who deletes it) and push messages (section
 * tuimessages; a message for all stores lists its stores in complist and is seen in each; its picture is
 * kept as base64 and served by getTuiPic). Store server: customer suggestions (section suggests).
 */
final class MsgActions {
    static final int PAGE = 10;
    static final String[] HIDDEN = {"read", "delfrom", "delto"};

    private MsgActions() {
    }

    static void register() {
        String n = "/apn/notification.do?action=";
        StubServer.register(StubServer.PUSH, n + "saveChat", MsgActions::saveChat);
        StubServer.register(StubServer.PUSH, n + "getChatList", MsgActions::getChatList);
        StubServer.register(StubServer.PUSH, n + "getWhoChatList", MsgActions::getWhoChatList);
        StubServer.register(StubServer.PUSH, n + "getUnreadChatList", MsgActions::getUnreadChatList);
        StubServer.register(StubServer.PUSH, n + "deleteChatWithUserid", MsgActions::deleteChat);
        String t = "/apn/tuimessages.do?action=";
        StubServer.register(StubServer.PUSH, t + "saveTuiMessagePic", MsgActions::saveTuiMessage);
        StubServer.register(StubServer.PUSH, t + "new_getTuiMessages", MsgActions::getTuiMessages);
        StubServer.register(StubServer.PUSH, t + "deleteTuimess", MsgActions::deleteTuiMessage);
        StubServer.register(StubServer.PUSH, t + "getTuiPic", MsgActions::getTuiPic);
        StubServer.registerStore("/checkSuggest.action", MsgActions::checkSuggest);
        StubServer.registerStore("/getSuggestLs.action", MsgActions::getSuggestLs);
        StubServer.registerStore("/saveSuggest.action", MsgActions::saveSuggest);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static boolean same(String a, String b) {
        return a.equalsIgnoreCase(b);
    }

    // ---- chat ----

    /** The message was sent by comp/id. */
    static boolean from(JsonObject c, String comp, String id) {
        return same(Data.str(c, "compid"), comp) && same(Data.str(c, "cfromid"), id);
    }

    /** The message was sent to comp/id. */
    static boolean to(JsonObject c, String comp, String id) {
        return same(Data.str(c, "comptoid"), comp) && same(Data.str(c, "ctoid"), id);
    }

    /** The chats of the chain that comp/id sent or received and has not deleted, oldest first. */
    static List<JsonObject> chatsOf(String custid, String comp, String id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Data.where("chats", "custid", custid)) {
            if ((from(c, comp, id) && !"1".equals(Data.str(c, "delfrom")))
                    || (to(c, comp, id) && !"1".equals(Data.str(c, "delto")))) {
                out.add(c);
            }
        }
        return out;
    }

    /** The other party of a chat seen from comp/id, as "comp/id". */
    static String partner(JsonObject c, String comp, String id) {
        return from(c, comp, id) ? Data.str(c, "comptoid") + "/" + Data.str(c, "ctoid")
                : Data.str(c, "compid") + "/" + Data.str(c, "cfromid");
    }

    static String listChat(List<JsonObject> rows) {
        JsonObject out = new JsonObject();
        out.add("listChat", Data.toArray(rows, HIDDEN));
        return out.toString();
    }

    /** ok-<id> once saved; NODATA without sender, receiver or text. */
    static Object saveChat(Request r) {
        JsonObject c = new JsonObject();
        for (String f : new String[] {"custid", "compid", "cfromid", "comptoid", "ctoid", "cmessage"}) {
            String v = r.param(f).trim();
            if (v.isEmpty()) {
                return StoreActions.NODATA;
            }
            c.addProperty(f, v);
        }
        synchronized (Data.class) {
            long id = Data.nextId("chats", "id");
            c.addProperty("id", id);
            c.addProperty("created_date", now());
            c.addProperty("read", "0");
            Data.add("chats", c);
            return "ok-" + id;
        }
    }

    /** The conversation of compid/cfromid with comptoid/ctoid after lastid; the partner's messages become read. */
    static Object getChatList(Request r) {
        String comp = r.param("compid"), id = r.param("cfromid"), otherComp = r.param("comptoid"), otherId = r.param("ctoid");
        long last = r.param("lastid").isEmpty() ? 0 : Long.parseLong(r.param("lastid").trim());
        List<JsonObject> rows = new ArrayList<>();
        synchronized (Data.class) {
            for (JsonObject c : chatsOf(r.param("custid"), comp, id)) {
                if ((from(c, otherComp, otherId) || to(c, otherComp, otherId)) && c.get("id").getAsLong() > last) {
                    rows.add(c);
                    if (to(c, comp, id)) {
                        c.addProperty("read", "1");
                    }
                }
            }
            return rows.isEmpty() ? StoreActions.NODATA : listChat(rows);
        }
    }

    /** The latest message of each conversation of comptoid/ctoid, newest first. */
    static Object getWhoChatList(Request r) {
        String comp = r.param("comptoid"), id = r.param("ctoid");
        Map<String, JsonObject> last = new LinkedHashMap<>();
        synchronized (Data.class) {
            for (JsonObject c : chatsOf(r.param("custid"), comp, id)) {
                String key = partner(c, comp, id).toLowerCase();
                last.remove(key);
                last.put(key, c);
            }
            List<JsonObject> rows = new ArrayList<>(last.values());
            java.util.Collections.reverse(rows);
            return listChat(rows);
        }
    }

    /** Unread messages to comptoid/ctoid grouped by sender: the latest text and date with the count; "nodata" when none. */
    static Object getUnreadChatList(Request r) {
        String comp = r.param("comptoid"), id = r.param("ctoid");
        Map<String, JsonObject> bySender = new LinkedHashMap<>();
        synchronized (Data.class) {
            for (JsonObject c : chatsOf(r.param("custid"), comp, id)) {
                if (!to(c, comp, id) || "1".equals(Data.str(c, "read"))) {
                    continue;
                }
                String key = partner(c, comp, id).toLowerCase();
                JsonObject u = bySender.get(key);
                int count = u == null ? 0 : u.get("count").getAsInt();
                u = new JsonObject();
                for (String f : new String[] {"custid", "compid", "cfromid", "cmessage", "created_date"}) {
                    u.add(f, c.get(f));
                }
                u.addProperty("count", count + 1);
                bySender.remove(key);
                bySender.put(key, u);
            }
        }
        JsonObject out = new JsonObject();
        if (bySender.isEmpty()) {
            out.addProperty("listChat", "nodata");
        } else {
            JsonArray a = new JsonArray();
            List<JsonObject> rows = new ArrayList<>(bySender.values());
            java.util.Collections.reverse(rows);
            rows.forEach(a::add);
            out.add("listChat", a);
        }
        return out.toString();
    }

    /** Hides the conversation of comptoid/ctoid with compid/cfromid for comptoid/ctoid: success, or fail when there is none. */
    static Object deleteChat(Request r) {
        String comp = r.param("comptoid"), id = r.param("ctoid"), otherComp = r.param("compid"), otherId = r.param("cfromid");
        boolean any = false;
        synchronized (Data.class) {
            for (JsonObject c : chatsOf(r.param("custid"), comp, id)) {
                if (from(c, otherComp, otherId)) {
                    c.addProperty("delto", "1");
                    c.addProperty("read", "1");
                    any = true;
                } else if (to(c, otherComp, otherId)) {
                    c.addProperty("delfrom", "1");
                    any = true;
                }
            }
        }
        return any ? "success" : "fail";
    }

    // ---- push messages ----

    /** Saves a push message for compid, or for each store of complist; {strMess, picid, picstype}. */
    static Object saveTuiMessage(Request r) {
        Map<String, byte[]> parts = Multipart.parse(r);
        java.util.function.Function<String, String> p = f -> Multipart.text(parts, f);
        String custid = p.apply("custid"), compid = p.apply("compid"), message = p.apply("message");
        if (StoreActions.store(custid, compid) == null || p.apply("userid").isEmpty() || message.isEmpty()) {
            return StoreActions.NODATA;
        }
        String complist = p.apply("complist").isEmpty() ? compid : p.apply("complist");
        for (String c : complist.split(",")) {
            if (StoreActions.store(custid, c.trim()) == null) {
                return StoreActions.NODATA;
            }
        }
        synchronized (Data.class) {
            long id = Data.nextId("tuimessages", "id");
            JsonObject m = new JsonObject();
            m.addProperty("id", id);
            m.addProperty("custid", custid);
            m.addProperty("compid", compid);
            m.addProperty("complist", complist);
            m.addProperty("userid", p.apply("userid"));
            m.addProperty("usertype", p.apply("usertype"));
            m.addProperty("broadcast", p.apply("broadcast"));
            m.addProperty("title", p.apply("title"));
            m.addProperty("message", message);
            m.addProperty("created_date", now());
            byte[] pic = parts.get("tsimg");
            String type = "";
            if (pic != null && pic.length > 0) {
                type = ".jpg";
                m.addProperty("haspic", "1");
                m.addProperty("picstype", type);
                m.addProperty("picdata", Base64.getEncoder().encodeToString(pic));
            } else {
                m.addProperty("haspic", "0");
                m.addProperty("picstype", "");
            }
            Data.add("tuimessages", m);
            JsonObject out = new JsonObject();
            out.addProperty("strMess", "消息发送成功！");
            out.addProperty("picid", id);
            out.addProperty("picstype", type);
            return out.toString();
        }
    }

    /** Messages seen in compid, newest first; page n gives the first n pages; strMess "1" on the last page. */
    static Object getTuiMessages(Request r) {
        String custid = r.param("custid").trim(), compid = r.param("compid").trim();
        int page = Math.max(1, Integer.parseInt(r.param("page").trim().isEmpty() ? "1" : r.param("page").trim()));
        List<JsonObject> rows = new ArrayList<>();
        synchronized (Data.class) {
            for (JsonObject m : Data.where("tuimessages", "custid", custid)) {
                if (Arrays.asList(Data.str(m, "complist").split(",")).contains(compid)) {
                    rows.add(0, m);
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("strMess", rows.size() <= page * PAGE ? "1" : "2");
            out.add("listMess", Data.toArray(rows.subList(0, Math.min(rows.size(), page * PAGE)),
                    "picdata", "complist", "custid", "compid", "usertype", "broadcast"));
            return out.toString();
        }
    }

    static JsonObject tuiMessage(String tsid) {
        for (JsonElement e : Data.array("tuimessages")) {
            if (tsid.equals(Data.str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** success, or fail for an unknown id. */
    static Object deleteTuiMessage(Request r) {
        synchronized (Data.class) {
            JsonObject m = tuiMessage(r.param("tsid").trim());
            return m != null && Data.array("tuimessages").remove(m) ? "success" : "fail";
        }
    }

    /** The picture of push message tsid (or id), empty when it has none. */
    static Object getTuiPic(Request r) {
        synchronized (Data.class) {
            JsonObject m = tuiMessage((r.has("tsid") ? r.param("tsid") : r.param("id")).trim());
            String pic = Data.str(m, "picdata");
            return pic.isEmpty() ? null : Base64.getDecoder().decode(pic);
        }
    }

    // ---- customer suggestions (store server) ----

    static List<JsonObject> suggests(Request r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : Data.where("suggests", "compid", r.param("compId").trim())) {
            if (Data.str(s, "custid").equals(r.chain)) {
                out.add(s);
            }
        }
        return out;
    }

    /** The number of suggestions of the store not answered yet. */
    static Object checkSuggest(Request r) {
        synchronized (Data.class) {
            return String.valueOf(suggests(r).stream().filter(s -> Data.str(s, "sreplydesc").isEmpty()).count());
        }
    }

    /** The store's suggestions as a JSON array; empty when none. */
    static Object getSuggestLs(Request r) {
        synchronized (Data.class) {
            List<JsonObject> rows = suggests(r);
            return rows.isEmpty() ? "" : Data.toArray(rows, "custid", "compid").toString();
        }
    }

    /** 2: the reply is saved; 1: no reply text; 3: unknown suggestion. */
    static Object saveSuggest(Request r) {
        if (r.param("sreplydesc").trim().isEmpty()) {
            return "1";
        }
        synchronized (Data.class) {
            for (JsonObject s : Data.where("suggests", "sid", r.param("billid").trim())) {
                if (Data.str(s, "custid").equals(r.chain) && Data.str(s, "compid").equals(r.param("logCompId").trim())) {
                    s.addProperty("sreplyid", r.param("sreplyid"));
                    s.addProperty("sreplyname", r.param("sreplyname"));
                    s.addProperty("sreplydesc", r.param("sreplydesc"));
                    s.addProperty("sreplydate", now());
                    return "2";
                }
            }
        }
        return "3";
    }


}
