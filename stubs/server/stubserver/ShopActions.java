// Part of the stub server standing in for the app's servers: the shop-data service (port 80, hosts
// m.shopdata.example and wx.shopdata.example) and the store server's updateCompById.action.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Store information kept by the shop-data service: section shops (custid, compid and the BC_CompInfo fields
 * with the region codes), shopImages (custid, compid, showIndex, imgUrl, data = base64 photo), and the region
 * lists provinces, cities (provinceId), areas (cityId). Every store of a chain has a detail, empty until saved.
 */
final class ShopActions {
    /** The BC_CompInfo text fields getShopDetail answers. */
    static final String[] INFO = {"latitude", "longitude", "phone", "province", "city", "area", "address"};
    /** The fields shopInfo saves when the request has them. */
    static final String[] SAVED = {"name", "phone", "address", "latitude", "longitude", "province", "provinceCode",
            "city", "cityCode", "area", "areaCode"};
    private static final AtomicInteger SEQ = new AtomicInteger();

    private ShopActions() {
    }

    static void register() {
        StubServer.register(StubServer.SHOP, "/getShopDetail", ShopActions::getShopDetail);
        StubServer.register(StubServer.SHOP, "/shopInfo", ShopActions::shopInfo);
        StubServer.register(StubServer.SHOP, "/shopImage", ShopActions::shopImage);
        StubServer.register(StubServer.SHOP, "/shopImg/", ShopActions::shopImg);
        StubServer.register(StubServer.SHOP, "/FM365/province", r -> rows(Data.array("provinces")));
        StubServer.register(StubServer.SHOP, "/FM365/city", r -> rows(Data.where("cities", "provinceId", r.param("provinceId").trim())));
        StubServer.register(StubServer.SHOP, "/FM365/area", r -> rows(Data.where("areas", "cityId", r.param("cityId").trim())));
        StubServer.registerStore("/updateCompById.action", ShopActions::updateCompById);
    }

    /** The shop row of a chain's store, created empty when the store exists and has none; null for no such store. */
    static JsonObject shop(String custid, String compid) {
        JsonObject store = StoreActions.store(custid, compid);
        if (store == null) {
            return null;
        }
        synchronized (Data.class) {
            for (JsonObject s : Data.where("shops", "compid", compid)) {
                if (Data.str(s, "custid").equals(custid)) {
                    return s;
                }
            }
            JsonObject s = new JsonObject();
            s.addProperty("custid", custid);
            s.addProperty("compid", compid);
            s.addProperty("name", Data.str(store, "gaz02cName"));
            Data.add("shops", s);
            return s;
        }
    }

    static String fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("msg", msg);
        return o.toString();
    }

    static String ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o.toString();
    }

    /** {success, obj: BC_CompInfo} of custId's store compId, the photos by showIndex. */
    static Object getShopDetail(Request r) {
        String custid = r.param("custId").trim();
        String compid = r.param("compId").trim();
        JsonObject s = shop(custid, compid);
        if (s == null) {
            return fail("门店不存在");
        }
        JsonObject obj = new JsonObject();
        synchronized (Data.class) {
            for (String f : INFO) {
                obj.addProperty(f, Data.str(s, f));
            }
            JsonArray imgs = new JsonArray();
            for (int i = 0; i <= 4; i++) {
                JsonObject p = image(custid, compid, i);
                if (p != null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("showIndex", i);
                    o.addProperty("imgUrl", Data.str(p, "imgUrl"));
                    imgs.add(o);
                }
            }
            obj.add("imageList", imgs);
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.add("obj", obj);
        return out.toString();
    }

    /** Saves the fields the request has for store shopId of chain compId. */
    static Object shopInfo(Request r) {
        JsonObject s = shop(r.param("compId").trim(), r.param("shopId").trim());
        if (s == null) {
            return fail("门店不存在");
        }
        boolean any = false;
        synchronized (Data.class) {
            for (String f : SAVED) {
                if (r.has(f)) {
                    s.addProperty(f, r.param(f).trim());
                    any |= !"name".equals(f);
                }
            }
        }
        return any ? ok() : fail("没有要保存的门店资料");
    }

    static JsonObject image(String custid, String compid, int index) {
        for (JsonObject p : Data.where("shopImages", "compid", compid)) {
            if (Data.str(p, "custid").equals(custid) && Data.str(p, "showIndex").equals(String.valueOf(index))) {
                return p;
            }
        }
        return null;
    }

    /** Multipart compId (chain), shopId, index 0..4, img: stores the photo of that slot under a new name. */
    static Object shopImage(Request r) {
        Map<String, byte[]> parts = Multipart.parse(r);
        String custid = text(parts.get("compId"));
        String compid = text(parts.get("shopId"));
        String index = text(parts.get("index"));
        byte[] img = parts.get("img");
        if (shop(custid, compid) == null) {
            return fail("门店不存在");
        }
        if (!index.matches("[0-4]")) {
            return fail("图片序号有误");
        }
        if (img == null || img.length == 0) {
            return fail("没有图片");
        }
        synchronized (Data.class) {
            JsonObject p = image(custid, compid, Integer.parseInt(index));
            if (p == null) {
                p = new JsonObject();
                p.addProperty("custid", custid);
                p.addProperty("compid", compid);
                p.addProperty("showIndex", Integer.parseInt(index));
                Data.add("shopImages", p);
            }
            p.addProperty("imgUrl", custid + "_" + compid + "_" + index + "_" + SEQ.incrementAndGet() + ".jpg");
            p.addProperty("data", Base64.getEncoder().encodeToString(img));
        }
        return ok();
    }

    /** The bytes of a stored photo by name; "" when there is none. */
    static Object shopImg(Request r) {
        String name = r.path.substring("/shopImg/".length());
        synchronized (Data.class) {
            JsonObject p = Data.first("shopImages", "imgUrl", name);
            return p == null ? null : Base64.getDecoder().decode(Data.str(p, "data"));
        }
    }

    /** {rows: [...]} of copies of the rows. */
    static String rows(Iterable<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        synchronized (Data.class) {
            for (JsonElement o : list) {
                a.add(o.deepCopy());
            }
        }
        JsonObject out = new JsonObject();
        out.add("rows", a);
        return out.toString();
    }

    /** Store server: saves the non-empty phone and address on the store row; 2 = saved, 0 = no such store. */
    static Object updateCompById(Request r) {
        JsonObject s = StoreActions.store(r);
        if (s == null) {
            return "0";
        }
        synchronized (Data.class) {
            for (String f : new String[] {"phone", "address"}) {
                if (!r.param(f).trim().isEmpty()) {
                    s.addProperty(f, r.param(f).trim());
                }
            }
        }
        return "2";
    }

    static String text(byte[] b) {
        return b == null ? "" : new String(b, StandardCharsets.UTF_8).trim();
    }

}
