// Stand-in for cn.sharesdk.framework.ShareSDK (Mob ShareSDK 2.x; no registry serves it).
// Only the members the app calls. No platform accounts are set up: sharing goes through
// Android's own share chooser (see cn.sharesdk.onekeyshare.OnekeyShare), so there is nothing to start or stop.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Does nothing here, whereas the real call sets the SDK up for use.
	 */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
