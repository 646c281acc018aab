/*
 * Robolectric tests for the picture mall, the beauty square and the hair-style works screens, run
 * against the stub server's in-memory tables in Data. Each test enters through hub() from
 * PicManageActivityTest, which logs in and opens the picture hub, then clicks a tile, takes the
 * intent that click started with nextStarted and builds the next screen with Robolectric. Results
 * are checked both on screen and in the "pics" and "photos" rows. Lists and pagers fill
 * asynchronously, so every check first waits with waitUntil or waitForToast. The reset before each
 * test empties the PIC_TEMP1 directory so pictures saved by one test cannot show up in the next.
 */
package com.rentelor.simplemanagerclient.activity;

import static com.rentelor.simplemanagerclient.activity.PicManageActivityTest.*;
import static com.rentelor.simplemanagerclient.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rentelor.simplemanagerclient.difinition.jazzviewpager.JazzyViewPager;
import com.rentelor.simplemanagerclient.entities.PicMess;
import com.rentelor.simplemanagerclient.service.ClientContext;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Data;

/** Mall showcase, shown pictures, advert and brand uploads, beauty square, hair-style works. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PicMallActivityTest extends ScreenTestBase {

	@Before
	public void reset() {
		delete(new File(ClientContext.PIC_TEMP1));
	}

	// ---- helpers ----

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Checks that the started intent targets cls before building it, so a wrong tile fails
		// here and not later on a null view; setup() runs create, start and resume, so the screen
		// is ready to query.
		Intent i = nextStarted(from);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** The mall of the store the hub has (or was then given). */
	private static PicMallActivity mall(String store) {
		PicManageActivity hub = hub();
		// The store is written only after the hub has started, because the hub stores the login
		// store as compnow when it opens and would otherwise replace it; null keeps the login
		// store "001".
		if (store != null) {
			prefs().edit().putString("compnow", store).commit();
		}
		// The ll_12 tile opens the mall, which reads compnow to pick its store.
		return open(hub, R.id.ll_12, PicMallActivity.class).get();
	}

	private static ImageView[] slides(Activity a, int viewId, int pages) {
		// The page count includes the trailing "add" slide, so two stored adverts give three
		// pages.
		JazzyViewPager pager = (JazzyViewPager) a.findViewById(viewId);
		waitUntil(pages + " slides", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == pages);
		// The slide views are read from the activity's private mImageViews array; it is read only
		// after the adapter reaches the expected count.
		return ReflectionHelpers.getField(a, "mImageViews");
	}

	/** The mall's adverts setting, opened by tapping the first slide. */
	private static ActivityController<PicAdvActivity> adverts(String store, int slides) {
		PicMallActivity mall = mall(store);
		// Tapping the first slide opens the adverts setting screen.
		slides(mall, R.id.eshop_images_container, slides)[0].performClick();
		Intent i = nextStarted(mall);
		// The intent must carry eStyle 6; the default 0 would mean the extra is missing.
		assertEquals(6, i.getIntExtra("eStyle", 0));
		return Robolectric.buildActivity(PicAdvActivity.class, i).setup();
	}

	private static ListView pictures(PicAdvActivity a, int rows) {
		ListView lv = (ListView) a.findViewById(R.id.list_adv_set);
		// Waits for an exact count, so a list that is still loading or already holds extra rows
		// both keep the wait going.
		waitUntil(rows + " pictures", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
		return lv;
	}

	private static CheckBox box(ListView lv, int i) {
		// row() waits until that position has a laid-out view, so the box can be read and ticked
		// directly.
		return (CheckBox) row(lv, i).findViewById(R.id.cb_list_item_adv);
	}

	private static String pstatus(int picid) {
		return Data.str(Data.first("pics", "picid", String.valueOf(picid)), "pstatus");
	}

	private static void longPress(AdapterView<?> v, int position) {
		// Calls the long-click listener itself with a null view and an id equal to the position,
		// then confirms the dialog the listener shows; if no new dialog appears, the latest older
		// one is clicked instead.
		v.getOnItemLongClickListener().onItemLongClick(v, null, position, position);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Opens the advert's link popup, which lists projects, and returns its list. */
	private static ListView linkPopup(PicUploadAdvAllKindSetActivity up) {
		up.findViewById(R.id.btn_connect_aaks).performClick();
		// The popup is found through the application shadow, which records the most recent popup
		// window shown.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) pop.getContentView().findViewById(R.id.list_all_kind_set_maks);
		// Five rows means four projects plus the footer row.
		waitUntil("projects", () -> items.getAdapter() != null && items.getAdapter().getCount() == 5); // and footer
		return items;
	}

	/** Adds an advert of that colour linked to the first project; back on the advert list, it reloads. */
	private static void addAdvert(ActivityController<PicAdvActivity> ac, int rgb) throws Exception {
		ac.get().findViewById(R.id.btn_add_adv_set).performClick();
		PicUploadAdvAllKindSetActivity up = next(ac.get(), PicUploadAdvAllKindSetActivity.class);
		choose(up, up.findViewById(R.id.iV_sell), true, rgb);
		// Position 1 is the second project row, which the next line requires to be G002.
		linkPopup(up).performItemClick(null, 1, 1);
		assertEquals("G002", text(up, R.id.tv_code_aaks)); // a project without an advert yet
		// Clears earlier toasts, as one test runs addAdvert twice and both uploads show the same
		// success text.
		ShadowToast.reset();
		up.findViewById(R.id.btn_upload_aaks).performClick();
		waitForToast("展示图设置成功");
		// Pausing and resuming stands for coming back to the list, which reloads it.
		ac.pause().resume();
	}

	/** Whether the advert list's last row shows that colour. */
	private static boolean lastShows(ListView lv, int rgb) {
		// The row view is built straight from the adapter for the last position, not taken from
		// the laid-out list, so it works even when that row is scrolled off.
		int last = lv.getAdapter().getCount() - 1;
		ImageView iv = (ImageView) lv.getAdapter().getView(last, null, lv).findViewById(R.id.img_list_item_adv);
		// The picture loads asynchronously; until then the row shows the grey placeholder, so the
		// colour is compared only after that changes.
		waitUntil("row " + last + "'s picture", () -> !near(iv, PLACEHOLDER));
		return near(iv, rgb);
	}

	private static PicBeautyActivity beauty() {
		// The ll_11 tile on the hub opens the beauty square.
		return open(hub(), R.id.ll_11, PicBeautyActivity.class).get();
	}

	private static ActivityController<PicHairStyleActivity> style(Activity from, int tile) {
		// The tile id picks the hair length; the started intent must open PicHairStyleActivity.
		from.findViewById(tile).performClick();
		Intent i = nextStarted(from);
		assertEquals(PicHairStyleActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(PicHairStyleActivity.class, i).setup();
	}

	private static GridView works(Activity hair, int count) {
		GridView grid = (GridView) hair.findViewById(R.id.gridv_emppic_main);
		// The grid's adapter appears only after loading, so it is checked for null before its
		// count.
		waitUntil(count + " works", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
		return grid;
	}

	// ---- jobs ----

	@Test
	public void mallShowsAdvertsGoodsAndProjects() {
		// null keeps the login store, whose data has two shown adverts, products and projects.
		PicMallActivity mall = mall(null);
		ImageView[] slides = slides(mall, R.id.eshop_images_container, 3); // two shown adverts and "add"
		// The indicator holds one dot per slide, the "add" slide included.
		assertEquals(3, ((LinearLayout) mall.findViewById(R.id.eshop_images_indicator)).getChildCount());
		// The colour is the one stored for the first shown advert.
		waitUntil("first advert", () -> near(slides[0], 0x3080E0));
		Gallery goods = (Gallery) mall.findViewById(R.id.prod_gallery);
		Gallery projects = (Gallery) mall.findViewById(R.id.proj_gallery);
		waitUntil("galleries", () -> goods.getAdapter() != null && projects.getAdapter() != null);
		assertEquals("滋养洗发水", ((PicMess) goods.getAdapter().getItem(0)).getPname());
		// A placeholder item marked by compid img_nopic_add follows the real products.
		assertEquals("img_nopic_add", ((PicMess) goods.getAdapter().getItem(1)).getCompid());
		View add = goods.getAdapter().getView(1, null, goods);
		View product = goods.getAdapter().getView(0, add, goods); // the gallery recycles the placeholder row
		// A row view first built for the placeholder and then reused for a product must still show
		// the product title.
		assertEquals(View.VISIBLE, product.findViewById(R.id.eshop_gallery_item_title).getVisibility());
		assertEquals("洗剪吹", ((PicMess) projects.getAdapter().getItem(0)).getPname());

		// "More products" opens the same advert-setting screen, here listing the two products.
		mall.findViewById(R.id.ll_more_prod).performClick();
		PicAdvActivity prod = next(mall, PicAdvActivity.class);
		assertEquals("商城产品设置", text(prod, R.id.tv_title_adv));
		pictures(prod, 2);
	}

	@Test
	public void atMostFiveAdvertsAreShown() {
		ActivityController<PicAdvActivity> ac = adverts(null, 3);
		PicAdvActivity adv = ac.get();
		assertEquals("商城广告设置", text(adv, R.id.tv_title_adv));
		// Six stored pictures, of which two are shown, so the thumbnail strip starts with two.
		ListView lv = pictures(adv, 6);
		LinearLayout strip = (LinearLayout) adv.findViewById(R.id.small_adv_ll);
		waitUntil("two thumbnails", () -> strip.getChildCount() == 2);
		// Ticking all six is one over the limit of five, so OK is refused and nothing is written:
		// picid 9 stays hidden ("0").
		for (int i = 0; i < 6; i++) {
			box(lv, i).setChecked(true);
		}
		adv.findViewById(R.id.btn_ok_adv).performClick();
		waitForToast("您最多可以设置5张图片！现在是6张");
		assertEquals("0", pstatus(9));

		// Row 0 holds picid 2; unticking it leaves five, which is accepted, hiding 2 and showing
		// 9.
		box(lv, 0).setChecked(false);
		adv.findViewById(R.id.btn_ok_adv).performClick();
		waitForToast("修改成功!");
		assertEquals("0", pstatus(2));
		assertEquals("1", pstatus(9));

		int nine = 0; // undo both: what the last OK sent is what is compared now
		// Finds the row of picid 9 in the activity's static plist; it relies on that row being
		// present, since the loop has no bound.
		while (PicAdvActivity.plist.get(nine).getPicid() != 9) {
			nine++;
		}
		// Swapping back keeps five ticked, so this OK is accepted too.
		box(lv, 0).setChecked(true);
		box(lv, nine).setChecked(false);
		ShadowToast.reset();
		adv.findViewById(R.id.btn_ok_adv).performClick();
		waitForToast("修改成功!");
		assertEquals("1", pstatus(2));
		assertEquals("0", pstatus(9));

		// The old adapter is kept so the wait below sees a new one from the reload, not the same
		// one.
		Object before = lv.getAdapter();
		ac.pause().resume(); // back from another screen: reloads
		waitUntil("reloaded", () -> lv.getAdapter() != before && lv.getAdapter().getCount() == 6);
		// Five thumbnails: the first accepted OK showed five pictures and the swap kept that
		// number.
		assertEquals(5, strip.getChildCount());
	}

	@Test
	public void deletedPictureTakesItsCheckWithIt() {
		PicAdvActivity adv = adverts(null, 3).get();
		ListView lv = pictures(adv, 6);
		Object before = lv.getAdapter();
		// Row 0 is shown advert 2, so deleting it both removes its row and drops one thumbnail.
		longPress(lv, 0); // shown advert 2
		waitForToast("删除成功!");
		waitUntil("5 left", () -> lv.getAdapter() != before && lv.getAdapter().getCount() == 5);
		assertNull(Data.first("pics", "picid", "2"));
		// After the reload the remaining rows keep their own ticks: advert 5 stays shown and row 1
		// stays hidden.
		assertTrue(box(lv, 0).isChecked()); // advert 5, still shown
		assertFalse(box(lv, 1).isChecked());
		// Only one shown advert is left, so the strip holds one thumbnail.
		assertEquals(1, ((LinearLayout) adv.findViewById(R.id.small_adv_ll)).getChildCount());
	}

	@Test
	public void anotherStoresPictureIsNotDeleted() {
		// Store 002 has one stored picture plus the "add" slide; that picture, picid 10, belongs
		// to another store.
		PicAdvActivity adv = adverts("002", 2).get();
		longPress(pictures(adv, 1), 0);
		waitForToast("不是本门店图，不允许删除！");
		// The refusal must leave the stored row in place.
		assertNotNull(Data.first("pics", "picid", "10"));
	}

	@Test
	public void advertUploadNeedsALinkedItem() throws Exception {
		PicAdvActivity adv = adverts(null, 3).get();
		pictures(adv, 6);
		adv.findViewById(R.id.btn_add_adv_set).performClick();
		PicUploadAdvAllKindSetActivity up = next(adv, PicUploadAdvAllKindSetActivity.class);
		choose(up, up.findViewById(R.id.iV_sell), true, 0xC08040);
		// Uploading before any item is linked is refused, and the progress dialog opened for it
		// must close again.
		up.findViewById(R.id.btn_upload_aaks).performClick();
		waitForToast("请关联项目或产品");
		waitUntil("progress closed", () -> !((ProgressDialog) ReflectionHelpers.getField(up, "progressDialog")).isShowing());

		ListView items = linkPopup(up);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.radio_prod_maks).performClick();
		// Switching the popup to products reloads its list, four rows here.
		waitUntil("products", () -> items.getAdapter().getCount() == 4);
		((EditText) pop.getContentView().findViewById(R.id.server_search_et_maks)).setText("护发素");
		// Search text narrows the product list to two rows.
		waitUntil("found", () -> items.getAdapter().getCount() == 2);
		items.performItemClick(null, 0, 0);
		// Product P002 is now the linked item.
		assertEquals("P002", text(up, R.id.tv_code_aaks));
		up.findViewById(R.id.btn_upload_aaks).performClick();
		waitForToast("展示图设置成功");
		PicMess p = Data.GSON.fromJson(Data.where("pics", "wpid", "P002").get(0), PicMess.class);
		// An advert linked to a product is stored with pstype "0" and a non-empty picture.
		assertEquals("0", p.getPstype());
		assertNotEquals("", Data.str(Data.where("pics", "wpid", "P002").get(0), "data"));

		// the popup opened again lists projects: the project picked there is linked as a project
		choose(up, up.findViewById(R.id.iV_sell), true, 0x40C080);
		linkPopup(up).performItemClick(null, 0, 0);
		// Whatever project sits at position 0 is read back so the stored wpid can be compared with
		// it.
		String project = text(up, R.id.tv_code_aaks);
		ShadowToast.reset();
		up.findViewById(R.id.btn_upload_aaks).performClick();
		waitForToast("展示图设置成功");
		// The new advert is the row with picid 17, linked as a project with pstype "1".
		assertEquals(project, Data.str(Data.first("pics", "picid", "17"), "wpid"));
		assertEquals("1", Data.str(Data.first("pics", "picid", "17"), "pstype"));
	}

	@Test
	public void projectPickedAfterAnEmptyProductListIsLinkedAsAProject() throws Exception {
		PicAdvActivity adv = adverts(null, 3).get();
		pictures(adv, 6);
		adv.findViewById(R.id.btn_add_adv_set).performClick();
		PicUploadAdvAllKindSetActivity up = next(adv, PicUploadAdvAllKindSetActivity.class);
		choose(up, up.findViewById(R.id.iV_sell), true, 0xC08040);
		ListView items = linkPopup(up);
		// Waits until the activity's nowing field reads 0, after the projects loaded, before the
		// product list is emptied.
		waitUntil("projects loaded", () -> up.nowing == 0);
		Data.root().add("gfm01", new JsonArray()); // the chain sells no products
		ShadowToast.reset();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.radio_prod_maks).performClick();
		// With no products, the product query shows the no-data toast and the projects stay
		// listed.
		waitForToast("没有查询到数据！");
		items.performItemClick(null, 1, 1); // from the projects still listed
		// Position 1 still picks G002, so the projects were not cleared by the empty product
		// answer.
		assertEquals("G002", text(up, R.id.tv_code_aaks));
		up.findViewById(R.id.btn_upload_aaks).performClick();
		waitForToast("展示图设置成功");
		// The advert must be stored as a project (pstype "1"), not as a product.
		assertEquals("1", Data.str(Data.where("pics", "wpid", "G002").get(0), "pstype"));
	}

	@Test
	public void advertAddedAfterADeletedOneShowsItsOwnPicture() throws Exception {
		ActivityController<PicAdvActivity> ac = adverts(null, 3);
		ListView lv = pictures(ac.get(), 6);
		// The first added advert becomes the seventh row and must show its own colour.
		addAdvert(ac, 0xC08040);
		pictures(ac.get(), 7);
		assertTrue(lastShows(lv, 0xC08040));
		// Row 6 is the advert just added.
		longPress(lv, 6);
		waitForToast("删除成功!");
		pictures(ac.get(), 6);
		// The second advert reuses the seventh position, so its row must show the new colour, not
		// the deleted advert's picture.
		addAdvert(ac, 0x4080C0);
		pictures(ac.get(), 7);
		assertTrue(lastShows(lv, 0x4080C0));
	}

	@Test
	public void beautySquareShowsBrandPicturesAndTakesANewOne() throws Exception {
		PicBeautyActivity beauty = beauty();
		ImageView[] slides = slides(beauty, R.id.beauty_square_images_container, 3); // two shown and "add"
		// The first slide shows the first stored brand picture.
		waitUntil("brand picture", () -> near(slides[0], 0xA06020));
		slides[0].performClick();
		PicAdvActivity brand = next(beauty, PicAdvActivity.class);
		assertEquals("品牌展示设置", text(brand, R.id.tv_title_adv));
		pictures(brand, 3);
		brand.findViewById(R.id.btn_add_adv_set).performClick();
		PicUploadCompActivity up = next(brand, PicUploadCompActivity.class);
		// Album as the source; on this screen choosing the picture uploads it, with no separate
		// upload button.
		choose(up, up.findViewById(R.id.img_comp_show), false, 0x8040C0);
		waitForToast("展示图设置成功");
		// After a successful upload the screen closes itself.
		waitUntil("closed", up::isFinishing);
		// Three brand pictures were listed; the new one makes four rows with pstype "4".
		assertEquals(4, Data.where("pics", "pstype", "4").size());
	}

	@Test
	public void beautySlidesKeepOnePaceAfterAQuickPause() {
		ActivityController<PicBeautyActivity> bc = open(hub(), R.id.ll_11, PicBeautyActivity.class);
		slides(bc.get(), R.id.beauty_square_images_container, 3);
		JazzyViewPager pager = (JazzyViewPager) bc.get().findViewById(R.id.beauty_square_images_container);
		Object before = pager.getAdapter();
		// The same pager is reused, so a new adapter marks the reload.
		bc.pause().resume(); // back within five seconds: the pictures reload
		waitUntil("reloaded", () -> pager.getAdapter() != before);
		// Five seconds of main-looper time move the pager exactly one page, to item 1; more steps
		// would mean the resume left a second timer advancing it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void hairStyleWorksPullDownAndDelete() {
		PicHairStyleActivity hair = style(beauty(), R.id.iV_short_hair).get();
		GridView grid = works(hair, 2);
		// The tile opens the works of the short-hair style, titled from that style.
		assertEquals("短发", text(hair, R.id.hair_style_title));
		// A touch going down from y=100 to y=300 is a pull-down; afterwards the header shows its
		// pull-down hint text.
		hair.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		hair.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 300, 0));
		assertEquals("下拉刷新，上推取消", text(hair, R.id.pulldown_header_text_pm));

		// Position 0 is the newest work, 3; its photo row must be removed from the table.
		longPress(grid, 0); // the newest, work 3
		waitForToast("删除成功");
		waitUntil("one left", () -> grid.getAdapter().getCount() == 1);
		assertNull(Data.first("photos", "wid", "3"));
	}

	@Test
	public void workWithoutGroupOpensAndStaysLongPressableAfterAnEmptyReload() {
		// Work 2 loses its zuid, so it belongs to no group.
		Data.first("photos", "wid", "2").remove("zuid");
		ActivityController<PicHairStyleActivity> hc = style(beauty(), R.id.iV_long_hair);
		GridView grid = works(hc.get(), 1);
		// A work without a group must still open the single-work screen.
		grid.performItemClick(null, 0, 0);
		PicSingleActivity single = next(hc.get(), PicSingleActivity.class);
		waitUntil("work shown", () -> "大波浪卷发".equals(text(single, R.id.editText_title_single)));

		Data.array("photos").remove(Data.first("photos", "wid", "2")); // gone elsewhere: the reload finds nothing
		ShadowToast.reset();
		hc.pause().resume();
		waitForToast("没有查询到数据！");
		// The progressDialog field is null once loading has finished.
		waitUntil("loaded", () -> ReflectionHelpers.getField(hc.get(), "progressDialog") == null);
		// After the empty reload, a long press at position 0 must still open the group-delete
		// dialog and not fail.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		assertEquals("删除本组图片", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void deletingTheOpenWorkGoesBack() {
		PicHairStyleActivity hair = style(beauty(), R.id.iV_long_hair).get();
		works(hair, 1).performItemClick(null, 0, 0);
		PicSingleActivity single = next(hair, PicSingleActivity.class);
		waitUntil("work shown", () -> "大波浪卷发".equals(text(single, R.id.editText_title_single)));
		// The menu popup's delete-all button deletes the whole work after confirmation.
		single.findViewById(R.id.btn_menuchange_single).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_shanchuall_change).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		waitUntil("closed", single::isFinishing);
		// Deleting the open work finishes the screen without starting another one, and its row is
		// gone.
		assertNull(shadowOf(single).getNextStartedActivity());
		assertNull(Data.first("photos", "wid", "2"));
	}

	@Test
	public void sideWithoutFileNameIsTheOneDeleted() {
		JsonObject side = Data.first("photos", "wid", "2").deepCopy(); // a side of work 2 whose name is not set
		side.addProperty("wid", 9);
		side.addProperty("wtype", "ce");
		side.remove("wname");
		// The copy gets its own wid 9 and type "ce" but no wname, next to work 2.
		Data.add("photos", side);
		PicHairStyleActivity hair = style(beauty(), R.id.iV_long_hair).get();
		works(hair, 1).performItemClick(null, 0, 0);
		PicSingleActivity single = next(hair, PicSingleActivity.class);
		Gallery gallery = (Gallery) single.findViewById(R.id.mygallery);
		waitUntil("two sides", () -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 2);
		// plist order is not fixed, so the gallery is set to whichever position holds wid 9.
		gallery.setSelection(PicSingleActivity.plist.get(0).getWid() == 9 ? 0 : 1);
		// The detail fields follow the gallery selection; wid 9 shown there means the side is the
		// selected one.
		waitUntil("the side's fields", () -> "9".equals(text(single, R.id.editText_wid_single)));
		single.findViewById(R.id.btn_menuchange_single).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_shanchu_change).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		// Only the selected side is deleted; work 2 itself must remain.
		assertNull(Data.first("photos", "wid", "9"));
		assertNotNull(Data.first("photos", "wid", "2"));
	}

	@Test
	public void newWorkWithThreeSidesThenEdited() throws Exception {
		ActivityController<PicHairStyleActivity> hc = style(beauty(), R.id.iV_long_hair);
		PicHairStyleActivity hair = hc.get();
		works(hair, 1);
		hair.findViewById(R.id.btn_upload_hair).performClick();
		PicUploadHairActivity up = next(hair, PicUploadHairActivity.class);
		// Three sides from alternating sources: camera, album, camera, each with its own colour.
		choose(up, up.findViewById(R.id.iv_show_up), true, 0xD02020);
		choose(up, up.findViewById(R.id.iv_show_up1), false, 0x20D020);
		choose(up, up.findViewById(R.id.iv_show_up2), true, 0x2020D0);
		((EditText) up.findViewById(R.id.editText_title_up)).setText("新长发");
		up.findViewById(R.id.radio_long_hair).performClick();
		up.findViewById(R.id.btn_upload_up).performClick();
		waitForToast("上传成功");
		// One photo row per side, all with the same title.
		assertEquals(3, Data.where("photos", "wtitle", "新长发").size());

		hc.pause().resume(); // back on the works: reloads, newest first
		// Newest first, so position 0 is the work just uploaded.
		works(hair, 2).performItemClick(null, 0, 0);
		PicSingleActivity single = next(hair, PicSingleActivity.class);
		// plist is static and filled after loading, so it is checked for null before its size.
		waitUntil("three sides", () -> PicSingleActivity.plist != null && PicSingleActivity.plist.size() == 3);
		single.findViewById(R.id.btn_menuchange_single).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_xiugai_change).performClick();
		PicUploadHairActivity edit = next(single, PicUploadHairActivity.class);
		// The same upload screen opens in edit mode with the work's title already filled in.
		assertEquals("发型修改", text(edit, R.id.head_title_up));
		assertEquals("新长发", text(edit, R.id.editText_title_up));
		// The edit screen loads the stored side picture from the album pick.
		assertTrue(near((ImageView) edit.findViewById(R.id.iv_show_up1), 0x20D020));
		choose(edit, edit.findViewById(R.id.iv_show_up1), true, 0xD0D020);
		((EditText) edit.findViewById(R.id.editText_title_up)).setText("新长发2");
		edit.findViewById(R.id.btn_upload_up).performClick();
		waitForToast("修改成功");
		// Editing updates the three existing rows instead of adding new ones.
		assertEquals(3, Data.where("photos", "wtitle", "新长发2").size());

		hc.pause().resume(); // the work opened again shows its new side picture in full
		works(hair, 2).performItemClick(null, 0, 0);
		PicSingleActivity again = next(hair, PicSingleActivity.class);
		Gallery gallery = (Gallery) again.findViewById(R.id.mygallery);
		waitUntil("three sides again", () -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 3);
		int side = 0;
		// Finds the position of the "ce" side, the one replaced in the edit; plist order is not
		// fixed.
		while (!"ce".equals(PicSingleActivity.plist.get(side).getWtype())) {
			side++;
		}
		gallery.performItemClick(null, side, side);
		ImagesfActivity big = next(again, ImagesfActivity.class);
		// The full-size view must show the edited side's new colour, not the old picture.
		waitUntil("full picture", () -> near((ImageView) big.findViewById(R.id.pic_suofang_img), 0xD0D020));
	}

	@Test
	public void storeWithNothingShownSaysSoOnce() {
		// Store 003 has no adverts, products or projects.
		PicMallActivity mall = mall("003");
		waitForToast("没有查询到数据！");
		waitUntil("loaded", () -> ReflectionHelpers.getField(mall, "progressDialog") == null);
		// One more pass lets any queued work run, so a second no-data toast would show up before
		// the check below.
		waitUntil("idle", () -> true);
		assertEquals("没有查询到数据！", lastToast());
		// With nothing stored only the "add" slide remains.
		slides(mall, R.id.eshop_images_container, 1); // only the "add" slide
		for (int id : new int[] {R.id.prod_gallery, R.id.proj_gallery}) {
			Gallery g = (Gallery) mall.findViewById(id);
			// Each gallery holds only its "add" placeholder item.
			assertEquals(1, g.getAdapter().getCount());
			assertEquals("img_nopic_add", ((PicMess) g.getAdapter().getItem(0)).getCompid());
		}
	}
}
