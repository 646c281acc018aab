/*
 * Drives the login screen: it restores the store, user and password fields from SharedPreferences,
 * saves or clears them according to the remember checkboxes, and posts the credentials on a worker
 * thread to the server stored under ipAndPort. That server address comes from a popup where the
 * user picks or types a chain code; the code is checked against the client-manager server, whose
 * reply fills ipAndPort, serverCode, reportUrl and custName in the preferences. On a connection
 * failure during login, the chain code is checked again and the login is retried a limited number
 * of times. Worker threads reach the UI only through handler.post, so toasts, popup dismissal and
 * list updates run on the main thread.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.simplemanagerclient.difinition.ClientAdapter;
import com.rentelor.simplemanagerclient.entities.BokaClient;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;
import com.rentelor.simplemanagerclient.service.FileCacheService;
import com.rentelor.simplemanagerclient.util.CommonTools;
import com.rentelor.simplemanagerclient.util.GymTool;
import com.rentelor.simplemanagerclient.util.PicUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Uses the inherited sp preferences as the single store shared by the login flow, the chain-code
 * popup and the screens started after login.
 */
public class LoginActivity extends BaseActivity {

	private CheckBox compCheckBox;
	private CheckBox userCheckBox;
	private CheckBox pwdCheckBox;
	private EditText pwdEditText;
	private EditText userIdEditText;
	private EditText compIdEditText;
	private EditText ipTextView;
	private Button loginBtn;
	private TextView appNameTv;

	private ProgressDialog progressDialog;

	private String compId; // 门店编号
	private String userId; // 用户名
	private String pwd; // 密码
	private String compPwd;

	/**
	 * Resolved once when the class loads, so validateServerCode always posts to that value, while
	 * processServerList asks ClientContext again on every call.
	 */
	private static final String clientManageServer = ClientContext.getClientManagerServerUrl();

	/**
	 * When it is 1, onCreate skips the automatic login; login() sets it back to 0 on every
	 * attempt, and being static it outlives any single activity instance.
	 */
	protected static int changeAccount = 0;

	/**
	 * Created while the activity is constructed on the main thread, so Runnables posted to it from
	 * the worker threads run on the UI thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Set true by validateServerCode after a chain code resolves and false when the code is
	 * unknown; a network or status failure leaves the previous value.
	 */
	private boolean loginFlag = false;
	/**
	 * Counts consecutive connection failures in login(); it goes back to 0 once retries stop.
	 */
	private int reloginCnt = 0;

	/**
	 * Static so the fetched chain list outlives this activity; initPopWindow copies it into
	 * beanList instead of fetching again, and processServerList replaces it.
	 */
	private static List<BokaClient> bokaClientList = new ArrayList<BokaClient>();; // 所有客户列表
	/**
	 * processServerList swaps in new list objects, so the adapter must be rebuilt to see them,
	 * while getLocalBokaClient refills the current list in place.
	 */
	private List<BokaClient> beanList = new ArrayList<BokaClient>(); // 查询到的符合条件的客户列表
	private PopupWindow ipSetPopWindow;
	private ClientAdapter adapter;
	private ListView listView;
	private TextView footerTV;
	private View footer;

	private String ipAndPort;
	private String keywords;

	/**
	 * Opens the chain-code popup; nothing happens if it is already built.
	 */
	@SuppressWarnings("deprecation")
	public void btnClick(View v) {
		initPopWindow();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login);

		// Both animations move the view horizontally by one of its own widths back to its place
		// over 500 ms: mYoujinAction enters from the right, mZuojinAction from the left; the
		// yindao gesture handler plays them.
		mYoujinAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mYoujinAction.setDuration(500);
		mZuojinAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mZuojinAction.setDuration(500);

		btn_yindao = (ImageButton) findViewById(R.id.btn_yindao);
		welcomeshowpic = (LinearLayout) findViewById(R.id.startAdvShow);
		loginHeader = (LinearLayout) findViewById(R.id.loginheader);
		loginBody = (LinearLayout) findViewById(R.id.loginbody);

		ImageButton btn = (ImageButton) this.findViewById(R.id.ipSet_ImageButton);
		compIdEditText = (EditText) findViewById(R.id.compId_editText);
		userIdEditText = (EditText) findViewById(R.id.userId_editText);
		pwdEditText = (EditText) findViewById(R.id.userPwd_editText);
		// An empty string means the value was not remembered, which also decides the checkbox
		// state below.
		String loginComp = sp.getString("login_comp", "");
		String loginUser = sp.getString("login_user", "");
		String loginPwd = sp.getString("login_pwd", "");
		String compPassword = sp.getString("comp_pwd", "");
		

		compIdEditText.setText(loginComp);
		userIdEditText.setText(loginUser);
		pwdEditText.setText(loginPwd);

		CommonTools.setEditTextCursorEndOfText(compIdEditText);
		CommonTools.setEditTextCursorEndOfText(userIdEditText);

		compCheckBox = (CheckBox) findViewById(R.id.comp_checkbox);
		userCheckBox = (CheckBox) findViewById(R.id.user_checkbox);
		pwdCheckBox = (CheckBox) findViewById(R.id.pwd_checkbox);

		if (!"".equals(loginComp))
			compCheckBox.setChecked(true);
		if (!"".equals(loginUser))
			userCheckBox.setChecked(true);
		// The password box is ticked if either login_pwd or comp_pwd is stored.
		if (!"".equals(loginPwd) || !"".equals(compPassword))
			pwdCheckBox.setChecked(true);

		
		btn.setOnClickListener(new IpSetOnClickListener());

		loginBtn = (Button) findViewById(R.id.login_button);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();  
			}
		});

		showVersion();
		appNameTv = (TextView) findViewById(R.id.app_name_text);
		setAppName();

		btn_yindao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		// On a first run with no stored ipAndPort this automatic click opens the chain-code popup
		// rather than sending a request.
		if (changeAccount != 1) {
			loginBtn.performClick();
		}

	}
	
	/**
	 * Shows the custName saved when a chain code was chosen, falling back to the app name resource
	 * when none is stored.
	 */
	private void setAppName(){
		if (!"".equals(sp.getString("custName", ""))) {
			appNameTv.setText(sp.getString("custName", ""));
		} else {
			appNameTv.setText(this.getString(R.string.login_app_name));
		}

	}

	/**
	 * Looks the version up under a fixed package name; if no package has that name the exception
	 * is logged and the text keeps its layout value.
	 */
	private void showVersion(){
		TextView versionTv = (TextView) findViewById(R.id.version_tv);
		try {
			String versionName = this.getPackageManager().getPackageInfo("com.rentelor.simplemanagerclient.activity", 0).versionName;
			versionTv.setText(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	

	@SuppressWarnings("deprecation")
	private void initPopWindow() {
		if (ipSetPopWindow != null) {
			return;
		}
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = layoutInflater.inflate(R.layout.login_ip_set, null);
		ipSetPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ipSetPopWindow.setAnimationStyle(R.style.PopupAnimation);

		// 列表数据
		footer = getLayoutInflater().inflate(R.layout.footer_server, null);
		listView = (ListView) contentView.findViewById(R.id.server_code_listView);

		// The footer is added before setAdapter, which older Android versions require.
		listView.addFooterView(footer);
		adapter = new ClientAdapter(LoginActivity.this, beanList, R.layout.login_ip_set_item);

		listView.setAdapter(adapter);
		
		footerTV = (TextView)contentView.findViewById(R.id.footerTV);
		

		TextView title_tv = (TextView) contentView.findViewById(R.id.tv_title_ip_set);
		final Button confirmBtn = (Button) contentView.findViewById(R.id.confirm_ip_set_button);
		final Button cancelBtn = (Button) contentView.findViewById(R.id.cancel_ip_set_button);
		final Button openSearchBtn = (Button) contentView.findViewById(R.id.open_search_btn);
		final Button serverSearchBtn = (Button)contentView.findViewById(R.id.server_search_btn);
		final LinearLayout searchLyt = (LinearLayout)contentView.findViewById(R.id.server_search_lyt);

		ipTextView = (EditText) contentView.findViewById(R.id.ip_set_TextView);
		final EditText serverSearchEt = (EditText)contentView.findViewById(R.id.server_search_et);

		// Preloads the last chain code that was chosen or confirmed.
		ipTextView.setText(sp.getString("serverCode", ""));
		
		// 设置focusable为true单击外面不能退出
		ipSetPopWindow.setFocusable(true);
		// 验证框获取焦点
		ipTextView.setFocusable(true);
		ipTextView.requestFocus();
		// 光标移至末尾
		CommonTools.setEditTextCursorEndOfText(ipTextView);
		// 刷新
		ipSetPopWindow.update();
		// Toggles the search row; when it opens, the search field takes focus and the soft
		// keyboard is shown.
		openSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(searchLyt.getVisibility() == View.GONE){
					searchLyt.setVisibility(View.VISIBLE);
					serverSearchEt.setFocusable(true);
					serverSearchEt.requestFocus();
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.showSoftInput(serverSearchEt, 0);
				} else{
					searchLyt.setVisibility(View.GONE);
				}
			}
		});
		
		serverSearchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keyword is applied locally after processServerList fetches the whole list
				// again; it is not sent to the server.
				keywords = serverSearchEt.getText().toString().trim();
				hideIM(v);
				processServerList(keywords);
			}
		});
		 
		// 确定按钮
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A non-empty code is checked on a worker thread by processServer, which saves the
				// server and closes the popup on success.
				ipAndPort = ipTextView.getText().toString().trim();
				// 验证输入
				if ("".equals(ipAndPort.trim())) {
					CommonTools.showShortToast(LoginActivity.this, "请输入连锁代码！");
				} else {
					processServer(ipAndPort);
				}

			}
		});

		// 取消按钮
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nulling the field lets the next initPopWindow call build a fresh popup.
				if (ipSetPopWindow != null && ipSetPopWindow.isShowing()) {
					ipSetPopWindow.dismiss();
					ipSetPopWindow = null;
				}
			}
		});
		// 检测键盘是否按下

		title_tv.setFocusableInTouchMode(true);
		// The title is made focusable in touch mode so it can receive key events; Back or Menu
		// closes the popup, and returning false leaves the key unconsumed.
		title_tv.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
					if (ipSetPopWindow != null && ipSetPopWindow.isShowing()) {
						ipSetPopWindow.dismiss();
						ipSetPopWindow = null;

					}
				}
				return false;
			}
		});
		
		// A cached list is shown without a request; otherwise an empty keyword fetches and shows
		// every entry.
		if(bokaClientList.size() > 0){
			beanList.clear();
			for(BokaClient bean : bokaClientList){
				beanList.add(bean);
			}
			showServerList(beanList);
		} else{
			processServerList("");
		}

		// showAtLocation needs an anchor that has been laid out, so this polls every 10 ms until
		// loginbody has a non-zero size; this matters when the popup is opened from onCreate
		// through the automatic login.
		final Runnable showPopWindowRunnable = new Runnable() {
			  public void run() {
			    View view = findViewById(R.id.loginbody);
			    if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
			     ipSetPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			     handler.removeCallbacks(this);
			    } else {
			     // 尚未初始化完毕，延迟10ms再检查一次
			      handler.postDelayed(this, 10);
			    }
			  }
			 };
			handler.post(showPopWindowRunnable);
	}
	

	/**
	 * Saves or clears the remembered fields before any check, so even a rejected attempt updates
	 * what is remembered. Then it requires a stored server, a store number and a user id (the
	 * password may be empty) and posts the login from a worker thread.
	 */
	private void login() {
		changeAccount = 0;
		// Captured as final so the worker thread can send it to the push server and revalidate it
		// after a failure.
		final String custid = sp.getString("serverCode", "");
		ipAndPort = sp.getString("ipAndPort", "");

		compId = compIdEditText.getText().toString().trim();
		userId = userIdEditText.getText().toString().trim();
		pwd = pwdEditText.getText().toString().trim();

		SharedPreferences.Editor editor = sp.edit();
		
		if (compCheckBox.isChecked()) {
			editor.putString("login_comp", compId);
		} else {
			editor.putString("login_comp", "");
		}

		if (userCheckBox.isChecked()) {
			editor.putString("login_user", userId);
		} else {
			editor.putString("login_user", "");
		}

		if (pwdCheckBox.isChecked()) {
			editor.putString("login_pwd", pwd);
		} else {
			editor.putString("login_pwd", "");
			// Unticking the password box clears comp_pwd as well as login_pwd.
			editor.putString("comp_pwd", "");
		}
		editor.commit();
		if ("".equals(ipAndPort)) {
			CommonTools.showShortToast(this, "您是第一次登录，请设置连锁代码");
			initPopWindow();
		} else if ("".equals(compId)) {
			CommonTools.showShortToast(this, "请输入门店编号！");
		} else if ("".equals(userId)) {
			CommonTools.showShortToast(this, "请输入员工工号或手机号！");
		} else {
			// Cancelable, but every outcome of the worker also dismisses it in its finally block.
			progressDialog = ProgressDialog.show(this, "温馨提示", "正在加载,请稍后......", true);
			progressDialog.setCancelable(true);
			
			new Thread(new Runnable() { // 开启线程进行登录
				@Override
				public void run() {
					// Gives this worker thread a message queue, which Android requires for any
					// Handler or Toast created on it; Looper.loop at the end then processes that
					// queue.
					Looper.prepare();
					HttpPost request = null;
					String servURL;

					String servURLName;
					String usertype;
					String termtype;
					String username = "", password = "";

					try {
						// Besides the typed values, the form carries the chain code from
						// CommonTools.getServerCode and the fixed userType and termType values.
						request = new HttpPost("http://" + ipAndPort + "/managerLogin.action");
						List<NameValuePair> nvps = new ArrayList<NameValuePair>();
						nvps.add(new BasicNameValuePair("compid", compId));
						nvps.add(new BasicNameValuePair("userid", userId));
						nvps.add(new BasicNameValuePair("pwd", pwd));
						nvps.add(new BasicNameValuePair("custId", CommonTools.getServerCode(LoginActivity.this)));
						nvps.add(new BasicNameValuePair("logCompId", compId));
						nvps.add(new BasicNameValuePair("logUserId", userId));
						nvps.add(new BasicNameValuePair("userType", "5"));
						nvps.add(new BasicNameValuePair("termType", "4"));

						HttpEntity entity = new UrlEncodedFormEntity(nvps, "utf-8");
						request.setEntity(entity);

						HttpResponse response = CustomerHttpClient.getHttpClient().execute(request);

						// A 200 body of "2" reports missing manager-terminal permission, "OK"
						// means success, and any other text is shown as a wrong store, user or
						// password; other status codes are shown with their number.
						if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
							String result = EntityUtils.toString(response.getEntity());
							if (result.trim().equals("2")) {
								showMsg("没有经理终端权限！");
							} else if (result.trim().equals("OK")) {
								Intent intent = new Intent(LoginActivity.this, WelcomActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("compid", compId);
								intent.putExtras(bundle);

								// Stores the session identity and server prefix in ClientContext
								// before the next screen starts.
								ClientContext.createClientContext().setCompid(compId);
								ClientContext.createClientContext().setUserId(userId);

								ClientContext.setURL_PREFIX("http://" + ipAndPort);

								usertype = ClientContext.getClientType();
								termtype = ClientContext.getTerminalType();
								servURL = "http://" + ipAndPort;

								// If cached user info exists and any of store, user or server
								// prefix differs, bUserChanged is raised; with nothing cached the
								// flag is left alone. The cache is then overwritten with the new
								// values.
								Map<String, String> userInfo = FileCacheService.getUserInfo();
								if (userInfo != null) {
									if (!compId.equals(userInfo.get("compId")) || !userId.equals(userInfo.get("userId"))
											|| !servURL.equals(userInfo.get("urlPrefix"))) { // 判断用户信息发生变化
										FileCacheService.bUserChanged = true;
									}
								}
								FileCacheService.saveUserInfo("compId", compId);
								FileCacheService.saveUserInfo("userId", userId);
								FileCacheService.saveUserInfo("urlPrefix", servURL);

								// This editor is committed only after the push-server request, so
								// the XMPP fields and firstLogin are written together.
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("compid", compId);
								editor.putString("XMPP_CUSTID", custid);
								editor.putString("XMPP_COMPID", compId);
								editor.putString("XMPP_USERID", userId);

								Log.i("custid", "custid = " + custid);

								// Fetches the XMPP username and password from the push-message
								// server; any failure or unparsable reply leaves both as empty
								// strings.
								servURLName = ClientContext.getPushMsgServerUrlContextname();

								HttpPost request2 = null;
								try {
									request2 = new HttpPost(servURLName + "/user.do?action=loadUser");
									List<NameValuePair> nvps2 = new ArrayList<NameValuePair>();

									nvps2.add(new BasicNameValuePair("custid", custid));
									nvps2.add(new BasicNameValuePair("compid", compId));
									nvps2.add(new BasicNameValuePair("userid", userId));
									nvps2.add(new BasicNameValuePair("usertype", usertype));
									nvps2.add(new BasicNameValuePair("termtype", termtype));
									HttpEntity entity2 = new UrlEncodedFormEntity(nvps2, "utf-8");

									request2.setEntity(entity2);
									HttpResponse response2 = CustomerHttpClient.getHttpClient().execute(request2);

									if (HttpStatus.SC_OK == response2.getStatusLine().getStatusCode()) {
										String result2 = EntityUtils.toString(response2.getEntity()).trim();
										try {
											JSONObject jsonObject = new JSONObject(result2);
											username = jsonObject.get("username").toString();
											password = jsonObject.get("password").toString();
											System.out.println(username);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									if (request2 != null) {
										request2.abort();
									}
								}

								editor.putString("XMPP_USERNAME", username);
								editor.putString("XMPP_PASSWORD", password);

								// Missing credentials mark firstLogin.
								if (username == null || password == null || "".equals(username) || "".equals(password)) {
									editor.putString("firstLogin", "firstLogin");
								}

								editor.commit();

								// Passes the store number to WelcomActivity and finishes so the
								// login screen leaves the back stack.
								startActivityForResult(intent, 100);
								finish();
								overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
							} else {
								showMsg("门店或用户名或密码错误");
							}
						} else {
							showMsg("服务器异常，代码【" + response.getStatusLine().getStatusCode() + "】");
						}

					} catch (IOException e1) {
						// A connection failure checks the chain code again on this thread, which
						// sets loginFlag; a retry is posted only while the code resolves and
						// failures stay under 3. Example: failures 1 and 2 each post a click that
						// reruns login(), and failure 3 stops and resets the count to 0, so three
						// attempts in all.
						reloginCnt += 1;
						showMsg("连接服务器失败 " + reloginCnt);
						validateServerCode(custid);
						if (loginFlag && reloginCnt < 3){
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									loginBtn.performClick();
								}
							});
						}else{
							reloginCnt = 0;
						}
						e1.printStackTrace();
					} finally {
						// Runs after success, rejection or failure; abort releases the connection
						// held by the shared client.
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						if (request != null) {
							request.abort();
						}
					}
					Looper.loop();
				}
			}).start();
		}

	}

	/**
	 * Fetches the whole chain list, caches it in bokaClientList and shows the entries matching
	 * keywords. A reply of "1", "NODATA" or an empty body leaves an empty list, shown as "no
	 * data"; a bad status or connection failure leaves the list as it was.
	 */
	private void processServerList(final String keywords) {
		progressDialog = ProgressDialog.show(this, "温馨提示", "正在加载,请稍后......", true);
		progressDialog.setCancelable(true);
		new Thread(new Runnable() { // 开启线程进行客户信息获取
					@Override
					public void run() {
						Looper.prepare();
						HttpPost request = null;
						try {
							request = new HttpPost(ClientContext.getClientManagerServerUrl() + "/ClientManagement/jiaZaiLianSuoFuWuQiXinXiLieBiao.action");
							HttpResponse response = CustomerHttpClient.getHttpClient().execute(request);

							if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
								String result = EntityUtils.toString(response.getEntity()).trim();
								// A fresh list ensures error replies show as empty rather than
								// leaving an older result.
								beanList = new ArrayList<BokaClient>();
								if (result.equals("1")) {
									showMsg("关键字传输错误");
								} else if (result.equals("NODATA") || "".equals(result)) {
									showMsg("没有查到数据");
								} else {
									Gson gson = new Gson();
									beanList = gson.fromJson(result, new TypeToken<List<BokaClient>>() {
											}.getType());
									
									bokaClientList = beanList;
									// getLocalBokaClient fills this new list from the cache,
									// leaving the cached list itself intact.
									beanList = new ArrayList<BokaClient>();
									getLocalBokaClient(keywords);
								}
								
								// Rebuilt because beanList now points to a different list;
								// showServerList attaches it on the main thread.
								adapter = new ClientAdapter(LoginActivity.this, beanList, R.layout.login_ip_set_item);
								showServerList(beanList);
							} else {
								showMsg("DNS服务器错误，代码【" + response.getStatusLine().getStatusCode() + "】");
							}
						} catch (IOException e) {
							e.printStackTrace();
							showMsg("连接DNS服务器失败,请检查网络连接是否正常");
						} finally {

							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}
							if (request != null) {
								request.abort();
							}
						}
						
						Looper.loop();
					}

				}).start();



	}


	/**
	 * Runs validateServerCode on a worker thread; catching every Exception also covers a reply
	 * that Gson cannot parse, and the dialog is always dismissed.
	 */
	private void processServer(final String custId) {
		progressDialog = ProgressDialog.show(this, "温馨提示", "正在加载,请稍后......", true);
		progressDialog.setCancelable(true);
		new Thread(new Runnable() { // 开启线程进行客户信息获取
					@Override
					public void run() {
						Looper.prepare();
						try {
							validateServerCode(custId);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}
						}

						Looper.loop();
					}
				}).start();

	}

	/**
	 * Runs on the caller's thread, here always a worker, and touches the UI only through posted
	 * Runnables. A reply of "1" or an empty body means the code does not exist; otherwise the JSON
	 * is read as one BokaClient whose deploy field becomes the stored server address.
	 */
	private void validateServerCode(String custId) {
		Log.i("validateServerCode", custId);
		HttpPost request = null;
		try {
			request = new HttpPost(clientManageServer + "/ClientManagement/jiaZaiLianSuoFuWuQiXinXi.action");
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("custId", custId));
			HttpEntity entity = new UrlEncodedFormEntity(nvps, "utf-8");
			request.setEntity(entity);

			HttpResponse response = CustomerHttpClient.getHttpClient().execute(request);

			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				String result = EntityUtils.toString(response.getEntity()).trim();
				if (result.equals("1") || result.trim().equals("")) {
					loginFlag = false;
					showMsg("连锁代码不存在");
				} else {
					Gson gson = new Gson();
					BokaClient bean = gson.fromJson(result, BokaClient.class);
					
					// Posted to the main thread, so the popup closes after this method returns.
					dismissIpSetPopWindow();
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("ipAndPort", bean.getDeploy());
					editor.putString("serverCode", custId);
					editor.putString("reportUrl", GymTool.FormatString(bean.getReporturl()));
					editor.putString("custName",  GymTool.FormatString(bean.getCustname()));
					
					editor.commit();
					
					// setAppName touches a view, so it must run on the main thread.
					handler.post(new Runnable() { 
										@Override
										public void run() {
											setAppName();
										}
									});
					
					ClientContext.createClientContext();
					ClientContext.setURL_PREFIX("http://" + bean.getDeploy());
					loginFlag = true;
				}
			} else {
				showMsg("DNS服务器错误，代码【" + response.getStatusLine().getStatusCode() + "】");
			}
		} catch (IOException e) {
			e.printStackTrace();
			showMsg("连接DNS服务器失败");
		} finally {
			if (request != null) {
				request.abort();
			}
		}
	}


	/**
	 * Refills beanList in place with cached entries whose custname contains keywords,
	 * case-sensitively, and returns that same list. Example: "ab" keeps "Cabin" and drops "Acme";
	 * an empty keyword matches every entry.
	 */
	private List<BokaClient> getLocalBokaClient(String keywords) {
		beanList.clear();
		
		System.out.println("bokaClientList.size = "+bokaClientList.size());
		for (BokaClient bean : bokaClientList) {
			if (keywords != null && bean.getCustname().contains(keywords)) {
				beanList.add(bean);
			} else if(keywords == null | "".equals(keywords)){
				beanList.add(bean);
			}
		}
		
		return beanList;
	}
	
	/**
	 * Attaches the current adapter on the main thread; the list only decides the footer text and
	 * whether rows become clickable.
	 */
	public void showServerList(final List<BokaClient> list) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// Reassigned each time so an adapter rebuilt by processServerList takes effect.
				listView.setAdapter(adapter);
				if(list.size() == 0){
					footerTV.setText("没有数据");
				} else{ 
					footerTV.setText("已到底");
					Log.i("LoginActivity", "*********888 setOnItemClickListener");
					listView.setOnItemClickListener(new ItemClickListener());
				}
				
				
			}
		});
	}

	/**
	 * Saves the tapped entry as the current chain without a server round trip, storing the same
	 * preferences that validateServerCode does.
	 */
	private final class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			ListView mListView = (ListView) parent;
			// The footer row has no data, so tapping it yields null and is ignored.
			BokaClient bean = (BokaClient) mListView.getItemAtPosition(position); // 获取选中条目的实体类
			if(bean != null){
				Log.d("LoginActivity", "*********   " + bean.getCustid() + "  " + bean.getDeploy());


				String custId = bean.getCustid();
				String deploy = bean.getDeploy();
				// An entry without a chain code or deploy address cannot build a server URL, so it
				// is rejected with a toast.
				if(custId == null  || deploy == null || custId.trim().equals("") || deploy.trim().equals("")){
					CommonTools.showShortToast(LoginActivity.this, "连锁代码有误");
				} else{
					hideIM(view);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("ipAndPort", deploy);
					editor.putString("serverCode", custId);
					editor.putString("reportUrl", GymTool.FormatString(bean.getReporturl()));
					editor.putString("custName",  GymTool.FormatString(bean.getCustname()));
					editor.commit();
					ipTextView.setText(custId);
					// Already on the main thread, so the name is set directly rather than posted.
					setAppName();
					ClientContext.createClientContext();
					ClientContext.setURL_PREFIX("http://" + bean.getDeploy());
					if (ipSetPopWindow != null) {
						CommonTools.showShortToast(LoginActivity.this, "连锁代码设置成功");
						ipSetPopWindow.dismiss();
						ipSetPopWindow = null;
					}
				}
			}
		}
	}
	
	/**
	 * Callable from any thread; the dismissal is posted to the main thread and only closes a popup
	 * that is showing.
	 */
	public void dismissIpSetPopWindow(){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if (ipSetPopWindow != null && ipSetPopWindow.isShowing()) {
					ipSetPopWindow.dismiss();
					ipSetPopWindow = null;
				}
				
			}
		});
	}

	/**
	 * Callable from any thread; the toast is posted to the main thread.
	 */
	public void showMsg(final String msg) { // 更新UI方法
		handler.post(new Runnable() {

			@Override
			public void run() {
				CommonTools.showShortToast(LoginActivity.this, msg);
			}
		});
	}

	
	class IpSetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			initPopWindow();
		}

	}
	
	private ImageButton btn_yindao;
	private LinearLayout welcomeshowpic;
	private LinearLayout loginBody;
	private LinearLayout loginHeader;
	TranslateAnimation mZuojinAction;
	TranslateAnimation mYoujinAction;

	/**
	 * Turns horizontal flings on the guide view into page changes. A leftward fling longer than
	 * horizontalMinDistance pixels shows the second image entering from the right and reveals
	 * btn_yindao; a rightward fling returns to the first image only if the second is showing.
	 * Example: a fling from x=300 to x=250 travels 50 px, more than 20, so it counts as leftward.
	 * onDown returns true so the detector keeps receiving the gesture.
	 */
	private class yindao implements View.OnTouchListener, GestureDetector.OnGestureListener {
		GestureDetector mGestureDetector;
		private int horizontalMinDistance = 20;
		private int minVelocity = 0;
		/**
		 * 0 until the first leftward fling, so a rightward fling on the opening image does
		 * nothing.
		 */
		private int picnow = 0;

		public yindao() {
			mGestureDetector = new GestureDetector(this);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return mGestureDetector.onTouchEvent(event);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		// 滑动方法
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (e1.getX() - e2.getX() > horizontalMinDistance && Math.abs(velocityX) > minVelocity) {
				btn_yindao.setVisibility(View.VISIBLE);
				picnow = R.drawable.img_yindao_2;
				welcomeshowpic.setBackgroundResource(R.drawable.img_yindao_2);
				welcomeshowpic.startAnimation(mYoujinAction);
			} else if (e2.getX() - e1.getX() > horizontalMinDistance && Math.abs(velocityX) > minVelocity) {
				if (picnow != 0 && picnow != R.drawable.img_yindao_1) {
					btn_yindao.setVisibility(View.INVISIBLE);
					picnow = R.drawable.img_yindao_1;
					welcomeshowpic.setBackgroundResource(R.drawable.img_yindao_1);
					welcomeshowpic.startAnimation(mZuojinAction);
				}
			}
			return false;
		}
	}

	/**
	 * Loads the picture through PicUtil; a null bitmap leaves the background unchanged, and any
	 * exception is logged.
	 */
	void showWelPic(String picid) {
		try {

			Bitmap bm = PicUtil.getPics(picid);
			if (bm != null) {
				BitmapDrawable bd = new BitmapDrawable(bm);
				welcomeshowpic.setBackgroundDrawable(bd);
				Animation an = AnimationUtils.loadAnimation(this, PicUtil.getRandomAn());
				welcomeshowpic.startAnimation(an);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows the bundled init image with an animation chosen by PicUtil.getRandomAn.
	 */
	private void showWelPicFromAPP() {
		welcomeshowpic.setBackgroundResource(R.drawable.init);
		Animation an = AnimationUtils.loadAnimation(LoginActivity.this, PicUtil.getRandomAn());
		welcomeshowpic.startAnimation(an);
	}

	/**
	 * Shows the first guide image and attaches the yindao handler so flings move between guide
	 * images.
	 */
	void showGuidePic() {
		try {
			welcomeshowpic.setBackgroundResource(R.drawable.img_yindao_1);
			welcomeshowpic.setOnTouchListener(new yindao());
			welcomeshowpic.setLongClickable(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
