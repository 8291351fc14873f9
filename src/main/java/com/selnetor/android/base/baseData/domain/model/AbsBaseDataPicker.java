package com.selnetor.android.base.baseData.domain.model;

import com.selnetor.android.base.cache.ResourceIntegrityException;
import com.selnetor.android.exception.RemoteAccessException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Desc: 基础数据缓存提供抽象类
 *
 */
public abstract class AbsBaseDataPicker implements BaseDataPicker {
    /**
     * Single-list cache, used by pickers that keep one data set, such as the country picker.
     */
    protected List<Serializable> basedata;
    /**
     * Per-key cache keyed by the file name chosen for a route-area set. It is created on the first
     * keyed store.
     */
    protected Map<String, List<Serializable>> basedataMap;


    /**
     * 是否卸载数据
     */
    @Override
    public boolean isUnloadingData(){
    	// True only when both caches are null or empty. An empty list stored under a key still
    	// makes the map non-empty.
    	return (basedata == null || basedata.isEmpty()) && (basedataMap == null || basedataMap.isEmpty());
    }
    
    @Override
	public List<Serializable> reloadData(Object obj)
			throws ResourceIntegrityException, RemoteAccessException {
    	// Both the single-list cache and the keyed map entries are dropped here, so pickData
    	// loads again. The cached list itself is left as it is, since callers may still hold it.
    	if(!isUnloadingData() && basedata != null){
            basedata = null;
    	}
        if(basedataMap != null){
            basedataMap.clear();
        }
        return pickData(obj);
	}

    @Override
    public Serializable pickDataAt(Object obj) throws ResourceIntegrityException, RemoteAccessException {
        // The base class returns null; subclasses that support lookup override this.
        return null;
    }

    /**
     * 获取缓存的基础数据数据
     */
    public List<Serializable> getCacheBasedata() {
        return basedata;
    }

    /**
     * 缓存基础数据数据
     */
    public void cacheBasedata(List<Serializable> basedata) {
        this.basedata = basedata;
    }
    
    /**
     * 获取缓存的基础数据数据
     */
    public List<Serializable> getCacheBasedata(String key) {
    	return basedataMap == null ? null : basedataMap.get(key);
    }
    
    /**
     * 缓存基础数据数据
     */
    public void cacheBasedata(String key,List<Serializable> basedata) {
    	if(basedataMap == null){
    		basedataMap = new HashMap<String,List<Serializable>>();
    	}
    	basedataMap.put(key,basedata);
    }

}
