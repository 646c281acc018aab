/*
 * Shows per-staff performance figures for one store over a date range, fetched from the server and
 * sortable by five amount columns. onCreate fills both date fields with today's date and sets the
 * store label to "id-name", which the search later splits to get the store id. The search button
 * starts a worker thread that posts a form request, parses the JSON reply into sList, builds
 * empAdapter, and passes display work to the main thread through handler. Tapping a column header
 * sorts sList in place and flips the direction on each tap. Tapping a row opens a full-screen
 * detail popup, and tapping the store label opens a second popup for choosing another store.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.rentelor.simplemanagerclient.difinition.CompAdapter;
import com.rentelor.simplemanagerclient.difinition.EmpPerformAdapter;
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
import java.util.Collections;
import java.util.Comparator;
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

public class EmpPerformActivity extends Activity {

	private TextView footerTV;
	private View footer; // 列表底部视图
	private EditText dateFrom;
	private EditText dateTo;
	/**
	 * Logged-in store id from ClientContext. It seeds the store label and is passed to ServiceImp
	 * when the store list has to be fetched.
	 */
	private String compid;
	private TextView cfooterTV;
	private DateSetListener mDateSetListener;
	private ListView listView;
	private ListView clistView;
	private View cfooter; // 公司别列表底部视图
	private EmpPerformAdapter empAdapter;
	private CompAdapter cadapter; // 公司别列表Adapter
	/**
	 * Stores offered in the selection popup. After onCreate it has at least one entry, because a
	 * missing or empty cached list is replaced by a single entry for the logged-in store.
	 */
	private List<Gam26> compList = new ArrayList<Gam26>();
	/**
	 * Non-null while the store popup exists. initCompWindow does nothing while this is set, so
	 * every path that closes the popup resets it to null.
	 */
	private PopupWindow compWindow;
	/**
	 * Non-null while a detail popup exists. Further row taps are ignored until it is reset.
	 */
	private PopupWindow mPopupWin;
	/**
	 * Loading dialog of the most recent search. A finishing search clears this field only if it
	 * still points to that search's own dialog.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Tells the shared date listener which field to write: 0 for the start field, 1 for the end
	 * field.
	 */
	private int dateFlag;
	private Calendar calendar;
	private int mYear;
	private int mMonth;
	private int mDay;
	private TextView tv_comp;
	private Button empInfoBtn;
	/**
	 * Column picked by the header taps: 1 prod, 2 proj, 3 csal, 4 total (getTamt), 5 titotal
	 * (get_amt).
	 */
	private int sorttyp;
	private LinearLayout pai_proj;
	private LinearLayout pai_csal;
	private LinearLayout pai_total;
	private LinearLayout pai_titotal;
	private LinearLayout pai_prod;
	private ImageView img_proj;
	private ImageView img_csal;
	private ImageView img_total;
	private ImageView img_titotal;
	private ImageView img_prod;
	private Button searchBtn;
	/**
	 * Created on the main thread, so the runnables posted to it run there. The worker thread
	 * changes views only through this handler.
	 */
	private Handler handler = new Handler();
	/**
	 * Sort direction: 0 before any tap, then 1 for descending and 2 for ascending. Each header tap
	 * flips it, whichever column was tapped.
	 */
	private int sortsign;
	/**
	 * Rows of the last search. The worker thread writes this list and the header taps sort it in
	 * place.
	 */
	private List<GHB02RChange> sList;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emp_performace);
		pai_proj = (LinearLayout) findViewById(R.id.pai_ll_proj);
		pai_prod = (LinearLayout) findViewById(R.id.pai_ll_prod);	
		pai_csal = (LinearLayout) findViewById(R.id.pai_ll_csal);
		pai_total = (LinearLayout) findViewById(R.id.pai_ll_total);
		pai_titotal = (LinearLayout) findViewById(R.id.pai_ll_titotal);
		img_proj = (ImageView) findViewById(R.id.pai_iv_proj);
		img_prod = (ImageView) findViewById(R.id.pai_iv_prod);
		img_csal = (ImageView) findViewById(R.id.pai_iv_csal);
		img_total = (ImageView) findViewById(R.id.pai_iv_total);
		img_titotal = (ImageView) findViewById(R.id.pai_iv_titotal);		
		tv_comp = (TextView) findViewById(R.id.tv_comp);
		dateFrom = (EditText) findViewById(R.id.dataFrom);
		dateTo = (EditText) findViewById(R.id.dateTo);
		searchBtn = (Button) findViewById(R.id.emp_performace_search);
		empInfoBtn = (Button) findViewById(R.id.emp_info_btn);
		// A search run without picking dates sends the same day as both dateFrom and dateTo.
		String currDate = GymTool.getDateMask(GymTool.getCurrDate());
		dateFrom.setText(currDate);
		dateTo.setText(currDate);
		mDateSetListener = new DateSetListener();
		dateFrom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before showDialog because both pickers share one listener, and that listener
				// reads dateFlag to choose the field.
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
		footer = getLayoutInflater().inflate(R.layout.footer_init_2, null);
		listView = (ListView) findViewById(R.id.emp_perform_listView);
		listView.addFooterView(footer);
		// empAdapter is still null at this point. Rows appear only after a search builds the
		// adapter and installs it again.
		listView.setAdapter(empAdapter);
		footerTV = (TextView) findViewById(R.id.footerTV_1);
		compid = ClientContext.getClientContext().getCompid();
		compList = ClientContext.getClientContext().getGam26List();
		if (compList != null && compList.size() > 0) {
			for (Gam26 g26 : compList) {
				try {
					// Any exception here, such as a null compid, is swallowed and that entry is
					// skipped. If nothing matches, the label stays unchanged.
					if (compid.equalsIgnoreCase(g26.getGaz02c())) {
						tv_comp.setText(compid + "-" + g26.getGaz02cName());
						break;
					}
				} catch (Exception e) {
				}
			}
		} else {
			// Fallback entry so the label and the store popup always have the logged-in store to
			// show.
			compList = new ArrayList<Gam26>();
			Gam26 g26 = new Gam26();
			g26.setGaz02c(compid);
			g26.setGaz02cName("本门店");
			compList.add(g26);
			tv_comp.setText(compid + "-" + "本门店");
		}
		searchBtn.setOnClickListener(new ButtonOnClickListener());
		empInfoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EmpPerformActivity.this,
						EmpInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});
		tv_comp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initCompWindow();
			}
		});
		// 绑定按钮
		pai_prod.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every header sets its column and calls showData(), which flips the direction.
				// Tapping the same header twice gives descending, then ascending.
				sorttyp = 1;
				showData();
			}
		});
		pai_proj.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sorttyp = 2;
				showData();
			}
		});
		pai_csal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sorttyp = 3;
				showData();
			}
		});
		pai_total.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sorttyp = 4;
				showData();
			}
		});
		pai_titotal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sorttyp = 5;
				showData();
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Activity calls this only the first time each id is shown and reuses the dialog after
		// that. Each picker therefore opens at the date when it was first created, and later opens
		// keep the last selection.
		Dialog dialog = null;
		calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		switch (id) {
		case 0:
			// The two cases are identical; dateFlag, set by the caller, decides which field
			// receives the result.
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		case 1:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	private final class ButtonOnClickListener implements OnClickListener {
		/**
		 * The network request runs on a new thread because Android forbids network access on the
		 * main thread. The cancelable dialog only covers the wait.
		 */
		public void onClick(View v) {
			hideIM(v);
			progressDialog = ProgressDialog.show(EmpPerformActivity.this,
					"温馨提示", "数据正在加载,请耐心等待......", true);
			progressDialog.setCancelable(true); // 设置进度条是否可以按退回键取消
			// The worker keeps its own reference, so it dismisses this search's dialog even if a
			// newer search has replaced progressDialog.
			final ProgressDialog dialog = progressDialog;
			new Thread(new Runnable() {
				@SuppressWarnings("deprecation")
				public void run() {
					ClientContext.getClientContext().getCompid();
					String dateF = dateFrom.getText().toString();
					String dateT = dateTo.getText().toString();
					String compsel = "";
					try {
						compsel = tv_comp.getText().toString();
					} catch (Exception e) {
					}
					if ("".equals(compsel) || !compsel.contains("-")) { // 公司别的验证
						showMsg("请选择门店！");
						dialog.cancel();
					} else {
						// The label has the form "id-name". For example, "A01-本门店" gives the store
						// id "A01".
						String selectedCompId = compsel.split("-")[0].trim();
						HttpPost httpPost = null;
						try {
							StringBuffer sb = new StringBuffer();					
							// The endpoint is the shared URL prefix plus the action path, and all
							// parameters go in a UTF-8 url-encoded form body.
							sb.append(ClientContext.getURL_PREFIX());
							sb.append("/queryGHB02R.action");
							List<NameValuePair> list = new ArrayList<NameValuePair>();
							list.add(new BasicNameValuePair("compId", selectedCompId));
							list.add(new BasicNameValuePair("dateFrom", dateF));
							list.add(new BasicNameValuePair("dateTo", dateT));
							list.add(new BasicNameValuePair("custId",
									CommonTools.getServerCode(EmpPerformActivity.this)));
							list.add(new BasicNameValuePair("logCompId", ClientContext.getClientContext().getCompid()));
							list.add(new BasicNameValuePair("logUserId", ClientContext.getClientContext().getUserId()));
							list.add(new BasicNameValuePair("userType", "5"));
							list.add(new BasicNameValuePair("termType", "4"));
							HttpEntity entity = new UrlEncodedFormEntity(list, "utf-8");
							httpPost = new HttpPost(sb.toString());
							httpPost.setEntity(entity);
							HttpResponse httpResponse = CustomerHttpClient.getHttpClient().execute(httpPost);
							// Reset before the status check. A non-200 reply leaves sList empty,
							// so header taps sort nothing and the table is not refreshed.
							sList = new ArrayList<GHB02RChange>();
							if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
								String strResponse = EntityUtils.toString(httpResponse.getEntity()).trim();
								// A blank or "NODATA" reply keeps the empty list, so the table
								// shows the no-data footer.
								if (strResponse != null && !"".equals(strResponse) && !"NODATA".equals(strResponse)) {
									Gson gson = new Gson();
									sList = gson.fromJson(strResponse,new TypeToken<List<GHB02RChange>>() {}.getType());
								}
								// The adapter is built on the worker thread. showData(List) only
								// installs it on the main thread.
								empAdapter = new EmpPerformAdapter(
										EmpPerformActivity.this,
										sList, 
										R.layout.emp_performace_item);
								showData(sList);							
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (ParseException e) {
							e.printStackTrace();
						} catch (IOException | JsonSyntaxException e) {
							e.printStackTrace();
							// Only IOException and an unreadable reply show the network error
							// message. The other caught exceptions are printed and then just end
							// the loading dialog.
							EmpPerformActivity.this.showMsg();
						} finally {
							// Runs on every path through the request, so this search's loading
							// dialog closes even after a failure; a later search's dialog stays.
							dialog.dismiss();
							// Clearing the field only when it still matches keeps a newer search's
							// dialog reachable.
							if (progressDialog == dialog) {
								progressDialog = null;
							}
							// abort ends the request's connection. This also covers a non-200
							// reply whose body was never read.
							if (httpPost != null) {
								httpPost.abort();
							}
						}
					}
				}

			}).start();
		}
	}

	/**
	 * Writes the picked date as year-MM-dd, with two-digit month and day, into the field chosen by
	 * dateFlag.
	 */
	private final class DateSetListener implements OnDateSetListener {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			String mm = "";
			String dd = "";
			// DatePicker months are zero-based. For example, monthOfYear 2 becomes m = 3 and then
			// "03", and dayOfMonth 5 becomes "05".
			int m = monthOfYear + 1;
			if (m <= 9) {
				mm = "0" + m;
			} else {
				mm = String.valueOf(m);
			}
			if (dayOfMonth <= 9) {
				dd = "0" + dayOfMonth;
			} else {
				dd = String.valueOf(dayOfMonth);
			}
			if (dateFlag == 0) {
				dateFrom.setText(String.valueOf(year) + "-" + mm + "-" + dd);
			} else {
				dateTo.setText(String.valueOf(year) + "-" + mm + "-" + dd);
			}
		}
	}

	/**
	 * Called from the worker thread, so the work is posted to the main thread. Only a non-empty
	 * result gets the row click listener, so an empty table never opens the detail popup.
	 */
	public void showData(final List<GHB02RChange> sList) {
		handler.post(new Runnable() {
			public void run() {
				if (sList.size() == 0) {
					listView.setAdapter(empAdapter);
					footerTV.setText("没有查到数据！");
				} else {
					listView.setAdapter(empAdapter);
					listView.setOnItemClickListener(new ItemClickListener());
					footerTV.setText("已到最后一条记录！");
				}
			}
		});
	}
	
	/**
	 * Sorts the loaded rows in place by sorttyp and sortsign, then refreshes the icons and
	 * adapter. It returns at once before a search has produced rows.
	 */
	public void showData() {
		if (sList == null || sList.size() == 0){
			return ;
		}
		// Example: the first tap on any header gives 1 (descending). Tapping prod and then proj
		// sorts proj ascending, because the flag is shared across columns.
		if (sortsign == 1){
			sortsign = 2;
		} else {
			sortsign = 1;
		}
		if(sorttyp == 1 && sortsign == 1){
			// Direction 1 compares p2 to p1, so the largest amount comes first. Direction 2
			// compares p1 to p2.
			Collections.sort(sList,new Comparator<GHB02RChange>() {
				@Override
				public int compare(GHB02RChange p1, GHB02RChange p2) {
					return p2.getProd_amt().compareTo(p1.getProd_amt());
				}
			});	
		} else if(sorttyp == 1 && sortsign == 2){
			Collections.sort(sList,new Comparator<GHB02RChange>() {
				@Override
				public int compare(GHB02RChange p1, GHB02RChange p2) {
					return p1.getProd_amt().compareTo(p2.getProd_amt());
				}
			});
		} else if(sorttyp == 2 && sortsign == 1){			
			Collections.sort(sList,new Comparator<GHB02RChange>() {
				@Override
				public int compare(GHB02RChange p1, GHB02RChange p2) {
					return p2.getProj_amt().compareTo(p1.getProj_amt());
				}
			});
		} else if(sorttyp == 2 && sortsign == 2){
			Collections.sort(sList,new Comparator<GHB02RChange>() {
				@Override
				public int compare(GHB02RChange p1, GHB02RChange p2) {
					return p1.getProj_amt().compareTo(p2.getProj_amt());
				}
			});
		} else if(sorttyp == 3 && sortsign == 1){
			Collections.sort(sList,new Comparator<GHB02RChange>() {
				@Override
				public int compare(GHB02RChange p1, GHB02RChange p2) {
					return p2.getCsal_amt().compareTo(p1.getCsal_amt());
				}
			});	
		} else if(sorttyp == 3 && sortsign == 2){
			Collections.sort(sList,new Comparator<GHB02RChange>() {
				@Override
				public int compare(GHB02RChange p1, GHB02RChange p2) {
					return p1.getCsal_amt().compareTo(p2.getCsal_amt());
				}
			});
		} else if(sorttyp == 4 && sortsign == 1){
			Collections.sort(sList,new Comparator<GHB02RChange>() {
				@Override
				public int compare(GHB02RChange p1, GHB02RChange p2) {
					return p2.getTamt().compareTo(p1.getTamt());
				}
			});	
		} else if(sorttyp == 4 && sortsign == 2){
			Collections.sort(sList,new Comparator<GHB02RChange>() {
				@Override
				public int compare(GHB02RChange p1, GHB02RChange p2) {
					return p1.getTamt().compareTo(p2.getTamt());
				}
			});
		} else if(sorttyp == 5 && sortsign == 1){
			Collections.sort(sList,new Comparator<GHB02RChange>() {
				@Override
				public int compare(GHB02RChange p1, GHB02RChange p2) {
					return p2.get_amt().compareTo(p1.get_amt());
				}
			});	
		} else if(sorttyp == 5 && sortsign == 2){
			Collections.sort(sList,new Comparator<GHB02RChange>() {
				@Override
				public int compare(GHB02RChange p1, GHB02RChange p2) {
					return p1.get_amt().compareTo(p2.get_amt());
				}
			});
		}
		// The icon and adapter updates go through the handler, like the other view updates in this
		// class.
		handler.post(new Runnable() {					
			public void run() {
				int prodIcon = R.drawable.sort_button_price_none;
				int projIcon = R.drawable.sort_button_price_none;
				int csalIcon = R.drawable.sort_button_price_none;
				int totalIcon = R.drawable.sort_button_price_none;
				int titotalIcon = R.drawable.sort_button_price_none;
				// Only the active column shows an arrow: up for ascending (2), down for descending
				// (1). The other four columns are reset to the neutral icon.
				if (sorttyp == 1) {
					if (sortsign == 2) {
						prodIcon = R.drawable.sort_button_price_up;
					} else {
						prodIcon = R.drawable.sort_button_price_down;
					}
				}
				if (sorttyp == 2) {
					if (sortsign == 2) {
						projIcon = R.drawable.sort_button_price_up;
					} else {
						projIcon = R.drawable.sort_button_price_down;
					}
				}
				if (sorttyp == 3) {
					if (sortsign == 2) {
						csalIcon = R.drawable.sort_button_price_up;
					} else {
						csalIcon = R.drawable.sort_button_price_down;
					}
				}
				if (sorttyp == 4) {
					if (sortsign == 2) {
						totalIcon = R.drawable.sort_button_price_up;
					} else {
						totalIcon = R.drawable.sort_button_price_down;
					}
				}
				if (sorttyp == 5) {
					if (sortsign == 2) {
						titotalIcon = R.drawable.sort_button_price_up;
					} else {
						titotalIcon = R.drawable.sort_button_price_down;
					}
				}
				img_prod.setImageResource(prodIcon);					
				img_proj.setImageResource(projIcon);
				img_csal.setImageResource(csalIcon);
				img_total.setImageResource(totalIcon);
				img_titotal.setImageResource(titotalIcon);
				// Hands the reordered list to the adapter, then notifyDataSetChanged redraws the
				// rows.
				empAdapter.setStaffPerList(sList);
				empAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Shows the network failure: a toast, an empty adapter so earlier rows disappear, and an error
	 * footer. The work is posted because the search thread calls this.
	 */
	public void showMsg() {
		handler.post(new Runnable() {
			public void run() {
				CommonTools.showShortToast(EmpPerformActivity.this,"网络异常");
				listView.setAdapter(new EmpPerformAdapter(
						EmpPerformActivity.this, new ArrayList<GHB02RChange>(), R.layout.emp_performace_item));
				footerTV.setText("网络异常，请检查网络！");
			}
		});
	}

	/**
	 * Posted so the worker thread can call it, as the store check in the search does.
	 */
	public void showMsg(final String msg) {
		handler.post(new Runnable() {
			public void run() {
				CommonTools.showShortToast(EmpPerformActivity.this, msg);
			}
		});
	}

	private final class ItemClickListener implements OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The footer row has no data item, so getItemAtPosition returns null for it and no
			// popup opens.
			ListView listView = (ListView) parent;
			final GHB02RChange bean = (GHB02RChange) listView
					.getItemAtPosition(position);
			// A row tap while a popup is already open does nothing.
			if (mPopupWin == null && bean != null) {
				LayoutInflater lay = (LayoutInflater) EmpPerformActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = lay.inflate(R.layout.emp_performace_popuwindow, null);
				// The popup covers the whole screen.
				mPopupWin = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				mPopupWin.setAnimationStyle(R.style.PopupAnimation);
				// The popup closes itself on Back without the key reaching the views below, so the
				// field is reset on every dismissal.
				mPopupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
					public void onDismiss() {
						mPopupWin = null;
					}
				});
				Button btn = (Button) v
						.findViewById(R.id.my_schedule_popup_btn_cancel);

				TextView emp_pop_staffno = (TextView) v
						.findViewById(R.id.emp_pop_staffno);
				TextView emp_pop_staffname = (TextView) v
						.findViewById(R.id.emp_pop_staffname);
				TextView emp_pop_proj_cnt = (TextView) v
						.findViewById(R.id.emp_pop_proj_cnt);
				TextView emp_pop_proj_amt = (TextView) v
						.findViewById(R.id.emp_pop_proj_amt);
				TextView emp_pop_prod_cnt = (TextView) v
						.findViewById(R.id.emp_pop_prod_cnt);
				TextView emp_pop_prod_amt = (TextView) v
						.findViewById(R.id.emp_pop_prod_amt);
				TextView emp_pop_csal_cnt = (TextView) v
						.findViewById(R.id.emp_pop_csal_cnt);
				TextView emp_pop_csal_amt = (TextView) v
						.findViewById(R.id.emp_pop_csal_amt);
				TextView emp_pop_cash_cnt = (TextView) v
						.findViewById(R.id.emp_pop_cash_cnt);
				TextView emp_pop_cash_amt = (TextView) v
						.findViewById(R.id.emp_pop_cash_amt);
				TextView emp_pop_card_cnt = (TextView) v
						.findViewById(R.id.emp_pop_card_cnt);
				TextView emp_pop_card_amt = (TextView) v
						.findViewById(R.id.emp_pop_card_amt);
				TextView emp_pop_cnt_f = (TextView) v
						.findViewById(R.id.emp_pop_cnt_f);
				TextView emp_pop_amt_f = (TextView) v
						.findViewById(R.id.emp_pop_amt_f);
				TextView emp_pop_cnt_t = (TextView) v
						.findViewById(R.id.emp_pop_cnt_t);
				TextView emp_pop_amt_t = (TextView) v
						.findViewById(R.id.emp_pop_amt_t);
				TextView emp_pop_tcnt = (TextView) v
						.findViewById(R.id.emp_pop_tcnt);
				TextView emp_pop_tamt = (TextView) v
						.findViewById(R.id.emp_pop_tamt);
				TextView emp_pop__amt = (TextView) v
						.findViewById(R.id.emp_pop__amt);
				if (bean != null) {
					emp_pop_staffno.setText(bean.getStaffno());
					emp_pop_staffname.setText(bean.getStaffnoName());
					// Appending "" turns each value into its text form.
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
				// Focus lets the popup receive key events; update applies the changed setting to
				// the window.
				mPopupWin.setFocusable(true);
				mPopupWin.update();
				// Centered, and moved 20 pixels up from the center.
				mPopupWin.showAtLocation(v, Gravity.CENTER, 0, -20);
				
				btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (mPopupWin != null && mPopupWin.isShowing()) {
							mPopupWin.dismiss();
							mPopupWin = null;
						}
					}
				});
				// The staff number view must be focusable to receive keys. This listener also
				// closes the popup on the Menu key, and returning false leaves the event
				// unconsumed.
				emp_pop_staffno.setFocusableInTouchMode(true);
				emp_pop_staffno.setOnKeyListener(new OnKeyListener() {

					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK
								|| keyCode == KeyEvent.KEYCODE_MENU) {
							if (mPopupWin != null && mPopupWin.isShowing()) {
								mPopupWin.dismiss();
								mPopupWin = null;
							}
						}
						return false;
					}
				});

			}
		}
	}

	/**
	 * Hides the soft keyboard for the window holding the given view. A view not attached to a
	 * window has no token and is skipped, and any exception is ignored.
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
	 * Builds and shows the store selection popup, but only when none exists. The popup holds a
	 * filterable list, a text field for typing an id, and confirm and cancel buttons.
	 */
	private void initCompWindow() {
		if (compWindow == null) {
			if (compList == null || compList.size() <= 0) {
				// When no stores are cached, this asks ServiceImp for them and then reads the list
				// back from ClientContext.
				ServiceImp service = new ServiceImp(this, compid);
				service.getGam26Data();
				compList = ClientContext.getClientContext().getGam26List();
			}
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View widget = inflater.inflate(R.layout.login_compid_set, null);
			compWindow = new PopupWindow(widget, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			compWindow.setAnimationStyle(R.style.PopupAnimation);
			cfooter = getLayoutInflater().inflate(R.layout.footer_server, null);
			clistView = (ListView) widget.findViewById(R.id.server_code_listView);
			clistView.addFooterView(cfooter);		
			// The adapter and the text watcher are given the same compList instance.
			cadapter = new CompAdapter(EmpPerformActivity.this, compList, R.layout.login_ip_set_item);
			clistView.setAdapter(cadapter);	
			cfooterTV = (TextView) widget.findViewById(R.id.footerTV);
			final TextView title_tv = (TextView) widget
					.findViewById(R.id.tv_title_ip_set);
			final Button confirmBtn = (Button) widget
					.findViewById(R.id.confirm_ip_set_button);
			final Button cancelBtn = (Button) widget
					.findViewById(R.id.cancel_ip_set_button);
			final EditText compidView = (EditText) widget
					.findViewById(R.id.ip_set_TextView);
			compidView.addTextChangedListener(new Gam26TextWatcher(cadapter, compList));	
			compWindow.setFocusable(true);
			compWindow.update();
			compWindow
			.showAtLocation(widget, Gravity.CENTER, 0, -20);		
			confirmBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {					
					// Surrounding spaces are ignored, and an empty entry only shows a toast.
					String cid = compidView.getText().toString().trim();	
					if ("".equals(cid)) {
						CommonTools.showShortToast(EmpPerformActivity.this, "请输入公司别！");
					} else {
						if (compList != null && compList.size() > 0) {
							for (Gam26 g26 : compList) {
								try {
									// The match ignores case, but the label keeps the typed text.
									// For example, typing "a01" for entry "A01" shows "a01-name",
									// and the search then sends "a01". If nothing matches, the
									// popup stays open.
									if (cid.equalsIgnoreCase(g26.getGaz02c())) {
										tv_comp.setText(cid + "-" + g26.getGaz02cName());
										dismissCompWindow();										
										break;
									}
								} catch (Exception e) {
								}
							}						
						}
					}
				}

			});
			cancelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (compWindow != null && compWindow.isShowing()) {
						compWindow.dismiss();
						// Resetting the field lets the next tap on the store label build a fresh
						// popup.
						compWindow = null;
					}
				}
			});
			// The title takes focus so it can catch Back and Menu and close the popup.
			title_tv.setFocusableInTouchMode(true);
			title_tv.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							|| keyCode == KeyEvent.KEYCODE_MENU) {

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

	/**
	 * Posted to the main thread. An empty list only sets the footer; otherwise the adapter is set
	 * again and the row click listener is attached.
	 */
	public void showCompList(final List<Gam26> list) {
		handler.post(new Runnable() {

			@Override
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
	
	private final class compItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ListView listView = (ListView) parent;
			// A tap on the footer row gives a null item and is ignored.
			Gam26 bean = (Gam26) listView.getItemAtPosition(position);
			if (bean != null) {
				String cId = bean.getGaz02c();
				// An entry with a blank id is rejected with a toast, and the label is left
				// unchanged.
				if (cId != null && !cId.trim().equals("")) {
					tv_comp.setText(cId + "-" + bean.getGaz02cName());
					dismissCompWindow();
				} else {
					CommonTools.showShortToast(EmpPerformActivity.this, "公司别有误");
				}
			}
		}
	}

	// 取消窗体显示
	public void dismissCompWindow() {
		// The close is posted, so the popup disappears on a later main-thread pass after the
		// current click finishes.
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

}
