/*
 * Shows one bill's header and detail rows and lets the user mark the bill as checked. onCreate
 * reads the header as JSON from the "gqm01" intent extra, fills the header text views and sets the
 * check button state and flag. It then calls processData, which posts a form to getGqm02s.action
 * on a worker thread and sends the rows back through methods that post to the UI thread via
 * handler. The check button runs checkGqm01, which posts to checkGqm01.action and disables the
 * button when the reply is "2". gqm01, flag, sList and progressDialog are shared between the UI
 * thread and these worker threads, and EmptyLayout switches the list between loading, empty, error
 * and data views.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quadaren.emptylayout.EmptyLayout;
import com.rentelor.simplemanagerclient.difinition.Gqm02Adapter;
import com.rentelor.simplemanagerclient.entities.Gqm01;
import com.rentelor.simplemanagerclient.entities.Gqm02;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;
import com.rentelor.simplemanagerclient.util.CommonTools;
import com.rentelor.simplemanagerclient.util.GymTool;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 单据明细查看及复核界面Activity
 */
public class Gqm02Activity extends Activity {
	
	private Button btn_back;
	private Button btn_check;
	private ListView listView;
	private View footer;
	private TextView footerTV; 
	
	private Gqm02Adapter mAdapter;
	private EmptyLayout mEmptyLayout;
	private TextView gqa01c_textView;//单据号
	private TextView gqa02d_textView;
	private TextView gqa06f_textView;
	private TextView gqa07c_textView;
	private TextView gqa09i_textView;
	private TextView gqa10c_textView;
	private Gqm01 gqm01;
	/**
	 * Holds the rows of the latest load; processData replaces it with a new list on every
	 * successful response.
	 */
	private List<Gqm02> sList;
	/**
	 * Created while the activity is constructed on the main thread, so every runnable posted to it
	 * runs on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Only checkGqm01 creates this dialog, but the finally blocks of both worker threads dismiss
	 * it and set it to null.
	 */
	private ProgressDialog progressDialog;//等待对话框
	/**
	 * "0" means not yet checked and "1" means already checked; it is sent as the "flag" form field
	 * and is set only in onCreate.
	 */
	private String flag = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gqm02);
		btn_back = (Button) findViewById(R.id.btn_back);// 返回
		btn_check = (Button) findViewById(R.id.btn_check);// 复核
		// The footer is inflated without a parent and added before setAdapter, because older
		// Android versions require footers to be added before the adapter is set.
		footer = getLayoutInflater().inflate(R.layout.footer_init_2, null);
		listView = (ListView) findViewById(R.id.gqm02_listView);
		listView.addFooterView(footer);
		mAdapter = new Gqm02Adapter(this, new ArrayList<Gqm02>(),R.layout.gqm02_item);
	    listView.setAdapter(mAdapter);
	    footerTV = (TextView) findViewById(R.id.footerTV_1);
	    // Wraps the ListView so the later onShow* calls can swap in the loading, empty or error
	    // views.
	    mEmptyLayout = new EmptyLayout(this, listView);
	    mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
	    gqa01c_textView = (TextView) findViewById(R.id.gqa01c_textView);
	    gqa02d_textView = (TextView) findViewById(R.id.gqa02d_textView);
	    gqa06f_textView = (TextView) findViewById(R.id.gqa06f_textView);
	    gqa07c_textView = (TextView) findViewById(R.id.gqa07c_textView);
	    gqa09i_textView = (TextView) findViewById(R.id.gqa09i_textView);
	    gqa10c_textView = (TextView) findViewById(R.id.gqa10c_textView);
	    
		Intent intent= getIntent();
		Bundle bundle = intent.getExtras();
		// Missing extras, an empty extra or JSON that parses to null all end in dataErr and
		// return, so no listeners are set and no load starts.
		if(bundle==null){
			dataErr();
			return;
		}
		String gqm01Json = bundle.getString("gqm01");
		if(gqm01Json==null || gqm01Json.length()==0){
			dataErr();
			return;
		}
		Gson gson = new Gson();
		gqm01 = gson.fromJson(gqm01Json, Gqm01.class);
		if(gqm01!=null){
			gqa01c_textView.setText(gqm01.getGqa01c());
			gqa06f_textView.setText(String.valueOf(GymTool.GetGymAmt(gqm01.getGqa06f(), 2)));
			gqa02d_textView.setText(gqm01.getGqa02d());
			gqa10c_textView.setText(gqm01.getGqa10ctext());
			gqa09i_textView.setText(String.valueOf(gqm01.getGqa09i()));
			gqa07c_textView.setText(gqm01.getGqa07ctext());
			
		}else{
			dataErr();
			return;
		}
		
		btn_back.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 				
				Gqm02Activity.this.finish();
				Gqm02Activity.this.overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
			}
		});
		// The bill counts as already checked only when both gqa95c and gqa96d are non-null and
		// non-empty; if either is missing, the button stays enabled and flag stays "0".
		if(gqm01.getGqa95c()==null || "".equals(gqm01.getGqa95c()) || gqm01.getGqa96d()==null || "".equals(gqm01.getGqa96d())){
			flag = "0";
			btn_check.setText("复核");
			btn_check.setEnabled(true);
		}else{
			setBtnChecked();
			flag = "1";
		}
		btn_check.setOnClickListener(new CheckButtonOnClickListener());
		// Runs after flag is set, because the load request sends flag.
		processData();
	}
	
	/**
	 * Touches views, so worker threads must reach it through handler.post, as checkGqm01 does.
	 */
	private void setBtnChecked(){
		btn_check.setText("已复核");
		btn_check.setTextColor(Color.RED);
		btn_check.setEnabled(false);
	}
	
	/**
	 * The retry button on the error view starts the whole load again.
	 */
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			processData();
		}
	};
	
	/**
	 * The toast is posted through handler, so it is shown after finish() has already been
	 * requested; the slide animation matches the back button's.
	 */
	private void dataErr(){
		showMsg("数据异常，请重试！");
		Gqm02Activity.this.finish();
		Gqm02Activity.this.overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
	}
	/**
	 * Any exception is ignored, and nothing happens if the view has no window token.
	 */
	private void hideIM(View edt) {
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 复核按钮单击事件处理器
	 */
	private final class CheckButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
     		hideIM(v);
     		Gqm02Activity.this.checkGqm01();//复核
		}
	};
	/**
	 * Called on the UI thread (from onCreate or the retry button), so the loading view is shown
	 * before the network call starts.
	 */
	private void processData(){
		this.onShowLoading();
		new Thread(new Runnable() {
			@Override
			public void run() {
			HttpPost httpPost = null;
				try {
					if(gqm01==null){
						Gqm02Activity.this.onShowError("数据加载失败！");
						return;
					}
					httpPost = new HttpPost(ClientContext.getURL_PREFIX()+ "/getGqm02s.action");
					List<NameValuePair> formParams = new ArrayList<NameValuePair>();
					formParams.add(new BasicNameValuePair("compId",gqm01.getGqa00c()));
					formParams.add(new BasicNameValuePair("billId",gqm01.getGqa01c()));
					formParams.add(new BasicNameValuePair("flag", flag));
					formParams.add(new BasicNameValuePair("custId", CommonTools.getServerCode(Gqm02Activity.this)));
					formParams.add(new BasicNameValuePair("logCompId", ClientContext.getClientContext().getCompid()));
					formParams.add(new BasicNameValuePair("logUserId", ClientContext.getClientContext().getUserId()));
					// userType and termType are fixed values, the same as those checkGqm01 sends.
					formParams.add(new BasicNameValuePair("userType", "5"));
					formParams.add(new BasicNameValuePair("termType", "4"));
					HttpEntity entity = new UrlEncodedFormEntity(formParams, "utf-8");
					httpPost.setEntity(entity);
					HttpResponse response = CustomerHttpClient.getHttpClient().execute(httpPost);
					// Reset before the status check. A non-200 status shows the error view with its
					// retry button.
					sList = new ArrayList<Gqm02>();
					if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
							String retval = EntityUtils.toString(response.getEntity()).trim();
							// Empty text or "NODATA" gives the empty view, "server_error" and "1"
							// give the error view with retry, and any other text is parsed as a
							// JSON array. For example, "[]" parses to an empty list, which
							// showData also shows as the empty view.
							if(retval == null || "".equals(retval) || "NODATA".equals(retval)){
								showData(sList);
								return;
							}
							if("server_error".equals(retval)){
								showMsgInView("访问失败，请联系云帆检查服务器");
								return;
							}
							if("1".equals(retval)){
								showMsgInView("访问失败，未传公司别");
								return;
							}
							Gson gson = new Gson();
							sList = gson.fromJson(retval, new TypeToken<List<Gqm02>>(){}.getType());
						showData(sList);
					}else{
						// The error view shown here gives the user a retry button.
						showMsgInView("访问失败，可能服务器未升级");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException | JsonSyntaxException e) {
					e.printStackTrace();
					showMsgInView("网络异常，请检查网络！");
				}finally{
					// Dismissing here also closes a dialog that a check in progress may have
					// opened; abort releases the connection after the response has been read or
					// has failed.
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					if (httpPost != null) {
						httpPost.abort();
					}
				}
			}
			}).start();
	}
	
	private void checkGqm01(){
		// Shown on the UI thread before the worker starts; being cancelable, the user can close it
		// while the request runs.
		progressDialog = ProgressDialog.show(this, "温馨提示","正在处理，请稍后......", true);
		progressDialog.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
			HttpPost httpPost = null;
				try {
					// When the rights check fails the thread returns at once, and the finally
					// block still dismisses the dialog.
					if(!CommonTools.checkModuleRights(Gqm02Activity.this, handler, "gac10c", "GFB01I")){
						return;
					}
					if(gqm01==null){
						Gqm02Activity.this.onShowError("数据加载失败！");
						return;
					}
					httpPost = new HttpPost(ClientContext.getURL_PREFIX()+ "/checkGqm01.action");
					List<NameValuePair> formParams = new ArrayList<NameValuePair>();
					formParams.add(new BasicNameValuePair("compId",gqm01.getGqa00c()));
					formParams.add(new BasicNameValuePair("billId",gqm01.getGqa01c()));
					// empId sends the same logged-in user id as logUserId.
					formParams.add(new BasicNameValuePair("empId", ClientContext.getClientContext().getUserId()));
					formParams.add(new BasicNameValuePair("custId", CommonTools.getServerCode(Gqm02Activity.this)));
					formParams.add(new BasicNameValuePair("logCompId", ClientContext.getClientContext().getCompid()));
					formParams.add(new BasicNameValuePair("logUserId", ClientContext.getClientContext().getUserId()));
					formParams.add(new BasicNameValuePair("userType", "5"));
					formParams.add(new BasicNameValuePair("termType", "4"));
					HttpEntity entity = new UrlEncodedFormEntity(formParams, "utf-8");
					httpPost.setEntity(entity);
					HttpResponse response = CustomerHttpClient.getHttpClient().execute(httpPost);
					// A non-200 status shows no message; the finally block only dismisses the
					// dialog. The reply text "2" means success, "1", "3" and "4" each give their
					// own toast, and any other text gives the unknown-error toast.
					if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
							String retval = EntityUtils.toString(response.getEntity()).trim();
						if(retval == null || "".equals(retval)){
							showMsg("服务器返回空");
							return;
						}else{
							if("4".equals(retval)){
								showMsg("单据不存在，可能已经复核或删除");
							}else if("3".equals(retval)){
								showMsg("复核失败");
							}else if("1".equals(retval)){
								showMsg("数据提交失败，缺少参数");
							}else if("2".equals(retval)){
								showMsg("复核成功");
								// Only success disables the button; flag is not changed, so a
								// reload still sends its first value.
								handler.post(new Runnable() {
									@Override
									public void run() {
										setBtnChecked();
									}
								});
							}else{
								showMsg("未知错误");
							}
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					showMsg("网络异常，请检查网络！");
				}finally{
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					if (httpPost != null) {
						httpPost.abort();
					}
				}
			}
			}).start();
	}
	
	/**
	 * Called from worker threads, so the view update is posted to the UI thread. An empty or null
	 * list shows the empty view; otherwise the rows are shown and the footer marks the end of the list.
	 */
	public void showData(final List<Gqm02> list) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (list == null || list.size() == 0) {
					Gqm02Activity.this.onShowEmpty();
				} else {
					Gqm02Activity.this.onShowList(list);
					footerTV.setText("已到最后一条记录！");
				}
			}
		});
	}
	
	/**
	 * Posts to the UI thread and shows the error view with its retry button, so a press reloads
	 * the list.
	 */
	public void showMsgInView(final String msg){
		handler.post(new Runnable() {
			@Override
			public void run() {
				Gqm02Activity.this.onShowError(msg);
			}
		});
	}
	
	/**
	 * Posts a short toast to the UI thread; it does not change the list view state.
	 */
	public void showMsg(final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				CommonTools.showShortToast(Gqm02Activity.this, msg);
			}
		});
	}
	
	/**
	 * 空数据显示
	 */
	public void onShowEmpty() {
		// Clearing the adapter first keeps earlier rows from showing behind the empty view.
		mAdapter.clear();
		mEmptyLayout.setEmptyMessage("没有数据！");
		mEmptyLayout.showEmpty();
	}

	/**
	 * 显示加载界面
	 */
	public void onShowLoading() {
		// The list is emptied while loading, so a retry does not show stale rows.
		mAdapter.clear();
		mEmptyLayout.setLoadingMessage("正在加载中...");
		mEmptyLayout.showLoading();
	}

	/**
	 * 加载失败，返回错误信息
	 */
	public void onShowError(String msg) {
		// The retry button text is set again on every error before the error view is shown.
		mAdapter.clear();
		mEmptyLayout.setErrorButtonText("重    试");
		mEmptyLayout.setErrorMessage(msg);
		mEmptyLayout.showError();
	}

	/**
	 * 显示列表数据
	 */
	public void onShowList(List<Gqm02> beanList) {
		// Removes the overlay view first, then hands the rows to the adapter to redraw.
		mEmptyLayout.clear();
		mAdapter.notifyDataChanged(beanList);
	}
}
