/*
 * Shows EmpPics entries as rows with a decoded title, a checkbox and an image loaded by URL. The
 * caller's boolean array is shared and written in place: each checkbox stores its state in the
 * slot for its row position. Rows rebuilt on scroll restore their check from that slot, and the
 * caller reads the selection from the same array. AsyncImageLoader supplies the images: a drawable
 * returned at once is shown directly, otherwise the default picture stays until the callback
 * delivers one.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.EmpPics;
import com.rentelor.simplemanagerclient.service.ClientContext;

import java.net.URLDecoder;
import java.util.List;

public class PicAdvHairListAdapter extends BaseAdapter {

	private int resource;
	private List<EmpPics> picList;
	private LayoutInflater inflater;
	private boolean[] ischeck;
	private AsyncImageLoader asyncImageLoader;

	public PicAdvHairListAdapter(Context context, List<EmpPics> picList,
			int resource, boolean[] checkzu) {
		this.picList = picList;
		this.resource = resource;
		this.ischeck = checkzu;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		asyncImageLoader = new AsyncImageLoader();
	}

	@Override
	public int getCount() {
		return picList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(resource, null);
		TextView title_plist = (TextView) view
				.findViewById(R.id.title_list_item_adv);
		ImageView ivs = (ImageView) view.findViewById(R.id.img_list_item_adv);
		CheckBox cb_show = (CheckBox) view.findViewById(R.id.cb_list_item_adv);
		// The listener is attached before setChecked below, so restoring the saved state fires it
		// and writes back the value it just read.
		cb_show
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// 改变是否显示
						ischeck[position] = isChecked;
					}
				});
		ViewCache cache = new ViewCache();
		cache.title_plist = title_plist;
		cache.ivs_plist = ivs;
		cache.isshow_plist = cb_show;
		view.setTag(cache);

		// 绑定数据
		EmpPics bean = picList.get(position);
		if (bean != null) {
			String wname = bean.getWname();
			String wid = bean.getWid().toString();
			String wtitle = "";
			// If decoding throws, for example on a malformed percent escape, the title stays empty
			// and the row is still built.
			try {
				wtitle = URLDecoder
						.decode(bean.getWtitle(), "UTF-8");
			} catch (Exception e) {
			}
			title_plist.setText(wtitle);
			cb_show.setChecked(ischeck[position]);
			// The URL is the fixed prefix followed by the id and the name with no separator, so id
			// 7 and name "a.jpg" give prefix + "7a.jpg". The URL also serves as the image view's
			// tag.
			String imageUrl = ClientContext.PIC_ADV_HAIR + wid + wname;
			ivs.setTag(imageUrl);
			Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,
					0, new AsyncImageLoader.ImageCallback() {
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
		}
		return view;
	}

	private final class ViewCache {
		public TextView title_plist;
		public ImageView ivs_plist;
		public CheckBox isshow_plist;
	}

}
