/*
 * Renders a list of Gicm14 schedule records as rows showing name, phone, start and end time, and
 * project name. getView inflates a fresh row from the layout resource on each call and fills its
 * five text views from the record at that position. The record's project code is mapped to a
 * display name through prjMap. That map is fetched once in the constructor from the shared client
 * context, so every row uses whatever map that call returned.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.Gicm14;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.util.GymTool;

import java.util.List;
import java.util.Map;

public class MyScheduleAdapter extends BaseAdapter {

	private int resource;
	private List<Gicm14> beanList;
	private LayoutInflater inflater;
	private Map<String, String> prjMap;

	public MyScheduleAdapter(Context context, List<Gicm14> beanList,
			int resource) {
		this.beanList = beanList;
		this.resource = resource;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Rows look names up with bean.getGicn12v() as the key; a code with no entry yields null
		// and shows the placeholder text.
		prjMap = ClientContext.getClientContext().getGdm01MapA();
	}
	
	public int getCount() {
		return beanList.size();
	}

	
	public Object getItem(int position) {
		return beanList.get(position);
	}

	
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(resource, null);
		TextView name_textView = (TextView) view
				.findViewById(R.id.name_textView);
		TextView phone_textView = (TextView) view
				.findViewById(R.id.phone_textView);
		TextView start_time_textView = (TextView) view
				.findViewById(R.id.start_time_textView);
		TextView end_time_textView = (TextView) view
				.findViewById(R.id.end_time_textView);
		TextView prj_textView = (TextView) view
				.findViewById(R.id.prj_textView);
		ViewCache cache = new ViewCache();
		cache.name_textView = name_textView;
		cache.phone_textView = phone_textView;
		cache.start_time_textView = start_time_textView;
		cache.end_time_textView = end_time_textView;
		cache.prj_textView = prj_textView;

		Gicm14 bean = beanList.get(position);
		name_textView.setText(bean.getGicn02v());
		// A null or empty phone falls back to the placeholder string, so the field is never left
		// blank.
		if (bean.getGicn03v() != null && !"".equals(bean.getGicn03v())) {
			phone_textView.setText(bean.getGicn03v());
		} else {
			phone_textView.setText("无");
		}
		start_time_textView.setText(GymTool
				.getTimeMask(bean.getGicn08t(), 2));
		end_time_textView.setText(GymTool.getTimeMask(bean
				.getGicn09t(), 2));
		String prjName = prjMap.get(bean.getGicn12v());
		// The project name counts as absent when the lookup returns null, an empty string or "*",
		// and all three cases show the same placeholder.
		if (prjName != null && !"".equals(prjName) && !"*".equals(prjName)) {
			prj_textView.setText(prjName);
		} else {
			prj_textView.setText("无");
		}
		return view;
	}

	private final class ViewCache {
		public TextView name_textView;
		public TextView phone_textView;
		public TextView start_time_textView;
		public TextView end_time_textView;
		public TextView prj_textView;
	}
}
