package com.rentelor.simplemanagerclient.service;

import com.rentelor.simplemanagerclient.entities.Ham01Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表按关键字过滤：总是从传入的完整列表过滤，返回新列表，不改动原列表。
 */
public class DataService {

	/** 员工按编号、姓名、手机过滤（忽略大小写），关键字为空时返回全部 */
	public static List<Ham01Bean> filterHam01ByKeywords(List<Ham01Bean> list, String keyword, int typ) {
		List<Ham01Bean> out = new ArrayList<Ham01Bean>();
		if (list == null) {
			return out;
		}
		String kw = keyword == null ? "" : keyword.trim().toLowerCase();
		for (Ham01Bean h : list) {
			if ("".equals(kw) || contains(h.getHaa01c(), kw) || contains(h.getHaa02c(), kw)
					|| contains(h.getHaa20c(), kw)) {
				out.add(h);
			}
		}
		return out;
	}

	private static boolean contains(String value, String kw) {
		return value != null && value.toLowerCase().contains(kw);
	}
}
