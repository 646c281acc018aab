/*
 * Shows staff contacts as rows of the fixed msg_center_contacts_item layout, each with an employee
 * label and a head image. getView reuses recycled rows through a Cache tag. It builds the label
 * from haa01c and haa02c joined by a dash, and passes PicUtil.showEmpHead a key of the form
 * 3::haa00c::haa01c so that PicUtil loads the picture into the row's image view.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.Ham01Bean;
import com.rentelor.simplemanagerclient.util.PicUtil;

import java.util.List;

public class ContactsAdapter extends BaseAdapter {

	private List<Ham01Bean> staffPerList;
	private  LayoutInflater inflater = null;
	
	public ContactsAdapter(Context context,List<Ham01Bean> staffPerList){
		this.staffPerList=staffPerList;
		inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows.
		return staffPerList==null?0:staffPerList.size();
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
		Cache cache;
		if(convertView==null){
			cache=new Cache();
			convertView=inflater.inflate(R.layout.msg_center_contacts_item, null);
			cache.userImageView=(ImageView) convertView.findViewById(R.id.iv_user_image);
			cache.empid_textView=(TextView) convertView.findViewById(R.id.empNo_textView);
			convertView.setTag(cache);
		}else{
			cache=(Cache) convertView.getTag();
		}
        Ham01Bean bean=staffPerList.get(position);
		
		// For a null entry nothing is set, so a recycled row keeps whatever its views last held.
		if(bean!=null){
			
			cache.empid_textView.setText(bean.getHaa01c()+"-"+bean.getHaa02c());
			// For example, haa00c "A" and haa01c "7" give the key "3::A::7".
			String imageUrl = "3::"+bean.getHaa00c()+"::"+bean.getHaa01c();
			PicUtil.showEmpHead(cache.userImageView,imageUrl);
			convertView.setTag(cache);
		}
		return convertView;
	}
	
	private class Cache{
		private ImageView userImageView;
		private TextView empid_textView;

	}

	/**
	 * setStaffPerList only swaps the reference; the list view redraws after notifyDataSetChanged.
	 */
	public List<Ham01Bean> getStaffPerList() {
		return staffPerList;
	}

	public void setStaffPerList(List<Ham01Bean> staffPerList) {
		this.staffPerList = staffPerList;
	}
}
