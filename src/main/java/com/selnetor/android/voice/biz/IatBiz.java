/*
 * Sends recognised text to configured voice query services and parses the replies into
 * RetCityOfVoice or IatBean. Both lookups are static, blocking HTTP calls. The singleton accessor
 * only guards creation of an instance that holds no state.
 */
package com.selnetor.android.voice.biz;

import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.StringHelper;
import com.selnetor.android.flight.util.IatBean;
import com.selnetor.android.voice.pojo.RetCityOfVoice;

import java.util.HashMap;
import java.util.Map;

/**
 * 录音MSG处理事务
 *
 */
public class IatBiz {
	private static IatBiz biz = null;
	
	public static synchronized IatBiz getInstance() {
		if (biz == null) {
			biz = new IatBiz();
	    }
		return biz;
	}
	
    /**
     * 拿key到服务去查询匹配的命令
     * @param msg
     * @return
     */
    public static RetCityOfVoice matchingCommand(String msg) {
    	RetCityOfVoice result = null;
		try {
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("msg", msg);
				// Posts msg as the "msg" parameter to VOICE_QUERY_URL, with the timeout read from
				// VOICE_QUERY_URL_TIMEOUT_SECOND.
				HttpRequesterProxy post = new HttpRequesterProxy(Setting.getSetting("VOICE_QUERY_URL"), params, Integer.parseInt(Setting.getSetting("VOICE_QUERY_URL_TIMEOUT_SECOND")));
				String str = post.doRequest();
				result = RetCityOfVoice.parsetJson(str);
			} catch (Exception e) {
				// Any Exception, such as a non-numeric timeout setting or a failed request, yields
				// an object carrying voice_err_msgs1, so callers get a message instead of an
				// exception; a Throwable that is not an Exception leaves the result null.
				result = new RetCityOfVoice();
				result.setErrMsg(StringHelper.getStringInfo("voice_err_msgs1"));//抱歉，无法找到相关查询
			}
		} catch (Throwable e) {
		}
		return result;
    }
	
    /**
     * 拿信息到服务中匹配相应对象
     * @param msg
     * @return
     */
    public static IatBean matchingMessage(String msg) {
    	IatBean result = null;
		try {
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("msg", msg);
				// Same flow as matchingCommand but against VOICE_FLIGHTQUERY_URL, sharing the same
				// timeout setting.
				HttpRequesterProxy post = new HttpRequesterProxy(Setting.getSetting("VOICE_FLIGHTQUERY_URL"), params, Integer.parseInt(Setting.getSetting("VOICE_QUERY_URL_TIMEOUT_SECOND")));
				String str = post.doRequest();
				result = IatBean.parsetJson(str);
			} catch (Exception e) {
				result = new IatBean();
				result.setErrMsg(StringHelper.getStringInfo("voice_err_msgs1"));
			}
		} catch (Throwable e) {
		}
		return result;
    }
    
}
