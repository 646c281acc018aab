/*
 * Screen for setting the display picture and the advert-bar picture of one item (product, project,
 * member card or voucher, chosen by the "ptype" preference) and uploading them to the server.
 * onCreate decodes the item from a JSON extra, fills the labels, shows the cached display picture,
 * then calls getPics, whose worker thread asks the server for the advert picture id and hands it
 * to showPics on the UI thread. Tapping an image stores its slot in tutype and starts the gallery
 * (request 1) or camera (request 2); onActivityResult rotates, watermarks and saves the bitmap to
 * a per-slot temp file and records that path in imageUrl or imageUrl1. The upload button starts
 * one background upload per slot whose path is non-empty, and showMsg posts toasts through handler
 * so worker threads can report.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.simplemanagerclient.entities.PicMess;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;
import com.rentelor.simplemanagerclient.util.CommonTools;
import com.rentelor.simplemanagerclient.util.PicUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class PicUploadAllKindSetActivity extends BaseActivity {
	private Button btn_back;
	private Button btn_upload;
	private TextView pTitle;
	private TextView tv_code;
	private TextView tv_name;
	private TextView tv_price;
	private ImageView iv_sell;
	private ImageView iv_xc;
	
	/**
	 * Local path of the prepared advert-bar picture (slot 1); empty or null means nothing is
	 * pending for that slot, and a successful upload clears it.
	 */
	private String imageUrl1;
	private String imageUrl;//本地完整路径
	/**
	 * Slot of the last tapped image (0 display, 1 advert), set before the picker starts because
	 * onActivityResult only gets the request code; the result always goes to the slot tapped last.
	 */
	int tutype;
	/**
	 * Holds only the getPics dialog; each upload keeps its own local dialog instead.
	 */
	private ProgressDialog progressDialog = null;
	private String wpid;//传递过来的产品编号
	private int eStyle;//数据类型
	/**
	 * Created with the activity, so runnables posted from worker threads run on the UI thread.
	 */
	private Handler handler=new Handler();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_upload_aks);
		pTitle = (TextView) this.findViewById(R.id.tv_title_uaks);
		btn_back = (Button) this.findViewById(R.id.btn_backmain_uaks);
		btn_upload = (Button) this.findViewById(R.id.btn_upload_uaks);
		iv_sell =  (ImageView) this.findViewById(R.id.iV_sell);
		iv_xc =  (ImageView) this.findViewById(R.id.iV_xc);
		tv_code =  (TextView) this.findViewById(R.id.tv_code_uaks);
		tv_name =  (TextView) this.findViewById(R.id.tv_name_uaks);
		tv_price  = (TextView) this.findViewById(R.id.tv_price_uaks);
		
		// Default -1 falls into the error branch; the value is later sent as "stype" and used as
		// the prefix of picture cache keys.
		eStyle = sp.getInt("ptype", -1);
		String kindName = "";
		if (eStyle == 0) { // 产品类型
			kindName = "产品";
		} else if (eStyle == 1) { // 项目类型
			kindName = "项目";
		} else if (eStyle == 2) { // 会员卡类型
			kindName = "会员卡";
		} else if (eStyle == 5) { // 代金卷类型
			kindName = "抵用券";
		} else {
			showMsg("参数异常");
			PicUploadAllKindSetActivity.this.finish();
			PicUploadAllKindSetActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
		pTitle.setText(kindName+"图片设置");

		btn_upload.setOnClickListener(new UpPic());
		iv_sell.setOnClickListener(new choosePic(0));
		iv_xc.setOnClickListener(new choosePic(1));
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PicUploadAllKindSetActivity.this.finish();
				PicUploadAllKindSetActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		Intent intent = getIntent();
		// The extra is a JSON-encoded PicMess; a null bean or a missing compid or wpid takes the
		// failure branch below.
		String objbean = intent.getExtras().getString("objbean");
		Gson gson = new Gson();
		Type type = new TypeToken<PicMess>(){}.getType();
		PicMess bean = gson.fromJson(objbean,type);
		if(bean!=null&&bean.getCompid()!=null&&bean.getWpid()!=null){
			this.wpid = bean.getWpid();
			// Each label is set in its own try so one failing field still lets the others be
			// filled.
			try {
				tv_code.setText(wpid);
			} catch (Exception e) {
			}
			try {
				tv_name.setText(bean.getPname());
			} catch (Exception e) {
			}
			try {
				tv_price.setText(bean.getPprice()+"");
			} catch (Exception e) {
			}
			// Cache key is eStyle, a dash and the picture id, e.g. eStyle 0 and picid 17 give
			// "0-17"; showPics builds the advert key the same way from the server reply.
			String picid = bean.getPicid()+"";
			if(!isnull(picid)){
				Bitmap sellPic = PicUtil.getPicMess(eStyle+"-"+picid);
				if (sellPic == null) {
					iv_sell.setImageResource(R.drawable.atompic);
				} else {
					// 将Bitmap设定到ImageView
					iv_sell.setImageBitmap(sellPic);
					iv_sell.setVisibility(View.VISIBLE);
				}
			}
			// 宣传栏图片：查询当前的广告图编号并显示
			getPics(wpid);
		}else{
			showMsg("信息获取失败，请稍后重试");
			PicUploadAllKindSetActivity.this.finish();
			PicUploadAllKindSetActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}
	
	/**
	 * 上传图片
	 * @param slot 图片位置，0为展示图，1为宣传栏图
	 */
	private void uploadPic(final int slot) {
		// Each upload keeps its own dialog, so two uploads at once (display and advert picture) each
		// close theirs; getPics keeps its dialog in progressDialog.
		final ProgressDialog upDialog = ProgressDialog.show(PicUploadAllKindSetActivity.this,
				"温馨提示", "数据正在加载,请耐心等待......", true);
		upDialog.setCancelable(true);
		new Thread() {
			public void run() {
				File file = null;
				HttpPost httpPost = null;
				// These returns are inside the try block, so the finally block dismisses the dialog.
				try {
				// slot 0 uploads imageUrl and slot 1 uploads imageUrl1, the temp paths written by
				// onActivityResult.
				if(slot==0){
					file = new File(imageUrl);
					if(!file.exists()){
						showMsg("展示图片选择有误，请重新选择");
						return;
					}
				}
				if(slot==1){
					file = new File(imageUrl1);
					if(!file.exists()){
						showMsg("宣传栏图片选择有误，请重新选择");
						return;
					}
				}
				String compnow = sp.getString("compnow", "");
					httpPost = new HttpPost(ClientContext.getURL_PREFIX() + "/uploadPic1.action");
					// Multipart form with type, shop, item id and the image file; the server tells
					// the slots apart by whether classid is present.
					MultipartEntity entity = new MultipartEntity();
					entity.addPart("stype", new StringBody(eStyle+""));//数据类型
					entity.addPart("compid", new StringBody(compnow));// 店编号
					entity.addPart("wpid", new StringBody(wpid));// 产品编号
					entity.addPart("pimg", new FileBody(file));//图片位置
					if(slot==1){
						entity.addPart("classid", new StringBody("1"));//宣传栏图片 classid=1
					}
					httpPost.setEntity(entity);
					HttpResponse httpResponse = CustomerHttpClient.getHttpClient()
							.execute(httpPost);
					// Only a 200 response is read; any other status ends the thread with just the
					// dialog dismissed.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String strResult = EntityUtils.toString(httpResponse
								.getEntity()).trim();
						// An empty body or the literal "ERROR" counts as failure; any other body
						// is success, and the slot's path is cleared so a second tap on upload
						// does not resend the same picture.
						if (strResult == null || "".equals(strResult)
								|| ("ERROR").equals(strResult)) {
							showMsg("图片上传失败！");
							return;
						} else {
							if(slot==0){
								showMsg("展示图设置成功");
								imageUrl = "";
							}
							if(slot==1){
								showMsg("广告图设置成功");
								imageUrl1 = "";
							}
							
							
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showMsg("网络连接失败！");
				} finally {
					upDialog.dismiss();
					if (httpPost != null) {
						// Aborting the request releases its connection whether the upload
						// succeeded, failed or returned early.
						httpPost.abort();
						httpPost = null;
					}
				}
			}
		}.start();
	}
	
	/**
	 * Posts a URL-encoded form to queryAdvPicid.action with the item and login identity; the
	 * trimmed body is the advert picture id, while an empty body or "NODATA" means there is none.
	 */
	private void getPics(final String wpid) {
		progressDialog = ProgressDialog.show(PicUploadAllKindSetActivity.this,
				"温馨提示", "数据正在加载,请耐心等待......", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				HttpPost httpPost = null;
				String servURLName = ClientContext.getURL_PREFIX();
				String compnow = sp.getString("compnow", "");
				try {
					httpPost = new HttpPost(servURLName
							+ "/queryAdvPicid.action");
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("compid", compnow));
					param.add(new BasicNameValuePair("stype", eStyle + ""));
					param.add(new BasicNameValuePair("wpid", wpid));
					param.add(new BasicNameValuePair("custId", CommonTools
							.getServerCode(PicUploadAllKindSetActivity.this)));
					param.add(new BasicNameValuePair("logCompId",
							ClientContext.getClientContext().getCompid()));
					param.add(new BasicNameValuePair("logUserId",
							ClientContext.getClientContext().getUserId()));
					param.add(new BasicNameValuePair("userType", "5"));
					param.add(new BasicNameValuePair("termType", "4"));
					HttpEntity entity = new UrlEncodedFormEntity(param, "UTF-8");
					httpPost.setEntity(entity);
					HttpResponse httpResponse = CustomerHttpClient.getHttpClient().execute(httpPost);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String strResult = EntityUtils.toString(httpResponse
								.getEntity()).trim();
						if (strResult == null || "".equals(strResult) || ("NODATA").equals(strResult)) {
							showMsg("没有宣传栏图片！");
							return;
						} else {
							// Called on the worker thread; showPics moves the image work onto the
							// UI thread.
							showPics(strResult);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showMsg("网络连接失败！");
				} finally {
					// Nulling the field lets a later call create a fresh dialog without dismissing
					// a stale one.
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					if (httpPost != null) {
						httpPost.abort();
						httpPost = null;
					}
				}
			}
		}.start();
	}
	
	private void showPics(final String content) {
		handler.post(new Runnable() {
			public void run() {
				
				// For example, eStyle 1 and a reply of "42" give the key "1-42"; a null bitmap
				// shows the placeholder.
				Bitmap advPic = PicUtil.getPicMess(eStyle + "-" + content);
				if (advPic == null) {
					iv_xc.setImageResource(R.drawable.atompic);
				} else {
					iv_xc.setImageBitmap(advPic);
					iv_xc.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * Click listener bound to one slot; it offers a gallery pick (request code 1) or a camera
	 * capture (request code 2), both answered in onActivityResult.
	 */
	private class choosePic implements View.OnClickListener{
		int slot =0;
		public choosePic(int type){
			slot = type;
		}
		
		@Override
		public void onClick(View v) {
			// Must be set before the chooser so onActivityResult knows which path, temp file and
			// ImageView to update.
			tutype = slot;
			new AlertDialog.Builder(PicUploadAllKindSetActivity.this)
			.setTitle("图片源...").setNegativeButton("相册",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(
									Intent.ACTION_PICK, null);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(intent,
									1);
							PicUploadAllKindSetActivity.this.overridePendingTransition(
									R.anim.push_left_in,
									R.anim.push_right_out);
						}
					}).setPositiveButton("拍照",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									String fileName = ClientContext.PIC_PHOTOGRAPH_TEMP;
									try {
										// The old temp photo is deleted so the file read later in
										// request 2 comes from this capture, which the camera
										// writes to the EXTRA_OUTPUT URI.
										File f = new File(fileName);
										f.delete();
									} catch (Exception e1) {
										e1.printStackTrace();
									}
									Intent intent_capture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
									intent_capture.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(fileName)));
									startActivityForResult(
											intent_capture,
											2);
									PicUploadAllKindSetActivity.this.overridePendingTransition(
											R.anim.push_left_in,
											R.anim.push_right_out);
								}
							}).show();
		}
		
	}
	private class UpPic implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Both slots can be pending, in which case two uploads run at the same time, each on
			// its own thread and dialog.
			boolean anyPending = false;
			if(!isnull(imageUrl)){
				anyPending = true;
				uploadPic(0);
			}
			if(!isnull(imageUrl1)){
				anyPending = true;
				uploadPic(1);
			}
			if(!anyPending){
				showMsg("图片没有改变，请重新选择");
			}
			
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 turns the gallery URI into a file path; request 2 reads the fixed camera temp
		// file. Both then decode, rotate by the stored degree, watermark, save at quality 100 to
		// the slot's temp file and show the preview.
		switch (requestCode) {
		case 1: // 相册选图

			try {
				// A null data intent throws here, and the outer catch clears the slot's path and
				// restores the placeholder.
				final Uri uri=data.getData();
				try {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					// The path comes from the MediaStore DATA column of the first row of the
					// query.
					String fullPicPath = cursor.getString(column_index);
					// 处理照片
					// 显示图像到ImageView
					Bitmap btp = PicUtil.dealImage(fullPicPath);
					if(btp!=null){
						int degree = PicUtil.readPictureDegree(fullPicPath);
						btp = PicUtil.rotaingImageView(degree, btp);
						btp = PicUtil.addWatermark(btp);//加水印
					}
					// The temp file is chosen by tutype, so display and advert pictures never
					// overwrite each other.
					if(tutype==0){
						PicUtil.savePic(btp, 100, ClientContext.PIC_UPLOAD_TEMP);//保存图片到本地
					}else if(tutype==1){
						PicUtil.savePic(btp, 100, ClientContext.PIC_UPLOAD_TEMP1);
					}
					// The path is recorded only when a bitmap was decoded; if showing it runs out
					// of memory the path is cleared so the upload skips the slot.
					if (null != btp) {
						if(tutype==0){
							imageUrl = ClientContext.PIC_UPLOAD_TEMP;
							try {
								iv_sell.setImageBitmap(btp);
							} catch (OutOfMemoryError e1) {
								imageUrl="";
								showMsg("本张图片过大或图片处理时异常，请重新选择");
							}
						}else if(tutype==1){
							imageUrl1 = ClientContext.PIC_UPLOAD_TEMP1;
							try {
								iv_xc.setImageBitmap(btp);
							} catch (OutOfMemoryError e1) {
								imageUrl1="";
								showMsg("本张图片过大或图片处理时异常，请重新选择");
							}
						}
						
					}
				} catch (Exception e) {
					// Errors after the URI was read are handed to the superclass and leave the
					// slot's previous path and preview unchanged, unlike the outer catch.
					super.onActivityResult(requestCode, resultCode, data);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(tutype==0){
					imageUrl = "";
					iv_sell.setImageResource(R.drawable.atompic);
				}else if(tutype==1){
					imageUrl1 = "";
					iv_xc.setImageResource(R.drawable.atompic);
				}
			}
			break;
		case 2: // 拍照

			try {
				if (tutype == 0) {
					// 对照片进行处理
					int degree = PicUtil.readPictureDegree(ClientContext.PIC_PHOTOGRAPH_TEMP);
					Bitmap btp = PicUtil.dealImage(ClientContext.PIC_PHOTOGRAPH_TEMP);
					if(btp!=null){
						btp = PicUtil.rotaingImageView(degree, btp);
						btp = PicUtil.addWatermark(btp);//加水印
						PicUtil.savePic(btp, 100, ClientContext.PIC_UPLOAD_TEMP);//保存水印图片
						imageUrl = ClientContext.PIC_UPLOAD_TEMP;
						try {
							iv_sell.setImageBitmap(btp);
						} catch (OutOfMemoryError e1) {
							imageUrl = "";
							showMsg("本张图片过大或图片处理时异常，请重新选择");
						}
					}
				} else if (tutype == 1) {
					// 对照片进行处理
					int degree = PicUtil.readPictureDegree(ClientContext.PIC_PHOTOGRAPH_TEMP);
					Bitmap btp = PicUtil.dealImage(ClientContext.PIC_PHOTOGRAPH_TEMP);
					if(btp!=null){
						btp = PicUtil.rotaingImageView(degree, btp);
						btp = PicUtil.addWatermark(btp);//加水印
						PicUtil.savePic(btp, 100, ClientContext.PIC_UPLOAD_TEMP1);//保存水印图片
						imageUrl1 = ClientContext.PIC_UPLOAD_TEMP1;
						try {
							iv_xc.setImageBitmap(btp);
						} catch (OutOfMemoryError e1) {
							imageUrl1 = "";
							showMsg("本张图片过大或图片处理时异常，请重新选择");
						}
					}
				}
			} catch (Exception e) {
				try {
					// The slot is reset to the placeholder only if showing the message or calling
					// the superclass itself throws.
					showMsg("本张图片过大或图片处理时异常，请重新选择");
					super.onActivityResult(requestCode, resultCode,data);
				} catch (Exception e1) {
					e1.printStackTrace();
					if (tutype == 0) {
						imageUrl = "";
						iv_sell.setImageResource(R.drawable.atompic);
					} else if (tutype == 1) {
						imageUrl1 = "";
						iv_xc.setImageResource(R.drawable.atompic);
					}
				}
			}
			break;
		}
	}
	
	public void showMsg(final String msg) {
			// Posting through handler makes this callable from uploadPic and getPics worker
			// threads as well as from the UI thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					CommonTools.showShortToast(PicUploadAllKindSetActivity.this, msg);
				}
			});
	}
}
