/*
 * Holds shared constants: preference and cache key names, key values for login, order and
 * encryption, Weibo OAuth endpoints and permission scope, map and WeChat identifiers, and numeric
 * menu item ids. Several fields are static but not final, so they can be reassigned at run time.
 */
package com.selnetor.android.base.util;

/**
 * 常量池
 */
public class Constant {
	/** 首次使用提示 */
	public static String KEY_FIRST_USE_NOTE = "pref_first_use_note_key";
	/** 菜单id */
	public final static int MENU_UPDATE_ID = 1;

	/** 缓存数据SharedPreferences */
	public static String SHARED_FILE_CACHE_DATA = "cache_data_info";
	/** 密钥 */
	public static final String LOGIN_KEY = "YOUR_LOGIN_KEY";
	public static final String ORDER_KEY = "YOUR_ORDER_KEY";
	public static final String CRYPT_KEY = "YOUR_CRYPT_KEY";

	/**
	 * The array is neither final nor copied, so both its reference and its elements can be changed
	 * by any caller.
	 */
	public static String[] CITYS_TW = new String[] { "上海", "高雄市" };
	public static final String CONVERTMONEYCLASSID = "141";
	/** 默认当前所要定位城市名称 */
	public static String KEY_LOCATION_CITY = "location_city";
	/** 约车搜索缓存键 */
	public static String KEY_TAXI_SEARCH_FROM_JOSN = "key_taxi_search_from_JSON";
	public static String KEY_TAXI_SEARCH_TO_JOSN = "key_taxi_search_to_JSON";
	public static String KEY_TAXI_LOCATION_INFO = "key_taxi_location_info";

	/**
	 * sina weibo appkey and url
	 */
	public static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY"; // 替换为开发者的appkey
	public static final String CONSUMER_SECRET = "YOUR_WEIBO_APP_SECRET";
	public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	public static final String WEIBO_ACCESS_TOKEN_URL = "https://api.weibo.com/oauth2/access_token";
	public static final String WEIBO_USERS_SHOW_URL = "https://api.weibo.com/2/users/show.json";
	/**
	 * SCOPE joins the permission names into one comma-separated string with no spaces.
	 */
	public static final String SCOPE = ""
			+ "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog";
	/** 百度地图appkey */
	public static final String BAIDUMAP_KEY = "YOUR_BAIDUMAP_KEY";
	/** 微信分享 appid */
	public static String APP_ID_WEIXIN = "YOUR_WEIXIN_APP_ID";
	/** 微信分享 appkey */
	public static String APP_KEY_WEIXIN = "YOUR_WEIXIN_APP_KEY";
	
	/** 菜单 */
	public final static int MENU_UPDATE = 1;
	/**
	 * Menu values repeat across constants: MENU_UPDATE and MENU_CALL are both 1, and MENU_ADDPOST
	 * and MENU_MYORDER_ID are both 5. Because of this, such pairs cannot appear as case labels in
	 * the same switch.
	 */
	public final static int MENU_CALL = 1;
	public final static int MENU_EXIT = 2;
	public final static int MENU_HELP = 7;
	public final static int MENU_ABOUT = 3;
	/** 帮助 */
	public final static int MENU_HELP_ID = 2;
	/** 关于 */
	public final static int MENU_ABOUT_ID = 4;
	/** 退出 */
	public final static int MENU_EXIT_ID = 3;
	public final static int MENU_ACCOUNT = 4;
	public final static int MENU_MYORDER_ID = 5;
	public final static int MENU_ADDPOST = 5;
	public final static int MENU_MYPOST = 6;
	public final static int MENU_ADDPOST_ID = 6;
	/**
	 * MENU_MYPOST_ID shares the value 7 with MENU_HELP, and MENU_ABOUT_ID shares 4 with
	 * MENU_ACCOUNT.
	 */
	public final static int MENU_MYPOST_ID = 7;

}
