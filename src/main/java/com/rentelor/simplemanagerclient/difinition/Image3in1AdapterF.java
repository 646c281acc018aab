package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.View_Work;
import com.rentelor.simplemanagerclient.util.PicUtil;

import java.util.List;

/**
 * Builds one ImageView per picture name ahead of time; getView hands back these prebuilt views
 * instead of inflating rows.
 */
public class Image3in1AdapterF extends BaseAdapter {
	private List<String> list;
	private Context mContext;
	private ImageView[] mImages;
	private View_Work bean;

	public Image3in1AdapterF(Context c, View_Work bean, List<String> list) {
		mContext = c;
		this.list = list;
		this.bean = bean;
		// The list must not be null here. Slots stay null until createReflectedImages fills them,
		// so call it before the adapter is shown.
		mImages = new ImageView[list.size()];
	}

	/**
	 * Returns false only for an empty list. It returns true even when some pictures failed and
	 * were left as empty views.
	 */
	public boolean createReflectedImages() {
		if (this.list != null && this.list.size() != 0) {
			int index = 0;
			for (String picFileName : list) {
				Bitmap originalImage = PicUtil.getFZonePic(bean, picFileName,
						true);
				// A missing picture falls back to the default drawable, so that name still gets a
				// view.
				if (originalImage == null) {// 无图处理
					originalImage = BitmapFactory.decodeResource(
							mContext.getResources(), R.drawable.atompic);
				}
				try {
					int width = originalImage.getWidth();
					int height = originalImage.getHeight();
					float newHeight = 250;
					// newHeight is a float, so this divides in floating point. For example, a
					// 500px-tall image gives 0.5 and becomes 250px tall with the same aspect
					// ratio.
					float scale = (newHeight / height);// 获得缩放倍数250/height
					// create a matrix for the manipulation
					Matrix sMatrix = new Matrix();

					// resize meet the desired width and height
					sMatrix.postScale(scale, scale);

					// recreate the new Bitmap and set it back
					Bitmap miniBitmap = Bitmap.createBitmap(originalImage, 0,
							0, width, height, sMatrix, true);

					int mwidth = miniBitmap.getWidth();
					int mheight = miniBitmap.getHeight();

					ImageView ivImage = new ImageView(mContext);

					// 用处理过的图片来创建一个新的ImageView。
					ivImage.setImageBitmap(miniBitmap);

					// The cell takes the scaled bitmap's own size, so every gallery item is 250px
					// tall.
					ivImage.setLayoutParams(new Gallery.LayoutParams(mwidth,
							mheight));
					ivImage.setScaleType(ImageView.ScaleType.MATRIX);

					mImages[index++] = ivImage;
				} catch (Exception e) {
					e.printStackTrace();
					// A picture that fails still takes its slot, as an empty view, so each view
					// stays at its list position.
					mImages[index++] = new ImageView(mContext);
				}
			}
			return true;
		}
		return false;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return mImages[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return mImages[position];
	}

	/**
	 * Halves per step away from the centre: offset 0 gives 1, ±1 gives 0.5, ±2 gives 0.25.
	 */
	public float getScale(boolean focused, int offset) {
		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}
}
