/*
 * Loads one page of staff photos from the server for review, shows it as a list, a grid or a
 * slideshow, and lets the user tick which photos should be shown and send those changes back.
 * getPics fetches a page on a worker thread into the static plist and rebuilds ischeck from each
 * photo's wshow flag. showPics then builds both adapters and posts them to the two views through
 * handler. Search, score sorting and the select buttons edit plist and ischeck together, so that
 * box i belongs to photo i. A two-step pull-down at the top reloads the current page, and a
 * push-up at the bottom shows the load-more button or a no-more-data notice.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.simplemanagerclient.R;
import com.rentelor.simplemanagerclient.difinition.PicGridAdapter;
import com.rentelor.simplemanagerclient.difinition.PicListAdapter;
import com.rentelor.simplemanagerclient.entities.EmpPics;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;
import com.rentelor.simplemanagerclient.service.DataService;
import com.rentelor.simplemanagerclient.util.CommonTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PicShenheActivity extends Activity {
	private Handler handler = new Handler();
    private PicGridAdapter pgridAdapter;
	private GridView gridv;
	private SharedPreferences sp;
	private PicListAdapter plistAdapter;
	private ListView lv_allpics;
	private ImageButton btn_getpics;
	private LinearLayout forcheck;
	private Button bt_all,bt_reverse,bt_clear,bt_cancel,bt_ok,btn_more;
	private Button bt_back;
	private EditText edt_suoyin;
	private Button btn_search,btn_upload;
	private ImageButton btn_viewchange;
	/**
	 * Read by toSinglePic to choose between opening the slideshow and opening the single-photo
	 * page.
	 */
	private boolean pptshow = false;
	private ProgressDialog progressDialog;
	private LinearLayout mHeaderView;
	private LinearLayout mFooterView;
	private TextView mFooterTextView;
	private View mFooterLoadingView;
	private TextView mHeaderTextView;
	private RotateAnimation mRotate0To180Animation;
	private RotateAnimation mRotate180To0Animation;
	private ImageView mHeaderArrowView;
	private LinearLayout.LayoutParams mFooterViewParams;
	private View mHeaderLoadingView;
	private LinearLayout.LayoutParams mHeaderViewParams;
	/**
	 * Each load or search replaces this list rather than appending to it, so load more shows only
	 * the next page. Because it is public static, it can be reached without a reference to this
	 * activity.
	 */
	public static List<EmpPics> plist = new ArrayList<EmpPics>();
	/**
	 * Holds the page number last sent by a non-refresh load, because getPics increments it after a
	 * successful load unless typ is 2.
	 */
	private int page = 1;
	/**
	 * Set from strMess in getPics and read when the footer opens, where it picks the no-more-data
	 * text over the load-more button.
	 */
	private boolean nomoredata = false;
	private int listOrder = 0;//列表显示方式：0普通方式，1按评分排序
	/**
	 * List or grid position that is restored after every redraw. The pull gestures set it to the
	 * first or last visible row.
	 */
	private int nowlocation = 0;
	/**
	 * Busy flag for getPics: 1 while a load thread runs and 0 otherwise. A getPics call made while
	 * it is 1 does nothing.
	 */
	int nowing = 0;
	/**
	 * Y positions of the last touch down and up. Their difference decides the pull gestures in
	 * oTouchEvent.
	 */
	int down1 = 0;
	int up1 = 0;
	/**
	 * Pull-header state: 0 closed, 1 opened by a first pull, 2 refreshing, 3 showing no data.
	 * updateHeader draws the matching text and arrow.
	 */
	int cishu = 0;
	/**
	 * Public static, so code outside this activity can set it. onResume then reloads the current
	 * page once and clears it.
	 */
	public static boolean isfresh = false;
	/**
	 * One box per photo in plist, true meaning the photo should be shown. Each loader that
	 * replaces plist rebuilds this array to the same length.
	 */
	private boolean[] ischeck;
	private static final int CWJ_HEAP_SIZE = 8*1024*1024;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_main);
		//下拉刷新头部
		mHeaderView = (LinearLayout) findViewById(R.id.pulldown_header_pm);
		mHeaderTextView = (TextView) findViewById(R.id.pulldown_header_text_pm);
		mHeaderArrowView = (ImageView) findViewById(R.id.pulldown_header_arrow_pm);
		mHeaderLoadingView = findViewById(R.id.pulldown_header_loading_pm);
		mHeaderViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mRotate0To180Animation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotate0To180Animation.setDuration(250);
		mRotate0To180Animation.setFillAfter(true);
		mRotate180To0Animation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotate180To0Animation.setDuration(250);
		mRotate180To0Animation.setFillAfter(true);
		
		btn_more = (Button) findViewById(R.id.load_more_pm);
		mFooterView = (LinearLayout) findViewById(R.id.pullup_footer_pm);
		mFooterTextView = (TextView) findViewById(R.id.pullup_footer_text_pm);
		mFooterLoadingView = findViewById(R.id.pullup_footer_loading_pm);
		mFooterViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		//网格式显示和列表式
		gridv = (GridView) findViewById(R.id.gridv_allpics_main);
		lv_allpics = (ListView) findViewById(R.id.list_allpics_main);
		
		//批量管理
		forcheck = (LinearLayout) findViewById(R.id.line_forcheck);
		bt_all = (Button) findViewById(R.id.bt_selectall);
		bt_reverse = (Button) findViewById(R.id.bt_reverseselectall);
		bt_clear = (Button) findViewById(R.id.bt_clearall);
		bt_cancel = (Button) findViewById(R.id.bt_cancel_check);
		bt_ok = (Button) findViewById(R.id.bt_gocheck);
		
		//其它控件
		bt_back = (Button) findViewById(R.id.btn_back_sh);
		btn_search = (Button) findViewById(R.id.btn_search_main);
		btn_upload = (Button) findViewById(R.id.btn_upload_main);
		btn_getpics = (ImageButton) findViewById(R.id.btn_getnewpics_main);
		btn_viewchange = (ImageButton) findViewById(R.id.btn_viewchange_main);	
		// serverCode and compnow from these preferences become the custid and compid parameters of
		// every photo-list request.
		sp = getSharedPreferences("SimpleManagerClient",MODE_PRIVATE);		
		btn_viewchange.setOnClickListener(new viewChange());
		
		//激活键盘搜索
		edt_suoyin = (EditText) findViewById(R.id.edt_suoyin_main);
		edt_suoyin.setOnEditorActionListener(new OnEditorActionListener() {			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean response = false;
				// Only the keyboard's search action is consumed. Any other action returns false,
				// so the editor still handles it.
				if(actionId==EditorInfo.IME_ACTION_SEARCH){
					String str = v.getText().toString();
					searchPic(str);
					response = true;
				}
				return response;
			}
		});
		
		btn_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = edt_suoyin.getText().toString();
				searchPic(str);
			}
		});
	
		btn_upload.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				PicShenheActivity.this.startActivity(new Intent(PicShenheActivity.this,PicUploadActivity.class));
		        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out); 
			}
		});
	
		btn_getpics.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
			    // typ 0 restarts paging from the first page, while the load-more button uses typ 1
			    // to go one page further.
			    getPics(0);
			}
		});
		
	    btn_more.setOnClickListener(new OnClickListener(){
	    	@Override
	    	public void onClick(View v){
	    		getPics(1);
	    	}
	    });

		bt_all.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				// This loop and the next two run only to plist.size(), so they rely on ischeck
				// being at least that long.
				for(int i=0;i<plist.size();i++){
					ischeck[i] = true;
				}
				showPics(plist,ischeck);
			}
		});
		
		bt_reverse.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				for(int i=0;i<plist.size();i++){
					ischeck[i] = !ischeck[i];
				}
				showPics(plist,ischeck);
			}
		});
		
		bt_clear.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				for(int i=0;i<plist.size();i++){
					ischeck[i] = false;
				}
				showPics(plist,ischeck);
			}
		});
		
		bt_cancel.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				// Leaves batch mode and then throws away unsaved ticks by resetting each box to
				// the photo's stored wshow value.
				forcheck.setVisibility(View.GONE);
				showPics();
				for(int i=0;i<plist.size();i++){
					EmpPics ep = plist.get(i);
					ischeck[i] = "1".equals(ep.getWshow());
				}
			}
		});
		
		bt_ok.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				// Collects only photos whose box differs from wshow. For example, wid 5 (wshow 0,
				// ticked), wid 7 (wshow 1, unticked) and wid 9 (wshow 1, ticked) give strwid "5,"
				// and noshow "7,", while wid 9 goes in neither list.
				String strwid = "";
				String noshow = "";
				for(int i=0;i<plist.size();i++){
					EmpPics ep = plist.get(i);
					boolean checkedNow = ischeck[i];
					boolean shownBefore = "1".equals(ep.getWshow());
					if(checkedNow!=shownBefore){
						if(checkedNow){
							strwid += ep.getWid()+",";
						}else{
							noshow += ep.getWid()+",";
						}
					}
				}
				// Removes the trailing comma, so "5," becomes "5". A list with no entries stays ""
				// and is sent as an empty string.
				if(strwid.length()>1){
				   strwid = strwid.substring(0,strwid.length()-1);
				 }
				if(noshow.length()>1){
				   noshow = noshow.substring(0,noshow.length()-1);
				 }
				goforcheck(strwid,noshow);
			}
		});
		
		bt_back.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				PicShenheActivity.this.finish();
			    PicShenheActivity.this.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}
		});
		
		// Both touch listeners return false, so the list and grid still scroll and take clicks
		// after oTouchEvent has seen the event.
		gridv.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				oTouchEvent(event);
				return false;
			}
		});
		
		lv_allpics.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				oTouchEvent(event);
				return false;
			}
		});
		
		//默认列表显示
		forcheck.setVisibility(View.VISIBLE);
		lv_allpics.setVisibility(View.VISIBLE);
		gridv.setVisibility(View.GONE);
		pptshow = false;
		getPics(0);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Reload with typ 2 sends the current page number again, so page does not move.
		if(isfresh){
			pptshow = false;
		    getPics(2);
		    isfresh = false;
		}
	}
	
	private class viewChange implements OnClickListener{
		@Override
		public void onClick(View v) {
			View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pic_view_change,null);
			final PopupWindow pop = new PopupWindow(contentView, 
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
			RadioButton btn_list = (RadioButton) contentView.findViewById(R.id.btn_list_view_change);
			RadioButton btn_lue = (RadioButton) contentView.findViewById(R.id.btn_lue_view_change);
			RadioButton btn_ppt = (RadioButton) contentView.findViewById(R.id.btn_ppt_view_change);
			RadioButton btn_manage = (RadioButton) contentView.findViewById(R.id.btn_batch_manage_change);
			RadioButton btn_pingfen = (RadioButton) contentView.findViewById(R.id.btn_pingfen_change);
			//勾选当前显示方式
			if(gridv.getVisibility()==View.VISIBLE){
				btn_lue.setChecked(true);
			}else if(forcheck.getVisibility()==View.VISIBLE){
				btn_manage.setChecked(true);
			}else if(lv_allpics.getVisibility()==View.VISIBLE){
				btn_list.setChecked(true);
			}
			
		    // Gives the popup a background. On older Android versions a popup needs one before
		    // outside taps or Back will dismiss it.
		    pop.setBackgroundDrawable(new BitmapDrawable());
			pop.showAsDropDown(btn_viewchange);
			
			btn_list.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {				
					pop.dismiss();
					lv_allpics.setVisibility(View.VISIBLE);	
					gridv.setVisibility(View.GONE);	
					forcheck.setVisibility(View.GONE);
					pptshow = false;
					showPics();
				}
			});
			
			btn_lue.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {				
					pop.dismiss();
					lv_allpics.setVisibility(View.GONE);	
					forcheck.setVisibility(View.GONE);	
					gridv.setVisibility(View.VISIBLE);
					pptshow = false;
					showPics();
				}
			});
			
			btn_ppt.setOnClickListener(new OnClickListener() {					
				@Override
				public void onClick(View v) {
					// Every later getPics call clears this flag again; while set, a tap opens the
					// slideshow at that photo.
					pptshow = true;
					pop.dismiss();
					showPics();
				}
			});
			
			btn_manage.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {				
					pop.dismiss();
					lv_allpics.setVisibility(View.VISIBLE);	
					forcheck.setVisibility(View.VISIBLE);	
					gridv.setVisibility(View.GONE);	
					pptshow = false;
					showPics();
					
				}
			});
			
			btn_pingfen.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {				
					pop.dismiss();
					forcheck.setVisibility(View.GONE);
					pptshow = false;
					// Score order stays until the next successful load sets listOrder back to 0.
					listOrder = 1;
					showPics();
				}
			});
		}
	}
	
	/**
	 * 按关键字（员工编号、标题、描述）过滤已加载的照片，勾选状态随照片带过去；空关键字重新加载本页。
	 */
	private void searchPic(String str) {
		// A blank or all-space keyword undoes an earlier search by reloading the current page from
		// the server.
		if(str==null||"".equals(str.trim())){
			getPics(2);
			return;
		}
		// The filter runs on plist, which has already been narrowed by any earlier search, so
		// repeated searches narrow further until a blank search reloads.
		List<EmpPics> slist = DataService.filterEmpPicsByKeywords(plist, str, 3);
		boolean[] scheck = new boolean[slist.size()];
		for(int i=0;i<slist.size();i++){
			// indexOf uses equals, so each kept photo takes the box of the first equal photo in
			// the old list.
			scheck[i] = ischeck[plist.indexOf(slist.get(i))];
		}
		plist = slist;
		ischeck = scheck;
		showPics();
	}
	
	/**
	 * Loads a page on a worker thread. typ 0 resets paging, 1 fetches the next page, and 2 fetches
	 * the current page again. The UI is only touched through handler posts.
	 */
	private void getPics(final int typ){
		pptshow = false;
		// The flag is checked and set here and cleared in the thread's finally block, so
		// overlapping taps or pulls start no second request.
		if(nowing==0){
			nowing = 1;
			//通过进度框显示需要花费的时间，提示用户等待
			progressDialog = ProgressDialog.show(PicShenheActivity.this, "温馨提示", "数据正在加载,请耐心等待......", true);
			progressDialog.setCancelable(true);
			new Thread(){
				@Override
				public void run(){
					String custid = sp.getString("serverCode", "");
					String servURLName = ClientContext.getPushMsgServerUrlContextname();
					String compid = sp.getString("compnow","");
					HttpPost httpPost = null;	
					// Cleared before the request, so a failed or empty load leaves plist empty and
					// not the previous page.
					plist = new ArrayList<EmpPics>();
					nomoredata = false;
					try{
						String path = servURLName + "/picture.do?action=getPhotoList";	
						httpPost = new HttpPost(path);
						//添加参数
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("custid", custid));
						params.add(new BasicNameValuePair("compid", compid));
						params.add(new BasicNameValuePair("stype", "jingli"));
						// Traced from page 1: typ 0 sends 2 and, on success, page becomes 2. typ 1
						// then sends 3, and page becomes 3. typ 2 sends 3 and leaves page at 3.
						int newpage = 0;
						if(typ==0){ //从第一页重新加载
							page = 1;
							newpage = page+1;
						}else if(typ == 1){//加载更多
							newpage = page+1;
						}else if(typ == 2){
							newpage = page;
						}
						params.add(new BasicNameValuePair("page", newpage+""));
				        HttpEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);	 
				        httpPost.setEntity(entity);
				        HttpResponse response = CustomerHttpClient.getHttpClient().execute(httpPost);
				        if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				        	String result = EntityUtils.toString(response.getEntity()).trim();
				        	// An empty body or NODATA only shows a message. plist stays empty and
				        	// the views keep their old adapters.
				        	if(result==null||"".equals(result)||"NODATA".equals(result)){
				        		showMsg("没有查询到数据！");
				        	}else{
								Gson gson = new Gson();
								JSONObject json = new JSONObject(result);
								String str = "";
								try{
									str = json.get("strMess").toString(); 
								}catch(Exception e){
									e.printStackTrace();
								}
								// strMess "1" means no more pages. Empty, "0" or a missing key
								// leave nomoredata at false, as it was reset above.
								if(str==null||"".equals(str)||"0".equals(str)){}
								else if("1".equals(str)){
									nomoredata = true;
								}else{
									nomoredata = false;
								}
								str = json.get("listPics").toString(); 
								if(str==null||"".equals(str)){  
									showMsg("没有查询到数据！");
									// State 3 keeps the header open at height 50 with the no-data
									// text, because the finally block skips closing it while cishu
									// is 3.
									cishu = 3;
									handler.post(new Runnable(){
										public void run(){
											setHeaderHeight(50);
											updateHeader();
										}
									});
									showPics();
									return;
								}else{
								   try{ 
									   // A parse error is caught here, so the views are redrawn
									   // with whatever plist holds at that point.
									   plist = gson.fromJson(str, new TypeToken<List<EmpPics>>(){}.getType());									   
									   if(plist==null||plist.size()<=0){
									   	  showMsg("没有查询到数据！"); 
									   	  return;
									    }else{
										   // A refresh (typ 2) re-fetches the same page, so only
										   // typ 0 and 1 move page forward.
										   if(typ!=2)page++;									
									       // A new page always arrives in server order, which
									       // undoes any score sort.
									       listOrder = 0;
									       ischeck = new boolean[plist.size()];
									       for(int i=0;i<plist.size();i++){
									    	  EmpPics ep = plist.get(i);
									    	  ischeck[i] = "1".equals(ep.getWshow());
									       }
									       // Clears a no-data header left by an earlier load once
									       // real data arrives.
									       if(cishu==3){
									    	   cishu = 0;
									    	   handler.post(new Runnable(){
									 			 public void run(){
									 				setHeaderHeight(0);
									 				setFooterHeight(0);
											     }
										        });
									       }
									   }					
							    }catch(Exception e){
							    	e.printStackTrace();
							    } 
							}
							showPics();
				        }
					}	
			   }catch(Exception e){
					e.printStackTrace();
					showMsg("网络连接失败！");
				}finally{
					if(progressDialog!=null){
					  progressDialog.dismiss();
					  progressDialog = null;
					}	
					if(httpPost!=null){
					   httpPost.abort();
					}
					nowing = 0;
					// Every outcome except no data closes the header and footer and returns the
					// pull state to 0, ready for the next gesture.
					if(cishu!=3){
					   cishu = 0;
					   handler.post(new Runnable(){
							  public void run(){
								   setHeaderHeight(0);
								   setFooterHeight(0);
						      }
					      });
					}
				}
				}
				
			}.start();
		}
	}
	
	private void showPics(){
		 if(listOrder==1){ //按评分排序
	      // Sorts plist in place: higher zancount first, and equal counts by larger wid first. For
	      // example, 3 comes before 1, and with equal counts wid 9 comes before wid 4. ischeck is
	      // re-ordered with it, so each box stays with its photo.
	      List<EmpPics> before = new ArrayList<EmpPics>(plist);
	      Collections.sort(plist, new Comparator<EmpPics>() {
	  		@Override
	  		public int compare(EmpPics lhs, EmpPics rhs) {
	  			// zancount is text: compared as numbers, so 10 comes before 9.
	  			if(zan(lhs)==zan(rhs)){
	  				return rhs.getWid().compareTo(lhs.getWid());
	  			}
	  			return zan(rhs)-zan(lhs);
	  		}
	  	  });
	      boolean[] sorted = new boolean[plist.size()];
	      for(int i=0;i<plist.size();i++){
	    	  // Finds each photo's old position in the copy so its box moves with it. Two equal
	    	  // photos would both take the first one's box.
	    	  sorted[i] = ischeck[before.indexOf(plist.get(i))];
	      }
	      ischeck = sorted;
	    }
		showPics(plist,ischeck);
	}
	
	/** 点赞数（文本）转为数字，空或非数字为 0 */
	private static int zan(EmpPics ep){
		// " 12 " trims to 12. A null, empty or non-numeric count throws, and that exception
		// becomes 0.
		try{
			return Integer.parseInt(ep.getZancount().trim());
		}catch(Exception e){
			return 0;
		}
	}
	
	private void showPics(List<EmpPics> eplist ,boolean[] checkzu){
		// Both adapters are rebuilt on every call, whichever view is visible, so a later switch
		// between list and grid only has to redraw.
		plistAdapter = new PicListAdapter(this, eplist, R.layout.pic_view_list_item,true,checkzu);
		showPicList(eplist);
		// 九宫格方式也给出数据
		pgridAdapter = new PicGridAdapter(this, eplist, 1);
		showPicGridV(eplist);
	}
	
	//列表形式显示图片
	public void showPicList(final List<EmpPics> list) {
		// May be called from the load thread, so setting the adapter is posted to the UI thread.
		handler.post(new Runnable(){
			public void run(){
				// The item-click listener and scroll restore are attached only when there are
				// photos. An empty list still gets its adapter so old rows disappear.
				if(list!=null&&list.size()!=0){
					lv_allpics.setAdapter(plistAdapter);
				    lv_allpics.setSelection(nowlocation);
				    lv_allpics.setOnItemClickListener(new toSinglePic());
				}else{
					lv_allpics.setAdapter(plistAdapter);
				}
			}
		});
	}
	//九宫格形式显示图片
	public void showPicGridV(final List<EmpPics> list) {
		handler.post(new Runnable(){
			public void run(){
				if(list!=null&&list.size()!=0){				
					 gridv.setAdapter(pgridAdapter);
				     gridv.setSelection(nowlocation);   //定位上次滚动到的位置
				     gridv.setOnItemClickListener(new toSinglePic());
				}else{
					gridv.setAdapter(pgridAdapter);
				}
			}
		});
	}
	
	//保存待审核信息
	private void goforcheck(final String strwid,final String noshow){
		// Sends the ids to show and the ids to hide in one request. The busy flag is not checked
		// here, so this can run beside a load.
		progressDialog = ProgressDialog.show(PicShenheActivity.this, "温馨提示", "数据正在加载,请耐心等待......", true);
		progressDialog.setCancelable(true);
		new Thread(){
			public void run(){
				String servURLName = ClientContext.getPushMsgServerUrlContextname();
				HttpPost httpPost = null;								
				try{	
					String path = servURLName + "/picture.do?action=checkShowPhoto";
					httpPost = new HttpPost(path);
					//添加参数
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("strwid", strwid));
					params.add(new BasicNameValuePair("noshow", noshow));
					HttpEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);	 
			        httpPost.setEntity(entity);
			        HttpResponse response = CustomerHttpClient.getHttpClient().execute(httpPost);
			        if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			        	String result = EntityUtils.toString(response.getEntity()).trim();
			        	if(result==null||"".equals(result)||"NODATA".equals(result)){
			        		showMsg("数据更新失败，请稍后重试！");
			        	}else{
							JSONObject json = new JSONObject(result);
							String str = json.get("strMess").toString(); 
							// Anything other than NODATA counts as success.
							if(str==null||"NODATA".equals(str)){
								showMsg("数据更新失败，请稍后重试！");
							}else{
								showMsg("修改成功!");
								// On success each matching photo takes its new wshow value, so
								// wshow then agrees with the boxes. Pressing OK again unchanged
								// sends two empty lists. An empty list splits to one "", which
								// matches no id.
								String[] showWids = strwid.split(",");
								String[] hideWids = noshow.split(",");
								for(EmpPics emp:plist){
									for(String wid:showWids){
										if(wid.equals(String.valueOf(emp.getWid()))){
											emp.setWshow("1");
										}
									}
									for(String wid:hideWids){
										if(wid.equals(String.valueOf(emp.getWid()))){
											emp.setWshow("0");
										}
									}
								}
							}
			        	}
			        }
				}catch(Exception e){
					e.printStackTrace();
					showMsg("网络连接失败！");
				}finally{
					if(progressDialog!=null){
					   progressDialog.dismiss();
					   progressDialog = null;
					  }	
					if(httpPost!=null){
					   httpPost.abort();
				      }
				}
			}
		}.start();
	}
		
	public void showMsg(final String msg){
		// Toasts must be shown on the UI thread, so worker threads call this and the toast is
		// posted through handler.
		handler.post(new Runnable(){
			public void run(){
				CommonTools.showShortToast(PicShenheActivity.this, msg);
			}
		});
	}
	
	/**
	 * Only cishu 1, 2 and 3 are set in this activity, by the gestures and by getPics. For other
	 * values the header is left as it is.
	 */
	private void updateHeader() {
		if(cishu==1){
			mHeaderArrowView.setVisibility(View.VISIBLE);
			mHeaderLoadingView.setVisibility(View.GONE);
			mHeaderTextView.setText("下拉刷新，上推取消");
			mHeaderArrowView.startAnimation(mRotate180To0Animation);
		}else if(cishu==2){
			mHeaderArrowView.clearAnimation();
			mHeaderArrowView.setVisibility(View.GONE);
			mHeaderLoadingView.setVisibility(View.VISIBLE);
			mHeaderTextView.setText("正在刷新……");
		}else if(cishu==3){
			mHeaderArrowView.clearAnimation();
			mHeaderArrowView.setVisibility(View.GONE);
			mHeaderLoadingView.setVisibility(View.GONE);
			mHeaderTextView.setText("没有数据！");
		}else if(cishu==4){
			mHeaderArrowView.setVisibility(View.VISIBLE);
			mHeaderLoadingView.setVisibility(View.GONE);
			mHeaderTextView.setText("松手开始刷新");
			mHeaderArrowView.startAnimation(mRotate0To180Animation);
		}
	}
	
	/**
	 * Reuses one LayoutParams object. Height 0 hides the header, 70 opens it for a pull and 50
	 * shows the no-data text.
	 */
	private void setHeaderHeight(int height) {
		mHeaderViewParams.height = height;
		mHeaderView.setLayoutParams(mHeaderViewParams);
	}
	
	/**
	 * typ 0 shows the load-more button, 1 a loading text and 2 the no-more-data text.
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
		
	private void setFooterHeight(int height) { 
		mFooterViewParams.height = height;
		mFooterView.setLayoutParams(mFooterViewParams);
    }
	
	public boolean oTouchEvent(MotionEvent event) {	
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only the Y values of down and up count. Moves in between are ignored, so the result
			// depends only on where the finger ends.
			down1 = (int)event.getY();
			break;
		case MotionEvent.ACTION_UP:
			up1 = (int)event.getY();
			// Example: down at 400 and up at 320 gives -80, which is below -40. The header closes,
			// and if the last row is visible the footer may open.
			if(up1-down1<-40){ 
				setHeaderHeight(0);
				cishu = 0;
			}else{
				int firstp = lv_allpics.getFirstVisiblePosition();
				// Needs the first row visible and a downward drag over 50. The first such pull
				// opens the header, and a second pull while it is open refreshes the current page.
				// Positions always come from the list view, even while the grid is visible.
				if(firstp==0&&up1-down1>50){
				   if(cishu==0){
					 setHeaderHeight(70);
					 cishu = 1;
					 updateHeader();
				 }else if(cishu==1){
					 cishu = 2;
					 updateHeader();
					 nowlocation = firstp;
					 getPics(2);
				 }		
				}
			}
			// A downward drag of 45 is not enough for the header but does close the footer.
			if(up1-down1>40){ 
				setFooterHeight(0);
			}else{
				int lastp = lv_allpics.getLastVisiblePosition();
			    int pcount=0;
			    try{
			       pcount = plist.size();
			    }catch(Exception e){
				
			    }
			    // The footer opens only when the last row is visible and the drag goes up more
			    // than 40 px. Saving lastp lets the next redraw return to that row.
			    if(pcount>0&&lastp>=pcount-1&&up1-down1<-40){
				   setFooterHeight(60);	
				   if(nomoredata){
				      updateFooter(2);
				   }else{
				      nowlocation = lastp;
				      updateFooter(0);
				   }
				}
			}
			break;
		}
		// Hands the event to Activity.onTouchEvent. The listeners ignore the returned value.
		return super.onTouchEvent(event);
	}
	
	private final class toSinglePic implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Rows that report id -1 do not stand for a photo, so they are ignored.
			if(id==-1)return;
			// 幻灯片方式：从点到的照片开始放映
			if(pptshow){
				Intent intent = new Intent(PicShenheActivity.this,PicPPTActivity.class);
				intent.putExtra("position", position);
				startActivityForResult(intent, 100);
			    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				return;
			}
			// Sends the photo's keys as strings in a bundle, with picstyle 1, to the single-photo
			// page.
			EmpPics bean = (EmpPics) parent.getItemAtPosition(position);		
			if(bean!=null){						
				String empid = bean.getEmpid();
				Long wid = bean.getWid();
				Long zuid = bean.getZuid();
				String wname = bean.getWname();
				Intent intent = new Intent(PicShenheActivity.this,PicSingleActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("picstyle", 1);		
				bundle.putString("compid", bean.getCompid());
				bundle.putString("empid",empid);
				bundle.putString("wid",wid.toString());
				bundle.putString("zuid",zuid.toString());
				bundle.putString("wname",wname);						
				intent.putExtras(bundle);
				startActivityForResult(intent, 100);
			    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		}
	}
}
