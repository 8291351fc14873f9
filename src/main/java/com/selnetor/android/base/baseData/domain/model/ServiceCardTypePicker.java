/*
 * Fetches card types from the server through BaseDataAccesser for a list of route-area codes. It
 * parses the JSON reply into CardType entries and stores the result in the keyed cache under the
 * file name the dispatcher derives from those codes.
 */
package com.selnetor.android.base.baseData.domain.model;

import android.content.Context;

import com.selnetor.android.base.baseData.infrastructure.persistence.BaseDataAccesser;
import com.selnetor.android.base.baseData.infrastructure.persistence.BaseDataAccesserImpl;
import com.selnetor.android.base.cache.ResourceIntegrityException;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.exception.RemoteAccessException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc：Service机票卡证类型基础数据提供者
 *
 */
public class ServiceCardTypePicker extends AbsCardTypePicker {
    private static ServiceCardTypePicker serviceCardTypePicker;
    private BaseDataAccesser baseDataAccesser;


    private ServiceCardTypePicker(Context context) {
        baseDataAccesser = BaseDataAccesserImpl.getInstance(context);
    }

    public static ServiceCardTypePicker getInstance(Context context) {
        if (serviceCardTypePicker == null) {
            serviceCardTypePicker = new ServiceCardTypePicker(context);
        }
        return serviceCardTypePicker;
    }

    @Override
    public List<Serializable> pickData(Object obj) throws ResourceIntegrityException, RemoteAccessException {
        List<Serializable> basedata = loadServerData(obj);
        return basedata;
    }

    /**
     * 读取服务器基础数据
     *
     * @throws ResourceIntegrityException
     */
    private List<Serializable> loadServerData(Object obj) throws ResourceIntegrityException, RemoteAccessException {
        // obj is cast to a List<String> of route-area codes and used twice: here to derive the
        // cache key, and below as the request argument.
        String cacheFileName = AirlinesCacheFileNameDispatcher((List<String>)obj);
        List<Serializable> basedata;
        // When the caches are not both empty and the single-list cache holds a list, that list is
        // returned without a request; in every other case a new list is built from the server
        // reply.
        if (isUnloadingData()) {
            basedata = new ArrayList<Serializable>();
        } else if (getCacheBasedata() != null) {
            return getCacheBasedata();
        } else {
            basedata = new ArrayList<Serializable>();
        }

        // Only JSONException is caught here and turned into the parse error code; exceptions
        // thrown by the server call itself are not caught and reach the caller.
        try {
            List<String> routeAreaFlag = (List<String>)obj;
            String serverContent = baseDataAccesser.loadServerCardTypes(routeAreaFlag);

            JSONObject jobj = new JSONObject(serverContent);
            JSONArray ja = jobj.getJSONArray("cardTypes");
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jocardType = ja.getJSONObject(i);
                CardType cardType = new CardType(jocardType);
                basedata.add(cardType);
            }
        } catch (JSONException e) {
            throw new ResourceIntegrityException(ErrorHelper.getErrorInfo("MCLIENT_ERR001_002"));
        }

        cacheBasedata(cacheFileName, basedata);
        return basedata;
    }
}
