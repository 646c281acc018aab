/*
 * Lets the user pick a gallery image or take a photo, then normalises it, previews it and uploads
 * it to the server as a multipart POST, closing the screen on success. onCreate wires the buttons
 * and opens the source chooser at once. Both sources come back through onActivityResult under
 * request codes 1 and 2. Each path decodes the image with PicUtil, rotates it, re-saves it to
 * ClientContext.PIC_UPLOAD_TEMP, stores that path in imageUrl and starts uploadPic, so the upload
 * button only serves to resend. The upload runs on a worker thread, and user messages reach the UI
 * thread through showMsg and its handler.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;
import com.rentelor.simplemanagerclient.util.CommonTools;
import com.rentelor.simplemanagerclient.util.PicUtil;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;

/**
 * 图片上传部分
 * 
 */
public class PicUploadCompActivity extends BaseActivity {

	private Button btn_back;

	private Button btn_upload;

	/**
	 * Path that uploadPic reads. It is set to PIC_UPLOAD_TEMP once an image has been processed,
	 * and reset to "" after an upload succeeds or an image can't be shown, which stops UpPic from
	 * sending again.
	 */
	private String imageUrl;

	private ImageView iv_comp;

	private ProgressDialog progressDialog;

	/**
	 * Created while the activity is constructed, so it posts to the UI thread; showMsg relies on
	 * this when called from the upload thread.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_upload_comp);
		btn_back = (Button) findViewById(R.id.btn_back_comp);
		btn_upload = (Button) findViewById(R.id.btn_upload_comp);
		iv_comp = (ImageView) findViewById(R.id.img_comp_show);
		// 上传图片
		btn_upload.setOnClickListener(new UpPic());
		// 选择图片
		iv_comp.setOnClickListener(new choosePic());
		// 返回事件
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		// Opens the gallery/camera chooser right away, so the screen starts with picking an image.
		iv_comp.performClick();
	}

	/**
	 * 图片上传按钮
	 * 
	 */
	private class UpPic implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 图片选择并不为空
			if (!isnull(imageUrl)) {
				uploadPic();
			} else {
				showMsg("图片没有改变，请重新选择");
			}
		}
	}

	/**
	 * 图片选择按钮
	 * 
	 */
	private class choosePic implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(PicUploadCompActivity.this)
					.setTitle("图片源...")
					.setNegativeButton("相册",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Request code 1; case 1 of onActivityResult reads the picked
									// content URI from the returned intent.
									Intent intent = new Intent(
											Intent.ACTION_PICK, null);
									intent.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											"image/*");
									startActivityForResult(intent, 1);
									overridePendingTransition(
											R.anim.push_left_in,
											R.anim.push_right_out);
								}
							})
					.setPositiveButton("拍照",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									// Any earlier capture at this fixed path is deleted first,
									// because case 2 reads this path without checking resultCode
									// and must not find an older photo there.
									String fileUrl = ClientContext.PIC_PHOTOGRAPH_TEMP;
									try {
										File file = new File(fileUrl);
										file.delete();
									} catch (Exception e) {
										e.printStackTrace();
									}
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(fileUrl)));
									startActivityForResult(intent, 2);
									overridePendingTransition(
											R.anim.push_left_in,
											R.anim.push_right_out);
								}
							}).show();
		}
	}

	/**
	 * Shows a cancelable progress dialog, then on a new thread posts stype, compid, wpid and the
	 * image file to uploadPic1.action under the client URL prefix. Only a 200 reply whose trimmed
	 * body is non-empty and not "ERROR" counts as success, which clears imageUrl and finishes the
	 * activity.
	 */
	private void uploadPic() {
		// The worker thread dismisses this dialog in its finally block, and nulls the field unless
		// a later upload has put its own dialog there.
		progressDialog = ProgressDialog.show(this, "温馨提示", "数据正在加载,请耐心等待......",
				true);
		progressDialog.setCancelable(true);
		// The thread captures this local copy, so it dismisses exactly the dialog it was started
		// with.
		final ProgressDialog dialog = progressDialog;
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = null;
				String uploadUrl = null;
				HttpPost httpPost = null;
				HttpResponse httpResponse = null;

				// Read once, so a new pick made during the upload does not change which file this
				// request sends.
				String url = imageUrl;
				String res = "";
				file = new File(url);
				if (!file.exists()) {
					showMsg("展示图片选择有误，请重新选择");
					dialog.dismiss();
					// This return sits before the try, so the finally block does not run; the
					// dialog is dismissed here instead.
					return;
				}
				// Company id taken from the stored "compnow" value, or an empty string if none is
				// stored.
				String compId = sp.getString("compnow", "");
				try {
					uploadUrl = ClientContext.getClientContext()
							.getURL_PREFIX() + "/uploadPic1.action";
					httpPost = new HttpPost(uploadUrl);
					MultipartEntity entity = new MultipartEntity();
					entity.addPart("stype", new StringBody("4"));
					entity.addPart("compid", new StringBody(compId));
					entity.addPart("wpid", new StringBody("5"));
					entity.addPart("pimg", new FileBody(file));
					httpPost.setEntity(entity);
					httpResponse = CustomerHttpClient.getHttpClient().execute(
							httpPost);

					// Any other status sends no message; only the finally block runs, dismissing
					// the dialog and leaving imageUrl set for a retry.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						res = EntityUtils.toString(httpResponse.getEntity())
								.trim();
						if (res == null || "".equals(res) || "ERROR".equals(res)) {
							showMsg("图片上传失败！");
							return;
						} else {
							showMsg("展示图设置成功");
							// Cleared before finishing, so a late tap on the upload button cannot
							// resend the same file.
							imageUrl = "";
							finish();
							overridePendingTransition(
									android.R.anim.slide_in_left,
									android.R.anim.slide_out_right);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showMsg("网络连接失败！");
				} finally {
					dialog.dismiss();
					if (progressDialog == dialog) {
						progressDialog = null;
					}
					// Aborting releases the request's connection on every exit from the try,
					// including failures.
					if (httpPost != null) {
						httpPost.abort();
					}
				}
			}
		}).start();
	}

	/**
	 * 
	 * 相册选择图片结果
	 * 照相
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 相册选择图片
		switch (requestCode) {
		// If the gallery returns no data, data.getData() throws; the outer catch then clears
		// imageUrl and restores the placeholder image.
		case 1:
			try {
				// 照片的原始资源地址
				Uri originalUri = data.getData();
				try {
					String[] proj = { MediaStore.Images.Media.DATA };
					// 好像是android多媒体数据库的封装接口
					Cursor cursor = managedQuery(originalUri, proj, null, null, null);
					// 按我个人理解 这个是获得用户选择的图片的索引值
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// 将光标移至开头 ，这个很重要，不小心很容易引起越界
					cursor.moveToFirst();
					// 最后根据索引值获取图片路径
					String userPicPath = cursor.getString(column_index);
					// savePic is still called when decoding returns null, but only a non-null
					// bitmap sets imageUrl and starts the upload.
					Bitmap btp = PicUtil.dealImage(userPicPath);
					if (btp != null) {
						int degree = PicUtil.readPictureDegree(userPicPath);
						btp = PicUtil.rotaingImageView(degree, btp);
					}
					PicUtil.savePic(btp, 100, ClientContext.PIC_UPLOAD_TEMP);
					if (null != btp) {
						// Gallery and camera images both end up at the same temp file, so each new
						// choice overwrites the previous one.
						imageUrl = ClientContext.PIC_UPLOAD_TEMP;
						try {
							// 显示照片
							iv_comp.setImageBitmap(btp);
						} catch (OutOfMemoryError e) {
							imageUrl = "";
							showMsg("本张图片过大或图片处理时异常，请重新选择");
							return;
						}
						// The upload starts without waiting for the upload button.
						uploadPic();
					}
				} catch (Exception e) {
					// Failures here, such as a cursor problem, leave imageUrl and the preview as
					// they were.
					super.onActivityResult(requestCode, resultCode, data);
				}
			} catch (Exception e) {
				// 没有返回数据时恢复默认图片
				e.printStackTrace();
				imageUrl = "";
				iv_comp.setImageResource(R.drawable.atompic);
			}
			break;
		// 照相
		case 2:
			// resultCode is not checked; when decoding the temp photo returns null, the method
			// returns with nothing changed.
			try {
				// 读取照片原始角度
				int degree = PicUtil
						.readPictureDegree(ClientContext.PIC_PHOTOGRAPH_TEMP);
				Bitmap btp = PicUtil
						.dealImage(ClientContext.PIC_PHOTOGRAPH_TEMP);
				if (btp != null) {
					btp = PicUtil.rotaingImageView(degree, btp);
					PicUtil.savePic(btp, 100, ClientContext.PIC_UPLOAD_TEMP);
					imageUrl = ClientContext.PIC_UPLOAD_TEMP;
				} else {
					return;
				}
				try {
					// 显示照片
					iv_comp.setImageBitmap(btp);
				} catch (OutOfMemoryError e) {
					imageUrl = "";
					showMsg("本张图片过大或图片处理时异常，请重新选择");
					return;
				}
				uploadPic();
			} catch (Exception e) {
				// A failure shows the message and hands off to super; the placeholder is restored
				// only if that call also throws.
				try {
					showMsg("本张图片过大或图片处理时异常，请重新选择");
					super.onActivityResult(requestCode, resultCode, data);
				} catch (Exception e1) {
					// 出错时恢复默认图片
					e1.printStackTrace();
					imageUrl = "";
					iv_comp.setImageResource(R.drawable.atompic);
				}
			}
			break;
		}
	};

	/**
	 * Safe to call from any thread: the toast is posted to the UI thread through handler.
	 */
	public void showMsg(final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				CommonTools.showShortToast(PicUploadCompActivity.this, msg);
			}
		});
	}
}
