/*
 * Runs the seat-release call off the UI thread and reports the outcome back to the seat-selection
 * screen. onPreExecute shows a progress dialog. doInBackground passes params[0] to
 * CheckInFacade.cancelOtherOrderHead and turns the outcome into "success", "fail" or the caught
 * AppLayerException. onPostExecute dismisses the dialog and branches on that value; on success the
 * hosting activity is closed with RESULT_OK.
 */
package com.selnetor.android.flight.checkin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.selnetor.android.R;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.WaitDialog;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.flight.checkin.application.CheckInFacade;
import com.selnetor.android.flight.checkin.application.CheckInFacadeImpl;

public class CancelSelectSeatTask extends AsyncTask<Object, Object, Object> {
    /**
     * Created in onPreExecute and dismissed first thing in onPostExecute, so it stays up for the
     * whole background call.
     */
    ProgressDialog initDialog;
    Activity       context;
    CheckInFacade  checkInFacade;

    public CancelSelectSeatTask(Activity context) {
        this.context = context;
        checkInFacade = CheckInFacadeImpl.getInstance();
    }

    @Override
    protected void onPreExecute() {
        initDialog = WaitDialog.getProgressDialog(context, R.string.initpage, false, false);
        initDialog.show();
    }

    /**
     * params[0] must be a String of order head IDs. The result is a marker string or the exception
     * object, which lets onPostExecute tell the three outcomes apart. Exceptions other than
     * AppLayerException are not caught here.
     */
    protected Object doInBackground(Object... params) {
        Object o= null;
        try{
            boolean res = checkInFacade.cancelOtherOrderHead(((String)params[0]));
            o = res?"success":"fail";
        }catch(AppLayerException e){
            o = e;
        }
        return o;
    }

    @Override
    protected void onPostExecute(Object result) {
        initDialog.dismiss();
        if(result != null) {
            if(result instanceof Exception) {
                Exception e = (Exception) result;
                Notify.showAlertDialog(context, R.string.common_notice, e.getMessage());
            }else if("success".equals(result)){
                //座位已释放，清空座位信息并关闭当前页面
                Intent intent = new Intent();
                intent.putExtra("seatNo","");
                // The cast requires the task to have been built with an AtyCheckInSelectSeat,
                // otherwise a ClassCastException is thrown here after the seat has already been
                // released.
                intent.putExtra("orderHeadId", ((AtyCheckInSelectSeat) context).orderHeadId);
                context.setResult(Activity.RESULT_OK,intent);
                context.finish();
            }else {
                // Reached for "fail", meaning the facade returned false; the current screen stays
                // open.
                Notify.showAlertDialog(context, R.string.common_notice, R.string.second_prod_seat_cancel_fail);
            }
        }
    }

}
