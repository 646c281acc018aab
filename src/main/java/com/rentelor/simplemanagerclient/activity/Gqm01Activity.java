/*
 * Shows records fetched from the server for a chosen store and date range, and opens a detail
 * screen when a row is tapped. onCreate sets the date fields to the last seven days, sets the
 * default store from ClientContext into tv_comp, and wires the listeners; onResume, the search
 * button, the radio group and the error retry button all call processData. processData posts a
 * form to getGqm01s.action on a background thread and passes the outcome to showData or
 * showMsgInView, which post to the main-thread handler to switch the EmptyLayout between loading,
 * empty, error and list states. The store text, in the form "id-name", is the state shared by the
 * store popup and the query.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quadaren.emptylayout.EmptyLayout;
import com.rentelor.simplemanagerclient.R;
import com.rentelor.simplemanagerclient.difinition.CompAdapter;
import com.rentelor.simplemanagerclient.difinition.Gam26TextWatcher;
import com.rentelor.simplemanagerclient.difinition.Gqm01Adapter;
import com.rentelor.simplemanagerclient.entities.Gam26;
import com.rentelor.simplemanagerclient.entities.Gqm01;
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

public class Gqm01Activity extends Activity {

	private TextView tv_comp;
	private EditText dateFrom;
	private EditText dateTo;
	private Button searchBtn;
	private Button btn_back;
	
	private View footer;
	private TextView footerTV;
	private ListView listView;
	private ProgressDialog progressDialog;
		
	private ListView clistView;
	private PopupWindow compWindow;
	private CompAdapter cadapter;
		
	/**
	 * Created during construction on the main thread, so runnables posted to it run on the UI
	 * thread; every result from the worker thread reaches the views through it.
	 */
	private Handler handler = new Handler();	
	private DateSetListener mDateSetListener;
	private Calendar calendar;
	/**
	 * Tells the shared DateSetListener which field to fill: 0 for dateFrom, 1 for dateTo. Each
	 * field's click listener sets it before calling showDialog.
	 */
	private int dateFlag;
	private int mYear;
	private int mMonth;
	private int mDay;
	private TextView cfooterTV;
	private View cfooter;
	private EmptyLayout mEmptyLayout;
	private Gqm01Adapter mAdapter;
	/**
	 * Default store id taken from ClientContext in onCreate; initCompWindow passes it to
	 * ServiceImp when the store list has to be loaded.
	 */
	private String compid;//公司别
	private List<Gam26> compList = new ArrayList<Gam26>();
	private RadioGroup radioGroup ;
	/**
	 * Sent as the "flag" parameter: "1" while radio_gqm01_checked is selected, "0" otherwise.
	 */
	private String iType = "0";
	private List<Gqm01> sList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gqm01);			
			
		//初始化输入框
		tv_comp = (TextView) findViewById(R.id.tv_comp);	
	   	dateFrom = (EditText) findViewById(R.id.dateFrom);	
	   	dateTo = (EditText) findViewById(R.id.dateTo);
	   	searchBtn = (Button) findViewById(R.id.btn_search);	
	   	btn_back = (Button)findViewById(R.id.btn_back);
	   	//设置开始日期
	   	String toDate = GymTool.getDateMask(GymTool.getCurrDate());
	   	// The default range is the last week. For example, if today is day 15 of a month, dateFrom
	   	// shows day 8 and dateTo shows day 15, both formatted by GymTool.getDateMask.
	   	dateFrom.setText(GymTool.getDateMask(GymTool.datePlusDay(GymTool.getCurrDate(), -7)));
	   	dateTo.setText(toDate);
	   	
	   	mDateSetListener = new DateSetListener();
		dateFrom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dateFlag = 0;
				// The fields only open the picker, so the soft keyboard is hidden first to keep it
				// off the dialog.
				hideIM(v);
				// Activity.showDialog calls onCreateDialog only the first time for each id and
				// reuses that dialog on later calls.
				showDialog(0);
			}
		});
		
		dateTo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dateFlag = 1;
				hideIM(v);
				showDialog(1);
			}
		});
		//控件实例化
		footer = this.getLayoutInflater().inflate(R.layout.footer_init_2, null);	
		listView = (ListView)findViewById(R.id.gqm01_listView);
		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(footer);			
		mAdapter = new Gqm01Adapter(this, new ArrayList<Gqm01>(), R.layout.gqm01_item);
		listView.setAdapter(mAdapter);
		footerTV =(TextView)findViewById(R.id.footerTV_1);
		mEmptyLayout = new EmptyLayout(this, listView);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);			
		
		// 设置默认公司别
		compid = ClientContext.getClientContext().getCompid();
		compList = ClientContext.getClientContext().getGam26List();
		if (compList != null && compList.size() > 0) {
			for (Gam26 g26 : compList) {
				try {
					// A null compid throws here, and the catch swallows it, so tv_comp keeps its
					// layout text.
					if (compid.equalsIgnoreCase(g26.getGaz02c())) {
						tv_comp.setText(compid + "-" + g26.getGaz02cName());
						break;
					}
				} catch (Exception e) {
				}
			}
		}else{
			// With no store list in ClientContext, a single entry for the login store is built so
			// that the popup and the confirm check still have something to match.
			compList  = new ArrayList<Gam26>();
			Gam26 g26 = new Gam26();
			g26.setGaz02c(compid);
			g26.setGaz02cName("本门店");
			compList.add(g26);
			tv_comp.setText(compid + "-本门店");
		}
		
		//绑定按钮动作
		searchBtn.setOnClickListener(new ButtonOnClickListener());
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		tv_comp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initCompWindow();
				
			}
		});
		// 初始化radiogroup
		radioGroup = (RadioGroup)findViewById(R.id.radio_group_gqm01);
		// Changing the filter runs the query again at once, using the current dates and store.
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.radio_gqm01_checked){
					iType = "1";
				}else{
					iType = "0";
				}
				processData();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again each time the screen returns to the front, for example
		// back from Gqm02Activity, so the list reloads every time.
		processData();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// The picker always opens on today's date, whatever the field currently shows.
		calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);

		// Both ids build the same dialog. The target field is chosen by dateFlag, not by the id.
		switch (id) {
		case 0: // 开始日期
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		case 1: // 结束日期
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		}
		return dialog;
	}
	
	//日期选择对话框的设置类
	private final class DateSetListener implements OnDateSetListener {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// 这里的年月日就是DatePickerDialog控件里选中的日期，月份选择0-11	
			String mm,dd;
			// monthOfYear is 0-based and both parts are zero-padded. For example, monthOfYear 2
			// and dayOfMonth 5 give "year-03-05".
			if((monthOfYear + 1) <=9){
				mm = "0" + (monthOfYear + 1);
			}else{
				mm = String.valueOf(monthOfYear + 1);
			}			
			if(dayOfMonth <=9){
				dd = "0" + dayOfMonth;
			}else{
				dd = String.valueOf(dayOfMonth);
			}
			if(dateFlag == 0){
				dateFrom.setText(String.valueOf(year) + "-" + mm + "-" + dd);
			}else{
				dateTo.setText(String.valueOf(year) + "-" + mm + "-" + dd);
			}
			
		}
	}
	
	private final class ButtonOnClickListener implements Button.OnClickListener {

		public void onClick(View v) {
			hideIM(v);
			processData();			
		}
	}
	
	// 隐藏键盘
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
	 * Shows the loading state, then runs the request on a new thread. The dates, the store text
	 * and iType are read when the thread runs, not when the call is made.
	 */
	private void processData() {
		
		onShowLoading();
		new Thread(new Runnable() {
			public void run() {
				HttpPost httpPost = null;
				HttpResponse response = null;			
				ClientContext.getClientContext().getCompid();
				String fromDate = dateFrom.getText().toString();
				String toDate = dateTo.getText().toString();
				String compsel = "";
				try{
					compsel = tv_comp.getText().toString();			
				}catch(Exception e){			
				}
				// Without an "id-name" store text there is no id to send, so an error view is
				// shown and no request is made.
				if("".equals(compsel) || !compsel.contains("-") ){
					showMsgInView("请选择门店！");
					if (progressDialog != null) {
						progressDialog.cancel();
					}
					return;
				}
				
				// Everything before the first hyphen is the store id. For example, "A01-Main"
				// gives "A01".
				String compid = compsel.split("-")[0].trim();
				try {
					httpPost = new HttpPost(ClientContext.getURL_PREFIX()
							+ "/getGqm01s.action");					
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("compId", compid));
					params.add(new BasicNameValuePair("dateFrom", fromDate));
					params.add(new BasicNameValuePair("dateTo", toDate));
					params.add(new BasicNameValuePair("flag", iType));																													
					params.add(new BasicNameValuePair("custId", CommonTools.getServerCode(Gqm01Activity.this)));
					params.add(new BasicNameValuePair("logCompId", ClientContext.getClientContext().getCompid()));
					params.add(new BasicNameValuePair("logUserId", ClientContext.getClientContext().getUserId()));
					params.add(new BasicNameValuePair("userType", "5"));
					params.add(new BasicNameValuePair("termType", "4"));
					HttpEntity entity = new UrlEncodedFormEntity(params,
							"utf-8");
					httpPost.setEntity(entity);

					response = CustomerHttpClient.getHttpClient().execute(
							httpPost);
					// Reset before the reply is read, so an empty or NODATA body shows the empty
					// state and not rows from the previous query.
					sList = new ArrayList<Gqm01>();
					if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
						String jsonData = EntityUtils.toString(response.getEntity()).trim();
						// An empty body or the literal NODATA means no rows.
						if(jsonData == null || "".equals(jsonData) || "NODATA".equals(jsonData)){
							showData(sList);
							return;
						}
						// "server_error" and "1" are reply markers that become error views. Any
						// other body is parsed as a JSON array.
						if("server_error".equals(jsonData)){
							showMsgInView("访问失败，请联系示例科技检查服务器");
							return;
						}else if("1".equals(jsonData)){
							showMsgInView("访问失败，未传公司别");
							return;
						}
						Gson gson = new Gson();
						// showData treats a null result, for example from a "null" body, the same
						// as an empty list.
						sList = gson.fromJson(jsonData, new TypeToken<List<Gqm01>>(){}.getType());				
						showData(sList);
					}else{
						handler.post(new Runnable() {
							@Override
							public void run() {
								onShowError("访问失败，可能服务器未升级");								
							}
						});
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
				}finally {
    				if (progressDialog != null) {
    					progressDialog.dismiss();
    					progressDialog = null;
    				}
    				
    				// Runs on every path, after the body has been read, and releases the
    				// connection.
    				if (httpPost != null) {
    					httpPost.abort();
    				}
    			}
			}
		}).start();	
	}
	
	public void showData(final List<Gqm01> list ){
		// Callers run on the worker thread, so the UI update is posted to the handler. An empty or
		// null list shows the empty state.
		handler.post(new Runnable() {
    		public void run() {
    			if (list == null || list.size() == 0) {
    				onShowEmpty();
        		}else{
        			onShowList(list);
        			// The row-click listener is attached only once rows exist.
        			listView.setOnItemClickListener(new ItemClickListener());
            		footerTV.setText("已到最后一条记录！");
        		}
    		}
    	});
	}
	
	public void showMsgInView(final String msg) {
		handler.post(new Runnable() {
			public void run() {
				onShowError(msg);
			}
		});
	}
	
	/**
	 * Posts a toast from any thread through the main-thread handler.
	 */
	public void showMsg(final String msg) {
		handler.post(new Runnable() {
			public void run() {
				CommonTools.showShortToast(Gqm01Activity.this, msg);
			}
		});
	}
	
	// 点击门店弹出框
	private void initCompWindow() {
		if(compWindow == null){
			// The list is read back from ClientContext after ServiceImp.getGam26Data, which is
			// expected to fill it there.
			if(compList == null || compList.size() <= 0){
				ServiceImp service = new ServiceImp(this,compid);
				service.getGam26Data();
				compList = ClientContext.getClientContext().getGam26List();
			}
			
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);            
			final View contentView = inflater.inflate(R.layout.login_compid_set, null);            		
				
			// The popup fills the screen.
			compWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			compWindow.setAnimationStyle(R.style.PopupAnimation);
	
			
			cfooter = this.getLayoutInflater().inflate(R.layout.footer_server,
					null);
			//绑定footer		
			clistView = (ListView)contentView.findViewById(R.id.server_code_listView);
			clistView.addFooterView(cfooter);
			// 绑定adapter
			cadapter = new CompAdapter(this, compList, R.layout.login_ip_set_item);
			clistView.setAdapter(cadapter);
			cfooterTV =(TextView)contentView.findViewById(R.id.footerTV);
				
			final TextView title_tv = (TextView) contentView.findViewById(R.id.tv_title_ip_set);
			final Button confirmBtn = (Button) contentView.findViewById(R.id.confirm_ip_set_button);
			final Button cancelBtn = (Button) contentView.findViewById(R.id.cancel_ip_set_button);
			final EditText compidView = (EditText) contentView.findViewById(R.id.ip_set_TextView);
			compidView.addTextChangedListener(new Gam26TextWatcher(cadapter,compList));
			// Focus lets the EditText receive typing and lets the title receive key events.
			compWindow.setFocusable(true);
			compWindow.update();
			compWindow.showAtLocation(contentView , Gravity.CENTER, 0, -20);
			
			// The typed id must match a list entry, ignoring case. With no match, nothing happens
			// and the popup stays open.
			confirmBtn.setOnClickListener(new OnClickListener() {
					
				@Override
				public void onClick(View v) {
					
					String cid = compidView.getText().toString().trim();
					if("".equals(cid)){
						CommonTools.showShortToast(Gqm01Activity.this, "请输入公司别！");
						return;
					}
					if(compList == null || compList.size() <= 0){
						return;
					}else{
						for(Gam26 g26 : compList){									
							try{
								if(cid.equalsIgnoreCase(g26.getGaz02c())){
									// Shows the text as typed, not as stored. For example, typing
									// "a01" for the entry "A01" displays "a01-" plus that entry's
									// name.
									tv_comp.setText(cid + "-" + g26.getGaz02cName());
									dismissCompWindow();
									return;
								}
							}catch(Exception e){
							}
						}
					}										
				}
			});
				
			// Closes at once on the UI thread, whereas dismissCompWindow posts the close.
			cancelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {								
					if (compWindow != null && compWindow.isShowing()) {
						compWindow.dismiss();
						compWindow = null;
					}
				}
			});
				
			// The title takes focus in touch mode so it receives Back and Menu, which close the
			// popup. Returning false passes the key on.
			title_tv.setFocusableInTouchMode(true);			
            title_tv.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU)) {                        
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
	
	public void showCompList(final List<Gam26> list) {
        handler.post(new Runnable() {
            public void run() {
            	// list must not be null here; an empty list shows only the footer message.
            	if (list.size() == 0) {
            		cfooterTV.setText("没有数据");
                } else {
                	// The adapter is set again and the item listener attached once there are
                	// entries to pick.
                	clistView.setAdapter(cadapter);
                    cfooterTV.setText("已到底");
                    clistView.setOnItemClickListener(new compItemClickListener());
                }
            }
        });

    }
	
	/**
	 * Posts the close so it can be called from any thread. Setting the field to null lets the next
	 * tap on tv_comp build a new popup.
	 */
	public void dismissCompWindow() {
        handler.post(new Runnable() {
            public void run() {
                if (compWindow != null && compWindow.isShowing()) {
                	compWindow.dismiss();
                	compWindow = null;
                }
            }
        });
    }
	
	public void onShowEmpty() {
		// Each state method clears the adapter first, so old rows never show under the empty,
		// loading or error view.
		mAdapter.clear();
		mEmptyLayout.setEmptyMessage("没有数据！");			
		mEmptyLayout.showEmpty();
	}
	/**
	 * 正在加载
	 */
	public void onShowLoading() {
		mAdapter.clear();
		mEmptyLayout.setLoadingMessage("正在加载中...");
		mEmptyLayout.showLoading();
	}
	/**
	 * 出错
	 */
	public void onShowError(String msg) {
		mAdapter.clear();
		// The error button runs mErrorClickListener, which calls processData again.
		mEmptyLayout.setErrorButtonText("重    试");
		mEmptyLayout.setErrorMessage(msg);
		mEmptyLayout.showError();
	}
	/**
	 * 展示数据列表
	 * @param beanList
	 */
	public void onShowList(List<Gqm01> beanList) {
		// Removes the state overlay and hands the new rows to the adapter.
		mEmptyLayout.clear();
		mAdapter.notifyDataChanged(beanList);
	}	
	private OnClickListener mErrorClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			processData();
		}
	};
	
	// listView item点击处理
		private final class ItemClickListener implements OnItemClickListener {
	        public void onItemClick(AdapterView<?> parent, View view,
	                int position, long id) {

	        	ListView mListView = (ListView) parent;
	        	// Tapping the footer returns null here, so the null check ignores it.
	        	Gqm01 bean = (Gqm01) mListView.getItemAtPosition(position);
	            if (bean != null) {	            	
	            	Gson gson = new Gson();
	            	// The row goes to Gqm02Activity as a JSON string in the "gqm01" extra, with
	            	// request code 100. onResume reloads the list when the user comes back.
	            	String gqm01 = gson.toJson(bean);  
	                Intent intent = new Intent();
	                intent.putExtra("gqm01", gqm01);			               		
	                intent.setClass(Gqm01Activity.this, Gqm02Activity.class);	                
	                startActivityForResult(intent, 100);	               
	                overridePendingTransition(R.anim.push_left_in,
	                        R.anim.push_right_out);
	                
	            } 
	        }
	    }
	
	// listView item点击处理
		private final class compItemClickListener implements OnItemClickListener {
	        public void onItemClick(AdapterView<?> parent, View view,
	                int position, long id) {

	        	ListView mListView = (ListView) parent;
	        	// The popup's footer also returns null and is ignored.
	        	Gam26 bean = (Gam26) mListView.getItemAtPosition(position);
	            if (bean != null) {
	            	
	            	String cId = bean.getGaz02c();
	            	
	            	// A blank store code can't form a usable "id-name" text, so it is refused with
	            	// a toast and the popup stays open.
	            	if(cId == null || cId.trim().equals("")){
	            		CommonTools.showShortToast(Gqm01Activity.this, "公司别有误");
	            		return;
	            	}		            	
	            	tv_comp.setText(cId + "-" + bean.getGaz02cName());
	            	dismissCompWindow();	               
	            } 
	        }
	    }
		
}
