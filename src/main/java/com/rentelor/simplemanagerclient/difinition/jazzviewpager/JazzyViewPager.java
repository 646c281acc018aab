/*
 * ViewPager that transforms the two pages on either side of the scroll position. The adapter
 * registers each page's object by position, and onPageScrolled finds the left and right child
 * views through the adapter's isViewFromObject. It then either resets both views once the scroll
 * has settled or applies the selected effect, plus optional fading and outline fading. While
 * outlines are on, every added child is wrapped in an OutlineContainer.
 */
package com.rentelor.simplemanagerclient.difinition.jazzviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.rentelor.simplemanagerclient.activity.R;

import java.util.HashMap;

/**
 * 带切换效果的 ViewPager：翻页时按 TransitionEffect 旋转、缩放或平移相邻两页。
 * 适配器在 instantiateItem 中调用 setObjectForPosition 登记每页的对象，翻页时据此找到页面。
 * 布局属性（res/values/attrs.xml）：style（效果序号，见 array jazzy_effects）、fadeEnabled、outlineEnabled、outlineColor。
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut, RotateUp, RotateDown, Accordion
	}

	/**
	 * Static, so calling setOutlineColor on any instance changes the value that every
	 * JazzyViewPager sees.
	 */
	static int sOutlineColor = Color.WHITE;

	private TransitionEffect mEffect = TransitionEffect.Standard;
	private boolean mFadeEnabled = false;
	private boolean mOutlineEnabled = false;
	/**
	 * Maps position to page object. Entries are added or replaced but never removed here.
	 */
	private HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	/**
	 * Smallest scale of the incoming page in Stack.
	 */
	private static final float SCALE_MAX = 0.5f;
	/**
	 * Largest change in scale for the Zoom effects, so pages range between 0.5 and 1.5.
	 */
	private static final float ZOOM_MAX = 0.5f;
	/**
	 * Largest rotation, in degrees, for RotateUp and RotateDown.
	 */
	private static final float ROT_MAX = 15.0f;

	public JazzyViewPager(Context context) {
		this(context, null);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets rotated or scaled pages draw outside their own bounds without being clipped.
		setClipChildren(false);
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.JazzyViewPager);
			// Index into the jazzy_effects array. An out-of-range index keeps Standard.
			int effect = ta.getInt(R.styleable.JazzyViewPager_style, 0);
			String[] names = getResources().getStringArray(R.array.jazzy_effects);
			if (effect >= 0 && effect < names.length) {
				// Each array entry must spell an enum constant exactly, or valueOf throws
				// IllegalArgumentException.
				setTransitionEffect(TransitionEffect.valueOf(names[effect]));
			}
			setFadeEnabled(ta.getBoolean(R.styleable.JazzyViewPager_fadeEnabled, false));
			setOutlineEnabled(ta.getBoolean(R.styleable.JazzyViewPager_outlineEnabled, false));
			setOutlineColor(ta.getColor(R.styleable.JazzyViewPager_outlineColor, Color.WHITE));
			// Releases the TypedArray, which must not be used after this.
			ta.recycle();
		}
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	public TransitionEffect getTransitionEffect() {
		return mEffect;
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public boolean getFadeEnabled() {
		return mFadeEnabled;
	}

	public void setOutlineEnabled(boolean enabled) {
		mOutlineEnabled = enabled;
		// Wraps existing children right away. Turning outlines off leaves existing wrappers in
		// place.
		wrapWithOutlines();
	}

	public void setOutlineColor(int color) {
		sOutlineColor = color;
	}

	/** 登记某一页的对象（适配器 instantiateItem 返回的对象） */
	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(Integer.valueOf(position), obj);
	}

	/** 某一页对应的子 View（可能是包着它的 OutlineContainer），没有时返回 null */
	public View findViewFromObject(int position) {
		Object o = mObjs.get(Integer.valueOf(position));
		PagerAdapter a = getAdapter();
		// Returns null when no object is registered or there is no adapter. reset and animate skip
		// null views.
		if (o == null || a == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (a.isViewFromObject(v, o)) {
				return v;
			}
		}
		return null;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// All addView overloads end here, so every page the pager adds is wrapped while outlines
		// are on. A child that is already a wrapper passes through unchanged.
		if (mOutlineEnabled && !(child instanceof OutlineContainer)) {
			OutlineContainer out = new OutlineContainer(getContext());
			out.setLayoutParams(generateDefaultLayoutParams());
			out.addView(child);
			child = out;
			// The wrapper gets fresh default params in place of the caller's params.
			params = out.getLayoutParams();
		}
		super.addView(child, index, params);
	}

	private void wrapWithOutlines() {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (mOutlineEnabled && !(v instanceof OutlineContainer)) {
				removeView(v);
				// Removing the view and adding it back at the same index sends it through the
				// wrapping addView above and keeps the child order.
				addView(v, i);
			}
		}
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		View left = findViewFromObject(position);
		// The page to the right of position is the one coming in. At the last page there is none,
		// and the lookup gives null.
		View right = findViewFromObject(position + 1);
		// Offsets below this count as settled, for example after a swipe ends, and any leftover
		// transform is cleared.
		if (offset < 0.0001f) {
			reset(left);
			reset(right);
		} else {
			animate(left, right, offset, offsetPixels);
		}
		// The effect is applied before the base class handles the scroll.
		super.onPageScrolled(position, offset, offsetPixels);
	}

	private void reset(View v) {
		if (v == null) {
			return;
		}
		// Restores every property the effects change except the pivots, which each effect sets
		// again before rotating or scaling.
		v.setRotation(0);
		v.setRotationX(0);
		v.setRotationY(0);
		v.setScaleX(1);
		v.setScaleY(1);
		v.setTranslationX(0);
		v.setAlpha(1);
		v.setVisibility(VISIBLE);
		if (v instanceof OutlineContainer) {
			((OutlineContainer) v).setOutlineAlpha(1);
		}
	}

	/** left 为当前页（offset 0 → 1 离开），right 为下一页（进入） */
	private void animate(View left, View right, float offset, int offsetPixels) {
		int w = getWidth();
		int h = getHeight();
		switch (mEffect) {
		// At offset 0.5 the left page turns 15 degrees and the right page -15, so they meet
		// halfway.
		case Tablet:
			if (left != null) {
				left.setPivotX(w * 0.5f);
				left.setRotationY(30.0f * offset);
			}
			if (right != null) {
				right.setPivotX(w * 0.5f);
				right.setRotationY(-30.0f * (1 - offset));
			}
			break;
		case CubeIn:
		case CubeOut:
			// CubeOut hinges the pages on their shared edge (left at w, right at 0), and CubeIn
			// hinges them on their outer edges. At offset 0.5 the left page is at sign times 45
			// degrees and the right page at minus sign times 45.
			float sign = mEffect == TransitionEffect.CubeOut ? 1 : -1;
			if (left != null) {
				left.setPivotX(mEffect == TransitionEffect.CubeOut ? w : 0);
				left.setPivotY(h * 0.5f);
				left.setRotationY(sign * 90.0f * offset);
			}
			if (right != null) {
				right.setPivotX(mEffect == TransitionEffect.CubeOut ? 0 : w);
				right.setPivotY(h * 0.5f);
				right.setRotationY(-sign * 90.0f * (1 - offset));
			}
			break;
		case FlipHorizontal:
		case FlipVertical:
			boolean horizontal = mEffect == TransitionEffect.FlipHorizontal;
			if (left != null) {
				// Each page is visible only for its half of the swipe, so a page is never drawn
				// after it has turned past 90 degrees.
				left.setVisibility(offset < 0.5f ? VISIBLE : INVISIBLE);
				// Translating by the scrolled pixels cancels the pager's scroll and holds the page
				// in place while it flips. offsetPixels - w does the same for the right page.
				left.setTranslationX(offsetPixels);
				if (horizontal) {
					left.setRotationY(180.0f * offset);
				} else {
					left.setRotationX(-180.0f * offset);
				}
			}
			if (right != null) {
				right.setVisibility(offset >= 0.5f ? VISIBLE : INVISIBLE);
				right.setTranslationX(offsetPixels - w);
				if (horizontal) {
					right.setRotationY(-180.0f * (1 - offset));
				} else {
					right.setRotationX(180.0f * (1 - offset));
				}
			}
			break;
		case Stack:
			if (right != null) {
				// The right page grows from 0.5 to 1 while pinned over the left page, so offset
				// 0.5 gives scale 0.75. The left page is left untouched.
				float scale = (1 - SCALE_MAX) * offset + SCALE_MAX;
				right.setScaleX(scale);
				right.setScaleY(scale);
				right.setTranslationX(offsetPixels - w);
			}
			break;
		case ZoomIn:
		case ZoomOut:
			boolean in = mEffect == TransitionEffect.ZoomIn;
			if (left != null) {
				// ZoomIn shrinks the left page from 1 to 0.5 and grows the right page from 0.5 to
				// 1. ZoomOut grows the left page from 1 to 1.5 and shrinks the right page from 1.5
				// to 1.
				float s = in ? ZOOM_MAX + (1 - ZOOM_MAX) * (1 - offset) : 1 + ZOOM_MAX * offset;
				left.setScaleX(s);
				left.setScaleY(s);
			}
			if (right != null) {
				float s = in ? ZOOM_MAX + (1 - ZOOM_MAX) * offset : 1 + ZOOM_MAX * (1 - offset);
				right.setScaleX(s);
				right.setScaleY(s);
			}
			break;
		case RotateUp:
		case RotateDown:
			float dir = mEffect == TransitionEffect.RotateUp ? -1 : 1;
			// RotateUp pivots on the top edge and RotateDown on the bottom edge. At offset 0.5
			// each page is rotated 7.5 degrees, in opposite directions.
			float pivotY = mEffect == TransitionEffect.RotateUp ? 0 : h;
			if (left != null) {
				left.setPivotX(w * 0.5f);
				left.setPivotY(pivotY);
				left.setRotation(dir * ROT_MAX * offset);
			}
			if (right != null) {
				right.setPivotX(w * 0.5f);
				right.setPivotY(pivotY);
				right.setRotation(-dir * ROT_MAX * (1 - offset));
			}
			break;
		case Accordion:
			if (left != null) {
				// The left page squeezes toward its right edge and the right page widens from its
				// left edge, so at offset 0.25 their scales are 0.75 and 0.25.
				left.setPivotX(w);
				left.setScaleX(1 - offset);
			}
			if (right != null) {
				right.setPivotX(0);
				right.setScaleX(offset);
			}
			break;
		// Standard ends up here and gets no transform beyond fading and outlines.
		default:
			break;
		}
		// Cross-fades the pair. For example, offset 0.3 gives alpha 0.7 to the left page and 0.3
		// to the right page.
		if (mFadeEnabled) {
			if (left != null) {
				left.setAlpha(1 - offset);
			}
			if (right != null) {
				right.setAlpha(offset);
			}
		}
		// Outline alpha follows the same split, and only wrapped children have one.
		if (mOutlineEnabled) {
			if (left instanceof OutlineContainer) {
				((OutlineContainer) left).setOutlineAlpha(1 - offset);
			}
			if (right instanceof OutlineContainer) {
				((OutlineContainer) right).setOutlineAlpha(offset);
			}
		}
	}
}
