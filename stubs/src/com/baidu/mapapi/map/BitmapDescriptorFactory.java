// Stand-in for the Baidu map/location/search SDK (not served by any registry): makes marker pictures.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
