/*
 * Shows a list of Grm01 records as rows of three text fields, using the holder pattern: the first
 * inflation stores a ViewCache of the three text views as the row's tag, and recycled rows reuse
 * it. The adapter keeps the caller's list by reference, so clear empties that list, while
 * notifyDataChanged points the adapter at a new one before asking the view to redraw.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.Grm01;

import java.util.List;

/**
 * 自定义类：
 * 响应类审查单据只显示数据适配器
 *
 */
public class Grm01Adapter extends BaseAdapter {

	private List<Grm01> beanList;
	private int resource;//资源文件id
	private LayoutInflater inflater;

	public Grm01Adapter(Context context, List<Grm01> beanList, int resource) {
		this.beanList = beanList;
		this.resource = resource;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The row id is just its position, so ids change whenever the list is reordered or
		// replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewCache viewCache;
		if (convertView == null) { 
			
			convertView = inflater.inflate(this.resource, null);
			viewCache = new ViewCache();
			viewCache.gra01c_tv = (TextView) convertView.findViewById(R.id.gra01c_textView);
			viewCache.gra02d_tv = (TextView) convertView.findViewById(R.id.gra02d_textView);
			viewCache.gra03c_tv = (TextView) convertView.findViewById(R.id.gra03c_textView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}
		
		Grm01 bean = this.beanList.get(position);
		// Text views are filled on every call, reused row or not, so a recycled row never keeps
		// the previous item's text.
		viewCache.gra01c_tv.setText(bean.getGra01c());
		viewCache.gra02d_tv.setText(bean.getGra02d());
		viewCache.gra03c_tv.setText(bean.getGra03ctext());
		
		return convertView;
	}

	
	public List<Grm01> getBeanList() {
		return beanList;
	}

	public void setBeanList(List<Grm01> beanList) {
		this.beanList = beanList;
	}
	public void clear(){
		this.beanList.clear();
		this.notifyDataSetChanged();
	}
	public void notifyDataChanged(List<Grm01> beanList) {
		this.beanList=beanList;
		this.notifyDataSetChanged();
	}
	
	class ViewCache{
		public TextView gra01c_tv;
		public TextView gra02d_tv;
		public TextView gra03c_tv;
	}
	
}
