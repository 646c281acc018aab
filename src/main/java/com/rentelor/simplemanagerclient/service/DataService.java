/*
 * Filters lists in memory by a keyword and always returns a new ArrayList, leaving the caller's
 * list untouched so the full list can be shown again when the keyword is cleared. Each public
 * filter trims and lower-cases the keyword once and keeps every item when it is empty. Otherwise
 * it keeps an item if any of its chosen text fields contains the keyword, and match does that
 * per-field test.
 */
package com.rentelor.simplemanagerclient.service;

import com.rentelor.simplemanagerclient.entities.EmpPics;
import com.rentelor.simplemanagerclient.entities.PicMess;
import com.rentelor.simplemanagerclient.entities.View_Work;

import java.util.ArrayList;
import java.util.List;
import com.rentelor.simplemanagerclient.entities.Ham01Bean;

/**
 * 列表数据的本地过滤：返回新的列表，原列表不变（输入框清空后还能恢复全部）。
 */
public class DataService {

	/** 关键字为空时返回全部；否则比较时不分大小写 */
	private static boolean match(String keywords, String... values) {
		// Expects the keyword already lower-cased; null fields are skipped, and the first field
		// that contains it returns true.
		for (String v : values) {
			if (v != null && v.toLowerCase().contains(keywords)) {
				return true;
			}
		}
		return false;
	}

	/** 员工美照：按员工编号、标题、内容过滤 */
	public static List<EmpPics> filterEmpPicsByKeywords(List<EmpPics> list, String keywords, int type) {
		List<EmpPics> rs = new ArrayList<EmpPics>();
		if (list == null) {
			return rs;
		}
		// A null keyword becomes empty, so everything is kept; " Ab " becomes "ab", which matches
		// a field "LAB1".
		String k = keywords == null ? "" : keywords.trim().toLowerCase();
		for (EmpPics p : list) {
			if (k.length() == 0 || match(k, p.getEmpid(), p.getWtitle(), p.getWdesc())) {
				rs.add(p);
			}
		}
		return rs;
	}

	/** 粉分区员工作品：按员工编号、姓名、作品名称过滤 */
	public static List<View_Work> filterFZoneEmpPicsByKeywords(List<View_Work> list, String keywords, int type) {
		List<View_Work> rs = new ArrayList<View_Work>();
		if (list == null) {
			return rs;
		}
		String k = keywords == null ? "" : keywords.trim().toLowerCase();
		for (View_Work w : list) {
			if (k.length() == 0 || match(k, w.getEmpId(), w.getRealName(), w.getWorkTitle())) {
				rs.add(w);
			}
		}
		return rs;
	}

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
			// An empty key is a hit at once, so the loop below never runs and the bean is kept.
			boolean hit = "".equals(key);
			// Only the first fields values are checked, and at most three: fields 2 tests the
			// first two values but not the third, and fields 0 or less keeps nothing unless the
			// key is empty.
			for (int i = 0; i < values.length && i < fields && !hit; i++) {
				hit = values[i] != null && values[i].toLowerCase().contains(key);
			}
			if (hit) {
				result.add(bean);
			}
		}
		return result;
	}

	/** 产品/项目等图片：按编号、名称过滤 */
	public static List<PicMess> filterPicMessByKeywords(List<PicMess> list, String keywords, int type) {
		List<PicMess> rs = new ArrayList<PicMess>();
		if (list == null) {
			return rs;
		}
		String k = keywords == null ? "" : keywords.trim().toLowerCase();
		for (PicMess p : list) {
			if (k.length() == 0 || match(k, p.getWpid(), p.getPname())) {
				rs.add(p);
			}
		}
		return rs;
	}
}
