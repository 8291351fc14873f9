/*
 * Shows a refund-confirmation dialog for a list of ticket orders. On creation it stretches the
 * window to full width and asks TicketOrderDishonourAgent for a fee preview. It then either closes
 * with an alert or fills ten labelled fee lines from the returned TicketOrder. Confirm dismisses
 * the dialog, submits the refund for the same list and user, and reports the returned code in an
 * AlertDialog whose OK button opens AtyMyOrderQuery. Cancel only dismisses; the rules button
 * dismisses and opens AtyMyOrderDisRules through the static context held by SoftBaseInfoHelper.
 */
package com.selnetor.android.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import java.util.List;

public class DishonourConfirmDialog extends Dialog {
	
	Button btnConfirm;
	Button btnCancel;
	Button btnRules;
	/**
	 * Orders passed in by the constructor; the same list is sent to the fee preview and to the
	 * refund request, so both act on identical orders.
	 */
	List<TicketOrder> orderList = null;
	/**
	 * Field initializers run after the superclass constructor, so this reads the dialog's own
	 * context; the alerts and the AtyMyOrderQuery intents all use it.
	 */
	Context context = this.getContext();
	
	TicketOrderDishonourAgent toda = null;
	/**
	 * Overwritten by the preview result in onCreate; this initial instance is never displayed,
	 * because the preview either throws and returns early, yields null, or replaces it.
	 */
	TicketOrder orderFee = new TicketOrder();
	String userId = "";

	public DishonourConfirmDialog(Context context,List<TicketOrder>  orderList,String userId){
		super(context);
		this.orderList = orderList;
		this.userId = userId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_order_dishonour_confirm);
		setTitle(R.string.order_dishonour_confirm_title);
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		d.getHeight();
		d.getWidth();
		Window dialogWindow = getWindow();
		
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Full width with height following the content, so the fee lines are not squeezed into the
		// default dialog width.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		
		toda = new TicketOrderDishonourAgent();
		//退票费用预查询
		try {
			// The preview runs synchronously inside onCreate, before any button exists in code,
			// and a remote failure dismisses the dialog before showing the shared query-failure
			// alert.
			orderFee = toda.orderDishonourPricesQuery(orderList);
		} catch (RemoteAccessException e) {
			dismiss();
			Notify.showAlertDialog(context, R.string.fqr_qry_fail_title,R.string.fqr_qry_fail_notice, true);				
			return;
		}
		// A null result and a refundability flag of "N" lead to the same error alert; any other
		// flag value falls through to showing the fees.
		if(orderFee == null){
			dismiss();
			Notify.showAlertDialog(context,R.string.fqr_qry_fail_title2, R.string.order_dishonour_error);
		}else {
			String isDis = orderFee.getIsCanReturn();
			if(isDis.equals("N")){
				dismiss();
				Notify.showAlertDialog(context,R.string.fqr_qry_fail_title2, R.string.order_dishonour_error);
			}else{
			String totalFee =  orderFee.getTotalFee();
			String prices =  orderFee.getPrices();
			String airportFee =  orderFee.getAirportFee();
			String bunkerFee =  orderFee.getBunkerFee();
			String insuranceFee =  orderFee.getInsuranceFee();
			String produceFee =  orderFee.getProduceFee();
			String otherFee =  orderFee.getOtherFee();
			String canInsurFee =  orderFee.getCanInsurFee();
			String deductFee =  orderFee.getDeductFee();
			String trueDisFee =  orderFee.getTrueDisFee();
			
			TextView orderTotalPricesText=	(TextView) findViewById(R.id.orderTotalPrices);
			TextView orderPricesText=	(TextView) findViewById(R.id.orderPrices);
			TextView orderInsuranceText=	(TextView) findViewById(R.id.orderInsurance);
			TextView orderProductsText=	(TextView) findViewById(R.id.orderProducts);
			TextView orderCancelInsuranceText=	(TextView) findViewById(R.id.orderCancelInsurance);
			TextView orderAirportFeeText=	(TextView) findViewById(R.id.orderAirportFee);
			TextView orderBunkerFeeText=	(TextView) findViewById(R.id.orderBunkerFee);
			TextView orderOtherFeeText=	(TextView) findViewById(R.id.orderOtherFee);
			TextView orderDeductFeeText=	(TextView) findViewById(R.id.orderDeductFee);
			TextView orderTrueDisText=	(TextView) findViewById(R.id.orderTrueDis);
			
			// Each line is a localized label followed by the raw fee string from the preview: the
			// total is appended directly, the fare after one space, the rest after two.
			orderTotalPricesText.setText(context.getResources().getString(R.string.order_dishonour_totalPrices2) + totalFee);
			orderPricesText.setText(context.getResources().getString(R.string.order_query_prices)+" " + prices);
			orderInsuranceText.setText(context.getResources().getString(R.string.order_query_insuranceFee)+"  " + insuranceFee);
			orderProductsText.setText(context.getResources().getString(R.string.order_dishonour_products)+"  " + produceFee);
			orderCancelInsuranceText.setText(context.getResources().getString(R.string.order_dishonour_cancelInsurance)+"  " + canInsurFee);
			orderAirportFeeText.setText(context.getResources().getString(R.string.order_query_airportFee)+"  " + airportFee);
			orderBunkerFeeText.setText(context.getResources().getString(R.string.order_query_bunkerFee)+"  " + bunkerFee);
			orderOtherFeeText.setText(context.getResources().getString(R.string.order_dishonour_otherTaxes)+"  " + otherFee);
			orderDeductFeeText.setText(context.getResources().getString(R.string.order_dishonour_deductFee)+"  " + deductFee);
			orderTrueDisText.setText(context.getResources().getString(R.string.order_dishonour_trueDis)+"  " + trueDisFee);	
			
		
		// The buttons are looked up and wired only on the refundable path, so the error paths
		// never attach listeners.
		btnConfirm = (Button)findViewById(R.id.orderDishonourConfirm);
		btnCancel = (Button)findViewById(R.id.orderDishonourCancel);
		
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toda = new TicketOrderDishonourAgent();
				// Dismissed before the request is sent, so the result alert appears over the
				// underlying screen rather than over this dialog.
				dismiss();
				String res = "";
				try {
					res = toda.ticketOrderDishonour(orderList,userId);
					// Result codes: "1001" shows the success message, "2001" picks one failure
					// message and "3001" or "3002" another. Both branches end with an OK button
					// that opens AtyMyOrderQuery from the dialog's context.
					if(res != null && res.equals("1001")){
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle(R.string.order_query_message_title);
						builder.setMessage(R.string.order_dishonour_success);
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent intent = new Intent();
								intent.setClass(context, AtyMyOrderQuery.class);
								context.startActivity(intent);
							}
						});
						builder.show();	
					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle(R.string.order_query_message_title);
						if(res != null && res.equals("2001")){
							builder.setMessage(R.string.order_dishonour_failed);
						}else if(res != null && (res.equals("3001")||res.equals("3002"))){
							builder.setMessage(R.string.order_dishonour_failed2);
						}
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent intent = new Intent();
								intent.setClass(context, AtyMyOrderQuery.class);
								context.startActivity(intent);
							}
						});
						builder.show();	
					}
				} catch (RemoteAccessException e) {
					// dismiss was already called at the start of onClick; this alert reuses the
					// preview-failure title and notice but without the trailing true argument.
					dismiss();
					Notify.showAlertDialog(context, R.string.fqr_qry_fail_title,R.string.fqr_qry_fail_notice);
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btnRules = (Button)findViewById(R.id.rules);
		btnRules.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				Intent intent = new Intent();
				// Started from SoftBaseInfoHelper.ctx rather than this dialog's context, after the
				// dialog has been dismissed.
				intent.setClass(SoftBaseInfoHelper.ctx, AtyMyOrderDisRules.class);
				SoftBaseInfoHelper.ctx.startActivity(intent);
			}
		});
			}
		}
		}
			
}
