/*
 * Lets the user pick a gallery image or take a photo, rotate and watermark it, save it to a
 * temporary upload path, and link it to a project or product picked from a server list before
 * posting it as a multipart upload. onCreate wires the buttons and opens the picture-source dialog
 * at once, and onActivityResult stores the processed file path in imageUrl. The connect button
 * builds a popup whose list getPics fetches on a worker thread and showPics fills on the UI
 * thread, and an item click sets wpid and eStyle. The upload button then runs uploadPic with those
 * values, and worker threads report back only through handler posts (showMsg, showPics,
 * dismisspopWindow).
 */
package com.rentelor.simplemanagerclient.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.simplemanagerclient.R;
import com.rentelor.simplemanagerclient.difinition.PicAllKindSetAdapter;
import com.rentelor.simplemanagerclient.difinition.PicMessTextWatcher;
import com.rentelor.simplemanagerclient.entities.PicMess;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;
import com.rentelor.simplemanagerclient.util.CommonTools;
import com.rentelor.simplemanagerclient.util.PicUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 图片展示
 * 
 */
public class PicUploadAdvAllKindSetActivity extends BaseActivity {

	private Button btn_back, btn_upload, btn_connect;
	private TextView pTitle;
	private ImageView iv_sell;
	private TextView tv_code, tv_name, tv_price;
	private ProgressDialog progressDialog = null;
	/**
	 * Created while the activity is constructed on the main thread, so every Runnable posted to it
	 * runs on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Holds ClientContext.PIC_UPLOAD_TEMP once a processed image has been saved there; emptied
	 * after a successful upload or when the image cannot be shown, which is what UpPic checks
	 * through isnull.
	 */
	private String imageUrl;// 照片路径
	private String wpid;// 关联的项目或产品
	/**
	 * Replaced by every getPics fetch; the adapter and the search watcher built in showPics both
	 * receive this list.
	 */
	public static List<PicMess> plist = new ArrayList<PicMess>();
	private PicAllKindSetAdapter adapter;
	private ListView listView;
	private View footer;
	private TextView footerTV;
	private PopupWindow popWindow;
	private EditText codeView;
	/**
	 * Set to 1 by each opening getPics("1") load of the popup.
	 */
	private int eStyle = 1;
	/**
	 * The type of the list the popup shows, set when a fetched list is shown.
	 */
	private int listStyle = 1;
	/**
	 * 1 while a getPics fetch is running, so radio taps during a fetch start no second request;
	 * the fetch's finally block sets it back to 0.
	 */
	int nowing = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_upload_adv_aks);

		pTitle = (TextView) findViewById(R.id.tv_title_aaks);
		btn_back = (Button) findViewById(R.id.btn_backmain_aaks);
		btn_upload = (Button) findViewById(R.id.btn_upload_aaks);
		btn_connect = (Button) findViewById(R.id.btn_connect_aaks);
		iv_sell = (ImageView) findViewById(R.id.iV_sell);
		tv_code = (TextView) findViewById(R.id.tv_code_aaks);// 商品编码
		tv_name = (TextView) findViewById(R.id.tv_name_aaks);// 商品名称
		tv_price = (TextView) findViewById(R.id.tv_price_aaks);// 商品价格

		btn_upload.setOnClickListener(new UpPic());
		iv_sell.setOnClickListener(new choosePic());
		btn_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				PicUploadAdvAllKindSetActivity.this.finish();
				PicUploadAdvAllKindSetActivity.this.overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		btn_connect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initChoosePop();
			}
		});

		// Opens the picture-source dialog as soon as the screen appears, so the user is asked for
		// an image straight away.
		iv_sell.performClick();

	}

	/**
	 * Runs the network work on a new thread while a cancelable progress dialog shows; the server
	 * answer is judged by its body text, and an answer other than HTTP 200 shows no message and
	 * only closes the dialog in finally.
	 */
	private void uploadPic() {
		progressDialog = ProgressDialog.show(this, "温馨提示", "数据正在加载,请耐心等待......", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				File imageFile = new File(imageUrl);
				if (imageFile != null && imageFile.exists()) {
					// A project or product must be chosen in the popup first, since wpid is only
					// set by compItemClickListener.
					if (wpid == null || wpid.length() == 0) {
						showMsg("请关联项目或产品");
						progressDialog.dismiss();
						return;
					}
					// sp comes from BaseActivity; a missing "compnow" entry sends an empty
					// merchant id.
					String compnow = sp.getString("compnow", "");
					HttpPost httpPost = null;
					try {
						httpPost = new HttpPost(ClientContext.getURL_PREFIX() + "/uploadPic1.action");

						MultipartEntity reqEntity = new MultipartEntity();

						StringBody styleS = new StringBody(String.valueOf(eStyle));
						reqEntity.addPart("stype", styleS);// 展示图类型

						StringBody compidS = new StringBody(compnow);
						reqEntity.addPart("compid", compidS);// 商户ID

						StringBody wpidS = new StringBody(wpid);
						reqEntity.addPart("wpid", wpidS);// 项目或产品ID

						FileBody file = new FileBody(imageFile);
						reqEntity.addPart("pimg", file);// 图片

						// The category id is always sent as "1".
						StringBody classidS = new StringBody("1");
						reqEntity.addPart("classid", classidS);// 分类ID

						httpPost.setEntity(reqEntity);
						HttpResponse response = CustomerHttpClient.getHttpClient().execute(httpPost);
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							// 获得返回的实体类
							String retStr = null;
							HttpEntity entity = response.getEntity();
							retStr = EntityUtils.toString(entity);
							retStr = retStr.trim();
							// Any non-empty body other than "ERROR" counts as success.
							if (null != retStr && !"".equals(retStr) && !"ERROR".equals(retStr)) {
								showMsg("展示图设置成功");
								// Clearing the path makes a second tap on upload show the "picture
								// unchanged" message instead of sending the same file again.
								imageUrl = "";
							} else {
								showMsg("图片上传失败！");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						showMsg("网络连接失败！");
					} finally {
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						if (httpPost != null) {
							// Aborting after the body has been read releases the connection held
							// by the shared client.
							httpPost.abort();
						}
					}
				} else {
					showMsg("展示图片选择有误，请重新选择");
					progressDialog.dismiss();
				}
			}
		}.start();
	}

	/**
	 * 初始化选择弹窗
	 */
	private void initChoosePop() {
		// The popup is built only when none exists; every close path sets popWindow to null, so
		// the next tap rebuilds it with fresh views and reloads the project list.
		if (popWindow == null) {
			// 引入窗口配置文件
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View vPopWindow = inflater.inflate(R.layout.pic_mall_all_kind, null, false);
			// 创建PopupWindow对象
			popWindow = new PopupWindow(vPopWindow, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			popWindow.setAnimationStyle(R.style.PopupAnimation);
			footer = getLayoutInflater().inflate(R.layout.footer_server, null);
			listView = (ListView) vPopWindow.findViewById(R.id.list_all_kind_set_maks);
			// The footer is added before any adapter is set; showPics writes its status text ("no
			// data" or "last record").
			listView.addFooterView(footer);
			footerTV = (TextView) vPopWindow.findViewById(R.id.footerTV);
			TextView title_tv = (TextView) vPopWindow.findViewById(R.id.tv_title_maks);
			final RadioButton proj = (RadioButton) vPopWindow.findViewById(R.id.radio_proj_maks);
			final RadioButton prod = (RadioButton) vPopWindow.findViewById(R.id.radio_prod_maks);

			Button backBtn = (Button) vPopWindow.findViewById(R.id.btn_backmain_maks);
			codeView = (EditText) vPopWindow.findViewById(R.id.server_search_et_maks);
			popWindow.setFocusable(true);
			popWindow.update();
			// Shown centred, shifted 20 pixels up.
			popWindow.showAtLocation(vPopWindow, Gravity.CENTER, 0, -20);
			prod.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// eStyle is sent as "stype" on upload, so it must follow the list the user
					// picked from. 0 is for products and 1 for projects; an item picked from the
					// list takes the type of the list that is shown (listStyle).
					eStyle = 0;
					getPics("0");
				}
			});

			proj.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					eStyle = 1;
					getPics("1");
				}
			});

			// 返回按钮
			backBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					if (popWindow != null && popWindow.isShowing()) {
						popWindow.dismiss();
						popWindow = null;
					}
				}
			});
			// 标题栏的onkey点击事件
			title_tv.setFocusableInTouchMode(true);
			title_tv.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Back or menu closes the popup; returning false lets the key event continue
					// to other handlers.
					if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
						if (popWindow != null && popWindow.isShowing()) {
							popWindow.dismiss();
							popWindow = null;
						}
					}
					return false;
				}
			});

			// 加载数据
			eStyle = 1;
			// The popup opens on the project list (stype 1).
			getPics("1");
		}
	}

	/**
	 * Posts to the handler so a caller on any thread can close the popup.
	 */
	public void dismisspopWindow() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
					popWindow = null;
				}
			}
		});
	}

	/**
	 * Sends the merchant id, list type ("0" products, "1" projects), device code and login ids as
	 * a UTF-8 form POST, then parses the "listPics" array of the JSON reply into PicMess objects.
	 */
	private void getPics(String stype) {
		if (nowing == 0) {
			nowing = 1;
			progressDialog = ProgressDialog.show(this, "温馨提示", "数据正在加载,请耐心等待......", true);
			progressDialog.setCancelable(true);
			new Thread() {
				public void run() {
					String servURLName = ClientContext.getURL_PREFIX();
					String compnow = sp.getString("compnow", "");
					HttpPost httpPost = null;
					try {
						// Reset before the request, so a failed fetch leaves an empty list rather
						// than the previous one.
						plist = new ArrayList<PicMess>();
						httpPost = new HttpPost(servURLName + "/getAdvPicidList.action");

						List<NameValuePair> params = new ArrayList<NameValuePair>();// 把参数封装到List里面
						params.add(new BasicNameValuePair("compid", compnow));
						params.add(new BasicNameValuePair("stype", stype));
						params.add(new BasicNameValuePair("custId", CommonTools.getServerCode(PicUploadAdvAllKindSetActivity.this)));
						params.add(new BasicNameValuePair("logCompId", ClientContext.getClientContext().getCompid()));
						params.add(new BasicNameValuePair("logUserId", ClientContext.getClientContext().getUserId()));
						params.add(new BasicNameValuePair("userType", "5"));
						params.add(new BasicNameValuePair("termType", "4"));
						HttpEntity entity2 = new UrlEncodedFormEntity(params, HTTP.UTF_8);
						httpPost.setEntity(entity2);
						HttpResponse response = CustomerHttpClient.getHttpClient().execute(httpPost);
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							// 获得返回的实体类
							String retStr = null;
							HttpEntity entity = response.getEntity();
							retStr = EntityUtils.toString(entity);
							retStr = retStr.trim();
							// An empty body or "NODATA" means nothing was found; the list on
							// screen is left as it is.
							if (null != retStr && !"".equals(retStr) && !"NODATA".equals(retStr)) {
								Gson googleJson = new Gson();
								String pics = new JSONObject(retStr).get("listPics").toString();
								if (null != pics && !"".equals(pics) && !"NODATA".equalsIgnoreCase(pics)) {
									try {
										plist = googleJson.fromJson(pics, new TypeToken<List<PicMess>>() {
										}.getType());
										// An empty result returns without calling showPics, so the
										// list already shown stays; the finally block still closes
										// the dialog and clears nowing.
										if (plist == null || plist.size() <= 0) {
											showMsg("没有查询到数据！");
											return;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									// Records which list is now on screen, so a later item click
									// can copy it into eStyle.
									listStyle = Integer.parseInt(stype);
									showPics();
								} else {
									showMsg("没有查询到数据！");
									showPics();
								}
							} else {
								showMsg("没有查询到数据！");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						showMsg("网络连接失败！");
					} finally {
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						if (httpPost != null) {
							httpPost.abort();
						}
						nowing = 0;
					}
				}
			}.start();
		}
	}

	/**
	 * Builds a new adapter on the UI thread for the current plist each time it runs.
	 */
	public void showPics() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				adapter = new PicAllKindSetAdapter(PicUploadAdvAllKindSetActivity.this, plist, R.layout.pic_mall_all_kind_set_list_item);

				// With no rows only the footer text changes; the search watcher and item listener
				// are not attached.
				if (plist == null || plist.size() == 0) {
					listView.setAdapter(adapter);
					footerTV.setText("没有数据！");
					return;
				}
				listView.setAdapter(adapter);
				// Ties the search field to this adapter and list through PicMessTextWatcher.
				codeView.addTextChangedListener(new PicMessTextWatcher(adapter, plist));
				listView.setOnItemClickListener(new compItemClickListener());
				footerTV.setText("已到最后一条记录！");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap bitmap;
		// Request codes match choosePic: 2 is the camera, 1 is the gallery.
		switch (requestCode) {
		case 2:
			try {
				// The EXIF rotation is read from the raw camera file before decoding, then applied
				// to the decoded bitmap before the watermark is added and the result is saved at
				// quality 100 to the upload path.
				int degree = PicUtil.readPictureDegree(ClientContext.PIC_PHOTOGRAPH_TEMP);
				bitmap = PicUtil.dealImage(ClientContext.PIC_PHOTOGRAPH_TEMP);
				if (bitmap != null) {
					bitmap = PicUtil.addWatermark(PicUtil.rotaingImageView(degree, bitmap));// 拍照后的图片加水印
					PicUtil.savePic(bitmap, 100, ClientContext.PIC_UPLOAD_TEMP);
					imageUrl = ClientContext.PIC_UPLOAD_TEMP;
					try {
						iv_sell.setImageBitmap(bitmap);
					} catch (OutOfMemoryError error) {
						imageUrl = "";
						showMsg("本张图片过大或图片处理时异常，请重新选择");
					}
				}
			} catch (Exception e) {
				try {
					showMsg("本张图片过大或图片处理时异常，请重新选择");
					super.onActivityResult(requestCode, resultCode, data);
				} catch (Exception e2) {
					e2.printStackTrace();
					// Only reached when super.onActivityResult itself throws; the placeholder
					// image is restored.
					imageUrl = "";
					iv_sell.setImageResource(R.drawable.atompic);
				}
			}
			break;
		case 1:
			try {
				// A cancelled picker can return a null Intent; the NullPointerException is caught
				// by the outer block, which clears imageUrl and restores the placeholder.
				Uri originalUri = data.getData();
				try {
					// Asks MediaStore for the DATA column to turn the content Uri into a file path
					// that PicUtil can read.
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(originalUri, proj, null, null, null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String imgUrl = cursor.getString(column_index);
					bitmap = PicUtil.dealImage(imgUrl);
					if (bitmap != null) {
						int degree = PicUtil.readPictureDegree(imgUrl);
						bitmap = PicUtil.addWatermark(PicUtil.rotaingImageView(degree, bitmap));// 图库选择的图片加水印
					}
					PicUtil.savePic(bitmap, 100, ClientContext.PIC_UPLOAD_TEMP);
					if (bitmap != null) {
						imageUrl = ClientContext.PIC_UPLOAD_TEMP;
						try {
							iv_sell.setImageBitmap(bitmap);
						} catch (OutOfMemoryError error) {
							imageUrl = "";
							showMsg("本张图片过大或图片处理时异常，请重新选择");
						}
					}
				} catch (Exception e) {
					// A failed lookup or decode is passed to the base activity, and imageUrl keeps
					// its earlier value.
					super.onActivityResult(requestCode, resultCode, data);
				}
			} catch (Exception e) {
				e.printStackTrace();
				imageUrl = "";
				iv_sell.setImageResource(R.drawable.atompic);
			}
		}
	}

	/**
	 * Posts the toast to the UI thread so worker threads can call this method.
	 */
	public void showMsg(final String msg) {
		handler.post(new Runnable() {
			public void run() {
				CommonTools.showShortToast(PicUploadAdvAllKindSetActivity.this, msg);
			}
		});
	}

	/**
	 * Starts the upload only when isnull reports an image path; otherwise it tells the user to
	 * choose a picture again.
	 */
	private class UpPic implements OnClickListener {
		public void onClick(View view) {
			boolean upl = false;
			if (!isnull(imageUrl)) {// 已选择图片
				upl = true;
				uploadPic();
			}

			if (!upl) {
				showMsg("图片没有改变，请重新选择");
			}
		}
	}

	/**
	 * Offers two sources: the negative button ("相册") opens the gallery with request code 1, the
	 * positive button ("拍照") opens the camera with request code 2.
	 */
	private class choosePic implements OnClickListener {
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(PicUploadAdvAllKindSetActivity.this).setTitle("图片源...")
					.setNegativeButton("相册", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							startActivityForResult(intent, 1);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
						}
					}).setPositiveButton("拍照", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							String path = ClientContext.PIC_PHOTOGRAPH_TEMP;
							try {
								// Removes any earlier photo at the temporary path before the
								// camera writes its new one there.
								new File(path).delete();
							} catch (Exception e) {
								e.printStackTrace();
							}
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// EXTRA_OUTPUT makes the camera write the full image to this path,
							// which case 2 of onActivityResult then reads.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
							startActivityForResult(intent, 2);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
						}
					}).show();
		}
	}

	/**
	 * Makes the clicked row the upload target: copies its wpid, name and price into the header
	 * fields, takes eStyle from listStyle and closes the popup.
	 */
	private final class compItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PicMess bean = (PicMess) parent.getItemAtPosition(position);
			// The footer row yields null here, so clicking it does nothing.
			if (bean != null) {
				final String cId = bean.getWpid();
				if (cId != null && !cId.trim().equals("")) {
					wpid = bean.getWpid();
					// For example, picking a row after the product list (listStyle 0) has loaded
					// sends stype 0 on upload.
					eStyle = listStyle;
					try {
						tv_code.setText(wpid);
					} catch (Exception e) {
					}
					try {
						tv_name.setText(bean.getPname());
					} catch (Exception e) {
					}
					try {
						tv_price.setText("" + bean.getPprice());
					} catch (Exception e) {
					}

					dismisspopWindow();

				} else {
					CommonTools.showShortToast(PicUploadAdvAllKindSetActivity.this, "没有符合的条件");
				}
			}
		}
	}

}
