/*
 * Shows GHB02RChange records as rows listing staff number, name and four amount values, without
 * the count columns. Each getView call inflates the given layout, finds six TextViews, stores them
 * in a ViewCache tag and fills them from the record at that position. Counts and items come
 * straight from the list passed to the constructor.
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

public class EmpPerformYqAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	/**
	 * Layout inflated per row; it has to define the six TextView ids used in getView.
	 */
	private int resource;
	private List<GHB02RChange> staffPerList;

	public EmpPerformYqAdapter(Context context,
			List<GHB02RChange> staffPerList, int resource) {
		this.staffPerList = staffPerList;
		this.resource = resource;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
		// The list must not be null; its size is the row count.
		return staffPerList.size();
	}

	public Object getItem(int position) {
		return staffPerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Inflated anew on every call, so no state from earlier rows reaches this one.
		View view = inflater.inflate(resource, null);
		TextView empNo_textView = (TextView) view.findViewById(R.id.empNo_textView);
		TextView empName_textView = (TextView) view.findViewById(R.id.empName_textView);
		TextView projamt_textView = (TextView) view.findViewById(R.id.projamt_textView);
		TextView prodamt_textView = (TextView) view.findViewById(R.id.prodamt_textView);
		TextView csalamt_textView = (TextView) view.findViewById(R.id.csalamt_textView);
		TextView _amt_textView = (TextView) view.findViewById(R.id._amt_textView);
		//添加TAG
		ViewCache cache = new ViewCache();
		cache.empNo_textView = empNo_textView;
		cache.empName_textView = empName_textView;
		cache.projamt_textView = projamt_textView;
		cache.prodamt_textView = prodamt_textView;
		cache.csalamt_textView = csalamt_textView;
		cache._amt_textView = _amt_textView;
		view.setTag(cache);
		
		GHB02RChange bean = staffPerList.get(position);
		
		empNo_textView.setText(bean.getStaffno());
		empName_textView.setText(bean.getStaffnoName());
		// Amounts are joined to an empty string so setText receives text rather than an int it
		// would treat as a resource id.
		projamt_textView.setText(""+bean.getProj_amt());
		prodamt_textView.setText(""+bean.getProd_amt());
		csalamt_textView.setText(""+bean.getCsal_amt());
		_amt_textView.setText(""+bean.get_amt());
		
		return view;
	}

	/**
	 * TAG显示类
	 */
	private final class ViewCache{
		public TextView empNo_textView=null;
		public TextView empName_textView=null;
		public TextView projamt_textView=null;
		public TextView prodamt_textView=null;
		public TextView csalamt_textView=null;
		public TextView _amt_textView=null;
	}
}
