package com.selnetor.android.base.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

/**
 * 图片处理工具类
 */
public class ImageTools {

	/**
	 * 对图片按比例进行缩放
	 * 
	 * @param bitmap
	 *            原图
	 * @param scaleWidth
	 *            宽度缩放比例
	 * @param scaleHeight
	 *            高度缩放比例
	 * @return 缩放后的图片
	 */
	public static Bitmap imageZoom(Bitmap bitmap, float scaleWidth,
			float scaleHeight) {

		// 获取这个图片的宽和高
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		// Output size is source size times the factors, e.g. 800x600 at 0.5, 0.5 gives 400x300.
		// Filtering is on for smoother scaling.
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);

		return resizedBitmap;
	}

	/**
	 * 获得实际显示的图像大小
	 * 
	 * @param bitmap
	 *            原图
	 * @param dm
	 *            屏幕参数
	 * @param leftMargin
	 *            水平方向需扣除的间距
	 * @param rightMargin
	 *            垂直方向需扣除的间距
	 * @return 返回 bitmap
	 */
	public static Bitmap getImageDisplaySize(Bitmap bitmap, DisplayMetrics dm,
			int leftMargin, int rightMargin) {
		// 获得图像的宽高；
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 屏幕的宽高
		int newWidth = dm.widthPixels;
		int newHeight = dm.heightPixels;
		// 判断是否进行缩放
		if (height > newHeight - rightMargin || width > newWidth - leftMargin) {
			Bitmap bm;
			// One factor keeps the aspect ratio. The side needing the smaller factor decides, so
			// both sides fit. E.g. screen width 1080, margin 0, image 2160x1000: factor
			// 0.5 gives 1080x500.
			if (((float) (newWidth - leftMargin)) / width < ((float) (newHeight - rightMargin))
					/ height) {
				// 计算缩放比例；
				float scaleWidth = ((float) (newWidth - leftMargin)) / width;
				bm = imageZoom(bitmap, scaleWidth, scaleWidth);
			} else {
				// 计算缩放比例；
				float scaleHeight = ((float) (newHeight - rightMargin))
						/ height;
				bm = imageZoom(bitmap, scaleHeight, scaleHeight);
			}
			return bm;
		}
		return bitmap;
	}
}
