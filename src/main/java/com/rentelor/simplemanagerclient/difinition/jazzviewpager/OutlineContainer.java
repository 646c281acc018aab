/*
 * Draws a stroke-style rectangle around whatever the frame layout holds, after the children are
 * drawn. The colour comes from the static JazzyViewPager.sOutlineColor, read again on every draw.
 * The opacity comes from this instance's alpha, which setOutlineAlpha changes.
 */
package com.rentelor.simplemanagerclient.difinition.jazzviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.FrameLayout;

/**
 * 包住 JazzyViewPager 的一页（开启描边时），在页面四周画一圈描边线。
 */
public class OutlineContainer extends FrameLayout {

	private Paint mOutlinePaint;
	private float mOutlineAlpha = 1.0f;

	public OutlineContainer(Context context) {
		super(context);
		mOutlinePaint = new Paint();
		mOutlinePaint.setAntiAlias(true);
		// The width is 2 density-independent pixels turned into real pixels, for example 6 px when
		// the density is 3.
		mOutlinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		// View groups skip their own drawing by default, and this flag turns that drawing back on.
		setWillNotDraw(false);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The children are drawn first so that the outline lands on top of them.
		super.dispatchDraw(canvas);
		// A stroke is centred on the rectangle's edge, so the rectangle is moved in by half the
		// stroke width to keep the whole line inside the view, for example 3 px for a 6 px stroke.
		int inset = (int) (mOutlinePaint.getStrokeWidth() / 2);
		mOutlinePaint.setColor(JazzyViewPager.sOutlineColor);
		// The 0..1 alpha is scaled to 0..255 and truncated, so 0.5 gives 127.
		mOutlinePaint.setAlpha((int) (mOutlineAlpha * 255));
		Rect rect = new Rect(inset, inset, getMeasuredWidth() - inset, getMeasuredHeight() - inset);
		canvas.drawRect(rect, mOutlinePaint);
	}

	/** 描边透明度 0..1 */
	public void setOutlineAlpha(float alpha) {
		mOutlineAlpha = alpha;
		// invalidate() asks for a redraw so the new alpha shows.
		invalidate();
	}
}
