/*
 * Writes a Weibo OAuth2 token and its expiry time into the private preferences file
 * weibo_access_token, under the keys token and expiresTime.
 */
package com.selnetor.android.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * 新浪微博 Oauth2 令牌的保存
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "weibo_access_token";

	/**
	 * 保存令牌和有效期到 SharedPreferences
	 */
	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("token", token.getToken());
		editor.putLong("expiresTime", token.getExpiresTime());
		// commit writes to storage before returning, so the values are persisted when this method
		// ends.
		editor.commit();
	}
}
