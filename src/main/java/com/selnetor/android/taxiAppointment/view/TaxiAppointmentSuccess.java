/*
 * Confirmation screen shown once a taxi appointment is made. onCreate binds the views, builds the
 * share popup, shows the appointment number from the "appointmentID" extra when it is present, and
 * makes the title share button open the popup. The info paragraph is parsed from HTML, and its URL
 * spans are swapped for MyURLSpan, so tapping the link opens TaxiAppointmentHistory instead of a
 * browser. The popup offers Weibo, WeChat Moments and WeChat chat, and each sends the
 * taxi_appointment_share_content string as plain text.
 */
package com.selnetor.android.taxiAppointment.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.Constant;
import com.selnetor.android.base.util.StringUtil;
import com.sina.weibo.sdk.WeiboSDK;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class TaxiAppointmentSuccess extends MyActivityNew {

	/**
	 * An Intent without extras leaves this empty, which hides the id label.
	 */
	private String appointmentID = "";
	private TextView tv_appointment_id,tv;

	private LayoutInflater inflater;
	private View popupView;
	/**
	 * This is built once in initPopWindow; the share button only shows it, so initPopWindow must
	 * run in onCreate before any tap.
	 */
	private PopupWindow popupWindow = null;

	private Button shareBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_taxi_appointment_success,
				false, "share");
		setTitle("预约打车");

		initView();
		initPopWindow();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			appointmentID = bundle.getString("appointmentID");
		}

		// When the id is present the label reads the prefix plus the id, for example an id of 123
		// gives "预约号  123". Otherwise the label is removed from the layout.
		if (!StringUtil.isEmpty(appointmentID)) {
			tv_appointment_id.setText("预约号  "+appointmentID);
			tv_appointment_id.setVisibility(View.VISIBLE);
		}else{
			tv_appointment_id.setVisibility(View.GONE);
		}

		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.setAnimationStyle(R.style.popupAnimation);
				popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
		});
		
		tv.setClickable(false);
	    
		// The anchor's href is a plain label, not a URL. It is only kept as the span's stored url,
		// and the replacement span never reads it.
		String htmlLinkText = "我们将短信通知您是否预约到出租车，同时您可以在<a href='我的预约'>我的预约</a>中查询预约状态。如您有任何问题，请咨询大黄蜂打车服务热线：400-000-0000";
        tv.setText(Html.fromHtml(htmlLinkText));
        // 点击URL资源，会调用系统的浏览器进行处理，如果需要自己处理的话，就需要自己实现ClickableSpan
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // 获取显示的文本信息，如果自己处理URL链接，就需要去掉所有的URL样式设置
        CharSequence text = tv.getText();
        // Only Spannable text gives the span start and end positions needed to copy the link
        // ranges.
        if (text instanceof Spannable) {
            // 获取这个Span信息类
            URLSpan[] urls = ((Spannable) text).getSpans(0, text.length(), URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // 把URL样式信息清除
            style.clearSpans();
            for (URLSpan url : urls) {
                // 把URL样式自己定义设置进去
                MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
                // Each replacement covers exactly the original link's range;
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
                style.setSpan(myURLSpan, ((Spannable) text).getSpanStart(url),
                		((Spannable) text).getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The new text keeps the LinkMovementMethod set above, which routes taps to the
            // MyURLSpan instances.
            tv.setText(style);
        }
	}

	// 初始化控件
	private void initView() {
		shareBtn = (Button) findViewById(R.id.title_share_btn);
		tv_appointment_id = (TextView) findViewById(R.id.tv_appointment_id);
		tv = (TextView) findViewById(R.id.tv_appointment_content);
	}

	/**
	 * 初始化分享弹出框
	 */
	private void initPopWindow() {
		inflater = LayoutInflater.from(this);
		// The layout is inflated with no parent, so the PopupWindow constructor below sets its
		// size: full width and content height.
		popupView = inflater.inflate(R.layout.popup_window_taxi_share, null);
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(popupView);
		popupWindow.setFocusable(true);
		// 实例化一个ColorDrawable颜色为全透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// The fully transparent background, together with outside-touchable and focusable, lets an
		// outside tap or the back key dismiss the popup.
		popupWindow.setBackgroundDrawable(dw);

		popupView.findViewById(R.id.btn_share_weibo).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 分享到微博
						shareToWeibo();
					}
				});
		popupView.findViewById(R.id.btn_share_friend).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 分享到朋友圈
						IWXAPI weixinAPI = WXAPIFactory.createWXAPI(
								TaxiAppointmentSuccess.this, Constant.APP_ID_WEIXIN);
						weixinAPI.registerApp(Constant.APP_ID_WEIXIN);
						// When WeChat is not installed nothing is sent and a long toast is shown
						// instead.
						if (weixinAPI.isWXAppInstalled()) {
							WXTextObject textObj = new WXTextObject();
							textObj.text = getString(R.string.taxi_appointment_share_content);

							WXMediaMessage msg = new WXMediaMessage();
							msg.mediaObject = textObj;
							msg.description = getString(R.string.taxi_appointment_share_content);

							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = String.valueOf(System
									.currentTimeMillis());
							req.message = msg;
							// WXSceneTimeline posts to Moments; this is the only difference from
							// the chat handler below, which uses WXSceneSession.
							req.scene = SendMessageToWX.Req.WXSceneTimeline;
							// 调用api接口，发送数据到微信
							weixinAPI.sendReq(req);
						} else {
							Toast.makeText(
									TaxiAppointmentSuccess.this,
									"未检测到微信客户端，请下载最新微信客户端。",
									Toast.LENGTH_LONG).show();
						}
					}
				});

		popupView.findViewById(R.id.btn_share_weixin).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 分享到微信
						IWXAPI weixinAPI = WXAPIFactory.createWXAPI(
								TaxiAppointmentSuccess.this, Constant.APP_ID_WEIXIN);
						weixinAPI.registerApp(Constant.APP_ID_WEIXIN);
						if (weixinAPI.isWXAppInstalled()) {
							WXTextObject textObj = new WXTextObject();
							textObj.text = getString(R.string.taxi_appointment_share_content);

							WXMediaMessage msg = new WXMediaMessage();
							msg.mediaObject = textObj;
							msg.description = getString(R.string.taxi_appointment_share_content);

							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = String.valueOf(System
									.currentTimeMillis());
							req.message = msg;
							// WXSceneSession sends to a chat instead of Moments.
							req.scene = SendMessageToWX.Req.WXSceneSession;
							// 调用api接口，发送数据到微信
							weixinAPI.sendReq(req);
						} else {
							Toast.makeText(
									TaxiAppointmentSuccess.this,
									"未检测到微信客户端，请下载最新微信客户端。",
									Toast.LENGTH_LONG).show();
						}
					}
				});

		popupWindow.update();
	}

	/**
	 * 分享到微博
	 */
	private void shareToWeibo() {
		// A fresh Weibo API object is created and registered per share, and, unlike the WeChat
		// handlers, no installed-client check is made before sending.
		IWeiboAPI weiboAPI = WeiboSDK.createWeiboAPI(this,
				"YOUR_WEIBO_APP_KEY");
		weiboAPI.registerApp();

		WeiboMessage weiboMessage = new WeiboMessage();

		TextObject textObject = new TextObject();
		textObject.text = getString(R.string.taxi_appointment_share_content);

		weiboMessage.mediaObject = textObject;

		SendMessageToWeiboRequest req = new SendMessageToWeiboRequest();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = weiboMessage;

		// The request carries only the share text and a transaction tag taken from the current
		// time in milliseconds.
		weiboAPI.sendRequest(this, req);
	}
	
	
	/**
	 * It keeps the link's href, but onClick never reads it, so every instance opens
	 * TaxiAppointmentHistory with "isInit" set to true.
	 */
	private class MyURLSpan extends ClickableSpan {
        private String mUrl;
        MyURLSpan(String url) {
            mUrl = url;
        }
 
        @Override
        public void onClick(View widget) {
        	Intent intent = new Intent();
    		intent.setClass(TaxiAppointmentSuccess.this, TaxiAppointmentHistory.class);
    		intent.putExtra("isInit", true);
    		startActivity(intent);
        }
    }
	

}
