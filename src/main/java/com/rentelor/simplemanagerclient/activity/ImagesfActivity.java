/*
 * Shows one picture full size. The placeholder appears at once, then a background thread fetches
 * the bitmap for the intent's picid and picstyle and posts it back through a Handler created on
 * the UI thread.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.rentelor.simplemanagerclient.util.PicUtil;

/**
 * 作品图片原图查看：PicSingleActivity 传入 picid（照片编号 wid）和 picstyle（作品类型）
 */
public class ImagesfActivity extends Activity {
	private ImageView iv_img;
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_view_suofang);
		iv_img = (ImageView) findViewById(R.id.pic_suofang_img);
		iv_img.setImageResource(R.drawable.atompic);
		final String picid = getIntent().getStringExtra("picid");
		// A missing picstyle extra falls back to 0. picid may be null and is passed on as it is.
		final int picstyle = getIntent().getIntExtra("picstyle", 0);
		findViewById(R.id.pic_suofang_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				// Called after finish so that closing uses the slide animations given here instead
				// of the default.
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		// 原图在后台线程读取（可能要下载），读到后显示；没有图片时保留缺省图
		new Thread() {
			public void run() {
				final Bitmap bm = PicUtil.getPicsWithId(picstyle, picid, true);
				if (bm != null) {
					handler.post(new Runnable() {
						public void run() {
							iv_img.setImageBitmap(bm);
						}
					});
				}
			}
		}.start();
	}
}
