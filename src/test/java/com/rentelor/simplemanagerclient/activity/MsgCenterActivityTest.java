/*
 * Drives the message-center screens end to end under Robolectric against the stub server's Data
 * store. Each test logs in through the ScreenTestBase helpers, opens MsgCenterActivity from the
 * intent the main tab started, and reaches each later screen by building it from the intent the
 * previous screen started. Lists, cards and sends finish on other threads, so every check after an
 * action polls with waitUntil or waitForToast. Server effects are checked by counting or reading
 * Data arrays, and popups are found by reading the activity's PopupWindow fields by name.
 */
package com.rentelor.simplemanagerclient.activity;

import static com.rentelor.simplemanagerclient.activity.PicManageActivityTest.near;
import static com.rentelor.simplemanagerclient.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.entities.ChatEntity;
import com.rentelor.simplemanagerclient.entities.ChatUnread;
import com.rentelor.simplemanagerclient.entities.Suggest;
import com.rentelor.simplemanagerclient.entities.TuiMessages;
import com.rentelor.simplemanagerclient.service.ClientContext;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.JsonObject;

import stubserver.Data;

@RunWith(RobolectricTestRunner.class)
public class MsgCenterActivityTest extends ScreenTestBase {

	/**
	 * Overwritten by every call to open, so after a second login in one test it refers to the
	 * second session's main screen; the suggestion test reads its badge.
	 */
	private MainTabActivity main;

	/** Logs in and opens the message tab of the main screen. */
	private MsgCenterActivity open(String store, String staff, String pwd) {
		// Login state and the stub Data persist across the calls within one test, which lets a
		// test sign in as a second user and see what the first one sent.
		main = login(store, staff, pwd);
		// The click on radio_button0 is what makes the main tab start MsgCenterActivity;
		// nextStarted then hands over that intent, and setup() runs create, start and resume so
		// the lists begin loading.
		main.findViewById(R.id.radio_button0).performClick();
		return Robolectric.buildActivity(MsgCenterActivity.class, nextStarted(main)).setup().get();
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent i = nextStarted(from);
		// Fails here with a class-name mismatch when navigation goes to the wrong screen, instead
		// of failing later on a cast.
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** Rows of a list without its footer. */
	private static int rows(ListView l) {
		// Footers are subtracted because the load-more lists count their footer as an adapter
		// item, so 10 messages plus a footer read as 10. A missing adapter counts as 0, so
		// waitUntil can poll before the list is filled.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getFooterViewsCount();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static View popup(Object owner, String field) {
		// The popup field is only set once the screen builds its window after a click, possibly
		// after data arrives, so it is polled until non-null; the field names compWindow and
		// mPopupWin tie these tests to the screens' fields.
		waitUntil(field, () -> ReflectionHelpers.getField(owner, field) != null);
		return ((PopupWindow) ReflectionHelpers.getField(owner, field)).getContentView();
	}

	@Test
	public void chatReachesTheOtherSideAndConversationCanBeDeleted() {
		MsgCenterActivity mc = open("001", "1001", "123456");
		ListView chats = list(mc, R.id.list_chat);
		waitUntil("conversations", () -> rows(chats) == 2);
		ChatUnread first = (ChatUnread) chats.getItemAtPosition(0);
		assertEquals("2001", first.getCfromid());
		assertEquals("赵明", first.getCfromname());
		assertEquals(2, first.getCount());
		// The second conversation's last message was sent by this user, so its preview carries the
		// 我： prefix.
		assertEquals("我：好的，收到", ((ChatUnread) chats.getItemAtPosition(1)).getCmessage());

		// 通讯录：过滤后打开员工名片（排名），再换到南山店，从名片发起留言
		mc.findViewById(R.id.radio_contacts).performClick();
		ListView contacts = list(mc, R.id.list_contacts);
		waitUntil("contacts", () -> rows(contacts) == 2);
		EditText search = (EditText) mc.findViewById(R.id.emp_search_et);
		// Filtering is applied at once on text change, so the row count is asserted without
		// waiting.
		search.setText("李");
		assertEquals(1, rows(contacts));
		contacts.performItemClick(null, 0, 0);
		EmpInfoSingleActivity card1 = next(mc, EmpInfoSingleActivity.class);
		View cv1 = card1.getWindow().getDecorView();
		// work_count_fz is the value waited on before the other card fields are asserted.
		waitUntil("rank", () -> "4".equals(text(cv1, R.id.work_count_fz)));
		assertEquals("李美琪", text(cv1, R.id.emp_name));
		assertEquals("13800000002", text(cv1, R.id.emp_mobile));
		assertEquals("2", text(cv1, R.id.row_number_fz));
		assertEquals("(发型师)", text(cv1, R.id.emp_level_fz));
		// near compares the loaded headshot with an expected colour; the image arrives after the
		// card's text.
		waitUntil("李美琪's head", () -> near((ImageView) cv1.findViewById(R.id.emp_headshot), 0x9966CC));
		cv1.findViewById(R.id.btn_backmain_single).performClick();
		assertTrue(card1.isFinishing());

		mc.findViewById(R.id.tv_emp_comp).performClick();
		View picker = popup(mc, "compWindow");
		((EditText) picker.findViewById(R.id.ip_set_TextView)).setText("002");
		// Typing a store code into the picker filters its list to a single match before
		// confirming.
		waitUntil("store filter", () -> rows((ListView) picker.findViewById(R.id.server_code_listView)) == 1);
		picker.findViewById(R.id.confirm_ip_set_button).performClick();
		assertEquals("002-丽人坊南山店", text(mc.getWindow().getDecorView(), R.id.tv_emp_comp));
		// Both the count and the first contact's id are checked, because the previous store's list
		// also has two rows and a count alone would pass before the reload.
		waitUntil("store 002 contacts", () -> rows(contacts) == 2
				&& "2001".equals(((com.rentelor.simplemanagerclient.entities.Ham01Bean) contacts.getItemAtPosition(0)).getHaa01c()));
		search.setText("赵");
		assertEquals(1, rows(contacts));
		contacts.performItemClick(null, 0, 0);
		EmpInfoSingleActivity card = next(mc, EmpInfoSingleActivity.class);
		View cv = card.getWindow().getDecorView();
		assertEquals("赵明", text(cv, R.id.emp_name));
		// This contact's mobile row is hidden on the card.
		assertEquals(View.GONE, cv.findViewById(R.id.ll_emp_mobile).getVisibility());
		waitUntil("赵明's head", () -> near((ImageView) cv.findViewById(R.id.emp_headshot), 0x8C8CD9));

		cv.findViewById(R.id.btn_send_chat).performClick();
		ChatActivity chat = next(card, ChatActivity.class);
		ListView history = list(chat, R.id.chat_listview);
		waitUntil("history", () -> rows(history) == 2);
		EditText input = (EditText) chat.findViewById(R.id.et_content);
		// 121 identical characters make a message the screen refuses with a too-long toast before
		// sending.
		input.setText(new String(new char[121]).replace('\0', '字'));
		chat.findViewById(R.id.btn_send).performClick();
		waitForToast("消息内容过长！");
		input.setText("今晚加班盘点");
		chat.findViewById(R.id.btn_send).performClick();
		// A successful send adds one row to the two loaded history rows and clears the input.
		waitUntil("sent", () -> rows(history) == 3);
		assertEquals("", input.getText().toString());

		// 对方：未读列表中有这条留言，打开会话后是对方发来的
		MsgCenterActivity other = open("002", "2001", "888888");
		ListView otherChats = list(other, R.id.list_chat);
		// The list may first show before the new message is counted, so the wait also requires an
		// unread count of 1.
		waitUntil("unread", () -> rows(otherChats) == 1 && ((ChatUnread) otherChats.getItemAtPosition(0)).getCount() == 1);
		ChatUnread row = (ChatUnread) otherChats.getItemAtPosition(0);
		assertEquals("今晚加班盘点", row.getCmessage());
		assertEquals("张丽华", row.getCfromname());
		otherChats.performItemClick(null, 0, 0);
		ChatActivity otherChat = next(other, ChatActivity.class);
		ListView otherHistory = list(otherChat, R.id.chat_listview);
		waitUntil("conversation", () -> rows(otherHistory) == 3);
		assertEquals("张丽华", text(otherChat.getWindow().getDecorView(), R.id.tv_personname));
		ChatEntity last = (ChatEntity) otherHistory.getItemAtPosition(2);
		// isComeMsg marks the entry as received rather than sent, which decides which side of the
		// chat it is shown on.
		assertTrue(last.isComeMsg());
		assertEquals("今晚加班盘点", last.getContent());

		// 长按删除会话
		otherChats.getOnItemLongClickListener().onItemLongClick(otherChats, null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功!");
		waitUntil("deleted", () -> rows(otherChats) == 0);
	}

	/** Pulls the list down until the pull-to-refresh bar is full and reloads. */
	private static void pullDown(ListView l) {
		// The drag starts at y=100, then 31 moves of 5 px each end at y=255, a 155 px pull with
		// event times of 1 to 31 ms.
		l.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		for (int i = 1; i <= 31; i++) {
			l.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 10, 100 + 5 * i, 0));
		}
	}

	/** Picks the send form's picture: the camera (positive) takes a red 40x30 photo; the gallery (negative) is left without one. */
	private static void picture(Activity a, int button, int result) throws Exception {
		a.findViewById(R.id.btn_cose_pic).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// A one-element array lets the polling lambda keep the intent it consumed from the
		// started-activities queue.
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		waitUntil("picker", () -> (started[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
		// Only the camera path writes a file, because after RESULT_OK the screen reads the picture
		// from PIC_PHOTOGRAPH_TEMP.
		if (button == DialogInterface.BUTTON_POSITIVE) {
			assertEquals("android.media.action.IMAGE_CAPTURE", started[0].intent.getAction());
			Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			photo.eraseColor(Color.RED);
			File f = new File(ClientContext.PIC_PHOTOGRAPH_TEMP);
			// The temp directory is created first so the stream can open in a fresh test sandbox.
			f.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(f)) {
				photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}
		}
		// The result is delivered only after the file is written; the cancelled gallery path
		// returns no data.
		shadowOf(a).receiveResult(started[0].intent, result, null);
	}

	private static int sendTo(MsgCenterActivity mc, String title, String message) {
		int before = Data.array("tuimessages").size();
		((EditText) mc.findViewById(R.id.editText_title_tui)).setText(title);
		((EditText) mc.findViewById(R.id.editText_message_tui)).setText(message);
		// Resetting the toasts makes lastToast null until this send answers, so the wait covers
		// both a refusal and a success.
		ShadowToast.reset();
		mc.findViewById(R.id.btn_tuisong).performClick();
		waitUntil("answer", () -> lastToast() != null);
		// Returns how many messages the stub stored: 0 when the form refused the input, 1 after a
		// send.
		return Data.array("tuimessages").size() - before;
	}

	@Test
	public void pushMessageWithPictureListsWithItsPictureAndOwnMessageIsDeleted() throws Exception {
		MsgCenterActivity mc = open("001", "1001", "123456");
		mc.findViewById(R.id.radio_getmsg).performClick();
		ListView msgs = list(mc, R.id.list_pushmsg);
		waitUntil("messages", () -> rows(msgs) == 1);

		mc.findViewById(R.id.ll_push_msg).performClick();
		// With no store picked, the push form targets all stores.
		assertEquals("下列所有门店", text(mc.getWindow().getDecorView(), R.id.tv_comp));
		picture(mc, DialogInterface.BUTTON_POSITIVE, Activity.RESULT_OK);
		assertTrue(((ImageView) mc.findViewById(R.id.iv_show_tui)).getDrawable() instanceof BitmapDrawable);
		// The cancelled gallery visit comes after the photo and must keep it, since the message is
		// later stored with a picture.
		picture(mc, DialogInterface.BUTTON_NEGATIVE, Activity.RESULT_CANCELED);
		((android.widget.CheckBox) mc.findViewById(R.id.checkBox_emp_tui)).setChecked(true);
		assertEquals(1, sendTo(mc, "新品上架", "新到一批染发膏，请各店查收"));
		assertEquals("消息发送成功！", lastToast());
		// The upload temp file is removed once the message and its picture are stored.
		assertFalse(new File(ClientContext.PIC_UPLOAD_TEMP).exists());

		mc.findViewById(R.id.btn_close_push).performClick();
		// The new message only appears after a pull-to-refresh reload.
		pullDown(msgs);
		waitUntil("new message listed", () -> rows(msgs) == 2);
		TuiMessages m = (TuiMessages) msgs.getItemAtPosition(0);
		assertEquals("新品上架", m.getTitle());
		assertEquals("1", m.getHaspic());
		// A row view is built directly from the adapter to check the thumbnail; a width of 40
		// shows it is the photo taken above.
		View row = msgs.getAdapter().getView(0, null, msgs);
		ImageView img = (ImageView) row.findViewById(R.id.img_pushmsg);
		waitUntil("picture", () -> img.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 40);

		msgs.performItemClick(null, 0, 0);
		View pp = popup(mc, "mPopupWin");
		ImageView big = (ImageView) pp.findViewById(R.id.iv_img_pp);
		assertEquals(View.VISIBLE, big.getVisibility());
		// The popup shows the full picture, whose height of 30 matches the photo.
		assertEquals(30, ((BitmapDrawable) big.getDrawable()).getBitmap().getHeight());
		// The delete button is shown because the message was sent by the logged-in user.
		assertEquals(View.VISIBLE, pp.findViewById(R.id.btn_delete_pp).getVisibility());
		pp.findViewById(R.id.btn_delete_pp).performClick();
		waitForToast("删除成功！");
		waitUntil("deleted", () -> rows(msgs) == 1);

		// 别人的消息没有删除按钮
		msgs.performItemClick(null, 0, 0);
		// The remaining seeded message belongs to another sender, so its popup hides the delete
		// button.
		assertEquals(View.GONE, popup(mc, "mPopupWin").findViewById(R.id.btn_delete_pp).getVisibility());
	}

	@Test
	public void pushScreenListsMessagesAndSendsItsPictureAfterAnEmptyGalleryVisit() throws Exception {
		login("001", "1001", "123456");
		// Built without an intent, after login only.
		PushMsgActivity pm = Robolectric.buildActivity(PushMsgActivity.class).setup().get();
		waitUntil("messages", () -> rows(list(pm, R.id.list_pushmsg)) == 1);
		pm.findViewById(R.id.btn_change_model).performClick();
		picture(pm, DialogInterface.BUTTON_POSITIVE, Activity.RESULT_OK);
		picture(pm, DialogInterface.BUTTON_NEGATIVE, Activity.RESULT_CANCELED);
		((android.widget.CheckBox) pm.findViewById(R.id.checkBox_emp_tui)).setChecked(true);
		((EditText) pm.findViewById(R.id.editText_message_tui)).setText("周五盘点");
		int before = Data.array("tuimessages").size();
		pm.findViewById(R.id.btn_tuisong).performClick();
		// 发送线程存好消息图片后删掉上传文件
		waitUntil("sent", () -> !new File(ClientContext.PIC_UPLOAD_TEMP).exists());
		assertEquals(before + 1, Data.array("tuimessages").size());
		assertEquals("1", Data.str(Data.array("tuimessages").get(before).getAsJsonObject(), "haspic"));
	}

	@Test
	public void sendFormRefusesBadInputAndSendsToOneStore() {
		MsgCenterActivity mc = open("001", "1001", "123456");
		mc.findViewById(R.id.radio_getmsg).performClick();
		mc.findViewById(R.id.ll_push_msg).performClick();
		// No recipient category is checked yet, so the form refuses before any other check.
		assertEquals(0, sendTo(mc, "", "通知"));
		assertEquals("请选择发送类别！", lastToast());
		((android.widget.CheckBox) mc.findViewById(R.id.checkBox_manager_tui)).setChecked(true);
		assertEquals(0, sendTo(mc, "标题", ""));
		assertEquals("请填写消息内容！", lastToast());
		// 31 identical characters make a title the form refuses as too long.
		assertEquals(0, sendTo(mc, new String(new char[31]).replace('\0', '标'), "通知"));
		assertEquals("消息标题过长！", lastToast());
		assertEquals(0, sendTo(mc, "标题", new String(new char[121]).replace('\0', '字')));
		assertEquals("消息内容过长！", lastToast());

		mc.findViewById(R.id.tv_comp).performClick();
		ListView stores = (ListView) popup(mc, "compWindow").findViewById(R.id.server_code_listView);
		// The picker lists five rows; the third, at position 2, is store 002.
		waitUntil("stores", () -> rows(stores) == 5);
		stores.performItemClick(null, 2, 2);
		waitUntil("picked", () -> "002-丽人坊南山店".equals(text(mc.getWindow().getDecorView(), R.id.tv_comp)));
		// An empty title is accepted, and the send targets only the picked store in complist.
		assertEquals(1, sendTo(mc, "", "周五盘点"));
		JsonObject sent = Data.array("tuimessages").get(Data.array("tuimessages").size() - 1).getAsJsonObject();
		assertEquals("002", Data.str(sent, "complist"));
		assertEquals("45", Data.str(sent, "broadcast"));
		assertEquals("0", Data.str(sent, "haspic"));
	}

	@Test
	public void suggestionCountShowsAndReplySavesAsAnswered() {
		MsgCenterActivity mc = open("001", "1001", "123456");
		TextView count = (TextView) mc.findViewById(R.id.suggest_tiaoshu);
		// The unread suggestion count loads after the screen opens, hence the wait.
		waitUntil("suggestion count", () -> count.getVisibility() == View.VISIBLE);
		assertEquals("1", count.getText().toString());
		waitUntil("main badge", () -> main.findViewById(R.id.tv_show_new).getVisibility() == View.VISIBLE);

		mc.findViewById(R.id.suggest_ll).performClick();
		// Opening the suggestions hides the count before the next screen is built.
		assertEquals(View.GONE, count.getVisibility());
		ViewSuggestActivity vs = next(mc, ViewSuggestActivity.class);
		ListView l = list(vs, R.id.list_tousu);
		waitUntil("suggestions", () -> rows(l) == 2);
		assertEquals("待回复", text(l.getAdapter().getView(0, null, l), R.id.tousu_item_stut));

		l.performItemClick(null, 0, 0);
		View pp = popup(vs, "mPopupWin");
		pp.findViewById(R.id.suggest_popup_btn_ok).performClick();
		// An empty reply is refused with a toast and nothing is saved.
		waitForToast("请填写回复内容");
		((EditText) pp.findViewById(R.id.tousu_item_reply)).setText("周末已增加两位发型师");
		pp.findViewById(R.id.suggest_popup_btn_ok).performClick();
		waitForToast("保存成功！");
		// The wait requires the saved reply on the first item, since the row count stays 2 before
		// and after.
		waitUntil("answered", () -> rows(l) == 2 && "周末已增加两位发型师".equals(((Suggest) l.getItemAtPosition(0)).getSreplydesc()));
		View row = l.getAdapter().getView(0, null, l);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tousu_item_huifu).getVisibility());
		l.performItemClick(null, 0, 0);
		View again = popup(vs, "mPopupWin");
		assertEquals("已回复", text(again, R.id.tousu_item_stut));
		// Once answered, the popup shows the status and hides the save button.
		assertEquals(View.GONE, again.findViewById(R.id.suggest_popup_btn_ok).getVisibility());
	}

	@Test
	public void messagesLoadPageByPage() {
		// Ten copies of the first seeded message get ids 10 to 19, giving 11 messages in all.
		for (int i = 0; i < 10; i++) {
			JsonObject m = Data.array("tuimessages").get(0).getAsJsonObject().deepCopy();
			m.addProperty("id", 10 + i);
			m.addProperty("title", "通知" + i);
			Data.add("tuimessages", m);
		}
		MsgCenterActivity mc = open("001", "1001", "123456");
		mc.findViewById(R.id.radio_getmsg).performClick();
		ListView msgs = list(mc, R.id.list_pushmsg);
		// The first page holds 10 messages, newest first, so the copy titled 通知9 heads the list.
		waitUntil("first page", () -> rows(msgs) == 10);
		assertEquals("通知9", ((TuiMessages) msgs.getItemAtPosition(0)).getTitle());
		mc.findViewById(R.id.load_more_pum).performClick();
		// Load more fetches the single remaining message.
		waitUntil("second page", () -> rows(msgs) == 11);
		msgs.setSelection(msgs.getCount() - 1);
		waitUntil("at the end", () -> msgs.getLastVisiblePosition() == msgs.getCount() - 1);
		// After scrolling to the last row, a 100 px upward swipe asks for another page, and with
		// none left the footer says so.
		msgs.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
		msgs.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 10, 400, 0));
		assertEquals("没有更多的数据了", text(mc.getWindow().getDecorView(), R.id.pullup_footer_text_pum));
	}
}
