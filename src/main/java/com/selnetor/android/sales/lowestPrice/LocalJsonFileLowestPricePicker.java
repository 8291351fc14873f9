/*
 * Reads lowest-price flights from the JSON held by TimeBasedLowestPriceCache and filters them by
 * departure city. The constructor fixes three named departure cities from string resources.
 * getLowestPriceList returns either the flights from one given city or, for a null or blank city,
 * every flight that departs from none of those three. It never fetches data itself and reads only
 * the cache's in-memory or file copy.
 */
package com.selnetor.android.sales.lowestPrice;

import android.util.Log;

import com.selnetor.android.R;
import com.selnetor.android.base.cache.ResourceIntegrityException;
import com.selnetor.android.home.update.SoftBaseInfoHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地Json文件最低价提取器
 * 提取本地json文件(由服务器端返回)中定义的最低价
 */

class LocalJsonFileLowestPricePicker implements LowestPricePicker{
	private TimeBasedLowestPriceCache cache;
    private List<String> fromCitys;
	
    LocalJsonFileLowestPricePicker(TimeBasedLowestPriceCache lowPriceCache) {
        this.cache = lowPriceCache;
        // Built from SoftBaseInfoHelper.ctx, so that static context must be set before a picker is
        // constructed.
        fromCitys = new ArrayList<String>();
        fromCitys.add(
                SoftBaseInfoHelper.ctx.getResources().getString(R.string.lpsc_sh));
        fromCitys.add(
                SoftBaseInfoHelper.ctx.getResources().getString(R.string.lpsc_shijz));
        fromCitys.add(
                SoftBaseInfoHelper.ctx.getResources().getString(R.string.lpsc_sheny));
    }

    @Override
    public List<LowestPriceRecord> getLowestPriceList(String fromCity)
            throws ResourceIntegrityException {
        JSONObject lowestPrice = cache.loadLocalFileContent(false);
        List<LowestPriceRecord> docs;
        // No local content yields null rather than an empty list.
        if (lowestPrice == null) {
           docs = null; 
        }
        else {
            docs = new ArrayList<LowestPriceRecord>();
            try {
                // Each entry needs all six keys; one missing or mistyped value throws
                // JSONException and drops the partially built list.
                JSONArray flights = lowestPrice.getJSONArray("flights");
                for(int i=0; i<flights.length(); i++) {
                    JSONObject flight = flights.getJSONObject(i);
                    
                    String from = flight.getString("from");
                    String to = flight.getString("to");
                    String fromApTC = flight.getString("fromApTC");
                    String toApTC = flight.getString("toApTC");
                    String date = flight.getString("date");
                    double price = flight.getDouble("price");
                    
                    // A blank argument such as "  " counts as no city after trim, which selects
                    // flights from any city outside the three in fromCitys.
                    if (fromCity == null || fromCity.trim().length() == 0) {
                        if (!fromCitys.contains(from)) {
                            LowestPriceRecord lpr = new LowestPriceRecord(
                                    from, 
                                    to,
                                    fromApTC,
                                    toApTC,
                                    date,
                                    price);
                            docs.add(lpr);
                        }
                    }
                    else {
                        // Exact, case-sensitive match against the untrimmed argument.
                        if (from.equals(fromCity)) {
                            LowestPriceRecord lpr = new LowestPriceRecord(
                                    from, 
                                    to, 
                                    fromApTC,
                                    toApTC,
                                    date, 
                                    price);
                            docs.add(lpr);
                        }
                    }
                }
            }
            catch(JSONException je) {
                Log.e("LocalJsonFileLowestPricePicker", je.toString());
                // Rethrown as ResourceIntegrityException carrying the parser message in brackets.
                throw new ResourceIntegrityException("LowestPrice:[" + je.getMessage() +"]");
            }
        }
        return docs;
    }
}
