/*
 * Builds list placeholder views in code: a horizontal centered loading row holding a spinner and a
 * text view, and a vertical centered empty-state layout with a message. The one-argument empty
 * layout takes its message from ErrorHelper by error code. Both builders add every child with the
 * one static wrap-content LayoutParams object.
 */
package com.selnetor.android.base.activity;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.util.ErrorHelper;

public class ListLayoutCommon {
	
	/**
	 * Shared by every view built here, so changing its fields changes the sizing of all children
	 * added with it.
	 */
	public static LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	
	/**
	 * 加载中的布局
	 * @param context
	 * @return
	 */
	public static LinearLayout getLoadingLayout(Context context) {
		// 加载中的布局
		LinearLayout loadingLayout = new LinearLayout(context);
		loadingLayout.setOrientation(LinearLayout.HORIZONTAL);
		loadingLayout.setGravity(Gravity.CENTER);
		
		// 加载中的图标
		ProgressBar progressBar = new ProgressBar(context);
		loadingLayout.addView(progressBar, mLayoutParams);
		
		// 加载中的文字
		TextView loadingTextView = new TextView(context);
		loadingTextView.setGravity(Gravity.CENTER_VERTICAL);
		loadingLayout.addView(loadingTextView, mLayoutParams);
		
		return loadingLayout;
	}
	
	/**
	 * 没数据
	 * @param context
	 * @return
	 */
	public static LinearLayout getEmptyLayout(Context context) {
		return getEmptyLayout(context, ErrorHelper.getErrorInfo("MCLIENT_ERR001_006"));
	}
	
	/**
	 * 没数据
	 * @param content 提示内容
	 * @return
	 */
	public static LinearLayout getEmptyLayout(Context context, String content) {
		
		LinearLayout emptyLayout = new LinearLayout(context);
		emptyLayout.setOrientation(LinearLayout.VERTICAL);
		emptyLayout.setGravity(Gravity.CENTER);
		emptyLayout.setPadding(0, 0, 0, 0);
		emptyLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		
		// Added as a blank first row above the message; it is given no text or image.
		TextView imageView = new TextView(context);
		
		TextView txtMessage = new TextView(context);
		txtMessage.setText(content);
		txtMessage.setGravity(Gravity.TOP);
		
		emptyLayout.addView(imageView, mLayoutParams);
		emptyLayout.addView(txtMessage, mLayoutParams);
		
		return emptyLayout;
	}
	
}
