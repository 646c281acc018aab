/*
 * Hosts the bottom RadioGroup and the "more" panel. Tapping a radio button opens its screen for a
 * result, and every returning result re-selects radio_button4, so the tab bar always shows this
 * page as current. A broadcast receiver registered in onCreate and removed in onDestroy refreshes
 * the new-message badge from counters in SharedPreferences.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * 主界面：下方的 RadioGroup 打开各个功能页，“更多”页显示在本页。
 */
public class MainTabActivity extends Activity implements View.OnClickListener {

	private RadioGroup radioGroup;

	/** 消息页角标：有新留言、新推送消息或顾客建议时显示（消息中心的 "setHint" 广播） */
	private TextView tv_show_new;
	/**
	 * Ignores the intent's contents and only rereads the stored counters.
	 */
	private BroadcastReceiver hintReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showNewHint();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintab);

		// Wired before the radio group. Its rows are found in this same layout.
		initMoreView();

		radioGroup = (RadioGroup) findViewById(R.id.main_radio);
		// Click listeners go on the buttons themselves rather than on a checked-change listener,
		// so tapping the button that is already checked still opens its screen.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			radioGroup.getChildAt(i).setOnClickListener(this);
		}
		// radio_button4 stands for this page. It has no case in onClick, so tapping it opens
		// nothing.
		radioGroup.check(R.id.radio_button4);

		tv_show_new = (TextView) findViewById(R.id.tv_show_new);
		// Runs once before the receiver is registered, so the badge is correct on first display.
		showNewHint();
		// From API 33 the receiver is registered as not exported, so only broadcasts sent from
		// within the app can reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(hintReceiver, new IntentFilter("setHint"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(hintReceiver, new IntentFilter("setHint"));
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(hintReceiver);
		super.onDestroy();
	}

	private void showNewHint() {
		SharedPreferences sp = getSharedPreferences("SimpleManagerClient", Context.MODE_PRIVATE);
		// The badge shows only when a counter equals exactly 1. A counter that is 0, absent or any
		// other value counts as nothing new. For example, chatnum 0 with msgnum 1 shows the badge.
		if (sp.getInt("chatnum", 0) == 1 || sp.getInt("msgnum", 0) == 1 || sp.getInt("sugnum", 0) == 1) {
			tv_show_new.setVisibility(View.VISIBLE);
		} else {
			tv_show_new.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Class<?> screen = null;
		switch (v.getId()) {
		case R.id.radio_button1:
			screen = DailyAccountActivity.class;
			break;
		case R.id.radio_button2:
			screen = EmpPerformActivity.class;
			break;
		case R.id.radio_button3:
			screen = EmpPicsActivity.class;
			break;
		case R.id.radio_button0:
			screen = MsgCenterActivity.class;
			break;
		}
		if (screen != null) {
			// All tabs share request code 100. onActivityResult does not look at the code or the
			// result.
			startActivityForResult(new Intent(this, screen), 100);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Resets the selection that the tapped button changed, whatever the code or result.
		radioGroup.check(R.id.radio_button4);
	}

	/** “更多”页（本页中的 more 布局）：打开其它界面的各行 */
	private void initMoreView() {
		findViewById(R.id.pic_manage_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainTabActivity.this, PicManageActivity.class));
			}
		});
		findViewById(R.id.gqm01_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainTabActivity.this, Gqm01Activity.class));
			}
		});
		findViewById(R.id.grm01_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainTabActivity.this, Grm01Activity.class));
			}
		});
		findViewById(R.id.advise_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 意见反馈的返回键以 RESULT_OK 结束，按结果启动
				startActivityForResult(new Intent(MainTabActivity.this, AdviseActivity.class), 100);
			}
		});
		findViewById(R.id.share_center_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainTabActivity.this, ShareQRCodeActivity.class));
			}
		});
		findViewById(R.id.change_account_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the static flag on LoginActivity before starting it, then finishes this
				// page so it does not stay on the back stack.
				LoginActivity.changeAccount = 1;
				startActivity(new Intent(MainTabActivity.this, LoginActivity.class));
				finish();
			}
		});
	}
}
