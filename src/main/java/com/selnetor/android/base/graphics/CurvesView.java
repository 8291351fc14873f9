/*
 * Draws a line chart on a view from the values held in a Location. computeDrawPoint turns each
 * value into pixel coordinates, makeFollowPath joins them into a Path, and onDraw paints an
 * optional background bitmap, the line, the x and y labels and, after a tap, a growing circle with
 * a value caption. onTouchEvent and onDraw share point, pointBD, touchPoint, touchPointY, isTouch
 * and mSweep: a touch stores the first plotted point within a tolerance box, and later draws
 * advance the circle until it closes. A value of -1 marks a gap: it gets no vertex, its x label
 * gets a red frame, and its pointBD entry stays null.
 */
package com.selnetor.android.base.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 
 * 类描述：绘制曲线通用类
 */
public class CurvesView extends View {

	private Paint.Style style = Paint.Style.STROKE;// 画笔风格
	private int backGroundId; // 背景图片id
	private int strokeW = 0; // 画笔大小
	private int color = Color.BLACK; // 画笔颜色
	/**
	 * Supplies origin, size, grid splits, values and labels; while it is null no points are
	 * computed.
	 */
	protected Location location;
	/**
	 * Rebuilt on every onDraw: [i][0] is x and [i][1] is y, or -1 for a gap. onTouchEvent reads
	 * the copy from the latest draw.
	 */
	protected float[][] point = null;
	private PathEffect patheffect;
	/**
	 * Exact y pixel of each non-gap point, parallel to point; the tap caption is derived from it.
	 */
	private BigDecimal[] pointBD;
	protected boolean isTouch = false;
	protected float[] touchPoint;
	private BigDecimal touchPointY;
	/**
	 * Arc angle in degrees for the tap animation; it grows by 20 per frame and is reset after a
	 * full turn.
	 */
	private float mSweep;

	public CurvesView(Context context, int backGroundImageId, int color, PathEffect pathEffect, Location location) {
		super(context);
		this.backGroundId = backGroundImageId;
		this.location = location;
		this.color = color;
		this.patheffect = pathEffect;
	}

	public CurvesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// -1 turns off the background bitmap in onDraw.
		this.backGroundId = -1;
	}

	public CurvesView(Context context, Location location) {
		this(context, -1, Color.BLACK, null, location);
	}

	public CurvesView(Context context, int backGroundImageId, PathEffect pathEffect, Location location) {
		this(context, backGroundImageId, Color.BLACK, pathEffect, location);
	}

	public CurvesView(Context context, int backGroundImageId, Location location) {
		this(context, backGroundImageId, Color.BLACK, null, location);
	}

	public CurvesView(Context context, int backGroundImageId) {
		this(context, backGroundImageId, Color.BLACK, null, null);
	}

	/**
	 * @param location the location to set
	 */
	public void setLocation(Location location) {
		this.location = location;
	}

	/**
	 * @param backGroundId the backGroundId to set
	 */
	public void setBackGroundId(int backGroundId) {
		this.backGroundId = backGroundId;
	}

	/**
	 * @param color the color to set
	 */
	public void setColor(int color) {
		this.color = color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawColor(Color.TRANSPARENT);
		// 创建画笔
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG // 设置抗锯齿标志
				);
		mPaint.setStyle(style);
		// A width of 0 makes Android draw one-pixel hairlines whatever the canvas scale.
		mPaint.setStrokeWidth(strokeW);
		mPaint.setPathEffect(patheffect);
		mPaint.setColor(color);
		// 计算绘制点
		point = computeDrawPoint(location);
		// 绘图
		if (backGroundId != -1) {
			// 根据图片生成位图对象
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), backGroundId);
			// 绘制背景图片
			canvas.drawBitmap(bitmap, location.getBgImageBaseX(), location.getBgImageBaseY(), mPaint);
		}
		// 生成绘制路线
		Path p = makeFollowPath(point);
		// 位移
		canvas.translate(0, 0);
		// 绘制路线
		if (p != null && !p.isEmpty()) {
			// The path is empty when every value is a gap, so nothing is stroked then.
			canvas.drawPath(p, mPaint);
		}
		// Labels reuse this paint in black, so they keep the line's path effect and style.
		mPaint.setColor(Color.BLACK);
		if (point != null && point.length > 0) {
			List<String> xList = location.getxList();
			Typeface font = Typeface.create("宋体", Typeface.NORMAL);
			mPaint.setTypeface(font);
			mPaint.setTextSize(7);
			if (xList != null && xList.size() > 0) {
				// computeDrawPoint already clips point to the size of xList, so in practice this
				// runs over every point.
				for (int i = 0; i < xList.size() && i < point.length; i++) {
					// Even-index labels sit 8 px below baseY and odd ones 13 px below, so
					// neighbouring labels alternate between two rows.
					if (i % 2 == 0) {
						canvas.drawText(xList.get(i), point[i][0] - 10, location.getBaseY() + 8, mPaint);
						// A gap's label is framed by a red rectangle from x-12 to x+8, 8 px tall,
						// around its text row.
						if (point[i][1] == -1) {
							RectF oval = new RectF(point[i][0] - 12, location.getBaseY() + 2, point[i][0] + 8,
								location.getBaseY() + 10);
					        
					        Paint mFramePaint = new Paint();
					        mFramePaint.setAntiAlias(true);
					        mFramePaint.setStyle(Paint.Style.STROKE);
					        mFramePaint.setStrokeWidth(0);
					        mFramePaint.setColor(Color.RED);
							canvas.drawRect(oval, mFramePaint);
						}
					} else {
						canvas.drawText(xList.get(i), point[i][0] - 10, location.getBaseY() + 13, mPaint);
						if (point[i][1] == -1) {
							RectF oval = new RectF(point[i][0] - 12, location.getBaseY() + 7, point[i][0] + 8,
								location.getBaseY() + 15);
					        
					        Paint mFramePaint = new Paint();
					        mFramePaint.setAntiAlias(true);
					        mFramePaint.setStyle(Paint.Style.STROKE);
					        mFramePaint.setStrokeWidth(0);
					        mFramePaint.setColor(Color.RED);
							canvas.drawRect(oval, mFramePaint);
						}
					}
				}
			}
			List<String> yList = location.getyList();
			if (yList != null && yList.size() > 0) {
				for (int i = 0; i < yList.size(); i++) {
					// Each y label must parse as an integer, or NumberFormatException is thrown;
					// it is placed where that value would plot, e.g. baseY 300, height 200, splitH
					// 10: label "4" at 300 - 20*4 = 220.
					int y = Integer.parseInt(yList.get(i)); 
					canvas.drawText(yList.get(i),  location.getBaseX() - 20,  location.getBaseY() - (location.getHeight() / location.getSplitH()) * y, mPaint);
				}
			}
		}
		// 点击某一点事绘制文字
		if (isTouch && touchPointY != null) {
			// Copies mPaint so the anti-alias flag and typeface carry over while colour and size
			// change.
			Paint arcsPaint = new Paint(mPaint);
			arcsPaint.setColor(Color.BLUE);
			arcsPaint.setStrokeWidth(0);
			RectF oval = new RectF(touchPoint[0] - 5, touchPoint[1] - 5, touchPoint[0] + 5, touchPoint[1] + 5);
			canvas.drawArc(oval, 0, mSweep, false, arcsPaint);
			// Starting from 0, the arc is drawn at 0, 20 … 340 degrees; after the 18th draw mSweep
			// reaches 360 and that same draw takes the else branch.
			mSweep += 20;
			if (mSweep < 360) {
				invalidate();
			} else {
				canvas.drawArc(oval, 0, 360, false, arcsPaint);
				Typeface font = Typeface.create("宋体", Typeface.NORMAL);
				arcsPaint.setColor(Color.rgb(255, 155, 21));
				arcsPaint.setTypeface(font);
				arcsPaint.setTextSize(15);
				// Inverts the plot mapping: (baseY - y) / height * splitH, truncated to int, e.g.
				// baseY 300, y 220, height 200, splitH 10 gives 80/200*10 = 4, so "4RMB".
				String value = String.valueOf(new BigDecimal(location.getBaseY()).subtract(touchPointY)
						.divide(new BigDecimal(location.getHeight()),
								10, RoundingMode.CEILING) 
						.multiply(new BigDecimal(location.getSplitH())).intValue())
						+ "RMB";
				
				float textX = touchPoint[0] + 7;
				float textY = touchPoint[1];
				// If fewer than 80 px remain between the point and the chart's right edge, the
				// text moves 70 px left.
				if (location.getWidth() + location.getBaseX() - touchPoint[0] < 80) {
					textX -= 70;
				}
				// Finds the touched point's x label by matching x coordinates against point.
				for (int i = 0; i < point.length; i++) {
					if (point[i][0] == touchPoint[0]) {
						String takeOffDate = location.getxList().get(i);
						canvas.drawText(takeOffDate, textX, textY, arcsPaint);
					}
				}
				
				canvas.drawText(value, textX, textY + 15, arcsPaint);
				// Resets the angle to 0 and ends the animation until the next tap.
				mSweep -= 360;
				isTouch = false;
			}
		}
	}

	/**
	 * 生成绘制路线
	 * 
	 */
	private Path makeFollowPath(float[][] point) {
		// 创建路径
		Path p = null;
		// Returns null for no points; gaps are skipped, so the line joins straight across them.
		if (point != null && point.length > 0) {
			boolean isFirst = true;
			p = new Path();
			for (int i = 0; i < point.length; i++) {
				// The first non-gap point gets moveTo and then, in the same pass, a lineTo to
				// itself from the next check.
				if (point[i][1] != -1 && isFirst) {
					p.moveTo(point[i][0], point[i][1]);
					isFirst = false;
				}
				if (point[i][1] != -1 && !isFirst) {
					p.lineTo(point[i][0], point[i][1]);
				}
			}
		}
		return p;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The result from View is returned as is, so later events of a gesture arrive only if the
		// view is clickable.
		boolean res = super.onTouchEvent(event);
		// x在点上范围±X
		float x = event.getX();
		// y在点上范围±Y
		float y = event.getY();
		Log.d("x:", String.valueOf(x));
		Log.d("y:", String.valueOf(y));
		if (location != null && location.getPoint() != null) {
			// Tolerances are half a grid column in x and about a tenth of the height in y, e.g.
			// width 300, splitW 10: 15 px; height 200, splitH 10: 1*200/10 = 20 px.
			float compareX = location.getWidth() / (location.getSplitW() * 2);
			float compareY =  (location.getSplitH() / 10) * location.getHeight() / location.getSplitH();
			// A matched gap leaves touchPointY null, so onDraw draws no circle for it.
			for (int i = 0; i < point.length; i++) {
				if (Math.abs(x - point[i][0]) <= compareX && Math.abs(y - point[i][1]) <= compareY) {
					isTouch = true;
					touchPoint = new float[2];
					touchPoint[0] = point[i][0];
					touchPoint[1] = point[i][1];
					touchPointY = pointBD[i];
					// Only the first match in index order is taken; invalidate starts the arc
					// animation.
					invalidate();
					break;
				}
			}
		}
		return res;
	}

	/**
	 * 计算Point
	 * 
	 */
	protected float[][] computeDrawPoint(Location location) {
		float[][] point = null;
		// xList must be non-null whenever values exist, as its size clips the point count so each
		// point has a label.
		if (location != null && location.getPoint() != null && location.getPoint().length > 0) {
			int length = location.getPoint().length;
			if (location.getxList().size() < length) {
				length = location.getxList().size();
			}
			point = new float[length][2];
			pointBD = new BigDecimal[length];
			for (int i = 0; i < length; i++) {
				// x advances by width/splitW per index, e.g. baseX 40, width 300, splitW 10: index
				// 3 at 40 + 30*3 = 130.
				point[i][0] = location.getBaseX() + (location.getWidth() / location.getSplitW()) * i; 
				if (location.getPoint()[i] == -1) {
					point[i][1] = -1;
				} else {
					point[i][1] =   location.getBaseY() - (location.getHeight() / location.getSplitH())
						* location.getPoint()[i]; 
					// Same y computed in BigDecimal, with height/splitH rounded up to 10 decimals,
					// so it can differ slightly from the float y.
					pointBD[i] = new BigDecimal(location.getBaseY()).subtract(new BigDecimal(location.getHeight())  
							.divide(new BigDecimal(location.getSplitH()), 10, RoundingMode.CEILING)
							.multiply(new BigDecimal(location.getPoint()[i])));
				}
			}
		}
		return point;
	}
}
