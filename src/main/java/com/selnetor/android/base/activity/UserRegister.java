/*
 * Registration screen that validates what the user typed and sends a login id to User.register on
 * a background task, then opens the login screen on success. The language setting picks the flow:
 * for zh-TW the mobile row is hidden, and the email, password and confirmation are checked and
 * joined into one id; otherwise only a phone number is checked and used as the id. RegisterTask
 * shows a cancelable spinner in onPreExecute and turns the outcome into a result string in
 * doInBackground. onPostExecute then closes the spinner and picks a dialog from that string.
 */
package com.selnetor.android.base.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.selnetor.android.R;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.push.MyApplication;
import com.selnetor.android.user.User;
import com.selnetor.android.user.UserRegisterException;

/**
 * 注册
 */
public class UserRegister extends MyActivityNew {

	private EditText etUsermobile;
	private Button btnReg;
	private EditText etUserPassword;
	private EditText etUserConfirmPassword;
	private EditText etUseremail;
	/**
	 * Only the zh-TW branch changes the visibility of these rows; other languages keep the
	 * layout's defaults.
	 */
	private RelativeLayout rlUsermobile;
	private RelativeLayout rlUserPassword;
	private RelativeLayout rlUserConfirmPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_ucenter_register);
		this.setTitle(R.string.UserRegister_java_title);
		etUsermobile = (EditText) findViewById(R.id.id_usermobile);
		rlUsermobile = (RelativeLayout) findViewById(R.id.relativelay_usermobile);
		etUserPassword = (EditText) findViewById(R.id.id_userpassword);
		rlUserPassword = (RelativeLayout) findViewById(R.id.relativelay_userpassword);
		etUserConfirmPassword = (EditText) findViewById(R.id.id_userconfirmpassword);
		rlUserConfirmPassword = (RelativeLayout) findViewById(R.id.relativelay_userconfirmpassword);
		etUseremail = (EditText) findViewById(R.id.id_useremail);
		if ("zh-TW".equalsIgnoreCase(MyApplication.MYANDROID_LANG)) {
			rlUsermobile.setVisibility(View.GONE);
			rlUserPassword.setVisibility(View.VISIBLE);
			rlUserConfirmPassword.setVisibility(View.VISIBLE);
		}
		btnReg = (Button) findViewById(R.id.id_reg_new);
		btnReg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("zh-TW".equalsIgnoreCase(MyApplication.MYANDROID_LANG)) {
						String loginEmail = etUseremail.getText().toString()
								.trim();
						String loginPassword = etUserPassword.getText()
								.toString().trim();
						String loginConfirmPassword = etUserConfirmPassword
								.getText().toString().trim();

						// Checks run in order and stop at the first failure, each with its own
						// alert; values are trimmed first, so "abc12 " trims to five characters
						// and is rejected, while "abc123" passes.
						if (!StringUtil.isEmailValid(loginEmail)) {
							Notify.showAlertDialog(UserRegister.this,
									R.string.UserRegister_java_email_default,
									R.string.UserRegister_java_plzputcorrect_email);
						} else if (loginPassword.length() < 6) {
							Notify.showAlertDialog(UserRegister.this,
									R.string.UserRegister_java_password_default,
									R.string.UserRegister_java_plzputcorrect_password);
						} else if (!loginPassword
								.equals(loginConfirmPassword)) {
							Notify.showAlertDialog(UserRegister.this,
									R.string.UserRegister_java_confirmpassword_default,
									R.string.UserRegister_java_plzputcorrect_confirmpassword);
						} else {
							// 如果验证通过那么做以下操作
							String loginId = loginEmail + "-" + loginPassword;

							// The id for this flow is the email, a hyphen, then the password, all
							// sent as one string.
							RegisterTask rt = new RegisterTask();
							rt.execute(loginId);
						}
				} else {
					// In the other flow the trimmed phone number alone is the id, and no password
					// is collected.
					String loginId = etUsermobile.getText().toString().trim();
					if (!StringUtil.isPhoneNumber(loginId)) {
						Notify.showAlertDialog(UserRegister.this,
								R.string.UserRegister_java_phoneNum_default,
								R.string.UserRegister_java_plzputcorrect_phoneNum);
					} else {
						RegisterTask rt = new RegisterTask();
						rt.execute(loginId);
					}
				}
			}
		});
	}

	/**
	 * Result strings: "1000" means register returned true, "1001" means a RemoteAccessException,
	 * and anything else is a message for the alert body.
	 */
	class RegisterTask extends AsyncTask<String, Object, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String res = "";
			try {
				// A false return becomes the localized abnormal-registration text, shown under the
				// same title as a UserRegisterException message.
				boolean regRes = User.register(arg0[0]);
				if (regRes) {
					res = "1000";
				} else {
					res = getString(R.string.UserRegister_java_register_abnormal);
				}
			} catch (RemoteAccessException e) {
				res = "1001";
			} catch (UserRegisterException e) {
				res = e.getMessage();
			}
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			// onPreExecute runs first on the UI thread and sets initDialog, so it exists here.
			initDialog.dismiss();
			etUseremail.getText().toString().trim();
			String resgisterSuccess;

			if ("zh-TW".equalsIgnoreCase(MyApplication.MYANDROID_LANG)) {
				resgisterSuccess = getString(R.string.UserRegister_java_dialog_1message);
			}else {
				resgisterSuccess = getString(R.string.UserRegister_java_dialog_message);	
			}
			
			if ("1000".equals(result)) {
				Notify.showAlertDialog(
						UserRegister.this,
						getString(R.string.UserLogin_java_dialog_title),
						resgisterSuccess,
						false,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The login screen gets the "loginid" extra: the email for zh-TW,
								// else the mobile number, both read from the fields again at click
								// time rather than taken from what was sent.
								Intent naIntent = new Intent(UserRegister.this,
										UserLogin.class);
								final String loginId = etUsermobile.getText()
										.toString().trim();
								final String loginEmail = etUseremail.getText()
										.toString().trim();
								
								if ("zh-TW".equalsIgnoreCase(MyApplication.MYANDROID_LANG)) {
									naIntent.putExtra("loginid", loginEmail);
								} else {
									naIntent.putExtra("loginid", loginId);
								}
								
								startActivity(naIntent);
								// Finishing takes this form off the back stack once the login
								// screen opens.
								UserRegister.this.finish();
							}
						}, false);
			} else if ("1001".equals(result)) {
				Notify.showAlertDialog(UserRegister.this,
						getString(R.string.UserRegister_java_register_abnormal),
						getString(R.string.UserLogin_java_plzCheckNet));
			} else {
				Notify.showAlertDialog(UserRegister.this,
						getString(R.string.UserRegister_java_register_abnormal),
						result);
			}
		}

		@Override
		protected void onPreExecute() {
			initDialog = new ProgressDialog(UserRegister.this, 0);
			String strDialogTitle = getString(R.string.wait);
			String strDialogBody = getString(R.string.initdata_body);
			initDialog.setTitle(strDialogTitle);
			initDialog.setMessage(strDialogBody);
			initDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Cancel only closes the dialog; the task keeps running and onPostExecute still shows
			// its result.
			initDialog.setCancelable(true);
			initDialog.setButton(getText(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int i) {
							dialog.cancel();
						}
					});
			initDialog.show();
		}
	}

}
