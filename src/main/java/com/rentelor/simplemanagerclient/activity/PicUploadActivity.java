/*
 * Lets the user pick a gallery image or take a photo, previews it, and posts it with a title and
 * description as a multipart request to the server's picture upload action. The chooser dialog
 * starts one of two activities with request codes 1 (gallery) and 2 (camera), and onActivityResult
 * turns either result into a preview bitmap and points imageUrl at ClientContext.PIC_UPLOAD_TEMP.
 * The upload listener reads imageUrl on a background thread and sends that file. On success it
 * records the path in oldUrl, deletes both temp files, sets PicShenheActivity.isfresh and opens
 * MainTabActivity. Messages from the worker thread reach the screen through showMsg, which posts
 * toasts to the main-thread handler.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;
import com.rentelor.simplemanagerclient.util.CommonTools;
import com.rentelor.simplemanagerclient.util.PicUtil;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PicUploadActivity extends Activity{
	private Button btn_back;
	private ImageButton btn_choose;
	private Button btn_upload;
	private ImageView iv_show;
	private EditText et_title;
	private EditText et_desc;
	/**
	 * Path of the file to upload. It is set to PIC_UPLOAD_TEMP once a preview succeeds, and reset
	 * to "" when a preview fails or after a successful upload.
	 */
	private String imageUrl;
	private ProgressDialog progressDialog;
	/**
	 * Created while the activity is constructed on the UI thread, so runnables posted by showMsg
	 * run there even when posted from the upload thread.
	 */
	private Handler handler=new Handler();
	private SharedPreferences sp;
	//上一张上传过的图片路径
	private String oldUrl="";
	@Override
	public void onCreate (Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// ADJUST_PAN pans the window instead of resizing it when the keyboard opens for the title
		// and description fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.pic_upload);
		btn_back=(Button)this.findViewById(R.id.btn_backmain_up);
		btn_choose=(ImageButton)this.findViewById(R.id.btn_choose_up);
		btn_upload=(Button)this.findViewById(R.id.btn_upload_up);
		iv_show=(ImageView)this.findViewById(R.id.iv_show_up);
		et_title=(EditText)this.findViewById(R.id.editText_title_up);
		et_desc=(EditText)this.findViewById(R.id.editText_desc_up);
		btn_upload.setOnClickListener(new uploadPic());
		btn_choose.setOnClickListener(new choosePic());
		// Tapping the preview image opens the same source chooser as the choose button.
		iv_show.setOnClickListener(new choosePic());
		sp=this.getSharedPreferences("SimpleManagerClient", Context.MODE_PRIVATE);
		
		// Cleared on entry, so the static flag is true only after a successful upload from this
		// screen.
		PicShenheActivity.isfresh=false;
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				finish();		
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);			
			}
		});
		
	}	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			try {
				// If data is null, the NullPointerException from getData is caught by the outer
				// handler, which clears imageUrl.
				Uri originalUri = data.getData();
				try {
					String[] proj = { MediaStore.Images.Media.DATA };
					// Queries the MediaStore DATA column so the picked content URI can be handed
					// to PicUtil as a filesystem path.
					Cursor cursor = managedQuery(originalUri, proj, null, null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					Bitmap btp=PicUtil.dealImage(cursor.getString(column_index) ,1);
					if(btp!=null){
						// The upload path is PIC_UPLOAD_TEMP, not the picked file's own path, so
						// the upload sends whatever file sits at that temp path.
						imageUrl=ClientContext.PIC_UPLOAD_TEMP;
						// Showing a large bitmap can throw OutOfMemoryError, which is an Error
						// that the surrounding Exception handlers would not catch. It is caught
						// here, and imageUrl is cleared so the upload refuses this image.
						try {
							iv_show.setImageBitmap(btp);
						} catch (OutOfMemoryError e) {
							imageUrl="";
							showMsg("本张图片过大或程序转码时异常，请重新选择");
						}
					}
				} catch (Exception e) {
					super.onActivityResult(requestCode, resultCode, data);
				}

			} catch (Exception e) {
				imageUrl = "";
			}
			break;
		case 2:
			try {
				// Camera branch: the degree read from the captured file is applied with
				// rotaingImageView before addWatermark. The result is saved to PIC_UPLOAD_TEMP
				// with 100, so the processed copy is uploaded rather than the raw capture.
				int degree = PicUtil.readPictureDegree(ClientContext.PIC_PHOTOGRAPH_TEMP);
				try {
					Bitmap btp = PicUtil.dealImage(ClientContext.PIC_PHOTOGRAPH_TEMP);
					if(btp!=null){
						btp=PicUtil.addWatermark(PicUtil.rotaingImageView(degree, btp));
						PicUtil.savePic(btp,100,ClientContext.PIC_UPLOAD_TEMP);
						imageUrl=ClientContext.PIC_UPLOAD_TEMP;
						try {
							iv_show.setImageBitmap(btp);
						} catch (OutOfMemoryError e) {
							imageUrl="";
							showMsg("本张图片过大或程序转码时异常，请重新选择");
						}
					}
				} catch (Exception e) {
					showMsg("本张图片过大或程序转码时异常，请重新选择");
					super.onActivityResult(requestCode, resultCode, data);
				}

			} catch (Exception e) {
				imageUrl = "";
			}
			break;
		default:
		}


	}
	/**
	 * Can be called from the upload thread, because the toast itself is posted to the UI handler.
	 */
	public void showMsg(final String msg){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				CommonTools.showShortToast(PicUploadActivity.this, msg);
			}
		});
	}
	private class choosePic implements View.OnClickListener {
		public void onClick(View v) {

			new AlertDialog.Builder(PicUploadActivity.this).setTitle("图片源...")
					.setNegativeButton("相册", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							// Request code 1 routes the picker result to the gallery branch of
							// onActivityResult.
							startActivityForResult(intent, 1);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_right_out);
						}
					}).setPositiveButton("拍照", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							try {
								// Removes an earlier capture so a stale photo at
								// PIC_PHOTOGRAPH_TEMP is not picked up by case 2. Failures are
								// only logged.
								new File(ClientContext.PIC_PHOTOGRAPH_TEMP).delete();
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							Intent intent2 = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// EXTRA_OUTPUT makes the camera write its image to
							// PIC_PHOTOGRAPH_TEMP, which case 2 reads back.
							intent2.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(ClientContext.PIC_PHOTOGRAPH_TEMP)));
							startActivityForResult(intent2, 2);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_right_out);
						}
					}).show();
		}
	}
private class uploadPic implements View.OnClickListener{

		
		@Override
		public void onClick(View v) {
			// Shown on the UI thread before the worker starts. Every exit path of the worker
			// cancels or dismisses it.
			progressDialog=ProgressDialog.show(PicUploadActivity.this, "温馨提示","数据正在加载,请耐心等待......",true);
			progressDialog.setCancelable(true);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The custid part comes from the "serverCode" preference, defaulting to "".
					String custid=sp.getString("serverCode", "");
					String compid=ClientContext.getClientContext().getCompid();
					String empid=ClientContext.getClientContext().getUserId();
					String wtitle=et_title.getText().toString();
					String wdesc=et_desc.getText().toString();
					String servURLName=ClientContext.getPushMsgServerUrlContextname();
					// Checked with PicUtil.isnull. imageUrl becomes "" after failed previews and
					// after each successful upload.
					if(PicUtil.isnull(imageUrl)){
						showMsg("图片获取失败，请重新选择图片！");
						progressDialog.cancel();
						return;
					}else {
						// oldUrl is set only after a successful upload, and every preview uses the
						// same temp path, so this compares paths, not image contents.
						if(oldUrl.equals(imageUrl)){
							
							new AlertDialog.Builder(PicUploadActivity.this)
							.setTitle("这张图片已经上传过，是否再次上传……")
							.setNegativeButton("不了", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();	
									progressDialog.cancel();
									return;
								}
							})
							.setPositiveButton("是的", null)
							.show();
						}
						final File file=new File(imageUrl);
						if(file.exists()){
							HttpPost postRequest =null;
							try {
								postRequest =new HttpPost(servURLName+"/picture.do?action=uploadPhoto");						
								MultipartEntity entity=new MultipartEntity();
								entity.addPart("compid", new StringBody(compid));
								entity.addPart("custid", new StringBody(custid));
								entity.addPart("empid", new StringBody(empid));
								// Title and description are encoded as UTF-8 so non-ASCII text
								// survives. The three ID parts use StringBody's default charset.
								entity.addPart("wtitle", new StringBody(wtitle,Charset.forName("utf-8")));
								entity.addPart("wdesc", new StringBody(wdesc,Charset.forName("UTF-8")));
								entity.addPart("wimg", new FileBody(file));
								postRequest.setEntity(entity);
								HttpClient httpClient= CustomerHttpClient.getHttpClient();
								HttpParams params=httpClient.getParams();
								// Sets the client's protocol content charset parameter to UTF-8
								// before executing the request.
								params.setParameter("http.protocol.content-charset", Charset.forName("UTF-8"));
								HttpResponse response=httpClient.execute(postRequest);
								if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
									String result=EntityUtils.toString(response.getEntity()).trim();
									// Success needs HTTP 200, a body that is neither empty nor
									// "NODATA", and a strMess field that is neither empty nor
									// "NODATA". For example, {"strMess":"ok","picname":"a.jpg"}
									// passes, while a body of "NODATA" shows the failure toast.
									if(result!=null&&!"".equals(result)&&!"NODATA".equals(result)){
										JSONObject jsonObject=new JSONObject(result);
										String strmess=jsonObject.get("strMess").toString();
										if(strmess!=null&&!"".equals(strmess)&&!"NODATA".equals(strmess)){							
											showMsg("图片上传成功！");
											oldUrl=imageUrl;
											try {
												// picname is optional. If the field is missing, get
												// throws JSONException, and the empty catch swallows
												// it. That skips the local save and temp-file
												// cleanup, but the code still navigates away.
												String picname=jsonObject.get("picname").toString();
												if(picname!=null&&!"".equals(picname)){
													Bitmap bitmap=PicUtil.dealImage(imageUrl);	
													if(bitmap!=null)
														PicUtil.savePicTwoView(bitmap,picname,false);
												}
												imageUrl="";
												new File(ClientContext.PIC_UPLOAD_TEMP).delete();
												new File(ClientContext.PIC_PHOTOGRAPH_TEMP).delete();
											} catch (Exception e) {
											}		
											// Success path: set the static flag, open
											// MainTabActivity, finish this screen and return from
											// the worker.
											PicShenheActivity.isfresh=true;
											Intent intent=new Intent();
											intent.setClass(PicUploadActivity.this, MainTabActivity.class);
											startActivityForResult(intent, 100);
											finish();
											overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
											return;
										}else {
											showMsg("图片上传失败！");
										}
									}else {
										showMsg("图片上传失败！");
									}
								}else {
									showMsg("图片上传失败！");
								}
							} catch (Exception e) {	
								e.printStackTrace();
								showMsg("图片上传失败！");
								// Network errors, non-JSON bodies and a missing strMess field all
								// end here, with the failure toast and isfresh cleared.
								PicShenheActivity.isfresh=false;
							}finally{
								// finally also runs after the success return, so the dialog is
								// dismissed and abort is called on every exit from the try block.
								if(progressDialog!=null){
									progressDialog.dismiss();
									progressDialog=null;
								}
								if(postRequest!=null){
									postRequest.abort();
								}
							}
						}else {
							// A set imageUrl whose file no longer exists is reported the same way
							// as an empty one.
							showMsg("图片获取失败，请重新选择图片！");
							progressDialog.cancel();
							return;
						}

					}				
				}
			}).start();
		}
	}
}
