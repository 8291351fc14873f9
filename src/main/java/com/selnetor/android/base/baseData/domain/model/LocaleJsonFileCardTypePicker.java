/*
 * Loads card types from a local JSON file chosen by route area and caches each parsed list in the
 * keyed map under its file name. pickData resolves the file name through
 * AirlinesCacheFileNameDispatcher, returns the cached list when there is one, and otherwise reads,
 * parses and stores the file. pickDataAt searches the all-areas list by numeric id. reloadData
 * from the base class clears the map first, so the next read goes back to the file.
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
 * Desc: 本地Json文件卡证基础数据数据提供者
 *
 */
public class LocaleJsonFileCardTypePicker extends AbsCardTypePicker {
    /**
     * Created lazily on the first getInstance; later calls ignore the context they pass.
     */
    private static LocaleJsonFileCardTypePicker localJsonFileCardTypePicker;
    private BaseDataAccesser baseDataAccesser;

    private LocaleJsonFileCardTypePicker(Context context) {
        baseDataAccesser = BaseDataAccesserImpl.getInstance(context);
    }

    public static LocaleJsonFileCardTypePicker getInstance(Context context) {
        if (localJsonFileCardTypePicker == null) {
            localJsonFileCardTypePicker = new LocaleJsonFileCardTypePicker(context);
        }
        return localJsonFileCardTypePicker;
    }

    @Override
    public List<Serializable> pickData(Object obj) throws ResourceIntegrityException, RemoteAccessException {
        List<Serializable> basedata = loadLocalJsonFileData(obj);
        return basedata;
    }

    /**
     * 读取本地Json文件基础数据
     *
     * @throws ResourceIntegrityException
     */
    private List<Serializable> loadLocalJsonFileData(Object obj) throws ResourceIntegrityException {
        // obj must be a List<String> of route-area codes; for example ["100"] yields the
        // CARDTYPES_LOCAL_FILE_NAME100 setting, which is then used both as the file to read and as
        // the map key.
        String cacheFileName = AirlinesCacheFileNameDispatcher((List<String>)obj);
        List<Serializable> basedata;
        if (!isUnloadingData() && getCacheBasedata(cacheFileName) != null) {
            basedata = getCacheBasedata(cacheFileName);
        } else {
            basedata = new ArrayList<Serializable>();

            // Read failures and malformed JSON become ResourceIntegrityException with different
            // error codes, and nothing is cached, so a later call reads the file again.
            try {
                String fileContent = baseDataAccesser.loadLocaleCardTypes(cacheFileName);

                JSONObject jobj = new JSONObject(fileContent);
                JSONArray ja = jobj.getJSONArray("cardTypes");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jocardType = ja.getJSONObject(i);
                    CardType cardType = new CardType(jocardType);
                    basedata.add(cardType);
                }
            } catch (IOException e) {
                throw new ResourceIntegrityException(ErrorHelper.getErrorInfo("MCLIENT_ERR001_001"));
            } catch (JSONException e) {
                throw new ResourceIntegrityException(ErrorHelper.getErrorInfo("MCLIENT_ERR001_002"));
            }
            cacheBasedata(cacheFileName,basedata);
        }
        return basedata;
    }

    /**
     * 获取指定索引号的基础数据实体
     *
     * @param cardTypeId
     */
    @Override
    public Serializable pickDataAt(Object cardTypeId) throws ResourceIntegrityException, RemoteAccessException {
    	// Lookups always use the list for code "111", the domestic, international and local set,
    	// and a lookup also fills that cache entry.
    	List<String> routeAreaList = new ArrayList<String>();
    	routeAreaList.add("111");
    	// cardTypeId must be an Integer; the first card type with an equal id is returned, and
    	// null means no card type matched.
    	int id = (Integer) cardTypeId;

        List<Serializable> basedata = loadLocalJsonFileData(routeAreaList);
        for (Serializable serializable : basedata) {
            CardType ct = (CardType) serializable;
            if (ct.getCardTypeId() == id) {
                return ct;
            }
        }
        return null;
    }
}
