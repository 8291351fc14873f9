/*
 * Device helpers: the first non-loopback IPv4 address, a device identifier with a random fallback,
 * and a check for push tags and aliases.
 */
package com.selnetor.android.base.util;

import android.content.Context;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 设备信息 - utils (IP地址、设备标识、推送标签)
 */
public class ExampleUtil {
	/** 推送标签/别名: 字母、数字、_、-、汉字 */
	private static final Pattern TAG_ALIAS = Pattern.compile("^[A-Za-z0-9_\\-\u4e00-\u9fa5]+$");

	/**
	 * 本机IPv4地址(第一个非回环地址)
	 * 
	 * @return 没有网络地址时返回 null
	 */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// getNetworkInterfaces returns null when no interfaces are found, hence the null check
			// before iterating.
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// IPv6 and loopback addresses are skipped, and the first match in enumeration
					// order is returned.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 设备唯一标识: ANDROID_ID, 取不到时为随机UUID(调用方负责缓存)
	 */
	public static String getUdid(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (androidId != null && androidId.trim().length() != 0) {
			return androidId;
		}
		// A new UUID on each call, so the value differs between calls unless the caller stores it.
		return UUID.randomUUID().toString();
	}

	/**
	 * 推送标签/别名是否合法(非空, 只含字母、数字、_、-、汉字)
	 */
	public static boolean isValidTagAndAlias(String s) {
		return s != null && TAG_ALIAS.matcher(s).matches();
	}
}
