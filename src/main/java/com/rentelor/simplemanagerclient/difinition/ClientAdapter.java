/*
 * Adapter listing BokaClient entries, where each row shows custid and custname. The layout passed
 * in must contain server_code_tv and comp_name_tv, and rows are reused through ViewCache.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.BokaClient;

import java.util.List;

public class ClientAdapter extends BaseAdapter {

	/** 渲染机 */
	private LayoutInflater inflater;

	/** 集合 */
	private List<BokaClient> beanList;

	/** 布局文件ID */
	private int resource;

	public ClientAdapter(Context context, List<BokaClient> beanList, int resource) {
		this.beanList = beanList;
		this.resource = resource;

		/** 初始化 inflater 传入上下文 context */
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// beanList must not be null, since size is called without a check.
		return beanList.size();/* 集合 */
	}

	public Object getItem(int position) {
		return beanList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewCache cache;

		// A new row is inflated only when no recycled view is offered. Later binds take the cached
		// text views from the tag.
		if (convertView == null) {
			/** 获取布局文件 */
			convertView = inflater.inflate(resource, null);
			cache = new ViewCache();
			/** control */
			cache.server_code_tv = (TextView) convertView.findViewById(R.id.server_code_tv);
			cache.comp_name_tv = (TextView) convertView.findViewById(R.id.comp_name_tv);
			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();
		}

		/** 数据 */
		BokaClient bean = beanList.get(position);
		// Both text views stay visible here, unlike AreaAdapter, which hides the code view.
		cache.server_code_tv.setText(bean.getCustid());
		cache.comp_name_tv.setText(bean.getCustname());

		return convertView;
	}

	class ViewCache {
		public TextView server_code_tv;
		public TextView comp_name_tv;
	}

}
