package com.rentelor.simplemanagerclient.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rentelor.simplemanagerclient.activity.R;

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
