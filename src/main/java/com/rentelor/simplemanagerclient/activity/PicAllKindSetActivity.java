/*
 * Shows a list of pictures of one kind, chosen by the stored "ptype" value, for the active
 * company; for kinds 0 and 1 it also shows a horizontal row of radio buttons that filters the list
 * by class. onCreate reads the kind and sets the title, and for kinds 0 and 1 it starts the menu
 * request. onResume then calls getPics, which posts the company, kind and classid to
 * getPicidList.action on a worker thread, parses listPics into the static plist and passes it to
 * showPics. List, menu and toast updates are posted through the handler to the UI thread. The
 * nowing flag lets one picture load run at a time; a menu click changes classid ("*" by default)
 * and calls getPics again, and tapping a row opens PicUploadAllKindSetActivity with that row's
 * PicMess as JSON.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.simplemanagerclient.difinition.PicAllKindSetAdapter;
import com.rentelor.simplemanagerclient.difinition.PicMessTextWatcher;
import com.rentelor.simplemanagerclient.entities.Gsm02;
import com.rentelor.simplemanagerclient.entities.PicMess;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;
import com.rentelor.simplemanagerclient.util.CommonTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 图片管理主页面：产品图片列表页面
 * 
 */
public class PicAllKindSetActivity extends BaseActivity {

	private TextView pTitle;
	private Button btn_back;
	private EditText codeView;
	private View footer;
	private TextView footerTV;
	/**
	 * Holds only getPics' dialog; the worker's finally block dismisses it and sets it back to
	 * null.
	 */
	private ProgressDialog progressDialog;
	// 用于回到UI线程
	private Handler handler = new Handler();

	/************************* 1.0 加载图片数据 ******************************/
	public static List<PicMess> plist = new ArrayList<PicMess>();
	/**
	 * Rebuilt on every showPics call and shared by the ListView and the search box's text watcher.
	 */
	private PicAllKindSetAdapter plistAdapter;
	private ListView lv_allpics;
	private int eStyle;
	private String kindName;
	// 图片类型，0:产品；1:项目；2:会员卡；5:抵用券
	/************************* 2.0 动态产品数据 ******************************/
	// 图片分类下显示产品信息:RadioGroup动态加入RadioButton
	private RadioGroup class_auto_add;// 左侧分类的容器
	/**
	 * Maps a button label to the id sent as classid; the "全部产品" entry maps to "*".
	 */
	private Map<String, String> produceMapA = new HashMap<String, String>();
	// key:产品名称，value:产品编号（id）
	private List<String> produceLs = new ArrayList<String>();
	// 产品名称列表
	private Map<String, String> projectMapA = new HashMap<String, String>();
	// key:项目名称，value:项目编号（id）
	private List<String> projectLs = new ArrayList<String>();
	// 项目名称列表
	// classid代表产品id或项目id，"*"代表全部
	private String classid;
	/**
	 * 0 means idle and 1 means a picture load is running; getPics sets it and the worker's finally
	 * block resets it.
	 */
	int nowing = 0;// 为零时，代表可加载数据
	/************************** 3.0 头 ***************************************/
	private HorizontalScrollView hsv;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_all_kind_set);
		this.pTitle = (TextView) this.findViewById(R.id.tv_title_aks);
		this.btn_back = (Button) this.findViewById(R.id.btn_backmain_aks);
		this.codeView = (EditText) this.findViewById(R.id.server_search_et_aks);
		// 列表底部提示
		footer = getLayoutInflater()
				.inflate(R.layout.footer_init, null);
		lv_allpics = (ListView) findViewById(R.id.list_all_kind_set);
		// The footer is added before any adapter is set, which older Android versions require for
		// addFooterView.
		lv_allpics.addFooterView(footer);
		footerTV = (TextView) this.findViewById(R.id.footerTV);
		hsv = (HorizontalScrollView) findViewById(R.id.HSV_aks);
		this.class_auto_add = (RadioGroup) this.findViewById(R.id.class_auto_add);
		// 读取图片类型
		eStyle = sp.getInt("ptype", -1);
		kindName="";
		if (eStyle == 0) {
			kindName = "产品";
		} else if (eStyle == 1) {
			kindName = "项目";
		} else if (eStyle == 2) {
			kindName = "会员卡";
		} else if (eStyle == 5) {
			kindName = "抵用券";
		} else {
			// The rest of onCreate still runs after finish(), so the title becomes "图片配置" with an
			// empty kindName.
			this.showMsg("参数异常");
			this.finish();
			this.overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
		// For example, eStyle 2 gives the title "会员卡图片配置".
		this.pTitle.setText(kindName + "图片配置");
		// 返回操作
		this.btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PicAllKindSetActivity.this.finish();
				PicAllKindSetActivity.this.overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		// 显示左边分类数据
		if (eStyle == 0 || eStyle == 1) {
			String compnow = sp.getString("compnow", "");
			// Starts the request on a worker thread; the buttons are built later through showMenu.
			this.getZuoMenuData(compnow);
		}else{
			// Kinds 2 and 5 have no class filter, so the strip is hidden and classid stays "*".
			this.hsv.setVisibility(View.GONE);
		}
		// This is set before onResume, so the first load always asks for every class.
		this.classid="*";
	}

	protected void onResume() {
		super.onResume();
		// Every return to this screen, including coming back from the upload screen, reloads with
		// the current classid.
		this.getPics();
	}

	/**
	 * 获取图片数据
	 * */
	private void getPics() {
		// A call made while a load runs does nothing. For example, a menu tap during loading still
		// changes classid, but the list keeps the old class until the next load.
		if(nowing==0){
			nowing=1;
			final String compnow = sp.getString("compnow", "");// 激活的公司
			/***************************** 从服务器抓取数据 *********************/
			progressDialog = ProgressDialog.show(this, "温馨提示", "数据正在加载,请耐心等待......", true);
			progressDialog.setCancelable(true);
			new Thread(new Runnable() {
				public void run() {
					HttpResponse response;
					HttpPost httpPost = null;
					String servURLName = ClientContext.getURL_PREFIX();
					// plist is replaced before the request, so any path that never parses a list
					// leaves it empty.
					plist = new ArrayList<PicMess>();
					try {
						httpPost = new HttpPost(servURLName
								+ "/getPicidList.action");
						List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
						nameValuePair.add(new BasicNameValuePair("compid", compnow));
						nameValuePair.add(new BasicNameValuePair("stype", eStyle + ""));
						nameValuePair.add(new BasicNameValuePair("classid", classid));
						nameValuePair.add(new BasicNameValuePair("custId", CommonTools
								.getServerCode(PicAllKindSetActivity.this)));
						nameValuePair.add(new BasicNameValuePair("logCompId",
								ClientContext.getClientContext().getCompid()));
						nameValuePair.add(new BasicNameValuePair("logUserId",
								ClientContext.getClientContext().getUserId()));
						// userType and termType are fixed values sent with every request.
						nameValuePair.add(new BasicNameValuePair("userType", "5"));
						nameValuePair.add(new BasicNameValuePair("termType", "4"));
						HttpEntity entity = new UrlEncodedFormEntity(nameValuePair, "UTF-8");
						httpPost.setEntity(entity);
						HttpClient httpClient = CustomerHttpClient.getHttpClient();
						response = httpClient.execute(httpPost);
						// A non-200 status gives no toast and no redraw; the finally block still
						// cleans up.
						if (response.getStatusLine().getStatusCode() == 200) {
							// The body is trimmed; an empty body or "NODATA" gives a toast but no
							// redraw, so the old rows stay.
							String strResult = EntityUtils.toString(response.getEntity()).trim();
							if (strResult != null && !"".equals(strResult)
									&& !"NODATA".equals(strResult)) {
								Gson gson = new Gson();
								JSONObject jsonObject = new JSONObject(strResult);
								// The response is a JSON object whose listPics field holds the
								// array; it is turned back into text for Gson.
								strResult = jsonObject.get("listPics").toString();
								if (strResult != null && !"".equals(strResult)
										&& !"NODATA".equalsIgnoreCase(strResult)) {
									try {
										plist = gson.fromJson(
												strResult,
												new TypeToken<List<PicMess>>() {
												}.getType());
										// An empty class still redraws the list so the previous
										// class's rows go away; the finally block still dismisses
										// the dialog and clears nowing.
										if (plist == null || plist.size() <= 0) {
											PicAllKindSetActivity.this.showMsg("没有查询到数据！");
											PicAllKindSetActivity.this.showPics();
											return;
										}
									} catch (Exception e) {
										// If Gson fails, plist keeps the empty list from the start
										// of the thread, and the call below shows the no-data
										// footer.
										e.printStackTrace();
									}
									// 显示
									PicAllKindSetActivity.this.showPics();
								} else {
									PicAllKindSetActivity.this.showMsg("没有查询到数据！");
									// 显示
									PicAllKindSetActivity.this.showPics();
								}
							} else {
								PicAllKindSetActivity.this.showMsg("没有查询到数据！");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any other failure also lands here, for example a response without a
						// listPics field, since JSONObject.get then throws.
						PicAllKindSetActivity.this.showMsg("网络连接失败！");
					} finally {
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						if (httpPost != null) {
							// Aborting releases the connection whether the request succeeded or
							// failed.
							httpPost.abort();
						}
						// Reset last, so another getPics call can start only after cleanup.
						nowing = 0;
					}
				}
			}).start();
		}
	}

	/**
	 * 显示plist数据
	 */
	private void showPics() {
		// Uses the static plist that getPics filled.
		this.showPics(plist);
	}

	private void showPics(List<PicMess> eplist) {
		// The adapter is built on the calling thread, which is the worker in getPics; the ListView
		// itself is touched only in the posted runnable.
		plistAdapter = new PicAllKindSetAdapter(PicAllKindSetActivity.this,
				eplist, R.layout.pic_all_kind_set_list_item);
		this.showPicList(eplist);
	}

	/**
	 * 显示图片信息
	 */
	public void showPicList(final List<PicMess> list) {
		handler.post(new Runnable() {
			public void run() {
				// The adapter is set even when the list is empty so that rows from a previous
				// class are cleared.
				if (list == null || list.size() == 0) {
					lv_allpics.setAdapter(plistAdapter);
					footerTV.setText("没有数据！请检查管理平台中的" + kindName + "设置");
				} else {
					lv_allpics.setAdapter(plistAdapter);
					// The search box is wired to this adapter and list through PicMessTextWatcher.
					codeView.addTextChangedListener(new PicMessTextWatcher(plistAdapter, list));
					// 图片细节
					lv_allpics.setOnItemClickListener(new toSinglePic());
					footerTV.setText("已到最后一条记录！");
				}
			}
		});
	}

	/**
	 * Opens the upload screen for the tapped picture row.
	 */
	private final class toSinglePic implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// The footer row reports id -1 through the ListView's wrapping adapter, so taps on it
			// are skipped.
			if (id != -1) {
				// 获取绑定的数据
				PicMess bean = (PicMess) adapterView.getItemAtPosition(position);
				if (bean != null) {
					Intent intent = new Intent(PicAllKindSetActivity.this,
							PicUploadAllKindSetActivity.class);
					Bundle bundle = new Bundle();
					// The whole PicMess travels as a JSON string under the key "objbean".
					bundle.putString("objbean", new Gson().toJson(bean));
					intent.putExtras(bundle);
					// Request code 100; the list refresh on return comes from onResume calling
					// getPics.
					startActivityForResult(intent, 100);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_right_out);
				}
			}
		}
	}

	/**********************************************************************************
	 *************************************** 左侧菜单操作相关 *********************************
	 **********************************************************************************/
	/**
	 * 产品/项目数据
	 * */
	public void getZuoMenuData(final String compid) {
		// The menu's own dialog: getPics, started by onResume meanwhile, keeps its dialog in
		// progressDialog.
		final ProgressDialog menuDialog = ProgressDialog.show(this, "温馨提示", "数据正在加载,请耐心等待......", true);
		// Cancelling only hides the dialog; the request keeps running.
		menuDialog.setCancelable(true);
		// The request runs off the main thread, as getPics does; showMenu posts the buttons back.
		new Thread(new Runnable() {
			public void run() {
				HttpClient httpClient;
				HttpPost httpPost = null;
				HttpResponse response;
				try {
					String servURLName = ClientContext.getURL_PREFIX();
					httpClient = CustomerHttpClient.getHttpClient();
					httpPost = new HttpPost(servURLName
							+ "/loadGsm02.action?compId=" + compid);
					response = httpClient.execute(httpPost);
					if (response.getStatusLine().getStatusCode() == 200) {
						String strResult = EntityUtils.toString(response.getEntity());
						// Unlike getPics, the body is compared without trimming.
						if (!"NODATA".equals(strResult)) {
							Gson gson = new Gson();
							List<Gsm02> list = gson.fromJson(strResult,
									new TypeToken<List<Gsm02>>() {
									}.getType());
							// 取出项目信息
							PicAllKindSetActivity.this.produceMapA = new HashMap<String, String>();
							PicAllKindSetActivity.this.produceMapA.put("全部产品", "*");
							PicAllKindSetActivity.this.produceLs = new ArrayList<String>();
							PicAllKindSetActivity.this.produceLs.add("全部产品");
							PicAllKindSetActivity.this.projectMapA = new HashMap<String, String>();
							PicAllKindSetActivity.this.projectMapA.put("全部项目", "*");
							PicAllKindSetActivity.this.projectLs = new ArrayList<String>();
							PicAllKindSetActivity.this.projectLs.add("全部项目");
							// Rows whose upper-cased gsb01c is "AL" go to the product lists and
							// "AJ" to the project lists; other rows are ignored. gsb03c is the
							// label and gsb02c the id, so two rows with the same label add two
							// buttons but the map keeps the later id.
							for (Gsm02 bean : list) {
								if ("AL".equals(bean.getGsb01c().toUpperCase())) {
									PicAllKindSetActivity.this.produceLs.add(bean.getGsb03c());
									PicAllKindSetActivity.this.produceMapA.put(bean.getGsb03c(), bean.getGsb02c());
								} else if ("AJ".equals(bean.getGsb01c().toUpperCase())) {
									PicAllKindSetActivity.this.projectLs.add(bean.getGsb03c());
									PicAllKindSetActivity.this.projectMapA.put(bean.getGsb03c(), bean.getGsb02c());
								}
							}
							PicAllKindSetActivity.this.showMenu();
						}
					}
				} catch (ClientProtocolException e) {
					// Errors are only printed; no buttons or toast are shown.
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Dismissed on every path, including after a caught error.
					menuDialog.dismiss();
					if (httpPost != null) {
						httpPost.abort();
					}
				}
			}
		}).start();
	}

	/**
	 * 显示数据
	 */
	public void showMenu() {
		// Runs on the UI thread because the request thread calls showMenu.
		this.handler.post(new Runnable() {
			public void run() {
				LayoutInflater lay = (LayoutInflater) PicAllKindSetActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Only the current kind's list becomes buttons; other kinds add none.
				if (PicAllKindSetActivity.this.eStyle == 0) {// 产品
					for (int i = 0; i < PicAllKindSetActivity.this.produceLs.size(); i++) {
						// 加载MyRadioButton
						final RadioButton radio = (RadioButton) lay.inflate(
								R.layout.myradio_button, null);
						final String text = PicAllKindSetActivity.this.produceLs.get(i);
						radio.setText(text);
						// 设置RadioButton布局参数
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								120, LinearLayout.LayoutParams.WRAP_CONTENT);
						// 设置margin
						lp.setMargins(2, 0, 0, 0);
						radio.setLayoutParams(lp);
						PicAllKindSetActivity.this.class_auto_add.addView(radio);
						radio.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// The label captured for this button looks up its id, or "*" for
								// the "all" button.
								PicAllKindSetActivity.this.classid = PicAllKindSetActivity.this.produceMapA
										.get(text);
								PicAllKindSetActivity.this.getPics();
							}
						});
					}
				} else if (PicAllKindSetActivity.this.eStyle == 1) {// 项目
					for (int i = 0; i < PicAllKindSetActivity.this.projectLs.size(); i++) {
						// 加载MyRadioButton
						final RadioButton radio = (RadioButton) lay.inflate(
								R.layout.myradio_button, null);
						final String text = PicAllKindSetActivity.this.projectLs.get(i);
						radio.setText(text);
						// 设置RadioButton布局参数
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								120, LinearLayout.LayoutParams.WRAP_CONTENT);
						// 设置margin
						lp.setMargins(2, 0, 0, 0);
						radio.setLayoutParams(lp);
						PicAllKindSetActivity.this.class_auto_add.addView(radio);
						radio.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Same as the product branch, using the project map.
								PicAllKindSetActivity.this.classid = PicAllKindSetActivity.this.projectMapA
										.get(text);
								PicAllKindSetActivity.this.getPics();
							}
						});
					}
				}
			}
		});

	}

	/**
	 * Can be called from any thread, because the toast is posted to the UI thread.
	 */
	public void showMsg(final String msg) {
		handler.post(new Runnable() {
			public void run() {
				CommonTools.showShortToast(PicAllKindSetActivity.this, msg);
			}
		});
	}

}
