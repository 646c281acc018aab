/*
 * Shows a shop screen with an auto-rotating banner pager above product and project image
 * galleries, all filled from one server request. initData posts a form to loadShopList.action on a
 * worker thread and parses the listAdv, listGoods and listProj arrays of the JSON reply with Gson.
 * It hands each result to the UI thread through mHandler via combineAdv, combineProd and
 * combineProj. combineAdv rebuilds mImageUrls, then initViewPager rebuilds the pages, indicator
 * dots and rotation timer. The nochange flag, cleared in onPause and set again in onResume, gates
 * the rotation; banners, gallery items and "more" rows open PicAdvActivity with an eStyle code.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.simplemanagerclient.R;
import com.rentelor.simplemanagerclient.difinition.EShopGalleryAdapter;
import com.rentelor.simplemanagerclient.difinition.jazzviewpager.JazzyViewPager;
import com.rentelor.simplemanagerclient.difinition.jazzviewpager.OutlineContainer;
import com.rentelor.simplemanagerclient.entities.PicMess;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;
import com.rentelor.simplemanagerclient.util.CommonTools;
import com.rentelor.simplemanagerclient.util.PicUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 图片商城
 */
public class PicMallActivity extends BaseActivity {

	private JazzyViewPager mViewPager = null;
	/**
	 * Banner keys in page order; a "1" entry marks the placeholder add image rather than a picture
	 * key.
	 */
	private List<String> mImageUrls = new ArrayList<String>();
	private LinearLayout mIndicator = null;
	/**
	 * One view per entry of mImageUrls, rebuilt in initViewPager; MyAdapter.getCount reports this
	 * array's length.
	 */
	private ImageView[] mImageViews;
	private ImageView[] mIndicators;
	private Gallery prodGallery = null;
	private Gallery projGallery = null;
	private Gallery ticketGallery = null;
	private EShopGalleryAdapter prodAdapter = null;
	private EShopGalleryAdapter projAdapter = null;
	private EShopGalleryAdapter ticketAdapter = null;
	/**
	 * Written on the worker thread by initData and read later on the UI thread by combineAdv.
	 */
	List<PicMess> plistadv;
	private final static int MSG_CHANGE_PHOTO = 1;
	private static final int PHOTO_CHANGE_TIME = 5000;
	private ProgressDialog progressDialog;
	/**
	 * While true, each rotation message advances the pager and schedules the next; once false, the
	 * next message ends the chain.
	 */
	private boolean nochange = true;
	private Button btn_back;
	private LinearLayout ll_more_prod;
	private LinearLayout ll_more_proj;
	private LinearLayout ll_more_ticket;
	int firstin=1;// 1-第一次进入，2--第一次进入之后。 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_manage_eshop);
		// 广告图自动轮播
		mHandler = new Handler(getMainLooper()) {
			public void handleMessage(Message message) {
				super.handleMessage(message);
				switch (message.what) {
				case MSG_CHANGE_PHOTO:
					// 页面暂停后不再轮播
					if (nochange) {
						// Wraps from the last page to the first: with 3 entries, index 2 becomes
						// -1, so page 0 is shown next.
						int index = mViewPager.getCurrentItem();
						if (index == mImageUrls.size() - 1) {
							index = -1;
						}
						mViewPager.setCurrentItem(index + 1);
						// Rescheduling happens only inside the nochange branch, so one message
						// that finds it false stops rotation until initViewPager starts a new
						// chain.
						mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,
								PHOTO_CHANGE_TIME);
					}
					break;
				default:
					break;
				}
			}
		};

		// initData posts its UI work through mHandler on the main looper, so that work runs after
		// onCreate returns and after findViewById and initView have bound the views.
		initData();
		findViewById();
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		nochange = false;// 图片不循环切换
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume follows onCreate, which has already started a load; each later resume
		// re-enables rotation and reloads all lists.
		if(firstin == 1){
			firstin = 2;
		}else{
			nochange = true;
			initData();// 刷新数据
		}
	}

	/**
	 * Must run before initView, which sets listeners on these fields.
	 */
	protected void findViewById() {
		this.btn_back = (Button) findViewById(R.id.btn_backmain_eshop);
		this.mViewPager = (JazzyViewPager) findViewById(R.id.eshop_images_container);
		this.mIndicator = (LinearLayout) findViewById(R.id.eshop_images_indicator);
		this.prodGallery = (Gallery) findViewById(R.id.prod_gallery);
		this.projGallery = (Gallery) findViewById(R.id.proj_gallery);
		this.ticketGallery = (Gallery) findViewById(R.id.ticket_gallery);
		this.ll_more_prod = (LinearLayout) findViewById(R.id.ll_more_prod);
		this.ll_more_proj = (LinearLayout) findViewById(R.id.ll_more_proj);
		this.ll_more_ticket = (LinearLayout) findViewById(R.id.ll_more_ticket);
		
	}

	/**
	 * Each "more" row passes its own eStyle code to goToShopMore; the galleries reuse the same
	 * codes.
	 */
	protected void initView() {

		this.ll_more_prod.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				goToShopMore(10);
			}

		});

		this.ll_more_proj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				goToShopMore(1);
			}

		});

		this.ll_more_ticket.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				goToShopMore(5);
			}

		});

		this.btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 返回企业上一页
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);

			}
		});

	}

	/**
	 * 广告图
	 */
	private void initViewPager() {
		// Runs on the UI thread after each load has replaced mImageUrls, rebuilding pages and dots
		// from scratch.
		mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
		mViewPager.setCurrentItem(0);
		// Starts the rotation chain, dropping the one an earlier load left pending, so only one
		// runs. handleMessage then reschedules it every 5 seconds while nochange is true.
		mHandler.removeMessages(MSG_CHANGE_PHOTO);
		mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,PHOTO_CHANGE_TIME);
		// combineAdv adds a placeholder whenever there are fewer than five entries, so this array
		// is never empty: 2 ads give 3 pages.
		mImageViews = new ImageView[mImageUrls.size()];
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mImageViews[i] = imageView;
		}

		mIndicators = new ImageView[mImageUrls.size()];

		mIndicator.removeAllViews();
		for (int i = 0; i < mIndicators.length; i++) {
			ImageView imageView = new ImageView(this);
			// Dots are 15 by 15 pixels with a 5-pixel gap before every dot but the first; the
			// first starts highlighted to match page 0.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15,
					15);
			if (i != 0) {
				params.leftMargin = 5;
			}
			imageView.setLayoutParams(params);
			mIndicators[i] = imageView;
			if (i == 0) {
				mIndicators[i]
						.setBackgroundResource(R.drawable.android_activities_cur);
			} else {
				mIndicators[i]
						.setBackgroundResource(R.drawable.android_activities_bg);
			}
			mIndicator.addView(imageView);
		}
		// Drops pages left from the previous load before the new adapter creates its own.
		mViewPager.removeAllViews();
		mViewPager.setAdapter(new MyAdapter());
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				//广告为空或者只有一个广告图片的时候
				if(mImageUrls.size() == 0  ||  mImageUrls.size() == 1){
					// Consuming the touch keeps a single page from being swiped.
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 从服务器加载数据
	 */
	private void initData() {
		// Shown on the UI thread; the worker's finally block dismisses it and nulls the field
		// whether the request succeeds or fails.
		progressDialog = ProgressDialog.show(PicMallActivity.this, "温馨提示",
				"数据正在加载,请耐心等待......", true);
		progressDialog.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String servURLName = ClientContext.getURL_PREFIX();
				// Company id read from preferences, sent as compid; empty when none is stored.
				String compnow = sp.getString("compnow", "");
				HttpPost postMethod = null;

				// 图片商城
				List<PicMess> sendList = new ArrayList<PicMess>();
				plistadv = new ArrayList<PicMess>();
				try {
					postMethod = new HttpPost(servURLName + "/loadShopList.action");
					List<NameValuePair> formparams = new ArrayList<NameValuePair>();
					formparams.add(new BasicNameValuePair("stype", "*"));
					formparams.add(new BasicNameValuePair("compid", compnow));
					
					//身份标志
					String custIDSer = CommonTools.getServerCode(PicMallActivity.this);//客户号
				    formparams.add(new BasicNameValuePair("custId", custIDSer));
					formparams.add(new BasicNameValuePair("logCompId", ClientContext.getClientContext().getCompid()));
					formparams.add(new BasicNameValuePair("logUserId", ClientContext.getClientContext().getUserId()));
					formparams.add(new BasicNameValuePair("userType", "5"));// 用户类型
					formparams.add(new BasicNameValuePair("termType", "4"));// 终端类型
					UrlEncodedFormEntity  paramsEntity = new UrlEncodedFormEntity(formparams, "UTF-8");
					postMethod.setEntity(paramsEntity);
					HttpResponse response = CustomerHttpClient
							.getHttpClient().execute(postMethod);

					// 检验状态码，如果成功接收数据
					int code = response.getStatusLine().getStatusCode();
					// On any other status nothing is refreshed and no message is shown, but the
					// finally block still runs.
					if (code == 200) {
						String rev = EntityUtils.toString(response.getEntity());
						rev = rev.trim();
						// An empty or NODATA reply becomes "{}", so each job.get below throws, the
						// strings stay empty and every list keeps its empty default.
						if (null == rev || "".equals(rev) || "NODATA".equals(rev)) {
							showMsg("没有查询到数据！");
							rev = "{}";// 无数据时三个列表都按空列表刷新，只显示添加图
						}

						Gson gson = new Gson();
						JSONObject job = new JSONObject(rev);
						String listAdvstr = "";
						String listGoodsstr = "";
						String listProjstr = "";

						// json的key转换成list<Entity>
						try {
							// job.get throws when the key is absent; the exception is caught so a
							// missing array just leaves the empty default.
							listAdvstr = job.get("listAdv").toString();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (null != listAdvstr && !"".equals(listAdvstr)
								&& !"NODATA".equals(listAdvstr)) {
							try {
								// If parsing fails, plistadv keeps the empty list created above; a
								// JSON null makes Gson return null, which combineAdv checks.
								plistadv = gson.fromJson(listAdvstr,
										new TypeToken<List<PicMess>>() {
										}.getType());
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						// Only posts to the UI thread; the banner is built later from whatever
						// plistadv holds then.
						combineAdv();// 加载数据,设置初始化值

						// 底部商品图片
						try {
							listGoodsstr = job.get("listGoods").toString();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (null != listGoodsstr && !"".equals(listGoodsstr)
								&& !"NODATA".equals(listGoodsstr)) {
							try {
								sendList = gson.fromJson(listGoodsstr,
										new TypeToken<List<PicMess>>() {
										}.getType());
							} catch (Exception e) {

								e.printStackTrace();
							}

						}
						// Lists with fewer than five items get one extra entry whose compid is
						// img_nopic_add: 3 goods give a gallery of 4.
						if (sendList != null && sendList.size() < 5) {
							PicMess pictureMess = new PicMess();
							pictureMess.setCompid("img_nopic_add");
							sendList.add(pictureMess);
						}
						// Also runs when parsing failed, with sendList still the empty list, which
						// then holds just the extra entry.
						combineProd(sendList);

						// 底部活动图片
						try {
							listProjstr = job.get("listProj").toString();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						List<PicMess> list = new ArrayList<PicMess>();
						if (null != listProjstr && !"".equals(listProjstr)
								&& !"NODATA".equals(listProjstr)) {
							try {
								list = gson.fromJson(listProjstr,
										new TypeToken<List<PicMess>>() {
										}.getType());
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						if (list != null && list.size() < 5) {
							PicMess pictureMessProj = new PicMess();
							pictureMessProj.setCompid("img_nopic_add");
							list.add(pictureMessProj);
						}

						combineProj(list);

					}
				} catch (Exception e) {
					e.printStackTrace();
					showMsg("网络连接失败！");
				} finally {
					if (null != progressDialog) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					// Aborting releases the request's connection after both success and failure.
					if (postMethod != null) {
						postMethod.abort();
					}
				}
			}
		}).start();
	}

	/**
	 * 广告图片
	 */
	private void combineAdv() {
		mHandler.post(new Runnable() {
					public void run() {
						// Builds keys as pstype-picid; for example pstype "2" and picid "17" give
						// "2-17", which MyAdapter passes to PicUtil.getPicMess.
						mImageUrls = new ArrayList<String>();
						if (plistadv != null && plistadv.size() != 0) {
							for (PicMess ep1 : plistadv) {
								mImageUrls.add(ep1.getPstype() + "-"
										+ ep1.getPicid());
							}
						}
						// Fewer than five ads adds the "1" placeholder page; with no ads it is the
						// only page, so the touch listener locks swiping.
						if (mImageUrls.size() <5) {
							mImageUrls.add("1");
						}
						initViewPager();
					}
				});
	}
	/**
	 * 底部商品图片列表
	 * 
	 * @param plist
	 */
	private void combineProd(final List<PicMess> plist) {
		// Built on the worker thread; only setting it on the gallery is posted to the UI thread.
		prodAdapter = new EShopGalleryAdapter(this, plist, "0");
		mHandler.post(new Runnable() { // 2.显示商品列表
			public void run() {
				prodGallery.setAdapter(prodAdapter);
				// Lists with more than one item open on the second: with 4 items, index 1 is
				// selected.
				if (plist != null && plist.size() > 1) {
					prodGallery.setSelection(1);
				}

				prodGallery
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								goToShopMore(10);
							}
						});
			}
		});
	}

	/**
	 * 底部项目图片列表
	 * 
	 * @param plist
	 */
	private void combineProj(final List<PicMess> plist) {

		projAdapter = new EShopGalleryAdapter(this, plist, "1");
		mHandler.post(new Runnable() { // 显示项目列表
			public void run() {
				projGallery.setAdapter(projAdapter);
				if (plist != null && plist.size() > 1) {
					projGallery.setSelection(1);
				}

				projGallery
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								goToShopMore(1);
							}
						});
			}
		});

	}

	/**
	 * 进入活动商城专用
	 */
	private void goToShopMore(int eStyle) {
		// Passes eStyle in the extras and starts PicAdvActivity with request code 100.
		Intent intent = new Intent();
		intent.setClass(PicMallActivity.this, PicAdvActivity.class);
		Bundle extras = new Bundle();
		extras.putInt("eStyle", eStyle);
		intent.putExtras(extras);
		startActivityForResult(intent, 100);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * Toasts must be shown on the UI thread, so this can be called from the worker thread.
	 */
	private void showMsg(final String msg) {
		mHandler.post(new Runnable() {
			public void run() {
				CommonTools.showShortToast(PicMallActivity.this, msg);
			}
		});
	}
	// 改变小圆点状态
	private void setImageBackground(int selectItemsIndex) {
		// Called from onPageSelected; highlights only the dot at the new index and resets the
		// rest.
		for (int i = 0; i < mIndicators.length; i++) {
			if (i == selectItemsIndex) {
				mIndicators[i]
						.setBackgroundResource(R.drawable.android_activities_cur);
			} else {
				mIndicators[i]
						.setBackgroundResource(R.drawable.android_activities_bg);
			}
		}
	}

	/**
	 * Serves the prebuilt mImageViews as pages and registers each with JazzyViewPager so it can
	 * find them later.
	 */
	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageViews.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// When the page view is an OutlineContainer, its first child is compared to the page
			// object instead.
			if (arg0 instanceof OutlineContainer) {
				return ((OutlineContainer) arg0).getChildAt(0) == arg1;
			} else {
				return arg0 == arg1;
			}
		}

		@Override
		public void destroyItem(View container, int arg1, Object object) {
			((ViewPager) container).removeView(mViewPager
					.findViewFromObject(arg1));
		}

		@Override
		public Object instantiateItem(View view, int position) {
			// Returns null without adding a view when there are no keys; a key with no bitmap does
			// the same.
			if(mImageUrls == null  || mImageUrls.size() == 0){
				return null;
			}
			String pic =  mImageUrls.get(position);
			// The "1" placeholder shows the add image drawable instead of a loaded picture.
			if("1".equals(pic)){
				mImageViews[position].setImageResource(R.drawable.img_noadv_add);//添加图片
			}else{
				
			Bitmap bt = PicUtil.getPicMess(mImageUrls.get(position)) ;

			if(null == bt){
				 return null;
			}
			mImageViews[position].setImageBitmap(bt);
			}
			mImageViews[position].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToShopMore(6);
				}
			});
			((ViewPager) view).addView(mImageViews[position], 0);
			// Records the page for this position so destroyItem and isViewFromObject can match it
			// later.
			mViewPager.setObjectForPosition(mImageViews[position], position);
			return mImageViews[position];
		}

	}

	private class MyPageChangeListener implements
			android.support.v4.view.ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// arg0 is the index of the newly selected page, matching the dot order.
			setImageBackground(arg0);
		}
	}

}
