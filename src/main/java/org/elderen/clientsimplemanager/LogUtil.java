/*
 * Builds log tags by putting a fixed app prefix in front of a class's simple name.
 */
package org.elderen.clientsimplemanager;

public class LogUtil {

	/**
	 * E.g. LogUtil.class gives "SimplemanagerClient_Elderen_LogUtil".
	 */
	public static String makeLogTag(Class cls) {
		return "SimplemanagerClient_Elderen_" + cls.getSimpleName();
	}

}
