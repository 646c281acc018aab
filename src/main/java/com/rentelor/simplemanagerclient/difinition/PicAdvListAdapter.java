/*
 * Lists PicMess pictures as rows with a name, an image and a checkbox, and mirrors the checked
 * rows as thumbnails inside the small_adv layout supplied by the caller. The caller's boolean
 * array is shared state. Checking a row sets its slot and appends a thumbnail whose view id is the
 * row position; unchecking clears the slot and removes the view with that id. Clicking a thumbnail
 * removes it, clears the slot and redraws the list. setPicList only swaps the list.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.activity.PicAdvActivity;
import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.PicMess;
import com.rentelor.simplemanagerclient.util.PicUtil;

import java.util.List;

public class PicAdvListAdapter extends BaseAdapter {

	private int resource;
	private List<PicMess> picList;
	private Context context;
	private LayoutInflater inflater;
	private boolean[] ischeck;
	private LinearLayout small_adv;
	private AsyncImageLoaderm asyncImageLoader;

	public PicAdvListAdapter(Context context, List<PicMess> picList,
			int resource, boolean[] checkzu, LinearLayout small_adv) {
		this.context = context;
		this.picList = picList;
		this.resource = resource;
		this.ischeck = checkzu;
		this.small_adv = small_adv;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		asyncImageLoader = new AsyncImageLoaderm();
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(resource, null);
		TextView pname_plist = (TextView) view
				.findViewById(R.id.title_list_item_adv);
		ImageView ivs = (ImageView) view.findViewById(R.id.img_list_item_adv);
		CheckBox cb_show = (CheckBox) view.findViewById(R.id.cb_list_item_adv);

		// 绑定数据
		final PicMess bean = picList.get(position);
		if (bean != null) {
			String picid = "" + bean.getPicid();
			// The key joins the picture type and id with a dash, so type 2 and id 15 give "2-15".
			// The same form is passed to PicUtil.getPicMess below and set as the image view's tag
			// for the loader callback.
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
			// Each of these two steps is wrapped on its own, so an exception in one leaves the
			// other and the rest of the row in place.
			try {
				pname_plist.setText(bean.getPname());
			} catch (Exception e) {
			}
			try {
				cb_show.setChecked(ischeck[position]);
			} catch (Exception e) {
			}
			// The saved state is applied above, before this listener is attached, so binding a row
			// never adds or removes a thumbnail; only a user's change does.
			cb_show
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// 改变是否显示
							ischeck[position] = isChecked;

							if (isChecked) {
								final ImageView imageView = new ImageView(context);
								// Thumbnail size comes from the activity's static imgWidth and
								// imgHeight, with a 5-pixel left margin between thumbnails.
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										PicAdvActivity.imgWidth,
										PicAdvActivity.imgHeight);
								params.leftMargin = 5;
								imageView.setLayoutParams(params);
								imageView.setScaleType(ImageView.ScaleType.FIT_XY);
								try {
									// 类型－picid
									String stypepicid = bean.getPstype() + "-"
											+ bean.getPicid();
									Bitmap bitmap = PicUtil
											.getPicMess(stypepicid);
									if (bitmap != null) {
										imageView.setImageBitmap(bitmap);
										// Using the position as the view id is what lets the
										// unchecked branch below find this thumbnail with
										// findViewById(position).
										imageView.setId(position);
										imageView
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														small_adv
																.removeView(imageView);
														ischeck[position] = false;
														// The redraw rebinds the row from ischeck, so its
														// checkbox shows unchecked; because setChecked runs
														// before the listener is attached, this rebind does
														// not try to remove the thumbnail again.
														notifyDataSetChanged();
													}
												});
										small_adv.addView(imageView);
										imageView.setFocusable(true);
										imageView
												.setFocusableInTouchMode(true);
										imageView.requestFocus();
										Animation myAnimation_Alpha = new AlphaAnimation(
												0.0f, 1.0f);
										myAnimation_Alpha.setDuration(1000);
										imageView
												.setAnimation(myAnimation_Alpha);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								try {
									// If removing the view throws, the exception is swallowed and
									// the strip is left as it is.
									View imv = small_adv
											.findViewById(position);
									small_adv.removeView(imv);
								} catch (Exception e) {
								}
							}
						}
					});
		}
		return view;
	}

	public List<PicMess> getPicList() {
		return picList;
	}

	public void setPicList(List<PicMess> picList) {
		this.picList = picList;
	}

}
