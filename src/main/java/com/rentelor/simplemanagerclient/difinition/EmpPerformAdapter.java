/*
 * Feeds a list of GHB02RChange records to an Android list, one row per record, showing staff
 * number and name followed by count and amount pairs for several categories and totals. getCount
 * and getItem read straight from the held list. getView inflates the row layout given at
 * construction, looks up nineteen TextViews by id, records them in a ViewCache tag and fills them
 * from the record at that position. The list can be swapped through setStaffPerList, after which
 * the owner calls notifyDataSetChanged so the rows redraw.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.GHB02RChange;

import java.util.List;

public class EmpPerformAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	/**
	 * Layout resource id inflated for every row; it has to contain all nineteen TextView ids
	 * looked up in getView, since findViewById returns null for a missing id and the following
	 * setText call would then fail.
	 */
	private int resource;
	/**
	 * Backing list, kept by reference, so changes the caller makes to it show up in the rows on
	 * the next refresh.
	 */
	private List<GHB02RChange> staffPerList;

	public EmpPerformAdapter(Context context,
			List<GHB02RChange> staffPerList, int resource) {
		this.staffPerList = staffPerList;
		this.resource = resource;
		// The inflater is fetched once from the context and reused for every row.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
		// The row count is the list size, so the list must not be null.
		return staffPerList.size();
	}

	public Object getItem(int position) {
		return staffPerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The position doubles as the id, so an id only identifies a record while the list order
		// stays the same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A fresh row is inflated on every call, without a parent, so each row starts from the
		// layout's defaults and nothing from an earlier position carries over.
		View view = inflater.inflate(resource, null);
		TextView empNo_textView = (TextView) view.findViewById(R.id.empNo_textView);
		TextView empName_textView = (TextView) view.findViewById(R.id.empName_textView);
		TextView projcnt_textView = (TextView) view.findViewById(R.id.projcnt_textView);
		TextView projamt_textView = (TextView) view.findViewById(R.id.projamt_textView);
		TextView prodcnt_textView = (TextView) view.findViewById(R.id.prodcnt_textView);
		TextView prodamt_textView = (TextView) view.findViewById(R.id.prodamt_textView);
		TextView csalcnt_textView = (TextView) view.findViewById(R.id.csalcnt_textView);
		TextView csalamt_textView = (TextView) view.findViewById(R.id.csalamt_textView);
		TextView tcnt_textView = (TextView) view.findViewById(R.id.tcnt_textView);
		TextView tamt_textView = (TextView) view.findViewById(R.id.tamt_textView);
		TextView _amt_textView = (TextView) view.findViewById(R.id._amt_textView);
		TextView cashcnt_textView = (TextView) view.findViewById(R.id.cashcnt_textView);
		TextView cashamt_textView = (TextView) view.findViewById(R.id.cashamt_textView);
		TextView cardcnt_textView = (TextView) view.findViewById(R.id.cardcnt_textView);
		TextView cardamt_textView = (TextView) view.findViewById(R.id.cardamt_textView);
		TextView cntf_textView = (TextView) view.findViewById(R.id.cntf_textView);
		TextView amtf_textView = (TextView) view.findViewById(R.id.amtf_textView);
		TextView cntt_textView = (TextView) view.findViewById(R.id.cntt_textView);
		TextView amtt_textView = (TextView) view.findViewById(R.id.amtt_textView);
		//添加TAG
		ViewCache cache = new ViewCache();
		cache.empNo_textView = empNo_textView;
		cache.empName_textView = empName_textView;
		cache.projcnt_textView = projcnt_textView;
		cache.projamt_textView = projamt_textView;
		cache.prodcnt_textView = prodcnt_textView;
		cache.prodamt_textView = prodamt_textView;
		cache.csalcnt_textView = csalcnt_textView;
		cache.csalamt_textView = csalamt_textView;
		cache.tcnt_textView = tcnt_textView;
		cache.tamt_textView = tamt_textView;
		cache._amt_textView = _amt_textView;
		cache.cashcnt_textView = cashcnt_textView;
		cache.cashamt_textView = cashamt_textView;
		cache.cardcnt_textView = cardcnt_textView;
		cache.cardamt_textView = cardamt_textView;
		cache.cntf_textView = cntf_textView;
		cache.amtf_textView = amtf_textView;
		cache.cntt_textView = cntt_textView;
		cache.amtt_textView = amtt_textView;
		view.setTag(cache);
		
		GHB02RChange bean = staffPerList.get(position);
		
		empNo_textView.setText(bean.getStaffno());
		empName_textView.setText(bean.getStaffnoName());
		// Each numeric field is joined to an empty string so setText receives text; a raw int
		// passed to setText would be read as a string resource id. A null wrapper value would show
		// as the text null.
		projcnt_textView.setText(""+bean.getProj_cnt());
		projamt_textView.setText(""+bean.getProj_amt());
		prodcnt_textView.setText(""+bean.getProd_cnt());
		prodamt_textView.setText(""+bean.getProd_amt());
		csalcnt_textView.setText(""+bean.getCsal_cnt());
		csalamt_textView.setText(""+bean.getCsal_amt());
		tcnt_textView.setText(""+bean.getTcnt());
		tamt_textView.setText(""+bean.getTamt());
		_amt_textView.setText(""+bean.get_amt());
		cashcnt_textView.setText(""+bean.getCash_cnt());
		cashamt_textView.setText(""+bean.getCash_amt());
		cardcnt_textView.setText(""+bean.getCard_cnt());
		cardamt_textView.setText(""+bean.getCard_amt());
		cntf_textView.setText(""+bean.getCnt_f());
		amtf_textView.setText(""+bean.getAmt_f());
		cntt_textView.setText(""+bean.getCnt_t());
		amtt_textView.setText(""+bean.getAmt_t());
		
		return view;
	}

	public List<GHB02RChange> getStaffPerList() {
		return staffPerList;
	}

	/**
	 * Replaces the backing list by reference; the list only redraws after notifyDataSetChanged is
	 * called.
	 */
	public void setStaffPerList(List<GHB02RChange> staffPerList) {
		this.staffPerList = staffPerList;
	}

	/**
	 * TAG显示类
	 */
	private final class ViewCache{
		/**
		 * One field per displayed value, holding the row's TextViews; the whole object is attached
		 * to the row as its tag.
		 */
		public TextView empNo_textView=null;
		public TextView empName_textView=null;
		public TextView projcnt_textView=null;
		public TextView projamt_textView=null;
		public TextView prodcnt_textView=null;
		public TextView prodamt_textView=null;
		public TextView csalcnt_textView=null;
		public TextView csalamt_textView=null;
		public TextView tcnt_textView=null;
		public TextView tamt_textView=null;
		public TextView _amt_textView=null;
		public TextView cashcnt_textView=null;
		public TextView cashamt_textView=null;
		public TextView cardcnt_textView=null;
		public TextView cardamt_textView=null;
		public TextView cntf_textView=null;
		public TextView amtf_textView=null;
		public TextView cntt_textView=null;
		public TextView amtt_textView=null;
		
	}
}
