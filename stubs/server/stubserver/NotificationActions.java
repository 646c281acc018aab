// Part of the stub server standing in for the app's servers: pushed pictures on the push server (port 22005, /apn/).
package stubserver;

import com.google.gson.JsonObject;

import java.util.Base64;

/** A pushed picture by its id (section tuiPics: id, picstype, pic = base64 of the picture file). */
final class NotificationActions {
    private NotificationActions() {
    }

    static void register() {
        StubServer.register(StubServer.PUSH, "/apn/tuimessages.do?action=downloadTuiPic", NotificationActions::downloadTuiPic);
    }

    /** The picture bytes of id; "" when there is none. */
    static Object downloadTuiPic(Request r) {
        JsonObject p = Data.first("tuiPics", "id", r.param("id").trim());
        return p == null ? null : Base64.getDecoder().decode(Data.str(p, "pic"));
    }
}
