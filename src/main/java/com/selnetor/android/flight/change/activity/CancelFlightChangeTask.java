/*
 * Cancels a whole flight-change request by its app id in the background and then leads the user
 * back to the order list. onPreExecute shows a wait dialog, doInBackground calls the facade with
 * locale "zh_CN" and maps the outcome to "success", "fail" or the caught AppLayerException, and
 * onPostExecute closes the wait dialog and reacts to that value. An exception shows its message in
 * an alert. Success and failure each show a dialog whose button finishes the calling activity and
 * opens AtyMyOrderQuery with isInit set.
 */
package com.selnetor.android.flight.change.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.AsyncTask;

import com.selnetor.android.R;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.WaitDialog;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.flight.change.application.FlightChangeFacade;
import com.selnetor.android.flight.change.application.FlightChangeFacadeImpl;
import com.selnetor.android.flight.change.application.argument.FlightChangeCancelArg;
import com.selnetor.android.order.activity.AtyMyOrderQuery;

public class CancelFlightChangeTask extends AsyncTask<Object, Object, Object>{
	
		Activity context;
		String flightBgAppId;
		ProgressDialog initDialog;
		FlightChangeFacade flightChangeFacade;
		public CancelFlightChangeTask(Activity context,String flightBgAppId) {
			this.context = context;
			flightChangeFacade = FlightChangeFacadeImpl.getInstance();
			this.flightBgAppId = flightBgAppId;
		}

		@Override
		protected void onPreExecute() {
			initDialog = WaitDialog.getProgressDialog(context, R.string.initpage, false, false);
			initDialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				FlightChangeCancelArg flightChangeCancelArg  = new FlightChangeCancelArg(flightBgAppId,"zh_CN");
				// The boolean is turned into a string marker so onPostExecute can tell the outcome
				// apart from an exception result.
				boolean res = flightChangeFacade.cancelFlightChange(flightChangeCancelArg);
				if(res){
					return "success";
				}else{
					return "fail";
				}
			} catch (AppLayerException e) {
				// The exception is returned instead of thrown, because only onPostExecute, on the
				// UI thread, may show it.
				return e;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			initDialog.dismiss();
			// Every path of doInBackground returns a non-null value, so one of the three branches
			// below always runs.
			if (null != result) {
				if (result instanceof Exception) {
					Exception e = (Exception)result;
					Notify.showAlertDialog(context, R.string.common_notice, e.getMessage());
				} else if("success".equals(result)){
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(R.string.common_notice);
					builder.setMessage(R.string.flight_change_cancel_change_success);
					builder.setPositiveButton("OK", new OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The calling activity is finished and the dialog dismissed before the
							// order query screen starts, so neither is left behind it.
							context.finish();
							Intent intent = new Intent();
							intent.putExtra("isInit", true);
							intent.setClass(context, AtyMyOrderQuery.class);
							dialog.dismiss();
							context.startActivity(intent);
						}
						
					});
					builder.show();

				}else{
					// A refused cancel navigates exactly like a successful one; only the message
					// and the button text differ.
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(R.string.common_notice);
					builder.setMessage(R.string.flight_change_cancel_change_fail);
					builder.setPositiveButton(R.string.flight_change_cancel_ok,new OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							context.finish();
							Intent intent = new Intent();
							intent.putExtra("isInit", true);
							intent.setClass(context, AtyMyOrderQuery.class);
							dialog.dismiss();
							context.startActivity(intent);
						}
						
					});
					builder.show();
				}
			}
		}
	
}
