/*
 * Feeds a gallery of shop pictures, where each PicMess is either an "add" placeholder tile or a
 * product with an image, name and price. getView reuses rows through a ViewHolder tag and clears
 * them with resetViewHolder. It then asks an AsyncImageLoaderm for a drawable keyed by style and
 * picture id. The key is also set as the image view's tag, so the load callback can find the
 * matching view in the row, or find none once the row has been rebound to another key.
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

public class EShopGalleryAdapter extends BaseAdapter {

	Context context;
	List<PicMess> listData;
	String style;
	private AsyncImageLoaderm asyncImageLoader;
	

	public EShopGalleryAdapter(Context context, List<PicMess> listData,
			String style) {
		this.context = context;
		this.listData = listData;
		this.style = style;
		asyncImageLoader = new AsyncImageLoaderm();
	}

	@Override
	public int getCount() {
		// Both branches give the list size, so the list must be non-null.
		return listData.size() == 0 ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final View rowView;
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.gallery_item_eshop, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.eshop_gallery_item_image);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.eshop_gallery_item_title);
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.eshop_gallery_item_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// Clearing first keeps a recycled row from showing the previous product's image or
			// text while the new one loads.
			resetViewHolder(viewHolder);
		}
		rowView = convertView;
		final PicMess pm = listData.get(position);
		// A compid equal to the literal img_nopic_add marks the add tile; only its drawable is
		// shown, and the texts are hidden.
		if (pm != null && "img_nopic_add".equals(pm.getCompid())) {
			viewHolder.titleView.setVisibility(View.GONE);
			viewHolder.textView.setVisibility(View.GONE);
			viewHolder.imageView.setImageResource(R.drawable.img_nopic_add);

		} else {
			// A recycled placeholder row had them hidden.
			viewHolder.titleView.setVisibility(View.VISIBLE);
			viewHolder.textView.setVisibility(View.VISIBLE);
			// For example, style "s" and picid 42 give the key "s-42".
			final String picid = "" + pm.getPicid();
			String imageUrl = style + "-" + picid;
			viewHolder.imageView.setTag(imageUrl);
			Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,
					new AsyncImageLoaderm.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							// The callback can run after the row has been reused for another item.
							// findViewWithTag with the old key then returns null, and the late
							// image is dropped.
							ImageView imageViewByTag = (ImageView) rowView
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
			// When loadDrawable returns nothing, the atompic drawable stands in, and the callback
			// can replace it later.
			if (cachedImage == null) {
				viewHolder.imageView.setImageResource(R.drawable.atompic);
			} else {
				viewHolder.imageView.setImageDrawable(cachedImage);
			}
			viewHolder.titleView.setText("" + pm.getPname());
			// The price is shown after the yuan sign, joined as plain text.
			viewHolder.textView.setText("￥" + pm.getPprice());
		}
		return convertView;
	}

	/**
	 * Clears the image and both texts. Visibility is not touched here, because getView sets it
	 * again for each item.
	 */
	protected void resetViewHolder(ViewHolder viewHolder) {
		viewHolder.imageView.setImageBitmap(null);
		viewHolder.titleView.setText("");
		viewHolder.textView.setText("");
	}

	/**
	 * Static, so holders keep no reference to the adapter; each row's instance lives in its tag.
	 */
	static class ViewHolder {
		ImageView imageView;
		TextView titleView;
		TextView textView;
	}

}
