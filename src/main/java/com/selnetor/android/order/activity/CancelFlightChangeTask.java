/*
 * Cancels a flight change in the background. A progress dialog is shown first, then the facade
 * singleton's cancelFlightChange runs with the first argument, and the outcome is reported in an
 * alert on the given activity. Success is signalled by the string "success"; failure is signalled
 * by returning the caught AppLayerException itself.
 */
package com.selnetor.android.order.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.selnetor.android.R;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.WaitDialog;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.flight.change.application.FlightChangeFacade;
import com.selnetor.android.flight.change.application.FlightChangeFacadeImpl;
import com.selnetor.android.flight.change.application.argument.FlightChangeCancelArg;

/**
* @ClassName: CancelFlightChangeTask 
* @Description: 机票取消改签 
*
*/
public class CancelFlightChangeTask extends AsyncTask<FlightChangeCancelArg , Object, Object>{
	
	ProgressDialog initDialog;
	
	Activity context;
	FlightChangeFacade flightChangeFacade;
	
	public CancelFlightChangeTask(Activity context){
		this.context = context;
		flightChangeFacade = FlightChangeFacadeImpl.getInstance();
	}
	@Override
	protected void onPreExecute() {
		initDialog = WaitDialog.getProgressDialog(context, R.string.initpage, false,false);
		initDialog.show();
	}
	@Override
	protected Object doInBackground(FlightChangeCancelArg ...arg) {
		try {
			
			// Only arg[0] is used; executing the task with no argument throws
			// ArrayIndexOutOfBoundsException on the background thread.
			flightChangeFacade.cancelFlightChange(arg[0]);
			
			return "success";
		} catch (AppLayerException e) {
			return e;
		}
		
		
	}
	@Override
	protected void onPostExecute(Object result) {
		initDialog.dismiss();
		if(null != result){
			// An exception result shows its own message, and any other non-null result shows the
			// fixed success text.
			if(result instanceof Exception){
				Exception e = (Exception)result;
				Notify.showAlertDialog(context, R.string.common_notice, e.getMessage());
			}else{
				Notify.showAlertDialog(context, R.string.common_notice, R.string.order_query_cancelChangeFlight_success);
			}
		}
	}
	
}
