/*
 * Plain pair of category title and content text with a getter and setter for each; the line-break
 * marker in content is left for the reader to convert.
 */
package com.selnetor.android.airportinfo.util;

/**
 * 机场其他信息
 */
public class OtherInfo {
	
	/** 信息业务类别 */
	private String title;
	/** 信息业务内容，"&n" 表示换行 */
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
