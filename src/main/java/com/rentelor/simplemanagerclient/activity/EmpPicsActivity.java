/*
 * Shows a paged grid of work items fetched over HTTP for the chosen company, with pull-down
 * refresh, a load-more footer, an employee-name filter, company switching through a popup list and
 * long-press deletion. onCreate wires the views, picks the starting company into compnow, loads
 * its employee list and calls getData(0). getData runs the request on a worker thread and posts
 * results back through the shared handler, where showFPics fills in missing names from ham01List
 * and refreshes the adapter. Touch events on the grid update shared counters (timetofresh, mLastY,
 * mFirstY, onrefresh) that decide when a pull starts getData(2) and when the footer shows. Picking
 * a company, typed or from the list, replaces compnow and ham01List and reloads from page one.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.rentelor.simplemanagerclient.R;
import com.rentelor.simplemanagerclient.difinition.CompAdapter;
import com.rentelor.simplemanagerclient.difinition.EmpPicTextWatcher;
import com.rentelor.simplemanagerclient.difinition.FPicGridAdapter;
import com.rentelor.simplemanagerclient.difinition.Gam26TextWatcher;
import com.rentelor.simplemanagerclient.entities.Gam26;
import com.rentelor.simplemanagerclient.entities.Ham01Bean;
import com.rentelor.simplemanagerclient.entities.View_Work;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;
import com.rentelor.simplemanagerclient.service.ServiceImp;
import com.rentelor.simplemanagerclient.util.CommonTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class EmpPicsActivity extends BaseActivity {
	private GridView gridv; // 作品列表
	private EditText empView;
	private Button btn_more;// 加载更多
	private View mFooterLoadingView;
	private LinearLayout mFooterView;// 上拉加载更多
	private TextView mFooterTextView;
	private ProgressDialog progressDialog;
	private LinearLayout.LayoutParams mFooterViewParams;// 上拉加载更多设置
	/**
	 * Created with the activity on the main thread, so every runnable posted to it runs on the UI
	 * thread; worker threads make all view and workLs changes through it.
	 */
	private Handler handler = new Handler();
	// 加载页数
	private int page = 1;
	// 加载每页数据条数
	private int pageSize = 10;
	private LinearLayout mHeadLL;
	private ProgressBar mHeadProg;
	private TextView mHeadTV;
	private LinearLayout titleLL;
	/**
	 * Set by getData and showFPics and read on ACTION_UP to choose footer state 2 (no more data)
	 * over state 0 (load-more button).
	 */
	private boolean nomoredata = false;
	/**
	 * -1 means no reference position yet; oTouchEvent seeds it from the next event, and
	 * resetPullToReresh sets it back to -1.
	 */
	float mLastY = -1; // save event y
	float mFirstY = -1; // save event y
	/**
	 * Also the progress bar maximum. updatePullToRefresh shows progress 0 to 19 on the first 20
	 * qualifying move events, and the 21st starts the refresh.
	 */
	int maxtofresh = 20; // 计算拉动多少次才开始刷新。
	int timetofresh = 0;// 计算拉多少次。
	/**
	 * True from the start of a pull refresh until resetPullToReresh; while set, moves do not count
	 * and ACTION_UP leaves the header and footer alone.
	 */
	boolean onrefresh = false;

	private List<View_Work> workLs = new ArrayList<View_Work>(); // 作品列表信息
	private FPicGridAdapter fpgridAdapter;// 作品自定义适配器
	private PopupWindow compWindow;// 公司切换
	private CompAdapter cadapter;
	private TextView tv_comp;// 公司
	private TextView cfooterTV; // 公司列表底部文字
	private View cfooter; // 公司列表底部
	private ListView clistView;// 公司列表
	private List<Gam26> compList = new ArrayList<Gam26>();// 公司列表
	private String compid = "";// 当前公司
	/**
	 * Static, so it is shared by every instance of this activity; showFPics matches works to these
	 * employee records by id.
	 */
	public static List<Ham01Bean> ham01List;
	private String compnow="";
	private String allcomps;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_emp_pics);

		// findViewById must run before initView, which sets text and listeners on the views it
		// finds.
		findViewById();
		initView();
		// The adapter wraps the same workLs instance that getData and deleteWork change in place,
		// so notifyDataSetChanged is enough to show their changes.
		fpgridAdapter = new FPicGridAdapter(EmpPicsActivity.this, workLs);
		empView.addTextChangedListener(new EmpPicTextWatcher(fpgridAdapter,workLs));
		gridv.setAdapter(fpgridAdapter);
		gridv.setOnItemClickListener(new toSinglePicF());
		gridv.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (id != -1) {
					View_Work bean = (View_Work) parent
							.getItemAtPosition(position);
					if (bean != null) {
						DeleteDialog(bean.getWorkId());
					}
				}
				// Returning true consumes the long press, so the item click that opens the work
				// does not also fire.
				return true;
			}
		});
		// Type 0 shows the blocking progress dialog, clears the list and loads page 1.
		getData(0);
	}

	protected void findViewById() {
		gridv = (GridView) this.findViewById(R.id.gridv_emppic_main);
		btn_more = (Button) this.findViewById(R.id.load_more_pm);
		mFooterView = (LinearLayout) this.findViewById(R.id.pullup_footer_pm);
		mFooterTextView = (TextView) this
				.findViewById(R.id.pullup_footer_text_pm);
		mFooterLoadingView = this
				.findViewById(R.id.pullup_footer_loading_pm);
		titleLL = (LinearLayout) findViewById(R.id.title_content);
		mHeadLL = (LinearLayout) findViewById(R.id.ptr_content);
		mHeadProg = (ProgressBar) findViewById(R.id.ptr_progress);
		mHeadTV = (TextView) findViewById(R.id.ptr_text);
		// The bar runs from 0 to maxtofresh so its fill tracks the pull count.
		mHeadProg.setMax(maxtofresh);
		tv_comp = (TextView) this.findViewById(R.id.tv_comp);
		empView = (EditText) this.findViewById(R.id.emppic_search_et);
	}

	protected void initView() {
		// compnow is the current compid when it appears in the list, or when there is no list. The
		// employee lookup below and every page request use compnow.
		compid = ClientContext.getClientContext().getCompid();
		compList = ClientContext.getClientContext().getGam26List();
		if (compList != null && compList.size() > 0) {
			for (Gam26 g26 : compList) {
				allcomps=allcomps+","+g26.getGaz02c();
				// This match is case-sensitive, unlike the popup's. If no entry matches, compnow
				// stays "" and tv_comp keeps its layout text.
				if (compid.equals(g26.getGaz02c())) {
					compnow=compid;
					tv_comp.setText(g26.getGaz02c() + "-"
							+ g26.getGaz02cName());
				}
			}
			if(allcomps.contains(",")){
				allcomps=allcomps.substring(1);
			}
		} else {
			// With no company list, a single entry for the current compid is built so the popup
			// still offers one choice.
			compList = new ArrayList<Gam26>();
			Gam26 g26 = new Gam26();
			g26.setGaz02c(compid);
			g26.setGaz02cName("本门店");
			compList.add(g26);
			tv_comp.setText(compid + "-本门店");
			compnow = compid;
		}
		// Runs on the UI thread during onCreate, for the company picked above.
		ham01List = ServiceImp.getEmployData1(compnow);

		mFooterViewParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		gridv.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				oTouchEvent(event);
				// Returning false leaves scrolling and item clicks to the grid; this listener only
				// observes the gesture.
				return false;
			}
		});
		btn_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading view shows before the request; getData(1) asks for page + 1 and
				// appends the results.
				updateFooter(1);
				getData(1);
			}

		});
		tv_comp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initCompWindow();
			}

		});
	}

	/**
	 * 删除作品对话框
	 * 
	 * @param workId
	 */
	private void DeleteDialog(final long workId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(EmpPicsActivity.this);
		builder.setMessage("我要删除这幅作品");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle("提示");
		// Only the positive button deletes; the negative one just closes the dialog.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteWork(workId);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	/**
	 * 删除作品
	 */
	private void deleteWork(final long workId) {
		progressDialog = ProgressDialog.show(EmpPicsActivity.this, "温馨提示",
				"删除中,请耐心等待......", true);
		// A cancelable dialog can be closed with back while the request keeps running.
		progressDialog.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String urlPath = "";
				HttpDelete httpRequest = null;
				try {
					// The work id is passed as a query parameter of a DELETE request.
					urlPath = "http://service.example:22009/F-ZoneService/work/boka?workId=" + workId;
					httpRequest = new HttpDelete(urlPath);
					HttpClient httpclient = CustomerHttpClient.getHttpClient();
					HttpResponse httpResponse = httpclient.execute(httpRequest);
					int stateCode = httpResponse.getStatusLine().getStatusCode();
					if (HttpStatus.SC_OK == stateCode) {
						String strResult = EntityUtils
								.toString(httpResponse.getEntity()).trim();
						// The trimmed body is compared case-insensitively with "true"; any other
						// body counts as a failure.
						if ("true".equalsIgnoreCase(strResult)) {
							showMsg("删除成功!");
							// The list is changed on the UI thread, where the grid reads it.
							handler.post(new Runnable() {
								public void run() {
									try {
										for (View_Work p : workLs) {
											if (p.getWorkId() == workId) {
												workLs.remove(p);
												// Stopping after the first match means the for-each
												// loop never advances over the list it has just
												// changed.
												break;
											}
										}
									} catch (Exception e) {
									}
									fpgridAdapter.setBeanList(workLs);
									fpgridAdapter.notifyDataSetChanged();
								}
							});
						} else {
							showMsg("删除失败，请稍后重试");
						}
					} else { // 服务器返回状态异常
						showMsg("网络异常，请稍后重试");
					}
				} catch (Exception ee) {
					ee.printStackTrace();
				} finally {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					if (httpRequest != null) {
						// abort releases the connection whether or not the entity was read.
						httpRequest.abort();
					}
				}
			}
		}).start();
	}

	/**
	 * 获取数据
	 */
	private void getData(final int typ) {
		// typ 0 is the first load or a company change, with a dialog; 1 loads the next page and
		// appends; 2 is a pull refresh with no dialog.
		if (typ == 0) {
			progressDialog = ProgressDialog.show(EmpPicsActivity.this, "温馨提示",
					"正在加载,请稍后......", true);
			progressDialog.setCancelable(true);
		}
		// getData runs on the UI thread, where the grid reads workLs, so the list changes here and
		// in posted runnables only.
		if (typ != 1) {
			workLs.clear();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				HttpGet httpRequest = null;
				try {
					String custid = sp.getString("serverCode", "");
					int newpage = 0;
					// page moves forward only after a non-empty response for type 1. With page 2,
					// load more asks for pageIndex 3, and page becomes 3 only if data comes back.
					if (typ == 0) {
						page = 1;
						newpage = page;
					} else if (typ == 1) {
						newpage = page + 1;
					} else if (typ == 2) {
						page = 1;
						newpage = page;
					}
					String url = "http://service.example:22009/F-ZoneService/work?pageSize=" + pageSize
							+ "&pageIndex=" + newpage + "&custId=" + custid
							+ "&compId="+compnow;
					httpRequest = new HttpGet(url);
					HttpClient httpClient = CustomerHttpClient.getHttpClient();
					HttpResponse httpResponse = httpClient.execute(httpRequest);
					int stateCode = httpResponse.getStatusLine().getStatusCode();
					if (HttpStatus.SC_OK == stateCode) {
						String result = EntityUtils
								.toString(httpResponse.getEntity());
						// An empty body is read as the end of the data.
						if (result == null || "".equals(result)) {
							nomoredata = true;// 没有更多数据了
							showMsg("没有更多数据了");
						} else {
							Gson gson = new Gson();
							final List<View_Work> ls = gson
									.fromJson(
											result,
											new TypeToken<List<View_Work>>() {
											}.getType());
							// The handler queue runs in order, so this addAll runs before the
							// runnable that showFPics posts just after and sees the new items.
							handler.post(new Runnable() {
								public void run() {
									workLs.addAll(ls);
								}
							});
							if (typ == 1) {
								// This happens on the worker thread before showFPics' runnable
								// runs, so its pageSize * page check uses the new page.
								page++;
							}
							// Cleared here; showFPics sets it again if the page came back short.
							nomoredata = false;
							showFPics();
						}
					} else if (404 == stateCode) {
						showMsg("服务器不支持，请联系管理员升级后重试");
					} else { // 服务器返回状态异常
						showMsg("服务器异常, 代码【" + stateCode + "】");
					}
				} catch (IOException e) {
					e.printStackTrace();
					showMsg("连接服务器失败");
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					showMsg("数据获取失败！");
				} finally {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					if (httpRequest != null) {
						httpRequest.abort();
					}
					// Posted in finally, so the pull header is reset whatever the outcome.
					handler.post(new Runnable() {
						public void run() {
							resetPullToReresh();
						}
					});
				}
				// Quit first, so Looper.loop() returns and the thread ends.
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
	}

	/**
	 * 显示所有作品
	 */
	private void showFPics() {
		handler.post(new Runnable() {
			public void run() {
				// With nothing loaded, the grid is hidden and the footer shows a no-data text at
				// height 60.
				if (workLs == null || workLs.size() == 0) { // 没有查到作品
					gridv.setVisibility(View.GONE);
					updateFooter(2);
					setFooterHeight(60);
					mFooterTextView.setText("没有数据");
				} else { // 获取到作品列表信息
					// Only works whose name isnull reports empty are filled. Employee ids are
					// compared case-insensitively, and a later match overwrites an earlier one.
					if (ham01List != null && ham01List.size() > 0) {
						for (View_Work vw : workLs) {
							if (isnull(vw.getRealName())) {
								for (Ham01Bean h01 : ham01List) {
									try{
										if(vw.getEmpId().equalsIgnoreCase(h01.getHaa01c())){
											vw.setRealName(h01.getHaa02c());
										}
									}catch(Exception e){}
								}
							}
						}
					}
					gridv.setVisibility(View.VISIBLE);
					fpgridAdapter.setBeanList(workLs);
					fpgridAdapter.notifyDataSetChanged();
					// Height 0 hides the footer until an upward swipe shows it again.
					setFooterHeight(0);
					// With page 1 and 7 items, 7 < 10 marks no more data. After load more gives
					// page 2 with 13 items, 13 < 20 marks it too. Exactly 20 does not.
					if (workLs.size() < pageSize * page) {
						nomoredata = true; // 没有更多数据了
					}
				}
			}
		});
	}

	private void showMsg(final String string) {
		// Posted, so worker threads can call it.
		handler.post(new Runnable() {
			public void run() {
				CommonTools.showShortToast(EmpPicsActivity.this, string);
			}
		});
	}

	/**
	 * 初始化公司切换弹出窗口
	 */
	private void initCompWindow() {
		// A non-null window means the popup is open; onDismiss and the close paths set it back to
		// null so the next tap builds a fresh one.
		if (compWindow == null) {
			if (compList != null && compList.size() > 0) {
				LayoutInflater l = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View contentView = l.inflate(R.layout.login_compid_set, null);
				// The popup fills the screen.
				compWindow = new PopupWindow(contentView,
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				compWindow.setAnimationStyle(R.style.PopupAnimation);
				cfooter = getLayoutInflater().inflate(R.layout.footer_server,
						null);
				clistView = (ListView) contentView
						.findViewById(R.id.server_code_listView);
				// The footer is added without data, so tapping it gives a null item and
				// compItemClickListener ignores it.
				clistView.addFooterView(cfooter);
				cadapter = new CompAdapter(EmpPicsActivity.this, compList,
						R.layout.login_ip_set_item);
				clistView.setAdapter(cadapter);
				cfooterTV = (TextView) contentView.findViewById(R.id.footerTV);
				final TextView title_tv = (TextView) contentView
						.findViewById(R.id.tv_title_ip_set);
				final Button confirmBtn = (Button) contentView
						.findViewById(R.id.confirm_ip_set_button);
				Button cancelBtn = (Button) contentView
						.findViewById(R.id.cancel_ip_set_button);
				final EditText compidView = (EditText) contentView
						.findViewById(R.id.ip_set_TextView);
				// Typing in the code field filters the same compList through the shared adapter.
				compidView.addTextChangedListener(new Gam26TextWatcher(cadapter,compList));
				compWindow.setFocusable(true);
				compWindow.update();
				// Back closes the focusable window by itself, so the reset is done on every dismiss.
				compWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						compWindow = null;
					}
				});
				compWindow.showAtLocation(contentView, Gravity.CENTER, 0, -20);
				confirmBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The typed code is matched case-insensitively and the first match wins.
						// If nothing matches, the window stays open with no message.
						String cid = compidView.getText().toString().trim();
						if ("".equals(cid)) {
							CommonTools
									.showShortToast(EmpPicsActivity.this, "请输入公司别！");
						} else {
							if (compList != null && compList.size() > 0) {
								for (Gam26 g26 : compList) {
									try {
										if (cid.equalsIgnoreCase(g26.getGaz02c())) {
											tv_comp.setText(cid
													+ "-" + g26.getGaz02cName());
											// Employees are fetched again only when the company
											// really changes. The grid reloads either way.
											if(!compnow.equalsIgnoreCase(cid)){
												ham01List = ServiceImp.getEmployData1(g26.getGaz02c());
											}
											compnow=g26.getGaz02c();
											getData(0);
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
							compWindow = null;
						}
					}
				});
				// The title must be focusable in touch mode to get key events. Returning false
				// lets back and menu carry on to their usual handling.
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
			} else {
				showMsg("没有获取到更多公司！");
			}
		}
	}

	/**
	 * 显示公司信息
	 * 
	 * @param list
	 */
	public void showCompList(final List<Gam26> list) {
		handler.post(new Runnable() {
			public void run() {
				// An empty list gets a no-data footer text; otherwise the adapter is set again and
				// row clicks are wired.
				if (list.size() == 0) {
					cfooterTV.setText("没有数据");
				} else {
					clistView.setAdapter(cadapter);
					cfooterTV.setText("已到底");
					clistView.setOnItemClickListener(new compItemClickListener());
				}
			}
		});
	}

	/**
	 * 关闭公司弹出窗口
	 */
	public void dismissCompWindow() {
		// Posted to the handler, so the confirm button and the list click both close the window
		// the same way.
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
	 * 重置下拉状态框
	 */
	private void resetPullToReresh() {
		onrefresh = false;
		mLastY = -1;
		mHeadProg.setProgress(0);
		mHeadProg.setIndeterminate(false);
		mHeadTV.setText("下拉刷新");
		mHeadLL.setVisibility(View.GONE);
		titleLL.setVisibility(View.VISIBLE);
		// After a pull that reached the threshold, the calling thread waits 500 ms before the
		// count is cleared. Through the handler, that is the UI thread.
		if (timetofresh >= maxtofresh) {
			try {
				Thread.sleep(500);
			} catch (Exception e) {
			}
		}
		timetofresh = 0;
	}

	/**
	 * 下拉刷新
	 */
	private void updatePullToRefresh(float percentagePulled) {
		// The header slides in and replaces the title bar on the first qualifying move of a pull.
		if (View.GONE == mHeadLL.getVisibility()) {
			Animation an = AnimationUtils.loadAnimation(EmpPicsActivity.this,
					R.anim.grow_from_top);
			mHeadLL.startAnimation(an);
			titleLL.setVisibility(View.GONE);
			mHeadLL.setVisibility(View.VISIBLE);
		}
		// The count goes up on every call. The call that reads 20 sets onrefresh and starts
		// getData(2). The value 21 then stops oTouchEvent from calling again until a reset.
		int progress = timetofresh++;
		if (progress < maxtofresh) {
			mHeadProg.setProgress(progress);
		} else {
			mHeadTV.setText("正在刷新......");
			mHeadProg.setIndeterminate(true);
			onrefresh = true;
			getData(2);
		}
	}

	/**
	 * 上拉刷新
	 * 
	 * @param typ
	 */
	private void updateFooter(int typ) {
		// 0 shows the load-more button, 1 shows the loading view with a text, and 2 shows only the
		// no-more-data text.
		if (typ == 0) {
			mFooterLoadingView.setVisibility(View.GONE);
			btn_more.setVisibility(View.VISIBLE);
			mFooterTextView.setVisibility(View.GONE);
		} else if (typ == 1) {
			mFooterLoadingView.setVisibility(View.VISIBLE);
			btn_more.setVisibility(View.GONE);
			mFooterTextView.setText("正在刷新……");
			mFooterTextView.setVisibility(View.VISIBLE);
		} else if (typ == 2) {
			mFooterLoadingView.setVisibility(View.GONE);
			btn_more.setVisibility(View.GONE);
			mFooterTextView.setText("没有更多的数据了");
			mFooterTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置上拉刷新div的高度
	 * 
	 * @param height
	 */
	private void setFooterHeight(int height) {
		// The one params object from initView is reused. 0 hides the footer and 60 shows it.
		mFooterViewParams.height = height;
		mFooterView.setLayoutParams(mFooterViewParams);
	}

	// 触摸事件响应
	public boolean oTouchEvent(MotionEvent ev) {
		// Seeds the reference when no ACTION_DOWN set it first, such as after a reset in the
		// middle of a gesture.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mFirstY = ev.getRawY();
			mLastY = mFirstY;
			break;
		case MotionEvent.ACTION_MOVE:
			if (timetofresh <= maxtofresh) {
				// deltaY is measured from the previous event, so each qualifying move event adds
				// one to the count, however far it went.
				final float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// A move counts only when the first item is visible, no refresh is running and the
				// finger moved down more than 1 pixel.
				if (gridv.getFirstVisiblePosition() == 0 && onrefresh == false
						&& deltaY > 1) {
					updatePullToRefresh(deltaY);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!onrefresh) {
				// A pull released before the threshold is reset at once. One that reached it waits
				// for getData's posted reset.
				if (timetofresh < maxtofresh) {
					resetPullToReresh();
				}
				final float off = ev.getRawY() - mFirstY;
				// Down at y=500 and up at y=430 gives off = -70, an upward swipe past the 40-pixel
				// threshold.
				if (off < -40) {
					int lastp = gridv.getLastVisiblePosition();
					int pcount = 0;
					try {
						pcount = workLs.size();
					} catch (Exception e) {
					}
					// The footer shows only for a non-empty grid whose last item is visible.
					if (pcount > 0 && lastp >= pcount - 1) {
						setFooterHeight(60);
						if (nomoredata) {
							updateFooter(2);
						} else {
							updateFooter(0);
						}
					}
				} else {
					setFooterHeight(0);
				}
			}
			break;
		}
		// The result is returned, but the grid's onTouch listener ignores it and returns false.
		return super.onTouchEvent(ev);
	}

	private final class compItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			final ListView mListView = (ListView) parent;
			Gam26 bean = (Gam26) mListView.getItemAtPosition(position);
			// Tapping the footer row gives null here and does nothing.
			if (bean != null) {
				String cId = bean.getGaz02c();
				// A blank company code is rejected with a toast and the window stays open.
				if (cId != null && !cId.trim().equals("")) {
					tv_comp.setText(cId + "-"
							+ bean.getGaz02cName());
					if(!compnow.equalsIgnoreCase(cId)){
						ham01List = ServiceImp.getEmployData1(cId);
					}
					compnow=cId;
					getData(0);
					dismissCompWindow();
				} else {
					CommonTools.showShortToast(EmpPicsActivity.this, "公司别有误");
				}
			}
		}
	}

	/**
	 * 作品点击事件，打开作品详情
	 */
	private final class toSinglePicF implements
			android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A matching work is sent to the detail screen as JSON under "objbean", with request
			// code 100.
			if (id != -1) {
				View_Work bean = (View_Work) parent
						.getItemAtPosition(position);
				if (bean != null) {
					Intent intent = new Intent(EmpPicsActivity.this,
							EmpPicSingleActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("objbean", new Gson().toJson(bean));
					intent.putExtras(bundle);
					startActivityForResult(intent, 100);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_right_out);
				}
			}
		}
	}
}
