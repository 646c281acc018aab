/*
 * Runs a screen that both composes push messages and lists the ones already stored on the push
 * server. onCreate wires the views, builds the store choices from ClientContext and loads the
 * first page with getmsg(0). The send button goes through kaishituisong to processData, which
 * checks the form and posts a multipart request on a worker thread. getmsg posts a paged form
 * request, parses the reply with Gson and hands the list to showMsgList. Worker threads share
 * page, nomoredata, nowing, cishu, nowlocation and imageUrl with the UI thread and reach views
 * only through handler. Touch gestures on the list drive pull-down refresh and the pull-up footer,
 * and tapping an item opens a popup that can delete the message and reload the page.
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
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.simplemanagerclient.R;
import com.rentelor.simplemanagerclient.difinition.CompAdapter;
import com.rentelor.simplemanagerclient.difinition.Gam26TextWatcher;
import com.rentelor.simplemanagerclient.difinition.PushMsgListAdapter;
import com.rentelor.simplemanagerclient.entities.Gam26;
import com.rentelor.simplemanagerclient.entities.TuiMessages;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;
import com.rentelor.simplemanagerclient.util.CommonTools;
import com.rentelor.simplemanagerclient.util.PicUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PushMsgActivity extends Activity
{

	private SharedPreferences sp;
	private LinearLayout mHeaderView,ll_msg_show,ll_msg_send;
	private TextView mHeaderTextView,tv_comp;
	private ImageView mHeaderArrowView;
	private View mHeaderLoadingView,footer,mFooterLoadingView;
	private LinearLayout.LayoutParams mHeaderViewParams;
	private LinearLayout.LayoutParams mFooterViewParams;
	private RotateAnimation mRotate180To0Animation;
	private TextView footerTV;
	private CheckBox cb_font,cb_emp,cb_custom,cb_manager;
	private Button btn_more,btn_choose,btn_clear,btn_tuisong,btn_getmsg,btn_change,btn_close;
	private EditText et_title,et_message;
	private ProgressDialog progressDialog;
	private CompAdapter cadapter;
	private  LinearLayout mFooterView;
	private TextView mFooterTextView;
	private ListView listMsg,clistView;
	private PushMsgListAdapter msgAda;
	/**
	 * Choices for the store picker. When ClientContext supplies stores, the first entry is a
	 * synthetic "*" row meaning every store, followed by the real ones. Otherwise it holds one row
	 * for the user's own compid.
	 */
	private List<Gam26> compList = new ArrayList<Gam26>();
	private List<TuiMessages> listMess;
	private  View cfooter;
	private PopupWindow compWindow,mPopupWin;
	/**
	 * Comma-joined store codes from ClientContext, with no leading comma. processData sends it as
	 * complist when the label reads all stores.
	 */
	private String compid,allcomps;
	
	private ImageView img;//推送照片
	
	private TextView cfooterTV ;
	/**
	 * Empty means no image is attached. Otherwise it holds the path processData uploads as tsimg,
	 * which is always the upload temp path and never the gallery path.
	 */
	private String  imageUrl="";//图片路径
	/**
	 * Page counter for message paging. It is reset to 1 by getmsg(0) and raised only after a
	 * non-empty list arrives for typ 0 or 1.
	 */
	private int page=1;
	/**
	 * Set to true when the server's strMess is "1" and to false for any other non-empty value
	 * except "0", which leaves it unchanged. oTouchEvent reads it to choose the footer text.
	 */
	private boolean nomoredata=false;
	/**
	 * Lookups and listeners are all attached before getmsg(0) runs at the end, because the worker
	 * and handler callbacks touch these fields.
	 */
	public void onCreate(Bundle savedInstanceState) {
        Log.d("DemoAppActivity", "onCreate()...");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pushmsg);
        
        // 默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        sp = getSharedPreferences("SimpleManagerClient", Context.MODE_PRIVATE);
        
        mHeaderView = (LinearLayout) findViewById(R.id.pulldown_header);
        mHeaderTextView = (TextView) findViewById(R.id.pulldown_header_text);
        mHeaderArrowView = (ImageView) findViewById(R.id.pulldown_header_arrow);
        mHeaderLoadingView = findViewById(R.id.pulldown_header_loading);
        // This params object is reused by setHeaderHeight, which shows and hides the pull-down
        // header by changing its height (0, or 70 while pulling).
        mHeaderViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 旋转动画
        mRotate180To0Animation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotate180To0Animation.setDuration(250);
        mRotate180To0Animation.setFillAfter(true);
        
        tv_comp= (TextView) findViewById(R.id.tv_comp);
        
        btn_more = (Button) findViewById(R.id.load_more_pum);
        mFooterView = (LinearLayout) findViewById(R.id.pullup_footer_pum);
        mFooterTextView = (TextView) findViewById(R.id.pullup_footer_text_pum);
        mFooterLoadingView = findViewById(R.id.pullup_footer_loading_pum);
        mFooterViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        
        img= (ImageView) findViewById(R.id.iv_show_tui);
        
        
        ll_msg_send= (LinearLayout) findViewById(R.id.ll_msg_send);
        ll_msg_show= (LinearLayout) findViewById(R.id.ll_msg_show);
        
        cb_font= (CheckBox) findViewById(R.id.checkBox_font_tui);
        cb_emp= (CheckBox) findViewById(R.id.checkBox_emp_tui);
        cb_custom= (CheckBox) findViewById(R.id.checkBox_custom_tui);
        cb_manager= (CheckBox) findViewById(R.id.checkBox_manager_tui);
        et_title= (EditText) findViewById(R.id.editText_title_tui);
        et_message= (EditText) findViewById(R.id.editText_message_tui);
        btn_tuisong= (Button) findViewById(R.id.btn_tuisong);
        btn_getmsg= (Button) findViewById(R.id.btn_getmsg);
        btn_change= (Button) findViewById(R.id.btn_change_model);
        btn_close= (Button) findViewById(R.id.btn_close_push);
        btn_choose= (Button) findViewById(R.id.btn_cose_pic);
        btn_clear= (Button) findViewById(R.id.btn_delete_pic);
        
        listMsg= (ListView) findViewById(R.id.list_pushmsg);
        footer = getLayoutInflater().inflate(R.layout.footer_emp_tatol_g, null);
        listMsg.addFooterView(footer);
        // msgAda is still null at this point, so until the first load finishes the list shows only
        // its footer. showMsgList installs the real adapter later.
        listMsg.setAdapter(msgAda);
        footerTV = (TextView)findViewById(R.id.footerTV_emp_tatol);
        
        // The label written into tv_comp is later parsed by processData. "*"/all stores sends
        // allcomps, while "code-name" sends only that code.
        compid=ClientContext.getClientContext().getCompid();
        List<Gam26> compList1=ClientContext.getClientContext().getGam26List();
        // Trace for stores A and B: allcomps grows to ",A,B" in the loop, and the substring call
        // trims it to "A,B".
        if(compList1!=null&&compList1.size()>0){
        	tv_comp.setText("下列所有门店");
        	Gam26 g26=new Gam26();
        	g26.setGaz02c("*");
        	g26.setGaz02cName("下列所有门店");
        	compList.add(g26);
        	compList.addAll(compList1);
        	allcomps="";
        	for(Gam26 g:compList1){
        		allcomps=allcomps+","+g.getGaz02c();
        	}
        	if(allcomps.contains(",")){
        		allcomps=allcomps.substring(1);
        	}
        	
        }else{
        	// With no store list there is only the user's own store. The label uses the
        	// "compid-name" form so processData can split the code off at "-".
        	compList=new ArrayList<Gam26>();
        	Gam26 g26=new Gam26();
        	g26.setGaz02c(compid);
        	g26.setGaz02cName("本门店");
        	compList.add(g26);
        	tv_comp.setText(compid+"-"+"本门店");
        }
        tv_comp.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				initCompWindow();
			}
        });
        
        // Returning false lets the ListView still scroll and deliver item clicks. oTouchEvent only
        // watches the gesture.
        listMsg.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				oTouchEvent(event);
				return false;
			}
        	
        });
        
        btn_close.setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
            	//关闭
        		PushMsgActivity.this.finish();
                PushMsgActivity.this
                        .overridePendingTransition(android.R.anim.slide_in_left,
                                android.R.anim.slide_out_right);
            }
        });
        
        // The preview image and the choose button share the same gallery/camera dialog.
        img.setOnClickListener(new choosePic());
        btn_choose.setOnClickListener(new choosePic());
        btn_clear.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//清除图片
				imageUrl="";
				img.setImageResource(R.drawable.pic_bg);
			}
        });
        
        btn_tuisong.setOnClickListener(new kaishituisong());
        
        btn_getmsg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				getmsg(1);
			}
        });
        
        // The button text doubles as the mode flag. "我要发送" means the list is showing and a tap
        // switches to the send form, while any other text switches back.
        btn_change.setText("我要发送");
        btn_change.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 消息切换
				String name=btn_change.getText().toString();
				if("我要发送".equals(name)){
					ll_msg_send.setVisibility(View.VISIBLE);
					ll_msg_show.setVisibility(View.GONE);
					btn_tuisong.setVisibility(View.VISIBLE);
					btn_change.setText("消息列表");
				}else{
					ll_msg_show.setVisibility(View.VISIBLE);
					btn_tuisong.setVisibility(View.GONE);
					ll_msg_send.setVisibility(View.GONE);
					btn_change.setText("我要发送");
				}
				
			}
        });
        
        listMsg.setOnItemClickListener(new ItemClickListener());
        // The load-more button asks for the next page (typ 1), in the same way as btn_getmsg.
        btn_more.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				getmsg(1);
			}
        });
        // typ 0 resets page to 1 before the first request.
        getmsg(0);
	}

	/**
	 * 开始推送
	 */

	private void processData(){
		progressDialog = ProgressDialog.show(PushMsgActivity.this,
				"温馨提示", "数据正在加载,请耐心等待......",true);
		progressDialog.setCancelable(true);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String custid,compid,userid,usertype,servURLName,apiKey,broadcast,complist,title,message;
				custid = sp.getString("serverCode", "");
				compid = ClientContext.getClientContext().getCompid();
				userid =ClientContext.getClientContext().getUserId();
				usertype = ClientContext.getClientType();
				servURLName=ClientContext.getPushMsgServerUrlContextname();
				apiKey="YOUR_API_KEY";
				broadcast="";
				
				if(!"".equals(custid)&&!"".equals(compid)&&!"".equals(userid)){
					complist="";
					try {
						complist=tv_comp.getText().toString();
					} catch (Exception e1) {
					}
					if("".equals(complist)){
						showWarnMsg("请选择门店！");	
						progressDialog.cancel();
						return;
					}else{
						// Example label "B01-本门店" gives compid "B01" with an empty complist. The
						// all-stores label keeps the own compid and sends the joined codes
						// instead.
						if("下列所有门店".equals(complist)){
							//deal with all comps.
							complist=allcomps;
						}else if(complist.contains("-")){
							compid=complist.split("-")[0].trim();
							complist="";
						}
					}
					
					// Category codes are concatenated as digits, so ticking emp and manager gives
					// broadcast "245". An empty string means nothing was ticked.
					if(cb_font.isChecked()){
						broadcast="1";
					}
					if(cb_emp.isChecked()){
						broadcast=broadcast+"2";
					}
					if(cb_custom.isChecked()){
						broadcast=broadcast+"3";
					}
					if(cb_manager.isChecked()){
						broadcast=broadcast+"45";
					}
					if(broadcast.length()<1){
						showWarnMsg("请选择发送类别！");	
						progressDialog.cancel();
						return;
					}
					title=et_title.getText().toString();
					message=et_message.getText().toString();
					if("".equals(message)){
						showWarnMsg("请填写消息内容！");	
						progressDialog.cancel();
						return;
					}else if(title.length()>30){
						showWarnMsg("消息标题过长！");
						progressDialog.cancel();
						return;
					}else if(message.length()>120){
						showWarnMsg("消息内容过长！");
						progressDialog.cancel();
						return;
					}
					
					
					
					File file=null;
					if(!PicUtil.isnull(imageUrl)){
						file=new File(imageUrl);
						if(!file.exists()){
							showWarnMsg("图片获取失败，请重新选择图片！");
							progressDialog.cancel();
							return;
						}
					}
					
					
					HttpPost httpPost=null;
					try
					{
						
						String strMess = "";
						String picid="";
						String picstype="";
						
						// Plain fields use the default StringBody charset, while title and message
						// are sent as UTF-8 so non-ASCII text survives. The tsimg file part is
						// added only when an image was chosen.
						httpPost = new HttpPost(servURLName+"/tuimessages.do?action=saveTuiMessagePic");
						
						MultipartEntity mEntity = new MultipartEntity();
						mEntity.addPart("custid", new StringBody(custid));
						mEntity.addPart("compid", new StringBody(compid));
						mEntity.addPart("complist", new StringBody(complist));
						mEntity.addPart("userid", new StringBody(userid));
						mEntity.addPart("usertype", new StringBody(usertype));
						mEntity.addPart("broadcast", new StringBody(broadcast));
						mEntity.addPart("title", new StringBody(title,Charset.forName("utf-8")));
						mEntity.addPart("message", new StringBody(message,Charset.forName("utf-8")));
						mEntity.addPart("apiKey", new StringBody(apiKey));
						if(file!=null){
							mEntity.addPart("tsimg", new FileBody(file));
						}
						httpPost.setEntity(mEntity);
						
	
						
						// 发送请求
						HttpClient httpClient = CustomerHttpClient.getHttpClient();
						httpClient.getParams().setParameter(
								CoreProtocolPNames.HTTP_CONTENT_CHARSET,Charset.forName("UTF-8"));
		
						
						HttpResponse httpResp = httpClient.execute(httpPost);
						int responseCode = httpResp.getStatusLine().getStatusCode();
						if (HttpStatus.SC_OK == responseCode)
						{
							String respContent = EntityUtils.toString(
									httpResp.getEntity()).trim();
							// An empty or "NODATA" body is treated as a failed save. The return
							// still passes through finally, which cancels the dialog.
							if(PicUtil.isnull(respContent)||"NODATA".equals(respContent)){
								showWarnMsg("消息保存失败！");
								return;
							}
							JSONObject jsonObject = new JSONObject(respContent);
							try{
								strMess=jsonObject.get("strMess").toString();
								// Any strMess other than "NODATA" is shown to the user as the
								// server's own result text before the picture bookkeeping runs.
								if(!"NODATA".equals(strMess)){
									showWarnMsg(strMess);
									try{
										picid = jsonObject.get("picid").toString();
										// When the server assigns a picid, the chosen image is
										// decoded again and saved under
										// PIC_TUISONG_TEMP+picid+extension. The extension defaults
										// to ".jpg" when picstype is blank.
										if(picid != null && !("").equals(picid)){
											picstype = jsonObject.get("picstype").toString();
											if(picstype != null && !("").equals(picstype)){
												
											}else{
												picstype = ".jpg";
											}
											Bitmap bt=PicUtil.dealImage(imageUrl);
											if(bt!=null)
												PicUtil.savePicTwoView(bt,  ClientContext.PIC_TUISONG_TEMP+picid+picstype,false);
										}
										// After a successful save the selection and the upload
										// temp file are cleared. The preview reset is posted
										// because this code runs on the worker thread.
										imageUrl="";
										new File(ClientContext.PIC_UPLOAD_TEMP).delete();
										handler.post(new Runnable() {
											@Override
											public void run() {
												img.setImageResource(R.drawable.pic_bg);
											}
										});
										
										
									}catch(Exception e){
										e.printStackTrace();
									}
								}else{
									showWarnMsg("消息保存失败！");
								}
							}catch(Exception e){
								e.printStackTrace();
								showWarnMsg("存储消息时出现错误！");
							}
							
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						showWarnMsg("存储消息时出现错误！");
					}finally{
						// abort releases the connection whatever the outcome. The dialog is
						// cancelled here for every path that reached the request.
						httpPost.abort();
						progressDialog.cancel();
						System.gc();
					}
					
				}else{
					showWarnMsg("服务器信息获取失败！");	
					progressDialog.cancel();
					return;
				}
			}
		}).start();
	
	
	
	}
	
	/**
	 * 获取消息
	 */
	
	int cishu=0;
	/**
	 * Busy flag, 1 while a load is running. It is cleared in finally or in the missing-server-info
	 * branch, and taps during a load are ignored. cishu above is the pull-down state: 0 idle, 1
	 * header shown, 2 refreshing.
	 */
	int nowing=0;
	/**
	 * typ 0 loads from the start, typ 1 loads the next page and typ 2 reloads the page last
	 * loaded. Each call replaces the list shown rather than appending to it.
	 */
	private void getmsg(final int typ){
		if(nowing==0){
			nowing=1;
			progressDialog = ProgressDialog.show(PushMsgActivity.this,
					"温馨提示", "数据正在加载,请耐心等待......",true);
			progressDialog.setCancelable(true);
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String custid,compid,userid,usertype,servURLName,fucompid,termtype;
					custid = sp.getString("serverCode", "");
					compid = ClientContext.getClientContext().getCompid();
					fucompid = ClientContext.getClientContext().getFucompid();
					userid =ClientContext.getClientContext().getUserId();
					usertype = ClientContext.getClientType();
					termtype = ClientContext.getTerminalType();
					servURLName=ClientContext.getPushMsgServerUrlContextname();
					
					if(!"".equals(custid)&&!"".equals(compid)&&!"".equals(userid)){
						HttpPost httpPost=null;
						try{
							
							String strMess = "";
							String listMessages="";
							
							httpPost = new HttpPost(servURLName+"/tuimessages.do?action=new_getTuiMessages");
							
							List<NameValuePair> param = new ArrayList<NameValuePair>();
							param.add(new BasicNameValuePair("custid", custid));
							param.add(new BasicNameValuePair("compid", compid));
							param.add(new BasicNameValuePair("fucompid", fucompid));
							param.add(new BasicNameValuePair("userid", userid));
							param.add(new BasicNameValuePair("usertype", usertype));
							param.add(new BasicNameValuePair("termtype", termtype));
							// Trace: typ 0 sets page=1 and requests 2, then page becomes 2. A
							// following typ 1 requests 3 and page becomes 3. A typ 2 after that
							// requests 3 and page stays 3.
							int newpage=0;
							if(typ==0){
								page=1;
								newpage=page+1;
							}else if(typ==1){
								newpage=page+1;
							}else if(typ==2){
								newpage=page;
							}
							param.add(new BasicNameValuePair("page", newpage+""));
							
							HttpEntity entity=new UrlEncodedFormEntity(param,"UTF-8");
							httpPost.setEntity(entity);

							// 发送请求
							HttpClient httpClient = CustomerHttpClient.getHttpClient();
							HttpResponse httpResp = httpClient.execute(httpPost);
							int responseCode = httpResp.getStatusLine().getStatusCode();
							// listMess is replaced before the status is checked, so oTouchEvent
							// sees an empty list after a failed reply.
							listMess=new ArrayList<TuiMessages>();
							if (HttpStatus.SC_OK == responseCode){
								
								String respContent = EntityUtils.toString(
										httpResp.getEntity()).trim();
								if(respContent==null||"".equals(respContent)){
									showWarnMsg("没有查询到数据！",4000);
								}
								Gson g=new Gson();
								JSONObject jsonObject = new JSONObject(respContent);
								try{
									strMess=jsonObject.get("strMess").toString();
								}catch(Exception e){
									e.printStackTrace();
								}
								// A missing strMess leaves it "", which keeps nomoredata as it
								// was.
								if(strMess!=null&&!"".equals(strMess)){
									if("0".equals(strMess)){
										
									}else if("1".equals(strMess)){
										nomoredata=true;
									}else{
										nomoredata=false;
									}
								}
								listMessages=jsonObject.get("listMess").toString();
								Log.i("listMess", "listMess------------------"+listMessages);
								if(listMessages!=null&&!"".equals(listMessages)){
									try{
										listMess=g.fromJson(listMessages, new TypeToken<List<TuiMessages>>() {}.getType());
									}catch(Exception e){
										e.printStackTrace();
									}
									// page advances only after a non-empty list on typ 0 or 1. A
									// refresh (typ 2) leaves it alone so it can reload the same
									// page.
									if(typ!=2)
										page++;
								}else{
									showWarnMsg("没有查询到数据！",4000);
								}
								// The adapter is rebuilt on the worker thread but installed on the
								// UI thread by showMsgList.
								msgAda=new PushMsgListAdapter(PushMsgActivity.this, listMess, R.layout.pushmsg_list_item);
								showMsgList(listMess);
							
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
							showWarnMsg("获取信息列表失败！");
						}finally{
							// Runs after success or any exception. It frees the busy flag, ends
							// the pull-down state and posts a collapse of the header and footer.
							httpPost.abort();
							progressDialog.cancel();
							nowing=0;
							cishu=0;
							handler.post(new Runnable() {
								@Override
								public void run(){
									setHeaderHeight(0);
									setFooterHeight(0);
								}
							});
						}
						
					}else{
						showWarnMsg("服务器信息获取失败！");	
						progressDialog.cancel();
						nowing=0;
					}
				}
			}).start();
		}
	}

	/**
	 * Runs on the UI thread through handler. After a refresh it restores the scroll position saved
	 * in nowlocation, and the footer text says when the list is empty.
	 */
	public void showMsgList(final List<TuiMessages> list) {
		handler.post(new Runnable() {
			public void run() {
				if (list == null || list.size() == 0) {
					listMsg.setAdapter(msgAda);
					footerTV.setText("没有查到数据！");
					return;
				} else {
					listMsg.setAdapter(msgAda);
					listMsg.setSelection(nowlocation);
					footerTV.setText("");
				}
			}
		});
	}
	
	/**
	 * 图片选取
	 * */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The request codes match choosePic: 1 for the gallery and 2 for the camera. resultCode is
		// not checked, so a cancelled camera shot still reads whatever file is at the photo temp
		// path.
		switch (requestCode)
		{
			case 1://图库
			{
				//未选图片返回时保留已选的图片
				if(data==null){
					break;
				}
				try{
					// 获得图片的uri
					Uri originalUri = data.getData();
					try{
						String[] proj = {MediaStore.Images.Media.DATA};
						// Resolves the gallery URI to a file path through the MediaStore DATA
						// column. That path is passed to PicUtil.dealImage.
						Cursor cursor = managedQuery(originalUri, proj, null, null, null);
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
						cursor.moveToFirst(); 
						 // 最后根据索引值获取图片路径
						 String imgUrl=cursor.getString(column_index);
						System.out.println("相册--路径--"+imgUrl);
						Bitmap btp=PicUtil.dealImage(imgUrl,0,false);
						if(btp!=null){
							// imageUrl is pointed at the upload temp path rather than the gallery
							// file. processData uploads and later deletes that path.
							imageUrl=ClientContext.PIC_UPLOAD_TEMP;
							// 显示图片
							try
							{
								img.setImageBitmap(btp);
							}
							catch (java.lang.OutOfMemoryError e)
							{
								imageUrl="";
								showWarnMsg("本张图片过大或程序异常，请选择其它图片");
							}
						}else{
							imageUrl="";
							showWarnMsg("本张图片过大或程序异常，请选择其它图片");
						}
					}catch(Exception e){
						super.onActivityResult(requestCode, resultCode, data);
					}
				} catch (Exception e) {
					imageUrl="";
				}
	            
				break;
			}
			// The camera wrote to PIC_PHOTOGRAPH_TEMP through EXTRA_OUTPUT. The EXIF rotation is
			// read from that file before decoding so the saved copy is upright.
			case 2://拍照
			{
				try{
					//获取图片旋转角度信息
					int degree =PicUtil.readPictureDegree(ClientContext.PIC_PHOTOGRAPH_TEMP);
					
					Bitmap btp;
					try{
						btp=PicUtil.dealImage(ClientContext.PIC_PHOTOGRAPH_TEMP);
						if(btp!=null){
							//图片旋转
							btp=PicUtil.rotaingImageView(degree, btp);
							//保存到上传目录
							PicUtil.savePic(btp, 100, ClientContext.PIC_UPLOAD_TEMP);
							imageUrl=ClientContext.PIC_UPLOAD_TEMP;
							// 显示图片
							try
							{
								img.setImageBitmap(btp);
							}
							catch (java.lang.OutOfMemoryError e)
							{
								imageUrl="";
								showWarnMsg("本张图片过大或程序转码时异常，请选择其它图片");
							}
						}
					}catch(Exception e){
						showWarnMsg("本张图片过大或程序转码时异常，请选择其它图片");
						super.onActivityResult(requestCode, resultCode, data);
					}
				}catch(Exception e){
					imageUrl="";
				}
				
				break;
			}
		}
		
	}
	
	/**
	 * Back and Menu both close the screen with RESULT_OK and a slide-out animation. The method
	 * returns false for every key, including these two.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        if (keyCode == KeyEvent.KEYCODE_BACK||keyCode == KeyEvent.KEYCODE_MENU)
        {
            Intent intent = new Intent(PushMsgActivity.this,MainTabActivity.class);
            
                                          setResult(Activity.RESULT_OK, intent);
                                          finish();
                                          this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }

        return false;
    }
	
	/**
	 * Hides the soft keyboard for the window holding the given view. It does nothing when the view
	 * is not attached, since the token is then null, and it swallows any error.
	 */
	private void hideIM(View edt)
    {
        try
        {
            InputMethodManager im = (InputMethodManager) PushMsgActivity.this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            IBinder windowToken = edt.getWindowToken();
            if (windowToken != null)
            {
                im.hideSoftInputFromWindow(windowToken, 0);
            }

        }
        catch (Exception e)
        {
        }
    }
	/**
	 * Created with the activity on the main thread, so every Runnable posted from the worker
	 * threads runs where views may be touched.
	 */
	private Handler handler = new Handler();
	
	private void showWarnMsg(String message)
    {
        showWarnMsg(message, 4000);
    }
	
	/**
	 * Toasts are always posted to the UI thread, so worker threads can call this. time does not
	 * change the toast length.
	 */
	private void showWarnMsg(final String message, final int time)
    {
		handler.post(new Runnable() {
			@Override
			public void run() {
				CommonTools.showShortToast(PushMsgActivity.this, message);
			}
		});
    }
	
	/**
	 * 显示门店选择窗口
	 */
	private void initCompWindow()
	{
		// The window is built only when none is open. Every dismiss path sets compWindow to null,
		// so the next tap on tv_comp builds a new one.
		if (compWindow == null && compList != null && compList.size() > 0)
		{
			
			// 初始化
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentView = inflater.inflate(R.layout.login_compid_set, null);
			compWindow = new PopupWindow(contentView,
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			compWindow.setAnimationStyle(R.style.PopupAnimation);
			
			cfooter = getLayoutInflater().inflate(R.layout.footer_server, null);
			
			clistView=(ListView) contentView.findViewById(R.id.server_code_listView);
			clistView.addFooterView(cfooter);
			cadapter = new CompAdapter(this , compList, R.layout.login_ip_set_item);
            clistView.setAdapter(cadapter);
			
			cfooterTV=(TextView)contentView.findViewById(R.id.footerTV);
			
			TextView title_tv = (TextView) contentView.findViewById(R.id.tv_title_ip_set);
			Button confirmBtn = (Button) contentView
					.findViewById(R.id.confirm_ip_set_button);
			Button cancelBtn = (Button) contentView
					.findViewById(R.id.cancel_ip_set_button);
			final EditText compidView = (EditText) contentView.findViewById(R.id.ip_set_TextView);
			//绑定编辑事件
			compidView.addTextChangedListener(new Gam26TextWatcher(cadapter, compList));
			compWindow.setFocusable(true);
			compWindow.update();

			// 在第一个参数位置点显示
			compWindow.showAtLocation(contentView, Gravity.CENTER, 0, -20);
			
			confirmBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The typed code is matched against compList ignoring case. "*" picks all
					// stores, and a code with no match does nothing, leaving the window open.
					String cid = compidView.getText().toString().trim();
					if ("".equals(cid)){
						CommonTools.showShortToast(PushMsgActivity.this, "请输入公司别！");
					}else if ("*".equals(cid)){
						tv_comp.setText("下列所有门店");
						dismissCompWindow();
					}else{
						if(compList!=null&&compList.size()>0){
							for(Gam26 g26:compList){
								try {
									if (cid.equalsIgnoreCase(g26.getGaz02c()))
									{
										tv_comp.setText(cid+"-"+g26.getGaz02cName());
										dismissCompWindow();
										return;
									}
								} catch (Exception e) {
								}
								
							}
						}
					}
				}
			});
			
			cancelBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (compWindow != null && compWindow.isShowing())
					{
						compWindow.dismiss();
						compWindow = null;
					}
				}
			});
            
    		// Making the title focusable lets it receive Back and Menu while the focusable popup
    		// has the keys, so those keys close the window.
    		title_tv.setFocusableInTouchMode(true);  //创建一个可以获得焦点的View
    		title_tv.setOnKeyListener(new OnKeyListener() {
    			
    			@Override
    			public boolean onKey(View v, int keyCode, KeyEvent event) {
    				if (keyCode == KeyEvent.KEYCODE_BACK
    						|| keyCode == KeyEvent.KEYCODE_MENU) {
    					if (compWindow != null && compWindow.isShowing())
    					{
    						compWindow.dismiss();
    						compWindow = null;
    					}
    				}
    				return false;
    			}

    		});		
			
			showCompList(compList);
		}
	}
	
	/**
	 * Runs on the UI thread. It installs the adapter and the item-click handler and sets the
	 * footer text. An empty list only gets the "no data" footer.
	 */
	public void showCompList( final  List<Gam26> list) {
		handler.post(new Runnable() {
			public void run() {
				
				if (list.size() == 0) {
					cfooterTV.setText("没有数据");
					return;
				} else {
					clistView.setAdapter(cadapter);
					cfooterTV.setText("已到底");
					clistView.setOnItemClickListener(new compItemClickListener());
				}
			}
		});
	}
	
	/**
	 * Picking a row sets tv_comp either to the all-stores label for "*" or to "code-name", which
	 * is the format processData splits. A blank code keeps the window open.
	 */
	private final class compItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{

			ListView mListView = (ListView) parent;
			Gam26 bean = (Gam26) mListView.getItemAtPosition(position);
			if (bean != null)
			{
				String cId=bean.getGaz02c();
				if(cId==null||cId.trim().equals("")){
					CommonTools.showShortToast(PushMsgActivity.this, "公司别有误");
				}else{
					if(cId.trim().equals("*")){
						tv_comp.setText("下列所有门店");
					}else{
						tv_comp.setText(cId+"-"+bean.getGaz02cName());
					}
					dismissCompWindow();
				}
			}
		}

	}
	
	/**
	 * Posted through handler so it can be called from listeners, and it resets compWindow for the
	 * next open.
	 */
	public void dismissCompWindow()
	{
		handler.post(new Runnable() {
			@Override
			public void run(){
				if (compWindow != null && compWindow.isShowing())
				{
					compWindow.dismiss();
					compWindow = null;
				}
			}
		});
	}
	
	/**
	 * cishu 1 shows the arrow with the pull hint and turns it. cishu 2 swaps it for the loading
	 * view during refresh. Other values leave the header unchanged.
	 */
	private void updateHeader() {
    	if(cishu==1){
    		mHeaderArrowView.setVisibility(View.VISIBLE);
            mHeaderLoadingView.setVisibility(View.GONE);
            mHeaderTextView.setText("下拉刷新，上推取消");
            mHeaderArrowView.startAnimation(mRotate180To0Animation);
    	}else if(cishu==2){
    		mHeaderArrowView.clearAnimation();
            mHeaderArrowView.setVisibility(View.INVISIBLE);
            mHeaderLoadingView.setVisibility(View.VISIBLE);
            mHeaderTextView.setText("正在刷新……");
    	}
    }
    
    private void setHeaderHeight(int height) {
        mHeaderViewParams.height = height;
        mHeaderView.setLayoutParams(mHeaderViewParams);
    }
    
    /**
     * typ 0 shows the load-more button, typ 1 a loading message, and typ 2 the no-more-data text.
     * oTouchEvent uses only 0 and 2.
     */
    private void updateFooter(int typ) {
    	if(typ==0){//加载更多
    		mFooterLoadingView.setVisibility(View.GONE);
    		btn_more.setVisibility(View.VISIBLE);
            mFooterTextView.setVisibility(View.GONE);
    	}else if(typ==1){//正在加载
    		mFooterLoadingView.setVisibility(View.VISIBLE);
    		btn_more.setVisibility(View.GONE);
            mFooterTextView.setText("正在刷新……");
            mFooterTextView.setVisibility(View.VISIBLE);
    	}else if(typ==2){
    		mFooterLoadingView.setVisibility(View.GONE);
    		btn_more.setVisibility(View.GONE);
            mFooterTextView.setText("没有更多的数据了");
            mFooterTextView.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * Height 0 hides the footer and 60 shows it. The params object is shared across calls.
     */
    private void setFooterHeight(int height) {
        mFooterViewParams.height = height;
        mFooterView.setLayoutParams(mFooterViewParams);
    }
    
    /**
     * The gallery uses request code 1 and the camera code 2, both handled in onActivityResult. The
     * old photo is deleted before capture so an earlier shot is not picked up again.
     */
    private class choosePic implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
			//显示选择框
			new AlertDialog.Builder(PushMsgActivity.this)
				.setTitle("推送图片选择...")
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which){
                       dialog.dismiss();
                       Intent intent = new Intent(Intent.ACTION_PICK, null);
                       intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
                       startActivityForResult(intent,1);
                       PushMsgActivity.this.overridePendingTransition(
								R.anim.push_left_in, R.anim.push_right_out);
                    }
            	})
                .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int whichButton){
                       dialog.dismiss();
                       try{//删除原有照相照片
                    	   new File(ClientContext.PIC_PHOTOGRAPH_TEMP).delete();
                       }catch(Exception e2){
                    	   e2.printStackTrace();
                       }

                       Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                       intent.putExtra( MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(ClientContext.PIC_PHOTOGRAPH_TEMP)));
                       startActivityForResult(intent,2);
                       PushMsgActivity.this.overridePendingTransition(
 								R.anim.push_left_in, R.anim.push_right_out);
                    }
                })
                .show();
		}
    }
    
    /**
     * Opens a detail popup only when none is open. The stored picture is shown when the message id
     * is positive, and the delete button only when the current user id equals the author's,
     * ignoring case.
     */
    private final class ItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{

			ListView mListView = (ListView) parent;
			final TuiMessages bean = (TuiMessages) mListView.getItemAtPosition(position);
			if (mPopupWin == null && bean != null)
			{
				
				// 初始化
				LayoutInflater inflater = (LayoutInflater) PushMsgActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View contentView = inflater.inflate(R.layout.pushmsg_popwindow, null);
				mPopupWin = new PopupWindow(contentView,
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
				mPopupWin.setAnimationStyle(R.style.inandout);
				
				Button cancelBtn = (Button) contentView.findViewById(R.id.btn_cancel_pp);
				Button deleteBtn = (Button) contentView.findViewById(R.id.btn_delete_pp);
				TextView title_tv = (TextView) contentView.findViewById(R.id.tv_title_pp);
				TextView message_tv=(TextView) contentView.findViewById(R.id.tv_message_pp);
				TextView author_tv=(TextView) contentView.findViewById(R.id.tv_author_pp);
				TextView dtime_tv=(TextView) contentView.findViewById(R.id.tv_dtime_pp);
				ImageView img_iv = (ImageView) contentView.findViewById(R.id.iv_img_pp);

				if(bean!=null){
					title_tv.setText(bean.getTitle());
					message_tv.setText(bean.getMessage());
					author_tv.setText(bean.getUserid());
					dtime_tv.setText(bean.getCreated_date());
					if(bean.getId()>0){
						Bitmap bm = PicUtil.getPicsWithId(2, bean.getId()+"", false);
						img_iv.setImageBitmap(bm);
					}
					if(ClientContext.getClientContext().getUserId().equalsIgnoreCase(bean.getUserid())){
						deleteBtn.setVisibility(View.VISIBLE);
					}
				}
				mPopupWin.setFocusable(true);
				mPopupWin.update();

				// 在第一个参数位置点显示
				mPopupWin.showAtLocation(contentView, Gravity.CENTER, 0, -20);
				
				cancelBtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (mPopupWin != null && mPopupWin.isShowing())
						{
							mPopupWin.dismiss();
							mPopupWin = null;
						}
					}
				});
				
				deleteBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						progressDialog = ProgressDialog.show(PushMsgActivity.this,
								"温馨提示", "程序正在执行,请耐心等待......",true);
						progressDialog.setCancelable(true);
						
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								String servURLName,tsid;
								servURLName=ClientContext.getPushMsgServerUrlContextname();
								tsid = bean.getId()+"";
								// tsid comes from an int, so it is never null. compareTo is a
								// string comparison: "5" passes and "0" fails, and "-3" fails
								// because '-' sorts before '0'.
								if(tsid!=null&&!"".equals(tsid)&&!"null".equalsIgnoreCase(tsid)&&tsid.compareTo("0")>0){
										HttpPost httpPost=null;
										try{
											
											httpPost = new HttpPost(servURLName+"/tuimessages.do?action=deleteTuimess");
											List<NameValuePair> param = new ArrayList<NameValuePair>();
											param.add(new BasicNameValuePair("tsid", tsid));	
											HttpEntity entity=new UrlEncodedFormEntity(param,"UTF-8");
											httpPost.setEntity(entity);
											
											// 发送请求
											HttpClient httpClient = CustomerHttpClient.getHttpClient();
											HttpResponse httpResp = httpClient.execute(httpPost);
											int responseCode = httpResp.getStatusLine().getStatusCode();
											if (HttpStatus.SC_OK == responseCode)
											{
												String respContent = EntityUtils.toString(
														httpResp.getEntity()).trim();
												// Only the exact body "success" closes the popup and
												// reloads the current page with getmsg(2). "fail",
												// "null" or an empty body shows the failure toast,
												// and any other text shows nothing.
												if(respContent!=null&&!"".equals(respContent)&&!"null".equals(respContent)&&!"fail".equals(respContent)){
													if("success".equals(respContent)){
														handler.post(new Runnable() {
															@Override
															public void run() {
																if (mPopupWin != null && mPopupWin.isShowing())
																{
																	mPopupWin.dismiss();
																	mPopupWin = null;
																}
																getmsg(2);
															}
														});
														showWarnMsg("删除成功！",2000);
													}else{
													}
												}else{
													showWarnMsg("删除失败，请返回重试！",2000);
												}
											}
											
										}catch(Exception e){
											e.printStackTrace();
											showWarnMsg("连接服务器失败，请检查网络！");
										}finally{
											httpPost.abort();
											progressDialog.cancel();
										}
									}else{
										showWarnMsg("消息信息获取失败！");
										progressDialog.cancel();
									}
								}
						}).start();
					
					}
					
				});
				
				title_tv.setFocusableInTouchMode(true);
				title_tv.setOnKeyListener(new OnKeyListener() {
					
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK
								|| keyCode == KeyEvent.KEYCODE_MENU) {
							if (mPopupWin != null && mPopupWin.isShowing())
							{
								mPopupWin.dismiss();
								mPopupWin = null;
							}
						}
						return false;
					}

				});
			}
		}

	}
    
    /**
     * Hides the keyboard before sending so it does not cover the progress dialog or the toasts.
     */
    private final class kaishituisong implements OnClickListener
    {
        @Override
        public void onClick(View v) {
            hideIM(v);
            processData();
        }
    }
    
    /**
     * Example: a press at y=100 released at y=170 gives +70, which is above 50. With the list at
     * its top, the first such pull opens a 70-px header (cishu 1) and the second starts a refresh
     * with getmsg(2). An upward swipe of more than 40 px hides the header, resets cishu and, when
     * the last loaded item is visible, opens a 60-px footer showing either no-more-data or the
     * load-more button. A downward move over 40 px collapses the footer.
     */
    public boolean oTouchEvent(final MotionEvent event) {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                down1 = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // 用户松开了手，分两种情况。
                up1 = (int) event.getY();
                if(up1-down1<-40){
                	setHeaderHeight(0);
                	cishu=0;
                }else{
                	// View可视项中的第一项从0开始，ListView头部被部分显示也算显示
            		int firstp=listMsg.getFirstVisiblePosition();
            		if(firstp==0&&up1-down1>50){
            			if(cishu==0){
            				setHeaderHeight(70);
	                    	cishu=1;
	                    	updateHeader();
	                    }else if(cishu==1){
	                    	cishu=2;
	                    	updateHeader();
	                    	nowlocation=firstp;
							getmsg(2);
	                    }
            		}
                }
                if(up1-down1>40){
                	setFooterHeight(0);
                }else{
                	int lastp=listMsg.getLastVisiblePosition();
                	int pcount=0;
                	try{pcount=listMess.size();
                	}catch(Exception e){}
                	// pcount counts only loaded messages, so reaching position pcount-1 means the
                	// last message row is on screen.
                	if(pcount>0&&lastp>=pcount-1){
                		if(up1-down1<-40){
                			setFooterHeight(60);
                			if(nomoredata){
                				updateFooter(2);
                			}else{
                				nowlocation=lastp;
                				updateFooter(0);
                			}
                		}
                	}
                }
                break;
        }
        // The touch listener ignores this result and always returns false itself.
        return super.onTouchEvent(event);
    }
    
    /**
     * Y positions in pixels of the last ACTION_DOWN and ACTION_UP. Their difference is the drag
     * distance tested in oTouchEvent.
     */
    int down1 = 0;
    int up1 = 0;
    /**
     * List position saved before a refresh or a load-more. showMsgList scrolls back to it after
     * the new adapter is set.
     */
    private int nowlocation;
}
