/*
 * Drives a grid of work entries, each shown with a front photo, the author name, the work title
 * and view, comment and score counts. getView reuses recycled cells through a ViewCache tag and
 * gets the front image from setWorkFront. setWorkFront builds an image URL from either the entry's
 * zuId or its work id, loads it with PicUtil and falls back to a bundled drawable. The list is
 * replaced through setBeanList, as EmpPicTextWatcher does, followed by notifyDataSetChanged.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.View_Work;
import com.rentelor.simplemanagerclient.util.PicUtil;

import java.util.List;

public class FPicGridAdapter extends BaseAdapter{

	private List<View_Work> beanList;
	private LayoutInflater inflater;
	
	
	public FPicGridAdapter(Context context,
			List<View_Work> beanList) {
		this.beanList = beanList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		// A null list counts as zero cells, so the adapter can be built before data arrives.
		return beanList == null ? 0 : beanList.size();
	}

	@Override
	public Object getItem(int position) {
		return beanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache cache;
		// A new cell is inflated only when the grid offers nothing to recycle. Its views are
		// looked up once and kept in the tag, and a recycled cell gets them back from the tag
		// instead of calling findViewById again.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.fpic_view_fangge_item,
					null);

			cache = new ViewCache();
			cache.realNameTv = (TextView) convertView
					.findViewById(R.id.tv_new_share_publish_realname);
			cache.salonNameTv = (TextView) convertView
					.findViewById(R.id.tv_new_share_publish_custname);
			cache.workTitleTv = (TextView) convertView
					.findViewById(R.id.tv_new_share_publish_work_title);
			cache.publishDateTv = (TextView) convertView
					.findViewById(R.id.tv_new_share_publish_date);
			cache.visitCntTv = (TextView) convertView
					.findViewById(R.id.tv_new_share_publish_visit);
			cache.reviewCntTv = (TextView) convertView
					.findViewById(R.id.tv_new_share_publish_review);
			cache.scoreTv = (TextView) convertView
					.findViewById(R.id.tv_new_share_publish_score);
			cache.cntTv = (TextView) convertView
					.findViewById(R.id.tv_new_share_publish_cnt);
			cache.shareBtn = (Button) convertView
					.findViewById(R.id.btn_share_new_share_item);
			// 头像
			cache.avatarIv = (ImageView) convertView
					.findViewById(R.id.iv_user_avatar);
			// 正
			cache.workFrontIv = (ImageView) convertView
					.findViewById(R.id.iv_work_front);
			// 侧
			cache.workSideIv = (ImageView) convertView
					.findViewById(R.id.iv_work_side);
			// 后
			cache.workBackIv = (ImageView) convertView
					.findViewById(R.id.iv_work_back);

			convertView.setTag(cache);

		} else {
			cache = (ViewCache) convertView.getTag();
		}
		// 初始化界面
		View_Work bean = beanList.get(position);
		// 设置正面头像地址
		if (bean != null) {
			// Only the front image is loaded; "Front" maps to the zheng view type in setWorkFront.
			setWorkFront(cache.workFrontIv, bean, "Front");
			// 用户姓名
			cache.realNameTv.setText(bean.getRealName());
			// 作品名称
			cache.workTitleTv.setText(bean.getWorkTitle());
			// 粉
			cache.visitCntTv.setText(bean.getWorkViewCount() + "");
			// 赞
			cache.reviewCntTv.setText(bean.getWorkCommentCount() + "");
			// 爱心
			cache.scoreTv.setText(bean.getWorkScore() + "");
			// 爱心人数
			cache.cntTv.setText("(" + bean.getWorkScoreCount() + ")");
			convertView.setTag(cache);

		}
		return convertView;
	}
	
	/**
	 * 设置作品照片
	 * 
	 * @param workImage
	 * @param workBean
	 * @param type
	 */
	private void setWorkFront(ImageView workImage,
			View_Work workBean, String type) {
		// The URL depends on whether the entry has a customer id. A non-empty custId selects the
		// zuId path, where type maps Front to zheng, Side to ce and Back to bei, with zheng for
		// anything else. Otherwise the workId path is used and type goes into the query unchanged.
		// For example, custId "C1", zuId 42 and type "Front" give the query zuId=42&wType=zheng.
		String strURL = null;
		// 粉分区用 一寸照
		if (workBean.getCustId() != null
				&& !workBean.getCustId().equals("")) {
			String wType = "zheng";
			if ("Front".equals(type)) {
				wType = "zheng";
			} else if ("Side".equals(type)) {
				wType = "ce";
			} else if ("Back".equals(type)) {
				wType = "bei";
			}

			strURL = String.format("http://%s%s?zuId=%d&wType=%s",
					"fzone.example:22009/F-ZoneService",
					"/empPics/imageByType",
					workBean.getZuId(), wType);
		} else {
			// 编辑美照使用发型
			strURL = String.format(
					"http://%s%s?workId=%d&imageType=%s",
					"fzone.example:22009/F-ZoneService",
					"/workImage/imageByType",
					workBean.getWorkId(), type);
		}

		// 获取照片本地内容
		Bitmap bm = PicUtil.getPicsWithId(9, strURL, true);
		// A null bitmap shows the default drawable. Setting one or the other on every call also
		// overwrites the image left in a recycled cell.
		if (bm != null) {
			// 显示本地照片
			workImage.setImageBitmap(bm);
		} else {
			// 显示默认头像
			workImage.setImageResource(R.drawable.atompic);
		}
	}

	/**
	 * Holds every view of one grid cell so recycled cells skip the lookups.
	 */
	final class ViewCache {
		// 用户姓名
		public TextView realNameTv;
		// 所属门店
		public TextView salonNameTv;
		// 作品名称
		public TextView workTitleTv;
		// 发表日期
		public TextView publishDateTv;
		// 粉
		public TextView visitCntTv;
		// 赞
		public TextView reviewCntTv;
		// 爱心
		public TextView scoreTv;
		// 爱心人数
		public TextView cntTv;
		// 分享按钮
		public Button shareBtn;
		// 头像
		public ImageView avatarIv;
		// 正脸
		public ImageView workFrontIv;
		// 侧相
		public ImageView workSideIv;
		// 背后
		public ImageView workBackIv;
	}

	public List<View_Work> getBeanList() {
		return beanList;
	}

	/**
	 * Replaces the list by reference; callers follow with notifyDataSetChanged so the grid
	 * redraws.
	 */
	public void setBeanList(List<View_Work> beanList) {
		this.beanList = beanList;
	}
}
