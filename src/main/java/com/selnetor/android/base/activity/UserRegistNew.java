/*
 * Registers a new account by phone number. One button requests an SMS validation code and then
 * counts down 60 seconds before it can be pressed again; the confirm button validates the form and
 * runs RegistTask. RegistTask sends a BeanOfRegist to RegistByPhoneService off the UI thread and
 * maps a null result, an empty success flag, "N" or any other flag to its own dialog. On success
 * it logs the user in with the returned login info and opens the user center once the coupon
 * message is acknowledged. The countdown thread and the Handler share timer under a lock on the
 * activity.
 */
package com.selnetor.android.base.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.util.GetSysParams;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.base.util.ValidateCode;
import com.selnetor.android.user.User;
import com.selnetor.android.user.ucenter.activity.Ucenter;
import com.selnetor.android.user.ucenter.application.RegistByPhoneServiceImpl;
import com.selnetor.android.user.ucenter.domain.model.BeanOfRegist;
import com.selnetor.android.user.ucenter.domain.model.ResultOfRegist;
import com.selnetor.android.user.ucenter.domain.service.RegistByPhoneService;

import org.json.JSONException;

/**
 * 用户注册界面
 * 
 */
public class UserRegistNew extends MyActivityNew {
	private EditText et_Name, et_PhoneNo, et_ValidateCode, et_Password,
			et_ConfirmPassword;
	private TextView tx_CouponTip;
	private Button btn_GetValidateCode, btn_Confirm;

	private String name, phoneNo, validateCode, password, confirmPassword;
	private RegistByPhoneService registService;
	private Handler mHandler;
	/**
	 * Seconds left in the resend countdown; updateApp on the counting thread decrements it, and
	 * the Handler resets it to 60 once it reaches 0.
	 */
	private int timer = 60;
	protected ProgressDialog initDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_regist_new);
		setTitle(R.string.UserRegister_java_title);
		et_Name = (EditText) findViewById(R.id.et_regist_name);
		et_PhoneNo = (EditText) findViewById(R.id.et_regist_phoneno);
		et_ValidateCode = (EditText) findViewById(R.id.et_regist_validatecode);
		et_Password = (EditText) findViewById(R.id.et_regist_password);
		et_ConfirmPassword = (EditText) findViewById(R.id.et_regist_confirmpassword);
		tx_CouponTip = (TextView) findViewById(R.id.txt_regist_coupon_tip);
		btn_GetValidateCode = (Button) findViewById(R.id.btn_regist_getvalidatecode);
		btn_Confirm = (Button) findViewById(R.id.btn_regist_confirm);
		registService = RegistByPhoneServiceImpl.getInstance();
		// 显示优惠信息
		String[] couponStr = GetSysParams.getSysParaHasMemo(
				"REGISTER_TIP_COUPON").split("--");
		if ("1".equals(couponStr[0])) {
			tx_CouponTip.setText(couponStr[1]);
			tx_CouponTip.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listeners are attached in onResume, so each resume replaces them with ones bound to a
		// new BeanOfRegist, which the confirm button refills on every click.
		final BeanOfRegist beanOfRegist = new BeanOfRegist();
		// 获取验证码倒计时
		btn_GetValidateCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				phoneNo = et_PhoneNo.getText().toString().trim();
				if (!StringUtil.isPhoneNumber(phoneNo)) {
					Notify
							.showAlertDialog(
									UserRegistNew.this,
									R.string.common_notice,
									R.string.UserRegister_java_plzputcorrect_phoneNum);
				} else {
					String validateCodeResult = ValidateCode
							.regGetValidateCode(phoneNo);
					// Only "Y" counts as sent; any other return value is shown to the user as the
					// message.
					if ("Y".equalsIgnoreCase(validateCodeResult)) {
						Notify.showAlertDialog(UserRegistNew.this,
								R.string.common_notice,
								R.string.validateCodeSendingSuccess);
						// Disabled at once so that a second tap cannot start another countdown
						// thread while the first is running.
						btn_GetValidateCode.setClickable(false);
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								// Ticks once a second: each tick decrements timer and posts it,
								// and the loop ends when timer reaches 0, which is after 60 ticks
								// from a fresh start.
								boolean counting = true;
								while (counting) {
									try {
										Thread.sleep(1000);
										// updateApp and the check hold the same lock as the
										// Handler's reset, so the thread reads 0 and stops before
										// the reset to 60 can run.
										synchronized (UserRegistNew.this) {
											updateApp();
											counting = timer > 0;
										}
									} catch (InterruptedException e) {
										// An interrupt only skips that tick; the loop keeps
										// counting.
										e.printStackTrace();
									}
								}
							}
						});
						thread.start();

						// 获取Handler对象
						mHandler = new Handler() {
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								// arg1 carries the remaining seconds: a nonzero value is shown on
								// the button, and 0 restores the label, enables the button and
								// resets timer for the next request.
								if (msg.arg1 != 0) {
									btn_GetValidateCode.setClickable(false);
									btn_GetValidateCode
											.setText(String.valueOf(msg.arg1));
									btn_GetValidateCode.invalidate();
								} else if (msg.arg1 == 0) {
									btn_GetValidateCode.setClickable(true);
									btn_GetValidateCode
											.setText(R.string.getYanzhengm);
									btn_GetValidateCode.invalidate();
									synchronized (UserRegistNew.this) {
										timer = 60;
									}
								}
							}
						};
					} else {
						Notify
								.showAlertDialog(UserRegistNew.this,
										R.string.common_notice,
										validateCodeResult);
					}
				}
			}
		});
		// 完成注册
		btn_Confirm.setOnClickListener(new View.OnClickListener() {
			// 1.判断是否符合最低要求
			// 2.符合-》联网注册-》跳转到用户中心 不符合-》提示错误
			@Override
			public void onClick(View view) {
				name = et_Name.getText().toString().trim();
				phoneNo = et_PhoneNo.getText().toString().trim();
				validateCode = et_ValidateCode.getText().toString().trim();
				password = et_Password.getText().toString().trim();
				confirmPassword = et_ConfirmPassword.getText().toString().trim();
				// Checks run in this order: password rules, password match, phone, validation
				// code, name; the first failure shows its dialog and nothing is sent.
				if (!StringUtil.isLegalPassword(password)
						|| !StringUtil.isLegalPassword(confirmPassword)) {
					Notify
							.showAlertDialog(
									UserRegistNew.this,
									R.string.common_notice,
									R.string.UserRegister_java_password_default);
				} else if (!password.equals(confirmPassword)) {
					Notify
							.showAlertDialog(
									UserRegistNew.this,
									R.string.common_notice,
									R.string.UserRegister_java_confirmpassword_default);
				} else if (!StringUtil.isPhoneNumber(phoneNo)) {
					Notify
							.showAlertDialog(
									UserRegistNew.this,
									R.string.common_notice,
									R.string.UserRegister_java_plzputcorrect_phoneNum);
				} else if (StringUtil.isEmpty(validateCode)) {
					Notify.showAlertDialog(UserRegistNew.this,
							R.string.common_notice,
							R.string.regist_hint_validatecode);
				} else if (StringUtil.isEmpty(name)) {
					Notify.showAlertDialog(UserRegistNew.this,
							R.string.common_notice,
							R.string.ucenter_usercust_name_null_notice);
				} else {
					beanOfRegist.setName(name);
					beanOfRegist.setPassword(password);
					beanOfRegist.setPhoneNo(phoneNo);
					beanOfRegist.setValidateCode(validateCode);
					//连接注册事务
					RegistTask regist = new RegistTask();
					regist.execute(beanOfRegist);
				}
			}
		});
	}

	/**
	 * Called only from the counting thread under the activity lock; it posts what=0 with the new
	 * timer value in arg1 for the UI thread.
	 */
	private void updateApp() {
		timer--;
		mHandler.sendMessage(mHandler.obtainMessage(0, timer, 0));
	}

	class RegistTask extends AsyncTask<BeanOfRegist, Object, ResultOfRegist> {

		@Override
		protected void onPreExecute() {
			UserRegistNew.this.initDialog = new ProgressDialog(
					UserRegistNew.this, 0);
			CharSequence strDialogTitle = UserRegistNew.this
					.getString(R.string.wait);
			CharSequence strDialogBody = UserRegistNew.this
					.getString(R.string.initdata_body);
			UserRegistNew.this.initDialog.setTitle(strDialogTitle);
			UserRegistNew.this.initDialog.setMessage(strDialogBody);
			UserRegistNew.this.initDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Cancelling, by back or by the button, closes only the dialog; the task keeps running
			// and onPostExecute still reports its result.
			UserRegistNew.this.initDialog.setCancelable(true);
			UserRegistNew.this.initDialog.setButton(UserRegistNew.this
					.getText(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {
							dialog.cancel();
						}
					});
			UserRegistNew.this.initDialog.show();
		}

		@Override
		protected ResultOfRegist doInBackground(BeanOfRegist... beanOfRegist) {
			ResultOfRegist resultOfRegist = new ResultOfRegist();
			try {
				// Any exception from the service becomes a null result, which onPostExecute
				// reports as a registration failure.
				resultOfRegist = registService.registByPhone(beanOfRegist[0]);
			} catch (Exception e) {
				resultOfRegist = null;
				e.printStackTrace();
			}
			return resultOfRegist;
		}

		@Override
		protected void onPostExecute(ResultOfRegist resultOfRegist) {
			if (resultOfRegist == null) {
				Notify
						.showAlertDialog(
								UserRegistNew.this,
								R.string.common_notice,
								R.string.UserRegister_java_register_abnormal);
				UserRegistNew.this.initDialog.cancel();
			} else if (StringUtil.isEmpty(resultOfRegist.getIfSuccess())) {
				Notify
						.showAlertDialog(
								UserRegistNew.this,
								R.string.UserRegister_java_register_abnormal,
								R.string.UserLogin_java_plzCheckNet);
				UserRegistNew.this.initDialog.cancel();
			} else if ("N".equalsIgnoreCase(resultOfRegist.getIfSuccess())) {
				Notify
						.showAlertDialog(
								UserRegistNew.this,
								R.string.UserRegister_java_register_abnormal,
								resultOfRegist.getErrMsg());
				UserRegistNew.this.initDialog.cancel();
			} else {
				UserRegistNew.this.initDialog.dismiss();
				try {
					// Logs in with the returned login info and the phone number from the form; a
					// JSON error here is only printed, and the success dialog still appears.
					User.autoLogin(resultOfRegist.getLoginInfo(), phoneNo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The message is the fixed success text followed by the coupon info from the
				// result; the dialog's button opens the user center and closes this screen.
				Notify.showAlertDialog(UserRegistNew.this, UserRegistNew.this
						.getString(R.string.common_notice),
						(UserRegistNew.this
								.getString(R.string.UserRegister_java_dialog_2message))
								+ resultOfRegist.getCouponInfo(), false,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(UserRegistNew.this,
										Ucenter.class);
								startActivity(intent);
								finish();
							}
						}, false);
			}
		}
	}
}
