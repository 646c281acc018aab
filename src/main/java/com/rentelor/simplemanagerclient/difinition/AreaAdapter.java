/*
 * ListView adapter that shows one of three lists in the same row layout: provinces (typ 1), cities
 * (typ 2) or areas (typ 3). typ selects which list getCount, getItem and getView read. setCtyList
 * and setAreList also switch typ, so one adapter can move from provinces to cities to areas. Each
 * row shows only the name; the id is written to a text view that is then hidden.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.Area;
import com.rentelor.simplemanagerclient.entities.City;
import com.rentelor.simplemanagerclient.entities.Province;

import java.util.List;

/**
 * 
         * @Type AreaAdapter
         * @Desc 区域列表适配类
 */
public class AreaAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Province> pvnList;
	private List<City> ctyList;
	private List<Area> areList;
	/**
	 * Any value other than 1, 2 or 3 gives a count of 0 and null items.
	 */
	private int typ;

	/**
	 * The cast is unchecked. beanList must hold the element type that matches typ, or a
	 * ClassCastException appears later when getView reads an element.
	 */
	public AreaAdapter(Context context, List<?> beanList, int typ) {
		this.typ = typ;
		if (typ == 1) {
			this.pvnList = (List<Province>) beanList;
		}
		if (typ == 2) {
			this.ctyList = (List<City>) beanList;
		}
		if (typ == 3) {
			this.areList = (List<Area>) beanList;
		}
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		if (typ==1) {
			// A null list counts as empty rather than throwing.
			return pvnList != null ? pvnList.size() : 0;
		}
		if (typ==2) {
			return ctyList != null ? ctyList.size() : 0;
		}
		if (typ==3) {
			return areList != null ? areList.size() : 0;
		}
		return 0;
	}

	public Object getItem(int position) {
		return typ==1?pvnList.get(position):typ==2?ctyList.get(position):typ==3?areList.get(position):null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewCache cache;

		// A new row is inflated only when no recycled view is offered. The ViewCache tag spares
		// findViewById calls on reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.login_ip_set_item, null);
			cache = new ViewCache();
			cache.server_code_tv = (TextView) convertView.findViewById(R.id.server_code_tv);
			cache.comp_name_tv = (TextView) convertView.findViewById(R.id.comp_name_tv);
			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();
		}

		if (typ==1) {
			Province bean = pvnList.get(position);
			cache.server_code_tv.setText(bean.getProvinceId());
			cache.comp_name_tv.setText(bean.getProvince());
		}
		if (typ==2) {
			City bean = ctyList.get(position);
			cache.server_code_tv.setText(bean.getCityId());
			cache.comp_name_tv.setText(bean.getCity());
		}
		if (typ==3) {
			Area bean = areList.get(position);
			cache.server_code_tv.setText(bean.getAreaId());
			cache.comp_name_tv.setText(bean.getArea());
		}

		// The id view is hidden on every bind, so rows show only the name even though the id is
		// set.
		cache.server_code_tv.setVisibility(View.GONE);
		
		return convertView;
	}
	

    class ViewCache {
		public TextView server_code_tv;
		public TextView comp_name_tv;
	}

	public List<Province> getPvnList() {
		return pvnList;
	}

	/**
	 * Unlike the other two setters, this leaves typ unchanged, so provinces show only while typ is
	 * already 1.
	 */
	public void setPvnList(List<Province> pvnList) {
		this.pvnList = pvnList;
	}

	public List<City> getCtyList() {
		return ctyList;
	}

	public void setCtyList(List<City> ctyList) {
		this.typ = 2;
		this.ctyList = ctyList;
	}

	public List<Area> getAreList() {
		return areList;
	}

	public void setAreList(List<Area> areList) {
		this.typ = 3;
		this.areList = areList;
	}

}
