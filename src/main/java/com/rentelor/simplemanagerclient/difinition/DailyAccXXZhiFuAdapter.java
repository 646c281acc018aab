/*
 * Shows a payment summary: each TongjiBean becomes a row with its payment method text and an
 * amount. Every getView call inflates a fresh row from the given layout, tags it with a ViewCache
 * of the two TextViews, and fills them. A null entry leaves the row with its layout's default
 * texts.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.TongjiBean;

import java.util.List;

public class DailyAccXXZhiFuAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<TongjiBean> beanList ;
	private int resource;
	
	public DailyAccXXZhiFuAdapter(Context context,List<TongjiBean> beanList,int resource){
		this.beanList=beanList;
		this.resource=resource;
		inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
		
	@Override
	public int getCount() {
		// The list must be non-null; its size is the row count.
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
		// Inflating on every call means convertView is never reused; each row is built and looked
		// up anew.
		convertView=inflater.inflate(resource, null);
		
		TextView payment_textView=(TextView)convertView.findViewById(R.id.payment_textView);
		TextView payMoney_textView=(TextView)convertView.findViewById(R.id.payMoney_textView);
		
		ViewCache cache=new ViewCache();
		cache.payment_textView=payment_textView;
		cache.payMoney_textView=payMoney_textView;
		convertView.setTag(cache);
		
		TongjiBean bean=beanList.get(position);
		if(bean!=null){
			payment_textView.setText(bean.getZhifufangshi());
			// String.valueOf turns the amount into its plain text form before display, whatever
			// its type.
			payMoney_textView.setText(String.valueOf(bean.getLiangvalue()));
		}
		return convertView;
	}
	

	private final class ViewCache{
		public TextView payment_textView;
		public TextView payMoney_textView;
	}

}
