/*
 * Full-screen pager over the image addresses passed in the intent's imgList, opening at itemIndex.
 * One ImageView per address is created up front with a placeholder and a tap-to-close listener,
 * and the adapter hands out those same instances. A single background thread fetches every image
 * in order and posts each bitmap to its view on the UI thread, so pages not yet on screen already
 * hold their image when they are added.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentelor.simplemanagerclient.util.PicUtil;

import java.util.ArrayList;

/**
 * 全屏看图：imgList 为图片地址，从 itemIndex 那张开始左右翻页
 */
public class ImageViewActivity extends Activity {
	private ViewPager imgPager;
	private ArrayList<String> imgList;
	private ImageView[] pages;
	/**
	 * Created on the UI thread while the activity is constructed, so runnables posted from the
	 * loader thread run there.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_view);
		imgList = getIntent().getStringArrayListExtra("imgList");
		// A missing extra becomes an empty list, which gives zero pages and a loader that does no
		// work.
		if (imgList == null) {
			imgList = new ArrayList<String>();
		}
		int itemIndex = getIntent().getIntExtra("itemIndex", 0);
		pages = new ImageView[imgList.size()];
		for (int i = 0; i < pages.length; i++) {
			pages[i] = new ImageView(this);
			pages[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
			pages[i].setImageResource(R.drawable.atompic);
			pages[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		imgPager = (ViewPager) findViewById(R.id.imgPager);
		imgPager.setAdapter(new ImagePagerAdapter());
		// An index outside the list is ignored and the pager stays on the first page. For example,
		// itemIndex 5 with three images opens page 0.
		if (itemIndex >= 0 && itemIndex < pages.length) {
			imgPager.setCurrentItem(itemIndex);
		}
		loadPics();
	}

	/** 后台下载全部图片，取到的替换缺省图 */
	private void loadPics() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Fetches run from index 0 whatever the starting page is. A failed fetch returns
				// null and keeps the placeholder.
				for (int i = 0; i < pages.length; i++) {
					final Bitmap bm = PicUtil.getPicsWithId(9, imgList.get(i), true);
					if (bm != null) {
						final ImageView iv = pages[i];
						handler.post(new Runnable() {
							public void run() {
								iv.setImageBitmap(bm);
							}
						});
					}
				}
			}
		}).start();
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The adapter returns the view itself as the page object, so comparing identities is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages[position]);
			return pages[position];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
