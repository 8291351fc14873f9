/*
 * Confirms a ticket refund. On creation it queries the refund fee breakdown for the given orders,
 * fills ten labelled text views with it, and offers confirm, cancel and rules buttons. Confirm
 * closes the dialog and runs OrderDishonourTask, which submits the refund for the stored user id
 * and orders. The task maps the returned status code to a result alert whose OK button opens
 * AtyMyOrderQuery with "isInit" true. Cancel only closes the dialog, and rules opens
 * AtyMyOrderDisRules.
 */
package com.selnetor.android.order.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.WaitDialog;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.home.update.SoftBaseInfoHelper;
import com.selnetor.android.order.domain.model.RefundFee;
import com.selnetor.android.order.domain.model.TicketOrder;
import com.selnetor.android.order.infrastructure.persistence.OrderDishonourAccesserImpl;

import java.util.List;

public class DishonourConfirmDialog extends Dialog {

	Button btnConfirm;
	Button btnCancel;
	Button btnRules;
	/**
	 * Created in the task's onPreExecute and dismissed in its onPostExecute, so it outlives this
	 * dialog, which is already dismissed when the task starts.
	 */
	protected ProgressDialog initDialog;

	RefundFee orderFee;//退票费用明细
	List<TicketOrder> orderList = null;
	
	/**
	 * Assigned in onCreate for the fee query and replaced by a new instance in the task's
	 * background step.
	 */
	OrderDishonourAccesserImpl toda = null; 
	
	String userId = "";
	Context dialogContext;
	
	/**
	 * The list and user id are kept as given and are later passed unchanged to both the fee query
	 * and the refund request.
	 */
	public DishonourConfirmDialog(Context context, List<TicketOrder> ticketOrderList,String ui){
		super(context);
		orderList = ticketOrderList;
		userId = ui;
		dialogContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The fee query runs here, on the thread that creates the dialog, before any layout is
		// set.
		toda = new OrderDishonourAccesserImpl();
		try {
			orderFee = toda.orderDishonourPricesQuery(orderList);

		} catch (RemoteAccessException e) {
			Notify.showAlertDialog(dialogContext, R.string.common_notice, e.getMessage());
			// 没有费用明细可显示：本对话框一显示就关闭，只留下提示
			getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			});
			// Returning before super.onCreate and setContentView leaves the dialog with no
			// content; the posted dismiss closes it once it is shown.
			return;
		}
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ticket_order_dishonour_confirm);
		setTitle(R.string.order_dishonour_confirm_title);
		
        //设置屏幕自适应
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        @SuppressWarnings("deprecation")
		int heightD = d.getHeight();
        @SuppressWarnings("deprecation")
		int widthD = d.getWidth();
        
        // The window is stretched to full width, while its height follows the content.
        Window window = getWindow();  
        WindowManager.LayoutParams wl = window.getAttributes();  
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
		
		// Every amount is a string from RefundFee and is shown exactly as returned; no arithmetic
		// is done here.
		String totalFee = orderFee.getTotalFee();//机票总价
		String prices = orderFee.getPrices();//票价
		String airportFee = orderFee.getAirportFee();//机场建设费
		String bunkerFee = orderFee.getBunkerFee();//燃油费
        String insuranceFee = orderFee.getInsuranceFee(); //保险费
        String produceFee = orderFee.getProduceFee(); //产品费
        String otherFee = orderFee.getOtherFee(); //其他税费
        String canInsurFee = orderFee.getCanInsurFee(); //取消保险费
		String deductFee = orderFee.getDeductFee(); //手续费
		String trueDisFee = orderFee.getTrueDisFee();//真实退款
		
		TextView orderTotalPricesView = (TextView) findViewById(R.id.orderTotalPrices);
		TextView orderPricesView = (TextView) findViewById(R.id.orderPrices);
		TextView orderInsuranceView = (TextView) findViewById(R.id.orderInsurance);
		TextView orderProductsView = (TextView) findViewById(R.id.orderProducts);
		TextView orderCancelInsuranceView = (TextView) findViewById(R.id.orderCancelInsurance);
		TextView orderAirportFeeView = (TextView) findViewById(R.id.orderAirportFee);
        TextView orderBunkerFeeView = (TextView) findViewById(R.id.orderBunkerFee);
        TextView orderOtherFeeView = (TextView) findViewById(R.id.orderOtherFee);
		TextView orderDeductFeeView = (TextView) findViewById(R.id.orderDeductFee);
        TextView orderTrueDisView = (TextView) findViewById(R.id.orderTrueDis);

		// Each view shows its label resource followed by the value; a label "Price:" and prices
		// "800" give "Price: 800". The total has no separator, and the other lines use one or two
		// spaces.
		orderTotalPricesView.setText(dialogContext.getResources().getString(R.string.order_dishonour_totalPrices2) + totalFee);
		orderPricesView.setText(dialogContext.getResources().getString(R.string.order_query_prices) +" "+ prices);
		orderInsuranceView.setText(dialogContext.getResources().getString(R.string.order_query_insuranceFee) +"  "+ insuranceFee);
		orderProductsView.setText(dialogContext.getResources().getString(R.string.order_dishonour_products) +"  "+ produceFee);
		orderCancelInsuranceView.setText(dialogContext.getResources().getString(R.string.order_dishonour_cancelInsurance) +"  "+ canInsurFee);
		orderAirportFeeView.setText(dialogContext.getResources().getString(R.string.order_query_airportFee)+"  "+ airportFee);
		orderBunkerFeeView.setText(dialogContext.getResources().getString(R.string.order_query_bunkerFee)+"  "+ bunkerFee);
        orderOtherFeeView.setText(dialogContext.getResources().getString(R.string.order_dishonour_otherTaxes) +"  "+ otherFee);
		orderDeductFeeView.setText(dialogContext.getResources().getString(R.string.order_dishonour_deductFee) +"  "+ deductFee);
        orderTrueDisView.setText(dialogContext.getResources().getString(R.string.order_dishonour_trueDis)+"  "+ trueDisFee);
		
		
		btnConfirm = (Button)findViewById(R.id.orderDishonourConfirm);
		btnCancel = (Button)findViewById(R.id.orderDishonourCancel);
		
		
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The task reads only dialogContext, userId and orderList, so it still works after
				// the dialog is dismissed.
				DishonourConfirmDialog.this.dismiss();
				
				OrderDishonourTask odt = new OrderDishonourTask();
				// The argument order matters: doInBackground reads params[0] as the user id and
				// casts params[1] to the order list.
				odt.execute(userId, orderList);
				
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DishonourConfirmDialog.this.dismiss();
			}
		});
		
		btnRules = (Button)findViewById(R.id.rules);
		btnRules.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DishonourConfirmDialog.this.dismiss();
				Intent intent = new Intent();
				// The rules screen is started from SoftBaseInfoHelper.ctx, not from dialogContext.
				intent.setClass(SoftBaseInfoHelper.ctx, AtyMyOrderDisRules.class);
				SoftBaseInfoHelper.ctx.startActivity(intent);
			}
		});
	}

	/**
	 * Sends the refund request off the UI thread. It takes two parameters, the user id first and
	 * then the order list.
	 */
	private class OrderDishonourTask extends AsyncTask<Object, Object, Object> {
		
		@Override
		protected void onPreExecute() {
			initDialog = WaitDialog.getProgressDialog(dialogContext,
					R.string.initpage);
			initDialog.show();
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(Object... params) {
			
			// A null userId throws here, since toString is called on it.
			String userId = params[0].toString();
			
			List<TicketOrder> orderList = (List<TicketOrder>)params[1];
			
			toda = new OrderDishonourAccesserImpl();
			String res = null;
			    try {
					res = toda.ticketOrderDishonour(orderList, userId);
					
				} catch (RemoteAccessException e) {
					Notify.showAlertDialog(dialogContext,
							R.string.order_query_message_title,
							R.string.order_cancel_fail);
					res = e.getMessage();
					
				}
				
			return res;
		}
		@Override
		protected void onPostExecute(Object res) {
			initDialog.dismiss();
			// A null result shows nothing. Code "1001" means success, "2001" selects the first
			// failure text, and "3001" or "3002" selects the second.
			if (null != res) {
				if (res instanceof Exception) {
	
					Notify.showAlertDialog(dialogContext,
							R.string.order_query_message_title,
							R.string.order_cancel_fail);
				} else if (res != null && res.equals("1001")){
					AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
					builder.setTitle(R.string.order_query_message_title);
					builder.setMessage(R.string.order_dishonour_success);
			        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
			            @Override 
			            public void onClick(DialogInterface dialog, int which) { 
			            	Intent intent = new Intent();// 跳转
		        			intent.putExtra("isInit", true);
		        			intent.setClass(dialogContext, AtyMyOrderQuery.class);
					        dialogContext.startActivity(intent);
			            } 
			        }); 
			        builder.show(); 
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
					builder.setTitle(R.string.order_query_message_title);
					if(res != null && res.equals("2001")){
						builder.setMessage(R.string.order_dishonour_failed);
					}else if(res != null && (res.equals("3001") || res.equals("3002"))){
						builder.setMessage(R.string.order_dishonour_failed2);
					}
			        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
			            @Override 
			            public void onClick(DialogInterface dialog, int which) { 
			            	Intent intent = new Intent();// 跳转
		        			intent.putExtra("isInit", true);
		        			intent.setClass(dialogContext, AtyMyOrderQuery.class);
					        dialogContext.startActivity(intent);
			            } 
			        }); 
			        builder.show(); 
				}
			}
		}
	}
	
}
