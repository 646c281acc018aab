/*
 * Adapter for the list of conversations with unread messages. Each row shows the sender's id or
 * name, the message, its time, a badge for the unread count and the sender's head picture. Views
 * are reused through ViewCache. The picture is requested from PicUtil.showEmpHead with a
 * "3::compid::empid" key.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.ChatUnread;
import com.rentelor.simplemanagerclient.util.PicUtil;

import java.util.List;

public class ChatUnreadListAdapter extends BaseAdapter {

	/** 渲染机 */
	private LayoutInflater inflater;

	/** 集合 */
	private List<ChatUnread> beanList;

	/** 布局文件ID */
	private int resource;

	PopupWindow mPopupWin = null;

	public ChatUnreadListAdapter(Context context, List<ChatUnread> beanList, int resource) {
		this.beanList = beanList;
		this.resource = resource;

		/** 初始化 inflater 传入上下文 context */
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// A null list counts as empty.
		return beanList == null ? 0 : beanList.size();/* 集合 */
	}

	public Object getItem(int position) {
		return beanList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewCache cache;
		if (convertView == null) {
			/** 获取布局文件 */
			convertView = inflater.inflate(resource, null);
			cache = new ViewCache();
			/** control */
			cache.headIV = (ImageView) convertView.findViewById(R.id.iv_user_image);
			cache.idTV = (TextView) convertView.findViewById(R.id.tv_empid);
			cache.nameTV = (TextView) convertView.findViewById(R.id.tv_name);
			cache.contentTV = (TextView) convertView.findViewById(R.id.tv_content);
			cache.countTV = (TextView) convertView.findViewById(R.id.tv_count_new);
			cache.timeTV = (TextView) convertView.findViewById(R.id.tv_time);

			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();
		}

		/** 数据 */
		final ChatUnread bean = beanList.get(position);

		String compid = "";
		String empid = "";
		String empname = "";
		// A null bean leaves compid and empid empty, so the check below ends the bind early.
		if (bean != null) {
			compid = bean.getCompid();
			empid = bean.getCfromid();
			empname = bean.getCfromname();
		}

		// Without both ids the view is returned unchanged and no text or picture is set.
		if (PicUtil.isnull(compid) || PicUtil.isnull(empid)) {
			return convertView;
		}

		// Exactly one of the two text views is visible: the id when the name is null or blank,
		// otherwise the name.
		if (empname == null || "".equals(empname.trim())) {
			cache.idTV.setVisibility(View.VISIBLE);
			cache.nameTV.setVisibility(View.GONE);
		} else {
			cache.idTV.setVisibility(View.GONE);
			cache.nameTV.setVisibility(View.VISIBLE);
		}
		cache.idTV.setText(empid);
		cache.nameTV.setText(empname);
		cache.contentTV.setText(bean.getCmessage());
		cache.timeTV.setText(bean.getCreated_date());
		int count = bean.getCount();
		// For the badge, a count of 1 shows "new", a count of 3 shows "3", and 0 or less hides it.
		if (count > 0) {
			cache.countTV.setVisibility(View.VISIBLE);
			if (count == 1) {
				cache.countTV.setText("new");
			} else {
				cache.countTV.setText(count + "");
			}
		} else {
			cache.countTV.setVisibility(View.GONE);
		}

		// Builds the same key format that AsyncImageLoaderm routes to the three-argument picture
		// lookup.
		String imageUrl = "3::" + compid + "::" + empid;
		PicUtil.showEmpHead(cache.headIV, imageUrl);

		return convertView;
	}

	private final class ViewCache {
		public ImageView headIV;
		public TextView idTV;
		public TextView nameTV;
		public TextView contentTV;
		public TextView countTV;
		public TextView timeTV;
	}

	public List<ChatUnread> getBeanList() {
		return beanList;
	}

	public void setBeanList(List<ChatUnread> beanList) {
		this.beanList = beanList;
	}

}
