/*
 * Splash screen that loads the chosen company's data in stages on a background thread, then opens
 * MainTabActivity. The thread calls ServiceImp loaders in a fixed order and sends messages 1 to 5
 * to the handler between stages. On the UI thread, the handler moves the bar through 25, 50, 75
 * and 100. On message 5 it clears FileCacheService.bUserChanged, starts the main tabs and
 * finishes. onCreate binds the progress views before starting the thread, because the handler
 * writes to them.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.service.FileCacheService;
import com.rentelor.simplemanagerclient.service.ServiceImp;

import java.util.Timer;

public class WelcomActivity extends Activity {

	Timer timer = new Timer();

	private ProgressBar progressBar;

	private TextView progressText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.init);

		progressBar = (ProgressBar) findViewById(R.id.progress);
		progressText = (TextView) findViewById(R.id.progress_text);

		thread.start();
	}

	/**
	 * Created during construction on the UI thread, so handleMessage runs there even though the
	 * loading thread sends the messages.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The first stage changes only the text; the bar keeps its initial value.
			case 1:
				progressText.setText("数据加载中.");
				break;
			case 2:
				progressBar.setProgress(25);
				progressText.setText("数据加载中..");
				break;
			case 3:
				progressBar.setProgress(50);
				progressText.setText("数据加载中...");
				break;
			case 4:
				progressBar.setProgress(75);
				progressText.setText("数据加载中....");
				break;
			case 5:
				progressBar.setProgress(100);
				progressText.setText("启动程序");
				// The flag is reset before the main screen is started.
				FileCacheService.bUserChanged = false;
				Intent intent = new Intent();
				intent.setClass(WelcomActivity.this, MainTabActivity.class);
				startActivity(intent);
				WelcomActivity.this.finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
				break;
			}
			super.handleMessage(msg);
		}

	};

	Thread thread = new Thread() {

		@Override
		public void run() {
			// prepare here and loop at the end make this a looper thread, so after the last
			// message it stays blocked in loop() instead of ending.
			Looper.prepare();

			try {
				Intent intent = getIntent();
				Bundle extras = intent.getExtras(); // 获取传递的数据
				// The launching intent must carry a "compid" extra. If it is missing or any load
				// step throws, the exception is caught, the later stages are skipped and the final
				// message is still sent, so the main screen opens with what was loaded.
				String compid = extras.getString("compid");
				ServiceImp serviceImp = new ServiceImp(WelcomActivity.this,
						compid);
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);

				// Stages run in order, and each message is sent only after the calls before it
				// return; bar positions therefore follow load progress.
				serviceImp.loadComp();
				serviceImp.queryFucompid();
				serviceImp.getGsm01Data();

				Message msg1 = new Message();
				msg1.what = 2;
				handler.sendMessage(msg1);

				serviceImp.loadEmpInfo();
				serviceImp.getGam26Data();

				Message msg2 = new Message();
				msg2.what = 3;
				handler.sendMessage(msg2);

				serviceImp.getGsm02Data();
				serviceImp.getGdm01Data();
				serviceImp.getGfm01Data();

				Message msg3 = new Message();
				msg3.what = 4;
				handler.sendMessage(msg3);

				serviceImp.getCardType();
				// 连锁配置信息（其他连锁的服务器地址），ClientContext.getDeployFromBokaClient 要用
				serviceImp.loadAllDeployment();


				Message msg4 = new Message();
				msg4.what = 5;
				handler.sendMessage(msg4);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(5);
			}
			Looper.loop();
		};
	};
}
