/*
 * Carries out the second step of password recovery: it takes the phone number from the launching
 * intent, validates a code and a new password on the UI thread, and resets the password through
 * UserService in a background AsyncTask. The click handler and the task communicate through the
 * activity's fields. The shared initDialog is created in each task's onPreExecute and dismissed in
 * its onPostExecute. On success a toast is shown and the activity finishes; on failure the error
 * text appears in an alert.
 */
package com.selnetor.android.user.ucenter.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selnetor.android.R;
import com.selnetor.android.base.Security.Md5Encrypt;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.WaitDialog;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.home.update.SoftBaseInfoHelper;
import com.selnetor.android.user.User;
import com.selnetor.android.user.UserLoginException;
import com.selnetor.android.user.ucenter.domain.model.ResetPwdInfo;
import com.selnetor.android.user.ucenter.domain.service.UserService;

public class GetLostPwdNextAct extends MyActivityNew {
	private ProgressDialog initDialog;
	private String phoneNo,pwd1,pwd2,validateCode;
	private EditText txtCode,txtPwd1,txtPwd2;
	
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState, R.layout.aty_get_lost_password_next);
		 
		Intent intent = this.getIntent();
		// Read once at creation from the "phoneNo" extra and not validated on this screen; if the
		// launcher omits the extra, phoneNo stays null and is passed to setPhoneNo unchanged.
		phoneNo = intent.getStringExtra("phoneNo");
       
		 
        txtCode = (EditText) this.findViewById(R.id.get_lost_pwd_next_code);
        txtPwd1 = (EditText) this.findViewById(R.id.get_lost_pwd_next_pwd1);
        txtPwd2 = (EditText) this.findViewById(R.id.get_lost_pwd_next_pwd2);
	    Button btn = (Button) this.findViewById(R.id.get_lost_pwd_next_save);
	    btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Fields are refreshed on every click, so a retry after a failed reset starts
				// again from the typed text rather than from the hashed pwd1.
				validateCode = txtCode.getText().toString().trim();
				pwd1 = txtPwd1.getText().toString().trim();
				pwd2 = txtPwd2.getText().toString().trim(); ;
				
		        // The first failing rule wins: empty code, empty password, length outside 6 to 16
		        // (for example 17 characters gets message3), then a mismatch between the two
		        // trimmed entries.
		        if(validateCode.length()==0){
		        	alertErr(getString(R.string.ucenter_user_message1));
		        }else if(pwd1.length()==0){
		        	alertErr(getString(R.string.ucenter_user_message2));
		        }else if(pwd1.length()<6||pwd1.length()>16){
		        	alertErr(getString(R.string.ucenter_user_message3));
		        }else if(!pwd1.equals(pwd2)){
		        	alertErr(getString(R.string.ucenter_user_message4));
		        }else{
		        	GetLostPwdTask task = new GetLostPwdTask();
		     	    task.execute();
		        }
		      	        
			}
       	 });
	}
	
	private void alertErr(String tip)
	{
		 
		new AlertDialog.Builder(this).setTitle(R.string.common_notice).setMessage(tip).setPositiveButton(R.string.ok, 
				 new DialogInterface.OnClickListener(){
			          public void onClick(DialogInterface dialog, int which) {
					      
			          }}
		).show();		
	}
	

	private class GetLostPwdTask extends AsyncTask<String, Object,String> {
		@Override
		protected void onPreExecute() {
			initDialog = WaitDialog.getProgressDialog(GetLostPwdNextAct.this, R.string.wait);
			initDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {	
			ResetPwdInfo param = new ResetPwdInfo();
			// Overwrites pwd1 with its hash, so the request carries the hash rather than the typed
			// text.
			pwd1 = Md5Encrypt.md5(pwd1).toUpperCase(); // md5(大写)
			param.setPassword(pwd1);
			param.setPhoneNo(phoneNo);
			param.setValidateCode(validateCode);
			String errRes = null;
			try
			{
			   UserService service = UserService.getInstance();
			   service.resetPwd(param);
			}
			catch(Exception e)
			{
				// Any exception from resetPwd becomes a non-null string, using toString when there
				// is no message, so onPostExecute sees every failure as non-null.
				errRes = e.getMessage() != null ? e.getMessage() : e.toString();
			}
			return errRes;
		}
 
		@Override
		protected void onPostExecute(final String res) {
			initDialog.dismiss();
			if (res == null)
			{
				  Toast.makeText(GetLostPwdNextAct.this, getString(R.string.updatesuccess1), Toast.LENGTH_LONG).show();
				  GetLostPwdNextAct.this.finish();
			}
			if (res != null)
			{
			   Notify.showAlertDialog(GetLostPwdNextAct.this, R.string.querywarning, res, false);
			}
		}
  }
	
	//login
	class LoginTask extends AsyncTask<String, Object, String> {
		/**
		 * Maps login outcomes to strings: "1000" on success, "1001" on RemoteAccessException, the
		 * UserLoginException message, or "" when login returns false. Binding is always off and
		 * the device serial comes from SoftBaseInfoHelper.
		 */
		protected String doInBackground(String... arg0) {
			String res = "";
			boolean bind = false; 
			try {
				boolean loginRes 
					= User.login(arg0[0], arg0[1], bind, SoftBaseInfoHelper.deviceSN);
				if (loginRes)
					res = "1000";
			} catch (RemoteAccessException re) {
				res = "1001";
				
			} catch (UserLoginException pwdError) {
				res = pwdError.getMessage();
			}
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			initDialog.dismiss();
			// Only "1000" opens Ucenter; every other result shows an alert, with a fixed message
			// for "1001" and the raw result text otherwise.
			if ("1000".equals(result)) { //正常情况 - 登录成功
				Intent intent_hy = new Intent();
	        	intent_hy.setClass(GetLostPwdNextAct.this, Ucenter.class);
	        	GetLostPwdNextAct.this.startActivity(intent_hy);
				
			} else if ("1001".equals(result)) {
				Notify.showAlertDialog(GetLostPwdNextAct.this, getString(R.string.ucenter_user_message5) ,
						               getString(R.string.ucenter_user_message6));
					
			} else {
				Notify.showAlertDialog(GetLostPwdNextAct.this, getString(R.string.ucenter_user_message5) ,
						               result);
			}
		}

		@Override
		protected void onPreExecute() {
			initDialog = WaitDialog.getProgressDialog(GetLostPwdNextAct.this, true, false);
			initDialog.show();
		}

	}
}
