/*
 * Shows the login screen, checks that the typed id is a phone number or email, and signs in by one
 * of two paths. The password path runs User.login on a background LoginTask, and the Weibo path
 * runs OAuth through AuthDialogListener. The intent extra "flag" picks where a successful password
 * login leads: callback maps it to the order query, customer, password update, appointment or
 * coupon screen, or just closes. The remember-id checkbox keeps the id and its checked state in
 * UserPreference, and onCreate restores that state before it attaches the checkbox listener.
 * LoginTask shows the inherited initDialog in onPreExecute and dismisses it in onPostExecute.
 */
package com.selnetor.android.base.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.selnetor.android.R;
import com.selnetor.android.appointment.view.AppointmentHome;
import com.selnetor.android.base.util.AccessTokenKeeper;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.base.util.UserPreference;
import com.selnetor.android.base.util.WaitDialog;
import com.selnetor.android.coupon.activity.CouponMain;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.home.update.SoftBaseInfoHelper;
import com.selnetor.android.order.activity.AtyMyOrderQuery;
import com.selnetor.android.push.MyApplication;
import com.selnetor.android.user.User;
import com.selnetor.android.user.UserLoginException;
import com.selnetor.android.user.ucenter.activity.AtyUserCust;
import com.selnetor.android.user.ucenter.activity.PwdUpdate;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录界面
 * 
 */
public class UserLogin extends MyActivityNew {
	private EditText txtMobile, txtPwd;
	private Button btnGo, btnReg,btnWeibo;
	private CheckBox cbAutoLog,cbSaveId;
	/**
	 * Holds the Weibo token set in onComplete; being static, it outlives this activity instance
	 * and is shared through UserLogin.accessToken.
	 */
	public static Oauth2AccessToken accessToken;
	/**
	 * 0:代表进行订单查询， 1代表不做任何跳转
	 */
	private int flag = 0;
	/**
	 * Values of flag that callback understands; any other value leaves the screen open after the
	 * success dialog.
	 */
	private static final int ORDER = 0;
	private static final int DISMISS = 1;
	private static final int USERCUST = 2;
	private static final int PWDUPDATE = 3;
	private static final int TKTAPPOINT = 4;
	private static final int COUPON = 5;
	/**
	 * Login id from the "loginid" extra; when present it fills the id field and takes the place of
	 * the remembered one.
	 */
	private String userLogId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_ucenter_login);
		setTitle(getString(R.string.please_login));
		Intent intent = getIntent();
		// Without the extra, flag keeps its initial 0, which is ORDER.
		flag = intent.getIntExtra("flag", flag);
		userLogId = intent.getStringExtra("loginid");
		txtMobile = (EditText) findViewById(R.id.id_phoneandemail);
		txtPwd = (EditText) findViewById(R.id.id_password);
		btnGo = (Button) findViewById(R.id.id_go_new);
		btnReg = (Button) findViewById(R.id.id_newuserreg);
		btnWeibo = (Button) findViewById(R.id.id_weibouser);
		// The Weibo button is hidden for the zh-TW language setting; the registration button below
		// uses the same test to choose its screen.
		if ("zh-TW".equalsIgnoreCase(MyApplication.MYANDROID_LANG)) {
			btnWeibo.setVisibility(View.GONE);
		} else {
			btnWeibo.setVisibility(View.VISIBLE);
		}
		
		cbAutoLog = (CheckBox) findViewById(R.id.id_autologin);
		cbSaveId = (CheckBox) findViewById(R.id.id_rememberid);
		//设置预设值，使记住账号勾上
		boolean check = UserPreference.getUserPreference("check", false);
		if (check){
			cbSaveId.setChecked(true);
		}
		//如果传入了登录名，就设置预设值
		if (userLogId != null){
			txtMobile.setText(userLogId);
			cbSaveId.setChecked(false);
		}
		// Attached only after the initial setChecked calls, so those calls do not fire it and wipe
		// or overwrite the stored id.
		cbSaveId.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
						if (isChecked) {
							// Saves the id as typed at the moment the box is checked; later edits
							// to the field are not saved by this listener.
							String phoneandemail = txtMobile.getText().toString();
							UserPreference.setUserPreference("phoneandemail", phoneandemail);
							UserPreference.setUserPreference("check", true);
						}else {
							UserPreference.removeUserPreference("phoneandemail");
							UserPreference.removeUserPreference("check");
						}
			}
		});
		// 保存手机号
		boolean save = cbSaveId.isChecked();
		// Example: check=true in preferences and no loginid extra gives a checked box with the
		// saved id in the field.
		if (save) {
			String phoneandemail = UserPreference
					.getUserPreference("phoneandemail");
			txtMobile.setText(phoneandemail);
		}  else {
			UserPreference.removeUserPreference("UserPreference");
		}
		btnReg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				if ("zh-TW".equalsIgnoreCase(MyApplication.MYANDROID_LANG)) {
					intent.setClass(UserLogin.this, UserRegister.class);
				} else {
					intent.setClass(UserLogin.this, UserRegistNew.class);
				}
				startActivity(intent);
			}
		});

		btnGo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String loginId = txtMobile.getText().toString().trim();
				String pwd = txtPwd.getText().toString().trim();
				// The id must pass as a phone number or an email; the password is not validated
				// here and is sent trimmed.
				if (!StringUtil.isPhoneNumber(loginId)
						&& !StringUtil.isEmailValid(loginId)) {
					Notify
							.showAlertDialog(
									UserLogin.this,
									R.string.UserLogin_java_phoneNumOrEmail_default,
									R.string.UserLogin_java_plzputcorrect_phoneNumOrEmail);
				} else {
					LoginTask lt = new LoginTask();
					// doInBackground reads these as params[0] (the id) and params[1] (the
					// password).
					lt.execute(loginId, pwd);
				}
			}
		});
		btnWeibo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the Weibo OAuth dialog with the app key, redirect URI and scope list; the
				// outcome arrives in AuthDialogListener.
				Weibo mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY",
						"https://api.weibo.com/oauth2/default.html",
						"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");
				mWeibo.anthorize(UserLogin.this, new AuthDialogListener());
			}
		});
	}

	/**
	 * Returns a status string: "1000" on success, "1001" when the server can't be reached, the
	 * UserLoginException message on a refused login, and "" when User.login returns false without
	 * throwing.
	 */
	class LoginTask extends AsyncTask<String, Object, String> {
		@Override
		protected String doInBackground(String... params) {
			// The auto-login choice is sent to User.login along with the device serial; on success
			// with it checked, the credentials are saved for later automatic login.
			boolean bind = UserLogin.this.cbAutoLog.isChecked();
			String res = "";
			try {
				boolean loginRes = User.login(params[0], params[1], bind, SoftBaseInfoHelper.deviceSN);
				if (loginRes) {
					res = "1000";
					if (bind) {
						User.saveAutoLoginStatus(params[0], params[1]);
					}
				}
			} catch (RemoteAccessException e) {
				res = "1001";
			} catch (UserLoginException e) {
				res = e.getMessage();
			}
			return res;
		}

		@Override
		protected void onPostExecute(final String result) {
			initDialog.dismiss();
			// On success, routing by flag waits until the user presses the dialog's button.
			if ("1000".equals(result)) {
				new android.app.AlertDialog.Builder(UserLogin.this).setTitle(
						R.string.UserLogin_java_dialog_title).setMessage(
						R.string.UserLogin_java_dialog_message)
						.setNeutralButton(R.string.UserLogin_java_neutrabutton,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										callback(flag, result);
									}
								}).show();
			} else if ("1001".equals(result)) {
				Notify.showAlertDialog(UserLogin.this,
						R.string.UserLogin_java_login_abnormal,
						R.string.UserLogin_java_plzCheckNet);
			} else {
				// Covers both the server's refusal message and the empty string left by a false
				// login result.
				Notify.showAlertDialog(UserLogin.this,
						R.string.UserLogin_java_login_abnormal, result);
			}
		}

		@Override
		protected void onPreExecute() {
			// Kept in the inherited initDialog field so onPostExecute can dismiss it.
			UserLogin.this.initDialog = WaitDialog.getProgressDialog(
					UserLogin.this, true, false);
			UserLogin.this.initDialog.show();
		}
	}

	/**
	 * Each case except DISMISS opens its screen and then finishes this one; when data is an
	 * Exception, an error dialog appears instead and the screen stays open.
	 */
	private void callback(int flag, Object data) {
		switch (flag) {
		case ORDER:
			if (data instanceof Exception) {
				// Only a RemoteAccessException shows its own message, with a button that just
				// closes the dialog.
				if (data instanceof RemoteAccessException) {
					Notify.showAlertDialog(this, SoftBaseInfoHelper.ctx
							.getResources().getString(
									R.string.common_notice),
							((RemoteAccessException) data).getMessage(), true,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}, false);
				} else {
					Notify.showAlertDialog(this,
							R.string.fqr_qry_fail_title2,
							R.string.fqr_qry_fail_notice);
				}
			} else {
				Intent intent = new Intent();
				intent.setClass(this, AtyMyOrderQuery.class);
				// isInit true is passed to the order query, customer, appointment and coupon
				// screens, but not to PwdUpdate.
				intent.putExtra("isInit", true);
				startActivity(intent);
				finish();
			}
			break;
		case DISMISS:

			finish();
			break;
		case USERCUST:
			if (data instanceof Exception) {
				Notify.showAlertDialog(this, R.string.fqr_qry_fail_title2,
						R.string.fqr_qry_fail_notice);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, AtyUserCust.class);
				intent.putExtra("isInit", true);
				startActivity(intent);
				finish();
			}
			break;
		case PWDUPDATE:
			if (data instanceof Exception) {
				Notify.showAlertDialog(this, R.string.fqr_qry_fail_title2,
						R.string.fqr_qry_fail_notice);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, PwdUpdate.class);
				startActivity(intent);
				finish();
			}
			break;
		case TKTAPPOINT:
			if (data instanceof Exception) {
				Notify.showAlertDialog(this, R.string.fqr_qry_fail_title2,
						R.string.fqr_qry_fail_notice);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, AppointmentHome.class);
				intent.putExtra("isInit", true);
				startActivity(intent);
				finish();
			}
			break;

		case COUPON:
			if (data instanceof Exception) {
				Notify.showAlertDialog(this, R.string.fqr_qry_fail_title2,
						R.string.fqr_qry_fail_notice);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, CouponMain.class);
				intent.putExtra("isInit", true);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Receives the Weibo authorization outcome; each callback except onWeiboException shows a
	 * toast.
	 */
	class AuthDialogListener implements WeiboAuthListener {
		public void onWeiboException(WeiboException e) {

		}

		public void onError(WeiboDialogError error) {

			Toast.makeText(UserLogin.this,R.string.UserLogin_java_weiboAuthorization_fail,
					Toast.LENGTH_SHORT).show();
		}

		/**
		 * Runs three steps in order: exchange the code for a token, fetch the Weibo profile, then
		 * call User.getSinaInstance. A failure in one step is logged, a toast is shown and the
		 * remaining steps do not run.
		 */
		public void onComplete(Bundle values) {
			Toast.makeText(UserLogin.this,R.string.UserLogin_java_weiboAuthorization_success,
					Toast.LENGTH_SHORT).show();
			// The code from the dialog is exchanged in a POST to the access_token endpoint,
			// together with the client id, the secret and the same redirect URI used when
			// authorizing.
			String code = values.getString("code");
			WeiboParameters tokenParameters = new WeiboParameters();
			tokenParameters.add("client_id", "YOUR_WEIBO_APP_KEY");
			tokenParameters.add("client_secret", "YOUR_WEIBO_APP_SECRET");
			tokenParameters.add("grant_type", "authorization_code");
			tokenParameters.add("code", code);
			tokenParameters.add("redirect_uri", "https://api.weibo.com/oauth2/default.html");
			// If the token exchange fails, these stay empty and the login stops.
			String token = "";
			String uid = "";
			try {
				String result_token = HttpManager.openUrl(
						"https://api.weibo.com/oauth2/access_token", "POST",
						tokenParameters, null);
				JSONObject tokenObj = new JSONObject(result_token);
				token = tokenObj.getString("access_token");
				String expires_in = tokenObj.getString("expires_in");
				uid = tokenObj.getString("uid");
				// The token is kept both in the static field and through AccessTokenKeeper before
				// the profile is fetched.
				accessToken = new Oauth2AccessToken(token, expires_in);
				AccessTokenKeeper.keepAccessToken(UserLogin.this, accessToken);

			} catch (WeiboException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// uid can be empty even when token was read, because getString throws if uid is
			// missing from the JSON.
			if (token.length() == 0 || uid.length() == 0) {
				Toast.makeText(UserLogin.this,R.string.UserLogin_java_weiboAuthorization_fail,
						Toast.LENGTH_SHORT).show();
				return;
			}
			String loginMarker = null;
			String familyName = null;
			String cardNo = null;
			WeiboParameters weiboParameters = new WeiboParameters();
			weiboParameters.add("access_token", token);
			weiboParameters.add("uid", uid);
			try {
				String result_show = HttpManager.openUrl(
						"https://api.weibo.com/2/users/show.json", "GET",
						weiboParameters, null);
				JSONObject jsonObject = new JSONObject(result_show);
				// The profile id, screen name and weihao become the login marker, family name and
				// card number for User.getSinaInstance, and the uid from the token response is
				// passed as well.
				loginMarker = jsonObject.getString("id");
				familyName = jsonObject.getString("screen_name");
				cardNo = jsonObject.getString("weihao");
			} catch (WeiboException e) {
				e.printStackTrace();
				Toast.makeText(UserLogin.this,R.string.UserLogin_java_weiboAuthorization_fail,
						Toast.LENGTH_SHORT).show();
				return;
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(UserLogin.this,R.string.UserLogin_java_weiboAuthorization_fail,
						Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				User.getSinaInstance(loginMarker, familyName, cardNo, uid);
			} catch (RemoteAccessException e) {
				e.printStackTrace();
				Toast.makeText(UserLogin.this,R.string.UserLogin_java_weiboAuthorization_fail,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The screen closes once the steps above have succeeded.
			UserLogin.this.finish();
		}

		public void onCancel() {
			Toast.makeText(UserLogin.this,R.string.UserLogin_java_weiboAuthorization_cancel,
					Toast.LENGTH_SHORT).show();
		}
	}
}
