package com.rentelor.simplemanagerclient.activity;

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

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Data;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MsgCenterActivityTest {

	private MainTabActivity main;

	@BeforeClass
	public static void server() {
		startServer();
	}

	@Before
	public void clear() {
		Data.reload();
		prefs().edit().clear().commit();
	}

	/** Logs in and opens the message tab of the main screen. */
	private MsgCenterActivity open(String store, String staff, String pwd) {
		main = login(store, staff, pwd);
		main.findViewById(R.id.radio_button0).performClick();
		return Robolectric.buildActivity(MsgCenterActivity.class, nextStarted(main)).setup().get();
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent i = nextStarted(from);
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** Rows of a list without its footer. */
	private static int rows(ListView l) {
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getFooterViewsCount();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static View popup(Object owner, String field) {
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
		assertEquals("我：好的，收到", ((ChatUnread) chats.getItemAtPosition(1)).getCmessage());

		// 通讯录：换到南山店，过滤后打开员工名片，从名片发起留言
		mc.findViewById(R.id.radio_contacts).performClick();
		ListView contacts = list(mc, R.id.list_contacts);
		waitUntil("contacts", () -> rows(contacts) == 2);
		mc.findViewById(R.id.tv_emp_comp).performClick();
		View picker = popup(mc, "compWindow");
		((EditText) picker.findViewById(R.id.ip_set_TextView)).setText("002");
		waitUntil("store filter", () -> rows((ListView) picker.findViewById(R.id.server_code_listView)) == 1);
		picker.findViewById(R.id.confirm_ip_set_button).performClick();
		assertEquals("002-丽人坊南山店", text(mc.getWindow().getDecorView(), R.id.tv_emp_comp));
		waitUntil("store 002 contacts", () -> rows(contacts) == 2
				&& "2001".equals(((com.rentelor.simplemanagerclient.entities.Ham01Bean) contacts.getItemAtPosition(0)).getHaa01c()));
		((EditText) mc.findViewById(R.id.emp_search_et)).setText("赵");
		assertEquals(1, rows(contacts));
		contacts.performItemClick(null, 0, 0);
		EmpInfoSingleActivity card = next(mc, EmpInfoSingleActivity.class);
		View cv = card.getWindow().getDecorView();
		waitUntil("rank", () -> "5".equals(text(cv, R.id.work_count_fz)));
		assertEquals("赵明", text(cv, R.id.emp_name));
		assertEquals("1", text(cv, R.id.row_number_fz));
		assertEquals(View.GONE, cv.findViewById(R.id.ll_emp_mobile).getVisibility());
		assertEquals(View.GONE, cv.findViewById(R.id.emp_level_fz).getVisibility());

		cv.findViewById(R.id.btn_send_chat).performClick();
		ChatActivity chat = next(card, ChatActivity.class);
		ListView history = list(chat, R.id.chat_listview);
		waitUntil("history", () -> rows(history) == 2);
		EditText input = (EditText) chat.findViewById(R.id.et_content);
		input.setText(new String(new char[121]).replace('\0', '字'));
		chat.findViewById(R.id.btn_send).performClick();
		waitForToast("消息内容过长！");
		input.setText("今晚加班盘点");
		chat.findViewById(R.id.btn_send).performClick();
		waitUntil("sent", () -> rows(history) == 3);
		assertEquals("", input.getText().toString());

		// 对方：未读列表中有这条留言，打开会话后是对方发来的
		MsgCenterActivity other = open("002", "2001", "888888");
		ListView otherChats = list(other, R.id.list_chat);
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
		assertTrue(last.isComeMsg());
		assertEquals("今晚加班盘点", last.getContent());

		// 长按删除会话
		otherChats.getOnItemLongClickListener().onItemLongClick(otherChats, null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功!");
		waitUntil("deleted", () -> rows(otherChats) == 0);
	}
}
