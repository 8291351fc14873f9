// Stand-in for the WeChat SDK's WXAPIFactory: no WeChat here. The API it makes answers as on a device
// without WeChat (isWXAppInstalled() false) unless a test sets wxAppInstalled. A pay request never pays:
// WeChat's answer is posted to <package>.wxapi.WXPayEntryActivity with errCode payErrCode (-2, cancelled)
// unless a test sets payErrCode; handleIntent() hands that answer to the handler's onResp().
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	/** Test hook: whether WeChat is installed. */
	public static boolean wxAppInstalled = false;
	/** Test hook: the errCode of the pay answer (-2 = cancelled; only a test may set 0 = paid). */
	public static int payErrCode = -2;

	private static final int TYPE_PAY = 5;
	private static final String EXTRA_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean isWXAppInstalled() {
				return wxAppInstalled;
			}

			public boolean sendReq(BaseReq req) {
				if (!wxAppInstalled || !(req instanceof PayReq))
					return false;
				final Intent intent = new Intent();
				intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_TYPE, TYPE_PAY);
				intent.putExtra(EXTRA_ERR_CODE, payErrCode);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						context.startActivity(intent);
					}
				});
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_TYPE))
					return false;
				final int type = intent.getIntExtra(EXTRA_TYPE, 0);
				BaseResp resp = new BaseResp() {
					public int getType() {
						return type;
					}
				};
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
