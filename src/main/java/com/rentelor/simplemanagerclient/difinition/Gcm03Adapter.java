/*
 * Lists account balance records, one row per Gcm03Bean showing card id, account name and amount.
 * getView inflates the layout passed to the constructor for every position, looks up three
 * TextViews and fills them from the bean. The backing list can be swapped with setBeanList,
 * followed by notifyDataSetChanged.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.Gcm03Bean;

import java.util.List;

public class Gcm03Adapter extends BaseAdapter{

	private List<Gcm03Bean> beanList;
	private int resource;
	private LayoutInflater inflater;
	
	public Gcm03Adapter(Context context,
			List<Gcm03Bean> beanList, int resource) {
		this.beanList = beanList;
		this.resource = resource;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		// The row count comes straight from the list, so the list must not be null.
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
		// A new row is inflated for every position, so each row starts from the layout's defaults.
		View view = inflater.inflate(resource, null);
		TextView cardid = (TextView) view.findViewById(R.id.cardid_account_balance_item_MIS);
		TextView accountType = (TextView) view.findViewById(R.id.account_type_account_balance_item_MIS);
		TextView balance = (TextView) view.findViewById(R.id.balance_account_balance_item_MIS);
		Gcm03Bean bean = beanList.get(position);
		
		cardid.setText(bean.getCardid());
		accountType.setText(bean.getAccName());
		// The amount is shown through toString, so its text is whatever that type prints.
		balance.setText(bean.getAmt().toString());
		return view;
	}
	public List<Gcm03Bean> getBeanList() {
		return beanList;
	}
	public void setBeanList(List<Gcm03Bean> beanList) {
		this.beanList = beanList;
	}

}
