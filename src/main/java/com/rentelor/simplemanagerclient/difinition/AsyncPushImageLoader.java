/*
 * The worker thread calls loadImage, which first reads the file at the key path and then falls
 * back to a fetch by the id taken from the file name. A null result leaves no cache entry and
 * sends no callback, so a later call tries again.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.rentelor.simplemanagerclient.util.PicUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 推送图片的异步加载。key 是本地缓存路径 PIC_TUISONG_TEMP + 编号 + 后缀：文件存在时直接读取，
 * 否则按编号从推送服务器取图并存到该路径。与 AsyncImageLoaderm 相同：缓存命中时直接返回，
 * 否则返回 null，取到后在调用线程上回调。
 */
public class AsyncPushImageLoader {

	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	public Drawable loadDrawable(final String imageUrl, final PushImageCallback imageCallback) {
		if (imageCache.containsKey(imageUrl)) {
			Drawable drawable = imageCache.get(imageUrl).get();
			if (drawable != null) {
				return drawable;
			}
		}
		// Created on the calling thread, which needs a Looper. imageLoaded runs on that thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		new Thread() {
			public void run() {
				Drawable drawable = loadImage(imageUrl);
				if (drawable != null) {
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					handler.sendMessage(handler.obtainMessage(0, drawable));
				}
			}
		}.start();
		return null;
	}

	private static Drawable loadImage(String path) {
		Bitmap bm = null;
		// A file that exists but fails to decode gives null and falls through to the fetch below.
		if (new File(path).exists()) {
			bm = PicUtil.decodeFile(path, null);
		}
		if (bm == null) {
			// 文件名为 编号+后缀
			String name = new File(path).getName();
			// Takes the text before the first dot, so /cache/123.jpg gives 123. A name with no
			// dot, or one that starts with a dot, is used whole.
			String id = name.indexOf('.') > 0 ? name.substring(0, name.indexOf('.')) : name;
			bm = PicUtil.getPicsWithId(2, id, false);
			if (bm != null) {
				// Writing the fetched bitmap to the key path lets a later call read the file
				// instead of fetching again.
				PicUtil.savePicTwoView(bm, path, false);
			}
		}
		return bm == null ? null : new BitmapDrawable(bm);
	}

	public interface PushImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
