/*
 * Dialog that shows the current user's login id, member code and real name, with a close button
 * and an unbind button. It stretches to full screen width and wraps its height. Unbinding sends
 * the device serial to User.unBind. On success it clears the user, dismisses the dialog and shows
 * a notice. A false result or a remote failure dismisses the dialog with a matching alert.
 */
package com.selnetor.android.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.home.update.SoftBaseInfoHelper;
import com.selnetor.android.user.User;
import com.selnetor.android.user.UserUnbindException;

public class AccountDialog extends Dialog{
	private TextView txtMobile;
	private TextView txtMemberCode;
	private TextView txtRealName;
	private Button btnClose;
	private Button btnUnBind;
	@SuppressWarnings("unused")
	private int screenHeight;
	@SuppressWarnings("unused")
	private int screenWidth;
	public AccountDialog(Context context) {
		super(context);	
		
	}
	public AccountDialog(Context context,int theme) {
		super(context,theme);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_info);
		setTitle(R.string.account_title);
		Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
		screenHeight = defaultDisplay.getHeight();
		screenWidth = defaultDisplay.getWidth();
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// Set after setContentView so the window takes the full width while the height follows the
		// content.
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);
		
		txtMobile = (TextView) findViewById(R.id.mobile);
		txtMemberCode = (TextView) findViewById(R.id.memberCode);
		txtRealName = (TextView) findViewById(R.id.realname);
		
		// Any RemoteAccessException in this block goes to the outer catch, so the buttons only get
		// listeners when all three fields were filled.
		try {
			User user = User.getInstance();
			txtMobile.setText(user.getLoginId());
			txtMemberCode.setText(user.getMemberCode());
			txtRealName.setText(user.getRealName());
			btnClose = (Button)findViewById(R.id.close);
			btnClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
					
				}
			});
			
			
			btnUnBind = (Button)findViewById(R.id.clearbind);
			btnUnBind.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						if(User.unBind(SoftBaseInfoHelper.deviceSN)) {
							// The local user is cleared only after the server confirmed the
							// unbind.
							User.clearUser();
							dismiss();
							Notify.showAlertDialog(getContext(), R.string.common_notice, R.string.unbind_success);
						}else {
							// Thrown so that a false result shares the failure handling in the
							// catch below.
							throw new UserUnbindException("绑定失败！");
						}
					} catch (RemoteAccessException e) {
						dismiss();
						Notify.showAlertDialog(getContext(), R.string.fqr_qry_fail_title2, R.string.fqr_qry_fail_notice);
					} catch (UserUnbindException e) {
						dismiss();
						Notify.showAlertDialog(getContext(), R.string.common_notice, R.string.unbind_fail);
					}
					
				}
			});
		} catch (RemoteAccessException e) {
			// The dialog is dismissed before the alert so the alert does not stack on top of it;
			// getContext stays usable after dismissal.
			dismiss();
			Notify.showAlertDialog(getContext(), R.string.fqr_qry_fail_title2, R.string.fqr_qry_fail_notice);
		}
		
	}
	
	
	
}
