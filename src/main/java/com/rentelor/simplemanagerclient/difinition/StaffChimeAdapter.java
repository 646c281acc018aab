/*
 * Builds one row per BellBean with eight text views filled from the bean. It offers the getCount,
 * getItem, getItemId and getView set of methods without extending BaseAdapter, so callers use it
 * directly rather than as an Android adapter. Every row is inflated fresh from the given layout
 * resource.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.BellBean;

import java.util.List;

/**
 * 类说明：	重载员工钟Adapter	 
 */
public class StaffChimeAdapter {
	private List<BellBean> chimeList;
	private int resource;
	/** Layout服务 */
	private LayoutInflater inflater;
	
	public StaffChimeAdapter(Context context, List<BellBean> chimeList, int resource) {
		this.chimeList = chimeList;
		this.resource = resource;
		// The inflater is obtained once from the context and reused for every row.
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// chimeList must be non-null; there is no null check here.
		return chimeList.size();
	}

	public Object getItem(int position) {
		return chimeList.get(position);
	}

	public long getItemId(int position) {
		// The id is simply the position within chimeList.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A fresh row is inflated on each call.
		View rowView = inflater.inflate(resource, null);
    	
		TextView chime_pop_zuyu = (TextView) rowView.findViewById(R.id.chime_pop_zuyu);
		TextView chime_pop_drugwater = (TextView) rowView.findViewById(R.id.chime_pop_drugwater);
		TextView chime_pop_aider = (TextView) rowView.findViewById(R.id.chime_pop_aider);
		TextView chime_pop_cigarette = (TextView) rowView.findViewById(R.id.chime_pop_cigarette);
		TextView chime_pop_cardsale = (TextView) rowView.findViewById(R.id.chime_pop_cardsale);
		TextView chime_pop_totalpoint = (TextView) rowView.findViewById(R.id.chime_pop_totalpoint);
		TextView chime_pop_turn = (TextView) rowView.findViewById(R.id.chime_pop_turn);
		TextView chime_pop_cm = (TextView) rowView.findViewById(R.id.chime_pop_cm);
		
		// 将当前页面内的子组件放置缓存中
		ViewCache cache = new ViewCache();
		cache.chime_pop_zuyu=chime_pop_zuyu;
		cache.chime_pop_drugwater=chime_pop_drugwater;
		cache.chime_pop_aider=chime_pop_aider;
		cache.chime_pop_cigarette=chime_pop_cigarette;
		cache.chime_pop_cardsale=chime_pop_cardsale;
		cache.chime_pop_totalpoint=chime_pop_totalpoint;
		cache.chime_pop_turn=chime_pop_turn;
		cache.chime_pop_cm=chime_pop_cm;
		
		
		// 将组件与缓存 对象 进行绑定
		rowView.setTag(cache);
		
		// 从 集合中获取当前 BELLBEAN实体
		BellBean bean = chimeList.get(position);
		
		// The first five views all receive bean.getPluss(); the last three take totalpoint, turn
		// and totalcm in that order.
		chime_pop_zuyu.setText(bean.getPluss());
		chime_pop_drugwater.setText(bean.getPluss());
		chime_pop_aider.setText(bean.getPluss());
		chime_pop_cigarette.setText(bean.getPluss());
		chime_pop_cardsale.setText(bean.getPluss());
		chime_pop_totalpoint.setText(bean.getTotalpoint());
		chime_pop_turn.setText(bean.getTurn());
		chime_pop_cm.setText(bean.getTotalcm());
		
		return rowView;
	}
	
	/** 相关组件 类 */
	private final class ViewCache {
		public TextView chime_pop_zuyu;
		public TextView chime_pop_drugwater;
		public TextView chime_pop_aider;
		public TextView chime_pop_cigarette;
		public TextView chime_pop_cardsale;
		public TextView chime_pop_totalpoint;
		public TextView chime_pop_turn;
		public TextView chime_pop_cm;
	}

}
