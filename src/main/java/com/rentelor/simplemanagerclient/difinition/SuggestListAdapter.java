/*
 * Shows one row per Suggest entry: sender name, phone, type label, reply state, date and question
 * text. The reply state switches between a visible reply text and a red pending label, depending
 * on whether a reply description is present.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.Suggest;

import java.util.List;

/**
 * 类说明：		投诉建议集合Adapter	 
 */
public class SuggestListAdapter extends BaseAdapter {
	private List<Suggest> beanList;
	private int resource;
	private LayoutInflater inflater;

	public SuggestListAdapter(Context context, List<Suggest> beanList, int resource) {
		this.beanList = beanList;
		this.resource = resource;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public int getCount() {
		// beanList must be non-null.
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
		
		// Rows are inflated fresh each time, so the visibility and colour set below start from
		// layout defaults.
		View rowView = inflater.inflate(resource, null);
		TextView fname = (TextView) rowView.findViewById(R.id.tousu_item_fname);
		TextView tel = (TextView) rowView.findViewById(R.id.tousu_item_tel);
		TextView style = (TextView) rowView.findViewById(R.id.tousu_item_sty);
		TextView status = (TextView) rowView.findViewById(R.id.tousu_item_stut);
		TextView fdate = (TextView) rowView.findViewById(R.id.tousu_item_date);
		TextView tiwen = (TextView) rowView.findViewById(R.id.tousu_item_tiwen);
		TextView huifu = (TextView) rowView.findViewById(R.id.tousu_item_huifu);
		// 从 集合中获取当前 bean实体
		Suggest bean = beanList.get(position);
		
		fname.setText(bean.getSfromname());
		tel.setText(bean.getSfromphone());
		//类型
		if("1".equals(bean.getStype())){
			style.setText("#投诉#");
		}else if("2".equals(bean.getStype())){
			style.setText("#建议#");
		}
		//是否已回复
		if(bean.getSreplydesc()!=null&&bean.getSreplydesc().length()>0){
			// The status text is set here even though the view is hidden on the next lines.
			status.setText("已回复");
			huifu.setText(bean.getSreplydesc());
			status.setVisibility(View.GONE);
			huifu.setVisibility(View.VISIBLE);
		}else{
			status.setText("待回复");
			status.setTextColor(Color.RED);
			status.setVisibility(View.VISIBLE);
			huifu.setVisibility(View.GONE);
		}
		
		fdate.setText(bean.getSfromdate());
		tiwen.setText(bean.getStodesc());
		return rowView;
	}


}
