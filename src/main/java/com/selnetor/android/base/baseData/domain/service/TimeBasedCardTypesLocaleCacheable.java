/*
 * Keeps the card-type lists fetched from the server in local files, as a single lazily created
 * TimeBasedLocalCacheable that supplies the cache period, local timestamp, refresh and clear
 * steps. The timestamp is read only from the main card-type file, so that file stands for all
 * seven files written on refresh.
 */
package com.selnetor.android.base.baseData.domain.service;

import android.content.Context;
import android.util.Log;

import com.selnetor.android.base.baseData.infrastructure.persistence.BaseDataAccesser;
import com.selnetor.android.base.baseData.infrastructure.persistence.BaseDataAccesserImpl;
import com.selnetor.android.base.cache.CacheException;
import com.selnetor.android.base.cache.TimeBasedLocalCacheable;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.RemoteAccessException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeBasedCardTypesLocaleCacheable extends TimeBasedLocalCacheable {

    private static TimeBasedCardTypesLocaleCacheable timeBasedCardTypesLocaleCacheable = null;

    private BaseDataAccesser baseDataAccesser;

    private TimeBasedCardTypesLocaleCacheable(Context context) {
        baseDataAccesser = BaseDataAccesserImpl.getInstance(context);
    }

    public static TimeBasedCardTypesLocaleCacheable getInstance(Context context) {
        if (timeBasedCardTypesLocaleCacheable == null) {
            timeBasedCardTypesLocaleCacheable = new TimeBasedCardTypesLocaleCacheable(context);
        }
        return timeBasedCardTypesLocaleCacheable;
    }

    @Override
    protected int getCachePeriodInSecond() {
        // Converts the configured number of days to seconds, for example a setting of "7" gives 7
        // * 86400 = 604800; a value that is not an integer throws NumberFormatException.
        return Integer.parseInt(Setting.getSetting("CARDTYPES_CACHE_DAY")) * 24 * 60 * 60;
    }

    @Override
    protected String getLocalResourceTimestamp() {
        JSONObject jo = localLocaleCardTypes();
        String result = null;
        try {
            // If the file could not be read or parsed, jo is null and the NullPointerException is
            // caught here like a missing key, so null is returned.
            result = jo.getString("timestamp");
        } catch (Exception e) {
            Log.d("TimeBasedCardTypesLocaleCacheable getLocalResourceTimestamp", e.toString());
        }
        return result;
    }

    @Override
    public boolean updateLocalResourceOperate() throws RemoteAccessException, CacheException {
        // One list is reused and cleared between calls so each server request carries exactly one
        // route area flag, in the order 111, 100, 010, 001, 110, 101, 011.
        List<String> routeAreaFlag = new ArrayList<String>();
        routeAreaFlag.add("111");
        String content = loadServerCardTypes(routeAreaFlag);
        routeAreaFlag.clear();
        routeAreaFlag.add("100");
        String content100 = loadServerCardTypes(routeAreaFlag);
        routeAreaFlag.clear();
        routeAreaFlag.add("010");
        String content010 = loadServerCardTypes(routeAreaFlag);
        routeAreaFlag.clear();
        routeAreaFlag.add("001");
        String content001 = loadServerCardTypes(routeAreaFlag);
        routeAreaFlag.clear();
        routeAreaFlag.add("110");
        String content110 = loadServerCardTypes(routeAreaFlag);
        routeAreaFlag.clear();
        routeAreaFlag.add("101");
        String content101 = loadServerCardTypes(routeAreaFlag);
        routeAreaFlag.clear();
        routeAreaFlag.add("011");
        String content011 = loadServerCardTypes(routeAreaFlag);
        // All seven downloads finish before any file is written, so a RemoteAccessException from
        // any of them leaves every local file untouched.
        try {

            // Replace the timestamp value in the server content with the local one
            int repB = content.indexOf("\"timestamp\":\"") + 13;
            // The 13 added above is the length of "timestamp":" with its quotes, so repB is the
            // value's first character and repE its closing quote; for {"timestamp":"abc"} repB is
            // 14, repE is 17, and abc is replaced.
            int repE = content.indexOf("\"", repB);
            Log.d("getTimestampStr", getTimestampStr());
            content = content.substring(0, repB) + getTimestampStr() + content.substring(repE, content.length());
            // Only the main 111 content gets the rewritten timestamp; the other six are saved as
            // the server returned them.
            baseDataAccesser.saveCardTypes(content, Setting.getSetting("CARDTYPES_LOCAL_FILE_NAME"));
            baseDataAccesser.saveCardTypes(content100, Setting.getSetting("CARDTYPES_LOCAL_FILE_NAME100"));
            baseDataAccesser.saveCardTypes(content010, Setting.getSetting("CARDTYPES_LOCAL_FILE_NAME010"));
            baseDataAccesser.saveCardTypes(content001, Setting.getSetting("CARDTYPES_LOCAL_FILE_NAME001"));
            baseDataAccesser.saveCardTypes(content110, Setting.getSetting("CARDTYPES_LOCAL_FILE_NAME110"));
            baseDataAccesser.saveCardTypes(content101, Setting.getSetting("CARDTYPES_LOCAL_FILE_NAME101"));
            baseDataAccesser.saveCardTypes(content011, Setting.getSetting("CARDTYPES_LOCAL_FILE_NAME011"));
            return true;
        } catch (FileNotFoundException e) {
            Log.e("TimeBasedLowestPriceCache", e.toString());
            throw new CacheException(ErrorHelper.getErrorInfo("ERR007"));
        } catch (IOException e) {
            Log.e("TimeBasedLowestPriceCache", e.toString());
            throw new CacheException(ErrorHelper.getErrorInfo("ERR007"));
        }
    }

    @Override
    public boolean clearCache() {
        boolean isSuccess = false;
        try {
            // Only the main card-type file is emptied, the one getLocalResourceTimestamp reads;
            // the six per-flag files stay as they are, and an IOException makes the method return
            // false.
            isSuccess = baseDataAccesser.saveCardTypes("", Setting.getSetting("CARDTYPES_LOCAL_FILE_NAME"));
        } catch (IOException e) {
            Log.e("TimeBasedCardTypesLocaleCacheable clearCache", e.getMessage());
        }
        return isSuccess;
    }

    private String loadServerCardTypes(List<String> routeAreaFlag) throws RemoteAccessException {
        String serverContent = baseDataAccesser.loadServerCardTypes(routeAreaFlag);
        return serverContent;
    }

    /**
     * Returns null when the file cannot be loaded or is not valid JSON, since both exceptions are
     * swallowed.
     */
    private JSONObject localLocaleCardTypes() {

        String fileContent = null;
        JSONObject object = null;

        try {
            fileContent = baseDataAccesser.loadLocaleCardTypes(Setting.getSetting("CARDTYPES_LOCAL_FILE_NAME"));
            object = new JSONObject(fileContent);
        } catch (IOException | JSONException e) {

        }

        return object;
    }
}
