/*
 * Compares the app's local software and resource versions with those reported by a remote version
 * service, and rewrites the local resource version file when the resource versions differ.
 * getServerResourceVersion must run first: it fetches and parses the remote XML and stores the
 * result as remoteInfo, which getUpdateType and updateLocalResourceOperate then read. Local
 * versions come from SoftBaseInfoHelper, so that helper must be initialised. After the file is
 * rewritten the helper reloads it, so later comparisons see the new resource version.
 */
package com.selnetor.android.home.update;

import android.util.Log;

import com.selnetor.android.base.cache.VersionBasedLocalCacheable;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.base.util.XMLWriter;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.exception.XMLParseException;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

public class SoftWareVersionLocalCacheable extends VersionBasedLocalCacheable {
	// app版本获取失败的通用错误代码
	public static final int REMOTE_ERROR = -9999;
	public static final int INVALID_DATA = -9998;
	/**
	 * getUpdateType returns these codes: a software difference gives 1 or 3, a resource-only
	 * difference gives 2 or 4, and no difference gives -1.
	 */
	public static final int UPDATE_IGNORE = -1;
	public static final int UPDATE_SOFTWARE = 1;
	public static final int UPDATE_RESOURCE = 2;
	public static final int UPDATE_SOFTWARE_FORCE = 3;
	public static final int UPDATE_RESOURCE_FORCE = 4;

	// 本地软件版本配置文件路径
	private String softwareVersionPath = Setting
			.getSetting("resource_version_path");
	/**
	 * Null until getServerResourceVersion succeeds; getUpdateType and updateLocalResourceOperate
	 * dereference it, so each needs a prior successful fetch.
	 */
	private SoftwareInfo remoteInfo;
	// 软件版本远程接口
	private String softwareVersionRemoteUrl = Setting
			.getSetting("sortware_version_remote_url");

	public void setSoftwareVersionPath(String softwareVersionPath) {
		this.softwareVersionPath = softwareVersionPath;
	}

	public void setSoftwareVersionRemoteUrl(String softwareVersionRemoteUrl) {
		this.softwareVersionRemoteUrl = softwareVersionRemoteUrl;
	}

	public String getSoftwareVersionPath() {
		return softwareVersionPath;
	}

	public String getSoftwareVersionRemoteUrl() {
		return softwareVersionRemoteUrl;
	}

	public SoftwareInfo getRemoteInfo() {
		return remoteInfo;
	}

	public void setRemoteInfo(SoftwareInfo remoteInfo) {
		this.remoteInfo = remoteInfo;
	}

	@Override
	public boolean clearCache() {
		// Returns false without removing anything.
		return false;
	}

	@Override
	public String getLocalResourceVersion() {
		// Example: software "2.1" and resource "15" give "2.1|15"; if either is empty, including
		// before SoftBaseInfoHelper.init, the result is "".
		if (!StringUtil.isEmpty(SoftBaseInfoHelper.getSoftVersion())
				&& !StringUtil.isEmpty(SoftBaseInfoHelper.getResVersion()))
			return SoftBaseInfoHelper.getSoftVersion() + "|"
					+ SoftBaseInfoHelper.getResVersion();
		return "";
	}

	@Override
	public String getServerResourceVersion() throws RemoteAccessException {
		InputStream in = null;
		try {
			// 参数map
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("softwareV", SoftBaseInfoHelper.getSoftVersion());
			paramMap.put("resV", SoftBaseInfoHelper.getResVersion());
			paramMap.put("phoneType", SoftBaseInfoHelper.getSubTerminalType());

			HttpRequesterProxy requester = new HttpRequesterProxy(
					getSoftwareVersionRemoteUrl(), paramMap, 30);
			in = requester.doRequestWithInputStream();

			// 生成可以被sax解析的InputSource对象
			InputSource is = new InputSource(in);
			// 创建一个解析xml的工厂对象
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();// 创建SAXParser对象
			XMLReader xr = sp.getXMLReader();// 创建一个读取器
			// 不加载远程数据中的外部实体
			xr.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});

			// 设置ContentHandler为我们自己实现的ContentHandler
			SoftwareInfoHandler sih = new SoftwareInfoHandler();
			xr.setContentHandler(sih);
			// 开始解析
			xr.parse(is);

			SoftwareInfo remoteVersion = sih.getUpdateInfo();
			this.setRemoteInfo(remoteVersion);
			// Example: remote software "2.2" and resource "16" give "2.2|16"; a missing value
			// appears as the text "null" in the joined string.
			return remoteVersion.getSoftWareVersion() + "|"
					+ remoteVersion.getResourceVersion();
		} catch (Exception ex) {
			// A failure in the request, parser setup or parse is rethrown as RemoteAccessException
			// carrying only the message, and remoteInfo keeps its previous value.
			throw new RemoteAccessException(ex.getMessage());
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

	public boolean isLasted() throws RemoteAccessException,
			XMLParseException {
		String localVersion = this.getLocalResourceVersion();
		String serverVersion = this.getServerResourceVersion();
		// An empty local version is reported as an XML parse error; the server is queried first,
		// so remoteInfo is refreshed even in that case.
		if (StringUtil.isEmpty(localVersion))
			throw new XMLParseException(
					ErrorHelper.getErrorInfo("MCLIENT_ERR100_003"));
		if (localVersion == null || localVersion.equals("") || serverVersion == null || serverVersion.equals(""))
			return true;
		String[] lv = localVersion.split("\\|");
		// The -1 limit keeps a trailing empty part, so "2.1|" splits to ["2.1", ""]. Example:
		// local "2.1|15" against server "2.1|16" differs in the second part and returns false;
		// case is ignored.
		String[] sv = serverVersion.split("\\|", -1);

		if (lv[0].equalsIgnoreCase(sv[0]) && lv[1].equalsIgnoreCase(sv[1]))
			return true;
		return false;
	}
	
	public int getUpdateType() {
		// A software difference takes precedence, so when both versions differ a software code is
		// returned. Only the exact string "1" selects the force variant: remote "2.2" against
		// local "2.1" with isforce "1" returns 3.
		if(!this.getRemoteInfo().getSoftWareVersion().equalsIgnoreCase(SoftBaseInfoHelper.getSoftVersion())) {
			if(this.getRemoteInfo().getIsforce().equals("1"))
				return UPDATE_SOFTWARE_FORCE;
			else
				return UPDATE_SOFTWARE;
		} else if (!this.getRemoteInfo().getResourceVersion()
				.equalsIgnoreCase(SoftBaseInfoHelper.getResVersion())) {
			if(this.getRemoteInfo().getIsforce().equals("1"))
				return UPDATE_RESOURCE_FORCE;
			else
				return UPDATE_RESOURCE;
		} else {
			return UPDATE_IGNORE;
		}
	}

	@Override
	public boolean updateLocalResourceOperate() throws RemoteAccessException {
		OutputStreamWriter writer = null;
		try {
			XMLWriter xmlWriter = null;

			xmlWriter = new XMLWriter();
			String localSoftwareVersion = SoftBaseInfoHelper.getSoftVersion();
			String localResourceVersion = SoftBaseInfoHelper.getResVersion();
			String serverSoftwareVersion = this.getRemoteInfo()
					.getSoftWareVersion();
			String serverResourceVersion = this.getRemoteInfo()
					.getResourceVersion();
			// Any missing version, local or remote, ends the operation with false and no file is
			// written.
			if (localSoftwareVersion == null
					|| localSoftwareVersion.equals("")) {
				return false;
			} else if (localResourceVersion == null
					|| localResourceVersion.equals("")) {
				return false;
			} else if (serverSoftwareVersion == null
					|| serverSoftwareVersion.equals("")) {
				return false;
			} else if (serverResourceVersion == null
					|| serverResourceVersion.equals("")) {
				return false;
			} else {
				AttributesImpl atts = new AttributesImpl();

				// When the resource versions already match, nothing is written and false is
				// returned, even if the software versions differ.
				if (!localResourceVersion
						.equalsIgnoreCase(serverResourceVersion)) {
					// Unless changed through setSoftwareVersionPath, this path comes from the same
					// "resource_version_path" setting that SoftBaseInfoHelper reads; the file is
					// overwritten with the local software version and the server resource version.
					writer = new OutputStreamWriter(new FileOutputStream(
							this.getSoftwareVersionPath()));
					xmlWriter.setOutput(writer);
					xmlWriter.startDocument();
					xmlWriter.startElement("spring_software");
					xmlWriter.startElement("version");

					atts.addAttribute("", "data", null, null,
							localSoftwareVersion);
					xmlWriter.emptyElement("software_version", atts);

					AttributesImpl atts1 = new AttributesImpl();
					atts1.addAttribute("", "data", null, null,
							serverResourceVersion);
					xmlWriter.emptyElement("resource_version", atts1);

					xmlWriter.endElement("version");
					xmlWriter.endElement("spring_software");
					xmlWriter.endDocument();
					// 重新加载版本信息
					SoftBaseInfoHelper.reloadResVersion();
					return true;
				}
			}
		} catch (FileNotFoundException ex) {
			Log.e("SoftWareVersionLocalCacheable.updateLocalResourceOperate",
					ex.getMessage());
		} catch (SAXException ex) {
			Log.e("SoftWareVersionLocalCacheable.updateLocalResourceOperate",
					ex.getMessage());
		} catch (SoftwareVersionLoadException ex) {
			Log.e("SoftWareVersionLocalCacheable.updateLocalResourceOperate",
					ex.getMessage());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ex) {
					ex.printStackTrace();
					// A return in finally overrides the try block, so a close failure turns any
					// earlier result, including true, into false.
					return false;
				}
			}
		}
		return false;
	}
}
