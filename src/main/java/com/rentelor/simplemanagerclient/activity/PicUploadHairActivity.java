/*
 * Lets the user pick or photograph up to four hair-style pictures, enter a title, two descriptions
 * and a style class, and post them all in one multipart request. When the intent extra forUpdate
 * is "yes", onCreate fills the form from PicSingleActivity.plist and records the group id, each
 * slot's wid and each slot's server URL in the oldUrl fields. choosePic stores the slot in tutype
 * before it starts the gallery (request 1) or the camera (request 2). onActivityResult then reads
 * tutype to process the image, save it to that slot's temp path and set that slot's imageUrl. The
 * upload listener works on a separate thread, sends only files whose path differs from the loaded
 * URL, and reports back through showMsg, which posts toasts to the handler made with the activity.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.R;
import com.rentelor.simplemanagerclient.entities.EmpPics;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;
import com.rentelor.simplemanagerclient.util.CommonTools;
import com.rentelor.simplemanagerclient.util.PicUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PicUploadHairActivity extends Activity {
	private ScrollView scrollView;
	private Button btn_back,btn_upload;
	private ImageView iv_show,iv_show1,iv_show2,iv_show3;
	private EditText et_title,et_desc, et_desc1;
	private RadioButton hairStyle1, hairStyle2, hairStyle3, hairStyle4, hairStyle5, hairStyle6;
	private TextView headtitle;
	private ProgressDialog progressDialog;
	/**
	 * Created when the activity is constructed, so it runs on the UI thread's looper; showMsg
	 * posts through it so toasts raised on the upload thread are shown there.
	 */
	private Handler handler = new Handler();
	/**
	 * Each imageUrl/oldUrl pair describes one slot (0 to 3, matching iv_show to iv_show3).
	 * imageUrl is the current path or URL and is set to "" after a failed pick; oldUrl is the
	 * server URL loaded in edit mode. Upload sends a slot's file only when the two differ.
	 */
	private String imageUrl;
	private String oldUrl = "";
	private String imageUrl1;
	private String oldUrl1 = "";
	private String imageUrl2;
	private String oldUrl2 = "";
	private String imageUrl3;
	private String oldUrl3 = "";
	private boolean isUpdate = false;
    private SharedPreferences sp;
    /**
     * Group id shared by the pictures of one style; it stays 0 for a new upload. Any value above
     * zero lets the upload go ahead even with no new file.
     */
    private Long zuid = 0L;
    /**
     * Like the other wid fields, this stays 0 unless edit mode finds the matching picture, and it
     * is sent only when above zero.
     */
    private Long wid = 0L;//正面标识
    private Long widce = 0L;//侧面标识
    private Long widbei = 0L;//背面标识
    private Long widadv = 0L;//其他照片标识
    
	/**
	 * Binds the views, fills the form in edit mode, then wires the listeners; the listeners are
	 * set in both modes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.pic_upload_hair);
	
        // Private preferences file; its serverCode entry is sent as custid when uploading.
        sp = getSharedPreferences("SimpleManagerClient",Context.MODE_PRIVATE);
		scrollView = (ScrollView) findViewById(R.id.scrollView_up);
		headtitle = (TextView) findViewById(R.id.head_title_up);
		btn_back = (Button) findViewById(R.id.btn_backmain_up);
		btn_upload = (Button) findViewById(R.id.btn_upload_up);
		et_title = (EditText) findViewById(R.id.editText_title_up);
		et_desc = (EditText) findViewById(R.id.editText_desc_up);
		et_desc1 = (EditText) findViewById(R.id.editText_desc1_up);
		iv_show = (ImageView) findViewById(R.id.iv_show_up);
		iv_show1 = (ImageView) findViewById(R.id.iv_show_up1);
		iv_show2 = (ImageView) findViewById(R.id.iv_show_up2);
		iv_show3 = (ImageView) findViewById(R.id.iv_show_up3);
		hairStyle1 = (RadioButton) findViewById(R.id.radio_long_hair);
		hairStyle2 = (RadioButton) findViewById(R.id.radio_mid_hair);
		hairStyle3 = (RadioButton) findViewById(R.id.radio_short_hair);
		hairStyle4 = (RadioButton) findViewById(R.id.radio_twist_hair);
		hairStyle5 = (RadioButton) findViewById(R.id.radio_man_hair);
		hairStyle6 = (RadioButton) findViewById(R.id.radio_other_hair);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String forUpdate = "";
		// Without extras the form stays blank and acts as a new upload.
		if (bundle != null) {
			forUpdate = bundle.getString("forUpdate");
			// Only "yes", in any case, enters edit mode; null or any other value leaves a blank
			// form.
			if (forUpdate != null && "yes".equalsIgnoreCase(forUpdate)) {
				this.isUpdate = true;
				String title ="";
				String desc ="";
				String desc1 ="";
				String wclass = "";
				// Static list filled by PicSingleActivity; each entry is one view of a single
				// style, told apart by wtype.
				List<EmpPics> piclist = PicSingleActivity.plist;
					for(EmpPics emp :piclist){
						// The "zheng" entry sets zuid, title, desc, desc1 and wclass
						// unconditionally, while "ce" and "bei" fill zuid, title and desc only
						// while they are still empty. So "zheng" values win whatever the list
						// order, and desc1 and wclass come only from it.
						if ("zheng".equalsIgnoreCase(emp.getWtype())) {
							zuid = emp.getZuid();
							// Falls back to the picture's own wid when it has no group id, e.g.
							// zuid 0 and wid 57 give zuid 57.
							if(zuid<=0L){
								zuid=emp.getWid();
							}
							title = emp.getWtitle();
							desc = emp.getWdesc();
							desc1 = emp.getWdesc1();
							wclass=emp.getWclass();
							wid=emp.getWid();
							// The URL is the hair picture base followed directly by wid and file
							// name, e.g. wid 57 and name "a.jpg" give base + "57a.jpg". Copying it
							// into imageUrl marks the slot as unchanged, so upload skips the file
							// unless a new one is picked.
							oldUrl = ClientContext.PIC_ADV_HAIR + emp.getWid() + emp.getWname();
							imageUrl = oldUrl;
							// If PicUtil returns no bitmap, the view keeps the image it already
							// had.
							Bitmap btp = PicUtil.getHairPicsBitmap(imageUrl);
							if (btp != null) {
								iv_show.setImageBitmap(btp);
							}
						}else if ("ce".equalsIgnoreCase(emp.getWtype())) {
							// Takes the group id only if an earlier entry has not already set one.
							if(zuid<=0L){
								zuid = emp.getZuid();
								if(zuid<=0L){
									zuid=emp.getWid();
								}
							}
							// isnull counts null, "" and the text "null" as empty.
							if(isnull(title)){
								title = emp.getWtitle();
							}
							if(isnull(desc)){
								desc = emp.getWdesc();
							}
							widce=emp.getWid();
							oldUrl1 = ClientContext.PIC_ADV_HAIR + emp.getWid() + emp.getWname();
							imageUrl1 = oldUrl1;
							Bitmap btp = PicUtil.getHairPicsBitmap(imageUrl1);
							if (btp != null) {
								iv_show1.setImageBitmap(btp);
							}
						}else if ("bei".equalsIgnoreCase(emp.getWtype())) {
							if(zuid<=0L){
								zuid = emp.getZuid();
								if(zuid<=0L){
									zuid=emp.getWid();
								}
							}
							if(isnull(title)){
								title = emp.getWtitle();
							}
							if(isnull(desc)){
								desc = emp.getWdesc();
							}
							widbei=emp.getWid();
							oldUrl2 = ClientContext.PIC_ADV_HAIR + emp.getWid() + emp.getWname();
							imageUrl2 = oldUrl2;
							Bitmap btp = PicUtil.getHairPicsBitmap(imageUrl2);
							if (btp != null) {
								iv_show2.setImageBitmap(btp);
							}
						}
					}
						
				// wclass "1" to "6" checks the matching radio button. Any other value leaves all
				// six unchecked, including the empty value kept when the list has no "zheng"
				// entry.
				if("1".equals(wclass)){
					hairStyle1.setChecked(true);
					
				}
				if("2".equals(wclass)){
					hairStyle2.setChecked(true);
				}
				if("3".equals(wclass)){
					hairStyle3.setChecked(true);
				}
				if("4".equals(wclass)){
					hairStyle4.setChecked(true);
				}
				if("5".equals(wclass)){
					hairStyle5.setChecked(true);
				}
				if("6".equals(wclass)){
					hairStyle6.setChecked(true);
				}
				et_title.setText(title);
				et_desc.setText(desc);
				et_desc1.setText(desc1);
				// Header and button text switch to their edit-mode wording.
				headtitle.setText("发型修改");
				btn_upload.setText("修改");
			}
		}
		// Each image view opens the source chooser with its own slot number, 0 to 3.
		iv_show.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePic(0);
			}
		});
		iv_show1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePic(1);
			}
		});
		iv_show2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePic(2);
			}
		});
		iv_show3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePic(3);
			}
		});
		
		/*提交发型*/
		btn_upload.setOnClickListener(new uploadPic());
		
		// Closes with the same slide animation that onKeyDown uses.
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {		
		    	PicUploadHairActivity.this .finish();
		      	overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
	}
	
	/**
	 * Slot of the latest choosePic call. It is kept as a field because the picker intents carry no
	 * slot, and onActivityResult reads it when the result arrives.
	 */
	int tutype;
	
	/**
	 * The negative button opens the gallery (request 1) and the positive button opens the camera
	 * (request 2); both are handled in onActivityResult.
	 */
	private void choosePic(final int type ) {
		tutype = type;
		new AlertDialog.Builder(PicUploadHairActivity.this).setTitle("图片源...")
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {//选择已有图片上传
						dialog.dismiss();
						// Picks from external images; case 1 of onActivityResult turns the
						// returned content URI into a file path.
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intent, 1);
						PicUploadHairActivity.this.overridePendingTransition(
								R.anim.push_left_in, R.anim.push_right_out);
					}
				})
				.setPositiveButton("拍照",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {//拍照
								dialog.dismiss();
								// Every slot shares one camera temp path. The old file is deleted
								// before the camera is told through EXTRA_OUTPUT to write there,
								// and case 2 reads the result back from this path. A failed delete
								// is only logged.
								String path = ClientContext.PIC_PHOTOGRAPH_TEMP;
								try {
									File f = new File(path);
									f.delete();
								} catch (Exception e) {
									e.printStackTrace();
								}
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(path)));
								startActivityForResult(intent,
										2);
								PicUploadHairActivity.this
										.overridePendingTransition(
												R.anim.push_left_in,
												R.anim.push_right_out);
							}
						}).show();
	}
	
	/**
	 * Both request codes run the same chain: PicUtil.dealImage decodes, readPictureDegree gives
	 * the rotation, a watermark is added, the result is saved to the slot's temp path, and the
	 * slot's imageUrl and view are updated.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			try {
				// If data is null, as when the picker returns nothing, this throws and the outer
				// catch resets the slot to the atompic image with an empty URL.
				Uri uri = data.getData();
				try {
					String[] proj = { MediaStore.Images.Media.DATA };
					// Resolves the content URI to a file path through the DATA column. Exceptions
					// from here on go to the inner catch, which only calls super and leaves the
					// slot as it was.
					Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
					int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					actualimagecursor.moveToFirst();
					String img_path = actualimagecursor.getString(actual_image_column_index);
					// If decoding gives null, rotation, watermark and the display update are all
					// skipped.
					Bitmap btp =  PicUtil.dealImage(img_path);//处理图片
					if (btp != null) {
						int degree = PicUtil.readPictureDegree(img_path);
						// 旋转照片角度
						btp=PicUtil.rotaingImageView(degree, btp);
						btp=PicUtil.addWatermark(btp);//加水印
					}
					// Slot 0 saves to PIC_UPLOAD_TEMP and slots 1 to 3 to PIC_UPLOAD_TEMP1 to
					// TEMP3; upload later reads the file back from that path.
					if(tutype==0){
						//将图片保存到指定路径
						PicUtil.savePic(btp, 100, ClientContext.PIC_UPLOAD_TEMP);
					}else if(tutype==1){
						//将图片保存到指定路径
						PicUtil.savePic(btp, 100, ClientContext.PIC_UPLOAD_TEMP1);
					}else if(tutype==2){
						//将图片保存到指定路径
						PicUtil.savePic(btp, 100, ClientContext.PIC_UPLOAD_TEMP2);
					}else if(tutype==3){
						//将图片保存到指定路径
						PicUtil.savePic(btp, 100, ClientContext.PIC_UPLOAD_TEMP3);
					}
					// If setImageBitmap runs out of memory, the slot's path is cleared so upload
					// treats the slot as empty, and the user is asked to choose again.
					if (btp != null) {
						if(tutype == 0){
							imageUrl = ClientContext.PIC_UPLOAD_TEMP;
							try {
								iv_show.setImageBitmap(btp);//显示处理好的图片
							} catch (OutOfMemoryError e) {
								imageUrl = "";
								showMsg("本张图片过大或图片处理时异常，请重新选择");
							}
							
						}else if(tutype == 1){
							imageUrl1 = ClientContext.PIC_UPLOAD_TEMP1;
							try {
								iv_show1.setImageBitmap(btp);//显示处理好的图片
							} catch (OutOfMemoryError e) {
								imageUrl1 = "";
								showMsg("本张图片过大或图片处理时异常，请重新选择");
							}
							
						}else if(tutype == 2){
							imageUrl2 = ClientContext.PIC_UPLOAD_TEMP2;
							try {
								iv_show2.setImageBitmap(btp);//显示处理好的图片
							} catch (OutOfMemoryError e) {
								imageUrl2 = "";
								showMsg("本张图片过大或图片处理时异常，请重新选择");
							}
							
						}else if(tutype == 3){
							imageUrl3 = ClientContext.PIC_UPLOAD_TEMP3;
							try {
								iv_show3.setImageBitmap(btp);//显示处理好的图片
							} catch (OutOfMemoryError e) {
								imageUrl3 = "";
								showMsg("本张图片过大或图片处理时异常，请重新选择");
							}
							
						}
					}
				} catch (Exception e) {
					super.onActivityResult(requestCode, resultCode, data);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// Reached when reading the result fails before the path lookup: the chosen slot
				// goes back to the atompic image and an empty path.
				if(tutype == 0){
					imageUrl = "";
					iv_show.setImageResource(R.drawable.atompic);
				}else if(tutype == 1){
					imageUrl1 = "";
					iv_show1.setImageResource(R.drawable.atompic);
				}else if(tutype == 2){
					imageUrl2 = "";
					iv_show2.setImageResource(R.drawable.atompic);
				}else if(tutype == 3){
					imageUrl3 = "";
					iv_show3.setImageResource(R.drawable.atompic);
				}
			}
			break;
		// Camera result. The rotation is read from the file before decoding, and every slot reads
		// the one shared camera temp path.
		case 2:
			try {
				if(tutype == 0){
					int degree = PicUtil.readPictureDegree(ClientContext.PIC_PHOTOGRAPH_TEMP);
					Bitmap btp = PicUtil
							.dealImage(ClientContext.PIC_PHOTOGRAPH_TEMP);
					if (btp != null) {
						btp=PicUtil.rotaingImageView(degree, btp);//bitmap处理旋转
						btp=PicUtil.addWatermark(btp);//加水印
						PicUtil.savePic(btp, 100, ClientContext.PIC_UPLOAD_TEMP);
						imageUrl = ClientContext.PIC_UPLOAD_TEMP;
						try {
							iv_show.setImageBitmap(btp);//显示处理好的图片
						} catch (OutOfMemoryError e) {
							imageUrl = "";
							showMsg("本张图片过大或图片处理时异常，请重新选择");
						}
						
					}
				}else if(tutype == 1){
					int degree = PicUtil.readPictureDegree(ClientContext.PIC_PHOTOGRAPH_TEMP);
					Bitmap btp = PicUtil
							.dealImage(ClientContext.PIC_PHOTOGRAPH_TEMP);
					if (btp != null) {
						btp=PicUtil.rotaingImageView(degree, btp);//bitmap处理旋转
						btp=PicUtil.addWatermark(btp);//加水印
						PicUtil.savePic(btp, 100, ClientContext.PIC_UPLOAD_TEMP1);
						imageUrl1 = ClientContext.PIC_UPLOAD_TEMP1;
						try {
							iv_show1.setImageBitmap(btp);//显示处理好的图片
						} catch (OutOfMemoryError e) {
							imageUrl1 = "";
							showMsg("本张图片过大或图片处理时异常，请重新选择");
						}
						
					}
				}else if(tutype == 2){
					int degree = PicUtil.readPictureDegree(ClientContext.PIC_PHOTOGRAPH_TEMP);
					Bitmap btp = PicUtil
							.dealImage(ClientContext.PIC_PHOTOGRAPH_TEMP);
					if (btp != null) {
						btp=PicUtil.rotaingImageView(degree, btp);//bitmap处理旋转
						btp=PicUtil.addWatermark(btp);//加水印
						PicUtil.savePic(btp, 100, ClientContext.PIC_UPLOAD_TEMP2);
						imageUrl2 = ClientContext.PIC_UPLOAD_TEMP2;
						try {
							iv_show2.setImageBitmap(btp);//显示处理好的图片
						} catch (OutOfMemoryError e) {
							imageUrl2 = "";
							showMsg("本张图片过大或图片处理时异常，请重新选择");
						}
						
					}
				}else if(tutype == 3){
					int degree = PicUtil.readPictureDegree(ClientContext.PIC_PHOTOGRAPH_TEMP);
					Bitmap btp = PicUtil
							.dealImage(ClientContext.PIC_PHOTOGRAPH_TEMP);
					if (btp != null) {
						btp=PicUtil.rotaingImageView(degree, btp);//bitmap处理旋转
						btp=PicUtil.addWatermark(btp);//加水印
						PicUtil.savePic(btp, 100, ClientContext.PIC_UPLOAD_TEMP3);
						imageUrl3 = ClientContext.PIC_UPLOAD_TEMP3;
						try {
							iv_show3.setImageBitmap(btp);//显示处理好的图片
						} catch (OutOfMemoryError e) {
							imageUrl3 = "";
							showMsg("本张图片过大或图片处理时异常，请重新选择");
						}
						
					}
				}
			} catch (Exception e) {
				try {
					showMsg("本张图片过大或图片处理时异常，请重新选择");
					super.onActivityResult(requestCode, resultCode, data);
				} catch (Exception ee) {
					ee.printStackTrace();
					
					if(tutype == 0){
						imageUrl = "";
						iv_show.setImageResource(R.drawable.atompic);
					}else if(tutype == 1){
						imageUrl1 = "";
						iv_show1.setImageResource(R.drawable.atompic);
					}else if(tutype == 2){
						imageUrl2 = "";
						iv_show2.setImageResource(R.drawable.atompic);
					}else if(tutype == 3){
						imageUrl3 = "";
						iv_show3.setImageResource(R.drawable.atompic);
					}
				}
			}

			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		System.gc(); // 释放内存空间
		super.onDestroy();
	}

	/**
	 * Callable from any thread, because the toast is posted to the UI-thread handler.
	 */
	public void showMsg(final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				CommonTools.showShortToast(PicUploadHairActivity.this, msg);
			}
		});
	}
	
	/**
	 * Shows a cancelable progress dialog, then collects the form and sends it on a new thread so
	 * the network call stays off the UI thread.
	 */
	private class uploadPic implements OnClickListener{

		@Override
		public void onClick(View v) {
			progressDialog = ProgressDialog.show(PicUploadHairActivity.this, "温馨提示",
					"数据正在加载,请耐心等待......", true);
			progressDialog.setCancelable(true);
			// 提交图片类型的发型
			new Thread(new Runnable() {
				@Override
				public void run() {
					// serverCode falls back to "" when the preference is absent; compid and empid
					// come from the shared ClientContext.
					final String custid=sp.getString("serverCode","");
		            final String compid=ClientContext.getClientContext().getCompid();
		            final String empid=ClientContext.getClientContext().getUserId();
		            final String wtitle = et_title.getText().toString();
		            final String wdesc = et_desc.getText().toString();
		            final String wdesc1 = et_desc1.getText().toString();
		            final String wshow = "1";
		            String servURLName = ClientContext.getPushMsgServerUrlContextname();
		            
		            // First gate: continue when editing an existing group or when slot 0, 1 or 2
		            // has a path.
		            if((zuid !=null && zuid >0) || !PicUtil.isnull(imageUrl)
		            		|| !PicUtil.isnull(imageUrl1) || !PicUtil.isnull(imageUrl2)){
		            	// Later checked buttons overwrite earlier ones; wclass stays "" when none
		            	// is checked.
		            	String wclass = "";
		            	if(hairStyle1.isChecked()){
		            		wclass = "1";
						}
		            	if(hairStyle2.isChecked()){
		            		wclass = "2";
						}
		            	if(hairStyle3.isChecked()){
		            		wclass = "3";
						}
		            	if(hairStyle4.isChecked()){
		            		wclass = "4";
						}
		            	if(hairStyle5.isChecked()){
		            		wclass = "5";
						}
		            	if(hairStyle6.isChecked()){
		            		wclass = "6";
						}
		            	File f = null;
		            	File f1 = null;
		            	File f2 = null;
		            	File f3 = null;
		            	int fexist = 0;
		            	int fexist1 = 0;
		            	int fexist2 = 0;
		            	int fexist3 = 0;
		            	// A slot's file is attached only when its path differs from oldUrl
		            	// (ignoring case), is not empty and exists on disk. In a new upload oldUrl
		            	// is "", so any non-empty path qualifies; in edit mode an untouched slot
		            	// still holds oldUrl and is skipped.
		            	if(!oldUrl.equalsIgnoreCase(imageUrl) && !PicUtil.isnull(imageUrl)){
		            		f = new File(imageUrl);
		            		if(f.exists()){
		            			fexist = 1;
		            		}
		            	}
		            	if(!oldUrl1.equalsIgnoreCase(imageUrl1) && !PicUtil.isnull(imageUrl1)){
		            		f1 = new File(imageUrl1);
		            		if(f1.exists()){
		            			fexist1 = 1;
		            		}
		            	}
		            	if(!oldUrl2.equalsIgnoreCase(imageUrl2) && !PicUtil.isnull(imageUrl2)){
		            		f2 = new File(imageUrl2);
		            		if(f2.exists()){
		            			fexist2 = 1;
		            		}
		            	}
		            	if(!oldUrl3.equalsIgnoreCase(imageUrl3) && !PicUtil.isnull(imageUrl3)){
		            		f3 = new File(imageUrl3);
		            		if(f3.exists()){
		            			fexist3 = 1;
		            		}
		            	}
		            	// Second gate: there must be an existing group or at least one file to
		            	// send.
		            	if((zuid !=null && zuid >0) || fexist == 1 ||fexist1 == 1 ||fexist2 == 1 ||fexist3 == 1 ){
		            		HttpPost httppost = null;
		    				try {
		    					//图片上传提交
		    					httppost = new HttpPost(servURLName+"/picture.do?action=uploadHairPhoto");
		    	            	MultipartEntity mpEntity = new MultipartEntity();   
		    				    mpEntity.addPart("compid",new StringBody(compid));
		    				    mpEntity.addPart("custid",new StringBody(custid));
		    	            	mpEntity.addPart("empid", new StringBody(empid));
		    	            	// The three user-entered text fields are encoded as UTF-8; the
		    	            	// other string parts use StringBody's default charset.
		    	            	mpEntity.addPart("wtitle",new StringBody(wtitle, Charset.forName("utf-8")));
		    	            	mpEntity.addPart("wdesc",new StringBody(wdesc, Charset.forName("UTF-8")));
		    	            	mpEntity.addPart("wdesc1",new StringBody(wdesc1, Charset.forName("UTF-8")));
		    	            	mpEntity.addPart("wshow",new StringBody(wshow));
		    	            	mpEntity.addPart("wclass",new StringBody(wclass));
		    	            	// Id parts are added only when above zero, so a new upload sends
		    	            	// none of them and the server receives only the fields and files.
		    	            	if((zuid !=null && zuid >0)){
		    	            		mpEntity.addPart("zuid", new StringBody(""+String.valueOf(zuid)));
		    	            	}
		    	            	if((wid !=null && wid >0)){
		    	            		mpEntity.addPart("wid", new StringBody(""+String.valueOf(wid)));
		    	            	}
		    	            	if((widce !=null && widce >0)){
		    	            		mpEntity.addPart("widce", new StringBody(""+String.valueOf(widce)));
		    	            	}
		    	            	if((widbei !=null && widbei >0)){
		    	            		mpEntity.addPart("widbei", new StringBody(""+String.valueOf(widbei)));
		    	            	}
		    	            	if((widadv !=null && widadv >0)){
		    	            		mpEntity.addPart("widadv", new StringBody(""+String.valueOf(widadv)));
		    	            	}
		    	            	// File part names by slot: 0 is wimg, 1 is wimgce, 2 is wimgbei
		    	            	// and 3 is wimgadv.
		    	            	if(fexist == 1){
		    	            		mpEntity.addPart("wimg", new FileBody(f));
		    	            	}
		    	            	if(fexist1 == 1){
		    	            		mpEntity.addPart("wimgce", new FileBody(f1));
		    	            	}
		    	            	if(fexist2 == 1){
		    	            		mpEntity.addPart("wimgbei", new FileBody(f2));
		    	            	}
		    	            	if(fexist3 == 1){
		    	            		mpEntity.addPart("wimgadv", new FileBody(f3));
		    	            	}
		    	            	httppost.setEntity(mpEntity);
		    					HttpClient httpClient = CustomerHttpClient.getHttpClient();
		    					//防止乱码
		    					httpClient.getParams().setParameter("http.protocol.content-charset", Charset.forName("UTF-8"));
		    					HttpResponse response = httpClient.execute(httppost);
		    					// A status other than 200 shows no toast; the dialog is still
		    					// dismissed in finally.
		    					if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
		    						String jsonstr = EntityUtils.toString(response.getEntity()).trim();
		    		                // The body is read as JSON and its strMess value is shown. An
		    		                // empty or "NODATA" body or message gives the failure toast,
		    		                // and a missing strMess key throws into the catch below.
		    		                if(jsonstr !=null && !"".equals(jsonstr) && !"NODATA".equals(jsonstr)){
		    		        			JSONObject jb = new JSONObject(jsonstr);
		    		        			String smsg = jb.get("strMess").toString();
		    		        			if(smsg !=null && !"".equals(smsg) && !"NODATA".equals(smsg)){
		    		        				showMsg(smsg);
		    		        			}else{
		    		        				showMsg("图片上传失败！");
		    		        			}
		    		                }else{
		    		                	showMsg("图片上传失败！");
		    		                }
		    					}
		    				}catch(Exception e){
		    					e.printStackTrace();
		    					showMsg("图片上传失败！");
		    				}finally{
		    					//更新界面，关闭进度条
		    					if(progressDialog != null){
		    						progressDialog.dismiss();
		    						progressDialog = null;
		    					}
		    					//终止传输
		    					if(httppost != null){
		    						httppost.abort();
		    					}	
		    				}
		            	}else{
		            		// No request is sent here; the dialog is cancelled after the message
		            		// is posted.
		            		PicUploadHairActivity.this.showMsg("图片获取失败，请重新选择图片！");
			            	progressDialog.cancel();
		            	}
		            }else{
		            	PicUploadHairActivity.this.showMsg("图片获取失败，请重新选择图片！");
		            	progressDialog.cancel();
		            }
				}
			}).start();
		}
	}
	
	 /**
	  * Back and Menu both close the screen with the slide animation; false is returned for every
	  * key, these two included.
	  */
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU){
			finish();
		    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	   	 }
	   	 return false;
	 }

	 /**
	  * Used for the title and desc fallbacks in edit mode.
	  */
	 private boolean isnull(String str){
			if(str == null || "null".equalsIgnoreCase(str) || "".equals(str)){
				return true;
			}else{
				return false;
			}
		}
}
