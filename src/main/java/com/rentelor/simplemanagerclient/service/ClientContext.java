/*
 * Holds one process-wide instance of session and lookup data for the client. This covers the
 * company and user ids, cached lists and code-to-name maps for staff, cards, departments,
 * positions, projects, products, warehouses and card amounts, fixed server settings, and the local
 * picture folder paths. A static block creates the picture folders when the class loads.
 * getClientContext builds the instance on first use and runs seven UpdateContextService calls,
 * while createClientContext and setContext create or replace it without those calls. The remaining
 * members are getters and setters that share the cached data between callers.
 */
package com.rentelor.simplemanagerclient.service;

import android.os.Environment;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.entities.BokaClient;
import com.rentelor.simplemanagerclient.entities.Gam26;
import com.rentelor.simplemanagerclient.entities.Gdm01;
import com.rentelor.simplemanagerclient.entities.Gfm01;
import com.rentelor.simplemanagerclient.entities.Ham01Bean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All data lives in the single instance held in context. Only the two factory methods are
 * synchronized, so getContext, setContext and the plain accessors run without that lock.
 */
public class ClientContext {

	public static final String CLIENT_MANAGER_SERVER_URL = "http://dns.server.example:22002";
	
	
	public static final String F_ZONE_SERVER_URL = "http://dns.server.example:22009/F-ZoneService/";
	/**
	 * Static, so it belongs to the class rather than the instance and survives setContext
	 * replacing the instance. It stays null until setURL_PREFIX is called.
	 */
	private static String URL_PREFIX;
	public static final String APK_DOWNLOAD_MANAGER = "http://a.myapp.com/h/single.jsp?appid=10099484&g_f=990939"; //手机经理端下载的地址
	public static final String APK_DOWNLOAD_CUSTOMER = "Android版  http://a.myapp.com/h/single.jsp?appid=845626&g_f=990939"; //顾客下载客户端的地址
	public static final String WX_APK_DOWNLOAD_MANAGER = "http://a.myapp.com/h/single.jsp?appid=10099484&g_f=990939";
	public static final String WX_APK_DOWNLOAD_CUSTOMER = "http://a.myapp.com/h/single.jsp?appid=845626&g_f=990939";
	public static final String IOS_DOWNLOAD_MANAGER = "https://itunes.apple.com/cn/app/bo-kas3jing-li/id670676449?mt=8";
	public static final String IOS_DOWNLOAD_CUSTOMER = "iPhone版  https://itunes.apple.com/cn/app/bo-kas3ke-hu/id611066103?mt=8";		
	
	public static final String SHARE_MANAGER = "作为行业的管理者，这是个必备的工具，随时随地查看店内的营业情况以及其他报表，推荐下载博卡S3经理端";
	public static final String SHARE_THIS = "作为美容美发美甲行业的从业人员，有这个App太方便了，随时查看自己的业绩，放心；还可以发布自己的作品，很自豪。推荐你也 下载...";	
	
	
	public static final String BEAUTY_CN_URL = "http://m.beauty.example/";  //分享
	public static final String WEIXIN_SHARE_URL = "http://weixin.server.example/Wechats/";  //分享
	public final static int PIC_MAX_SIZE=544000;   //上传图片的大小
	public final static int PIC_MAX_SIZE_SHOW=80000;   //显示在页面的图片的大小  像素
	public static final int PIC_PERCENT=100;   //上传图片压缩比例
	public static final int PIC_XIAO_PERCENT=25;
	public final static String PUSHMSG_SERVER_URL = "dns.server.example:22005";  //推送主机
	public final static String PUSHMSG_SERVER_URL_CONTEXTNAME = "http://dns.server.example:22005/apn";  //推送服务器
	public final static String APIKEY = "YOUR_API_KEY";
	public final static String CLIENT_TYPE = "5";
	public static final String TERMINAL_TYPE = "4";
	public final static int XMPP_PORT = 22007;  //推送端口
	
    /**
     * These flags are kept as strings. The three display flags below start as "0" until their
     * setters change them.
     */
    public String softwareType="1";//软件类型
    public String showRealAmtOrNot="0";
    public String showCompNameOrNot="0";
    public String showUserNameOrNot="0";
    /**
     * Evaluated once at class load, and every picture path below is built from it by string
     * joining. Reassigning it later does not move any of the derived paths, which keep the text
     * computed at load time.
     */
    public static String PIC_TEMP1 = Environment.getExternalStorageDirectory()+"/boka/";  //父目录
	/**
	 * Folder names that begin with a dot are hidden by convention on Unix-like file systems such
	 * as Android's.
	 */
	public static String PIC_TEMP = PIC_TEMP1 + ".boka_pic_m/"; //图片下载相关目录 
	public static String PIC_YUAN_TEMP = PIC_TEMP + ".huancun/";
	public static String PIC_SMALL_TEMP = PIC_TEMP + ".suoying/";
	public static String PIC_ADV_TEMP = PIC_TEMP + ".adv/";
	public static String PIC_TUISONG_TEMP = PIC_TEMP + ".tuisong/";//推送图片保存目录
	public static String PIC_PROD_TEMP = PIC_TEMP + ".produce/";
	public static String PIC_PROJ_TEMP = PIC_TEMP + ".project/";
	public static String PIC_CARD_TEMP = PIC_TEMP + ".card/";
	public static String PIC_EMP_TEMP = PIC_TEMP + ".emp/";
	public static String PIC_MENDIAN_TEMP = PIC_TEMP + ".mendian/";
	public static String PIC_TICKET_TEMP = PIC_TEMP + ".ticket/";
	/**
	 * These two sit one level below PIC_ADV_TEMP, so they can only be created after that folder
	 * exists.
	 */
	public static String PIC_ADV_HAIR =  PIC_ADV_TEMP + ".hairadv/";
	public static String PIC_ADV_SHOP =  PIC_ADV_TEMP + ".shopadv/";
	
	/**
	 * Fixed file names inside the adv folder. Being final, they cannot be redirected at runtime
	 * the way the non-final paths can.
	 */
	public static final String PIC_SHOW_FIRST = PIC_ADV_TEMP+"firstshow.jpg";  //启动页面的图片位置
	public static final String PIC_SHOW_2 = PIC_ADV_TEMP+"45.jpg";  //启动页面的图片位置
	public static final String PIC_SHOW_LAST = PIC_ADV_TEMP+"3.jpg";  //启动页面的图片位置
	
	/**
	 * Each constant is a single fixed file name, so any two uses of the same slot read and write
	 * one shared file.
	 */
	public static String PIC_UPLOAD_TEMP = PIC_TEMP+"bokapictem.jpg";  //上传相关
	public static String PIC_UPLOAD_TEMP1 = PIC_TEMP+"bokapictem1.jpg";  //上传相关
	public static String PIC_UPLOAD_TEMP2 = PIC_TEMP+"bokapictem2.jpg";  //上传相关   
	public static String PIC_UPLOAD_TEMP3 = PIC_TEMP+"bokapictem3.jpg";  //上传相关   
	public static String PIC_UPLOAD_TEMP4 = PIC_TEMP+"bokapictem4.jpg";  //上传相关   
	
	public static String PIC_DOWN_TEMP = PIC_TEMP+"downpictem.jpg";  //下载相关
	/**
	 * Sits directly under the storage root rather than inside the PIC_TEMP1 tree.
	 */
	public static String PIC_PHOTOGRAPH_TEMP = Environment.getExternalStorageDirectory()+"/phototem.jpg";
	/**
	 * An Android drawable resource id, not a file path.
	 */
	public static final int PIC_FAIL_SHOW = R.drawable.atompic;
	
	private String compid;
	private String userId;
	/**
	 * Public as well as exposed through getListemploy and setListemploy. Both routes reach the
	 * same list reference.
	 */
	public List<Map<String, Object>> listemploy=new ArrayList<Map<String,Object>>();   //所有员工的信息
	private List<Map<String, Object>> listproject=new ArrayList<Map<String,Object>>();    //系统的所有服务项目的list
	private List<Map<String, Object>> listcardclass=new ArrayList<Map<String,Object>>();  //本店所有的 卡种的信息的 LIST
	private List<Map<String, Object>> listcardstate=new ArrayList<Map<String,Object>>();
	/**
	 * This and the four lists above start as empty, non-null collections. The maps and lists
	 * declared below start as null until their setters run.
	 */
	private Map<String, Object> billingnumber=new HashMap<String, Object>();
	
	/**
	 * Null until setCardTypeLs is called, so readers must handle null.
	 */
	private List<String> cardTypeLs;  //卡类型 名称
	private Map<String, String> cardTypeMap;//卡类型
	private List<String> cardStateLs;  //卡状态 名称
	private Map<String, String> cardStateMap;//卡状态
	/**
	 * Each A map is set on its own through a separate setter. Keeping it in step with its
	 * unsuffixed partner is left to whoever sets them.
	 */
	private Map<String, String> cardStateMapA;//卡状态 反转过来的
	private Map<String, String> accountTypeMap;//账户类型
	
	private Map<String, String> deptMap;//部门相关
	private Map<String, String> deptMapA;//部门相关
	private List<String> deptLs;
	private Map<String, String> positionMap;//岗位职务相关
	private Map<String, String> positionMapA;//岗位职务相关
	private List<String> positionLs;
	
	private List<Ham01Bean> ham01BeanList;
	private Map<String, String> ham01Map;
	private Map<String, String> gdm01Map;
	private Map<String, String> gdm01MapA;
	private List<String> prjNameList;
	private Ham01Bean ham01Bean;

	static {  //建立相关目录
		
		// File.mkdir creates only the last path element, so the parents must exist first. Hence
		// the order: PIC_TEMP1, then PIC_TEMP, then its subfolders, and the two adv subfolders
		// last. Existing folders are left alone.
		File file =new File(PIC_TEMP1);
		if  (!file.exists())  {//如果不存在  
			file .mkdir();  
			}
		File filet =new File(PIC_TEMP);
		if(!filet.exists()){
			filet .mkdir();
		}
		File cacheFile =new File(PIC_YUAN_TEMP);
		if  (!cacheFile.exists())  {
			cacheFile .mkdir();  
			}			
		
		File cacheSmallFile =new File(PIC_SMALL_TEMP);
		if  (!cacheSmallFile.exists())  {
			cacheSmallFile .mkdir();  
			}		
		
		// Must run before the hair and shop folders near the end of this block, because those live
		// inside this one.
		File advFile =new File(PIC_ADV_TEMP);
		if  (!advFile.exists())  {
			advFile .mkdir();  
			}		
		
		File proFile =new File(PIC_PROD_TEMP);
		if  (!proFile.exists())  {
			proFile .mkdir();  
			}
		
		File projFile =new File(PIC_PROJ_TEMP);
		if  (!projFile.exists())  {
			projFile .mkdir();  
			}		
		
		File cardFile =new File(PIC_CARD_TEMP);
		if  (!cardFile.exists())  {
			cardFile .mkdir();  
			}		
		
		File empFile =new File(PIC_EMP_TEMP);
		if  (!empFile.exists())  {
			empFile .mkdir();  
			}	
		
		File tuiFile =new File(PIC_TUISONG_TEMP);
		if  (!tuiFile.exists())  {
			tuiFile .mkdir();  
			}
		
		File mendFile =new File(PIC_MENDIAN_TEMP);
		if  (!mendFile.exists())  {
			mendFile .mkdir();  
			}
		
		File ticketFile =new File(PIC_TICKET_TEMP);
		if  (!ticketFile.exists())  {
			ticketFile .mkdir();  
			}
		
		// Runs only after advFile above, so its parent is already in place.
		File hairFile =new File(PIC_ADV_HAIR);
		if  (!hairFile.exists())  {
			hairFile .mkdir();  
			}
		
		File shopFile =new File(PIC_ADV_SHOP);
		if  (!shopFile.exists())  {
			shopFile .mkdir();  
			}
		
	}
	
	
	
	private List<String> produceLs;
	private Map<String, String> produceMap;
	private Map<String, String> produceMapA;
	private List<String> projectLs;  //服务项目 名称
	private Map<String, String> projectMap;//服务项目
	private Map<String, String> projectMapA;//服务项目
	private List<Gam26> gam26List;  //卡金额 项目
	private List<String> gam26Ls;  //卡金额 名称
	private Map<String, String> gam26Map;//卡金额
	
	private List<Gdm01> gdm01List;  //部门设置 项目

	private Map<String, String> goodsUnitMap; //商品单位
	
	
	private List<Gfm01> gfm01List;  //总仓管理   一级或者二级选择时候 的keyvalue
	private Map<String, String> gfm01Map;//总仓管理的信息  keyvalue 整合
	private Map<String, String> gfm01MapA;//总仓管理的信息  keyvalue 整合 翻转的
	
	
	private String compJName; //公司的简称
	private String fucompid;  //父公司编码
	private String fzoneUserId;
	
	
	
	/**
	 * Null until createClientContext, getClientContext or setContext stores an instance.
	 */
	private static ClientContext context = null;
	
	/**
	 * Returns the existing instance, or a new empty one, without running any update calls. If this
	 * runs before getClientContext, that method then finds a non-null instance and skips its
	 * loading step entirely.
	 */
	public synchronized static ClientContext createClientContext() {
		if (context == null) {
			context = new ClientContext();
		}
		return context;
	}
	
	  
	/**
	 * The update calls run only on the call that creates the instance, and they run in a fixed
	 * order: user, employees, Gdm01, Gam10, Gfm01, Gsm02, Gam26. Each call sits in its own try
	 * block, so a failure is printed and the next call still runs; the instance is returned even
	 * if all of them fail. The instance is stored before the updates start, so same-thread code
	 * that calls back in gets it rather than recursing. Java locks are reentrant, so such a call
	 * does not deadlock. Other threads wait on the lock until all seven calls finish.
	 */
	public synchronized static ClientContext getClientContext() {
		if (context == null) {
			context = new ClientContext();
			UpdateContextService updateContextService = UpdateContextService.getInstance();
		
			try {updateContextService.updateUserInfo();} catch (Exception e) {e.printStackTrace();}
			try {updateContextService.updateEmpInfo();} catch (Exception e) {e.printStackTrace();}
			try {updateContextService.updateGdm01();} catch (Exception e) {e.printStackTrace();}
			try {updateContextService.updateGam10();} catch (Exception e) {e.printStackTrace();}
			try {updateContextService.updateGfm01();} catch (Exception e) {e.printStackTrace();}
			try {updateContextService.updateGsm02();} catch (Exception e) {e.printStackTrace();}
			try {updateContextService.updateGam26();} catch (Exception e) {e.printStackTrace();}

		}
		return context;
	}
	   

	
	/**
	 * Not synchronized and performs no loading. It may return null when no instance has been made
	 * yet.
	 */
	public static ClientContext getContext() {
		return context;
	}
	
	/**
	 * Replaces the shared instance. Passing null makes the next getClientContext build a new one
	 * and rerun the update calls.
	 */
	public static void setContext(ClientContext context) {
		ClientContext.context = context;
	}

	/**
	 * Returns the stored map itself, so changes made by the caller are seen by everyone who reads
	 * it.
	 */
	public Map<String, Object> getBillingnumber() {
		return billingnumber;
	}

	public void setBillingnumber(Map<String, Object> billingnumber) {
		this.billingnumber = billingnumber;
	}
	
	public List<Map<String, Object>> getListcardclass() {
		return listcardclass;
	}
	public void setListcardclass(List<Map<String, Object>> listcardclass) {
		this.listcardclass = listcardclass;
	}
	public List<Map<String, Object>> getListcardstate() {
		return listcardstate;
	}
	public void setListcardstate(List<Map<String, Object>> listcardstate) {
		this.listcardstate = listcardstate;
	}
	public List<Map<String, Object>> getListemploy() {
		return listemploy;
	}
	public void setListemploy(List<Map<String, Object>> listemploy) {
		this.listemploy = listemploy;
	}
	public List<Map<String, Object>> getListproject() {
		return listproject;
	}
	public void setListproject(List<Map<String, Object>> listproject) {
		this.listproject = listproject;
	}
	public String getCompid() {
		return compid;
	}
	public void setCompid(String compid) {

		this.compid = compid;
	}
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}




	public List<String> getCardTypeLs() {
		return cardTypeLs;
	}

	public void setCardTypeLs(List<String> cardTypeLs) {
		this.cardTypeLs = cardTypeLs;
	}
	public Map<String, String> getCardTypeMap() {
		return cardTypeMap;
	}

	public List<String> getCardStateLs() {
		return cardStateLs;
	}

	public void setCardStateLs(List<String> cardStateLs) {
		this.cardStateLs = cardStateLs;
	}
	public Map<String, String> getCardStateMap() {
		return cardStateMap;
	}




	public void setCardStateMap(Map<String, String> cardStateMap) {
		this.cardStateMap = cardStateMap;
	}




	public void setCardTypeMap(Map<String, String> cardTypeMap) {
		this.cardTypeMap = cardTypeMap;
	}




	public Map<String, String> getCardStateMapA() {
		return cardStateMapA;
	}




	public void setCardStateMapA(Map<String, String> cardStateMapA) {
		this.cardStateMapA = cardStateMapA;
	}




	public Map<String, String> getAccountTypeMap() {
		return accountTypeMap;
	}




	public void setAccountTypeMap(Map<String, String> accountTypeMap) {
		this.accountTypeMap = accountTypeMap;
	}




	public Map<String, String> getDeptMap() {
		return deptMap;
	}




	public void setDeptMap(Map<String, String> deptMap) {
		this.deptMap = deptMap;
	}




	public Map<String, String> getDeptMapA() {
		return deptMapA;
	}




	public void setDeptMapA(Map<String, String> deptMapA) {
		this.deptMapA = deptMapA;
	}

	public List<Ham01Bean> getHam01BeanList() {
		return ham01BeanList;
	}




	public void setHam01BeanList(List<Ham01Bean> ham01BeanList) {
		this.ham01BeanList = ham01BeanList;
	}




	public Map<String, String> getHam01Map() {
		return ham01Map;
	}




	public void setHam01Map(Map<String, String> ham01Map) {
		this.ham01Map = ham01Map;
	}




	public Map<String, String> getGdm01Map() {
		return gdm01Map;
	}




	public void setGdm01Map(Map<String, String> gdm01Map) {
		this.gdm01Map = gdm01Map;
	}




	public Map<String, String> getGdm01MapA() {
		return gdm01MapA;
	}




	public void setGdm01MapA(Map<String, String> gdm01MapA) {
		this.gdm01MapA = gdm01MapA;
	}




	public List<String> getPrjNameList() {
		return prjNameList;
	}




	public void setPrjNameList(List<String> prjNameList) {
		this.prjNameList = prjNameList;
	}




	public List<String> getDeptLs() {
		return deptLs;
	}




	public void setDeptLs(List<String> deptLs) {
		this.deptLs = deptLs;
	}




	public Map<String, String> getPositionMap() {
		return positionMap;
	}




	public void setPositionMap(Map<String, String> positionMap) {
		this.positionMap = positionMap;
	}




	public Map<String, String> getPositionMapA() {
		return positionMapA;
	}




	public void setPositionMapA(Map<String, String> positionMapA) {
		this.positionMapA = positionMapA;
	}




	public List<String> getPositionLs() {
		return positionLs;
	}




	public void setPositionLs(List<String> positionLs) {
		this.positionLs = positionLs;
	}




	public Ham01Bean getHam01Bean() {
		return ham01Bean;
	}




	public void setHam01Bean(Ham01Bean ham01Bean) {
		this.ham01Bean = ham01Bean;
	}

	
	/**
	 * Static getter and setter pair for the class-wide prefix. They are unrelated to the instance
	 * fields.
	 */
	public static String getURL_PREFIX() {
		return URL_PREFIX;
	}

	public static void setURL_PREFIX(String urlPrefix) {
		URL_PREFIX = urlPrefix;
	}

	/**
	 * This and the static getters below return the fixed constants declared at the top of the
	 * class.
	 */
	public static String getClientManagerServerUrl() {
		return CLIENT_MANAGER_SERVER_URL;
	}

	public String getSoftwareType() {
		return softwareType;
	}
	
	public static String getPushMsgServerUrl() {
		return PUSHMSG_SERVER_URL;
	}
	
	public static String getPushMsgServerUrlContextname() {
		return PUSHMSG_SERVER_URL_CONTEXTNAME;
	}

	public static String getApikey() {
		return APIKEY;
	}

	public static String getClientType() {
		return CLIENT_TYPE;
	}

	public static String getTerminalType() {
		return TERMINAL_TYPE;
	}

	public static int getXmppPort() {
		return XMPP_PORT;
	}

	/**
	 * Replaces the default "1" set on the field.
	 */
	public void setSoftwareType(String softwareType) {
		this.softwareType = softwareType;
	}

	public String getShowRealAmtOrNot() {
		return showRealAmtOrNot;
	}

	public void setShowRealAmtOrNot(String showRealAmtOrNot) {
		this.showRealAmtOrNot = showRealAmtOrNot;
	}




	public String getShowCompNameOrNot() {
		return showCompNameOrNot;
	}




	public void setShowCompNameOrNot(String showCompNameOrNot) {
		this.showCompNameOrNot = showCompNameOrNot;
	}




	public String getShowUserNameOrNot() {
		return showUserNameOrNot;
	}




	public void setShowUserNameOrNot(String showUserNameOrNot) {
		this.showUserNameOrNot = showUserNameOrNot;
	}




	public Map<String, String> getGoodsUnitMap() {
		return goodsUnitMap;
	}




	public void setGoodsUnitMap(Map<String, String> goodsUnitMap) {
		this.goodsUnitMap = goodsUnitMap;
	}




	/**
	 * Null until setGfm01List is called.
	 */
	public List<Gfm01> getGfm01List() {
		return gfm01List;
	}




	public void setGfm01List(List<Gfm01> gfm01List) {
		this.gfm01List = gfm01List;
	}




	public Map<String, String> getGfm01Map() {
		return gfm01Map;
	}




	public void setGfm01Map(Map<String, String> gfm01Map) {
		this.gfm01Map = gfm01Map;
	}




	public Map<String, String> getGfm01MapA() {
		return gfm01MapA;
	}




	public void setGfm01MapA(Map<String, String> gfm01MapA) {
		this.gfm01MapA = gfm01MapA;
	}




	public Map<String, String> getProduceMap() {
		return produceMap;
	}




	public void setProduceMap(Map<String, String> produceMap) {
		this.produceMap = produceMap;
	}




	public Map<String, String> getProduceMapA() {
		return produceMapA;
	}




	public void setProduceMapA(Map<String, String> produceMapA) {
		this.produceMapA = produceMapA;
	}




	public List<String> getProduceLs() {
		return produceLs;
	}




	public void setProduceLs(List<String> produceLs) {
		this.produceLs = produceLs;
	}




	public Map<String, String> getProjectMap() {
		return projectMap;
	}




	public void setProjectMap(Map<String, String> projectMap) {
		this.projectMap = projectMap;
	}




	public Map<String, String> getProjectMapA() {
		return projectMapA;
	}




	public void setProjectMapA(Map<String, String> projectMapA) {
		this.projectMapA = projectMapA;
	}




	public List<String> getProjectLs() {
		return projectLs;
	}




	public void setProjectLs(List<String> projectLs) {
		this.projectLs = projectLs;
	}




	public List<Gdm01> getGdm01List() {
		return gdm01List;
	}




	public void setGdm01List(List<Gdm01> gdm01List) {
		this.gdm01List = gdm01List;
	}




	public String getCompJName() {
		return compJName;
	}




	public void setCompJName(String compJName) {
		this.compJName = compJName;
	}




	/**
	 * Stored as a plain string. Nothing here relates it to compid.
	 */
	public String getFucompid() {
		return fucompid;
	}




	public void setFucompid(String fucompid) {
		this.fucompid = fucompid;
	}




	public Map<String, String> getGam26Map() {
		return gam26Map;
	}




	public void setGam26Map(Map<String, String> gam26Map) {
		this.gam26Map = gam26Map;
	}




	public List<String> getGam26Ls() {
		return gam26Ls;
	}




	public void setGam26Ls(List<String> gam26Ls) {
		this.gam26Ls = gam26Ls;
	}




	public List<Gam26> getGam26List() {
		return gam26List;
	}




	public void setGam26List(List<Gam26> gam26List) {
		this.gam26List = gam26List;
	}




	public String getFzoneUserId() {
		return fzoneUserId;
	}




	public void setFzoneUserId(String fzoneUserId) {
		this.fzoneUserId = fzoneUserId;
	}




	/**
	 * Returns "" when custId is null or blank. Otherwise it scans bokaClientLs on the
	 * getClientContext instance for the first entry whose custid matches ignoring case, and
	 * returns that entry's deploy value. Example: custId "ab12" against custids "X1" and "AB12"
	 * matches the second entry and returns its deploy; with no match the result stays "". Calling
	 * getClientContext here runs the full loading sequence if no instance exists yet.
	 */
	public static String getDeployFromBokaClient(String custId){
		String rs = "";
		// trim is used only for this blank test. The comparison below uses custId unchanged, so "
		// ab12" does not match "ab12".
		if(custId == null || custId.trim().equals("") ){
			return rs;
		}
		List<BokaClient> ls = getClientContext().getBokaClientLs();
		for ( BokaClient bean : ls) {
			// Entries with a null custid are skipped rather than compared.
			if(bean.getCustid() != null && bean.getCustid().equalsIgnoreCase(custId)){
				rs = bean.getDeploy();
				// Stops at the first match, so a later entry with the same custid is never used.
				break;
			}
		}
		return rs;
	}

	
	
	/**
	 * Null until setBokaClientLs is called. getDeployFromBokaClient iterates over it directly.
	 */
	private List<BokaClient> bokaClientLs;




	public List<BokaClient> getBokaClientLs() {
		return bokaClientLs;
	}




	public void setBokaClientLs(List<BokaClient> bokaClientLs) {
		this.bokaClientLs = bokaClientLs;
	}

}
