/*
 * Runs a seat reselection through the flight change facade off the UI thread while a progress
 * dialog is shown. On failure it shows the error message; on success it hands the two application
 * ids back to the calling activity and closes it. doInBackground returns either the string
 * "success" or the caught AppLayerException, and onPostExecute tells the two apart only by
 * checking for an Exception, so both methods must keep that contract.
 */
package com.selnetor.android.flight.change.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.selnetor.android.R;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.WaitDialog;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.flight.change.application.FlightChangeFacade;
import com.selnetor.android.flight.change.application.FlightChangeFacadeImpl;
import com.selnetor.android.flight.change.application.argument.ReselectSeatArg;

public class CancelReselectSeatTask extends AsyncTask<ReselectSeatArg,Object,Object>{

    ProgressDialog initDialog;
    Activity context;
    FlightChangeFacade flightChangeFacade;
    String flightBgAppHeadId;
    String flightBgAppId;

    public CancelReselectSeatTask(Activity context,String flightBgAppHeadId,String flightBgAppId){
        this.context = context;
        flightChangeFacade = FlightChangeFacadeImpl.getInstance();
        this.flightBgAppHeadId =flightBgAppHeadId;
        this.flightBgAppId = flightBgAppId;
    }

    @Override
    protected void onPreExecute(){
        // Built here because onPreExecute runs on the UI thread just before doInBackground;
        // onPostExecute dismisses this same instance.
        initDialog =  WaitDialog.getProgressDialog(context, R.string.initpage, false, false);
        initDialog.show();
    }

    @Override
    protected Object doInBackground(ReselectSeatArg... params) {
        Object obj;
        try {
            // Only the first argument is read, so execute must be given at least one
            // ReselectSeatArg or this throws ArrayIndexOutOfBoundsException.
            flightChangeFacade.reselectSeat(params[0]);
            obj = "success";
        }catch (AppLayerException ale){
            obj = ale;
        }
        return obj;
    }

    @Override
    protected void onPostExecute(Object obj){
        initDialog.dismiss();
        if(obj!=null){
            if(obj instanceof Exception){
                Exception e = (Exception)obj;
                Notify.showAlertDialog(context,R.string.common_notice,e.getMessage());
            }else{
                // The caller's onActivityResult gets the head id under the key
                // flightBgAppHeadIdTarget, which differs from the field name, and the application
                // id under flightBgAppId.
                Intent intent = new Intent();
                intent.putExtra("flightBgAppHeadIdTarget",flightBgAppHeadId);
                intent.putExtra("flightBgAppId",flightBgAppId);
                context.setResult(Activity.RESULT_OK,intent);
                context.finish();
            }
        }
    }
}
