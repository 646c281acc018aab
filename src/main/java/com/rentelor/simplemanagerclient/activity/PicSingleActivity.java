/*
 * Shows one group of work pictures in a gallery and lets the user view details, edit or delete
 * them. getZupic posts the wid and zuid from the launching intent to the server on a worker
 * thread, parses the JSON "listPics" array with Gson into the static plist, then calls showPic.
 * showPic runs on the UI thread through the handler. It builds an adapter from the pictures' wids
 * and wires selection, which fills the form fields, and clicks, which open the image viewer. The
 * menu popup either opens the upload screen for editing or calls deletePic, which posts a delete
 * request the same way. Both network paths share the progressDialog field and report results as
 * toasts through showMsg.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.simplemanagerclient.difinition.GalleryView;
import com.rentelor.simplemanagerclient.difinition.Image3in1Adapter;
import com.rentelor.simplemanagerclient.entities.EmpPics;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;
import com.rentelor.simplemanagerclient.util.CommonTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 作品查看
 */
public class PicSingleActivity extends Activity {
	private SharedPreferences sp;
	private EditText et_empid;
	private EditText et_wid;
	private EditText et_title;
	private EditText et_desc;
	private EditText et_dtime;
	private ProgressDialog progressDialog;
	/**
	 * Created with the activity on the main thread, so runnables posted to it from worker threads
	 * run on the UI thread.
	 */
	private Handler handler = new Handler();
	private String empid = "";
	private String zuid = "";
	private int picstyle;//作品类型，0为发型作品
	/**
	 * Stays 0 until the first onResume, which lets onResume tell the first display apart from a
	 * return to this screen.
	 */
	private int backhere = 0;
	private GalleryView gallery;
	private Image3in1Adapter adapter;
	/**
	 * Holds the wid of each plist entry as a string at the same index, so one gallery position
	 * selects the matching item in both lists.
	 */
	List<String> piclist = null;
	/**
	 * Static, so it is shared by every instance and replaced wholesale on each load.
	 */
	public static List<EmpPics> plist = new ArrayList<EmpPics>();
	private Button btn_back;
	private ImageButton btn_menu;
	private TextView tV_imgtitle;
	private TextView tV_zancount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.pic_single);
		System.gc();
		tV_zancount = (TextView)findViewById(R.id.tV_zancount_single);
		tV_imgtitle = (TextView)findViewById(R.id.tv_img_title_single);
		btn_back = (Button)findViewById(R.id.btn_backmain_single);
		btn_menu = (ImageButton)findViewById(R.id.btn_menuchange_single);
		
		et_empid = (EditText) findViewById(R.id.editText_empid_single);
		et_wid = (EditText) findViewById(R.id.editText_wid_single);
		et_title = (EditText) findViewById(R.id.editText_title_single);
		et_desc = (EditText) findViewById(R.id.editText_desc_single);
		et_dtime = (EditText) findViewById(R.id.editText_dtime_single);
		btn_menu.setOnClickListener(new viewChange());
		sp = getSharedPreferences("SimpleManagerClient", Activity.MODE_PRIVATE);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
	    // The launching intent must supply empid, zuid, picstyle and wid as extras.
	    empid = bundle.getString("empid");
	    zuid = bundle.getString("zuid");
	    picstyle = bundle.getInt("picstyle");
	    String wid = bundle.getString("wid");
	    
	    // Only picstyle 1 hides the edit/delete menu; every other value shows it.
	    if(picstyle==1)
	    {
	    	btn_menu.setVisibility(View.GONE);
	    }else
	    {
	    	btn_menu.setVisibility(View.VISIBLE);
	    }
	    gallery = (GalleryView) findViewById(R.id.mygallery);
	    
	    // Starts the asynchronous load, so the gallery stays empty until showPic runs on the UI
	    // thread.
	    getZupic(wid);
	    et_empid.setText(empid);
	    btn_back.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View arg0) {
				PicSingleActivity.this.finish();
				PicSingleActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right); 
			}
		});
	}
	
	@Override
	protected void onResume() {
		// The first resume follows onCreate, whose loading dialog must stay open. On later
		// resumes, a dialog left open before leaving this screen is dismissed here.
		if ((backhere > 0) && (progressDialog != null)){
			progressDialog.dismiss();
			progressDialog = null;
		}
		backhere = 1;
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}
	
	private void getZupic(String wid){
		progressDialog = ProgressDialog.show(PicSingleActivity.this, "温馨提示", "数据正在加载,请耐心等待......", true);
		progressDialog.setCancelable(true);
        new Thread(new Runnable() {
			public void run() {
        		HttpPost httpRequest = null;
        		String servURLName = ClientContext.getPushMsgServerUrlContextname();
        		String usertype = ClientContext.getClientType();
        		// Resets the shared list before the request, so a failed or empty response leaves
        		// no stale pictures from an earlier load.
        		plist = new ArrayList<EmpPics>();
    			try {
        			// 请求HttpPost对象
       				httpRequest = new HttpPost(servURLName + "/picture.do?action=getZuPicList");
   					// 准备要发送的数据，构造NameValuePair对象 
       				List<NameValuePair> params1 = new ArrayList<NameValuePair>();
       				params1.add(new BasicNameValuePair("wid", wid));
       				params1.add(new BasicNameValuePair("zuid",zuid));
					params1.add(new BasicNameValuePair("usertype", usertype));
					// The hairzu flag is sent only for picstyle 0, the hairstyle works.
					if(picstyle==0)
					{
						params1.add(new BasicNameValuePair("hairzu", "hair"));
					}
					HttpEntity entity=new UrlEncodedFormEntity(params1, "UTF-8");  
	                httpRequest.setEntity(entity);  
						
					HttpResponse httpResponse = CustomerHttpClient.getHttpClient().execute(httpRequest);
					// A status other than 200 shows no toast; only the finally block runs.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String strResultCN = EntityUtils.toString(httpResponse.getEntity()).trim();
						
				        // The server signals an empty result with the literal "NODATA" as well as
				        // with an empty body.
				        if ((strResultCN != null)&&(!"".equals(strResultCN)) && (!"NODATA".equals(strResultCN))) {
				        		Gson gson = new Gson();
				            	JSONObject json = new JSONObject(strResultCN);
				            	// A missing "listPics" key makes json.get throw, which lands in
				            	// the catch below and shows the network-failure toast.
				            	String listMess = json.get("listPics").toString();
		    		            if ((listMess != null) && (!"".equals(listMess)) && (!"NODATA".equals(listMess))) {
		    		            	System.out.println("listMess---"+listMess);
		    		            	plist = gson.fromJson(listMess, new TypeToken<List<EmpPics>>() {}.getType());
		    		            	showPic();
		    		            } else {
		    		            	showMsg("数据获取失败！");
		    		            }
				        } else {
				        	showMsg("数据获取失败！");
				        }
					}
        		}catch (Exception e) {
        			e.printStackTrace();
        			showMsg("网络连接失败！");
        			
        		}finally {
					// Runs on success and on failure, closing whatever dialog the shared field
					// holds at that moment.
					if (progressDialog != null){
						progressDialog.dismiss();
						progressDialog = null;
					}
					if (httpRequest != null) {
						// Aborting releases the connection held by the shared client, whether or
						// not the body was consumed.
						httpRequest.abort();
					}
				}
        	}
		}).start();
	}
	
	private void showPic() {
		handler.post(new Runnable() {
			public void run() {
				// For example, two pictures with wids 12 and 15 give piclist ["12", "15"].
				piclist = new ArrayList<String>();
				if (plist == null || plist.size() == 0) {
					// An empty result still gives the adapter a single blank entry. Selecting it
					// makes plist.get(0) throw, the exception is swallowed, and the fields keep
					// their text.
					piclist.add("");
				} else {
					for (EmpPics ep : plist) {
						piclist.add(ep.getWid() + "");
					}
				}
				adapter = new Image3in1Adapter(PicSingleActivity.this, piclist, picstyle); 
				adapter.createReflectedImages();//创建倒影效果
				gallery.setAdapter(adapter);
				
				gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						if(position >= 0) {
							EmpPics ep = null;
							try {
								// A position outside plist is ignored rather than crashing the
								// listener.
								ep = plist.get(position);
							} catch (Exception e) {
							}

							if(ep!=null) {
						    	try {
						    		// Any exception in this block is swallowed, so fields set
						    		// before it keep the new values and later ones keep the old.
						    		String swid = ep.getWid().toString();
						    		// The name may be null in the server data; read without throwing, it no
						    		// longer stops the fields below, wid among them, from being filled.
						    		String.valueOf(ep.getWname());
									et_wid.setText(swid);
									et_title.setText(ep.getWtitle());
									et_desc.setText(ep.getWdesc());
									et_dtime.setText(ep.getCreated_date());
									tV_zancount.setText(ep.getZancount());
									// The type is matched without regard to case. Any other value
									// leaves the title from the previous selection, which
									// deletePic later reads.
									if("zheng".equalsIgnoreCase(ep.getWtype()))
									{
										tV_imgtitle.setText("作品正面");
									}else if("bei".equalsIgnoreCase(ep.getWtype()))
									{
										tV_imgtitle.setText("作品背面");
									}else if("ce".equalsIgnoreCase(ep.getWtype()))
									{
										tV_imgtitle.setText("作品侧面");
									}
						    	} catch (Exception e) {
						    	}
						    }
						}
					}
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
				
				gallery.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						String picid = "";
						try {
							// If the index fails, picid stays "" and the viewer is still opened.
							picid = piclist.get(position);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Intent intent = new Intent();
						intent.putExtra("picid", picid);
						intent.putExtra("picstyle", picstyle);
						intent.setClass(PicSingleActivity.this,ImagesfActivity.class);
						startActivityForResult(intent, 100);
						PicSingleActivity.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
					}
				});
			}
		});
	}
	
	/**
	 * type 0 deletes the current picture and type 1 deletes the whole group.
	 */
	private void deletePic(final int type) {
		String strmess = "您确定要删除本张图片吗？";
		String imgTitle = tV_imgtitle.getText().toString();
		// The front image is recognised by the title text that the selection listener set for
		// wtype "zheng".
		if((type == 0)&&("作品正面".equals(imgTitle))){
			strmess = "删除作品正面图时，会删除整组图片，是否继续？";
		}else if(type == 1){
			strmess = "您确定要删除本组图片吗？";
		}
		new AlertDialog.Builder(this).setTitle("确认框").setMessage(strmess)
		.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				progressDialog = ProgressDialog.show(PicSingleActivity.this, "温馨提示", "数据正在加载,请耐心等待......", true);
				progressDialog.setCancelable(true);
		        new Thread(new Runnable() {
					public void run() {
		        		HttpPost httpRequest = null;
		        		// The wid comes from the field filled by the most recent gallery
		        		// selection.
		        		String wid = et_wid.getText().toString();
		        		String servURLName = ClientContext.getPushMsgServerUrlContextname();
		    			try {
		        			// 请求HttpPost对象
		       				httpRequest = new HttpPost(servURLName + "/picture.do?action=deletePhoto");
		       				List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("wid", wid));
							// Grouped as (type 0 and front image) or type 1, so zuid is sent in
							// exactly the two cases the confirmation message warns about.
							if((type == 0)&&("作品正面".equals(imgTitle))||(type==1)){
								params.add(new BasicNameValuePair("zuid", zuid));
							}
							// Unlike the load request, hairzu is sent here regardless of picstyle.
							params.add(new BasicNameValuePair("hairzu", "hair"));
							HttpEntity entity=new UrlEncodedFormEntity(params,"utf-8");  
			                httpRequest.setEntity(entity);  
							HttpResponse httpResponse = CustomerHttpClient.getHttpClient().execute(httpRequest);
							if (httpResponse.getStatusLine().getStatusCode() == 200) {
								String strResult = EntityUtils.toString(httpResponse.getEntity()).trim();
						        if ((strResult != null)&&(!"".equals(strResult))) {
						    		JSONObject json = new JSONObject(strResult);
					            	String strMess = json.get("strMess").toString();
					            	
					            	// Any non-empty strMess other than "NODATA" counts as success
					            	// and closes this screen.
					            	if((strMess != null)&&(!"".equals(strMess)&&(!"NODATA".equals(strMess)))){
				    						showMsg("删除成功");	
											// 回到下面的发型页面（它在 onResume 中重新加载）
											PicSingleActivity.this.finish();
											PicSingleActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right); 
				    					} else {
				    						showMsg("删除失败！");
				    					}
						        } else {
						        	showMsg("删除失败！");
						        }
							}
			        	} catch (Exception e) {
			        		// Errors here are only printed, so the user sees no toast, just the
			        		// dialog closing.
			        		e.printStackTrace();
			        	} finally {
							if (progressDialog != null){
								progressDialog.dismiss();
								progressDialog = null;
							}
							if (httpRequest != null) {
								httpRequest.abort();
							}
						}
					}
		        }).start();
			}
		}).setNegativeButton("取消", null).show();
	}
	
	private void showGrid(boolean show){
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back and menu keys both close the screen with the same slide animation as the back
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right); 
		}
		// Every key, including the two handled above, is reported as unhandled.
		return false;
	}
	
    public void showMsg(final String msg) {
		// Posting through the handler lets the worker threads call this safely, because the toast
		// is shown on the UI thread.
		handler.post(new Runnable() {
			public void run() {
				CommonTools.showShortToast(PicSingleActivity.this, msg);
			}
		});
	}
    
    /**
	 * 菜单按钮的监听事件实现类，弹出修改/删除菜单
	 */
    private class viewChange implements OnClickListener {
    	public void onClick(View v) {
    		LayoutInflater mLayoutInflater = (LayoutInflater) PicSingleActivity.this
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

    			View contentView = mLayoutInflater.inflate(R.layout.pic_single_menu, null);
				// true makes the popup focusable.
				PopupWindow pop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				RadioButton btn_edit = (RadioButton) contentView.findViewById(R.id.btn_xiugai_change);
				RadioButton btn_delete = (RadioButton) contentView.findViewById(R.id.btn_shanchu_change);
				RadioButton btn_deleteAll = (RadioButton)contentView.findViewById(R.id.btn_shanchuall_change);
				
				// Giving the popup a background lets it be dismissed by touching outside it or
				// pressing back.
				pop.setBackgroundDrawable(new BitmapDrawable());
				pop.showAsDropDown(btn_menu);
				
				btn_edit.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						pop.dismiss();
						// The loading dialog is shown just before this activity is finished, and
						// the upload screen opens with forUpdate set to "yes".
						progressDialog = ProgressDialog.show(PicSingleActivity.this, "温馨提示", "数据正在加载,请耐心等待......", true);
						progressDialog.setCancelable(true);
						Intent intent = new Intent();
						intent.putExtra("forUpdate", "yes");
						intent.setClass(PicSingleActivity.this, PicUploadHairActivity.class);
						startActivityForResult(intent, 100);
						PicSingleActivity.this.finish();
						PicSingleActivity.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
					}
				});
				
				btn_delete.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						pop.dismiss();
						// Single-picture delete; deletePic still escalates to the whole group when
						// the front image is selected.
						deletePic(0);
					}
				});
				btn_deleteAll.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						pop.dismiss();
						// Whole-group delete; deletePic sends zuid with the wid.
						deletePic(1);
					}
				});
    	}
    }
}
