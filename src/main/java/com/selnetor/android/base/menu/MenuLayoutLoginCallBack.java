/*
 * Login callback that shows a failure dialog or opens a chosen activity, kept as one shared
 * instance whose context and target class getInstance resets on each call.
 */
package com.selnetor.android.base.menu;

import android.content.Context;
import android.content.Intent;

import com.selnetor.android.R;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.user.LoginCallBack;

public class MenuLayoutLoginCallBack implements LoginCallBack {

	/**
	 * Static, so it holds the most recent context until getInstance replaces it.
	 */
	private  static MenuLayoutLoginCallBack menuLayoutLoginCallBack;
	private Context context;
	private Class<?> goClass;
	private MenuLayoutLoginCallBack(Context context, Class<?> goClass) {
		this.context = context;
		this.goClass = goClass;
	}
	/**
	 * The same instance is returned on every call; each call replaces its context and goClass
	 * with the given arguments.
	 */
	public static  MenuLayoutLoginCallBack getInstance(Context context, Class<?> goClass){
		if(menuLayoutLoginCallBack==null){
			menuLayoutLoginCallBack = new MenuLayoutLoginCallBack(context,goClass);
		}else{
			menuLayoutLoginCallBack.context = context;
			menuLayoutLoginCallBack.goClass = goClass;
		}
		return menuLayoutLoginCallBack; 
	}
	
	@Override
	public void loginCallBack(Object obj) {
		// Any Exception counts as a failed login; every other result, null included, opens goClass
		// with isInit set to true.
		if((obj instanceof Exception)){//登录失败
			Notify.showAlertDialog(context, R.string.fqr_qry_fail_title2,
					R.string.fqr_qry_fail_notice);
		}else{
				Intent intent = new Intent();
				intent.putExtra("isInit", true);
				intent.setClass(context,goClass);
				context.startActivity(intent);
		}
		
	}
}
