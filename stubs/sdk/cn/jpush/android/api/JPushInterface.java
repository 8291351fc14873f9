// Stand-in for the JPush SDK's JPushInterface: no push service here; records what it is given.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	private static boolean debugMode;
	private static Context context;
	private static String alias;
	private static Set<String> tags;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context ctx) {
		context = ctx;
	}

	public static void setAliasAndTags(Context ctx, String newAlias, Set<String> newTags) {
		alias = newAlias;
		tags = newTags;
	}
}
