/*
 * Mutable holder for a line chart's geometry and data: origin, plot size, grid divisions, point
 * values and axis labels. Callers fill it through setters and the drawing code reads it back.
 * Nothing here checks that point and xList have the same length or that the split counts are above
 * zero, so callers must keep both true.
 */
package com.selnetor.android.base.graphics;

import java.util.List;

/**
 * 曲线图的坐标信息: 原点、绘图区大小、横纵分割数、各点的值及横纵轴标签
 */
public class Location {
	/** 原点x坐标 */
	private float baseX;
	/** 原点y坐标 */
	private float baseY;
	/** 背景图片的绘制位置 */
	private float bgImageBaseX;
	/**
	 * Neither background coordinate has a setter, so both read as their default 0.
	 */
	private float bgImageBaseY;
	/** 绘图区宽度 */
	private float width;
	/** 绘图区高度 */
	private float height;
	/** 横轴分割数 */
	private int splitW;
	/** 纵轴分割数 */
	private int splitH;
	/** 各点的值(-1为无值), 与xList一一对应 */
	private float[] point;
	/** 横轴标签(日期) */
	private List<String> xList;
	/** 纵轴标签 */
	private List<String> yList;

	public float getBaseX() {
		return baseX;
	}

	public void setBaseX(float baseX) {
		this.baseX = baseX;
	}

	public float getBaseY() {
		return baseY;
	}

	public void setBaseY(float baseY) {
		this.baseY = baseY;
	}

	public float getBgImageBaseX() {
		return bgImageBaseX;
	}

	public float getBgImageBaseY() {
		return bgImageBaseY;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public int getSplitW() {
		return splitW;
	}

	public void setSplitW(int splitW) {
		this.splitW = splitW;
	}

	public int getSplitH() {
		return splitH;
	}

	public void setSplitH(int splitH) {
		this.splitH = splitH;
	}

	public float[] getPoint() {
		return point;
	}

	/**
	 * Stores the caller's array itself, so later changes to that array show through getPoint.
	 */
	public void setPoint(float[] point) {
		this.point = point;
	}

	public List<String> getxList() {
		return xList;
	}

	public void setxList(List<String> xList) {
		this.xList = xList;
	}

	public List<String> getyList() {
		return yList;
	}

	public void setyList(List<String> yList) {
		this.yList = yList;
	}
}
