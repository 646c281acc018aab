/*
 * Static helpers for an Android client: a toast with its own layout, dp/px conversion, status bar
 * height lookup, a server-side permission check, reading a saved server code and moving an
 * EditText cursor. checkModuleRights posts a form to the server and turns the text reply into a
 * boolean. It reports every failure through showMsg, which posts showShortToast onto the given
 * Handler's thread, so the calling thread never builds the toast itself.
 */
package com.rentelor.simplemanagerclient.util;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.service.ClientContext;
import com.rentelor.simplemanagerclient.service.CustomerHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class CommonTools {
	
	public static void showShortToast(Context context,String message){
        
        // The mytoast layout is inflated with no parent, so its own root is used as the toast
        // view, which must contain a TextView with id toast_message.
        LayoutInflater inflater  = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastlayout = inflater.inflate(R.layout.mytoast, null);
        TextView text = (TextView)toastlayout.findViewById(R.id.toast_message);

        text.setText(message);
        
        Toast toast = new Toast(context);
        // Anchored to the bottom and lifted 300 px, not dp, so the visible gap changes with screen
        // density.
        toast.setGravity(Gravity.BOTTOM, 0, 300);
        toast.setView(toastlayout);
        toast.show();
      
    }
	
	public static int dip2px(Context context, float dpValue) {  
       final float scale = context.getResources().getDisplayMetrics().density;  
       // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 10 dp at density 1.5
       // gives 15.0 + 0.5 = 15.5, which becomes 15.
       return (int) (dpValue * scale + 0.5f);  
	}
   
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest dp, then takes 15 away, e.g. 100 px at density 2.0 gives 50.5,
		// which becomes 50, and returns 35.
		return (int) (pxValue / scale + 0.5f)-15;
	}  
	public static int getStatusBarHeight(Context context){
        int statusBarHeight = 0;
        try {  
            // Reads the platform's internal status_bar_height resource id by reflection. Any
            // failure here is caught and leaves the result at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");  
            Object o = c.newInstance();  
            Field field = c.getField("status_bar_height");  
            int x = Integer.parseInt(field.get(o).toString());  
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {  
            e.printStackTrace();  
        }
        return statusBarHeight;
    }
	
	/**
	 * 校验权限
	 * @param context
	 * @param handler
	 * @param strField
	 * @param moduleId
	 * @return
	 */
	public static boolean checkModuleRights(final Context context,final Handler handler, String strField, String moduleId){
		boolean result = true;
		try {
			HttpPost httppost = new HttpPost(ClientContext.getURL_PREFIX() + "/getModuleRights.action");
			
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("strField", strField));
			nvps.add(new BasicNameValuePair("moduleId", moduleId));
			nvps.add(new BasicNameValuePair("userId", ClientContext.getClientContext().getUserId()));
			HttpEntity entity = new UrlEncodedFormEntity(nvps, "utf-8");
			httppost.setEntity(entity);
			
			// The call blocks until the server answers or an exception is thrown. The only success
			// path is a 200 status with a body of "Y".
			HttpResponse response = CustomerHttpClient.getHttpClient().execute(httppost);
			int statusCode = response.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == statusCode) {
				// The body is trimmed first, so stray whitespace or a newline around a code such
				// as "Y" still matches.
				String reply = EntityUtils.toString(response.getEntity()).trim();
				if(null == reply || "".equals(reply)){
					showMsg(context, handler, "服务器返回空");
				}else {
					// "0" to "3" are server error codes and each gets its own message. Any other
					// text is then checked for Y or N, ignoring case.
					if("0".equals(reply)){
						showMsg(context, handler, "没有模块权限，请在S3管理平台设置您的模块权限");
					}else if("1".equals(reply)){
						showMsg(context, handler, "参数不完整");
					}else if("2".equals(reply)){
						showMsg(context, handler, "验证权限失败");
					}else if("3".equals(reply)){
						showMsg(context, handler, "权限字段不存在");
					}else {
						if("Y".equalsIgnoreCase(reply)){
							// result is never changed from true, so this is the only return of
							// true. Every other branch falls through to the final return false.
							return result;
						}else if("N".equalsIgnoreCase(reply)){
							showMsg(context, handler, "没有操作权限，请在S3管理平台设置您的操作权限");
						}else {
							showMsg(context, handler, "操作失败，错误未知");
						}
					}
				}
			}else {
				showMsg(context, handler, "权限验证失败,服务器返回："+statusCode);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			showMsg(context, handler, "UnsupportedEncodingException，权限验证失败");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			showMsg(context, handler, "ClientProtocolException，权限验证失败");
		} catch (ParseException e) {
			e.printStackTrace();
			showMsg(context, handler, "ParseException，权限验证失败");
		} catch (IOException e) {
			e.printStackTrace();
			showMsg(context, handler, "网络异常，权限验证失败");
		}
		return false;
	}

	private static void showMsg(final Context context,final Handler handler,final String message) {
		// Context, handler and message are final because the anonymous Runnable captures them. The
		// handler must not be null.
		handler.post(new Runnable() {
		    @Override
		    public void run() {
		    	showShortToast(context,message);
		    }
		});
	}
	/**
	 * 获取服务器编号
	 * @param context
	 * @return
	 */
	public static String getServerCode(Context context){
		// Returns an empty string when no serverCode has been saved in the private
		// SimpleManagerClient preferences.
		return context.getSharedPreferences("SimpleManagerClient", Context.MODE_PRIVATE).getString("serverCode", "");
	}
	/**
	 * 光标移到文本末尾
	 * @param mEditText
	 */
	public static void setEditTextCursorEndOfText(EditText mEditText){
		Editable etext = mEditText.getText();
		// A selection whose start and end are both the text length is a collapsed cursor placed
		// after the last character.
		Selection.setSelection(etext, etext.length());
	}
}
