// Part of the stub server standing in for the app's servers: the in-memory data, seeded from stubs/seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** All data of the stub servers: one JSON object of named arrays ("sections"). Lock: the Data class. */
public final class Data {
    public static final Gson GSON = new Gson();
    private static JsonObject root;
    /** The last number handed out per "section.field"; never handed out twice until reload. */
    private static final Map<String, Integer> lastIds = new HashMap<>();
    private static Path dir;

    private Data() {
    }

    /** The stubs/ folder: system property stubs.dir, else ./stubs, else the first stubs/seed.json walking up. */
    public static synchronized Path dir() {
        if (dir == null) {
            String prop = System.getProperty("stubs.dir");
            if (prop != null && !prop.isEmpty()) {
                dir = Paths.get(prop).toAbsolutePath();
            } else {
                Path p = Paths.get("").toAbsolutePath();
                while (p != null && !Files.isRegularFile(p.resolve("stubs").resolve("seed.json"))) {
                    p = p.getParent();
                }
                if (p == null) {
                    throw new IllegalStateException("stubs/seed.json not found; set -Dstubs.dir");
                }
                dir = p.resolve("stubs");
            }
        }
        return dir;
    }

    /** The whole data, loaded on first use. */
    public static synchronized JsonObject root() {
        if (root == null) {
            reload();
        }
        return root;
    }

    /** Forgets every change and reads seed.json again. */
    public static synchronized void reload() {
        try {
            String text = new String(Files.readAllBytes(dir().resolve("seed.json")), StandardCharsets.UTF_8);
            root = JsonParser.parseString(text).getAsJsonObject();
            lastIds.clear();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The live array of a section, created empty when missing. */
    public static synchronized JsonArray array(String section) {
        JsonObject r = root();
        if (!r.has(section) || !r.get(section).isJsonArray()) {
            r.add(section, new JsonArray());
        }
        return r.getAsJsonArray(section);
    }

    /** The live rows of a section whose field equals value. */
    public static synchronized List<JsonObject> where(String section, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array(section)) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && value.equals(str(o, field))) {
                out.add(o);
            }
        }
        return out;
    }

    /** The first row of a section whose field equals value, or null. */
    public static synchronized JsonObject first(String section, String field, String value) {
        List<JsonObject> rows = where(section, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Appends a row to a section. */
    public static synchronized void add(String section, JsonObject row) {
        array(section).add(row);
    }

    /** A field of a row as text, "" when missing or null. */
    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A copy of a row without the given fields (for answers that must not show e.g. passwords). */
    public static synchronized JsonObject without(JsonObject o, String... fields) {
        JsonObject c = o.deepCopy();
        for (String f : fields) {
            c.remove(f);
        }
        return c;
    }

    /** A JSON array of copies of the rows. */
    public static synchronized JsonArray toArray(List<JsonObject> rows, String... dropFields) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) {
            a.add(without(o, dropFields));
        }
        return a;
    }

    /** A new number for field of the section: one more than the last one handed out, first after the rows' highest. */
    static synchronized int nextId(String section, String field) {
        Integer last = lastIds.get(section + "." + field);
        if (last == null) {
            last = 0;
            for (JsonElement e : array(section)) {
                last = Math.max(last, e.getAsJsonObject().get(field).getAsInt());
            }
        }
        lastIds.put(section + "." + field, last + 1);
        return last + 1;
    }
}
