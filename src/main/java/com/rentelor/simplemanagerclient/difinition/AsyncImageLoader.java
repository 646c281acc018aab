/*
 * Returns a cached Drawable at once while its soft reference still holds one. Otherwise it returns
 * null, decodes the image on a new thread, caches the result and delivers it through ImageCallback
 * on the thread that called loadDrawable.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.rentelor.simplemanagerclient.util.PicUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 自定义类：图片异步加载，imageUrl 为本地缓存图片路径，picstyle 0 发型广告图（PIC_ADV_HAIR），1 员工作品缩略图（PIC_SMALL_TEMP）
 */
public class AsyncImageLoader {
	/**
	 * Soft references let the system reclaim cached images under memory pressure. A cleared entry
	 * counts as a miss.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	public Drawable loadDrawable(final String imageUrl, final int picstyle, final ImageCallback imageCallback) {
		if (imageCache.containsKey(imageUrl)) {
			Drawable drawable = imageCache.get(imageUrl).get();
			if (drawable != null) {
				return drawable;
			}
		}
		// Created on the calling thread, which therefore needs a Looper. The callback runs on that
		// thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		new Thread() {
			public void run() {
				Bitmap bitmap = PicUtil.getPics(imageUrl, picstyle == 1);
				// A null bitmap caches nothing and never calls back, so the next call for the same
				// key tries again.
				if (bitmap != null) {
					Drawable drawable = new BitmapDrawable(bitmap);
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					handler.sendMessage(handler.obtainMessage(0, drawable));
				}
			}
		}.start();
		return null;
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
