/*
 * Keeps the lowest-price JSON in a private app file and in an in-memory copy, and plugs into
 * TimeBasedLocalCacheable through the cache period, local timestamp, update and clear hooks.
 * updateLocalResourceOperate downloads fresh JSON, stamps it with the local time and rewrites the
 * file. loadLocalFileContent parses the file lazily, and every write is followed by a forced
 * reload so the memory copy tracks the file. One instance is shared through getInstance.
 */
package com.selnetor.android.sales.lowestPrice;

import android.content.Context;
import android.util.Log;

import com.selnetor.android.base.cache.CacheException;
import com.selnetor.android.base.cache.TimeBasedLocalCacheable;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.RemoteAccessException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

class TimeBasedLowestPriceCache extends TimeBasedLocalCacheable {
    /**
     * Lazily created singleton; the Context given on the first call is kept for its whole life.
     */
    private static TimeBasedLowestPriceCache instance;
    /**
     * Parsed file content, null until first read or when the file holds invalid JSON.
     */
    private JSONObject localLowestPrice;
    private Context context;
    
    static TimeBasedLowestPriceCache getInstance(Context ctx) {
        if (instance == null) {
            instance = new TimeBasedLowestPriceCache(ctx);
        }
        return instance;
    }
    
    private TimeBasedLowestPriceCache(Context ctx) {
        this.context = ctx;
    }
    
    @Override
    protected int getCachePeriodInSecond() {
        // The setting must be an integer string, otherwise parseInt throws NumberFormatException.
        return Integer.parseInt(Setting.getSetting("LOWEST_PRICE_CACHE_SECONDS"));
    }

    @Override
    protected String getLocalResourceTimestamp() {
        // Uses the cached copy when present, so the timestamp seen here changes only after a
        // forced reload.
        JSONObject lowestPrice = loadLocalFileContent(false);
        String result = null;
        if (lowestPrice == null) {
            result = null;
        }
        else {
            try {
                // A missing "timestamp" key is logged and yields null, the same result as having
                // no file.
                result = lowestPrice.getString("timestamp");
            }
            catch(JSONException je) {
                Log.d("TimeBasedLowestPriceCache", je.toString());
            }
        }
        return result;
    }

    @Override
    public boolean updateLocalResourceOperate() 
    		throws RemoteAccessException, CacheException {
        boolean result = true;
        // The server is read before the file is opened, since opening with MODE_PRIVATE truncates
        // it; a RemoteAccessException here leaves the old file untouched.
        String serverLowestPrice = loadServerLowestPrice();
        try {
            FileOutputStream fos = context.openFileOutput(
                    Setting.getSetting("LOWEST_PRICE_LOCAL_FILE_NAME"), 
                    Context.MODE_PRIVATE);
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
            
            
            Calendar now = Calendar.getInstance();
         
         
            // Replace the server timestamp with the local time as yyyy.MM.dd.HH:mm:ss
            StringBuffer nowBuffer = new StringBuffer();
        
            nowBuffer.append(now.get(Calendar.YEAR) + ".");
            // Calendar.MONTH counts from zero, so one is added; each part below 10 gets a leading
            // zero, so hour 7, minute 5 and second 3 become "07:05:03".
            int mI = now.get(Calendar.MONTH) + 1;
            if(mI < 10)
            {
            	nowBuffer.append("0" + mI + ".");
            }
            else
            {
            	nowBuffer.append(mI + ".");
            }
            int dI = now.get(Calendar.DATE);
            if(dI < 10)
            {
            	nowBuffer.append("0" + dI+ ".");
            }
            else
            {
            	nowBuffer.append(dI + ".");
            }
            
            int hI = now.get(Calendar.HOUR_OF_DAY);
            if(hI < 10)
        	{
            	nowBuffer.append("0" + hI + ":");
        	}
            else
            {
            	nowBuffer.append(hI + ":");
            }
            int miI = now.get(Calendar.MINUTE);
            if(miI < 10)
        	{
            	nowBuffer.append("0" + miI + ":");
        	}
            else
            {
            	nowBuffer.append(miI + ":");
            }
            int sI = now.get(Calendar.SECOND);
            if(sI < 10)
        	{
            	nowBuffer.append("0" + sI);
        	}
            else
            {
            	nowBuffer.append(sI + "");
            }
            
            // 13 is the length of the literal key text, so repB points at the first character of
            // the value and repE at its closing quote. The key must appear with no whitespace
            // around the colon for this to match.
            int repB = serverLowestPrice.indexOf("\"timestamp\":\"") + 13;
            int repE = serverLowestPrice.indexOf("\"", repB);
            serverLowestPrice = serverLowestPrice.substring(0, repB) + new String(nowBuffer) +
            serverLowestPrice.substring(repE, serverLowestPrice.length());
        
            
            
            bw.write(serverLowestPrice);
            bw.flush();
            bw.close();
            fos.close();
        }
        catch (FileNotFoundException fe) {
            Log.e("TimeBasedLowestPriceCache", fe.toString());
            throw new CacheException(
            		ErrorHelper.getErrorInfo("ERR007"));
        }
        catch (IOException ie) {
            Log.e("TimeBasedLowestPriceCache", ie.toString());
            throw new CacheException(
            		ErrorHelper.getErrorInfo("ERR007"));
        }
        // The forced reload replaces the in-memory copy with what was just written.
        loadLocalFileContent(true);
        // The result is true whenever no exception escapes.
        return result;
    }
    
    JSONObject loadLocalFileContent(boolean force) {
        // A missing or unreadable file is only logged and keeps whatever copy was cached before,
        // even on a forced reload; only invalid JSON resets the copy to null.
        if (localLowestPrice == null || force) {
            BufferedReader br = null;
            try {
                FileInputStream fis = context.openFileInput(
                        Setting.getSetting("LOWEST_PRICE_LOCAL_FILE_NAME"));
                InputStreamReader isr = new InputStreamReader(fis);
                br = new BufferedReader(isr);
                StringBuffer contentBuffer = new StringBuffer();
                String temp;
                while((temp = br.readLine()) != null) {
                    // readLine drops line breaks, so the lines are joined directly, which JSON
                    // parsing tolerates.
                    contentBuffer.append(temp);
                }
                localLowestPrice = new JSONObject(new String(contentBuffer));
            }
            catch(FileNotFoundException fe) {
                Log.d("TimeBasedLowestPriceCache", fe.toString());
            }
            catch(IOException ie) {
                Log.d("TimeBasedLowestPriceCache", ie.toString());
            }
            catch(JSONException je) {
                Log.d("TimeBasedLowestPriceCache", je.toString());
                // An empty file, as left by clearCache, fails to parse here and clears the copy,
                // so readers then see no data.
                localLowestPrice = null;
            }
            finally {
                if (br != null) {
                    try {
                        br.close();
                    }
                    catch(IOException ce) {
                        Log.d("TimeBasedLowestPriceCache", ce.toString());
                    }
                }
            }
        }
        return localLowestPrice;
    }
    
    
    /*
     * 读取服务器端的最低价信息
     */
    String loadServerLowestPrice() throws RemoteAccessException {
        // URL and timeout in seconds come from settings; the timeout setting must parse as an
        // integer.
        HttpRequesterProxy poster = new HttpRequesterProxy(
                Setting.getSetting("LOWEST_PRICE_PICK_URL"), 
                null, 
                Integer.parseInt(Setting.getSetting("LOWEST_PRICE_PICK_TIMEOUT_SECOND")));
        return poster.doRequest();
    }

    @Override
    public boolean clearCache() {
        boolean result = false;
        try {
            FileOutputStream fos = context.openFileOutput(
                    Setting.getSetting("LOWEST_PRICE_LOCAL_FILE_NAME"), 
                    Context.MODE_PRIVATE);
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
            // The file is emptied rather than deleted; the forced reload below then fails to parse
            // it and sets the copy to null.
            bw.write("");
            bw.flush();
            bw.close();
            fos.close();
            result = true;
        }
        catch (FileNotFoundException fe) {
            Log.e("TimeBasedLowestPriceCache", fe.toString());
        }
        catch (IOException ie) {
            Log.e("TimeBasedLowestPriceCache", ie.toString());
        }
        loadLocalFileContent(true);
        // True only when the file was emptied; the reload runs either way.
        return result;
    }
    
 

}
