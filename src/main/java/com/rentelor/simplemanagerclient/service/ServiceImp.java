/*
 * Loads one company's reference data and user details over HTTP POST and publishes the results
 * into ClientContext, obtained through createClientContext(), as lists and lookup maps. Most
 * loaders first ask FileCacheService whether their cache file has expired or bUserChanged is set.
 * If so, they fetch, save the raw JSON as the new cache, parse it with Gson and build the maps; if
 * not, they let UpdateContextService refill the context from the local cache. Every request is
 * aborted in finally to release its connection. Failures are printed or shown as a toast and then
 * swallowed, so callers get no signal and the context keeps whatever it held before.
 */
package com.rentelor.simplemanagerclient.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.simplemanagerclient.constant.ServiceConstants;
import com.rentelor.simplemanagerclient.entities.BokaClient;
import com.rentelor.simplemanagerclient.entities.FrontUserInfo;
import com.rentelor.simplemanagerclient.entities.Gam05;
import com.rentelor.simplemanagerclient.entities.Gam10;
import com.rentelor.simplemanagerclient.entities.Gam26;
import com.rentelor.simplemanagerclient.entities.Gdm01;
import com.rentelor.simplemanagerclient.entities.Gfm01;
import com.rentelor.simplemanagerclient.entities.Gsm01Bean;
import com.rentelor.simplemanagerclient.entities.Gsm02;
import com.rentelor.simplemanagerclient.entities.Ham01Bean;
import com.rentelor.simplemanagerclient.util.GymTool;
import com.rentelor.simplemanagerclient.util.PicUtil;
import com.rentelor.simplemanagerclient.util.Util1;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class ServiceImp implements Service {

	/**
	 * One HttpClient shared by every instance, created when the class loads; some static or later
	 * methods call CustomerHttpClient.getHttpClient() directly instead.
	 */
	static HttpClient client = CustomerHttpClient.getHttpClient();

	/**
	 * Used for toasts on IOException and for reading the "SimpleManagerClient" SharedPreferences.
	 * Methods that touch it therefore need a non-null context.
	 */
	private Context context;

	/**
	 * Leaves compid null, and Java string concatenation then writes it as the text "null" in query
	 * strings. Company-scoped loaders therefore expect the two-argument constructor.
	 */
	public ServiceImp(Context context) {
		this.context = context;
	}

	public ServiceImp(Context context, String compid) {
		this.context = context;
		this.compid = compid;
	}

	/**
	 * Company id sent by every company-scoped loader, either appended to the URL query or as the
	 * "compId" form field.
	 */
	private String compid;

	private final String TAG = "ServiceImp";

	@Override
	public void getGdm01Data() {
		// The network path runs when the cache file has expired or the user has changed. Either
		// case forces a refresh even if the other alone would allow the local copy.
		if (FileCacheService.checkCacheFileIsExpired(FileCacheService.GDM01_CACHE)
				|| FileCacheService.bUserChanged) {
			Log.d(TAG, "网络  —— 加载项目资料 getGdm01Data : " + compid);

			// Declared outside the try so that finally can abort it even when execute throws.
			HttpPost post = null;
			try {
				post = new HttpPost(ClientContext.getURL_PREFIX() + "/loadGdm01.action?compId=" + compid);

				HttpResponse response = client.execute(post);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String result = EntityUtils.toString(response.getEntity());

					// "NODATA" is the server's empty-result sentinel. The cache file and the
					// context are then both left untouched, so earlier project data stays visible.
					if (!"NODATA".equals(result)) {

						// The raw response body, not the parsed list, becomes the cache that
						// UpdateContextService later reads back.
						FileCacheService.saveCacheFile(FileCacheService.GDM01_CACHE, result);

						Gson gson = new Gson();
						List<Gdm01> gdm01List = gson.fromJson(result, new TypeToken<List<Gdm01>>() {
						}.getType());

						// Index 0 is the "*" wildcard entry, so a picker built from this list
						// offers "all" first. For example, projects P1 "North" and P2 "South" give
						// ["*", "North", "South"].
						List<String> prjNameList = new ArrayList<String>();
						prjNameList.add("*");

						// gdm01Map maps project name to code and gdm01MapA maps code to name. Both
						// start with "*"→"*", so the wildcard survives a round trip. With
						// duplicate names or codes, the later row overwrites the earlier one.
						Map<String, String> gdm01Map = new HashMap<String, String>();

						Map<String, String> gdm01MapA = new HashMap<String, String>();
						gdm01Map.put("*", "*");
						gdm01MapA.put("*", "*");
						for (Gdm01 gdm01 : gdm01List) {

							prjNameList.add(gdm01.getGda03c());

							gdm01Map.put(gdm01.getGda03c(), gdm01.getGda01c());
							gdm01MapA.put(gdm01.getGda01c(), gdm01.getGda03c());

						}

						// All four project structures are published only after the loop has
						// finished, so the list and both maps always describe the same response.
						ClientContext.createClientContext().setPrjNameList(prjNameList);
						ClientContext.createClientContext().setGdm01Map(gdm01Map);
						ClientContext.createClientContext().setGdm01MapA(gdm01MapA);

						ClientContext.createClientContext().setGdm01List(gdm01List);

						// Util1.getList parses the same JSON a second time, into generic maps
						// keyed by the JSON field names such as "gda03c".
						List<Map<String, Object>> listproject = Util1.getList(result);
						List<String> projectName = new ArrayList<String>();
						for (Iterator<Map<String, Object>> iterator = listproject.iterator(); iterator
								.hasNext();) {
							Map<String, Object> map = iterator
									.next();
							projectName.add(map.get("gda03c").toString());
						}
						
						// 项目资料List
						listproject = Util1.getList(result);
						// Generic-map form of the project rows, for screens that read fields by
						// key rather than through Gdm01.
						ClientContext.createClientContext().setListproject(listproject);
					}
				}
			} catch (ClientProtocolException e) {
				// Errors are only printed. The caller cannot tell a failed refresh from a
				// successful one.
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Aborting after the entity has been fully read is harmless and returns the
				// connection to the shared client.
				if (post != null) {
					post.abort();
				}
			}
		} else {
			// Cache path: the context is rebuilt from the saved GDM01 file with no network call.
			UpdateContextService.getInstance().updateGdm01();
			Log.d(TAG, "本地  —— 加载项目资料 getGdm01Data : " + compid);

		}
	}

	public void getGfm01Data() {
		if (FileCacheService.checkCacheFileIsExpired(FileCacheService.GFM01_CACHE)
				|| FileCacheService.bUserChanged) {
			Log.d(TAG, "网络  —— 加载产品资料 getGfm01Data : " + compid);

			HttpPost post = null;
			try {
				post = new HttpPost(ClientContext.getURL_PREFIX() + "/loadGfm01.action?compId=" + compid);

				HttpResponse response = client.execute(post);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String result = EntityUtils.toString(response.getEntity());

					// Besides "NODATA", a body of "1" also counts as no data for products, and
					// neither case is cached.
					if (!"NODATA".equals(result) && !"1".equals(result)) {

						FileCacheService.saveCacheFile(FileCacheService.GFM01_CACHE, result);

						Gson gson = new Gson();
						List<Gfm01> gfm01List = gson.fromJson(result, new TypeToken<List<Gfm01>>() {
						}.getType());

						// Unlike the project maps, gfm01Map here goes from product code to name
						// and gfm01MapA from name to code. Check the direction before reusing
						// either map.
						Map<String, String> gfm01Map = new HashMap<String, String>();

						Map<String, String> gfm01ClassMap = new HashMap<String, String>();

						Map<String, String> gfm01MapA = new HashMap<String, String>();
						gfm01Map.put("*", "*");
						gfm01MapA.put("*", "*");
						for (Gfm01 gfm01 : gfm01List) {

							// Example: a row with code "F01" and name "Towel" gives gfm01Map
							// "F01"→"Towel" and gfm01MapA "Towel"→"F01".
							gfm01Map.put(gfm01.getGfa01c(), gfm01.getGfa03c());
							gfm01MapA.put(gfm01.getGfa03c(), gfm01.getGfa01c());

							gfm01ClassMap.put(gfm01.getGfa01c(), gfm01.getGfa24c());
						}

						ClientContext.createClientContext().setGfm01Map(gfm01Map);
						ClientContext.createClientContext().setGfm01MapA(gfm01MapA);

						// Only the two maps and the list are published. The wildcard "*"→"*" is
						// seeded in both maps but not in any list.
						ClientContext.createClientContext().setGfm01List(gfm01List);
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (post != null) {
					post.abort();
				}
			}
		} else {
			UpdateContextService.getInstance().updateGfm01();
			Log.d(TAG, "本地  —— 加载产品资料 getGfm01Data : " + compid);

		}
	}

	public void getGsm01Data() {
		if (FileCacheService.checkCacheFileIsExpired(FileCacheService.GSM01_CACHE)
				|| FileCacheService.bUserChanged) {
			Log.i(TAG, "网络  —— 加载系统参数 getGsm01Data : " + compid);

			HttpPost post = null;
			try {
				post = new HttpPost(ClientContext.getURL_PREFIX() + "/loadGsm01.action?compId=" + compid);
				HttpResponse response = client.execute(post);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String result = EntityUtils.toString(response.getEntity());

					if (!"NODATA".equals(result)) {

						// In this loader the response is parsed before the cache file is written,
						// the reverse of the order used in the project and product loaders.
						Gson gson = new Gson();
						List<Gsm01Bean> gsm01s = gson.fromJson(result, new TypeToken<List<Gsm01Bean>>() {
						}.getType());

						FileCacheService.saveCacheFile(FileCacheService.GSM01_CACHE, result);
						// Each parameter is matched on its key upper-cased, so "spt02" counts as
						// "SPT02". Keys outside the four handled here are ignored, and a key
						// missing from the response leaves its context value unchanged.
						for (Gsm01Bean gsm01Bean : gsm01s) {

							// SPT01
							if ("SPT01".equals(gsm01Bean.getGsa01c().toUpperCase())) {
								// SPT01 overwrites the software type only when its value is
								// non-empty. An empty value keeps the type set earlier.
								if (!"".equals(gsm01Bean.getGsa02c())) {

									ClientContext.createClientContext().setSoftwareType(gsm01Bean.getGsa02c());
								}
							} else
							// SPT02
							if ("SPT02".equals(gsm01Bean.getGsa01c().toUpperCase())) {
								// SPT02, SPT06 and SPT07 are normalised to a strict flag: only the
								// exact value "1" gives "1". Anything else, including "0", "Y" or
								// null, gives "0".
								if ("1".equals(gsm01Bean.getGsa02c())) {

									ClientContext.createClientContext().setShowRealAmtOrNot("1");
								} else {

									ClientContext.createClientContext().setShowRealAmtOrNot("0");
								}
							}
							// SPT06
							else if ("SPT06".equals(gsm01Bean.getGsa01c().toUpperCase())) {
								if ("1".equals(gsm01Bean.getGsa02c())) {

									ClientContext.createClientContext().setShowCompNameOrNot("1");
								} else {

									ClientContext.createClientContext().setShowCompNameOrNot("0");
								}
							}
							// SPT07
							else if ("SPT07".equals(gsm01Bean.getGsa01c().toUpperCase())) {
								if ("1".equals(gsm01Bean.getGsa02c())) {

									ClientContext.createClientContext().setShowUserNameOrNot("1");
								} else {

									ClientContext.createClientContext().setShowUserNameOrNot("0");
								}
							}

						}
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (post != null) {
					post.abort();
				}
			}
		} else {
			UpdateContextService.getInstance().updateGsm01();
			Log.d(TAG, "本地  —— 加载系统参数 getGsm01Data : " + compid);

		}

	}

	@Override
	public void getEmployData() {

		// Uses the instance compid in the query string, while getEmployData1 takes the id as a
		// form field.
		Log.d(TAG, "网络 —— 加载员工数据 getEmployData : " + compid);
		// always loaded from the network, the cache is not checked
		HttpPost post = null;
		try {
			post = new HttpPost(ClientContext.getURL_PREFIX() + "/loadHam01.action?compId=" + compid);

			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity());

				if (!"NODATA".equals(result)) {

					Gson gson = new Gson();
					List<Ham01Bean> ham01BeanList = gson.fromJson(result, new TypeToken<List<Ham01Bean>>() {
					}.getType());

					// The full bean list is published before the lookup map is built, so code that
					// reads the list sees it even if building the map fails afterwards.
					ClientContext.createClientContext().setHam01BeanList(ham01BeanList);

					// Maps employee code (haa01c) to name (haa02c). There is no wildcard entry.
					// With duplicate codes, the last row wins.
					Map<String, String> ham01Map = new HashMap<String, String>();
					for (Ham01Bean ham01Bean : ham01BeanList) {
						ham01Map.put(ham01Bean.getHaa01c(), ham01Bean.getHaa02c());
					}
					ClientContext.createClientContext().setHam01Map(ham01Map);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// Only a network-level IOException shows the toast; protocol and parse errors are just
			// printed. The toast needs a usable context.
			Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
		} finally {
			if (post != null) {
				post.abort();
			}
		}
	}

	/**
	 * Static variant that returns the list instead of publishing it. The result is null on any
	 * exception, on a non-200 status and on a "NODATA" body, so callers must check for null.
	 */
	public static List<Ham01Bean> getEmployData1(String compId) {
		HttpPost post = null;
		List<Ham01Bean> ham01BeanList = null;
		try {
			String url = ClientContext.getURL_PREFIX() + "/loadHam01.action";

			post = new HttpPost(url);

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("compId", compId));

			HttpEntity entity = new UrlEncodedFormEntity(nvps, "utf-8");
			post.setEntity(entity);

			HttpResponse response = CustomerHttpClient.getHttpClient().execute(post);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {

				// The body is trimmed before the sentinel check, so "NODATA" with surrounding
				// whitespace or a newline still matches.
				String result = EntityUtils.toString(response.getEntity()).trim();

				if (!"NODATA".equals(result)) {
					Gson gson = new Gson();
					try {
						// Parsing with org.json first means a non-array body throws here. The
						// inner catch then returns null before Gson ever sees it.
						JSONArray jsonArray = new JSONArray(result);
						String json = jsonArray.toString();
						if (!"NODATA".equals(json)) {
							ham01BeanList = gson.fromJson(json, new TypeToken<List<Ham01Bean>>() {
							}.getType());
						}
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The outer catch covers encoding, network and status handling, so every failure ends
			// in a null return rather than an exception.
			return null;
		} finally {
			if (post != null) {
				post.abort();
			}

		}
		return ham01BeanList;

	}

	@Override
	public void getGsm02Data() {
		// Code-table loader. One response holds rows of several categories, told apart by gsb01c,
		// and each category is split into its own list and maps.
		if (FileCacheService.checkCacheFileIsExpired(FileCacheService.GSM02_CACHE)
				|| FileCacheService.bUserChanged) {
			Log.d(TAG, "网络  —— 加载系统参数 getGsm02Data : " + compid);

			HttpPost post = null;
			try {
				post = new HttpPost(ClientContext.getURL_PREFIX() + "/loadGsm02.action?compId=" + compid);

				HttpResponse response = client.execute(post);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String result = EntityUtils.toString(response.getEntity());

					if (!"NODATA".equals(result)) {

						FileCacheService.saveCacheFile(FileCacheService.GSM02_CACHE, result);

						// Generic-map form of every row regardless of category, published as soon
						// as the body passes the "NODATA" check.
						List<Map<String, Object>> listcardstate = Util1.getList(result);
						ClientContext.createClientContext().setListcardstate(listcardstate);

						Gson gson = new Gson();
						List<Gsm02> gsm02List = gson.fromJson(result, new TypeToken<List<Gsm02>>() {
						}.getType());

						// Each list and map is seeded with its "all" entry before the loop, so
						// real rows follow it. Card state, department and position use "*".
						// Product, project and employee job use a display label whose code is "*".
						// For example, produceMapA.get(produceLs.get(0)) returns "*".
						List<String> cardStateLs = new ArrayList<String>();
						cardStateLs.add("*");
						Map<String, String> cardStateMap = new HashMap<String, String>();
						cardStateMap.put("*", "*");
						Map<String, String> cardStateMapA = new HashMap<String, String>();
						cardStateMapA.put("*", "*");

						Map<String, String> accountTypeMap = new HashMap<String, String>();

						Map<String, String> deptMap = new HashMap<String, String>();
						deptMap.put("*", "*");
						Map<String, String> deptMapA = new HashMap<String, String>();
						deptMapA.put("*", "*");

						List<String> deptLs = new ArrayList<String>();
						deptLs.add("*");

						Map<String, String> positionMap = new HashMap<String, String>();
						positionMap.put("*", "*");
						Map<String, String> positionMapA = new HashMap<String, String>();
						positionMapA.put("*", "*");

						List<String> positionLs = new ArrayList<String>();
						positionLs.add("*");

						Map<String, String> produceMap = new HashMap<String, String>();
						produceMap.put("*", "全部产品");
						Map<String, String> produceMapA = new HashMap<String, String>();
						produceMapA.put("全部产品", "*");
						List<String> produceLs = new ArrayList<String>();
						produceLs.add("全部产品");

						Map<String, String> projectMap = new HashMap<String, String>();
						projectMap.put("*", "全部项目");
						Map<String, String> projectMapA = new HashMap<String, String>();
						projectMapA.put("全部项目", "*");
						List<String> projectLs = new ArrayList<String>();
						projectLs.add("全部项目");

						Map<String, String> empJobMap = new HashMap<String, String>();
						empJobMap.put("*", "全部员工");
						Map<String, String> empJobMapA = new HashMap<String, String>();
						empJobMapA.put("全部员工", "*");
						List<String> empJobLs = new ArrayList<String>();
						empJobLs.add("全部员工");
						// The category is compared upper-cased: Z card state, R position, O
						// account type, U department, AL product, AJ project, S employee job. Rows
						// of any other category are skipped.
						for (Gsm02 gsm02 : gsm02List) {

							// 账户状态（Z）
							if ("Z".equals(gsm02.getGsb01c().toUpperCase())) {
								// 下拉列表
								cardStateLs.add(gsm02.getGsb03c());
								// 根据账户状态名称取状态码
								cardStateMap.put(gsm02.getGsb03c(), gsm02.getGsb02c());
								// 根据状态码取状态名称
								cardStateMapA.put(gsm02.getGsb02c(), gsm02.getGsb03c());
							}
							// 片区职务
							else if ("R".equals(gsm02.getGsb01c().toUpperCase())) {
								// 下拉列表
								positionLs.add(gsm02.getGsb03c());
								// 根据区域职务码取区域职务名称
								positionMap.put(gsm02.getGsb02c(), gsm02.getGsb03c());
								// 根据区域职务名称取区域职务码
								positionMapA.put(gsm02.getGsb03c(), gsm02.getGsb02c());
							}
							// 账户类型
							else if ("O".equals(gsm02.getGsb01c().toUpperCase())) {
								// Account types get only a code-to-name map, with no wildcard and
								// no list.
								accountTypeMap.put(gsm02.getGsb02c(), gsm02.getGsb03c());
							}

							// 部门
							else if ("U".equals(gsm02.getGsb01c().toUpperCase())) {
								// 根据部门码取部门名称
								deptMap.put(gsm02.getGsb02c(), gsm02.getGsb03c());
								// 根据部门名称取部门码
								deptMapA.put(gsm02.getGsb03c(), gsm02.getGsb02c());
								// 下拉列表
								deptLs.add(gsm02.getGsb03c());
							}
							// 产品
							else if ("AL".equals(gsm02.getGsb01c().toUpperCase())) {
								// 根据产品码取产品名称
								produceMap.put(gsm02.getGsb02c(), gsm02.getGsb03c());
								// 根据产品名称取产品码
								produceMapA.put(gsm02.getGsb03c(), gsm02.getGsb02c());
								// 下拉列表
								produceLs.add(gsm02.getGsb03c());
							}
							// 项目
							else if ("AJ".equals(gsm02.getGsb01c().toUpperCase())) {
								// 根据项目码取项目名称
								projectMap.put(gsm02.getGsb02c(), gsm02.getGsb03c());
								// 根据项目名称取项目码
								projectMapA.put(gsm02.getGsb03c(), gsm02.getGsb02c());
								// 下拉列表
								projectLs.add(gsm02.getGsb03c());
							}

							// 员工职务
							else if ("S".equals(gsm02.getGsb01c().toUpperCase())) {
								// 根据员工职务码取员工职务名称
								System.out.println("sss---"+gsm02.getGsb03c());
								// Like project and product, the employee-job map goes from code to
								// name, with the A map going the other way.
								empJobMap.put(gsm02.getGsb02c(), gsm02.getGsb03c());
								// 根据员工职务名称取员工职务码
								empJobMapA.put(gsm02.getGsb03c(), gsm02.getGsb02c());
								// 下拉列表
								empJobLs.add(gsm02.getGsb03c());
							}

						}

						// Nothing is published until the whole loop has run. If an exception
						// escapes mid-loop, none of these values are replaced.
						ClientContext.createClientContext().setProjectMap(projectMap);
						ClientContext.createClientContext().setProjectMapA(projectMapA);
						ClientContext.createClientContext().setProjectLs(projectLs);
						ClientContext.createClientContext().setProduceMap(produceMap);
						ClientContext.createClientContext().setProduceMapA(produceMapA);
						ClientContext.createClientContext().setProduceLs(produceLs);
						
						ClientContext.createClientContext().setCardStateLs(cardStateLs);
						ClientContext.createClientContext().setCardStateMap(cardStateMap);
						ClientContext.createClientContext().setCardStateMapA(cardStateMapA);
						ClientContext.createClientContext().setAccountTypeMap(accountTypeMap);
						ClientContext.createClientContext().setDeptMap(deptMap);
						ClientContext.createClientContext().setDeptMapA(deptMapA);
						ClientContext.createClientContext().setDeptLs(deptLs);
						ClientContext.createClientContext().setPositionMap(positionMap);
						ClientContext.createClientContext().setPositionMapA(positionMapA);
						ClientContext.createClientContext().setPositionLs(positionLs);
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (post != null) {
					post.abort();
				}
			}
		} else {
			UpdateContextService.getInstance().updateGsm02();
			Log.d(TAG, "本地  —— 加载系统参数 getGsm02Data : " + compid);

		}
	}

	@Override
	public void getCardType() {
		// Card-category loader that builds a name-to-code map for pickers.
		if (FileCacheService.checkCacheFileIsExpired(FileCacheService.GAM10_CACHE)
				|| FileCacheService.bUserChanged) {
			Log.d(TAG, "网络  —— 加载卡类别数据 getCardType : " + compid);
			HttpPost post = null;
			try {
				post = new HttpPost(ClientContext.getURL_PREFIX() + "/loadGam10.action?compId=" + compid);

				HttpResponse response = client.execute(post);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String result = EntityUtils.toString(response.getEntity());

					// This runs before the "NODATA" check, so listcardclass is replaced on every
					// 200 response, whatever the body says.
					List<Map<String, Object>> listcardclass = Util1.getList(result);
					ClientContext.createClientContext().setListcardclass(listcardclass);

					if (!"NODATA".equals(result)) {

						FileCacheService.saveCacheFile(FileCacheService.GAM10_CACHE, result);

						Gson gson = new Gson();
						List<Gam10> gam10List = gson.fromJson(result, new TypeToken<List<Gam10>>() {
						}.getType());

						// The list starts with "*" and the map maps card-type name (gak02c) to
						// code (gak01c), seeded "*"→"*". Choosing "*" in a picker therefore yields
						// the code "*".
						List<String> cardTypeLs = new ArrayList<String>();
						cardTypeLs.add("*");
						Map<String, String> cardTypeMap = new HashMap<String, String>();
						cardTypeMap.put("*", "*");

						for (Gam10 gam10 : gam10List) {
							// 下拉列表
							cardTypeLs.add(gam10.getGak02c());
							// 根据卡类别名称取卡类别码
							cardTypeMap.put(gam10.getGak02c(), gam10.getGak01c());
						}
						ClientContext.createClientContext().setCardTypeLs(cardTypeLs);
						ClientContext.createClientContext().setCardTypeMap(cardTypeMap);
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (post != null) {
					post.abort();
				}
			}
		} else {
			UpdateContextService.getInstance().updateGam10();
			Log.d(TAG, "本地  —— 加载卡类别数据 getCardType : " + compid);

		}

	}

	@Override
	public void getBillId() {
		Log.i(TAG, "加载单据编号 getBillId : " + compid);
		HttpPost post = null;
		try {
			post = new HttpPost(ClientContext.getURL_PREFIX() + "/genBillIdByComp.action");

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("compId", compid));

			HttpEntity entity = new UrlEncodedFormEntity(nvps, "utf-8");
			post.setEntity(entity);

			HttpResponse response = client.execute(post);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// Any 200 body is accepted, with no sentinel check, and stored under the key
				// "number" in a fresh map that replaces the previous one.
				String result = EntityUtils.toString(response.getEntity());

				Map<String, Object> billingnumber = new HashMap<String, Object>();
				billingnumber.put("number", result);
				ClientContext.createClientContext().setBillingnumber(billingnumber);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
		} finally {
			if (post != null) {
				post.abort();
			}
		}

	}

	/**
	 * Overload that returns the number instead of storing it. It uses the compId argument rather
	 * than the field and returns "" when the status is not 200 or any exception occurs.
	 */
	public String getBillId(String compId) {
		String billId = "";
		HttpPost post = null;
		try {
			post = new HttpPost(ClientContext.getURL_PREFIX() + "/genBillIdByComp.action");

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("compId", compId));

			HttpEntity entity = new UrlEncodedFormEntity(nvps, "utf-8");
			post.setEntity(entity);

			HttpResponse response = client.execute(post);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				billId = EntityUtils.toString(response.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
		} finally {
			if (post != null) {
				post.abort();
			}
		}
		return billId;
	}

	@Override
	public void getKeys() {
		Log.i(TAG, " 加载钥匙牌 getKeys : " + compid);
		HttpPost post = null;
		try {
			post = new HttpPost(ClientContext.getURL_PREFIX() + "/loadFlagKey.action?compId=" + compid);

			HttpResponse response = client.execute(post);
			response.getStatusLine().getStatusCode();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (post != null) {
				post.abort();
			}
		}

	}

	/**
	 * Posts a status report to a fixed management server, not to URL_PREFIX, and ignores the
	 * response.
	 */
	public void sendUserInfo() {

		String url = "http://dns.vendor.example:22002/ClientManagement/updateStateEx.action";
		Log.i(TAG, "sendUserInfo " + url + " : " + compid);

		// Created outside the try, so the null check in finally always passes and the abort always
		// runs.
		HttpPost httpRequest = new HttpPost(url);
		SharedPreferences sharedPreferences = context.getSharedPreferences("SimpleManagerClient",
				Context.MODE_PRIVATE);
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("compId", compid));
		// The customer id is read from the "serverCode" preference and defaults to "" if it was
		// never saved.
		params.add(new BasicNameValuePair("custId", sharedPreferences.getString("serverCode", "")));
		params.add(new BasicNameValuePair("userType", ClientContext.CLIENT_TYPE));
		params.add(new BasicNameValuePair("userId", ClientContext.createClientContext().getUserId()));
		// The current date comes from GymTool.getCurrDate() and is sent as the last-activity date.
		params.add(new BasicNameValuePair("lastDate", GymTool.getCurrDate()));
		params.add(new BasicNameValuePair("termType", ClientContext.TERMINAL_TYPE));

		try {
			HttpEntity httpEntity = new UrlEncodedFormEntity(params, "utf-8");
			httpRequest.setEntity(httpEntity);
			client.execute(httpRequest);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

		} catch (ClientProtocolException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			if (httpRequest != null) {
				httpRequest.abort();
			}
		}
	}

	/**
	 * Posts a login log record, with the given coordinates, to the push-message server. Company
	 * and user ids come from ClientContext, not from the compid field.
	 */
	public void sendUserLog(String latitude, String longitude) {

		HttpPost httpRequest = null;
		String userCustId = context.getSharedPreferences(
				"SimpleManagerClient", Context.MODE_PRIVATE).getString(
				"serverCode", "");
		String userCompId = ClientContext.createClientContext().getCompid();
		String userId = ClientContext.createClientContext().getUserId();
		String userType = ClientContext.getClientType();
		String userTermType = ClientContext.getTerminalType();
		try {

			httpRequest = new HttpPost(
					ClientContext.getPushMsgServerUrlContextname()
							+ "/user.do?action=loadUser");

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("islog", "1"));
			nvps.add(new BasicNameValuePair("custid", userCustId));
			nvps.add(new BasicNameValuePair("compid", userCompId));
			nvps.add(new BasicNameValuePair("userid", userId));
			nvps.add(new BasicNameValuePair("usertype", userType));
			nvps.add(new BasicNameValuePair("termtype", userTermType));
			nvps.add(new BasicNameValuePair("latitude", latitude));
			nvps.add(new BasicNameValuePair("longitude", longitude));
			// Each optional field has its own empty catch. If the company name or the employee
			// bean is not loaded yet, only that field is left out and the request is still sent.
			try {
				nvps.add(new BasicNameValuePair("compname", ClientContext
						.createClientContext().getCompJName()));
			} catch (Exception e) {
			}
			try {
				nvps.add(new BasicNameValuePair("loginname", ClientContext
						.createClientContext().getHam01Bean().getHaa02c()));
			} catch (Exception e) {
			}
			try {
				nvps.add(new BasicNameValuePair("mobile", ClientContext
						.createClientContext().getHam01Bean().getHaa20c()));
			} catch (Exception e) {
			}
			HttpEntity entity = new UrlEncodedFormEntity(nvps, "utf-8");
			httpRequest.setEntity(entity);

			HttpResponse response = CustomerHttpClient.getHttpClient().execute(
					httpRequest);

			response.getStatusLine().getStatusCode();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpRequest != null) {
				httpRequest.abort();
			}

		}
	}

	/**
	 * Fetches the company record as a single Gam05 object. Its gae03c value is stored in the
	 * context and also persisted through saveUserInfo under "compJName".
	 */
	public void loadComp() {
		Log.i(TAG, "加载登录门店信息 loadComp  " + compid);

		HttpPost post = null;
		try {
			post = new HttpPost(ClientContext.getURL_PREFIX() + ServiceConstants.bokaGetCompInfo);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("compId", compid));

			HttpEntity entity = new UrlEncodedFormEntity(nvps, "utf-8");
			post.setEntity(entity);
			HttpResponse response = client.execute(post);

			int code = response.getStatusLine().getStatusCode();

			if (HttpStatus.SC_OK == code) {
				String result = EntityUtils.toString(response.getEntity()).trim();
				// A blank body, "1" or "NODATA" all mean no company record, and the existing name
				// is kept.
				if (PicUtil.isnull(result) || result.equals("1") || result.equals("NODATA")) {
					// none
				} else {
					Gson gson = new Gson();
					Gam05 gam05 = gson.fromJson(result, Gam05.class);
					// Both writes sit in one empty catch, so a failure while setting the name also
					// skips persisting it.
					try {
						ClientContext.createClientContext().setCompJName(gam05.getGae03c());
						FileCacheService.saveUserInfo("compJName", gam05.getGae03c());
					} catch (Exception e) {
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (post != null) {
				post.abort();
			}
		}

	}

	/**
	 * Chain-structure loader that builds code-to-name lookups and display strings.
	 */
	public void getGam26Data() {
		if (FileCacheService.checkCacheFileIsExpired(FileCacheService.GAM26_CACHE)
				|| FileCacheService.bUserChanged) {
			Log.d(TAG, "网络  —— 加载门店的连锁结构 getGam26Data : " + compid);
			HttpPost post = null;
			try {
				post = new HttpPost(ClientContext.getURL_PREFIX() + "/loadGam26.action?compId=" + compid);
				HttpResponse response = client.execute(post);

				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String result = EntityUtils.toString(response.getEntity());

					// An empty or "NODATA" body returns early. The finally block still aborts the
					// request, and neither the cache nor the context changes.
					if (result == null || "".equals(result) || "NODATA".equals(result))
						return;

					FileCacheService.saveCacheFile(FileCacheService.GAM26_CACHE, result);

					Gson gson = new Gson();
					List<Gam26> gam26List = gson.fromJson(result, new TypeToken<List<Gam26>>() {
					}.getType());

					Map<String, String> gam26Map = new HashMap<String, String>();

					ArrayList<String> gam26Ls = new ArrayList<String>();
					// The map goes from gaz02c to gaz02cName. The list entries join the two with "
					// - ", so code "S02" named "East" becomes "S02 - East".
					for (Gam26 gam26 : gam26List) {
						gam26Map.put(gam26.getGaz02c(), gam26.getGaz02cName());
						gam26Ls.add(gam26.getGaz02c() + " - " + gam26.getGaz02cName());
					}
					ClientContext.createClientContext().setGam26Map(gam26Map);
					ClientContext.createClientContext().setGam26Ls(gam26Ls);

					ClientContext.createClientContext().setGam26List(gam26List);
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (post != null) {
					post.abort();
				}
			}
		} else {
			UpdateContextService.getInstance().updateGam26();
			Log.d(TAG, "本地  —— 加载门店的连锁结构 getGam26Data : " + compid);

		}

	}
	/**
	 * Looks up a related company id with no cache. On a 200 response fucompid is always set: an
	 * empty or "NODATA" body falls back to this instance's own compid.
	 */
	public void queryFucompid(){
		HttpPost post = null;
		try {
			post = new HttpPost(ClientContext.getURL_PREFIX() + "/loadFuGam26.action?compId=" + compid);
			HttpResponse response = client.execute(post);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity());
				if (result == null || "".equals(result) || "NODATA".equals(result)) {
					result = compid;
				}
				ClientContext.createClientContext().setFucompid(result);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (post != null) {
				post.abort();
			}
		}
	}
	/**
	 * Two-step load: first resolve the employee id for the logged-in user, then fetch that
	 * employee's record. Whatever bean results, including one made of placeholders, is cached and
	 * published.
	 */
	public void loadEmpInfo() {
		if (FileCacheService.checkCacheFileIsExpired(FileCacheService.EMP_INFO_CACHE)
				|| FileCacheService.bUserChanged) {
			Log.d(TAG, "网络  ——  员工基本信息 loadEmpInfo: " + compid);
			try {

				// （1）、加载登录者信息(返回empId)
				String empId = loadEmpId();
				// When loadEmpId gives nothing usable, the login user id itself is used as the
				// employee id.
				if (empId == null || empId.trim().equals("")) {
					empId = ClientContext.createClientContext().getUserId();
				}

				// （2）、根据登录者信息查询基本信息
				String url = ClientContext.getURL_PREFIX() + ServiceConstants.bokaGetEmpInfo;

				HttpPost post = new HttpPost(url);

				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("compId", compid));
				nvps.add(new BasicNameValuePair("empIdFrom", empId));

				HttpEntity entity = new UrlEncodedFormEntity(nvps, "utf-8");

				post.setEntity(entity);

				HttpResponse response = client.execute(post);
				// The default is an empty bean, so a body of "1" or "null" on a 200 response still
				// caches and publishes an empty record.
				Ham01Bean bean = new Ham01Bean();
				Gson gson = new Gson();
				if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
					String result = EntityUtils.toString(response.getEntity()).trim();

					if (result != null && !"1".equals(result) && !"null".equals(result)) {

						bean = gson.fromJson(result, Ham01Bean.class);
						// A missing or blank phone number is replaced with a placeholder text, so
						// screens always have a phone value to show.
						if (bean != null && (bean.getHaa20c() == null || bean.getHaa20c().trim().equals(""))) {
							bean.setHaa20c("手机未填");
						}
					}
				} else {
					// On a non-200 status, both phone and name get placeholder texts instead of
					// server values.
					bean.setHaa20c("手机未填");
					bean.setHaa02c("员工未知");
				}
				// The placeholder bean is cached as well. Later calls use it until the cache file
				// expires or the user changes.
				FileCacheService.saveCacheFile(FileCacheService.EMP_INFO_CACHE, gson.toJson(bean));

				ClientContext.createClientContext().setHam01Bean(bean);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();

			} catch (ClientProtocolException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();

			}
		} else {
			UpdateContextService.getInstance().updateEmpInfo();
			Log.d(TAG, "本地  —— 员工基本信息 loadEmpInfo: " + compid);
		}

	}

	/**
	 * Returns the gaa05c value of the logged-in user's front-user record, or "" when the status is
	 * not 200, the body is "1" or "NODATA", the value is blank, or an IOException occurs.
	 */
	public String loadEmpId() {
		String result = "";
		Log.d(TAG, "获取登录者的信息 loadFrontUserInfo  " + compid);

		HttpPost post = null;
		try {
			post = new HttpPost(ClientContext.getURL_PREFIX() + "/loadFrontUserInfo.action");
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("compId", compid));
			nvps.add(new BasicNameValuePair("userId", ClientContext.createClientContext().getUserId()));
			// Sent as a fixed "1" along with company and user id.
			nvps.add(new BasicNameValuePair("mode", "1"));

			HttpEntity entity = new UrlEncodedFormEntity(nvps, "utf-8");
			post.setEntity(entity);

			HttpResponse response = CustomerHttpClient.getHttpClient().execute(post);
			int code = response.getStatusLine().getStatusCode();

			if (HttpStatus.SC_OK == code) {

				String content = EntityUtils.toString(response.getEntity()).trim();
				Log.d("loadFrontUserInfo", "loadFrontUserInfo----" + content);

				if (!content.equals("1") && !content.equals("NODATA")) {
					Gson gson = new Gson();
					FrontUserInfo bean = gson.fromJson(content, FrontUserInfo.class);
					if (bean != null && bean.getGaa05c() != null && !bean.getGaa05c().trim().equals("")) {
						result = bean.getGaa05c();
						return result;
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (post != null) {
				post.abort();
			}
		}
		return result;

	}
	/**
	 * Loads the chain deployment list from a fixed management server with no parameters. The same
	 * cache-or-network rule applies as for the company-scoped loaders.
	 */
	public void loadAllDeployment() {

		if (FileCacheService.checkCacheFileIsExpired(FileCacheService.DEPLOYMENT_CACHE)
				|| FileCacheService.bUserChanged) {
			Log.d(TAG, "网络  ——  连锁配置信息 jiaZaiLianSuoFuWuQiXinXiLieBiao ");
			String url = "http://dns.vendor.example:22002/ClientManagement/jiaZaiLianSuoFuWuQiXinXiLieBiao.action";

			HttpPost post = new HttpPost(url);
			try {

				HttpResponse response = client.execute(post);
				int code = response.getStatusLine().getStatusCode();
				if (HttpStatus.SC_OK == code) {
					String result = EntityUtils.toString(response.getEntity()).trim();

					// The body is trimmed first. "1", "NODATA" and "null" are all treated as no
					// data and leave both the context and the cache unchanged.
					if (result != null && !"1".equals(result) && !"NODATA".equals(result) && !"null".equals(result)) {

						Gson gson = new Gson();
						List<BokaClient> beanLs = gson.fromJson(result, new TypeToken<List<BokaClient>>() {
						}.getType());

						ClientContext.createClientContext().setBokaClientLs(beanLs);

						// The cache is written only after the list has parsed and been published.
						// A body that fails to parse is therefore never cached here.
						FileCacheService.saveCacheFile(FileCacheService.DEPLOYMENT_CACHE, result);

					}
				} else {
					// A non-200 status is logged with its code. The previous deployment list stays
					// in place.
					Log.e(TAG + " jiaZaiLianSuoFuWuQiXinXiLieBiao", "服务器异常 ,代码【" + code + "】");
				}

			} catch (UnsupportedEncodingException e) {
				Log.e(TAG + " jiaZaiLianSuoFuWuQiXinXiLieBiao", "服务器异常");
				e.printStackTrace();

			} catch (ClientProtocolException e) {
				Log.e(TAG + " jiaZaiLianSuoFuWuQiXinXiLieBiao", "服务器异常");
				e.printStackTrace();

			} catch (IOException e) {
				Log.e(TAG + " jiaZaiLianSuoFuWuQiXinXiLieBiao", "连接服务器失败");
				e.printStackTrace();

			}
		} else {
			// Cache path: UpdateContextService rebuilds the deployment list from the saved file
			// without contacting the server.
			UpdateContextService.getInstance().updateDeployment();
			Log.d(TAG, "本地  —— 连锁配置信息 jiaZaiLianSuoFuWuQiXinXiLieBiao");
		}
	}

}
