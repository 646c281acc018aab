/*
 * Queries per-staff performance figures from a server for a chosen store and date range, and lists
 * the rows. onCreate fills both date fields with today's date and sets the store label from the
 * client context's store list, falling back to a single entry for the logged-in store. It also
 * wires the click handlers. The date fields share one picker listener, which writes into whichever
 * field dateFlag marks. Search reads the "code-name" store label and both dates on a worker
 * thread, posts a form to queryGHB02R.action, parses the JSON into GHB02RChange rows, and hands a
 * new adapter to the UI thread through handler. The store picker popup rewrites that label, either
 * from a tapped entry or from a typed code.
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.rentelor.simplemanagerclient.difinition.CompAdapter;
import com.rentelor.simplemanagerclient.difinition.EmpPerformAdapter;
import com.rentelor.simplemanagerclient.difinition.EmpPerformYqAdapter;
import com.rentelor.simplemanagerclient.difinition.Gam26TextWatcher;
import com.rentelor.simplemanagerclient.entities.GHB02RChange;
import com.rentelor.simplemanagerclient.entities.Gam26;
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

public class EmpPerformYqActivity extends Activity {
	private Button searchBtn = null;
	private Button empInfoBtn = null;
	
	/**
	 * One listener serves both date pickers; dateFlag picks the target field: 0 writes dateFrom
	 * and 1 writes dateTo.
	 */
	private DateSetListener mDateSetListener;
	private int dateFlag;

	private TextView dateFrom = null;
	private TextView dateTo = null;
	private TextView tv_comp = null;
	private ListView listView = null;
	/**
	 * Null when onCreate attaches it; each successful search replaces it, and showData puts it on
	 * the list.
	 */
	private EmpPerformYqAdapter empAdapter;
	private Calendar calendar;
	private int mYear;
	private int mMonth; 
	private int mDay ;
	/**
	 * Code of the logged-in store from ClientContext, used to pick the initial label and to build
	 * the fallback store entry.
	 */
	private String compid;
	private ProgressDialog progressDialog;
	/**
	 * Created with the activity, so posted runnables run on the UI thread; showData, both showMsg
	 * methods, showCompList and dismissCompWindow post through it.
	 */
	private Handler handler = new Handler();
	private TextView footerTV = null;
	private View footer;
	/**
	 * Null means no detail popup is open; a new one is built only while this is null, and its
	 * cancel button resets it.
	 */
	private PopupWindow mPopupWin = null;
	/**
	 * Null means the store picker is closed; initCompWindow does nothing while this is set.
	 */
	private PopupWindow compWindow = null;
	/**
	 * Store entries shown in the picker and matched against typed codes.
	 */
	private List<Gam26> compList = new ArrayList<Gam26>();
	private View cfooter;
	private TextView cfooterTV;
	private ListView clistView;
	private CompAdapter cadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emp_performace_yq);
		tv_comp=(TextView)findViewById(R.id.tv_comp);
		dateFrom = (TextView) findViewById(R.id.dataFrom);
		dateTo = (TextView) findViewById(R.id.dateTo);
		searchBtn = (Button) findViewById(R.id.emp_performace_search);	
		empInfoBtn = (Button) findViewById(R.id.emp_info_btn);
		// Both ends start at today, so searching without picking dates covers a single day.
		String currDate = GymTool.getDateMask(GymTool.getCurrDate());
		dateFrom.setText(currDate);
		dateTo.setText(currDate);
		mDateSetListener = new DateSetListener();
		dateFrom.setOnClickListener(new OnClickListener() {		
			public void onClick(View v) {
				// Set before showDialog so onDateSet knows which field to write.
				dateFlag = 0;
				hideIM(v);
				// Ids 0 and 1 reach onCreateDialog; Activity caches a managed dialog per id, so
				// each picker is seeded with the date of its first opening.
				showDialog(0);
			}
		});
		dateTo.setOnClickListener(new OnClickListener() {		
			public void onClick(View v) {
				dateFlag = 1;
				hideIM(v);
				showDialog(1);
			}
		});
		
		footer = getLayoutInflater().inflate(R.layout.footer_init_2, null);
		listView = (ListView) findViewById(R.id.emp_perform_listView);
		// The footer carries the status text (no data, end of list, network error) below the rows.
		listView.addFooterView(footer);
		listView.setAdapter(empAdapter);		 
		footerTV = (TextView)findViewById(R.id.footerTV_1);
		
		compid=ClientContext.getClientContext().getCompid();
		compList=ClientContext.getClientContext().getGam26List();
		// With no store list in the context, a one-entry list holding the logged-in code and a
		// fixed name keeps the picker and label usable; the label then reads "code-本门店".
		if(compList==null||compList.size()<=0){
			compList = new ArrayList<Gam26>();
			Gam26 g26= new Gam26();
			g26.setGaz02c(compid);
			g26.setGaz02cName("本门店");
			compList.add(g26);
			tv_comp.setText(compid+"-本门店");
		}else{
			// Otherwise the label takes the first entry whose code matches compid, ignoring case.
			// An exception while testing an entry skips that entry. If nothing matches, the label
			// keeps its layout text.
			for(Gam26 g26:compList){
				try{
					if(compid.equalsIgnoreCase(g26.getGaz02c())){
						tv_comp.setText(compid+"-"+g26.getGaz02cName());
						break;
					}
				}catch(Exception e){}
			}
		}
		
		searchBtn.setOnClickListener(new ButtonOnClickListener());
		empInfoBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				 startActivity(new Intent(EmpPerformYqActivity.this, EmpInfoActivity.class));
				 overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);

			}
		});
		
		tv_comp.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				initCompWindow();
			}
		});

	}

	/**
	 * Both ids build the same picker seeded with the current date; any other id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dialog = null;
		switch (id) {
		case 0:			
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			break;
		case 1:			
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			break;
		default:
			break;
		}

		return dialog;
	}

	/**
	 * Converts the picker's zero-based month and writes the date as year-MM-dd, padding month and
	 * day to two digits. For example, monthOfYear 2 and dayOfMonth 5 become "03" and "05".
	 */
	private final class DateSetListener implements OnDateSetListener {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			String mm = null;
			if ((monthOfYear + 1) <= 9) {
				mm = "0" + (monthOfYear+1);
			} else {
				mm = String.valueOf((monthOfYear+1));
			}

			String dd = null;
			if (dayOfMonth <= 9) {
				dd = "0" + dayOfMonth;
			} else {
				dd = String.valueOf(dayOfMonth);
			}
			if(dateFlag == 0){
				dateFrom.setText(new StringBuilder().
						append(String.valueOf(year)).append("-").
						append(mm).append("-").
						append(dd));
			}else{
				dateTo.setText(new StringBuilder().
						append(String.valueOf(year)).append("-").
						append(mm).append("-").
						append(dd));
			}
		}
	}

	/**
	 * Runs the search off the UI thread while a cancelable progress dialog is shown.
	 */
	private final class ButtonOnClickListener implements OnClickListener {		
		public void onClick(View v) {
			hideIM(v);
		    progressDialog = ProgressDialog.show(EmpPerformYqActivity.this, "温馨提示", "数据正在加载,请耐心等待......", true);
		    progressDialog.setCancelable(true);
			new Thread(new Runnable() {				
				public void run() {
					String compid = ClientContext.getClientContext().getCompid(); // 集团/门店代号
					String fromDate= dateFrom.getText().toString();
					String toDate = dateTo.getText().toString();
					String compsel = "";
					try{ compsel = tv_comp.getText().toString();}catch(Exception e){}
					
					// A label without "-" means no store was chosen, so no request is sent.
					// Otherwise the text before the first "-" is the store code sent as compId;
					// "A01-本门店" gives "A01".
					if(!"".equals(compsel)&&compsel.contains("-")){
		            String selectedCompId=compsel.split("-")[0].trim();
					HttpPost request = null;
					try {
						request = new HttpPost(ClientContext.getURL_PREFIX()	+ "/queryGHB02R.action");
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("compId",selectedCompId));
						params.add(new BasicNameValuePair("dateFrom",fromDate));
						params.add(new BasicNameValuePair("dateTo",toDate));
						// custId comes from CommonTools.getServerCode. logCompId and logUserId
						// identify the logged-in user, separately from the queried store. userType
						// and termType are fixed codes sent as they are.
						params.add(new BasicNameValuePair("custId",CommonTools.getServerCode(EmpPerformYqActivity.this)));
						params.add(new BasicNameValuePair("logCompId",ClientContext.getClientContext().getCompid()));
						params.add(new BasicNameValuePair("logUserId", ClientContext.getClientContext().getUserId()));
						params.add(new BasicNameValuePair("userType", "5"));
						params.add(new BasicNameValuePair("termType", "4"));
						// The parameters are form-encoded as UTF-8.
						HttpEntity entity = new UrlEncodedFormEntity(params,"utf-8");
						request.setEntity(entity);	
						HttpResponse response = CustomerHttpClient.getHttpClient().execute(request);
						// A non-200 status leaves the list and footer as they were; the finally
						// block only closes the progress dialog.
						if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
							String responseContent = EntityUtils.toString(response.getEntity()).trim();
							List<GHB02RChange> staffPerList = new ArrayList<GHB02RChange>();
							if(responseContent != null){
								// An empty body or "NODATA" leaves staffPerList empty, so showData
								// shows the no-data footer. Any other body is parsed as a JSON
								// array of GHB02RChange.
								if(!"".equals(responseContent) && !"NODATA".equals(responseContent)){
								Gson gson = new Gson();
								staffPerList = gson.fromJson(responseContent, new TypeToken<List<GHB02RChange>>(){}.getType());
								}
							}
							// The adapter is built here on the worker thread but is attached to
							// the list only inside showData's posted runnable.
							empAdapter = new EmpPerformYqAdapter(EmpPerformYqActivity.this,staffPerList, R.layout.emp_performace_yq_item);
							showData(staffPerList);
						} 
					} catch (UnsupportedEncodingException e) {e.printStackTrace();} 
					  catch (ClientProtocolException e) {e.printStackTrace();} 
					  catch (ParseException e) {e.printStackTrace();} 
					  catch (IOException | JsonSyntaxException e) {e.printStackTrace();showMsg();} 
					  finally {
						// Runs for every outcome of the request path, so the progress dialog is
						// closed and cleared, and the request is aborted after use.
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						if (request != null){request.abort();}
					}
					}else{
						showMsg("请选择门店！");
						progressDialog.cancel();
					}
				}
			}).start();
		}
	}
	
	/**
	 * Hides the soft keyboard for the view's window. It skips views that have no window token and
	 * ignores any failure.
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
	 * Both branches attach the current empAdapter; only the footer text depends on whether the
	 * rows are empty. list must not be null.
	 */
	public void showData(final List<GHB02RChange> list) {
		handler.post(new Runnable() {
			public void run() {
				if(list.size()==0){
					listView.setAdapter(empAdapter);
				    footerTV.setText("没有查到数据！");
				}else{
					listView.setAdapter(empAdapter);
					footerTV.setText("已到最后一条记录！");
				}
			}
		});
	}
	
	/**
	 * Swaps in an empty EmpPerformAdapter built on the other item layout, so rows from an earlier
	 * search disappear.
	 */
	public void showMsg() {
		handler.post(new Runnable() {				
			public void run() {
				CommonTools.showShortToast(EmpPerformYqActivity.this, "网络异常");
				listView.setAdapter(new EmpPerformAdapter(EmpPerformYqActivity.this, new ArrayList<>(), R.layout.emp_performace_item));
				footerTV.setText("网络异常，请检查网络！");
			}
		});
	}
	
	/**
	 * Posts the toast so a worker thread can call it.
	 */
	public void showMsg(final String msg) {
		handler.post(new Runnable() {				
			public void run() {
				CommonTools.showShortToast(EmpPerformYqActivity.this, msg);
			}
		});
	}

	/**
	 * Opens a full-screen popup with every count and amount of the tapped staff row.
	 */
	private final class ItemClickListener implements OnItemClickListener{		
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		    ListView mListView = (ListView) parent;  
		    GHB02RChange bean = (GHB02RChange) mListView.getItemAtPosition(position);
		    // Only one popup at a time: taps are ignored while mPopupWin is set. The footer row
		    // yields a null item and is ignored too.
		    if(mPopupWin==null&&bean!=null){
		    	LayoutInflater lay=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				View contentView =lay.inflate(R.layout.emp_performace_popuwindow, null);
				mPopupWin=new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				mPopupWin.setAnimationStyle(R.style.PopupAnimation);
				
				Button cancelBtn = (Button) contentView.findViewById(R.id.my_schedule_popup_btn_cancel);
				
				TextView emp_pop_staffno = (TextView) contentView.findViewById(R.id.emp_pop_staffno);
				TextView emp_pop_staffname = (TextView) contentView.findViewById(R.id.emp_pop_staffname);
				
				TextView emp_pop_proj_cnt = (TextView) contentView.findViewById(R.id.emp_pop_proj_cnt);
				TextView emp_pop_proj_amt = (TextView) contentView.findViewById(R.id.emp_pop_proj_amt);
				
				TextView emp_pop_prod_cnt = (TextView) contentView.findViewById(R.id.emp_pop_prod_cnt);
				TextView emp_pop_prod_amt = (TextView) contentView.findViewById(R.id.emp_pop_prod_amt);
				
				TextView emp_pop_csal_cnt = (TextView) contentView.findViewById(R.id.emp_pop_csal_cnt);
				TextView emp_pop_csal_amt = (TextView) contentView.findViewById(R.id.emp_pop_csal_amt);
				
				TextView emp_pop_cash_cnt = (TextView) contentView.findViewById(R.id.emp_pop_cash_cnt);
				TextView emp_pop_cash_amt = (TextView) contentView.findViewById(R.id.emp_pop_cash_amt);
				
				TextView emp_pop_card_cnt = (TextView) contentView.findViewById(R.id.emp_pop_card_cnt);
				TextView emp_pop_card_amt = (TextView) contentView.findViewById(R.id.emp_pop_card_amt);
				
				TextView emp_pop_cnt_f = (TextView) contentView.findViewById(R.id.emp_pop_cnt_f);
				TextView emp_pop_amt_f = (TextView) contentView.findViewById(R.id.emp_pop_amt_f);
				
				TextView emp_pop_cnt_t = (TextView) contentView.findViewById(R.id.emp_pop_cnt_t);
				TextView emp_pop_amt_t = (TextView) contentView.findViewById(R.id.emp_pop_amt_t);
				
				TextView emp_pop_tcnt = (TextView) contentView.findViewById(R.id.emp_pop_tcnt);
				TextView emp_pop_tamt = (TextView) contentView.findViewById(R.id.emp_pop_tamt);
				
				TextView emp_pop__amt = (TextView) contentView.findViewById(R.id.emp_pop__amt);
				if(bean!=null){
					emp_pop_staffno.setText(bean.getStaffno());
					emp_pop_staffname.setText(bean.getStaffnoName());
					
					// Numeric fields are appended to "" to turn them into text.
					emp_pop_proj_cnt.setText(bean.getProj_cnt()+"");
					emp_pop_proj_amt.setText(bean.getProj_amt()+"");
					
					emp_pop_prod_cnt.setText(bean.getProd_cnt()+"");
					emp_pop_prod_amt.setText(bean.getProd_amt()+"");
					
					emp_pop_csal_cnt.setText(bean.getCsal_cnt()+"");
					emp_pop_csal_amt.setText(bean.getCsal_amt()+"");
					
					emp_pop_cash_cnt.setText(bean.getCash_cnt()+"");
					emp_pop_cash_amt.setText(bean.getCash_amt()+"");
					
					emp_pop_card_cnt.setText(bean.getCard_cnt()+"");
					emp_pop_card_amt.setText(bean.getCard_amt()+"");
					
					emp_pop_cnt_f.setText(bean.getCnt_f()+"");
					emp_pop_amt_f.setText(bean.getAmt_f()+"");
					
					emp_pop_cnt_t.setText(bean.getCnt_t()+"");
					emp_pop_amt_t.setText(bean.getAmt_t()+"");
					
					emp_pop_tcnt.setText(bean.getTcnt()+"");
					emp_pop_tamt.setText(bean.getTamt()+"");
					
					emp_pop__amt.setText(bean.get_amt()+"");

				}
				
				
				// Made focusable so the popup takes input, then shown centered and shifted 20
				// pixels up.
				mPopupWin.setFocusable(true);
				mPopupWin.update();
				mPopupWin.showAtLocation(contentView,Gravity.CENTER,0,-20);				
				// Cancel dismisses the popup and clears mPopupWin so the next tap can build a new
				// one.
				cancelBtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if(mPopupWin!=null && mPopupWin.isShowing()){
							mPopupWin.dismiss();
							mPopupWin = null;
						}
					}
				});
		    }
		}
	}

	/**
	 * Builds and shows the store picker once; further taps do nothing until the window is
	 * dismissed and compWindow is cleared.
	 */
	private void initCompWindow(){
		if(compWindow==null){	
			// With an empty list, ServiceImp is asked to load store data, and the list is then
			// read again from the client context.
			if(compList==null||compList.size()<=0){
				ServiceImp service=new ServiceImp(this, compid);
				service.getGam26Data();
				compList = ClientContext.getClientContext().getGam26List();
			}
			
			LayoutInflater layout = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View contentView = layout.inflate(R.layout.login_compid_set, null);
			compWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			compWindow.setAnimationStyle(R.style.PopupAnimation);
			
			cfooter = EmpPerformYqActivity.this.getLayoutInflater().inflate(R.layout.footer_server, null);
			clistView = (ListView) contentView.findViewById(R.id.server_code_listView);
			clistView.addFooterView(cfooter);
			// Gam26TextWatcher receives the same adapter and list that the picker shows, and
			// reacts to typing in the code field.
			cadapter=new CompAdapter(EmpPerformYqActivity.this, compList, R.layout.login_ip_set_item);
			clistView.setAdapter(cadapter);	
			cfooterTV = (TextView) contentView.findViewById(R.id.footerTV);
			
			TextView title_tv = (TextView) contentView.findViewById(R.id.tv_title_ip_set);
			final Button confirmBtn = (Button) contentView.findViewById(R.id.confirm_ip_set_button);
			Button cancelBtn = (Button) contentView.findViewById(R.id.cancel_ip_set_button);
			final EditText compidView = (EditText) contentView.findViewById(R.id.ip_set_TextView);
			compidView.addTextChangedListener(new Gam26TextWatcher(cadapter, compList));
			
			compWindow.setFocusable(true);
			compWindow.update();
			compWindow.showAtLocation(contentView,Gravity.CENTER,0,-20);
			
			confirmBtn.setOnClickListener(new OnClickListener() {				
				public void onClick(View v) {
					// The typed code is trimmed. Empty input shows a prompt. A case-insensitive
					// match sets the label with the typed text as the code and closes the picker.
					// No match, or an empty list, does nothing.
					String cid = compidView.getText().toString().trim();
					if (cid == null||"".equals(cid)){
						CommonTools.showShortToast(EmpPerformYqActivity.this, "请输入公司别！");
					} else {
						if(compList==null||compList.size()<=0)return;
						for(Gam26 g26:compList){
							try{
								if(cid.equalsIgnoreCase(g26.getGaz02c())){
									tv_comp.setText(cid+"-"+g26.getGaz02cName());
									dismissCompWindow();
									return;
								}
							}catch(Exception e){}
						}
					}
				}
			});

			cancelBtn.setOnClickListener(new OnClickListener() {			
				public void onClick(View v) {
					if(compWindow!=null && compWindow.isShowing()){
						compWindow.dismiss();
						compWindow=null;
					}
				}
			});
			
			// The title is made focusable in touch mode so it can receive key events; Back or Menu
			// then closes the picker. Returning false lets the event continue to other handlers.
			title_tv.setFocusableInTouchMode(true);
			
			title_tv.setOnKeyListener(new OnKeyListener() {				
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if(keyCode==KeyEvent.KEYCODE_BACK || keyCode==KeyEvent.KEYCODE_MENU) {
						if(compWindow!=null&&compWindow.isShowing()){
							compWindow.dismiss();
							compWindow = null;
						}
					}
					return false;
				}
			});
			
			// Posted through handler; list taps are only handled when the list is non-empty.
			showCompList(compList);
		}
	}
	
	/**
	 * Empty lists get only the "no data" footer and no tap listener. list must not be null.
	 */
	public void showCompList(final List<Gam26> list) {
		handler.post(new Runnable() {
			public void run() {
				if(list.size()==0){
					cfooterTV.setText("没有数据");
				}else{
					clistView.setAdapter(cadapter);
					cfooterTV.setText("已到底");
					clistView.setOnItemClickListener(new compItemClickListener());
				}
			}
		});
	}
	
	/**
	 * Picks a store by tapping its row. The footer row gives a null item and is ignored, and a
	 * blank code shows an error toast instead of changing the label.
	 */
	private final class compItemClickListener implements OnItemClickListener{		
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		    ListView mListView = (ListView) parent;  
		    Gam26 bean = (Gam26) mListView.getItemAtPosition(position);
		    if(bean != null){
				String cId = bean.getGaz02c();
				if (cId == null || cId.trim().equals("")) {
					CommonTools.showShortToast(EmpPerformYqActivity.this, "公司别有误");
				} else {
					tv_comp.setText(cId+"-"+bean.getGaz02cName());
					dismissCompWindow();
				}
			}
		}
	}
	
	/**
	 * Posted through handler so it can be called from any thread. It clears compWindow so
	 * initCompWindow builds a fresh window next time.
	 */
	public void dismissCompWindow(){
		handler.post(new Runnable() {
			public void run() {
				if(compWindow!=null && compWindow.isShowing()){
					compWindow.dismiss();
					compWindow = null;
				}
			}
		});
	}
	
}
