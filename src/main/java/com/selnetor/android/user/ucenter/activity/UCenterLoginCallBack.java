/*
 * Login callback that opens Ucenter with "isInit" set to true after a successful login, or shows a
 * query-failure alert. One static instance is kept, and each getInstance call swaps in the
 * caller's context.
 */
package com.selnetor.android.user.ucenter.activity;

import android.content.Context;
import android.content.Intent;

import com.selnetor.android.R;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.user.LoginCallBack;

public class UCenterLoginCallBack implements LoginCallBack {
	
	private Context context;
	private static UCenterLoginCallBack uCenterLoginCallBack;
	
	private UCenterLoginCallBack(Context context) {
		this.context = context;
	}
	
	public static UCenterLoginCallBack getInstance(Context context) {
		if (uCenterLoginCallBack == null) {
			uCenterLoginCallBack = new UCenterLoginCallBack(context);
		} else {
			uCenterLoginCallBack.context = context;
		}
		return uCenterLoginCallBack;
	}
	
	@Override
	public void loginCallBack(Object o) {
		// Any Exception argument counts as failure; every other value, null included, counts as
		// success.
		if (o instanceof Exception) {
			Notify.showAlertDialog(context, R.string.fqr_qry_fail_title2, R.string.fqr_qry_fail_notice);
		} else {
			Intent intent = new Intent();
			intent.setClass(context, Ucenter.class);
			intent.putExtra("isInit", true);
			context.startActivity(intent);
		}
	}

}
