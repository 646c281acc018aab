/*
 * Feeds comment rows to an Android list. getView inflates the given layout only when no recycled
 * row is passed in, keeps the row's child views in a ViewCache stored as the row's tag, and then
 * fills them from the View_Comment at that position. Each row shows the real name, or the employee
 * id when that name is blank, plus the comment text, a shortened time and an avatar. setAvatar
 * builds the picture address from the comment's customer id and asks PicUtil for the bitmap,
 * falling back to a bundled head drawable.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.View_Comment;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.util.PicUtil;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<View_Comment> beanList ;
	private int resource;
	
	
	public CommentListAdapter(Context context,List<View_Comment> beanList,int resource){
		
		this.beanList=beanList;
		this.resource=resource;
	    inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	public int getCount() {

		// A null list counts as empty, so the list view shows no rows until a list is set.
		return beanList==null?0:beanList.size();
	}

	public Object getItem(int position) {

		return beanList.get(position);
	}

	public long getItemId(int position) {

		// The position itself is the id, so an id follows the slot rather than the comment and
		// changes when the list is replaced or reordered.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache cache = null;
		
		// A fresh row is inflated and its views are looked up once; recycled rows get the same
		// lookups back from the tag set below.
		if(convertView == null){
			
			convertView = inflater.inflate(resource, null);
			cache = new ViewCache();
			cache.headIV=(ImageView) convertView.findViewById(R.id.iv_user_image);
			cache.idTV=(TextView) convertView.findViewById(R.id.tv_empid);
			cache.nameTV=(TextView) convertView.findViewById(R.id.tv_name);
			cache.contentTV=(TextView) convertView.findViewById(R.id.tv_content);
			cache.countTV=(TextView) convertView.findViewById(R.id.tv_count_new);
			cache.timeTV=(TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(cache);
		
		}else{
			
		cache = (ViewCache)convertView.getTag();
		}
		View_Comment bean =beanList.get(position);
		if (bean!=null) {
			String empid=bean.getEmpId();
		    String empname=bean.getRealName();
		    // A name made only of spaces counts as blank, so "  " shows the id view and hides the
		    // name view. Both texts are still set below, so a recycled row always carries the
		    // current values.
		    if (empname!=null&&!"".equals(empname.trim())) {
				cache.idTV.setVisibility(View.GONE);
				cache.nameTV.setVisibility(View.VISIBLE);
			}else {
				cache.idTV.setVisibility(View.VISIBLE);
				cache.nameTV.setVisibility(View.GONE);
			}
			cache.idTV.setText(empid);	
			cache.nameTV.setText(empname);	
			cache.contentTV.setText(bean.getCommentDesc());
			try {
				// Keeps the first 16 characters of the date string. A null or shorter value
				// throws and is shown as it is, so a recycled row never keeps the earlier time.
				cache.timeTV.setText(bean.getCommentDate().substring(0, 16));
			} catch (Exception e) {
				cache.timeTV.setText(bean.getCommentDate());
			}
			setAvatar(cache.headIV,bean);
		}
		return convertView;
	}

	//set head
	private void setAvatar(ImageView imgAvatar, View_Comment bean) {
		// Without a customer id, the address is the fixed avatar service path followed by the
		// comment user id. With one, it is the deploy host looked up for that customer plus
		// downloadPic.action, with compid, stype=3 and the employee id as wpid. Any exception,
		// from the lookup or the download, is swallowed and leaves the image view as it was.
		try {
			String custid=bean.getCustId();
			String strURL = "";
			if (PicUtil.isnull(custid)) {
				strURL = String.format("http://%s%s/%s", "avatar.example:22009/F-ZoneService", "/user/avatar",
						bean.getCommentUserId());
			} else {
				String deploy = ClientContext
						.getDeployFromBokaClient(custid);
	
				strURL = String
						.format("http://%s%s?compid=%s&stype=3&wpid=%s",
								deploy, "/downloadPic.action",
								bean.getCompId(), bean.getEmpId());
	
			}
			Bitmap bm = PicUtil.getPicsWithId(9, strURL, true);
			// A null bitmap falls back to the chat_head drawable, so a recycled row does not keep
			// the previous user's avatar.
			if (bm != null) {
				imgAvatar.setImageBitmap(bm);
			} else {
				imgAvatar.setImageResource(R.drawable.chat_head);
			}
		} catch (Exception e) {
		}
	}

	public List<View_Comment> getBeanList() {
		return beanList;
	}

	public void setBeanList(List<View_Comment> beanList) {
		// This only replaces the reference and does not call notifyDataSetChanged, so the list
		// refreshes only when that is called.
		this.beanList = beanList;
	}
	
/**
 * Holds a row's child views so that rebinding a recycled row skips findViewById; it lives in the
 * row view's tag.
 */
private final class ViewCache{
		
		public ImageView headIV ;
		public TextView idTV;
		public TextView nameTV;
		public TextView contentTV;
		public TextView countTV;
		public TextView timeTV;
	}



}
