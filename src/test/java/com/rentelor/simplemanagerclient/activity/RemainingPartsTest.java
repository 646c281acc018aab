/*
 * Exercises the rest of the app under Robolectric against the stub server.
 * NotificationDetailsActivity is built from an intent carrying id, title, message and uri extras.
 * greenDAO's ChatDao runs over an in-memory SQLite database, and DatabaseHelper is filled from
 * ClientContext lists after a login. ServiceImp's bill-number, key, user-info and login-log calls
 * are checked by reading their effects back through stubserver.Data. Tests that need app state log
 * in first through Screens.login, and expected values such as bill number 001000126 rely on
 * ScreenTestBase rereading the seed data before every test.
 */
package com.rentelor.simplemanagerclient.activity;

import static com.rentelor.simplemanagerclient.activity.Screens.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentelor.simplemanagerclient.database.Chat;
import com.rentelor.simplemanagerclient.database.ChatDao;
import com.rentelor.simplemanagerclient.database.DaoSession;
import com.rentelor.simplemanagerclient.database.DatabaseHelper;
import com.rentelor.simplemanagerclient.entities.Ham01Bean;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.ServiceImp;
import com.rentelor.simplemanagerclient.util.GymTool;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elderen.clientsimplemanager.Constants;
import org.elderen.clientsimplemanager.NotificationDetailsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Data;

@RunWith(RobolectricTestRunner.class)
public class RemainingPartsTest extends ScreenTestBase {

	/**
	 * setup() runs the activity through create, start and resume, so it has read the extras before
	 * any assertion. The first test shows that the value sent under NOTIFICATION_URI is what
	 * appears in the msg_count text.
	 */
	private static NotificationDetailsActivity notification(String id, String title, String message, String uri) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationDetailsActivity.class)
				.putExtra(Constants.NOTIFICATION_ID, id).putExtra(Constants.NOTIFICATION_TITLE, title)
				.putExtra(Constants.NOTIFICATION_MESSAGE, message).putExtra(Constants.NOTIFICATION_URI, uri);
		return Robolectric.buildActivity(NotificationDetailsActivity.class, intent).setup().get();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void notificationShowsTitleCountMessageAndPushedPicture() {
		// The cached picture is deleted first so that the later exists() check proves this run
		// downloaded and wrote it, rather than finding a file left by an earlier run.
		File cached = new File(ClientContext.PIC_TUISONG_TEMP + "12.jpg");
		cached.delete();
		NotificationDetailsActivity a = notification("12", "店庆活动", "全场八折", "3");
		assertEquals("店庆活动", text(a, R.id.msg_title));
		assertEquals("您有【3】条未读消息！", text(a, R.id.msg_count));
		assertEquals("全场八折", text(a, R.id.msg_message));
		ImageView img = (ImageView) a.findViewById(R.id.iv_show_noti);
		// The picture arrives asynchronously, so the looper is idled until the image view turns
		// visible.
		waitUntil("pushed picture", () -> img.getVisibility() == View.VISIBLE);
		assertTrue(cached.exists());
		// The asserted width ties the shown bitmap to the downloaded picture rather than to a
		// placeholder.
		assertEquals(30, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());

		a.findViewById(R.id.btn_yes).performClick();
		// A null bitmap after btn_yes shows that the activity released the picture as part of
		// finishing.
		assertNull(((BitmapDrawable) img.getDrawable()).getBitmap());
		assertTrue(a.isFinishing());
	}

	@Test
	public void emptyTitleAndCountHideTheirRowsAndUnknownPictureShowsPlaceholder() {
		// An empty title and an empty uri value make the title row and the count row GONE.
		NotificationDetailsActivity a = notification("99", "", "没有图片", "");
		assertEquals(View.GONE, a.findViewById(R.id.msg_title_linearLayout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.msg_count_linearLayout).getVisibility());
		ImageView img = (ImageView) a.findViewById(R.id.iv_show_noti);
		waitUntil("placeholder after failed download", () -> img.getVisibility() == View.VISIBLE);
		// The placeholder is visible, but no 99.jpg was written, because the download for this id
		// failed.
		assertFalse(new File(ClientContext.PIC_TUISONG_TEMP + "99.jpg").exists());
		a.findViewById(R.id.btn_cancel).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void chatRowsRoundTripThroughDaoSession() {
		// A null path gives an in-memory database that exists only for this test.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		ChatDao.createTable(db, false);
		Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configs = new HashMap<>();
		configs.put(ChatDao.class, new DaoConfig(db, ChatDao.class));
		// With IdentityScopeType.None, dao keeps no cached Chat objects after insert.
		ChatDao dao = new DaoSession(db, IdentityScopeType.None, configs).getChatDao();

		// A fixed millisecond value makes the Date equality after the round trip exact.
		Date when = new Date(1700000000000L);
		// A null key lets SQLite assign the row id, which insert returns.
		long id = dao.insert(new Chat(null, "8001", "001", "1001", "002", "2001", "你好", when, 1));
		// A new session starts with an empty Session scope, so load must read the row from the
		// table rather than get back the inserted object.
		Chat back = new DaoSession(db, IdentityScopeType.Session, configs).getChatDao().load(id);
		assertEquals("你好", back.getCmessage());
		assertEquals("2001", back.getCtoid());
		assertEquals(when, back.getDate());
		assertEquals(1, back.getStatus());
		dao.deleteByKey(id);
		assertEquals(0, dao.count());
	}

	@Test
	public void databaseHelperStoresContextListsAndFindsProjectByNumber() {
		MainTabActivity main = login("001", "1001", "123456");
		// getEmployData fills the Ham01Bean list. Its haa00c, haa01c and haa02c fields are copied
		// into maps and set as listemploy, the list the employ table is built from, as the
		// asserted names show.
		new ServiceImp(main, "001").getEmployData();
		List<Map<String, Object>> staff = new ArrayList<>();
		for (Ham01Bean h : ClientContext.createClientContext().getHam01BeanList()) {
			Map<String, Object> row = new HashMap<>();
			row.put("haa00c", h.getHaa00c());
			row.put("haa01c", h.getHaa01c());
			row.put("haa02c", h.getHaa02c());
			staff.add(row);
		}
		ClientContext.createClientContext().setListemploy(staff);

		DatabaseHelper helper = new DatabaseHelper(main, 1);
		SQLiteDatabase db = helper.getWritableDatabase();
		// names() joins a table's name column in _id order, so each assertion checks both the
		// content and the insertion order.
		assertEquals("正常,挂失,停用", names(db, "cardstate"));
		assertEquals("金卡,银卡,次卡", names(db, "cardclass"));
		assertEquals("张丽华,李美琪", names(db, "employ"));
		assertEquals("洗剪吹,烫发,染发,面部护理", names(db, "allproject"));

		// G002 is among the projects and G101 is not, so getNumber gives true and false
		// respectively.
		assertTrue(helper.getNumber("G002"));
		assertFalse(helper.getNumber("G101"));
		Cursor c = helper.getSearchNumber("G004");
		assertTrue(c.moveToFirst());
		assertEquals("面部护理", c.getString(0));
		// Column 3 of the search cursor holds the price as text, "198.00".
		assertEquals("198.00", c.getString(3));
		c.close();
		DatabaseHelper.closeSqlHelper();
	}

	private static String names(SQLiteDatabase db, String table) {
		StringBuilder sb = new StringBuilder();
		// Rows come in _id order. A table with no rows gives the empty string.
		try (Cursor c = db.rawQuery("select name from " + table + " order by _id", null)) {
			while (c.moveToNext()) {
				// A comma goes before every name except the first, so rows a and b give "a,b".
				sb.append(sb.length() == 0 ? "" : ",").append(c.getString(0));
			}
		}
		return sb.toString();
	}

	@Test
	public void loadersReachTheServersAndBillNumberRises() {
		MainTabActivity main = login("001", "1001", "123456");
		ServiceImp service = new ServiceImp(main, "001");
		// As the assertions show, a bill id is the store code followed by a six-digit counter.
		// Store 001 gets 000126, and the no-argument call then hands out 127 into ClientContext's
		// billingnumber. Store 002 starts at 000001.
		assertEquals("001000126", service.getBillId("001"));
		service.getBillId();
		assertEquals("001000127", ClientContext.createClientContext().getBillingnumber().get("number"));
		assertEquals("002000001", service.getBillId("002"));
		// Only that getKeys completes is checked; its result is not asserted.
		service.getKeys();

		service.sendUserInfo();
		// The chain 8001 comes from setChain inside login, and lastDate must be today's date as
		// GymTool formats it.
		JsonObject state = Data.first("userStates", "userId", "1001");
		assertEquals(GymTool.getCurrDate(), Data.str(state, "lastDate"));
		assertEquals("8001", Data.str(state, "custId"));

		// The size is taken before the call, so the new log entry is found at that index whatever
		// the seed already holds.
		int before = Data.array("logins").size();
		service.sendUserLog("22.54", "113.95");
		JsonObject log = Data.array("logins").get(before).getAsJsonObject();
		assertEquals("22.54", Data.str(log, "latitude"));
		// The log carries the staff and store names, not the ids 1001 and 001 passed to login.
		assertEquals("张丽华", Data.str(log, "loginname"));
		assertEquals("总店", Data.str(log, "compname"));
	}
}
