/*
 * Exercises the store-information screen against the stub Data, checking the completeness
 * percentage shown in tv_whole after each save and the stored records afterwards. open logs in,
 * builds PicCompActivity and waits for the detail to load; the helpers then edit the phone, pick a
 * region through the popup, locate the address and take the five photos. Popup lists are reached
 * through the activity's mPopupWin field by reflection.
 */
package com.rentelor.simplemanagerclient.activity;

import static com.rentelor.simplemanagerclient.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentelor.simplemanagerclient.service.ClientContext;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Data;

/**
 * Store information (PicCompActivity). Until the picture hub PicManageActivity is in the build, the tests
 * start PicCompActivity right after login, as its tile ll_41 does (no extras).
 */
@RunWith(RobolectricTestRunner.class)
public class PicCompActivityTest extends ScreenTestBase {

	private static PicCompActivity open(String store, String staff, String pwd) {
		login(store, staff, pwd);
		PicCompActivity a = Robolectric.buildActivity(PicCompActivity.class).setup().get();
		// Either signal means the detail has loaded: a store without photos shows the photo
		// prompt, while a complete store shows 100%.
		waitUntil("store detail loaded", () -> text(a, R.id.tv_message).contains("请上传门店展示图")
				|| text(a, R.id.tv_whole).equals("资料完整度：100%"));
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void waitPercent(Activity a, int p) {
		waitUntil(p + "%", () -> text(a, R.id.tv_whole).equals("资料完整度：" + p + "%"));
	}

	/** Clicks a row of the region popup's list. */
	private static void pickArea(PicCompActivity a, String name) {
		PopupWindow w = ReflectionHelpers.getField(a, "mPopupWin");
		ListView list = (ListView) w.getContentView().findViewById(R.id.choose_area_listView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each item's label is read through a getter named after its class, so an item of
			// class Foo is read with getFoo().
			if (name.equals(ReflectionHelpers.callInstanceMethod(list.getItemAtPosition(i),
					"get" + list.getItemAtPosition(i).getClass().getSimpleName()))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		// Reached only when no row's label matches the name.
		fail("no " + name);
	}

	/** Takes a photo for a store picture slot: the camera writes its file, then the result comes back. */
	private static void photo(PicCompActivity a, int viewId) throws Exception {
		a.findViewById(viewId).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 拍照
		IntentForResult[] started = new IntentForResult[1];
		// Polling consumes started intents until a capture intent appears, so any other started
		// activity is skipped.
		waitUntil("camera", () -> (started[0] = shadowOf(a).getNextStartedActivityForResult()) != null
				&& "android.media.action.IMAGE_CAPTURE".equals(started[0].intent.getAction()));
		File f = new File(ClientContext.PIC_PHOTOGRAPH_TEMP);
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The 64x48 blue JPEG is already written when the result arrives, so the screen reads a
		// real picture from the temp path.
		shadowOf(a).receiveResult(started[0].intent, Activity.RESULT_OK, null);
	}

	@Test
	public void fillsInStoreInformationStepByStep() throws Exception {
		PicCompActivity a = open("002", "2001", "888888");
		assertEquals("002-丽人坊南山店", text(a, R.id.tv_title_comp));
		// A store with no details starts at 0% and lists all five prompts.
		waitPercent(a, 0);
		assertEquals("请等待定位后，重新保存详细地址\n请填写门店电话\n请选择门店所在地区\n请填写门店详细地址\n请上传门店展示图",
				text(a, R.id.tv_message));

		a.findViewById(R.id.btn_comp_phone).performClick();
		((EditText) a.findViewById(R.id.et_comp_phone)).setText("0755-26660002");
		a.findViewById(R.id.btn_save).performClick();
		// Saving the phone raises completeness to 20%.
		waitPercent(a, 20);
		assertEquals("0755-26660002", text(a, R.id.tv_comp_phone));
		assertEquals("0755-26660002", Data.str(Data.first("stores", "gaz02c", "002"), "phone"));

		a.findViewById(R.id.btn_comp_area).performClick();
		pickArea(a, "广东省");
		pickArea(a, "深圳市");
		pickArea(a, "南山区");
		// Choosing province, city and district in turn raises it to 30%.
		waitPercent(a, 30);
		assertEquals("广东省 深圳市 南山区", text(a, R.id.tv_comp_area));

		a.findViewById(R.id.btn_comp_addr).performClick();
		// Idling the main looper for a second lets the first position fix arrive before locating;
		// without a fix a save asks to locate first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the first position fix
		a.findViewById(R.id.btn_loc).performClick();
		ListView places = (ListView) a.findViewById(R.id.list_view);
		waitUntil("nearby places", () -> places.getAdapter().getCount() == 2);
		places.performItemClick(null, 0, 0); // 丽人坊南山店, nearest
		assertEquals("深圳市南山区南山大道1088号", text(a, R.id.et_comp_addr));
		a.findViewById(R.id.btn_save).performClick();
		// Saving the located address raises it to 50%.
		waitPercent(a, 50);
		assertEquals("深圳市南山区南山大道1088号", text(a, R.id.tv_comp_addr));

		a.findViewById(R.id.btn_comp_show).performClick();
		int[] slots = {R.id.img_compmain_pmain, R.id.img_p1_pmain, R.id.img_p2_pmain, R.id.img_p3_pmain, R.id.img_p4_pmain};
		for (int i = 0; i < slots.length; i++) {
			photo(a, slots[i]);
			// Each photo adds 10%: slot 0 gives 60% and slot 4 gives 100%.
			waitPercent(a, 60 + 10 * i);
		}
		// The prompt box is hidden once nothing is missing.
		assertEquals(View.GONE, a.findViewById(R.id.ll_message).getVisibility());

		// everything saved comes back in the shop detail
		PicCompActivity again = Robolectric.buildActivity(PicCompActivity.class).setup().get();
		waitPercent(again, 100);
		// The main photo has loaded once its drawable no longer comes from the atompic
		// placeholder.
		waitUntil("main photo", () -> shadowOf(((ImageView) again.findViewById(R.id.img_compmain_show)).getDrawable())
				.getCreatedFromResId() != R.drawable.atompic);
		assertEquals("0755-26660002", text(again, R.id.tv_comp_phone));
		assertEquals("广东省 深圳市 南山区", text(again, R.id.tv_comp_area));
		assertEquals("深圳市南山区南山大道1088号", text(again, R.id.tv_comp_addr));
		JsonObject shop = Data.first("shops", "compid", "002");
		// The shop record gets the area code and coordinates from the region and location steps.
		assertEquals("440305", Data.str(shop, "areaCode"));
		assertEquals("22.5333", Data.str(shop, "latitude"));
		assertEquals(5, Data.where("shopImages", "compid", "002").size());
	}

	@Test
	public void storeMissingPhoneAndPhotosIsThirtyPercentComplete() {
		PicCompActivity a = open("001", "1001", "123456");
		// Store 001 already has region and address, so it starts at 30%.
		waitPercent(a, 30);
		assertEquals("请填写门店电话\n请上传门店展示图", text(a, R.id.tv_message));
		assertEquals("广东省 深圳市 福田区", text(a, R.id.tv_comp_area));
		assertEquals("深圳市福华路88号", text(a, R.id.tv_comp_addr));
	}

	@Test
	public void addressSavedBeforeLocatingAsksToLocate() {
		PicCompActivity a = open("001", "1001", "123456");
		a.findViewById(R.id.btn_comp_addr).performClick();
		((EditText) a.findViewById(R.id.et_comp_addr)).setText("深圳市福华路99号");
		a.findViewById(R.id.btn_save).performClick();
		waitForToast("请点击定位，获取经纬度");
		// An address saved without locating updates the stores record only; the shops record and
		// the shown address keep the old value.
		assertEquals("深圳市福华路99号", Data.str(Data.first("stores", "gaz02c", "001"), "address"));
		assertEquals("深圳市福华路88号", Data.str(Data.first("shops", "compid", "001"), "address"));
		assertEquals("深圳市福华路88号", text(a, R.id.tv_comp_addr));
	}
}
