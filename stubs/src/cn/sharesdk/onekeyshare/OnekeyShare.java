// Stand-in for cn.sharesdk.onekeyshare.OnekeyShare (Mob ShareSDK 2.x "one key share" dialog; no registry serves it).
// Only the members the app calls. show() hands the title, text, url and image to Android's own share
// chooser (Intent.ACTION_SEND) instead of ShareSDK's platform grid.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class OnekeyShare {
	private String title;
	private String text;
	private String url;
	private String imagePath;
	private int notificationIcon;
	private String notificationTitle;
	private boolean silent;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/** The SDK's "sharing..." notification; the chooser needs none. */
	public void setNotification(int icon, String title) {
		this.notificationIcon = icon;
		this.notificationTitle = title;
	}

	/** Silent = share without the SDK's edit page; the chooser always lets the user pick. */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/** Opens the share chooser: subject = title, text (+ url when the text does not hold it), image as the stream. */
	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		String body = text == null ? "" : text;
		if (url != null && url.length() > 0 && !body.contains(url)) {
			body = body.length() == 0 ? url : body + " " + url;
		}
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
			send.putExtra(Intent.EXTRA_TITLE, title);
		}
		send.putExtra(Intent.EXTRA_TEXT, body);
		if (imagePath != null && new File(imagePath).isFile()) {
			send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
			send.setType("image/*");
		} else {
			send.setType("text/plain");
		}
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
