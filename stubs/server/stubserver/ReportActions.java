// Part of the stub server standing in for the app's servers: the store server's business reports and store ranking.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Daily report (dailyAccQuery), multi-store summary (queryGIB08R) and store ranking (queryDianPaihang),
 * all computed from the seed's bills and expenses of the request's date range (yyyy-MM-dd, both ends
 * included). A bill's date is today minus its daysAgo.
 */
final class ReportActions {
    private ReportActions() {
    }

    static void register() {
        StubServer.registerStore("/dailyAccQuery.action", ReportActions::dailyAccQuery);
        StubServer.registerStore("/queryGIB08R.action", ReportActions::queryGIB08R);
        StubServer.registerStore("/queryDianPaihang.action", ReportActions::queryDianPaihang);
    }

    /** The date of a bill or expense row. */
    static LocalDate date(JsonObject row) {
        return LocalDate.now().minusDays(row.get("daysAgo").getAsLong());
    }

    /** yyyy-MM-dd, or null when it is not a date. */
    static LocalDate parse(String s) {
        try {
            return LocalDate.parse(s.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** The rows of a section (bills, expenses) of one store within [from, to]. */
    static List<JsonObject> rows(String section, String compId, LocalDate from, LocalDate to) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : Data.where(section, "compid", compId)) {
            LocalDate d = date(o);
            if (!d.isBefore(from) && !d.isAfter(to)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Sum of the amounts of the bills of the given kind (null: any) and pay (null: any). */
    static double sum(List<JsonObject> bills, String kind, String pay) {
        double t = 0;
        for (JsonObject b : bills) {
            if ((kind == null || kind.equals(Data.str(b, "kind"))) && (pay == null || pay.equals(Data.str(b, "pay")))) {
                t += b.get("amount").getAsDouble();
            }
        }
        return t;
    }

    static JsonObject tongji(String name, double value) {
        JsonObject o = new JsonObject();
        o.addProperty("zhifufangshi", name);
        o.addProperty("liangvalue", String.format(Locale.ROOT, "%.2f", value));
        return o;
    }

    /**
     * One store's report as {lsTongjiBean, hasRights, checkMessage}; lsTongjiBean is NODATA when the range
     * has no bills. ncalMode 0: takings by payment method; 1: income by kind; 2: summary.
     */
    static Object dailyAccQuery(Request r) {
        JsonObject s = StoreActions.store(r.chain, r.param("strCompID").trim());
        LocalDate from = parse(r.param("strDateFrom"));
        LocalDate to = parse(r.param("strDateTo"));
        if (s == null || from == null || to == null) {
            return StoreActions.NODATA;
        }
        String comp = Data.str(s, "gaz02c");
        List<JsonObject> bills = rows("bills", comp, from, to);
        double outcome = 0;
        for (JsonObject e : rows("expenses", comp, from, to)) {
            outcome += e.get("amount").getAsDouble();
        }
        JsonArray ls = new JsonArray();
        switch (r.param("ncalMode")) {
        case "1":
            ls.add(tongji("卖卡", sum(bills, "card", null)));
            ls.add(tongji("服务", sum(bills, "proj", null)));
            ls.add(tongji("物品", sum(bills, "prod", null)));
            ls.add(tongji("合计", sum(bills, null, null)));
            break;
        case "2":
            JsonObject count = new JsonObject();
            count.addProperty("zhifufangshi", "单据数");
            count.addProperty("liangvalue", String.valueOf(bills.size()));
            ls.add(count);
            ls.add(tongji("营业额", sum(bills, null, null)));
            ls.add(tongji("支出", outcome));
            ls.add(tongji("实际收入", sum(bills, null, "cash") + sum(bills, null, "credit") - outcome));
            break;
        default:
            ls.add(tongji("现金", sum(bills, null, "cash")));
            ls.add(tongji("银行卡", sum(bills, null, "credit")));
            ls.add(tongji("卡付", sum(bills, null, "card")));
            ls.add(tongji("欠款", sum(bills, null, "owe")));
            ls.add(tongji("合计", sum(bills, null, null)));
        }
        JsonObject out = new JsonObject();
        if (bills.isEmpty()) {
            out.addProperty("lsTongjiBean", StoreActions.NODATA);
        } else {
            out.add("lsTongjiBean", ls);
        }
        out.addProperty("hasRights", "1");
        out.addProperty("checkMessage", "");
        return out.toString();
    }

    /** One GIB08R per store of the request's chain for the range (compId must be a store of the chain). */
    static Object queryGIB08R(Request r) {
        LocalDate from = parse(r.param("dateFrom"));
        LocalDate to = parse(r.param("dateTo"));
        if (StoreActions.store(r) == null || from == null || to == null) {
            return StoreActions.NODATA;
        }
        JsonArray out = new JsonArray();
        for (JsonObject s : Data.where("stores", "custid", r.chain)) {
            String comp = Data.str(s, "gaz02c");
            List<JsonObject> b = rows("bills", comp, from, to);
            double outcome = 0;
            for (JsonObject e : rows("expenses", comp, from, to)) {
                outcome += e.get("amount").getAsDouble();
            }
            JsonObject g = new JsonObject();
            g.addProperty("comp", comp);
            g.addProperty("compname", Data.str(s, "gaz02cName"));
            double cash = sum(b, null, "cash");
            double credit = sum(b, null, "credit");
            g.addProperty("revene", cash + credit);
            g.addProperty("outcome", outcome);
            g.addProperty("profit", cash + credit - outcome);
            g.addProperty("cash_card", sum(b, "card", "cash"));
            g.addProperty("cash_srv", sum(b, "proj", "cash"));
            g.addProperty("cash_good", sum(b, "prod", "cash"));
            g.addProperty("cash_total", cash);
            g.addProperty("credit_card", sum(b, "card", "credit"));
            g.addProperty("credit_srv", sum(b, "proj", "credit"));
            g.addProperty("credit_good", sum(b, "prod", "credit"));
            g.addProperty("credit_total", credit);
            g.addProperty("defict", sum(b, null, "owe"));
            g.addProperty("sale_card_total", sum(b, "card", null));
            g.addProperty("pay_card_srv", sum(b, "proj", "card"));
            g.addProperty("pay_card_good", sum(b, "prod", "card"));
            g.addProperty("work_perf", sum(b, "proj", null));
            out.add(g);
        }
        return out.isEmpty() ? StoreActions.NODATA : out.toString();
    }

    /**
     * The chain's stores ranked by the total of their bills in the range: {listMess: [YejiPKBean...]}.
     * 1: unknown store or bad dates; 2: start more than 2 months before today; 3: range longer than 2 months.
     */
    static Object queryDianPaihang(Request r) {
        LocalDate from = parse(r.param("dateFrom"));
        LocalDate to = parse(r.param("dateTo"));
        if (StoreActions.store(r) == null || from == null || to == null) {
            return "1";
        }
        if (from.isBefore(LocalDate.now().minusMonths(2))) {
            return "2";
        }
        if (to.isAfter(from.plusMonths(2))) {
            return "3";
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : Data.where("stores", "custid", r.chain)) {
            String comp = Data.str(s, "gaz02c");
            List<JsonObject> b = rows("bills", comp, from, to);
            JsonObject y = new JsonObject();
            y.addProperty("custid", r.chain);
            y.addProperty("compid", comp);
            y.addProperty("compname", Data.str(s, "gaz02cName"));
            y.addProperty("pdate", r.param("dateTo").trim());
            y.addProperty("totalamt", sum(b, null, null));
            y.addProperty("cardamt", sum(b, "card", null));
            y.addProperty("projamt", sum(b, "proj", null));
            y.addProperty("prodamt", sum(b, "prod", null));
            rows.add(y);
        }
        rows.sort(Comparator.comparingDouble((JsonObject y) -> -y.get("totalamt").getAsDouble())
                .thenComparing(y -> Data.str(y, "compid")));
        JsonArray list = new JsonArray();
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("mingci", String.valueOf(i + 1));
            list.add(rows.get(i));
        }
        JsonObject out = new JsonObject();
        if (list.isEmpty()) {
            out.addProperty("listMess", StoreActions.NODATA);
        } else {
            out.add("listMess", list);
        }
        return out.toString();
    }
}
