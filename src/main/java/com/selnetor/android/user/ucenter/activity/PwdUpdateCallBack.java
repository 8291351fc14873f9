/*
 * Login callback that, after a login attempt, either alerts about a failure or opens PwdUpdate,
 * using one shared instance.
 */
package com.selnetor.android.user.ucenter.activity;

import android.content.Context;
import android.content.Intent;

import com.selnetor.android.R;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.user.LoginCallBack;

public class PwdUpdateCallBack implements LoginCallBack {
	private static PwdUpdateCallBack pwdUpdateCallBack;
	private Context context;
	
	private PwdUpdateCallBack(Context context){
		this.context = context;		
	}
	
	/**
	 * Lazily creates a single shared instance and replaces its context on every call, so alerts
	 * and the launched activity use the context passed most recently.
	 */
	public static PwdUpdateCallBack getInstance(Context context){
		if (pwdUpdateCallBack == null) {
			pwdUpdateCallBack = new PwdUpdateCallBack(context);
		}
		pwdUpdateCallBack.context = context;
		return pwdUpdateCallBack;
	}
	
	@Override
	public void loginCallBack(Object returnData) {
		// login failed: show a notice, otherwise open the password update page
		if (returnData instanceof Exception) {
			Notify.showAlertDialog(context, R.string.fqr_qry_fail_title2,
					R.string.fqr_qry_fail_notice);
		} else {
			Intent intent = new Intent();
			intent.setClass(context, PwdUpdate.class);
			context.startActivity(intent);
		}
	}
}
