package com.rentelor.simplemanagerclient.service;

import com.rentelor.simplemanagerclient.entities.Ham01Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表按关键字过滤：从给定的完整列表生成新列表，原列表不变。
 */
public class DataService {

	/**
	 * 员工按关键字过滤：关键字为空时返回全部；否则员工编号、姓名、手机（前 fields 项）中
	 * 任一项包含关键字（不分大小写）即保留。
	 */
	public static List<Ham01Bean> filterHam01ByKeywords(List<Ham01Bean> list, String keywords, int fields) {
		List<Ham01Bean> result = new ArrayList<Ham01Bean>();
		if (list == null) {
			return result;
		}
		String key = keywords == null ? "" : keywords.trim().toLowerCase();
		for (Ham01Bean bean : list) {
			String[] values = { bean.getHaa01c(), bean.getHaa02c(), bean.getHaa20c() };
			boolean hit = "".equals(key);
			for (int i = 0; i < values.length && i < fields && !hit; i++) {
				hit = values[i] != null && values[i].toLowerCase().contains(key);
			}
			if (hit) {
				result.add(bean);
			}
		}
		return result;
	}
}
