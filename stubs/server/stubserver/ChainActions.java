// Part of the stub server standing in for the app's servers: the chain-code server (port 22002, /ClientManagement/).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The chain list and a chain's store-server address (BokaClient: custid, custname, deploy, reporturl). */
final class ChainActions {
    private static final String[] FIELDS = {"custid", "custname", "deploy", "reporturl"};

    private ChainActions() {
    }

    static void register() {
        StubServer.register(StubServer.CHAIN, "/ClientManagement/jiaZaiLianSuoFuWuQiXinXiLieBiao.action", ChainActions::list);
        StubServer.register(StubServer.CHAIN, "/ClientManagement/jiaZaiLianSuoFuWuQiXinXi.action", ChainActions::one);
    }

    /** All chains; NODATA when none. */
    static Object list(Request r) {
        JsonArray out = new JsonArray();
        synchronized (Data.class) {
            for (JsonElement e : Data.array("chains")) {
                out.add(client(e.getAsJsonObject()));
            }
        }
        return out.isEmpty() ? "NODATA" : out.toString();
    }

    /** The chain named by custId as one object; 1 when unknown. */
    static Object one(Request r) {
        JsonObject c = Data.first("chains", "custid", r.param("custId").trim());
        return c == null ? "1" : client(c).toString();
    }

    private static JsonObject client(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String f : FIELDS) {
            o.addProperty(f, Data.str(c, f));
        }
        return o;
    }
}
