/*
 * Renders a ranking list of YejiPKBean records, one row per record with the rank, store id, store
 * name and total amount. getView inflates a new row for each position and fills the four
 * TextViews. It colors the text of the first three positions distinctly. It shades the background
 * of the row whose store id matches the current store held by ClientContext.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.YejiPKBean;
import com.rentelor.simplemanagerclient.service.ClientContext;

import java.util.List;

public class EmpPerformPKAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private int resource;
	/**
	 * Backing list in display order; row colors depend on this order.
	 */
	private List<YejiPKBean> staffPerList;
	
	public EmpPerformPKAdapter(Context context,
			List<YejiPKBean> staffPerList, int resource) {
		this.staffPerList = staffPerList;
		this.resource = resource;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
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
		
		View view = inflater.inflate(resource, null);
		TextView mingci_textView = (TextView) view.findViewById(R.id.mingci_textView);
		TextView compid_textView = (TextView) view.findViewById(R.id.compid_textView);
		TextView compname_textView = (TextView) view.findViewById(R.id.compname_textView);
		TextView totalamt_textView = (TextView) view.findViewById(R.id.totalamt_textView);
		//添加TAG
		ViewCache cache = new ViewCache();
		cache.mingci_textView = mingci_textView;
		cache.compid_textView = compid_textView;
		cache.compname_textView = compname_textView;
		cache.totalamt_textView = totalamt_textView;
		view.setTag(cache);
		
		YejiPKBean bean = staffPerList.get(position);
		
		mingci_textView.setText(bean.getMingci());
		compid_textView.setText(bean.getCompid());
		compname_textView.setText(bean.getCompname());
		totalamt_textView.setText(bean.getTotalamt().toString());
		
		//色彩
		int col = Color.BLACK;
		// Color follows list position, not the rank text, so the highlighted rows are whichever
		// three come first in the list: positions 0, 1 and 2 get red and two custom colors, and
		// every later row stays black.
		if(position==0){
			col = Color.RED;
		}else if(position==1){
			col = Color.parseColor("#C301C3");
		}else if(position==2){
			col = Color.parseColor("#00A0E9");
		}
		mingci_textView.setTextColor(col);
		compid_textView.setTextColor(col);
		compname_textView.setTextColor(col);
		totalamt_textView.setTextColor(col);
		
		//当前门店背景色
		String currentCompid = ClientContext.getClientContext().getCompid();
		// Store ids are compared ignoring case. The background is only set on a match, which is
		// enough because each row is freshly inflated and so starts with the layout's own
		// background.
		if(currentCompid.equalsIgnoreCase(bean.getCompid())){
			view.setBackgroundColor(Color.parseColor("#ccDFFF"));
		}
		
		return view;
	}

	/**
	 * TAG显示类
	 */
	private final class ViewCache{
		/**
		 * References to the four row TextViews, stored on the row as its tag.
		 */
		public TextView mingci_textView;
		public TextView compid_textView;
		public TextView compname_textView;
		public TextView totalamt_textView;
	}
}
