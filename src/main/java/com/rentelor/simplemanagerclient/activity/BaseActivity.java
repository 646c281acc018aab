/*
 * Abstract activity base that gives subclasses the app's private preferences file, a soft-keyboard
 * hiding helper and a blank-string test. mHandler is left null for subclasses to assign.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public abstract class BaseActivity extends Activity{
	/**
	 * Null until onCreate runs, so subclasses should read it only after calling super.onCreate.
	 */
	protected SharedPreferences sp = null;
	protected Handler mHandler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("SimpleManagerClient",Context.MODE_PRIVATE);
	}
	/**
	 * 隐藏输入法
	 */
	public void hideIM(View edt) {
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Trims before testing. Null, whitespace-only text, and "null" in any case return true, so "
	 * NULL " is true while " a " is false.
	 */
	public static boolean isnull(String str){
		if(str == null || "".equals(str.trim()) || "null".equalsIgnoreCase(str.trim())){
			return true;
		}
		return false;
	}
}
