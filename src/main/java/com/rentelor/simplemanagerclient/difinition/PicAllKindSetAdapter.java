/*
 * Shows PicMess items as rows with product code, name, price and picture. Each getView call
 * inflates a new row, stores its views in a ViewCache tag, builds a "type-id" key for the picture
 * and asks AsyncImageLoaderm for it. A drawable returned at once is shown; otherwise the default
 * picture stays until the callback sets the loaded one. setPicList only replaces the list, so rows
 * change once the adapter is notified.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.PicMess;

import java.util.List;

public class PicAllKindSetAdapter extends BaseAdapter {

	private int resource;
	private List<PicMess> picList;
	private LayoutInflater inflater;
	private AsyncImageLoaderm asyncImageLoader;

	public PicAllKindSetAdapter(Context context, List<PicMess> picList,
			int resource) {
		this.picList = picList;
		this.resource = resource;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		asyncImageLoader = new AsyncImageLoaderm();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return picList == null ? 0 : picList.size();
	}

	@Override
	public Object getItem(int position) {
		return picList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(resource, null);
		TextView code_plist = (TextView) view
				.findViewById(R.id.code_list_item_aks);
		TextView pname_plist = (TextView) view
				.findViewById(R.id.title_list_item_aks);
		TextView price_plist = (TextView) view
				.findViewById(R.id.price_list_item_aks);
		ImageView ivs = (ImageView) view.findViewById(R.id.img_list_item_aks);

		ViewCache cache = new ViewCache();
		cache.code_plist = code_plist;
		cache.pname_plist = pname_plist;
		cache.price_plist = price_plist;
		cache.ivs_plist = ivs;
		view.setTag(cache);

		// 绑定数据
		PicMess bean = picList.get(position);
		if (bean != null) {
			String picid = "" + bean.getPicid();
			// For example, type 3 and id 42 give "3-42". The key is also set as the image view's
			// tag, which the callback uses to find the view.
			String imageUrl = bean.getPstype() + "-" + picid;
			ivs.setTag(imageUrl);
			Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,
					new AsyncImageLoaderm.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							// 对返回的结果进行是否为空判断
							ImageView imageViewByTag = (ImageView) view
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
			if (cachedImage == null) {
				// 显示缺省图
				ivs.setImageResource(R.drawable.atompic);
			} else {
				// 显示下载图片
				ivs.setImageDrawable(cachedImage);
			}
			String pname = bean.getPname();
			Double price = bean.getPprice();
			// Concatenating with an empty string turns the Double into text; a null price shows as
			// "null".
			price_plist.setText(price + "");
			pname_plist.setText(pname);
			code_plist.setText(bean.getWpid());
		}
		return view;
	}

	private final class ViewCache {
		public TextView code_plist;
		public TextView pname_plist;
		public TextView price_plist;
		public ImageView ivs_plist;
	}

	public List<PicMess> getPicList() {
		return picList;
	}

	public void setPicList(List<PicMess> picList) {
		this.picList = picList;
	}

}
