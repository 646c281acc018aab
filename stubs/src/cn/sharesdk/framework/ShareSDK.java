// Stand-in for the ShareSDK framework entry class (cn.sharesdk.framework.ShareSDK), which no registry serves:
// only the members the app calls. Sharing itself goes through Android's ACTION_SEND chooser (OnekeyShare).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private ShareSDK() {
	}

	/** Nothing to set up: sharing uses the system chooser. */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
