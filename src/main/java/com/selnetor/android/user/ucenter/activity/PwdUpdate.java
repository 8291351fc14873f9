/*
 * Changes the password of the current user. The button handler checks the old entry and both new
 * entries, and it starts PwdUpdateTask only when all checks pass. The task fetches the User for
 * its member code, calls PasswdUpdateImpl.update with the old and new passwords, and returns an
 * error string or null. onPostExecute dismisses the wait dialog created in onPreExecute and shows
 * either a success alert or a warning alert.
 */
package com.selnetor.android.user.ucenter.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.WaitDialog;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.user.User;
import com.selnetor.android.user.ucenter.domain.service.PasswdUpdateImpl;

public class PwdUpdate extends MyActivityNew {
	private EditText ed1,ed2,ed3;
	private ProgressDialog initDialog;
	/**
	 * Holds the last started task; a new click replaces the reference without touching a task that
	 * is still running.
	 */
	private PwdUpdateTask put = null;

	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState, R.layout.aty_pwdupdate);
	     setTitle(this.getString(R.string.ucenter_user_title1));
		 
		 ImageView imgV1 =  (ImageView)findViewById(R.id.pwdupdate_imageview1);
		 ImageView imgV2 =  (ImageView)findViewById(R.id.pwdupdate_imageview2);
		 
		 
		 
	     Button  b1 = (Button)findViewById(R.id.btn1);
			 b1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The view fields are looked up on each click and kept, because
						// PwdUpdateTask reads ed1 and ed2 again in the background.
						ed1 = (EditText)findViewById(R.id.oldpwd);
						String oldpwd = ed1.getText().toString();
						ed2 = (EditText)findViewById(R.id.newpwd1);
						String newpwd1 = ed2.getText().toString();
						ed3 = (EditText)findViewById(R.id.newpwd2);
						String newpwd2 = ed3.getText().toString();
				        try
				        {
				        	if (oldpwd.trim().length() == 0)
				        	{
				        		Notify.showAlertDialog(PwdUpdate.this, 
				        				               R.string.updatewarning, 
				        				               ErrorHelper.getErrorInfo("MCLIENT_ERR300_012"), 
				        				               true);	
				        		// Each failed check shows its alert and then throws, so control
				        		// jumps to the catch below and skips the remaining checks and the
				        		// task launch; one alert appears per click.
				        		throw new Exception();
				        	}
				        	if (newpwd1.trim().length() == 0)
				        	{
				        		Notify.showAlertDialog(PwdUpdate.this, 
				        				               R.string.updatewarning, 
				        				               ErrorHelper.getErrorInfo("MCLIENT_ERR300_013"), 
				        				               true);	
				        		throw new Exception();
				        	}
				        	if (newpwd2.trim().length() == 0)
				        	{
				        		Notify.showAlertDialog(PwdUpdate.this, 
				        				               R.string.updatewarning, 
				        				               ErrorHelper.getErrorInfo("MCLIENT_ERR300_013"), 
				        				               true);	
				        		throw new Exception();
				        	}
				        	// Lengths are checked after trimming and must be 6 to 8 inclusive: a
				        	// 5- or 9-character old password gets ERR300_008, and a new one gets
				        	// ERR300_009.
				        	if (oldpwd.trim().length() > 8 || 
				        		oldpwd.trim().length() < 6)
				        	{
				        		Notify.showAlertDialog(PwdUpdate.this, 
				        				               R.string.updatewarning, 
				        				               ErrorHelper.getErrorInfo("MCLIENT_ERR300_008"), 
				        				               true);	
				        		throw new Exception();
				        	}
				        	if (newpwd1.trim().length() > 8 || 
				        		newpwd1.trim().length() < 6)
				        	{
				        		Notify.showAlertDialog(PwdUpdate.this, 
				        				               R.string.updatewarning, 
				        				               ErrorHelper.getErrorInfo("MCLIENT_ERR300_009"), 
				        				               true);	
				        		throw new Exception();
				        	}
				        	if (newpwd2.trim().length() > 8 || 
				        		newpwd2.trim().length() < 6)
				        	{
				        		Notify.showAlertDialog(PwdUpdate.this, 
				        				               R.string.updatewarning, 
				        				               ErrorHelper.getErrorInfo("MCLIENT_ERR300_009"), 
				        				               true);	
				        		throw new Exception();
				        	}
				        	// Compared untrimmed, so "abc123" and "abc123 " pass the length checks
				        	// but fail here.
				        	if (!newpwd1.equals(newpwd2))
				        	{
				        		Notify.showAlertDialog(PwdUpdate.this, 
				        				               R.string.updatewarning, 
				        				               ErrorHelper.getErrorInfo("MCLIENT_ERR300_007"), 
				        				               true);	
				        		throw new Exception();
				        	}
						    put = new PwdUpdateTask();		
						    put.execute();
				        }
				        catch(Exception e)
				        {
				        	// Reached after a failed check whose alert is already showing; the
				        	// stack trace is printed and nothing else happens.
				        	e.printStackTrace();
				        }
			         }
				  });
	     
	}
	
	public void finish(){
		super.finish();
	}
	
	private class PwdUpdateTask extends AsyncTask<String, Object,String> {
		@Override
		protected void onPreExecute() {
			initDialog = WaitDialog.getProgressDialog(PwdUpdate.this, R.string.wait);
			initDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {	
			// Reads the raw untrimmed text, so surrounding spaces that the checks ignored are sent
			// to update; the second new-password entry is used only for the match check.
			String temp1 = ed1.getText().toString();
			String temp2 = ed2.getText().toString();
			
			User user = null;
			try {
				user = User.getInstance();
			} catch (RemoteAccessException e1) {
			e1.printStackTrace();
			// Without a User the member code can't be read, so the error text is returned at once
			// and update is not called.
			return e1.getMessage() != null ? e1.getMessage() : e1.toString();
			}
			
			String memberCode = new String();
			memberCode = user.getMemberCode();
			PasswdUpdateImpl pui = PasswdUpdateImpl.getInstance();
			String errInfo = null;
			try {
				pui.update(memberCode, temp1, temp2);
			} catch (Exception e) {
				// An exception without a message still yields non-null text through toString,
				// which onPostExecute treats as failure.
				errInfo = e.getMessage() != null ? e.getMessage() : e.toString();
			}
			return errInfo;
		}
		
		
		@Override
		protected void onPostExecute(final String errInfo) {
			initDialog.dismiss();
			if (errInfo == null)
			{
				Notify.showAlertDialog(PwdUpdate.this, R.string.updatesuccess, R.string.updatesuccess1, true);
			}
			if (errInfo != null)
			{
			   Notify.showAlertDialog(PwdUpdate.this, R.string.updatewarning, errInfo, true);
			}
		}
  }

}
