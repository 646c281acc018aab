/*
 * Shows one colleague's profile page: name, phone, headshot and ranking figures, built from the
 * extras the caller passes in ("compid", "empid", "empname", "mobile"). onCreate fills the fixed
 * fields at once, then getEmpdesc fetches the rank record on a background thread and stores it in
 * the shared fList field. showEmpdesc then posts back through the shared Handler to fill the
 * counters on the main thread. The chat button opens ChatActivity with the same ids under
 * different keys. showMsg routes toasts through the same Handler so the worker thread can call it
 * too.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.simplemanagerclient.R;
import com.rentelor.simplemanagerclient.entities.Ham01Bean;
import com.rentelor.simplemanagerclient.entities.View_Rank;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;
import com.rentelor.simplemanagerclient.util.CommonTools;
import com.rentelor.simplemanagerclient.util.PicUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class EmpInfoSingleActivity extends BaseActivity{

	private ImageView emp_headshot;
	private TextView emp_name,work_count_fz,work_score_fz,emp_level_fz,row_number_fz,emp_mobile;
	private Button btn_back,btn_chat;
	private LinearLayout ll_emp_mobile;
	/**
	 * Created at field initialisation, so it is bound to the thread that builds the activity, and
	 * every posted Runnable runs on that thread.
	 */
	private Handler handler = new Handler();
	private ProgressDialog progressDialog;
	private List<View_Rank> fList;
	/**
	 * Read once when the activity object is constructed, before onCreate runs.
	 */
	private String mycompid = ClientContext.getClientContext().getCompid();
	private String compid="",empid="",empname = "",mobile = "",myid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emp_info_single);
		Ham01Bean h01 = ClientContext.getClientContext().getHam01Bean();
		// If the bean is absent, myid stays null; if reading the id throws, it becomes empty. The
		// check below treats both the same.
		if(h01!=null){
			try {
				myid = h01.getHaa01c();
			} catch (Exception e) {
				myid = "";
			}
		}
		// This only warns the user; the page still loads and only the chat button is affected.
		if(myid==null||myid.trim().equals("")){
			showMsg("您没有绑定员工编号，请去S3软件中设置");
		}
		emp_headshot = (ImageView)findViewById(R.id.emp_headshot);
		emp_name = (TextView)findViewById(R.id.emp_name);
		work_count_fz = (TextView)findViewById(R.id.work_count_fz);
		work_score_fz = (TextView)findViewById(R.id.work_score_fz);
		emp_level_fz = (TextView)findViewById(R.id.emp_level_fz);
		row_number_fz = (TextView)findViewById(R.id.row_number_fz);
		emp_mobile = (TextView)findViewById(R.id.emp_mobile);
		ll_emp_mobile = (LinearLayout)findViewById(R.id.ll_emp_mobile);
		btn_chat = (Button)findViewById(R.id.btn_send_chat);
		btn_back = (Button)findViewById(R.id.btn_backmain_single);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras the activity finishes immediately. The rest of onCreate is skipped, so no
		// fetch starts and no listeners are set. The toast is still shown because showMsg posts it
		// through the Handler.
		if(bundle == null){
			this.finish();
			showMsg("参数异常，请稍后重试");
			this.overridePendingTransition(android.R.anim.slide_in_left,
					 android.R.anim.slide_out_right);
		}
		else{
			compid = bundle.getString("compid");//地址传的员工信息
			empid = bundle.getString("empid");
			empname = bundle.getString("empname");
			mobile = bundle.getString("mobile");
			
			// When no mobile number was passed, the whole phone row is hidden rather than left
			// blank.
			if(isnull(mobile)){
				ll_emp_mobile.setVisibility(View.GONE);
			}
			else{
				emp_mobile.setText(mobile);
			}
			
			emp_name.setText(empname);
			// The headshot key joins a fixed prefix, the company id and the employee id with "::",
			// e.g. "3::C1::E7".
			PicUtil.showEmpHead(emp_headshot, "3::"+compid+"::"+empid);
			getEmpdesc();
			
			
			//返回按钮
			btn_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EmpInfoSingleActivity.this.finish();
					EmpInfoSingleActivity.this.overridePendingTransition(android.R.anim.slide_in_left,
							 android.R.anim.slide_out_right);
				}
			});
			//发起会话
			btn_chat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(EmpInfoSingleActivity.this,ChatActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("youcompid", compid);//地址传的员工信息
					bundle.putString("youid", empid);
					bundle.putString("youname", empname);
					intent.putExtras(bundle);
					startActivityForResult(intent,100);
					EmpInfoSingleActivity.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
				}
				
			});
			
			// Hidden when the viewer has no bound id, or when company and employee ids both match
			// the viewer's own ids, ignoring case. For example, mycompid "c1" with myid "e7"
			// viewing compid "C1" and empid "E7" hides it.
			if(myid==null||myid.trim().equals("")||(mycompid.equalsIgnoreCase(compid)&&myid.equalsIgnoreCase(empid))){
				btn_chat.setVisibility(View.GONE);//给自己发消息也屏蔽
			}
		}
		
	}
	
	private void getEmpdesc(){
		progressDialog = ProgressDialog.show(this, "温馨提示", "数据正在加载,请耐心等待......", true); 
		// Cancelling only dismisses the dialog; the worker thread keeps running and still updates
		// the fields.
		progressDialog.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpGet get = null;
				try {
					String custid = sp.getString("serverCode", "");
					get = new HttpGet("http://zone-server.example:22009/F-ZoneService/rank/empRank?custId="
							+custid+"&compId="+compid+"&empId="+empid);
					HttpResponse response = CustomerHttpClient
							.getHttpClient().execute(get);
					// fList is reset before the status check. On a non-200 response it stays empty
					// and showEmpdesc is not called, so the counters keep their layout defaults.
					fList = new ArrayList<View_Rank>();
					if (HttpStatus.SC_OK == response.getStatusLine()
							.getStatusCode()) {
						String result = EntityUtils.toString(response.getEntity());
						if (result == null || "".equals(result)) {

						} else {
							Gson gson = new Gson();
							try {
								// Parsing into a JSONArray first means a malformed body throws
								// JSONException. fList then stays empty, and showEmpdesc still
								// runs but finds nothing to show.
								JSONArray jsono = new JSONArray(result);
								String s = jsono.toString();

								if (!"".equals(s)) {
									fList = gson
											.fromJson(
													s,
													new TypeToken<List<View_Rank>>() {
													}.getType());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							showEmpdesc();
						}
					}
				} catch (Exception e) {
					// Any network, IO or Gson failure ends here, and the user gets a
					// connection-failure toast.
					e.printStackTrace();
					showMsg("网络连接失败！");
				} finally {
					if (get != null) {
						// Aborting in finally releases the request whatever the outcome.
						get.abort();
					}
					if (progressDialog != null) {
						progressDialog.cancel();
						progressDialog = null;
					}
				}
			}
		}).start();
	}
	
	private void showEmpdesc() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				View_Rank vr;
				// Only the first record of the returned list is shown.
				if(fList!=null&&fList.size()>0){
					vr = fList.get(0);
					if(vr!=null){
						// The server's real name replaces the name passed in only when it is
						// non-empty.
						if(isnull(vr.getRealName())){
							emp_name.setText(empname);
						}
						else{
							emp_name.setText(vr.getRealName());
						}
						work_count_fz.setText(vr.getWorkCount()+"");
						work_score_fz.setText(vr.getWorkScore()+"");
						// A rank of zero or less is shown as a placeholder word instead of the
						// number.
						if(vr.getRowNumber()>0){
							row_number_fz.setText(vr.getRowNumber()+"");
						}
						else{
							row_number_fz.setText("无");
						}
						// The level description is wrapped in parentheses, e.g. "(Senior)", or its
						// view is hidden when empty.
						if(isnull(vr.getLevelDesc())){
							emp_level_fz.setVisibility(View.GONE);
						}
						else{
							emp_level_fz.setVisibility(View.VISIBLE);
							emp_level_fz.setText("("+vr.getLevelDesc()+")");
						}
						
					}
				}
			}
		});
	}

	public void showMsg(final String msg)
	   {
		handler.post(new Runnable() {
			@Override
			public void run()
			{
			
				CommonTools.showShortToast(EmpInfoSingleActivity.this, msg);
			}
		});
	   }
}
