/*
 * Reads and writes string, int and boolean values in the private "user_preference"
 * SharedPreferences file through one static handle. Overloads without a Context open that file
 * from SoftBaseInfoHelper.ctx, and overloads with a Context open it from the given one. Either way
 * the file is opened only once and later calls reuse the handle. A non-null Context from one of
 * the two sources is needed before the first read or write.
 */
package com.selnetor.android.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnetor.android.home.update.SoftBaseInfoHelper;

/**
 * 从用户首选项中读取保存
 */
public class UserPreference {
	/**
	 * Shared by all methods; once set, it is never replaced, so a Context passed later has no
	 * effect.
	 */
	private static SharedPreferences preferences;

	/**
	 * 根据key,读取用户首选项中对应设置的值
	 * 
	 * @param entity
	 * @return String
	 */
	public static String getUserPreference(String entity) {
		initUserPreference();

		// A missing key reads as the empty string, the same value a null write stores.
		String s = preferences.getString(entity, "");
		return s;
	}

	/**
	 * 根据key,读取用户首选项中对应设置的int型の值
	 * 
	 * @param entity
	 * @return int
	 */
	public static int getUserPreference(String entity, int defaultValue) {
		initUserPreference();

		int s = preferences.getInt(entity, defaultValue);
		return s;
	}
	
	/**
	 * 根据key,读取用户首选项中对应设置的Boolean型の值
	 * 
	 * @param entity
	 * @return Boolean
	 */
	public static Boolean getUserPreference( String entity, boolean defaultValue) {
		initUserPreference();

		// Boxed from the primitive, so it is never null.
		Boolean s = preferences.getBoolean(entity, defaultValue);
		return s;
	}

	/***
	 * 根据key设置对应用户首选项的值
	 * 
	 * @param entity
	 * @param value
	 */
	public static void setUserPreference(String entity, String value) {
		initUserPreference();

		SharedPreferences.Editor editor = preferences.edit();
		// Null becomes the empty string and other values are trimmed, so " 13800 " is stored as
		// "13800".
		value = (value == null ? "" : value.trim());
		editor.putString(entity, value);
		// commit writes to disk synchronously before returning.
		editor.commit();

	}
	
	public static void setUserPreference(String entity, boolean value) {
		initUserPreference();

		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(entity, value);
		editor.commit();

	}

	/***
	 * 根据key删除对应用户首选项的值
	 * 
	 * @param entity
	 */
	public static void removeUserPreference(String entity) {
		initUserPreference();

		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(entity);
		editor.commit();

	}

	/**
	 * 初始化用户首选项
	 */
	private static void initUserPreference() {
		// Skipped while SoftBaseInfoHelper.ctx is null, which leaves the handle unset for the
		// caller.
		if (preferences == null && SoftBaseInfoHelper.ctx!=null) {
			preferences = SoftBaseInfoHelper.ctx.getSharedPreferences("user_preference", Context.MODE_PRIVATE);
		}
	}
	
	
	/**
	 * 使用传入的Context初始化后,根据key读取用户首选项中对应设置的值
	 * 
	 * @param entity
	 * @param context
	 * @return String
	 */
	public static String getUserPreference(String entity,Context context) {
		initUserPreference(context);

		String s = preferences.getString(entity, "");
		return s;
	}


	/**
	 * 使用传入的Context初始化后,根据key读取用户首选项中对应设置的int型の值
	 * 
	 * @param entity
	 * @param defaultValue
	 * @param context
	 * @return int
	 */
	public static int getUserPreference(String entity, int defaultValue,Context context) {
		initUserPreference(context);
		return  preferences.getInt(entity, defaultValue);
	}
	

	
	/**
	 * 使用传入的Context初始化后,根据key设置对应用户首选项的值
	 * 
	 * @param entity
	 * @param value
	 * @param context
	 */
	public static void setUserPreference(String entity, String value,Context context) {
		initUserPreference(context);

		SharedPreferences.Editor editor = preferences.edit();
		value = (value == null ? "" : value.trim());
		editor.putString(entity, value);
		editor.commit();

	}


	/**
	 * 使用传入的Context初始化后,根据key删除对应用户首选项的值
	 * 
	 * @param entity
	 * @param context
	 */
	public static void removeUserPreference(String entity,Context context) {
		initUserPreference(context);

		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(entity);
		editor.commit();

	}
	
	
	/**
	 * 初始化用户首选项
	 */
	public static void initUserPreference(Context context) {
		// Once the handle exists, this Context is ignored.
		if (preferences == null) {
			preferences = context.getSharedPreferences("user_preference", Context.MODE_PRIVATE);
		}
	}

}
