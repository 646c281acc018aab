/*
 * Shows employee pictures in a swipeable gallery and opens a clicked picture in PicSingleActivity.
 * The pictures come from the static list PicShenheActivity.plist, not from the intent; the intent
 * only gives the start index in "position". With no pictures it shows a toast and closes at once.
 * A click copies the chosen EmpPics fields into a bundle and starts PicSingleActivity with request
 * code 100.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;

import com.rentelor.simplemanagerclient.difinition.GalleryExt;
import com.rentelor.simplemanagerclient.difinition.PicPPTAdapter;
import com.rentelor.simplemanagerclient.entities.EmpPics;
import com.rentelor.simplemanagerclient.util.CommonTools;

import java.util.ArrayList;
import java.util.List;

public class PicPPTActivity extends Activity {

	private DisplayMetrics dm;
	private Handler handler = new Handler();

	/**
	 * Index of the first picture shown; 0 when the intent has no "position" extra.
	 */
	public int i_position = 0;
	private List<EmpPics> elist = new ArrayList<EmpPics>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_view_ppt);

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final GalleryExt gallery = (GalleryExt) findViewById(R.id.ga);
		
		i_position = getIntent().getIntExtra("position", 0);
		// Shares the list object with PicShenheActivity, so positions here are the same as in that
		// list.
		elist = PicShenheActivity.plist;
		if(elist !=null && elist.size()>0){
			PicPPTAdapter adapter = new PicPPTAdapter(
					PicPPTActivity.this, elist);
			gallery.setAdapter(adapter);
			// 设置当前图片位置
			gallery.setSelection(i_position);
			gallery.setOnItemClickListener(new toSinglePic());
		}else{
			showMsg("没有任何图片");
			finish();// 销毁当前Activity
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
	}
	/**
	 * Posted through the handler; the toast in onCreate is still queued after finish() is called.
	 */
	public void showMsg(final String msg){
		handler.post(new Runnable() {			
			@Override
			public void run() {
				CommonTools.showShortToast(PicPPTActivity.this, msg);
			}
		});
	}
	
	private class toSinglePic implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			//点击了前往单个相片浏览页面
			if (id != -1) {
				EmpPics bean = elist.get(position);
				if (bean != null) {
					String custid = bean.getCustid();
					String compid = bean.getCompid();
					String empid = bean.getEmpid();
					Long wid = bean.getWid();
					String wname = bean.getWname();
					String wtitle = bean.getWtitle();
					String wdesc = bean.getWdesc();
					String dtime = bean.getCreated_date();
					
					Intent intent = new Intent(PicPPTActivity.this,
							PicSingleActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("custid", custid);
					bundle.putString("compid", compid);
					bundle.putString("empid", empid);
					// Sent as a String, so PicSingleActivity receives the picture id as text.
					bundle.putString("wid", wid.toString());
					bundle.putString("wname", wname);
					bundle.putString("wtitle", wtitle);
					bundle.putString("wdesc", wdesc);
					bundle.putString("dtime", dtime);
					bundle.putString("zancount", bean.getZancount());
					// PicSingleActivity 读取的作品组编号和作品类型（1 为员工照片）
					bundle.putString("zuid", String.valueOf(bean.getZuid()));
					bundle.putInt("picstyle", 1);
					intent.putExtras(bundle);
					startActivityForResult(intent, 100);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}
			}
		}
	}
}
