// Part of the stub server standing in for the app's servers: bill reviews, module rights and advice (the "more" page).
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Store server: goods bills (sections gqm01 header, gqm02 lines) and response bills (grm01, grm02) of a store
 * in a date range, reviewed or not; their review; the staff's module rights (section moduleRights).
 * Push server: saveAdvise stores the advice (section advises).
 */
final class BillActions {
    private BillActions() {
    }

    static void register() {
        StubServer.registerStore("/getGqm01s.action", r -> bills(r, "gqm01", "gqa"));
        StubServer.registerStore("/getGrm01s.action", r -> bills(r, "grm01", "gra"));
        StubServer.registerStore("/getGqm02s.action", r -> lines(r, "gqm02", "gqb"));
        StubServer.registerStore("/getGrm02s.action", r -> lines(r, "grm02", "grb"));
        StubServer.registerStore("/checkGqm01.action", r -> check(r, "gqm01", "gqa"));
        StubServer.registerStore("/checkGrm01.action", r -> check(r, "grm01", "gra"));
        StubServer.registerStore("/getModuleRights.action", BillActions::moduleRights);
        StubServer.register(StubServer.PUSH, "/apn/notification.do?action=saveAdvise", BillActions::saveAdvise);
    }

    /** Reviewed: goods bills carry reviewer gqa95c and date gqa96d; response bills a gra04c other than "" and "0". */
    static boolean reviewed(JsonObject bill, String fieldPrefix) {
        if ("gqa".equals(fieldPrefix)) {
            return !Data.str(bill, "gqa95c").isEmpty() && !Data.str(bill, "gqa96d").isEmpty();
        }
        String f = Data.str(bill, "gra04c");
        return !f.isEmpty() && !"0".equals(f);
    }

    /** The store's bills dated dateFrom..dateTo (yyyy-MM-dd), reviewed when flag is 1, else not reviewed; 1 without compId. */
    static Object bills(Request r, String section, String fieldPrefix) {
        String compId = r.param("compId").trim();
        if (compId.isEmpty()) {
            return "1";
        }
        if (StoreActions.store(r.chain, compId) == null) {
            return StoreActions.NODATA;
        }
        String from = r.param("dateFrom").trim();
        String to = r.param("dateTo").trim();
        boolean wantReviewed = "1".equals(r.param("flag").trim());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : Data.where(section, fieldPrefix + "00c", compId)) {
            String d = Data.str(b, fieldPrefix + "02d");
            if ((from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0)
                    && reviewed(b, fieldPrefix) == wantReviewed) {
                rows.add(b);
            }
        }
        return StoreActions.answer(rows);
    }

    /** The lines of bill billId of store compId; 1 without compId. */
    static Object lines(Request r, String section, String fieldPrefix) {
        String compId = r.param("compId").trim();
        if (compId.isEmpty()) {
            return "1";
        }
        if (StoreActions.store(r.chain, compId) == null) {
            return StoreActions.NODATA;
        }
        String billId = r.param("billId").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject l : Data.where(section, fieldPrefix + "00c", compId)) {
            if (billId.equals(Data.str(l, fieldPrefix + "01c"))) {
                rows.add(l);
            }
        }
        return StoreActions.answer(rows);
    }

    /** 2: the bill is marked reviewed by empId today; 1: a parameter is missing; 4: no such bill, or reviewed already. */
    static Object check(Request r, String section, String fieldPrefix) {
        String compId = r.param("compId").trim();
        String billId = r.param("billId").trim();
        String empId = r.param("empId").trim();
        if (compId.isEmpty() || billId.isEmpty() || empId.isEmpty()) {
            return "1";
        }
        if (StoreActions.store(r.chain, compId) == null) {
            return "4";
        }
        synchronized (Data.class) {
            for (JsonObject b : Data.where(section, fieldPrefix + "00c", compId)) {
                if (!billId.equals(Data.str(b, fieldPrefix + "01c"))) {
                    continue;
                }
                if (reviewed(b, fieldPrefix)) {
                    return "4";
                }
                if ("gqa".equals(fieldPrefix)) {
                    b.addProperty("gqa95c", empId);
                    b.addProperty("gqa96d", LocalDate.now().toString());
                } else {
                    b.addProperty("gra04c", "1");
                    b.addProperty("reviewer", empId);
                }
                return "2";
            }
        }
        return "4";
    }

    /** Y when the chain's staff member userId has the right strField of module moduleId, N otherwise; 1 when a parameter is missing. */
    static Object moduleRights(Request r) {
        String field = r.param("strField").trim();
        String module = r.param("moduleId").trim();
        String userId = r.param("userId").trim();
        if (field.isEmpty() || module.isEmpty() || userId.isEmpty()) {
            return "1";
        }
        for (JsonObject m : Data.where("moduleRights", "userId", userId)) {
            if (Data.str(m, "custid").equals(r.chain) && module.equals(Data.str(m, "moduleId"))) {
                return "Y".equalsIgnoreCase(Data.str(m, field)) ? "Y" : "N";
            }
        }
        return "N";
    }

    /** Stores the advice of a known store; OK, or NODATA when the store is unknown or the content empty. */
    static Object saveAdvise(Request r) {
        if (StoreActions.store(r.param("custid").trim(), r.param("compid").trim()) == null
                || r.param("content").trim().isEmpty()) {
            return StoreActions.NODATA;
        }
        JsonObject a = new JsonObject();
        for (String f : new String[] {"custid", "compid", "userid", "username", "stype", "mobile", "contect",
                "content", "comefrom", "hardware"}) {
            a.addProperty(f, r.param(f));
        }
        Data.add("advises", a);
        return "OK";
    }
}
