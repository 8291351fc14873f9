/*
 * Handles the result of a login made for the coupon feature: an exception argument shows an alert
 * dialog, and any other argument opens the coupon main screen. One shared instance keeps the
 * context used for both the dialog and the activity start. Each getInstance call replaces that
 * context, so the callback acts on whichever screen asked for it last.
 */
package com.selnetor.android.coupon.application;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.selnetor.android.R;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.coupon.activity.CouponMain;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.home.update.SoftBaseInfoHelper;
import com.selnetor.android.user.LoginCallBack;

public class CouponLoginCallBack implements LoginCallBack{

	private Context context ;
	
	private static CouponLoginCallBack couponLoginCallBack;
	
	private CouponLoginCallBack(Context context) {
		super();
		this.context=context;
	}

	/**
	 * Later calls return the same instance and replace its context with their argument.
	 */
	public static CouponLoginCallBack getInstance(Context context){
		if (couponLoginCallBack==null) {
			couponLoginCallBack=new CouponLoginCallBack(context);
		}
		couponLoginCallBack.context=context;
		return couponLoginCallBack;
	}
	
	@Override
	public void loginCallBack(Object obj) {
		if (obj instanceof Exception) {
			// 显示错误提示
			if (obj instanceof RemoteAccessException) {// 业务异常
				// A business error shows its own message under a title read from
				// SoftBaseInfoHelper.ctx resources, and the empty click listener only lets the
				// dialog close.
				Notify
						.showAlertDialog(context,
								SoftBaseInfoHelper.ctx
										.getResources()
										.getString(
												R.string.common_notice),
								((RemoteAccessException) obj)
										.getMessage(),
								true,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface arg0,
											int arg1) {
									}
								}, false);
			} else {// 网络异常等
				// Any other exception, such as a network failure, gets a fixed title and notice
				// instead of its message.
				Notify.showAlertDialog(context,
						R.string.fqr_qry_fail_title2, R.string.fqr_qry_fail_notice);
			}
		} else {
			//登陆成功进入到旅游券页
			Intent intent=new Intent();
			intent.setClass(context, CouponMain.class);
			// CouponMain receives isInit=true, as the voice screen's QueryResult launch in this
			// app also does.
			intent.putExtra("isInit", true);
			context.startActivity(intent);
		}

		
	}

}
