/*
 * Binds Grm02 detail lines to rows of seven text views, cached per recycled row in a ViewCache
 * tag. Values reach the screen in three ways: plain strings, whole numbers formatted by a shared
 * DecimalFormat, and amounts passed through GymTool.GetGymAmt with 2. List handling matches the
 * other adapters: clear and notifyDataChanged refresh the view, setBeanList does not.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.Grm02;
import com.rentelor.simplemanagerclient.util.GymTool;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 自定义类：
 * 响应类订单详细信息显示数据适配器
 *
 */
public class Grm02Adapter extends BaseAdapter {

	private List<Grm02> beanList;
	private int resource;//资源文件id
	private LayoutInflater inflater;
	/**
	 * The pattern "#" prints no fraction digits and rounds half-even by default, so 12.0 becomes
	 * "12", 2.5 becomes "2" and 3.5 becomes "4".
	 */
	private DecimalFormat df = new DecimalFormat("#");
	public Grm02Adapter(Context context, List<Grm02> beanList,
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
		// All seven lookups happen only for a freshly inflated row; the holder then spares
		// repeated findViewById calls each time the row is recycled.
		if (convertView == null) { 
			
			convertView = inflater.inflate(this.resource, null);
			viewCache = new ViewCache();
			viewCache.grb03c_textView = (TextView) convertView.findViewById(R.id.grb03c_textView);
			viewCache.grb03ctext_textView = (TextView) convertView.findViewById(R.id.grb03ctext_textView);
			viewCache.grb04f_textView = (TextView) convertView.findViewById(R.id.grb04f_textView);
			viewCache.grb05c_textView = (TextView) convertView.findViewById(R.id.grb05c_textView);
			viewCache.grb06f_textView = (TextView) convertView.findViewById(R.id.grb06f_textView);
			viewCache.grb07f_textView = (TextView) convertView.findViewById(R.id.grb07f_textView);
			viewCache.grb13f_textView = (TextView) convertView.findViewById(R.id.grb13f_textView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}
		
		Grm02 bean = this.beanList.get(position);
		viewCache.grb03c_textView.setText(bean.getGrb03c());
		viewCache.grb03ctext_textView.setText(bean.getGrb03ctext());
		// The getGrb04f and getGrb13f values both go through df, so any fraction in them is
		// rounded away in the display.
		viewCache.grb04f_textView.setText(df.format(bean.getGrb04f()));
		viewCache.grb05c_textView.setText(bean.getGrb05ctext());
		// Both amounts use the same GymTool.GetGymAmt call with 2 and are shown through
		// String.valueOf.
		viewCache.grb06f_textView.setText(String.valueOf(GymTool.GetGymAmt(bean.getGrb06f(), 2)));
		viewCache.grb07f_textView.setText(String.valueOf(GymTool.GetGymAmt(bean.getGrb07f(), 2)));
		viewCache.grb13f_textView.setText(df.format(bean.getGrb13f()));
		
		return convertView;
	}

	
	public List<Grm02> getBeanList() {
		return beanList;
	}

	public void setBeanList(List<Grm02> beanList) {
		this.beanList = beanList;
	}
	/**
	 * Empties the caller's list in place, because the adapter holds that same reference, and then
	 * redraws the now empty view.
	 */
	public void clear(){
		this.beanList.clear();
		this.notifyDataSetChanged();
	}
	public void notifyDataChanged(List<Grm02> beanList) {
		this.beanList=beanList;
		this.notifyDataSetChanged();
	}
	
	class ViewCache{

		public TextView grb03c_textView;
		public TextView grb03ctext_textView;
		public TextView grb04f_textView;
		public TextView grb05c_textView;
		public TextView grb06f_textView;
		public TextView grb07f_textView;
		public TextView grb13f_textView;
	}
	
}
