// Part of the stub server standing in for the app's servers: staff performance (store server) and the F-Zone staff ranking.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * queryGHB02R.action: one GHB02RChange per staff member with bills of the store in the range, computed from
 * section bills (kind proj/prod/card; pay cash, card = member card, credit = bank card (cnt_f/amt_f),
 * owe = debt (cnt_t/amt_t)); _amt is the commission from section empCommission.
 * F-Zone GET /F-ZoneService/rank/empRank?custId&compId[&empId]: View_Rank rows of section empRanks.
 */
final class PerformActions {

    private PerformActions() {
    }

    static void register() {
        StubServer.registerStore("/queryGHB02R.action", PerformActions::queryGHB02R);
        StubServer.register(StubServer.FZONE, "/F-ZoneService/rank/empRank", PerformActions::empRank);
    }

    /** The date of a bill: today minus its daysAgo, as yyyy-MM-dd. */
    static String billDate(JsonObject bill) {
        return LocalDate.now().minusDays(bill.get("daysAgo").getAsLong()).toString();
    }

    static Object queryGHB02R(Request r) {
        JsonObject s = StoreActions.store(r);
        if (s == null) {
            return StoreActions.NODATA;
        }
        String compId = Data.str(s, "gaz02c");
        String from = r.param("dateFrom").trim();
        String to = r.param("dateTo").trim();
        Map<String, Double> rates = new TreeMap<>();
        for (JsonElement e : Data.array("empCommission")) {
            rates.put(Data.str(e.getAsJsonObject(), "kind"), e.getAsJsonObject().get("rate").getAsDouble());
        }
        Map<String, JsonObject> rows = new TreeMap<>();
        for (JsonObject b : Data.where("bills", "compid", compId)) {
            String emp = Data.str(b, "empid");
            String date = billDate(b);
            if (emp.isEmpty() || date.compareTo(from) < 0 || date.compareTo(to) > 0) {
                continue;
            }
            JsonObject row = rows.computeIfAbsent(emp, k -> newRow(compId, k));
            double amt = b.get("amount").getAsDouble();
            String kind = Data.str(b, "kind");
            add(row, "proj".equals(kind) ? "proj_cnt" : "prod".equals(kind) ? "prod_cnt" : "csal_cnt", 1);
            add(row, "proj".equals(kind) ? "proj_amt" : "prod".equals(kind) ? "prod_amt" : "csal_amt", amt);
            add(row, "tcnt", 1);
            add(row, "tamt", amt);
            add(row, "_amt", amt * rates.getOrDefault(kind, 0.0));
            String pay = Data.str(b, "pay");
            String p = "cash".equals(pay) ? "cash_" : "card".equals(pay) ? "card_" : "credit".equals(pay) ? "_f" : "_t";
            if (p.startsWith("_")) {
                add(row, "cnt" + p, 1);
                add(row, "amt" + p, amt);
            } else {
                add(row, p + "cnt", 1);
                add(row, p + "amt", amt);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject row : rows.values()) {
            row.addProperty("_amt", Math.round(row.get("_amt").getAsDouble() * 100) / 100.0);
            out.add(row);
        }
        return out.isEmpty() ? StoreActions.NODATA : out.toString();
    }

    private static JsonObject newRow(String compId, String emp) {
        JsonObject row = new JsonObject();
        JsonObject h = StoreActions.staff(compId, emp);
        row.addProperty("staffno", emp);
        row.addProperty("staffnoName", h == null ? "" : Data.str(h, "haa02c"));
        for (String f : new String[] {"proj_cnt", "proj_amt", "prod_cnt", "prod_amt", "csal_cnt", "csal_amt", "tcnt",
                "tamt", "_amt", "cash_cnt", "cash_amt", "card_cnt", "card_amt", "cnt_f", "amt_f", "cnt_t", "amt_t"}) {
            row.addProperty(f, 0.0);
        }
        return row;
    }

    private static void add(JsonObject row, String field, double v) {
        row.addProperty(field, row.get(field).getAsDouble() + v);
    }

    /** The store's ranking rows (rowNumber by workScore, highest first), only empId's when given; [] when none. */
    static Object empRank(Request r) {
        String custId = r.param("custId").trim();
        String compId = r.param("compId").trim();
        String empId = r.param("empId").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : Data.where("empRanks", "compId", compId)) {
            if (custId.equals(Data.str(o, "custId"))) {
                rows.add(o);
            }
        }
        rows.sort((a, b) -> Integer.compare(b.get("workScore").getAsInt(), a.get("workScore").getAsInt()));
        JsonArray out = new JsonArray();
        for (int i = 0; i < rows.size(); i++) {
            JsonObject o = Data.without(rows.get(i), "custId", "compId");
            if (!empId.isEmpty() && !empId.equals(Data.str(o, "empId"))) {
                continue;
            }
            JsonObject h = StoreActions.staff(compId, Data.str(o, "empId"));
            o.addProperty("realName", h == null ? "" : Data.str(h, "haa02c"));
            o.addProperty("rowNumber", i + 1);
            out.add(o);
        }
        return out.toString();
    }
}
