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
}
