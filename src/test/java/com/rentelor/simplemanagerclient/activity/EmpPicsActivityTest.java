/*
 * Exercises the works screens: the paged grid of works, one work's detail with its pictures,
 * comments, other works and sharing, plus the delete and error paths. worksTab logs in, opens the
 * third tab and waits for a first page of ten works. openFirst clicks grid position 0 and builds
 * the detail activity from the intent it started. Picture checks reuse near and PLACEHOLDER from
 * PicManageActivityTest to compare an ImageView's colour. Data reads and edits the fixture
 * sections the screens load from. workerAlive inspects live threads so a test can wait for a
 * screen's background loads to end.
 */
package com.rentelor.simplemanagerclient.activity;

import static com.rentelor.simplemanagerclient.activity.PicManageActivityTest.PLACEHOLDER;
import static com.rentelor.simplemanagerclient.activity.PicManageActivityTest.near;
import static com.rentelor.simplemanagerclient.activity.Screens.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.entities.View_Comment;
import com.rentelor.simplemanagerclient.entities.View_Work;
import com.rentelor.simplemanagerclient.service.ClientContext;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Data;

@RunWith(RobolectricTestRunner.class)
public class EmpPicsActivityTest extends ScreenTestBase {

	/** Login, the works tab, and the first page of the store's works. */
	private static EmpPicsActivity worksTab() {
		MainTabActivity main = login("001", "1001", "123456");
		main.findViewById(R.id.radio_button3).performClick();
		EmpPicsActivity works = Robolectric.buildActivity(EmpPicsActivity.class, nextStarted(main)).setup().get();
		// A first page of ten items is what these tests rely on; the second page raises the count
		// to 13.
		waitUntil("first page", () -> grid(works).getAdapter().getCount() == 10);
		return works;
	}

	private static GridView grid(EmpPicsActivity a) {
		return (GridView) a.findViewById(R.id.gridv_emppic_main);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the newest work (梨花烫, two seeded comments). */
	private static EmpPicSingleActivity openFirst(EmpPicsActivity works) {
		// performItemClick with a null view calls the grid's item-click listener directly.
		grid(works).performItemClick(null, 0, 0);
		return Robolectric.buildActivity(EmpPicSingleActivity.class, nextStarted(works)).setup().get();
	}

	private static AlertDialog commentDialog(EmpPicSingleActivity single, String comment) {
		single.findViewById(R.id.btn_comment).performClick();
		// The comment dialog is an AlertDialog with a custom view, so findViewById on the dialog
		// reaches its text field.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_comment_epic)).setText(comment);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return dialog;
	}

	private static ImageView image(android.app.Activity a, int id) {
		return (ImageView) a.findViewById(id);
	}

	/** The front picture on the works grid's card at that position. */
	private static ImageView front(GridView grid, int position) {
		// getView with a null convertView inflates a new card, so the picture is bound the same
		// way whatever the scroll position.
		return (ImageView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.iv_work_front);
	}

	/** Whether a thread that screen started is still running. */
	private static boolean workerAlive(Class<?> screen) {
		// Inner and anonymous classes of a screen are named with the screen's name followed by $.
		// Any stack frame with that prefix, on any live thread, therefore marks code of that
		// screen that is still running.
		return Thread.getAllStackTraces().values().stream().anyMatch(stack -> java.util.Arrays.stream(stack)
				.anyMatch(f -> f.getClassName().startsWith(screen.getName() + "$")));
	}

	private static int comments(String workId) {
		// Counts the fixture comments for a work id straight from the data, without going through
		// the screen.
		return Data.where("workComments", "commentWorkId", workId).size();
	}

	@Test
	public void browsesPagesFiltersAndPicksAnotherStore() {
		EmpPicsActivity works = worksTab();
		GridView grid = grid(works);
		assertEquals("001-丽人坊总店", text(works, R.id.tv_comp));
		assertEquals("梨花烫", ((View_Work) grid.getItemAtPosition(0)).getWorkTitle());
		// works without a name get the staff member's name from the store's staff list
		assertEquals("李美琪", ((View_Work) grid.getItemAtPosition(1)).getRealName());
		// each picture group shows its own front: 齐耳短发 (group 112) and 日系中短发 (group 108)
		assertTrue(near(front(grid, 1), 0xD98C8C));
		assertTrue(near(front(grid, 5), 0x8C8CD9));

		// Each load-more click fetches the next page. The second click finds nothing, shows a
		// toast, and leaves the count at 13.
		works.findViewById(R.id.load_more_pm).performClick();
		waitUntil("second page", () -> grid.getAdapter().getCount() == 13);
		works.findViewById(R.id.load_more_pm).performClick();
		waitForToast("没有更多数据了");
		assertEquals(13, grid.getAdapter().getCount());

		EditText search = (EditText) works.findViewById(R.id.emppic_search_et);
		// Text filtering takes effect without waiting: the count changes right after setText, and
		// clearing the text brings back all 13 loaded works.
		search.setText("羊毛");
		assertEquals(1, grid.getAdapter().getCount());
		search.setText("");
		assertEquals(13, grid.getAdapter().getCount());

		works.findViewById(R.id.tv_comp).performClick();
		PopupWindow window = ReflectionHelpers.getField(works, "compWindow");
		ListView stores = (ListView) window.getContentView().findViewById(R.id.server_code_listView);
		// The store list's item-click listener is present once the list has loaded, so the test
		// uses it as the ready signal.
		waitUntil("store list", () -> stores.getOnItemClickListener() != null);
		// Position 1 is the second store; picking it reloads the grid with that store's works.
		stores.performItemClick(null, 1, 1);
		waitUntil("store 002's works", () -> grid.getAdapter().getCount() == 2);
		assertEquals("002-丽人坊南山店", text(works, R.id.tv_comp));
		assertEquals("商务短发", ((View_Work) grid.getItemAtPosition(0)).getWorkTitle());
		// Waiting for the load threads to end keeps a late background load from acting during the
		// next test.
		waitUntil("no load thread left", () -> !workerAlive(EmpPicsActivity.class));
	}

	@Test
	public void withoutStoreListTheLoginStoresWorksShow() {
		MainTabActivity main = login("001", "1001", "123456");
		// The store list is cleared before the tab opens, so the screen labels itself with the
		// login store and loads that store's works.
		ClientContext.getClientContext().setGam26List(null);
		main.findViewById(R.id.radio_button3).performClick();
		EmpPicsActivity works = Robolectric.buildActivity(EmpPicsActivity.class, nextStarted(main)).setup().get();
		waitUntil("first page", () -> grid(works).getAdapter().getCount() == 10);
		assertEquals("001-本门店", text(works, R.id.tv_comp));
		assertEquals("梨花烫", ((View_Work) grid(works).getItemAtPosition(0)).getWorkTitle()); // not store 002's
	}

	@Test
	public void opensWorkWithRankPicturesCommentsOtherWorksAndShare() {
		EmpPicSingleActivity single = openFirst(worksTab());
		assertEquals("梨花烫", text(single, R.id.tv_title_single));
		assertTrue(near(image(single, R.id.imgFront), 0x8CD98C));
		assertTrue(near(image(single, R.id.imgSide), 0x8C8CD9));
		assertTrue(near(image(single, R.id.emp_headshot), 0xCC6699)); // 张丽华's head
		// The rank arrives from a background load. Once it shows, the work count and level are
		// already filled in, so they are asserted without waiting.
		waitUntil("rank", () -> "1".equals(text(single, R.id.row_number_fz)));
		assertEquals("9", text(single, R.id.work_count_fz));
		assertEquals("高级发型师", text(single, R.id.emp_level_fz));
		// the start-up loads filled the chains' deployments (other chains' staff heads come from there)
		assertEquals("store.server.example:22080/c2", ClientContext.getDeployFromBokaClient("8002"));

		// Clicking the side picture opens the image viewer with all four pictures of the work.
		// Current item 1 shows the viewer starts at the clicked picture's place in the list.
		single.findViewById(R.id.imgSide).performClick();
		Intent viewer = nextStarted(single);
		assertEquals(4, viewer.getStringArrayListExtra("imgList").size());
		ImageViewActivity images = Robolectric.buildActivity(ImageViewActivity.class, viewer).setup().get();
		ViewPager pager = (ViewPager) images.findViewById(R.id.imgPager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		single.findViewById(R.id.radio_comment).performClick();
		ListView list = (ListView) single.findViewById(R.id.listv_comment);
		waitUntil("comments", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3); // 2 + footer
		// commentDialog types the text and presses OK. The new comment then appears first in the
		// list, credited to the logged-in staff member.
		commentDialog(single, "颜色很自然");
		waitForToast("评论成功");
		waitUntil("new comment listed", () -> list.getAdapter().getCount() == 4);
		assertEquals("颜色很自然", ((View_Comment) list.getItemAtPosition(0)).getCommentDesc());
		assertEquals("张丽华", ((View_Comment) list.getItemAtPosition(0)).getRealName());

		single.findViewById(R.id.radio_other).performClick();
		GridView other = (GridView) single.findViewById(R.id.gridv_other);
		// The other-works grid loads in the background, and six items are expected from the
		// fixture.
		waitUntil("other works", () -> other.getAdapter() != null && other.getAdapter().getCount() == 6);
		// Clicking another work swaps the detail in place: the title and pictures change without a
		// new activity being started.
		other.performItemClick(null, 1, 1);
		String title = ((View_Work) other.getItemAtPosition(1)).getWorkTitle();
		assertEquals(title, text(single, R.id.tv_title_single));
		assertEquals("自然黑长直", title); // its own front, and no side picture: the default shows there
		assertTrue(near(image(single, R.id.imgFront), 0xCC6699));
		assertTrue(near(image(single, R.id.imgSide), PLACEHOLDER));
		// The share step runs only after the comment and other-works loads have ended, so no
		// background thread changes the shown work during it.
		waitUntil("comment and other-works threads end", () -> !workerAlive(EmpPicSingleActivity.class));

		// The share attaches a picture file at ClientContext.PIC_UPLOAD_TEMP that is written in
		// the background, so the test waits until that file exists.
		waitUntil("share picture saved", () -> new File(ClientContext.PIC_UPLOAD_TEMP).isFile());
		single.findViewById(R.id.btn_share).performClick();
		Intent chooser = nextStarted(single);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		long workId = ((View_Work) other.getItemAtPosition(1)).getWorkId();
		// The share text carries the id of the work now shown, which after the swap is the other
		// work's id.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("workid=" + workId));
		assertEquals("张丽华作品分享", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void longPressDeletesWorkWithoutOpeningIt() {
		EmpPicsActivity works = worksTab();
		GridView grid = grid(works);
		View_Work first = (View_Work) grid.getItemAtPosition(0);
		// The long-click listener is called directly. It returns true, consuming the event, so no
		// item click or detail screen follows; the last assertion checks that.
		assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功!");
		// Deleting removes the work from the grid (10 down to 9) and from the fixture data.
		waitUntil("work gone", () -> grid.getAdapter().getCount() == 9);
		assertNotEquals(first.getWorkId(), ((View_Work) grid.getItemAtPosition(0)).getWorkId());
		assertNull(Data.first("works", "workId", "" + first.getWorkId()));
		assertNull(org.robolectric.Shadows.shadowOf(works).getNextStartedActivity());
	}

	@Test
	public void otherWorksThatCannotBeReadSaySo() {
		EmpPicSingleActivity single = openFirst(worksTab());
		Data.first("works", "workId", "11").addProperty("workScore", 9.5); // the app reads whole numbers
		// One fractional score makes the whole other-works answer unreadable, so a failure toast
		// appears instead of a grid.
		single.findViewById(R.id.radio_other).performClick();
		waitForToast("数据获取失败！");
	}

	@Test
	public void emptyCommentIsNotSent() {
		EmpPicSingleActivity single = openFirst(worksTab());
		// Input of only spaces counts as empty: the dialog closes, a prompt is shown, and work 13
		// keeps its two fixture comments.
		AlertDialog dialog = commentDialog(single, "   ");
		waitForToast("请输入您的评论");
		assertFalse(dialog.isShowing());
		assertEquals(2, comments("13"));
	}

	@Test
	public void workWithoutIdsClosesAtOnce() {
		// An objbean extra whose workId is 0 makes the detail screen finish during setup and show
		// a failure toast.
		Intent intent = new Intent().putExtra("objbean", "{\"workId\":0}");
		EmpPicSingleActivity single = Robolectric.buildActivity(EmpPicSingleActivity.class, intent).setup().get();
		assertTrue(single.isFinishing());
		waitForToast("作品信息获取失败，请稍后重试");
	}
}
