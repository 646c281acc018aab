package com.rentelor.simplemanagerclient.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.apache.http.HttpResponse;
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

	/**
	 * 产品/项目/会员卡等图片：key 为 "stype-picid"（如 "1-25"）。先读本地缓存，没有则从门店服务器
	 * 下载并缓存；没有图片时返回 null。
	 */
	public static Bitmap getPicMess(String key) {
		if (isnull(key) || key.indexOf("-") < 0) {
			return null;
		}
		String stype = key.substring(0, key.indexOf("-"));
		String picid = key.substring(key.indexOf("-") + 1);
		if (isnull(picid) || "0".equals(picid)) {
			return null;
		}
		String path = picFolder(stype) + key + ".jpg";
		if (!new File(path).exists()) {
			download(ClientContext.getURL_PREFIX() + "/downloadPic.action?stype=" + stype + "&picid=" + picid, path);
		}
		return getPics(path);
	}

	/** 员工头像：key 为 "3::compid::empid"，缓存在 PIC_EMP_TEMP */
	public static Bitmap getPicMess(int stype, String key, boolean flag) {
		String[] ks = key.split("::");
		if (ks.length < 3 || isnull(ks[1]) || isnull(ks[2])) {
			return null;
		}
		String path = ClientContext.PIC_EMP_TEMP + ks[1] + "_" + ks[2] + ".jpg";
		if (!flag || !new File(path).exists()) {
			download(ClientContext.getURL_PREFIX() + "/downloadPic.action?compid=" + ks[1] + "&stype=" + stype
					+ "&wpid=" + ks[2], path);
		}
		return getPics(path);
	}

	/** 员工作品图片：stype 0 发型作品 / 1 员工照片，id 为照片编号 wid；缓存在 PIC_YUAN_TEMP */
	public static Bitmap getPicsWithId(int stype, String id, boolean flag) {
		if (isnull(id) || (stype != 0 && stype != 1)) {
			return null;
		}
		String path = ClientContext.PIC_YUAN_TEMP + "w" + id + ".jpg";
		if (!new File(path).exists()) {
			download(photoUrl(id), path);
		}
		return getPics(path);
	}

	/**
	 * 员工照片的本地缓存路径（PIC_YUAN_TEMP/PIC_SMALL_TEMP/PIC_ADV_HAIR + wid + wname）：有缓存直接读取，
	 * 没有则按文件名开头的 wid 从图片服务器下载；缩略图目录保存缩小的图片。
	 */
	public static Bitmap getPics(String path, boolean flag) {
		if (isnull(path)) {
			return null;
		}
		File file = new File(path);
		if (!file.exists()) {
			String name = file.getName();
			int n = 0;
			while (n < name.length() && Character.isDigit(name.charAt(n))) {
				n++;
			}
			if (n == 0 || !download(photoUrl(name.substring(0, n)), path)) {
				return null;
			}
			if (path.startsWith(ClientContext.PIC_SMALL_TEMP)) {
				Bitmap bm = getPics(path);
				if (bm != null) {
					savePic(small(bm), 100, path);
				}
			}
		}
		return getPics(path);
	}

	/** 读取并压缩图片（像素不超过 PIC_MAX_SIZE）；失败返回 null */
	public static Bitmap dealImage(String path) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int size = 1;
			while ((long) (opts.outWidth / size) * (opts.outHeight / size) > ClientContext.PIC_MAX_SIZE) {
				size *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = size;
			return BitmapFactory.decodeFile(path, opts);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 读取、旋转并保存到 ClientContext.PIC_UPLOAD_TEMP（上传用）；n 为 1 时加水印。
	 */
	public static Bitmap dealImage(String path, int n) {
		Bitmap bm = dealImage(path);
		if (bm != null) {
			bm = rotaingImageView(readPictureDegree(path), bm);
			if (n == 1) {
				bm = addWatermark(bm);
			}
			savePic(bm, 100, ClientContext.PIC_UPLOAD_TEMP);
		}
		return bm;
	}

	/** 图片的旋转角度（EXIF） */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/** 旋转图片 */
	public static Bitmap rotaingImageView(int degree, Bitmap bm) {
		if (bm == null || degree == 0) {
			return bm;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}

	/** 在右下角加水印（drawable watermark） */
	public static Bitmap addWatermark(Bitmap src) {
		Context context = appContext();
		if (src == null || context == null) {
			return src;
		}
		Bitmap mark = BitmapFactory.decodeResource(context.getResources(), R.drawable.watermark);
		Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
		if (mark != null && out != null) {
			Canvas canvas = new Canvas(out);
			canvas.drawBitmap(mark, Math.max(0, out.getWidth() - mark.getWidth() - 5),
					Math.max(0, out.getHeight() - mark.getHeight() - 5), null);
			return out;
		}
		return src;
	}

	/** 以 JPEG 保存图片；bitmap 为 null 时不保存 */
	public static boolean savePic(Bitmap bm, int quality, String path) {
		if (bm == null || isnull(path)) {
			return false;
		}
		FileOutputStream fos = null;
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			fos = new FileOutputStream(file);
			return bm.compress(Bitmap.CompressFormat.JPEG, quality, fos);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 保存原图到 PIC_YUAN_TEMP 和缩略图到 PIC_SMALL_TEMP（name 为服务器返回的 picname，即 wid + wname），
	 * 列表和幻灯片不用再下载；name 为完整路径时只保存到该路径。
	 */
	public static boolean savePicTwoView(Bitmap bm, String name, boolean flag) {
		if (bm == null || isnull(name)) {
			return false;
		}
		if (name.startsWith(File.separator)) {
			return savePic(bm, 100, name);
		}
		savePic(bm, 100, ClientContext.PIC_YUAN_TEMP + name);
		return savePic(small(bm), 100, ClientContext.PIC_SMALL_TEMP + name);
	}

	/** 按 PIC_XIAO_PERCENT 缩小 */
	private static Bitmap small(Bitmap bm) {
		int w = Math.max(1, bm.getWidth() * ClientContext.PIC_XIAO_PERCENT / 100);
		int h = Math.max(1, bm.getHeight() * ClientContext.PIC_XIAO_PERCENT / 100);
		return Bitmap.createScaledBitmap(bm, w, h, true);
	}

	/** 各类图片的缓存目录 */
	private static String picFolder(String stype) {
		if ("0".equals(stype)) {
			return ClientContext.PIC_PROD_TEMP;
		} else if ("1".equals(stype)) {
			return ClientContext.PIC_PROJ_TEMP;
		} else if ("2".equals(stype)) {
			return ClientContext.PIC_CARD_TEMP;
		} else if ("5".equals(stype)) {
			return ClientContext.PIC_TICKET_TEMP;
		}
		return ClientContext.PIC_ADV_TEMP;
	}

	/** 图片服务器上员工照片的地址 */
	private static String photoUrl(String wid) {
		return ClientContext.getPushMsgServerUrlContextname() + "/picture.do?action=downloadPhoto&wid=" + wid;
	}

	/** 下载到本地文件；服务器没有图片（空或 NODATA）时返回 false */
	private static boolean download(String url, String path) {
		HttpGet get = null;
		try {
			get = new HttpGet(url);
			HttpResponse response = CustomerHttpClient.getHttpClient().execute(get);
			if (response.getStatusLine().getStatusCode() != 200) {
				return false;
			}
			byte[] data = EntityUtils.toByteArray(response.getEntity());
			if (data == null || data.length == 0 || "NODATA".equals(new String(data, "UTF-8").trim())) {
				return false;
			}
			File file = new File(path);
			file.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(data);
			fos.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (get != null) {
				get.abort();
			}
		}
	}

	/** 应用的 Context（水印图片资源用） */
	private static Context appContext() {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}
}
