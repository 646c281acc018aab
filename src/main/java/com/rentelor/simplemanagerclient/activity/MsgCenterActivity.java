/*
 * Runs a message centre with three tabs (broadcast messages, chat threads and a staff directory)
 * and a form that posts a broadcast, optionally with a picture, to a push server. The HTTP
 * requests built here run on worker threads, and results reach the UI through the main-thread
 * handler. The same handler relays a two-minute unread-chat poll that onResume starts and onPause
 * cancels. Unread flags kept in shared preferences under msgnum, chatnum and sugnum drive the tab
 * badges through setHint. The chat tab merges conversation history from getWhoChatList with unread
 * entries from getUnreadChat and resolves names from the selected store's directory and a cache of
 * other stores' staff, while a hand-built pull-to-refresh reloads whichever list is showing.
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeff.view.BadgeView;
import com.rentelor.simplemanagerclient.difinition.ChatUnreadListAdapter;
import com.rentelor.simplemanagerclient.difinition.CompAdapter;
import com.rentelor.simplemanagerclient.difinition.ContactsAdapter;
import com.rentelor.simplemanagerclient.difinition.Gam26TextWatcher;
import com.rentelor.simplemanagerclient.difinition.Ham01TextWatcher;
import com.rentelor.simplemanagerclient.difinition.PushMsgListAdapter;
import com.rentelor.simplemanagerclient.entities.ChatContent;
import com.rentelor.simplemanagerclient.entities.ChatUnread;
import com.rentelor.simplemanagerclient.entities.Gam26;
import com.rentelor.simplemanagerclient.entities.Ham01Bean;
import com.rentelor.simplemanagerclient.entities.TuiMessages;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;
import com.rentelor.simplemanagerclient.service.ServiceImp;
import com.rentelor.simplemanagerclient.util.CommonTools;
import com.rentelor.simplemanagerclient.util.GymTool;
import com.rentelor.simplemanagerclient.util.PicUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 消息中心
 */
public class MsgCenterActivity extends BaseActivity {
	
	/**
	 * Title and body of the broadcast form. processData reads them and rejects an empty body, a
	 * title over 30 characters or a body over 120.
	 */
	private EditText et_title;
	private EditText et_message;
	/**
	 * Each checked box appends digits to the broadcast field in processData: cb_font adds 1,
	 * cb_emp 2, cb_custom 3 and cb_manager 45.
	 */
	private CheckBox cb_font;
	private CheckBox cb_manager;
	private CheckBox cb_emp;
	private CheckBox cb_custom;
	/**
	 * Both labels hold a store as code-dash-name, and the code is read back by taking the text
	 * before the first dash. tv_emp_comp selects the directory's store; tv_comp selects the push
	 * target and may instead hold the all-stores label.
	 */
	private TextView tv_emp_comp;
	private TextView tv_comp;

	private EditText empView;
	private Button btn_more;
	private Button btn_tuisong;
	private Button btn_close;
	private Button btn_clear;
	private Button btn_choose;
	private ImageView img;
	private ListView listContacts;
	private ListView listMsg;
	private ListView list_chat;

	private RadioButton radio_getmsg;
	private RadioButton radio_chat;
	private RadioButton radio_contacts;
	private RadioGroup radio_all;
	private LinearLayout ll_msg_send;
	private LinearLayout ll_msg_show;
	private LinearLayout ll_chat_show;
	private LinearLayout ll_contacts;
	private LinearLayout ll_chat_;
	private RelativeLayout suggestBtn;
	private RelativeLayout ll_push_msg;
	/**
	 * Adapters for the message list, the merged chat list and the staff directory. Each is rebound
	 * with new data on the UI thread after a load.
	 */
	private PushMsgListAdapter msgAda;
	private ChatUnreadListAdapter chatAda;
	private ContactsAdapter empAdapter;

	private PopupWindow mPopupWin;
	/**
	 * Page of broadcast messages from the last getmsg call. oTouchEvent1 compares its size with
	 * the last visible row to decide whether to show the load-more footer.
	 */
	private List<TuiMessages> listMess;

	/**
	 * listChatWho holds the conversation records from getWhoChatList. listChat is the merged list
	 * that showChatList builds and the chat adapter shows, and deleteChat removes entries from
	 * both.
	 */
	private List<ChatContent> listChatWho;
	private List<ChatUnread> listChat;

	/**
	 * One dialog field is shared by every loader. A new load overwrites it, and the finishing
	 * thread cancels whatever dialog is stored at that moment, nulling the field on most paths.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * Footer rows of the message, directory and chat lists, plus the store picker's footer. Their
	 * text views report no data or the end of the list.
	 */
	private View msgfooter;
	private TextView msgfooterTV;
	private View empfooter;
	private TextView empfooterTV;
	private View chatfooter;
	private TextView chatfooterTV;
	private View cfooter;
	private TextView cfooterTV;
	
	/**
	 * Identity sent with server calls: custid comes from shared preferences, and mycompid and myid
	 * come from the client context. The chat calls skip their request when any of the three is
	 * empty. empcompid is the store whose staff currently fill ham01List.
	 */
	private String custid = "";
	private String mycompid = "";
	private String myid = "";
	private String empcompid = "";

	/**
	 * ham01List is the directory of the store in empcompid. h01OtherLs caches staff of other
	 * stores fetched by getEmpNameNet for the life of the activity, with records told apart by
	 * getHaa00c.
	 */
	private List<Ham01Bean> ham01List = new ArrayList<Ham01Bean>();
	private List<Ham01Bean> h01OtherLs = new ArrayList<Ham01Bean>();
	/**
	 * Path of the picture to attach; empty means no picture. onActivityResult sets it to the
	 * upload temp path, and the clear button or a successful send resets it to empty.
	 */
	private String imageUrl = "";

	/**
	 * Count badge on the suggestion button. querySuggest fills it, and opening the suggestion
	 * screen hides it.
	 */
	private TextView suggest_tiaoshu;
	/**
	 * Load-more footer of the message list. It is shown by giving it a height of 60 pixels and
	 * hidden with a height of 0 through setFooterHeight.
	 */
	private LinearLayout mFooterView;
	private TextView mFooterTextView;
	private View mFooterLoadingView;
	private LinearLayout.LayoutParams mFooterViewParams;
	/**
	 * Poll timer. It exists only between onResume and onPause or onDestroy, which cancel it and
	 * set it back to null.
	 */
	private Timer timer;
	/**
	 * compList holds an all-stores entry with code * followed by every store from the client
	 * context, and feeds the push-target picker. compList1 is that store list without the extra
	 * entry, for the directory picker. compListemp is whichever list the open picker shows.
	 */
	private List<Gam26> compListemp;
	private CompAdapter cadapter;
	private PopupWindow compWindow;
	private ListView clistView;
	private List<Gam26> compList1;
	private List<Gam26> compList;
	/**
	 * Comma-joined codes of all stores. processData sends it as complist when the push target is
	 * all stores.
	 */
	private String allcomps = "";

	// 推送消息当前页
	private int page = 1;
	/**
	 * Set from strMess in getmsg: 1 means the last page was reached, any other non-empty value
	 * except 0 clears it, and 0 or a missing value leaves it as it was.
	 */
	private boolean nomoredata = false;

	// 下拉刷新
	float mLastY = -1;
	/**
	 * mLastY is the raw Y of the previous move, with -1 meaning not yet set. mFirstY is the raw Y
	 * at touch-down, used on release to detect an upward swipe.
	 */
	float mFirstY = -1;
	private LinearLayout mHeadLL;
	private TextView mHeadTV;
	private ProgressBar mHeadProg;
	private LinearLayout titleLL;
	/**
	 * Number of counted move events a pull must pass before a refresh starts. It is also the
	 * header progress bar's maximum.
	 */
	int maxtofresh = 30;

	/**
	 * timetofresh counts qualifying move events in the current pull. onrefresh is true from the
	 * start of a refresh until resetPullToReresh and blocks further pulls in the meantime.
	 */
	int timetofresh = 0;
	boolean onrefresh = false;

	// 保证跳转一次就访问数据库
	boolean firstinmsg = true;
	/**
	 * firstinchat makes onResume fetch the full conversation history only the first time the chat
	 * tab is showing; later resumes fetch only unread entries. firstincontact lets the contacts
	 * tab bind the list loaded in onCreate once.
	 */
	boolean firstinchat = true;
	boolean firstincontact = true;

	/**
	 * Dot badges on the chat and message tabs. setHint shows or hides them from the preference
	 * flags.
	 */
	BadgeView bvchat;
	BadgeView bvmsg;

	/**
	 * Created in a field initializer on the main thread, so posted work runs on the UI thread.
	 * what=1 is the unread-chat poll, which runs on a worker thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				new Thread(new Runnable() {
					@Override
					public void run() {
						getUnreadChat(0);
					}
				}).start();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Order matters here: identity is read first, then views are looked up, then the own store's
	 * directory is loaded synchronously so initView can hand it to the contacts adapter. empcompid
	 * starts equal to mycompid, so the first contacts-tab click binds this list instead of
	 * fetching it again.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_center);
		custid = sp.getString("serverCode", "");
		mycompid = ClientContext.getClientContext().getCompid();

		Ham01Bean h01 = ClientContext.getClientContext().getHam01Bean();
		if (h01 != null) {
			try {
				myid = h01.getHaa01c();
			} catch (Exception e) {
				myid = "";
			}
		}
		// With no bound employee number, myid stays empty, and the chat history, unread and delete
		// calls stop with a server-information failure toast instead of sending a request.
		if (myid == null || myid.trim().equals("")) {
			showMsg("您没有绑定员工编号，请去S3软件中设置");
		}

		findById();

		empcompid = mycompid;
		ham01List = ServiceImp.getEmployData1(mycompid);

		initView();
		getChatFromLocal();
		querySuggest();
	}

	private void findById() {
		titleLL = (LinearLayout) findViewById(R.id.title_content);
		mHeadLL = (LinearLayout) findViewById(R.id.ptr_content);
		mHeadProg = (ProgressBar) findViewById(R.id.ptr_progress);
		mHeadTV = (TextView) findViewById(R.id.ptr_text);
		// The maximum matches the pull counter, so the bar advances one step per counted move
		// event.
		mHeadProg.setMax(maxtofresh);

		suggest_tiaoshu = (TextView) findViewById(R.id.suggest_tiaoshu);

		radio_all = (RadioGroup) findViewById(R.id.radio_all);
		radio_getmsg = (RadioButton) findViewById(R.id.radio_getmsg);
		radio_chat = (RadioButton) findViewById(R.id.radio_chat);
		radio_contacts = (RadioButton) findViewById(R.id.radio_contacts);

		// The badge views have fixed 17-pixel sides and a blank text, so they show as plain dots;
		// setHint toggles them.
		bvchat = new BadgeView(this, radio_chat);// 绑定要显示的View
		bvchat.setText(" ");
		bvchat.setHeight(17);
		bvchat.setWidth(17);

		bvmsg = new BadgeView(this, radio_getmsg);
		bvmsg.setText(" ");
		bvmsg.setHeight(17);
		bvmsg.setWidth(17);

		new BadgeView(this, radio_contacts);

		ll_msg_send = (LinearLayout) findViewById(R.id.ll_msg_send);
		ll_msg_show = (LinearLayout) findViewById(R.id.ll_msg_show);
		ll_chat_show = (LinearLayout) findViewById(R.id.ll_chat_show);
		ll_contacts = (LinearLayout) findViewById(R.id.ll_contacts);
		ll_chat_ = (LinearLayout) findViewById(R.id.ll_chat_);

		ll_push_msg = (RelativeLayout) findViewById(R.id.ll_push_msg);
		suggestBtn = (RelativeLayout) findViewById(R.id.suggest_ll);

		list_chat = (ListView) findViewById(R.id.list_chat);
		listMsg = (ListView) findViewById(R.id.list_pushmsg);
		listContacts = (ListView) findViewById(R.id.list_contacts);

		tv_emp_comp = (TextView) findViewById(R.id.tv_emp_comp);
		empView = (EditText) findViewById(R.id.emp_search_et);

		mFooterView = (LinearLayout) findViewById(R.id.pullup_footer_pum);
		mFooterTextView = (TextView) findViewById(R.id.pullup_footer_text_pum);
		mFooterLoadingView = findViewById(R.id.pullup_footer_loading_pum);
		// Reused by setFooterHeight; only its height changes after this point.
		mFooterViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		tv_comp = (TextView) findViewById(R.id.tv_comp);
		btn_more = (Button) findViewById(R.id.load_more_pum);
		img = (ImageView) findViewById(R.id.iv_show_tui);

		cb_font = (CheckBox) findViewById(R.id.checkBox_font_tui);
		cb_emp = (CheckBox) findViewById(R.id.checkBox_emp_tui);
		cb_custom = (CheckBox) findViewById(R.id.checkBox_custom_tui);
		cb_manager = (CheckBox) findViewById(R.id.checkBox_manager_tui);
		et_title = (EditText) findViewById(R.id.editText_title_tui);
		et_message = (EditText) findViewById(R.id.editText_message_tui);
		btn_tuisong = (Button) findViewById(R.id.btn_tuisong);
		btn_close = (Button) findViewById(R.id.btn_close_push);

		btn_choose = (Button) findViewById(R.id.btn_cose_pic);
		btn_clear = (Button) findViewById(R.id.btn_delete_pic);

		// The footers are added here, before initView calls setAdapter on the lists.
		msgfooter = getLayoutInflater().inflate(
				R.layout.footer_nodata_trade_history, null);
		listMsg.addFooterView(msgfooter);
		msgfooterTV = (TextView) msgfooter.findViewById(R.id.footerTV_trade_history);

		empfooter = getLayoutInflater().inflate(R.layout.footer_emp_tatol_g,
				null);
		listContacts.addFooterView(empfooter);
		empfooterTV = (TextView) empfooter.findViewById(R.id.footerTV_emp_tatol);

		chatfooter = getLayoutInflater().inflate(
				R.layout.footer_nodata_prj_account, null);
		list_chat.addFooterView(chatfooter);
		chatfooterTV = (TextView) chatfooter.findViewById(R.id.footerTV_prj_account);
	}

	/**
	 * Binds the adapters and the store lists and wires every click and touch handler. It must run
	 * after findById, and after ham01List is loaded so the directory adapter starts with data.
	 */
	private void initView() {
		msgAda = new PushMsgListAdapter(this, listMess,
				R.layout.pushmsg_list_item);
		listMsg.setAdapter(msgAda);
		listMsg.setOnItemClickListener(new ItemClickListener());

		chatAda = new ChatUnreadListAdapter(this, listChat,
				R.layout.chat_unread_list_item);
		list_chat.setAdapter(chatAda);
		list_chat.setOnItemClickListener(new chatItemClickListener());
		list_chat.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Footer rows report INVALID_ROW_ID, so a long press on the chat footer is passed
				// on rather than opening the delete dialog.
				if (arg3 == AdapterView.INVALID_ROW_ID) {
					// We want to handle the clicks only if the click was on the
					// list
					return false;
				}
				ChatUnread bean = (ChatUnread) arg0
						.getItemAtPosition(position);
				if (bean != null) {
					String compid = bean.getCompid();
					String cfromid = bean.getCfromid();
					if (compid == null || compid.trim().equals("")
							|| cfromid == null || cfromid.trim().equals("")) {
						CommonTools.showShortToast(MsgCenterActivity.this,
								"资料有误");
					} else {
						DeleteDialog(compid, cfromid);
					}
				}
				// Returning true consumes the long press, so the item click that opens the chat
				// does not also fire.
				return true;
			}
		});

		empAdapter = new ContactsAdapter(this, ham01List);
		listContacts.setAdapter(empAdapter);
		listContacts.setOnItemClickListener(new empItemClickListener());

		compList = new ArrayList<Gam26>();

		// 所有公司,下拉列表
		compList1 = ClientContext.getClientContext().getGam26List();
		// With a store list, the push picker gets the * entry first and then every store, and the
		// push target starts as all stores.
		if (compList1 != null && compList1.size() > 0) {
			tv_comp.setText("下列所有门店");
			Gam26 g26 = new Gam26();
			g26.setGaz02c("*");
			g26.setGaz02cName("下列所有门店");
			compList.add(g26);
			compList.addAll(compList1);
			// Local that collects the codes before they are stored in the field. With stores 001
			// and 002 the loop builds ",001,002", and dropping the first character gives
			// "001,002".
			String allcomps = "";
			for (Gam26 g26ex : compList1) {
				allcomps += "," + g26ex.getGaz02c();
				try {
					// tv_emp_comp is set only when a store code matches mycompid. If none matches
					// it keeps its previous text, and the contacts tab may then read an empty code
					// and ask for a store.
					if (mycompid.equalsIgnoreCase(g26ex.getGaz02c())) {
						tv_emp_comp.setText(mycompid + "-"
								+ g26ex.getGaz02cName());
					}
				} catch (Exception e) {

				}
			}
			if (allcomps.contains(",")) {
				allcomps = allcomps.substring(1);
			}
			this.allcomps = allcomps;
		} else {
			Gam26 g26 = new Gam26();
			g26.setGaz02c(mycompid);
			g26.setGaz02cName("本门店");
			compList.add(g26);
			tv_comp.setText(mycompid + "-本门店");
			tv_emp_comp.setText(mycompid + "-本门店");
		}

		// Argument 0 opens the push-target picker over compList; argument 1 opens the directory
		// picker over compList1.
		tv_comp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initCompWindow(0);
			}
		});
		tv_emp_comp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initCompWindow(1);
			}
		});

		// Clears the suggestion flag before opening the suggestion screen, so setHint leaves the
		// chat badge on only if chatnum is still set.
		suggestBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				suggest_tiaoshu.setVisibility(View.GONE);
				Editor ed = sp.edit();
				ed.putInt("sugnum", 0);
				ed.commit();
				setHint();
				Intent intent = new Intent(MsgCenterActivity.this,
						ViewSuggestActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});

		radio_getmsg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_chat_show.setVisibility(View.GONE);
				ll_msg_send.setVisibility(View.GONE);
				ll_msg_show.setVisibility(View.VISIBLE);
				ll_contacts.setVisibility(View.GONE);
				btn_tuisong.setVisibility(View.GONE);
				radio_chat.setChecked(false);
				radio_getmsg.setChecked(true);
				radio_contacts.setChecked(false);

				// A msgnum value of 1 marks unseen broadcasts. The first page is reloaded on the
				// first visit or when that flag is set, and the flag is then cleared.
				int msgnum = sp.getInt("msgnum", 0);

				if (firstinmsg || msgnum == 1) {
					getmsg(0);
					firstinmsg = false;
				}
				Editor ed = sp.edit();
				ed.putInt("msgnum", 0);
				ed.commit();
				setHint();

			}
		});
		radio_chat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_chat_show.setVisibility(View.VISIBLE);
				ll_msg_send.setVisibility(View.GONE);
				ll_msg_show.setVisibility(View.GONE);
				ll_contacts.setVisibility(View.GONE);
				btn_tuisong.setVisibility(View.GONE);
				radio_chat.setChecked(true);
				radio_getmsg.setChecked(false);
				radio_contacts.setChecked(false);

				// Only the unread flag is cleared here. The chat list itself is filled by
				// onResume, the two-minute poll and pull-to-refresh.
				Editor ed = sp.edit();
				ed.putInt("chatnum", 0);
				ed.commit();
				setHint();

			}
		});
		radio_contacts.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_chat_show.setVisibility(View.GONE);
				ll_msg_send.setVisibility(View.GONE);
				ll_msg_show.setVisibility(View.GONE);
				ll_contacts.setVisibility(View.VISIBLE);
				btn_tuisong.setVisibility(View.GONE);
				radio_chat.setChecked(false);
				radio_getmsg.setChecked(false);
				radio_contacts.setChecked(true);
				String compsel = "";
				// For "001-Name" this yields "001". If the label has no code, compsel stays empty
				// and the user is asked to choose a store.
				try {
					compsel = tv_emp_comp.getText().toString().split("-")[0]
							.trim();
				} catch (Exception e) {

				}

				if ("".equals(compsel)) {
					showMsg("请选择门店");
				} else if (!compsel.equalsIgnoreCase(empcompid)) {
					empcompid = compsel;
					getContacts(compsel);
				} else if (firstincontact) {
					firstincontact = false;
					showHam01Data();
				}

			}
		});
		ll_chat_.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 留言需要对方：到通讯录中选择员工，在员工名片上发起留言
				radio_contacts.performClick();
			}
		});
		// Compose mode hides the tab bar and this entry itself. btn_close below restores the
		// message list and both controls.
		ll_push_msg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_chat_show.setVisibility(View.GONE);
				ll_msg_send.setVisibility(View.VISIBLE);
				ll_msg_show.setVisibility(View.GONE);
				ll_contacts.setVisibility(View.GONE);
				btn_tuisong.setVisibility(View.VISIBLE);
				btn_close.setVisibility(View.VISIBLE);

				radio_all.setVisibility(View.GONE);
				ll_push_msg.setVisibility(View.GONE);
			}
		});

		btn_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_msg_send.setVisibility(View.GONE);
				ll_msg_show.setVisibility(View.VISIBLE);
				btn_tuisong.setVisibility(View.GONE);
				btn_close.setVisibility(View.GONE);

				radio_all.setVisibility(View.VISIBLE);
				ll_push_msg.setVisibility(View.VISIBLE);
			}
		});

		// The listeners only watch gestures for pull-to-refresh and return false, so the lists
		// still scroll normally.
		list_chat.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				oTouchEvent1(event);
				return false;
			}
		});
		listMsg.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				oTouchEvent1(event);
				return false;
			}
		});

		img.setOnClickListener(new choosePic());
		btn_choose.setOnClickListener(new choosePic());

		btn_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imageUrl = "";
				img.setImageResource(R.drawable.pic_bg);
			}
		});

		btn_tuisong.setOnClickListener(new kaishituisong());
		// Puts the footer into its loading state and requests the page after the current one.
		btn_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				updateFooter(1);
				getmsg(1);
			}
		});

	}

	/**
	 * Badges follow the stored flags: the chat dot shows when chatnum or sugnum is 1, and the
	 * message dot when msgnum is 1. A broadcast with action setHint is then sent so any receiver
	 * can update its own hint.
	 */
	private void setHint() {
		int chatnum = sp.getInt("chatnum", 0);
		int sugnum = sp.getInt("sugnum", 0);
		if (chatnum == 1 || sugnum == 1) {
			bvchat.show();
		} else {
			bvchat.hide();
		}
		int msgnum = sp.getInt("msgnum", 0);
		if (msgnum == 1) {
			bvmsg.show();
		} else {
			bvmsg.hide();
		}
		sendBroadcast(new Intent("setHint"));
	}

	/**
	 * The timer is created only when it is null. onPause nulls it, so each resume starts a fresh
	 * schedule with a full two-minute delay.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setHint();
		if (timer == null) {
			timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			};
			// The first poll runs after 2 minutes and then every 2 minutes. The timer thread only
			// posts what=1, and the handler runs getUnreadChat(0) on a worker thread.
			timer.schedule(task, 2 * 60 * 1000, 2 * 60 * 1000);
		}

		// Identity is read again because it may change while the activity is in the background.
		custid = sp.getString("serverCode", "");
		mycompid = ClientContext.getClientContext().getCompid();

		Ham01Bean h01 = ClientContext.getClientContext().getHam01Bean();
		if (h01 != null) {
			try {
				myid = h01.getHaa01c();
			} catch (Exception e) {
				myid = "";
			}
		}
		if (myid == null || myid.trim().equals("")) {
			showMsg("您没有绑定员工编号，请去S3软件中设置");
		}

		// With the chat tab showing, the first resume loads history plus unread entries, and later
		// resumes only poll unread entries on a background thread.
		if (ll_chat_show.getVisibility() == View.VISIBLE) {
			if (firstinchat) {
				firstinchat = false;
				getWhoChatList();
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						getUnreadChat(1);
					}
				}).start();
			}
		}
	}

	/**
	 * Stops the poll so no unread requests are made while the activity is not in the foreground.
	 */
	@Override
	protected void onPause() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	private void getChatFromLocal() {

	}

	/**
	 * Validates the compose form and posts it as a multipart request on a worker thread. Each
	 * rejected check shows a toast and cancels the progress dialog before returning, so exactly
	 * one path closes the dialog.
	 */
	private void processData() {

		progressDialog = ProgressDialog.show(MsgCenterActivity.this, "温馨提示",
				"数据正在加载,请耐心等待......", true);
		progressDialog.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String usertype = ClientContext.getClientType();
				String servURLName = ClientContext.getPushMsgServerUrlContextname();
				String compid2 = ClientContext.getClientContext().getCompid();
				String userid = ClientContext.getClientContext().getUserId();

				String apiKey = "YOUR_API_KEY";
				String broadcast = "";
				// Customer code, the client context's store and the login user id are all
				// required; the user id, not the bound employee number, is sent as userid.
				if (!"".equals(custid) && !"".equals(compid2)
						&& !"".equals(userid)) {

					String compsel = "";
					try {
						compsel = tv_comp.getText().toString();
					} catch (Exception e) {

					}

					if ("".equals(compsel)) {
						showMsg("请选择门店！");
						progressDialog.cancel();
					} else {
						// For all stores, complist carries allcomps and compid stays the own
						// store. For "002-Name", compid2 becomes "002" and complist is sent empty.
						if ("下列所有门店".equals(compsel)) {
							compsel = allcomps;
						} else if (compsel.contains("-")) {
							compid2 = compsel.split("-")[0].trim();
							compsel = "";
						}

						// The digits are concatenated in box order. For example, cb_emp with
						// cb_manager gives "245", and no box checked gives "" and stops with a
						// toast.
						if (cb_font.isChecked()) {
							broadcast += "1";
						}
						if (cb_emp.isChecked()) {
							broadcast += "2";
						}
						if (cb_custom.isChecked()) {
							broadcast += "3";
						}
						if (cb_manager.isChecked()) {
							broadcast += "45";
						}
						if (broadcast.length() < 1) {
							showMsg("请选择发送类别！");
							progressDialog.cancel();
						} else {
							String title = et_title.getText().toString();
							String message = et_message.getText().toString();
							if ("".equals(message)) {
								showMsg("请填写消息内容！");
								progressDialog.cancel();
							} else {
								if (title.length() > 30) {
									showMsg("消息标题过长！");
									progressDialog.cancel();
								} else if (message.length() > 120) {
									showMsg("消息内容过长！");
									progressDialog.cancel();
								} else {
									File file = null;
									// A non-empty imageUrl must point to an existing file, or the
									// send stops here. An empty imageUrl sends the message without
									// the tsimg part.
									if (!PicUtil.isnull(imageUrl)) {
										file = new File(imageUrl);
										if (!file.exists()) {
											showMsg("图片获取失败，请重新选择图片！");
											progressDialog.cancel();
											return;
										}
									}
									HttpPost post = null;
									try {
										post = new HttpPost(
												servURLName
														+ "/tuimessages.do?action=saveTuiMessagePic");
										// Title and message are encoded as UTF-8 parts; the other
										// fields use StringBody's default charset.
										MultipartEntity multipart = new MultipartEntity();
										multipart.addPart("custid", new StringBody(
												custid));
										multipart.addPart("compid", new StringBody(
												compid2));
										multipart.addPart("complist", new StringBody(
												compsel));
										multipart.addPart("userid", new StringBody(
												userid));
										multipart.addPart("usertype", new StringBody(
												usertype));
										multipart.addPart("broadcast", new StringBody(
												broadcast));
										multipart.addPart("title", new StringBody(
												title, Charset
														.forName("utf-8")));
										multipart.addPart("message", new StringBody(
												message, Charset
														.forName("utf-8")));
										multipart.addPart("apiKey", new StringBody(
												apiKey));
										if (file != null) {
											multipart.addPart("tsimg", new FileBody(
													file));
										}

										post.setEntity(multipart);
										HttpClient client = CustomerHttpClient
												.getHttpClient();
										// Sets the content charset on the shared client returned
										// by CustomerHttpClient, so the setting also applies to
										// later requests through that client.
										client.getParams()
												.setParameter(
														CoreProtocolPNames.HTTP_CONTENT_CHARSET,
														Charset.forName("UTF-8"));
										HttpResponse response = client
												.execute(post);
										int statusCode = response.getStatusLine()
												.getStatusCode();
										if (HttpStatus.SC_OK == statusCode) {
											String content = EntityUtils.toString(
													response.getEntity()).trim();
											// An empty body or NODATA counts as a failure.
											// Otherwise the JSON's strMess is shown to the user as
											// the server's own message unless it is NODATA.
											if (!PicUtil.isnull(content)
													&& !"NODATA".equals(content)) {
												JSONObject jsonObject = new JSONObject(
														content);
												try {
													String strMess = jsonObject
															.get("strMess").toString();
													if (!"NODATA"
															.equals(strMess)) {
														showMsg(strMess);

														// After a successful send, the picture state is
														// reset: imageUrl is emptied, the upload temp file
														// is deleted and the preview is reset on the UI
														// thread. The title and body fields keep their text.
														try {
															imageUrl = "";
															new File(
																	ClientContext.PIC_UPLOAD_TEMP)
																	.delete();

															handler.post(new Runnable() {
																@Override
																public void run() {
																	img.setImageResource(R.drawable.pic_bg);
																}
															});
														} catch (Exception e) {
															e.printStackTrace();
														}
													} else {
														showMsg("消息保存失败！");
													}
												} catch (Exception e) {
													e.printStackTrace();
													showMsg("存储消息时出现错误！");
												}
											} else {
												showMsg("消息保存失败！");
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
										showMsg("存储消息时出现错误！");
									} finally {
										// Runs on every path that reached the request. The abort
										// releases the connection and the progress dialog closes.
										post.abort();
										progressDialog.cancel();
										System.gc();
									}
								}
							}
						}
					}
				} else {
					showMsg("服务器信息获取失败！");
					progressDialog.cancel();
				}

			}

		}).start();

	}

	/**
	 * Replaces ham01List with the chosen store's staff on a worker thread and then rebinds the
	 * directory through showHam01Data. A failure shows a network toast, and the dialog is
	 * dismissed in the finally block.
	 */
	private void getContacts(String cid) {
		progressDialog = ProgressDialog.show(this, "温馨提示",
				"数据正在加载,请耐心等待......", true);
		progressDialog.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ham01List = new ArrayList<Ham01Bean>();
					ham01List = ServiceImp.getEmployData1(cid);
					showHam01Data();
				} catch (Exception e) {
					e.printStackTrace();
					showMsg("网络连接失败！");
				} finally {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}

				}
			}
		}).start();

	}

	/**
	 * Runs on the UI thread through the handler. Each call adds a text watcher bound to the
	 * current list, so typing in the search field filters the store now shown.
	 */
	public void showHam01Data() {
		handler.post(new Runnable() {
			public void run() {
				if (ham01List != null && ham01List.size() != 0) {
					empfooterTV.setText("已到底");
					empAdapter.setStaffPerList(ham01List);

					empView.addTextChangedListener(new Ham01TextWatcher(
							empAdapter, ham01List));

					empAdapter.notifyDataSetChanged();
				} else {
					empfooterTV.setText("没有数据");
				}

			}
		});
	}

	/**
	 * 查询建议条数
	 */
	private void querySuggest() {
		// Fetches the pending suggestion count for the own store. The body must parse as an
		// integer; any other body throws, is logged, and leaves the badge and flag unchanged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpGet request = null;
				try {
					request = new HttpGet(ClientContext.getURL_PREFIX()
							+ "/checkSuggest.action?compId=" + mycompid);
					HttpClient client = CustomerHttpClient.getHttpClient();
					HttpResponse response = client.execute(request);
					if (HttpStatus.SC_OK == response.getStatusLine()
							.getStatusCode()) {
						String content = EntityUtils.toString(
								response.getEntity()).trim();
						if (!isnull(content)) {
							try {
								final int tiao = Integer.parseInt(content);
								handler.post(new Runnable() {
									public void run() {
										Editor ed = sp.edit();
										// A count above zero is shown on the button and sets
										// sugnum, which also lights the chat tab's dot through
										// setHint.
										if (tiao > 0) {
											suggest_tiaoshu.setText(tiao + "");
											suggest_tiaoshu
													.setVisibility(View.VISIBLE);
											ed.putInt("sugnum", 1);
										} else {
											suggest_tiaoshu
													.setVisibility(View.GONE);
											ed.putInt("sugnum", 0);
										}
										ed.commit();
										setHint();
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (request != null) {
						request.abort();
					}

				}
			}
		}).start();
	}

	/**
	 * 获取聊天的人
	 */
	private void getWhoChatList() {
		// The dialog opened here is closed by getUnreadChat's finally block, or by this method's
		// own finally block when that call is never reached.
		progressDialog = ProgressDialog.show(MsgCenterActivity.this, "温馨提示",
				"数据正在加载,请耐心等待......", true);
		progressDialog.setCancelable(true);

		new Thread(new Runnable() {
			@Override
			public void run() {
				String servURLName = ClientContext
						.getPushMsgServerUrlContextname();
				// The request names the user as recipient: comptoid is the own store and ctoid the
				// bound employee number.
				if (!"".equals(custid) && !"".equals(mycompid)
						&& !"".equals(myid)) {
					HttpPost post = null;

					try {
						post = new HttpPost(
								servURLName
										+ "/notification.do?action=getWhoChatList");
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("custid", custid));
						params.add(new BasicNameValuePair("comptoid", mycompid));
						params.add(new BasicNameValuePair("ctoid", myid));
						HttpEntity entity = new UrlEncodedFormEntity(params,
								HTTP.UTF_8);
						post.setEntity(entity);
						HttpResponse response = CustomerHttpClient
								.getHttpClient().execute(post);
						int statusCode = response.getStatusLine()
								.getStatusCode();
						// Reset before the status check, so a response other than 200 leaves an
						// empty history and skips the unread fetch.
						listChatWho = new ArrayList<ChatContent>();
						if (HttpStatus.SC_OK == statusCode) {
							String content = EntityUtils.toString(
									response.getEntity()).trim();
							if (content == null || "".equals(content)) {
								showMsg("没有查询到数据！");
							}

							Gson gson = new Gson();// 创建Gson对象
							JSONObject jsonObject = new JSONObject(content);
							String jsonString = "";
							jsonString = jsonObject.get("listChat").toString();

							if (jsonString == null || "".equals(jsonString)) {
								showMsg("没有查询到数据！");
							} else {
								try {
									Type type = new TypeToken<List<ChatContent>>() {
									}.getType();

									listChatWho = gson.fromJson(jsonString,
											type);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							// Runs on the same worker thread after listChatWho is assigned, so the
							// merge in showChatList sees the fresh history. Its finally block
							// cancels and nulls the dialog, so the check below then finds null.
							getUnreadChat(1);

						}

					} catch (Exception e) {
						e.printStackTrace();
						showMsg("获取列表失败！");
					} finally {
						if (post != null) {
							post.abort();
						}

						if (progressDialog != null) {
							progressDialog.cancel();
							progressDialog = null;
						}
						handler.post(new Runnable() {
							public void run() {
								resetPullToReresh();
							}
						});
					}
				} else {
					showMsg("服务器信息获取失败！");
					if (progressDialog != null) {
						progressDialog.cancel();
					}
				}
			}

		}).start();
	}

	/**
	 * Fetches unread chat entries and hands them to showChatList. It blocks on the network, so
	 * each caller runs it on a worker thread; the typ argument is not read in the body.
	 */
	private void getUnreadChat(int typ) {
		String servURLName = ClientContext.getPushMsgServerUrlContextname();
		if (!"".equals(custid) && !"".equals(mycompid) && !"".equals(myid)) {
			HttpPost post = null;

			try {
				post = new HttpPost(servURLName
						+ "/notification.do?action=getUnreadChatList");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("custid", custid));
				params.add(new BasicNameValuePair("comptoid", mycompid));
				params.add(new BasicNameValuePair("ctoid", myid));

				HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
				post.setEntity(entity);
				HttpResponse response = CustomerHttpClient.getHttpClient()
						.execute(post);
				int statusCode = response.getStatusLine().getStatusCode();
				// A status other than 200 still reaches showChatList, with this empty list.
				listChat = new ArrayList<ChatUnread>();
				if (HttpStatus.SC_OK == statusCode) {
					String content = EntityUtils.toString(response.getEntity())
							.trim();

					Gson gson = new Gson();// 创建Gson对象
					JSONObject jsonObject = new JSONObject(content);
					String jsonString = "";
					jsonString = jsonObject.get("listChat").toString();

					// An empty value or "nodata" in any letter case leaves listChat empty. A parse
					// failure is logged and also leaves it empty.
					if (jsonString != null && !"".equals(jsonString)
							&& !"nodata".equalsIgnoreCase(jsonString)) {
						try {
							Type type = new TypeToken<List<ChatUnread>>() {
							}.getType();

							listChat = gson.fromJson(jsonString, type);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				showChatList(listChat);

			} catch (Exception e) {
				e.printStackTrace();
				showMsg("获取留言列表失败！");
			} finally {
				post.abort();

				if (progressDialog != null) {
					progressDialog.cancel();
					progressDialog = null;
				}
				handler.post(new Runnable() {
					public void run() {
						resetPullToReresh();
					}
				});
			}
		} else {
			showMsg("服务器信息获取失败！");
		}
	}

	/**
	 * Builds the list the chat tab shows. With a known history, unread entries come first with
	 * names and formatted dates, and then one entry is added for each conversation without an
	 * unread entry. With no history, the given list is shown unchanged.
	 */
	public void showChatList(List<ChatUnread> list) {
		listChat = new ArrayList<ChatUnread>();

		if (listChatWho != null && listChatWho.size() > 0) {
			// 显示所有的消息

			if (list != null && list.size() > 0) {
				// Each unread entry gets a display name from getEmpName, or its sender id if the
				// lookup throws, and a date reformatted with GymTool type 4.
				for (ChatUnread cu : list) {
					try {
						cu.setCfromname(getEmpName(cu.getCompid(),
								cu.getCfromid()));
					} catch (Exception e) {
						cu.setCfromname(cu.getCfromid());
					}

					cu.setCreated_date(GymTool.formatDateTimeWithTyp(
							cu.getCreated_date(), 4));
					listChat.add(cu);
				}
			}

			// 有聊天记录而未读消息中没有的，加入listChat中
			for (ChatContent cc : listChatWho) {
				// A conversation is skipped if an unread entry has the same store and sender,
				// case-insensitively. For example, a record from 001/E1 is skipped when 001/E1
				// already has an unread entry.
				ChatUnread cu = null;
				boolean notin = true;
				for (Iterator<ChatUnread> iterator = listChat.iterator(); iterator
						.hasNext();) {
					cu = iterator.next();
					try {
						if (cc.getCompid().equalsIgnoreCase(cu.getCompid())) {
							if (cc.getCfromid()
									.equalsIgnoreCase(cu.getCfromid())) {
								notin = false;
								break;
							}
						}
					} catch (Exception ex) {
					}
				}
				// 列表中没有加入列表
				if (notin) {
					cu = new ChatUnread();
					cu.setCustid(cc.getCustid());
					// If the user sent the last message, the other party is the recipient and the
					// text gets a prefix. If the user received it, the other party is the sender.
					// A record matching neither case keeps only custid and the date.
					if (mycompid.equalsIgnoreCase(cc.getCompid())
							&& myid.equalsIgnoreCase(cc.getCfromid())) {
						cu.setCompid(cc.getComptoid());
						cu.setCfromid(cc.getCtoid());
						cu.setCmessage("我：" + cc.getCmessage());
						try {
							cu.setCfromname(getEmpName(cc.getComptoid(),
									cc.getCtoid()));
						} catch (Exception e) {
							cu.setCfromname(cc.getCtoid());
						}
					} else if (mycompid.equalsIgnoreCase(cc.getComptoid())
							&& myid.equalsIgnoreCase(cc.getCtoid())) {
						cu.setCompid(cc.getCompid());
						cu.setCfromid(cc.getCfromid());
						cu.setCmessage(cc.getCmessage());
						try {
							cu.setCfromname(getEmpName(cc.getCompid(),
									cc.getCfromid()));
						} catch (Exception e) {
							cu.setCfromname(cc.getCfromid());
						}
					}
					cu.setCreated_date(GymTool.formatDateTimeWithTyp(
							cc.getCreated_date(), 4));
					listChat.add(cu);
				}
			}
		} else {
			// This path skips name resolution and date formatting, so entries show exactly as the
			// server sent them.
			listChat = list;
		}
		// The merge runs on worker threads, so the adapter is updated on the UI thread through the
		// handler.
		handler.post(new Runnable() {
			public void run() {
				if (listChat != null && listChat.size() != 0) {
					chatfooterTV.setText("已到底");
					chatAda.setBeanList(listChat);

					chatAda.notifyDataSetChanged();
				} else {
					chatfooterTV.setText("没有数据");
				}

			}
		});
	}

	/**
	 * Returns the display name for a store and employee id, or the id itself when no name is found
	 * or either value is blank. The directory's own store is searched in ham01List, which is
	 * loaded first if empty. Any other store goes to getEmpNameNet; for example, store 002 with
	 * empcompid 001 takes the network path.
	 */
	private String getEmpName(String cid, String cfromid) {
		if (!isnull(cid) && !isnull(cfromid)) {
			if (cid.equalsIgnoreCase(empcompid)) {
				if (ham01List == null || ham01List.size() == 0) {
					ham01List = ServiceImp.getEmployData1(empcompid);
				}
				if (ham01List != null && ham01List.size() != 0) {
					for (Iterator<Ham01Bean> iterator = ham01List.iterator(); iterator
							.hasNext();) {
						Ham01Bean h01 = iterator.next();
						if (cfromid.equalsIgnoreCase(h01.getHaa01c())) {
							return h01.getHaa02c();
						}
					}
				}
			} else {
				return getEmpNameNet(cid, cfromid);
			}
		}
		return cfromid;
	}

	/**
	 * Looks up a name in the other-stores cache. A store already present in the cache but without
	 * this id returns the id and is not fetched again. A store not yet present is fetched from the
	 * server and searched again.
	 */
	private String getEmpNameNet(String cid, String cfromid) {
		boolean comphasin = false;
		if (h01OtherLs != null && h01OtherLs.size() > 0) {
			Ham01Bean h01 = null;
			for (Iterator<Ham01Bean> iterator = h01OtherLs.iterator(); iterator
					.hasNext();) {
				h01 = iterator.next();
				if (cid.equalsIgnoreCase(h01.getHaa00c())) {
					comphasin = true;
					if (cfromid.equalsIgnoreCase(h01.getHaa01c())) {
						return h01.getHaa02c();
					}
				}
			}
			// 该门店员工已加载但没有此号
			if (comphasin) {
				return cfromid;
			}
		}
		// The cache is created only when it is null or empty, so records already cached for other
		// stores are kept.
		if (h01OtherLs == null || h01OtherLs.size() == 0) {
			h01OtherLs = new ArrayList<Ham01Bean>();
		}

		// The fetched employees are appended to the cache and the lookup runs again over the
		// enlarged list. An empty answer adds nothing, so the lookup ends there.
		List<Ham01Bean> fetched = ServiceImp.getEmployData1(cid);
		if (fetched != null && fetched.size() > 0) {
			h01OtherLs.addAll(fetched);
			return getEmpNameNet(cid, cfromid);
		}
		return cfromid;
	}

	/**
	 * 删除对话框
	 */
	private void DeleteDialog(final String compid, final String cfromid) {
		// Confirming deletes every message exchanged with this counterpart; cancelling does
		// nothing.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("我要删除留言");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteChat(compid, cfromid);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		builder.create().show();

	}

	/**
	 * 删除与某人的留言
	 */
	private void deleteChat(final String compid, final String cfromid) {
		// Deletes a thread on the server and then removes it from both local lists on the UI
		// thread. Only the body "success", in any letter case, counts as success.
		progressDialog = ProgressDialog.show(this, "温馨提示",
				"数据正在加载,请耐心等待......", true);
		progressDialog.setCancelable(true);

		new Thread(new Runnable() {
			@Override
			public void run() {
				String servURLName = ClientContext
						.getPushMsgServerUrlContextname();
				if (!"".equals(custid) && !"".equals(mycompid)
						&& !"".equals(myid)) {
					HttpPost post = null;
					try {
						post = new HttpPost(
								servURLName
										+ "/notification.do?action=deleteChatWithUserid");
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("custid", custid));
						// compid and cfromid identify the other party, while comptoid and ctoid
						// identify the user.
						params.add(new BasicNameValuePair("compid", compid));
						params.add(new BasicNameValuePair("cfromid", cfromid));
						params.add(new BasicNameValuePair("comptoid", mycompid));
						params.add(new BasicNameValuePair("ctoid", myid));

						HttpEntity entity = new UrlEncodedFormEntity(params,
								HTTP.UTF_8);
						post.setEntity(entity);
						HttpResponse response = CustomerHttpClient
								.getHttpClient().execute(post);
						if (HttpStatus.SC_OK == response.getStatusLine()
								.getStatusCode()) {
							String content = EntityUtils.toString(
									response.getEntity()).trim();
							if ("success".equalsIgnoreCase(content)) {
								showMsg("删除成功!");
								handler.post(new Runnable() {
									public void run() {
										try {
											ChatContent cc = null;
											for (Iterator<ChatContent> iterator = listChatWho
													.iterator(); iterator
													.hasNext();) {
												cc = iterator.next();
												// A history record matches in either direction, as
												// sender or as recipient. Only the first matching
												// record is removed.
												if ((compid
														.equalsIgnoreCase(cc
																.getCompid()) && cfromid
														.equalsIgnoreCase(cc
																.getCfromid()))

														|| (compid
																.equalsIgnoreCase(cc
																		.getComptoid()) && cfromid
																.equalsIgnoreCase(cc
																		.getCtoid()))) {
													// The loop breaks right after the direct remove,
													// because continuing with the same iterator would
													// fail its modification check.
													listChatWho.remove(cc);
													break;
												}
											}
										} catch (Exception e) {
										}
										try {
											ChatUnread cu = null;
											for (Iterator<ChatUnread> iterator = listChat
													.iterator(); iterator
													.hasNext();) {
												cu = iterator.next();
												// Unread entries are matched on the sender fields
												// only, and only the first match is removed.
												if ((compid
														.equalsIgnoreCase(cu
																.getCompid()) && cfromid
														.equalsIgnoreCase(cu
																.getCfromid()))) {
													listChat.remove(cu);
													break;
												}
											}
										} catch (Exception e) {
										}
										// 刷新界面
										chatAda.setBeanList(listChat);
										chatAda.notifyDataSetChanged();
									}
								});
							} else {
								showMsg("删除失败，请稍后重试！");
							}
						} else {
							showMsg("网络连接失败！");
						}
					} catch (Exception e) {
						e.printStackTrace();
						showMsg("网络连接失败！");
					} finally {

						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						if (post != null) {
							post.abort();
						}
					}
				} else {
					showMsg("服务器信息获取失败！");
					if (progressDialog != null) {
						progressDialog.cancel();
					}
				}
			}
		}).start();
	}

	/**
	 * Resolves the counterpart's name on the calling thread and opens the chat screen. Request
	 * code 100 has no case in onActivityResult, so the returned result is not read.
	 */
	private void startChat(String cid, String cfid) {
		String youname = getEmpName(cid, cfid);
		Intent intent = new Intent();
		intent.setClass(MsgCenterActivity.this, ChatActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("youcompid", cid);
		bundle.putString("youid", cfid);
		bundle.putString("youname", youname);
		intent.putExtras(bundle);
		startActivityForResult(intent, 100);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * typ 0 loads the first page and shows a dialog, typ 1 loads the next page without a dialog
	 * (the load-more footer shows progress instead), and typ 2 reloads the current page after a
	 * delete or a pull-to-refresh.
	 */
	private void getmsg(int typ) {
		if (typ == 0) {
			progressDialog = ProgressDialog.show(this, "温馨提示",
					"数据正在加载,请耐心等待......", true);
			progressDialog.setCancelable(true);
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				String fucompid = ClientContext.getClientContext()
						.getFucompid();
				String compid = ClientContext.getClientContext().getCompid();
				String userid = ClientContext.getClientContext().getUserId();
				String usertype = ClientContext.getClientType();
				String termtype = ClientContext.getTerminalType();
				String servURLName = ClientContext
						.getPushMsgServerUrlContextname();
				if (!"".equals(custid) && !"".equals(compid)
						&& !"".equals(userid)) {
					HttpPost post = null;

					try {
						post = new HttpPost(
								servURLName
										+ "/tuimessages.do?action=new_getTuiMessages");
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("custid", custid));
						params.add(new BasicNameValuePair("compid", compid));
						params.add(new BasicNameValuePair("fucompid", fucompid));
						params.add(new BasicNameValuePair("userid", userid));
						params.add(new BasicNameValuePair("usertype", usertype));
						params.add(new BasicNameValuePair("termtype", termtype));
						// With page at 3, typ 1 requests page 4 and sets page to 4 only once the
						// reply carries a non-empty list. typ 0 resets page to 1 before sending.
						int newpage = 0;
						if (typ == 0) {
							page = 1;
							newpage = 1;
						} else if (typ == 1) {
							newpage = page + 1;
						} else if (typ == 2) {
							newpage = page;
						}
						params.add(new BasicNameValuePair("page", newpage + ""));

						HttpEntity entity = new UrlEncodedFormEntity(params,
								HTTP.UTF_8);
						post.setEntity(entity);
						HttpResponse response = CustomerHttpClient
								.getHttpClient().execute(post);
						int statusCode = response.getStatusLine()
								.getStatusCode();
						listMess = new ArrayList<TuiMessages>();
						if (HttpStatus.SC_OK == statusCode) {
							String content = EntityUtils.toString(
									response.getEntity()).trim();
							if (content == null || "".equals(content)) {
								showMsg("没有查询到数据！");
							}

							Gson gson = new Gson();// 创建Gson对象
							JSONObject jsonObject = new JSONObject(content);
							String jsonString = "";
							String strMess = "";
							try {
								strMess = jsonObject.get("strMess").toString();
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (strMess != null && !"".equals(strMess)
									&& !"0".equals(strMess)) {
								if ("1".equals(strMess)) {
									nomoredata = true;
								} else {
									nomoredata = false;
								}
							}
							jsonString = jsonObject.get("listMess")
									.toString();

							Log.i("listMess", "listMess------------------"
									+ jsonString);
							if (jsonString == null || "".equals(jsonString)) {
								showMsg("没有查询到数据！");
							} else {
								try {
									Type type = new TypeToken<List<TuiMessages>>() {
									}.getType();

									listMess = gson.fromJson(jsonString,
											type);

								} catch (Exception e) {
									e.printStackTrace();
								}
								if (typ == 1) {
									page += 1;
								}
							}

							// The parsed page is handed to showMsgList even when parsing failed,
							// in which case listMess is still the empty list set above.
							showMsgList(listMess);

						} else if (HttpStatus.SC_NOT_FOUND == statusCode) {
							showMsg("服务器不支持，请联系管理员升级后重试");
						} else {
							showMsg("服务器异常 ,代码【" + statusCode + "】");
						}

					} catch (Exception e) {
						e.printStackTrace();
						showMsg("获取信息列表失败！");
					} finally {
						if (post != null) {
							post.abort();
						}

						if (progressDialog != null) {
							progressDialog.cancel();
							progressDialog = null;
						}
						// The pull header is reset after every load, whichever caller started it.
						handler.post(new Runnable() {
							public void run() {
								resetPullToReresh();
							}
						});
					}
				} else {
					showMsg("服务器信息获取失败！");
					if (progressDialog != null) {
						progressDialog.cancel();
					}
				}
			}
		}).start();
	}

	/**
	 * On the UI thread, an empty page only sets the footer text. A non-empty page is handed to the
	 * adapter, and the load-more footer collapses. Either way the message flag is cleared and the
	 * badges refresh.
	 */
	public void showMsgList(List<TuiMessages> list) {
		handler.post(new Runnable() {
			public void run() {
				if (list == null || list.size() == 0) {
					msgfooterTV.setText("没有数据！");
				} else {
					msgAda.setMsgList(list);
					msgAda.notifyDataSetChanged();
					setFooterHeight(0);
					msgfooterTV.setText("");
				}
				Editor ed = sp.edit();
				ed.putInt("msgnum", 0);
				ed.commit();
				setHint();
			}
		});
	}

	/**
	 * Request code 1 is the gallery pick and 2 is the camera shot, both started from choosePic.
	 * Other codes fall through untouched.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Backing out of the gallery brings no data: the picture already chosen stays.
			if (data == null) {
				break;
			}
			try {
				Uri uri = data.getData();
				try {
					String[] proj = { MediaStore.Images.Media.DATA };

					// Resolves the returned content URI to a file path through the MediaStore DATA
					// column.
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String imgUrl = cursor.getString(column_index);

					System.out.println("相册--路径--" + imgUrl);
					Bitmap btp = PicUtil.dealImage(imgUrl, 0, false);
					if (btp != null) {
						// The upload path recorded is the fixed upload temp path, not the gallery
						// path. A preview that runs out of memory clears it so no picture is sent.
						imageUrl = ClientContext.PIC_UPLOAD_TEMP;
						try {
							img.setImageBitmap(btp);
						} catch (OutOfMemoryError e) {
							imageUrl = "";
							showMsg("本张图片过大或程序异常，请选择其它图片");
						}
					} else {
						imageUrl = "";
						showMsg("本张图片过大或程序异常，请选择其它图片");
					}
				} catch (Exception e) {
					super.onActivityResult(requestCode, resultCode, data);
				}
			} catch (Exception e) {
				imageUrl = "";
			}
			break;
		case 2:
			try {
				// The camera wrote to the photo temp path given as EXTRA_OUTPUT. The image is
				// rotated by its recorded orientation and saved at quality 100 to the upload temp
				// path that processData sends.
				int degree = PicUtil
						.readPictureDegree(ClientContext.PIC_PHOTOGRAPH_TEMP);
				try {
					Bitmap btp = PicUtil
							.dealImage(ClientContext.PIC_PHOTOGRAPH_TEMP);
					if (btp != null) {
						btp = PicUtil.rotaingImageView(degree, btp);
						PicUtil.savePic(btp, 100, ClientContext.PIC_UPLOAD_TEMP);
						imageUrl = ClientContext.PIC_UPLOAD_TEMP;

						try {
							img.setImageBitmap(btp);
						} catch (OutOfMemoryError e) {
							imageUrl = "";
							showMsg("本张图片过大或程序转码时异常，请选择其它图片");
						}
					}
				} catch (Exception e) {
					showMsg("本张图片过大或程序转码时异常，请选择其它图片");
					super.onActivityResult(requestCode, resultCode, data);
				}
			} catch (Exception e) {
				imageUrl = "";
			}
			break;
		}
	}

	/**
	 * Back and menu both leave the screen with RESULT_OK and an intent naming MainTabActivity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			Intent intent = new Intent(this, MainTabActivity.class);
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
		// Returning false for every key leaves all keys unconsumed, including back and menu after
		// the activity has finished.
		return false;
	}

	/**
	 * Posts the toast through the main-thread handler, so worker threads can call this directly.
	 */
	private void showMsg(final String str) {
		handler.post(new Runnable() {

			public void run() {
				CommonTools.showShortToast(MsgCenterActivity.this, str);
			}
		});
	}

	/**
	 * Opens a full-screen popup with the tapped broadcast, its picture if it has one, and a delete
	 * button for messages the user wrote.
	 */
	private final class ItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ListView mListView = (ListView) parent;
			final TuiMessages bean = (TuiMessages) mListView
					.getItemAtPosition(position);
			// mPopupWin is null only while no popup is open; cancel, back and a successful delete
			// reset it. A tap while one is open is ignored.
			if (mPopupWin == null && bean != null) {
				View contentView = null;
				LayoutInflater inflater = (LayoutInflater) MsgCenterActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				contentView = inflater.inflate(R.layout.pushmsg_popwindow, null);
				mPopupWin = new PopupWindow(contentView,
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
				// 设置动画效果
				mPopupWin.setAnimationStyle(R.style.inandout);
				Button cancelBtn = (Button) contentView
						.findViewById(R.id.btn_cancel_pp);
				Button deleteBtn = (Button) contentView
						.findViewById(R.id.btn_delete_pp);

				TextView title_tv = (TextView) contentView
						.findViewById(R.id.tv_title_pp);
				TextView message_tv = (TextView) contentView
						.findViewById(R.id.tv_message_pp);
				TextView author_tv = (TextView) contentView
						.findViewById(R.id.tv_author_pp);
				TextView dtime_tv = (TextView) contentView
						.findViewById(R.id.tv_dtime_pp);
				ImageView img_iv = (ImageView) contentView
						.findViewById(R.id.iv_img_pp);

				if (bean != null) {
					title_tv.setText(bean.getTitle());
					message_tv.setText(bean.getMessage());
					author_tv.setText(bean.getUserid());
					dtime_tv.setText(bean.getCreated_date());
					// The picture is loaded only when the message says it has one and has a
					// positive id; if PicUtil returns null, the image view keeps its layout
					// visibility.
					if ("1".equals(bean.getHaspic()) && bean.getId() > 0) {
						Bitmap bm = PicUtil.getPicsWithId(2, bean.getId() + "",
								false);
						if (bm != null) {
							img_iv.setVisibility(View.VISIBLE);
							img_iv.setImageBitmap(bm);
						}
					} else {
						img_iv.setVisibility(View.GONE);
					}
					// The delete button appears only on messages whose author id equals this
					// user's login id (messages are saved with the login id as userid).
					if (ClientContext.getClientContext().getUserId().equalsIgnoreCase(bean.getUserid())) {
						deleteBtn.setVisibility(View.VISIBLE);
					}
				}

				mPopupWin.setFocusable(true);
				mPopupWin.update();
				mPopupWin.showAtLocation(contentView, Gravity.CENTER, 0, -20);
				cancelBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mPopupWin != null && mPopupWin.isShowing()) {
							mPopupWin.dismiss();
							mPopupWin = null;
						}
					}
				});
				deleteBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						progressDialog = ProgressDialog.show(
								MsgCenterActivity.this, "温馨提示",
								"程序正在执行,请耐心等待......", true);
						progressDialog.setCancelable(true);
						new Thread(new Runnable() {
							@Override
							public void run() {
								String servURLName = ClientContext
										.getPushMsgServerUrlContextname();
								// The id is compared as text against "0". For example, "12" passes
								// because '1' sorts after '0', while "0" and a negative id such as
								// "-3" fail, since '-' sorts before '0'.
								String tsid = bean.getId() + "";
								if (tsid != null && !"".equals(tsid)
										&& !"null".equalsIgnoreCase(tsid)
										&& tsid.compareTo("0") > 0) {
									HttpPost post = null;
									try {
										post = new HttpPost(
												servURLName
														+ "/tuimessages.do?action=deleteTuimess");
										List<NameValuePair> params = new ArrayList<NameValuePair>();
										params.add(new BasicNameValuePair(
												"tsid", tsid));
										HttpEntity entity = new UrlEncodedFormEntity(
												params, HTTP.UTF_8);
										post.setEntity(entity);
										HttpResponse response = CustomerHttpClient
												.getHttpClient().execute(post);
										int statusCode = response
												.getStatusLine().getStatusCode();
										if (HttpStatus.SC_OK == statusCode) {
											String content = EntityUtils
													.toString(
															response.getEntity())
													.trim();
											// An empty, "null" or "fail" body shows a failure
											// toast. "success" closes the popup and reloads the
											// current page. Any other body shows nothing.
											if (content == null
													|| "".equals(content)
													|| "null"
															.equals(content)
													|| "fail"
															.equals(content)) {
												showMsg("删除失败，请返回重试！");
											} else {
												if ("success".equals(content)) {
													handler.post(new Runnable() {

														@Override
														public void run() {
															if (mPopupWin != null
																	&& mPopupWin
																			.isShowing()) {
																mPopupWin
																		.dismiss();
																mPopupWin = null;
															}
															getmsg(2);
														}
													});
													showMsg("删除成功！");
												}
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
										showMsg("连接服务器失败，请检查网络！");
									} finally {
										post.abort();
										progressDialog.cancel();
									}
								} else {
									showMsg("消息信息获取失败！");
									progressDialog.cancel();
								}
							}
						}).start();
					}
				});
				// Making the title focusable in touch mode lets it receive the back and menu keys
				// that close the popup. Returning false lets the key continue to the activity.
				title_tv.setFocusableInTouchMode(true);
				title_tv.setOnKeyListener(new OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK
								|| keyCode == KeyEvent.KEYCODE_MENU) {
							if (mPopupWin != null && mPopupWin.isShowing()) {
								mPopupWin.dismiss();
								mPopupWin = null;
							}
						}
						return false;
					}
				});
			}
		}
	}

	/**
	 * Offers the gallery, with request code 1, or the camera, with request code 2; the result is
	 * handled in onActivityResult.
	 */
	private class choosePic implements OnClickListener {

		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(MsgCenterActivity.this).setTitle("推送图片选择...")
					.setNegativeButton("相册", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(intent, 1);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_right_out);
						}
					}).setPositiveButton("拍照", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							try {
								// Deletes any earlier photo at the temp path before the camera
								// writes a new one there.
								new File(ClientContext.PIC_PHOTOGRAPH_TEMP)
										.delete();
							} catch (Exception e) {
								e.printStackTrace();
							}
							Intent intent = new Intent(
									"android.media.action.IMAGE_CAPTURE");
							intent.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(
											ClientContext.PIC_PHOTOGRAPH_TEMP)));

							startActivityForResult(intent, 2);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_right_out);
						}
					}).show();

		}
	}

	/**
	 * Hides the soft keyboard and then validates and sends the compose form.
	 */
	private final class kaishituisong implements OnClickListener {

		@Override
		public void onClick(View v) {
			hideIM(v);
			processData();
		}
	}

	/**
	 * Clears the chat flag and opens the conversation, unless the entry lacks a store or sender
	 * id.
	 */
	private class chatItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ListView mListView = (ListView) parent;
			ChatUnread bean = (ChatUnread) mListView.getItemAtPosition(position);
			if (bean != null) {
				Editor ed = sp.edit();
				ed.putInt("chatnum", 0);
				ed.commit();
				setHint();
				String compid = bean.getCompid();
				String cfromid = bean.getCfromid();
				if (compid == null || compid.trim().equals("") || cfromid == null
						|| cfromid.trim().equals("")) {
					CommonTools.showShortToast(MsgCenterActivity.this, "资料有误");
				} else {
					startChat(compid, cfromid);
				}

			}
		}

	}

	/**
	 * Builds the store picker only when none is open; dismissing it sets compWindow back to null
	 * so the next call rebuilds it. typ 0 sets the push target from compList, and typ 1 sets the
	 * directory store from compList1.
	 */
	private void initCompWindow(final int typ) {
		if (compWindow == null) {
			compListemp = new ArrayList<Gam26>();
			if (typ == 0) {
				compListemp = compList;
			} else if (typ == 1) {
				compListemp = compList1;
			}

			// This runs on the UI thread, so the posted runnable executes after this method
			// returns, when clistView, cadapter and cfooterTV are all set.
			showCompList(compListemp, typ);

			View contentView = null;
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.login_compid_set, null);

			compWindow = new PopupWindow(contentView,
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			// 设置动画效果
			compWindow.setAnimationStyle(R.style.inandout);

			cfooter = getLayoutInflater().inflate(R.layout.footer_server, null);
			clistView = (ListView) contentView
					.findViewById(R.id.server_code_listView);
			clistView.addFooterView(cfooter);

			cadapter = new CompAdapter(this, compListemp, R.layout.login_ip_set_item);

			clistView.setAdapter(cadapter);

			cfooterTV = (TextView) cfooter.findViewById(R.id.footerTV);

			final TextView title_tv = (TextView) contentView
					.findViewById(R.id.tv_title_ip_set);
			Button confirmBtn = (Button) contentView
					.findViewById(R.id.confirm_ip_set_button);
			Button cancelBtn = (Button) contentView
					.findViewById(R.id.cancel_ip_set_button);

			final EditText compidView = (EditText) contentView
					.findViewById(R.id.ip_set_TextView);
			// Typing filters the picker rows through a watcher over the same list the picker
			// shows.
			compidView.addTextChangedListener(new Gam26TextWatcher(cadapter,
					compListemp));

			compWindow.setFocusable(true);
			compWindow.update();
			compWindow.showAtLocation(contentView, Gravity.CENTER, 0, -20);

			confirmBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A typed code must match a listed store, ignoring case. An unknown code does
					// nothing and leaves the window open.
					String cid = compidView.getText().toString().trim();
					if ("".equals(cid)) {
						CommonTools.showShortToast(MsgCenterActivity.this,
								"请输入公司别！");
					} else {
						// Typing * sets the push target to all stores, whichever picker is open.
						if ("*".equals(cid)) {
							tv_comp.setText("下列所有门店");
							dismissCompWindow();
						} else {
							if (compListemp != null && compListemp.size() > 0) {
								for (Gam26 g26 : compListemp) {
									try {
										if (cid.equalsIgnoreCase(g26
												.getGaz02c())) {
											if (typ == 0) {
												tv_comp.setText(cid
														+ "-"
														+ g26.getGaz02cName());
											} else if (typ == 1) {
												tv_emp_comp.setText(cid + "-"
														+ g26.getGaz02cName());
												// The directory is fetched only when the chosen
												// store differs from the one already loaded.
												if (!cid.equalsIgnoreCase(empcompid)) {
													empcompid = cid;
													getContacts(cid);
												}
											}
											dismissCompWindow();
											return;
										}
									} catch (Exception e) {

									}
								}
							}
						}
					}
				}
			});
			cancelBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (compWindow != null && compWindow.isShowing()) {
						compWindow.dismiss();
						compWindow = null;
					}
				}
			});
			title_tv.setFocusableInTouchMode(true);
			title_tv.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							|| keyCode == KeyEvent.KEYCODE_MENU) {
						if (compWindow != null && compWindow.isShowing()) {
							compWindow.dismiss();
							compWindow = null;
						}
					}
					return false;
				}
			});
		}
	}

	/**
	 * On the UI thread, shows "no data" for an empty list. Otherwise it binds the adapter and a
	 * tap listener that carries the picker mode.
	 */
	public void showCompList(List<Gam26> list, final int typ) {
		handler.post(new Runnable() {
			public void run() {
				if (list == null || list.size() == 0) {
					cfooterTV.setText("没有数据");
				} else {

					clistView.setAdapter(cadapter);

					cfooterTV.setText("已到底");

					clistView.setOnItemClickListener(new compItemClickListener(
							typ));
				}
			}
		});

	}

	/**
	 * Posted through the handler so it is safe to call from any listener. It nulls compWindow so
	 * the next open builds a fresh window.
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
	 * Handles a tapped store row with the same rules as the typed code. The * row exists only in
	 * compList, so only the push-target picker offers it.
	 */
	private final class compItemClickListener implements OnItemClickListener {

		int typ;

		public compItemClickListener(int typ) {
			this.typ = typ;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ListView mListView = (ListView) parent;
			Gam26 bean = (Gam26) mListView.getItemAtPosition(position);
			if (bean != null) {
				String cId = bean.getGaz02c();
				if (cId == null || cId.trim().equals("")) {
					CommonTools.showShortToast(MsgCenterActivity.this, "公司别有误");
				} else {
					if (cId.trim().equals("*")) {
						tv_comp.setText("下列所有门店");
					} else {
						if (typ == 0) {
							tv_comp.setText(cId + "-" + bean.getGaz02cName());
						} else if (typ == 1) {
							tv_emp_comp.setText(cId + "-" + bean.getGaz02cName());
							if (!cId.equalsIgnoreCase(empcompid)) {
								empcompid = cId;
								getContacts(cId);
							}
						}

					}
					dismissCompWindow();
				}

			}
		}
	}

	/**
	 * Opens the employee card for a directory row, passing store, id, name and mobile number. Chat
	 * with that person starts from the card.
	 */
	class empItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position,
				long arg3) {
			ListView mListView = (ListView) parent;
			Ham01Bean bean = (Ham01Bean) mListView.getItemAtPosition(position);
			if (bean != null) {
				String compid = bean.getHaa00c();
				String cfromid = bean.getHaa01c();
				if (compid == null || compid.trim().equals("") || cfromid == null
						|| cfromid.trim().equals("")) {
					CommonTools.showShortToast(MsgCenterActivity.this, "资料有误");
				} else {
					String youname = "";
					try {
						youname = bean.getHaa02c();
					} catch (Exception ex) {
						youname = cfromid;
					}
					Intent intent = new Intent();
					intent.setClass(MsgCenterActivity.this,
							EmpInfoSingleActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("compid", compid);
					bundle.putString("empid", cfromid);
					bundle.putString("empname", youname);
					bundle.putString("mobile", bean.getHaa20c());
					intent.putExtras(bundle);
					startActivityForResult(intent, 100);

					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_right_out);
				}
			}
		}
	}

	/**
	 * Returns the pull header to its idle state and clears the refresh state. It must run on the
	 * UI thread, which is why the loaders post it through the handler.
	 */
	private void resetPullToReresh() {
		onrefresh = false;
		mLastY = -1;
		mHeadProg.setProgress(0);
		mHeadProg.setIndeterminate(false);
		mHeadTV.setText("下拉刷新");
		mHeadLL.setVisibility(View.GONE);
		titleLL.setVisibility(View.VISIBLE);
		// When the pull had reached the refresh threshold, the UI thread waits 500 ms before the
		// counter resets.
		if (timetofresh >= maxtofresh) {
			try {
				Thread.sleep(500);
			} catch (Exception ex) {
			}
		}
		timetofresh = 0;

		// Puts back the touch listeners that were removed when the refresh started.
		list_chat.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				oTouchEvent1(event);
				return false;
			}
		});
		listMsg.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				oTouchEvent1(event);
				return false;
			}
		});
	}

	/**
	 * Counts one step per qualifying move event; the distance pulled is not read. Tracing from 0,
	 * each call raises the counter and sets the progress to the old value, reaching 30 after 30
	 * calls; the 31st call finds 30 not below 30 and starts the refresh.
	 */
	private void updatePullToRefresh(float percentagePulled) {
		if (View.GONE == mHeadLL.getVisibility()) {
			Animation an = AnimationUtils.loadAnimation(this,
					R.anim.grow_from_top);
			mHeadLL.startAnimation(an);
			titleLL.setVisibility(View.GONE);
			mHeadLL.setVisibility(View.VISIBLE);
		}
		if (timetofresh++ < maxtofresh) {
			mHeadProg.setProgress(timetofresh - 1);
		} else {
			mHeadTV.setText("正在刷新......");
			mHeadProg.setIndeterminate(true);

			onrefresh = true;
			// Detaching the listeners stops gesture handling until resetPullToReresh reattaches
			// them.
			list_chat.setOnTouchListener(null);
			listMsg.setOnTouchListener(null);
			// Reloads whichever list is showing: the current message page or the chat history.
			if (ll_msg_show.getVisibility() == View.VISIBLE) {
				getmsg(2);
			}
			if (ll_chat_show.getVisibility() == View.VISIBLE) {
				getWhoChatList();
			}
		}
	}

	/**
	 * Footer states: 0 shows the load-more button, 1 shows the loading state, and 2 shows the
	 * end-of-list text.
	 */
	private void updateFooter(int typ) {
		if (typ == 0) {
			// 还有更多数据可加载
			mFooterLoadingView.setVisibility(View.GONE);
			btn_more.setVisibility(View.VISIBLE);
			mFooterTextView.setVisibility(View.GONE);
		} else if (typ == 1) {
			// 正在加载中
			mFooterLoadingView.setVisibility(View.VISIBLE);
			btn_more.setVisibility(View.GONE);
			mFooterTextView.setText(("正在刷新……"));
			mFooterTextView.setVisibility(View.VISIBLE);
		} else if (typ == 2) {
			// 加载到底了
			mFooterLoadingView.setVisibility(View.GONE);
			btn_more.setVisibility(View.GONE);
			mFooterTextView.setText(("没有更多的数据了"));
			mFooterTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置FooterView的高度
	 * 
	 * @param height
	 *            新高度，单位是像素
	 */
	private void setFooterHeight(int height) {
		// A height of 0 collapses the footer so it takes no space; 60 pixels shows it.
		mFooterViewParams.height = height;
		mFooterView.setLayoutParams(mFooterViewParams);
	}

	/**
	 * Shared gesture handler for the message and chat lists. Downward moves at the top of the
	 * visible list drive pull-to-refresh, and an upward swipe that ends at the last message
	 * reveals the load-more footer.
	 */
	public boolean oTouchEvent1(MotionEvent ev) {
		// -1 means no earlier position, so the first event seeds mLastY and its first delta is
		// zero.
		if (-1 == mLastY) {
			mLastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mFirstY = ev.getRawY();
			mLastY = mFirstY;
			break;
		case MotionEvent.ACTION_UP:
			if (!onrefresh) {
				if (timetofresh < maxtofresh) {
					// Letting go before the threshold cancels the pull and resets the header.
					resetPullToReresh();
				}
				// Only a swipe that ended more than 40 pixels above its start counts. For example,
				// going down at 500 and up at 450 gives -50, which passes.
				if (ev.getRawY() - mFirstY < -40) {
					int lastp = listMsg.getLastVisiblePosition();
					int pcount = 0;
					try {
						pcount = listMess.size();
					} catch (Exception e) {
					}

					// The footer appears only when the last visible row has reached the last
					// loaded message. The nomoredata flag then chooses between the end-of-list
					// text and the load-more button.
					if (pcount > 0 && lastp >= pcount - 1) {
						setFooterHeight(60);
						if (nomoredata) {
							updateFooter(2);
						} else {
							updateFooter(0);
						}
					}
				} else {
					setFooterHeight(0);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves count only while the counter is at most the threshold and no refresh is
			// running. A downward step must exceed one pixel with the visible list scrolled to its
			// top row.
			if (timetofresh <= maxtofresh) {
				final float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				if (ll_msg_show.getVisibility() == View.VISIBLE
						&& listMsg.getFirstVisiblePosition() == 0
						&& !onrefresh && deltaY > 1f) {
					updatePullToRefresh(deltaY);
				} else if (ll_chat_show.getVisibility() == View.VISIBLE
						&& list_chat.getFirstVisiblePosition() == 0
						&& !onrefresh && deltaY > 1f) {
					updatePullToRefresh(deltaY);
				}
			}
			break;

		default:
			break;
		}

		// Both touch listeners ignore this value and return false themselves.
		return super.onTouchEvent(ev);
	}

}
