/*
 * Sends one HTTP request built from a URL, a string parameter map, a method and an encoding, and
 * returns the body as text or as a raw stream. Each of the three request methods repeats the same
 * steps: URL-encode the parameters into a query string, append it to the URL for GET or write it
 * as a form body for POST, require status 200, then read the response. Building the query empties
 * and nulls the parameter map, and for GET it also extends the stored url, so the map is consumed
 * by the first call. Failures surface as RemoteAccessException.
 */
package com.selnetor.android.base.util;

import android.util.Log;

import com.selnetor.android.exception.RemoteAccessException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class HttpRequester {

    /**
     * Holds milliseconds once the constructor runs. Every constructor chains to the main one,
     * which multiplies seconds by 1000, so the initial 10 is always overwritten; for example, 10
     * seconds becomes 10000.
     */
    private int timeout = 10; // default timeout is 10 seconds

    private String url = null;

    private Map<String,String> params = null;

    private String method = null;

    private String encoding = null;

    public final static String METHOD_POST = "POST";

    public final static String METHOD_GET = "GET";


    public HttpRequester(String _url, Map<String,String> _params ,String _method, String paramEncoding, int timeoutInSecond){
        url = _url;

        if(!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
            // invalid request url
            url = "http://" + url;
        }

        params = _params;
        // Upper-cased here so the later comparisons with METHOD_GET and METHOD_POST also match
        // "get" or "post". A null method or url throws NullPointerException in this constructor.
        method = _method.toUpperCase();
        encoding = paramEncoding;
        timeout = timeoutInSecond * 1000;
    }
    
    /**
     * Defaults to POST with UTF-8 parameter encoding.
     */
    public HttpRequester(String _url, Map<String,String> _params , int _timeoutInSecond){
    	this(_url, _params, METHOD_POST, "UTF-8", _timeoutInSecond);
    }

    public HttpRequester(String _url, Map<String,String> _params){
        this(_url, _params, METHOD_POST, "UTF-8", 10);
    }
    
    /**
     * Starts with no map; addParam creates one on first use.
     */
    public HttpRequester(String _url){
    	this(_url, null, METHOD_POST, "UTF-8", 10);
    }

    /**
     * put replaces an earlier value for the same key. When a map was passed to the constructor,
     * this writes into that caller's map.
     */
    public void addParam(String key, String value){
        if(params == null) {
            params = new HashMap<String,String>();
        }

        params.put(key, value);
    }




    /**
     * Returns the body with every line, the last included, ending in "\n". The body is read with
     * the platform default charset, not the encoding field, and any status other than 200 becomes
     * a RemoteAccessException.
     */
    public String doRequest() throws RemoteAccessException {
        String returnValue = "";

        // 将传入的参数转换为query string
        String queryStr = "";
        if(params != null && params.size() > 0){
            Set<String> keys = params.keySet();
            Iterator<String> iter = keys.iterator();

            // i counts entries so "&" goes before every pair but the first. For example, {a=1,
            // b=2} gives a=1&b=2, in whatever order the map iterates.
            int i = 0;

            while(iter.hasNext()){
                i++;

                String key = iter.next();
                String value = params.get(key);

                if(i != 1){
                    queryStr += "&";
                }

                // If encoding fails, for instance on a null value or an unsupported encoding name,
                // the error is logged and that pair is left out of the query.
                try {
                    queryStr += URLEncoder.encode(key, encoding) + "=" + URLEncoder.encode(value, encoding);
                }
                catch (Exception e) {
                    Log.e("HttpRequester", "HttpRequester exception[" + e.toString() + "]");
                }
            }

            // Clearing the key set also clears the backing map. With params then nulled, a later
            // call on this instance sends none of these parameters, and a caller-supplied map ends
            // up empty.
            keys.clear();
            params.clear();

            params = null;
        }

        // 如果是get方式且问号后有参数则追加到url结尾
        if(method.toUpperCase().trim().equals(METHOD_GET) && queryStr.length() > 0){
            url += "?" + queryStr;
        }

        HttpURLConnection conn = null;
        try {
            // open a url connection
            conn = (HttpURLConnection) new URL(url).openConnection();

            conn.setRequestMethod(method);
            // timeout is already in milliseconds. The same limit applies to connecting and to each
            // read.
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);

            // A POST with no parameters sends no body. Content-Length uses the string length,
            // which matches the bytes written because URL-encoded text is ASCII and writeBytes
            // writes one byte per char.
            if(method.toUpperCase().trim().equals(METHOD_POST) && queryStr.length() > 0){
                conn.setDoOutput(true);
                conn.setUseCaches(false);

                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Content-Length", String.valueOf(queryStr.length()));

                OutputStream os = conn.getOutputStream();
                DataOutputStream dos = new DataOutputStream(os);

                dos.writeBytes(queryStr);

                dos.flush();
                dos.close();
            }

            // 200 normally
            int returnCode = conn.getResponseCode();

            // show invoke status info in logcat
            Log.i("HttpRequester", "Invoke url:" + url + "<status code:" + returnCode + ">");

            // Only 200 counts as success; any other code, including other 2xx codes, is turned
            // into RemoteAccessException.
            if(returnCode == 200){
                StringBuffer ret = new StringBuffer();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                String line;

                while((line = reader.readLine()) != null){
                    // readLine strips line terminators, so each line gets "\n" back and CRLF
                    // endings come out as LF.
                    ret.append(line + "\n");
                }

                reader.close();

                returnValue = new String(ret);
            }
            else{
                throw new RemoteAccessException("HttpRequester exception[Connection fail]");
            }
        }
        catch (MalformedURLException e) {
        	Log.e("HttpRequester", "HttpRequester MalformedURLException[" + url + "][" + e.toString() + "]");
        	throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR001"));
        	
        }
        catch(IOException e){
        	throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR001"));
        	
        }
        catch (Exception ee) {
            Log.e("HttpRequester", "HttpRequester exception[" + ee.toString() + "]");
            throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR001"));
        }
        finally {
            // Runs on success and failure alike, after the body has been fully read into memory.
            if(conn != null) {
                conn.disconnect();
            }
        }

        // 去掉BOM
        if(returnValue != null && returnValue.startsWith("\ufeff")){
            // Drops a leading U+FEFF byte-order mark, which the reader keeps as the first
            // character of the text.
            returnValue = returnValue.substring(1);
        }

        return returnValue;
    }

    /**
     * Uses the same request steps as doRequest, but reads raw bytes and decodes them with the
     * encoding field, unzipping first when the server reports gzip. Unlike doRequest, the body
     * keeps its own line endings.
     */
    public String doRequestGZip() throws RemoteAccessException {
        String returnValue = "";

        // 将传入的参数转换为query string
        String queryStr = "";
        if(params != null && params.size() > 0){
            Set<String> keys = params.keySet();
            Iterator<String> iter = keys.iterator();

            int i = 0;

            while(iter.hasNext()){
                i++;

                String key = iter.next();
                String value = params.get(key);

                if(i != 1){
                    queryStr += "&";
                }

                try {
                    queryStr += URLEncoder.encode(key, encoding) + "=" + URLEncoder.encode(value, encoding);
                }
                catch (Exception e) {
                    Log.e("HttpRequester", "HttpRequester exception[" + e.toString() + "]");
                }
            }

            keys.clear();
            params.clear();

            params = null;
        }
 
        // 如果是get方式且问号后有参数则追加到url结尾
        if(method.toUpperCase().trim().equals(METHOD_GET) && queryStr.length() > 0){
            url += "?" + queryStr;
        }

        HttpURLConnection conn = null;
        try {
            // open a url connection
            conn = (HttpURLConnection) new URL(url).openConnection();

            conn.setRequestMethod(method);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);

            if(method.toUpperCase().trim().equals(METHOD_POST) && queryStr.length() > 0){
                conn.setDoOutput(true);
                conn.setUseCaches(false);

                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Content-Length", String.valueOf(queryStr.length()));

                OutputStream os = conn.getOutputStream();
                DataOutputStream dos = new DataOutputStream(os);

                dos.writeBytes(queryStr);

                dos.flush();
                dos.close();
            }

            // 200 normally
            int returnCode = conn.getResponseCode();

            // show invoke status info in logcat
            Log.i("HttpRequester", "Invoke url:" + url + "<status code:" + returnCode + ">");

            if(returnCode == 200){
            	// 将返回的输入流转换成字符串
                InputStream inStream = conn.getInputStream();
                // 判断gzip
                if("gzip".equals(conn.getContentEncoding())) {
                	// The header match is exact and case-sensitive. A missing header is null, so
                	// the body takes the plain read.
                	returnValue = readDataForZgip(inStream, encoding);
                } else {
                	returnValue = readData(inStream, encoding);
                }
            	
            	conn.disconnect();
            }
            else{
                throw new RemoteAccessException("HttpRequester exception[Connection fail]");
            }

        }
        catch (MalformedURLException e) {
        	Log.e("HttpRequester", "HttpRequester MalformedURLException[" + url + "][" + e.toString() + "]");
        	throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR001"));
        }
        catch(IOException e){
        	throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR001"));
        }
        catch (Exception ee) {
            Log.e("HttpRequester", "HttpRequester exception[" + ee.toString() + "]");
            throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR001"));
        }
        finally {
            if(conn != null) {
                conn.disconnect();
            }
        }

        // 去掉BOM
        if(returnValue != null && returnValue.startsWith("\ufeff")){
            returnValue = returnValue.substring(1);
        }

        return returnValue;
    }
    
    /**
     * 讀inputstream流
     * @param inSream
     * @param charsetName
     * @return
     * @throws Exception
     */
    public static String readData(InputStream inSream, String charsetName) throws Exception{  
        // Copies the whole stream into memory in 1024-byte chunks and decodes only once at the
        // end, so a multi-byte character split across two chunks still decodes correctly. Closes
        // the stream it was given.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while( (len=inSream.read(buffer)) != -1) {  
            outStream.write(buffer, 0, len);  
        }  
        byte[] data = outStream.toByteArray();  
        outStream.close();  
        inSream.close();      
        // An unknown charsetName throws UnsupportedEncodingException, an IOException, which
        // doRequestGZip turns into RemoteAccessException.
        return new String(data, charsetName);  
    } 
    
    /**
     * 解壓 gzip 格式的字串
     * @param inStream
     * @param charsetName
     * @return
     * @throws Exception
     */
    public static String readDataForZgip(InputStream inStream, String charsetName) throws Exception{  
        // The constructor reads the gzip header at once, so a body that is not gzip data fails
        // here with a ZipException before any bytes are copied.
        GZIPInputStream gzipStream =  new GZIPInputStream(inStream);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while( (len=gzipStream.read(buffer)) != -1) {  
        	 outStream.write(buffer, 0, len);    
        }  
        byte[] data = outStream.toByteArray();  
        outStream.close();  
        gzipStream.close();
        inStream.close();      
        return new String(data, charsetName);  
    } 


    /**
     * Uses the same request steps, but on 200 returns the live response stream without reading it.
     * There is no disconnect here, so the caller owns the connection through that stream and must
     * read and close it.
     */
    public InputStream doRequestWithInputStream() throws RemoteAccessException {
        // 將傳入的參數轉換為query string
        String queryStr = "";
        if(params != null && params.size() > 0){
            Set<String> keys = params.keySet();
            Iterator<String> iter = keys.iterator();

            int i = 0;

            while(iter.hasNext()){
                i++;

                String key = iter.next();
                String value = params.get(key);

                if(i != 1){
                    queryStr += "&";
                }

                try {
                    queryStr += URLEncoder.encode(key, encoding) + "=" + URLEncoder.encode(value, encoding);
                }
                catch (Exception e) {
                    Log.e("HttpRequester", "HttpRequester exception[" + e.toString() + "]");
                }
            }

            keys.clear();
            params.clear();

            params = null;
        }
 
        // 如果是get方式且問號後有參數則追加到url結尾
        if(method.toUpperCase().trim().equals(METHOD_GET) && queryStr.length() > 0){
            url += "?" + queryStr;
        }
        
        try {
            // conn stays local to the try with no finally block, because the returned stream still
            // depends on the open connection.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();

            conn.setRequestMethod(method);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);

            if(method.toUpperCase().trim().equals(METHOD_POST) && queryStr.length() > 0){
                conn.setDoOutput(true);
                conn.setUseCaches(false);

                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Content-Length", String.valueOf(queryStr.length()));

                OutputStream os = conn.getOutputStream();
                DataOutputStream dos = new DataOutputStream(os);

                dos.writeBytes(queryStr);

                dos.flush();
                dos.close();
            }

            // 200 normally
            int returnCode = conn.getResponseCode();
            Log.i("HttpRequester", "Invoke url:" + url + "<status code:" + returnCode + ">");

            if(returnCode == 200) {
            	// The stream is raw: it is neither unzipped nor stripped of a byte-order mark.
            	return conn.getInputStream();
            }else{
                throw new RemoteAccessException("HttpRequester exception[Connection fail]");
            }

        }
        catch (MalformedURLException e) {
        	Log.e("HttpRequester", "HttpRequester MalformedURLException[" + url + "][" + e.toString() + "]");
        	throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR001"));
        }
        catch(IOException e){
        	throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR001"));
        }
        catch (Exception ee) {
            Log.e("HttpRequester", "HttpRequester exception[" + ee.toString() + "]");
            throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR001"));
        }
    }


}
