/*
 * Queries the refund fee breakdown in the background behind a progress dialog. When the query
 * succeeds, it opens DishonourConfirmDialog for the same orders and user id. When the query
 * throws, the RemoteAccessException is returned as the result and its message is shown in an alert
 * instead.
 */
package com.selnetor.android.order.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.selnetor.android.R;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.WaitDialog;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.order.domain.model.TicketOrder;
import com.selnetor.android.order.infrastructure.persistence.OrderDishonourAccesserImpl;

import java.util.List;

/**
* @ClassName: DishonourFeeTask 
* @Description: 机票退票查询退票金额
*
*/
public class DishonourFeeTask extends AsyncTask<Object, Object, Object>{
	
	ProgressDialog initDialog;
	
	Activity context;
	List<TicketOrder> orderList;
	String userId;
	
	public DishonourFeeTask(Activity context, List<TicketOrder> ticketOrderList,String ui){
		this.context = context;
		orderList = ticketOrderList;
		userId = ui;
	}
	@Override
	protected void onPreExecute() {
		initDialog = WaitDialog.getProgressDialog(context, R.string.initpage, false,false);
		initDialog.show();
	}
	@Override
	protected Object doInBackground(Object ...arg) {
		
		OrderDishonourAccesserImpl toda = new OrderDishonourAccesserImpl();
		try {
			// If the query returns null, onPostExecute has nothing to show, because neither of its
			// branches runs.
			return  toda.orderDishonourPricesQuery(orderList);
			
		} catch (RemoteAccessException e) {
			return e;
		}
		
		
	}
	@Override
	protected void onPostExecute(Object result) {
		initDialog.dismiss();
		if(null != result){
			if(result instanceof Exception){
				Exception e = (Exception)result;
				Notify.showAlertDialog(context, R.string.common_notice, e.getMessage());
			}else{
				// The dialog runs the same fee query again in its own onCreate to fill its views.
				new DishonourConfirmDialog(context, orderList,userId).show();
			}
		}
	}
	
}
