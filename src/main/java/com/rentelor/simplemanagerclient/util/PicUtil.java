package com.rentelor.simplemanagerclient.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.View_Work;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;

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
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;
import java.util.Random;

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

	/** 读取本地缓存图片，flag 暂未区分 */
	public static Bitmap getPics(String path, boolean flag) {
		return BitmapFactory.decodeFile(path);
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
				pixels[y * size + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
		return bitmap;
	}
}
