// Stand-in for the Baidu map/location/search SDK (not served by any registry): the location listener.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
