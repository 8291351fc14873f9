/*
 * Fetches a user's bound accounts from a configured URL and maps the JSON reply into
 * SocialMediaAccount objects. An empty user id fails before any request is built. Otherwise the
 * proxy posts lang and userId, the reply must carry statusCode Y, and each dtoList entry supplies
 * a type code and an account string. JSON faults become ERR001, and a status other than Y is
 * thrown as its own code.
 */
package com.selnetor.android.socialMedia.persistance.impl;

import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.socialMedia.domain.SocialMediaAccount;
import com.selnetor.android.socialMedia.persistance.QuerySocialMediaAccountRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuerySocialMediaAccountRepositoryImpl implements QuerySocialMediaAccountRepository {
    private static QuerySocialMediaAccountRepositoryImpl instance;

    public static QuerySocialMediaAccountRepositoryImpl getInstance() {
        if (instance == null) {
            instance = new QuerySocialMediaAccountRepositoryImpl();
        }
        return instance;
    }

    @Override
    public List<SocialMediaAccount> querySocialMediaAccount(
            String lang,
            String userId) throws RemoteAccessException {
        // This check runs before any setting is read or any request is built.
        if (StringUtil.isEmpty(userId))
            throw new RemoteAccessException("请登录");

        Map<String, String> params = new HashMap<String, String>();
        params.put("lang", lang);
        // The user id goes under the key userId, whereas the manage request uses userIdFk.
        params.put("userId", userId);

        HttpRequesterProxy post = new HttpRequesterProxy(
                Setting.getSetting("QUERY_SOCIALMEDIA_ACCOUNT_URL"), params,
                Integer.parseInt(Setting.getSetting("SOCIALMEDIA_ACCOUNT_SECOND")));
        // Unlike the manage request, this call sits outside any try block, so failures from
        // doRequest are not converted to ERR001.
        String resStr = post.doRequest();

        if (StringUtil.isEmpty(resStr)) throw new RemoteAccessException("ERR001");

        JSONObject resObj;
        try {
            resObj = new JSONObject(resStr);
            String result = resObj.getString("statusCode").trim();
            if (!"Y".equalsIgnoreCase(result)) {// ERROR
                // RemoteAccessException is not a JSONException, so the catch below lets it through
                // carrying the server's code.
                throw new RemoteAccessException(result);
            }

            List<SocialMediaAccount> smaList = new ArrayList<SocialMediaAccount>();
            // getJSONArray throws JSONException when dtoList is absent, which ends as ERR001. An
            // empty array returns an empty list.
            JSONArray dtoArr = resObj.getJSONArray("dtoList");
            if (dtoArr != null) {
                for (int i = 0; i < dtoArr.length(); i++) {
                    JSONObject dto = dtoArr.getJSONObject(i);

                    // An entry missing either field, or with a non-numeric type, aborts the whole
                    // list with ERR001 rather than skipping just that entry.
                    Integer socialMediaType = dto.getInt("socialMediaType");
                    String socialMediaAccount = dto.getString("socialMediaAccount");

                    SocialMediaAccount dtoObj = new SocialMediaAccount(socialMediaType, socialMediaAccount);
                    smaList.add(dtoObj);
                }
            }
            return smaList;
        } catch (JSONException e) {
            throw new RemoteAccessException("ERR001");
        }
    }
}
