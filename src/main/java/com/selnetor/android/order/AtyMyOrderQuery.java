/*
 * Lists the signed-in user's ticket orders as table rows. onCreate checks the user id and then
 * starts TicketOrderQueryTask. The task shows a progress dialog, fetches the orders off the UI
 * thread, and adds one row per order through addTicketOrder. addTicketOrder works out a status
 * text and a numeric flag from the order's status, pmins, refid, id and flight times. Its row
 * button passes the order number, flag and flight segments to AtyMyOrderDetail.
 */
package com.selnetor.android.order;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableLayout.LayoutParams;
import android.widget.TableRow;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivity;
import com.selnetor.android.base.dialog.NavigateDialog;
import com.selnetor.android.base.util.BCDate;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.WaitDialog;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.user.User;

import java.util.List;

public class AtyMyOrderQuery extends MyActivity{
	protected static OrderShowDetailDialog osdd;

	private LinearLayout orderLayout;
	private LayoutParams lp;
	private String userId="";
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, so it is only non-null while a query
	 * is running or after one has run.
	 */
	private ProgressDialog initDialog = null;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState); 
	        //自定义标题栏
	        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	        setContentView(R.layout.ticket_order_query);
	        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
	        //'更多'按钮
	        ImageButton homeBtn = (ImageButton)findViewById(R.id.titleButton);	        
	        homeBtn.setOnClickListener(new OnClickListener(){	        	
	        	public void onClick(View v) {
		        new NavigateDialog(AtyMyOrderQuery.this, R.style.NewBorderDialogTheme).show();
	        	}	        	
	        });
		 	 orderLayout = (LinearLayout) findViewById(R.id.order_container);
		 	 lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		 	 try {
		 		User user = User.getInstance();
				userId = user.getUserId();
				// The query runs only for a non-blank user id; a missing id or a
				// RemoteAccessException shows an alert and returns before the task starts.
				if (userId != null && userId.trim().length() > 0) {                   

				} else {
					Notify.showAlertDialog(this, R.string.order_query_message_title, R.string.order_query_message_login, true);
					return;
				}		 	
		 	 } catch (RemoteAccessException e) {
					Notify.showAlertDialog(this, R.string.fqr_qry_fail_title2, R.string.fqr_qry_fail_notice, true);
					return;
			 }
		 	 TicketOrderQueryTask toqt = new TicketOrderQueryTask();
		 	 // The task ignores its parameter and reads the userId field set just above.
		 	 toqt.execute(new String[]{""});
	    }
	 
	    
	    
	 // 单个订单加入界面
		private void addTicketOrder(LinearLayout orderLayout, TicketOrder ticketOrder) {					
			if (ticketOrder != null) {	
				TableLayout table = (TableLayout)findViewById(R.id.orderTable); 
				table.setStretchAllColumns(true);	
				TableRow row = new TableRow(this);
				row.setBackgroundResource(R.drawable.k_3);				 
				row.setGravity(Gravity.CENTER_VERTICAL);
				row.setPadding(0, 4, 0, 2);
				final TicketOrder selectedOrder=ticketOrder;
		 		final String orderNo = selectedOrder.getOrderNo();
		 		String orderTime = selectedOrder.getOrderTime();
		 		String nowTime = selectedOrder.getNowDate();
	 			final String orderInfo = selectedOrder.getOrderInfo();
	 			String status = selectedOrder.getStatus();
	 			// pmins is parsed here and refid and id below with Integer.parseInt, which throws
	 			// NumberFormatException on a null or non-numeric value.
	 			int pmins = Integer.parseInt(selectedOrder.getPmins());
	 			String refid = selectedOrder.getRefid();
	 			String orderType3 = selectedOrder.getOrderType3();		//订单类别
	 			String nowStatus="";
	 			int flag=0;
				// Status "2" gives flag 0. Status "0" with pmins over 30 shows the overtime text,
				// and gives flag 1 only when refid is 0. Status "0" with pmins of 30 or less gives
				// flag 2 when refid is 0, else the cancelled text and flag 0. Status "1" gives
				// flag 3 when id is 0 or more. For example status "0", pmins "45" and refid "0"
				// give the overtime text and flag 1.
				if(status!=null&&status.equals("2")){//取消
					nowStatus=getResources().getString(R.string.order_dishonour_cancelled);
					flag=0;
				}else if(status!=null&&status.equals("0")){//未支付
					if(pmins>30){
						nowStatus=getResources().getString(R.string.order_dishonour_overtime);
						if(refid!=null&&Integer.parseInt(refid)==0){
							flag=1;
						}else{
							flag=0;
						}			
					}else{
						if(refid!=null&&Integer.parseInt(refid)==0){
							nowStatus=getResources().getString(R.string.order_dishonour_notpay);
							flag=2;
						}else{
							nowStatus=getResources().getString(R.string.order_dishonour_cancelled);
							flag=0;
						}
					}			
				}else if(status!=null&&status.equals("1")){//已支付		
					nowStatus=getResources().getString(R.string.order_dishonour_payed);	
					if(selectedOrder.getId() != null && Integer.parseInt(selectedOrder.getId()) >= 0){
						flag=3;
					}				
				}
				// orderType3 "Y" replaces only the displayed status text; the flag worked out
				// above is kept.
				if(orderType3!=null&&orderType3.equals("Y")){
					nowStatus=getResources().getString(R.string.order_dishonour_changed);
				}
		 		// orderInfo holds segments split by ';', and the second '/'-separated field of
		 		// each segment is its time. One segment is checked against its own time. With two
		 		// or more, only the second segment's time is checked. If compareDate2 against the
		 		// current time gives 0 or more, the flag drops to 0.
		 		if (orderInfo != null && orderInfo.length() > 0) {
	 				String [] airlist = orderInfo.split(";");
	 				String goAirTime = airlist[0].split("/")[1];
	 				String backAirTime = "";
	 				if(airlist.length > 1)
	 					backAirTime = airlist[1].split("/")[1];
	 				if(airlist.length == 1) {
	 					// Dashes, spaces and colons are removed, so a "yyyy-MM-dd HH:mm" value
	 					// becomes "yyyyMMddHHmm" before BCDate parses it.
	 					BCDate nowDate = new BCDate(nowTime.replace("-", "").replace(" ", "").replace(":", ""));
	 					BCDate goTime = new BCDate(goAirTime.replace("-", "").replace(" ", "").replace(":", ""));
	 					int result = nowDate.compareDate2(goTime);
	 					if(result >= 0) { //已起飞
	 						flag=0;
	 					}
	 				} else if(airlist.length > 1) {
	 					BCDate nowDate = new BCDate(nowTime.replace("-", "").replace(" ", "").replace(":", ""));
	 					BCDate backTime = new BCDate(backAirTime.replace("-", "").replace(" ", "").replace(":", ""));
	 					int result = nowDate.compareDate2(backTime);
	 					if(result >= 0) { //已起飞
	 						flag=0;
	 					}
	 				}
		 		}else{
		 			// An order with no flight segments always gets flag 0.
		 			flag=0;
		 		}
		 		selectedOrder.setStatusDisplay(nowStatus);
				// The listener below captures a final copy, because flag is reassigned above.
				final int flag2=flag;
				TextView col1 = new TextView(this);
				TextView col2 = new TextView(this);			
				TextView col4 = new TextView(this);
	 			col1.setTextAppearance(this, R.style.small_black_style);
	 			col1.setGravity(Gravity.CENTER_HORIZONTAL);	 			
	 			col2.setTextAppearance(this, R.style.small_black_style);
	 			col2.setGravity(Gravity.CENTER_HORIZONTAL);
	 			col4.setTextAppearance(this, R.style.small_black_style);
	 			col4.setGravity(Gravity.CENTER_HORIZONTAL);	 			
	 			ImageView iv = new ImageView(this);
				 iv.setImageResource(R.layout.common_button_selector4);		
				//距右边
				iv.setPadding(0, 0, 8, 0);
				iv.setOnClickListener(new OnClickListener(){
					 @Override
						 public void onClick(View v) {
						 	Intent intent = new Intent();	
							intent.putExtra("orderNo", orderNo);
							intent.putExtra("flag", flag2);
					
							// Under the "airlist" key the detail screen gets a String array of
							// segments, or an empty String when there is no orderInfo.
							if(orderInfo != null && orderInfo.length() > 0)
									intent.putExtra("airlist", orderInfo.split(";"));
							else
								intent.putExtra("airlist", "");
							intent.setClass(AtyMyOrderQuery.this, AtyMyOrderDetail.class);
							startActivity(intent);
						}
				 });
	 
				col1.setText(orderNo);
				col2.setText(orderTime);
				col4.setText(nowStatus);
				row.addView(col1);
				row.addView(col2);
				row.addView(col4);
				row.addView(iv);
				// Each order adds two rows to the orderTable layout: the data row and, below it, a
				// separator row with the xian2 background.
				table.addView(row, lp);
				//下划线图片
				TableRow row2 = new TableRow(this);			
				row2.setBackgroundResource(R.drawable.xian2);
				table.addView(row2, lp);
				}
			}
	//订单查询
	class TicketOrderQueryTask extends AsyncTask<String, Object, List<TicketOrder>> {
		@Override
		protected List<TicketOrder> doInBackground(String... params) {			
			TicketOrderQueryAgent toq = new TicketOrderQueryAgent();
			List<TicketOrder> orderList = null;
			try {
				orderList = toq.ticketOrderQuery(userId);
			}catch (RemoteAccessException e) {
			}			
			return orderList;
		}
		 @Override
		    protected void onPostExecute(List<TicketOrder> orderList) {
			 	// Runs on the UI thread after the query. It first closes the dialog shown in
			 	// onPreExecute, then takes one of three branches: rows plus a closing k_4 row for
			 	// a non-empty list, a text that replaces the table for an empty list, or a failure
			 	// alert for null.
			 	initDialog.dismiss();
				if (orderList != null && orderList.size() > 0) {
				 	for (int i = 0; i < orderList.size(); i++) {
				 		TicketOrder ticketOrder = orderList.get(i);
				 		addTicketOrder(orderLayout, ticketOrder);
				 	}			
				 	orderList.clear();
				 	TableLayout table = (TableLayout)findViewById(R.id.orderTable);
				 	TableRow row = new TableRow(AtyMyOrderQuery.this);
				 	row.setBackgroundResource(R.drawable.k_4);
				 	table.addView(row, lp);
				}else if(orderList != null && orderList.size() == 0) {
					orderLayout.removeView((TableLayout)findViewById(R.id.orderTable));
		 			TextView emptyView = new TextView(AtyMyOrderQuery.this);
		 			emptyView.setText(R.string.order_query_empty);
		 			emptyView.setTextAppearance(AtyMyOrderQuery.this, R.style.lowest_black_style);
		 			orderLayout.addView(emptyView);
				}else if (orderList  == null) {
					Notify.showAlertDialog(((AtyMyOrderQuery)AtyMyOrderQuery.this), R.string.fqr_qry_fail_title, R.string.fqr_qry_fail_notice);
				}
		    }
		@Override
		protected void onPreExecute() {			
			// Shown on the UI thread before doInBackground starts, so the user sees it for the
			// whole query.
			initDialog = WaitDialog.getProgressDialog((AtyMyOrderQuery)AtyMyOrderQuery.this, true, false);
			initDialog.show();
		}
	}

}
