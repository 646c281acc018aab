/*
 * Keeps text caches of base data as files in one folder on external storage, and keeps the
 * logged-in user's settings in a properties file in the same folder. Callers test
 * checkCacheFileIsExpired, then read with readCacheFile or refresh with saveCacheFile. getUserInfo
 * reads back the keys that saveUserInfo writes one at a time. I/O errors are printed and
 * swallowed, so reads report failure by returning null.
 */
package com.rentelor.simplemanagerclient.service;

import android.os.Environment;

import com.rentelor.simplemanagerclient.util.Propertie;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 基础数据的文件缓存和登录用户信息。
 */
public class FileCacheService {

	/**
	 * Every path below is built once, at class load, from the external storage root.
	 */
	public static final String CACHE_DIR = Environment.getExternalStorageDirectory() + "/boka/.cache/";
	public static final String GDM01_CACHE = CACHE_DIR + "gdm01.cache";
	public static final String GFM01_CACHE = CACHE_DIR + "gfm01.cache";
	public static final String GSM01_CACHE = CACHE_DIR + "gsm01.cache";
	public static final String GSM02_CACHE = CACHE_DIR + "gsm02.cache";
	public static final String GAM10_CACHE = CACHE_DIR + "gam10.cache";
	public static final String GAM26_CACHE = CACHE_DIR + "gam26.cache";
	public static final String EMP_INFO_CACHE = CACHE_DIR + "empinfo.cache";
	public static final String DEPLOYMENT_CACHE = CACHE_DIR + "deployment.cache";
	private static final String USER_INFO = CACHE_DIR + "userinfo.properties";
	/**
	 * The fixed keys that getUserInfo returns; keys saved under any other name are stored but
	 * never returned by it.
	 */
	private static final String[] USER_KEYS = { "compId", "userId", "urlPrefix", "compJName" };

	/** 缓存有效期：一天 */
	private static final long EXPIRE_TIME = 24 * 60 * 60 * 1000L;

	/** 登录用户变化后为 true，所有缓存从网络重新加载 */
	public static boolean bUserChanged = false;

	public static boolean checkCacheFileIsExpired(String path) {
		File file = new File(path);
		// A missing file counts as expired; otherwise a file is expired once its modification time
		// is more than 86,400,000 ms old, so one saved 25 hours ago is expired.
		return !file.exists() || System.currentTimeMillis() - file.lastModified() > EXPIRE_TIME;
	}

	public static void saveCacheFile(String path, String content) {
		File file = new File(path);
		// Creates the cache folder on first use so that the stream can be opened.
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String readCacheFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int n = 0;
			while (n < data.length) {
				n += in.read(data, n, data.length - n);
			}
			in.close();
			return new String(data, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Map<String, String> getUserInfo() {
		if (!new File(USER_INFO).exists()) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		for (String key : USER_KEYS) {
			map.put(key, Propertie.readValue(USER_INFO, key));
		}
		return map;
	}

	public static synchronized void saveUserInfo(String key, String value) {
		Properties props = new Properties();
		File file = new File(USER_INFO);
		file.getParentFile().mkdirs();
		try {
			// Loads the existing file first so that setting one key keeps all the others; the
			// method is synchronized so that concurrent calls run one at a time and neither loses
			// the other's key.
			if (file.exists()) {
				InputStream in = new FileInputStream(file);
				props.load(in);
				in.close();
			}
			props.setProperty(key, value == null ? "" : value);
			OutputStream out = new FileOutputStream(file);
			props.store(out, null);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
