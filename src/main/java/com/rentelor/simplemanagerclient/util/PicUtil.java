/*
 * Loads, caches, downloads and prepares bitmaps for the screens. Remote images go through the
 * shared pooled HttpClient: download writes the bytes to a local file that getPics then decodes,
 * while downloadPic decodes straight from memory and keeps no copy. Cached lookups build the local
 * path first and fetch only when the file is missing. The dealImage variants shrink a chosen
 * picture, optionally rotate and watermark it, and write the upload copy to one fixed file, so
 * each call replaces the last one. Failures come back as null or false, not as exceptions.
 */
package com.rentelor.simplemanagerclient.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.constant.ServiceConstants;
import com.rentelor.simplemanagerclient.entities.View_Work;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class PicUtil {

	private static final int[] ANIMS = { R.anim.push_left_in, R.anim.push_right_out };

	public static boolean isnull(String str) {
		// Null, blank and the text "null" in any letter case all count as missing, so such values
		// never reach a path or URL below.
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
			// Counts the leading digits of the file name to get the wid: "123abc.jpg" gives "123",
			// and a name that starts with a non-digit gives n 0, so no download is tried.
			while (n < name.length() && Character.isDigit(name.charAt(n))) {
				n++;
			}
			if (n == 0 || !download(photoUrl(name.substring(0, n)), path)) {
				return null;
			}
			// A file in the thumbnail folder is first saved as downloaded, then decoded and
			// overwritten with a copy scaled by PIC_XIAO_PERCENT at quality 100.
			if (path.startsWith(ClientContext.PIC_SMALL_TEMP)) {
				Bitmap bm = getPics(path);
				if (bm != null) {
					savePic(small(bm), 100, path);
				}
			}
		}
		return getPics(path);
	}

	/**
	 * 推送图片：localPath 为 PIC_TUISONG_TEMP + id + ".jpg"，本地没有时按 id 从推送服务器下载并保存到该路径
	 */
	public static Bitmap getTuiPic(String localPath) {
		File file = new File(localPath);
		if (!file.exists()) {
			String id = file.getName();
			// Strips the extension so that "15.jpg" asks for id 15; a name with no dot, or one
			// starting with a dot, is sent whole.
			if (id.indexOf('.') > 0) {
				id = id.substring(0, id.indexOf('.'));
			}
			if (!download(ClientContext.getPushMsgServerUrlContextname() + "/tuimessages.do?action=getTuiPic&tsid=" + id, localPath)) {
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
		// A zuId of 0 means a single work, fetched by workId; any other zuId fetches the employee
		// group picture of that type, and nothing is cached locally.
		if (bean.getZuId() == 0) {
			url = String.format("http://%s%s?workId=%s&imageType=%s", "fzone.example:22009/F-ZoneService", ServiceConstants.serviceGetWorkImage, bean.getWorkId(), picFileName);
		} else {
			url = String.format("http://%s%s?zuId=%d&wType=%s", "fzone.example:22009/F-ZoneService", ServiceConstants.serviceGetEmpPics, bean.getZuId(), picFileName);
		}
		return downloadPic(url);
	}

	/**
	 * 按类型取图片。stype 9（F-Zone 作品图、头像）和 8：idOrUrl 是完整的地址，直接下载；
	 * stype 2：推送消息的图片，idOrUrl 是消息 id。取不到返回 null，调用处显示缺省图。
	 */
	public static Bitmap getPicsWithId(int stype, String idOrUrl, boolean flag) {
		// These URLs are fetched as given and never cached, so each call goes to the network.
		if (stype == 9 || stype == 8) {
			return downloadPic(idOrUrl);
		}
		if (stype == 2) {
			return downloadPic(ClientContext.getPushMsgServerUrlContextname()
					+ "/tuimessages.do?action=getTuiPic&tsid=" + idOrUrl);
		}
		// stype 0 发型作品 / 1 员工照片：idOrUrl 为照片编号 wid；修改后 wid 不变，所以每次重新下载到
		// PIC_YUAN_TEMP，下载不到时用上次的缓存
		if ((stype == 0 || stype == 1) && !isnull(idOrUrl)) {
			String path = ClientContext.PIC_YUAN_TEMP + "w" + idOrUrl + ".jpg";
			// The result is not checked, so a failed download leaves any earlier file at the path
			// for getPics to decode; with no file at all, the result is null.
			download(photoUrl(idOrUrl), path);
			return getPics(path);
		}
		return null;
	}

	/**
	 * stype 3：员工头像，key 为 "3::门店::员工编号"，从本连锁服务器的 downloadPic.action 下载。
	 */
	public static Bitmap getPicMess(int stype, String key, boolean flag) {
		// "3::005::1001" splits into three parts, so the store is part 1 and the employee is part
		// 2; fewer parts, another stype or an empty server prefix gives null.
		String[] k = key.split("::");
		if (stype != 3 || k.length < 3 || isnull(ClientContext.getURL_PREFIX())) {
			return null;
		}
		return downloadPic(ClientContext.getURL_PREFIX() + ServiceConstants.bokaGetAvatar + "?compid=" + k[1]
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
			// A non-200 status or a missing body gives null, the same result as a picture that
			// does not exist.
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
				// Aborting in finally releases the pooled connection whether or not the body was
				// read, so a failed request does not keep one of the pool's slots.
				get.abort();
			}
		}
	}

	/** 读取并缩小本地图片（上传用，像素不超过 PIC_MAX_SIZE），失败返回 null */
	public static Bitmap dealImage(String path) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the width and height and allocates no pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			if (opts.outWidth <= 0 || opts.outHeight <= 0) {
				return null;
			}
			int sample = 1;
			// Doubles the sample until the decoded pixel count fits; for 4000x3000 and a limit of
			// 2,000,000 this tries 12,000,000, then 3,000,000 at 2, then 750,000 at 4, so
			// inSampleSize is 4. The long cast keeps the product from overflowing int.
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
		// An angle of 0 or a null bitmap returns the input itself, so callers can pass
		// readPictureDegree's result straight in.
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
		// The text size is one twentieth of the width but never below 12, so a 600 px wide picture
		// gets 30 and a 200 px one gets 12.
		paint.setTextSize(Math.max(12, b.getWidth() / 20));
		canvas.drawText("门店管家", 10, b.getHeight() - 10, paint);
		return b;
	}

	/** 生成二维码图片（黑白），内容为空时返回 null */
	public static Bitmap createQRImage(String text) throws WriterException {
		if (text == null || "".equals(text)) {
			return null;
		}
		int size = 300;
		Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// matrix.get takes x first while the array is row-major, hence y*size+x; set bits
				// become opaque black and the rest opaque white.
				pixels[y * size + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
		return bitmap;
	}

	/** 读取并压缩图片，同时写出上传用的副本 ClientContext.PIC_UPLOAD_TEMP */
	public static Bitmap dealImage(String path, int typ, boolean flag) {
		Bitmap bm = dealImage(path);
		if (bm != null) {
			// If the upload copy cannot be written, the decoded bitmap is dropped and null is
			// returned, so a caller never gets a picture without its upload file.
			if (!savePic(bm, ClientContext.PIC_PERCENT, ClientContext.PIC_UPLOAD_TEMP)) {
				return null;
			}
		}
		return bm;
	}

	/** 保存图片：name 为完整路径时直接保存，否则保存原图到 PIC_YUAN_TEMP、缩略图到 PIC_SMALL_TEMP */
	public static boolean savePicTwoView(Bitmap bm, String name, boolean flag) {
		if (bm == null || isnull(name)) {
			return false;
		}
		// A name starting with the separator is taken as an absolute path and saved once, with no
		// thumbnail.
		if (name.startsWith(File.separator)) {
			return savePic(bm, 100, name);
		}
		savePic(bm, 100, ClientContext.PIC_YUAN_TEMP + name);
		return savePic(small(bm), 100, ClientContext.PIC_SMALL_TEMP + name);
	}

	/** 显示员工头像：先显示默认图，在后台线程取到头像后再换上（期间 ImageView 已换给别人时不换） */
	public static void showEmpHead(final ImageView iv, final String key) {
		if (iv == null) {
			return;
		}
		iv.setImageResource(ClientContext.PIC_FAIL_SHOW);
		// The tag records which key this view is waiting for; a reused row gets a new tag, so a
		// bitmap that arrives late fails the check below and is dropped.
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
		// "1-0" or an empty id means there is no picture, so null is returned without any request;
		// "1-25" is cached in the project folder as "1-25.jpg".
		if (isnull(picid) || "0".equals(picid)) {
			return null;
		}
		String path = picFolder(stype) + key + ".jpg";
		if (!new File(path).exists()) {
			// The download result is not checked; if it fails, getPics finds no file and returns
			// null.
			download(ClientContext.getURL_PREFIX() + "/downloadPic.action?stype=" + stype + "&picid=" + picid, path);
		}
		return getPics(path);
	}

	/**
	 * 读取、旋转并保存到 ClientContext.PIC_UPLOAD_TEMP（上传用）；n 为 1 时加水印。
	 */
	public static Bitmap dealImage(String path, int n) {
		Bitmap bm = dealImage(path);
		if (bm != null) {
			// Rotation comes after shrinking, and the EXIF angle is read again from the original
			// file at path.
			bm = rotaingImageView(readPictureDegree(path), bm);
			if (n == 1) {
				bm = addWatermark(bm);
			}
			savePic(bm, ClientContext.PIC_PERCENT, ClientContext.PIC_UPLOAD_TEMP);
		}
		return bm;
	}

	/** 按 PIC_XIAO_PERCENT 缩小 */
	private static Bitmap small(Bitmap bm) {
		// Math.max keeps each side at least 1 pixel: at a percent of 25, 800x600 becomes 200x150
		// and a 3 px side becomes 1.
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
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return false;
			}
			byte[] data = EntityUtils.toByteArray(response.getEntity());
			// The server can answer with the text NODATA instead of an image, so that body is
			// treated like an empty one and no file is written.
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

	/** 发型作品图片：localPath 为 PIC_ADV_HAIR + wid + wname，有缓存直接读取，没有则按 wid 下载 */
	public static Bitmap getHairPicsBitmap(String localPath) {
		// Works only for file names that start with the wid digits, because getPics takes the
		// download id from them.
		return getPics(localPath, false);
	}
}
