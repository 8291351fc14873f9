/*
 * Wraps HttpRequester so every request carries common parameters. Before the inner requester is
 * built, the parameter map is filled in: a fresh HashMap is used when none is given, and it
 * receives the user's login and user ids, language, money class, and version, terminal, channel
 * and device fields. The request methods and addParam all forward to that one inner requester, so
 * its single-use parameter handling applies here too.
 */
package com.selnetor.android.base.util;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.home.update.SoftBaseInfoHelper;
import com.selnetor.android.push.MyApplication;
import com.selnetor.android.user.User;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class HttpRequesterProxy {

    private HttpRequester httpRequester = null;


  
    public HttpRequesterProxy(String _url, Map<String,String> _params ,String _method, String paramEncoding, int timeoutInSecond){
        // A null map is replaced so proxy always has a map to write into. A map the caller passes
        // is changed in place.
        if(null == _params) {
            _params = new HashMap<String, String>();
        }
        // Runs before the HttpRequester exists, so the common keys are already in its map.
        // loginId, userId, versionNo, terminalType, subTerminalType, channelid and deviceSN
        // override caller values for the same keys. lang is overridden only for zh-TW, and
        // moneyClassId only fills a missing value.
        proxy(_params, _url);
        httpRequester = new HttpRequester(_url, _params, _method, paramEncoding, timeoutInSecond);
    }
    public HttpRequesterProxy(String _url, Map<String,String> _params , int _timeoutInSecond){
    	this(_url, _params, HttpRequester.METHOD_POST, "UTF-8", _timeoutInSecond);
    }

    public HttpRequesterProxy(String _url, Map<String,String> _params){
        this(_url, _params, HttpRequester.METHOD_POST, "UTF-8", 10);
    }
    
    public HttpRequesterProxy(String _url){
    	this(_url, null, HttpRequester.METHOD_POST, "UTF-8", 10);
    }
    
    public HttpRequesterProxy(String _url, int second){
        this(_url, null, HttpRequester.METHOD_POST, "UTF-8", second);
    }

    // 为每个请求追加公共参数
    private void proxy(Map<String, String> _params, String _url) {
        String loginId;
        String userId = "";
        // If either user lookup throws RemoteAccessException, both ids are sent as empty strings.
        // loginId is reset in the catch, and userId is assigned only by the last statement.
        try {
            loginId  = User.getInstance(false).getLoginId();
            userId = User.getInstance(false).getUserId();
        } catch (RemoteAccessException e) {
            loginId = "";
        }
            if("zh-TW".equalsIgnoreCase(MyApplication.MYANDROID_LANG)) {
                _params.put("lang", "zh_HK");
            }
            // Defaults to "0" only when the caller gave no value or mapped the key to null.
            if(_params.get("moneyClassId")==null){
                _params.put("moneyClassId","0");
            }
        _params.put("loginId",loginId);
        _params.put("userId", userId);
            _params.put("versionNo", SoftBaseInfoHelper.getSoftVersion());
            _params.put("terminalType", SoftBaseInfoHelper.getTerminalType());
            _params.put("subTerminalType", SoftBaseInfoHelper.getSubTerminalType());
            _params.put("channelid", SoftBaseInfoHelper.getChannelId());
            _params.put("deviceSN", String.valueOf(SoftBaseInfoHelper.deviceSN));
        }
    
    /**
     * Forwards after the common keys are already in the map, so a key added here replaces the
     * common value of the same name.
     */
    public void addParam(String key, String value){
        httpRequester.addParam(key, value);
    }

    public String doRequest() throws RemoteAccessException{

        return httpRequester.doRequest();

    }
    
    public String doRequestGZip() throws RemoteAccessException{

        return httpRequester.doRequestGZip();

    }

    public InputStream doRequestWithInputStream() throws RemoteAccessException{

        return httpRequester.doRequestWithInputStream();

    }

}
