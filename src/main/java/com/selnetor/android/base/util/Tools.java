/*
 * Network and stream helpers: fetch a bitmap by URL or from a file, send form-encoded POST
 * requests, turn a reply stream into text, and compare two URLs by scheme and host. Both POST
 * helpers add loginId, deviceSN and terminalType to the caller's parameters. They return the
 * response body stream only for HTTP 200 and null otherwise, so callers can pass the result to
 * readInputStream, which accepts null. Timeouts come from the CONNECT_TIME_OUT setting in seconds,
 * so Setting.init must have run first.
 */
package com.selnetor.android.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.home.update.SoftBaseInfoHelper;
import com.selnetor.android.user.User;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class Tools {

	/**
	 * Any failure, including a malformed URL or a non-numeric timeout setting, is caught and gives
	 * null, and a stream BitmapFactory cannot decode also gives null.
	 */
	public static Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			// The setting is in seconds: a value of 30 becomes 30000 ms.
			conn.setConnectTimeout(Integer.parseInt(Setting.getSetting("CONNECT_TIME_OUT"))*1000);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Unlike the other helpers this is an instance method, and a missing or undecodable file gives
	 * null.
	 */
	public Bitmap fromFileBitMap(String filePath) {
		Bitmap bitmap = null;
		try {
			File myFile = new File(filePath);
			InputStream is = new FileInputStream(myFile);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	

	public static InputStream executeHttpPost(String url,HashMap<String,Object> paramMap) throws IOException,
			RemoteAccessException {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		BasicHttpParams params = new BasicHttpParams(); 
		HttpConnectionParams.setConnectionTimeout(params, Integer.parseInt(Setting.getSetting("CONNECT_TIME_OUT"))*1000);
		HttpConnectionParams.setSoTimeout(params, Integer.parseInt(Setting.getSetting("CONNECT_TIME_OUT"))*1000);
		HttpClient client = new DefaultHttpClient(params);
		HttpPost post = new HttpPost(url);
		// The caller's map is changed in place: these three keys are added and overwrite any the
		// caller set.
		if(paramMap==null) paramMap = new HashMap<String, Object>();
		String loginId = User.getInstance(false).getLoginId();
		paramMap.put("loginId", loginId);
		paramMap.put("deviceSN", SoftBaseInfoHelper.deviceSN + "");
		paramMap.put("terminalType", "g"); 
		Iterator it = paramMap.entrySet().iterator();
		while(it.hasNext()){
			 Map.Entry<String,Object> entry= (Map.Entry<String, Object>) it.next();
			 // String concatenation turns a null key or value into the text "null", and the entity
			 // form-encodes every pair as UTF-8.
			 postParams.add(new BasicNameValuePair(entry.getKey()+"",entry.getValue()+""));
		}
		post.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));

		HttpResponse response = client.execute(post);
		InputStream stream;
		// On a non-200 status the client's connections are shut down and null is returned. On 200
		// the open entity stream is handed back, and the caller must read and close it.
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			stream = null;
			client.getConnectionManager().shutdown();
		} else {
			HttpEntity entity = response.getEntity();
			stream = entity.getContent();
		}
		return stream;
	}
	
	public static InputStream executeHttpPostByStream(String url,HashMap<String,Object> paramMap) throws IOException,
	RemoteAccessException {
		StringBuffer sbuffer;
		URL connUrl = new URL(url);
		HttpURLConnection connection = (HttpURLConnection) connUrl.openConnection();
		connection.setConnectTimeout(Integer.parseInt(Setting.getSetting("CONNECT_TIME_OUT"))*1000);
		connection.setReadTimeout(Integer.parseInt(Setting.getSetting("CONNECT_TIME_OUT"))*1000);
		// Enabling output makes HttpURLConnection send a body as a POST, and that body must be
		// written before getResponseCode is read.
		connection.setDoOutput(true);
		connection.setDoInput(true);
		@SuppressWarnings("resource")
		PrintWriter outWriter = new PrintWriter(new BufferedWriter(
					new OutputStreamWriter(connection.getOutputStream())),true);
		 sbuffer = new StringBuffer();
		int count = 0;

		if(paramMap==null) paramMap = new HashMap<String, Object>();
		String loginId = User.getInstance(false).getLoginId();
		paramMap.put("loginId", loginId);
		paramMap.put("deviceSN", SoftBaseInfoHelper.deviceSN + "");
		paramMap.put("terminalType", "g"); 
		Iterator it = paramMap.entrySet().iterator();
		while(it.hasNext()){
			 Map.Entry<String,Object> entry= (Map.Entry<String, Object>) it.next();
			 
			 // The ampersand goes before every pair but the first, so keys a and b give a=1&b=2. A
			 // null value is sent as an empty one (key=), and only values are URL-encoded.
			 if (count != 0) {
				sbuffer.append("&");
			 }
			 if(entry.getValue() != null){
				 sbuffer.append(entry.getKey() + "").append("=")
				 .append(URLEncoder.encode(entry.getValue() + "")); 
			 }else{
				 sbuffer.append(entry.getKey() + "").append("="); 
			 }
			 
			 count++;
		}
		String msgStr = sbuffer.toString();
		outWriter.write(msgStr);
		outWriter.flush();
		
		InputStream stream;
		// Reading the response code completes the request. On non-200 the connection is
		// disconnected and null is returned; otherwise the caller owns the input stream.
		if (connection.getResponseCode() != HttpStatus.SC_OK) {
			stream = null;
			connection.disconnect();
		} else {
			stream = connection.getInputStream();
		}
		
		return stream;
	}

	/**
	 * Like StreamOper.readInputStream, this closes the stream even when reading fails. Line
	 * breaks are dropped.
	 */
	public static String readInputStream(InputStream is) {
		String result;

		if (is == null) {
			result = null;
		} else {
			// The reader uses the platform default charset. An empty stream yields an empty
			// string, and lines read before an IOException are kept.
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line;
			StringBuffer buffer = new StringBuffer();

			try {
				while ((line = br.readLine()) != null) {
					buffer.append(line);
				}
			} catch (IOException e) {
				Log.e("executeHttpPost", e.toString());
			}
			try {
				is.close();
			} catch (IOException e) {
				Log.e("readInputStream", e.getMessage());
			}
			result = new String(buffer);
		}
		return result;
	}

	/**
	 * Whether url is on the same site (scheme and host) as the page a screen loaded, so that it
	 * may open inside that screen's WebView.
	 */
	public static boolean isSameSite(String pageUrl, String url) {
		if (pageUrl == null || url == null) {
			return false;
		}
		Uri base = Uri.parse(pageUrl);
		Uri target = Uri.parse(url);
		return base.getHost() != null
				&& base.getHost().equalsIgnoreCase(target.getHost())
				&& base.getScheme() != null
				&& base.getScheme().equalsIgnoreCase(target.getScheme());
	}
}
