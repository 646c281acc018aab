/*
 * Builds a FrameLayout holding the loading, empty and error views and inserts it into the
 * ListView's parent right after the list, using a copy of the list's layout params. Each show
 * method fills in the stored message, makes exactly one child visible and swaps the list for the
 * state frame. clear swaps back. The message and button-text setters only store values, which take
 * effect at the next matching show call.
 */
package com.quadaren.emptylayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 列表的状态视图：加载中、无数据、出错（带重试按钮）。
 * 状态视图放在 ListView 的父布局中、紧跟在列表之后，显示某个状态时代替列表显示；clear() 恢复列表。
 */
public class EmptyLayout {

	private ListView mListView;
	private FrameLayout mStateView;
	private View mLoadingView;
	private View mEmptyView;
	private View mErrorView;
	/**
	 * A null message leaves the text from the inflated layout unchanged. A value, once set, stays
	 * until it is replaced.
	 */
	private String mLoadingMessage;
	private String mEmptyMessage;
	private String mErrorMessage;
	private String mErrorButtonText;
	private View.OnClickListener mErrorButtonClickListener;

	public EmptyLayout(Context context, ListView listView) {
		mListView = listView;
		LayoutInflater inflater = LayoutInflater.from(context);
		mStateView = new FrameLayout(context);
		// Inflated with the frame as root but not attached, so each view gets params the frame
		// builds from its XML attributes. The views are attached just below.
		mLoadingView = inflater.inflate(R.layout.view_loading, mStateView, false);
		mEmptyView = inflater.inflate(R.layout.view_empty, mStateView, false);
		mErrorView = inflater.inflate(R.layout.view_error, mStateView, false);
		mStateView.addView(mLoadingView);
		mStateView.addView(mEmptyView);
		mStateView.addView(mErrorView);
		mStateView.setVisibility(View.GONE);
		((Button) mErrorView.findViewById(R.id.buttonError)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's listener is fixed and reads the field at click time, so
				// setErrorButtonClickListener works whenever it is called. With no listener set, a
				// click does nothing.
				if (mErrorButtonClickListener != null) {
					mErrorButtonClickListener.onClick(v);
				}
			}
		});
		// The list must already be attached to a parent when this runs. Otherwise the frame is
		// never added to the layout, and showing a state hides the list with nothing in its place.
		ViewGroup parent = (ViewGroup) listView.getParent();
		ViewGroup.LayoutParams lp = listView.getLayoutParams();
		// Copying params of the parent's own type keeps type-specific fields, such as a
		// LinearLayout weight, so the state view takes the list's size and position.
		if (lp instanceof LinearLayout.LayoutParams) {
			lp = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) lp);
		} else if (lp instanceof RelativeLayout.LayoutParams) {
			lp = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) lp);
		} else if (lp != null) {
			lp = new ViewGroup.LayoutParams(lp);
		}
		if (parent != null) {
			// Index plus one puts the frame directly after the list among its siblings.
			parent.addView(mStateView, parent.indexOfChild(listView) + 1, lp);
		}
	}

	public void setLoadingMessage(String message) {
		mLoadingMessage = message;
	}

	public void setEmptyMessage(String message) {
		mEmptyMessage = message;
	}

	public void setErrorMessage(String message) {
		mErrorMessage = message;
	}

	public void setErrorButtonText(String text) {
		mErrorButtonText = text;
	}

	public void setErrorButtonClickListener(View.OnClickListener listener) {
		mErrorButtonClickListener = listener;
	}

	public void showLoading() {
		show(mLoadingView, mLoadingMessage);
	}

	public void showEmpty() {
		show(mEmptyView, mEmptyMessage);
	}

	public void showError() {
		if (mErrorButtonText != null) {
			((Button) mErrorView.findViewById(R.id.buttonError)).setText(mErrorButtonText);
		}
		show(mErrorView, mErrorMessage);
	}

	/** 隐藏所有状态视图，显示列表 */
	public void clear() {
		mStateView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Only the view passed in is shown. For example, showEmpty sets loading and error to GONE even
	 * if one of them was visible before.
	 */
	private void show(View state, String message) {
		if (message != null) {
			((TextView) state.findViewById(R.id.textViewMessage)).setText(message);
		}
		mLoadingView.setVisibility(state == mLoadingView ? View.VISIBLE : View.GONE);
		mEmptyView.setVisibility(state == mEmptyView ? View.VISIBLE : View.GONE);
		mErrorView.setVisibility(state == mErrorView ? View.VISIBLE : View.GONE);
		mListView.setVisibility(View.GONE);
		mStateView.setVisibility(View.VISIBLE);
	}
}
