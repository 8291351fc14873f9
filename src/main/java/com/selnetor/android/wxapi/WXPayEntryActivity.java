/*
 * Receives payment results from the WeChat SDK and shows them in a dialog. onCreate and
 * onNewIntent both hand the launching intent to the SDK API, which calls back onResp on this
 * handler. For responses of type 5, the error code picks the message text and the buttons. One
 * button finishes this screen, and the other opens the order query screen.
 */
package com.selnetor.android.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.selnetor.android.R;
import com.selnetor.android.base.util.Constant;
import com.selnetor.android.order.activity.AtyMyOrderQuery;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
    	
    	// Built with the app's WeChat id; handleIntent passes the intent's content to this
    	// handler.
    	api = WXAPIFactory.createWXAPI(this, Constant.APP_ID_WEIXIN);
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent keeps getIntent current when the existing instance is relaunched, and the new
		// intent goes to the SDK again so its result still reaches onResp.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		
		// 微信支付回调
		if (resp.getType() == 5) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.common_notice);
			int result;
			// Finishes this activity.
			DialogInterface.OnClickListener btn1listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					WXPayEntryActivity.this.finish();
				}
			};
			// Opens the order query screen with isInit set, without finishing this screen.
			DialogInterface.OnClickListener btn2listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					Intent intent = new Intent(WXPayEntryActivity.this, AtyMyOrderQuery.class);//跳转到订单页面
					intent.putExtra("isInit", true);
					WXPayEntryActivity.this.startActivity(intent);
				}
			};
			switch (resp.errCode) {
				// Success offers only the order button.
				case 0:
					result=R.string.WXerrcode_success;
					builder.setMessage(getString(R.string.pay_result_callback_msg,getString(result)));
					builder.setPositiveButton("返回订单",btn2listener);
					break;
				// Codes -4 and -2 both offer a retry button that finishes this screen and an order
				// button; they differ only in the message resource.
				case -4://被拒
					result=R.string.WXerrcode_deny;
					builder.setMessage(getString(R.string.pay_result_callback_msg,getString(result)));
					builder.setPositiveButton("重新支付",btn1listener);
					builder.setNegativeButton("返回订单",btn2listener);
					break;
				case -2:
					result=R.string.WXerrcode_cancel;
					builder.setMessage(getString(R.string.pay_result_callback_msg,getString(result)));
					builder.setPositiveButton("重新支付", btn1listener);
					builder.setNegativeButton("返回订单",btn2listener);
					break;
				// Any other code shows the unknown-result message with only the finishing button.
				default:
					result=R.string.WXerrcode_unknown;
					builder.setMessage(getString(R.string.pay_result_callback_msg,getString(result)));
					builder.setPositiveButton("重新支付",btn1listener);
					break;
			}
			builder.show();
		}
	}
}
