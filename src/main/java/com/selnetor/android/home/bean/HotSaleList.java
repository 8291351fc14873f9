/*
 * Holds one promoted hot-sale picture on the home page as four strings, set field by field.
 */
package com.selnetor.android.home.bean;

/**
 * 首页热销推广图（一项）
 */
public class HotSaleList {

	/** 热销标题，作为热销页面的标题 */
	private String hotLevel;
	/** 推广图片地址 */
	private String image;
	/** 点击后打开的页面地址，为空时不可点击 */
	private String url;
	/** 在服务器列表中的序号 */
	private String position;

	public String getHotLevel() {
		return hotLevel;
	}

	public void setHotLevel(String hotLevel) {
		this.hotLevel = hotLevel;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * position has only this setter; nothing in this class reads it back.
	 */
	public void setPosition(String position) {
		this.position = position;
	}

}
