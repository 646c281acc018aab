/*
 * Shared helpers, plus tests for the picture-management hub, item pictures, the photo audit, one
 * work, photo upload and the slideshow. PicMallActivityTest reuses the package-level helpers
 * through a static import. A picture pick is acted out in full: choose answers the source dialog,
 * writes a solid-colour PNG where the camera or the Album provider would put it, and hands the
 * result back to the activity; near later samples one pixel to tell which picture a view shows.
 * The reset before each test clears the static isfresh flag and the PIC_TEMP1 directory, because
 * both would otherwise carry over from the previous test.
 */
package com.rentelor.simplemanagerclient.activity;

import static com.rentelor.simplemanagerclient.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.entities.EmpPics;
import com.rentelor.simplemanagerclient.entities.PicMess;
import com.rentelor.simplemanagerclient.service.ClientContext;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Data;

/** Picture management: the hub, item pictures, the photo audit, one work, photo upload, the slideshow. */
@RunWith(RobolectricTestRunner.class)
public class PicManageActivityTest extends ScreenTestBase {

	/**
	 * The colour near() expects when a row shows the placeholder picture instead of a stored one.
	 */
	static final int PLACEHOLDER = 0xC0C0C0;

	/** The device's picture library: answers the path of the picked picture. */
	public static class Album extends ContentProvider {
		/**
		 * Set by choose before the provider is registered; every query answers with this path.
		 */
		static String path;

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String sel, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }

		@Override
		public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
			// The Uri, projection and selection are ignored: each query returns one row with only
			// the DATA column, so the picked content Uri resolves to the file choose wrote.
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {path});
			return c;
		}
	}

	@Before
	public void reset() {
		// isfresh is static, so it keeps the previous test's value unless reset here.
		PicShenheActivity.isfresh = false;
		delete(new File(ClientContext.PIC_TEMP1));
	}

	static void delete(File f) {
		// Deletes depth first, because a directory must be empty before it can be deleted;
		// listFiles returns null for a missing path or a plain file, which is treated as having no
		// children.
		for (File c : f.listFiles() == null ? new File[0] : f.listFiles()) {
			delete(c);
		}
		f.delete();
	}

	// ---- helpers ----

	static PicManageActivity hub() {
		// Logs in as store 001 and opens the hub from the main tab's picture entry.
		MainTabActivity main = login("001", "1001", "123456");
		main.findViewById(R.id.pic_manage_ll).performClick();
		Intent i = nextStarted(main);
		return Robolectric.buildActivity(PicManageActivity.class, i).setup().get();
	}

	/**
	 * Returns the controller rather than the activity so tests can pause and resume to force a
	 * reload.
	 */
	static <T extends Activity> ActivityController<T> open(Activity from, int viewId, Class<T> cls) {
		from.findViewById(viewId).performClick();
		Intent i = nextStarted(from);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Whether the ImageView's picture has about that colour near its top-left corner. */
	static boolean near(ImageView iv, int rgb) {
		// The pixel at (3,3) is masked to RGB; a drawable that is not a bitmap gives -1, which
		// fails every channel check.
		int c = iv.getDrawable() instanceof BitmapDrawable
				? ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(3, 3) & 0xFFFFFF : -1;
		// Shifts 0, 8 and 16 compare blue, green and red, each allowed to differ by up to 24; a
		// sample of 0x28A8B8 matches 0x20B0B0 (8 apart on each channel), while 0x3080E0 does not
		// (blue is 48 apart).
		for (int shift = 0; shift <= 16; shift += 8) {
			if (c < 0 || Math.abs(((c >> shift) & 0xFF) - ((rgb >> shift) & 0xFF)) > 24) {
				return false;
			}
		}
		return true;
	}

	/** Writes a solid picture the way the camera or the album would have stored it. */
	private static void devicePicture(String path, int rgb) throws Exception {
		File f = new File(path);
		// The camera output path may point into a directory that does not exist yet.
		f.getParentFile().mkdirs();
		Bitmap bm = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		// Alpha is forced opaque; PNG at quality 100 is lossless, so the colour reads back
		// unchanged.
		bm.eraseColor(0xFF000000 | rgb);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Taps a picture slot, answers the source dialog and delivers the device's picture. */
	static void choose(Activity a, View slot, boolean camera, int rgb) throws Exception {
		slot.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button picks the camera, the negative one the album.
		dialog.getButton(camera ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		Intent request = nextStarted(a);
		Intent data = null;
		if (camera) {
			// For the camera the file is written at the EXTRA_OUTPUT path the screen asked for,
			// and the result carries no data.
			devicePicture(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), rgb);
		} else {
			// For the album the file goes to the cache directory, and the Album provider,
			// registered under the "media" authority, maps the returned content Uri to it.
			Album.path = RuntimeEnvironment.getApplication().getCacheDir() + "/picked.png";
			devicePicture(Album.path, rgb);
			Robolectric.setupContentProvider(Album.class, "media");
			data = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
		}
		// Delivers RESULT_OK for the exact request intent, so the activity's result handler sees
		// its own request.
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, data);
	}

	/** The row view of a list position (rows are laid out as the list shows them). */
	static View row(ListView lv, int position) {
		// Child views are indexed from the first visible position, so the wait is for that row to
		// be laid out, not just for the adapter count.
		waitUntil("row " + position, () -> lv.getChildCount() > position - lv.getFirstVisiblePosition());
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	private static int rowOf(ListView lv, String wpid) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getItemAtPosition(i);
			// Rows that are not PicMess, such as the footer, are skipped; a missing wpid fails the
			// test.
			if (o instanceof PicMess && wpid.equals(((PicMess) o).getWpid())) {
				return i;
			}
		}
		throw new AssertionError("no row " + wpid);
	}

	private static ListView itemList(PicAllKindSetActivity a, int rows) {
		ListView lv = (ListView) a.findViewById(R.id.list_all_kind_set);
		// The item list always ends with a footer row, so n items mean n + 1 adapter rows; an
		// empty class still has one.
		waitUntil(rows + " items", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows + 1);
		return lv;
	}

	private static ListView photoList(PicShenheActivity a, int rows) {
		ListView lv = (ListView) a.findViewById(R.id.list_allpics_main);
		waitUntil(rows + " photos", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
		return lv;
	}

	private static long wid(AdapterView<?> v, int position) {
		// Audit rows hold EmpPics; the cast fails on any other row.
		return ((EmpPics) v.getItemAtPosition(position)).getWid();
	}

	private static String wshow(int wid) {
		return Data.str(Data.first("photos", "wid", "" + wid), "wshow");
	}

	private static void viewMode(PicShenheActivity a, int buttonId) {
		a.findViewById(R.id.btn_viewchange_main).performClick();
		// The view-mode buttons live in a popup, found as the latest popup window.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(buttonId).performClick();
	}

	// ---- jobs ----

	@Test
	public void hubOpensFromMorePageAndPicksTheStore() {
		PicManageActivity hub = hub();
		// The title joins the store code and name; opening the hub saves the login store as
		// compnow.
		assertEquals("001-丽人坊总店", text(hub, R.id.tV_title_comp));
		assertEquals("001", prefs().getString("compnow", ""));

		hub.findViewById(R.id.btn_chgcomp).performClick();
		View popup = ((PopupWindow) ReflectionHelpers.getField(hub, "compWindow")).getContentView();
		ListView stores = (ListView) popup.findViewById(R.id.server_code_listView);
		((EditText) popup.findViewById(R.id.ip_set_TextView)).setText("南山");
		// Typing into the search field filters the store list down to one store plus the footer.
		waitUntil("filtered stores", () -> stores.getAdapter().getCount() == 2); // one store and the footer
		stores.performItemClick(null, 0, 0);
		// Picking a store closes the popup and clears the compWindow field to null.
		waitUntil("popup closed", () -> ReflectionHelpers.getField(hub, "compWindow") == null);
		assertEquals("002-丽人坊南山店", text(hub, R.id.tV_title_comp));
		assertEquals("002", prefs().getString("compnow", ""));
	}

	@Test
	public void storePickerClosedByBackOpensAgain() {
		PicManageActivity hub = hub();
		hub.findViewById(R.id.btn_chgcomp).performClick();
		PopupWindow first = ReflectionHelpers.getField(hub, "compWindow");
		// Dismissing directly stands for Back, which closes the window without going through the
		// hub's own close path.
		first.dismiss(); // what Back does on a phone: the focusable window closes itself
		hub.findViewById(R.id.btn_chgcomp).performClick();
		PopupWindow again = ReflectionHelpers.getField(hub, "compWindow");
		// The second tap must open a showing popup again, not leave the dismissed one in place.
		assertTrue(again != null && again.isShowing());
	}

	@Test
	public void withoutStoreListTheLoginStoreIsSavedAsCurrent() {
		MainTabActivity main = login("001", "1001", "123456");
		// Without a store list, the hub must fall back to the login store.
		ClientContext.getClientContext().setGam26List(null);
		prefs().edit().putString("compnow", "002").commit(); // left from an earlier session
		main.findViewById(R.id.pic_manage_ll).performClick();
		PicManageActivity hub = Robolectric.buildActivity(PicManageActivity.class, nextStarted(main)).setup().get();
		// The stale "002" is replaced by the login store "001".
		assertEquals("001-本门店", text(hub, R.id.tV_title_comp));
		assertEquals("001", prefs().getString("compnow", ""));
	}

	@Test
	public void projectDisplayAndAdvertPicturesFromPickedFiles() throws Exception {
		ActivityController<PicAllKindSetActivity> lc = open(hub(), R.id.ll_21, PicAllKindSetActivity.class);
		PicAllKindSetActivity list = lc.get();
		assertEquals("项目图片配置", text(list, R.id.tv_title_aks));
		ListView lv = itemList(list, 4);
		// The row is looked up by wpid, since the list order is not fixed.
		int g002 = rowOf(lv, "G002");
		lv.performItemClick(row(lv, g002), g002, g002);
		PicUploadAllKindSetActivity upload = Robolectric.buildActivity(PicUploadAllKindSetActivity.class,
				nextStarted(list)).setup().get();
		assertEquals("G002", text(upload, R.id.tv_code_uaks));
		// G002 has no advert picture yet, which the upload screen reports by toast.
		waitForToast("没有宣传栏图片！");

		// Camera for the display picture, album for the advert picture, each with its own colour.
		choose(upload, upload.findViewById(R.id.iV_sell), true, 0x20B0B0);
		choose(upload, upload.findViewById(R.id.iV_xc), false, 0xB02080);
		// The count of dialogs shown so far lets the wait below look only at the dialogs the
		// uploads open.
		int shown = ShadowDialog.getShownDialogs().size();
		synchronized (Data.class) { // the server stores the pictures only after both uploads have started
			upload.findViewById(R.id.btn_upload_uaks).performClick();
		}
		// Both imageUrl and imageUrl1 must read empty again before the uploads count as finished.
		waitUntil("both uploaded", () -> "".equals(ReflectionHelpers.getField(upload, "imageUrl"))
				&& "".equals(ReflectionHelpers.getField(upload, "imageUrl1")));
		waitUntil("both upload dialogs closed", () -> ShadowDialog.getShownDialogs().stream().skip(shown)
				.noneMatch(d -> d.isShowing()));

		lc.pause().resume(); // back on the list, it reloads
		waitUntil("new display picture in the list", () -> {
			ListView l = (ListView) list.findViewById(R.id.list_all_kind_set);
			int r = rowOf(l, "G002");
			// A non-null picid means the item now has a stored display picture, not only the
			// placeholder.
			return ((PicMess) l.getItemAtPosition(r)).getPicid() != null
					&& near((ImageView) row(l, r).findViewById(R.id.img_list_item_aks), 0x20B0B0);
		});

		lv.performItemClick(null, g002, g002);
		PicUploadAllKindSetActivity again = Robolectric.buildActivity(PicUploadAllKindSetActivity.class,
				nextStarted(list)).setup().get();
		// The display picture is already shown when the screen opens, while the advert picture
		// loads later, hence the wait.
		assertTrue(near((ImageView) again.findViewById(R.id.iV_sell), 0x20B0B0));
		waitUntil("advert picture shown", () -> near((ImageView) again.findViewById(R.id.iV_xc), 0xB02080));
	}

	@Test
	public void itemWithoutPictureShowsThePlaceholder() {
		PicAllKindSetActivity list = open(hub(), R.id.ll_22, PicAllKindSetActivity.class).get();
		assertEquals("产品图片配置", text(list, R.id.tv_title_aks));
		ListView lv = itemList(list, 3);
		// P001's stored picture loads asynchronously; P002 has none and keeps the placeholder.
		waitUntil("P001's picture", () -> near((ImageView) row(lv, rowOf(lv, "P001")).findViewById(R.id.img_list_item_aks), 0x30C060));
		assertTrue(near((ImageView) row(lv, rowOf(lv, "P002")).findViewById(R.id.img_list_item_aks), PLACEHOLDER));
	}

	@Test
	public void emptyClassClearsThePreviousRows() {
		PicAllKindSetActivity list = open(hub(), R.id.ll_21, PicAllKindSetActivity.class).get();
		itemList(list, 4);
		RadioGroup classes = (RadioGroup) list.findViewById(R.id.class_auto_add);
		// One button per item class, the fourth being an empty class.
		waitUntil("class buttons", () -> classes.getChildCount() == 4);
		assertEquals("美甲项目", ((TextView) classes.getChildAt(3)).getText().toString());
		classes.getChildAt(3).performClick();
		waitForToast("没有查询到数据！");
		// The empty class must leave only the footer, not the previous class's rows.
		itemList(list, 0);
	}

	@Test
	public void auditTicksShowOrHideAndSearches() {
		PicShenheActivity audit = open(hub(), R.id.ll_32, PicShenheActivity.class).get();
		ListView lv = photoList(audit, 3);
		// Newest first, so work 3 heads the list.
		assertEquals(3, wid(lv, 0)); // newest first
		CheckBox second = (CheckBox) row(lv, 1).findViewById(R.id.cb_isshow_plist);
		CheckBox third = (CheckBox) row(lv, 2).findViewById(R.id.cb_isshow_plist);
		// Row 1 (work 2) starts hidden and row 2 (work 1) shown; swapping them and saving writes
		// both.
		assertFalse(second.isChecked());
		assertTrue(third.isChecked());
		second.setChecked(true);
		third.setChecked(false);
		audit.findViewById(R.id.bt_gocheck).performClick();
		waitForToast("修改成功!");
		assertEquals("1", Data.str(Data.first("photos", "wid", "2"), "wshow"));
		assertEquals("0", Data.str(Data.first("photos", "wid", "1"), "wshow"));

		Object before = lv.getAdapter();
		audit.findViewById(R.id.btn_getnewpics_main).performClick();
		// A new adapter with three rows marks the refresh, and the ticks must come back as saved.
		waitUntil("reloaded", () -> lv.getAdapter() != before && lv.getAdapter().getCount() == 3);
		assertTrue(((CheckBox) row(lv, 1).findViewById(R.id.cb_isshow_plist)).isChecked());
		assertFalse(((CheckBox) row(lv, 2).findViewById(R.id.cb_isshow_plist)).isChecked());

		((EditText) audit.findViewById(R.id.edt_suoyin_main)).setText("染发");
		audit.findViewById(R.id.btn_search_main).performClick();
		// The search text matches only work 3.
		waitUntil("search result", () -> lv.getAdapter().getCount() == 1);
		assertEquals(3, wid(lv, 0));
	}

	@Test
	public void viewModesGridScoreAndOneWork() {
		PicShenheActivity audit = open(hub(), R.id.ll_32, PicShenheActivity.class).get();
		ListView lv = photoList(audit, 3);

		viewMode(audit, R.id.btn_lue_view_change);
		GridView grid = (GridView) audit.findViewById(R.id.gridv_allpics_main);
		// The grid mode fills a separate GridView with the same three photos.
		waitUntil("grid filled", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		assertEquals(View.VISIBLE, grid.getVisibility());

		viewMode(audit, R.id.btn_pingfen_change); // by score: "10" before "9" before "3"
		// In score order work 2 is first, then 1, then 3.
		waitUntil("sorted by score", () -> wid(lv, 0) == 2);
		assertEquals(1, wid(lv, 1));
		assertEquals(3, wid(lv, 2));

		viewMode(audit, R.id.btn_list_view_change);
		lv.performItemClick(null, 0, 0);
		Intent one = nextStarted(audit);
		assertEquals(PicSingleActivity.class.getName(), one.getComponent().getClassName());
		PicSingleActivity single = Robolectric.buildActivity(PicSingleActivity.class, one).setup().get();
		waitUntil("work shown", () -> "大波浪卷发".equals(text(single, R.id.editText_title_single)));
		// Opening the first scored row shows work 2 with its like count.
		assertEquals("10", text(single, R.id.tV_zancount_single));

		AdapterView<?> gallery = (AdapterView<?>) single.findViewById(R.id.mygallery);
		gallery.performItemClick(null, 0, 0);
		Intent full = nextStarted(single);
		assertEquals(ImagesfActivity.class.getName(), full.getComponent().getClassName());
		// Tapping the first picture passes its picid as a string extra to the full-size view.
		assertEquals("2", full.getStringExtra("picid"));
		ImagesfActivity big = Robolectric.buildActivity(ImagesfActivity.class, full).setup().get();
		waitUntil("full picture", () -> near((ImageView) big.findViewById(R.id.pic_suofang_img), 0x40A0D0));
	}

	@Test
	public void scoreOrderKeepsEachBoxWithItsPhoto() {
		PicShenheActivity audit = open(hub(), R.id.ll_32, PicShenheActivity.class).get();
		ListView lv = photoList(audit, 3); // 3 shown, 2 hidden, 1 shown
		viewMode(audit, R.id.btn_pingfen_change);
		waitUntil("sorted by score", () -> wid(lv, 0) == 2);
		Object sorted = lv.getAdapter();
		viewMode(audit, R.id.btn_batch_manage_change); // the batch bar, still in score order
		waitUntil("batch bar", () -> lv.getAdapter() != sorted);
		// The top row after sorting is work 2, which is hidden, so its box must be unticked.
		CheckBox top = (CheckBox) row(lv, 0).findViewById(R.id.cb_isshow_plist);
		assertFalse(top.isChecked());
		audit.findViewById(R.id.bt_gocheck).performClick();
		waitForToast("修改成功!");
		// Saving with no change must keep each photo's own state, read as wid 1, 2, 3: shown,
		// hidden, shown.
		assertEquals("101", wshow(1) + wshow(2) + wshow(3));

		ShadowToast.reset();
		top.setChecked(true);
		audit.findViewById(R.id.bt_gocheck).performClick();
		waitForToast("修改成功!");
		// Ticking the top box shows work 2 only, so all three end up shown.
		assertEquals("111", wshow(1) + wshow(2) + wshow(3));
	}

	@Test
	public void slideshowStartsAtTheTappedPhotoAndOpensTheWork() {
		PicShenheActivity audit = open(hub(), R.id.ll_32, PicShenheActivity.class).get();
		ListView lv = photoList(audit, 3);
		viewMode(audit, R.id.btn_ppt_view_change);
		lv.performItemClick(null, 1, 1);
		Intent show = nextStarted(audit);
		assertEquals(PicPPTActivity.class.getName(), show.getComponent().getClassName());
		// In slideshow mode a tap opens the slideshow with the tapped position instead of the
		// work.
		assertEquals(1, show.getIntExtra("position", -1));

		PicPPTActivity ppt = Robolectric.buildActivity(PicPPTActivity.class, show).setup().get();
		AdapterView<?> ga = (AdapterView<?>) ppt.findViewById(R.id.ga);
		// The slideshow starts on the tapped photo.
		assertEquals(1, ga.getSelectedItemPosition());
		ga.performItemClick(null, 1, 1);
		Intent one = nextStarted(ppt);
		// Tapping a slide opens that photo's work by its zuid, with picstyle 1.
		assertEquals("2", one.getStringExtra("zuid"));
		assertEquals(1, one.getIntExtra("picstyle", 0));
	}

	@Test
	public void uploadNeedsAPictureThenTheNewPhotoIsInTheAudit() throws Exception {
		ActivityController<PicShenheActivity> ac = open(hub(), R.id.ll_32, PicShenheActivity.class);
		PicShenheActivity audit = ac.get();
		photoList(audit, 3);
		PicUploadActivity up = open(audit, R.id.btn_upload_main, PicUploadActivity.class).get();

		// Uploading without a picture is refused, and no photo row is added for store 001.
		up.findViewById(R.id.btn_upload_up).performClick();
		waitForToast("图片获取失败，请重新选择图片！");
		assertEquals(3, Data.where("photos", "compid", "001").size());

		choose(up, up.findViewById(R.id.btn_choose_up), true, 0xE06010);
		((EditText) up.findViewById(R.id.editText_title_up)).setText("新烫发");
		((EditText) up.findViewById(R.id.editText_desc_up)).setText("顾客很满意");
		up.findViewById(R.id.btn_upload_up).performClick();
		waitForToast("图片上传成功！");
		// A successful upload goes on to the main tab.
		assertEquals(MainTabActivity.class.getName(), nextStarted(up).getComponent().getClassName());

		ac.pause().resume();
		// The audit reloads with four photos, the new one first.
		ListView lv = photoList(audit, 4);
		EmpPics newest = (EmpPics) lv.getItemAtPosition(0);
		assertEquals("新烫发", newest.getWtitle());
		assertEquals("顾客很满意", newest.getWdesc());
		// A new photo starts hidden, so its show box is unticked.
		assertFalse(((CheckBox) row(lv, 0).findViewById(R.id.cb_isshow_plist)).isChecked());
	}
}
