/*
 * Loads one store's profile (phone, region, street address with coordinates, and up to five
 * pictures) from a remote shop service, lets the user edit each part, and tracks how complete the
 * profile is as a percentage. loadCompFromBc fetches the profile on a worker thread into info and
 * the *0 fields, and every view change is posted back through handler. Each edit button swaps the
 * overview panel ll_all for a sub-panel and sets typ; btn_save's UpCompAndPic then branches on typ
 * to send a form post or picture uploads. Pictures are picked or photographed through choosePic,
 * turned into per-slot temp files in onActivityResult, and sent by uploadPic. The location client
 * fills locat, which findmap and the address save both need, and showWholeMsg keeps percent and
 * the missing-items text mess in step.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.simplemanagerclient.R;
import com.rentelor.simplemanagerclient.difinition.AreaAdapter;
import com.rentelor.simplemanagerclient.difinition.CompAdapter;
import com.rentelor.simplemanagerclient.difinition.Gam26TextWatcher;
import com.rentelor.simplemanagerclient.entities.Area;
import com.rentelor.simplemanagerclient.entities.BC_CompInfo;
import com.rentelor.simplemanagerclient.entities.BC_CompPic;
import com.rentelor.simplemanagerclient.entities.City;
import com.rentelor.simplemanagerclient.entities.Gam26;
import com.rentelor.simplemanagerclient.entities.Province;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;
import com.rentelor.simplemanagerclient.service.FileCacheService;
import com.rentelor.simplemanagerclient.service.ServiceImp;
import com.rentelor.simplemanagerclient.util.CommonTools;
import com.rentelor.simplemanagerclient.util.PicUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Implements the POI search listener so that nearby-place results from findmap arrive in
 * onGetPoiResult; sp is the preferences object inherited from BaseActivity.
 */
public class PicCompActivity extends BaseActivity implements OnGetPoiSearchResultListener {
	private ProgressBar progress_whole;
	private RelativeLayout ll_message;
	private TextView tv_message,tv_whole;
	private RelativeLayout btn_chgcomp, btn_comp_show, btn_comp_phone,
			btn_comp_area, btn_comp_addr;
	private TextView title_comp, tv_comp_phone, tv_comp_area, tv_comp_addr;
	private EditText et_comp_addr, et_comp_phone;
	private LinearLayout ll_all,ll_head, ll_show, ll_phone, ll_addr;
	private LinearLayout btn_loc;
	/**
	 * Created during construction on the main thread, so every Runnable posted from the worker
	 * threads below runs where views may be touched.
	 */
	private Handler handler = new Handler();
	private ProgressDialog progressDialog;
	/**
	 * Read from the "serverCode" preference; the shop endpoints receive it as compId.
	 */
	private String custid;
	/**
	 * The store code whose profile is shown; switching store in the popup replaces it and reloads.
	 */
	private String compnow;
	private Button btn_return, btn_save;
	private PopupWindow compWindow;
	private TextView cfooterTV;
	private View cfooter;
	private ListView clistView;
	private CompAdapter cadapter;
	/**
	 * Backs the store-switch popup; it is filled from ClientContext or, when that is empty, with a
	 * single synthetic entry for compnow.
	 */
	private List<Gam26> compList = new ArrayList<Gam26>();
	private List<Province> pvnList = new ArrayList<Province>();
	private PopupWindow mPopupWin;
	private TextView title_area;
	private ListView arealistView;
	private AreaAdapter areadapter;
	/**
	 * Region fields are filled step by step by areaItemClickListener, sent when typ is 2, and all
	 * cleared by cancelSetProvince.
	 */
	private String name = "";
	private String city = "";
	private String cityCode = "";
	private String area = "";
	private String areaCode = "";
	private String province = "";
	private String provinceCode = "";
	/**
	 * Local paths of processed pictures waiting for upload, one per slot 0..4; an empty or null
	 * value means nothing is pending, and uploadPic clears a path once its upload succeeds.
	 */
	private String imageUrl;
	private String imageUrl1;
	private String imageUrl2;
	private String imageUrl3;
	private String imageUrl4;
	/**
	 * mendianshow shows the slot-0 picture on the overview; mendianimg..mendianimg4 are the five
	 * slots in the picture panel, indexed like showIndex and the upload index.
	 */
	ImageView mendianshow = null;
	ImageView mendianimg = null;
	ImageView mendianimg1 = null;
	ImageView mendianimg2 = null;
	ImageView mendianimg3 = null;
	ImageView mendianimg4 = null;

	private TextView tv_inner_title;
	private Button btn_back;
	
	// 百度
	private MyLocationListenner myListener = new MyLocationListenner();
	MapView mMapView;
	BaiduMap mBaiduMap = null;
	private LocationClient mLocClient;
	private ListView lsView;
	private PoiSearch mPoiSearch = null;
	/**
	 * adrChecked runs parallel to locList and marks the single POI row the user picked;
	 * onGetPoiResult resizes it whenever the list changes.
	 */
	private LocAddressAdapter adrAdapter = null;
	private List<PoiInfo> locList;
	private boolean[] adrChecked;
	
	/**
	 * Last profile parsed from the server; it stays null until a load succeeds, and setPics reads
	 * its image list.
	 */
	private BC_CompInfo info;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_manage_comp);
		
		progress_whole = (ProgressBar) findViewById(R.id.progress_whole);
		ll_message=(RelativeLayout) findViewById(R.id.ll_message);
		tv_message=(TextView) findViewById(R.id.tv_message);
		tv_whole=(TextView) findViewById(R.id.tv_whole);
		btn_chgcomp = (RelativeLayout) findViewById(R.id.btn_chgcomp);
		btn_comp_show = (RelativeLayout) findViewById(R.id.btn_comp_show);
		btn_comp_phone = (RelativeLayout) findViewById(R.id.btn_comp_phone);
		btn_comp_area = (RelativeLayout) findViewById(R.id.btn_comp_area);
		btn_comp_addr = (RelativeLayout) findViewById(R.id.btn_comp_addr);

		title_comp = (TextView) findViewById(R.id.tv_title_comp);
		tv_comp_phone = (TextView) findViewById(R.id.tv_comp_phone);
		tv_comp_area = (TextView) findViewById(R.id.tv_comp_area);
		tv_comp_addr = (TextView) findViewById(R.id.tv_comp_addr);
		et_comp_addr = (EditText) findViewById(R.id.et_comp_addr);
		et_comp_phone = (EditText) findViewById(R.id.et_comp_phone);
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		ll_head = (LinearLayout) findViewById(R.id.ll_head);
		ll_show = (LinearLayout) findViewById(R.id.ll_show);
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		ll_addr = (LinearLayout) findViewById(R.id.ll_addr);
		btn_loc = (LinearLayout) findViewById(R.id.btn_loc);

		tv_inner_title = (TextView) findViewById(R.id.tv_inner_title);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_save = (Button) findViewById(R.id.btn_save);

		custid = sp.getString("serverCode", "");
		compnow = ClientContext.getClientContext().getCompid();
		compList = ClientContext.getClientContext().getGam26List();
		// Looks up the display name for compnow; an exception on one entry is swallowed and the
		// loop continues to the next.
		if (compList != null && compList.size() > 0) {
			for (Gam26 g26 : compList) {
				try {
					if (compnow.equalsIgnoreCase(g26.getGaz02c())) {
						name = g26.getGaz02cName();
						title_comp.setText(compnow + "-" + g26.getGaz02cName());
					}
				} catch (Exception e) {
				}
			}
		} else {
			// Without a store list, one entry for the current store is made so the popup and title
			// still have something to show.
			compList = new ArrayList<Gam26>();
			Gam26 g26 = new Gam26();
			g26.setGaz02c(compnow);
			g26.setGaz02cName("本门店");
			compList.add(g26);
			title_comp.setText(compnow + "-本门店");
		}

		btn_chgcomp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initCompWindow();
			}
		});
		// The picture panel sets typ 4; the five slots are loaded only until setPics has filled
		// them once, because firstpic then becomes true.
		btn_comp_show.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_show.setVisibility(View.VISIBLE);
				ll_head.setVisibility(View.VISIBLE);
				ll_all.setVisibility(View.GONE);
				tv_inner_title.setText("门店展示图");
				typ = 4;
				if(!firstpic)
					setPics("");
			}
		});
		// Phone panel: the edit field starts from the value shown on the overview, and typ 1
		// routes the save to the phone branch.
		btn_comp_phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_phone.setVisibility(View.VISIBLE);
				ll_head.setVisibility(View.VISIBLE);
				ll_all.setVisibility(View.GONE);
				tv_inner_title.setText("门店电话");
				typ = 1;
				try{
					et_comp_phone.setText(tv_comp_phone.getText());
				}catch(Exception e){}
				// Clearing FLAG_ALT_FOCUSABLE_IM lets the field reach the soft keyboard; huanyuan
				// sets the flag again when leaving the panel.
				PicCompActivity.this.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				// 激活焦点，以便进行输入
				et_comp_phone.setFocusableInTouchMode(true);
				et_comp_phone.requestFocus();
			}
		});
		// typ is set to 2 so that setProvince, which calls UpCompAndPic once the region pick ends,
		// takes the region branch.
		btn_comp_area.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initAreaWindow();
				typ = 2;
			}
		});
		// Address panel: the keyboard is hidden so the map below stays visible, and findmap
		// centres the map on the last fix or restarts location.
		btn_comp_addr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_addr.setVisibility(View.VISIBLE);
				ll_head.setVisibility(View.VISIBLE);
				ll_all.setVisibility(View.GONE);
				tv_inner_title.setText("门店地址");
				typ = 3;
				try{
					et_comp_addr.setText(tv_comp_addr.getText());
				}catch(Exception e){}
				PicCompActivity.this.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				// 激活焦点，以便进行输入
				et_comp_addr.setFocusableInTouchMode(true);
				InputMethodManager imm = (InputMethodManager) et_comp_addr.getContext().getSystemService(PicCompActivity.this.INPUT_METHOD_SERVICE);  // 强制隐藏键盘
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(et_comp_addr.getApplicationWindowToken(), 0); // 强制隐藏键盘
				}
				findmap();
			}
		});
		btn_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				huanyuan();
			}
		});
		btn_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UpCompAndPic();
			}
		});

		// 图片处理代码
		btn_back = (Button) findViewById(R.id.btn_back_pmc);
		mendianshow = (ImageView) findViewById(R.id.img_compmain_show);
		mendianimg = (ImageView) findViewById(R.id.img_compmain_pmain);
		mendianimg1 = (ImageView) findViewById(R.id.img_p1_pmain);
		mendianimg2 = (ImageView) findViewById(R.id.img_p2_pmain);
		mendianimg3 = (ImageView) findViewById(R.id.img_p3_pmain);
		mendianimg4 = (ImageView) findViewById(R.id.img_p4_pmain);
		// Each slot listener carries its index, which becomes tutype and later the upload index.
		mendianimg.setOnClickListener(new choosePic(0));
		mendianimg1.setOnClickListener(new choosePic(1));
		mendianimg2.setOnClickListener(new choosePic(2));
		mendianimg3.setOnClickListener(new choosePic(3));
		mendianimg4.setOnClickListener(new choosePic(4));
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		btn_loc.setOnClickListener(new OnClickListener() {
		            @Override
		            public void onClick(View v) {
		                findmap();
				}
		        });
		
		// The profile load runs on its own thread, so the map and location setup below go ahead
		// without waiting for it.
		loadCompFromBc();
		/**
		 * 检索周边POI进行定位 百度地图
		 */
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		lsView = (ListView) findViewById(R.id.list_view);
		adrAdapter = new LocAddressAdapter(this);
		lsView.setAdapter(adrAdapter);
		// Picking a nearby place drops a marker there, zooms to level 18, checks that row and
		// copies its city plus address into the address field; the coordinates saved later still
		// come from locat.
		lsView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				PoiInfo result = (PoiInfo) arg0.getItemAtPosition(arg2);
				mBaiduMap.clear();
				mBaiduMap.addOverlay(new MarkerOptions().position(result.location)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.icon_gcoding)));
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newLatLngZoom(result.location, 18));
				// A fresh array of the same length clears the previous check, so only one row is
				// ever marked.
				adrChecked = new boolean[adrChecked.length];
				adrChecked[arg2] = true;
				adrAdapter.notifyDataSetChanged();
				et_comp_addr.setText(result.city + result.address);
			}
		});
		mMapView = (MapView) findViewById(R.id.bmapView);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * Runs on first start and after every store switch, so the stored coordinates, percent and
	 * firstpic are reset before the new store's data arrives.
	 */
	private void loadCompFromBc(){
		latitude0 = "";longitude0 = "";
		percent = 0;
		firstpic=false;
		progressDialog = ProgressDialog.show(PicCompActivity.this, "温馨提示",
				"数据正在加载,请耐心等待......", true);
		progressDialog.setCancelable(true);
		Thread loadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpGet request = null;
				try {
					// The store is picked by custId and compId query parameters.
					request = new HttpGet("http://m.shopdata.example/getShopDetail?custId="+custid+"&compId="+compnow);
					HttpResponse response = CustomerHttpClient
							.getHttpClient().execute(request);
					final int statusCode = response.getStatusLine()
							.getStatusCode();
					if (HttpStatus.SC_OK == statusCode) {
						String resultData = EntityUtils.toString(
								response.getEntity()).trim();
						String jsonString = "";
						Gson gson = new Gson();
						try {
						// Only the "obj" member is used; if it is missing or the body is not JSON,
						// jsonString stays empty and nothing below runs.
						jsonString = new JSONObject(resultData).get("obj").toString(); 
						}catch(Exception e){}
						if (!isnull(jsonString)) {
							// Completeness starts at 100 and each missing part subtracts through
							// showWholeMsg: a missing phone costs 20 and coordinates, province and
							// address cost 10 each. With phone and address missing that gives 100
							// - 20 - 10 = 70, before the picture penalty from setPics.
							percent = 100;
							try {
							info = gson.fromJson(jsonString,
									new TypeToken<BC_CompInfo>() {}.getType());
							}catch(Exception e){
								e.printStackTrace();
								percent = 0;
							}
							// allset stays true only when all four checks pass; the final
							// showWholeMsg(0,0) changes no percent but refreshes the banner and
							// stores the value.
							boolean allset = true;
							latitude0 = info.getLatitude();
							longitude0 = info.getLongitude();
							if(isnull(latitude0) || isnull(longitude0)){
								showWholeMsg(5,-1);
								allset = false;
							}
							phone0 = info.getPhone();
							if(isnull(phone0)){
								showWholeMsg(1,-2);
								allset = false;
							}
							// View updates are posted because this code runs on the worker thread.
							handler.post(new Runnable() {
								public void run() {
							try{
							tv_comp_phone.setText(phone0);
							}catch(Exception e){}
								}
							});
							province0 = info.getProvince();
							if(isnull(province0)){
								showWholeMsg(2,-1);
								allset = false;
							}
							// Shows province, city and area separated by spaces on the overview.
							handler.post(new Runnable() {
								public void run() {
							try{
								tv_comp_area.setText(info.getProvince()+" "+
                                    info.getCity()+" "+info.getArea());
							}catch(Exception e){
								try{
									tv_comp_area.setText(info.getProvince()+" "+
	                                    info.getCity());
								}catch(Exception e2){
									try{
										tv_comp_area.setText(info.getProvince());}
									catch(Exception e3){}
								}
							}
								}
							});
							address0= info.getAddress();
							if(isnull(address0)){
								showWholeMsg(3,-1);
								allset = false;
							}
							handler.post(new Runnable() {
								public void run() {
							try{
								tv_comp_addr.setText(address0);
							}catch(Exception e){}
								}
							});
							if(allset)
								showWholeMsg(0,0);
							// setPics opens a dialog and sets images, so it must run on the main
							// thread; "zhu" loads only the overview picture and the picture
							// penalty.
							handler.post(new Runnable() {
								@Override
								public void run() {
									setPics("zhu");
								}
				            });
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					if (progressDialog != null) {
						progressDialog.cancel();
						progressDialog = null;
					}
					if (request != null) {
						request.abort();
					}
				}
			}
		});
		loadThread.start();
	}
	/**
	 * With "zhu" only the picture whose showIndex is 0 goes to mendianshow and the picture part of
	 * completeness is applied; any other argument fills the five slots by showIndex and sets
	 * firstpic. Entries with a showIndex outside 0..4 are ignored.
	 */
	private void setPics(String pictyp) {
		try {
			progressDialog = ProgressDialog.show(PicCompActivity.this, "温馨提示",
					"数据正在加载,请耐心等待......", true);
			progressDialog.setCancelable(true);
			List<BC_CompPic> cpls = info.getImageList();
			String imgurl = "";
			if("zhu".equals(pictyp)){
				// No pictures at all is five missing ones: showWholeMsg(4,-5) subtracts 50.
				if(cpls==null || cpls.size()==0){
					showWholeMsg(4,-5);
					return;
				}
				// The penalty is the count minus five, for example 3 pictures gives -2 and
				// subtracts 20, and 5 pictures changes nothing.
				showWholeMsg(4,cpls.size()-5);
				for (BC_CompPic cp : cpls) {
					if (cp.getShowIndex() != 0)
						continue;
					imgurl = cp.getImgUrl();
					break;
				}
				if (isnull(imgurl)) {
					mendianshow.setImageResource(R.drawable.atompic);
				} else {
					// The picture is fetched by the file name the server returned; a null bitmap
					// falls back to the atompic placeholder.
					Bitmap bitmap = PicUtil.getPicsWithId(8,"http://m.shopdata.example/shopImg/"+imgurl,true);
					if (bitmap == null) {
						mendianshow.setImageResource(R.drawable.atompic);
					} else {
						mendianshow.setImageBitmap(bitmap);
					}
				}
				// Returning here still runs the finally block, which closes the dialog opened
				// above.
				return;
			}			
			ImageView img ;
			if(cpls==null || cpls.size()==0)
				return;
			firstpic=true;
			for (BC_CompPic cp : cpls) {
				img = null;
				if (cp.getShowIndex() == 0) {
					img = mendianimg;
				} else if (1 == cp.getShowIndex()) {
					img = mendianimg1;
				} else if (2 == cp.getShowIndex()) {
					img = mendianimg2;
				} else if (3 == cp.getShowIndex()) {
					img = mendianimg3;
				} else if (4 == cp.getShowIndex()) {
					img = mendianimg4;
				}
				if (null != img) {
					imgurl = cp.getImgUrl();
					Bitmap bitmap = PicUtil.getPicsWithId(8,"http://m.shopdata.example/shopImg/"+imgurl,false);
					if (bitmap == null) {
						img.setImageResource(R.drawable.atompic);
					} else {
						img.setImageBitmap(bitmap);
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
		}
	}

	/**
	 * Called by btn_save and by setProvince, and it branches on typ. Pictures upload slot by slot
	 * without a dialog; the other fields are checked here and then sent by one form post on a
	 * worker thread.
	 */
	private void UpCompAndPic() {
		// Cleared so a value from an earlier save is never sent with a different typ.
		phone = "";
		address = "";
		// Each slot with a pending path gets its own upload thread; empty slots are skipped.
		if (typ == 4){
			if(!isnull(imageUrl))
				uploadPic(0);
			if(!isnull(imageUrl1))
				uploadPic(1);
			if(!isnull(imageUrl2))
				uploadPic(2);
			if(!isnull(imageUrl3))
				uploadPic(3);
			if(!isnull(imageUrl4))
				uploadPic(4);
		}else {
			if (typ == 1) {
				phone = et_comp_phone.getText().toString();
				if(isnull(phone)){
					showMsg("请填写电话");
					return;
				}
			}else if (typ == 2) {
				// Only the province is required, because the region pick ends early when a
				// province or city has no sub-levels, leaving city or area empty.
				if(isnull(province)){
					showMsg("请选择所在地区");
					return;
				}
			}else if (typ == 3) {
				address = et_comp_addr.getText().toString();
				if(isnull(address)){
					showMsg("请填写地址");
					return;
				}
				// The address also goes to updateComp right away on the calling thread, before
				// coordinates are checked, and its result is not used.
				updateComp("", address);
				// locat is set only by MyLocationListenner after a fix that carries an address, so
				// without one the save stops here.
				if (locat == null || !locat.hasAddr()) {
					showMsg("请点击定位，获取经纬度");
					return;
				}
				latitude = locat.getLatitude() + "";
				longitude = locat.getLongitude() + "";
			}
			progressDialog = ProgressDialog.show(PicCompActivity.this, "温馨提示",
					"数据正在加载,请耐心等待......", true);
			progressDialog.setCancelable(true);
			Thread saveThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// For the phone branch updateComp runs first on this worker thread, and its
					// result is likewise not used.
					if (typ == 1)
						updateComp(phone, "");
					HttpPost post = null;
					try {
						post = new HttpPost("http://m.shopdata.example/shopInfo");
						List<NameValuePair> list = new ArrayList<NameValuePair>();
						// custid goes out as compId and compnow as shopId; the store name is sent
						// with every typ.
						list.add(new BasicNameValuePair("compId", custid));
						list.add(new BasicNameValuePair("shopId", compnow));
						list.add(new BasicNameValuePair("name",name));
						if (typ == 1) {
							list.add(new BasicNameValuePair("phone",phone));
						}else if (typ == 3) {
							list.add(new BasicNameValuePair("address",address));
							list.add(new BasicNameValuePair("latitude",latitude));
							list.add(new BasicNameValuePair("longitude",longitude));
						}else if (typ == 5) {
							list.add(new BasicNameValuePair("latitude",latitude));
							list.add(new BasicNameValuePair("longitude",longitude));
						}else if (typ == 2) {
							list.add(new BasicNameValuePair("city",city));
							list.add(new BasicNameValuePair("cityCode",cityCode));
							list.add(new BasicNameValuePair("area",area));
							list.add(new BasicNameValuePair("areaCode",areaCode));
							list.add(new BasicNameValuePair("province",province));
							list.add(new BasicNameValuePair("provinceCode",provinceCode));
						}
						HttpEntity entity = new UrlEncodedFormEntity(list,"utf-8");
						post.setEntity(entity);
						HttpResponse response = CustomerHttpClient
								.getHttpClient().execute(post);
						final int statusCode = response.getStatusLine()
								.getStatusCode();
						if (HttpStatus.SC_OK == statusCode) {
							String resultData = EntityUtils.toString(
									response.getEntity()).trim();
							JSONObject jsonObject = new JSONObject(resultData);
							String jsonString = jsonObject.get("success").toString();
							// An empty or "false" success value counts as failure, and the
							// server's msg text is shown in the message banner.
							if (jsonString == null || "".equals(jsonString)|| "false".equalsIgnoreCase(jsonString)) {
								showMsg("信息更新失败！");
								final String msg = jsonObject.get("msg").toString();
								if(!isnull(msg)){
									handler.post(new Runnable() {
										public void run() {
									tv_message.setText(msg);
										}
									});
								}
							} else {
								showMsg("设置成功");
								// On success the UI returns to the overview and completeness is
								// adjusted. A part that was empty before gets its points back and
								// its message removed, for example a first phone save calls
								// showWholeMsg(1,2) and adds 20. The cached *0 value is then
								// updated.
								handler.post(new Runnable() {
									@Override
									public void run() {
										huanyuan(); 
										if(typ == 1){
											if(isnull(phone0)){
												showWholeMsg(1,2);
											}
											phone0 = et_comp_phone.getText().toString();
											tv_comp_phone.setText(phone0);
										}else if(typ == 3){
											if(isnull(latitude0)|| isnull(longitude0)){
												showWholeMsg(5,1);
											}
											if(isnull(address0)){
												showWholeMsg(3,1);
											}
											latitude0 = latitude;
											longitude0 = longitude;
											address0 = et_comp_addr.getText().toString();
											tv_comp_addr.setText(address0);
										}else if(typ == 2){
											if(isnull(province0)){
												showWholeMsg(2,1);
											}
											// Only province0 is updated here, because the area
											// text was already set while the region was being
											// picked.
											province0 = province;
										}
									}
								});
							}
						} else {
							showMsg("网络异常");
						}
					} catch (Exception e) {
						e.printStackTrace();
						showMsg("连接失败！");
					} finally {
						if (progressDialog != null) {
							progressDialog.cancel();
							progressDialog = null;
						}
						if (post != null) {
							post.abort();
						}
					}
				}
			});
			saveThread.start();
		}
	}

	/**
	 * wbianhao picks the slot path (0 = imageUrl ... 4 = imageUrl4) and is also sent as the index
	 * part; a file that no longer exists stops the upload with a toast.
	 */
	private void uploadPic(final int wbianhao) {
		Thread uploadThread = new Thread(new Runnable() {
					@Override
					public void run() {
						File file = null;
						if (wbianhao == 0 ) {
							file = new File(imageUrl);
							if(!file.exists()){
								showMsg("主图片选择有误，请重新选择");
								return;
							}
						}
						if (wbianhao == 1) {
							file = new File(imageUrl1);
							if(!file.exists()){
								showMsg("图片1选择有误，请重新选择");
								return;
							}
						}
						if (wbianhao == 2) {
							file = new File(imageUrl2);
							if(!file.exists()){
								showMsg("图片2选择有误，请重新选择");
								return;
							}
						}
						if (wbianhao == 3) {
							file = new File(imageUrl3);
							if(!file.exists()){
								showMsg("图片3选择有误，请重新选择");
								return;
							}
						}
						if (wbianhao == 4) {
							file = new File(imageUrl4);
							if(!file.exists()){
								showMsg("图片4选择有误，请重新选择");
								return;
							}
						}
						// A local copy of custid is read again from preferences and sent as
						// compId.
						String custid = sp.getString("serverCode", "");
						HttpPost post = null;
						try {
							post = new HttpPost("http://m.shopdata.example/shopImage");
							MultipartEntity entity = new MultipartEntity();
							entity.addPart("compId", new StringBody(custid));
							entity.addPart("shopId", new StringBody(compnow));
							entity.addPart("index", new StringBody(wbianhao+""));
							entity.addPart("img", new FileBody(file));
							post.setEntity(entity);
							HttpResponse response = CustomerHttpClient
									.getHttpClient().execute(post);
							final int statusCode = response.getStatusLine()
									.getStatusCode();
							if (HttpStatus.SC_OK == statusCode) {
								final String resultData = EntityUtils.toString(
										response.getEntity()).trim();
								String jsonString = "";
								try {
									JSONObject jsonObject = new JSONObject(resultData);
									jsonString = jsonObject.get("success").toString();
								}catch(Exception e){}
								// Only a literal "true" counts as success; a body that does not
								// parse leaves jsonString empty and counts as failure.
								if (jsonString != null && "true".equalsIgnoreCase(jsonString)){
									showMsg("设置成功");
								}else{
									showMsg("图片上传失败！");
									return;
								}
								// Slot 0 is the overview picture, so after a successful upload it
								// is shown there too, decoded from the local file.
								if (wbianhao == 0) {
									final Bitmap btp = PicUtil.dealImage(imageUrl);
									handler.post(new Runnable() {
										public void run() {
											try{
												if (btp != null) {
													mendianshow.setImageBitmap(btp);
												}
											}catch(Exception e){
												e.printStackTrace();
											}
										}
									});
									// Clearing a path marks the slot as uploaded, so later calls
									// from onActivityResult or save skip it.
									imageUrl = "";
								}
								if (wbianhao == 1) {
									imageUrl1 = "";
								}
								if (wbianhao == 2) {
									imageUrl2 = "";
								}
								if (wbianhao == 3) {
									imageUrl3 = "";
								}
								if (wbianhao == 4) {
									imageUrl4 = "";
								}
								// Every successful upload adds 10, including a replacement in a
								// slot that already had a picture; when percent goes above 100 the
								// bar is still set but the label and preference are left
								// unchanged.
								showWholeMsg(4,1);
							}
						} catch (Exception e) {
							e.printStackTrace();
							showMsg("网络连接失败！");
						} finally {
							if (post != null) {
								post.abort();
							}
						}
					}
				});
		uploadThread.start();
	}

	/**
	 * The slot index chosen in choosePic before the picker or camera starts; onActivityResult uses
	 * it to know which slot the result belongs to.
	 */
	int tutype;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			try {
				// A null intent (picker cancelled) returns before the upload block at the end.
				if (data != null) {
					Uri uri = data.getData();
					try {
						String[] proj = {MediaStore.Images.Media.DATA};
						// Turns the content URI into a file path through the MediaStore DATA
						// column.
						Cursor cursor = managedQuery(uri, proj, null, null, null);
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String imgUrl = cursor.getString(column_index);
						Bitmap btp = PicUtil.dealImage(imgUrl);
						if (btp != null) {
							int degree = PicUtil.readPictureDegree(imgUrl);
							btp = PicUtil.rotaingImageView(degree, btp);
							btp = PicUtil.addWatermark(btp);
						}
						// Each slot saves at quality 100 to its own temp file, so pending pictures
						// in different slots do not overwrite each other.
						if (tutype == 0) {
							PicUtil.savePic(btp, 100,ClientContext.PIC_UPLOAD_TEMP);
						} else if (tutype == 1) {
							PicUtil.savePic(btp, 100,ClientContext.PIC_UPLOAD_TEMP1);
						} else if (tutype == 2) {
							PicUtil.savePic(btp, 100,ClientContext.PIC_UPLOAD_TEMP2);
						}  else if (tutype == 3) {
							PicUtil.savePic(btp, 100,ClientContext.PIC_UPLOAD_TEMP3);
						}  else if (tutype == 4) {
							PicUtil.savePic(btp, 100,ClientContext.PIC_UPLOAD_TEMP4);
						}
						if (btp != null) {
							if (tutype == 0) {
								imageUrl = ClientContext.PIC_UPLOAD_TEMP;
								try{
									mendianimg.setImageBitmap(btp);
								}catch(OutOfMemoryError e){
									imageUrl = "";
									showMsg("本张图片过大或图片处理时异常，请重新选择");
								}
							} else if (tutype == 1) {
								imageUrl1 = ClientContext.PIC_UPLOAD_TEMP1;
								try{
									mendianimg1.setImageBitmap(btp);
								}catch(OutOfMemoryError e){
									imageUrl1 = "";
									showMsg("本张图片过大或图片处理时异常，请重新选择");
								}
							} else if (tutype == 2) {
								imageUrl2 = ClientContext.PIC_UPLOAD_TEMP2;
								try{
									mendianimg2.setImageBitmap(btp);
								}catch(OutOfMemoryError e){
									imageUrl2 = "";
									showMsg("本张图片过大或图片处理时异常，请重新选择");
								}
							} else if (tutype == 3) {
								imageUrl3 = ClientContext.PIC_UPLOAD_TEMP3;
								try{
									mendianimg3.setImageBitmap(btp);
								}catch(OutOfMemoryError e){
									imageUrl3 = "";
									showMsg("本张图片过大或图片处理时异常，请重新选择");
								}
							} else if (tutype == 4) {
								imageUrl4 = ClientContext.PIC_UPLOAD_TEMP4;
								try{
									mendianimg4.setImageBitmap(btp);
								}catch(OutOfMemoryError e){
									imageUrl4 = "";
									showMsg("本张图片过大或图片处理时异常，请重新选择");
								}
							}
						}
					} catch (Exception e) {
						// A failure while reading or processing leaves the slot's earlier state
						// and hands the result to the superclass.
						super.onActivityResult(requestCode, resultCode, data);
					}
				} else {
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				if (tutype == 0) {
					imageUrl = "";
					mendianimg.setImageResource(R.drawable.atompic);					
				} else if (tutype == 1) {
					imageUrl1 = "";
					mendianimg1.setImageResource(R.drawable.atompic);					
				} else if (tutype == 2) {
					imageUrl2 = "";
					mendianimg2.setImageResource(R.drawable.atompic);					
				} else if (tutype == 3) {
					imageUrl3 = "";
					mendianimg3.setImageResource(R.drawable.atompic);					
				} else if (tutype == 4) {
					imageUrl4 = "";
					mendianimg4.setImageResource(R.drawable.atompic);					
				}
			}
			break;
		// Every slot reads the same camera output file, which choosePic deleted before starting
		// the camera; the EXIF degree is read before decoding, and the result is saved to the
		// slot's own upload temp file.
		case 2:
			try {
				if (tutype == 0) {
					int degree = PicUtil.readPictureDegree(ClientContext.PIC_PHOTOGRAPH_TEMP);
					Bitmap btp = PicUtil.dealImage(ClientContext.PIC_PHOTOGRAPH_TEMP);
					if (btp != null) {
						btp = PicUtil.rotaingImageView(degree, btp);
						btp = PicUtil.addWatermark(btp);
						PicUtil.savePic(btp, 100,ClientContext.PIC_UPLOAD_TEMP);
						imageUrl = ClientContext.PIC_UPLOAD_TEMP;
						try{
							mendianimg.setImageBitmap(btp);
						}catch(OutOfMemoryError e){
							imageUrl = "";
							showMsg("本张图片过大或图片处理时异常，请重新选择");
						}
					}
				} else if (tutype == 1) {
					int degree = PicUtil.readPictureDegree(ClientContext.PIC_PHOTOGRAPH_TEMP);
					Bitmap btp = PicUtil.dealImage(ClientContext.PIC_PHOTOGRAPH_TEMP);
					if (btp != null) {
						btp = PicUtil.rotaingImageView(degree, btp);
						btp = PicUtil.addWatermark(btp);
						PicUtil.savePic(btp, 100,ClientContext.PIC_UPLOAD_TEMP1);
						imageUrl1 = ClientContext.PIC_UPLOAD_TEMP1;
						try{
							mendianimg1.setImageBitmap(btp);
						}catch(OutOfMemoryError e){
							imageUrl1 = "";
							showMsg("本张图片过大或图片处理时异常，请重新选择");
						}
					}
				} else if (tutype == 2) {
					int degree = PicUtil.readPictureDegree(ClientContext.PIC_PHOTOGRAPH_TEMP);
					Bitmap btp = PicUtil.dealImage(ClientContext.PIC_PHOTOGRAPH_TEMP);
					if (btp != null) {
						btp = PicUtil.rotaingImageView(degree, btp);
						btp = PicUtil.addWatermark(btp);
						PicUtil.savePic(btp, 100,ClientContext.PIC_UPLOAD_TEMP2);
						imageUrl2 = ClientContext.PIC_UPLOAD_TEMP2;
						try{
							mendianimg2.setImageBitmap(btp);
						}catch(OutOfMemoryError e){
							imageUrl2 = "";
							showMsg("本张图片过大或图片处理时异常，请重新选择");
						}
					}
				}  else if (tutype == 3) {
					int degree = PicUtil.readPictureDegree(ClientContext.PIC_PHOTOGRAPH_TEMP);
					Bitmap btp = PicUtil.dealImage(ClientContext.PIC_PHOTOGRAPH_TEMP);
					if (btp != null) {
						btp = PicUtil.rotaingImageView(degree, btp);
						btp = PicUtil.addWatermark(btp);
						PicUtil.savePic(btp, 100,ClientContext.PIC_UPLOAD_TEMP3);
						imageUrl3 = ClientContext.PIC_UPLOAD_TEMP3;
						try{
							mendianimg3.setImageBitmap(btp);
						}catch(OutOfMemoryError e){
							imageUrl3 = "";
							showMsg("本张图片过大或图片处理时异常，请重新选择");
						}
					}
				} else if (tutype == 4) {
					int degree = PicUtil.readPictureDegree(ClientContext.PIC_PHOTOGRAPH_TEMP);
					Bitmap btp = PicUtil.dealImage(ClientContext.PIC_PHOTOGRAPH_TEMP);
					if (btp != null) {
						btp = PicUtil.rotaingImageView(degree, btp);
						btp = PicUtil.addWatermark(btp);
						PicUtil.savePic(btp, 100,ClientContext.PIC_UPLOAD_TEMP4);
						imageUrl4 = ClientContext.PIC_UPLOAD_TEMP4;
						try{
							mendianimg4.setImageBitmap(btp);
						}catch(OutOfMemoryError e){
							imageUrl4 = "";
							showMsg("本张图片过大或图片处理时异常，请重新选择");
						}
					}
				} 
			} catch (Exception e) {
				showMsg("本张图片过大或图片处理时异常，请重新选择");
				super.onActivityResult(requestCode, resultCode, data);
			}
			break;
		default:
			break;
		}
		// Paths are cleared only after a successful upload, so a slot whose earlier upload failed
		// is retried here along with the new one.
		if(!isnull(imageUrl))
			uploadPic(0);
		if(!isnull(imageUrl1))
			uploadPic(1);
		if(!isnull(imageUrl2))
			uploadPic(2);
		if(!isnull(imageUrl3))
			uploadPic(3);
		if(!isnull(imageUrl4))
			uploadPic(4);
	}

	// int typ = 0 其他 1电话 2地点 3地址 4图片
	private int typ = 0;
	/**
	 * The phone and address being saved; UpCompAndPic resets both at the start of each save.
	 */
	String phone = "";
	String address = "";
	/**
	 * The *0 fields hold the last values known to be on the server; a save compares against them
	 * to decide whether it fills a part that was missing before.
	 */
	private String phone0;
	private String address0;
	private String longitude;
	private String latitude;
	private String longitude0;
	private String latitude0;
	/**
	 * Completeness shown in progress_whole and stored under the "percent" preference; it changes
	 * only in steps of 10 through showWholeMsg, apart from the reset and the 100 set on load.
	 */
	private int percent = 0;
	private String province0;
	/**
	 * Becomes true once setPics has filled the picture slots, so reopening the picture panel does
	 * not fetch them again.
	 */
	private boolean firstpic = false;

	/**
	 * Form post to the URL_PREFIX endpoint with compId set to compnow, the given phone and
	 * address, the server code, the logged-in company and user ids, and fixed userType 5 and
	 * termType 4. It returns true only when the trimmed body is exactly "2"; any other body, a
	 * non-200 status or an IOException gives false.
	 */
	private boolean updateComp(String phone, String address) {
		HttpPost post = null;
		try {
			post = new HttpPost(ClientContext.getURL_PREFIX()
					+ "/updateCompById.action");
			// 要传递的参数.
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("compId", compnow));
			list.add(new BasicNameValuePair("phone", phone));
			list.add(new BasicNameValuePair("address", address));
			list.add(new BasicNameValuePair("custId", CommonTools
					.getServerCode(PicCompActivity.this)));
			list.add(new BasicNameValuePair("logCompId", ClientContext
					.getClientContext().getCompid()));
			list.add(new BasicNameValuePair("logUserId", ClientContext
					.getClientContext().getUserId()));
			list.add(new BasicNameValuePair("userType", "5"));
			list.add(new BasicNameValuePair("termType", "4"));
			HttpEntity entity = new UrlEncodedFormEntity(list, "utf-8");
			post.setEntity(entity);
			HttpResponse response = CustomerHttpClient.getHttpClient().execute(
					post);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == statusCode) {
				String resultData = EntityUtils.toString(response.getEntity())
						.trim();
				if (!isnull(resultData)) {
					if (resultData.equals("2")) {
						return true;
					}
				}
			} else {
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (post != null) {
				post.abort();
			}
		}
		return false;
	}
	/**
	 * The popup is built only when none exists, and the province list is loaded once (from cache
	 * or network) and reused. The list starts at level 1, and each pick swaps the adapter content
	 * and listener down to city and then area.
	 */
	private void initAreaWindow() {
		if (mPopupWin == null) {
			if (pvnList == null || pvnList.size() == 0) {
				pvnList = (List<Province>) getAreaList("province", 1, "");
			}
			LayoutInflater mInflater = (LayoutInflater)PicCompActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = mInflater.inflate(R.layout.choose_area, null);
			mPopupWin = new PopupWindow(view, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			mPopupWin.setAnimationStyle(R.style.PopupAnimation);
			arealistView = (ListView) view.findViewById(R.id.choose_area_listView);
			areadapter = new AreaAdapter(PicCompActivity.this, pvnList, 1);
			arealistView.setAdapter(areadapter);
			arealistView.setOnItemClickListener(new areaItemClickListener(1));
			title_area = (TextView) view.findViewById(R.id.tv_title_choose_area);
			Button cancelBtn = (Button) view.findViewById(R.id.cancel_choose_area_button);
			mPopupWin.setFocusable(true);
			mPopupWin.update();
			mPopupWin.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			cancelBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					cancelSetProvince();
				}
			});
			title_area.setFocusableInTouchMode(true);
			// Back or menu on the title closes the popup and nulls it, so the next tap on the
			// region row builds it again from the province level.
			title_area.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)
							&& mPopupWin != null && mPopupWin.isShowing()) {
						mPopupWin.dismiss();
						mPopupWin = null;
					}
					return false;
				}
			});
		}
	}
	/**
	 * Ends a region pick: saves through UpCompAndPic, which takes the region branch because
	 * btn_comp_area set typ to 2, then closes the popup.
	 */
	private void setProvince() {
		//更新到服务端
		UpCompAndPic();
		if (mPopupWin != null && mPopupWin.isShowing()) {
			mPopupWin.dismiss();
			mPopupWin = null;
		}
	}
	/**
	 * Clearing the region means a later typ-2 save is refused by the province check.
	 */
	private void cancelSetProvince() {
		city = "";
		cityCode = "";
		area = "";
		areaCode = "";
		province = "";
		provinceCode = "";
		if (mPopupWin != null && mPopupWin.isShowing()) {
			mPopupWin.dismiss();
			mPopupWin = null;
		}
	}
	/**
	 * Results are cached per level and parent code, for example the cities of province code 11 go
	 * to area_11_2.cache, and provinces use area__1.cache because their code is empty. The network
	 * is used only when the cache is empty; the raw "rows" JSON is saved and then parsed. Returns
	 * null on an empty or NODATA reply or on failure, and runs on the calling thread.
	 */
	private List<?> getAreaList(String pram, int lev, String code) {
		List<?> lls = null;
		String dir = FileCacheService.CACHE_DIR + "area_" + code + "_" + lev + ".cache";
		String cacheString = FileCacheService.readCacheFile(dir);
		if (isnull(cacheString)) {
			HttpGet request = null;
			try {
				request = new HttpGet("http://wx.shopdata.example/FM365/" + pram);
				HttpResponse response = CustomerHttpClient.getHttpClient().execute(request);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String resultData = EntityUtils.toString(response.getEntity()).trim();
					if (resultData == null || "".equals(resultData)|| "NODATA".equals(resultData)) {
						return null;
					}
					JSONObject jsonObject = new JSONObject(resultData);
					String jsonString = jsonObject.get("rows").toString();
					if (jsonString == null || "".equals(jsonString)|| "NODATA".equalsIgnoreCase(jsonString)) {
						return null;
					}
					FileCacheService.saveCacheFile(dir, jsonString);
					lls = fillAreaList(lev, jsonString);
				}
			} catch (Exception e) {
				e.printStackTrace();
				showMsg("网络连接失败！");
			} finally {
				if (request != null) {
					request.abort();
				}
			}
		} else {
			// Gson解析
			lls = fillAreaList(lev, cacheString);
		}
		return lls;
	}
	/**
	 * lev selects the element type: 1 Province, 2 City, 3 Area. An empty parse returns null; a
	 * parse exception returns the empty list made before it; any other lev returns null.
	 */
	private List<?> fillAreaList(int lev, String jsonString) {
		List<?> lls = null;
		Gson gson = new Gson();
		if (lev == 1) {
			List<Province> prulist = new ArrayList<Province>();
			try {
				prulist = gson.fromJson(jsonString,
						new TypeToken<List<Province>>() {
						}.getType());
				if (prulist == null || prulist.size() <= 0) {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			lls = prulist;
		} else if (lev == 2) {
			List<City> ctyList = new ArrayList<City>();
			try {
				ctyList = gson.fromJson(jsonString,
						new TypeToken<List<City>>() {
						}.getType());
				if (ctyList == null || ctyList.size() <= 0) {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			lls = ctyList;
		} else if (lev == 3) {
			List<Area> areList = new ArrayList<Area>();
			try {
				areList = gson.fromJson(jsonString,
						new TypeToken<List<Area>>() {
						}.getType());
				if (areList == null || areList.size() <= 0) {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			lls = areList;
		}
		return lls;
	}
	/**
	 * Builds the store-switch popup once; an empty store list is fetched through ServiceImp first.
	 * Typing a code filters the list through Gam26TextWatcher; confirm matches the typed code
	 * without regard to case, and on a match switches compnow and name, reloads the profile and
	 * closes the popup. An unknown code does nothing.
	 */
	private void initCompWindow() {
		if (compWindow == null) {
			if (compList == null || compList.size() <= 0) {
				ServiceImp service = new ServiceImp(this, compnow);
				service.getGam26Data();
				compList = ClientContext.getClientContext().getGam26List();
			}
			LayoutInflater mInflater = (LayoutInflater)PicCompActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = mInflater.inflate(R.layout.login_compid_set, null);
			compWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			compWindow.setAnimationStyle(R.style.PopupAnimation);
			cfooter = getLayoutInflater().inflate(R.layout.footer_server, null);
			clistView = (ListView) view.findViewById(R.id.server_code_listView);
			// The footer is added before setAdapter, which older ListView versions require.
			clistView.addFooterView(cfooter);
			cadapter = new CompAdapter(PicCompActivity.this, compList,
					R.layout.login_ip_set_item);
			clistView.setAdapter(cadapter);

			cfooterTV = (TextView) view.findViewById(R.id.footerTV);
			TextView title_tv = (TextView) view.findViewById(R.id.tv_title_ip_set);
			Button confirmBtn = (Button) view.findViewById(R.id.confirm_ip_set_button);
			Button cancelBtn = (Button) view.findViewById(R.id.cancel_ip_set_button);
			EditText compidView = (EditText) view.findViewById(R.id.ip_set_TextView);
			compidView.addTextChangedListener(new Gam26TextWatcher(cadapter,compList));
			compWindow.setFocusable(true);
			compWindow.update();
			compWindow.showAtLocation(view, Gravity.CENTER, 0, -20);

			confirmBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String cid = compidView.getText().toString().trim();
					if ("".equals(cid)) {
						CommonTools.showShortToast(PicCompActivity.this,
								"请输入公司别！");
						return;
					}
					if (compList == null || compList.size() <= 0) {
						return;
					}
					for (Gam26 g26 : compList) {
						try {
										if(cid.equalsIgnoreCase(g26.getGaz02c())){
											title_comp.setText(cid+ "-"+ g26.getGaz02cName());
											compnow = cid;
											name = g26.getGaz02cName();
											loadCompFromBc();
											dismissCompWindow();
											return;
										}
						} catch (Exception e) {
						}
					}
				}
			});

			cancelBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (compWindow != null && compWindow.isShowing()) {
						compWindow.dismiss();
						compWindow = null;
					}
				}
			});

			title_tv.setFocusableInTouchMode(true);
			title_tv.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)
							&& compWindow != null && compWindow.isShowing()) {
						compWindow.dismiss();
						compWindow = null;
					}
					return false;
				}
			});

			// Sets the footer text and, when there are stores, the row click listener.
			showCompList(compList);
		}
	}
	/**
	 * Posted to the main thread; an empty list shows only the no-data footer and gets no row
	 * listener.
	 */
	public void showCompList(final List<Gam26> list) {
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
	/**
	 * Posted, so it is safe to call from worker threads; nulling the field lets initCompWindow
	 * build a new popup next time.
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
	 * Posts a short toast, so the worker threads use it for their messages.
	 */
	public void showMsg(final String msg) {
		handler.post(new Runnable() {
			public void run() {
				CommonTools.showShortToast(PicCompActivity.this, msg);
			}
		});
	}
	/**
	 * The last fix that carried an address; it stays null until the first one arrives.
	 */
	BDLocation locat = null;
	/**
	 * Stays true until a nearby search returns places, so each findmap call repeats the search
	 * until then.
	 */
	private boolean firstLoc = true; // 是否首次定位
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null) {
				return;
			}
			//表示不要地址时就一直定位，直到获取到地址才中止地址
			if(!location.hasAddr()){
				return;}
			// Stopping here keeps locat at the first fix with an address; findmap restarts the
			// client only while no such fix exists.
			mLocClient.stop();
			locat = location;
		}
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			return;
		}
		locList = result.getAllPoi();
		if(locList != null && locList.size()>0) firstLoc = false;
        adrChecked = new boolean[locList!=null?locList.size():0];
        adrAdapter.notifyDataSetChanged();
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "在";
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
            CommonTools.showShortToast(this, strInfo);
                    }
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            CommonTools.showShortToast(this, "抱歉，未找到结果");
                    } else {
            CommonTools.showShortToast(this, "成功，查看详情页面");
                    }
	}
	
	/**
	 * With a fix, the map is fetched once with its location layer enabled, centred on the fix at
	 * zoom 18, and the first page of places within 500 m matching a fixed keyword is requested
	 * while firstLoc holds. Without a fix the location client is started again if it has stopped.
	 */
	private void findmap(){
		if(locat != null && locat.hasAddr()){
		if(mBaiduMap == null){
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		}
		final LatLng ll = new LatLng(locat.getLatitude(),
				locat.getLongitude());
		try {
			handler.post(new Runnable() {
				public void run() {
					// 构造定位数据
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(1)
							// 此处设置定位精度
							.latitude(locat.getLatitude())
							.longitude(
									locat.getLongitude()).build();
					// 设置定位数据
					mBaiduMap.setMyLocationData(locData);
					// 更新地图状态,将地图展示到指定的经纬度
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLngZoom(ll, 18);
					mBaiduMap.animateMapStatus(u);
				}
			});
		} catch (Exception e1) {
			System.out.println("地图定位错误");
		}
		if (firstLoc) {
			mPoiSearch.searchNearby(new PoiNearbySearchOption()
					.radius(500).location(ll).keyword("丽人")
					.pageNum(0));
		}
		}else{
			// 尚未定位成功，重新开始定位
			if (mLocClient != null && !mLocClient.isStarted()) {
				mLocClient.start();
			}
		}
	}
	/**
	 * Records its slot in tutype, then offers the gallery (request 1) or the camera (request 2);
	 * onActivityResult handles both.
	 */
	private class choosePic implements View.OnClickListener {
		int ptype;
		public choosePic(int i) {
			ptype = i;
		}
		
		public void onClick(View v) {
			tutype = ptype;
			new AlertDialog.Builder(PicCompActivity.this).setTitle("图片源...").setNegativeButton("相册",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
						startActivityForResult(intent, 1);
						PicCompActivity.this.overridePendingTransition(R.anim.push_left_in,
								R.anim.push_right_out);
					}
				}).setPositiveButton("拍照",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							dialog.dismiss();
							// The old photo is deleted first so a file left from an earlier
							// capture is not read back as this result; the camera writes to that
							// same path through EXTRA_OUTPUT.
							String path = ClientContext.PIC_PHOTOGRAPH_TEMP;
							 try{
								File file= new File(path);
								 file.delete();
							 }catch(Exception e){
								 e.printStackTrace();
							 }
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
									path)));
							startActivityForResult(intent, 2);
							PicCompActivity.this.overridePendingTransition(R.anim.push_left_in,
									R.anim.push_right_out);
						}
					}).show();
		}
	}

	@Override
	protected void onPause() {
		if (mMapView != null)
			mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mMapView != null)
			mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mPoiSearch != null)
			mPoiSearch.destroy();
		if (mLocClient != null)
			mLocClient.stop();
		if (mBaiduMap != null)
			mBaiduMap.setMyLocationEnabled(false);
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
		}
		super.onDestroy();
	}

	/**
	 * Returns from any sub-panel to the overview, makes the edit fields unfocusable, sets
	 * FLAG_ALT_FOCUSABLE_IM again and hides the keyboard.
	 */
	private void huanyuan() {
		ll_show.setVisibility(View.GONE);
		ll_phone.setVisibility(View.GONE);
		ll_addr.setVisibility(View.GONE);
		ll_head.setVisibility(View.GONE);
		ll_all.setVisibility(View.VISIBLE);
		et_comp_addr.setFocusableInTouchMode(false);
		et_comp_phone.setFocusableInTouchMode(false);
		et_comp_addr.clearFocus();
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		InputMethodManager imm = (InputMethodManager) et_comp_addr.getContext().getSystemService(INPUT_METHOD_SERVICE);  // 强制隐藏键盘
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(et_comp_addr.getApplicationWindowToken(), 0); // 强制隐藏键盘
		}
	}

	/**
	 * Tapping a store row does the same as typing its code and confirming; a row with a blank code
	 * is refused with a toast.
	 */
	private final class compItemClickListener implements OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
			Gam26 bean = (Gam26) parent.getItemAtPosition(position);
			if (bean != null) {
				String cId = bean.getGaz02c();
				if (cId == null || cId.trim().equals("")) {
					CommonTools.showShortToast(PicCompActivity.this, "公司别有误");
					return;
				}
				title_comp.setText(cId + "-" + bean.getGaz02cName());
				compnow = cId;
				name = bean.getGaz02cName();
				loadCompFromBc();
				dismissCompWindow();
			}
		}
	}

	/**
	 * Walks province, then city, then area. Each level stores its code and name and updates the
	 * texts, then loads the next level by this level's code. If the next level is empty the pick
	 * ends and setProvince saves at once.
	 */
	private class areaItemClickListener implements OnItemClickListener {
		/**
		 * The drill level 1..3, separate from the activity's typ.
		 */
		int typ;
		public areaItemClickListener(int typ) {
			this.typ = typ;
		}
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
			if (typ == 1) {
				Province bean = (Province) parent.getItemAtPosition(position);
				if (bean != null) {
					provinceCode = bean.getProvinceId();
					province = bean.getProvince();
					if (provinceCode == null || provinceCode.trim().equals("")) {
						return;
					}
					title_area.setText(province);
					tv_comp_area.setText(province);
					List<City> alist = (List<City>) getAreaList("city?provinceId="+ provinceCode, 2, provinceCode);
					if (alist == null || alist.size() == 0) {
						setProvince();
					} else {
						// The same adapter switches to the city list, and a new level-2 listener
						// replaces this one.
						areadapter.setCtyList(alist);
						arealistView.setOnItemClickListener(new areaItemClickListener(2));
						areadapter.notifyDataSetChanged();
					}
				} else {
					CommonTools.showShortToast(PicCompActivity.this, "请重新选择");
				}
			} else if (typ == 2) {
				City bean = (City) parent.getItemAtPosition(position);
				if (bean != null) {
					cityCode = bean.getCityId();
					city = bean.getCity();
					if (cityCode == null || cityCode.trim().equals("")) {
						return;
					}
					title_area.setText(city);
					tv_comp_area.setText(province + " " + city);
					List<Area> alist = (List<Area>) getAreaList("area?cityId="+ cityCode, 3, cityCode);
					if (alist == null || alist.size() == 0) {
						setProvince();
					} else {
						areadapter.setAreList(alist);
						arealistView.setOnItemClickListener(new areaItemClickListener(3));
						areadapter.notifyDataSetChanged();
					}
				} else {
					CommonTools.showShortToast(PicCompActivity.this, "请重新选择");
				}
			} else if (typ == 3) {
				Area bean = (Area) parent.getItemAtPosition(position);
				if (bean != null) {
					areaCode = bean.getAreaId();
					area = bean.getArea();
					tv_comp_area.setText(province + " " + city + " " + area);
					setProvince();
				} else {
					CommonTools.showShortToast(PicCompActivity.this, "请重新选择");
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			if(ll_head.getVisibility() == View.VISIBLE)
				huanyuan();
			else
				finish();
			overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		}
		return false;
	}

	/**
	 * ListView Adapter
	 * 
	 */
	class LocAddressAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		/**
		 * 初始化构造器
		 * 
		 * 
		 * @param context
		 */
		public LocAddressAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return locList == null ? 0 : locList.size();
		}
		@Override
		public Object getItem(int position) {
			return locList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null)
				convertView = inflater.inflate(R.layout.locaddress_item, null);
			TextView locname_textView = (TextView) convertView
					.findViewById(R.id.locname_textView);
			TextView address_textView = (TextView) convertView
					.findViewById(R.id.address_textView);
			ImageView imgshow = (ImageView) convertView
					.findViewById(R.id.ischeck_imageView);
			PoiInfo bean = locList.get(position);
			locname_textView.setText(bean.name);
			address_textView.setText(bean.city+bean.address);
			// Only the row the user picked shows the check mark.
			if(adrChecked[position] == true){
				imgshow.setVisibility(View.VISIBLE);
			}else{
				imgshow.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * item 1..5 selects a missing-part message and adds 10 * jiajian to percent. A negative
	 * jiajian appends the message to mess on a new line; zero or positive removes it and trims
	 * stray newlines. For example, (1,-2) then (3,-1) give 70 and two lines; a later (1,2) gives
	 * 90 and leaves only the address line. The banner hides when mess is empty, and the percent is
	 * stored only while it is at most 100.
	 */
	private void showWholeMsg(final int item,final int jiajian){
		handler.post(new Runnable() {
			public void run() {
				String msg="";
				if(item==1){
					percent+= 10 * jiajian;
					msg = "请填写门店电话";
				}else if(item==2){
					percent+= 10 * jiajian;
					msg = "请选择门店所在地区";
				}else if(item==3){
					percent+= 10 * jiajian;
					msg = "请填写门店详细地址";
				}else if(item==4){
					percent+= 10 * jiajian;
					msg = "请上传门店展示图";
				}else if(item==5){
					percent+= 10 * jiajian;
					msg = "请等待定位后，重新保存详细地址";
				}
				if(jiajian < 0){
					if(!isnull(mess))
						mess += "\n";
					mess += msg;
				}else{
					try{
						mess = mess.replace("\n"+msg, "");
						mess = mess.replaceAll(msg, "");
						if(mess.startsWith("\n"))
							mess = mess.replaceFirst("\n", "");
						if(mess.endsWith("\n"))
							mess = mess.substring(0, mess.length()-1);
					}catch(Exception e){}
				}
				if(isnull(mess)){
					ll_message.setVisibility(View.GONE);
				}else{
					tv_message.setText(mess);
					ll_message.setVisibility(View.VISIBLE);
				}
				progress_whole.setProgress(percent);
				if(percent <= 100){
					tv_whole.setText("资料完整度："+ percent + "%");
					SharedPreferences.Editor ed = sp.edit();
					ed.putInt("percent", percent);
					ed.commit();
				}
			}
		});
	}
	/**
	 * Newline-joined list of missing-part messages shown in the banner; it changes only inside
	 * showWholeMsg's posted Runnable, on the main thread.
	 */
	String mess= "";
}
