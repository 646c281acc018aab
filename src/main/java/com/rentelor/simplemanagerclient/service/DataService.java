package com.rentelor.simplemanagerclient.service;

import com.rentelor.simplemanagerclient.entities.EmpPics;
import com.rentelor.simplemanagerclient.entities.PicMess;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表按关键字过滤：返回新的列表，原列表不变。
 */
public class DataService {

	/** 关键字是否出现在某个字段中（忽略大小写）；空关键字都算匹配 */
	private static boolean match(String keyword, String... fields) {
		if (keyword == null || "".equals(keyword.trim())) {
			return true;
		}
		String key = keyword.trim().toLowerCase();
		for (String f : fields) {
			if (f != null && f.toLowerCase().contains(key)) {
				return true;
			}
		}
		return false;
	}

	/** 员工照片：按员工编号、标题、描述过滤 */
	public static List<EmpPics> filterEmpPicsByKeywords(List<EmpPics> list, String keyword, int count) {
		List<EmpPics> out = new ArrayList<EmpPics>();
		if (list == null) {
			return out;
		}
		for (EmpPics ep : list) {
			String title = ep.getWtitle();
			try {
				title = URLDecoder.decode(ep.getWtitle(), "UTF-8");
			} catch (Exception e) {
			}
			if (match(keyword, ep.getEmpid(), title, ep.getWdesc())) {
				out.add(ep);
			}
		}
		return out;
	}

	/** 产品/项目等图片：按编号、名称过滤 */
	public static List<PicMess> filterPicMessByKeywords(List<PicMess> list, String keyword, int count) {
		List<PicMess> out = new ArrayList<PicMess>();
		if (list == null) {
			return out;
		}
		for (PicMess pm : list) {
			if (match(keyword, pm.getWpid(), pm.getPname())) {
				out.add(pm);
			}
		}
		return out;
	}
}
