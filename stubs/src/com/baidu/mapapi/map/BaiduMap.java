// Stand-in for the Baidu map/location/search SDK (not served by any registry): the map; keeps the markers, status and
// my-location data it is given.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private MapStatusUpdate status;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;

	public void clear() {
		markers.clear();
	}

	/**
	 * Returns the options themselves, while Baidu's map returns the Overlay it draws.
	 */
	public Object addOverlay(MarkerOptions options) {
		markers.add(options);
		return options;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		status = update;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}
}
