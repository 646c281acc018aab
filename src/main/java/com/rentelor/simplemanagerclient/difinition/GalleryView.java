/*
 * Gallery subclass that only forwards the three standard view constructors and adds no behaviour,
 * so it inflates from XML like a plain Gallery.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 作品图片画廊（Gallery，居中显示一组作品图片）
 */
@SuppressWarnings("deprecation")
public class GalleryView extends Gallery {

	public GalleryView(Context context) {
		super(context);
	}

	public GalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
