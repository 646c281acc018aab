/*
 * JUnit calls server() once per class, then freshDataAndPrefs() before every test, so no test sees
 * data or prefs that another test changed.
 */
package com.rentelor.simplemanagerclient.activity;

import org.junit.Before;
import org.junit.BeforeClass;

import stubserver.Data;

/** What every screen test starts from: the stub server running, its seed data and the app's prefs fresh. */
public abstract class ScreenTestBase {

	@BeforeClass
	public static void server() {
		Screens.startServer();
	}

	@Before
	public void freshDataAndPrefs() {
		Data.reload();
		Screens.prefs().edit().clear().commit();
	}
}
