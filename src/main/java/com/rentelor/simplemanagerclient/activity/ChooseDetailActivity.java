/*
 * Lets the user pick a product, project, card type or storefront image slot from a two-level list,
 * then uploads the image whose path arrived with the launching intent, tagged with the chosen
 * code. onCreate reads stype and imageUrl and calls setMenu, which fills mainMenu and secMenu from
 * ClientContext; the anonymous adapter renders those arrays, so they are filled before setAdapter
 * runs. A child tap or the search dialog splits a "code-name" entry and hands the code to
 * forCheck, which posts a multipart request on a worker thread. Messages from that thread reach
 * the screen through showMsg and the handler.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentelor.simplemanagerclient.difinition.AutoCompleteAdapter;
import com.rentelor.simplemanagerclient.entities.Gdm01;
import com.rentelor.simplemanagerclient.entities.Gfm01;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;

/**
 * mainMenu[i] labels group i and secMenu[i] holds that group's children, so every group index used
 * by the adapter must exist in both arrays.
 */
public class ChooseDetailActivity extends Activity {
	private ImageView suoyin_2;
	private Button back;
	private TextView title;
	/**
	 * Created during construction on the main thread, so runnables posted to it by showMsg run on
	 * the UI thread even when posted from the upload thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Starts empty, so an stype value that matches no branch in onCreate leaves the list with no
	 * groups.
	 */
	private String[] mainMenu = new String[] {};
	private String[][] secMenu = new String[][] { {} };
	private ExpandableListView expandListView;
	private String stype;
	private String imageUrl;
	ClientContext clientContext=ClientContext.getClientContext();
	private String[] suggestions=new String[]{};
	/**
	 * Read once when the activity instance is constructed and sent unchanged with every upload.
	 */
	private String compid=clientContext.getCompid();
	/**
	 * Stays 0 until the search dialog first builds its suggestions and adapter, then becomes 1 so
	 * later taps reuse them.
	 */
	private int first;
	private AutoCompleteAdapter<String> autoCompleteAdapter;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosedetail);
		suoyin_2 = (ImageView) findViewById(R.id.btn_suoyin_choose);
		back = (Button) findViewById(R.id.btn_back_choose);
		expandListView=(ExpandableListView)findViewById(R.id.ecpandable);
		title=(TextView)findViewById(R.id.title_choose);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// A launch without extras leaves bundle null, so getString throws and the catch shows a
		// toast and closes the screen; a missing key only yields null and never reaches the catch.
		try{
		stype = bundle.getString("stype");
		imageUrl = bundle.getString("imageUrl");
		}catch(Exception e){
			showMsg("值传递错误，请返回重试");
			finish();
			ChooseDetailActivity.this.overridePendingTransition(
					android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			return;
		}
		// Each known stype sets a title and builds its own menu; stype 3 or any other value leaves
		// both unchanged.
		if("0".equals(stype)){
			title.setText("请选择产品");
			setMenu(0);
		}else if("1".equals(stype)){
			title.setText("请选择项目");
			setMenu(1);
		}else if("2".equals(stype)){
			title.setText("请选择会员卡");
			setMenu(2);
		}else if("4".equals(stype)){
			title.setText("请选择门店图次序");
			setMenu(4);
		}
		expandListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					// Returning true consumes the click, so a group with no children does not
					// expand; false lets the list expand or collapse it normally.
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						boolean flag=false;
						if (secMenu[groupPosition].length==0) {
							showMsg("当前栏位没有子项目");
							flag=true;
						}
						return flag;
					}
				});
		expandListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						boolean flag=false;
						// Entries have the form code-name, and only the part before the hyphen is
						// sent; "A01-Wash" sends A01, while a name containing another hyphen gives
						// three parts and is rejected.
						String rec = secMenu[groupPosition][childPosition].toString();
	                    String[] strs=rec.split("-");
	                    if(strs==null||strs.length!=2){
	                    	showMsg("编号选择有误，请重试");
	                    }else{
	                    	forCheck(strs[0]);   
	                    	flag=true;
	                    }
	                    return flag;
					}
				});
		suoyin_2.setOnClickListener(new suoyin());
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				finish();
				ChooseDetailActivity.this.overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		// A transparent cache colour hint keeps the list from painting a solid background behind
		// rows while scrolling.
		expandListView.setCacheColorHint(Color.TRANSPARENT);
		expandListView.setAdapter(adapter);
		// Before any group is expanded the visible row count equals the group count, so a
		// single-group menu, as stype 2 and 4 always build, opens at once.
		int groupCount=expandListView.getCount();
		if(groupCount==1){
			expandListView.expandGroup(0);
		}
	}
	/**
	 * typ 0 and 1 build one group per map entry, with children drawn from a list; typ 2 builds one
	 * group of card types; typ 4 builds one fixed group of image slots.
	 */
	private void setMenu(int typ){
		if(typ==0){
			Map<String,String> prodmap=clientContext.getProduceMap();
			List<Gfm01> f01list=clientContext.getGfm01List();
			if(prodmap!=null&&prodmap.size()>0){
				// The "*" entry is removed before the arrays are sized, so the array length
				// matches the entries the loop visits.
				prodmap.remove("*");
				mainMenu=new String[prodmap.size()];
				secMenu=new String[prodmap.size()][];
				int i=0;
				for(Map.Entry<String,String> entry:prodmap.entrySet()){
					String key=entry.getKey();
					String value=entry.getValue();
					List<String> secls=new ArrayList<String>();
					if(f01list!=null){
						for(Gfm01 gfm01:f01list){
							// An item goes under the group whose key equals its category field;
							// three matches for a group named Hair give the label "Hair (3)".
							if(key.equals(gfm01.getGfa24c())){
								secls.add(gfm01.getGfa01c()+"-"+gfm01.getGfa03c());
							}
						}
					}
					// secls is never null here, so only its size decides between a counted label
					// with children and a " (0)" label with an empty child array.
					if(secls!=null&&secls.size()>0){
						mainMenu[i]=value+" ("+secls.size()+")";
						String[] prodzu=new String[secls.size()];
						secMenu[i]=secls.toArray(prodzu);
					}else{
						mainMenu[i]=value+" (0)";
						secMenu[i]=new String[]{};
					}
					i++;
				}
			}else{
				// mainMenu keeps its empty initial value, so the list shows no groups.
				showMsg("数据加载错误，请重试");
			}
		}else if(typ==1){
			Map<String,String> projmap=clientContext.getProjectMap();
			List<Gdm01> d01list=clientContext.getGdm01List();
			if(projmap!=null&&projmap.size()>0){
				projmap.remove("*");
				mainMenu=new String[projmap.size()];
				secMenu=new String[projmap.size()][];
				int i=0;
				for(Map.Entry<String,String> entry:projmap.entrySet()){
					String key=entry.getKey();
					String value=entry.getValue();
					List<String> secls=new ArrayList<String>();
					if(d01list!=null){
						for(Gdm01 gdm01:d01list){
							if(key.equals(gdm01.getGda13c())){
								secls.add(gdm01.getGda01c()+"-"+gdm01.getGda03c());
							}
						}
					}
					if(secls!=null&&secls.size()>0){
						mainMenu[i]=value+" ("+secls.size()+")";
						String[] prodzu=new String[secls.size()];
						secMenu[i]=secls.toArray(prodzu);
					}else{
						mainMenu[i]=value+" (0)";
						secMenu[i]=new String[]{};
					}
					i++;
				}
			}else{
				showMsg("数据加载错误，请重试");
			}
		}else if(typ==2){
			// Always exactly one group, whose label later gets the entry count appended.
			mainMenu=new String[]{"会员卡类型"};
			secMenu=new String[1][];
			secMenu[0]=new String[]{};
			Map<String,String> cardmap=clientContext.getCardTypeMap();
			if(cardmap!=null&&cardmap.size()>0){
				cardmap.remove("*");
				int i=0;
				// The search dialog only rebuilds suggestions for stype 0 and 1, so for card types it
				// offers these entries. For stype 4 suggestions stays empty.
				suggestions=new String[cardmap.size()];
				List<String> secls=new ArrayList<String>();
				for(Map.Entry<String,String> entry:cardmap.entrySet()){
					secls.add(entry.getValue()+"-"+entry.getKey());
					suggestions[i++]=entry.getValue()+"-"+entry.getKey();
				}
				if(secls!=null&&secls.size()>0){
					mainMenu[0]=mainMenu[0]+" ("+secls.size()+")";
					String[] prodzu=new String[secls.size()];
					secMenu[0]=secls.toArray(prodzu);
				}else{
					mainMenu[0]=mainMenu[0]+" (0)";
					secMenu[0]=new String[]{};
				}
			}else{
				showMsg("数据加载错误，请重试");
				// The single group still shows " (0)", and its empty child array makes the click
				// listener block expansion.
				mainMenu[0]=mainMenu[0]+" (0)";
			}
		}
		else if(typ==4){
			// The number before each hyphen, 0 to 4, is the slot sent as wpid.
			mainMenu=new String[]{"门店介绍图"};
			secMenu=new String[1][];
			secMenu[0]=new String[]{
					"0-门店主图",
					"1-门店副图1",
					"2-门店副图2",
					"3-门店副图3",
					"4-门店副图4"
			};
		}
		
	}
	/**
	 * Reads mainMenu and secMenu at each call rather than keeping copies, so counts and labels
	 * follow whatever arrays the fields hold.
	 */
	ExpandableListAdapter adapter = new BaseExpandableListAdapter() {
		
		// Ids are plain positions, which hasStableIds reports as stable.
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
		
		public int getGroupCount() {
			return mainMenu.length;
		}
		
		@Override
		public int getChildrenCount(int groupPosition) {
			return secMenu[groupPosition].length;
		}
		
		public Object getGroup(int groupPosition) {
			return mainMenu[groupPosition];
		}
		
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// convertView is ignored; every call builds a new row layout.
			LinearLayout ll = new LinearLayout(ChooseDetailActivity.this);
			TextView textView = getMainTextView();
			textView.setText(getGroup(groupPosition).toString());
			ll.addView(textView);
			//在XML中设置Padding也可以
			ll.setPadding(43, 7, 0, 10);
			return ll;
		}
		
		public Object getChild(int groupPosition, int childPosition) {
			return secMenu[groupPosition][childPosition];
		}
		
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			LinearLayout ll = new LinearLayout(ChooseDetailActivity.this);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			TextView textView = getTextView();
			textView.setText(getChild(groupPosition, childPosition).toString());
			ll.addView(textView);
			ll.setPadding(30, 3, 3, 3);
			return ll;
		}
		
		// Group labels are 22sp and black, while child rows from getTextView are 18sp, dark grey
		// and further indented.
		private TextView getMainTextView(){
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			TextView textView = new TextView(ChooseDetailActivity.this);
			textView.setLayoutParams(lp);
			textView.setPadding(10, 0, 0, 0);
			textView.setTextColor(Color.BLACK);
			textView.setTextSize(22);
			return textView;
		}
		
		//创建显示的文本框  
		private TextView getTextView() {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			TextView textView = new TextView(ChooseDetailActivity.this);
			textView.setLayoutParams(lp);
			textView.setPadding(50, 0, 0, 0);
			textView.setTextColor(Color.DKGRAY);
			textView.setTextSize(18);
			return textView;
		}
		
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		public boolean hasStableIds() {
			return true;
		}
		
	};

	/**
	 * wpid is the code taken from a chosen entry; stype, compid and the image path come from
	 * fields set in onCreate.
	 */
	private void forCheck(final String wpid) {
		// The dialog is cancelable, so the user can close it while the upload runs.
		progressDialog = ProgressDialog.show(ChooseDetailActivity.this,
				"温馨提示", "数据正在加载,请耐心等待......", true);
		progressDialog.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				// The file check runs on the worker thread; a missing file dismisses the dialog
				// and returns before any request is built.
				File file = new File(imageUrl);
				if (!file.exists()) {
					showMsg("图片选择有误，请重新选择");
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					return ;
				}
				String actionUrl =ClientContext.getURL_PREFIX() + "/uploadPic.action";
				HttpPost request = null;
				try {
					request = new HttpPost(actionUrl);
					// Sends four parts: stype, compid, wpid and the image file under the name
					// pimg.
					MultipartEntity multiPartEntity=new MultipartEntity();
					StringBody stypeBody=new StringBody(stype);
					multiPartEntity.addPart("stype", stypeBody);
					StringBody compidBody=new StringBody(compid);
					multiPartEntity.addPart("compid", compidBody);
					StringBody wpidBody=new StringBody(wpid);
					multiPartEntity.addPart("wpid", wpidBody);
					FileBody fileBody = new FileBody(file);
					multiPartEntity.addPart("pimg", fileBody);
					request.setEntity(multiPartEntity);
					HttpResponse response =CustomerHttpClient.getHttpClient().execute(request);
					// A status other than 200 shows no message; the finally block still dismisses
					// the dialog and the user stays on the screen.
					if(response.getStatusLine().getStatusCode() == 200){
						String ret = EntityUtils.toString(response.getEntity()).trim();
						// Any body besides an empty string or ERROR counts as success and closes
						// the screen with the same slide animation as the back button.
						if (ret == null || "".equals(ret)|| "ERROR".equals(ret)) {
							showMsg("数据提交失败！");
						} else {
							showMsg("设置成功");
							ChooseDetailActivity.this.finish();
							ChooseDetailActivity.this.overridePendingTransition(
									android.R.anim.slide_in_left,
									android.R.anim.slide_out_right);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showMsg("网络连接失败！");
				} finally {
					// Runs after success, failure and exceptions alike, so the dialog is always
					// dismissed once the request step is reached.
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					if (request != null) {
						// Aborting after the body has been read or the call has failed releases
						// the connection held by the shared client.
						request.abort();
					}
				}
			}
		}).start();
	}
	/**
	 * Posting through the handler lets the upload thread call this as well as the UI thread.
	 */
	public void showMsg(final String msg) {
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(ChooseDetailActivity.this, msg, 3000).show();
			}
		});
	}
	/**
	 * Opens a search dialog whose autocomplete lists code-name entries; the typed text is split
	 * and passed to forCheck like a child tap.
	 */
	private class suoyin implements View.OnClickListener {
		public void onClick(View v) {
			if (first == 0) {
				if ("0".equals(stype)) {
					int f01c=0;
					Map<String,String> gfm01map=clientContext.getGfm01Map();
					if(gfm01map!=null){
						gfm01map.remove("*");
						f01c=gfm01map.size();
					}
					// Sized after "*" is removed, so each remaining entry fills exactly one slot
					// as key-value.
					suggestions=new String[f01c];
					int i=0;
					try{
					// If the map is null, suggestions has length 0, and the exception from entrySet is
					// caught, so the dropdown is empty.
					for(Map.Entry<String,String> entry:gfm01map.entrySet()){
						suggestions[i++]=entry.getKey()+"-"+entry.getValue();
					}
					}catch(Exception e){
						
					}
				}else if("1".equals(stype)){
					int d01c=0;
					Map<String,String> gdm01map=clientContext.getGdm01MapA();
					if(gdm01map!=null){
						gdm01map.remove("*");
						d01c=gdm01map.size();
					}
					suggestions=new String[d01c];
					int i=0;
					try{
					for(Map.Entry<String,String> entry:gdm01map.entrySet()){
						suggestions[i++]=entry.getKey()+"-"+entry.getValue();
					}
					}catch(Exception e){
						
					}
				}
				
				// For stype 2 this uses the card suggestions set in setMenu; for stype 4 the array
				// is empty.
				autoCompleteAdapter = new AutoCompleteAdapter<String>(ChooseDetailActivity.this, android.R.layout.simple_dropdown_item_1line,suggestions);
				System.out.println(Arrays.toString(suggestions));
				first = 1;
			}

			LayoutInflater factory1 = LayoutInflater.from(ChooseDetailActivity.this);// 提示框
			// The dialog view is inflated anew on each click, while the adapter built above is
			// shared.
			final View contentView1 = factory1.inflate(R.layout.pic_single_up_choose, null);

			final AutoCompleteTextView auto = (AutoCompleteTextView) contentView1.findViewById(R.id.autoCompleteTextView1);
			auto.setAdapter(autoCompleteAdapter);

			new AlertDialog.Builder(ChooseDetailActivity.this).setTitle("模糊查询…").setIcon(android.R.drawable.ic_dialog_info).setView(contentView1).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					String name = auto.getText().toString();
					String[] strs=name.split("-");
					// Applies the same two-part rule as a child tap, so free text without exactly
					// one hyphen only shows an error.
					if(strs==null||strs.length!=2){
						showMsg("编号选择有误，请重试");
					}else{
						forCheck(strs[0]);
					}
					
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();

		}
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is handled on key down with the slide animation; super still receives the event, so
		// default back handling also applies.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			ChooseDetailActivity.this.overridePendingTransition(
					android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
		return super.dispatchKeyEvent(event);
	}
}
