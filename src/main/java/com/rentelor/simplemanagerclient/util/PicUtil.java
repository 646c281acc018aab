package com.rentelor.simplemanagerclient.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class PicUtil {

	private static final int[] ANIMS = { R.anim.push_left_in, R.anim.push_right_out };

	public static boolean isnull(String str) {
		return str == null || "".equals(str.trim()) || "null".equalsIgnoreCase(str.trim());
	}

	/** 读取本地图片 */
	public static Bitmap getPics(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** 随机的图片显示动画 */
	public static int getRandomAn() {
		return ANIMS[new Random().nextInt(ANIMS.length)];
	}

	/** 读取并缩小本地图片（上传用，像素不超过 PIC_MAX_SIZE），失败返回 null */
	public static Bitmap dealImage(String path) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			if (opts.outWidth <= 0 || opts.outHeight <= 0) {
				return null;
			}
			int sample = 1;
			while ((long) (opts.outWidth / sample) * (opts.outHeight / sample) > ClientContext.PIC_MAX_SIZE) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			return BitmapFactory.decodeFile(path, opts);
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** 图片的 EXIF 旋转角度 */
	public static int readPictureDegree(String path) {
		try {
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			if (o == ExifInterface.ORIENTATION_ROTATE_90) {
				return 90;
			} else if (o == ExifInterface.ORIENTATION_ROTATE_180) {
				return 180;
			} else if (o == ExifInterface.ORIENTATION_ROTATE_270) {
				return 270;
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/** 旋转图片 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (angle == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 加水印 */
	public static Bitmap addWatermark(Bitmap src) {
		if (src == null) {
			return null;
		}
		Bitmap b = src.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(b);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(Math.max(12, b.getWidth() / 20));
		canvas.drawText("门店管家", 10, b.getHeight() - 10, paint);
		return b;
	}

	/** 保存为 JPEG，图片为空时不保存 */
	public static boolean savePic(Bitmap b, int quality, String path) {
		if (b == null) {
			return false;
		}
		try {
			File f = new File(path);
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** 下载图片：kind 8 门店展示图（url 为完整地址） */
	public static Bitmap getPicsWithId(int kind, String url, boolean big) {
		HttpGet get = null;
		try {
			get = new HttpGet(url);
			HttpResponse response = CustomerHttpClient.getHttpClient().execute(get);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			byte[] data = EntityUtils.toByteArray(response.getEntity());
			if (data == null || data.length == 0) {
				return null;
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			return null;
		} finally {
			if (get != null) {
				get.abort();
			}
		}
	}
}
