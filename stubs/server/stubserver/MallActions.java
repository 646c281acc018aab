// Part of the stub server standing in for the app's servers: the mall showcase, shown pictures, brand display (store
// server) and hair-style works (push server).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Rows of section "pics" (see PictureActions): display pictures (classid "", pstatus "2" shown, "1" not) of products
 * (pstype 0), projects (1) and vouchers (5); adverts (classid "1" of a product or project, pstatus "1" shown, "0"
 * not); brand display pictures (store pictures, pstype 4, pstatus "1" shown, "0" not). Hair-style works are the
 * section "photos" grouped by zuid (wtype zheng front, ce side, bei back, adv other), wclass 1..6 the hair style.
 */
final class MallActions {
    private static final String NODATA = StoreActions.NODATA;

    private MallActions() {
    }

    static void register() {
        StubServer.registerStore("/loadShopList.action", MallActions::loadShopList);
        StubServer.registerStore("/getPicWithClassid1.action", MallActions::getPicWithClassid1);
        StubServer.registerStore("/getAdvPicidList.action", PictureActions::getPicidList);
        StubServer.registerStore("/setPicPosition.action", MallActions::setPicPosition);
        StubServer.registerStore("/deletePicWithId.action", MallActions::deletePicWithId);
        String p = "/apn/picture.do?action=";
        StubServer.register(StubServer.PUSH, p + "deletePhoto", MallActions::deletePhoto);
        StubServer.register(StubServer.PUSH, p + "uploadHairPhoto", MallActions::uploadHairPhoto);
    }

    // ---- store server ----

    private static boolean advert(JsonObject p) {
        return "1".equals(Data.str(p, "classid"));
    }

    /** Shown value of a kind: "1" for adverts (6) and brand display (7), "2" for item display pictures. */
    private static String shown(String stype) {
        return "6".equals(stype) || "7".equals(stype) ? "1" : "2";
    }

    /** The store's pictures of a kind (0/1/5 display pictures, 6 adverts, 7 brand display), by picid. */
    private static List<JsonObject> pictures(String compid, String stype) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : Data.where("pics", "compid", compid)) {
            String t = Data.str(p, "pstype");
            if ("6".equals(stype) ? advert(p) && ("0".equals(t) || "1".equals(t))
                    : "7".equals(stype) ? "4".equals(t)
                    : !advert(p) && t.equals(stype)) {
                out.add(p);
            }
        }
        out.sort((a, b) -> Integer.compare(a.get("picid").getAsInt(), b.get("picid").getAsInt()));
        return out;
    }

    /** A picture as the app's PicMess, named after its item (brand pictures by number). */
    private static JsonObject picMess(JsonObject store, JsonObject p) {
        JsonObject pm = new JsonObject();
        pm.add("picid", p.get("picid"));
        pm.addProperty("pstype", Data.str(p, "pstype"));
        pm.addProperty("pstatus", Data.str(p, "pstatus"));
        pm.addProperty("compid", Data.str(p, "compid"));
        pm.addProperty("wpid", Data.str(p, "wpid"));
        pm.addProperty("pname", "品牌展示" + Data.str(p, "picid"));
        for (JsonObject it : PictureActions.items(store, Data.str(p, "pstype"))) {
            if (Data.str(it, "wpid").equals(Data.str(p, "wpid"))) {
                pm.addProperty("pname", (advert(p) ? "广告-" : "") + Data.str(it, "pname"));
                pm.add("pprice", it.get("pprice"));
            }
        }
        return pm;
    }

    private static JsonArray list(JsonObject store, String stype, boolean onlyShown) {
        JsonArray a = new JsonArray();
        for (JsonObject p : pictures(Data.str(store, "gaz02c"), stype)) {
            if (!onlyShown || shown(stype).equals(Data.str(p, "pstatus"))) {
                a.add(picMess(store, p));
            }
        }
        return a;
    }

    /** The mall of a store: shown adverts, goods and projects; NODATA when it shows nothing at all. */
    static Object loadShopList(Request r) {
        JsonObject store = StoreActions.store(r.chain, r.param("compid").trim());
        if (store == null) {
            return NODATA;
        }
        synchronized (Data.class) {
            JsonObject out = new JsonObject();
            String[][] keys = {{"listAdv", "6"}, {"listGoods", "0"}, {"listProj", "1"}};
            boolean any = false;
            for (String[] k : keys) {
                JsonArray a = list(store, k[1], true);
                any |= a.size() > 0;
                if (a.size() > 0) {
                    out.add(k[0], a);
                } else {
                    out.addProperty(k[0], NODATA);
                }
            }
            return any ? out.toString() : NODATA;
        }
    }

    /** {listPics:[PicMess]}: the store's pictures of a kind with their shown state; brand display (7): the shown ones. */
    static Object getPicWithClassid1(Request r) {
        return pictureList(r, "7".equals(r.param("stype").trim()));
    }

    /** {listPics:[PicMess]}: all the store's brand display pictures with their shown state (getPicidList stype 7). */
    static Object brandPictures(Request r) {
        return pictureList(r, false);
    }

    private static Object pictureList(Request r, boolean onlyShown) {
        JsonObject store = StoreActions.store(r.chain, r.param("compid").trim());
        if (store == null) {
            return NODATA;
        }
        synchronized (Data.class) {
            JsonArray a = list(store, r.param("stype").trim(), onlyShown);
            if (a.size() == 0) {
                return NODATA;
            }
            JsonObject out = new JsonObject();
            out.add("listPics", a);
            return out.toString();
        }
    }

    /** Shows the pictures of showList and hides those of hideList (picid, or pstype:picid for adverts). */
    static Object setPicPosition(Request r) {
        String stype = r.param("stype").trim();
        String hidden = "6".equals(stype) || "7".equals(stype) ? "0" : "1";
        synchronized (Data.class) {
            List<JsonObject> show = find(r, r.param("showList"));
            List<JsonObject> hide = find(r, r.param("hideList"));
            if (show == null || hide == null) {
                return "修改失败";
            }
            for (JsonObject p : show) {
                p.addProperty("pstatus", shown(stype));
            }
            for (JsonObject p : hide) {
                p.addProperty("pstatus", hidden);
            }
            return "修改成功";
        }
    }

    /** The chain's pictures of a comma list, null when one is unknown. */
    private static List<JsonObject> find(Request r, String list) {
        List<JsonObject> out = new ArrayList<>();
        for (String e : list.split(",")) {
            String picid = e.substring(e.indexOf(':') + 1).trim();
            if (picid.isEmpty()) {
                continue;
            }
            JsonObject p = Data.first("pics", "picid", picid);
            if (p == null || StoreActions.store(r.chain, Data.str(p, "compid")) == null) {
                return null;
            }
            out.add(p);
        }
        return out;
    }

    /** "2" deleted; "4" the picture belongs to another store than the logged-in one; "0" unknown. */
    static Object deletePicWithId(Request r) {
        synchronized (Data.class) {
            JsonObject p = Data.first("pics", "picid", r.param("picid").trim());
            if (p == null || StoreActions.store(r.chain, Data.str(p, "compid")) == null) {
                return "0";
            }
            if (!Data.str(p, "compid").equals(r.param("logCompId").trim())) {
                return "4";
            }
            Data.array("pics").remove(p);
            return "2";
        }
    }

    // ---- push server: hair-style works ----

    private static String strMess(String s) {
        JsonObject out = new JsonObject();
        out.addProperty("strMess", s);
        return out.toString();
    }

    private static long id(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** zuid given: deletes the whole work (group); otherwise the one photo wid. */
    static Object deletePhoto(Request r) {
        synchronized (Data.class) {
            long zuid = id(r.param("zuid"));
            List<JsonObject> rows = zuid > 0 ? Data.where("photos", "zuid", String.valueOf(zuid))
                    : Data.where("photos", "wid", r.param("wid").trim());
            if (rows.isEmpty()) {
                return strMess(NODATA);
            }
            for (JsonObject ph : rows) {
                Data.array("photos").remove(ph);
            }
            return strMess(String.valueOf(rows.size()));
        }
    }

    /**
     * Multipart: a new work (zuid 0) from the photos wimg/wimgce/wimgbei/wimgadv, or an edit of work zuid: its texts
     * and style change and each sent photo replaces the one of that side (wid/widce/widbei/widadv) or is added.
     */
    static Object uploadHairPhoto(Request r) {
        Map<String, byte[]> parts = Multipart.parse(r);
        String custid = Multipart.text(parts, "custid");
        String compid = Multipart.text(parts, "compid");
        if (StoreActions.store(custid, compid) == null) {
            return strMess(NODATA);
        }
        String[][] sides = {{"wimg", "wid", "zheng"}, {"wimgce", "widce", "ce"}, {"wimgbei", "widbei", "bei"},
                {"wimgadv", "widadv", "adv"}};
        synchronized (Data.class) {
            long zuid = id(Multipart.text(parts, "zuid"));
            List<JsonObject> group = zuid > 0 ? Data.where("photos", "zuid", String.valueOf(zuid)) : new ArrayList<>();
            if (zuid > 0 && group.isEmpty()) {
                return strMess(NODATA);
            }
            boolean isNew = zuid <= 0;
            int sent = 0;
            for (String[] s : sides) {
                byte[] img = parts.get(s[0]);
                if (img == null || img.length == 0) {
                    continue;
                }
                sent++;
                JsonObject ph = isNew ? null : Data.first("photos", "wid", String.valueOf(id(Multipart.text(parts, s[1]))));
                if (ph == null || !group.contains(ph)) {
                    ph = new JsonObject();
                    int wid = Data.nextId("photos", "wid");
                    if (zuid <= 0) {
                        zuid = wid;
                    }
                    ph.addProperty("custid", custid);
                    ph.addProperty("compid", compid);
                    ph.addProperty("empid", Multipart.text(parts, "empid"));
                    ph.addProperty("wid", wid);
                    ph.addProperty("created_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                    ph.addProperty("zancount", "0");
                    ph.addProperty("wtype", s[2]);
                    ph.addProperty("zuid", zuid);
                    Data.add("photos", ph);
                    group.add(ph);
                }
                // a new file name, so the app's cached copy of the old picture is not shown
                ph.addProperty("wname", "_" + System.nanoTime() % 1000000 + ".jpg");
                ph.addProperty("data", Base64.getEncoder().encodeToString(img));
            }
            if (isNew && sent == 0) {
                return strMess(NODATA);
            }
            for (JsonObject ph : group) {
                for (String f : new String[] {"wtitle", "wdesc", "wdesc1", "wclass", "wshow"}) {
                    ph.addProperty(f, Multipart.text(parts, f));
                }
            }
            return strMess(isNew ? "上传成功" : "修改成功");
        }
    }
}
