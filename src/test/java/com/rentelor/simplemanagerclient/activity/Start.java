/*
 * Walks the app screen by screen under Robolectric with native graphics. Each intent's component
 * name is turned into an Activity class, which is built through setup. The main looper is then
 * idled until that activity starts another one or about three seconds pass, and the new intent
 * feeds the next round, for at most five screens. show() gathers visible texts through the
 * recursive collect() and renders the decor view into a PNG.
 */
package com.rentelor.simplemanagerclient.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): does the host's part of a phone. It starts the stub server, opens the
 * launcher activity named in the manifest, runs the main looper so the app's own code goes on, and follows
 * each screen the app opens; for each it prints the activity, its visible texts and writes a screenshot
 * to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Screens.startServer();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The loop stops after five screens, or earlier when there is no launch intent or a screen
		// started nothing.
		for (int screen = 0; screen < 5 && intent != null; screen++) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			// intent is cleared so that the inner loop can see whether this activity starts a new
			// one. If none comes, the outer loop ends after this screen is shown.
			intent = null;
			// 150 tries with a 20 ms sleep each is about three seconds per screen.
			for (int i = 0; i < 150 && intent == null; i++) {
				org.robolectric.shadows.ShadowLooper.idleMainLooper();
				intent = shadowOf(activity).getNextStartedActivity();
				Thread.sleep(20);
			}
			// show() runs after the wait, so the printout and screenshot reflect the screen once
			// its loading has had time to finish.
			show(activity);
		}
	}

	private static void show(Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(decor, texts);
		System.out.println("Screen: " + activity.getClass().getName() + "\n  texts:" + texts);
		// The size is at least 1×1, because createBitmap rejects a zero width or height, which a
		// decor view that has not been laid out can report.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// The file is named after the activity's simple class name, so a screen visited twice
		// overwrites its earlier screenshot.
		File file = new File(dir, activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  screenshot: " + file.getAbsolutePath());
	}

	private static void collect(View view, StringBuilder texts) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			// Text takes priority over hint. An empty field with hint X prints " [(X)]", while a
			// field with text Y prints " [Y]".
			if (text.length() > 0) {
				texts.append(" [").append(text).append(']');
			} else if (hint != null) {
				texts.append(" [(").append(hint).append(")]");
			}
		}
		// Children are visited depth-first in child order, so texts appear in layout order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
