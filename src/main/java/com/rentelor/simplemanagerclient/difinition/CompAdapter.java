/*
 * Binds Gam26 records to rows of a layout chosen by the caller, each row showing a code and a
 * company name. getView inflates a row only when no recycled view is given, keeps the two
 * TextViews in a ViewCache tag, and refills them from the record at that position on every call.
 * The backing list can be read or swapped through getBeanList and setBeanList.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.Gam26;

import java.util.List;

public class CompAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<Gam26> beanList ;
	private int resource;
	
	
	public CompAdapter(Context context,List<Gam26> beanList,int resource){
		this.beanList=beanList;
		this.resource=resource;
	    inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	public int getCount() {

		// A null list yields zero rows.
		return beanList==null?0:beanList.size();
	}

	public Object getItem(int position) {

		return beanList.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache cache = null;
		
		if(convertView == null){
			
			convertView = inflater.inflate(resource, null);
			cache = new ViewCache();
			cache.server_code_tv=(TextView) convertView.findViewById(R.id.server_code_tv);
			cache.comp_name_tv=(TextView) convertView.findViewById(R.id.comp_name_tv);
			convertView.setTag(cache);
		
		}else{
			
		// The tag is cast to ViewCache, so any recycled view passed in has to have been built by
		// this adapter.
		cache = (ViewCache)convertView.getTag();
		}
		Gam26 bean =beanList.get(position);
		// Both texts are set on every call, so a recycled row never shows the previous record.
		cache.server_code_tv.setText(bean.getGaz02c());
		cache.comp_name_tv.setText(bean.getGaz02cName());
		
		return convertView;
	}
	
	

	public List<Gam26> getBeanList() {
		return beanList;
	}

	public void setBeanList(List<Gam26> beanList) {
		this.beanList = beanList;
	}
	
/**
 * Holds the row's two TextViews for reuse across recycled rows.
 */
class ViewCache{
		
		public TextView comp_name_tv ;
		public TextView server_code_tv;
		
		
	}


}
