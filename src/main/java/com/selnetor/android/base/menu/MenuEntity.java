/*
 * Description of one bottom-menu button: image resource, label, target activity class and two
 * flags, all fixed by the constructor and read through getters only.
 */
package com.selnetor.android.base.menu;

/**
 * 底部菜单的一个按钮: 图片、文字、跳转画面、是否需要登录、是否带 isInit=true
 */
public class MenuEntity {
	private int imageResId;
	private String imageText;
	private Class<?> goClass;
	private boolean needLongin;
	private boolean init;

	/**
	 * Arguments follow field order; the two trailing booleans are easy to swap at call sites since
	 * both are plain flags.
	 */
	public MenuEntity(int imageResId, String imageText, Class<?> goClass, boolean needLongin, boolean init) {
		this.imageResId = imageResId;
		this.imageText = imageText;
		this.goClass = goClass;
		this.needLongin = needLongin;
		this.init = init;
	}

	public int getImageResId() {
		return imageResId;
	}

	public String getImageText() {
		return imageText;
	}

	public Class<?> getGoClass() {
		return goClass;
	}

	public boolean isNeedLongin() {
		return needLongin;
	}

	public boolean isInit() {
		return init;
	}
}
