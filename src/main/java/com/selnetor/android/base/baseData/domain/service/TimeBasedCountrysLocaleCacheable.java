/*
 * Keeps the country list fetched from the server in one local file, as a single lazily created
 * TimeBasedLocalCacheable that supplies the cache period, local timestamp, refresh and clear
 * steps. The stored JSON's timestamp field is rewritten on refresh and read back later as the
 * local timestamp.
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

import org.json.JSONException;
import org.json.JSONObject;

public class TimeBasedCountrysLocaleCacheable extends TimeBasedLocalCacheable {

    private static TimeBasedCountrysLocaleCacheable timeBasedCountrysLocaleCacheable = null;
    private BaseDataAccesser baseDataAccesser;

    private TimeBasedCountrysLocaleCacheable(Context context) {
        baseDataAccesser = BaseDataAccesserImpl.getInstance(context);
    }

    public static TimeBasedCountrysLocaleCacheable getInstance(Context context) {
        if (timeBasedCountrysLocaleCacheable == null) {
            timeBasedCountrysLocaleCacheable = new TimeBasedCountrysLocaleCacheable(context);
        }
        return timeBasedCountrysLocaleCacheable;
    }

    @Override
    protected int getCachePeriodInSecond() {
        // Days from the COUNTRYS_CACHE_DAY setting become seconds, so "30" gives 30 * 86400 =
        // 2592000.
        return Integer.parseInt(Setting.getSetting("COUNTRYS_CACHE_DAY")) * 24 * 60 * 60;
    }

    @Override
    protected String getLocalResourceTimestamp() {
        JSONObject jo = localLocaleCountrys();
        String result = null;
        try {
            // A file that could not be loaded or parsed leaves jo null; the NullPointerException
            // is caught like a missing key, and null is returned.
            result = jo.getString("timestamp");
        } catch (Exception e) {
            Log.d("TimeBasedCountrysLocaleCacheable getLocalResourceTimestamp", e.toString());
        }
        return result;
    }

    @Override
    public boolean updateLocalResourceOperate() throws RemoteAccessException, CacheException {
        // A RemoteAccessException from the download propagates before the local file is touched.
        String content = loadServerCountrys();
        try {

            // Replace the timestamp value in the server content with the local one
            int repB = content.indexOf("\"timestamp\":\"") + 13;
            // The 13 skips the text "timestamp":" so repB is the value's first character and repE
            // its closing quote, and only the characters between them are replaced by the
            // inherited getTimestampStr().
            int repE = content.indexOf("\"", repB);
            content = content.substring(0, repB) + getTimestampStr() + content.substring(repE, content.length());
            baseDataAccesser.saveCountrys(content);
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
            // Writing an empty string empties the country file; the result is the accesser's
            // return value, or false on IOException.
            isSuccess = baseDataAccesser.saveCountrys("");
        } catch (IOException e) {
            Log.e("TimeBasedCardTypesLocaleCacheable clearCache", e.getMessage());
        }
        return isSuccess;
    }

    private String loadServerCountrys() throws RemoteAccessException {
        String serverContent = baseDataAccesser.loadServerCountrys();
        return serverContent;
    }

    private JSONObject localLocaleCountrys() {

        String fileContent = null;
        JSONObject object = null;

        try {
            fileContent = baseDataAccesser.loadLocaleCountrys();
            object = new JSONObject(fileContent);
        } catch (IOException | JSONException e) {

        }

        return object;
    }
}
