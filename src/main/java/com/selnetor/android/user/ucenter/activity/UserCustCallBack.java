/*
 * Login callback that opens AtyUserCust with "isInit" set to true on success, or shows a
 * query-failure alert when given an Exception. One static instance is shared, and getInstance
 * assigns the caller's context on every call, the first one included.
 */
package com.selnetor.android.user.ucenter.activity;

import android.content.Context;
import android.content.Intent;

import com.selnetor.android.R;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.user.LoginCallBack;

public class UserCustCallBack implements LoginCallBack {
	
	private Context context;
	private static UserCustCallBack userCustCallBack;
	
	private UserCustCallBack(Context context) {
		this.context = context;
	}
	
	public static UserCustCallBack getInstance(Context context) {
		if (userCustCallBack == null) {
			userCustCallBack = new UserCustCallBack(context);
		}
		userCustCallBack.context = context;
		return userCustCallBack;
	}
	
	@Override
	public void loginCallBack(Object o) {
		if (o instanceof Exception) {
			Notify.showAlertDialog(context, R.string.fqr_qry_fail_title2, R.string.fqr_qry_fail_notice);
		} else {
			Intent intent = new Intent();
			intent.setClass(context, AtyUserCust.class);
			intent.putExtra("isInit", true);
			context.startActivity(intent);
		}
	}

}
