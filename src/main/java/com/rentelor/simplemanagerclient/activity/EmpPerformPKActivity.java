/*
 * Shows a ranked performance comparison for a chosen start and end date, loaded from the server.
 * onCreate wires both date fields to date picker dialogs, fills them with today's date and runs a
 * first query. queryYeji posts the range and login details on a worker thread and reads either a
 * plain status code or JSON whose listMess array Gson turns into YejiPKBean items. Results and
 * messages reach the UI only through handler, via showData and the two showMsg methods. dateFlag
 * is shared state: field listeners set it before opening a picker, and DateSetListener reads it to
 * decide which field receives the date.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.simplemanagerclient.difinition.EmpPerformPKAdapter;
import com.rentelor.simplemanagerclient.entities.YejiPKBean;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 员工业绩PK
 * 
 */
public class EmpPerformPKActivity extends Activity {
	private EditText dateFrom;
	private EditText dateTo;
	private Button searchBtn;
	private Button backBtn;
	private ListView listView;
	private EmpPerformPKAdapter empAdapter;
	private View footer;
	private TextView footerTV;
	/**
	 * Created on the UI thread with the activity, so runnables posted from the worker thread run
	 * where views may be touched.
	 */
	private Handler handler = new Handler();
	private ProgressDialog progressDialog;
	/**
	 * Must be assigned before showDialog, because DateSetListener only checks this flag to route
	 * the picked date.
	 */
	private int dateFlag;// 0是开始时间，1是结束时间
	private DateSetListener mDateSetListener;
	private Calendar calendar;
	/**
	 * Refreshed from a new Calendar on every onCreateDialog call and used only as the picker's
	 * starting date.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.emp_performace_pk);
		dateFrom = (EditText) findViewById(R.id.dataFrom_pk);
		dateTo = (EditText) findViewById(R.id.dateTo_pk);
		searchBtn = (Button) findViewById(R.id.emp_performace_search_pk);
		backBtn = (Button) findViewById(R.id.btn_back_pk);

		footer = getLayoutInflater().inflate(R.layout.footer_init, null);
		listView = (ListView) findViewById(R.id.emp_perform_pk_listView);
		// The footer is added before any adapter is set; footerTV shows the "no data" and network
		// messages instead of list rows.
		listView.addFooterView(footer);
		footerTV = (TextView) findViewById(R.id.footerTV);
		searchBtn.setOnClickListener(new searchButtonOnClickListener());
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				EmpPerformPKActivity.this.finish();
				EmpPerformPKActivity.this.overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

		// 默认日期为当天
		String currDate = GymTool.getDateMask(GymTool.getCurrDate());
		dateFrom.setText(currDate);
		dateTo.setText(currDate);

		mDateSetListener = new DateSetListener();
		dateFrom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dateFlag = 0;
				hideIM(v);
				showDialog(0);
			}
		});
		dateTo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dateFlag = 1;
				hideIM(v);
				showDialog(1);
			}
		});
		// Only the end field also reacts to gaining focus, so moving into it without a tap still
		// opens the picker; the start field opens its picker only on click.
		dateTo.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					dateFlag = 1;
					hideIM(v);
					showDialog(1);
				}
			}
		});
		// The first query runs with today's range, before the user touches anything.
		queryYeji();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Activity keeps the dialog that showDialog creates for each id, so this runs once per id;
		// later openings reuse that dialog with its last chosen date rather than today.
		calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		switch (id) {
		// Both ids build the same dialog; the target field is chosen by dateFlag, not by id.
		case 0:
			dialog = new DatePickerDialog(this,
					// 设置属性 OnDateSetListener
					mDateSetListener,
					// 设置初始日期
					mYear, mMonth + 0, mDay);
			break;
		case 1:
			dialog = new DatePickerDialog(this,
					// 设置属性 OnDateSetListener
					mDateSetListener,
					// 设置初始日期
					mYear, mMonth + 0, mDay);
			break;
		}
		return dialog;
	}

	/*
	 * 日期监听
	 */
	private final class DateSetListener implements OnDateSetListener {

		@Override
		public void onDateSet(DatePicker datePicker, int year,
				int monthOfYear, int dayOfMonth) {
			String mm;
			String dd;
			// Pads month and day to two digits: monthOfYear 2 and dayOfMonth 5 become "03" and
			// "05", so the field reads year-03-05.
			if (monthOfYear + 1 <= 9) {
				mm = "0" + (monthOfYear + 1);
			} else {
				mm = String.valueOf((monthOfYear + 1));

			}
			if (dayOfMonth <= 9) {
				dd = "0" + dayOfMonth;
			} else {
				dd = String.valueOf(dayOfMonth);
			}
			if (dateFlag == 0) {
				dateFrom.setText(new StringBuilder()
						// Month is 0 based so add 1
						.append(year).append("-").append(mm).append("-")
						.append(dd));
			} else {
				dateTo.setText(new StringBuilder()
						// Month is 0 based just add 1
						.append(year).append("-").append(mm).append("-")
						.append(dd));
			}
		}
	}

	/**
	 * 隐藏虚拟键盘
	 * 
	 * @param edt
	 */
	private void hideIM(View edt) {
		// Any failure while hiding the keyboard is swallowed, so a picker or search still goes
		// ahead.
		try {
			InputMethodManager im = (InputMethodManager) EmpPerformPKActivity.this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			// A view that is not attached to a window has no token, and then there is nothing to
			// hide.
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}

		} catch (Exception e) {

		}
	}

	/**
	 * 查询员工业绩
	 */
	private void queryYeji() {
		progressDialog = ProgressDialog
				.show(EmpPerformPKActivity.this,
						"温馨提示",
						"数据正在加载,请耐心等待......", true);
		// Cancelling hides the dialog only; the worker thread keeps running and later calls
		// dismiss on it in finally.
		progressDialog.setCancelable(true);

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				String compid = ClientContext.getClientContext().getCompid();
				String userid = ClientContext.getClientContext().getUserId();
				// The field text is read when the thread starts, so edits made after pressing
				// search do not affect this request.
				String dateFromStr = dateFrom.getText().toString();
				String dateToStr = dateTo.getText().toString();
				HttpPost post = null;
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					post = new HttpPost(ClientContext.getURL_PREFIX()
							+ "/queryDianPaihang.action");
					params.add(new BasicNameValuePair("compId", compid));
					params.add(new BasicNameValuePair("userId", userid));
					params.add(new BasicNameValuePair("dateFrom", dateFromStr));
					params.add(new BasicNameValuePair("dateTo", dateToStr));
					params.add(new BasicNameValuePair("custId",
							CommonTools.getServerCode(EmpPerformPKActivity.this)));
					params.add(new BasicNameValuePair("logCompId",
							ClientContext.getClientContext().getCompid()));
					params.add(new BasicNameValuePair("logUserId",
							ClientContext.getClientContext().getUserId()));
					params.add(new BasicNameValuePair("userType", "5"));
					params.add(new BasicNameValuePair("termType", "4"));
					// Parameters are sent form-encoded in UTF-8 so that non-ASCII values survive.
					HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
					post.setEntity(entity);
					HttpResponse resp = CustomerHttpClient.getHttpClient()
							.execute(post);
					List<YejiPKBean> empList = new ArrayList<YejiPKBean>();
					// A non-200 status skips all UI updates; the previous list stays and only the
					// progress dialog is closed.
					if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
						String jsonStr = EntityUtils.toString(resp.getEntity())
								.trim();
						// Status codes "1", "2" and "3" and empty or "NODATA" replies leave
						// empList empty, so after the toast showData also shows the no-data
						// footer.
						if (jsonStr == null || "".equals(jsonStr)
								|| "NODATA".equals(jsonStr)
								|| "1".equals(jsonStr)) {
							showMsg("查询失败！");
						} else if ("2".equals(jsonStr)) {// 开始和结束时间不能超过当前时间的2个月
							showMsg("开始日期不能超过当前日期2个月！");
						} else if ("3".equals(jsonStr)) {// 开始和结束时不能超过2个月

							showMsg("日期间隔不能超过2个月！");
						} else {
							Gson gson = new Gson();
							try {
								JSONObject json = new JSONObject(jsonStr);
								String listMess = json.getString("listMess");
								System.out.println("listMess---" + listMess);
								// A listMess of "NODATA" keeps the empty list rather than handing
								// that text to Gson.
								if (!listMess.equals("NODATA")) {
									empList = gson
											.fromJson(
													listMess,
													new TypeToken<List<YejiPKBean>>() {
													}.getType());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// The adapter is built on the worker thread, and showData's posted
						// runnable installs it on the UI thread.
						empAdapter = new EmpPerformPKAdapter(
								EmpPerformPKActivity.this, empList,
								R.layout.emp_performace_pk_item);
						showData(empList);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// Only IOException reaches the network message; ClientProtocolException, a
					// subclass, is caught earlier and is only printed.
					showMsg();
				} finally {
					// Runs on every path, so the progress dialog is always closed and set to null
					// for the next query.
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					if (post != null) {
						// Aborting releases the connection even when the response body was never
						// read, for example on a non-200 status.
						post.abort();
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * 把业绩展示出来
	 * 
	 * @param empList
	 *            业绩的数据
	 */
	public void showData(final List<YejiPKBean> empList) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Both branches install the adapter so old rows are replaced; only the empty case
				// shows the footer text.
				if (empList == null || empList.size() == 0) {
					listView.setAdapter(empAdapter);
					footerTV.setVisibility(View.VISIBLE);
					footerTV.setText("没有数据！");
					return;
				} else {
					listView.setAdapter(empAdapter);
					footerTV.setVisibility(View.GONE);
				}
			}
		});
	}

	/*
	 * 搜索
	 */
	private final class searchButtonOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			hideIM(v);
			// Each search starts a new worker thread with a new progress dialog and the current
			// field values.
			queryYeji();
		}

	}

	/**
	 * 显示网络异常
	 */
	public void showMsg() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				CommonTools.showShortToast(EmpPerformPKActivity.this, "网络异常");
				// Replaces the list with an empty adapter so results from an earlier query are not
				// left on screen beside the error.
				listView.setAdapter(new EmpPerformPKAdapter(
						EmpPerformPKActivity.this, new ArrayList<YejiPKBean>(),
						R.layout.emp_performace_pk_item));
				footerTV.setVisibility(View.VISIBLE);
				footerTV.setText("网络异常，请检查网络！");
			}
		});
	}

	/**
	 * 显示msg
	 */
	public void showMsg(final String msg) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Only shows a toast and leaves the list untouched; in queryYeji, showData runs
				// afterwards to refresh it.
				CommonTools.showShortToast(EmpPerformPKActivity.this, msg);
			}
		});
	}

}
