/*
 * Loads cached server data into the shared ClientContext. Each update method reads one cache file
 * through FileCacheService and returns early when the content is absent or matches a no-data
 * marker. Otherwise it parses the JSON with Gson into entity lists and turns them into lookup maps
 * and picker lists that it stores through ClientContext setters. Most maps come in pairs: one
 * keyed by code or name, and an "A" map going the other way. Many of them also start with a "*"
 * wildcard entry so a choice can stand for all values.
 */
package com.rentelor.simplemanagerclient.service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.simplemanagerclient.entities.BokaClient;
import com.rentelor.simplemanagerclient.entities.Gam10;
import com.rentelor.simplemanagerclient.entities.Gam26;
import com.rentelor.simplemanagerclient.entities.Gdm01;
import com.rentelor.simplemanagerclient.entities.Gfm01;
import com.rentelor.simplemanagerclient.entities.Gsm01Bean;
import com.rentelor.simplemanagerclient.entities.Gsm02;
import com.rentelor.simplemanagerclient.entities.Ham01Bean;
import com.rentelor.simplemanagerclient.util.Util1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no state of its own, so the update methods can be called in any order and repeated to
 * refresh the context from the cache.
 */
public class UpdateContextService {
	private UpdateContextService(){}
	private static UpdateContextService single=null;
	/**
	 * Synchronized so that only one thread at a time runs the null check and the creation, and
	 * callers share a single lazily created instance.
	 */
	public static synchronized UpdateContextService getInstance(){
	     if (single == null) {   
	         single = new UpdateContextService();
	     }  
	    return single;
	}	
	
	/**
	 * When the cached user-info map is null the context is left as it was. A key missing from a
	 * non-null map makes get return null, and that null is stored.
	 */
	public void updateUserInfo(){
		//userInfo
		Map<String,String> userinfomap = FileCacheService.getUserInfo();
		if(userinfomap!=null){
			ClientContext.getClientContext().setUserId(userinfomap.get("userId"));
			ClientContext.getClientContext().setCompid(userinfomap.get("compId"));
			ClientContext.getClientContext().setCompJName(userinfomap.get("compJName"));
			ClientContext.getClientContext().setURL_PREFIX(userinfomap.get("urlPrefix"));
			Log.d("UpdateContextService","updateUserInfo execute");
		}
	}
	public void updateEmpInfo(){
		String info = FileCacheService.readCacheFile(FileCacheService.EMP_INFO_CACHE);	
		// The literal strings "1" and "null" are treated like a missing file, so only other
		// content reaches Gson as a single Ham01Bean object.
		if(info!=null && !"1".equals(info) && !"null".equals(info)){
			Gson gson = new Gson();
			Ham01Bean bean = gson.fromJson(info,new TypeToken<Ham01Bean>(){}.getType());
			ClientContext.getClientContext().setHam01Bean(bean);
			Log.d("UpdateContextService","updateEmpInfo execute");

		}		
	}
	/**
	 * Builds project lookups from Gdm01 rows. For a row with gda01c "P1" and gda03c "Alpha",
	 * prjNameList becomes ["*", "Alpha"], gdm01Map gets Alpha→P1 and gdm01MapA gets P1→Alpha. With
	 * duplicate names the list keeps both entries but the map keeps the later code.
	 */
	public void updateGdm01(){
		String info = FileCacheService.readCacheFile(FileCacheService.GDM01_CACHE);
		// A missing or empty cache and the NODATA marker leave the context untouched. Any other
		// content is parsed as a Gdm01 JSON array.
		if(info == null || "".equals(info) || "NODATA".equals(info)){
			return;
		}else{
			Gson gson = new Gson();
			List<Gdm01> gdm01List = gson.fromJson(info,new TypeToken<List<Gdm01>>(){}.getType());
			List<String> prjNameList = new ArrayList<String>();
			prjNameList.add("*");
			Map<String, String> gdm01Map = new HashMap<String, String>();
			Map<String, String> gdm01MapA = new HashMap<String, String>();
			gdm01Map.put("*", "*");
			gdm01MapA.put("*", "*");
			Iterator<Gdm01> iter = gdm01List.iterator();
			while(iter.hasNext()){
				Gdm01 bean = iter.next();
				prjNameList.add(bean.getGda03c());
				gdm01Map.put(bean.getGda03c(),bean.getGda01c());
				gdm01MapA.put(bean.getGda01c(),bean.getGda03c());
			}
			ClientContext.getClientContext().setPrjNameList(prjNameList);
			ClientContext.getClientContext().setGdm01Map(gdm01Map);
			ClientContext.getClientContext().setGdm01MapA(gdm01MapA);
			ClientContext.getClientContext().setGdm01List(gdm01List);
			// Util1.getList parses the same JSON a second time into generic maps. An element
			// without a "gda03c" key makes get return null, and the toString call then throws.
			List<Map<String, Object>> list = Util1.getList(info);
			List<String> listtemp= new ArrayList<String>();
			Iterator<Map<String, Object>> iter2= list.iterator();
			while(iter2.hasNext()){
				String temp=iter2.next().get("gda03c").toString();
				listtemp.add(temp);
			}
			// Stores a third, generic-map parse of the project JSON alongside the typed list.
			List<Map<String,Object>> listproject=Util1.getList(info);
			ClientContext.getClientContext().setListproject(listproject);
			Log.d("UpdateContextService","updateGdm01 execute");
		}	
	}
	/**
	 * Only a null or empty cache returns early here. gfm01Map goes from code (gfa01c) to name
	 * (gfa03c) and gfm01MapA from name back to code, both seeded with "*".
	 */
	public void updateGfm01(){
		String info = FileCacheService.readCacheFile(FileCacheService.GFM01_CACHE);
		if(info == null || "".equals(info)){
			return;
		}else{
			Gson gson = new Gson();
			List<Gfm01> gfm01List = gson.fromJson(info,new TypeToken<List<Gfm01>>(){}.getType());
			Map<String, String> gfm01Map = new HashMap<String, String>();
			Map<String, String> gfm01ClassMap = new HashMap<String, String>();
			Map<String, String> gfm01MapA = new HashMap<String, String>();
			gfm01Map.put("*", "*");
			gfm01MapA.put("*", "*");
			Iterator<Gfm01> iter = gfm01List.iterator();
			while(iter.hasNext()){
				Gfm01 bean = iter.next();
				gfm01Map.put(bean.getGfa01c(), bean.getGfa03c());
				gfm01MapA.put(bean.getGfa03c(), bean.getGfa01c());
				gfm01ClassMap.put(bean.getGfa01c(), bean.getGfa24c());
			}
			ClientContext.getClientContext().setGfm01Map(gfm01Map);
			ClientContext.getClientContext().setGfm01MapA(gfm01MapA);
			ClientContext.getClientContext().setGfm01List(gfm01List);
			Log.d("UpdateContextService","updateGfm01 execute");
		}	
	}
	/**
	 * A single cached Gsm02 list carries several code groups, told apart by gsb01c compared
	 * case-insensitively. Each group is routed into its own set of maps and lists, and rows of any
	 * other group are skipped.
	 */
	public void updateGsm02(){
		String info = FileCacheService.readCacheFile(FileCacheService.GSM02_CACHE);
		if(info == null || "".equals(info)){
			return;
		}else{
			// The generic-map form of the whole JSON is stored before filtering, so listcardstate
			// holds rows from every group.
			List<Map<String,Object>> listcardstate= Util1.getList(info);
			ClientContext.getClientContext().setListcardstate(listcardstate);
			Gson gson = new Gson();
			List<Gsm02> gsm02List = gson.fromJson(info,new TypeToken<List<Gsm02>>(){}.getType());
			List<String> cardStateLs = new ArrayList<String>();
			cardStateLs.add("*");
			Map<String, String> cardStateMap = new HashMap<String, String>();
			cardStateMap.put("*", "*");
			Map<String, String> cardStateMapA = new HashMap<String, String>();
			cardStateMapA.put("*", "*");
			
			// Account types get no wildcard seed and no reverse map.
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
			// The produce, project and employee groups are seeded with a display label instead of
			// "*". "*" maps to the label and the label maps back to "*", so picking the label
			// resolves to the wildcard code.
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
			
			Iterator<Gsm02> iter = gsm02List.iterator();
			while(iter.hasNext()){

				Gsm02 bean = iter.next();
				// A null gsb01c makes toUpperCase throw. Card-state maps run the opposite way to
				// the other groups. For a row z/01/Active, cardStateLs gains "Active",
				// cardStateMap gets Active→01 and cardStateMapA gets 01→Active. Position and
				// department maps go from code to name.
				if("Z".equals(bean.getGsb01c().toUpperCase())){
					cardStateLs.add(bean.getGsb03c());
					cardStateMap.put(bean.getGsb03c(), bean.getGsb02c());
					cardStateMapA.put(bean.getGsb02c(), bean.getGsb03c());

				}else if("R".equals(bean.getGsb01c().toUpperCase())){
					positionLs.add(bean.getGsb03c());
					positionMap.put(bean.getGsb02c(), bean.getGsb03c());
					positionMapA.put(bean.getGsb03c(), bean.getGsb02c());
				}else if("O".equals(bean.getGsb01c().toUpperCase())){
					accountTypeMap.put(bean.getGsb02c(), bean.getGsb03c());

				}else if("U".equals(bean.getGsb01c().toUpperCase())){
					deptMap.put(bean.getGsb02c(),bean.getGsb03c());
					deptMapA.put(bean.getGsb03c(), bean.getGsb02c());	
					deptLs.add(bean.getGsb03c());			
				}else if("AL".equals(bean.getGsb01c().toUpperCase())){
					produceMap.put(bean.getGsb02c(), bean.getGsb03c());
					produceMapA.put(bean.getGsb03c(),bean.getGsb02c());
					produceLs.add(bean.getGsb03c());
				}else if("AJ".equals(bean.getGsb01c().toUpperCase())){
					projectMap.put(bean.getGsb02c(), bean.getGsb03c());
					projectMapA.put(bean.getGsb03c(),bean.getGsb02c());
					projectLs.add(bean.getGsb03c());
				}else if("S".equals(bean.getGsb01c().toUpperCase())){
					System.out.println("sss---"+bean.getGsb03c());
					empJobMap.put(bean.getGsb02c(), bean.getGsb03c());
					empJobMapA.put(bean.getGsb03c(),bean.getGsb02c());
					empJobLs.add(bean.getGsb03c());
					
				}
			}
			// The setters run after the loop, so the context receives fully built collections
			// rather than ones still being filled.
			ClientContext.getClientContext().setProjectMap(projectMap);
			ClientContext.getClientContext().setProjectMapA(projectMapA);
			ClientContext.getClientContext().setProjectLs(projectLs);
			
			ClientContext.getClientContext().setProduceMap(produceMap);
			ClientContext.getClientContext().setProduceMapA(produceMapA);
			ClientContext.getClientContext().setProduceLs(produceLs);
			
			ClientContext.getClientContext().setCardStateLs(cardStateLs);
			ClientContext.getClientContext().setCardStateMap(cardStateMap);
			ClientContext.getClientContext().setCardStateMapA(cardStateMapA);
			ClientContext.getClientContext().setAccountTypeMap(accountTypeMap);
			
			ClientContext.getClientContext().setDeptMap(deptMap);
			ClientContext.getClientContext().setDeptMapA(deptMapA);	
			ClientContext.getClientContext().setDeptLs(deptLs);	

			ClientContext.getClientContext().setPositionMap(positionMap);	
			ClientContext.getClientContext().setPositionMapA(positionMapA);		
			ClientContext.getClientContext().setPositionLs(positionLs);
			
			Log.d("UpdateContextService","updateGsm02 execute");
		}			
	}
	/**
	 * cardTypeLs holds type names (gak02c) after a leading "*", and cardTypeMap maps each name to
	 * its code (gak01c). A repeated name keeps the last code.
	 */
	public void updateGam10(){
		String info = FileCacheService.readCacheFile(FileCacheService.GAM10_CACHE);
		if(info == null || "".equals(info)){
			return;
		}else{
			Gson gson = new Gson();
			List<Gam10> gam10List = gson.fromJson(info,new TypeToken<List<Gam10>>(){}.getType());
			
			List<String> cardTypeLs = new ArrayList<String>();
			cardTypeLs.add("*");
			Map<String, String> cardTypeMap = new HashMap<String, String>();
			cardTypeMap.put("*", "*");

			Iterator<Gam10> iter = gam10List.iterator();
			while(iter.hasNext()){
				Gam10 bean = iter.next();
				cardTypeLs.add(bean.getGak02c());
				cardTypeMap.put(bean.getGak02c(), bean.getGak01c());
			}
			ClientContext.getClientContext().setCardTypeLs(cardTypeLs);
			ClientContext.getClientContext().setCardTypeMap(cardTypeMap);
			Log.d("UpdateContextService","updateGam10 execute");
		}			
	}
	/**
	 * No wildcard is added. g26Map maps code to name, and the list shows "code - name", so code A1
	 * named Cash becomes "A1 - Cash". A duplicate code appears twice in the list but once in the
	 * map.
	 */
	public void updateGam26(){
		String info = FileCacheService.readCacheFile(FileCacheService.GAM26_CACHE);
		if(info == null || "".equals(info)){
			return;
		}else{
			Gson gson = new Gson();
			List<Gam26> gam26List = gson.fromJson(info,new TypeToken<List<Gam26>>(){}.getType());
			Map<String,String> g26Map = new HashMap<String, String>();
			ArrayList<String> gam26Ls = new ArrayList<String>();
			Iterator<Gam26> iter = gam26List.iterator();
			while(iter.hasNext()){
				Gam26 g26 = iter.next();
				g26Map.put(g26.getGaz02c(),g26.getGaz02cName());
				gam26Ls.add(g26.getGaz02c()+" - "+g26.getGaz02cName());
			}
			ClientContext.getClientContext().setGam26Map(g26Map);
			ClientContext.getClientContext().setGam26Ls(gam26Ls);
			ClientContext.getClientContext().setGam26List(gam26List);
			Log.d("UpdateContextService","updateGam26 execute");
		}			
	}
	/**
	 * Reads setting rows keyed by gsa01c. SPT01 sets the software type unless the value is the
	 * empty string, so a null value is still stored. SPT02, SPT06 and SPT07 are reduced to "1"
	 * when the value is exactly "1" and to "0" otherwise. Rows with other keys are ignored, and a
	 * repeated key lets the last row win.
	 */
	public void updateGsm01(){
		String info = FileCacheService.readCacheFile(FileCacheService.GSM01_CACHE);
		if(info == null || "".equals(info) || "NODATA".equals(info)){
			return;
		}else{
			Gson gson = new Gson();
			List<Gsm01Bean> gsm01List = gson.fromJson(info,new TypeToken<List<Gsm01Bean>>(){}.getType());
			Iterator<Gsm01Bean> iter = gsm01List.iterator();
			while(iter.hasNext()){
				Gsm01Bean bean = iter.next();
				if("SPT01".equals(bean.getGsa01c().toUpperCase())){
					 if(!"".equals(bean.getGsa02c()))
					     ClientContext.getClientContext().setSoftwareType(bean.getGsa02c());
				}else if("SPT02".equals(bean.getGsa01c().toUpperCase())){
					if("1".equals(bean.getGsa02c())){
						ClientContext.getClientContext().setShowRealAmtOrNot("1");
					}else{
						ClientContext.getClientContext().setShowRealAmtOrNot("0");

					}
				}else if("SPT06".equals(bean.getGsa01c().toUpperCase())){
					if("1".equals(bean.getGsa02c())){
						ClientContext.getClientContext().setShowCompNameOrNot("1");
					}else{
						ClientContext.getClientContext().setShowCompNameOrNot("0");

					}
				}else if("SPT07".equals(bean.getGsa01c().toUpperCase())){
					if("1".equals(bean.getGsa02c())){
						ClientContext.getClientContext().setShowUserNameOrNot("1");

					}else{
						ClientContext.getClientContext().setShowUserNameOrNot("0");

					}
				}
				// Sits inside the loop, so it logs once per parsed row and not at all for an empty
				// array.
				Log.d("UpdateContextService","updateGsm01 execute");

			}
		}			
	}
	public void updateDeployment(){
		String info = FileCacheService.readCacheFile(FileCacheService.DEPLOYMENT_CACHE);
		// Skips parsing for null and for the markers "1", "NODATA" and "null". Any other content
		// replaces the stored BokaClient list.
		if(info!=null&&!"1".equals(info)&&!"NODATA".equals(info)&&!"null".equals(info)){
		    Gson gson = new Gson();
		    List<BokaClient> beanLs=gson.fromJson(info,new TypeToken<List<BokaClient>>(){}.getType());
		ClientContext.getClientContext().setBokaClientLs(beanLs);
		}
		// Outside the if block, so this logs even when the cache was skipped.
		Log.d("UpdateContextService","updateDeployment execute");
	}
}
