/*
 * Builds one list row per EmpPics entry: it fills the text fields, shows or hides a checkbox, and
 * starts a thumbnail load through AsyncImageLoader. The boolean array passed in is shared with the
 * caller. The checkbox listener writes each row's state into it, and getView reads it back when
 * the row is built again, so it must be at least as long as picList. The image view is tagged with
 * its URL before loading, and the loader's callback finds the view again by that tag.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.EmpPics;
import com.rentelor.simplemanagerclient.service.ClientContext;

import java.net.URLDecoder;
import java.util.List;

/**
 *
 * @Description: Pic照片库集合Adapter
 * @FileName: PicListAdapter.java
 * @Package com.rentelor.simplemanagerclient.difinition
 *
 */
public class PicListAdapter extends BaseAdapter {
	
	
	/** 数据信息集合 */
	private List<EmpPics> picList;
	/** Layout */
	private int resource;
	/** 是否显示选择框 */
	private boolean isshow;
	/** 选择框选中与未选中组 */
	private boolean[] ischeck;
	/** Layout服务 */
	private LayoutInflater inflater;
	/** 图片异步加载类 */
	private AsyncImageLoader asyncImageLoader;

	/**
	 * 构造方法 
	 * @param context			上下文
	 * @param picList		数据信息集合
	 * @param resource			Layout
	 * @param isshow			是否显示多选框
	 * @param ischeck			多选框是否选中组
	 */
	public PicListAdapter(Context context, List<EmpPics> picList, int resource,boolean isshow,boolean[] ischeck) {
		// List and array are stored by reference, so the caller's later changes appear on the next
		// getView, and listener writes are visible to the caller.
		this.picList = picList;
		this.resource = resource;
		this.isshow = isshow;
		this.ischeck = ischeck;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One loader instance serves every row this adapter builds.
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
		// The id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A fresh row is inflated on every call, with no parent given to the inflater.
		final View rowView = inflater.inflate(resource, null);
    	
		TextView custid_plist = (TextView) rowView.findViewById(R.id.tV_custid_plist);
		TextView compid_plist = (TextView) rowView.findViewById(R.id.tV_compid_plist);
		TextView empid_plist = (TextView) rowView.findViewById(R.id.tV_empid_plist);
		TextView wid_plist = (TextView) rowView.findViewById(R.id.tV_wid_plist);
		TextView wname_plist = (TextView) rowView.findViewById(R.id.tV_wname_plist);
		TextView title_plist = (TextView) rowView.findViewById(R.id.tV_title_plist);
		TextView desc_plist = (TextView) rowView.findViewById(R.id.tV_desc_plist);
		TextView dtime_plist = (TextView) rowView.findViewById(R.id.tV_dtime_plist);
		ImageView ivs = (ImageView) rowView.findViewById(R.id.iV_xiaoshow_plist);
		ProgressBar pgb = (ProgressBar) rowView.findViewById(R.id.pgBar_picshow_plist);
		TextView tV_zancount = (TextView) rowView.findViewById(R.id.tV_zancount_plist);
		LinearLayout lL_zan = (LinearLayout) rowView.findViewById(R.id.LL_zan_plist);
		CheckBox cb_show = (CheckBox) rowView.findViewById(R.id.cb_isshow_plist);
		// The listener is attached before setChecked runs further down, so that call also fires it
		// and writes the same value back into ischeck[position].
		cb_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {	
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// position must be below ischeck.length or this throws
				// ArrayIndexOutOfBoundsException.
				ischeck[position] = isChecked;
				System.out.println(isChecked);
				System.out.println(position);
			}
		});	
		
		// 将当前页面内的子组件放置缓存中
		ViewCache cache = new ViewCache();
		cache.custid_plist=custid_plist;
		cache.compid_plist=compid_plist;
		cache.empid_plist=empid_plist;
		cache.wid_plist=wid_plist;
		cache.wname_plist=wname_plist;
		cache.title_plist=title_plist;
		cache.desc_plist=desc_plist;
		cache.dtime_plist=dtime_plist;
		cache.ivs_plist=ivs;
		cache.isshow_plist=cb_show;
		cache.tV_zancount=tV_zancount;
		cache.lL_zan=lL_zan;
		
		// 将组件与缓存 对象 进行绑定
		rowView.setTag(cache);
		
		// 从 集合中获取当前 EmpPics实体
		EmpPics bean = picList.get(position);
		
		// A null entry leaves the row with the layout's default contents.
		if(bean != null){
			String wname = bean.getWname();	
			// getWid() must not be null here, since toString() is called on it directly.
			String wid = bean.getWid().toString(); 
			String wtitle = "";
			// The title is URL-decoded as UTF-8, so "a%20b+c" becomes "a b c". Any failure,
			// including a null title, is swallowed and leaves the empty string.
			try {
				wtitle = URLDecoder.decode(bean.getWtitle(),"UTF-8");
			} catch (Exception e) { }
			custid_plist.setText(bean.getCustid());
			compid_plist.setText(bean.getCompid());
			empid_plist.setText(bean.getEmpid());
			wid_plist.setText(wid);
			wname_plist.setText(wname);
			title_plist.setText(wtitle);
			desc_plist.setText(bean.getWdesc());
			dtime_plist.setText(bean.getCreated_date());
			tV_zancount.setText(bean.getZancount());
			//CheckBox 多选控件显示，选中和隐藏
			if(isshow){
				cb_show.setVisibility(View.VISIBLE);
				// The checkbox is restored from the shared array because each row is newly
				// inflated and unchecked by default.
				cb_show.setChecked(ischeck[position]);
			}else{
				cb_show.setVisibility(View.GONE);
			}
			//图片异步 显示
			String	imageUrl = ClientContext.PIC_SMALL_TEMP+wid+wname;
			// The tag must be set before loading, because the callback locates the view by this
			// exact URL.
			ivs.setTag(imageUrl);
			// loadDrawable returns a drawable at once when it has one. Otherwise it returns null
			// and reports later through the callback.
			Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl, 1, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					ImageView imageViewByTag = (ImageView) rowView.findViewWithTag(imageUrl);
					// If no view in this row still carries the URL tag, the late image is dropped.
					if (imageViewByTag != null) {
						imageViewByTag.setImageDrawable(imageDrawable);
					}
				}
			});

			if (cachedImage == null) {
				// The placeholder stays until the callback supplies the real image.
				ivs.setImageResource(R.drawable.atompic);
			} else {
				ivs.setImageDrawable(cachedImage);
			}
			
			// The progress bar is hidden at once, whether the image is cached or still loading.
			pgb.setVisibility(View.GONE);
			ivs.setVisibility(View.VISIBLE);
			
		}
		return rowView;
	}
	
	/** 相关组件 类 */
	private final class ViewCache {
		public TextView custid_plist;
		public TextView compid_plist;
		public TextView empid_plist;
		public TextView wid_plist;
		public TextView wname_plist;
		public TextView title_plist;
		public TextView desc_plist;
		public TextView dtime_plist;
		public ImageView ivs_plist;
		public TextView tV_zancount;
		public LinearLayout lL_zan;
		public CheckBox isshow_plist;
	}

}
