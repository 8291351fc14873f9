/*
 * Sends a manage request to a configured URL and turns every failure into RemoteAccessException.
 * The argument's three values become request parameters, and the proxy sends them along with a
 * numeric setting. The reply must be a JSON object whose statusCode is Y. Success returns nothing;
 * any other status code is thrown as the exception message.
 */
package com.selnetor.android.socialMedia.persistance.impl;

import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.socialMedia.performance.argument.ManageSocialMediaAccountArgument;
import com.selnetor.android.socialMedia.persistance.ManageSocialMediaAccountRepository;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageSocialMediaAccountRepositoryImpl implements ManageSocialMediaAccountRepository {
    private static ManageSocialMediaAccountRepositoryImpl instance;

    public static ManageSocialMediaAccountRepositoryImpl getInstance() {
        if (instance == null) {
            instance = new ManageSocialMediaAccountRepositoryImpl();
        }
        return instance;
    }

    @Override
    public void manageSocialMediaAccount(
            ManageSocialMediaAccountArgument argument) throws RemoteAccessException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("lang", argument.getLang());
        // String.valueOf turns a null user id into the text "null" instead of leaving the entry
        // null.
        params.put("userIdFk", String.valueOf(argument.getUserIdFk()));
        params.put("socialMedialAccountList", argument.getSocialMedialAccountList());

        // Both the URL and the SOCIALMEDIA_ACCOUNT_SECOND value come from Setting. The latter must
        // parse as an int, or Integer.parseInt throws NumberFormatException before any request is
        // made.
        HttpRequesterProxy post = new HttpRequesterProxy(
                Setting.getSetting("MANAGE_SOCIALMEDIA_ACCOUNT_URL"), params,
                Integer.parseInt(Setting.getSetting("SOCIALMEDIA_ACCOUNT_SECOND")));
        String resStr = null;
        try {
            resStr = post.doRequest();
        } catch (Exception e) {
            throw new RemoteAccessException("ERR001");
        }

        if (StringUtil.isEmpty(resStr)) throw new RemoteAccessException("ERR001");

        if (StringUtil.isEmpty(resStr)) throw new RemoteAccessException("ERR001");

        JSONObject userObj = null;
        try {
            userObj = new JSONObject(resStr);
        } catch (JSONException e) {
            throw new RemoteAccessException("ERR001");
        }

        if (userObj == null) throw new RemoteAccessException("ERR001");

        try {
            // A missing statusCode raises JSONException, which ends as ERR001. The value is
            // trimmed and compared ignoring case, so " y " counts as success, while " E2 " is
            // thrown as "E2"; that throw is not a JSONException, so the catch below lets it
            // through.
            String result = userObj.getString("statusCode").trim();
            if (!"Y".equalsIgnoreCase(result)) {// ERROR
                throw new RemoteAccessException(result);
            }
        } catch (JSONException e) {
            throw new RemoteAccessException("ERR001");
        }

    }
}
