/*
 * Shows the current company's complaint and suggestion records in a list and lets a reply be
 * entered for one of them. onCreate binds the list and its footer row, then calls getmsg. getmsg
 * posts a form on a worker thread, parses the JSON body into Suggest objects and passes them to
 * showMsgList, which attaches the adapter on the UI thread through the shared handler. Tapping a
 * row opens a full-screen popup filled from that Suggest. Saving posts the reply on another thread
 * and, on a "2" response, reloads the list and closes the popup. listMess, msgAda, progressDialog
 * and mPopupWin are written from both worker threads and the UI thread.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.simplemanagerclient.difinition.SuggestListAdapter;
import com.rentelor.simplemanagerclient.entities.Suggest;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;
import com.rentelor.simplemanagerclient.util.CommonTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 查看投诉建议处理信息
 */
public class ViewSuggestActivity extends Activity {
	/**
	 * Created while the activity is constructed on the UI thread, so runnables posted from worker
	 * threads run on the main looper; showMsg and showMsgList depend on this.
	 */
	private Handler handler = new Handler();
	private ProgressDialog progressDialog; // 进度条
	/**
	 * Set only while a detail popup is open: item clicks do nothing while it is non-null, and
	 * cancel or a successful save sets it back to null.
	 */
	private PopupWindow mPopupWin; // 弹出窗口
	// 定义控件
	private ListView listMsg; // 信息列表
	private Button backBtn; // 返回按钮
	private TextView footerTV;// 底部显示信息

	// 定义数据变量
	private List<Suggest> listMess; // 信息列表
	/**
	 * Built on the worker thread in getmsg, but attached to the list only inside the runnable that
	 * showMsgList posts.
	 */
	private SuggestListAdapter msgAda; // 建议列表
	/**
	 * Footer row below the list, whose text says whether records were found.
	 */
	private View footer;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mem_info_search_suggest);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// 绑定控件
		backBtn = (Button) findViewById(R.id.btn_back_suggest);
		// Inflated with no parent so that it can be handed to addFooterView.
		footer = this.getLayoutInflater().inflate(R.layout.footer_init, null);
		listMsg = (ListView) findViewById(R.id.list_tousu);
		// The footer is added before any setAdapter call, as older ListView versions require.
		listMsg.addFooterView(footer);
		footerTV = (TextView) footer.findViewById(R.id.footerTV);
		// 设置按钮监听器
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewSuggestActivity.this.finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}

		});

		// 获取建议列表
		getmsg();
	}

	// 获取建议
	private void getmsg() {
		// Indeterminate dialog that the back key can close; the finally block of the worker
		// dismisses it whatever the request outcome.
		progressDialog = ProgressDialog.show(ViewSuggestActivity.this,
				"温馨提示", "数据正在加载,请耐心等待......", true);
		progressDialog.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				String compid = ClientContext.getClientContext().getCompid();
				HttpPost httpPost = null;
				try {
					httpPost = new HttpPost(ClientContext.getURL_PREFIX()
							+ "/getSuggestLs.action");
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// compId and logCompId carry the same company id from ClientContext; custId
					// comes from CommonTools.getServerCode.
					params.add(new BasicNameValuePair("compId", compid));
					params.add(new BasicNameValuePair("custId",
							CommonTools
									.getServerCode(ViewSuggestActivity.this)));
					params.add(new BasicNameValuePair("logCompId",
							ClientContext.getClientContext().getCompid()));
					params.add(new BasicNameValuePair("logUserId",
							ClientContext.getClientContext().getUserId()));
					params.add(new BasicNameValuePair("userType", "5"));
					params.add(new BasicNameValuePair("termType", "4"));

					HttpEntity en = new UrlEncodedFormEntity(params, "utf-8");

					httpPost.setEntity(en);
					HttpResponse response = CustomerHttpClient
							.getHttpClient().execute(httpPost);
					int statusCode = response.getStatusLine()
							.getStatusCode();
					// Reset to an empty list before the status check, so a parse failure still
					// leaves a non-null list. For example, malformed JSON gives an error toast, an
					// adapter over zero items, and the footer text for no data.
					listMess = new ArrayList<Suggest>();
					// On any status other than 200, no adapter is built and no message is shown,
					// so the list keeps its previous rows.
					if (HttpStatus.SC_OK == statusCode) {
						// The body is trimmed, so a body of only whitespace takes the empty
						// branch.
						String resultInfo = EntityUtils.toString(response
								.getEntity()).trim();
						if (resultInfo != null && !"".equals(resultInfo)) {
							Gson gson = new Gson();
							try {
								listMess = gson.fromJson(resultInfo,
										new TypeToken<List<Suggest>>() {
										}.getType());
							} catch (Exception e) {
								e.printStackTrace();
								showMsg("查询到数据错误！");
							}
							// Built off the UI thread; the list receives it only in showMsgList's
							// posted runnable.
							msgAda = new SuggestListAdapter(
									ViewSuggestActivity.this, listMess,
									R.layout.mem_info_search_suggest_item);
							showMsgList(listMess);
						} else {
							showMsg("没有查询到数据！");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showMsg("获取信息列表失败！");
				} finally {
					// Aborting releases the connection, and the dialog field is cleared so later
					// code sees that no dialog is showing.
					httpPost.abort();
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			}
		}).start();
	}

	/**
	 * 显示建议列表
	 * 
	 * @param list
	 */
	public void showMsgList(final List<Suggest> list) {
		// Posted to the handler because the ListView and footer text may only be changed on the UI
		// thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Both branches set the adapter, so an empty result replaces earlier rows; the row
				// click listener is attached only when there is at least one record.
				if (list != null && list.size() != 0) {
					listMsg.setAdapter(msgAda);
					listMsg.setOnItemClickListener(new ItemClickListener());
					footerTV.setText("已到最后一条记录！");
				} else {
					listMsg.setAdapter(msgAda);
					footerTV.setText("没有查到数据！");
					showMsg("没有数据！");
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	/**
	 * 显示提示信息
	 * 
	 * @param str
	 */
	private void showMsg(final String str) {
		// Called from worker threads, so the toast is posted through the handler.
		handler.post(new Runnable() {
			public void run() {
				CommonTools.showShortToast(ViewSuggestActivity.this, str);
			}
		});
	}

	/**
	 * item的监听器
	 */
	private final class ItemClickListener implements OnItemClickListener {
		@SuppressWarnings("unchecked")
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			ListView listView = (ListView) parent;
			// The footer row was added without data, so tapping it gives null and the check below
			// ignores it.
			final Suggest bean = (Suggest) listView.getItemAtPosition(position);
			// Only one popup at a time: while mPopupWin is set, further row taps are ignored.
			if (mPopupWin == null && bean != null) {
				LayoutInflater lay = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View pView = lay.inflate(
						R.layout.mem_info_search_suggest_popuwindow, null);
				mPopupWin = new PopupWindow(pView,
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				mPopupWin.setAnimationStyle(R.style.inandout);
				// 初始化控件
				final Button ok = (Button) pView
						.findViewById(R.id.suggest_popup_btn_ok);
				final Button cancel = (Button) pView
						.findViewById(R.id.suggest_popup_btn_cancel);

				TextView name = (TextView) pView
						.findViewById(R.id.tousu_item_fname);
				TextView tel = (TextView) pView
						.findViewById(R.id.tousu_item_tel);
				TextView sty = (TextView) pView
						.findViewById(R.id.tousu_item_sty);
				TextView stut = (TextView) pView
						.findViewById(R.id.tousu_item_stut);
				TextView fdate = (TextView) pView
						.findViewById(R.id.tousu_item_date);

				final EditText question = (EditText) pView
						.findViewById(R.id.tousu_item_tiwen);
				TextView tname = (TextView) pView
						.findViewById(R.id.tousu_item_tname);
				TextView tdate = (TextView) pView
						.findViewById(R.id.tousu_item_tdate);
				final EditText hfcontent = (EditText) pView
						.findViewById(R.id.tousu_item_reply);

				if (bean != null) {
					name.setText(bean.getSfromname());
					tel.setText(bean.getSfromphone());
					// A type of "1" shows 投诉 and "2" shows 建议; any other value leaves the layout's
					// default text.
					if ("1".equals(bean.getStype())) {
						sty.setText("投诉");
					} else if ("2".equals(bean.getStype())) {
						sty.setText("建议");
					}
					// An empty reply means the record is still pending and the reply field stays
					// editable. Otherwise the save button is hidden and the field cannot take
					// focus, so an answered record cannot be sent again from this popup.
					if (bean.getSreplydesc() == null
							|| bean.getSreplydesc().length() <= 0) {
						stut.setText("待回复");
					} else {
						stut.setText("已回复");
						ok.setVisibility(View.GONE);
						hfcontent.setFocusable(false);
					}
					fdate.setText(bean.getSfromdate());
					question.setText(bean.getStodesc());
					tname.setText(bean.getSreplyid());
					tdate.setText(bean.getSreplydate());
					if (bean.getSreplydesc() != null
							&& bean.getSreplydesc().length() > 0) {
						hfcontent.setText(bean.getSreplydesc());
					}
				}
				// A focusable popup lets its EditTexts receive keyboard input; update applies the
				// setting before the popup is shown.
				mPopupWin.setFocusable(true);
				mPopupWin.update();
				// Centered on screen and shifted up by 20 pixels.
				mPopupWin.showAtLocation(pView, Gravity.CENTER, 0, -20);

				// 取消按钮的监听事件
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 关闭窗口
						if (mPopupWin != null && mPopupWin.isShowing()) {
							mPopupWin.dismiss();
							mPopupWin = null;
						}
					}
				});
				// 保存按钮的监听事件
				ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The save request runs on a worker thread; view changes go through the handler.
						new Thread(new Runnable() {
							public void run() {
								HttpPost httpPost = null;
								try {

									// The record id is turned into its text form by appending it
									// to an empty string.
									final String billid = bean.getSid() + "";
									String sreplyid;
									String sreplyname;
									String sreplydesc = hfcontent.getText().toString();
									sreplyid = ClientContext.getClientContext()
											.getUserId();
									// Sent as an empty string; the replier is identified only by
									// sreplyid, the logged-in user id.
									sreplyname = "";
									// An empty reply stops before any request is built.
									if (sreplydesc == null || sreplydesc.length() == 0) {
										showMsg("请填写回复内容");
										progressDialog.cancel();
										return;
									}
									try {
										httpPost = new HttpPost(
												ClientContext.getURL_PREFIX()
														+ "/saveSuggest.action");
										List<NameValuePair> params = new ArrayList<NameValuePair>();
										params.add(new BasicNameValuePair("billid",
												billid));
										params.add(new BasicNameValuePair("sreplyid",
												sreplyid));
										params.add(new BasicNameValuePair("sreplyname",
												sreplyname));
										params.add(new BasicNameValuePair("sreplydesc",
												sreplydesc));
										params.add(new BasicNameValuePair(
												"custId",
												CommonTools
														.getServerCode(ViewSuggestActivity.this)));
										params.add(new BasicNameValuePair(
												"logCompId",
												ClientContext.getClientContext()
														.getCompid()));
										params.add(new BasicNameValuePair(
												"logUserId",
												ClientContext.getClientContext()
														.getUserId()));
										params.add(new BasicNameValuePair("userType",
												"5"));
										params.add(new BasicNameValuePair("termType",
												"4"));
										HttpEntity en = new UrlEncodedFormEntity(
												params, "utf-8");
										httpPost.setEntity(en);
										HttpResponse response = CustomerHttpClient
												.getHttpClient().execute(httpPost);
										int statusCode = response.getStatusLine()
												.getStatusCode();
										if (HttpStatus.SC_OK == statusCode) {
											String resultInfo = EntityUtils
													.toString(response.getEntity())
													.trim();
											// A body of "2" means success. An empty body, "1" or
											// "3" shows the failure toast. Any other body, or a
											// status other than 200, ends without a message.
											if (resultInfo == null
													|| "".equals(resultInfo)
													|| "1".equals(resultInfo)
													|| "3".equalsIgnoreCase(resultInfo)) {
												showMsg("保存失败！");
												return;
											} else if ("2".equals(resultInfo)) {
												showMsg("保存成功！");
												// Reloading the list shows the new reply status. Clearing
												// mPopupWin lets the next item click open a fresh popup.
												// Both run on the UI thread.
												handler.post(new Runnable() {
													public void run() {
														getmsg();
														if (mPopupWin != null
																&& mPopupWin.isShowing()) {
															mPopupWin.dismiss();
															mPopupWin = null;
														}
													}
												});
												return;
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									if (progressDialog != null) {
										progressDialog.dismiss();
										progressDialog = null;
									}
									if (httpPost != null)
										httpPost.abort();
								}
							}
						}).start();
					}
				});
			}
		}
	}
}
