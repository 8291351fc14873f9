/*
 * Cancels order heads in the background, then routes the user depending on the outcome and on the
 * ifSkip flag. doInBackground sends params[0] to CheckInFacade.cancelOtherOrderHead and encodes
 * the result as "success", "fail" or the caught AppLayerException. onPostExecute dismisses the
 * progress dialog shown in onPreExecute and acts on that value, and an exception only shows its
 * message. Success with ifSkip set, and failure in either mode, show a notice whose OK button
 * closes the current activity and opens AtyMyOrderQuery. Success without ifSkip opens
 * AtyCheckInBoardCard on top of the current screen.
 */
package com.selnetor.android.flight.checkin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.selnetor.android.R;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.WaitDialog;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.flight.checkin.application.CheckInFacade;
import com.selnetor.android.flight.checkin.application.CheckInFacadeImpl;
import com.selnetor.android.order.activity.AtyMyOrderQuery;

public class CancelSubProdTask extends AsyncTask<Object, Object, Object> {
    ProgressDialog initDialog;
    Activity       context;
    /**
     * Chooses the success path: true shows a notice and then goes to AtyMyOrderQuery, false goes
     * straight to AtyCheckInBoardCard.
     */
    boolean ifSkip;
    CheckInFacade  checkInFacade;
    /**
     * Set only by the three-argument constructor and read only on the success path when ifSkip is
     * false. With the two-argument constructor it stays null, and that null is put into the intent
     * extra. The IDs actually cancelled come from params[0], not from this field.
     */
    String orderHeadIds;

    public CancelSubProdTask(Activity context,boolean ifSkip) {
        this.context = context;
        this.ifSkip = ifSkip;
        checkInFacade = CheckInFacadeImpl.getInstance();
    }

    public CancelSubProdTask(Activity context,boolean ifSkip,String orderHeadIds) {
        this.context = context;
        this.ifSkip = ifSkip;
        this.orderHeadIds=orderHeadIds;
        checkInFacade = CheckInFacadeImpl.getInstance();
    }

    @Override
    protected void onPreExecute() {
        initDialog = WaitDialog.getProgressDialog(context, R.string.initpage, false, false);
        initDialog.show();
    }

    /**
     * params[0] must be a String. Any exception other than AppLayerException is not caught and
     * leaves this method.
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
                if(ifSkip) {
                    AlertDialog.Builder builder = new AlertDialog.Builder (context);
                    builder.setTitle (R.string.common_notice);
                    builder.setMessage (R.string.second_prod_cancel_success);
                    builder.setPositiveButton ("OK", new DialogInterface.OnClickListener () {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // The activity is finished before AtyMyOrderQuery is started, so it is
                            // removed from the back stack. The new screen receives isInit set to
                            // true.
                            context.finish();
                            Intent intent = new Intent();
                            intent.putExtra("isInit",true);
                            intent.setClass(context, AtyMyOrderQuery.class);
                            dialog.dismiss ();
                            context.startActivity(intent);
                        }
                    });
                    builder.show ();
                }else{
                    // The current activity is not finished here, so it remains beneath
                    // AtyCheckInBoardCard.
                    Intent intent = new Intent(context, AtyCheckInBoardCard.class);
                    intent.putExtra("orderHeadIds",orderHeadIds);
                    intent.putExtra("isInit", true);
                    context.startActivity(intent);
                }
            }else {
                // A false result from the facade ends the flow the same way for both ifSkip
                // values: after OK the user lands on AtyMyOrderQuery.
                AlertDialog.Builder builder = new AlertDialog.Builder (context);
                builder.setTitle (R.string.common_notice);
                builder.setMessage (R.string.second_prod_cancel_fail);
                builder.setPositiveButton ("OK", new DialogInterface.OnClickListener () {

                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
                        context.finish();
                        Intent intent = new Intent();
                        intent.putExtra("isInit",true);
                        intent.setClass(context, AtyMyOrderQuery.class);
                        context.startActivity(intent);
                        dialog.dismiss ();
                    }
                });
                builder.show ();
            }
        }
    }

}
