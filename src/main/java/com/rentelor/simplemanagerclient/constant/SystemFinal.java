/*
 * Interface of string constants: user-facing messages for server and parsing failures, plus the
 * full SMS-sending address on the client-management server.
 */
package com.rentelor.simplemanagerclient.constant;

public interface SystemFinal {
	/**服务器不可达*/
	final String SERVER_UNREACHABLE = "连接服务器失败";
	/**服务器不支持*/
	final String SERVER_NOT_SUPPORT = "服务器不支持，请联系管理员升级后重试";
	/**服务器异常*/
	final String SERVER_UNEXPECTED_RESPONSE = "服务器异常";
	/**数据解析错误*/
	final String DATA_PARSING_ERRORS = "数据解析错误";
	/** DNS 发送短信 URL */
	final String DNS_SEND_SMS_URL = "http://dns.salonsoft.example:22002/ClientManagement/sendSmsByZT.action";
}
