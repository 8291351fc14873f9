/*
 * Loads the country list from a local JSON file, keeps it in the base class's single-list cache,
 * and serves both the whole list and lookups by country code from that cache. The file is read
 * only while isUnloadingData reports both base caches empty. reloadData clears the list, so the
 * next pickData reads the file again.
 */
package com.selnetor.android.base.baseData.domain.model;

import android.content.Context;

import com.selnetor.android.base.baseData.infrastructure.persistence.BaseDataAccesser;
import com.selnetor.android.base.baseData.infrastructure.persistence.BaseDataAccesserImpl;
import com.selnetor.android.base.cache.ResourceIntegrityException;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.exception.RemoteAccessException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @Description: 本地Json文件国家基础数据数据提供者
 *
 */
public class LocaleJsonFileCountryPicker extends AbsBaseDataPicker {
	private static LocaleJsonFileCountryPicker localeJsonFileCountryPicker;
    private BaseDataAccesser baseDataAccesser;
	
	private LocaleJsonFileCountryPicker(Context context){
		baseDataAccesser=BaseDataAccesserImpl.getInstance(context);
	}
	
	public static LocaleJsonFileCountryPicker getInstance(Context context){
		if(localeJsonFileCountryPicker == null){
			localeJsonFileCountryPicker = new LocaleJsonFileCountryPicker(context);
		}
		return localeJsonFileCountryPicker;
	}

    @Override
    public List<Serializable> pickData(Object obj) throws ResourceIntegrityException, RemoteAccessException {
        // The argument is ignored; every caller gets the same country list.
        List<Serializable> basedata = loadLocalJsonFileData();
        return basedata;
    }

    /**
     * 读取本地Json文件基础数据
     *
     * @throws ResourceIntegrityException
     */
    private List<Serializable> loadLocalJsonFileData() throws ResourceIntegrityException {
        List<Serializable> basedata;
        // The file is read only while both caches are empty; later calls return the stored list
        // without touching the file.
        if (isUnloadingData()) {
            basedata = new ArrayList<Serializable>();

            try {
                String fileContent = baseDataAccesser.loadLocaleCountrys();

                JSONObject jobj = new JSONObject(fileContent);
                // Expects a top-level object with a "Countrys" array; each element becomes one
                // Country, kept in file order.
                JSONArray ja = jobj.getJSONArray("Countrys");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jocountry = ja.getJSONObject(i);
                    Country country = new Country(jocountry);
                    basedata.add(country);
                }
            } catch (IOException e) {
                // Read errors and malformed JSON map to different error codes, and neither caches
                // anything, so a later call tries the file again.
                throw new ResourceIntegrityException(ErrorHelper.getErrorInfo("MCLIENT_ERR001_001"));
            } catch (JSONException e) {
                throw new ResourceIntegrityException(ErrorHelper.getErrorInfo("MCLIENT_ERR001_002"));
            }
            cacheBasedata(basedata);
        } else {
            basedata = getCacheBasedata();
        }
        return basedata;
    }

    /**
     * 获取指定国家代码的基础数据实体
     *
     * @param obj
     */
    @Override
    public Serializable pickDataAt(Object obj) throws ResourceIntegrityException, RemoteAccessException {
        // Loads on demand, so a lookup works even before any pickData call.
        if (isUnloadingData()) {
            loadLocalJsonFileData();
        }
        
        // Matching is case-insensitive on the argument's toString, so "cn" finds a country whose
        // code is "CN"; the first match is returned, or null when none matches.
        String countryCode = obj.toString(); 

        List<Serializable> basedata = getCacheBasedata();
        for (Serializable serializable : basedata) {
            Country country = (Country) serializable;
            if (countryCode.equalsIgnoreCase(country.getCountryCode())) {
                return country;
            }
        }
        return null;
    }

}
