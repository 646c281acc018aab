// Part of the stub server standing in for the app's servers: the store server's login and loading actions.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Store server actions of the login and loading path (/name.action under the chain's deploy address).
 * The request's chain comes from the address; a compId outside that chain is unknown.
 */
final class StoreActions {
    static final String NODATA = "NODATA";
    /** Staff fields that no answer shows. */
    static final String[] SECRET = {"password", "manager"};

    private StoreActions() {
    }

    static void register() {
        StubServer.registerStore("/managerLogin.action", StoreActions::managerLogin);
        StubServer.registerStore("/loadCompById.action", StoreActions::loadCompById);
        StubServer.registerStore("/loadFuGam26.action", StoreActions::loadFuGam26);
        StubServer.registerStore("/loadGsm01.action", r -> chainList(r, "gsm01"));
        StubServer.registerStore("/loadGsm02.action", r -> chainList(r, "gsm02"));
        StubServer.registerStore("/loadGfm01.action", r -> chainList(r, "gfm01"));
        StubServer.registerStore("/loadGam10.action", r -> chainList(r, "gam10"));
        StubServer.registerStore("/loadGdm01.action", StoreActions::loadGdm01);
        StubServer.registerStore("/loadGam26.action", StoreActions::loadGam26);
        StubServer.registerStore("/loadHam01.action", StoreActions::loadHam01);
        StubServer.registerStore("/loadFrontUserInfo.action", StoreActions::loadFrontUserInfo);
        StubServer.registerStore("/loadEmpInfo.action", StoreActions::loadEmpInfo);
    }

    // ---- helpers shared with the other action classes ----

    /** The store row (section stores) of compId if it belongs to the chain, else null. */
    static JsonObject store(String chain, String compId) {
        for (JsonObject s : Data.where("stores", "gaz02c", compId)) {
            if (Data.str(s, "custid").equals(chain)) {
                return s;
            }
        }
        return null;
    }

    /** The store of the request's compId parameter (query or form), else null. */
    static JsonObject store(Request r) {
        return store(r.chain, r.param("compId").trim());
    }

    /** The parent ("fu") store id of a store row; its own id when it has none. */
    static String fu(JsonObject store) {
        String fu = Data.str(store, "fu");
        return fu.isEmpty() ? Data.str(store, "gaz02c") : fu;
    }

    /** A staff member of a store by employee id (haa01c), else by mobile (haa20c); null when none. */
    static JsonObject staff(String compId, String idOrMobile) {
        if (idOrMobile == null || idOrMobile.isEmpty()) {
            return null;
        }
        List<JsonObject> rows = Data.where("ham01", "haa00c", compId);
        for (JsonObject h : rows) {
            if (idOrMobile.equals(Data.str(h, "haa01c"))) {
                return h;
            }
        }
        for (JsonObject h : rows) {
            if (idOrMobile.equals(Data.str(h, "haa20c"))) {
                return h;
            }
        }
        return null;
    }

    /** A JSON array of the rows (copies without the given fields), NODATA when empty. */
    static String answer(List<JsonObject> rows, String... drop) {
        return rows.isEmpty() ? NODATA : Data.toArray(rows, drop).toString();
    }

    // ---- actions ----

    /** OK: the store's staff member has that password and the manager right; 2: no manager right. */
    static Object managerLogin(Request r) {
        String compId = r.param("compid").trim();
        if (store(r.chain, compId) == null) {
            return "ERROR";
        }
        JsonObject h = staff(compId, r.param("userid").trim());
        if (h == null || !Data.str(h, "password").equals(r.param("pwd"))) {
            return "ERROR";
        }
        return "1".equals(Data.str(h, "manager")) ? "OK" : "2";
    }

    /** The store's Gam05 (gae03c: short name). */
    static Object loadCompById(Request r) {
        JsonObject s = store(r);
        JsonObject comp = s == null ? null : Data.first("gam05", "gae13c", Data.str(s, "gaz02c"));
        return comp == null ? NODATA : comp.toString();
    }

    /** The parent store id as raw text. */
    static Object loadFuGam26(Request r) {
        JsonObject s = store(r);
        return s == null ? NODATA : fu(s);
    }

    /** A chain-wide section (rows have no store field). */
    static Object chainList(Request r, String section) {
        if (store(r) == null) {
            return NODATA;
        }
        List<JsonObject> rows = new ArrayList<>();
        synchronized (Data.class) {
            for (JsonElement e : Data.array(section)) {
                rows.add(e.getAsJsonObject());
            }
        }
        return answer(rows);
    }

    /** Projects of the store and of its parent store (chain projects are kept at the parent). */
    static Object loadGdm01(Request r) {
        JsonObject s = store(r);
        if (s == null) {
            return NODATA;
        }
        String id = Data.str(s, "gaz02c");
        List<JsonObject> rows = new ArrayList<>(Data.where("gdm01", "gda00c", id));
        if (!fu(s).equals(id)) {
            rows.addAll(Data.where("gdm01", "gda00c", fu(s)));
        }
        return answer(rows);
    }

    /** The chain's stores as [{gaz02c, gaz02cName}]. */
    static Object loadGam26(Request r) {
        if (store(r) == null) {
            return NODATA;
        }
        JsonArray out = new JsonArray();
        for (JsonObject s : Data.where("stores", "custid", r.chain)) {
            JsonObject o = new JsonObject();
            o.addProperty("gaz02c", Data.str(s, "gaz02c"));
            o.addProperty("gaz02cName", Data.str(s, "gaz02cName"));
            out.add(o);
        }
        return out.isEmpty() ? NODATA : out.toString();
    }

    /** The store's staff (Ham01Bean list). */
    static Object loadHam01(Request r) {
        JsonObject s = store(r);
        return s == null ? NODATA : answer(Data.where("ham01", "haa00c", Data.str(s, "gaz02c")), SECRET);
    }

    /** The front user userId of the store (gaa01c, gaa05c = bound employee id). */
    static Object loadFrontUserInfo(Request r) {
        JsonObject s = store(r);
        if (s == null) {
            return NODATA;
        }
        String userId = r.param("userId").trim();
        for (JsonObject u : Data.where("frontUsers", "gaa00c", Data.str(s, "gaz02c"))) {
            if (userId.equals(Data.str(u, "gaa01c"))) {
                return Data.without(u, "gaa00c").toString();
            }
        }
        return NODATA;
    }

    /** The staff member empIdFrom (employee id or mobile) of the store as one Ham01Bean; 1 when unknown. */
    static Object loadEmpInfo(Request r) {
        JsonObject s = store(r);
        JsonObject h = s == null ? null : staff(Data.str(s, "gaz02c"), r.param("empIdFrom").trim());
        return h == null ? "1" : Data.without(h, SECRET).toString();
    }
}
