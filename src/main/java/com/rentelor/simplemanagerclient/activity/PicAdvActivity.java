/*
 * Lets the user choose which pictures of one kind are shown, picking the kind from the integer
 * eStyle in the launching intent's extras. getPics runs a POST on a worker thread and parses the
 * listPics array into plist. It also builds ischeck, a parallel flag array in which index i is
 * true when plist item i's pstatus equals showflag. showPics then binds the list and redraws the
 * thumbnail strip on the UI thread through handler. The OK button sends only the items whose flag
 * differs from their loaded status to goforcheck, and a long press on a row leads to deletePic.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.simplemanagerclient.R;
import com.rentelor.simplemanagerclient.difinition.PicAdvListAdapter;
import com.rentelor.simplemanagerclient.entities.PicMess;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;
import com.rentelor.simplemanagerclient.util.CommonTools;
import com.rentelor.simplemanagerclient.util.PicUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PicAdvActivity extends BaseActivity {
	public static boolean isfresh = false;
	
	/**
	 * Loaded pictures in server order; ischeck, the adapter and the thumbnail view ids all index
	 * into it, so its length and order must match ischeck.
	 */
	public static List<PicMess> plist = new ArrayList<PicMess>();
	
	/**
	 * Thumbnail width in pixels for the strip, passed straight to LinearLayout.LayoutParams;
	 * onCreate resets it on every launch.
	 */
	public static int imgWidth = 80;
	
	public static int imgHeight = 47;
	
	private Button btn_back, btn_ok, btn_add;
	
	private TextView tishi, tishi1, tv_name;
	
	private ListView lv_allpics;
	
	private PicAdvListAdapter plistAdapter;
	
	private ProgressDialog progressDialog;
	
	private Handler handler = new Handler();
	
	private LinearLayout small_adv;
	
	/**
	 * One flag per plist entry, shared by reference with PicAdvListAdapter and written by the
	 * thumbnail click handlers, so the list boxes and the strip read the same state.
	 */
	private boolean[] ischeck;
	
	/**
	 * After onCreate it is one of 0, 1, 5, 6 or 7 and is sent as stype in the load and save
	 * requests.
	 */
	private int eStyle;
	
	/**
	 * The pstatus value that means a picture is shown: "2" by default, "1" for kinds 6 and 7.
	 */
	private String showflag;
	
	Animation myAnimation_Rotate; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_adv_set);
		// One full turn around the view's own centre (0.5 of its width and height), lasting one
		// second, applied to each thumbnail added to the strip.
		myAnimation_Rotate=new RotateAnimation(
				0.0f,
				360.0f, 
				Animation.RELATIVE_TO_SELF, 
				0.5f,
				Animation.RELATIVE_TO_SELF, 
				0.5f); 
		myAnimation_Rotate.setDuration(1000);
		
		tishi = (TextView) findViewById(R.id.tishi_adv_set);
		tishi1 = (TextView) findViewById(R.id.tishi1_adv_set);
		tv_name = (TextView) findViewById(R.id.tv_title_adv);
		lv_allpics = (ListView) findViewById(R.id.list_adv_set);
		btn_back = (Button) findViewById(R.id.btn_backmain_adv);
		btn_ok = (Button) findViewById(R.id.btn_ok_adv);
		btn_add = (Button) findViewById(R.id.btn_add_adv_set);
		small_adv = (LinearLayout) findViewById(R.id.small_adv_ll);
		
		
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Reset here because static fields keep their values across launches; without it, 47x47
		// from a product screen would carry over to an ad screen.
		imgWidth = 80;
		imgHeight = 47;
		// A missing extra yields -1, which falls into the final else branch and closes the screen.
		eStyle = bundle.getInt("eStyle", -1);
		showflag = "2";
		String typeName;
		// 10 selects products and is then handled as type 0
		if(eStyle == 10) {
			eStyle = 0;
			typeName = "产品";
			imgWidth = 47;
			imgHeight = 47;
			btn_add.setText("产品设置");
			tishi1.setText("请先到【产品管理】中设置展示图片");
		} else if(eStyle == 1) {
			typeName = "项目";
			imgWidth = 47;
			imgHeight = 47;
			btn_add.setText("项目设置");
			tishi1.setText("请先到【项目管理】中设置展示图片");
		} else if(eStyle == 5) {
			typeName = "抵用券";
			tishi1.setText("请先到【抵用券管理】中设置展示图片");
		} else if(eStyle == 6) {
			typeName = "广告";
			showflag = "1";
		} else if(eStyle == 7) {
			typeName = "品牌展示";
			showflag = "1";
		} else {
			showMsg("参数异常");
			this.finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			return;
		}
		if(eStyle == 7) {
			tv_name.setText(typeName + "设置");
		} else {
			tv_name.setText("商城" + typeName + "设置");
		}
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Does nothing until a load has produced at least one picture.
				if(ischeck != null && ischeck.length != 0) {
					int checkedCount = 0;
					for(boolean b : ischeck) {
						if(b)checkedCount ++;
					}
					// At most five pictures may be checked; with six checked, the message reports
					// 6 and nothing is sent.
					if(checkedCount > 5) {
						showMsg("您最多可以设置5张图片！现在是"+checkedCount+"张");
						return;
					}
					
					String showList = "";
					String hideList = "";
					
					// For ads each entry is sent as pstype:picid, for other kinds as picid alone;
					// e.g. picids 12 and 30 newly checked give "12,30" after the trailing comma is
					// cut.
					if(eStyle == 6) {
						for(int i=0; i<plist.size(); i++) {
							PicMess ep = plist.get(i);
							// An item is listed only when its box differs from its loaded status,
							// so unchanged items are left out and pressing OK with no changes
							// sends two empty strings.
							if(ischeck[i] != showflag.equals(ep.getPstatus())){
								//标签不一样
								if(ischeck[i]) {
									showList += ep.getPstype() + ":" + ep.getPicid() + ",";
								}else {
									hideList += ep.getPstype() + ":" + ep.getPicid() + ",";
								}
							}
						}
					} else {
						for(int i=0; i<plist.size(); i++) {
							PicMess ep = plist.get(i);
							if(ischeck[i] != showflag.equals(ep.getPstatus())){
								//标签不一样
								if(ischeck[i]) {
									showList += ep.getPicid() + ",";
								}else {
									hideList += ep.getPicid() + ",";
								}
							}
						}
					}
					
					// Any non-empty list ends with a comma and has at least two characters, so
					// this cuts exactly that comma; an empty list stays empty.
					if(showList.length()>1) {
						showList = showList.substring(0, showList.length()-1);
					}
					if(hideList.length()>1) {
						hideList = hideList.substring(0, hideList.length()-1);
					}
					
					goforcheck(showList, hideList);
				}
			}
		});
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				PicAdvActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		
		// Opens the editor for the current kind; kinds 0, 1 and 5 first store the kind under
		// "ptype" in sp. Coming back triggers onResume, which reloads the list.
		btn_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if(eStyle == 0) {
					SharedPreferences.Editor et = sp.edit();
					et.putInt("ptype", 0);
					et.commit();
					intent.setClass(PicAdvActivity.this, PicAllKindSetActivity.class);
				} else if(eStyle == 1) {
					SharedPreferences.Editor et = sp.edit();
					et.putInt("ptype", 1);
					et.commit();
					intent.setClass(PicAdvActivity.this, PicAllKindSetActivity.class);
				} else if(eStyle == 5) {
					SharedPreferences.Editor et = sp.edit();
					et.putInt("ptype", 5);
					et.commit();
					intent.setClass(PicAdvActivity.this, PicAllKindSetActivity.class);
				}  else if(eStyle == 6) {
					intent.setClass(PicAdvActivity.this, PicUploadAdvAllKindSetActivity.class);
				}  else if(eStyle == 7) {
					intent.setClass(PicAdvActivity.this, PicUploadCompActivity.class);
				}
				PicAdvActivity.this.startActivityForResult(intent, 100);
				PicAdvActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
		
		getPics();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate already calls getPics, so the first resume right after it skips the reload;
		// every later resume, such as a return from the editor, reloads.
		if(firstin == 1) {
			firstin = 2;
		} else {
			getPics();
		}
	}

	int firstin = 1;
	/**
	 * 1 while a load thread is running; getPics ignores calls while it is set, and the thread's
	 * finally block clears it.
	 */
	int nowing = 0;
	
	private void getPics() {
		if(nowing==0) {
			nowing = 1;
			// The store id saved in preferences, sent as compid; an empty string when none is
			// stored.
			final String compnow = sp.getString("compnow", "");
			progressDialog =ProgressDialog.show(this,"温馨提示","数据正在加载,请耐心等待......",true);
			progressDialog.setCancelable(true);
			new Thread(new Runnable() {

				@Override
				public void run() {
					HttpPost request = null;
					// Each load starts from an empty list, so a failed load leaves no pictures
					// from an earlier load in plist.
					plist = new ArrayList<PicMess>();
					try {
						// Brand display uses its own action; the other kinds share one action and
						// are told apart by stype, with classid sent empty.
						if(eStyle == 7) {
							request = new HttpPost(ClientContext.getURL_PREFIX() + "/getPicidList.action");
						} else {
							request = new HttpPost(ClientContext.getURL_PREFIX() + "/getPicWithClassid1.action");
						}
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();  
						nameValuePairs.add(new BasicNameValuePair("compid",compnow));
						nameValuePairs.add(new BasicNameValuePair("classid",""));
						nameValuePairs.add(new BasicNameValuePair("stype",eStyle+""));
						nameValuePairs.add(new BasicNameValuePair("custId", CommonTools.getServerCode(PicAdvActivity.this)));
	        			nameValuePairs.add(new BasicNameValuePair("logCompId", ClientContext.getClientContext().getCompid()));
	        			nameValuePairs.add(new BasicNameValuePair("logUserId", ClientContext.getClientContext().getUserId()));
	        			nameValuePairs.add(new BasicNameValuePair("userType", "5"));
	    				nameValuePairs.add(new BasicNameValuePair("termType", "4"));
						HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8"); 
						request.setEntity(entity); 
						HttpResponse response = CustomerHttpClient.getHttpClient().execute(request);
						if (response.getStatusLine().getStatusCode() == 200) {
							String result = EntityUtils.toString(response.getEntity()).trim();
							// An empty body or the literal NODATA, in any letter case, counts as
							// no data.
							if (result != null && !"".equals(result) && !"NODATA".equalsIgnoreCase(result)) {
								Gson gson = new Gson();
								JSONObject jb = new JSONObject(result);
								String listStr = "";
								try {
									// A reply without listPics throws here; the catch leaves
									// listStr empty, which leads to the no-data message below.
									listStr = jb.get("listPics").toString();
								} catch (Exception e) {
									e.printStackTrace();
								}
								if(listStr == null || "".equals(listStr) || "NODATA".equalsIgnoreCase(listStr)) {
									showMsg("没有查询到数据！");
									return;
								}
								try {
									plist = gson.fromJson(listStr, new TypeToken<List<PicMess>>(){}.getType());
									if(plist == null || plist.size() <= 0) {
										showMsg("没有查询到数据！");
										return;
									}
									// Flags come from server status; e.g. with showflag "1" and
									// statuses "1", "0", "1", ischeck becomes true, false, true.
									ischeck = new boolean[plist.size()];
									for(int i=0; i<plist.size(); i++) {
										PicMess pic = plist.get(i);
										ischeck[i] = showflag.equals(pic.getPstatus());
									}
								} catch (Exception e) {
									e.printStackTrace();
									showMsg("没有查询到数据！");
									return;
								}
								// The adapter receives the same plist and ischeck objects, plus
								// the strip layout, not copies made here.
								plistAdapter = new PicAdvListAdapter(PicAdvActivity.this, plist, R.layout.pic_adv_set_list_item, ischeck, small_adv);
								// This runs on the worker thread, so the view work is handed to
								// showPics, which posts it to handler.
								showPics();
							} else {
								showMsg("没有查询到数据！");
							}
						} 
					} catch (Exception ex) {
						ex.printStackTrace();
	        			showMsg("网络连接失败！");
					}finally{
						if(progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						if(request != null) {
							request.abort();
						}
						nowing = 0;
					}
				}
			}).start();
		}
	}
	
	/**
	 * Every view change is posted to handler so it runs on the UI thread; the strip is rebuilt
	 * from scratch on each call.
	 */
	private void showPics() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				lv_allpics.setAdapter(plistAdapter);
				tishi.setVisibility(View.GONE);
				lv_allpics.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						// Rows with id -1 are ignored; a row whose PicMess or picid is null or 0
						// shows an error instead of the delete dialog.
						if (id != -1) {
							final PicMess pm = (PicMess) parent.getItemAtPosition(position);
							if(pm == null || pm.getPicid() == null || pm.getPicid() == 0){
								showMsg("图片信息获取失败！");
								return false;
							}
							DeleteDialog(pm, position);
							return true;
						}
						return false;
					}
				});
				// Cleared first, then one thumbnail is added for each checked item, in plist
				// order.
				small_adv.removeAllViews();
				if(ischeck != null && ischeck.length != 0) {
					for(int i=0; i<ischeck.length; i++) {
						if(ischeck[i]) {
							final ImageView imageView = new ImageView(PicAdvActivity.this);
							LinearLayout.LayoutParams imageViewParams = 
									new LinearLayout.LayoutParams(imgWidth, imgHeight);
							imageViewParams.leftMargin = 5;
					        imageView.setLayoutParams(imageViewParams);
					        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					        // The view id is the plist index; the list rows use it to find this
					        // thumbnail by list position.
					        imageView.setId(i);
					        
							try {
								PicMess bean = plist.get(i);
								// The bitmap is looked up by the key "pstype-picid", e.g. "6-12";
								// when it returns null, the checked item gets no thumbnail but
								// keeps its flag.
								String stypepicid = bean.getPstype()+"-"+bean.getPicid();
								Bitmap bitmap = PicUtil.getPicMess(stypepicid);
								if (bitmap != null) {
									imageView.setImageBitmap(bitmap);
									final int index = i;
									imageView.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											// Clicking a thumbnail unchecks its picture locally:
											// the view goes, the flag clears and the list redraws
											// its box; nothing is sent until OK.
											small_adv.removeView(imageView);
											ischeck[index] = false;
											plistAdapter.notifyDataSetChanged();
										}
									});
									imageView.requestFocus();
									small_adv.addView(imageView);
									imageView.setAnimation(myAnimation_Rotate);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Only the positive button leads to deletePic; cancelling leaves everything unchanged.
	 */
	private void DeleteDialog(final PicMess pm, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("我要删除这张图片");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				deletePic(pm, position);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 当点击取消按钮时不做任何事情

			}
		});

		builder.create().show();
	}
	
	/**
	 * Posts the picture's own compid, pstype and picid. Reply "2" means deleted, "4" that the
	 * picture belongs to another store, and anything else failure. The early returns skip the list
	 * update, but the finally block still dismisses the dialog.
	 */
	private void deletePic(final PicMess pm, final int position) {
		progressDialog =ProgressDialog.show(this,"温馨提示","数据正在加载,请耐心等待......",true);
		progressDialog.setCancelable(true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String servURLName = ClientContext.getURL_PREFIX();
				HttpPost request = null;
				try {
					request = new HttpPost(servURLName + "/deletePicWithId.action");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();  
					nameValuePairs.add(new BasicNameValuePair("compid",pm.getCompid()));
					nameValuePairs.add(new BasicNameValuePair("stype",pm.getPstype()));
					nameValuePairs.add(new BasicNameValuePair("picid",pm.getPicid()+""));
					nameValuePairs.add(new BasicNameValuePair("custId", CommonTools.getServerCode(PicAdvActivity.this)));
        			nameValuePairs.add(new BasicNameValuePair("logCompId", ClientContext.getClientContext().getCompid()));
        			nameValuePairs.add(new BasicNameValuePair("logUserId", ClientContext.getClientContext().getUserId()));
        			nameValuePairs.add(new BasicNameValuePair("userType", "5"));
    				nameValuePairs.add(new BasicNameValuePair("termType", "4"));
					HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8"); 
					request.setEntity(entity); 
					HttpResponse response = CustomerHttpClient.getHttpClient().execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						String result = EntityUtils.toString(response.getEntity()).trim();
						if("2".equals(result)){
							showMsg("删除成功!");
						}else if("4".equals(result)){
							showMsg("不是本门店图，不允许删除！");
							return;
						}else{
							showMsg("删除失败，请稍后重试！");
							return;
						}
					} else {
						showMsg("网络连接失败！");
						return;
					}
					// Reached only after reply "2"; the local list is changed on the UI thread
					// rather than reloaded from the server.
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								// 删除的行和它的勾选标记一起去掉，其余标记仍对应原来的图片
								for(int i=0; i<plist.size(); i++) {
									// Matches by picid, and only the first match is removed.
									if(plist.get(i).getPicid().equals(pm.getPicid())) {
										plist.remove(i);
										boolean[] left = new boolean[plist.size()];
										// E.g. flags true, false, true with index 1 deleted: copy
										// one flag from the front, then one from index 2 onward,
										// giving true, true.
										System.arraycopy(ischeck, 0, left, 0, i);
										System.arraycopy(ischeck, i + 1, left, i, left.length - i);
										ischeck = left;
										break;
									}
								}
							} catch (Exception e) {}
							// A fresh adapter is built over the updated list and flag array, which
							// replaced the old one.
							plistAdapter = new PicAdvListAdapter(PicAdvActivity.this, plist, R.layout.pic_adv_set_list_item, ischeck, small_adv);
							showPics();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
        			showMsg("网络连接失败！");
        			return;
				} finally{
					if(progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					if(request != null) {
						request.abort();
					}
				}
			}
		}).start();
	}
	
	/**
	 * Posts stype with the two comma-joined lists. "修改成功" means success; "修改失败" or NODATA means
	 * failure; any other reply shows nothing and keeps the old statuses.
	 */
	private void goforcheck(final String showList, final String hideList) {
		progressDialog =ProgressDialog.show(this,"温馨提示","数据正在加载,请耐心等待......",true);
		progressDialog.setCancelable(true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String servURLName = ClientContext.getURL_PREFIX();
				HttpPost request = null;
				try {
					request = new HttpPost(servURLName + "/setPicPosition.action");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();  
					nameValuePairs.add(new BasicNameValuePair("stype",eStyle+""));
					nameValuePairs.add(new BasicNameValuePair("showList",showList));
					nameValuePairs.add(new BasicNameValuePair("hideList",hideList));
					nameValuePairs.add(new BasicNameValuePair("custId", CommonTools.getServerCode(PicAdvActivity.this)));
        			nameValuePairs.add(new BasicNameValuePair("logCompId", ClientContext.getClientContext().getCompid()));
        			nameValuePairs.add(new BasicNameValuePair("logUserId", ClientContext.getClientContext().getUserId()));
        			nameValuePairs.add(new BasicNameValuePair("userType", "5"));
    				nameValuePairs.add(new BasicNameValuePair("termType", "4"));
					HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8"); 
					request.setEntity(entity); 
					HttpResponse response = CustomerHttpClient.getHttpClient().execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						String result = EntityUtils.toString(response.getEntity()).trim();
						if(result == null || "修改失败".equals(result) || "NODATA".equals(result)){
							showMsg("数据更新失败，请稍后重试！");
							return;
						}
						if("修改成功".equals(result)){
							showMsg("修改成功!");
							// The sent boxes become the loaded states, so the next OK compares
							// against what the server now has.
							for(int i=0; i<plist.size(); i++) {
								// E.g. with showflag "2" and flags true, false, the statuses
								// become "2" and "0".
								plist.get(i).setPstatus(ischeck[i] ? showflag : "0");
							}
						}
					} else {
						showMsg("服务器异常！");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
        			showMsg("网络连接失败！");
				}finally{
					if(progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					if(request != null) {
						request.abort();
					}
				}
			}
		}).start();
	}
	
	/**
	 * Can be called from worker threads, because the toast is posted to handler, which was created
	 * while the activity was being constructed on the UI thread.
	 */
	public void showMsg(final String msg) {
    	handler.post(new Runnable() {
			@Override
			public void run() {
				CommonTools.showShortToast(PicAdvActivity.this, msg);
			}
		});
    }
}
