// Stand-in for the Baidu map/location/search SDK (not served by any registry): the location device. While started it reports
// the "location" of stubs/places.json to its listeners on the main thread, the first time after one scan
// span (at least 1 s) and then every scan span when the span is 1000 ms or more, as the SDK does.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.StubPlaces;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private final Runnable report = new Runnable() {
		public void run() {
			if (!started) {
				return;
			}
			JsonObject l = StubPlaces.read().getAsJsonObject("location");
			BDLocation loc = new BDLocation(StubPlaces.num(l, "latitude"), StubPlaces.num(l, "longitude"),
					StubPlaces.str(l, "addrStr"));
			for (BDLocationListener li : new ArrayList<BDLocationListener>(listeners)) {
				li.onReceiveLocation(loc);
			}
			if (started && option.scanSpan >= 1000) {
				main.postDelayed(this, option.scanSpan);
			}
		}
	};

	/**
	 * The context is ignored here, while Baidu's client uses it to bind its location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		main.postDelayed(report, Math.max(1000, option.scanSpan));
	}

	public void stop() {
		started = false;
		main.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}
}
