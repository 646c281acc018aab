/*
 * Holds the address strings the client joins to reach its services. There are two base addresses,
 * one for the client-management service and one for the F-Zone service, and each is followed by
 * the relative paths that go after it. Every relative path starts with "/" and neither base ends
 * with one, so base plus path gives a single separator. The bases carry no scheme, unlike
 * FZONE_DOWNLOAD_URL. The class also holds a mutable static user id and the F-Zone download
 * address and package name.
 */
package com.rentelor.simplemanagerclient.constant;

/**
 * 
         * @Type ServiceConstants
         * @Description 服务URL常量
 */
public class ServiceConstants {

	// =================================================================================================================
	// DNS Server Service URL
	// =================================================================================================================
	public static final String dnsServiceURL = "dns.salonsoft.example:22002/ClientManagement";
	/**
	 * These two action paths are relative to dnsServiceURL.
	 */
	public static final String dnsLoadCustById = "/jiaZaiLianSuoFuWuQiXinXi.action";
	public static final String dnsLoadAllCust = "/jiaZaiLianSuoFuWuQiXinXiLieBiao.action";

	// =================================================================================================================
	// F-Zone Server Service URL
	// =================================================================================================================
	public static final String fzoneServiceURL = "dns.salonsoft.example:22009/F-ZoneService";
	/**
	 * These paths are relative to fzoneServiceURL. Most list paths pair with a "/count" path that
	 * returns the size of the same list.
	 */
	public static final String serviceGetEmpPics = "/empPics/imageByType";
	public static final String serviceGetAvatar = "/user/avatar";
	public static final String serviceGetWorkImage = "/workImage/imageByType";
	public static final String serviceGetWorkList = "/work";
	public static final String serviceGetWorkListCount = "/work/count";
	public static final String serviceGetFavCount = "/workFav/count";
	public static final String serviceGetAttList = "/attention";
	public static final String serviceGetAttentionCount = "/attention/count";
	public static final String serviceGetFansList = "/fans";
	public static final String serviceGetFansCount = "/fans/count";
	public static final String serviceChkAttention = "/attention/chkAtt";
	public static final String serviceGetUnreadMsgCount = "/message/unread/count";
	public static final String serviceGetMsgUserList = "/message/userList";
	public static final String serviceGetMsgUserListCount = "/message/userList/count";
	
	/** 特殊接口 */
	public static final String bokaGetAvatar = "/downloadPic.action";
	/** 获取员工信息接口 */
	public static final String bokaGetEmpInfo = "/loadEmpInfo.action";
	/** 获取机构信息接口 */
	public static final String bokaGetCompInfo = "/loadCompById.action";

	/**
	 * Not final, so this is shared static state that any code can overwrite. It reads 5 until it
	 * is set.
	 */
	public static long loginUserId = 5;

	public static final String FZONE_DOWNLOAD_URL = "http://www.salonsoft.example/downloads/F-Zone.apk";
	/**
	 * Package name string, kept apart from the download address above.
	 */
	public static final String FZONE_PACKAGE_NAME = "com.rentelor.fzone.activity";
}
