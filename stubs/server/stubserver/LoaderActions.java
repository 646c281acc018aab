// Part of the stub server standing in for the app's servers: ServiceImp's bill number, key tags and user state.
package stubserver;

import com.google.gson.JsonObject;

/**
 * Store server genBillIdByComp.action (sections billSeq) and loadFlagKey.action (flagKeys); chain-code server
 * updateStateEx.action (userStates).
 */
final class LoaderActions {
    private LoaderActions() {
    }

    static void register() {
        StubServer.registerStore("/genBillIdByComp.action", LoaderActions::genBillId);
        StubServer.registerStore("/loadFlagKey.action", LoaderActions::loadFlagKey);
        StubServer.register(StubServer.CHAIN, "/ClientManagement/updateStateEx.action", LoaderActions::updateStateEx);
    }

    /** The store's next bill number: store id + 6-digit sequence, one higher each call; NODATA when unknown. */
    static Object genBillId(Request r) {
        JsonObject s = StoreActions.store(r);
        if (s == null) {
            return StoreActions.NODATA;
        }
        String compId = Data.str(s, "gaz02c");
        synchronized (Data.class) {
            JsonObject row = Data.first("billSeq", "compId", compId);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("compId", compId);
                row.addProperty("seq", 0);
                Data.add("billSeq", row);
            }
            int seq = row.get("seq").getAsInt() + 1;
            row.addProperty("seq", seq);
            return compId + String.format("%06d", seq);
        }
    }

    /** The store's key tags (flagKeys rows of the store); NODATA when none. */
    static Object loadFlagKey(Request r) {
        JsonObject s = StoreActions.store(r);
        return s == null ? StoreActions.NODATA : StoreActions.answer(Data.where("flagKeys", "compId", Data.str(s, "gaz02c")));
    }

    /** Records the staff member's last date (userStates); OK, or 1 when the chain, store or staff is unknown. */
    static Object updateStateEx(Request r) {
        String custId = r.param("custId").trim();
        String compId = r.param("compId").trim();
        String userId = r.param("userId").trim();
        if (StoreActions.store(custId, compId) == null || StoreActions.staff(compId, userId) == null) {
            return "1";
        }
        synchronized (Data.class) {
            JsonObject row = null;
            for (JsonObject u : Data.where("userStates", "userId", userId)) {
                if (Data.str(u, "custId").equals(custId) && Data.str(u, "compId").equals(compId)
                        && Data.str(u, "userType").equals(r.param("userType")) && Data.str(u, "termType").equals(r.param("termType"))) {
                    row = u;
                }
            }
            if (row == null) {
                row = new JsonObject();
                for (String f : new String[] {"custId", "compId", "userId", "userType", "termType"}) {
                    row.addProperty(f, r.param(f).trim());
                }
                Data.add("userStates", row);
            }
            row.addProperty("lastDate", r.param("lastDate"));
        }
        return "OK";
    }
}
