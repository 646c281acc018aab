/*
 * Renders pushed TuiMessages as rows showing title, message, user id, date and an optional
 * picture. The picture is loaded through AsyncPushImageLoader only when the message has a positive
 * id and haspic equals "1". When a title is missing, the first 20 characters of the message stand
 * in for it. setMsgList swaps the backing list, and getCount treats a null list as empty.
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
import com.rentelor.simplemanagerclient.entities.TuiMessages;
import com.rentelor.simplemanagerclient.service.ClientContext;

import java.util.List;

/**
 *
 * @Description: AtomM推送的文本或图片消息列表  
 * @FileName: PushMsgListAdapter.java
 * @Package com.rentelor.simplemanagerclient.difinition
 *
 */
public class PushMsgListAdapter extends BaseAdapter {

	/** 推送消息集合 */
	private List<TuiMessages> msgList;
	/** Layout */
	private int resource;
	/** 服务Layout */
	private LayoutInflater inflater;
	/** 图片异步加载类 */
	private AsyncPushImageLoader asyncImageLoader;

	/**
	 * @param msgList
	 */
	public PushMsgListAdapter(Context context, List<TuiMessages> msgList, int resource) {
		this.msgList = msgList;
		this.resource = resource;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One push-image loader instance serves every row this adapter builds.
		asyncImageLoader = new AsyncPushImageLoader();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getItem and getView are not asked for rows while it
		// is null.
		return msgList==null?0:msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final View rowView = inflater.inflate(resource, null);
    	
		// Each call inflates a fresh row, so visibility changes below never carry over between
		// rows.
		TextView title_pushmsg = (TextView) rowView.findViewById(R.id.title_pushmsg);
		TextView mess_pushmsg = (TextView) rowView.findViewById(R.id.mess_pushmsg);
		TextView author_pushmsg = (TextView) rowView.findViewById(R.id.author_pushmsg);
		TextView dtime_pushmsg = (TextView) rowView.findViewById(R.id.dtime_pushmsg);
		ImageView img_pushmsg = (ImageView) rowView.findViewById(R.id.img_pushmsg);
		// 将当前页面内的子组件放置缓存中
		ViewCache cache = new ViewCache();
		cache.title_pushmsg=title_pushmsg;
		cache.mess_pushmsg=mess_pushmsg;
		cache.author_pushmsg=author_pushmsg;
		cache.dtime_pushmsg=dtime_pushmsg;
		cache.img_pushmsg=img_pushmsg;
		
		rowView.setTag(cache);

		// 将组件与缓存 对象 进行绑定
		rowView.setTag(cache);
		
		// 从 集合中获取当前 TuiMessages实体
		TuiMessages bean = msgList.get(position);
		
		if(bean != null){
			String titlemes = bean.getTitle();
			String message = bean.getMessage();
			//标题为空情况
			if(titlemes==null||titlemes.length()<=0){
				int len=20;
				if(message.length()<20){
					len=message.length();
				}
				titlemes=message.substring(0, len);
			}
			title_pushmsg.setText(titlemes);
			mess_pushmsg.setText(message);
			author_pushmsg.setText(bean.getUserid());
			dtime_pushmsg.setText(bean.getCreated_date());
			//有图片，异步加载
			if(bean.getId()>0&&"1".equals( bean.getHaspic())){
				//图片的链接加载
				String	imageUrl = ClientContext.PIC_TUISONG_TEMP+bean.getId()+bean.getPicstype();//图片url路径与标识
				// The tag lets the callback find this view again once the download finishes.
				img_pushmsg.setTag(imageUrl);
				Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl, new AsyncPushImageLoader.PushImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						ImageView imageViewByTag = (ImageView) rowView.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
	
				if (cachedImage == null) {
					// The placeholder shows until the asynchronous load delivers the image.
					img_pushmsg.setImageResource(R.drawable.atompic);
				} else {
					img_pushmsg.setImageDrawable(cachedImage);
				}
			}else{
				//没有图片
				img_pushmsg.setVisibility(View.GONE);
			}
			
		}
		return rowView;
	}
	
	/** 相关组件 类 */
	private final class ViewCache {
		public TextView title_pushmsg;
		public TextView mess_pushmsg;
		public TextView author_pushmsg;
		public TextView dtime_pushmsg;
		public ImageView img_pushmsg;
	}


	public List<TuiMessages> getMsgList() {
		return msgList;
	}

	/**
	 * Replaces the list reference only; the existing rows are not rebuilt by this call.
	 */
	public void setMsgList(List<TuiMessages> msgList) {
		this.msgList = msgList;
	}


}
