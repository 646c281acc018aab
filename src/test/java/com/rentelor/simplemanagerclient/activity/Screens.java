/*
 * Shared helpers that let screen tests wait on asynchronous app work. Every wait goes through
 * waitUntil, which idles Robolectric's main looper, checks a condition and sleeps, and fails the
 * test after a bounded number of tries. nextStarted and waitForToast are conditions built on it.
 * login chains these helpers: it writes the chain and the credentials into the app's prefs, then
 * builds LoginActivity, WelcomActivity and MainTabActivity in turn, each from the intent the
 * previous one started.
 */
package com.rentelor.simplemanagerclient.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;
import android.widget.Toast;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Test helpers: the stub server, waiting on the main looper, toasts, and the login path. */
public final class Screens {

	private Screens() {
	}

	public static void startServer() {
		StubServer.start();
	}

	/** Idles the main looper until the condition holds, with a bounded number of tries. */
	public static void waitUntil(String what, BooleanSupplier condition) {
		// 600 tries with a 20 ms sleep each is about 12 seconds, plus idle time, before the test
		// fails.
		for (int i = 0; i < 600; i++) {
			// The looper is idled before each check, so that runnables posted by background
			// threads run first and their effect can be seen.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt is turned into an AssertionError, so the test fails rather than
				// carrying on early.
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Text of the latest CommonTools toast, or null. */
	public static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		// The text is read from the toast's view with id toast_message, so only toasts built with
		// that layout are matched.
		return ((TextView) toast.getView().findViewById(R.id.toast_message)).getText().toString();
	}

	public static void waitForToast(String text) {
		// The comparison is written as text.equals(...), so a null result from lastToast simply
		// means not yet.
		waitUntil("toast " + text, () -> text.equals(lastToast()));
	}

	public static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("SimpleManagerClient", 0);
	}

	/** The chain code as the login screen saves it after a pick. */
	public static void setChain(String custid, String deploy) {
		prefs().edit().putString("serverCode", custid).putString("ipAndPort", deploy).commit();
	}

	/** Waits for the activity to start another one and returns that intent. */
	public static Intent nextStarted(Activity activity) {
		// The lambda cannot assign a local variable, so a one-element array keeps the intent the
		// condition found.
		Intent[] next = new Intent[1];
		waitUntil("an activity started from " + activity.getClass().getSimpleName(),
				() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Logs in through LoginActivity and the loading screen and returns the main screen. */
	public static MainTabActivity login(String store, String staff, String pwd) {
		// The chain is saved before LoginActivity is built, so the login screen already has a
		// server to reach.
		setChain("8001", "store.server.example:22080");
		prefs().edit().putString("login_comp", store).putString("login_user", staff).putString("login_pwd", pwd)
				.commit();
		// This is a static field, so clearing the prefs does not reset it; it is set explicitly
		// before each login.
		LoginActivity.changeAccount = 0;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Intent welcome = nextStarted(login);
		WelcomActivity loading = Robolectric.buildActivity(WelcomActivity.class, welcome).setup().get();
		Intent main = nextStarted(loading);
		return Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
	}
}
