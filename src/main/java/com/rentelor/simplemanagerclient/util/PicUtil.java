package com.rentelor.simplemanagerclient.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.View_Work;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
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


	/**
	 * 推送图片：localPath 为 PIC_TUISONG_TEMP + id + ".jpg"，本地没有时按 id 从推送服务器下载并保存到该路径
	 */
	public static Bitmap getTuiPic(String localPath) {
		File file = new File(localPath);
		if (!file.exists()) {
			String id = file.getName();
			if (id.indexOf('.') > 0) {
				id = id.substring(0, id.indexOf('.'));
			}
			HttpPost post = new HttpPost(ClientContext.getPushMsgServerUrlContextname() + "/tuimessages.do?action=downloadTuiPic");
			try {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("id", id));
				post.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
				if (!download(post, file)) {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return BitmapFactory.decodeFile(localPath);
	}

	/**
	 * F-Zone 作品图片：picFileName 为图片类型（作品 Front/Side/Back/Group，员工作品组 zheng/ce/bei），flag 暂未区分
	 */
	public static Bitmap getFZonePic(View_Work bean, String picFileName, boolean flag) {
		String url;
		if (bean.getZuId() == 0) {
			url = String.format("http://%s%s?workId=%s&imageType=%s", "fzone.example:22009/F-ZoneService", "/workImage/imageByType", bean.getWorkId(), picFileName);
		} else {
			url = String.format("http://%s%s?zuId=%d&wType=%s", "fzone.example:22009/F-ZoneService", "/empPics/imageByType", bean.getZuId(), picFileName);
		}
		try {
			File file = File.createTempFile("fzone", ".jpg");
			try {
				return download(new HttpGet(url), file) ? BitmapFactory.decodeFile(file.getPath()) : null;
			} finally {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 下载图片数据保存到 file，成功（200 且有内容）返回 true */
	private static boolean download(HttpUriRequest request, File file) throws Exception {
		try {
			HttpResponse response = CustomerHttpClient.getHttpClient().execute(request);
			if (response.getStatusLine().getStatusCode() != 200 || response.getEntity() == null) {
				return false;
			}
			byte[] data = EntityUtils.toByteArray(response.getEntity());
			if (data.length == 0) {
				return false;
			}
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return true;
		} finally {
			request.abort();
		}
	}

	/**
	 * 按类型取图片。stype 9（F-Zone 作品图、头像）和 8：idOrUrl 是完整的地址，直接下载。
	 * 取不到返回 null，调用处显示缺省图。
	 */
	public static Bitmap getPicsWithId(int stype, String idOrUrl, boolean flag) {
		if (stype == 9 || stype == 8) {
			return downloadPic(idOrUrl);
		}
		// stype 0 发型作品 / 1 员工照片：idOrUrl 为照片编号 wid，缓存在 PIC_YUAN_TEMP
		if ((stype == 0 || stype == 1) && !isnull(idOrUrl)) {
			String path = ClientContext.PIC_YUAN_TEMP + "w" + idOrUrl + ".jpg";
			if (!new File(path).exists()) {
				download(photoUrl(idOrUrl), path);
			}
			return getPics(path);
		}
		return null;
	}

	/**
	 * stype 3：员工头像，key 为 "3::门店::员工编号"，从本连锁服务器的 downloadPic.action 下载。
	 */
	public static Bitmap getPicMess(int stype, String key, boolean flag) {
		String[] k = key.split("::");
		if (stype != 3 || k.length < 3 || isnull(ClientContext.getURL_PREFIX())) {
			return null;
		}
		return downloadPic(ClientContext.getURL_PREFIX() + "/downloadPic.action?compid=" + k[1]
				+ "&stype=3&wpid=" + k[2]);
	}

	/** 按质量压缩成 JPEG 保存到 path */
	public static boolean savePic(Bitmap bm, int quality, String path) {
		if (bm == null) {
			return false;
		}
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			boolean ok = bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
			return ok;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 下载一张图片；状态不是 200、内容为空或不是图片时返回 null */
	private static Bitmap downloadPic(String url) {
		HttpGet get = null;
		try {
			get = new HttpGet(url);
			HttpResponse response = CustomerHttpClient.getHttpClient().execute(get);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || response.getEntity() == null) {
				return null;
			}
			byte[] data = EntityUtils.toByteArray(response.getEntity());
			return data.length == 0 ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (get != null) {
				get.abort();
			}
		}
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
