/*
 * Submits a chosen flight change scheme in the background and then routes the user according to
 * the server's answer. The constructor stores the selected flight pairs, application id and order
 * type, plus the fee and money class id that go only to the payment screen. onPreExecute shows a
 * wait dialog, doInBackground builds the submit argument and calls the facade, and onPostExecute
 * dismisses the dialog and branches on the result. doInBackground returns either the response
 * object or the caught exception, and onPostExecute separates them with an instanceof check.
 */
package com.selnetor.android.flight.change.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.selnetor.android.R;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.WaitDialog;
import com.selnetor.android.flight.change.application.FlightChangeFacade;
import com.selnetor.android.flight.change.application.FlightChangeFacadeImpl;
import com.selnetor.android.flight.change.application.argument.FlightChangeSchemeSubmitArg;
import com.selnetor.android.flight.change.application.argument.PairBeanOfGetFlightChangeAppArg;
import com.selnetor.android.flight.change.domain.model.res.FlightChangeSchemeSubmitRes;
import com.selnetor.android.order.activity.AtyMyOrderQuery;

import java.io.Serializable;
import java.util.List;

public class FlightChangeSubmitTask extends AsyncTask<Object,Object,Object> {

    ProgressDialog initDialog;
    Activity context;
    String flightBgAppId;
    String orderType;
    List<PairBeanOfGetFlightChangeAppArg> flightBgPairList;
    FlightChangeFacade flightChangeFacade = FlightChangeFacadeImpl.getInstance();
    String totalFee;
    String moneyClassId;

    public FlightChangeSubmitTask(Activity context, List<PairBeanOfGetFlightChangeAppArg> flightBgPairList, String flightBgAppId, String orderType
            , String totalFee, String moneyClassId){
        this.context = context;
        this.flightBgPairList = flightBgPairList;
        this.flightBgAppId = flightBgAppId;
        this.orderType = orderType;
        this.totalFee = totalFee;
        this.moneyClassId = moneyClassId;
    }

    @Override
    protected void onPreExecute(){
        initDialog =  WaitDialog.getProgressDialog(context, R.string.initpage);
        initDialog.show();
    }

    @Override
    protected Object doInBackground(Object... params) {
        Object result;
        try {
            flightChangeFacade = FlightChangeFacadeImpl.getInstance();
            // The last two constructor arguments are fixed literals, so every submission sends the
            // same two values whatever the device settings.
            FlightChangeSchemeSubmitArg flightChangeSubmitArg = new FlightChangeSchemeSubmitArg(flightBgPairList,flightBgAppId,orderType,"11111","zh_CN");
            FlightChangeSchemeSubmitRes submitRes = flightChangeFacade.submitFlightChange(flightChangeSubmitArg);
            result = submitRes;
        }catch (Exception ale){
            result = ale;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object obj){
        initDialog.dismiss();
        if(obj!=null){
            if (obj instanceof Exception) {
                Exception e = (Exception) obj;
                // Unlike CancelReselectSeatTask, the message is passed through
                // ErrorHelper.getErrorInfo before it is displayed.
                Notify.showAlertDialog(context,R.string.initpageerror,ErrorHelper.getErrorInfo(e.getMessage()),true);
            }else {
                // Every non-exception result is a FlightChangeSchemeSubmitRes, because
                // doInBackground returns nothing else, so this cast holds.
                final FlightChangeSchemeSubmitRes submitRes = (FlightChangeSchemeSubmitRes)obj;
                String payFlag = submitRes.getPayFlag();
                String resubmitFlag = submitRes.getResubmitFlag();
                String res = submitRes.getIfSuccess();
                // Putting the constant first in each equals keeps a null ifSuccess, payFlag or
                // resubmitFlag from throwing. A null or unlisted value falls through every branch,
                // so only the wait dialog is dismissed and nothing else is shown.
                if ("Y".equals(res)) {
                    // payFlag 1 leads to a payment prompt. The message is the two string resources
                    // with totalFee inserted between them, and the buttons offer pay now or pay
                    // later.
                    if ("1".equals(payFlag)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.common_notice);
                        builder.setMessage(context.getString(R.string.flight_change_success_info_1)+totalFee+context.getString(R.string.flight_change_success_info_2));
                        builder.setPositiveButton(R.string.flight_change_pay_now, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The payment screen receives the fee, the application id, the
                                // money class id and isInit set to true. This task's activity is
                                // not finished and stays beneath it.
                                Intent intent = new Intent();
                                intent.putExtra("totalFee", totalFee);
                                intent.putExtra("flightBgAppId", flightBgAppId);
                                intent.putExtra("moneyClassId", moneyClassId);
                                intent.putExtra("isInit", true);
                                intent.setClass(context, AtyFlightChangePaymentGateway.class);
                                context.startActivity(intent);
                            }
                        });
                        builder.setNegativeButton(R.string.flight_change_pay_later, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Paying later opens AtyMyOrderQuery with isInit true.
                                Intent intent = new Intent();
                                intent.putExtra("isInit", true);
                                intent.setClass(context, AtyMyOrderQuery.class);
                                dialog.dismiss();
                                context.startActivity(intent);
                            }
                        });
                        builder.show();
                    } else if ("2".equals(payFlag)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.common_notice);
                        builder.setMessage(R.string.flight_change_success);
                        builder.setPositiveButton(R.string.flight_change_cancel_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.putExtra("isInit", true);
                                intent.setClass(context, AtyMyOrderQuery.class);
                                dialog.dismiss();
                                context.startActivity(intent);
                            }
                        });
                        builder.show();
                    }
                } else if ("N".equals(res)) {
                    // resubmitFlag 1 opens AtyFlightChangeSubmit again, passing the response, the
                    // order type and the original pair list.
                    if ("1".equals(resubmitFlag)) {
                        Intent intent = new Intent();
                        intent.putExtra("submitRes",submitRes);
                        intent.putExtra("isInit", true);
                        intent.putExtra("orderType",orderType);
                        Bundle bundle = new Bundle();
                        // The bundle needs a Serializable, so the list given to the constructor
                        // must have a runtime class that implements it, such as ArrayList.
                        // Otherwise this cast throws ClassCastException.
                        bundle.putSerializable("flightBgPairList",(Serializable)flightBgPairList);
                        intent.putExtras(bundle);
                        intent.setClass(context, AtyFlightChangeSubmit.class);
                        context.startActivity(intent);
                    } else if ("2".equals(resubmitFlag)) {
                        // resubmitFlag 2 shows the raw error code as the dialog message, not text
                        // looked up from it. Its button only closes the dialog.
                        String errorCode = submitRes.getErrorCode();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.flight_change_fail);
                        builder.setMessage(errorCode);
                        builder.setPositiveButton(R.string.flight_change_cancel_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
            }
        }
    }
}
