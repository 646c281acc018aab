/*
 * Loads images off the UI thread, with a soft-reference cache keyed by image URL. loadDrawable
 * returns a cached drawable at once if it is still held. Otherwise it starts a thread that fetches
 * through loadImageFromUrl, caches the result and posts it to a Handler that calls ImageCallback,
 * and it returns null in that case.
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

public class AsyncImageLoaderm  {
	private HashMap<String, SoftReference<Drawable>> imageCache = 
    	new HashMap<String, SoftReference<Drawable>>();
	
    public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
        // An entry whose drawable has been reclaimed falls through to a fresh load.
        if (imageCache.containsKey(imageUrl)) {
            SoftReference<Drawable> softReference = imageCache.get(imageUrl);
            Drawable drawable = softReference.get();
            if (drawable != null) {
                return drawable;
            }
        }
        // The Handler binds to the calling thread's Looper, so loadDrawable must be called from a
        // thread that has one. The callback then runs on that thread.
        final Handler handler = new Handler() {
            public void handleMessage(Message message) {
                imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
            }
        };
        new Thread() {
            public void run() {
                Drawable drawable = loadImageFromUrl(imageUrl);
                // A failed load caches nothing and fires no callback.
                if (drawable != null) {
                	imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
                    Message message = handler.obtainMessage(0, drawable);
                    handler.sendMessage(message);
                }
            }
        }.start();
        return null;
    }
    
    public static Drawable loadImageFromUrl(String imageUrl) {
		Bitmap bitMapImage;
		// Keys containing "3::", such as the "3::compid::empid" keys built in
		// ChatUnreadListAdapter, go through the three-argument getPicMess; every other key uses
		// the single-argument form.
		if (imageUrl.contains("3::")) {
			bitMapImage = PicUtil.getPicMess(3, imageUrl, true);
		} else {
			bitMapImage = PicUtil.getPicMess(imageUrl);
		}
		if (bitMapImage == null)
			return null;
		return new BitmapDrawable(bitMapImage);
    }

    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable, String imageUrl);
    }
}
