/*
 * Lists employees with their number and name, mobile, position and work statistics. The
 * constructor takes the position map from the shared ClientContext. getView inflates a new row on
 * every call, maps the employee's haa25c code to a position label through that map, and scans
 * rankList for the first entry whose employee id equals haa01c to fill score, count and level.
 * Rows without a matching rank keep the layout's default texts for those three views.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.Ham01Bean;
import com.rentelor.simplemanagerclient.entities.View_Rank;
import com.rentelor.simplemanagerclient.service.ClientContext;

import java.util.List;
import java.util.Map;

public class EmpInfoAdapter extends BaseAdapter {

	private List<Ham01Bean> staffPerList ;
	private int resource;
	private LayoutInflater inflater;
	private Map<String, String> positionMap;
	private List<View_Rank> rankList;
	
	public EmpInfoAdapter(Context context,List<Ham01Bean> staffPerList,List<View_Rank> rankList,int resource){
		// Read once at construction; every row's position label is looked up in this same map.
		this.positionMap=ClientContext.getClientContext().getPositionMap();
		this.rankList=rankList;
		this.staffPerList=staffPerList;
		this.resource=resource;
	    inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	@Override
	public int getCount() {
		// The list must be non-null; its size is the row count.
		return staffPerList.size();
	}

	@Override
	public Object getItem(int position) {
		return staffPerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView=inflater.inflate(resource, null);
		
		TextView zhiwei_textView =(TextView)convertView.findViewById(R.id.position_textView);
		TextView empid_textView=(TextView)convertView.findViewById(R.id.empNo_textView);
		TextView mobile_textView=(TextView)convertView.findViewById(R.id.mobile_textView);
		
		TextView wcount_textView=(TextView)convertView.findViewById(R.id.wcount_textView);
		TextView wscore_textView=(TextView)convertView.findViewById(R.id.wscore_textView);
		TextView xingji_textView=(TextView)convertView.findViewById(R.id.xingji_textView);
		
		
		Ham01Bean bean =staffPerList.get(position);
		// For example, haa01c "A01" and haa02c "X" show "A01-X".
		empid_textView.setText(bean.getHaa01c()+"-"+bean.getHaa02c());
		mobile_textView.setText(bean.getHaa20c());
		 // Any exception during the position lookup, such as one from a null map, is ignored, and
		 // the position view keeps its default text.
		 try {
			 zhiwei_textView.setText(this.positionMap.get(bean.getHaa25c()));
		} catch (Exception e) {
		}
		if (rankList!=null&&rankList.size()>0) {
			// The scan is linear for each row, and the first match wins, so later rank entries
			// with the same employee id are never shown.
			for (View_Rank v : rankList) {
				if (bean.getHaa01c().equals(v.getEmpId())) {
					// Appending "" turns the score and the count into strings for setText.
					wscore_textView.setText(v.getWorkScore()+"");
					wcount_textView.setText(v.getWorkCount()+"");
					xingji_textView.setText(v.getLevelDesc());
					break;
				}
			}
		}
		return convertView;
	}

	public List<Ham01Bean> getStaffPerList() {
		return staffPerList;
	}

	/**
	 * This only swaps the reference; the rank list and position map stay as they were given at
	 * construction.
	 */
	public void setStaffPerList(List<Ham01Bean> staffPerList) {
		this.staffPerList = staffPerList;
	}

}
