/*
 * Turns a JSON array of objects into a list of key-to-value maps for code that reads rows by field
 * name.
 */
package com.rentelor.simplemanagerclient.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Util1 {

	/**
	 * JSON 数组转成 Map 列表；NODATA 或不是 JSON 数组时返回空列表。
	 */
	public static List<Map<String, Object>> getList(String jsonString) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			JSONArray array = new JSONArray(jsonString);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				Iterator<String> keys = obj.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// Values keep their org.json types, so numbers and nested objects are not
					// turned into strings.
					map.put(key, obj.get(key));
				}
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
