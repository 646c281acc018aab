/*
 * Shows a two-person message conversation and keeps it current by polling a server. onCreate
 * checks the user's own employee id from the client context and the peer's ids from the intent
 * extras, and closes the screen if any is missing or if the user would be messaging themselves.
 * Otherwise it wires the send and back buttons, loads the history once, and starts a timer. Every
 * 20 seconds the timer posts message 1 to the handler, which repeats the query. queryChatLs and
 * sendChat each send an HTTP POST on a new thread and pass results back through handler.post, so
 * chatList, lastid and lasttime change only on the main thread before the adapter redraws.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.simplemanagerclient.entities.ChatContent;
import com.rentelor.simplemanagerclient.entities.ChatEntity;
import com.rentelor.simplemanagerclient.entities.Ham01Bean;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;
import com.rentelor.simplemanagerclient.util.CommonTools;
import com.rentelor.simplemanagerclient.util.GymTool;
import com.rentelor.simplemanagerclient.util.PicUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity {
	
	private Button sendButton = null;
	private EditText contentEditText = null;
	private ListView chatListView = null;
	private List<ChatEntity> chatList = null;
	private ChatAdapter chatAdapter = null;
	private Button backBtn = null;
	
	private TextView pname;
	
	//我方商家编号
	private String mycompid = ClientContext.getClientContext().getCompid();
	//服务中心代码
	private String custid;
	//自己的id
	private String myid;
	//对方的商家编号
	private String youcompid;
	//对方的id
	private String youid;
	//已获取的最大聊天记录ID
	private String lastid = "0";
	//相邻留言超过该分钟数时显示时间
	private int minute = 2;
	
	/**
	 * Creation time of the row most recently appended, by either a poll or a local send; each new
	 * row's time is compared with it to decide whether its time label shows, and it is empty until
	 * the first row is added.
	 */
	private String lasttime = "";
	
	private ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消标题
		
		this.setContentView(R.layout.chat);
		
		pname = (TextView)findViewById(R.id.tv_personname);
		
		// With no bean, myid stays null; if reading the id throws, it becomes empty; the check
		// below treats both cases as unbound.
		Ham01Bean bean = ClientContext.getClientContext().getHam01Bean();
		if(bean!=null){
			try {
				myid = bean.getHaa01c();
			} catch (Exception e) {
				myid = "";
			}
		}
		
		// Each failure branch calls finish, but onCreate keeps running, so the nested else chain
		// is what stops the views, listeners and timer from being set up.
		if(myid==null || myid.trim().equals("")){
			showMsg("您没有绑定员工编号，请去S3软件中设置");
			ChatActivity.this.finish();
			ChatActivity.this.overridePendingTransition(android.R.anim.slide_in_left,
	                android.R.anim.slide_out_right);
		}else{
			Intent i = this.getIntent();
			Bundle bul = i.getExtras();
			
			if(bul==null){
				showMsg("参数异常");
				ChatActivity.this.finish();
				ChatActivity.this.overridePendingTransition(android.R.anim.slide_in_left,
		                android.R.anim.slide_out_right);
			}else{
				youcompid = bul.getString("youcompid");
				youid = bul.getString("youid");
				if(isnull(youcompid) || isnull(youid)){
					showMsg("参数异常");
					ChatActivity.this.finish();
					ChatActivity.this.overridePendingTransition(android.R.anim.slide_in_left,
			                android.R.anim.slide_out_right);
				}else{
					// Both comparisons ignore case, so ids differing only in letter case still
					// count as the same person.
					if(mycompid.equalsIgnoreCase(youcompid) && myid.equalsIgnoreCase(youid)){
						showMsg("不允许与自己留言");
						ChatActivity.this.finish();
						ChatActivity.this.overridePendingTransition(android.R.anim.slide_in_left,
				                android.R.anim.slide_out_right);
					}else{
						pname.setText(bul.getString("youname"));
						
						// An empty server code makes every later query and send fail the
						// blank-field check and only show a toast.
						custid = sp.getString("serverCode", "");
						backBtn = (Button) this.findViewById(R.id.btn_backmain);
						
						contentEditText = (EditText) this.findViewById(R.id.et_content);
						sendButton = (Button) this.findViewById(R.id.btn_send);
						
						chatListView = (ListView) this.findViewById(R.id.chat_listview);
						
						// This one list instance is shared with the adapter and is only appended
						// to, inside handler.post runnables.
						chatList = new ArrayList<ChatEntity>();
						chatAdapter = new ChatAdapter(this, chatList);
						
						//刷新listview
						chatListView.setAdapter(chatAdapter);
						
						sendButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Trimmed text that is empty, or longer than 120 characters, is
								// rejected with a toast and the input is kept.
								String content = contentEditText.getText().toString().trim();
								if("".equals(content)){
									showMsg("请填写消息内容！");
								}else if(content.length()>120){
									showMsg("消息内容过长！");
								}else{
									hideIM(v);
									send(content);
								}
							}
						});
						
						backBtn.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								ChatActivity.this.finish();
								ChatActivity.this.overridePendingTransition(android.R.anim.slide_in_left,
						                android.R.anim.slide_out_right);
							}
						});
						// Mode 0 is the first load, so messages the user sent earlier are shown
						// too.
						queryChatLs(0);
						
						// The first refresh runs 20 seconds after creation and then repeats every
						// 20 seconds until onDestroy cancels the timer.
						timer.schedule(task, 20000, 20000); // 延时20秒
					}
				}
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
	
	//主动调取更新对话
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {  
            case 1:
            	queryChatLs(1);
                break;
            default:
            	break;
			}
			super.handleMessage(msg);
		}
	};
	
	Timer timer = new Timer();
	/**
	 * Runs on the Timer's background thread and only sends message 1, leaving the query to be
	 * started from the handler.
	 */
	TimerTask task = new TimerTask() { 
	    @Override
	    public void run() {
	        Message message = new Message();
	        message.what = 1;
	        handler.sendMessage(message);
	    }
	};
	
    /**
     * Only catches exceptions thrown while starting the worker thread; network and server failures
     * are reported inside sendChat.
     */
    private void send(String content) {
    	try{
    		sendChat(content);
    	}catch(Exception e){
    		showMsg("发送失败");
    	}
    }
    
	private class ChatAdapter extends BaseAdapter {
		
		private Context context = null;
		private List<ChatEntity> chatLs = null;
		private LayoutInflater inflater = null;

		/**
		 * View type values must lie in 0..getViewTypeCount()-1, so a recycled view passed to
		 * getView always has the same layout, incoming or outgoing, as the row being drawn.
		 */
		private int COME_MSG = 0;
		private int TO_MSG = 1;

		public ChatAdapter(Context context, List<ChatEntity> chatList) {
			this.context = context;
			this.chatLs = chatList;
			this.inflater = LayoutInflater.from(this.context);
			// Resets the time-gap baseline so the first row added through this adapter always gets
			// its time compared against an empty value.
			ChatActivity.this.lasttime = "";
		}
		
		@Override
		public int getCount() {
			return chatLs == null ? 0 : chatLs.size();
		}

		@Override
		public Object getItem(int position) {
			return chatLs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			ChatEntity entity = chatLs.get(position);
			if (entity.isComeMsg()) {
				return COME_MSG;
			} else {
				return TO_MSG;
			}
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChatHolder chatHolder = null;
			ChatEntity ce = (ChatEntity) getItem(position);
			if(ce!=null){
				if (convertView == null) {
					chatHolder = new ChatHolder();
					if(ce.isComeMsg()){
						convertView = inflater.inflate(R.layout.chat_from_item, null);
					}else{
						convertView = inflater.inflate(R.layout.chat_to_item, null);
					}
					chatHolder.timeTextView = (TextView) convertView.findViewById(R.id.tv_time);
					chatHolder.contentTextView = (TextView) convertView.findViewById(R.id.tv_content);
					chatHolder.userImageView = (ImageView) convertView.findViewById(R.id.iv_user_image);
					chatHolder.send_wrong_show = (ImageView) convertView.findViewById(R.id.send_wrong_show);
					convertView.setTag(chatHolder);
				}else{
					chatHolder = (ChatHolder) convertView.getTag();
				}
				
				if(ce.isWrong()){
					chatHolder.send_wrong_show.setVisibility(View.VISIBLE);
				}
				
				// The time text is always set, but whether it shows depends on the flag fixed when
				// the row was added to the list.
				String ctime = ce.getChatTime();
				chatHolder.timeTextView.setText(ctime);
				if(ce.isShowTime()){
					chatHolder.timeTextView.setVisibility(View.VISIBLE);
				}else{
					chatHolder.timeTextView.setVisibility(View.GONE);
				}
				chatHolder.contentTextView.setText(ce.getContent());
								
				String imageUrl ;
				// The avatar key is built from a fixed prefix plus the company id and person id of
				// whoever wrote the message, the peer for incoming rows and the user for outgoing
				// ones.
				if(ce.isComeMsg()) imageUrl = "3::"+youcompid+"::"+youid;
				else imageUrl = "3::"+mycompid+"::"+myid;
				PicUtil.showEmpHead(chatHolder.userImageView, imageUrl);
				
				convertView.setTag(chatHolder);
			}
			return convertView;
		}
		
		/**
		 * Both callers pass chatList itself, so this keeps the adapter on the same shared list.
		 */
		private void setChatLs(List<ChatEntity> chatLs){
			this.chatLs = chatLs;
		}
		
		private class ChatHolder {
			
			private TextView timeTextView;
			private TextView contentTextView;
			private ImageView userImageView;
			private ImageView send_wrong_show;
			
		}

	}
	
	/**
	 * 查询聊天记录（大于lastid的）
	 * @param typ 0- 最初始的读取 1-定时自动刷新
	 */
    private void queryChatLs(final int typ){
		// Network work runs off the main thread, so all list and field updates below are posted
		// back through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String servURLName = ClientContext.getPushMsgServerUrlContextname();
				if("".equals(custid) || "".equals(mycompid) || "".equals(myid) || "".equals(youcompid)
						 || "".equals(youid)){
					showMsg("留言对象信息获取失败！");
					if(progressDialog!=null){
						progressDialog.cancel();
					}
				}else{
					HttpPost post = null;
					try{
		    			// Sends lastid as it stands when the request is built; the server is
		    			// expected to return only records with a higher id.
		    			post = new HttpPost(servURLName+"/notification.do?action=getChatList");
		    			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		    			nvps.add(new BasicNameValuePair("custid",custid));
		    			nvps.add(new BasicNameValuePair("compid",mycompid));
		    			nvps.add(new BasicNameValuePair("cfromid",myid));
		    			nvps.add(new BasicNameValuePair("comptoid",youcompid));
		    			nvps.add(new BasicNameValuePair("ctoid",youid));
		    			nvps.add(new BasicNameValuePair("lastid",lastid));
		    			HttpEntity httpentity = new UrlEncodedFormEntity(nvps, "utf-8");
		    			post.setEntity(httpentity);
	
		    			HttpClient httpclient = CustomerHttpClient.getHttpClient() ;
		    			HttpResponse response = httpclient.execute(post);
		    			
		    			//得到应答的字符串，这也是一个 JSON 格式保存的数据
		    			int status = response.getStatusLine().getStatusCode();
		    			// A non-200 status, an empty body or the text NODATA ends the poll with no
		    			// toast and no change to the list.
		    			if (HttpStatus.SC_OK == status){
			    			String rslt = EntityUtils.toString(response.getEntity()).trim();
	                        if(isnull(rslt) || "NODATA".equalsIgnoreCase(rslt)){
	    						//应答内容为空
	                        	
	                        }else{
	                        	Gson gson = new Gson();
	                        	
	    						JSONObject jsonObject = new JSONObject(rslt);
	    						List<ChatContent> listChat = new ArrayList<ChatContent>();
	    						// The body must be a JSON object with a listChat field; if the
	    						// field is missing, JSONObject.get throws, which falls to the
	    						// outer catch and shows the error toast.
	    						String jsonC = jsonObject.get("listChat").toString();
	    						
	    						if(!isnull(jsonC) && !"NODATA".equalsIgnoreCase(jsonC)){
		    						try{
		    							// A Gson parse failure is only logged, leaving listChat as
		    							// the empty list, so nothing is shown for this poll.
		    							listChat = gson.fromJson(jsonC, new TypeToken<List<ChatContent>>(){}.getType());
		    						}catch(Exception e){
		    							e.printStackTrace();
		    						}
	    						
								if(listChat!=null && listChat.size()!=0){
									final List<ChatContent> newChat = listChat;
									//在主界面更新lastid、lasttime和列表，再展示数据
									handler.post(new Runnable(){
										@Override
										public void run() {
											//更新lastid
											for (final ChatContent cc : newChat){
												try{
													// lastid only moves forward, so the next poll asks for
													// newer records only; a record at or below it was shown
													// by an earlier poll and is skipped. On a timed refresh,
													// our own new messages are skipped because sendSuccess
													// already added them locally. The first load (typ 0)
													// keeps them. If the id cannot be compared, the error is
													// swallowed and the record is still shown.
													if(cc.getId()!=null && cc.getId()>Long.parseLong(lastid)){
														lastid = ""+cc.getId();
														if(typ==1 && myid.equals(cc.getCfromid())){
															//为实时更新且当前为尾端更新时不需要更新自己的留言
															continue;
														}
													}else if(cc.getId()!=null){
														//已由先前的查询展示
														continue;
													}
												}catch(Exception e){
											
												}
										
												//生成需要展示的数据类
												ChatEntity chatEntity = new ChatEntity();
												// Direction is decided by the recipient: a record
												// addressed to myid is incoming. For example, ctoid
												// equal to myid gives the left-side from layout.
												if(myid.equals(cc.getCtoid())){
													chatEntity.setComeMsg(true);
												}else{
													chatEntity.setComeMsg(false);
												}
												chatEntity.setChatid(cc.getId());
												chatEntity.setContent(cc.getCmessage());
												String ctime = cc.getCreated_date();
												chatEntity.setChatTime(ctime);
												//设置显示标志
										
												if(GymTool.datetime2Compare(lasttime, ctime, "", minute)==1){
													chatEntity.setShowTime(false);
												}else{
													chatEntity.setShowTime(true);
												}
												lasttime = ctime;//保留上一个留言时间
												chatList.add(chatEntity);
											}
									
											chatAdapter.setChatLs(chatList);
											chatAdapter.notifyDataSetChanged();
											// Scrolls to the newest row after each batch.
											if(chatList != null && chatList.size() > 0){  
												chatListView.setSelection(chatList.size() - 1);  
								            }
										}
									});
								}
	                        	}
	                        }
		    			}
					}catch(Exception e){
						e.printStackTrace();
						showMsg("获取消息时出现错误！");
					}finally{
						// Aborting in finally releases the connection on every path, after the
						// body has already been read.
						if(post!=null){
							post.abort();
						}
						// Runs whether the poll succeeded or failed, so a dialog, if one was set,
						// never stays open after a query.
						if(progressDialog!=null){
							progressDialog.cancel();
						}
					}
				}
			}
		}).start();
	}
    /**
     * 发送留言
     * @param cmessage 留言内容
     */
    private void sendChat(final String cmessage){
    	new Thread(new Runnable() {
			@Override
			public void run() {
				String servURLName = ClientContext.getPushMsgServerUrlContextname();
				// Same blank-field check as the query; a message is never posted to the server
				// with an empty party id.
				if("".equals(custid) || "".equals(mycompid) || "".equals(myid) || "".equals(youcompid)
						 || "".equals(youid)){
					showMsg("留言对象信息获取失败！");
					if(progressDialog!=null){
						progressDialog.cancel();
					}
				}else{
					HttpPost post = null;
					try{
		    			post = new HttpPost(servURLName+"/notification.do?action=saveChat");
		    			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		    			nvps.add(new BasicNameValuePair("custid",custid));
		    			nvps.add(new BasicNameValuePair("compid",mycompid));
		    			nvps.add(new BasicNameValuePair("cfromid",myid));
		    			nvps.add(new BasicNameValuePair("comptoid",youcompid));
		    			nvps.add(new BasicNameValuePair("ctoid",youid));
		    			nvps.add(new BasicNameValuePair("cmessage",cmessage));
		    			HttpEntity httpentity = new UrlEncodedFormEntity(nvps, "utf-8");
		    			post.setEntity(httpentity);
	
		    			HttpClient httpclient = CustomerHttpClient.getHttpClient() ;
		    			// Sets UTF-8 as the content charset on the shared client object, which
		    			// also affects later requests made with it.
		    			httpclient.getParams().setParameter(org.apache.http.params.CoreProtocolPNames.HTTP_CONTENT_CHARSET, Charset.forName("UTF-8"));
		    			HttpResponse response = httpclient.execute(post);
		    			
		    			int status = response.getStatusLine().getStatusCode();
		    			if (HttpStatus.SC_OK == status){
			    			String rslt = EntityUtils.toString(response.getEntity()).trim();
			    			//ok-12345
                            if(rslt.contains("ok-")){
                            	long cid = 0;
                            	try{
                            		String ctid = rslt.split("k-")[1];
                            		cid = Long.parseLong(ctid);
                            	}catch(Exception e){
                            		
                            	}
                            	sendSuccess(cid,cmessage);
                            }else if(isnull(rslt) || "NODATA".equalsIgnoreCase(rslt)){
                            	sendWrong();
                            }
	    				}else if(HttpStatus.SC_NOT_FOUND==status){
	    					showMsg("服务器不支持，请联系管理员升级后重试");
	    				}else{
	    					showMsg("服务器异常 ,代码【"+status+"】");
	    				}
					}catch(Exception e){
						e.printStackTrace();
						// Network or I/O failures are reported the same way as an empty server
						// reply.
						sendWrong();
					}finally{
						if(post!=null){
							post.abort();
						}
					}
				}
			}
		}).start();
	}
    private void sendWrong(){
		showMsg("留言保存失败！");
	}
    /**
     * Adds the sent message locally with the device's current time as an outgoing row. lastid is
     * not advanced here, so the next timed poll returns this record, advances lastid past it and
     * then skips it because typ is 1 and cfromid is myid.
     */
    private void sendSuccess(final long ctid,final String content){
    	handler.post(new Runnable(){
			@Override
			public void run() {
				ChatEntity chatEntity = new ChatEntity();
				chatEntity.setChatid(ctid);
				String ctime = GymTool.getCurrDateAndTime();
				chatEntity.setChatTime(ctime);
				chatEntity.setContent(content);
				chatEntity.setComeMsg(false);
				
				if(GymTool.datetime2Compare(lasttime, ctime, "", minute)==1){
					chatEntity.setShowTime(false);
				}else{
					chatEntity.setShowTime(true);
				}
				lasttime = ctime;
				
				chatList.add(chatEntity);
				chatAdapter.setChatLs(chatList);
				chatAdapter.notifyDataSetChanged();
				if(chatList != null && chatList.size() > 0){  
		            chatListView.setSelection(chatList.size() - 1);  
	            }
				// The input box is cleared only after the server accepted the message, so failed
				// text can be sent again.
				contentEditText.setText("");
			}
		});
    }
    
    /**
     * Can be called from any thread, because the toast itself is always shown from a runnable
     * posted to the main-thread handler.
     */
    public void showMsg(final String msg){
		handler.post(new Runnable(){
			@Override
			public void run() {
				CommonTools.showShortToast(ChatActivity.this, msg);
			}
		});
    }
}
