/*
 * Binds a list of Gcm06Bean records to list rows: each row is inflated from the layout id given to
 * the constructor, and six text views in it are filled from the bean at that position. The list
 * and layout id are set at construction, so the shown rows change only if the caller alters that
 * same list and notifies the adapter.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.Gcm06Bean;

import java.util.List;

/**
 * 自定义类：
 * 会员已购买项目列表显示数据适配器
 */
public class Gcm06Adapter extends BaseAdapter {

	private List<Gcm06Bean> beanList;
	// 资源文件id
	private int resource;

	private LayoutInflater inflater;

    public Gcm06Adapter(Context context, List<Gcm06Bean> beanList, int resource){

		// The list is kept by reference and must be non-null, since getCount and getView read it
		// directly.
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
		// A new row is inflated on every call without looking at convertView, so each row's text
		// views are found afresh each time.
		View itemLayout = this.inflater.inflate(this.resource, null);

		TextView idTV = (TextView) itemLayout.findViewById(R.id.prjid_prj_account_item_MIS); // 工程编号
		TextView nameTV = (TextView) itemLayout.findViewById(R.id.prjname_prj_account_item_MIS); // 工程名称
		TextView buytimesTV = (TextView) itemLayout.findViewById(R.id.buy_times_prj_account_item_MIS); // 已购买次数
		TextView presenttimesTV = (TextView) itemLayout.findViewById(R.id.present_times_prj_account_item_MIS); // 赠送次数
		TextView usedtimesTV = (TextView) itemLayout.findViewById(R.id.used_times_prj_account_item_MIS); // 已使用次数
		TextView lefttimesTV = (TextView) itemLayout.findViewById(R.id.left_times_prj_account_item_MIS); // 剩余次数

		Gcm06Bean bean = this.beanList.get(position);
		idTV.setText(bean.getGcf02c());
		nameTV.setText(bean.getProjectName());
		// The four count fields are objects turned into text with toString, so each must be
		// non-null for the row to bind.
		buytimesTV.setText(bean.getGcf03f().toString());
		presenttimesTV.setText(bean.getGcf04f().toString());
		usedtimesTV.setText(bean.getGcf06f().toString());
		lefttimesTV.setText(bean.getGcf07f().toString());

		return itemLayout;
	}
}
