/*
 * Shows the picture-management menu and keeps track of which store code ("compnow") the picture
 * screens work on. initView reads the login store and the store list from ClientContext, shows
 * "code-name" in the title and saves the code under "compnow" in the shared preferences sp. The
 * change-store button opens a full-screen popup where a code can be typed and confirmed or picked
 * from a list; either path updates the title, the compnow field and the saved value. onResume
 * compares the saved value with the field so the title follows a value written while this screen
 * was in the background. The menu tiles open the other picture activities, and three of them first
 * save a ptype value.
 */
package com.rentelor.simplemanagerclient.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.difinition.CompAdapter;
import com.rentelor.simplemanagerclient.difinition.Gam26TextWatcher;
import com.rentelor.simplemanagerclient.entities.Gam26;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.ServiceImp;
import com.rentelor.simplemanagerclient.util.CommonTools;

import java.util.ArrayList;
import java.util.List;

public class PicManageActivity extends BaseActivity{
	private Button backBtn;
	private Button btn_chgcomp;
	private LinearLayout ll_beauty;
	private LinearLayout ll_mall;
	private LinearLayout ll_project;
	private LinearLayout ll_product;
	/**
	 * Opens PicShenheActivity.
	 */
	private LinearLayout ll_shenhe;//审核功能
	/**
	 * Opens PicAllKindSetActivity after saving ptype 2.
	 */
	private LinearLayout ll_card;//疗程卡库
	/**
	 * Opens PicCompActivity.
	 */
	private LinearLayout ll_comp;//公司频道切换
	
	private Handler handler = new Handler();

	/**
	 * Non-null only while the store popup is built and shown; every close path sets it back to
	 * null so the next button press builds a fresh popup.
	 */
	private PopupWindow compWindow;
	private ListView clistView;
	private CompAdapter cadapter;
	private View cfooter;//列表尾部
	private TextView cfooterTV;
	
	private List<Gam26> compList = new ArrayList<Gam26>();
	/**
	 * Taken again in initView, so the value read when the field is initialised is replaced before
	 * any use.
	 */
	private String compid = ClientContext.getClientContext().getCompid();
	
	private TextView title_comp;
	/**
	 * Store code shown in the title, mirrored in preferences under "compnow"; starts empty so the
	 * first onResume with a saved code always refreshes the title.
	 */
	private String compnow = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_manage);
		findViewById();
        initView(); 
	}
	
	//根据保存的compnow更新title显示
	@Override
    protected void onResume() {
        super.onResume();
        // An empty saved value, or one equal to the field, leaves the title alone.
        String savedCompnow = sp.getString("compnow", "");
        if(!"".equals(savedCompnow) && !compnow.equals(savedCompnow)){
        	compnow = savedCompnow;
        	// If the saved code is not in compList, compnow still changes but the title keeps its
        	// old text.
        	handler.post(new Runnable() {
    			public void run() {
    				if(compList !=null && compList.size()>0){
    	            	for(Gam26 g26:compList){
    	            		try {
    	            			// The comparison ignores case: a saved "a01" matches an entry
    	            			// "A01", and the title then shows the saved spelling ("a01-name").
    	            			if(compnow.equalsIgnoreCase(g26.getGaz02c())){
    	            				title_comp.setText(compnow+"-"+g26.getGaz02cName());
    	        					break;
    	            			}
    	            		} catch (Exception e) {
    						}
    	            	}
    	            }
    			}
            });
        }
	}
	
	protected void findViewById() {
		backBtn = (Button) this.findViewById(R.id.pic_manage_back);
		btn_chgcomp = (Button) this.findViewById(R.id.btn_chgcomp);
		ll_beauty = (LinearLayout) this.findViewById(R.id.ll_11);
		ll_mall = (LinearLayout) this.findViewById(R.id.ll_12);
		ll_project = (LinearLayout) this.findViewById(R.id.ll_21);
		ll_product = (LinearLayout) this.findViewById(R.id.ll_22);
		ll_card = (LinearLayout) this.findViewById(R.id.ll_31);
		ll_shenhe = (LinearLayout) this.findViewById(R.id.ll_32);
		ll_comp = (LinearLayout) this.findViewById(R.id.ll_41);
		title_comp = (TextView) this.findViewById(R.id.tV_title_comp);
	}
	protected void initView(){
		// Reloaded here so the title and the saved "compnow" start from the store the client
		// context currently holds.
		compid = ClientContext.getClientContext().getCompid();
		compList = ClientContext.getClientContext().getGam26List();
        if(compList !=null && compList.size()>0){
        	for(Gam26 g26:compList){
        		try {
        			// The first entry whose code equals compid (ignoring case) sets the title and
        			// is saved; with no match the title stays unset and nothing is saved.
        			if(compid.equalsIgnoreCase(g26.getGaz02c())){
        				title_comp.setText(compid+"-"+g26.getGaz02cName());
        				compnow = compid;
        				Editor et = sp.edit();
    					et.putString("compnow", compid);
    					et.commit();
    					break;
        			}
        		} catch (Exception e) {
				}
        	}
        }else{
        	compList = new ArrayList<Gam26>();
        	Gam26 g26 = new Gam26();
        	g26.setGaz02c(compid);
        	g26.setGaz02cName("本门店");
        	compList.add(g26);
        	title_comp.setText(compid+"-"+"本门店");
        	// 没有门店列表时也保存当前门店，各子页面都按 compnow 取数据
        	compnow = compid;
        	Editor et = sp.edit();
			et.putString("compnow", compid);
			et.commit();
		}
        
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		btn_chgcomp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
            	initCompWindow();
			}
		});
		ll_mall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
            	startActivity(new Intent(PicManageActivity.this,
						PicMallActivity.class));
            	overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});
		// Project, product and card tiles all open PicAllKindSetActivity and differ only in the
		// ptype saved first: 1 here, 0 for products, 2 for cards.
		ll_project.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// commit() writes synchronously, so the value is stored before the next activity
				// starts.
				Editor et = sp.edit();		
		    	et.putInt("ptype", 1);
		    	et.commit();
            	startActivity(new Intent(PicManageActivity.this,
						PicAllKindSetActivity.class));
            	overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);				
			}
		});
		ll_product.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Editor et = sp.edit();		
		    	et.putInt("ptype", 0);
		    	et.commit();
				Intent intent = new Intent();
				intent.setClass(PicManageActivity.this, PicAllKindSetActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});
		ll_beauty.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PicManageActivity.this, PicBeautyActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});
		//审核功能
		ll_shenhe.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PicManageActivity.this, PicShenheActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});
		//疗程卡服务方式
		ll_card.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Editor et = sp.edit();		
		    	et.putInt("ptype", 2);
		    	et.commit();
				Intent intent = new Intent();
				intent.setClass(PicManageActivity.this, PicAllKindSetActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});
		//切换公司
		ll_comp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PicManageActivity.this, PicCompActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});
	}
	//初始化公司PopupWindow
	private void initCompWindow() {
		if (compWindow == null) {
			// With no list yet, ServiceImp is asked for the store data and the list is re-read
			// from ClientContext; if that still yields no entries, showCompList later shows the
			// no-data footer.
			if(compList ==null || compList.size() <=0){
	    		ServiceImp service = new ServiceImp(this, compid);
	    		service.getGam26Data();
	    		compList = ClientContext.getClientContext().getGam26List();
	    	}

			LayoutInflater lay = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = lay.inflate(R.layout.login_compid_set, null);
			compWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			compWindow.setAnimationStyle(R.style.PopupAnimation);
			//listView预加载部分
			cfooter = getLayoutInflater().inflate(R.layout.footer_server, null);
			clistView = (ListView) v.findViewById(R.id.server_code_listView);
			// The footer is added before setAdapter, which older ListView versions require; it
			// carries no data item, so clicking it gives a null bean in compItemClickListener.
			clistView.addFooterView(cfooter);
			cadapter = new CompAdapter(this, compList,R.layout.login_ip_set_item);
			clistView.setAdapter(cadapter);
			cfooterTV = (TextView)v.findViewById(R.id.footerTV);
			
			TextView title_tv = (TextView) v.findViewById(R.id.tv_title_ip_set);
			Button confirmBtn = (Button) v.findViewById(R.id.confirm_ip_set_button);
			Button cancelBtn = (Button) v.findViewById(R.id.cancel_ip_set_button);
			final EditText compidView = (EditText) v.findViewById(R.id.ip_set_TextView);
			// The text watcher gets the same adapter and list, so typing in the code box works on
			// the list the popup shows.
			compidView.addTextChangedListener(new Gam26TextWatcher(cadapter, compList));

			// A focusable popup takes key input for the EditText and lets Back close the window.
			compWindow.setFocusable(true);
			compWindow.update();
			// Back closes the focusable window by itself, so the reset is done on every dismiss.
			compWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					compWindow = null;
				}
			});
			// Shown centred, shifted 20 pixels up.
			compWindow.showAtLocation(v, Gravity.CENTER, 0, -20);
			confirmBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Matching uses the trimmed input and ignores case; if nothing matches, the
					// popup stays open and nothing is saved.
					String cid = compidView.getText().toString().trim();
					if("".equals(cid)){
						CommonTools.showShortToast(PicManageActivity.this, "请输入公司别！");
					}else{
						if(compList !=null && compList.size()>0){
							for(Gam26 g26:compList){
			            		try {
			            			if(cid.equalsIgnoreCase(g26.getGaz02c())){
			    						title_comp.setText(cid+"-"+g26.getGaz02cName());
			    						// The saved code comes from the list entry, not the typed
			    						// text: typing "a01" against entry "A01" shows "a01-name"
			    						// but saves "A01".
			    						compnow = g26.getGaz02c();
			            				Editor et = sp.edit();
			    						et.putString("compnow", compnow);
			    						et.commit();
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
				@Override
				public void onClick(View v) {
					if (compWindow != null && compWindow.isShowing()) {
						compWindow.dismiss();
						compWindow = null;
					}
				}
			});
			// The title view is made focusable so it can receive key events and close the popup on
			// Back or Menu.
			title_tv.setFocusableInTouchMode(true);
			title_tv.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
						if (compWindow != null && compWindow.isShowing()) {
							compWindow.dismiss();
							compWindow = null;
						}
					}
					// Returning false leaves the key event unconsumed, so further handling still
					// runs after the popup is closed.
					return false;
				}
			});
			// Called at the end of the build so the footer text and item clicks are set up for the
			// list just loaded.
			showCompList(compList);
		}
	}
	/**
	 * Posts to the UI handler; an empty list shows the "no data" footer and adds no item click
	 * listener, otherwise the adapter is set again and clicks select a store.
	 */
	public void showCompList(final List<Gam26> list){
		handler.post(new Runnable() {			
			@Override
			public void run() {
				if(list.size()==0){
					cfooterTV.setText("没有数据");
				}else{
					clistView.setAdapter(cadapter);
					cfooterTV.setText("已到底");
					clistView.setOnItemClickListener(new compItemClickListener());
				}
			}
		});
		
	}
	/**
	 * Posted rather than run at once, so the popup is closed after the click callback that called
	 * this has returned.
	 */
	public void dismissCompWindow(){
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
	
	/**
	 * Posts the toast through the handler, so callers need not be on the UI thread.
	 */
	public void showMsg(final String msg){
		handler.post(new Runnable() {			
			@Override
			public void run() {
				CommonTools.showShortToast(PicManageActivity.this, msg);
			}
		});
		
	}
	
	private final class compItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,	long id) {
			 ListView mListView = (ListView)parent;  
		     // A click on the footer returns null here and is ignored.
		     Gam26  bean = (Gam26) mListView.getItemAtPosition(position);
		     if(bean!=null){
		    	 String cId = bean.getGaz02c();
		    	 // A blank or null code shows an error toast and leaves the popup open; otherwise
		    	 // the title, field and saved value change as on confirm.
		    	 if(cId !=null && !cId.trim().equals("")){
						title_comp.setText(cId+"-"+bean.getGaz02cName());
	        			compnow = cId;
	    				Editor et = sp.edit();
						et.putString("compnow", cId);
						et.commit();
						dismissCompWindow();
		    	 }else{
		    		 CommonTools.showShortToast(PicManageActivity.this, "公司别有误");
		    	 }
		     }
		}
	}
}
