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
 * 员工照片异步加载：imageUrl 是本地缓存路径（PIC_SMALL_TEMP/PIC_ADV_HAIR + wid + wname），
 * picstyle 1 为员工照片缩略图，0 为发型图片。有缓存立即返回，否则返回 null，加载后在调用线程回调。
 */
public class AsyncImageLoader {
	private HashMap<String, SoftReference<Drawable>> imageCache =
		new HashMap<String, SoftReference<Drawable>>();

	public Drawable loadDrawable(final String imageUrl, final int picstyle, final ImageCallback imageCallback) {
		if (imageCache.containsKey(imageUrl)) {
			Drawable drawable = imageCache.get(imageUrl).get();
			if (drawable != null) {
				return drawable;
			}
		}
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		new Thread() {
			public void run() {
				Bitmap bm = PicUtil.getPics(imageUrl, picstyle == 1);
				if (bm != null) {
					Drawable drawable = new BitmapDrawable(bm);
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
