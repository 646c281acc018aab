// Part of the stub server standing in for the app's servers: the push server's user actions (port 22005, /apn/).
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/** The push account of a staff member, and the login log (section logins). */
final class PushActions {
    private PushActions() {
    }

    static void register() {
        StubServer.register(StubServer.PUSH, "/apn/user.do?action=loadUser", PushActions::loadUser);
    }

    /** {"username","password"} of the staff member custid/compid/userid, {} when unknown; islog=1 records a login. */
    static Object loadUser(Request r) throws Exception {
        String custid = r.param("custid").trim();
        String compid = r.param("compid").trim();
        JsonObject h = StoreActions.store(custid, compid) == null ? null : StoreActions.staff(compid, r.param("userid").trim());
        JsonObject out = new JsonObject();
        if (h != null) {
            String username = custid + "_" + compid + "_" + Data.str(h, "haa01c");
            out.addProperty("username", username);
            out.addProperty("password", password(username));
        }
        if ("1".equals(r.param("islog"))) {
            JsonObject log = new JsonObject();
            for (String f : new String[] {"custid", "compid", "userid", "usertype", "termtype", "latitude",
                    "longitude", "compname", "loginname", "mobile"}) {
                log.addProperty(f, r.param(f));
            }
            log.addProperty("known", h != null);
            log.addProperty("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            Data.add("logins", log);
        }
        return out.toString();
    }

    /** A stable password derived from the user name. */
    static String password(String username) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-256").digest(("push:" + username).getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            sb.append(String.format("%02x", d[i]));
        }
        return sb.toString();
    }
}
