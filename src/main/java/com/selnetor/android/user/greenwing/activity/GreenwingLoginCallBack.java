/*
 * Singleton login callback that opens AtyGreenWingPoint on success and shows an alert dialog on
 * failure.
 */
package com.selnetor.android.user.greenwing.activity;

import android.content.Context;
import android.content.Intent;

import com.selnetor.android.R;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.user.LoginCallBack;

/**
 * 绿色羽翼登录回调
 */
public class GreenwingLoginCallBack implements LoginCallBack {

	private Context context;

	private static GreenwingLoginCallBack greenwingLoginCallBack;

	private GreenwingLoginCallBack(Context context) {
		this.context = context;
	}

	public static GreenwingLoginCallBack getInstance(Context context) {
		if (greenwingLoginCallBack == null) {
			greenwingLoginCallBack = new GreenwingLoginCallBack(context);
		}
		// The context is replaced on every call, so the dialog and the activity start use the most
		// recent caller's context.
		greenwingLoginCallBack.context = context;
		return greenwingLoginCallBack;
	}

	@Override
	public void loginCallBack(Object object) {
		// Any result that is not an Exception, null included, counts as success.
		if (object instanceof Exception) {
			Notify.showAlertDialog(context, R.string.fqr_qry_fail_title2,
					R.string.fqr_qry_fail_notice);
		} else {
			Intent intent = new Intent();
			intent.setClass(context, AtyGreenWingPoint.class);
			context.startActivity(intent);
		}

	}

}
