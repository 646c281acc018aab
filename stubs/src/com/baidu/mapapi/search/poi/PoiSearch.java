// Stand-in for the Baidu map/location/search SDK (not served by any registry): the search server. A nearby search answers,
// on the main thread, the "places" of stubs/places.json within the radius of the position whose name or
// kind holds the keyword, nearest first, ten a page; none gives RESULT_NOT_FOUND.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.StubPlaces;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Answers from the places file instead of Baidu's online service, rereading the file on each
 * search; a destroyed searcher or an option without a location returns false with no callback, a
 * null keyword matches every place, and destroy() also drops answers already posted but not yet
 * delivered.
 */
public class PoiSearch {
	private static final int PAGE = 10;
	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;
	private boolean destroyed;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		if (destroyed || option == null || option.location == null) {
			return false;
		}
		final LatLng at = option.location;
		final List<PoiInfo> all = new ArrayList<PoiInfo>();
		JsonArray places = StubPlaces.read().getAsJsonArray("places");
		for (JsonElement e : places == null ? new JsonArray() : places) {
			JsonObject p = e.getAsJsonObject();
			PoiInfo info = new PoiInfo();
			info.name = StubPlaces.str(p, "name");
			info.city = StubPlaces.str(p, "city");
			info.address = StubPlaces.str(p, "address");
			info.location = new LatLng(StubPlaces.num(p, "latitude"), StubPlaces.num(p, "longitude"));
			double d = metres(at, info.location);
			String k = option.keyword == null ? "" : option.keyword;
			if (d <= option.radius && (info.name.contains(k) || StubPlaces.str(p, "kind").contains(k))) {
				all.add(info);
			}
		}
		Collections.sort(all, new Comparator<PoiInfo>() {
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(metres(at, a.location), metres(at, b.location));
			}
		});
		final PoiResult result = new PoiResult();
		int from = Math.min(all.size(), option.pageNum * PAGE);
		result.pois = new ArrayList<PoiInfo>(all.subList(from, Math.min(all.size(), from + PAGE)));
		if (result.pois.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		main.post(new Runnable() {
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
	}

	/** Distance on the earth's surface in metres. */
	static double metres(LatLng a, LatLng b) {
		double r = 6371000, p1 = Math.toRadians(a.latitude), p2 = Math.toRadians(b.latitude);
		double dp = p2 - p1, dl = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * r * Math.asin(Math.sqrt(h));
	}
}
