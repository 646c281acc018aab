/*
 * Runs a feedback screen. The user picks a feedback type from a four-item spinner, fills in
 * content and contact fields, and submits. Submitting hides the keyboard and posts the form on a
 * background thread to the push-message server. Identity values come from the saved preferences
 * and ClientContext, and any optional value that fails to load is sent as an empty string.
 * Outcomes are shown as toasts through the activity's handler. A successful save closes the screen
 * with the same slide animation as the back button.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;
import com.rentelor.simplemanagerclient.util.CommonTools;
import com.rentelor.simplemanagerclient.util.PicUtil;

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
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class AdviseActivity extends Activity {
	
	private Button btn_back;
	private Button btn_tijiao;
	private EditText content_et;
	private EditText contact_et;
	private Spinner stype_sp;
	/**
	 * Opened in onCreate; the worker thread reads the stored server code from it, so processData
	 * must not run before onCreate.
	 */
	private SharedPreferences sp = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Created along with the activity; showMsg posts to it so the worker thread can raise toasts
	 * through it instead of directly.
	 */
	private Handler handler = new Handler();
	private ArrayAdapter<CharSequence> stypeAdapter = null;
	/**
	 * Backs the spinner and is indexed by the selected position in processData, so its order must
	 * match what the spinner shows.
	 */
	private List<CharSequence> stypeData = new ArrayList<CharSequence>();
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advise);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
      
		sp = getSharedPreferences("SimpleManagerClient", Context.MODE_PRIVATE);
		content_et = (EditText) findViewById(R.id.content_et);
		contact_et = (EditText) findViewById(R.id.contact_et);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
		/**
		 * 提交
		 */
		btn_tijiao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				hideIM(v);
				processData();
			}
		});
		/**
		 * 返回
		 */
		btn_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AdviseActivity.this.finish();
				AdviseActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		
		/**
		 * 初始化反馈类型
		 */
		stype_sp = (Spinner) findViewById(R.id.sp_advisetype);
		// Four fixed types; the first also serves as the fallback value in processData.
		stypeData.add("功能意见");
		stypeData.add("界面意见");
		stypeData.add("您的新需求");
		stypeData.add("其他");		
		stypeAdapter = new ArrayAdapter<CharSequence>(this,R.layout.my_spinner, stypeData);
		stypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		stype_sp.setAdapter(stypeAdapter);
	}
	
	/**   
	 *    
	 * 处理发送意见的数据  (HttpPost)    
	 * 
	 */
	private void processData() {
		// The dialog can be cancelled by the user, but that does not stop the worker thread, which
		// still sends the request.
		progressDialog = ProgressDialog.show(this, "温馨提示","数据正在加载,请耐心等待......", true);
		progressDialog.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				// Reply body the server returns when saving fails.
				final String SAVE_FAILED_REPLY = "NODATA";
				String custid = sp.getString("serverCode", "");
				String compid = ClientContext.getClientContext().getCompid();
				String userid = ClientContext.getClientContext().getUserId();
				String username = "";
				String mobile = "";
				// The bean or its getter may throw; the exception is swallowed and mobile stays
				// empty. The username block below works the same way.
				try {
					mobile = ClientContext.getClientContext()
							.getHam01Bean().getHaa20c();
				}catch (Exception e) {}
				
				try {	
					username = ClientContext.getClientContext().getHam01Bean()
						.getHaa02c();
				}catch (Exception e) {}
				
				String servURLName = ClientContext.getPushMsgServerUrlContextname();
				String stype = "功能意见";
				// With nothing selected, the position is invalid and get throws, so the first type
				// stays as the default.
				try {
					stype = stypeData.get(stype_sp.getSelectedItemPosition()).toString();
				}catch (Exception e) {}

				
				String content = content_et.getText().toString();			
				String contact = contact_et.getText().toString();
				// Validation runs before the try block, so the finally block never runs on these
				// paths; each branch must cancel the dialog itself. Length counts chars, so 120
				// passes and 121 is rejected.
				if ("".equals(content)) {
					showMsg("请填写内容！");
					progressDialog.cancel();
					return;
				}else if (content.length() > 120) {
					showMsg("内容过长！最多120汉字");
					progressDialog.cancel();
					return;
				}
				String hardware = "";
				try {
					hardware = "android:" + Build.MODEL + "," + Build.VERSION.RELEASE;
				} catch (Exception e) {
				}
				HttpPost post = null;
				try {
					post = new HttpPost(servURLName + "/notification.do?action=saveAdvise");
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("custid", custid));
					params.add(new BasicNameValuePair("compid", compid));
					params.add(new BasicNameValuePair("userid", userid));
					params.add(new BasicNameValuePair("username", username));
					params.add(new BasicNameValuePair("stype", stype));
					params.add(new BasicNameValuePair("mobile", mobile));
					params.add(new BasicNameValuePair("contect", contact));
					params.add(new BasicNameValuePair("content", content));
					params.add(new BasicNameValuePair("comefrom", "经理终端"));
					params.add(new BasicNameValuePair("hardware", hardware));
					// The form body is URL-encoded as UTF-8, and the client's content charset is
					// set to UTF-8 to match.
					HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
					post.setEntity(entity);
					HttpClient client = CustomerHttpClient.getHttpClient();
					client.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, Charset.forName(HTTP.UTF_8));
					HttpResponse response = client.execute(post);
					int statusCode = response.getStatusLine().getStatusCode();
					// Only a 200 reply is read. A blank trimmed body or the failure sentinel
					// counts as failure, and any other text counts as success.
					if (HttpStatus.SC_OK == statusCode) {
						try {
							String reStr = EntityUtils.toString(response.getEntity()).trim();
							if (PicUtil.isnull(reStr) || SAVE_FAILED_REPLY.equals(reStr)) {
								showMsg("保存失败！");
							} else {
								showMsg("保存成功！");
								AdviseActivity.this.finish();
								AdviseActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
							}
						} catch (Exception e) {
							e.printStackTrace();
							showMsg("存储时出现错误！");
						}
					} else {						
						showMsg("服务器或网络异常！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showMsg("存储时出现错误！");
				}finally{
					if(post != null){
						post.abort();
					}
					if(progressDialog != null){
						progressDialog.cancel();
					}
				}
			}
		}).start();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			Intent intent = new Intent(AdviseActivity.this,MainTabActivity.class);
			setResult(Activity.RESULT_OK, intent);
			finish();
			AdviseActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
		return false;
	}
	
	/**
	 * 隐藏输入法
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
	 * 通知显示消息
	 * @param message
	 */
	private void showMsg(final String message){
		handler.post(new Runnable() {
			@Override
			public void run() {
				CommonTools.showShortToast(AdviseActivity.this, message);
			}
		});
	}
}
