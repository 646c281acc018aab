/*
 * Binds GIB08RChange records to rows with four text columns, filled from getStr1 to getStr4 in
 * that order. getView inflates a new row from the layout chosen by the caller on every call,
 * attaches a ViewCache of the four TextViews as its tag, and then copies the strings in. A null
 * entry leaves the freshly inflated row with its layout's default texts.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.GIB08RChange;

import java.util.List;

public class DailyDuoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<GIB08RChange> beanList ;
	private int resource;
	
	public DailyDuoAdapter(Context context,List<GIB08RChange> beanList,int resource){
		this.beanList=beanList;
		this.resource=resource;
		inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
			
	@Override
	public int getCount() {
		// The list must be non-null; its size is the number of rows.
		return beanList.size();
	}

	@Override
	public Object getItem(int position) {
		return beanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is overwritten, so rows are not recycled and each call pays for one
		// inflation and four lookups.
		convertView=inflater.inflate(resource, null);
		
		TextView str1_textView=(TextView)convertView.findViewById(R.id.str1_textView);
		TextView str2_textView=(TextView)convertView.findViewById(R.id.str2_textView);
		TextView str3_textView=(TextView)convertView.findViewById(R.id.str3_textView);
		TextView str4_textView=(TextView)convertView.findViewById(R.id.str4_textView);
		ViewCache cache =new ViewCache();
		cache.str1_textView=str1_textView;
		cache.str2_textView=str2_textView;
		cache.str3_textView=str3_textView;
		cache.str4_textView=str4_textView;
		convertView.setTag(cache);
		
		GIB08RChange bean=beanList.get(position);
		if(bean!=null){
			// Each view takes the string with the matching number: str1 to str1_textView, and so
			// on through str4.
			str1_textView.setText(bean.getStr1());
			str2_textView.setText(bean.getStr2());
			str3_textView.setText(bean.getStr3());
			str4_textView.setText(bean.getStr4());
		}
		
		return convertView;
	}
	

	private final class ViewCache{
		public TextView str1_textView;
		public TextView str2_textView;
		public TextView str3_textView;
		public TextView str4_textView;
	}

}
