package com.rentelor.simplemanagerclient.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;

import java.io.File;
import java.io.FileInputStream;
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

	/** 读取并压缩图片（长边不超过 1024 像素），失败返回 null */
	public static Bitmap dealImage(String path) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			decodeFile(path, opts);
			int size = 1;
			while (Math.max(opts.outWidth, opts.outHeight) / size > 1024) {
				size *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = size;
			return decodeFile(path, opts);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 读取并压缩图片，同时写出上传用的副本 ClientContext.PIC_UPLOAD_TEMP */
	public static Bitmap dealImage(String path, int typ, boolean flag) {
		Bitmap bm = dealImage(path);
		if (bm != null) {
			if (!savePic(bm, ClientContext.PIC_PERCENT, ClientContext.PIC_UPLOAD_TEMP)) {
				return null;
			}
		}
		return bm;
	}

	/** 照片的旋转角度（EXIF），没有文件或读取失败时为 0 */
	public static int readPictureDegree(String path) {
		try {
			if (!new File(path).exists()) {
				return 0;
			}
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/** 旋转图片 */
	public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
		if (degree == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 以 JPEG 保存图片 */
	public static boolean savePic(Bitmap bitmap, int quality, String path) {
		if (bitmap == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/** 保存到本地缓存目录（推送图片等） */
	public static boolean savePicTwoView(Bitmap bitmap, String path, boolean flag) {
		return savePic(bitmap, ClientContext.PIC_PERCENT, path);
	}

	/**
	 * 按编号取图片。type 2：推送消息的图片（推送服务器 tuimessages.do?action=getTuiPic&tsid=编号）。
	 * 没有图片时返回 null。
	 */
	public static Bitmap getPicsWithId(int type, String id, boolean flag) {
		if (type == 2) {
			return download(ClientContext.getPushMsgServerUrlContextname()
					+ "/tuimessages.do?action=getTuiPic&tsid=" + id);
		}
		return null;
	}

	/**
	 * 员工头像，key 为 "3::门店::员工编号"：先读本地缓存 PIC_EMP_TEMP，没有时从本店服务器
	 * downloadPic.action 下载并缓存。
	 */
	public static Bitmap getPicMess(int stype, String key, boolean flag) {
		String[] ks = key.split("::");
		if (ks.length < 3) {
			return null;
		}
		String local = ClientContext.PIC_EMP_TEMP + ks[1] + "_" + ks[2] + ".jpg";
		if (new File(local).exists()) {
			Bitmap bm = decodeFile(local, null);
			if (bm != null) {
				return bm;
			}
		}
		Bitmap bm = download(ClientContext.getURL_PREFIX() + "/downloadPic.action?compid=" + ks[1]
				+ "&stype=" + stype + "&wpid=" + ks[2]);
		if (bm != null && flag) {
			savePic(bm, ClientContext.PIC_PERCENT, local);
		}
		return bm;
	}

	/** 显示员工头像：先显示默认图，在后台线程取到头像后再换上（期间 ImageView 已换给别人时不换） */
	public static void showEmpHead(final ImageView iv, final String key) {
		if (iv == null) {
			return;
		}
		iv.setImageResource(ClientContext.PIC_FAIL_SHOW);
		iv.setTag(key);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bm = getPicMess(3, key, true);
				if (bm != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (key.equals(iv.getTag())) {
								iv.setImageBitmap(bm);
							}
						}
					});
				}
			}
		}).start();
	}

	/** 读取本地图片文件，没有或读不出时返回 null */
	public static Bitmap decodeFile(String path, BitmapFactory.Options opts) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/** GET 一张图片，不是 200 或不是图片时返回 null */
	private static Bitmap download(String url) {
		HttpGet get = null;
		try {
			get = new HttpGet(url);
			HttpResponse response = CustomerHttpClient.getHttpClient().execute(get);
			if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
				return null;
			}
			byte[] data = EntityUtils.toByteArray(response.getEntity());
			if (data == null || data.length == 0) {
				return null;
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (get != null) {
				get.abort();
			}
		}
	}
}
