/*
 * Collects a phone number, checks it on the device, then asks SendSmsCodeService on a background
 * task to send an SMS code to it. The click handler validates the field and starts
 * SendSmsCodeTask. The task shows a wait dialog and calls the service off the UI thread. On
 * success it opens GetLostPwdNextAct with the number under the "phoneNo" extra; otherwise it shows
 * the error text in an alert.
 */
package com.selnetor.android.user.ucenter.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.WaitDialog;
import com.selnetor.android.user.ucenter.domain.service.SendSmsCodeService;
import com.selnetor.android.user.ucenter.domain.service.SendSmsCodeServiceImpl;

public class SendSmsCodeAct extends MyActivityNew {

	private EditText phoneNoET;

	/**
	 * 加载动画
	 */
	private ProgressDialog initDialog;
	/**
	 * Holds the most recently started task. Each valid click creates a new one, because an
	 * AsyncTask instance can be executed only once.
	 */
	private SendSmsCodeTask sct = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState, R.layout.aty_send_smscode);
		setTitle(getString(R.string.ucenter_user_title2));

		phoneNoET = (EditText)findViewById(R.id.phoneNoET);

		Button confirmBtn = (Button) findViewById(R.id.btn1);
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String smscode = phoneNoET.getText().toString();
				try
				{
					// The empty check runs on the raw text, so an all-space entry passes here and
					// is rejected by the trimmed length check below.
					if("".equals(smscode))
					{
						Notify.showAlertDialog(SendSmsCodeAct.this, R.string.querywarning, ErrorHelper.getErrorInfo("MCLIENT_ERR300_011"),false);
						// Throwing jumps to the catch, which only prints the trace, so the task is
						// never started after an alert.
						throw new Exception();
					}
					// The trimmed length must be 10 to 12 characters; for example " 123456789 "
					// trims to 9 and is rejected.
					if(smscode.trim().length()>12 || smscode.trim().length()<10){
						//提示手机号码长度不正确
						Notify.showAlertDialog(SendSmsCodeAct.this, R.string.querywarning, ErrorHelper.getErrorInfo("MCLIENT_ERR300_010"), true);
						throw new Exception();
					}
					sct = new SendSmsCodeTask();
					sct.execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private class SendSmsCodeTask extends AsyncTask<String, Object, String>
	{
		@Override
		protected void onPreExecute() {
			initDialog = WaitDialog.getProgressDialog(SendSmsCodeAct.this,
					R.string.wait);
			initDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {

			SendSmsCodeService sendSmsCodeService = SendSmsCodeServiceImpl.getInstance();
			String phoneNo = phoneNoET.getText().toString();
			// Stays null on success, which onPostExecute treats as the success signal.
			String excp = null;
			try
			{
				sendSmsCodeService.sendSmsCode(phoneNo);
			}catch(Exception e)
			{
				// Falls back to toString when the message is null, so any failure yields a
				// non-null string.
				excp = e.getMessage() != null ? e.getMessage() : e.toString();
			}
			return excp;
		}

		@Override
		protected void onPostExecute(String excp) {
			initDialog.dismiss();
			if(excp == null){
				Intent intent = new Intent();
				intent.setClass(SendSmsCodeAct.this,GetLostPwdNextAct.class);
				// The number is read from the field again here, not taken from the validated copy
				// in the click handler.
				String phoneNo = phoneNoET.getText().toString();
				intent.putExtra("phoneNo", phoneNo);

				startActivity(intent);
			}
			if(excp != null)
			{
				Notify.showAlertDialog(SendSmsCodeAct.this, R.string.querywarning, excp, false);
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
	}
}
