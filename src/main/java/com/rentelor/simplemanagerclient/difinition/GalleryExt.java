/*
 * Gallery whose fling ignores velocity and sends a single arrow-key press instead, so each fling
 * moves exactly one item.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 幻灯片画廊：一次滑动只翻一张图片
 */
@SuppressWarnings("deprecation")
public class GalleryExt extends Gallery {

	public GalleryExt(Context context) {
		super(context);
	}

	public GalleryExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryExt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 按左右方向翻一页
		if (e2.getX() > e1.getX()) {
			// The finger moved right, so this steps back to the previous item. An equal or
			// leftward move goes forward.
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else {
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		return true;
	}
}
