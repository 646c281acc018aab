/*
 * Lists account history records, one row per Gcm04 showing account type, change type and change
 * amount. The account type is translated through an optional map given to the four-argument
 * constructor. getView inflates the row layout for each position and fills the three TextViews
 * from the record.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.Gcm04;

import java.util.List;
import java.util.Map;

public class Gcm04Adapter extends BaseAdapter{

	private List<Gcm04> beanList;
	private int resource;
	private LayoutInflater inflater;
	/**
	 * Maps the raw account name stored in each record to the text shown; left null by the
	 * three-argument constructor.
	 */
	private Map<String,String> accountTypeMap;
	
	public Gcm04Adapter(Context context,
			List<Gcm04> beanList, int resource) {
		this.beanList = beanList;
		this.resource = resource;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public Gcm04Adapter(Context context, List<Gcm04> beanList, int resource, Map<String,String> accountTypeMap){
		this.beanList = beanList;
		this.resource = resource;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.accountTypeMap = accountTypeMap;
	}
	@Override
	public int getCount() {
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
		View view = inflater.inflate(resource, null);
		TextView accountType = (TextView) view.findViewById(R.id.acctype_account_history_item_MIS);
		TextView changeType = (TextView) view.findViewById(R.id.changetype_account_history_item_MIS);
		TextView changeAmt = (TextView) view.findViewById(R.id.changeamt_account_history_item_MIS);
		Gcm04 bean = beanList.get(position);
		// With no map, get throws on the null field and the catch shows the raw account name
		// instead. With a map that lacks the key, get returns null without throwing, so that
		// fallback does not happen.
		try{
			accountType.setText(accountTypeMap.get(bean.getStrAccountName()));
		}catch(Exception ex){
			accountType.setText(bean.getStrAccountName());
		}
		changeType.setText(bean.getStrBillType());
		// The change amount is shown through toString on whatever getGcd06f returns.
		changeAmt.setText(bean.getGcd06f().toString());
		return view;
	}

}
