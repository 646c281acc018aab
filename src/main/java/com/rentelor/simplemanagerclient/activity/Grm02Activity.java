/*
 * Shows the detail rows of one Grm01 record, which arrives as JSON in the "grm01" intent extra,
 * and lets the user mark that record as checked. onCreate decodes the extra, fills the header text
 * views, sets the check button from gra04c, then calls processData. processData posts a form to
 * getGrm02s.action on a worker thread and decodes the reply into a Grm02 list. checkGrm01 posts to
 * checkGrm01.action after a module-rights check and disables the button when the reply is "2".
 * Worker results reach the main thread through showData, showMsgInView and showMsg, which post to
 * handler and switch the EmptyLayout between loading, empty, error and list states.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quadaren.emptylayout.EmptyLayout;
import com.rentelor.simplemanagerclient.difinition.Grm02Adapter;
import com.rentelor.simplemanagerclient.entities.Grm01;
import com.rentelor.simplemanagerclient.entities.Grm02;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;
import com.rentelor.simplemanagerclient.util.CommonTools;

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

public class Grm02Activity extends Activity {
	private Button btn_back;
	private ProgressDialog progressDialog;
	private TextView gra01c_textView, gra02d_textView, gra05i_textView,
			gra03c_textView;
	// 定义界面上可以扭动的组件
	private ListView listView;
	/**
	 * Reset to an empty list by processData before each reply is read, so a failed reply never
	 * leaves earlier rows in it.
	 */
	private List<Grm02> sList;
	private Grm02Adapter mAdapter;
	private EmptyLayout mEmptyLayout;
	private View footer;
	private TextView footerTV;
	/**
	 * Decoded once in onCreate; both requests read its gra00c and gra01c as compId and billId.
	 */
	private Grm01 grm01;
	/**
	 * Created during field initialisation on the thread that builds the activity, so runnables
	 * posted to it run on the main thread.
	 */
	private Handler handler = new Handler();
	private Button btn_check;
	/**
	 * "1" when the record was already checked at open time, otherwise "0".
	 */
	private String flag = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grm02);

		btn_back = (Button) findViewById(R.id.btn_back);

		btn_check = (Button) findViewById(R.id.btn_check);

		// 加载footer
		footer = getLayoutInflater().inflate(R.layout.footer_init_2, null);

		listView = (ListView) findViewById(R.id.grm02_listView);
		listView.addFooterView(footer);// 在加载数据前设置footer视图
		// The adapter starts empty; rows arrive later through onShowList and notifyDataChanged.
		mAdapter = new Grm02Adapter(this, new ArrayList<Grm02>(),
				R.layout.grm02_item);
		listView.setAdapter(mAdapter);

		footerTV = (TextView) findViewById(R.id.footerTV_1);
		// The error button of this layout reruns processData through mErrorClickListener.
		mEmptyLayout = new EmptyLayout(this, listView);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);

		gra01c_textView = (TextView) findViewById(R.id.gra01c_textView);
		gra02d_textView = (TextView) findViewById(R.id.gra02d_textView);
		gra05i_textView = (TextView) findViewById(R.id.gra05i_textView);
		gra03c_textView = (TextView) findViewById(R.id.gra03c_textView);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// A missing bundle, a missing or empty "grm01" string, or JSON that decodes to null each
		// end in dataErr; the returns keep the listeners and the request from being set up with no
		// record.
		if (bundle == null) {
			dataErr();
			return;
		}
		String grm01Json = bundle.getString("grm01");
		if (grm01Json == null || grm01Json.length() == 0) {
			dataErr();
			return;
		}
		Gson gson = new Gson();
		grm01 = gson.fromJson(grm01Json, Grm01.class);

		if (grm01 != null) {
			gra01c_textView.setText(grm01.getGra01c());// 单号
			gra02d_textView.setText(grm01.getGra02d());
			gra05i_textView.setText(grm01.getGra05itext());
			gra03c_textView.setText(grm01.getGra03ctext());

		} else {
			dataErr();
			return;
		}

		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Grm02Activity.this.finish();
				Grm02Activity.this.overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);

			}

		});

		// A null, empty or "0" gra04c counts as not yet checked, so the button stays enabled; any
		// other value, for example "1", runs setBtnChecked and sets flag to "1".
		if (grm01.getGra04c() == null || "".equals(grm01.getGra04c())
				|| "0".equals(grm01.getGra04c())) {
			flag = "0";
			btn_check.setText("复核");
			btn_check.setEnabled(true);
		} else {
			setBtnChecked();
			flag = "1";
		}

		btn_check.setOnClickListener(new CheckButtonOnClickListener());
		// 处理数据
		processData();
	}

	private final class CheckButtonOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The keyboard is hidden before the check request starts.
			hideIM(v);
			checkGrm01();
		}

	}

	/**
	 * 设置按钮已经检测
	 */
	private void setBtnChecked() {

		btn_check.setText("已复核");
		btn_check.setTextColor(Color.RED);
		btn_check.setEnabled(false);
	}

	/**
	 * The toast is posted to handler, so it runs after finish has been called; the slide animation
	 * matches the back button.
	 */
	private void dataErr() {
		showMsg("数据异常，请重试！");
		Grm02Activity.this.finish();
		Grm02Activity.this.overridePendingTransition(
				android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/**
	 * 隐藏输入法
	 * 
	 * @param edt
	 */
	private void hideIM(View edt) {
		// Any exception from the input method lookup is swallowed; a view with no window token is
		// skipped.
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * 载入数据
	 */
	private void processData() {
		// Runs on the caller's thread before the worker starts, clearing old rows and showing the
		// loading state.
		onShowLoading();
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpPost httpPost = null;
				try {
					if (grm01 == null) {
						onShowError("数据加载失败！");
						return;
					}
					// The form carries compId and billId from grm01, custId from
					// CommonTools.getServerCode, logCompId and logUserId from ClientContext, and
					// fixed userType and termType values, encoded as UTF-8.
					String urlPath = ClientContext.getURL_PREFIX()
							+ "/getGrm02s.action";
					httpPost = new HttpPost(urlPath);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					NameValuePair compIdPair = new BasicNameValuePair("compId",
							grm01.getGra00c());
					params.add(compIdPair);

					NameValuePair billIdPair = new BasicNameValuePair("billId",
							grm01.getGra01c());
					params.add(billIdPair);

					NameValuePair custIdPair = new BasicNameValuePair("custId",
							CommonTools.getServerCode(Grm02Activity.this));
					params.add(custIdPair);

					NameValuePair logCompIdPair = new BasicNameValuePair(
							"logCompId", ClientContext.getClientContext()
									.getCompid());
					params.add(logCompIdPair);

					NameValuePair logUserIdPair = new BasicNameValuePair(
							"logUserId", ClientContext.getClientContext()
									.getUserId());
					params.add(logUserIdPair);

					NameValuePair userTypePair = new BasicNameValuePair(
							"userType", "5");
					params.add(userTypePair);

					NameValuePair termTypePair = new BasicNameValuePair(
							"termType", "4");
					params.add(termTypePair);

					// 添加参数
					HttpEntity entity = new UrlEncodedFormEntity(params,
							"utf-8");
					httpPost.setEntity(entity);
					HttpResponse httpResponse = CustomerHttpClient
							.getHttpClient().execute(httpPost);

					sList = new ArrayList<Grm02>();
					if (HttpStatus.SC_OK == httpResponse.getStatusLine()
							.getStatusCode()) {
						// 获得服务器响应的内容
						String result = EntityUtils.toString(
								httpResponse.getEntity()).trim();

						// An empty or "NODATA" reply shows the empty view; "server_error" and "1"
						// show the error view with its retry button; any other text is parsed as a
						// JSON array of Grm02.
						if (result == null || "".equals(result)
								|| "NODATA".equals(result)) {
							showData(sList);

						} else if ("server_error".equals(result)) {
							showMsgInView("访问失败，请联系示例软件检查服务器");
						} else if ("1".equals(result)) {
							showMsgInView("访问失败，未传公司别");
						} else {
							Gson gson = new Gson();
							sList = gson.fromJson(result,
									new TypeToken<List<Grm02>>() {
									}.getType());
							showData(sList);
						}

					} else {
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
				} finally {

					// 关闭进度框
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					// Aborting in finally releases the connection whether or not the body was
					// read.
					if (httpPost != null) {
						// 中断post请求
						httpPost.abort();
					}
				}

			}

		}).start();

	}
	
	

	private void checkGrm01() {
		// Cancelling the dialog only closes it; the worker thread keeps running and its finally
		// sees the field already cleared or dismisses it again.
		progressDialog = ProgressDialog.show(this, "温馨提示", "正在处理，请稍后......",
				true);
		progressDialog.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpPost httpPost = null;
				try {
					 // checkModuleRights receives handler; when it returns false no request is
					 // sent and finally only closes the dialog.
					 if (CommonTools.checkModuleRights(Grm02Activity.this,
							 handler, "gac10c", "GOA01I")) {
					if (grm01 == null) {
						onShowError("数据加载失败！");
						return;
					}
					String urlPath = ClientContext.getURL_PREFIX()
							+ "/checkGrm01.action";
					httpPost = new HttpPost(urlPath);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					NameValuePair compIdPair = new BasicNameValuePair("compId",
							grm01.getGra00c());

					params.add(compIdPair);

					NameValuePair billIdPair = new BasicNameValuePair("billId",
							grm01.getGra01c());
					params.add(billIdPair);

					// Same fields as the list request plus empId, which carries the same user id
					// as logUserId.
					NameValuePair empIdPair = new BasicNameValuePair("empId",
							ClientContext.getClientContext().getUserId());
					params.add(empIdPair);

					NameValuePair custIdPair = new BasicNameValuePair("custId",
							CommonTools.getServerCode(Grm02Activity.this));
					params.add(custIdPair);

					NameValuePair logCompIdPair = new BasicNameValuePair(
							"logCompId", ClientContext.getClientContext()
									.getCompid());
					params.add(logCompIdPair);

					NameValuePair logUserIdPair = new BasicNameValuePair(
							"logUserId", ClientContext.getClientContext()
									.getUserId());
					params.add(logUserIdPair);

					NameValuePair userTypePair = new BasicNameValuePair(
							"userType", "5");
					params.add(userTypePair);

					NameValuePair termTypePair = new BasicNameValuePair(
							"termType", "4");
					params.add(termTypePair);

					// 添加参数
					HttpEntity entity = new UrlEncodedFormEntity(params,
							"utf-8");
					httpPost.setEntity(entity);
					HttpResponse httpResponse = CustomerHttpClient
							.getHttpClient().execute(httpPost);

				
						// A non-200 status produces no message; only the dialog is closed.
						if (HttpStatus.SC_OK == httpResponse.getStatusLine()
								.getStatusCode()) {
							// 获得服务器响应的内容
							String result = EntityUtils.toString(
									httpResponse.getEntity()).trim();

							if (result == null || "".equals(result)) {
								showMsg("服务器返回空");

							} else {
								// Reply codes: "2" toasts success and posts setBtnChecked to the
								// main thread; "1", "3" and "4" toast a failure and leave the
								// button enabled for another try; any other text toasts an unknown
								// error.
								if ("4".equals(result)) {
									showMsg("单据不存在，可能已经复核或删除");
								} else if ("3".equals(result)) {
									showMsg("复核失败");
								} else if ("1".equals(result)) {
									showMsg("数据提交失败，缺少参数");
								} else if ("2".equals(result)) {
									showMsg("复核成功");
									handler.post(new Runnable(){
										public void run(){
											setBtnChecked();
										}
									});
								 
								}else {
									showMsg("未知错误");
								}
								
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
				} finally {

					// 关闭进度框
					if (progressDialog != null) {
						// progressDialog is shared with processData, whose finally also dismisses
						// and clears it if it is still set.
						progressDialog.dismiss();
						progressDialog = null;
					}
					if (httpPost != null) {
						// 中断post请求
						httpPost.abort();
					}
				}

			}

		}).start();
	}

	/**
	 * Can be called from any thread because the view work is posted to the handler. A null list
	 * (a JSON null reply) shows the empty view like an empty one.
	 */
	public void showData(final List<Grm02> list) {
		handler.post(new Runnable() {
			public void run() {
				if (list == null || list.size() == 0) {
					onShowEmpty();// 数据为空处理
				} else {
					onShowList(list);
					footerTV.setText("已到最后一条记录！");
				}
			}
		});
	}

	/**
	 * Workers call this to show the error view with a retry button; the view work itself runs on
	 * the main thread.
	 */
	public void showMsgInView(final String msg) {
		handler.post(new Runnable() {
			public void run() {
				onShowError(msg);
			}
		});
	}

	/**
	 * Posts a short toast so worker threads can report results.
	 */
	public void showMsg(final String msg) {
		handler.post(new Runnable() {
			public void run() {
				CommonTools.showShortToast(Grm02Activity.this, msg);
			}
		});
	}

	/**
	 * 无数据
	 */
	public void onShowEmpty() {
		// Each state method clears the adapter first so old rows do not stay behind the message;
		// these must run on the main thread.
		mAdapter.clear();
		mEmptyLayout.setEmptyMessage("没有数据！");
		mEmptyLayout.showEmpty();
	}

	/**
	 * 加载中显示
	 */
	public void onShowLoading() {
		mAdapter.clear();
		mEmptyLayout.setLoadingMessage("正在加载中...");
		mEmptyLayout.showLoading();
	}

	public void onShowError(String msg) {
		mAdapter.clear();
		mEmptyLayout.setErrorButtonText("重    试");
		mEmptyLayout.setErrorMessage(msg);
		mEmptyLayout.showError();
	}

	public void onShowList(List<Grm02> beanList) {
		// Hides the EmptyLayout overlay, then replaces the adapter rows with beanList.
		mEmptyLayout.clear();
		mAdapter.notifyDataChanged(beanList);
	}

	/**
	 * Retrying restarts the whole load, including the loading state and a fresh request.
	 */
	private OnClickListener mErrorClickListener = new OnClickListener() {
		public void onClick(View v) {
			processData();
		}
	};

}
