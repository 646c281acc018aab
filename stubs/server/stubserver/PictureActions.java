// Part of the stub server standing in for the app's servers: item pictures (store server) and staff photos (push server).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Pictures of products (stype 0, gfm01), projects (1, gdm01) and cards (2, gam10) per store, section "pics"
 * (picid, pstype, compid, wpid, classid "" display / "1" advert, pstatus, and the picture as base64 "data" or a
 * solid "color"); staff photos of the push server, section "photos" (the EmpPics fields plus data/color).
 */
final class PictureActions {
    private static final String NODATA = StoreActions.NODATA;
    private static final int PAGE_SIZE = 10;

    private PictureActions() {
    }

    static void register() {
        StubServer.registerStore("/getPicidList.action", PictureActions::getPicidList);
        StubServer.registerStore("/uploadPic1.action", PictureActions::uploadPic1);
        StubServer.registerStore("/queryAdvPicid.action", PictureActions::queryAdvPicid);
        StubServer.registerStore("/downloadPic.action", PictureActions::downloadPic);
        String p = "/apn/picture.do?action=";
        StubServer.register(StubServer.PUSH, p + "getPhotoList", PictureActions::getPhotoList);
        StubServer.register(StubServer.PUSH, p + "checkShowPhoto", PictureActions::checkShowPhoto);
        StubServer.register(StubServer.PUSH, p + "uploadPhoto", PictureActions::uploadPhoto);
        StubServer.register(StubServer.PUSH, p + "getZuPicList", PictureActions::getZuPicList);
        StubServer.register(StubServer.PUSH, p + "downloadPhoto", PictureActions::downloadPhoto);
    }

    // ---- store server: item pictures ----

    /** One item of a kind: code, name, price, class. */
    private static JsonObject item(String wpid, String pname, String price, String cls) {
        JsonObject o = new JsonObject();
        o.addProperty("wpid", wpid);
        o.addProperty("pname", pname);
        o.addProperty("pprice", price.isEmpty() ? 0 : Double.parseDouble(price));
        o.addProperty("cls", cls);
        return o;
    }

    /** The items of a kind the store sells: projects of the store and its parent, the chain's products and cards. */
    static List<JsonObject> items(JsonObject store, String stype) {
        List<JsonObject> out = new ArrayList<>();
        String id = Data.str(store, "gaz02c");
        if ("1".equals(stype)) {
            List<JsonObject> rows = new ArrayList<>(Data.where("gdm01", "gda00c", id));
            if (!StoreActions.fu(store).equals(id)) {
                rows.addAll(Data.where("gdm01", "gda00c", StoreActions.fu(store)));
            }
            for (JsonObject g : rows) {
                out.add(item(Data.str(g, "gda01c"), Data.str(g, "gda03c"), Data.str(g, "gda10f"), Data.str(g, "gda13c")));
            }
        } else if ("0".equals(stype)) {
            for (JsonElement e : Data.array("gfm01")) {
                JsonObject g = e.getAsJsonObject();
                out.add(item(Data.str(g, "gfa01c"), Data.str(g, "gfa03c"), Data.str(g, "price"), Data.str(g, "gfa24c")));
            }
        } else if ("2".equals(stype)) {
            for (JsonElement e : Data.array("gam10")) {
                JsonObject g = e.getAsJsonObject();
                out.add(item(Data.str(g, "gak01c"), Data.str(g, "gak02c"), Data.str(g, "price"), ""));
            }
        }
        return out;
    }

    /** The picture of an item in a slot (classid "" display, "1" advert), or null. */
    private static JsonObject pic(String compid, String stype, String wpid, String classid) {
        for (JsonObject p : Data.where("pics", "compid", compid)) {
            if (Data.str(p, "pstype").equals(stype) && Data.str(p, "wpid").equals(wpid)
                    && Data.str(p, "classid").equals(classid)) {
                return p;
            }
        }
        return null;
    }

    /** {listPics:[PicMess]}: the store's items of a kind and class ("*" all) with their display picture. */
    static Object getPicidList(Request r) {
        if ("7".equals(r.param("stype").trim())) {
            return MallActions.brandPictures(r);
        }
        String compid = r.param("compid").trim();
        JsonObject store = StoreActions.store(r.chain, compid);
        if (store == null) {
            return NODATA;
        }
        String stype = r.param("stype").trim();
        String classid = r.param("classid").trim();
        JsonArray list = new JsonArray();
        synchronized (Data.class) {
            for (JsonObject it : items(store, stype)) {
                if (!classid.isEmpty() && !"*".equals(classid) && !classid.equals(Data.str(it, "cls"))) {
                    continue;
                }
                JsonObject pm = new JsonObject();
                JsonObject p = pic(compid, stype, Data.str(it, "wpid"), "");
                if (p != null) {
                    pm.add("picid", p.get("picid"));
                    pm.addProperty("pstatus", Data.str(p, "pstatus"));
                }
                pm.addProperty("pstype", stype);
                pm.addProperty("compid", compid);
                pm.addProperty("wpid", Data.str(it, "wpid"));
                pm.addProperty("pname", Data.str(it, "pname"));
                pm.add("pprice", it.get("pprice"));
                list.add(pm);
            }
        }
        JsonObject out = new JsonObject();
        out.add("listPics", list);
        return out.toString();
    }

    /** Multipart stype, compid, wpid, pimg, classid ("1" advert): stores the item's new picture; answers its picid. */
    static Object uploadPic1(Request r) {
        Map<String, byte[]> parts = Multipart.parse(r);
        String compid = Multipart.text(parts, "compid");
        String stype = Multipart.text(parts, "stype");
        String wpid = Multipart.text(parts, "wpid");
        String classid = Multipart.text(parts, "classid");
        byte[] img = parts.get("pimg");
        if (StoreActions.store(r.chain, compid) == null || wpid.isEmpty() || img == null || img.length == 0) {
            return "ERROR";
        }
        synchronized (Data.class) {
            // store pictures (stype 4, brand display) are added; an item's picture in a slot is replaced
            JsonObject old = "4".equals(stype) ? null : pic(compid, stype, wpid, classid);
            if (old != null) {
                Data.array("pics").remove(old);
            }
            JsonObject p = new JsonObject();
            int picid = Data.nextId("pics", "picid");
            p.addProperty("picid", picid);
            p.addProperty("pstype", stype);
            p.addProperty("compid", compid);
            p.addProperty("wpid", wpid);
            p.addProperty("classid", classid);
            // new: display pictures not shown ("1"), adverts and brand pictures not shown ("0")
            p.addProperty("pstatus", old != null ? Data.str(old, "pstatus") : "1".equals(classid) || "4".equals(stype) ? "0" : "1");
            p.addProperty("data", Base64.getEncoder().encodeToString(img));
            Data.add("pics", p);
            return String.valueOf(picid);
        }
    }

    /** The picid of the item's advert picture, NODATA when it has none. */
    static Object queryAdvPicid(Request r) {
        String compid = r.param("compid").trim();
        if (StoreActions.store(r.chain, compid) == null) {
            return NODATA;
        }
        JsonObject p = pic(compid, r.param("stype").trim(), r.param("wpid").trim(), "1");
        return p == null ? NODATA : Data.str(p, "picid");
    }

    /** The bytes of a stored picture: by picid, else the latest of compid/stype/wpid; staff heads (stype 3) as FZoneActions. */
    static Object downloadPic(Request r) {
        if (r.param("picid").isEmpty() && "3".equals(r.param("stype").trim())) {
            return FZoneActions.downloadPic(r);
        }
        synchronized (Data.class) {
            JsonObject p = null;
            if (!r.param("picid").isEmpty()) {
                p = Data.first("pics", "picid", r.param("picid").trim());
            } else {
                for (JsonObject q : Data.where("pics", "compid", r.param("compid").trim())) {
                    if (Data.str(q, "pstype").equals(r.param("stype").trim()) && Data.str(q, "wpid").equals(r.param("wpid").trim())) {
                        p = q;
                    }
                }
            }
            if (p == null || StoreActions.store(r.chain, Data.str(p, "compid")) == null) {
                return NODATA;
            }
            return bytes(p);
        }
    }

    // ---- push server: staff photos ----

    /** A photo as the app's EmpPics (no picture bytes). */
    private static JsonObject photo(JsonObject ph) {
        return Data.without(ph, "data", "color");
    }

    /**
     * The store's photos (stype jingli: all; otherwise the works of hair style wclass, one front photo each), newest first. page N answers the
     * first N pages; strMess "1" when that is all of them.
     */
    static Object getPhotoList(Request r) {
        String custid = r.param("custid").trim();
        String compid = r.param("compid").trim();
        String stype = r.param("stype").trim();
        List<JsonObject> rows = new ArrayList<>();
        synchronized (Data.class) {
            for (JsonObject ph : Data.where("photos", "compid", compid)) {
                if (Data.str(ph, "custid").equals(custid) && ("jingli".equals(stype)
                        || Data.str(ph, "wclass").equals(stype) && "zheng".equals(Data.str(ph, "wtype")))) {
                    rows.add(ph);
                }
            }
            if (rows.isEmpty()) {
                return NODATA;
            }
            rows.sort((a, b) -> Long.compare(b.get("wid").getAsLong(), a.get("wid").getAsLong()));
            int page = 1;
            try {
                page = Math.max(1, Integer.parseInt(r.param("page").trim()));
            } catch (NumberFormatException e) {
                // page 1
            }
            int n = Math.min(rows.size(), page * PAGE_SIZE);
            JsonArray list = new JsonArray();
            for (JsonObject ph : rows.subList(0, n)) {
                list.add(photo(ph));
            }
            JsonObject out = new JsonObject();
            out.addProperty("strMess", n >= rows.size() ? "1" : "0");
            out.add("listPics", list);
            return out.toString();
        }
    }

    /** strwid: wids to show (wshow "1"), noshow: wids to hide ("0"). */
    static Object checkShowPhoto(Request r) {
        int n = 0;
        synchronized (Data.class) {
            n += setShow(r.param("strwid"), "1");
            n += setShow(r.param("noshow"), "0");
        }
        JsonObject out = new JsonObject();
        out.addProperty("strMess", String.valueOf(n));
        return out.toString();
    }

    private static int setShow(String wids, String wshow) {
        int n = 0;
        for (String wid : wids.split(",")) {
            JsonObject ph = wid.trim().isEmpty() ? null : Data.first("photos", "wid", wid.trim());
            if (ph != null) {
                ph.addProperty("wshow", wshow);
                n++;
            }
        }
        return n;
    }

    /** Multipart compid, custid, empid, wtitle, wdesc, wimg: a new photo of the store, not shown yet; answers picname. */
    static Object uploadPhoto(Request r) {
        Map<String, byte[]> parts = Multipart.parse(r);
        String custid = Multipart.text(parts, "custid");
        String compid = Multipart.text(parts, "compid");
        byte[] img = parts.get("wimg");
        JsonObject out = new JsonObject();
        if (StoreActions.store(custid, compid) == null || img == null || img.length == 0) {
            out.addProperty("strMess", NODATA);
            return out.toString();
        }
        synchronized (Data.class) {
            int wid = Data.nextId("photos", "wid");
            JsonObject ph = new JsonObject();
            ph.addProperty("custid", custid);
            ph.addProperty("compid", compid);
            ph.addProperty("empid", Multipart.text(parts, "empid"));
            ph.addProperty("wid", wid);
            ph.addProperty("wname", ".jpg");
            ph.addProperty("wtitle", Multipart.text(parts, "wtitle"));
            ph.addProperty("wdesc", Multipart.text(parts, "wdesc"));
            ph.addProperty("created_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            ph.addProperty("zancount", "0");
            ph.addProperty("wtype", "zheng");
            ph.addProperty("zuid", wid);
            ph.addProperty("wclass", "");
            ph.addProperty("wshow", "0");
            ph.addProperty("data", Base64.getEncoder().encodeToString(img));
            Data.add("photos", ph);
            out.addProperty("strMess", "OK");
            out.addProperty("picname", wid + ".jpg");
        }
        return out.toString();
    }

    /** {listPics}: the photos of a work's group (zuid), or the one photo wid. */
    static Object getZuPicList(Request r) {
        String zuid = r.param("zuid").trim();
        String wid = r.param("wid").trim();
        List<JsonObject> rows = new ArrayList<>();
        synchronized (Data.class) {
            if (!zuid.isEmpty() && !"0".equals(zuid) && !"null".equals(zuid)) {
                rows.addAll(Data.where("photos", "zuid", zuid));
            }
            if (rows.isEmpty()) {
                rows.addAll(Data.where("photos", "wid", wid));
            }
            if (rows.isEmpty()) {
                return NODATA;
            }
            JsonArray list = new JsonArray();
            for (JsonObject ph : rows) {
                list.add(photo(ph));
            }
            JsonObject out = new JsonObject();
            out.add("listPics", list);
            return out.toString();
        }
    }

    /** The bytes of photo wid, NODATA when unknown. */
    static Object downloadPhoto(Request r) {
        JsonObject ph = Data.first("photos", "wid", r.param("wid").trim());
        return ph == null ? NODATA : bytes(ph);
    }

    // ---- helpers ----

    /** The stored bytes, or a solid 64x64 PNG of the row's colour. */
    static byte[] bytes(JsonObject row) {
        String data = Data.str(row, "data");
        if (!data.isEmpty()) {
            return Base64.getDecoder().decode(data);
        }
        try {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Color c = new Color(Integer.parseInt(Data.str(row, "color").isEmpty() ? "808080" : Data.str(row, "color"), 16));
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    img.setRGB(x, y, c.getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
