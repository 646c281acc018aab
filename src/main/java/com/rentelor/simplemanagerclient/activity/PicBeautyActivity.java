/*
 * Shows a timed, looping slideshow of server pictures above six hairstyle buttons that open a
 * style screen. onCreate wires views and listeners, then initData starts a worker thread that
 * posts a form to the server and parses the JSON reply into plist. combine hands plist to the main
 * thread, turns it into the mImageUrls keys, and calls initViewPager, which rebuilds the pages and
 * indicator dots and restarts the self-repeating MSG_CHANGE_PHOTO timer. plist is written on the
 * worker and read on the main thread only through mHandler.post. The nochange and firstin flags
 * let pause stop the slideshow and a later resume reload it.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.simplemanagerclient.difinition.jazzviewpager.JazzyViewPager;
import com.rentelor.simplemanagerclient.difinition.jazzviewpager.OutlineContainer;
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

public class PicBeautyActivity extends BaseActivity {
	private JazzyViewPager mViewPager = null;
	private Button btn_back;
	private ImageView mImageViews[];
	private ImageView mIndicators[];
	/**
	 * Replaced wholesale by the worker thread in initData, then read on the main thread inside
	 * combine.
	 */
	private List<PicMess> plist = new ArrayList<PicMess>();	
	/**
	 * Each key is "pstype-picid" or the literal "1" for the default picture; its size fixes the
	 * number of pages and dots.
	 */
	private List<String> mImageUrls = new ArrayList<String>();

	private ProgressDialog progressDialog;	
    private LinearLayout mIndicator = null;
	private static final int MSG_CHANGE_PHOTO = 1;
	private static final int PHOTO_CHANGE_TIME = 5000;
	private ImageView long_hair;
	private ImageView mid_hair;
	private ImageView short_hair;
	private ImageView twist_hair;
	private ImageView other_hair;
	private ImageView men_hair;
	private String compid = "";
	/**
	 * While false, the pending timer message does nothing and is not re-sent, so auto-advance
	 * stops until initViewPager sends a fresh message.
	 */
	private boolean nochange = true;
	/**
	 * Lets onResume tell the first resume, which directly follows onCreate's own load, from later
	 * ones.
	 */
	int firstin = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_manage_beauty);
		compid = ClientContext.getClientContext().getCompid();

		// Each MSG_CHANGE_PHOTO advances one page and re-sends itself after 5000 ms, wrapping at
		// the end: with 3 keys and page 2 current, index becomes -1 and page 0 is shown.
		mHandler = new Handler(getMainLooper()) {
			public void handleMessage(Message msg) {

				super.handleMessage(msg);

				switch (msg.what) {
				case MSG_CHANGE_PHOTO:
					if(nochange){
						int index = mViewPager.getCurrentItem();
						if (index == mImageUrls.size() - 1){
							index = -1;
						}
						mViewPager.setCurrentItem(index + 1);
						mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,
								PHOTO_CHANGE_TIME);
						break;
					}

				}

			}
		};
		// findViewById must run first because initView sets listeners on the fields it fills.
		findViewById();
		initView();
		initData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the slideshow chain: the next timer message sees false and does not reschedule.
		nochange = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onCreate has already called initData, so only later resumes re-enable the slideshow and
		// reload the pictures.
		if(firstin == 1){
			firstin = 2;
		}else{
			nochange = true;
			initData();
		}			
	}
	

	protected void findViewById() {
		btn_back = (Button) findViewById(R.id.btn_back_hair);
		mViewPager = (JazzyViewPager) findViewById(R.id.beauty_square_images_container);
		mIndicator = (LinearLayout) findViewById(R.id.beauty_square_images_indicator);
		long_hair = (ImageView) findViewById(R.id.iV_long_hair);
		mid_hair = (ImageView) findViewById(R.id.iV_mid_hair);
		short_hair = (ImageView) findViewById(R.id.iV_short_hair);
		twist_hair = (ImageView) findViewById(R.id.iV_twist_hair);
		men_hair = (ImageView) findViewById(R.id.iV_men_hair);
		other_hair = (ImageView) findViewById(R.id.iV_other_hair);
	}

	protected void initView() {
		long_hair.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Style codes 1 to 6 reach PicHairStyleActivity as the "hairStyle" extra.
				goToHairStyle(1);
			}
		});
		mid_hair.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goToHairStyle(2);
			}
		});
		short_hair.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goToHairStyle(3);
			}
		});
		twist_hair.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goToHairStyle(4);
			}
		});
		men_hair.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goToHairStyle(5);
			}
		});
		other_hair.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goToHairStyle(6);
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
	}
	
	// 显示滑动图片的容器

	private void initViewPager() {
		mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);

		mViewPager.setCurrentItem(0);
		// A chain an earlier load left pending is dropped, so only one advances the slides.
		mHandler.removeMessages(MSG_CHANGE_PHOTO);
		mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);

		// One reusable view per key; the adapter fills and returns the view at the same position.
		mImageViews = new ImageView[mImageUrls.size()];

		for (int i = 0; i < mImageViews.length; i++) {

			ImageView imageView = new ImageView(PicBeautyActivity.this);

			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			mImageViews[i] = imageView;

		}

		mIndicators = new ImageView[mImageUrls.size()];

		// Clears the dots of an earlier load before adding new ones, so reloads do not pile them
		// up.
		mIndicator.removeAllViews();

		for (int i = 0; i < mIndicators.length; i++) {

			ImageView imageView = new ImageView(PicBeautyActivity.this);

			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					15, 15);

			// Dots are 15 by 15 with a 5 spacing before every dot but the first; dot 0 starts
			// highlighted to match page 0.
			if (i != 0) {

				mParams.leftMargin = 5;

			}

			imageView.setLayoutParams(mParams);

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

		// The pager is emptied and given a new adapter so pages are rebuilt from the new arrays
		// rather than reused.
		mViewPager.removeAllViews();

		mViewPager.setAdapter(new MyAdapter());

		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		mViewPager.setOnTouchListener(new View.OnTouchListener() {

			// 只有0或1张图时拦截触摸，禁止滑动
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mImageUrls.size() == 0 || mImageUrls.size() == 1)
					return true;
				return false;
			}

		});
	}
	
	private void initData() {
		// Cancelable, so the user can close it early; the worker keeps running and still calls
		// dismiss.
		progressDialog = ProgressDialog.show(this, "温馨提示", "数据正在加载,请耐心等待......",
				true);
		progressDialog.setCancelable(true);
		// The worker closes its own dialog, never one that a later call has opened meanwhile.
		final ProgressDialog dialog = progressDialog;
		new Thread(new Runnable(){
			public void run() {
				String servURLName = ClientContext.getURL_PREFIX();
				HttpResponse response = null;
				// Reset before the request, so a reply that fails to parse leaves an empty list
				// rather than old data.
				plist = new ArrayList<PicMess>();
				HttpPost post = null;
				try {
					 post = new HttpPost(servURLName
								+ "/getPicWithClassid1.action");
					
					List<NameValuePair> params = new ArrayList<NameValuePair>();					
					params.add(new BasicNameValuePair("compid", compid));
					params.add(new BasicNameValuePair("stype", "7"));
					params.add(new BasicNameValuePair("custId", CommonTools
							.getServerCode(PicBeautyActivity.this)));
					params.add(new BasicNameValuePair("logCompId", 
							ClientContext.getClientContext().getCompid()));
					params.add(new BasicNameValuePair("logUserId", 
							ClientContext.getClientContext().getUserId()));
					params.add(new BasicNameValuePair("userType","5"));
					params.add(new BasicNameValuePair("termType", "4"));
					
					HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
					post.setEntity(entity);
					response = CustomerHttpClient.getHttpClient().execute(post);
					if (response.getStatusLine().getStatusCode() == 200) {
						String strJson = EntityUtils.toString(response.getEntity())
								.trim();
						// An empty or "NODATA" reply still goes through combine, so the default
						// picture is shown; the early return still runs the finally block.
						if (strJson == null || "".equals(strJson)||"NODATA".equalsIgnoreCase(strJson)) {
							showMsg("没有查询到数据！");
							
							combine();
							return;
						}

						Gson gson = new Gson();
						// Only the "listPics" field is kept; if it is absent, JSONObject.get
						// throws and the outer catch reports a network failure.
						strJson = new JSONObject(
								strJson).get("listPics").toString();
						if (strJson == null || "".equals(strJson)|| "NODATA".equalsIgnoreCase(strJson)) {
							showMsg("没有广告数据！");
							
						} else {
							try {
								// If parsing fails, plist stays the empty list set above and
								// combine shows only the default picture.
								plist = gson
								.fromJson(
										strJson,
										new TypeToken<List<PicMess>>() {
										}.getType());								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						combine();
					} else {
						// On a non-200 status, or an exception, combine is not called, so the
						// pager keeps its earlier pages, or has none on the first load.
						showMsg("网络连接失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showMsg("网络连接失败！");
				} finally {					
					// Runs on every path, including the early return; abort releases the request's
					// connection.
					dialog.dismiss();
					if (progressDialog == dialog) {
						progressDialog = null;
					}
					if (post != null) {
						post.abort();
					}
				}			
				}
		}).start();
	}

	private void goToHairStyle(int hairStyle) {
		Intent intent = new Intent();
		intent.setClass(PicBeautyActivity.this, PicHairStyleActivity.class);
		Bundle myBundle = new Bundle();
		myBundle.putInt("hairStyle", hairStyle);
		intent.putExtras(myBundle);
		startActivityForResult(intent, 100);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	private void combine() {			
		// Posted to mHandler's main looper so the key list, the views and the adapter are only
		// touched on the UI thread.
		mHandler.post(new Runnable() {
			public void run() {
				mImageUrls = new ArrayList<String>();
				// Example: 2 pictures give ["a-1", "b-2", "1"]; 5 or more get no default entry.
				if (plist != null && plist.size() != 0) {
					for (PicMess ep : plist) {						
						mImageUrls.add(ep.getPstype() + "-"
								+ ep.getPicid());
					}
				}
				
				// 不足5张时追加一张默认图
				if (mImageUrls.size() < 5) {
					mImageUrls.add("1");
				}

				initViewPager();
			}
		});
		
	}
	
	private void showMsg(final String info) {
		// Toasts need the UI thread, and callers run on the worker thread.
		mHandler.post(new Runnable() {
			public void run() {
				CommonTools.showShortToast(PicBeautyActivity.this, info);				
			}
		});
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the dots in step with both swipes and timer advances.
			setImageBackground(position);
		}

	}

	private void setImageBackground(int selectItemsIndex) {
		// Example: with 3 dots and index 1, dots 0 and 2 get the plain background and dot 1 the
		// highlighted one.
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
	* PicBeautyActivity处理数据的适配器
	*/

	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// mImageViews is sized from mImageUrls in initViewPager, so pages and keys have equal
			// counts.
			return mImageViews.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// JazzyViewPager can wrap a page in an OutlineContainer, so its first child is the
			// object to compare.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == object;
			} else {
				return view == object;
			}

		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViewPager.findViewFromObject(position));
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			if (mImageUrls == null || mImageUrls.size() == 0){
				return null;
			}
			
			String info = mImageUrls.get(position);
			if ("1".equals(info)) {
				mImageViews[position].setImageResource(R.drawable.img_noadv_add);				
			} else {
				// A key other than "1" is resolved by PicUtil.getPicMess; with no bitmap, null is
				// returned and the page is not added.
				Bitmap bm = PicUtil.getPicMess(mImageUrls.get(position));
				if (bm == null) {
					return null;
				}
				mImageViews[position].setImageBitmap(bm);
			}
			// Every page, default or not, opens PicAdvActivity with the "eStyle" extra set to 7.
			mImageViews[position].setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(PicBeautyActivity.this,PicAdvActivity.class);
						Bundle myBundle = new Bundle();
						myBundle.putInt("eStyle", 7);
						intent.putExtras(myBundle);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);	
					}
				});

			((ViewPager) container).addView(mImageViews[position], 0);

			// Records the view for this position so destroyItem can find and remove it later.
			mViewPager.setObjectForPosition(mImageViews[position], position);

			return mImageViews[position];
		}

	}
}
