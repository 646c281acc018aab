package com.rentelor.simplemanagerclient.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;

/**
 * 主界面：底部的 RadioGroup 切换各个标签页。
 */
@SuppressWarnings("deprecation")
public class MainTabActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {

	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintab);

		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("more").setIndicator(getString(R.string.more))
				.setContent(new TabHost.TabContentFactory() {
					@Override
					public View createTabContent(String tag) {
						return createMoreView();
					}
				}));

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.main_radio);
		radioGroup.setOnCheckedChangeListener(this);
		radioGroup.check(R.id.radio_button4);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_button4:
			tabHost.setCurrentTabByTag("more");
			break;
		}
	}

	/** “更多”页：打开其它界面的各行 */
	private View createMoreView() {
		View more = getLayoutInflater().inflate(R.layout.more, null);
		more.findViewById(R.id.change_account_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.changeAccount = 1;
				startActivity(new Intent(MainTabActivity.this, LoginActivity.class));
				finish();
			}
		});
		return more;
	}
}
