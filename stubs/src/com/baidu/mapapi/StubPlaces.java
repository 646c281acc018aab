// Stand-in for the Baidu map/location/search SDK (not served by any registry): reads stubs/places.json, the device's
// position ("location") and the places a nearby search can find ("places").
package com.baidu.mapapi;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** stubs/places.json: system property stubs.dir, else the first stubs/places.json walking up from the working folder. */
public final class StubPlaces {
	private StubPlaces() {
	}

	public static synchronized JsonObject read() {
		try {
			String dir = System.getProperty("stubs.dir");
			File f = dir != null && !dir.isEmpty() ? new File(dir, "places.json") : null;
			for (File p = new File("").getAbsoluteFile(); f == null && p != null; p = p.getParentFile()) {
				File c = new File(new File(p, "stubs"), "places.json");
				if (c.isFile()) {
					f = c;
				}
			}
			if (f == null || !f.isFile()) {
				return new JsonObject();
			}
			return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (Exception e) {
			return new JsonObject();
		}
	}

	public static String str(JsonObject o, String k) {
		return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	public static double num(JsonObject o, String k) {
		return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : 0;
	}
}
