/*
 * Shows a grid of employee photos for a chosen company, loaded page by page from the server's
 * getPhotoList action over HTTP POST. onCreate wires the views, builds the company list from
 * ClientContext and starts the first load. getPics runs each request on a worker thread, fills
 * plist with only the returned page and hands it to showPics, which posts the grid update to the
 * UI thread through handler. Touch gestures on the grid drive a small pull-to-refresh state kept
 * in cishu. A popup list lets the user switch company, which reloads from page one, and the nowing
 * flag lets only one load run at a time.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.simplemanagerclient.R;
import com.rentelor.simplemanagerclient.difinition.CompAdapter;
import com.rentelor.simplemanagerclient.difinition.EmpPicTextWatcher;
import com.rentelor.simplemanagerclient.difinition.Gam26TextWatcher;
import com.rentelor.simplemanagerclient.difinition.PicGridAdapter;
import com.rentelor.simplemanagerclient.entities.EmpPics;
import com.rentelor.simplemanagerclient.entities.Gam26;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;
import com.rentelor.simplemanagerclient.util.CommonTools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class EmpPicsActivity1 extends BaseActivity {
	private GridView gridv;
	private Handler handler = new Handler();
	private ProgressDialog progressDialog;
	// 下拉头
	private LinearLayout mHeaderView;
	private TextView mHeaderTextView;
	private ImageView mHeaderArrowView;
	private View mHeaderLoadingView;
	// 上推尾
	private LinearLayout mFooterView;
	private TextView mFooterTextView;
	private View mFooterLoadingView;
	//获取更多按钮
	private Button btn_more;
	/**
	 * Holds only the most recently loaded page; getPics replaces it with a new list before each
	 * request, so the grid never accumulates pages.
	 */
	private List<EmpPics> plist;
	private PicGridAdapter pgridAdapter;
	private EmpPicTextWatcher picWatcher; // the search box's watcher of the shown grid
	/**
	 * Last page the server has returned; getPics(0) resets it to 1, and a successful load of type
	 * 0 or 1 increments it.
	 */
	private int page = 1;
	/**
	 * Set when the server's strMess is "1"; it decides whether a push up shows the more button or
	 * the no-more-data text.
	 */
	private boolean nomoredata = false;
	private LayoutParams mHeaderViewParams;
	private LayoutParams mFooterViewParams;
	// 向上箭头旋转180度的动画
	private RotateAnimation mRotate180To0Animation;
	/**
	 * Touch-down and touch-up Y positions in pixels; their difference marks a gesture as a pull
	 * down (above 60) or a push up (below -60).
	 */
	int down1 = 0;
	int up1 = 0;
	/**
	 * First visible position captured before a new adapter is set, so the grid returns to the same
	 * place.
	 */
	private int nowlocation;
	/**
	 * Pull-to-refresh state read by updateHeader: 0 idle, 1 header shown and armed, 2 refreshing,
	 * 3 showing no data.
	 */
	int cishu = 0;

	//公司显示窗口相关
	private PopupWindow compWindow;
	private ListView clistView;
	private CompAdapter cadapter;
	private List<Gam26> compList = new ArrayList<Gam26>();
	private View cfooter;
	private TextView cfooterTV;
	private TextView tv_comp;
	/**
	 * compid is the session's company from ClientContext, compnow the company currently shown, and
	 * allcomps the comma-joined codes of every known company.
	 */
	private String compid = "";
	private String compnow = "";
	private String allcomps = "";
	
	
	private EditText empView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_emp_pics);
		findViewById();
		initView();
		getPics(0);
	}

	protected void findViewById() {
		gridv = (GridView) findViewById(R.id.gridv_emppic_main);
		mHeaderView = (LinearLayout) findViewById(R.id.pulldown_header_pm);
		mHeaderTextView = (TextView) findViewById(R.id.pulldown_header_text_pm);
		mHeaderArrowView = (ImageView) findViewById(R.id.pulldown_header_arrow_pm);
		mHeaderLoadingView = findViewById(R.id.pulldown_header_loading_pm);
		btn_more = (Button) findViewById(R.id.load_more_pm);
		mFooterView = (LinearLayout) findViewById(R.id.pullup_footer_pm);
		mFooterTextView = (TextView) findViewById(R.id.pullup_footer_text_pm);
		mFooterLoadingView = findViewById(R.id.pullup_footer_loading_pm);
		tv_comp = (TextView) findViewById(R.id.tv_comp);
		empView = (EditText) findViewById(R.id.emppic_search_et);
	}

	protected void initView() {
		compid = ClientContext.getClientContext().getCompid();
		compList = ClientContext.getClientContext().getGam26List();
		if (compList != null && compList.size() > 0) {
			// Each code is appended with a leading comma, e.g. codes A and B give ",A,B", and the
			// first comma is then stripped to "A,B". If no listed code equals compid, compnow
			// stays empty and the label is not set here.
			for (Gam26 gam26 : compList) {
				allcomps = allcomps + "," + gam26.getGaz02c();
				if(compid.equals(gam26.getGaz02c())){
					compnow = compid;
					tv_comp.setText(gam26.getGaz02c() + "-" + gam26.getGaz02cName());
				}
			}
			if (allcomps.contains(",")) {
				allcomps = allcomps.substring(1);
			}
		} else {
			// With no company list, a single entry for the session company is made so the picker
			// still has one choice; allcomps stays empty in this case.
			compList = new ArrayList<Gam26>();
			Gam26 gam26 = new Gam26();
			gam26.setGaz02c(compid);
			gam26.setGaz02cName("本门店");
			compList.add(gam26);
			tv_comp.setText(compid + "-本门店");
			compnow = compid;
		}
		
		mRotate180To0Animation = new RotateAnimation(180, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotate180To0Animation.setDuration(250);
		mRotate180To0Animation.setFillAfter(true);
		mHeaderViewParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		mFooterViewParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		gridv.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the grid keep its own scrolling while oTouchEvent only
				// watches the gesture.
				oTouchEvent(event);
				return false;
			}
		});
		btn_more.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				getPics(1);
			}
		});
		tv_comp.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				initCompWindow();
			}
			
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void getPics(final int typ) {
		// nowing is checked and set on the UI thread and cleared in the worker's finally block, so
		// a click or gesture during a load is ignored.
		if (nowing == 0) {
			nowing = 1;
			progressDialog = ProgressDialog.show(EmpPicsActivity1.this,
					"温馨提示", "数据正在加载,请耐心等待......", true);
			progressDialog.setCancelable(true);

			new Thread(new Runnable() {
				public void run() {
					HttpPost httpPost = null;
					String custid = sp.getString("serverCode", "");
					String servURLName = ClientContext
							.getPushMsgServerUrlContextname();
					// Both are reset before the request, so a failed or empty response leaves an
					// empty grid rather than the previous page.
					plist = new ArrayList<EmpPics>();
					nomoredata = false;
					try {
						httpPost = new HttpPost(servURLName
								+ "/picture.do?action=getPhotoList");
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("custid", custid));
						params.add(new BasicNameValuePair("compid", compnow));
						// The full company list is sent only while the session's own company is
						// shown; after a switch, compid alone names the company.
						if(compnow.equals(compid)){
							params.add(new BasicNameValuePair("complist", allcomps));
						}
						params.add(new BasicNameValuePair("stype", "jingli"));
						// typ 0 restarts: page becomes 1 and page 2 is requested; typ 1 asks for
						// page+1; typ 2 asks for the current page again. For example, after the
						// first load page is 2, the more button then requests 3, and a pull
						// refresh after that requests 3 again. Any other typ sends page 0.
						int newpage = 0;
						if(typ == 0){
							page = 1;
							newpage = page + 1;
						}else if(typ == 1){
							newpage = page + 1;
						}else if(typ == 2){
							newpage = page;
						}
						params.add(new BasicNameValuePair("page", newpage+""));
						HttpEntity entity = new UrlEncodedFormEntity(params,
								HTTP.UTF_8);
						httpPost.setEntity(entity);

						HttpResponse httpResponse = CustomerHttpClient
								.getHttpClient().execute(httpPost);
						if (httpResponse.getStatusLine().getStatusCode() == 200) {
							HttpEntity resEntity = httpResponse.getEntity();

							String result = EntityUtils.toString(resEntity)
									.trim();
							// A blank or NODATA body still calls showPics, which shows the empty
							// plist and so clears the grid.
							if (result == null || "".equals(result)
									|| "NODATA".equals(result)) {
								showMsg("没有查询到数据！");
								showPics();
								return;
							} else {
								Gson gson = new Gson();
								JSONObject jsonObject = new JSONObject(result);

								String result2 = "";
								// 判断提示信息，来显示对应效果
								try {
									result2 = jsonObject.get("strMess")
											.toString();
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (result2 != null && !"".equals(result2)
										&& !"0".equals(result2)) {
									if("1".equals(result2)){
										nomoredata = true;
									}else{
										nomoredata = false;
									}
								}

								// 解析返回的数据，并且显示出来
								result2 = jsonObject.get("listPics")
										.toString();
								if (result2 == null || "".equals(result2)
										|| "NODATA".equals(result2)) {
									showMsg("没有查询到数据！");
									// State 3 keeps the no-data header open: the finally block
									// skips its collapse while cishu is 3, and the next successful
									// load resets it.
									cishu = 3;
									handler.post(new Runnable() {
										public void run() {
											setHeaderHeight(50);
											updateHeader();
										}
									});
									showPics();
								} else {
									Type type = new TypeToken<List<EmpPics>>() {
									}.getType();
									try {
										plist = gson.fromJson(result2, type);
										// A type 2 refresh re-reads the same page, so only types 0
										// and 1 advance page. A parse failure is caught and leaves
										// plist as the empty list, so an empty grid is shown.
										if(typ != 2){
											page++;
										}
										if(cishu == 3){
											cishu = 0;
											handler.post(new Runnable() {
												public void run() {
													setHeaderHeight(0);
													setFooterHeight(0);
												}
											});
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									
									// 显示数据
									showPics();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						showMsg("网络连接失败！");
					} finally {
						// Runs on every outcome: it clears nowing so the next load can start,
						// closes the dialog and aborts the request to release its connection.
						nowing = 0;
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						// 释放HttpPost
						if (httpPost != null) {
							httpPost.abort();
						}
						// Collapses header and footer after each load, except when the no-data
						// header must stay visible.
						if(cishu != 3){
							cishu = 0;
							handler.post(new Runnable() {
								public void run() {
									setHeaderHeight(0);
									setFooterHeight(0);
								}
							});
						}
					}
				}// run方法结束
			}).start();
		}
	}
	
	private void showPics() {
		// 显示gridview数据
		nowlocation = gridv.getFirstVisiblePosition();
		pgridAdapter = new PicGridAdapter(EmpPicsActivity1.this, plist, 1);
		empView.removeTextChangedListener(picWatcher);
		picWatcher = new EmpPicTextWatcher(pgridAdapter,plist);
		empView.addTextChangedListener(picWatcher);
		handler.post(new Runnable() {
			public void run() {
				// The item click listener is attached only when there is data; an empty list still
				// gets its adapter so that old items disappear.
				if (plist != null && plist.size() != 0) {
					gridv.setAdapter(pgridAdapter);
					gridv.setSelection(nowlocation);
					gridv.setOnItemClickListener(new toSinglePic());
				}else{
					gridv.setAdapter(pgridAdapter);
				}
			}
		});

	}
	
	//显示提示信息
	private void showMsg(final String msg) {
		handler.post(new Runnable() {
			public void run() {
				CommonTools.showShortToast(EmpPicsActivity1.this, msg);
			}
		});
	}
	
	private void initCompWindow() {

		// The popup is built again each time it opens, because every dismiss path sets compWindow
		// to null; while one is showing, taps on the label do nothing.
		if (compWindow == null) {
			
			if(compList != null && compList.size() > 0){
			
				View contentView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.login_compid_set, null);
	
				compWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT);
				compWindow.setAnimationStyle(R.style.PopupAnimation);
				cfooter = getLayoutInflater().inflate(R.layout.footer_server, null);
				clistView = (ListView) contentView.findViewById(R.id.server_code_listView);
				// The footer row carries the status text that showCompList sets later.
				clistView.addFooterView(cfooter);
				cadapter = new CompAdapter(EmpPicsActivity1.this, compList, R.layout.login_ip_set_item);
				clistView.setAdapter(cadapter);
	
				cfooterTV = (TextView) contentView.findViewById(R.id.footerTV);
	
				TextView title_tv = (TextView) contentView
						.findViewById(R.id.tv_title_ip_set);
				final Button confirmBtn = (Button) contentView
						.findViewById(R.id.confirm_ip_set_button);
				final Button cancelBtn = (Button) contentView
						.findViewById(R.id.cancel_ip_set_button);
	
				final EditText compidView = (EditText) contentView
						.findViewById(R.id.ip_set_TextView);
				// Typing in the field filters the same adapter and list through Gam26TextWatcher,
				// and the confirm button reads this same field.
				compidView.addTextChangedListener(new Gam26TextWatcher(cadapter,compList));
				compWindow.setFocusable(true);
				compWindow.update();
				// Back closes the focusable window by itself, so the reset is done on every dismiss.
				compWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					public void onDismiss() {
						compWindow = null;
					}
				});
				compWindow.showAtLocation(contentView, Gravity.CENTER, 0,-20);
	
				confirmBtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						String cid = compidView.getText().toString().trim();
	
						// A blank entry only shows a prompt and leaves the window open.
						if ("".equals(cid)) {
							CommonTools.showShortToast(EmpPicsActivity1.this,
									"请输入公司别！");
						} else {
							if (compList != null && compList.size() > 0) {
								for (Gam26 gam26 : compList) {
									try {
										// Matching ignores case, and the label shows the code as
										// typed; the listed code is the one used. Input that
										// matches nothing does nothing.
										if (cid.equalsIgnoreCase(gam26.getGaz02c())) {
											tv_comp.setText(cid + "-" +gam26.getGaz02cName());
											compnow = gam26.getGaz02c();
											getPics(0);
											dismissCompWindow();
											return;
										}
									} catch (Exception e) {
									}
								}
							}
						}
					}
				});
	
				cancelBtn.setOnClickListener(new OnClickListener() {
	
					public void onClick(View v) {
						if (compWindow != null
								&& compWindow.isShowing()) {
							compWindow.dismiss();
							compWindow = null;
						}
					}
				});
	
				title_tv.setFocusableInTouchMode(true); // 设置是否抢到焦点，这里不要让搜索框抢到焦点
				title_tv.setOnKeyListener(new OnKeyListener() {
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// 返回建，或者菜单键
						if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)) {
							if (compWindow != null
									&& compWindow.isShowing()) {
								compWindow.dismiss();
								compWindow = null;
							}
						}
						// Returns false so the key still gets its normal handling after the window
						// is closed.
						return false;
					}
				});
				
				showCompList(compList);
				
			}else{
				showMsg("没有获取到更多公司！");
			}
		}

	}

	public void showCompList(final List<Gam26> list) {
		// Posted through handler. An empty list shows the no-data footer and installs no click
		// listener; otherwise the adapter is set again and item clicks select a company.
		handler.post(new Runnable() {
			public void run() {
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

	public void dismissCompWindow() {
		// Posted to the UI thread, so the window closes after the current click handler returns;
		// the null and showing checks make repeated calls do nothing.
		handler.post(new Runnable() {
			public void run() {
				if (compWindow != null
						&& compWindow.isShowing()) {
					compWindow.dismiss();
					compWindow = null;
				}
			}
		});
	}
	
	private final class compItemClickListener implements OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			final ListView mListView = (ListView) parent;
			Gam26 bean = (Gam26) mListView.getItemAtPosition(position);
			// Tapping the footer row yields no item, so the null check ignores it.
			if (bean != null) {
				String cId = bean.getGaz02c();

				if (cId == null || cId.trim().equals("")) {
					CommonTools.showShortToast(EmpPicsActivity1.this, "公司别有误");
				}else{
					tv_comp.setText(cId+"-"+bean.getGaz02cName());
					compnow = cId;
					getPics(0);
					dismissCompWindow();
				}
			}
		}
	}
	
	private void updateHeader() {
		// Does nothing for state 0; the header is then hidden by its zero height instead.
		if (cishu == 1) {
			mHeaderArrowView.setVisibility(View.VISIBLE);
			mHeaderLoadingView.setVisibility(View.GONE);
			mHeaderTextView.setText("下拉刷新，上推取消");
			mHeaderArrowView.startAnimation(mRotate180To0Animation);
		} else if (cishu == 2) {
			mHeaderArrowView.clearAnimation();
			mHeaderArrowView.setVisibility(View.INVISIBLE);
			mHeaderLoadingView.setVisibility(View.VISIBLE);
			mHeaderTextView.setText("正在刷新……");
		}else if (cishu == 3) {
			mHeaderArrowView.clearAnimation();
			mHeaderArrowView.setVisibility(View.GONE);
			mHeaderLoadingView.setVisibility(View.GONE);
			mHeaderTextView.setText("没有数据！");
		}
	}

	private void setHeaderHeight(int height) {
		// Height 0 hides the header and 50 shows it; the same params object is reused for every
		// change.
		mHeaderViewParams.height = height;
		mHeaderView.setLayoutParams(mHeaderViewParams);
	}

	private void updateFooter(int typ) {
		// typ 0 offers the more button, 1 shows the loading text, and 2 shows the end-of-data
		// text.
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

	private void setFooterHeight(int height) {
		mFooterViewParams.height = height;
		mFooterView.setLayoutParams(mFooterViewParams);
	}
	
	int nowing = 0;
	public boolean oTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: // 就是我们说的INT 值 0
			down1 = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP: // 就是我们说的INT 值 1
			up1 = (int) event.getY();
			System.out.println("上推？" + (up1-down1<0));
			// A push up of more than 60 pixels, e.g. down at 400 and up at 300 giving -100,
			// collapses the header and disarms the refresh.
			if (up1 - down1 < -60) {
				setHeaderHeight(0);
				cishu = 0;
			} else {
				int firstp = gridv.getFirstVisiblePosition();
				// A pull down counts only while the first item is visible. The first pull opens
				// the armed header, and a second pull starts a same-page refresh; in states 2 and
				// 3, further pulls do nothing.
				if (firstp == 0 && up1-down1 > 60) {
					if(cishu == 0){
						setHeaderHeight(50);
						cishu = 1;
						updateHeader();
					}else if(cishu == 1){
						cishu = 2;
						updateHeader();
						
						getPics(2);
					}
				}
			}
			if (up1 - down1 > 60) {
				setFooterHeight(0);
			} else {
				int lastp = gridv.getLastVisiblePosition();
				int pcount = 0;
				// plist can be null before the first load, so any error reading its size counts as
				// zero.
				try{
					pcount = plist.size();
				}catch(Exception e){
					pcount = 0;
				}
				// The footer opens only when the last loaded item is visible and the gesture was a
				// push up, showing the more button or the end text depending on nomoredata.
				if (pcount > 0 && lastp >= (pcount-1) && up1 - down1 < -60) {
					setFooterHeight(60);
					if (nomoredata) {
						updateFooter(2);
					} else {
						updateFooter(0);
					}
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
	private final class toSinglePic implements OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// An id of -1 is skipped.
			if(id != -1){
				final EmpPics bean = (EmpPics) parent.getItemAtPosition(position);
				if (bean != null) {
					final String empid = bean.getEmpid();
					final Long wid = bean.getWid();
					final Long zuid = bean.getZuid();
					final String wname = bean.getWname();
					
					Intent intent = new Intent(EmpPicsActivity1.this, PicSingleActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("picstyle", 1);
					bundle.putString("compid", bean.getCompid());
					bundle.putString("empid", empid);
					// wid and zuid are sent as strings and must be non-null, since toString is
					// called on them; the launch also carries picstyle 1 and request code 100.
					bundle.putString("wid", wid.toString());
					bundle.putString("zuid", zuid.toString());
					bundle.putString("wname", wname);
					
					intent.putExtras(bundle);
					startActivityForResult(intent, 100);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}
			}
		}
	}
}
