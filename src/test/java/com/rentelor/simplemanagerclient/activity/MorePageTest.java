/*
 * Each test opens a screen from the main page with open, then reads its list through state. state
 * returns either the visible list or the message of the visible child in the state container,
 * which sits right after the list in the same parent. Date searches go through pickDate and
 * searchMay2024. waitRows and waitEmpty poll because every load runs in the background. Failure
 * paths edit the fixture through Data: an extra primitive in a section's array, or an object
 * placed in a text field, each produces its own error message. retry presses the error view's
 * button. Reviews and advice are checked against the saved fixture records, and the share screen's
 * QR images are decoded.
 */
package com.rentelor.simplemanagerclient.activity;

import static com.rentelor.simplemanagerclient.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rentelor.simplemanagerclient.entities.Gqm01;
import com.rentelor.simplemanagerclient.entities.Grm01;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Data;

/** The more page: goods and response bill reviews, advice, the QR share screen. */
@RunWith(RobolectricTestRunner.class)
public class MorePageTest extends ScreenTestBase {

	/** Clicks a row of the more page and starts the screen it asks for. */
	private static <T extends Activity> ActivityController<T> open(Activity from, int viewId, Class<T> cls) {
		from.findViewById(viewId).performClick();
		Intent next = nextStarted(from);
		// The target class is checked before the activity is built, so a wrong row click fails
		// here rather than later.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup();
	}

	/** "list" when the rows show, else the message of the EmptyLayout state that shows. */
	private static String state(ListView list) {
		if (list.getVisibility() == View.VISIBLE) {
			return "list";
		}
		// When the list is hidden, the state views are its next sibling in the same parent.
		ViewGroup parent = (ViewGroup) list.getParent();
		ViewGroup states = (ViewGroup) parent.getChildAt(parent.indexOfChild(list) + 1);
		// The message text of the first visible state child names the state. null means no state
		// child is showing.
		for (int i = 0; i < states.getChildCount(); i++) {
			if (states.getChildAt(i).getVisibility() == View.VISIBLE) {
				return ((TextView) states.getChildAt(i).findViewById(R.id.textViewMessage)).getText().toString();
			}
		}
		return null;
	}

	private static void waitEmpty(ListView list) {
		waitUntil("empty list", () -> "没有数据！".equals(state(list)));
	}

	/** Waits for the rows (the footer not counted) and returns the first row's bean. */
	private static Object waitRows(ListView list, int rows) {
		// getCount includes the footer, so one data row means a count of 2. Also requiring the
		// list state rules out a stale count while an error view is showing.
		waitUntil(rows + " rows", () -> "list".equals(state(list)) && list.getCount() == rows + 1);
		return list.getItemAtPosition(0);
	}

	/** Picks a date in the date field's dialog. */
	private static void pickDate(Activity activity, int fieldId, int year, int month, int day) {
		activity.findViewById(fieldId).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the date callback update the field before the next step.
		ShadowLooper.idleMainLooper();
	}

	private static void searchMay2024(Activity activity) {
		// DatePicker months are zero-based: index 4 is the fifth month, shown as 05 in the field,
		// and day 31 exists in that month.
		pickDate(activity, R.id.dateFrom, 2024, 4, 1);
		pickDate(activity, R.id.dateTo, 2024, 4, 31);
		assertEquals("2024-05-01", ((EditText) activity.findViewById(R.id.dateFrom)).getText().toString());
		activity.findViewById(R.id.btn_search).performClick();
	}

	@Test
	public void goodsBillsListByReviewAndAreReviewed() {
		MainTabActivity main = login("001", "1001", "123456");
		ActivityController<Gqm01Activity> c = open(main, R.id.gqm01_rl, Gqm01Activity.class);
		Gqm01Activity list = c.get();
		ListView lv = (ListView) list.findViewById(R.id.gqm01_listView);
		waitEmpty(lv); // no bills in the last seven days
		searchMay2024(list);
		assertEquals("WP202405001", ((Gqm01) waitRows(lv, 1)).getGqa01c());
		// The checked and unchecked radios split the bills by review state. Each filter reloads
		// and shows one bill from the fixture.
		list.findViewById(R.id.radio_gqm01_checked).performClick();
		assertEquals("WP202405002", ((Gqm01) waitRows(lv, 1)).getGqa01c());
		list.findViewById(R.id.radio_gqm01_uncheck).performClick();
		waitRows(lv, 1);

		lv.performItemClick(null, 0, 0);
		Intent detail = nextStarted(list);
		Gqm02Activity bill = Robolectric.buildActivity(Gqm02Activity.class, detail).setup().get();
		// The detail screen shows the bill total with two decimals.
		assertEquals("356.50", ((TextView) bill.findViewById(R.id.gqa06f_textView)).getText().toString());
		waitRows((ListView) bill.findViewById(R.id.gqm02_listView), 2);
		Button check = (Button) bill.findViewById(R.id.btn_check);
		// A successful review disables the button and relabels it, so it cannot be pressed twice.
		check.performClick();
		waitForToast("复核成功");
		waitUntil("button locked", () -> !check.isEnabled());
		assertEquals("已复核", check.getText().toString());

		c.pause().resume(); // back on the list: it reloads
		// The reviewed bill has left the unchecked view, and both bills now show under checked.
		waitEmpty(lv);
		list.findViewById(R.id.radio_gqm01_checked).performClick();
		waitRows(lv, 2);
	}

	@Test
	public void responseBillsOfAnotherStoreAreReviewed() {
		MainTabActivity main = login("001", "1001", "123456");
		ActivityController<Grm01Activity> c = open(main, R.id.grm01_rl, Grm01Activity.class);
		Grm01Activity list = c.get();
		ListView lv = (ListView) list.findViewById(R.id.grm01_listView);
		waitEmpty(lv);
		list.findViewById(R.id.tv_comp).performClick();
		PopupWindow popup = ReflectionHelpers.getField(list, "compWindow");
		ListView stores = (ListView) popup.getContentView().findViewById(R.id.server_code_listView);
		waitUntil("stores listed", () -> stores.getOnItemClickListener() != null);
		// Position 1 picks the second store. The label's code prefix confirms the switch before
		// the search runs.
		stores.performItemClick(null, 1, 0);
		waitUntil("store picked", () -> ((TextView) list.findViewById(R.id.tv_comp)).getText().toString().startsWith("002-"));
		searchMay2024(list);
		assertEquals("XY202405101", ((Grm01) waitRows(lv, 1)).getGra01c());

		lv.performItemClick(null, 0, 0);
		Grm02Activity bill = Robolectric.buildActivity(Grm02Activity.class, nextStarted(list)).setup().get();
		waitRows((ListView) bill.findViewById(R.id.grm02_listView), 1);
		bill.findViewById(R.id.btn_check).performClick();
		waitForToast("复核成功");
		c.pause().resume();
		waitEmpty(lv);
	}

	/** Waits for the error view with that message, the list hidden. */
	private static void waitError(ListView list, String msg) {
		waitUntil("error " + msg, () -> msg.equals(state(list)));
	}

	/** A text field of the row sent as an object: the server answers 200 with a list the app cannot read. */
	private static void spoil(String section, String key, String value, String textField) {
		Data.first(section, key, value).add(textField, new JsonObject());
	}

	private static void retry(ListView list) {
		ViewGroup parent = (ViewGroup) list.getParent();
		parent.getChildAt(parent.indexOfChild(list) + 1).findViewById(R.id.buttonError).performClick();
	}

	@Test
	public void failedAndUnreadableBillAnswersShowTheErrorView() {
		MainTabActivity main = login("001", "1001", "123456");
		Gqm01Activity goods = open(main, R.id.gqm01_rl, Gqm01Activity.class).get();
		ListView lv = (ListView) goods.findViewById(R.id.gqm01_listView);
		waitEmpty(lv);
		searchMay2024(goods);
		waitRows(lv, 1);
		lv.performItemClick(null, 0, 0);
		Intent detail = nextStarted(goods);
		Data.array("gqm02").add(new JsonPrimitive("x")); // the server fails: status 500
		Gqm02Activity bill = Robolectric.buildActivity(Gqm02Activity.class, detail).setup().get();
		ListView lines = (ListView) bill.findViewById(R.id.gqm02_listView);
		// The server's 500 answer shows the server-not-upgraded message in the lines' error view.
		waitError(lines, "访问失败，可能服务器未升级");
		// Data.reload is called first, so the next answer fails only through the spoiled text
		// field.
		Data.reload();
		spoil("gqm02", "gqb01c", "WP202405001", "gqb03ctext");
		retry(lines);
		// A 200 answer the app cannot parse shows the network message, not the server message.
		waitError(lines, "网络异常，请检查网络！");
		spoil("gqm01", "gqa01c", "WP202405001", "gqa07ctext");
		// Spoiling the list section as well makes a new search fail the same way on the list
		// screen.
		goods.findViewById(R.id.btn_search).performClick();
		waitError(lv, "网络异常，请检查网络！");

		// The same sequence repeats for response bills: a 500 answer, then an unreadable detail,
		// then an unreadable list.
		Grm01Activity responses = open(main, R.id.grm01_rl, Grm01Activity.class).get();
		ListView rv = (ListView) responses.findViewById(R.id.grm01_listView);
		waitEmpty(rv);
		searchMay2024(responses);
		waitRows(rv, 1);
		rv.performItemClick(null, 0, 0);
		Intent rdetail = nextStarted(responses);
		Data.array("grm02").add(new JsonPrimitive("x"));
		Grm02Activity rbill = Robolectric.buildActivity(Grm02Activity.class, rdetail).setup().get();
		ListView rlines = (ListView) rbill.findViewById(R.id.grm02_listView);
		waitError(rlines, "访问失败，可能服务器未升级");
		Data.reload();
		spoil("grm02", "grb01c", "XY202405001", "grb03ctext");
		retry(rlines);
		waitError(rlines, "网络异常，请检查网络！");
		spoil("grm01", "gra01c", "XY202405001", "gra03ctext");
		responses.findViewById(R.id.btn_search).performClick();
		waitError(rv, "网络异常，请检查网络！");
	}

	@Test
	public void staffWithoutReviewRightIsTold() {
		MainTabActivity main = login("002", "2001", "888888");
		Grm01Activity list = open(main, R.id.grm01_rl, Grm01Activity.class).get();
		ListView lv = (ListView) list.findViewById(R.id.grm01_listView);
		waitEmpty(lv);
		searchMay2024(list);
		waitRows(lv, 1);
		lv.performItemClick(null, 0, 0);
		Grm02Activity bill = Robolectric.buildActivity(Grm02Activity.class, nextStarted(list)).setup().get();
		Button check = (Button) bill.findViewById(R.id.btn_check);
		check.performClick();
		// The refusal leaves the button enabled and the bill's reviewer field empty in the
		// fixture.
		waitForToast("没有操作权限，请在S3管理平台设置您的操作权限");
		assertTrue(check.isEnabled());
		assertEquals("", Data.str(Data.first("grm01", "gra01c", "XY202405101"), "gra04c"));
	}

	@Test
	public void adviceIsSent() {
		MainTabActivity main = login("001", "1001", "123456");
		main.findViewById(R.id.advise_ll).performClick();
		// The advice screen is started for a result with request code 100.
		assertEquals(100, shadowOf(main).peekNextStartedActivityForResult().requestCode);
		AdviseActivity advise = Robolectric.buildActivity(AdviseActivity.class, nextStarted(main)).setup().get();
		((Spinner) advise.findViewById(R.id.sp_advisetype)).setSelection(2);
		((EditText) advise.findViewById(R.id.content_et)).setText("希望增加库存报表");
		((EditText) advise.findViewById(R.id.contact_et)).setText("13800000001");
		advise.findViewById(R.id.btn_tijiao).performClick();
		waitForToast("保存成功！");
		assertTrue(advise.isFinishing());
		JsonArray saved = Data.array("advises");
		JsonObject a = saved.get(saved.size() - 1).getAsJsonObject();
		// The spinner choice is saved as its label text. The staff member's name and the source
		// label are filled in by the screen, not typed.
		assertEquals("您的新需求", Data.str(a, "stype"));
		assertEquals("希望增加库存报表", Data.str(a, "content"));
		assertEquals("13800000001", Data.str(a, "contect"));
		assertEquals("张丽华", Data.str(a, "username"));
		assertEquals("经理终端", Data.str(a, "comefrom"));
	}

	@Test
	public void emptyAndOverlongAdviceAreRefused() {
		MainTabActivity main = login("001", "1001", "123456");
		AdviseActivity advise = open(main, R.id.advise_ll, AdviseActivity.class).get();
		advise.findViewById(R.id.btn_tijiao).performClick();
		waitForToast("请填写内容！");
		((EditText) advise.findViewById(R.id.content_et)).setText(new String(new char[121]).replace('\0', '好'));
		// The content set just above is 121 copies of one character, one over the 120 limit. new
		// char[121] is filled with NUL, which replace turns into that character.
		advise.findViewById(R.id.btn_tijiao).performClick();
		waitForToast("内容过长！最多120汉字");
		// Neither of the refused attempts saved anything.
		assertEquals(0, Data.array("advises").size());
		// Back is sent through onKeyDown, and the screen then reports RESULT_OK.
		advise.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_OK, shadowOf(advise).getResultCode());
	}

	private static String decode(ImageView view) throws Exception {
		// The ImageView must hold a BitmapDrawable. Its pixels are read as ARGB ints and passed to
		// the ZXing QR reader, which throws if it finds no code.
		Bitmap bm = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int[] px = new int[bm.getWidth() * bm.getHeight()];
		bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	@Test
	public void shareScreenShowsDownloadCodesAndShares() throws Exception {
		MainTabActivity main = login("001", "1001", "123456");
		ShareQRCodeActivity share = open(main, R.id.share_center_ll, ShareQRCodeActivity.class).get();
		String android = "http://a.myapp.com/h/single.jsp?appid=10099484&g_f=990939";
		// Each download image must encode its address exactly, and the Android address must also
		// appear in the share text.
		assertEquals(android, decode((ImageView) share.findViewById(R.id.iv_android)));
		assertEquals("https://itunes.apple.com/cn/app/bo-kas3jing-li/id670676449?mt=8",
				decode((ImageView) share.findViewById(R.id.iv_iphone)));
		share.findViewById(R.id.btn_share).performClick();
		Intent chooser = nextStarted(share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(android));
	}
}
