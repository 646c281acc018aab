/*
 * Shows one work by an employee: three view images, a text description built from the work's
 * attribute ids, the creator's rank figures and avatar, a comment list with a box for posting
 * comments, and a grid of the employee's other works. onCreate parses the work from the "objbean"
 * JSON extra into bean. It then calls showZuPic to fill the detail pane and image URLs,
 * saveSharePic to write the front image to a temp file for sharing, getEmpDesc to load rank data
 * and setAvatar to load the head image. Network calls run on plain threads, and their UI updates
 * go back to the main thread through handler. The fields custid, compid, empid and commentWorkId
 * are set from bean and read by the later requests; tapping a work in the grid replaces bean and
 * refreshes the detail pane.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.rentelor.simplemanagerclient.R;
import com.rentelor.simplemanagerclient.difinition.CommentListAdapter;
import com.rentelor.simplemanagerclient.difinition.FPicGridAdapter;
import com.rentelor.simplemanagerclient.entities.F_User;
import com.rentelor.simplemanagerclient.entities.Ham01Bean;
import com.rentelor.simplemanagerclient.entities.View_Comment;
import com.rentelor.simplemanagerclient.entities.View_Rank;
import com.rentelor.simplemanagerclient.entities.View_Work;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;
import com.rentelor.simplemanagerclient.util.CommonTools;
import com.rentelor.simplemanagerclient.util.PicUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 专用于显示员工单个图片的页面
 *
 */
public class EmpPicSingleActivity extends Activity {
	private Button btn_back,btn_share,btn_comment;
	/**
	 * The workId of bean as a string, set in showZuPic; it keys the comment requests, the share
	 * link and the image URLs.
	 */
	private String commentWorkId; 
	private String commentUserId;
	/**
	 * Holds the last comment typed into the dialog. A failed post keeps it, so reopening the
	 * dialog prefills it; a successful post clears it.
	 */
	private String comment="";
	private ImageView emp_headshot,imgFront,imgBack,imgSide;
	private TextView emp_name,work_count_fz,work_score_fz,emp_level_fz,fans_count_fz,row_number_fz,et_title,et_score,et_desc,et_dtime,footerTV;
	private RadioButton radio_detail,radio_comment,radio_other;
	private LinearLayout ll_comment,ll_detail,ll_other,heng_ll;
	private View footer;
	private GridView gv_other;
	private ListView lv_comment;
	private FPicGridAdapter fpgridAdapter;
	private CommentListAdapter comtAdapter;
	private ProgressDialog progressDialog;
	private View_Work bean;
	/**
	 * Created while the activity is constructed on the main thread, so the runnables posted to it
	 * by worker threads run on the UI thread.
	 */
	private Handler handler=new Handler();
	/**
	 * Holds the front, side, back and group URLs, in that order; the tags 0, 1 and 2 on the image
	 * views index into this list when the viewer is opened.
	 */
	private ArrayList<String> imgList = new ArrayList<String>();
	String frontURL;
	String sideURL;
	String backURL;
	String groupURL;
	private String custid="";
	private String compid="";
	private String empid="";	
	/**
	 * Lazy-load flags: the comment and other-works tabs fetch data only on their first show.
	 * firstcomment is set back to true when another work is picked from the grid.
	 */
	private boolean firstcomment=true;
	private boolean firstother=true;
	private List<View_Comment> listComt;
	/**
	 * An employee list read from EmpPicsActivity's static field; getEmpName uses it to fill in
	 * commenter names.
	 */
	private List<Ham01Bean> h01ls;
	private SharedPreferences sp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_single_emp);
		sp=this.getSharedPreferences("SimpleManagerClient", Context.MODE_PRIVATE);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		ShareSDK.initSDK(this);
		Intent intent = getIntent();
		Bundle bundle=intent.getExtras();
		// With no extras there is no work to show, so the activity closes. showMsg posts to the
		// handler, so its toast still appears after finish.
		if(bundle==null){
			finish();
			showMsg("系统异常，请稍后重试");
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}else{
			String objbean = bundle.getString("objbean");	
			Gson gson = new Gson();
			bean = gson.fromJson(objbean, new TypeToken<View_Work>(){}.getType());
			// A null bean, or one without a positive work id and creator id, would make every URL
			// and request below meaningless, so the activity closes instead.
			if(bean==null||bean.getWorkId()<=0||bean.getCreateUserId()<=0){
				showMsg("作品信息获取失败，请稍后重试");
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}else{
				h01ls=EmpPicsActivity.ham01List;
				// Order matters: initView must find the views before showZuPic writes to them.
				// showZuPic sets frontURL before saveSharePic's thread reads it, and it sets
				// custid, compid and empid before setAvatar uses them.
				this.initView();
				this.showZuPic();
				saveSharePic();
				this.getEmpDesc();
				setAvatar(emp_headshot);
			}
		}
	}
	private void initView(){
		emp_headshot= (ImageView) findViewById(R.id.emp_headshot);
		emp_name= (TextView) findViewById(R.id.emp_name); 
		work_count_fz= (TextView) findViewById(R.id.work_count_fz);
		work_score_fz= (TextView) findViewById(R.id.work_score_fz);
		emp_level_fz= (TextView) findViewById(R.id.emp_level_fz);
		fans_count_fz= (TextView) findViewById(R.id.fans_count_fz);
		row_number_fz= (TextView) findViewById(R.id.row_number_fz);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_comment = (Button) findViewById(R.id.btn_comment);
		btn_back = (Button) findViewById(R.id.btn_backmain_single);
		et_title =(TextView) findViewById(R.id.tv_title_single);
		et_score = (TextView) findViewById(R.id.tv_score_single);
		et_desc = (TextView) findViewById(R.id.tv_desc_single);
		et_dtime = (TextView) findViewById(R.id.tv_dtime_single);
		radio_detail=(RadioButton) findViewById(R.id.radio_detail);
		radio_comment=(RadioButton) findViewById(R.id.radio_comment);
		radio_other=(RadioButton) findViewById(R.id.radio_other);
		ll_detail=(LinearLayout) findViewById(R.id.ll_detail);
		ll_comment=(LinearLayout) findViewById(R.id.ll_comment);
		ll_other=(LinearLayout) findViewById(R.id.ll_other);
		lv_comment=(ListView) this.findViewById(R.id.listv_comment);
		gv_other=(GridView) this.findViewById(R.id.gridv_other);
		// The footer is added before any adapter is set on the list, which older ListView versions
		// require for footers.
		footer = this.getLayoutInflater().inflate(R.layout.footer_emp_tatol_g, null);
		lv_comment.addFooterView(footer);
		footerTV=(TextView) this.findViewById(R.id.footerTV_emp_tatol);
		heng_ll=(LinearLayout) findViewById(R.id.heng_img_show);
		imgFront = (ImageView)findViewById(R.id.imgFront);
		// Each tag is the index of that view's URL in imgList; imageClick reads it back.
		imgFront.setTag(0);
		imgFront.setOnClickListener(new imageClick());
		imgSide = (ImageView)findViewById(R.id.imgSide);
		imgSide.setTag(1);
		imgSide.setOnClickListener(new imageClick());
		imgBack = (ImageView)findViewById(R.id.imgBack);
		imgBack.setTag(2);
		imgBack.setOnClickListener(new imageClick());	
		btn_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showGrid();
			}
		});
		radio_detail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewShowHide(1);
			}
		});
		radio_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewShowHide(2);
			}
		});
		radio_other.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewShowHide(3);
			}
		});
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		btn_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCommentDialog();
			}
		});
	}
	private void showCommentDialog() {
		// Builds the comment dialog. setCancelable(false) stops the back key from dismissing it,
		// so only the two buttons close it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LinearLayout buildLayout = (LinearLayout) ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.emp_pic_comment, null);
		builder.setView(buildLayout);
		final EditText et_comment = (EditText) buildLayout.findViewById(R.id.et_comment_epic);
		if (comment != null && comment.length() > 0) {
			et_comment.setText(comment);
		}
		builder.setCancelable(false).setTitle("请输入您的评论！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				comment = et_comment.getText().toString().trim();
				// An empty or all-space entry shows a prompt and the dialog closes without
				// posting; the blank text is kept in comment.
				if (comment.length() == 0) {
					showMsg("请输入您的评论");
				}else{
					goComment();
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.setIcon(android.R.drawable.ic_menu_edit);
		alert.show();
	}
	
	private void getEmpDesc() {
		new Thread(new Runnable(){
			@Override
			public void run() {
				HttpGet httpGet = null;
				try {
					String url="";
					try {
						custid=bean.getCustId();
						compid=bean.getCompId();
						empid=bean.getEmpId();
						url = "http://fzone.example:22009/F-ZoneService/"+"rank/"+"empRank?custId="+custid+"&compId="+compid+"&empId="+empid;
						httpGet = new HttpGet(url);
						HttpResponse response = CustomerHttpClient.getHttpClient().execute(httpGet);
						// rankList is reset to an empty list before the status check. A non-200
						// status, an empty body or a parse error therefore leaves it empty, and
						// showEmpDesc falls back to showing only the name.
						rankList = new ArrayList<View_Rank>();
						if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
							String respStr = EntityUtils.toString(response.getEntity());
							if(respStr != null && !"".equals(respStr)){
								Gson gson = new Gson();
								try{
									rankList = gson.fromJson(respStr,new TypeToken<List<View_Rank>>(){}.getType());
								}catch(Exception r){}
							}
						}
						showEmpDesc();  // 显示员工的信息  
					} catch (Exception e) {
						e.printStackTrace();
						showMsg("网络连接失败！");
					}
				} finally {
					if (httpGet != null) {
						// Aborting the request in finally releases its connection back to the
						// shared client from CustomerHttpClient.
						httpGet.abort();
					}
					httpGet =null;
				}
			}
		}).start();
	}
	private void showEmpDesc() {
		handler.post(new Runnable() {
			// Runs on the UI thread and reads rankList, which the worker thread wrote just before
			// posting.
			public void run() {
				if(rankList ==null || rankList.size()==0){
					try{
						if(PicUtil.isnull(bean.getRealName())){
							emp_name.setText("未知姓名");
						}else{
							emp_name.setText(bean.getRealName());
						}
					}catch(Exception q){}
				}else{
					// Only the first rank entry is used. The level line is hidden when its text is
					// blank.
					View_Rank vr = rankList.get(0);
					if(vr != null){
						row_number_fz.setText(""+vr.getRowNumber());
						fans_count_fz.setText(vr.getFansCount() + "");
						work_count_fz.setText(vr.getWorkCount() + "");
						work_score_fz.setText(vr.getWorkScore() + "");
						if(PicUtil.isnull(vr.getLevelDesc())){
							emp_level_fz.setVisibility(View.GONE);
							}
							else{
								emp_level_fz.setVisibility(View.VISIBLE);
								emp_level_fz.setText(vr.getLevelDesc());
							}
						try{
							// The name comes from bean first, then from the rank entry, then a
							// placeholder, so a work without a name can still show the creator's
							// name from the rank data.
							if(PicUtil.isnull(bean.getRealName())){
								if(PicUtil.isnull(vr.getRealName())){
									emp_name.setText("未知姓名");
								}else{
									emp_name.setText(vr.getRealName());
								}
							}else{
								emp_name.setText(bean.getRealName());
							}
						}catch(Exception uu){}
					}
				}
			}
		});
	}

	/**
	 * Shows one of the three panes and hides the others. For example, typ 2 on the first visit
	 * makes the comment pane visible, starts getComment and clears firstcomment; a second visit
	 * only switches panes. A typ outside 1 to 3 hides all three.
	 */
	private void viewShowHide(int typ){
		int detailVisibility,commentVisibility,otherVisibility;
		detailVisibility=View.GONE;
		commentVisibility=View.GONE;
		otherVisibility=View.GONE;
		if(typ==1){
			detailVisibility=View.VISIBLE;
		}else if(typ==2){
			commentVisibility=View.VISIBLE;
			if(firstcomment){
				getComment();
				firstcomment=false;
			}
		}else if(typ==3){
			otherVisibility=View.VISIBLE;
			if(firstother){
				getEmpOther();
				firstother=false;
			}
		}
		ll_detail.setVisibility(detailVisibility);
		ll_comment.setVisibility(commentVisibility);
		ll_other.setVisibility(otherVisibility);
	}
	//-----评论部分
	private void goComment() {
		// Shows a cancelable progress dialog, which is dismissed in this thread's finally block or
		// in getComment's.
		progressDialog =ProgressDialog.show(this, "温馨提示", "数据正在加载,请耐心等待......", true);
		progressDialog.setCancelable(true);
		new Thread(new Runnable(){
			@Override
			public void run() {
				// This thread has its own Looper so that calls made from it can find a looper.
				// It is quit before Looper.loop() below, so the thread ends after the comment.
				Looper.prepare();
				HttpPost httpPost = null;
				// Uses the user id cached in ClientContext. If it is missing, queryFzoneUserId
				// asks the server, which may set commentUserId and cache it for later posts.
				commentUserId= ClientContext.getClientContext().getFzoneUserId();
				if(commentUserId==null || commentUserId.trim().length()==0){
					queryFzoneUserId();
				}
				if(commentUserId==null || commentUserId.trim().length()==0){
					showMsg("获取评论信息失败，请稍后重试！");
					if(progressDialog!=null){
						progressDialog.cancel();
						progressDialog=null;
					}
				}else{
					String servURLName = "http://fzone.example:22009/F-ZoneService/";
					String url = servURLName + "workComment";
					try {
						httpPost = new HttpPost(url);
						List<NameValuePair> nvps = new ArrayList<NameValuePair>();
						nvps.add(new BasicNameValuePair( "commentWorkId", commentWorkId));
						nvps.add(new BasicNameValuePair( "commentUserId", commentUserId));
						nvps.add(new BasicNameValuePair( "commentDesc", comment));
						// Form fields are UTF-8 encoded so that non-ASCII comment text reaches the
						// server intact.
						HttpEntity entityc = new UrlEncodedFormEntity(nvps,HTTP.UTF_8);
						httpPost.setEntity(entityc);
						HttpClient httpClient = CustomerHttpClient.getHttpClient();
						HttpResponse response = httpClient.execute(httpPost);
						int status = response.getStatusLine().getStatusCode();
						if(HttpStatus.SC_OK == status){
							String respStr = EntityUtils.toString(response.getEntity()).trim();
							// The trimmed body decides the outcome. An empty body or "false"
							// counts as failure. A body containing "true" counts as success: the
							// draft is cleared and the list is reloaded. Any other non-empty body
							// shows no message.
							if(respStr != null && !"".equalsIgnoreCase(respStr) && !"false".equalsIgnoreCase(respStr)){
								if(respStr.contains("true")){
									showMsg("评论成功");
									comment="";
									// Reloading through getComment also checks the comment radio
									// button in showComment, so the refreshed list becomes
									// visible.
									getComment();
								}
							}else{
								showMsg("评论失败，请稍后重试");
								return;
							}
						}else{
							showMsg("评论失败，请稍后重试");
						}
					}catch (Exception w) {
						w.printStackTrace();
						showMsg("评论失败，请稍后重试");
					}finally {
						if (httpPost != null) {
							httpPost.abort();
						}
						httpPost = null;
						if(progressDialog!=null){
							progressDialog.cancel();
							progressDialog=null;
						}
					}
					Looper.myLooper().quit();
					Looper.loop();
				}
			}
		}).start();
	}
	private void getComment(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				HttpGet httpGet = null;
				String servURLName = "http://fzone.example:22009/F-ZoneService/";
				String url =servURLName + "workComment?parentId=0"+ "&workId=" + commentWorkId;
				try {
					httpGet = new HttpGet(url);
					listComt = new ArrayList<View_Comment>();
					HttpResponse response = CustomerHttpClient.getHttpClient().execute(httpGet);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String respStr = EntityUtils.toString(response.getEntity()).trim();
						Gson gson = new Gson();
						// An empty body or the literal "NODATA" shows a message, and the list
						// adapter is left unchanged.
						if (respStr == null || "".equals(respStr) || "NODATA".equals(respStr)) {
							showMsg("数据获取失败！");
						}else{
							listComt = gson.fromJson(respStr, new TypeToken<List<View_Comment>>() {}.getType());
							showComment(listComt);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showMsg("网络连接失败！");
				} finally {
					// Dismissing here also closes a progress dialog opened by goComment, because
					// getComment runs after a successful post.
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					if (httpGet != null) {
						httpGet.abort();
					}
					httpGet = null;
				}
			}
		}).start();
	}
	private void showComment(final List<View_Comment> listComt) {
		// Runs on the worker thread before anything is posted, so any name lookups finish before
		// the adapter is built.
		for(View_Comment vc : listComt){
			if(PicUtil.isnull(vc.getRealName())){
				try{
					vc.setRealName(getEmpName(vc.getCompId(),vc.getEmpId()));
				}catch(Exception w){}
			}
		}
		comtAdapter = new CommentListAdapter(this,listComt, R.layout.comment_list_item);
		handler.post(new Runnable(){
			@Override
			public void run(){
				radio_comment.setChecked(true);
				// The footer text tells the user that the end of the list was reached or that
				// there are no comments.
				if(listComt != null && listComt.size() != 0){
					footerTV.setText("已到底");
				}else{
					footerTV.setText("没有评论");
				}
				lv_comment.setAdapter(comtAdapter);
			}
		});
	}
	/**
	 * Maps an employee id to the name field in h01ls. It searches only when compId matches the
	 * company of the list's first entry, and it returns haa02c of the first entry whose haa01c
	 * equals empId, ignoring case. For example, with empId "A5" and a matching company, an entry
	 * with haa01c "a5" gives that entry's haa02c. With no match, blank ids or an empty list, empId
	 * comes back unchanged, so the list shows the id.
	 */
	private String getEmpName(String compId, String empId) {
		if(!PicUtil.isnull(compId)&&!PicUtil.isnull(empId)){
			if((h01ls !=null && h01ls.size()>0)&&compId.equalsIgnoreCase(h01ls.get(0).getHaa00c())){
				for(Ham01Bean h01 : h01ls){
					if(empId.equalsIgnoreCase(h01.getHaa01c())){
						empId = h01.getHaa02c();
						break;
					}
				}
			}
		}
		return empId;
	}
	private void queryFzoneUserId(){
		// This local custid shadows the field. The lookup uses the client's own "serverCode"
		// preference, not the viewed work's customer.
		String custid=sp.getString("serverCode", "");
		String mycompid=ClientContext.getClientContext().getCompid();
		String myid="";
		Ham01Bean h01=ClientContext.getClientContext().getHam01Bean();
		// The employee id comes from the logged-in client's Ham01Bean. Without one, a message asks
		// the user to bind an employee number, and commentUserId stays empty, so goComment reports
		// failure.
		if(h01!=null){
			try{
				myid=h01.getHaa01c();
			}catch(Exception k){}
		}
		if(myid==null||myid.trim().equals("")){
			showMsg("您没有绑定员工编号，请去S3软件中设置");
			return;
		}
		HttpGet httpGet = null;
		try {
			String url = "http://fzone.example:22009/F-ZoneService/"+"user/boka?custId="+custid+"&compId="+mycompid+"&empId="+myid;
			httpGet = new HttpGet(url);
			// Runs synchronously on the caller's thread (goComment's worker), so the post waits
			// for this lookup.
			HttpResponse response = CustomerHttpClient.getHttpClient().execute(httpGet);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				String respStr = EntityUtils.toString(response.getEntity());
				if(respStr != null && !"".equals(respStr)) {
					Gson gson = new Gson();
					if(!"".equals(respStr)){
						try{
							F_User fu=gson.fromJson(respStr,new TypeToken<F_User>(){}.getType());
							if(fu!=null){
								// The id is cached in ClientContext, so later posts in the session
								// skip this request.
								commentUserId=fu.getUserId()+"";
								ClientContext.getClientContext().setFzoneUserId(commentUserId);
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			showMsg("网络连接失败！");
		}finally {
			if(httpGet!=null){
				httpGet.abort();
			}
			httpGet =null;
		}
	}
	//  显示员工的其他图片
	private List<View_Rank> rankList;
	private void getEmpOther() {
		// Loads only the first page of six works by the same employee, using the custid, compid
		// and empid fields set by showZuPic.
		progressDialog =ProgressDialog.show(this, "温馨提示", "正在加载,请稍后......", true);
		progressDialog.setCancelable(true);
		new Thread(new Runnable(){
			@Override
			public void run() {
				Looper.prepare();
				HttpGet request = null;
				try {
					int newpage=1;
					String url = "http://fzone.example:22009/F-ZoneService/"+"work?pageSize=6&pageIndex="+newpage+"&custId="+custid+"&compId="+compid+"&empId="+empid;
					request = new HttpGet(url);
					HttpResponse response = CustomerHttpClient.getHttpClient().execute(request);
					int statusCode = response.getStatusLine().getStatusCode();
					if (HttpStatus.SC_OK == statusCode) {
						String respStr = EntityUtils.toString(response.getEntity());
						if(respStr != null && !"".equals(respStr)){
							Gson gson = new Gson() ; 
							List<View_Work> workLs = gson.fromJson(respStr,new TypeToken<List<View_Work>>(){}.getType());
							showPics(workLs);	
						}else{
							showMsg("没有更多数据了");
						}
					}else if(HttpStatus.SC_NOT_FOUND == statusCode){
						showMsg("服务器不支持，请联系管理员升级后重试");
					}else{
						showMsg("服务器异常 ,代码【" + statusCode + "】");
					}
				}catch (IOException e) {
					e.printStackTrace();
					showMsg("连接服务器失败");
				}catch (JsonSyntaxException e) {
					e.printStackTrace();
					showMsg("数据获取失败！");
				}finally {
					if(progressDialog!=null){
						progressDialog.dismiss();
						progressDialog=null;
					}
					if(request!=null){
						request.abort();
					}
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
	}
	private void showPics(final List<View_Work> workLs){
		// The adapter is built on the worker thread and attached on the UI thread. The item click
		// listener is attached only when there is at least one work.
		fpgridAdapter = new FPicGridAdapter(this ,workLs);
		handler.post(new Runnable(){
			@Override
			public void run(){
				if(workLs != null && workLs.size() != 0){
					gv_other.setAdapter(fpgridAdapter);
					gv_other.setOnItemClickListener(new toSinglePic());
				}else{
					gv_other.setAdapter(fpgridAdapter);
				}
			}
		});          	
	}
	private final class toSinglePic implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Items whose id is -1 are ignored.
			if(id!=-1){
				View_Work vw = (View_Work) parent.getItemAtPosition(position);
				if(vw!=null){
					// Replaces the shown work in place. showZuPic refreshes the detail pane,
					// saveSharePic rewrites the share image, and firstcomment makes the next
					// comment tab visit fetch this work's comments. The avatar and rank data are
					// not reloaded.
					bean=vw;
					showZuPic();
					saveSharePic();
					firstcomment=true;
				}
			}
		}
	}
	//----------------------------
	private String getWorkDesc(){
		// Builds the description by appending one label per attribute id, in the order face style,
		// hair amount, hair style, hair type, hair color, age group, price group. Every label
		// except the price one ends with a separator. An id outside a switch's cases adds nothing.
		// For example, if every id is 0, the result has seven labels and six separators. Any
		// exception returns whatever was built so far.
		String workDesc="";	
		try{
			switch(bean.getFaceStyleId()){
			case 0:
				workDesc+="圆脸、";
				break;
			case 1:
				workDesc+="长脸型、";
				break;
			case 2:
				workDesc+="正方形、";
				break;
			case 3:
				workDesc+="正三角形、";
				break;
			case 4:
				workDesc+="倒三角形、";
				break;
			case 5:
				workDesc+="菱形、";
				break;
			case 6:
				workDesc+="椭圆形、";
				break;
			}
			switch(bean.getHairAmountId()){
			case 0:
				workDesc+="稠密、";
				break;
			case 1:
				workDesc+="中等、";
				break;
			case 2:
				workDesc+="稀少、";
				break;
			}
			switch(bean.getHairStyleId()){
			case 0:
				workDesc+="长发、";
				break;
			case 1:
				workDesc+="中发、";
				break;
			case 2:
				workDesc+="短发、";
				break;
			}
			switch(bean.getHairTypeId()){
			case 0:
				workDesc+="可爱、";
				break;
			case 1:
				workDesc+="时尚、";
				break;
			case 2:
				workDesc+="青春、";
				break;
			case 3:
				workDesc+="优雅、";
				break;
			case 4:
				workDesc+="柔美、";
				break;
			case 5:
				workDesc+="知性、";
				break;
			case 6:
				workDesc+="浪漫、";
				break;
			case 7:
				workDesc+="华丽、";
				break;
			case 8:
				workDesc+="摩登、";
				break;
			}
			switch(bean.getHairColorId()){
			case 0:
				workDesc+="冷色、";
				break;
			case 1:
				workDesc+="暖色、";
				break;
			case 2:
				workDesc+="中性、";
				break;
			case 3:
				workDesc+="时尚色、";
				break;
			}
			switch(bean.getAgeGroupId()){
			case 0:
				workDesc+="20以下、";
				break;
			case 1:
				workDesc+="20-30、";
				break;
			case 2:
				workDesc+="30-40、";
				break;
			case 3:
				workDesc+="40-50、";
				break;
			case 4:
				workDesc+="50以上、";
				break;
			}
			switch(bean.getPriceGroupId()){
			case 0:
				workDesc+="100以下";
				break;
			case 1:
				workDesc+="100-200";
				break;
			case 2:
				workDesc+="200-400";
				break;
			case 3:
				workDesc+="400-600";
				break;
			case 4:
				workDesc+="600以上";
				break;
			}		
		}catch(Exception d){}
		return workDesc;
	}
	private void showZuPic() {
		//显示作品的图片
		commentWorkId=bean.getWorkId()+"";
		// These fields are refreshed for each shown work; getEmpOther, showGrid and setAvatar read
		// them later.
		custid=bean.getCustId();
		compid=bean.getCompId();
		empid=bean.getEmpId();
		et_title.setText(bean.getWorkTitle());
		et_score.setText(bean.getWorkScore() + "");
		try{
			// Keeps the first 16 characters of the date string, so a 19-character timestamp loses
			// its last 3. A shorter or null value throws, and the time text stays unchanged.
			et_dtime.setText(bean.getCreateDate().substring(0,16));
		}catch(Exception q){}
		String desc=getWorkDesc();
		et_desc.setText(desc);
		// performClick checks the detail radio and runs viewShowHide(1), so a newly picked work
		// opens on its detail pane.
		radio_detail.performClick();
		// A zuId of 0 selects the per-work image endpoint with Front, Side and Back types; any
		// other zuId selects the group endpoint keyed by zuId with its own type codes.
		if(bean.getZuId()==0){
			// 显示员工作品图片
			// 示例：GET http://{ServerAddress}/F-ZoneService/workImage/imageByType?workId={workId}&imageType={imageType}
			frontURL = String.format("http://%s%s?workId=%s&imageType=%s", "fzone.example:22009/F-ZoneService","/workImage/imageByType",commentWorkId,"Front");
			sideURL =  String.format("http://%s%s?workId=%s&imageType=%s", "fzone.example:22009/F-ZoneService","/workImage/imageByType",commentWorkId,"Side");
			backURL = String.format("http://%s%s?workId=%s&imageType=%s", "fzone.example:22009/F-ZoneService","/workImage/imageByType",commentWorkId,"Back");
		} else{
			// 显示员工作品组合图片
			// 示例： GET http://{ServerAddress}/F-ZoneService/empPics/imageByType?zuId={zuId}&wType={wType}
			frontURL = String.format("http://%s%s?zuId=%d&wType=%s", "fzone.example:22009/F-ZoneService","/empPics/imageByType",bean.getZuId(),"zheng");
			sideURL =  String.format("http://%s%s?zuId=%d&wType=%s", "fzone.example:22009/F-ZoneService","/empPics/imageByType",bean.getZuId(),"ce");
			backURL = String.format("http://%s%s?zuId=%d&wType=%s", "fzone.example:22009/F-ZoneService","/empPics/imageByType",bean.getZuId(),"bei");
		}
		// The group image URL is keyed by workId in both branches.
		groupURL = String.format("http://%s%s?workId=%s&imageType=%s", "fzone.example:22009/F-ZoneService","/workImage/imageByType",commentWorkId,"Group");
		// imgList is rebuilt on each call, so the viewer opened from the thumbnails follows the
		// currently shown work.
		imgList.clear();
		imgList.add(frontURL);
		imgList.add(sideURL);
		imgList.add(backURL);
		imgList.add(groupURL);
		// Loaded on the main thread, from onCreate or the grid click. A null result falls back to
		// the bundled placeholder drawable, so each thumbnail shows something.
		Bitmap originalImage=PicUtil.getPicsWithId(9, frontURL, true);
		if(originalImage==null){
			originalImage=BitmapFactory.decodeResource(getResources(),R.drawable.atompic);
		}
		imgFront.setImageBitmap(originalImage);
		originalImage=PicUtil.getPicsWithId(9, sideURL, true);
		if(originalImage==null){
			originalImage=BitmapFactory.decodeResource(getResources(),R.drawable.atompic);
		}
		imgSide.setImageBitmap(originalImage);
		originalImage=PicUtil.getPicsWithId(9, backURL, true);
		if(originalImage==null){
			originalImage=BitmapFactory.decodeResource(getResources(),R.drawable.atompic);
		}
		imgBack.setImageBitmap(originalImage);


	}
	
	  
	/**
	 * Picks one of three avatar sources. With an empty custid, the URL is built from the creator's
	 * user id. When custid equals the saved "serverCode", the image comes from PicUtil.getPicMess
	 * with a key such as "3::01::A5" for compid "01" and empid "A5". Otherwise the host comes from
	 * ClientContext.getDeployFromBokaClient(custid). A null bitmap leaves the layout's image in
	 * place.
	 */
	private void setAvatar(ImageView imgAvatar)  {
		String strURL ;
		Bitmap bm;
		if(custid==null||custid.equals("")){
			strURL = String.format("http://%s%s/%d", "fzone.example:22009/F-ZoneService", "/user/avatar", bean.getCreateUserId());
			bm = PicUtil.getPicsWithId(9, strURL, true);
		}else{
			String serverCode=sp.getString("serverCode", "");
			if(custid.equalsIgnoreCase(serverCode)){
				String empk ="3::" + compid + "::" + empid;
				bm = PicUtil.getPicMess(3, empk, true);
			}else{
				String deploy = ClientContext.getDeployFromBokaClient(custid);
				strURL = String.format("http://%s%s?compid=%s&stype=3&wpid=%s", deploy,"/downloadPic.action",compid,empid);
				bm = PicUtil.getPicsWithId(9, strURL, true);
			}
		}
		if(bm!=null){
			imgAvatar.setImageBitmap(bm);
		}
	}
	//----------------------------------------------------------------------
	private void saveSharePic(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				Bitmap originalImage= PicUtil.getPicsWithId(9, frontURL, true);
				if(originalImage==null){
					originalImage = BitmapFactory.decodeResource(getResources(), R.drawable.atompic);
				}
				PicUtil.savePic(originalImage, 100, ClientContext.PIC_UPLOAD_TEMP);
			}
		}).start();
	}

	//--分享
	private void showGrid(){
		 // Opens the ShareSDK one-key share dialog with a title, a link built from custid, compid
		 // and commentWorkId, and the local image written by saveSharePic.
		 OnekeyShare oks = new OnekeyShare();
		 String shareTitle=String.format("%s作品分享", bean.getRealName());
		 String shareURL=String.format("http://share.example/Wechats/share.jsp?custid=%s&compid=%s&workid=%s",custid,compid,commentWorkId);
         oks.setTitle(shareTitle);
         oks.setText(String.format("%s 详情:%s", shareTitle,shareURL));
         oks.setUrl(shareURL);
         // imagePath是图片的本地路径
         oks.setImagePath(ClientContext.PIC_UPLOAD_TEMP);
		 oks.setNotification(R.drawable.notification, getString(R.string.app_name));
         oks.setSilent(false);
         // 启动分享GUI
         oks.show(this);
	}
	@Override
	protected void onResume() {
		// Initialises the SDK again on each resume, matching the stopSDK call in onDestroy.
		ShareSDK.initSDK(this);
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		System.gc();
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and menu both close the page with the same slide animation used by the back button;
		// the method returns false for every key.
		if(keyCode==android.view.KeyEvent.KEYCODE_BACK
			||keyCode==KeyEvent.KEYCODE_MENU){
			finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
		return false;
	}
	//----------提示消息
	public void showMsg(final String msg) {
		// Posting to the handler lets worker threads call this method; the toast is shown on the
		// UI thread.
		handler.post(new Runnable() {
			public void run() {
				CommonTools.showShortToast(EmpPicSingleActivity.this, msg);
			}
		});
	}
	/**
	 * Opens the full-size viewer with all four URLs and starts at the index stored in the tapped
	 * view's tag.
	 */
	private class imageClick implements OnClickListener{
		public void onClick(View v) {
			Intent intent = new Intent(EmpPicSingleActivity.this, ImageViewActivity.class);
			intent.putStringArrayListExtra("imgList", imgList);
			intent.putExtra("itemIndex", Integer.valueOf(v.getTag().toString()));
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
		}
	}
}
