/*
 * Shared string constants for the app. The NOTIFICATION_* values serve as Intent extra keys:
 * NotificationDetailsActivity reads NOTIFICATION_ID, NOTIFICATION_TITLE, NOTIFICATION_MESSAGE and
 * NOTIFICATION_URI from its launching intent. The ACTION_* values are fully qualified action
 * strings.
 */
package org.elderen.clientsimplemanager;

public class Constants {

    public static final String  SHARED_PREFERENCE_NAME = "SimpleManagerClient";

    public static final String  VERSION = "VERSION";

    public static final String  XMPP_COMPID = "XMPP_COMPID";

    public static final String  XMPP_CUSTID = "XMPP_CUSTID";

    public static final String  XMPP_USERID = "XMPP_USERID";

    public static final String  XMPP_USERNAME = "XMPP_USERNAME";

    public static final String  XMPP_PASSWORD = "XMPP_PASSWORD";
    
    public static final String  DEVICE_ID = "DEVICE_ID";

    public static final String  EMULATOR_DEVICE_ID = "EMULATOR_DEVICE_ID";
    
    /**
     * Each SETTINGS_* constant holds its own name as its value, so a stored entry's key reads the
     * same as the constant that names it.
     */
    public static final String  SETTINGS_TOAST_ENABLED = "SETTINGS_TOAST_ENABLED";

    public static final String  SETTINGS_VIBRATE_ENABLED = "SETTINGS_VIBRATE_ENABLED";
    
    public static final String  SETTINGS_NOTIFICATION_ENABLED = "SETTINGS_NOTIFICATION_ENABLED";

    public static final String  SETTINGS_SOUND_ENABLED = "SETTINGS_SOUND_ENABLED";

    public static final String  NOTIFICATION_ICON = "NOTIFICATION_ICON";

    public static final String  NOTIFICATION_ID = "NOTIFICATION_ID";

    public static final String  NOTIFICATION_API_KEY= "NOTIFICATION_API_KEY";

    public static final String  NOTIFICATION_TITLE = "NOTIFICATION_TITLE";

    public static final String  NOTIFICATION_MESSAGEID = "NOTIFICATION_MESSAGEID";

    public static final String  NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";

    /**
     * In the details screen this extra is shown as the unread-message count, not opened as a link.
     */
    public static final String  NOTIFICATION_URI = "NOTIFICATION_URI";

    public static final String  CALLBACK_ACTIVITY_PACKAGE_NAME = "CALLBACK_ACTIVITY_PACKAGE_NAME";

    public static final String  CALLBACK_ACTIVITY_CLASS_NAME = "CALLBACK_ACTIVITY_CLASS_NAME";

    /**
     * Action strings are prefixed with the package name so they do not clash with actions used by
     * other apps' intents.
     */
    public static final String  ACTION_SHOW_NOTIFICATION = "org.elderen.clientsimplemanager.SHOW_NOTIFICATION";

    public static final String  ACTION_NOTIFICATION_CLICKED = "org.elderen.clientsimplemanager.NOTIFICATION_CLICKED";

    public static final String  ACTION_NOTIFICATION_CLEARED = "org.elderen.clientsimplemanager.NOTIFICATION_CLEARED";

}
