/*
 * Caches the app's version details and a device serial in static state so callers need not re-read
 * files. init does its work only once per process: it stores the Context, picks a device serial,
 * then fills one map from a bundled raw XML resource (software version, terminal types, channel
 * ID) and from an XML file on disk (resource version). The getters read that map, and
 * reloadResVersion re-reads only the disk file after it has been rewritten. Because inited is set
 * only after both loads succeed, a failed init leaves the helper uninitialised and a later init
 * call tries again.
 */
package com.selnetor.android.home.update;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.selnetor.android.R;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.Setting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 该类在单例环境下获取软件版本信息，避免每次从文件读取 该类必须在调用getSoftVersion或getResVersion前初始化
 * 
 *
 */
public class SoftBaseInfoHelper {

	/**
	 * Guards the getters and reloadResVersion, and stays false until a full init completes.
	 */
	private static boolean inited = false;
	// 存储版本信息
	private static Map<String, String> softversion;
	// 设备SN (请从deviceSN中取，SN只在第一次获取时读取值)
	public static String deviceSN;
	// 初始化时传入的Context
	public static Context ctx;

	/**
	 * Read once when the class loads; the file at this path is parsed by loadResourceVersion and
	 * deleted by clearResourceVersion.
	 */
	private static String resVersionPath = Setting
			.getSetting("resource_version_path");

	/**
	 * 获取app软件版本
	 * 
	 * @return
	 */
	public static String getSoftVersion() {
		// Returns "" rather than null both before init and when the key is missing, and trims any
		// stored value, so " 1.0 " yields "1.0"; the other getters below work the same way.
		String result = "";
		if (inited) {
			String v = softversion.get("software_version");
			if (v != null)
				result = v.trim();
		}
		return result;
	}

	/**
	 * 获取app资源版本
	 * 
	 * @return
	 */
	public static String getResVersion() {
		String result = "";
		if (inited) {
			String v = softversion.get("res_version");
			if (v != null)
				result = v.trim();
		}
		return result;
	}
	
	/**
	 * 获取终端类型
	 * @return
	 */
	public static String getTerminalType() {
		String result = "";
		if (inited) {
			String v = softversion.get("terminalType");
			if (v != null)
				result = v.trim();
		}
		return result;
	}

	/**
	 * 获取渠道ID
	 * @return
	 */
	public static String getChannelId() {
		String result = "";
		if (inited) {
			String v = softversion.get("channelId");
			if (v != null)
				result = v.trim();
		}
		return result;
	}
	
	/**
	 * 获取子终端类型，用来区分同样是Android系统但子终端系统有区别的设备
	 * 
	 * @return
	 */
	public static String getSubTerminalType() {
		String result = "";
		if (inited) {
			String v = softversion.get("subTerminalType");
			if (v != null)
				result = v.trim();
		}
		return result;
	}

	/**
	 * @param context
	 *            上下文信息
	 * @throws SoftwareVersionLoadException
	 */
	public static void init(Context context)
			throws SoftwareVersionLoadException {
		// Once init has succeeded, later calls with another Context are ignored, so ctx keeps the
		// first Context passed.
		if (inited == false) {
			ctx = context;
			loadDeviceSN(context);
			// ctx must be assigned before this call, since loadSoftwareVersion opens the raw
			// resource through it.
			loadVersion();
			inited = true;
		}
	}

	private static void loadVersion() throws SoftwareVersionLoadException {
		softversion = new HashMap<String, String>();
		loadSoftwareVersion();
		loadResourceVersion();
	}

	public static void reloadResVersion() throws SoftwareVersionLoadException {
		// Replaces only the "res_version" entry in the existing map, leaving the software entries
		// as loaded; if loading fails, the old res_version value remains and the file is deleted.
		if (inited == true && ctx != null) {
			loadResourceVersion();
		}
	}

	private static void loadSoftwareVersion()
			throws SoftwareVersionLoadException {
		InputStream in = null;
		// 创建一个解析xml的工厂对象
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try {
			SAXParser sp = spf.newSAXParser();// 创建SAXParser对象
			XMLReader xr = sp.getXMLReader();// 创建一个读取器

			// 设置ContentHandler为我们自己实现的ContentHandler
			SoftwareInfoHandler sih = new SoftwareInfoHandler();
			xr.setContentHandler(sih);

			// 加载xml文件输入流,准备读取
			in = ctx.getResources().openRawResource(R.raw.software_version);
			// 生成可以被sax解析的InputSource对象
			InputSource is = new InputSource(in);
			// 开始解析
			xr.parse(is);

			SoftwareInfo localVersion = sih.getUpdateInfo();

			softversion.put("software_version",
					localVersion.getSoftWareVersion());

			// 初始化子终端类型
			softversion.put("subTerminalType", localVersion.getSubTerminalType());
			//初始化终端类型
			softversion.put("terminalType", localVersion.getTerminalType());
			//添加渠道ID
			softversion.put("channelId", localVersion.getChannelId());
		} catch (ParserConfigurationException ex) {
			// Every parser setup, parse or read failure is reported with this one error code,
			// which differs from the code used for the resource version file.
			throw new SoftwareVersionLoadException(
					ErrorHelper.getErrorInfo("MCLIENT_ERR100_002"));
		} catch (SAXException ex) {
			throw new SoftwareVersionLoadException(
					ErrorHelper.getErrorInfo("MCLIENT_ERR100_002"));
		} catch (IOException ex) {
			throw new SoftwareVersionLoadException(
					ErrorHelper.getErrorInfo("MCLIENT_ERR100_002"));
		} finally {
			// A close failure is only logged, so it never replaces the exception from the try
			// block or a normal return.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					Log.e("getServerResourceVersion", ex.getMessage());
				}
			}
		}
	}

	private static void loadResourceVersion()
			throws SoftwareVersionLoadException {
		InputStream in = null;
		// 创建一个解析xml的工厂对象
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try {
			SAXParser sp = spf.newSAXParser();// 创建SAXParser对象
			XMLReader xr = sp.getXMLReader();// 创建一个读取器

			// 设置ContentHandler为我们自己实现的ContentHandler
			SoftwareInfoHandler sih = new SoftwareInfoHandler();
			xr.setContentHandler(sih);

			// 加载xml文件输入流,准备读取
			in = new FileInputStream(resVersionPath);
			// 生成可以被sax解析的InputSource对象
			InputSource is = new InputSource(in);
			// 开始解析
			xr.parse(is);

			SoftwareInfo localVersion = sih.getUpdateInfo();

			// Only the resource version is taken from the disk file; other values the handler
			// returns are ignored here.
			softversion.put("res_version", localVersion.getResourceVersion());

		} catch (ParserConfigurationException ex) {
			// The file is deleted before the exception is rethrown, so the next load fails with
			// FileNotFoundException instead of parsing the same file again.
			clearResourceVersion();
			throw new SoftwareVersionLoadException(
					ErrorHelper.getErrorInfo("MCLIENT_ERR100_001"));
		} catch (SAXException ex) {
			clearResourceVersion();
			throw new SoftwareVersionLoadException(
					ErrorHelper.getErrorInfo("MCLIENT_ERR100_001"));
		} catch (FileNotFoundException ex) {
			clearResourceVersion();
			throw new SoftwareVersionLoadException(
					ErrorHelper.getErrorInfo("MCLIENT_ERR100_001"));
		} catch (IOException ex) {
			clearResourceVersion();
			throw new SoftwareVersionLoadException(
					ErrorHelper.getErrorInfo("MCLIENT_ERR100_001"));
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					Log.e("getServerResourceVersion", ex.getMessage());
				}
			}
		}
	}

	private static void clearResourceVersion() {
		File file = new File(resVersionPath);
		if (file.exists())
			file.delete();
	}

	private static void loadDeviceSN(Context context) {
		TelephonyManager tm = (TelephonyManager)context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Takes the first non-blank value in the order device ID, SIM serial number, subscriber
		// ID, where a value of only whitespace counts as blank; deviceSN becomes null when all
		// three are null or blank, and the chosen value is stored untrimmed.
		String deviceId = tm.getDeviceId();
		if (deviceId != null && deviceId.trim().length() != 0)
			deviceSN = deviceId;
		else {
			String simSN = tm.getSimSerialNumber();
			if (simSN != null && simSN.trim().length() != 0)
				deviceSN = simSN;
			else {
				String subscriberId = tm.getSubscriberId();
				if (subscriberId != null && subscriberId.trim().length() != 0)
					deviceSN = subscriberId;
				else
					deviceSN = null;
			}
		}
	}
}
