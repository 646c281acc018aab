/*
 * Reads single values from Java properties files. readValue parses a file on the device filesystem
 * given by path, while getSystemProperty reloads the bundled asset config/code.properties through
 * loadClientConfig on every call and looks the key up there.
 */
package com.rentelor.simplemanagerclient.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class Propertie {

	public static String readValue(String file, String key) {
		// Stays null when the file can't be opened or parsed or the key is absent, so callers of
		// readValue must handle a null result.
		String value = null;
		Properties props = new Properties();
		try {
			InputStream in = new BufferedInputStream(new FileInputStream(file));
			props.load(in);
			// 键值对中左边空格去除，而右边有效
			value = props.getProperty(key);
			System.out.println(key + value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	/** 获取系统配置的属性 */
	public static String getSystemProperty(String key, Context context) {
		Properties pro = loadClientConfig(context);
		return pro.getProperty(key);
	}

	/** 加载配置文件 */
	public static Properties loadClientConfig(Context context) {
		Properties pro = new Properties();
		AssetManager am = context.getAssets();
		try {
			InputStream is = am.open("config" + File.separator + "code.properties");
			pro.load(is);
		} catch (Exception e) {
			// A missing or unreadable asset yields null rather than an empty Properties object.
			pro = null;
		}
		return pro;
	}
}
