/*
 * Handles the end of a login started for the order screens. An exception result becomes an alert,
 * and any other result opens AtyMyOrderQuery with "isInit" true. A single instance is shared
 * through getInstance, which also sets the context used for both the alerts and the navigation.
 */
package com.selnetor.android.order.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.selnetor.android.R;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.home.update.SoftBaseInfoHelper;
import com.selnetor.android.user.LoginCallBack;

/**
* @ClassName: OrderLoginCallBack 
* @Description: 登陆后跳转 
*
*/
public class OrderLoginCallBack implements LoginCallBack{
	private static OrderLoginCallBack orderLoginCallBack;
	private Context context;
	private OrderLoginCallBack(Context context) {
		this.context = context;
	}
	
	/**
	 * The instance is kept in the static field for the life of the process. Later calls reuse it
	 * and replace its context with their argument.
	 */
	public static OrderLoginCallBack getInstance(Context context){
		if(orderLoginCallBack == null){
			orderLoginCallBack = new OrderLoginCallBack(context);
		}
		orderLoginCallBack.context=context;
		return orderLoginCallBack;
	}
	@Override
	public void loginCallBack(Object o) {
		// A RemoteAccessException shows its own message with an empty click handler, and other
		// exceptions show fixed failure texts.
		if (o instanceof Exception) {
			if (o instanceof RemoteAccessException) {
				Notify.showAlertDialog(context, SoftBaseInfoHelper.ctx.getResources().getString(R.string.common_notice), ((RemoteAccessException) o).getMessage(),
						true, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}, false);

			} else {
				Notify.showAlertDialog(context,
						R.string.fqr_qry_fail_title2, R.string.fqr_qry_fail_notice);
			}
			return;
		}

		// Any non-exception value, null included, counts as success here.
		Intent intent = new Intent();
		intent.setClass(context,AtyMyOrderQuery.class);
		intent.putExtra("isInit", true);
		context.startActivity(intent);
	}

}
