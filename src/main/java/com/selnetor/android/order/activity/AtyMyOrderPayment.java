/*
 * Opens the payment page for one order. The order number and amount come from the starting
 * intent's extras and the login id comes from the User singleton; all of them are appended as
 * query parameters to the "RESV_ORDER_PAYMENT" setting before the WebView loads the result. With
 * no extras, only an alert is shown and no page loads.
 */
package com.selnetor.android.order.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivity;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.order.domain.model.TicketOrder;
import com.selnetor.android.order.infrastructure.persistence.OrderCancelAccesserImpl;
import com.selnetor.android.user.User;

public class AtyMyOrderPayment extends MyActivity{

	Button btnDetail;
	Button btnCancel;
	TicketOrder selectedOrder;

	private WebView webViewer;
	String totalFee = "";
	String orderNo = "";
	
	OrderCancelAccesserImpl toca = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travel_community);
		Bundle extras = getIntent().getExtras();
		if(extras != null){

			orderNo = extras.getString("orderNo");
			totalFee = extras.getString("totalFee");
			
			String loginId = "";
			// If the login id lookup throws RemoteAccessException, the id stays empty and the page
			// is still requested with a blank loginId.
			try {
				loginId = User.getInstance().getLoginId();
			} catch (RemoteAccessException e1) {
			}
			
			// Values are appended without encoding; orderNo A1 and totalFee 100 give a suffix that
			// starts "&orderNo=A1&orderAmount=100&moneyClassId=0".
			String params = "&orderNo=" + orderNo + 
					"&orderAmount=" + totalFee +
					"&moneyClassId=0" +
					"&orderOrigin=0" +
					"&orderType=0" +
					"&moneyClassCode=CNY" +
					"&terminalType=g" +
					"&loginId=" + loginId;
			
			
			webViewer = (WebView)findViewById(R.id.myWebView1);

			String reqUrl = Setting.getSetting("RESV_ORDER_PAYMENT") + params;
			webViewer.loadUrl(reqUrl);

	    } else {
			Notify.showAlertDialog(AtyMyOrderPayment.this,
					R.string.order_query_message_title,
					R.string.order_query_chooseOrder, true);
		}

				
		
	}
	
}
