/*
 * Opens the payment page for one order in a WebView. The order number and total fee come from the
 * launching Intent's extras. They are joined with the user's login id and fixed currency, origin
 * and terminal parameters into a query string, which is appended to the RESV_ORDER_PAYMENT
 * setting. Without extras it shows an alert and loads nothing.
 */
package com.selnetor.android.order;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivity;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.user.User;

public class AtyMyOrderPayment extends MyActivity {
	
	Button btnCancel,btnDetail;
	TicketOrder selectedOrder;
	private WebView webViewer;
	
	String totalFee="",orderNo="";
	TicketOrderCancelAgent toca = null;
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.travel_community);
	        
	        //取得支付相关参数
	        Bundle extras = getIntent().getExtras();		
			if (extras != null){
				orderNo = extras.getString("orderNo");
				totalFee = extras.getString("totalFee");
				String loginId = "";
				// If the login id cannot be fetched, the exception is dropped and the page still
				// loads with an empty loginId parameter.
				try {
					loginId = User.getInstance().getLoginId();
				} catch (RemoteAccessException e1) {
				}
				// The string starts with '&' and is appended to the configured URL as it is; for
				// example orderNo A1 and totalFee 100 give
				// "&orderNo=A1&orderAmount=100&moneyClassId=0...".
				String params = "&orderNo="+orderNo+"&orderAmount="+totalFee+"&moneyClassId=0&orderOrigin=0&orderType=0&moneyClassCode=CNY&terminalType=g&loginId="+loginId;
				webViewer=(WebView)findViewById(R.id.myWebView1);
				String reqUrl = Setting.getSetting("RESV_ORDER_PAYMENT")+params;
			    webViewer.loadUrl(reqUrl);    
				
			}else{
				Notify.showAlertDialog(this, R.string.order_query_message_title, R.string.order_query_chooseOrder, true);
			}
	    }

}
