/*
 * Covers the login screen. It tests choosing a chain code on first start, whether listed, searched
 * for or typed, and logging in to the main screen with the client context loaded. It also covers
 * switching accounts, the loading screen going on when a step fails, and refused logins. The chain
 * popup is held in the private ipSetPopWindow field and appears in the background, so popup polls
 * for it. The static LoginActivity.changeAccount flag controls what a new login screen does at
 * start, so it is reset before each test and set by loginWith. Chain settings are checked in
 * shared preferences through prefs.
 */
package com.rentelor.simplemanagerclient.activity;

import static com.rentelor.simplemanagerclient.activity.Screens.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.entities.BokaClient;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.FileCacheService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ScreenTestBase {

	@Before
	public void clear() {
		// changeAccount is static and outlives each test, so it is reset here so one test's value
		// cannot leak into the next.
		LoginActivity.changeAccount = 0;
	}

	private static View popup(LoginActivity activity) {
		waitUntil("chain code popup", () -> ReflectionHelpers.getField(activity, "ipSetPopWindow") != null);
		PopupWindow window = ReflectionHelpers.getField(activity, "ipSetPopWindow");
		return window.getContentView();
	}

	private static ListView chainList(View popup) {
		return (ListView) popup.findViewById(R.id.server_code_listView);
	}

	@Test
	public void firstStartPicksChainFromListAndSearchesByKeyword() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitForToast("您是第一次登录，请设置连锁代码");
		View popup = popup(activity);
		ListView list = chainList(popup);
		waitUntil("chains listed", () -> list.getAdapter().getCount() == 3); // two chains and the footer

		// The search field sits behind open_search_btn. A keyword search narrows the list to one
		// chain plus the footer.
		popup.findViewById(R.id.open_search_btn).performClick();
		((EditText) popup.findViewById(R.id.server_search_et)).setText("青丝");
		popup.findViewById(R.id.server_search_btn).performClick();
		waitUntil("search result", () -> list.getAdapter().getCount() == 2);
		assertEquals("8002", ((BokaClient) list.getItemAtPosition(0)).getCustid());

		list.performItemClick(null, 0, 0);
		assertEquals("8002", prefs().getString("serverCode", ""));
		assertEquals("store.server.example:22080/c2", prefs().getString("ipAndPort", ""));
		assertEquals("连锁代码设置成功", lastToast());
		assertEquals("青丝造型", ((TextView) activity.findViewById(R.id.app_name_text)).getText().toString());
		assertEquals("http://store.server.example:22080/c2", ClientContext.getURL_PREFIX());
	}

	@Test
	public void typedChainCodeIsLookedUp() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View popup = popup(activity);
		EditText code = (EditText) popup.findViewById(R.id.ip_set_TextView);
		code.setText("9999");
		// An unknown typed code is refused with a toast and nothing is saved. A known code then
		// saves both its code and its address.
		popup.findViewById(R.id.confirm_ip_set_button).performClick();
		waitForToast("连锁代码不存在");
		assertEquals("", prefs().getString("serverCode", ""));

		code.setText("8001");
		popup.findViewById(R.id.confirm_ip_set_button).performClick();
		waitUntil("chain saved", () -> "8001".equals(prefs().getString("serverCode", "")));
		assertEquals("store.server.example:22080", prefs().getString("ipAndPort", ""));
	}

	@Test
	public void goodLoginReachesMainScreenWithContextLoaded() {
		MainTabActivity main = login("001", "1001", "123456");
		assertNotNull(main.findViewById(R.id.main_radio));
		ClientContext context = ClientContext.getClientContext();
		assertEquals("001", context.getCompid());
		assertEquals("总店", context.getCompJName());
		assertEquals("丽人坊南山店", context.getGam26Map().get("002"));
		assertEquals("C01", context.getCardTypeMap().get("金卡"));
		assertEquals("张丽华", context.getHam01Bean().getHaa02c());
		// A non-empty XMPP user name in preferences shows that login also stored the messaging
		// credentials.
		assertFalse(prefs().getString("XMPP_USERNAME", "").isEmpty());

		// The change-account row sets changeAccount to 1 and returns to login. A new LoginActivity
		// then starts nothing on its own.
		main.findViewById(R.id.change_account_ll).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		assertEquals(1, LoginActivity.changeAccount);
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNull(org.robolectric.Shadows.shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void loadingScreenGoesOnToMainScreenWhenALoadStepFails() {
		// 缺少 compid 参数：加载中途出错
		WelcomActivity loading = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		// The loading screen, started without a store id, still moves on to the main screen.
		assertEquals(MainTabActivity.class.getName(), nextStarted(loading).getComponent().getClassName());
		// 项目缓存为空
		login("001", "1001", "123456");
		// An empty project cache file, plus a null map in a newly created context, sets up the
		// empty-cache case for the next login.
		FileCacheService.saveCacheFile(FileCacheService.GDM01_CACHE, "");
		ClientContext.createClientContext().setGfm01Map(null);
		assertNotNull(login("001", "1001", "123456").findViewById(R.id.main_radio));
		// 之后的加载步骤照常进行
		assertNotNull(ClientContext.createClientContext().getGfm01Map());
	}

	private LoginActivity loginWith(String store, String staff, String pwd) {
		// setChain together with changeAccount 1 brings up the login form without the first-start
		// chain popup, so the fields can be filled directly.
		setChain("8001", "store.server.example:22080");
		LoginActivity.changeAccount = 1;
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.compId_editText)).setText(store);
		((EditText) activity.findViewById(R.id.userId_editText)).setText(staff);
		((EditText) activity.findViewById(R.id.userPwd_editText)).setText(pwd);
		((Button) activity.findViewById(R.id.login_button)).performClick();
		return activity;
	}

	@Test
	public void wrongPasswordAndMissingManagerRightAreRefused() {
		loginWith("001", "1001", "wrong");
		waitForToast("门店或用户名或密码错误");
		// A correct password for a staff member without the manager right gets a different refusal
		// message.
		loginWith("001", "1002", "123456");
		waitForToast("没有经理终端权限！");
	}

	@Test
	public void emptyStoreNumberIsRefusedBeforeAnyRequest() {
		LoginActivity activity = loginWith("", "1001", "123456");
		assertEquals("请输入门店编号！", lastToast());
		// No dialog at all shows the empty store number is caught before any progress dialog or
		// request.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertNull(progress);
		assertNull(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
	}
}
