/*
 * Shows the employee list for one company code and lets the user filter it, switch company and
 * call or text a listed employee. onCreate reads the company code and company list from
 * ClientContext, labels the current company and starts queryEmpInfo. That method runs two HTTP
 * requests in turn on a worker thread and hands the results to showData, which applies them on the
 * main thread through the shared Handler. Picking a company in the popup, by typing and confirming
 * or by tapping a row, also ends in queryEmpInfo and dismissCompWindow. A null compWindow means
 * the picker is closed, so every dismissal path resets it.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.simplemanagerclient.R;
import com.rentelor.simplemanagerclient.difinition.CompAdapter;
import com.rentelor.simplemanagerclient.difinition.EmpInfoAdapter;
import com.rentelor.simplemanagerclient.difinition.Gam26TextWatcher;
import com.rentelor.simplemanagerclient.difinition.Ham01TextWatcher;
import com.rentelor.simplemanagerclient.entities.Gam26;
import com.rentelor.simplemanagerclient.entities.Ham01Bean;
import com.rentelor.simplemanagerclient.entities.View_Rank;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;
import com.rentelor.simplemanagerclient.service.ServiceImp;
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class EmpInfoActivity extends BaseActivity {

	private ListView listView;
	private EditText empView;
	private Button backBtn;
	private TextView tv_comp;
	private ProgressDialog progressDialog;
	/**
	 * Created when the activity is constructed on the main thread, so runnables posted from the
	 * worker thread by showData, showMsg, showCompList and dismissCompWindow run on the UI thread.
	 */
	private Handler handler = new Handler();

	/**
	 * beanList, rankList and empAdapter are replaced by the worker thread on each query and read
	 * later by showData on the UI thread.
	 */
	private List<Ham01Bean> beanList;
	private Ham01TextWatcher empWatcher;
	private EmpInfoAdapter empAdapter;
	private List<View_Rank> rankList;
	private PopupWindow compWindow;
	/**
	 * Company code from ClientContext at creation; later selections pass their own code to
	 * queryEmpInfo without updating this field.
	 */
	private String compid;

	private View footer;
	private TextView footerTV;
	private List<Gam26> compList=new ArrayList<Gam26>();
	private ListView clistView;
	private CompAdapter cadapter;
	private View cfooter;
	private TextView cfooterTV;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emp_info);
		tv_comp = (TextView) findViewById(R.id.tv_comp);
		backBtn = (Button) findViewById(R.id.btn_backmain);
		empView = (EditText) findViewById(R.id.emp_search_et);
		// The footer is added before setAdapter, which older ListView versions require. Because
		// empAdapter is still null here, the list shows only the footer until showData sets an
		// adapter.
		footer = getLayoutInflater().inflate(R.layout.footer_init_2, null);
		listView = (ListView) findViewById(R.id.emp_info_listView);
		listView.addFooterView(footer);
		listView.setAdapter(empAdapter);
		footerTV = (TextView) findViewById(R.id.footerTV_1);
		compid=ClientContext.getClientContext().getCompid();
		compList= ClientContext.getClientContext().getGam26List();
		// Matching is case-insensitive and the first match sets the label. If the context has no
		// company list, a new list with a single entry for the current compid is made so the picker
		// still has one choice.
		if(compList!=null&&compList.size()>0){
			for(Gam26 g26:compList){
				try{
					// Any exception on a row is swallowed and the loop moves on to the next row.
					// If no row matches, the label keeps its layout text.
					if(compid.equalsIgnoreCase(g26.getGaz02c())){
						tv_comp.setText(compid+"-"+g26.getGaz02cName());
						break;
					}
				}catch(Exception ex){}
			}
		}else{
			compList=new ArrayList<Gam26>();
			Gam26 g26=new Gam26();
			g26.setGaz02c(compid);
			g26.setGaz02cName("本门店");
			compList.add(g26);
			tv_comp.setText(compid+"-本门店");
		}
		
		backBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the screen and replaces the default exit animation with a slide.
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		
		tv_comp.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				initCompWindow();
			}
		});

		// First load uses the company code from the context.
		queryEmpInfo(compid);
	}

	/**
	 * Runs the rank request before the employee request so rankList is ready when the adapter is
	 * built. For cid "A01", both requests carry compId=A01. The dialog is cancelable, so the user
	 * can dismiss it while the thread keeps running.
	 */
	private void queryEmpInfo(final String cid) {
		progressDialog = ProgressDialog.show(EmpInfoActivity.this, "温馨提示",
				"数据正在加载,请耐心等待......", true);
		progressDialog.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				HttpGet get = null;
				try {
					// The custId parameter comes from the preference key "serverCode", and is
					// empty if that key is unset.
					String custid = sp.getString(
							"serverCode", "");
					get = new HttpGet("http://dns.rankservice.example:22009/F-ZoneService/rank/"
							+ "empRank?custId=" + custid + "&compId="
							+ cid);
					HttpResponse response = CustomerHttpClient.getHttpClient()
							.execute(get);
					// rankList is reset before parsing, so a failed or non-200 rank request still
					// passes an empty list to the adapter.
					rankList = new ArrayList<View_Rank>();
					int statusCode = response.getStatusLine().getStatusCode();
					if (HttpStatus.SC_OK == statusCode) {
						String result = EntityUtils.toString(response
								.getEntity());
						if (result != null && !"".equals(result)) {
							Gson gson = new Gson();
							try {
								// Parsing into JSONArray first means a body that is not a JSON
								// array throws JSONException, which leaves rankList empty.
								JSONArray rankArray = new JSONArray(result);
								String json = rankArray.toString();
								if (!"".equals(json)) {
									rankList = gson.fromJson(
											json,
											new TypeToken<List<View_Rank>>() {
											}.getType());
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showMsg("网络连接失败！");
				} finally {
					if (get != null) {
						// Aborting releases the request's connection on the shared client, whether
						// the call succeeded or not.
						get.abort();
					}
				}
				
				// The employee request runs even if the rank request failed. In that case the
				// adapter gets whatever rankList holds.
				HttpPost post = null;
				try {
					post = new HttpPost(ClientContext.getURL_PREFIX() + "/loadHam01.action");
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("compId", cid));
					HttpEntity entity = new UrlEncodedFormEntity(
							params, "utf-8");
					post.setEntity(entity);
					HttpResponse response = CustomerHttpClient.getHttpClient()
							.execute(post);
					// Reset before the status check, so a failed parse leaves an empty list rather
					// than the previous company's rows.
					beanList = new ArrayList<Ham01Bean>();
					int statusCode = response.getStatusLine().getStatusCode();
					if (HttpStatus.SC_OK == statusCode) {
						String result = EntityUtils.toString(
								response.getEntity()).trim();
						// A literal "NODATA" body means no employees, which keeps beanList empty
						// and leads showData to the no-data footer.
						if (!"NODATA".equals(result)) {
							Gson gson = new Gson();
							try {
								JSONArray jsonArray = new JSONArray(result);
								String json = jsonArray.toString();
								if (!"NODATA".equals(json)) {
									beanList = gson
											.fromJson(
													json,
													new TypeToken<List<Ham01Bean>>() {
													}.getType());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// The adapter is rebuilt and showData called only on status 200. On any
						// other status the previous adapter and footer text stay on screen.
						empAdapter = new EmpInfoAdapter(EmpInfoActivity.this,
								beanList, rankList, R.layout.emp_info_item);
						showData();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					showMsg("网络连接失败！");
				} finally {
					// Cleared to null after both requests finish, so a later query shows a fresh
					// dialog.
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					if (post != null) {
						post.abort();
					}
				}
			}
		}).start();
	}

	/**
	 * On an empty result only the footer text changes and the old adapter stays set. Otherwise the
	 * new adapter is installed and the search watcher is swapped: the old one is removed first so
	 * only one watcher filters the list.
	 */
	public void showData() {
		handler.post(new Runnable() {
			public void run() {
				if (beanList.size() == 0) {
					footerTV.setText("没有数据");
				} else {
					listView.setAdapter(empAdapter);
					footerTV.setText("已到底");
					empView.removeTextChangedListener(empWatcher);
					empWatcher = new Ham01TextWatcher(empAdapter, beanList);
					empView.addTextChangedListener(empWatcher);
					listView.setOnItemClickListener(new empItemClickListener());
				}
			}
		});
	}

	/**
	 * Builds a new centered popup on each tap. Setting a background drawable lets a touch outside
	 * the popup or the back key dismiss it.
	 */
	private void initCallPop(final String phone) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.quickaction, null);
		final PopupWindow callWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		callWindow.setAnimationStyle(R.style.PopupAnimation);
		Button callBtn = (Button) contentView.findViewById(R.id.btn_call);
		Button messBtn = (Button) contentView.findViewById(R.id.btn_mess);
		callWindow.setBackgroundDrawable(new BitmapDrawable());
		callWindow.setFocusable(true);
		callWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
		callBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callWindow != null && callWindow.isShowing()) {
					callWindow.dismiss();
				}
				try {
					// Any failure to start the dialer, for example a missing call permission or no
					// handling activity, is caught and reported by toast.
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + phone));
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_right_out);
				} catch (Exception ex) {
					showMsg("电话功能无效");
				}
			}
		});
		messBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callWindow != null && callWindow.isShowing()) {
					callWindow.dismiss();
				}
				try {
					// The same failure handling as the call button applies to the SMS intent.
					Intent intent = new Intent(Intent.ACTION_SENDTO,
							Uri.parse("smsto:" + phone));
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_right_out);
				} catch (Exception ex) {
					showMsg("短信功能无效");
				}
			}
		});
	}

	/**
	 * Posting through the handler lets the worker thread call this safely.
	 */
	public void showMsg(final String msg) {
		handler.post(new Runnable() {
			public void run() {
				CommonTools.showShortToast(EmpInfoActivity.this, msg);
			}
		});
	}

	/**
	 * Builds and shows the picker only when compWindow is null, so a tap while it is open does
	 * nothing. If the company list is empty, it asks ServiceImp to fetch the data, then re-reads
	 * the list from ClientContext.
	 */
	private void initCompWindow() {
		if (compWindow == null) {
			if(compList==null||compList.size()<=0){
				ServiceImp service=new ServiceImp(this,compid);
				service.getGam26Data();
				compList=ClientContext.getClientContext().getGam26List();
			}
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentView = inflater.inflate(R.layout.login_compid_set, null);
			compWindow = new PopupWindow(contentView,
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			compWindow.setAnimationStyle(R.style.PopupAnimation);
			// 注册ListView
			cfooter = getLayoutInflater().inflate(R.layout.footer_server, null);
			clistView = (ListView) contentView
					.findViewById(R.id.server_code_listView);
			clistView.addFooterView(cfooter);
			cadapter = new CompAdapter(EmpInfoActivity.this, compList,
					R.layout.login_ip_set_item);
			clistView.setAdapter(cadapter);
			cfooterTV = (TextView) contentView.findViewById(R.id.footerTV);
			final TextView title_tv = (TextView) contentView
					.findViewById(R.id.tv_title_ip_set);
			final Button confirmBtn = (Button) contentView
					.findViewById(R.id.confirm_ip_set_button);
			final Button cancelBtn = (Button) contentView
					.findViewById(R.id.cancel_ip_set_button);
			final EditText compidView = (EditText) contentView.findViewById(R.id.ip_set_TextView);
			// Typing in the code field filters the picker list through cadapter.
			compidView.addTextChangedListener(new Gam26TextWatcher(cadapter,compList));
			compWindow.setFocusable(true);
			// Focus is set and update called before showAtLocation, so the code field can take
			// keyboard input.
			compWindow.update();
			compWindow.showAtLocation(contentView, Gravity.CENTER, 0, -20);
			confirmBtn.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					// The typed code is trimmed and matched case-insensitively, but the label uses
					// the typed text. For example, "a01" against a row "A01" shows "a01-" followed
					// by that row's name. With no match nothing happens and the popup stays open.
					String cid=compidView.getText().toString().trim();
					if("".equals(cid)){
						CommonTools.showShortToast(EmpInfoActivity.this, "请输入公司别！");
					}else{
						if(compList!=null&&compList.size()>0){
							for(Gam26 g26:compList){
								try{
									if(cid.equalsIgnoreCase(g26.getGaz02c())){
										tv_comp.setText(cid+"-"+g26.getGaz02cName());
										queryEmpInfo(cid);
										dismissCompWindow();
										break;
									}
								}catch(Exception ex){}
							}
						}
					}
				}
			});
			// Resetting to null lets the next tap on the company label rebuild the popup.
			cancelBtn.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					if (compWindow != null && compWindow.isShowing()) {
						compWindow.dismiss();
						compWindow = null;
					}
				}
			});
			// Making the title focusable in touch mode lets it receive back and menu key events.
			// Returning false lets those events keep propagating after the popup closes.
			title_tv.setFocusableInTouchMode(true);
			title_tv.setOnKeyListener(new View.OnKeyListener() {

				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)
							&& compWindow != null && compWindow.isShowing()) {
						compWindow.dismiss();
						compWindow = null;
					}
					return false;
				}

			});
			showCompList(compList);
		}
	}
	/**
	 * With an empty list only the footer text is set, so rows stay untappable.
	 */
	public void showCompList(final List<Gam26> list) {
		handler.post(new Runnable() {
			public void run() {
				if (list.size() == 0) {
					cfooterTV.setText("没有数据");
				} else {
					clistView.setAdapter(cadapter);
					cfooterTV.setText("已到底");
					clistView
							.setOnItemClickListener(new compItemClickListener());
				}
			}
		});
	}
	/**
	 * Tapping the footer yields a null item, which is ignored. A row with a blank code shows a
	 * toast and leaves the popup open.
	 */
	private final class compItemClickListener implements OnItemClickListener {			
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ListView mListView = (ListView) parent;
			Gam26 bean = (Gam26)mListView.getItemAtPosition(position);
			if(bean!=null){
				String cId=bean.getGaz02c();
				if(cId==null||cId.trim().equals("")){
					CommonTools
					.showShortToast(
							EmpInfoActivity.this,
							"公司别有误");
				}else{
					tv_comp.setText(cId+"-"+bean.getGaz02cName());
					queryEmpInfo(cId);
					dismissCompWindow();
				}
				
			}
		}

	}
	/**
	 * Posted to the UI thread, so it can be called from click handlers or background work alike.
	 * The field is nulled so the next open rebuilds the popup.
	 */
	public void dismissCompWindow() {
		handler.post(new Runnable() {
			public void run() {
				if (compWindow != null && compWindow.isShowing()) {
					compWindow.dismiss();
					compWindow=null;
				}
			}
		});
	}
	/**
	 * Tapping the footer gives a null bean. The resulting exception is caught and phone stays
	 * empty, so the no-phone toast appears instead of the call popup.
	 */
	class empItemClickListener implements OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ListView mListView = (ListView) parent;
			Ham01Bean bean = (Ham01Bean) mListView.getItemAtPosition(position);
			String phone = "";
			try {
				phone = bean.getHaa20c();
			} catch (Exception ex) {
			}
			if (phone == null || phone.length() == 0) {
				showMsg("没有电话号码！");
			} else {
				initCallPop(phone);
			}
		}
	}
}
