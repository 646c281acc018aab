package com.rentelor.simplemanagerclient.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GymTool {

	/** null 转成空串 */
	public static String FormatString(String str) {
		return str == null ? "" : str;
	}

	/** 当前日期 yyyyMMdd */
	public static String getCurrDate() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/** yyyyMMdd 转成 yyyy-MM-dd；其它长度原样返回 */
	public static String getDateMask(String date) {
		if (date == null || date.length() != 8) {
			return date;
		}
		return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
	}
}
