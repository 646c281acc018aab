/*
 * Drives the staff performance screen and the staff list it opens through Robolectric. Each test
 * logs in with the shared login helper, takes the intent the current screen started and builds the
 * next activity from it, then clicks views and polls with waitUntil because these screens fill
 * their lists in the background. performanceTab and query are the common path: open the tab, pick
 * a start date, search. The tests then read row beans, sort headers, popups and the store picker.
 * The popups are read by reflection from the private fields mPopupWin and compWindow, so renaming
 * those fields breaks these tests.
 */
package com.rentelor.simplemanagerclient.activity;

import static com.rentelor.simplemanagerclient.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.entities.GHB02RChange;
import com.rentelor.simplemanagerclient.service.ClientContext;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EmpPerformActivityTest extends ScreenTestBase {

	/** Logs in and opens the performance tab of the main screen. */
	private static EmpPerformActivity performanceTab(String store, String staff, String pwd) {
		MainTabActivity main = login(store, staff, pwd);
		// radio_button2 starts the performance screen as a separate activity, so the started
		// intent is taken from the main screen and built here by the test.
		main.findViewById(R.id.radio_button2).performClick();
		Intent intent = nextStarted(main);
		assertEquals(EmpPerformActivity.class.getName(), intent.getComponent().getClassName());
		// setup() runs create, start and resume, so the views exist before the test touches them.
		return Robolectric.buildActivity(EmpPerformActivity.class, intent).setup().get();
	}

	/** Picks "from" = today - daysBack in the date dialog and runs the query until rows + footer = count. */
	private static ListView query(EmpPerformActivity a, int daysBack, int rows) {
		a.findViewById(R.id.dataFrom).performClick();
		// getLatestDialog returns the most recently shown dialog, so this cast fails if the field
		// click opens anything other than a date picker.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		// Calendar arithmetic handles month and year rollover: daysBack 3 on the 2nd of a month
		// lands on a day of the previous month.
		c.add(Calendar.DAY_OF_MONTH, -daysBack);
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// %tF formats the Calendar as yyyy-MM-dd. Waiting until the field shows exactly that text
		// ensures the date is applied before the search runs.
		String from = String.format("%tF", c);
		waitUntil("date picked", () -> from.equals(((TextView) a.findViewById(R.id.dataFrom)).getText().toString()));
		a.findViewById(R.id.emp_performace_search).performClick();
		ListView list = (ListView) a.findViewById(R.id.emp_perform_listView);
		// The adapter counts one item beyond the data rows (the footer), so 2 rows means a count
		// of 3. Comparing the exact count also waits out the background load.
		waitUntil("performance rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 1);
		return list;
	}

	private static GHB02RChange row(ListView list, int i) {
		// Reads through the adapter, so the position follows the current sort order, not the load
		// order.
		return (GHB02RChange) list.getItemAtPosition(i);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void performanceRowsMatchTheBillsAndOpenTheDetail() {
		EmpPerformActivity a = performanceTab("001", "1001", "123456");
		// The store label joins the store code and store name with a hyphen.
		assertEquals("001-丽人坊总店", text(a.getWindow().getDecorView(), R.id.tv_comp));
		ListView list = query(a, 3, 2);
		GHB02RChange zhang = row(list, 0);
		assertEquals("1001", zhang.getStaffno());
		assertEquals("张丽华", zhang.getStaffnoName());
		assertEquals(68.0, zhang.getProj_amt(), 0.001);
		assertEquals(2.0, zhang.getProd_cnt(), 0.001);
		assertEquals(200.0, zhang.getProd_amt(), 0.001);
		assertEquals(1000.0, zhang.getCsal_amt(), 0.001);
		// The total 1268 equals 68 + 200 + 1000, the three amounts asserted above for this row.
		assertEquals(1268.0, zhang.getTamt(), 0.001);
		assertEquals(188.0, zhang.getCash_amt(), 0.001);
		assertEquals(36.8, zhang.get_amt(), 0.001);
		GHB02RChange li = row(list, 1);
		assertEquals("1002", li.getStaffno());
		assertEquals(686.0, li.getTamt(), 0.001);
		assertEquals(298.0, li.getCard_amt(), 0.001);

		shadowOf(list).performItemClick(0);
		// The detail popup is replaced on each item click, so the field is read again after every
		// click.
		PopupWindow pop = ReflectionHelpers.getField(a, "mPopupWin");
		assertEquals("1268.0", text(pop.getContentView(), R.id.emp_pop_tamt));
		assertEquals("张丽华", text(pop.getContentView(), R.id.emp_pop_staffname));
		pop.getContentView().findViewById(R.id.my_schedule_popup_btn_cancel).performClick();
		assertFalse(pop.isShowing());

		shadowOf(list).performItemClick(1); // closed with Back, a detail opens again
		PopupWindow back = ReflectionHelpers.getField(a, "mPopupWin");
		// The Back key only reaches the popup once its content view is attached to a window, so
		// the test waits for that first.
		waitUntil("popup shown", () -> back.getContentView().isAttachedToWindow());
		// A full key press, down then up, is dispatched to the popup's root view, and the next
		// assertion shows that Back dismissed it.
		back.getContentView().getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		back.getContentView().getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(back.isShowing());
		// Opening another detail after a Back dismissal shows that item clicks still work
		// afterwards.
		shadowOf(list).performItemClick(0);
		pop = ReflectionHelpers.getField(a, "mPopupWin");
		assertEquals("张丽华", text(pop.getContentView(), R.id.emp_pop_staffname));
	}

	@Test
	public void sortingByProjectAmountOrdersBothWays() {
		EmpPerformActivity a = performanceTab("001", "1001", "123456");
		ListView list = query(a, 3, 2);
		a.findViewById(R.id.pai_ll_proj).performClick(); // 项目金额 descending: 686 before 68
		// The first row is polled rather than asserted at once, because the re-ordered list may
		// not be in place right after the click.
		waitUntil("sorted down", () -> "1002".equals(row(list, 0).getStaffno()));
		a.findViewById(R.id.pai_ll_proj).performClick(); // ascending
		waitUntil("sorted up", () -> "1001".equals(row(list, 0).getStaffno()));
		// getView with a null convertView inflates a fresh row, so the bound text can be read
		// without a laid-out list. The amount shows in Double.toString form, for example 68.0.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("68.0", text(first, R.id.projamt_textView));
	}

	@Test
	public void storePickerFiltersByTypingAndQueriesThePickedStore() {
		EmpPerformActivity a = performanceTab("001", "1001", "123456");
		a.findViewById(R.id.tv_comp).performClick();
		// compWindow holds the store picker popup that opens when the store label is clicked.
		PopupWindow picker = ReflectionHelpers.getField(a, "compWindow");
		View v = picker.getContentView();
		ListView stores = (ListView) v.findViewById(R.id.server_code_listView);
		((EditText) v.findViewById(R.id.ip_set_TextView)).setText("南山");
		// Typing into the picker's field filters the store list. A count of 2 means one matching
		// store plus the footer.
		waitUntil("one store left", () -> stores.getAdapter().getCount() == 2);
		shadowOf(stores).performItemClick(0);
		// The label switches to the code and name of the picked store before the query runs
		// against that store.
		waitUntil("store picked", () -> "002-丽人坊南山店".equals(text(a.getWindow().getDecorView(), R.id.tv_comp)));
		// Five days back with one expected row matches the picked store's fixture data.
		ListView list = query(a, 5, 1);
		assertEquals("赵明", row(list, 0).getStaffnoName());
		assertEquals(128.0, row(list, 0).getTamt(), 0.001);
	}

	private static EmpInfoActivity staffList(EmpPerformActivity a) {
		// The staff-list button starts EmpInfoActivity, and its intent is built into a new
		// activity in the same way as performanceTab.
		a.findViewById(R.id.emp_info_btn).performClick();
		Intent intent = nextStarted(a);
		return Robolectric.buildActivity(EmpInfoActivity.class, intent).setup().get();
	}

	@Test
	public void staffListJoinsRanksFiltersAndCalls() {
		EmpInfoActivity s = staffList(performanceTab("001", "1001", "123456"));
		ListView list = (ListView) s.findViewById(R.id.emp_info_listView);
		// The staff list loads in the background, so the test waits until the adapter exists and
		// holds its full count.
		waitUntil("staff rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		View zhang = list.getAdapter().getView(0, null, list);
		// Each row label joins the staff number and name with a hyphen, while the score, count and
		// rank columns carry values combined with that staff row.
		assertEquals("1001-张丽华", text(zhang, R.id.empNo_textView));
		assertEquals("696", text(zhang, R.id.wscore_textView));
		assertEquals("9", text(zhang, R.id.wcount_textView));
		assertEquals("高级发型师", text(zhang, R.id.xingji_textView));
		assertEquals("发型师", text(list.getAdapter().getView(1, null, list), R.id.xingji_textView));

		((EditText) s.findViewById(R.id.emp_search_et)).setText("李");
		// Filtering on one name character leaves a single staff row plus the footer.
		waitUntil("filtered", () -> list.getAdapter().getCount() == 2);
		shadowOf(list).performItemClick(0);
		// The call popup is not kept in a field, so the test takes the latest popup window
		// recorded by the application shadow.
		PopupWindow call = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		call.getContentView().findViewById(R.id.btn_call).performClick();
		Intent dial = shadowOf(s).getNextStartedActivity();
		// The intent uses ACTION_CALL, not DIAL, with a tel: URI built from the picked staff
		// member's phone number.
		assertEquals("android.intent.action.CALL", dial.getAction());
		assertEquals("tel:13800000002", dial.getDataString());
	}

	@Test
	public void memberWithoutPhoneGivesMessage() {
		EmpInfoActivity s = staffList(performanceTab("002", "2001", "888888"));
		ListView list = (ListView) s.findViewById(R.id.emp_info_listView);
		waitUntil("staff rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		shadowOf(list).performItemClick(0); // 2001 赵明 has no phone
		// With no phone number, a toast appears instead of the call popup.
		waitForToast("没有电话号码！");
	}

	@Test
	public void staffListWithoutStoreListOffersTheLoginStore() {
		EmpPerformActivity a = performanceTab("001", "1001", "123456");
		// Clearing the store list in the shared ClientContext singleton before the staff list
		// opens forces that screen's fallback path.
		ClientContext.getClientContext().setGam26List(null);
		EmpInfoActivity s = staffList(a);
		// The fallback label uses the login store's code, and the staff list still loads for that
		// store.
		assertEquals("001-本门店", text(s.getWindow().getDecorView(), R.id.tv_comp));
		ListView list = (ListView) s.findViewById(R.id.emp_info_listView);
		waitUntil("staff rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
	}
}
