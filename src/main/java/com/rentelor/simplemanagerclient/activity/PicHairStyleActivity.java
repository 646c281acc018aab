/*
 * Shows one hair-style category of pictures in a grid, fetched a page at a time from the picture
 * server, with pull-down refresh, a swipe-up footer, tap to open a picture and long press to
 * delete one. onCreate checks the hairStyle extra, then findViewById and initView wire the views;
 * onResume and the gestures call getPics, whose worker thread fills plist and pgridAdapter and
 * passes them to showPics, which installs them on the UI thread through handler.
 * dispatchTouchEvent drives the header state in cishu and the footer, while page, nomoredata,
 * nowing and progressDialog are shared between the UI thread and the request threads.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.simplemanagerclient.difinition.PicGridAdapter;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PicHairStyleActivity extends BaseActivity{

	/**
	 * Sent to the server as stype; onCreate finishes the screen for values outside 1 to 6, and
	 * initView maps each of 1 to 6 to a title.
	 */
	private int hairStyle;
	/**
	 * Created with the activity on the UI thread, so runnables posted from worker threads run on
	 * the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Pictures of the page on screen; each load replaces the list instead of appending to it, and
	 * a delete removes one entry from it.
	 */
	private List<EmpPics> plist;
	private GridView gridv;
	private PicGridAdapter pgridAdapter;
	
	private LinearLayout mHeaderView;
	private TextView mHeaderTextView;
	private ImageView mHeaderArrowView;
	private View mHeaderLoadingView;
	private LayoutParams mHeaderViewParams;
	private RotateAnimation mRotate180To0Animation;
	
	private Button btn_more;
	private LinearLayout mFooterView;
	private TextView mFooterTextView;
	private View mFooterLoadingView;
	private LayoutParams mFooterViewParams;
	
	/**
	 * Page number last loaded; it starts at 1 and rises by one after each successful load with typ
	 * 0 or 1.
	 */
	private int page = 1;
	/**
	 * Taken from the server's strMess; when true the footer shows its no-more-data text instead of
	 * the load-more button.
	 */
	private boolean nomoredata = false;
	/**
	 * Shared by loads and deletes; the thread that finishes dismisses it and clears the field.
	 */
	private ProgressDialog progressDialog;
	private Button btn_upload;
	private Button backBtn;
	private TextView hairTitle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_hair_style);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle == null){
			showMsg("参数错误，请返回重试！");
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			return;
		}
		// A missing extra gives 0, which falls in the rejected range.
		hairStyle = bundle.getInt("hairStyle", 0);
		if(1 > hairStyle || hairStyle > 6){
			showMsg("参数错误，请返回重试！");
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
		
		this.findViewById();
		this.initView();
		
	}

	protected void findViewById() {
		gridv = (GridView) this.findViewById(R.id.gridv_emppic_main);
		btn_upload = (Button) this.findViewById(R.id.btn_upload_hair);
		backBtn = (Button)this.findViewById(R.id.hair_style_back);
		hairTitle = (TextView) this.findViewById(R.id.hair_style_title);
		//下拉刷新
		mHeaderView = (LinearLayout) this.findViewById(R.id.pulldown_header_pm);
		mHeaderTextView = (TextView) this.findViewById(R.id.pulldown_header_text_pm);
		mHeaderArrowView = (ImageView) this.findViewById(R.id.pulldown_header_arrow_pm);
		mHeaderLoadingView = this.findViewById(R.id.pulldown_header_loading_pm);
		//上拉加载
		btn_more = (Button) this.findViewById(R.id.load_more_pm);
		mFooterView = (LinearLayout) this.findViewById(R.id.pullup_footer_pm);
		mFooterTextView = (TextView) this.findViewById(R.id.pullup_footer_text_pm);
		mFooterLoadingView = this.findViewById(R.id.pullup_footer_loading_pm);
	}

	protected void initView() {
		String title="";
		if(this.hairStyle == 1){
			title = "长发";
		}
		if(this.hairStyle== 2){
			title = "中发";
		}
		if(this.hairStyle == 3){
			title = "短发";
		}
		if(this.hairStyle== 4){
			title = "编/盘发";
		}
		if(this.hairStyle== 5){
			title = "男发";
		}
		if(this.hairStyle== 6){
			title = "潮流发型";
		}
		hairTitle.setText(title);
		
		// Turns the header arrow from 180 to 0 degrees about its centre in 250 ms; setFillAfter
		// keeps it at the end angle.
		mRotate180To0Animation = new RotateAnimation(180,0,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
		mRotate180To0Animation.setDuration(250);
		mRotate180To0Animation.setFillAfter(true);
		
		// Only the height of these params changes later, through setHeaderHeight and
		// setFooterHeight.
		mHeaderViewParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mFooterViewParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		backBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
			
		});
		
		//上拉加载
		btn_more.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// typ 1 asks for page + 1, so the grid is replaced by the next page.
				getPics(1);
			}
			
		});
		
		//前往发表照片
		btn_upload.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PicHairStyleActivity.this, PicUploadHairActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
			
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// typ 2 reloads the current page each time the screen returns, for example after
		// PicSingleActivity or the upload screen closes.
		getPics(2);
	}

	/**
	 * Busy flag: set on the UI thread before the request starts and cleared in the worker's
	 * finally, so calls made while a load runs are ignored.
	 */
	private int nowing=0;
	private void getPics(final int typ){
		if(nowing == 0){
		nowing=1;
		// compnow is read here, before the thread starts, and captured as a final local.
		final String compnow = sp.getString("compnow", "");
		progressDialog = ProgressDialog.show(PicHairStyleActivity.this, "温馨提示", "数据正在加载,请耐心等待......", true);
		progressDialog.setCancelable(true);
		new Thread(new Runnable(){

			public void run() {
				String custid = sp.getString("serverCode", "");
				String servURLName = ClientContext.getPushMsgServerUrlContextname();
				HttpPost httpPost = null;
				try {
					// plist and nomoredata are reset before the request, so a failed or empty
					// reply leaves an empty list and nomoredata false.
					plist = new ArrayList<EmpPics>();
					nomoredata = false;
					httpPost = new HttpPost(servURLName + "/picture.do?action=getPhotoList");
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("custid", custid));
					params.add(new BasicNameValuePair("compid", compnow));
					params.add(new BasicNameValuePair("stype",hairStyle+""));
					// Example with page = 3: typ 0 resets page to 1 and asks for 2, typ 1 asks for
					// 4, typ 2 asks for 3.
					int newpage = 0;
					if(typ == 0){
						page=1;
						newpage=page+1;
					}else if(typ == 1){
						newpage=page+1;
					}else if(typ == 2){
						newpage=page;
					}
					params.add(new BasicNameValuePair("page",newpage+""));
					HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
					httpPost.setEntity(entity);
					HttpResponse httpResponse = CustomerHttpClient.getHttpClient().execute(httpPost);
					// On any other status nothing is shown; only the finally block runs.
					if(httpResponse.getStatusLine().getStatusCode() == 200){
						String result = EntityUtils.toString(httpResponse.getEntity());
						result = result.trim();
						if (result != null && !"".equals(result) && !"NODATA".equals(result)) {
							Gson gson = new Gson();
							JSONObject json = new JSONObject(result);
							String strMess="";
							try{
								strMess = json.get("strMess").toString();
							}catch(Exception e){
								e.printStackTrace();
							}
							
							// Only "1" sets nomoredata; an empty or "0" strMess leaves it false
							// from the reset above.
							if(strMess != null && !"".equals(strMess) && !"0".equals(strMess)){
								if(strMess.equals("1")){
									nomoredata=true;
								}else{
									nomoredata=false;
								}
							}
							// If the reply has no listPics key, get throws and the outer catch
							// shows the network-failure message.
							String jsonList = json.get("listPics").toString();
							if(jsonList != null && !"".equals(jsonList) && !"NODATA".equals(jsonList)){
								// cishu 0 lets the next pull-down start the header sequence again.
								cishu = 0;
								try{
									// If parsing fails, plist stays empty and page does not
									// advance, but the adapter is still rebuilt and shown.
									plist = gson.fromJson(jsonList,new TypeToken<List<EmpPics>>() {}.getType());
									if(typ != 2){
									  page=page+1;
									}
								}catch(Exception e){
									e.printStackTrace();
								}
								pgridAdapter =  new PicGridAdapter(PicHairStyleActivity.this, plist,0);
								showPics();
							}else{
								showMsg("没有查询到数据！");
								// cishu 3 makes updateHeader show the no-data text, and the header
								// is opened to 50 px so it is visible.
								cishu = 3;
								handler.post(new Runnable(){
									@Override
									public void run() {
										setHeaderHeight(50);
										updateHeader();
									}
								});
								showPics();
							}
						}else{
							showMsg("没有查询到数据！");
							showPics();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showMsg("网络连接失败！");
				}finally{
					// Runs on every path, including the early exits, so the busy flag is always
					// released and the dialog closed.
					nowing = 0;
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					if(httpPost != null){
						httpPost.abort();
					}
				}
			}
			
		}).start();
	  }
	}
	
	private int nowlocation;
	private void showPics() {
        // The first visible position is taken before posting, so the new adapter can scroll back
        // to the same place.
        nowlocation = gridv.getFirstVisiblePosition();
		handler.post(new Runnable(){
			@Override
			public void run() {
				// With an empty list only the adapter is set; click listeners from an earlier load
				// stay attached.
				if(plist == null || plist.size() == 0){
					gridv.setAdapter(pgridAdapter);
				}else{
					gridv.setAdapter(pgridAdapter);
					gridv.setSelection(nowlocation);
					gridv.setOnItemClickListener(new toSinglePic());
					gridv.setOnItemLongClickListener(new OnItemLongClickListener(){

						@Override
						public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
							boolean consumed = true;
							// The picture is read from the shown adapter, as plist may already be
							// emptied by a reload that is running or found nothing.
							EmpPics pic = (EmpPics) arg0.getItemAtPosition(position);
							if(pic != null && pic.getWid() != null && pic.getWid().intValue() != 0){
								DeleteDialog(pic);
							}else{
								consumed = false;
								showMsg("数据异常，暂时不能删除");
							}
							return consumed;
						}
						
					});
				}
			}});
	}
	
	private void DeleteDialog(final EmpPics pic){
		new AlertDialog.Builder(PicHairStyleActivity.this).setTitle("确认框").setMessage("删除本组图片")
		.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				progressDialog = ProgressDialog.show(PicHairStyleActivity.this, "温馨提示", "数据正在加载,请耐心等待......", true);
                progressDialog.setCancelable(true);
                new Thread(new Runnable(){

                	public void run() {
                		// Gives this thread a message queue; the loop at the end is reached only
                		// after a non-200 status or a caught exception, as every other path
                		// returns first.
                		Looper.prepare();
                		String servURLName = ClientContext.getPushMsgServerUrlContextname();
                		HttpPost httpPost = null;
                		try {
                			httpPost = new HttpPost(servURLName + "/picture.do?action=deletePhoto");
                			List<NameValuePair> params = new ArrayList<NameValuePair>();
                			// wid and zuid are sent as strings, so a null value goes as "null".
                			params.add(new BasicNameValuePair("wid",pic.getWid()+""));
                			params.add(new BasicNameValuePair("zuid",pic.getZuid()+""));
                			params.add(new BasicNameValuePair("hairzu","hair"));
                			HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
                			httpPost.setEntity(entity);
                			HttpResponse httpResponse = CustomerHttpClient.getHttpClient().execute(httpPost);
                			if(httpResponse.getStatusLine().getStatusCode() == 200){
                				String result = EntityUtils.toString(httpResponse.getEntity());
                				result = result.trim();
                				if (result != null && !"".equals(result)) {
                					JSONObject json = new JSONObject(result);
                					String strMess = json.get("strMess").toString();
                					// Any non-empty strMess other than "NODATA" counts as success.
                					if(strMess != null && !"".equals(strMess) && !"NODATA".equals(strMess)){
                						showMsg("删除成功");
                					}else{
                						showMsg("删除失败！");
                						return;
                					}
                				}else{
                					showMsg("删除失败！");
                					return;
                				}
                				try {
                					// The loop stops right after remove, so the for-each iterator
                					// is not advanced over the changed list; an entry with a null
                					// wid throws and is caught below.
                					for(EmpPics p:plist){
                						if(p.getWid().equals(pic.getWid())){
                							plist.remove(p);
                							break;
                						}
                					}
                				} catch (Exception e) {
                					e.printStackTrace();
                				}
                				// The grid is rebuilt from the trimmed plist without another
                				// request; the finally block still runs on this return.
                				pgridAdapter =  new PicGridAdapter(PicHairStyleActivity.this, plist,0);
                				showPics();
                				return;
                			}
                		} catch (Exception e) {
                			e.printStackTrace();
                		}finally{
                			if (progressDialog != null) {
                				progressDialog.dismiss();
                				progressDialog = null;
                			}
                			if(httpPost != null){
                				httpPost.abort();
                			}
                		}
                		Looper.loop();
                	}
                }).start();
            }
        }).setNegativeButton("取消", null).show();
	}
	
	private final class toSinglePic implements android.widget.AdapterView.OnItemClickListener{
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Items whose id is -1 are ignored.
			if(arg3 != -1){
				EmpPics bean = (EmpPics) arg0.getItemAtPosition(arg2);
				if(bean != null){
					String empid = bean.getEmpid();
					Long wid = bean.getWid();
					Long zuid = bean.getZuid();
					String wname = bean.getWname();
					Intent intent = new Intent(PicHairStyleActivity.this,PicSingleActivity.class);
					Bundle bundle = new Bundle();
					// picstyle 0 and request code 100 identify this screen to PicSingleActivity.
					// wid and zuid are passed as strings; a missing one goes as "null", as in the
					// delete request.
					bundle.putInt("picstyle", 0);
					bundle.putString("empid", empid);
					bundle.putString("wid", wid + "");
					bundle.putString("zuid", zuid + "");
					bundle.putString("wname", wname);
					intent.putExtras(bundle);
					PicHairStyleActivity.this.startActivityForResult(intent,100);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}
			}
		}
	}
	
	/**
	 * Posts the toast to the UI thread, so it can be called from any worker thread.
	 */
	private void showMsg(final String msg) {
        handler.post(new Runnable(){
			@Override
			public void run() {
				CommonTools.showShortToast(PicHairStyleActivity.this, msg);
			}});
    }
	
	/**
	 * Y positions of the last touch down and up, in pixels; their difference is the swipe
	 * distance.
	 */
	int down1 = 0;
	int up1 = 0;
	/**
	 * Header state: 0 closed, 1 showing the pull prompt, 2 refreshing, 3 no data; updateHeader
	 * changes nothing for 0.
	 */
	int cishu = 0;
	private void updateHeader() {
		if (cishu == 1) {
			mHeaderArrowView.setVisibility(View.VISIBLE);
			mHeaderLoadingView.setVisibility(View.GONE);
			mHeaderTextView.setText("下拉刷新，上推取消");
			mHeaderArrowView.startAnimation(mRotate180To0Animation);
		} else if (cishu == 2) {
			mHeaderArrowView.clearAnimation();
			mHeaderArrowView.setVisibility(View.INVISIBLE);
			mHeaderLoadingView.setVisibility(View.VISIBLE);
			mHeaderTextView.setText("正在刷新……");
		} else if(cishu == 3){
			mHeaderArrowView.clearAnimation();
			mHeaderArrowView.setVisibility(View.GONE);
			mHeaderLoadingView.setVisibility(View.GONE);
			mHeaderTextView.setText("没有数据！");
		}
	}
	
	/**
	 * Height is in pixels; 0 hides the header and 50 opens it.
	 */
	private void setHeaderHeight(int height) {
		mHeaderViewParams.height = height;
		mHeaderView.setLayoutParams(mHeaderViewParams);
	}
	
	/**
	 * typ：0 显示加载更多按钮，1 正在刷新，2 没有更多数据
	 */
	private void updateFooter(int typ) {
		if(typ == 0){
			mFooterLoadingView.setVisibility(View.GONE);
			btn_more.setVisibility(View.VISIBLE);
			mFooterTextView.setVisibility(View.GONE);
		}else if(typ == 1){
			mFooterLoadingView.setVisibility(View.VISIBLE);
			btn_more.setVisibility(View.GONE);
			mFooterTextView.setText("正在刷新……");
			mFooterTextView.setVisibility(View.VISIBLE);
		}else if(typ == 2){
			mFooterLoadingView.setVisibility(View.GONE);
			btn_more.setVisibility(View.GONE);
			mFooterTextView.setText("没有更多的数据了");
			mFooterTextView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 0 hides the footer and 60 opens it.
	 */
	private void setFooterHeight(int height) {
		mFooterViewParams.height = height;
		mFooterView.setLayoutParams(mFooterViewParams);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch passes through here before the grid gets it, so swipes on the grid are seen;
		// the return value is ignored.
		oTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	public boolean oTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			down1 = (int) event.getY();
			break;
		}
		case MotionEvent.ACTION_UP: {
			up1 = (int) event.getY();
			System.out.println("上推？" + ((up1 - down1) < 0));
			// A swipe up of more than 60 px, for example from y 300 to y 200 (difference -100),
			// closes the header and resets cishu.
			if ((up1 - down1) < -60) {
				setHeaderHeight(0);
				cishu = 0;
			} else {
				int firstp = gridv.getFirstVisiblePosition();
				// With the grid at its top, a pull down of more than 60 px, for example from y 100
				// to y 200, first opens the header in state 1; a second such pull moves to state 2
				// and reloads the current page. In states 2 and 3 a pull does nothing until a load
				// resets cishu.
				if (firstp == 0 && (up1 - down1) > 60) {
					if (cishu == 0) {
						setHeaderHeight(50);
						cishu = 1;
						updateHeader();
					} else if (cishu == 1) {
						cishu = 2;
						updateHeader();
						getPics(2);
					} 
				}
			}
			// A pull down hides the footer; otherwise the footer is considered only when the last
			// item is visible.
			if ((up1 - down1) > 60) {
				setFooterHeight(0);
			} else {
				int lastp = gridv.getLastVisiblePosition();
				int pcount = 0;
				try{
				   // plist can be null if a parse returned null, in which case pcount stays 0 and
				   // no footer is shown.
				   pcount = plist.size();
				}catch(Exception e){}
				// Example: 12 pictures with last visible position 11 and a swipe from y 400 to y
				// 300 opens the footer, with the button or the no-more-data text chosen by
				// nomoredata.
				if (pcount > 0 && lastp >= pcount - 1){
					if ((up1 - down1) < -60) {
						setFooterHeight(60);
						if(nomoredata){
							updateFooter(2);
						}else{
						   updateFooter(0);
						}
					}
				}
			}
			break;
		}
		}
		// The result is returned to dispatchTouchEvent, which ignores it.
		return super.onTouchEvent(event);
	}


}
