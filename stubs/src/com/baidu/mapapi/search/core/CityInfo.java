// Stand-in for the Baidu map/location/search SDK (not served by any registry): a city suggested by a search.
package com.baidu.mapapi.search.core;

public class CityInfo {
	public String city;
}
