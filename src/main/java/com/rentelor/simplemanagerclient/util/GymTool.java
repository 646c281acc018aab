package com.rentelor.simplemanagerclient.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.Calendar;

public class GymTool {

	/** null 转成空串 */
	public static String FormatString(String str) {
		return str == null ? "" : str;
	}

	/** 当前日期 yyyyMMdd */
	public static String getCurrDate() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/** 时间显示：typ 2 为 HH:mm，其他为 HH:mm:ss；可传 HHmm、HHmmss、HH:mm:ss 或带日期的时间 */
	public static String getTimeMask(String time, int typ) {
		if (time == null) {
			return "";
		}
		String t = time.trim();
		if (t.indexOf(' ') >= 0) {
			t = t.substring(t.lastIndexOf(' ') + 1);
		}
		t = t.replace(":", "");
		if (t.length() < 4) {
			return time;
		}
		String s = t.substring(0, 2) + ":" + t.substring(2, 4);
		if (typ != 2 && t.length() >= 6) {
			s = s + ":" + t.substring(4, 6);
		}
		return s;
	}

	/** yyyyMMdd 转成 yyyy-MM-dd */
	public static String getDateMask(String date) {
		if (date == null || date.length() < 8) {
			return FormatString(date);
		}
		return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
	}

	/** 日期 yyyyMMdd 加减天数，返回 yyyyMMdd */
	public static String datePlusDay(String date, int days) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(f.parse(date));
			c.add(Calendar.DAY_OF_MONTH, days);
			return f.format(c.getTime());
		} catch (ParseException e) {
			return date;
		}
	}

	/** 金额按 scale 位小数四舍五入 */
	public static String GetGymAmt(double amt, int scale) {
		return new BigDecimal(String.valueOf(amt)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}
}
