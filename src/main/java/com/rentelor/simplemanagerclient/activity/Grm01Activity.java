/*
 * Lets the user query a server for a list of Grm01 records for one store within a date range, then
 * shows them with loading, empty and error states, and opens Grm02Activity for a tapped record.
 * onCreate wires the views, sets the date fields to seven days ago and today, and fills the store
 * label. onResume, the search button, the radio group and the retry button each call processData.
 * processData reads the fields, posts the query on a worker thread and parses the JSON reply with
 * Gson. Results go back through handler.post to showData or showMsgInView, which drive EmptyLayout
 * and the adapter on the UI thread. The store popup writes "id-name" into tv_comp, and processData
 * later parses that text back.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quadaren.emptylayout.EmptyLayout;
import com.rentelor.simplemanagerclient.R;
import com.rentelor.simplemanagerclient.difinition.CompAdapter;
import com.rentelor.simplemanagerclient.difinition.Gam26TextWatcher;
import com.rentelor.simplemanagerclient.difinition.Grm01Adapter;
import com.rentelor.simplemanagerclient.entities.Gam26;
import com.rentelor.simplemanagerclient.entities.Grm01;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;
import com.rentelor.simplemanagerclient.service.ServiceImp;
import com.rentelor.simplemanagerclient.util.CommonTools;
import com.rentelor.simplemanagerclient.util.GymTool;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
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

public class Grm01Activity extends Activity {
	
	private EditText dateFrom;
	private EditText dateTo;
	private TextView tv_comp;
	private Button searchBtn;
	private ListView listView;
	private ListView clistView;
	private View footer;
	private View cfooter;
	private TextView footerTV;
	private TextView cfooterTV;
	private Button btn_back;
	private EmptyLayout mEmptyLayout;
	private Grm01Adapter mAdapter;
	private CompAdapter cadapter;
	private ProgressDialog progressDialog;
	private PopupWindow compWindow;
    private Calendar calendar;
	/**
	 * Created on the UI thread with the activity, so every Runnable posted from the worker thread
	 * in processData runs on the main thread where views may be touched.
	 */
	private Handler handler = new Handler();

	/**
	 * Logged-in company id, used to match the initial label and to build ServiceImp; the id
	 * actually queried is a separate local parsed from tv_comp inside processData.
	 */
	private String compid;
	private List<Grm01> sList;
	private List<Gam26> compList = new ArrayList<Gam26>();
	/**
	 * Sent as the "flag" parameter: "1" while radio_grm01_checked is selected, "0" for any other
	 * choice.
	 */
	private String iType = "0";
    /**
     * mYear, mMonth and mDay are refilled from the current clock each time onCreateDialog runs.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
	static final int DATE_DIALOG_FROM = 0;
	static final int DATE_DIALOG_TO = 1;
	private DateSetListener mDateSetListener;
	/**
	 * Both date dialogs share one DateSetListener, so this flag must be set before showDialog to
	 * route the picked date to the right field.
	 */
	private int dateFlag;// 0--dateFrom 1--dateTo
    private RadioGroup radioGroup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grm01);		
		tv_comp = (TextView)this.findViewById(R.id.tv_comp);
		dateFrom = (EditText) findViewById(R.id.dateFrom);
		dateTo = (EditText) findViewById(R.id.dateTo);
		searchBtn = (Button) findViewById(R.id.btn_search);
		btn_back = (Button)findViewById(R.id.btn_back);
		
		String currDate = GymTool.getDateMask(GymTool.getCurrDate());
		// datePlusDay with -7 gives the default start date, so the first query covers the last
		// week up to today.
		String agoDate = GymTool.getDateMask(GymTool.datePlusDay(GymTool.getCurrDate(), -7));//一周前的日期
		dateFrom.setText(agoDate);
		dateTo.setText(currDate);
		
		mDateSetListener = new DateSetListener();
		
		dateFrom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dateFlag = 0;
				hideIM(v);
				// Managed dialogs are built by onCreateDialog only on first use per id and then
				// reused, so a reopened picker keeps its previous selection.
				Grm01Activity.this.showDialog(DATE_DIALOG_FROM);
			}
		});
		
		dateTo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dateFlag = 1;
				hideIM(v);
				Grm01Activity.this.showDialog(DATE_DIALOG_TO);
			}
		});
		
		footer = this.getLayoutInflater().inflate(R.layout.footer_init_2, null);		
		listView = (ListView) findViewById(R.id.grm01_listView);
		// The footer is added before setAdapter; it later shows the end-of-list text once data
		// arrives.
		listView.addFooterView(footer);
		mAdapter = new Grm01Adapter(this, new ArrayList<Grm01>(), R.layout.grm01_item);
		listView.setAdapter(mAdapter);
		footerTV = (TextView) findViewById(R.id.footerTV_1);
		
		// EmptyLayout overlays listView with loading, empty or error views; its error button
		// reruns the query through mErrorClickListener.
		mEmptyLayout = new EmptyLayout(this, listView);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
		
		compid = ClientContext.getClientContext().getCompid();
		// Replaces the empty default list with the shared list from ClientContext, which may be
		// null or empty and is checked next.
		compList = ClientContext.getClientContext().getGam26List();
		
		// The label is set only when the logged-in compid matches a listed company; otherwise it
		// keeps the layout's text, and processData then asks the user to pick a store.
		if (compList != null && compList.size() > 0) {
			for (Gam26 g26 : compList) {
				try {
					// An exception from one entry is swallowed and the loop moves on to the next
					// company.
					if (compid.equalsIgnoreCase(g26.getGaz02c())) {
						tv_comp.setText(compid+"-"+g26.getGaz02cName());
						break;
					}
				} catch (Exception ex) {}
			}
		} else {
			// With no company list, a one-entry list holding the logged-in compid is built, so
			// both the label and the popup have a usable store.
			compList = new ArrayList<Gam26>();
			Gam26 g26 = new Gam26();
			g26.setGaz02c(compid);
			g26.setGaz02cName("本门店");
			compList.add(g26);
			tv_comp.setText(compid+"-本门店");
		}
		
		searchBtn.setOnClickListener(new ButtonOnClickListener());
		
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Grm01Activity.this.finish();
				// Called right after finish so the closing screen slides out to the right.
				Grm01Activity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		
		tv_comp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 // 初始化弹出窗口并显示可导入的公司列表
				 initCompWindow();
			}
		});
		
		// 查询类型选择组，切换后重新查询
        radioGroup = (RadioGroup) findViewById(R.id.radio_group_grm01);
        // Changing the query type reruns the query at once with the new iType.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 获得当前被选中的RadioButtn的id
				// 根据id ，区别出用户所单击的是哪一个RadioButon
				switch (checkedId) {
				case R.id.radio_grm01_checked:
					iType = "1";
					break;
				default:
					iType = "0";
					break;
				}
				processData();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate, so this gives the first load and also refreshes the list
		// when returning from Grm02Activity.
		processData();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	   // The picker opens on today's date, not on the date already in the field.
	   calendar = Calendar.getInstance();
	   mYear = calendar.get(Calendar.YEAR);
	   mMonth = calendar.get(Calendar.MONTH);
	   mDay = calendar.get(Calendar.DAY_OF_MONTH);
	   
	   switch (id) {
		  case DATE_DIALOG_FROM:
		      return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		  case DATE_DIALOG_TO:
		      return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		}
	    // Any id other than the two date dialogs gets no dialog.
	    return null;
	}
	
	/**
	 * Hides the soft keyboard for the tapped field; a view not yet attached has a null window
	 * token, and any exception is ignored.
	 */
	private void hideIM(View edt) {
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
	 * 处理查询操作
	 */
	private void processData() {
		// Runs on the calling UI thread before the worker starts, clearing the adapter and showing
		// the loading view.
		onShowLoading();
		// Network I/O runs on a separate thread because Android rejects network calls on the main
		// thread; all UI updates are posted back through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ClientContext.getClientContext().getCompid();
				String fromDate = dateFrom.getText().toString();
				String toDate = dateTo.getText().toString();
				
				String compsel="";
				try {
					compsel = tv_comp.getText().toString();
				} catch (Exception ex) {}
				// The label must hold "id-name"; text without a "-" stops here with an error view
				// asking for a store, before any request is made.
				if ("".equals(compsel) || !compsel.contains("-")) {
					showMsgInView("请选择门店！");
					if (progressDialog != null) {
						progressDialog.cancel();
					}
					return;
				}
				// Only the text before the first "-" is sent, so a label "A01-本门店" queries compId
				// "A01".
				final String compid = compsel.split("-")[0].trim();
				
				HttpPost httpPost = null;
				try {
					httpPost = new HttpPost(ClientContext.getURL_PREFIX()
							+ "/getGrm01s.action");
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("compId", compid));
					params.add(new BasicNameValuePair("dateFrom", fromDate));
					params.add(new BasicNameValuePair("dateTo", toDate));
					// Sends the query type chosen by the radio group, together with the device's
					// server code and the logged-in company and user ids.
					params.add(new BasicNameValuePair("flag", iType));
					params.add(new BasicNameValuePair("custId", CommonTools.getServerCode(Grm01Activity.this)));
					params.add(new BasicNameValuePair("logCompId", ClientContext.getClientContext().getCompid()));
					params.add(new BasicNameValuePair("logUserId", ClientContext.getClientContext().getUserId()));
					params.add(new BasicNameValuePair("userType", "5"));
					params.add(new BasicNameValuePair("termType", "4"));
					HttpEntity httpentity = new UrlEncodedFormEntity(params, "utf-8");
					httpPost.setEntity(httpentity);
					HttpResponse response = CustomerHttpClient.getHttpClient().execute(httpPost);
					// Reset before the status check, so an empty or "NODATA" reply leads showData
					// to the empty view.
					sList = new ArrayList<Grm01>();
					if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
						String result = EntityUtils.toString(response.getEntity()).trim();

						// Reply cases: empty or "NODATA" shows the empty view; "server_error" or
						// "1" shows an error with retry; any other text is parsed as a JSON array
						// of Grm01.
						if (result != null && !"".equals(result) && !"NODATA".equals(result)) {
							if("server_error".equals(result)){
								showMsgInView("访问失败，请联系示例软件检查服务器");
							}else if("1".equals(result)){
								showMsgInView("访问失败，未传公司别");
							}else{
								Gson gson = new Gson();
								// Gson returns null for a literal JSON null, which showData treats
								// like an empty list.
								sList = gson.fromJson(result, new TypeToken<List<Grm01>>() {
								}.getType());
								showData(sList);
							}
						} else {
							showData(sList);
						}
					} else {
						// Any HTTP status other than 200 ends in the error view with retry.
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
					// Network failures and malformed JSON both end in the same retry error view.
					showMsgInView("网络异常，请检查网络！");
				} finally {
					// 释放资源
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
	 * 在listview中显示数据
	 * @param list
	 */
	public void showData(final List<Grm01> list) {
		// Posted to the UI thread because this is called from the worker thread in processData.
		handler.post(new Runnable() {

			@Override
			public void run() {
				// 初始化，添加至ListView的Adapter对象中
				if (list == null || list.size() == 0) {
					onShowEmpty();
				} else {
					onShowList(list);
					// The item listener is attached only once rows exist, and the footer then
					// reports the end of the records.
					listView.setOnItemClickListener(new ItemClickListener());
					footerTV.setText("已到最后一条记录！");
				}
			}
		});

	}
	
	/**
	 * 显示提示信息 & 重新查询
	 * @param msg
	 */
	public void showMsgInView(final String msg) {
		// Shows msg in EmptyLayout's error view, whose retry button calls processData again.
		handler.post(new Runnable() {
			@Override
			public void run() {
				onShowError(msg);
			}
		});
	}
	
	/**
	 * 显示提示信息
	 * @param msg
	 */
	public void showMsg(final String msg) {
		// Toast variant for messages that should not replace the list.
		handler.post(new Runnable() {

			@Override
			public void run() {
				CommonTools.showShortToast(Grm01Activity.this, msg);
			}
		});
	}
	
	
	///////////////////// 以下是选择公司的部分 /////////////////////
	
	/**
	 * 初始化公司选择弹出窗口并显示
	 */
	private void initCompWindow() {
		// The popup is built only while compWindow is null; every dismissal nulls it, so the next
		// tap on tv_comp rebuilds it from compList.
		if (compWindow == null) {
			if (compList == null || compList.size() <=0) {
				// With no cached companies, ServiceImp is asked to load them and compList is read
				// back from ClientContext.
				ServiceImp service = new ServiceImp(Grm01Activity.this,compid);
				service.getGam26Data();
				compList = ClientContext.getClientContext().getGam26List();
			}
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View compView = layoutInflater.inflate(R.layout.login_compid_set,null);
			compWindow = new PopupWindow(compView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			compWindow.setAnimationStyle(R.style.PopupAnimation);
			// 添加底部列表提示
			cfooter = this.getLayoutInflater().inflate(R.layout.footer_server,null);
			clistView = (ListView) compView.findViewById(R.id.server_code_listView);
			clistView.addFooterView(cfooter);
			cadapter = new CompAdapter(this, compList,R.layout.login_ip_set_item);
			clistView.setAdapter(cadapter);
			cfooterTV = (TextView) compView.findViewById(R.id.footerTV);
			TextView title_tv = (TextView) compView.findViewById(R.id.tv_title_ip_set);
			Button confirmBtn = (Button) compView.findViewById(R.id.confirm_ip_set_button);
			Button cancelBtn = (Button) compView.findViewById(R.id.cancel_ip_set_button);
			final EditText compidView = (EditText) compView.findViewById(R.id.ip_set_TextView);
			// Typing in the id field goes to Gam26TextWatcher together with the adapter and the
			// full list.
			compidView.addTextChangedListener(new Gam26TextWatcher(cadapter, compList));
			
			compWindow.setFocusable(true);
			compWindow.update();
			compWindow.showAtLocation(compView, Gravity.CENTER, 0, -20);
			confirmBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The typed id must match a company's gaz02c, ignoring case; with no match the
					// popup stays open and shows nothing.
					String cid = compidView.getText().toString().trim();
					if("".equals(cid)){
						CommonTools.showShortToast(Grm01Activity.this, "请输入公司别！");
						return;
					}
					if (compList != null && compList.size() > 0) {
						for (Gam26 g26 : compList) {
							try {
								 if (cid.equalsIgnoreCase(g26.getGaz02c())) {
									 tv_comp.setText(cid+"-"+g26.getGaz02cName());
									 dismissCompWindow();
									 break;
								 }
							 } catch (Exception ex){}
						}
					}
				}
			});
			cancelBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (compWindow != null && compWindow.isShowing()) {
						compWindow.dismiss();
						// Nulled so the next tap on tv_comp builds a fresh popup.
						compWindow = null;
					}
				}
			});
			// 返回键或菜单键关闭弹出窗口
			title_tv.setFocusableInTouchMode(true);
			title_tv.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					// Back or menu closes the popup; returning false leaves the key event
					// unconsumed.
					if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU){
						if (compWindow != null && compWindow.isShowing()) {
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
	
	// 显示公司列表到门店选择框
	public void showCompList(final List<Gam26> list) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// 初始化，添加至ListView的Adapter对象中
				if (list.size() == 0) {
					cfooterTV.setText("没有数据");
				} else {
					clistView.setAdapter(cadapter);
					cfooterTV.setText("已到底");
					// Rows become tappable only when companies exist.
					clistView.setOnItemClickListener(new compItemClickListener());
				}
			}
		});

	}
	
	// 关掉公司选择框
	public void dismissCompWindow() {
		// Posted so it runs on the UI thread; nulling compWindow forces a rebuild on the next
		// open.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (compWindow != null && compWindow.isShowing()) {
					compWindow.dismiss();
					compWindow = null;
				}
			}
		});
	}
	
	private final class compItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ListView mListView = (ListView) parent;
			// 获得选中项的对象
			Gam26 bean = (Gam26) mListView.getItemAtPosition(position);
			if (bean != null) {
				String cId = bean.getGaz02c();
				// A blank company id is rejected with a toast and the popup stays open.
				if (cId == null || cId.trim().equals("")) {
					CommonTools.showShortToast(Grm01Activity.this, "公司别有误");
				} else {
					// Writes the "id-name" form that processData later splits on "-"; it does not
					// start a new query.
					tv_comp.setText(cId+"-"+bean.getGaz02cName());
					dismissCompWindow();
				}
			}
		}
	}

	
	/***************************************** 以下是各回调方法 *****************************************/
	
	// 日期变化监听器
    private final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    	@Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {

	    	// DatePicker months run from zero, so monthOfYear 2 becomes "03", and dayOfMonth 5
	    	// becomes "05", giving a "yyyy-MM-dd" string.
	    	int mm = monthOfYear+1;
	    	String month = mm <=9 ? "0"+mm : String.valueOf(mm);
	    	String day = dayOfMonth <=9 ? "0"+dayOfMonth : String.valueOf(dayOfMonth);
	        // Only the field text changes; the user must press search or change the radio choice
	        // to query again.
	        if (dateFlag == 0) {	        	
	    		dateFrom.setText(String.valueOf(year)+ "-"  + month + "-" + day);
	        } else {
	        	dateTo.setText(String.valueOf(year)+ "-" + month + "-" + day);
	        }
        }
    }
	
	/**
	 * 查询 按钮监听事件
	 */
	private final class ButtonOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			hideIM(v);
			// Hides the keyboard, then reruns the query with the current fields.
			processData();
		}
	}
	
	/**
	 * ListView 列表上的数据项被点击时触发
	 */
	private final class ItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ListView mListView = (ListView) parent;
			// 获得选中项的对象
			Grm01 bean = (Grm01) mListView.getItemAtPosition(position);
			if (bean != null) { 
				Gson gson = new Gson();
				// The record is passed to Grm02Activity as a JSON string under the "grm01" extra.
				String grm01 = gson.toJson(bean);
				
				Intent intent = new Intent();
				intent.putExtra("grm01", grm01);
				intent.setClass(Grm01Activity.this, Grm02Activity.class);
				Grm01Activity.this.startActivityForResult(intent, 100);
				Grm01Activity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_right_out);
			}
		}
	}
	
	/**
	 * 点击重试
	 */
	private OnClickListener mErrorClickListener = new OnClickListener() {
		public void onClick(View v) {
			// Retry reruns the whole query with the current fields and label.
			processData();
		}
	};

	public void onShowEmpty() {
		// Clearing the adapter first keeps stale rows from showing behind the empty view.
		mAdapter.clear();
		mEmptyLayout.setEmptyMessage("没有数据！");
		mEmptyLayout.showEmpty();
	}

	public void onShowLoading() {
		// Called on the UI thread at the start of every query, replacing any earlier rows or
		// error.
		mAdapter.clear();
		mEmptyLayout.setLoadingMessage("正在加载中...");
		mEmptyLayout.showLoading();
	}

	public void onShowError(String msg) {
		mAdapter.clear();
		// The error view's button text comes from here; its click handler was set in onCreate.
		mEmptyLayout.setErrorButtonText("重    试");
		mEmptyLayout.setErrorMessage(msg);
		mEmptyLayout.showError();
	}
	
	public void onShowList(List<Grm01> beanList) {
		// Removes the loading, empty or error overlay before the adapter gets the new rows.
		mEmptyLayout.clear();
		mAdapter.notifyDataChanged(beanList);
	}
}
