/*
 * Builds spinner-style ProgressDialogs from string resources without showing them, so callers must
 * call show and later dismiss. The shorter overloads fill in the wait title and, where omitted,
 * the initdata_body message. The two overloads with no flags are cancellable and finish the
 * Activity on cancel.
 */
package com.selnetor.android.base.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selnetor.android.R;

/**
 * 等待框工具
 */
public class WaitDialog {

	public static ProgressDialog getProgressDialog(final Context context, int titleStr, int dataBodyStr,
			boolean isCancelable, final boolean isFinish) {
		ProgressDialog initDialog = new ProgressDialog(context, 0);
		CharSequence strDialogTitle = context.getString(titleStr);
		CharSequence strDialogBody = context.getString(dataBodyStr);
		initDialog.setTitle(strDialogTitle);
		initDialog.setMessage(strDialogBody);
		initDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		initDialog.setCancelable(isCancelable);

		// A non-cancellable dialog gets no button and no cancel listener, so isFinish is then
		// ignored and the back key does nothing.
		if (isCancelable) {
			initDialog.setCancelable(isCancelable);
			// The button calls cancel rather than dismiss, so it runs the same OnCancelListener as
			// the back key.
			initDialog.setButton(context.getText(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int i) {
					dialog.cancel();
				}
			});
			initDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					// Finishing needs an Activity; any other Context just closes the dialog.
					if (isFinish && context instanceof Activity) {
						((Activity) context).finish();
					}
				}
			});
		}

		return initDialog;
	}

	public static ProgressDialog getProgressDialog(final Context context, int dataBodyStr, boolean isCancelable,
			final boolean isFinish) {
		return getProgressDialog(context, R.string.wait, dataBodyStr, isCancelable, isFinish);
	}

	public static ProgressDialog getProgressDialog(final Context context, boolean isCancelable, final boolean isFinish) {
		return getProgressDialog(context, R.string.wait, R.string.initdata_body, isCancelable, isFinish);
	}

	public static ProgressDialog getProgressDialog(final Context context, int dataBodyStr) {
		return getProgressDialog(context, R.string.wait, dataBodyStr, true, true);
	}

	public static ProgressDialog getProgressDialog(final Context context) {
		return getProgressDialog(context, R.string.wait, R.string.initdata_body, true, true);
	}

}
