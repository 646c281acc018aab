// Stand-in for the Baidu map/location/search SDK (not served by any registry): the details of one place (never searched here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
