/*
 * Fetches a user's restriction record through HttpRequesterProxy.doRequestGZip, sending userIdFk
 * to the GETUSER_RESTRICT_URL setting. Returns the raw JSON text only when its ifSuccess field is
 * "Y", so callers parse it again. Callers share the instance from getInstance.
 */
package com.selnetor.android.reservation.ticket.core.infrastructure.persistence;

import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.RemoteAccessException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRestrictAccesserImpl implements UserRestrictAccesser {


    public static UserRestrictAccesserImpl userRestrictAccesserImpl;

    public static UserRestrictAccesserImpl getInstance() {
        if (userRestrictAccesserImpl == null) {
            userRestrictAccesserImpl = new UserRestrictAccesserImpl();
        }
        return userRestrictAccesserImpl;
    }

    @Override
    public String getUserRestrict(String userIdFk) throws RemoteAccessException{
        Map<String, String> map = new HashMap<String, String>();
        map.put("userIdFk", userIdFk);
        HttpRequesterProxy proxy = new HttpRequesterProxy(Setting.getSetting("GETUSER_RESTRICT_URL"), map, Integer.parseInt(Setting.getSetting("GETUSER_RESTRICT_SECOND")));
        String result = proxy.doRequestGZip();
        try {
            JSONObject jsonObject = new JSONObject(result);
            String ifSuccess = jsonObject.getString("ifSuccess");
            // A non-"Y" ifSuccess becomes a RemoteAccessException whose message ErrorHelper maps
            // from the trimmed errCode. A reply that is not JSON, lacks ifSuccess, or lacks
            // errCode on that branch gets the ERR002 message.
            if (!"Y".equals(ifSuccess)) {
                throw new RemoteAccessException(ErrorHelper.getErrorInfo(jsonObject.getString("errCode").trim()));
            }
        } catch (JSONException e) {
            throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR002"));
        }
        return result;
    }
}
