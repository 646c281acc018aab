/*
 * Lists customers with one row per Gcm01Bean, showing card id, name and phone in the layout chosen
 * by the caller. Each getView call inflates a new row, stores its three TextViews in a ViewCache
 * set as the row's tag, and fills them from the record at that position. The list can be read or
 * replaced through getCustomerList and setCustomerList.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.Gcm01Bean;

import java.util.List;

public class CustomInfoAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<Gcm01Bean> customerList ;
	private int resource;
	
	public CustomInfoAdapter(Context context,List<Gcm01Bean> customerList,int resource){
		this.customerList=customerList;
		this.resource=resource;
	    inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	public int getCount() {

		// The count comes straight from the list, so a non-null list has to be in place before the
		// list view asks for it.
		return customerList.size();
	}

	public Object getItem(int position) {

		return customerList.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated on each call, so the convertView passed in is overwritten and
		// never recycled.
		convertView=inflater.inflate(resource, null);
		
		TextView cardid_textView =(TextView)convertView.findViewById(R.id.cardNo_textView);
		TextView cname_textView=(TextView)convertView.findViewById(R.id.cname_textView);
		TextView ctype_textView=(TextView)convertView.findViewById(R.id.ctype_textView);
		ViewCache cache=new ViewCache();
		cache.cardid_textView=cardid_textView;
		cache.cname_textView=cname_textView;
		cache.ctype_textView=ctype_textView;
		convertView.setTag(cache);
		
		Gcm01Bean bean =customerList.get(position);
		cardid_textView.setText(bean.getCardId());
		cname_textView.setText(bean.getName());
		// The view looked up as ctype_textView receives the phone number.
		ctype_textView.setText(bean.getPhone());
		
		return convertView;
	}
	


	public List<Gcm01Bean> getCustomerList() {
		return customerList;
	}

	public void setCustomerList(List<Gcm01Bean> customerList) {
		this.customerList = customerList;
	}
	
private final class ViewCache{
		
		public TextView cardid_textView;
		public TextView cname_textView;
		public TextView ctype_textView;
	}


}
