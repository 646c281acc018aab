package com.rentelor.simplemanagerclient.difinition;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.util.PicUtil;

import java.util.List;

/**
 * 自定义类：
 * 图片显示初始化设定类
 */
public class Image3in1Adapter extends BaseAdapter{

	/** The parent context */
	private Context mContext;

	/** Simple Constructor saving the 'parent' context. */
	public Image3in1Adapter(Context c, List<String> list,int picstyle) {
		this.mContext = c;
		this.list = list;
		// Sized once from the list. Entries stay null until createReflectedImages fills them, and
		// getView returns them as they are.
		this.mImages = new ImageView[list.size()];
		this.picstyle = picstyle;//图片类型
	}
	int picstyle;
	public List<String> list;

	/**
	 * Returns the amount of images we have defined.
	 * */
	public int getCount() {
		return this.list.size();
	}

	/* Use the array-Positions as unique IDs */
	public Object getItem(int position) {
		return this.mImages[position];
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Halves per step away from the centre: offset 0 gives 1, 1 gives 0.5, -2 gives 0.25. focused
	 * is not used.
	 */
	public float getScale(boolean focused, int offset) {
		/* Formula: 1 / (2 ^ offset) */
		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}

	private ImageView[] mImages;

	/**
	 * 加载成功，返回true，否则false
	 * @return
	 */
	public boolean createReflectedImages() {
		
		if (list == null || list.size() == 0) {
			return false;
		}

		int index = 0;
		for (String pic : list) {

			Bitmap bitmap = null;

			bitmap = PicUtil.getPicsWithId(picstyle, pic, true);

			if (null == bitmap) {
				Resources res = mContext.getResources();
				bitmap = BitmapFactory.decodeResource(res, R.drawable.atompic);
			}
			
			try {
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				final int TARGET_HEIGHT = 200;//缩放后的目标高度

				// Scales to 200 px high and keeps the aspect ratio. An 800x400 (w x h) bitmap
				// gives scale 0.5 and a 400x200 result.
				float scaleHeight = (float) TARGET_HEIGHT / h;// 高度
				Matrix sMatrix = new Matrix();
				sMatrix.postScale(scaleHeight, scaleHeight);//等比例缩放

				Bitmap miniBmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, sMatrix, true);// 处理后的小图，保持原始比例

				int mw = miniBmp.getWidth();
				int mh = miniBmp.getHeight();

				ImageView imageView = new ImageView(mContext);// Create a ImageView.
				imageView.setImageBitmap(miniBmp);// 将已处理的miniBmp 放入imageView
				imageView.setLayoutParams(new Gallery.LayoutParams(mw, mh));// 设置imageView大小
				imageView.setScaleType(ScaleType.MATRIX);// 设置ScaleType为Matrix 矩阵

				this.mImages[index++] = imageView;// 把miniBmp放入数组mImages;

			} catch (Exception e) {
				e.printStackTrace();
				// A failed image still takes its slot, as an empty view, so the later ones keep
				// their positions.
				this.mImages[index++] = new ImageView(mContext);
			}

		}
		// Returns true even when some images failed. Only a null or empty list gives false.
		return true;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return this.mImages[position];
	}

}
