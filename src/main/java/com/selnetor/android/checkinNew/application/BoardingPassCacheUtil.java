/*
 * Stores boarding passes in the cache entry named "BOARDING_PASS_LIST" as a JSON array of flat
 * string maps, and reads them back as BoardingPass objects. saveBoardingPass reads the whole
 * stored list, puts the new pass in front of it and rewrites the entire array. bean2map and
 * json2bean must use the same seven keys, or fields will be lost on the round trip. The list field
 * is replaced on each read.
 */
package com.selnetor.android.checkinNew.application;

import com.selnetor.android.base.util.CacheConfig;
import com.selnetor.android.base.util.JsonConvert;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.checkinNew.domain.BoardingPass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoardingPassCacheUtil {
	private CacheConfig cache;
	private List<BoardingPass> list;
	
	public BoardingPassCacheUtil(){
		cache = new CacheConfig("BOARDING_PASS_LIST");
	}
	
	/**
	 * 读取登机牌列表
	 */
	public List<BoardingPass> readBoardingPassList(){
		String cacheStr = cache.readCache();
		if(StringUtil.isEmpty(cacheStr)){
			// Returns null rather than an empty list when nothing is cached; saveBoardingPass
			// relies on this null check.
			return null;
		}
		list = new ArrayList<BoardingPass>();
		JSONArray jArray;
		try {
			jArray = new JSONArray(cacheStr);
			for(int i=0;i<jArray.length();i++){
				JSONObject jObj = jArray.getJSONObject(i);
				BoardingPass b = new BoardingPass();
				b = json2bean(jObj);
				list.add(b);
			}
		} catch (JSONException e) {
			// On malformed JSON the entries parsed before the error stay in the list, and that
			// partial list is returned.
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 保存登机牌信息
	 */
	public void saveBoardingPass(BoardingPass boardingPass) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		// The new pass goes first, so the newest pass is at index 0 and older ones follow in
		// stored order; there is no duplicate check, so saving the same pass twice stores two
		// entries.
		l.add(bean2map(boardingPass));
		list = readBoardingPassList();
		if(list!=null){
			for(BoardingPass b:list){
				l.add(bean2map(b));
			}
		}
		String cacheStr = JsonConvert.list2json(l);
		cache.saveCache(cacheStr);
	}
	
	private Map<String, String> bean2map(BoardingPass b){
		Map<String, String> m = new HashMap<String, String>();
		m.put("date", b.getDate());
		m.put("flight", b.getFlight());
		m.put("guestName", b.getGuestName());
		m.put("orderHeadId", b.getOrderHeadId());
		m.put("orderNo", b.getOrderNo());
		m.put("shortUrl", b.getShortUrl());
		m.put("message", b.getMessage());
		return m;
	}
	
	/**
	 * optString yields an empty string for a missing key, so older entries without a field still
	 * load.
	 */
	private BoardingPass json2bean(JSONObject j){
		BoardingPass b = new BoardingPass();
		b.setDate(j.optString("date"));
		b.setFlight(j.optString("flight"));
		b.setGuestName(j.optString("guestName"));
		b.setOrderHeadId(j.optString("orderHeadId"));
		b.setOrderNo(j.optString("orderNo"));
		b.setShortUrl(j.optString("shortUrl"));
		b.setMessage(j.optString("message"));
		return b;
	}
	
}
