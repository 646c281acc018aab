/*
 * Shows QR codes for the Android and iPhone download links and opens ShareSDK's one-key share
 * panel with a fixed recommendation text, link and image. onCreate starts ShareSDK, renders both
 * codes with PicUtil.createQRImage, and starts a background thread that prepares the share image
 * file. That thread sets the static SHARE_IMAGE, which showGrid reads when the share button is
 * pressed, so the share can carry a null path if pressed before the thread ends or after it fails.
 * ShareSDK is started in onCreate and onResume and stopped in onDestroy.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.util.CommonTools;
import com.rentelor.simplemanagerclient.util.PicUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 软件分享母页面 包括二维码显示以及分享平台确定
 * 
 */
public class ShareQRCodeActivity extends Activity {

	private ImageView iv_android;

	private ImageView iv_iphone;

	private Button shareBtn;

	private Button backBtn;

	private Handler handler = new Handler();

	public static final String FILE_NAME = "/m_logo.jpg";
	/**
	 * Static, so it is shared by every instance; initImagePath sets it off the UI thread, and it
	 * stays null until then or after a failed write.
	 */
	public static String SHARE_IMAGE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.share_qrcode);

		// 初始化ShareSDK
		ShareSDK.initSDK(this);
		// 初始化二维码
		iv_android = (ImageView) findViewById(R.id.iv_android);
		iv_iphone = (ImageView) findViewById(R.id.iv_iphone);
		shareBtn = (Button) findViewById(R.id.btn_share);
		backBtn = (Button) findViewById(R.id.btn_backmain);
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开分享选择面板(显示到快捷分享列表)
				showGrid(true);
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		// 内容展示
		try {
			// A null bitmap shows the placeholder; an exception shows a toast and leaves the view
			// as set in the layout.
			Bitmap bm = PicUtil
					.createQRImage("http://a.myapp.com/h/single.jsp?appid=10099484&g_f=990939");
			if (null == bm) {
				iv_android.setImageResource(R.drawable.atompic);
			} else {
				iv_android.setImageBitmap(bm);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			showMsg("转换二维码失败，请稍后重试");
		}
		try {
			Bitmap bm = PicUtil
					.createQRImage("https://itunes.apple.com/cn/app/bo-kas3jing-li/id670676449?mt=8");
			if (null == bm) {
				iv_iphone.setImageResource(R.drawable.atompic);
			} else {
				iv_iphone.setImageBitmap(bm);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			showMsg("转换二维码失败，请稍后重试");
		}
		// 初始化图片位置
		new Thread() {
			@Override
			public void run() {
				initImagePath();
			}
		}.start();
	}

	private void initImagePath() {
		try {
			// External storage is used only when it is mounted and its root exists; otherwise the
			// app's private files directory is used.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				SHARE_IMAGE = ClientContext.PIC_TEMP + FILE_NAME;
			} else {
				SHARE_IMAGE = getApplication().getFilesDir().getAbsolutePath()
						+ FILE_NAME;
			}
			File file = new File(SHARE_IMAGE);
			// An existing file is kept as it is, so the launcher icon is written only on the first
			// run, for example once to PIC_TEMP + "/m_logo.jpg".
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			// Catching Throwable also covers errors such as running out of memory; the path is
			// then cleared, and the share goes out with a null image path.
			t.printStackTrace();
			SHARE_IMAGE = null;
		}
	}

	private void showGrid(boolean silent) {
		// The image path is read at the moment the panel opens, so it reflects whatever
		// initImagePath has set by then.
		OnekeyShare oks = new OnekeyShare();
		// 设置通知图片跟文字
		oks.setNotification(R.drawable.notification,
				getString(R.string.app_name));
		// 设置分享文本
		oks.setText("作为行业的管理者，这是个必备的工具，随时随地查看店内的营业情况以及其他报表，推荐下载博卡S3经理端"
				+ "Android版 http://a.myapp.com/h/single.jsp?appid=10099484&g_f=990939"
				+ " iPhone版 https://itunes.apple.com/cn/app/bo-kas3jing-li/id670676449?mt=8");
		// 设置分享的图片
		oks.setImagePath(SHARE_IMAGE);
		// 设置分享的网络地址
		oks.setUrl("http://a.myapp.com/h/single.jsp?appid=10099484&g_f=990939");
		// 启动快捷分享面板
		oks.show(this);
	}

	/**
	 * ShareSDK is started again on each resume; onDestroy stops it.
	 */
	@Override
	protected void onResume() {
		// 初始化ShareSDK
		ShareSDK.initSDK(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		System.gc();
		super.onDestroy();
	}

	/**
	 * Posts the toast through the UI-thread handler, so any thread can call it.
	 */
	public void showMsg(final String str) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				CommonTools.showShortToast(ShareQRCodeActivity.this, str);
			}
		});
	}

}
