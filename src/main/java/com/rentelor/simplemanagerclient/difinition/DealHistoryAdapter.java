/*
 * Shows trade history: each DealHistory becomes a row with company id, date, name, price and
 * amount in the layout chosen by the caller. getView inflates a new row on each call, looks up the
 * five TextViews by id, and writes the record's values, turning price and amount into text with
 * toString. The list can be read or replaced through getBeanList and setBeanList.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.DealHistory;

import java.util.List;

public class DealHistoryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<DealHistory> beanList ;
	private int resource;
	
	public DealHistoryAdapter(Context context,List<DealHistory> beanList,int resource){
		this.beanList=beanList;
		this.resource=resource;
	    inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	public int getCount() {

		// The list must be non-null; its size is the row count.
		return beanList.size();
	}

	public Object getItem(int position) {

		return beanList.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		// No tag or holder is set here; every call inflates the row and looks up its views anew.
		convertView = inflater.inflate(resource, null);
		TextView compId = (TextView)convertView.findViewById(R.id.compid_trade_history_item_MIS);
		TextView conDate = (TextView)convertView.findViewById(R.id.condate_trade_history_item_MIS);
		TextView name = (TextView)convertView.findViewById(R.id.name_trade_history_item_MIS);
		TextView price = (TextView)convertView.findViewById(R.id.price_trade_history_item_MIS);
		TextView amt = (TextView)convertView.findViewById(R.id.amt_trade_history_item_MIS);
		
		DealHistory bean = beanList.get(position);
		
		compId.setText(bean.getCompid());
		conDate.setText(bean.getDate());
		name.setText(bean.getName());
		// toString is called directly, so price and amount have to be non-null for every record
		// that is shown.
		price.setText(bean.getPrice().toString());
		amt.setText(bean.getAmt().toString());
	
		return convertView;
	}
	



	public List<DealHistory> getBeanList() {
		return beanList;
	}

	public void setBeanList(List<DealHistory> beanList) {
		this.beanList = beanList;
	}

}
