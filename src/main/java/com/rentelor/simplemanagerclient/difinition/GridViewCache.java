/*
 * Holds one row or cell view and finds its child views lazily: each getter looks up its view by id
 * on the first call and keeps the result, so a recycled view searches its layout once per child
 * whose id is found. The base view is fixed at construction and every lookup runs against it, so
 * the cache must be built for a view inflated from the layout that has these ids.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.activity.R;

/*
 * 自定义类： 小显示部分控件缓存
 */
public class GridViewCache {

	private TextView custid_pgrid = null;
	private TextView compid_pgrid = null;
	private TextView empid_pgrid = null;
	private TextView wid_pgrid = null;
	private TextView wname_pgrid = null;
	private TextView title_pgrid = null;
	private TextView desc_pgrid = null;
	private TextView dtime_pgrid = null;
	private TextView tV_zancount = null;
	private ImageView imageView;
	/**
	 * Every getter searches inside this view, so it must be non-null.
	 */
	private View baseView;

	public GridViewCache(View baseView) {
		this.baseView = baseView;
	}

	public ImageView getImageView() {
		// The null check doubles as the not-yet-looked-up marker; if the id is absent the result
		// stays null and the search repeats on every call.
		if (imageView == null) {
			imageView = (ImageView) baseView
					.findViewById(R.id.iV_xiaoshow_pgrid);
		}
		return imageView;
	}

	public TextView getCustid_pgrid() {
		if (custid_pgrid == null) {
			custid_pgrid = (TextView) baseView
					.findViewById(R.id.tV_custid_pgrid);
		}
		return custid_pgrid;
	}

	public TextView getCompid_pgrid() {
		if (compid_pgrid == null) {
			compid_pgrid = (TextView) baseView
					.findViewById(R.id.tV_compid_pgrid);
		}
		return compid_pgrid;
	}

	public TextView getEmpid_pgrid() {
		if (empid_pgrid == null) {
			empid_pgrid = (TextView) baseView
					.findViewById(R.id.tV_empid_pgrid);
		}
		return empid_pgrid;
	}

	public TextView getWid_pgrid() {
		if (wid_pgrid == null) {
			wid_pgrid = (TextView) baseView
					.findViewById(R.id.tV_wid_pgrid);
		}
		return wid_pgrid;
	}


	public TextView getWname_pgrid() {
		if (wname_pgrid == null) {
			wname_pgrid = (TextView) baseView
					.findViewById(R.id.tV_wname_pgrid);
		}
		return wname_pgrid;
	}

	public TextView getTitle_pgrid() {
		if (title_pgrid == null) {
			title_pgrid = (TextView) baseView
					.findViewById(R.id.tV_title_pgrid);
		}
		return title_pgrid;
	}

	public TextView getDesc_pgrid() {
		if (desc_pgrid == null) {
			desc_pgrid = (TextView) baseView
					.findViewById(R.id.tV_desc_pgrid);
		}
		return desc_pgrid;
	}

	public TextView getDtime_pgrid() {
		if (dtime_pgrid == null) {
			dtime_pgrid = (TextView) baseView
					.findViewById(R.id.tV_dtime_pgrid);
		}
		return dtime_pgrid;
	}

	public TextView getTV_zancount() {
		if (tV_zancount == null) {
			tV_zancount = (TextView) baseView
					.findViewById(R.id.tV_zancount_pgrid);
		}
		return tV_zancount;
	}


}
