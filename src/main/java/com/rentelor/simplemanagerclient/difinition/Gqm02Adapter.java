/*
 * Adapts a list of Gqm02 records to rows showing a text field, an amount and a code, with recycled
 * rows reusing the text views cached in their ViewCache tag. getBeanList hands out the live list,
 * and of the three list-changing methods only clear and notifyDataChanged refresh the view
 * themselves.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.Gqm02;
import com.rentelor.simplemanagerclient.util.GymTool;

import java.util.List;

/**
 * 自定义类：
 * 本公司物品详细信息显示数据适配器
 *
 */
public class Gqm02Adapter extends BaseAdapter {

	private List<Gqm02> beanList;
	private int resource;//资源文件id
	private LayoutInflater inflater;

	public Gqm02Adapter(Context context, List<Gqm02> beanList,
			int resource) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewCache viewCache;
		// On first use the three views are found once and kept in the tag; later passes read them
		// back through getTag instead of searching the layout again.
		if (convertView == null) { 
			
			convertView = inflater.inflate(this.resource, null);
			viewCache = new ViewCache();
			viewCache.gqb03c_tv = (TextView) convertView.findViewById(R.id.gqb03c_textView);
			viewCache.gqb05f_tv = (TextView) convertView.findViewById(R.id.gqb05f_textView);
			viewCache.gqb04c_tv = (TextView) convertView.findViewById(R.id.gqb04c_textView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}
		
		Gqm02 bean = this.beanList.get(position);
		viewCache.gqb03c_tv.setText(bean.getGqb03ctext());
		// The amount goes through GymTool.GetGymAmt with 2 before String.valueOf turns it into
		// text.
		viewCache.gqb05f_tv.setText(String.valueOf(GymTool.GetGymAmt(bean.getGqb05f(), 2)));
		viewCache.gqb04c_tv.setText(bean.getGqb04c());
		
		return convertView;
	}

	
	public List<Gqm02> getBeanList() {
		return beanList;
	}

	public void setBeanList(List<Gqm02> beanList) {
		// Replacing the list here does not notify observers; use notifyDataChanged when the rows
		// must redraw at once.
		this.beanList = beanList;
	}
	public void clear(){
		this.beanList.clear();
		this.notifyDataSetChanged();
	}
	public void notifyDataChanged(List<Gqm02> beanList) {
		this.beanList=beanList;
		this.notifyDataSetChanged();
	}
	
	class ViewCache{
		public TextView gqb03c_tv;
		public TextView gqb05f_tv;
		public TextView gqb04c_tv;

	}
	
}
