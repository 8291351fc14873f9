/*
 * Holds the version details parsed from version XML: the bundled raw resource, the resource
 * version file on disk or the remote service response. The values are plain mutable properties
 * with no checks. SoftBaseInfoHelper and SoftWareVersionLocalCacheable read the software and
 * resource versions, terminal types, channel ID and isforce flag from it.
 */
package com.selnetor.android.home.update;

public class SoftwareInfo {
	private String softWareVersion;
	private String resourceVersion;
	private String updateInfo;
	private String[] updateUrl;
	private String installerUrl;
	private String version;
	private String channelId;
	private String terminalType;
	private String subTerminalType;
	/**
	 * Kept as text; getUpdateType calls equals on it and treats only the exact string "1" as a
	 * forced update, so it must be non-null when that method runs.
	 */
	private String isforce;
	
	public String getIsforce() {
		return isforce;
	}
	public void setIsforce(String isforce) {
		this.isforce = isforce;
	}
	public String getInstallerUrl() {
		return installerUrl;
	}
	public void setInstallerUrl(String installerUrl) {
		this.installerUrl = installerUrl;
	}

	public String getSoftWareVersion() {
		return softWareVersion;
	}
	public void setSoftWareVersion(String softWareVersion) {
		this.softWareVersion = softWareVersion;
	}
	public String getResourceVersion() {
		return resourceVersion;
	}
	public void setResourceVersion(String resourceVersion) {
		this.resourceVersion = resourceVersion;
	}
	public String getUpdateInfo() {
		return updateInfo;
	}
	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}
	public String[] getUpdateUrl() {
		return updateUrl;
	}
	public void setUpdateUrl(String[] updateUrl) {
		this.updateUrl = updateUrl;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public String getTerminalType() {
		return terminalType;
	}
	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}
	public String getSubTerminalType() {
		return subTerminalType;
	}
	public void setSubTerminalType(String subTerminalType) {
		this.subTerminalType = subTerminalType;
	}
}
