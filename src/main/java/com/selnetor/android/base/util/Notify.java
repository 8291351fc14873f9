/*
 * Shows toasts and alert dialogs for a Context. Every showToast overload ends in the
 * three-argument one, and every showAlertDialog overload ends in the six-argument one. Overloads
 * that take resource ids resolve them to strings through the Context first. That last method
 * builds the dialog and picks either the caller's confirm listener or a default one that dismisses
 * and may finish the Activity. It then adds an optional cancel button and shows the dialog at
 * once.
 */
package com.selnetor.android.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 通知工具类
 */
public class Notify {

	/** 显示提示 */
	public static void showToast(Context ctx, int length, String message) {
		Toast.makeText(ctx, message, length).show();
	}

	/** 显示提示 */
	public static void showToast(Context ctx, int message) {
		// Resource-id messages are resolved before delegating, and toasts from these shorter
		// overloads always use LENGTH_LONG.
		showToast(ctx, Toast.LENGTH_LONG, ctx.getResources().getString(message));
	}

	/** 显示提示 */
	public static void showToast(Context ctx, String message) {
		showToast(ctx, Toast.LENGTH_LONG, message);
	}

	/** AlertDialog消息框 */
	public static void showAlertDialog(Context ctx, int title, int message) {
		showAlertDialog(ctx, ctx.getResources().getString(title), ctx.getResources().getString(message), false);
	}

	/** AlertDialog消息框 */
	public static void showAlertDialog(Context ctx, int title, String message) {
		showAlertDialog(ctx, ctx.getResources().getString(title), message, false);
	}

	/** AlertDialog消息框 */
	public static void showAlertDialog(Context ctx, int title, int message, final boolean finishTheContext) {
		showAlertDialog(ctx, ctx.getResources().getString(title), ctx.getResources().getString(message),
				finishTheContext);
	}

	/** AlertDialog消息框 */
	public static void showAlertDialog(Context ctx, int title, String message, final boolean finishTheContext) {
		showAlertDialog(ctx, ctx.getResources().getString(title), message, finishTheContext);
	}

	public static void showAlertDialog(Context ctx, String title, String message) {
		showAlertDialog(ctx, title, message, false);
	}

	public static void showAlertDialog(Context ctx, String title, String message,
			DialogInterface.OnClickListener confirmBtnInterface) {
		// Passing a listener sets finishTheContext to false here and shows a cancel button, so the
		// listener alone decides what confirm does.
		showAlertDialog(ctx, title, message, false, confirmBtnInterface, true);
	}

	public static void showAlertDialog(final Context dialogContext, String title, String message,
			final boolean finishTheContext) {
		// With no custom listener and no cancel button, confirm runs the default
		// dismiss-and-finish logic.
		showAlertDialog(dialogContext, title, message, finishTheContext, null, false);
	}

	/**
	 * @param dialogContext
	 * @param title
	 * @param message
	 * @param finishTheContext
	 * @param okOnClickListener
	 *            传入此参数后原先的逻辑将失去,需要自己定义确定后的逻辑包括finish页面请小心使用.<br>
	 *            如果为null将调用原先的逻辑
	 * @param cancelBtnShow
	 *            是否显示取消按钮
	 */
	public static void showAlertDialog(final Context dialogContext, String title, String message,
			final boolean finishTheContext, final DialogInterface.OnClickListener okOnClickListener,
			boolean cancelBtnShow) {
		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle(title);
		builder.setMessage(message);
		if (okOnClickListener != null) {// 调用者自定义逻辑
			// The caller's listener replaces the default entirely, so finishTheContext has no
			// effect on this path.
			builder.setPositiveButton("确定", okOnClickListener);
		} else {// 默认逻辑:关闭对话框,需要时结束Activity
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Finishing needs an Activity; with any other Context, such as an application
					// context, confirm only dismisses.
					if (finishTheContext && dialogContext instanceof Activity) {
						((Activity) dialogContext).finish();
					}
				}
			});
		}

		if (cancelBtnShow) {
			// Cancel only dismisses and never finishes the Activity, whatever finishTheContext
			// says.
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}

			});
		}

		builder.create().show();
	}

}
