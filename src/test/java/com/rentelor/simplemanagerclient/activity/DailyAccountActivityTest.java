/*
 * Robolectric tests that log in as store 001, open the daily tab and drive it as a user would:
 * picking dates in the real date dialog, choosing a report type in the spinner, searching, swiping
 * the multi-store table and using the store picker popup. Results arrive asynchronously, so each
 * search waits until the list adapter is replaced and the footer shows the expected text. The
 * expected figures come from the stub server's Data, so changing that data changes these numbers.
 */
package com.rentelor.simplemanagerclient.activity;

import static com.rentelor.simplemanagerclient.activity.Screens.*;
import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.entities.GIB08RChange;
import com.rentelor.simplemanagerclient.entities.TongjiBean;
import com.rentelor.simplemanagerclient.entities.YejiPKBean;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Data;

/** The daily tab: single-store reports, the multi-store table, the store picker and the store ranking. */
@RunWith(RobolectricTestRunner.class)
public class DailyAccountActivityTest extends ScreenTestBase {

	/**
	 * Fixed when the class loads, so all tests in a run pick dates relative to the same day.
	 */
	private static final LocalDate TODAY = LocalDate.now();

	/** Logs in as store 001 and taps the daily tab. */
	private static DailyAccountActivity openDaily() {
		MainTabActivity main = login("001", "1001", "123456");
		main.findViewById(R.id.radio_button1).performClick();
		// Builds the activity from the intent that nextStarted returns for main, then runs it
		// through create, start and resume.
		return Robolectric.buildActivity(DailyAccountActivity.class, nextStarted(main)).setup().get();
	}

	/** Taps a date field and sets the day in its picker, as a user would. */
	private static void pick(View field, LocalDate day) {
		field.performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from 0, hence the minus one; the assertion below checks
		// that the field shows the ISO form yyyy-MM-dd.
		dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(day.toString(), ((EditText) field).getText().toString());
	}

	private static ListView list(DailyAccountActivity a) {
		return (ListView) a.findViewById(R.id.acc_xiangxi_zhifu_listView);
	}

	/** Picks the report type and searches; returns the rows once the footer says the list is complete. */
	private static List<Object> search(DailyAccountActivity a, int type, String footer) {
		((Spinner) a.findViewById(R.id.jizhang)).setSelection(type);
		ListView list = list(a);
		// The old adapter is kept so that a fresh result can be told from the one already shown,
		// because the footer may still show the matching text from the previous search.
		Object before = list.getAdapter();
		a.findViewById(R.id.dailyAccout_search).performClick();
		TextView footerTV = (TextView) a.findViewById(R.id.footerTV_emp_tatol);
		waitUntil("report " + type, () -> list.getAdapter() != before && footer.equals(footerTV.getText().toString()));
		List<Object> rows = new ArrayList<>();
		// The count includes the footer row, so the last position is skipped; an empty result
		// gives 0 rows.
		for (int i = 0; i < list.getCount() - 1; i++) { // the last is the footer
			rows.add(list.getItemAtPosition(i));
		}
		return rows;
	}

	private static String tongji(List<Object> rows) {
		StringBuilder sb = new StringBuilder();
		for (Object o : rows) {
			TongjiBean t = (TongjiBean) o;
			sb.append(t.getZhifufangshi()).append('=').append(t.getLiangvalue()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void singleStoreReportsMatchTheBillsOfTheRange() {
		DailyAccountActivity a = openDaily();
		assertEquals("001-丽人坊总店", ((TextView) a.findViewById(R.id.tv_comp)).getText().toString());
		pick(a.findViewById(R.id.dateFrom), TODAY.minusDays(7));
		// the bill of 20 days ago and the other stores' bills stay out
		assertEquals("现金=188.00 银行卡=1388.00 卡付=298.00 欠款=80.00 合计=1954.00",
				tongji(search(a, 0, "已到最后一条记录！")));
		assertEquals(View.VISIBLE, a.findViewById(R.id.dailyAccout_title).getVisibility());
		// Types 0 and 1 split the same total of 1954.00, one by payment method and the other by
		// kind of sale.
		assertEquals("卖卡=1000.00 服务=754.00 物品=200.00 合计=1954.00", tongji(search(a, 1, "已到最后一条记录！")));
		assertEquals("单据数=6 营业额=1954.00 支出=50.00 实际收入=1526.00", tongji(search(a, 2, "已到最后一条记录！")));

		pick(a.findViewById(R.id.dateFrom), TODAY.minusDays(60));
		pick(a.findViewById(R.id.dateTo), TODAY.minusDays(30));
		// No bill falls between thirty and sixty days back, so the footer shows the no-data text
		// and no rows come back.
		assertTrue(search(a, 0, "没有查到数据！").isEmpty());

		// 返回键回到主界面
		a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	private static void swipe(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Down and up are both at y 50 and only x changes: 400 to 100 is a leftward swipe and 100
		// to 400 a rightward one.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 50, 0));
	}

	private static GIB08RChange row(ListView list, int i) {
		return (GIB08RChange) list.getItemAtPosition(i);
	}

	@Test
	public void multiStoreTableShowsEachStoreThreeAPageBySwiping() {
		DailyAccountActivity a = openDaily();
		pick(a.findViewById(R.id.dateFrom), TODAY.minusDays(7));
		List<Object> rows = search(a, 3, "已到最后一条记录！");
		assertEquals(18, rows.size());
		assertEquals(View.VISIBLE, a.findViewById(R.id.dailyAccout_titleduo).getVisibility());
		ListView list = list(a);
		// Each row is one field, with its label in str1 and up to three stores in str2 to str4.
		GIB08RChange codes = row(list, 0), names = row(list, 1), cash = row(list, 8);
		assertEquals("公司编号 001 002 003", codes.getStr1() + " " + codes.getStr2() + " " + codes.getStr3() + " " + codes.getStr4());
		assertEquals("丽人坊总店 丽人坊南山店 丽人坊福田店", names.getStr2() + " " + names.getStr3() + " " + names.getStr4());
		assertEquals("总现金 188.0 68.0 2000.0", cash.getStr1() + " " + cash.getStr2() + " " + cash.getStr3() + " " + cash.getStr4());

		swipe(list, 400, 100); // to the left: next page
		waitUntil("page 2", () -> "004".equals(row(list, 0).getStr2()));
		assertEquals("丽人坊宝安店", row(list, 1).getStr2());
		// Page 2 holds the fourth store alone, so its third column is an empty string.
		assertEquals("", row(list, 2).getStr3());
		// Cleared so that the wait below sees only the toast raised by this swipe.
		ShadowToast.reset();
		swipe(list, 400, 100);
		waitForToast("没有更多数据");
		swipe(list, 100, 400); // to the right: back to page 1
		waitUntil("page 1", () -> "001".equals(row(list, 0).getStr2()));

		// Removing store 001's record from the stub data makes the same search return nothing.
		Data.array("stores").remove(Data.first("stores", "gaz02c", "001")); // the server has no data for the store now
		assertTrue(search(a, 3, "没有查到数据！").isEmpty());
	}

	@Test
	public void storePickerFiltersAsTypedAndRefusesUnknownCode() {
		DailyAccountActivity a = openDaily();
		TextView comp = (TextView) a.findViewById(R.id.tv_comp);
		comp.performClick();
		// compWindow is private, so it is read by reflection to reach the popup's content.
		PopupWindow window = ReflectionHelpers.getField(a, "compWindow");
		View popup = window.getContentView();
		ListView stores = (ListView) popup.findViewById(R.id.server_code_listView);
		waitUntil("stores listed", () -> stores.getCount() == 5); // four stores and the footer
		EditText typed = (EditText) popup.findViewById(R.id.ip_set_TextView);
		typed.setText("南山");
		// Typing filters at once, with no search, leaving one store plus the footer.
		assertEquals(2, stores.getCount());
		typed.setText("");
		assertEquals(5, stores.getCount());

		typed.setText("009");
		popup.findViewById(R.id.confirm_ip_set_button).performClick();
		// A condition that is always true just lets pending work run, so the unknown code 009 has
		// been handled before the popup is checked to still be open.
		waitUntil("idle", () -> true);
		assertTrue(window.isShowing());
		assertEquals("001-丽人坊总店", comp.getText().toString());

		typed.setText("002");
		popup.findViewById(R.id.confirm_ip_set_button).performClick();
		waitUntil("picked", () -> "002-丽人坊南山店".equals(comp.getText().toString()));
		assertFalse(window.isShowing());
		pick(a.findViewById(R.id.dateFrom), TODAY.minusDays(7));
		// With store 002 picked, the report covers only that store's bills; its 68.00 cash matches
		// its column in the multi-store table.
		assertEquals("现金=68.00 银行卡=60.00 卡付=0.00 欠款=0.00 合计=128.00", tongji(search(a, 0, "已到最后一条记录！")));
	}

	private static EmpPerformPKActivity openRanking() {
		DailyAccountActivity a = openDaily();
		a.findViewById(R.id.comp_performace_pk_btn).performClick();
		return Robolectric.buildActivity(EmpPerformPKActivity.class, nextStarted(a)).setup().get();
	}

	@Test
	public void rankingOrdersStoresByTotalAndMarksOwnStore() {
		EmpPerformPKActivity pk = openRanking();
		ListView list = (ListView) pk.findViewById(R.id.emp_perform_pk_listView);
		// The ranking loads today's figures when it opens, and the search is then repeated for the
		// last seven days.
		waitUntil("today's ranking", () -> list.getCount() == 5); // four stores and the footer
		pick(pk.findViewById(R.id.dataFrom_pk), TODAY.minusDays(7));
		Object before = list.getAdapter();
		pk.findViewById(R.id.emp_performace_search_pk).performClick();
		waitUntil("ranking", () -> list.getAdapter() != before && list.getCount() == 5);
		StringBuilder order = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			YejiPKBean y = (YejiPKBean) list.getItemAtPosition(i);
			order.append(y.getMingci()).append(':').append(y.getCompid()).append('=').append(y.getTotalamt()).append(' ');
		}
		// Stores are ranked by total, highest first, and numbered from 1, which puts store 001
		// second.
		assertEquals("1:003=2388.0 2:001=1954.0 3:004=418.0 4:002=128.0", order.toString().trim());
		View own = list.getAdapter().getView(1, null, list);
		// The logged-in store's row, at position 1, gets a highlight background; other rows have
		// none, and first place shows its code in red.
		assertEquals(Color.parseColor("#ccDFFF"), ((ColorDrawable) own.getBackground()).getColor());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals(Color.RED, ((TextView) first.findViewById(R.id.compid_textView)).getCurrentTextColor());
		assertNull(list.getAdapter().getView(0, null, list).getBackground());
	}

	@Test
	public void rankingRefusesRangesOverTwoMonths() {
		EmpPerformPKActivity pk = openRanking();
		waitUntil("first ranking", () -> ((ListView) pk.findViewById(R.id.emp_perform_pk_listView)).getCount() == 5);
		pick(pk.findViewById(R.id.dataFrom_pk), TODAY.minusMonths(1));
		// From a month back to two months ahead is three months, so the search is refused.
		pick(pk.findViewById(R.id.dateTo_pk), TODAY.plusMonths(2));
		pk.findViewById(R.id.emp_performace_search_pk).performClick();
		waitForToast("日期间隔不能超过2个月！");
		// Here the start rule is reported, even though the span also exceeds two months.
		pick(pk.findViewById(R.id.dataFrom_pk), TODAY.minusMonths(3));
		pk.findViewById(R.id.emp_performace_search_pk).performClick();
		waitForToast("开始日期不能超过当前日期2个月！");
	}
}
