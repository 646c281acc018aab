/*
 * Shows one pushed notification in full. onCreate binds the layout's views and reads the id,
 * title, message and uri extras from the launching intent. It hides the title or count row when
 * that extra is empty, and starts a GetPicsTask to fill the image when the id passes the check.
 * Both buttons close the screen; the yes button also clears the image first.
 */
package org.elderen.clientsimplemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.difinition.GetPicsTask;
import com.rentelor.simplemanagerclient.service.ClientContext;

public class NotificationDetailsActivity extends Activity {

    private ImageView img;
    private LinearLayout msg_title_linearLayout;
    private LinearLayout msg_count_linearLayout;
    private TextView textTitle;
    private TextView textMsgCount;
    private TextView textDetails;
    private Button btnYes;
    private Button btnCancel;
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notificationdetails);

        setTitle(com.quadaren.emptylayout.R.string.app_name);

        img = (ImageView) findViewById(R.id.iv_show_noti);
        msg_title_linearLayout = (LinearLayout) findViewById(R.id.msg_title_linearLayout);
        msg_count_linearLayout = (LinearLayout) findViewById(R.id.msg_count_linearLayout);
        textTitle = (TextView) findViewById(R.id.msg_title);
        textMsgCount = (TextView) findViewById(R.id.msg_count);
        textDetails = (TextView) findViewById(R.id.msg_message);
        btnYes = (Button)findViewById(R.id.btn_yes);
    	btnCancel =(Button)findViewById(R.id.btn_cancel);
    
        Intent intent = getIntent();
        String id = intent.getStringExtra(Constants.NOTIFICATION_ID);
        String title = intent.getStringExtra(Constants.NOTIFICATION_TITLE);
        String message = intent.getStringExtra(Constants.NOTIFICATION_MESSAGE);
        String uri = intent.getStringExtra(Constants.NOTIFICATION_URI);

        // Only an exact empty string hides the row; a missing extra (null) falls into the else
        // branch and shows the row.
        if ("".equals(title)) {
        	msg_title_linearLayout.setVisibility(View.GONE);
        } else {
        	msg_title_linearLayout.setVisibility(View.VISIBLE);
        	textTitle.setText(title);
        }
        
        if ("".equals(uri)) {
        	msg_count_linearLayout.setVisibility(View.GONE);
        } else {
        	msg_count_linearLayout.setVisibility(View.VISIBLE);
        	// The uri extra is placed inside the count sentence, e.g. uri "3" gives 您有【3】条未读消息！
        	textMsgCount.setText("您有【"+uri+"】条未读消息！");
        }
        textDetails.setText(message);
        
    	// This is a string comparison, not a numeric one: it passes when id sorts after "0". For
    	// example "5", "12" and "00" pass, while "0", "" and "-1" do not.
    	if(id!=null && "0".compareTo(id)<0){
    		// The address is the ClientContext base plus the id and a fixed suffix, e.g. id "7"
    		// gives base + "7.jpg::tui"; GetPicsTask receives it as its only execute argument.
    		String address =ClientContext.PIC_TUISONG_TEMP + id + ".jpg::tui";
    		System.out.println(address);
    		GetPicsTask task = new GetPicsTask(img, null);
    		task.execute(address);
    	}
    	
    	btnYes.setOnClickListener(new android.view.View.OnClickListener(){ 
    		 @Override
			public void onClick(View v) { 
    			 //关闭此页面之前清除缓存图片  
    			 img.setImageBitmap(null);
    			 NotificationDetailsActivity.this.finish();
		        }       
    		});
    		btnCancel.setOnClickListener(new  android.view.View.OnClickListener(){ 
    			@Override
	   			public void onClick(View v) { 
    			   NotificationDetailsActivity.this.finish();
	   		 }       
    		});  
    }
   
    @Override
    protected void onDestroy() {
    	// Requests a garbage collection before teardown; the runtime is free to ignore the
    	// request.
    	System.gc();
    	super.onDestroy();
    }
}
