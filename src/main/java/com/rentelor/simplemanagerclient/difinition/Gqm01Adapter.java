/*
 * Adapts a list of Gqm01 items to rows with three text fields, reusing recycled row views through
 * a ViewCache holder stored as the view's tag. The list can be swapped with notifyDataChanged,
 * emptied with clear, or replaced with setBeanList, which needs a later notifyDataSetChanged
 * before the list view redraws.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.Gqm01;
import com.rentelor.simplemanagerclient.util.GymTool;

import java.util.List;

/**
 * 自定义类：
 * 物品商品查询显示结果数据适配器
 *
 */
public class Gqm01Adapter extends BaseAdapter {

	private List<Gqm01> beanList;
	private int resource;//资源文件id
	private LayoutInflater inflater;

	public Gqm01Adapter(Context context, List<Gqm01> beanList, int resource) {
		this.beanList = beanList;
		this.resource = resource;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.beanList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.beanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache viewCache;
		// Only a row inflated here carries a ViewCache tag, so a recycled convertView must come
		// from this adapter with the same layout for the cast in the else branch to hold.
		if (convertView == null) { 
			
			convertView = inflater.inflate(this.resource, null);
			viewCache = new ViewCache();
			viewCache.gqa01c_tv = (TextView) convertView.findViewById(R.id.gqa01c_textView);
			viewCache.gqa02d_tv = (TextView) convertView.findViewById(R.id.gqa02d_textView);
			viewCache.gqa06f_tv = (TextView) convertView.findViewById(R.id.gqa06f_textView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}
		Gqm01 bean = this.beanList.get(position);
		viewCache.gqa01c_tv.setText(bean.getGqa01c());
		viewCache.gqa02d_tv.setText(bean.getGqa02d());
		// The amount is passed to GymTool.GetGymAmt with 2 and shown through String.valueOf.
		viewCache.gqa06f_tv.setText(String.valueOf(GymTool.GetGymAmt(bean.getGqa06f(), 2)));
		return convertView;
	}

	public List<Gqm01> getBeanList() {
		return beanList;
	}

	public void setBeanList(List<Gqm01> beanList) {
		this.beanList = beanList;
	}

	public void clear(){
		// This empties the list object itself, which is the same reference the caller passed in,
		// so the caller's list is emptied too.
		this.beanList.clear();
		this.notifyDataSetChanged();
	}
	public void notifyDataChanged(List<Gqm01> beanList) {
		this.beanList=beanList;
		this.notifyDataSetChanged();
	}
	
	class ViewCache{
		public TextView gqa01c_tv;
		public TextView gqa02d_tv;
		public TextView gqa06f_tv;
	}
}
