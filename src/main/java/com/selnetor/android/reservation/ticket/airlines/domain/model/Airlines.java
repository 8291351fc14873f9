/*
 * Holds route data as a map from each departure city to its arrival cities, plus a dictionary of
 * complete cities keyed by three-letter code. Routes arrive through addLines, which also fills the
 * dictionary, or through addAirlines. addAirlines resolves code-only cities of another instance
 * against this dictionary, so complete data must be merged before code-only data. getFromCity and
 * filterToCity turn the routes into display arrays with hot-flagged copies first. clone gives
 * copies whose city values can be changed without touching the source.
 */
package com.selnetor.android.reservation.ticket.airlines.domain.model;

import com.selnetor.android.base.util.UserPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 *  <b>航线数据<br/></b>
 */
public class Airlines implements Cloneable{
	public Airlines(){
	}
	
	/**
	 * 热门出发城市三字码
	 */
	private static String[] hotCities = new String[] {"SHA","HKG","MFM","CAN","SHE","XMN","SYX","KMG","TYO","TAK"};
	
	private Map<DestCity, List<DestCity>> airlines;
	private Map<String, DestCity> allCitys;
	/**
	 * Holds the isCacheCityList flag of the most recent addLines call. isEmpty requires a
	 * non-empty dictionary only while this flag is true.
	 */
	private boolean isCacheCitys;
	
	/**
	 * 深复制返回实例，注意在获取的新实例上防止对航线数据的修改，
	 * 但是可以对新实例进行addAirlines操作，从而补充原航线中的数据
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies both map references and the flag. The blocks below replace the maps
		// with new ones holding cloned values. The DestCity keys of the route map stay shared, and
		// from-cities whose list is null or empty are left out.
		Airlines airlines = (Airlines) super.clone();
		if(this.airlines != null && !this.airlines.isEmpty()){
			Set<DestCity> keys = this.airlines.keySet();
			Iterator<DestCity> it = keys.iterator();
			Map<DestCity, List<DestCity>> newLines = new HashMap<DestCity, List<DestCity>>();
			while(it.hasNext()){
				DestCity ct = it.next();
				if(this.airlines.get(ct) != null && this.airlines.get(ct).size() > 0){
					List<DestCity> newDCList = new ArrayList<DestCity>();
					List<DestCity> dcList = this.airlines.get(ct);
					for(int i=0; i<dcList.size(); i++){
						newDCList.add((DestCity)dcList.get(i).clone());
					}
					newLines.put(ct, newDCList);
				}
			}
			airlines.setAirlines(newLines);
		}
		// A null or empty map is not replaced, so in that case the clone holds the same map object
		// as the original.
		if(allCitys != null && !allCitys.isEmpty()){
			Set<String> keys = allCitys.keySet();
			Iterator<String> it = keys.iterator();
			Map<String, DestCity> newAllCitys = new HashMap<String, DestCity>();
			while(it.hasNext()){
				String str = it.next();
				newAllCitys.put(str, (DestCity) allCitys.get(str).clone());
			}
			airlines.setAllCitys(newAllCitys);
			return airlines;
		}
		return airlines;
	}
	
	/**
	 * 仅限包内使用.
	 * @return
	 */
	Map<DestCity, List<DestCity>> getLines(){
		return airlines;
	}
	
	/**
	 * 加入航线并缓存机场数据；
	 * 外部不能使用
	 * @param fromCity
	 * @param toCitys
	 */
	void addLines(DestCity fromCity, List<DestCity> toCitys){
		addLines(fromCity, toCitys, true);
	}
	
	/**
	 * 加入航线
	 * @param fromCity
	 * @param toCitys
	 * @param isCacheCityList 是否缓存城市数据，如果（国交）机场文件自带机场字典则不需要缓存
	 */
	void addLines(DestCity fromCity, List<DestCity> toCitys, boolean isCacheCityList){
		if(airlines == null)
			airlines = new HashMap<DestCity, List<DestCity>>();
		
		Set<DestCity> keys = airlines.keySet();
		// For a known from-city, the new arrivals are appended to the stored list. Otherwise the
		// passed list object itself becomes the stored value, and later appends grow that list.
		if(keys.contains(fromCity)){
			List<DestCity> oldToCitys = airlines.get(fromCity);
			oldToCitys.addAll(toCitys);
		}else{
			airlines.put(fromCity, toCitys);
		}
		isCacheCitys = isCacheCityList;
		if(isCacheCityList)
			cacheCityList(fromCity, toCitys);
	}
	
	/**
	 * 相加两个航线数据
	 * @param airlines
	 */
	public void addAirlines(Airlines airlines){
		// A null argument is ignored. Each code-only from-city is replaced by this object's
		// dictionary entry; one with no entry is skipped together with all its routes.
		if(airlines != null){
			Set<DestCity> keys = airlines.getLines().keySet();
			Iterator<DestCity> it = keys.iterator();
			while(it.hasNext()){
				DestCity fromCity = it.next();
				if(fromCity != null){
					if(fromCity.isImperfect()){
						String fromCityTC = fromCity.getThreeCode();
						fromCity = getCity(fromCityTC, false);
						if(fromCity != null){
							List<DestCity> toCityList = airlines.getLines().get(fromCity);
							for(int i=0; i<toCityList.size(); i++){
								DestCity dc = toCityList.get(i);
								if(dc != null && dc.isImperfect())
									dc = getCity(dc.getThreeCode(), true);
								// Unknown arrival cities are removed, and i steps back so the
								// element shifted into slot i is still checked. Example: [AAA,
								// BBB, CCC] with BBB unknown becomes [AAA, CCC].
								if(dc == null){
									toCityList.remove(i);
									i--;
								}else{
									// Each kept arrival city is flagged LC. Code-only ones were
									// first swapped for dictionary clones, so the dictionary
									// entries keep their own flag.
									dc.setIsLC("true");
									toCityList.set(i, dc);
								}
							}
							addLines(fromCity, toCityList, false);
						}
					}else{
						addLines(fromCity, airlines.getLines().get(fromCity));
					}
				}
			}
		}
	}
	
	/**
	 * 获取方法，不安全，注意处理
	 * @param cityChnName
	 * @return
	 */
	public DestCity getCity(String cityChnName, boolean isNewInsatnce){
		DestCity dc = null;
		if(allCitys == null)
			return dc;
		dc  = allCitys.get(cityChnName);
		// The dictionary is keyed by three-letter code, so the argument is matched as a code. When
		// isNewInsatnce is true, a copy is returned so callers can set flags on it; if cloning
		// fails, the cached object is returned.
		if(isNewInsatnce && dc != null){
			try {
				dc = (DestCity) dc.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
		return dc;
	}
	
	// 获得所有的出发城市和到达城市的记录
	public Map<DestCity, List<DestCity>> getAirlines() {
		return airlines;
	}

	// 设置全部航线
	public void setAirlines(Map<DestCity, List<DestCity>> airlines) {
		this.airlines = airlines;
	}

	public Map<String, DestCity> getAllCitys(){
		return allCitys;
	}
	
	public void setAllCitys(Map<String, DestCity> allCitys){
		this.allCitys = allCitys;
	}
	 
	// 查看是否为空
	public boolean isEmpty() {
		// Routes without a dictionary count as empty only if the last addLines call cached cities.
		// Lines merged from code-only sources set that flag to false.
		return airlines == null || airlines.isEmpty() || ((allCitys == null || allCitys.isEmpty()) && isCacheCitys);
	}

	// 清空航线资源
	public boolean clear() {
		if(airlines != null) {
			airlines.clear();
		}
		if(allCitys != null) {
			allCitys.clear();
		}
		return true;
	}
	
	private void cacheCityList(DestCity fromCity, List<DestCity> toCitys){
		if(allCitys == null)
			allCitys = new HashMap<String, DestCity>();
		if(!fromCity.isImperfect())
			allCitys.put(fromCity.getThreeCode(), fromCity);
		for(DestCity dc : toCitys){
			if(!dc.isImperfect())
				allCitys.put(dc.getThreeCode(), dc);
		}
	}
	
	/*
	 * 获取出发城市的时候,需要对城市排序,同时按照是否为热门城市,把热门城市单独归为一组.
	 * 热门城市和用户上次选择的城市以复制的对象单独放在前面.
	 */
	public DestCity[] getFromCity(){
		String userPFC = UserPreference.getUserPreference("USER_FROM_CITY");
		Set<DestCity> fromCitys = airlines.keySet();
		TreeSet<DestCity> fromCitySet = new TreeSet<DestCity>(new DestCityEnglishNameComparator());
		fromCitySet.addAll(fromCitys);
		//将出发城市变为一维DestCity数组
		int fromCityLen = fromCitySet.size();
		//有多少热门城市,就添加多少个坑位.
		DestCity[] res = new DestCity[hotCities.length + fromCityLen + 1];//多一个坑位存放用户上次选择的出发城市
		// Layout of res: slot 0 holds the user's previous choice, slots 1 to 10 hold the hot
		// cities in hotCities order (slot j+1), and slots 11 onward hold every city in sorted
		// order. Unused slots stay null.
		Iterator<DestCity> iter = fromCitySet.iterator();
		int i = 0;
		int hotCityNum = 0;
		while(iter.hasNext()){
			DestCity c = iter.next();
			for(int j=0; j<hotCities.length; j++){
				// The preference check comes first in every j pass. A city that is both hot and
				// the previous choice therefore lands only in slot 0 and is counted once.
				if(c.getThreeCode().equals(userPFC)){
					try {
						res[0] = (DestCity) c.clone();
						res[0].setHot("true");
						hotCityNum++;
						break;
					} catch (CloneNotSupportedException e) {
					}
				}
				if(c.getThreeCode().equals(hotCities[j]) && !userPFC.equals(hotCities[j])){
					try {
						res[j+1] = (DestCity) c.clone();
						res[j+1].setHot("true");
						hotCityNum++;
						break;
					} catch (CloneNotSupportedException e) {
					}
				}
			}
			// Every city also goes into the sorted section, so a hot city appears twice: once as a
			// flagged copy and once as the original.
			res[hotCities.length + (++i)] = c;
		}
		fromCitySet.clear();
		//除去单元内容为空的元素
		DestCity[] result = new DestCity[fromCityLen + hotCityNum];
		// Compacts res by skipping null slots. Example: cities {AAA, SHA} with preference AAA give
		// an AAA copy, an SHA copy, then both originals, so fromCityLen 2 plus hotCityNum 2 makes
		// 4 entries.
		for(int c=0, r=0; c<res.length; c++){
			if(res[c] != null)
				result[r++] = res[c];
		}
		return result;
	}
	
	public DestCity[] filterToCity(DestCity fromCity){
		List<DestCity> toCitys = airlines.get(fromCity);
		if(toCitys == null || toCitys.size() == 0){
			return null;
		}else{
			TreeSet<DestCity> toCitySet = new TreeSet<DestCity>(new DestCityEnglishNameComparator());
			toCitySet.addAll(toCitys);
			//将到达城市变为一维DestCity数组
			
			//将热门城市摘记出来
			String userPTC = UserPreference.getUserPreference("USER_TO_CITY");
			int toCityLen = toCitySet.size();
			//有多少热门城市,就添加多少个坑位.
			DestCity[] res = new DestCity[hotCities.length + toCityLen + 1];//多一个坑位存放用户上次选择的到达城市
			Iterator<DestCity> iter = toCitySet.iterator();
			int i = 0;
			int hotCityNum = 0;
			while(iter.hasNext()){
				DestCity c = iter.next();
				// Same slot layout and hot-copy rules as getFromCity, using the user's previous
				// arrival city.
				for(int j=0; j<hotCities.length; j++){
					if(c.getThreeCode().equals(userPTC)){
						try {
							res[0] = (DestCity) c.clone();
							res[0].setHot("true");
							hotCityNum++;
							break;
						} catch (CloneNotSupportedException e) {
						}
					}
					if(c.getThreeCode().equals(hotCities[j]) && !userPTC.equals(hotCities[j])){
						try {
							res[j+1] = (DestCity) c.clone();
							res[j+1].setHot("true");
							hotCityNum++;
							break;
						} catch (CloneNotSupportedException e) {
						}
					}
				}
				res[hotCities.length + (++i)] = c;
			}
			toCitySet.clear();
			//除去单元内容为空的元素
			DestCity[] result = new DestCity[toCityLen + hotCityNum];
			for(int c=0, r=0; c<res.length; c++){
				if(res[c] != null)
					result[r++] = res[c];
			}
			return result;
		}
	}
}
