/*
 * Shows a daily account report over a date range, either for one store or as a summary of several
 * stores. The report type comes from a spinner and the store from a label. onCreate fills the
 * spinner by software type, labels the login store, and wires the date pickers, search button,
 * store picker popup and swipe handler. processData runs on a worker thread: it posts a form to
 * one of two server actions and parses the JSON reply with Gson. Single-store rows go to
 * showDataTongji; multi-store rows are kept in listG8 and shown three stores per page by
 * showDataDuo, with list swipes moving dpage between pages.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.simplemanagerclient.difinition.CompAdapter;
import com.rentelor.simplemanagerclient.difinition.DailyAccXXZhiFuAdapter;
import com.rentelor.simplemanagerclient.difinition.DailyDuoAdapter;
import com.rentelor.simplemanagerclient.difinition.Gam26TextWatcher;
import com.rentelor.simplemanagerclient.entities.GIB08R;
import com.rentelor.simplemanagerclient.entities.GIB08RChange;
import com.rentelor.simplemanagerclient.entities.Gam26;
import com.rentelor.simplemanagerclient.entities.TongjiBean;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;
import com.rentelor.simplemanagerclient.service.ServiceImp;
import com.rentelor.simplemanagerclient.util.CommonTools;
import com.rentelor.simplemanagerclient.util.GymTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class DailyAccountActivity extends Activity {

	/**
	 * Shows the chosen store as its code, a hyphen and its name, for example 001-Main. processData
	 * splits this text on the first hyphen to get the store code, so any new text set here must
	 * keep that form.
	 */
	private TextView tv_comp;

	/**
	 * Created by processData for each search. The worker's finally block dismisses it and sets it
	 * to null; when validation fails it is cancelled instead.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Created with the activity on the main thread, so runnables posted from the query worker run
	 * there. The list, footer and toast updates made by the worker go through it.
	 */
	private Handler handler = new Handler();

	private EditText dateFrom;

	private EditText dateTo;

	/**
	 * One listener serves both date dialogs; dateFlag tells it which field receives the picked
	 * date.
	 */
	private DateSetListener mDateSetListener;

	private Calendar calendar;

	/**
	 * Year, zero-based month and day of today, read in onCreateDialog as the pickers' starting
	 * date.
	 */
	private int mYear;

	private int mMonth;

	private int mDay;

	private Button searchBtn;

	/**
	 * Rebuilt by showDataDuo for each page and then set on the shared list view.
	 */
	private DailyDuoAdapter duoAdapter;

	/**
	 * Built in processData after each single-store reply and set on the list by showDataTongji.
	 */
	private DailyAccXXZhiFuAdapter daXX_zhifu;

	/**
	 * One list view serves both report kinds. Whichever title bar is visible shows which kind is
	 * on screen, and oTouchEvent checks that to decide whether a swipe pages.
	 */
	private ListView listViewXX_zhifu;

	private View footer3;

	/**
	 * Footer status text, set after each load to an end-of-list, no-data or network-error message.
	 */
	private TextView footerTV3;

	/**
	 * Report type. Its selected position is sent to the server, and position 3 selects the
	 * multi-store summary; that entry exists only when the software type is not 4.
	 */
	private Spinner jizhang;

	/**
	 * Stores used to name results and to fill the picker. When the context has no stores, onCreate
	 * puts one entry for the login store here, so the list is not empty afterwards.
	 */
	private List<Gam26> compList = new ArrayList<Gam26>();

	/**
	 * 0 when the start field opened the picker and 1 for the end field.
	 */
	private int dateFlag;

	private ArrayAdapter<CharSequence> jizhangAdapter = null;

	private List<CharSequence> jizhangData = new ArrayList<CharSequence>();

	/**
	 * Visible only for the single-store report; showDataTongji shows it and showDataDuo hides it.
	 */
	private LinearLayout dailyAccout_title;

	/**
	 * Visible only for the multi-store table; swipes page the table only while this bar is
	 * showing.
	 */
	private LinearLayout dailyAccout_titleduo;

	/**
	 * downX and upX hold the x positions at touch down and touch up for swipe paging. dpage is the
	 * current 1-based multi-store page, and 0 before any query.
	 */
	int downX = 0, upX = 0, dpage = 0;

	/**
	 * Eighteen row titles for the multi-store table. Index 0 titles the store code row and index
	 * 17 the store name row. Indices 1 to 16 title the figure rows, in the same order that
	 * showDataDuo reads the GIB08R getters.
	 */
	private String[] liename = { "公司编号", "总收入", "支出", "实际收入", "现金(卖卡)", "现金(服务)",
			"现金(物品)", "总现金", "银行卡(卖卡)", "银行卡(服务)", "银行卡(物品)", "总银行卡", "欠款",
			"售卡总业绩", "卡付(项目)", "卡付(物品)", "劳动业绩", "公司名称" };

	/**
	 * Multi-store results of the last successful query. They are kept so that swipes can change
	 * page without a new request; an empty list means the query found nothing.
	 */
	private List<GIB08R> listG8;

	private Button paihangBtn;

	/**
	 * Login store code, read in onCreate. A local of the same name in processData shadows it.
	 */
	private String compid = "";

	/**
	 * Store picker popup. Each dismiss path here sets it back to null, and initCompWindow builds a
	 * popup only while it is null.
	 */
	private PopupWindow compWindow;

	private ListView clistView;

	private TextView cfooterTV;

	private View cfooter;

	private CompAdapter cadapter;

	/**
	 * Views are looked up first, then the date fields, spinner and store label get their starting
	 * values, and only then are listeners attached. The listeners use the fields filled above.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_accounting);
		paihangBtn = (Button) findViewById(R.id.comp_performace_pk_btn);
		tv_comp = (TextView) findViewById(R.id.tv_comp);
		dateFrom = (EditText) findViewById(R.id.dateFrom);
		dateTo = (EditText) findViewById(R.id.dateTo);
		searchBtn = (Button) findViewById(R.id.dailyAccout_search);
		dailyAccout_title = (LinearLayout) findViewById(R.id.dailyAccout_title);
		dailyAccout_titleduo = (LinearLayout) findViewById(R.id.dailyAccout_titleduo);
		// Both dates default to today, so a search works without opening a picker.
		String currDate = GymTool.getDateMask(GymTool.getCurrDate());
		dateFrom.setText(currDate);
		dateTo.setText(currDate);
		jizhang = (Spinner) findViewById(R.id.jizhang);
		// Software type 4 gets a single entry, so its spinner position is always 0 and the
		// multi-store branch at position 3 cannot be chosen.
		if ("4".equals(ClientContext.getClientContext().getSoftwareType())) {
			jizhangData.add("日记账小单");
		} else {
			jizhangData.add("营业款报表");
			jizhangData.add("营业收入表");
			jizhangData.add("综合小单");
			// Position 3, which processData treats as the multi-store summary.
			jizhangData.add("多店营业汇总表");
		}

		jizhangAdapter = new ArrayAdapter<CharSequence>(this,
				R.layout.my_spinner, jizhangData);
		jizhangAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		jizhang.setAdapter(jizhangAdapter);

		compid = ClientContext.getClientContext().getCompid();
		compList = ClientContext.getClientContext().getGam26List();

		// Labels the login store with its name when a store code matches ignoring case. The try
		// swallows a failure such as a null login code, and with no match the label keeps its
		// layout text.
		if (compList != null && compList.size() > 0) {
			for (Gam26 g26 : compList) {
				try {
					if (compid.equalsIgnoreCase(g26.getGaz02c())) {
						tv_comp.setText(compid + "-" + g26.getGaz02cName());
						break;
					}
				} catch (Exception e) {
				}
			}
		} else {
			// With no store list, a single entry for the login store is made, so the picker and
			// the name lookup in processData still have a row.
			compList = new ArrayList<Gam26>();
			Gam26 g26 = new Gam26();
			g26.setGaz02c(compid);
			g26.setGaz02cName("本门店");
			compList.add(g26);
			tv_comp.setText(compid + "-本门店");
		}

		mDateSetListener = new DateSetListener();
		dateFrom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// dateFlag is set before the dialog opens so DateSetListener writes to this field.
				dateFlag = 0;
				hideIM(v);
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

		// The footer is added before any adapter is set, which older Android versions require for
		// addFooterView.
		footer3 = getLayoutInflater().inflate(R.layout.footer_emp_tatol_g,
				null);
		listViewXX_zhifu = (ListView) findViewById(R.id.acc_xiangxi_zhifu_listView);
		listViewXX_zhifu.addFooterView(footer3);
		listViewXX_zhifu.setAdapter(daXX_zhifu);
		// Every touch on the list is passed to oTouchEvent for swipe paging. Returning false
		// leaves the list's own scrolling and clicks working.
		listViewXX_zhifu.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				oTouchEvent(event);
				return false;
			}
		});
		footerTV3 = (TextView) findViewById(R.id.footerTV_emp_tatol);

		searchBtn.setOnClickListener(new searchButtonOnClickListener());
		tv_comp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				initCompWindow();
			}
		});
		// Opens EmpPerformPKActivity with a slide-in animation.
		paihangBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(DailyAccountActivity.this,
						EmpPerformPKActivity.class);
				DailyAccountActivity.this.startActivity(it);
				DailyAccountActivity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_right_out);
			}
		});
	}

	/**
	 * Shows a cancelable progress dialog and runs the whole query on a new thread. The thread
	 * checks the dates and store, picks the server action from the spinner position, posts the
	 * form, parses the reply and hands the rows to showDataDuo or showDataTongji.
	 */
	private void processData() {
		progressDialog = ProgressDialog.show(this, "温馨提示",
				"数据正在加载,请耐心等待......", true);
		progressDialog.setCancelable(true);
		new Thread(new Runnable() {
			@SuppressWarnings("unchecked")
			public void run() {
				String strUserId = ClientContext.getClientContext().getUserId();
				String fromDate = dateFrom.getText().toString();
				String toDate = dateTo.getText().toString();
				// The spinner position as text, for example 3 for the fourth entry. It chooses the
				// branch below, and the single-store branch sends it as ncalMode.
				String jizhangtype = String.valueOf(jizhang
						.getSelectedItemPosition());
				// 校验
				if ("".equals(fromDate) || "".equals(toDate)) {
					// Empty dates stop the query before any request; the dialog is cancelled so it
					// does not stay on screen.
					showWarnMsg("请填写日期范围！");
					progressDialog.cancel();
				} else {
					String compsel = "";
					try {
						compsel = tv_comp.getText().toString();
					} catch (Exception e) {
					}
					// A store must be given as code-hyphen-name text. For 001-Main the code is
					// 001; an empty code before the hyphen, as in -Main, falls back to the login
					// store.
					if ("".equals(compsel)||!compsel.contains("-")) {
						showMsg("请选择门店！");
						progressDialog.cancel();
					} else {
						String compid = compsel.split("-")[0].trim();
						if("".equals(compid)){
							compid = ClientContext.getClientContext().getCompid();
						}
						// Multi-store summary. Its result is kept in listG8 rather than passed
						// straight on, so later swipes can page through it.
						if ("3".equals(jizhangtype)) {
							HttpPost post = null;
							try {
								post = new HttpPost(ClientContext
										.getURL_PREFIX()
										+ "/queryGIB08R.action");
								List<NameValuePair> rparams = new ArrayList<NameValuePair>();
								rparams.add(new BasicNameValuePair("compId",
										compid));
								rparams.add(new BasicNameValuePair("dateFrom",
										fromDate));
								rparams.add(new BasicNameValuePair("dateTo",
										toDate));
								// custId is the server code from CommonTools, and the log fields
								// name the logged-in user and store. Both actions send the same
								// fixed userType and termType.
								rparams.add(new BasicNameValuePair("custId",
										CommonTools
												.getServerCode(DailyAccountActivity.this)));
								rparams.add(new BasicNameValuePair("logCompId",
										ClientContext.getClientContext()
												.getCompid()));
								rparams.add(new BasicNameValuePair("logUserId",
										ClientContext.getClientContext()
												.getUserId()));
								rparams.add(new BasicNameValuePair("userType",
										"5"));
								rparams.add(new BasicNameValuePair("termType",
										"4"));

								HttpEntity rentity = new UrlEncodedFormEntity(
										rparams, HTTP.UTF_8);
								post.setEntity(rentity);
								HttpResponse response = CustomerHttpClient
										.getHttpClient().execute(post);
								int code = response.getStatusLine()
										.getStatusCode();
								if (HttpStatus.SC_OK == code) {
									String responseData = EntityUtils
											.toString(response.getEntity())
											.trim();
									// listG8 is reset before parsing, so an empty or NODATA reply
									// leaves an empty list and showDataDuo shows the no-data
									// state.
									listG8 = new ArrayList<GIB08R>();
									if (responseData != null
											&& !"".equals(responseData)
											&& !"NODATA".equals(responseData)) {
										Gson gson = new Gson();
										listG8 = gson
												.fromJson(
														responseData,
														new TypeToken<List<GIB08R>>() {
														}.getType());
										if (listG8 != null && listG8.size() > 0
												&& compList != null
												&& compList.size() > 0) {
											// Each result takes its store name from compList by a
											// code match that ignores case. A result with no match
											// keeps no name, and the catch skips a null code.
											for (GIB08R g8 : listG8) {
												for (Gam26 g26 : compList) {
													try {
														if (g8.getComp()
																.equalsIgnoreCase(
																		g26.getGaz02c())) {
															g8
																	.setCompname(g26
																			.getGaz02cName());
															break;
														}
													} catch (Exception e) {
													}
												}
											}
										}
									}
									// A successful reply always restarts at page 1; showDataDuo
									// then sets dpage.
									showDataDuo(1);
								} else {
									// A non-200 status only shows a toast, so the previous table
									// stays on screen.
									showMsg("服务器错误，代码【" + code + "】");
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								// Runs after success or failure: the dialog is dismissed and
								// nulled, and abort releases the request's connection.
								if (progressDialog != null) {
									progressDialog.dismiss();
									progressDialog = null;
								}
								if (post != null) {
									post.abort();
								}
							}
						} else {
							// 请求地址
							HttpPost post = null;
							// Single-store report. The spinner position goes to the server as
							// ncalMode, and departments, type and order type are sent as the
							// wildcard *.
							try {
								post = new HttpPost(ClientContext
										.getURL_PREFIX()
										+ "/dailyAccQuery.action");
								// 填充参数
								List<NameValuePair> rparams = new ArrayList<NameValuePair>();
								rparams.add(new BasicNameValuePair("strUserId",
										strUserId));
								rparams
										.add(new BasicNameValuePair("strCompID",
												compid));
								rparams.add(new BasicNameValuePair(
										"strFromDepart", "*"));
								rparams.add(new BasicNameValuePair(
										"strToDepart", "*"));
								rparams.add(new BasicNameValuePair(
										"ncheckOut", "2"));
								rparams.add(new BasicNameValuePair(
										"strDateFrom", fromDate));
								rparams.add(new BasicNameValuePair("strDateTo",
										toDate));
								rparams
										.add(new BasicNameValuePair(
												"m_nDateType", "1"));
								rparams
										.add(new BasicNameValuePair(
												"strStaff", ""));
								rparams.add(new BasicNameValuePair("strType",
										"*"));
								rparams.add(new BasicNameValuePair("ncalMode",
										jizhangtype));
								rparams.add(new BasicNameValuePair("ordertype",
										"*"));
								rparams.add(new BasicNameValuePair(
										"nincExpense", "0"));
								rparams.add(new BasicNameValuePair("custId",
										CommonTools
												.getServerCode(DailyAccountActivity.this)));
								rparams.add(new BasicNameValuePair("logCompId",
										ClientContext.getClientContext()
												.getCompid()));
								rparams.add(new BasicNameValuePair("logUserId",
										ClientContext.getClientContext()
												.getUserId()));
								rparams.add(new BasicNameValuePair("userType",
										"5"));
								rparams.add(new BasicNameValuePair("termType",
										"4"));

								HttpEntity rentity = new UrlEncodedFormEntity(
										rparams, HTTP.UTF_8);
								post.setEntity(rentity);
								HttpResponse response = CustomerHttpClient
										.getHttpClient().execute(post);
								int code = response.getStatusLine()
										.getStatusCode();
								if (HttpStatus.SC_OK == code) {
									String responseData = EntityUtils
											.toString(response.getEntity())
											.trim();
									List<TongjiBean> listTongji = new ArrayList<TongjiBean>();
									if (responseData != null
											&& !"".equals(responseData)
											&& !"NODATA".equals(responseData)) {
										Gson gson = new Gson();
										// The reply is a JSON object whose lsTongjiBean member
										// holds the rows, either as a JSON array or as the text
										// NODATA. JSONObject.get throws for a missing member,
										// which ends in the catch below and shows the
										// network-error footer.
										JSONObject obj = new JSONObject(
												responseData);
										String lsTong = obj
												.get("lsTongjiBean").toString();
										Log.d("lsTongjiBean",
												"lsTongjiBean------------------"
														+ lsTong);
										if (!"NODATA".equals(lsTong)) {
											listTongji = gson
													.fromJson(
															lsTong,
															new TypeToken<List<TongjiBean>>() {
															}.getType());
										}
										// For software types other than 4 the reply also carries
										// hasRights and checkMessage. A non-empty checkMessage is
										// shown as a toast while the rows are still displayed.
										if (!"4".equals(ClientContext
												.getClientContext()
												.getSoftwareType())) {
											// 显示没有权限，详细信息提示
											String checkHasRight = obj
													.get("hasRights")
													.toString();
											String checkMessage = obj.get(
													"checkMessage").toString();
											if (!"".equals(checkMessage)) {
												showWarnMsg(checkMessage);
											}
										}
									}
									// The adapter is built on the worker thread but only set on
									// the list inside the runnable that showDataTongji posts.
									daXX_zhifu = new DailyAccXXZhiFuAdapter(
											DailyAccountActivity.this,
											listTongji,
											R.layout.dailyaccount_item_3);
									showDataTongji(listTongji);
								} else {
									showMsg("服务器错误，代码【" + code + "】");
								}
							} catch (Exception e) {
								Log.i("cuowu", "========================"
										+ e.getMessage());
								e.printStackTrace();
								// Any failure, including malformed JSON, shows a toast and the
								// network-error footer without replacing the list.
								showMsgTongji();
							} finally {
								// Same cleanup as the multi-store branch: dismiss the dialog and
								// abort the request.
								if (progressDialog != null) {
									progressDialog.dismiss();
									progressDialog = null;
								}
								if (post != null) {
									post.abort();
								}
							}

						}
					}

				}
			}

		}).start();
	}

	/**
	 * Turns listG8 into a transposed table for one page of three stores. Each row is one figure:
	 * str1 holds its title and str2 to str4 hold that figure for the page's first, second and
	 * third store. It runs on the query thread or on the touch thread, so view changes are posted
	 * through handler. It sets dpage to the page it builds, or steps dpage back when the page is
	 * out of range.
	 */
	private void showDataDuo(int page) {
		if (listG8 != null && listG8.size() != 0) {
			List<GIB08RChange> listG8c = new ArrayList<GIB08RChange>();
			int maxCount = listG8.size();
			// Page check. With 7 stores, (maxCount - 1) / 3 is 2, so pages 1 to 3 pass. Page 3
			// holds only index 6, and indices 7 and 8 throw inside the try blocks, leaving those
			// cells empty.
			if ((maxCount - 1) / 3 >= page - 1) {
				// Builds eighteen rows in liename order. i 0 gives the code row and i 1 gives the
				// name row titled liename[17]. i from 2 to 17 uses ii = i - 1 to reach liename[1]
				// to liename[16].
				for (int i = 0; i < liename.length; i++) {
					int ii = i - 1;
					if (i == 0) {
						GIB08RChange g8c = new GIB08RChange();
						g8c.setStr1(liename[ii + 1]);
						try {
							// Page 2 covers indices 3, 4 and 5. In the code and name rows a
							// missing store leaves the cell unset, while the figure rows below
							// store an empty string.
							g8c.setStr2(listG8.get((page - 1) * 3).getComp());
						} catch (Exception e) {
						}
						try {
							g8c.setStr3(listG8.get((page - 1) * 3 + 1)
									.getComp());
						} catch (Exception e) {
						}
						try {
							g8c.setStr4(listG8.get((page - 1) * 3 + 2)
									.getComp());
						} catch (Exception e) {
						}
						listG8c.add(g8c);
					} else if (i == 1) {
						// the company name row uses the last column title
						ii = ii + liename.length - 1;
						GIB08RChange g8c = new GIB08RChange();
						g8c.setStr1(liename[ii]);
						try {
							g8c.setStr2(listG8.get((page - 1) * 3)
									.getCompname());
						} catch (Exception e) {
						}
						try {
							g8c.setStr3(listG8.get((page - 1) * 3 + 1)
									.getCompname());
						} catch (Exception e) {
						}
						try {
							g8c.setStr4(listG8.get((page - 1) * 3 + 2)
									.getCompname());
						} catch (Exception e) {
						}
						listG8c.add(g8c);
					} else {
						// Figure rows: for i 2, ii is 1, so the row titled liename[1] takes
						// getRevene from each store; the chain continues in the same way up to ii
						// 16 and getWork_perf.
						if (ii == 1) {
							GIB08RChange g8c = new GIB08RChange();
							g8c.setStr1(liename[ii]);
							try {
								g8c.setStr2(String.valueOf(listG8.get(
										(page - 1) * 3).getRevene()));
							} catch (Exception e) {
								g8c.setStr2("");
							}
							try {
								g8c
										.setStr3(String.valueOf(listG8.get(
												(page - 1) * 3 + 1)
												.getRevene()));
							} catch (Exception e) {
								g8c.setStr3("");
							}
							try {
								g8c
										.setStr4(String.valueOf(listG8.get(
												(page - 1) * 3 + 2)
												.getRevene()));
							} catch (Exception e) {
								g8c.setStr4("");
							}
							listG8c.add(g8c);
						} else if (ii == 2) {
							GIB08RChange g8c = new GIB08RChange();
							g8c.setStr1(liename[ii]);
							try {
								g8c.setStr2(String.valueOf(listG8.get(
										(page - 1) * 3).getOutcome()));
							} catch (Exception e) {
								g8c.setStr2("");
							}
							try {
								g8c
										.setStr3(String.valueOf(listG8.get(
												(page - 1) * 3 + 1)
												.getOutcome()));
							} catch (Exception e) {
								g8c.setStr3("");
							}
							try {
								g8c
										.setStr4(String.valueOf(listG8.get(
												(page - 1) * 3 + 2)
												.getOutcome()));
							} catch (Exception e) {
								g8c.setStr4("");
							}
							listG8c.add(g8c);
						} else if (ii == 3) {
							GIB08RChange g8c = new GIB08RChange();
							g8c.setStr1(liename[ii]);
							try {
								g8c.setStr2(String.valueOf(listG8.get(
										(page - 1) * 3).getProfit()));
							} catch (Exception e) {
								g8c.setStr2("");
							}
							try {
								g8c
										.setStr3(String.valueOf(listG8.get(
												(page - 1) * 3 + 1)
												.getProfit()));
							} catch (Exception e) {
								g8c.setStr3("");
							}
							try {
								g8c
										.setStr4(String.valueOf(listG8.get(
												(page - 1) * 3 + 2)
												.getProfit()));
							} catch (Exception e) {
								g8c.setStr4("");
							}
							listG8c.add(g8c);
						} else if (ii == 4) {
							GIB08RChange g8c = new GIB08RChange();
							g8c.setStr1(liename[ii]);
							try {
								g8c.setStr2(String.valueOf(listG8.get(
										(page - 1) * 3).getCash_card()));
							} catch (Exception e) {
								g8c.setStr2("");
							}
							try {
								g8c.setStr3(String.valueOf(listG8.get(
										(page - 1) * 3 + 1).getCash_card()));
							} catch (Exception e) {
								g8c.setStr3("");
							}
							try {
								g8c.setStr4(String.valueOf(listG8.get(
										(page - 1) * 3 + 2).getCash_card()));
							} catch (Exception e) {
								g8c.setStr4("");
							}
							listG8c.add(g8c);
						} else if (ii == 5) {
							GIB08RChange g8c = new GIB08RChange();
							g8c.setStr1(liename[ii]);
							try {
								g8c.setStr2(String.valueOf(listG8.get(
										(page - 1) * 3).getCash_srv()));
							} catch (Exception e) {
								g8c.setStr2("");
							}
							try {
								g8c.setStr3(String.valueOf(listG8.get(
										(page - 1) * 3 + 1).getCash_srv()));
							} catch (Exception e) {
								g8c.setStr3("");
							}
							try {
								g8c.setStr4(String.valueOf(listG8.get(
										(page - 1) * 3 + 2).getCash_srv()));
							} catch (Exception e) {
								g8c.setStr4("");
							}
							listG8c.add(g8c);
						} else if (ii == 6) {
							GIB08RChange g8c = new GIB08RChange();
							g8c.setStr1(liename[ii]);
							try {
								g8c.setStr2(String.valueOf(listG8.get(
										(page - 1) * 3).getCash_good()));
							} catch (Exception e) {
								g8c.setStr2("");
							}
							try {
								g8c.setStr3(String.valueOf(listG8.get(
										(page - 1) * 3 + 1).getCash_good()));
							} catch (Exception e) {
								g8c.setStr3("");
							}
							try {
								g8c.setStr4(String.valueOf(listG8.get(
										(page - 1) * 3 + 2).getCash_good()));
							} catch (Exception e) {
								g8c.setStr4("");
							}
							listG8c.add(g8c);
						} else if (ii == 7) {
							GIB08RChange g8c = new GIB08RChange();
							g8c.setStr1(liename[ii]);
							try {
								g8c.setStr2(String.valueOf(listG8.get(
										(page - 1) * 3).getCash_total()));
							} catch (Exception e) {
								g8c.setStr2("");
							}
							try {
								g8c.setStr3(String.valueOf(listG8.get(
										(page - 1) * 3 + 1).getCash_total()));
							} catch (Exception e) {
								g8c.setStr3("");
							}
							try {
								g8c.setStr4(String.valueOf(listG8.get(
										(page - 1) * 3 + 2).getCash_total()));
							} catch (Exception e) {
								g8c.setStr4("");
							}
							listG8c.add(g8c);
						} else if (ii == 8) {
							GIB08RChange g8c = new GIB08RChange();
							g8c.setStr1(liename[ii]);
							try {
								g8c.setStr2(String.valueOf(listG8.get(
										(page - 1) * 3).getCredit_card()));
							} catch (Exception e) {
								g8c.setStr2("");
							}
							try {
								g8c.setStr3(String.valueOf(listG8.get(
										(page - 1) * 3 + 1).getCredit_card()));
							} catch (Exception e) {
								g8c.setStr3("");
							}
							try {
								g8c.setStr4(String.valueOf(listG8.get(
										(page - 1) * 3 + 2).getCredit_card()));
							} catch (Exception e) {
								g8c.setStr4("");
							}
							listG8c.add(g8c);
						} else if (ii == 9) {
							GIB08RChange g8c = new GIB08RChange();
							g8c.setStr1(liename[ii]);
							try {
								g8c.setStr2(String.valueOf(listG8.get(
										(page - 1) * 3).getCredit_srv()));
							} catch (Exception e) {
								g8c.setStr2("");
							}
							try {
								g8c.setStr3(String.valueOf(listG8.get(
										(page - 1) * 3 + 1).getCredit_srv()));
							} catch (Exception e) {
								g8c.setStr3("");
							}
							try {
								g8c.setStr4(String.valueOf(listG8.get(
										(page - 1) * 3 + 2).getCredit_srv()));
							} catch (Exception e) {
								g8c.setStr4("");
							}
							listG8c.add(g8c);
						} else if (ii == 10) {
							GIB08RChange g8c = new GIB08RChange();
							g8c.setStr1(liename[ii]);
							try {
								g8c.setStr2(String.valueOf(listG8.get(
										(page - 1) * 3).getCredit_good()));
							} catch (Exception e) {
								g8c.setStr2("");
							}
							try {
								g8c.setStr3(String.valueOf(listG8.get(
										(page - 1) * 3 + 1).getCredit_good()));
							} catch (Exception e) {
								g8c.setStr3("");
							}

							try {
								g8c.setStr4(String.valueOf(listG8.get(
										(page - 1) * 3 + 2).getCredit_good()));
							} catch (Exception e) {
								g8c.setStr4("");
							}
							listG8c.add(g8c);
						} else if (ii == 11) {
							GIB08RChange g8c = new GIB08RChange();
							g8c.setStr1(liename[ii]);
							try {
								g8c.setStr2(String.valueOf(listG8.get(
										(page - 1) * 3).getCredit_total()));
							} catch (Exception e) {
								g8c.setStr2("");
							}
							try {
								g8c.setStr3(String.valueOf(listG8.get(
										(page - 1) * 3 + 1).getCredit_total()));
							} catch (Exception e) {
								g8c.setStr3("");
							}
							try {
								g8c.setStr4(String.valueOf(listG8.get(
										(page - 1) * 3 + 2).getCredit_total()));
							} catch (Exception e) {
								g8c.setStr4("");
							}
							listG8c.add(g8c);
						} else if (ii == 12) {
							GIB08RChange g8c = new GIB08RChange();
							g8c.setStr1(liename[ii]);
							try {
								g8c
										.setStr2(String.valueOf(listG8.get(
												(page - 1) * 3).getDefict()));
							} catch (Exception e) {
								g8c.setStr2("");
							}
							try {
								g8c.setStr3(String.valueOf(listG8.get(
										(page - 1) * 3 + 1).getDefict()));
							} catch (Exception e) {
								g8c.setStr3("");
							}
							try {
								g8c.setStr4(String.valueOf(listG8.get(
										(page - 1) * 3 + 2).getDefict()));
							} catch (Exception e) {
								g8c.setStr4("");
							}
							listG8c.add(g8c);
						} else if (ii == 13) {
							GIB08RChange g8c = new GIB08RChange();
							g8c.setStr1(liename[ii]);
							try {
								g8c.setStr2(String.valueOf(listG8.get(
										(page - 1) * 3).getSale_card_total()));
							} catch (Exception e) {
								g8c.setStr2("");
							}
							try {
								g8c.setStr3(String.valueOf(listG8.get(
										(page - 1) * 3 + 1)
										.getSale_card_total()));
							} catch (Exception e) {
								g8c.setStr3("");
							}
							try {
								g8c.setStr4(String.valueOf(listG8.get(
										(page - 1) * 3 + 2)
										.getSale_card_total()));
							} catch (Exception e) {
								g8c.setStr4("");
							}
							listG8c.add(g8c);
						} else if (ii == 14) {
							GIB08RChange g8c = new GIB08RChange();
							g8c.setStr1(liename[ii]);
							try {
								g8c.setStr2(String.valueOf(listG8.get(
										(page - 1) * 3).getPay_card_srv()));
							} catch (Exception e) {
								g8c.setStr2("");
							}
							try {
								g8c.setStr3(String.valueOf(listG8.get(
										(page - 1) * 3 + 1).getPay_card_srv()));
							} catch (Exception e) {
								g8c.setStr3("");
							}
							try {
								g8c.setStr4(String.valueOf(listG8.get(
										(page - 1) * 3 + 2).getPay_card_srv()));
							} catch (Exception e) {
								g8c.setStr4("");
							}
							listG8c.add(g8c);
						} else if (ii == 15) {
							GIB08RChange g8c = new GIB08RChange();
							g8c.setStr1(liename[ii]);
							try {
								g8c.setStr2(String.valueOf(listG8.get(
										(page - 1) * 3).getPay_card_good()));
							} catch (Exception e) {
								g8c.setStr2("");
							}
							try {
								g8c.setStr3(String.valueOf(listG8.get(
										(page - 1) * 3 + 1)
										.getPay_card_good()));
							} catch (Exception e) {
								g8c.setStr3("");
							}
							try {
								g8c.setStr4(String.valueOf(listG8.get(
										(page - 1) * 3 + 2)
										.getPay_card_good()));
							} catch (Exception e) {
								g8c.setStr4("");
							}
							listG8c.add(g8c);
						} else if (ii == 16) {
							GIB08RChange g8c = new GIB08RChange();
							g8c.setStr1(liename[ii]);
							try {
								g8c.setStr2(String.valueOf(listG8.get(
										(page - 1) * 3).getWork_perf()));
							} catch (Exception e) {
								g8c.setStr2("");
							}
							try {
								g8c.setStr3(String.valueOf(listG8.get(
										(page - 1) * 3 + 1).getWork_perf()));
							} catch (Exception e) {
								g8c.setStr3("");
							}
							try {
								g8c.setStr4(String.valueOf(listG8.get(
										(page - 1) * 3 + 2).getWork_perf()));
							} catch (Exception e) {
								g8c.setStr4("");
							}
							listG8c.add(g8c);
						}

					}
				}

				// The adapter is built here and set on the shared list inside the posted runnable,
				// which also switches to the multi-store title bar.
				duoAdapter = new DailyDuoAdapter(DailyAccountActivity.this,
						listG8c, R.layout.dailyaccount_item_4);
				if (listG8c != null && listG8c.size() != 0) {
					// dpage follows the page just built, so the next swipe moves on from here.
					dpage = page;
					handler.post(new Runnable() {
						public void run() {
							listViewXX_zhifu.setAdapter(duoAdapter);
							dailyAccout_title.setVisibility(LinearLayout.GONE);
							dailyAccout_titleduo
									.setVisibility(LinearLayout.VISIBLE);
							footerTV3.setText("已到最后一条记录！");
						}
					});
				} else {
					if (page > 0) {
						dpage = page - 1;
					}
					handler.post(new Runnable() {
						public void run() {
							listViewXX_zhifu.setAdapter(duoAdapter);
							dailyAccout_title.setVisibility(LinearLayout.GONE);
							dailyAccout_titleduo
									.setVisibility(LinearLayout.VISIBLE);
							footerTV3.setText("没有查到数据！");
						}
					});
				}
			} else {
				// The requested page lies past the last store, so dpage steps back to the page
				// still shown. For example, with 7 stores a left swipe from page 3 asks for page
				// 4, is refused here and leaves dpage at 3.
				if (page > 0) {
					dpage = page - 1;
				}
				showMsg("没有更多数据");
			}
		} else {
			// No multi-store data at all. After a new query this returns dpage to 0, since the
			// query asked for page 1.
			if (page > 0) {
				dpage = page - 1;
			}
			// A query without data clears the rows of an earlier query.
			handler.post(new Runnable() {
				public void run() {
					listViewXX_zhifu.setAdapter(new DailyDuoAdapter(DailyAccountActivity.this,
							new ArrayList<GIB08RChange>(), R.layout.dailyaccount_item_4));
					dailyAccout_title.setVisibility(LinearLayout.GONE);
					dailyAccout_titleduo.setVisibility(LinearLayout.VISIBLE);
					footerTV3.setText("没有查到数据！");
				}
			});
			showMsg("没有更多数据");
		}
	}

	/**
	 * Switches to the single-store title bar and sets the adapter that processData built; the
	 * footer text reports whether any rows came back. list must not be null, since its size is
	 * read inside the runnable.
	 */
	public void showDataTongji(final List<TongjiBean> list) {
		handler.post(new Runnable() {
			public void run() {
				dailyAccout_title.setVisibility(LinearLayout.VISIBLE);
				dailyAccout_titleduo.setVisibility(LinearLayout.GONE);
				if (list.size() == 0) {
					listViewXX_zhifu.setAdapter(daXX_zhifu);
					footerTV3.setText("没有查到数据！");
				} else {
					listViewXX_zhifu.setAdapter(daXX_zhifu);
					footerTV3.setText("已到最后一条记录！");
				}
			}
		});
	}

	/**
	 * Posts a short toast so that the query thread can call it.
	 */
	private void showWarnMsg(final String str) {
		handler.post(new Runnable() {
			public void run() {
				CommonTools.showShortToast(DailyAccountActivity.this, str);
			}
		});
	}

	/**
	 * Same toast helper as showWarnMsg, used for server errors, missing store and paging messages.
	 */
	public void showMsg(final String str) {
		handler.post(new Runnable() {
			public void run() {
				CommonTools.showShortToast(DailyAccountActivity.this, str);
			}
		});
	}

	/**
	 * Used when the single-store query throws; it marks the footer as well as showing a toast.
	 */
	public void showMsgTongji() {
		handler.post(new Runnable() {
			public void run() {
				CommonTools.showShortToast(DailyAccountActivity.this, "网络异常");
				footerTV3.setText("网络异常！");
			}
		});
	}

	class BackOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
		}
	}

	/**
	 * Both ids build the same picker starting at today. The Activity keeps a managed dialog after
	 * the first showDialog, so later opens reuse that picker with its last date instead of calling
	 * this again.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DATE);

		switch (id) {
		case 0:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		case 1:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		}
		return dialog;
	}

	/**
	 * Formats the picked date as year-month-day with two-digit month and day. The picker's month
	 * is zero-based, so monthOfYear 2 and dayOfMonth 5 give 03 and 05.
	 */
	private final class DateSetListener implements DatePickerDialog.OnDateSetListener {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			String mm = "";
			String dd = "";
			int month = monthOfYear + 1;
			if (month <= 9) {
				mm = "0" + month;
			} else {
				mm = String.valueOf(month);
			}
			if (dayOfMonth <= 9) {
				dd = "0" + dayOfMonth;
			} else {
				dd = String.valueOf(dayOfMonth);
			}
			// Software type 4 sets both fields to the same day, so its query covers a single date.
			// Other types write only the field named by dateFlag.
			if ("4".equals(ClientContext.getClientContext().getSoftwareType())) {

				dateFrom.setText(String.valueOf(year) + "-"
						+ mm + "-" + dd);
				dateTo.setText(String.valueOf(year) + "-"
						+ mm + "-" + dd);

			} else {
				if (dateFlag == 0) {
					dateFrom.setText(String.valueOf(year) + "-"
							+ mm + "-" + dd);
				} else {
					dateTo.setText(String.valueOf(year) + "-"
							+ mm + "-" + dd);
				}

			}
		}
	}

	/**
	 * Hides the keyboard, then starts the query.
	 */
	private final class searchButtonOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			hideIM(v);
			processData();
		}
	}

	/**
	 * Hides the soft keyboard for the view's window. It is skipped when the view has no window
	 * token, and failures are swallowed.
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
	 * Builds and shows the store picker only while no popup exists. The popup has a list of
	 * compList, a text field that filters it, confirm and cancel buttons, and back or menu key
	 * handling on its title.
	 */
	private void initCompWindow() {
		if (compWindow == null) {
			// Fetches the store list through ServiceImp when none is held, then reads the list
			// that ClientContext holds.
			if (compList == null || compList.size() <= 0) {
				ServiceImp service = new ServiceImp(this, compid);
				service.getGam26Data();
				compList = ClientContext.getClientContext().getGam26List();
			}
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentView = inflater.inflate(R.layout.login_compid_set, null);
			compWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			compWindow.setAnimationStyle(R.style.PopupAnimation);
			cfooter = getLayoutInflater().inflate(R.layout.footer_server, null);
			clistView = (ListView) contentView
					.findViewById(R.id.server_code_listView);
			clistView.addFooterView(cfooter);

			cadapter = new CompAdapter(this, compList,
					R.layout.login_ip_set_item);
			clistView.setAdapter(cadapter);

			cfooterTV = (TextView) contentView.findViewById(R.id.footerTV);
			TextView title_tv = (TextView) contentView
					.findViewById(R.id.tv_title_ip_set);
			Button confirmBtn = (Button) contentView
					.findViewById(R.id.confirm_ip_set_button);
			Button cancelBtn = (Button) contentView
					.findViewById(R.id.cancel_ip_set_button);
			final EditText compidView = (EditText) contentView
					.findViewById(R.id.ip_set_TextView);
			// The text field's watcher gets the same adapter and list that the picker shows.
			compidView.addTextChangedListener(new Gam26TextWatcher(cadapter,
					compList));
			// A focusable popup lets its text field take input and receive keys.
			compWindow.setFocusable(true);
			compWindow.update();
			compWindow.showAtLocation(contentView, Gravity.CENTER, 0, -20);
			confirmBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Accepts a typed code only when it matches a store code, ignoring case. The
					// label then shows the code as typed with the store name; with no match the
					// popup stays open without a message.
					String cid = compidView.getText().toString().trim();
					if ("".equals(cid)) {
						CommonTools.showShortToast(DailyAccountActivity.this,
								"请输入公司别！");
					} else {
						if (compList != null && compList.size() > 0) {
							for (Gam26 g26 : compList) {
								try {
									if (cid.equalsIgnoreCase(g26.getGaz02c())) {
										tv_comp.setText(cid + "-"
												+ g26.getGaz02cName());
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
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (compWindow != null && compWindow.isShowing()) {
						compWindow.dismiss();
						compWindow = null;
					}
				}
			});
			// The title is made focusable in touch mode so it can receive the back and menu keys.
			// The listener returns false, so the key is still passed on.
			title_tv.setFocusableInTouchMode(true);
			title_tv.setOnKeyListener(new View.OnKeyListener() { // 按返回键或菜单键，窗口消失
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK
									|| keyCode == KeyEvent.KEYCODE_MENU) {
								if (compWindow != null
										&& compWindow.isShowing()) {
									compWindow.dismiss();
									compWindow = null;
								}
							}
							return false;
						}
					});
			// Fills the popup's list and attaches item clicks through the handler.
			showCompList(compList);
		}

	}

	/**
	 * Defers to the default handling, so the back key finishes this activity as usual.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 主界面按结果打开本页：返回键交给 Activity 处理，回到主界面
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Picks the tapped store. The footer added with addFooterView carries no data, so
	 * getItemAtPosition returns null for it and the tap is ignored.
	 */
	private final class compItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ListView mListView = (ListView) parent;
			Gam26 bean = (Gam26) mListView.getItemAtPosition(position);
			if (bean != null) {
				String cId = bean.getGaz02c();
				if (cId == null || cId.trim().equals("")) {
					CommonTools.showShortToast(DailyAccountActivity.this,
							"公司别有误");
				} else {
					tv_comp.setText(cId + "-" + bean.getGaz02cName());
					dismissCompWindow();
				}
			}
		}
	}

	/**
	 * With an empty list only the footer text changes, and item clicks are not attached.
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
	 * Posted to the handler so it can be called from any thread. Nulling compWindow lets the next
	 * tap on the store label build a new popup.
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

	/**
	 * Swipe paging for the multi-store table only; while the single-store title bar is visible it
	 * does nothing. Moving more than 80 pixels right shows the previous page when dpage is above
	 * 1. Moving more than 80 pixels left asks showDataDuo for the next page, which steps dpage
	 * back if that page does not exist.
	 */
	public boolean oTouchEvent(MotionEvent event) {
		if (dailyAccout_title.getVisibility() == LinearLayout.VISIBLE) {
			return false;
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = (int) event.getX();
				break;
			case MotionEvent.ACTION_UP:
				upX = (int) event.getX();
				if (upX - downX > 80 && dpage > 1) {
					dpage--;
					showDataDuo(dpage);
				} else {
					if (upX - downX < -80) {
						dpage++;
						showDataDuo(dpage);
					}
				}
				break;
			}
			// The list's touch listener ignores this result and always returns false.
			return super.onTouchEvent(event);
		}
	}

}
