/*
 * Supplies full-size image views for a Gallery, one per EmpPics. Each bitmap is fetched through
 * PicUtil.getPics inside getView on the calling thread. ownposition records the position from the
 * most recent getItem, getItemId or getView call, and callers read it through the getter.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.EmpPics;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.util.PicUtil;

import java.util.List;

/**
 *
 * @Description: PPT点赞画廊适配器   
 * @FileName: PicPPTAdapter.java
 * @Package com.rentelor.simplemanagerclient.difinition
 *
 */
public class PicPPTAdapter extends BaseAdapter {

	/** 列表集合 */
	private List<EmpPics> list;
	/** 上下文 */
	private Context mContext;
	/** 自定义图片适配器役展示的图片下标 */
	private int ownposition;
	
	/**
	 * @return the ownposition
	 */
	public int getOwnposition() {
		return ownposition;
	}

	/**
	 * @param ownposition the ownposition to set
	 */
	public void setOwnposition(int ownposition) {
		this.ownposition = ownposition;
	}
	
	/**
	 * 构造方法
	 * @param context	上下文
	 * @param list		列表集合
	 */
	public PicPPTAdapter(Context context , List<EmpPics> list){
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as the item, not the EmpPics entry.
		ownposition=position;
		return position;
	}

	@Override
	public long getItemId(int position) {
		ownposition=position;
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ownposition=position;
		
		// A new ImageView is created on every call. It fills the gallery cell, with black showing
		// around the fitted picture.
		ImageView imageview = new ImageView(mContext);
		imageview.setBackgroundColor(Color.BLACK);
		imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageview.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT));
		/** 预先给画廊载入一张图片 */
		imageview.setImageResource(R.drawable.atompic);
		EmpPics emp = list.get(position);
		//图片的链接加载
		String	imageUrl = ClientContext.PIC_YUAN_TEMP+emp.getWid()+emp.getWname();//图片url路径与标识
		// The fetch runs synchronously here, so getView returns only after it completes.
		Bitmap bitmap = PicUtil.getPics(imageUrl, false);//取公共方法连上图片地址，加载显示图片	
		if(bitmap!=null){
			imageview.setImageBitmap(bitmap);
		}
		return imageview;
	}


}
