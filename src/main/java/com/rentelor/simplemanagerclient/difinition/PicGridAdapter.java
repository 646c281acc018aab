/*
 * Fills grid cells with EmpPics pictures and their fields. Cells are recycled: a new cell is
 * inflated only when convertView is null, and its GridViewCache is stored as the tag. A reused
 * cell hands back the cache it already holds. picstyle picks the URL prefix and is also passed to
 * the loader. A picture not returned at once shows the default image until the loader's callback
 * supplies it. setEplist only replaces the list.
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
import com.rentelor.simplemanagerclient.entities.EmpPics;
import com.rentelor.simplemanagerclient.service.ClientContext;

import java.net.URLDecoder;
import java.util.List;

public class PicGridAdapter extends BaseAdapter {

	private List<EmpPics> eplist;
	private LayoutInflater inflater;
	private int picstyle;
	private AsyncImageLoader asyncImageLoader;

	public PicGridAdapter(Context context, List<EmpPics> eplist, int picstyle) {
		this.picstyle = picstyle;
		this.eplist = eplist;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		asyncImageLoader = new AsyncImageLoader();
	}

	@Override
	public int getCount() {
		return eplist == null ? 0 : eplist.size();
	}

	@Override
	public Object getItem(int position) {
		return eplist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		GridViewCache cache;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pic_view_fangge_item, null);
			cache = new GridViewCache(convertView);
			convertView.setTag(cache);
		} else {
			cache = (GridViewCache) convertView.getTag();
		}

		final View itemView = convertView;
		// 绑定数据
		EmpPics bean = eplist.get(position);
		if (bean != null) {
			String wname = bean.getWname();
			String wid = bean.getWid().toString();
			String imageUrl = "";
			// Style 1 uses the small-picture prefix and style 0 the hair-advert prefix; any other
			// value leaves the URL empty. For id 9 and name "b.png", style 1 gives PIC_SMALL_TEMP
			// + "9b.png".
			if (picstyle == 1) {
				imageUrl = ClientContext.PIC_SMALL_TEMP + wid + wname;
			} else if (picstyle == 0) {
				imageUrl = ClientContext.PIC_ADV_HAIR + wid + wname;
			}
			ImageView ivs = cache.getImageView();
			// Resetting the tag on a reused cell matters. A callback still pending for the cell's
			// previous URL no longer finds an image view with that tag, so it cannot overwrite
			// this picture.
			ivs.setTag(imageUrl);
			Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,
					picstyle, new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							// 对返回的结果进行是否为空判断
							ImageView imageViewByTag = (ImageView) itemView
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
			// Setting an image in both branches also clears any picture left in a recycled cell.
			if (cachedImage == null) {
				// 显示缺省图
				ivs.setImageResource(R.drawable.atompic);
			} else {
				// 显示下载图片
				ivs.setImageDrawable(cachedImage);
			}

			// 赋值
			TextView custid_pgrid = cache.getCustid_pgrid();
			TextView compid_pgrid = cache.getCompid_pgrid();
			TextView empid_pgrid = cache.getEmpid_pgrid();
			TextView wid_pgrid = cache.getWid_pgrid();
			TextView wname_pgrid = cache.getWname_pgrid();
			TextView title_pgrid = cache.getTitle_pgrid();
			TextView desc_pgrid = cache.getDesc_pgrid();
			TextView dtime_pgrid = cache.getDtime_pgrid();
			TextView tV_zancount = cache.getTV_zancount();

			String wtitle = "";
			// A title that fails to decode shows as empty text.
			try {
				wtitle = URLDecoder.decode(bean.getWtitle(),
						"UTF-8");
			} catch (Exception e) {
			}

			custid_pgrid.setText(bean.getCustid());
			compid_pgrid.setText(bean.getCompid());
			empid_pgrid.setText(bean.getEmpid());
			wid_pgrid.setText(wid);
			wname_pgrid.setText(wname);
			title_pgrid.setText(wtitle);
			desc_pgrid.setText(bean.getWdesc());
			dtime_pgrid.setText(bean.getCreated_date());
			tV_zancount.setText(bean.getZancount());
		}
		return convertView;
	}

	public List<EmpPics> getEplist() {
		return eplist;
	}

	public void setEplist(List<EmpPics> eplist) {
		this.eplist = eplist;
	}

}
