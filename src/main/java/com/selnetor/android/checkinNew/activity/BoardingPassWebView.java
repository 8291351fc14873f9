/*
 * Shows a boarding-pass page in a WebView and lets the user share it. onCreate wires a share
 * button that sends the intent's "msg" and "url" extras as plain text. onResume adds login,
 * version, terminal, channel and device parameters to the "url" extra, loads it, and registers two
 * JavaScript bridges that show and hide a spinner placed through WindowManager. The flag field
 * records whether that spinner is attached, and finish and onDestroy detach it, because a view
 * added to WindowManager is not removed along with the activity.
 */
package com.selnetor.android.checkinNew.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.Tools;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.home.update.SoftBaseInfoHelper;
import com.selnetor.android.user.User;

/*
 * 值机显示结果页面
 * */
public class BoardingPassWebView extends MyActivityNew {
	private WebView wm;
	private Button shareBtn;
	WindowManager windowManager;
	ProgressBar pb;
	/**
	 * True while pb is attached to windowManager; each add and remove checks and flips it, so the
	 * spinner is not added twice or removed when absent.
	 */
	boolean flag;
	private String startUrl;
	
	@Override
	protected Object initDataOperate() throws Exception {
		User.getInstance(false);
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.travel_community, false,"share");
		setTitle(R.string.checkin_title3);
		wm = (WebView) findViewById(R.id.myWebView1);//获取布局文件中的WebView
		//分享button	
		shareBtn = (Button)findViewById(R.id.title_share_btn);
		
		final String message = getIntent().getStringExtra("msg")
				+ getIntent().getStringExtra("url");
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, message);
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				startActivity(Intent.createChooser(intent, getTitle()));
			}
		});
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the URL is rebuilt and the page reloaded each time the activity
		// comes back to the foreground.
		if (getInitData() != null && (Boolean) getInitData() == true) {
			// load读取哪一个资源
			String communityUrl = getIntent().getStringExtra("url");
			if (communityUrl!=null && communityUrl.startsWith("http")) {
				if (!communityUrl.contains("?")) {
					try {
						communityUrl = communityUrl + "?loginId="
								+ User.getInstance(false).getLoginId();
					} catch (RemoteAccessException e) {
						;
					}
				} else {
					try {
						communityUrl = communityUrl + "&loginId="
								+ User.getInstance(false).getLoginId();
					} catch (RemoteAccessException e) {
						;
					}
				}
				// 添加当前APP的版本号
				communityUrl = communityUrl + "&versionNo="
						+ SoftBaseInfoHelper.getSoftVersion();
				// 添加当前的终端类型
				communityUrl = communityUrl + "&terminalType="
						+ SoftBaseInfoHelper.getTerminalType();
				communityUrl = communityUrl + "&subTerminalType="
						+ SoftBaseInfoHelper.getSubTerminalType();
				
				communityUrl = communityUrl + "&channelid="
						+ SoftBaseInfoHelper.getChannelId();
				communityUrl = communityUrl + "&deviceSN="
						+ SoftBaseInfoHelper.deviceSN;
				startUrl = communityUrl;
				wm.loadUrl(communityUrl);
				// 支持javascript
				wm.getSettings().setJavaScriptEnabled(true);
				pb = new ProgressBar(this);
				pb.setIndeterminateDrawable(getResources().getDrawable(R.drawable.z_progressbar_blue));
				windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				// Bridge "mApp": page script calling mApp.clickOnAndroid() attaches the spinner as
				// a non-focusable, non-touch-modal window, so touches outside it still reach the
				// page; the work is posted to the UI thread because bridge methods are called off
				// it.
				wm.addJavascriptInterface(new Object() {
					public void clickOnAndroid() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(!flag){
									// 注意A类（android.view.WindowManager）和B类（android.view.WindowManager.LayoutParams）
									WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
											WindowManager.LayoutParams.WRAP_CONTENT,
											WindowManager.LayoutParams.WRAP_CONTENT,
											WindowManager.LayoutParams.TYPE_APPLICATION,
											WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
													| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
											PixelFormat.TRANSLUCENT);
											windowManager.addView(pb, lp);		
											flag = true;
								}
							}
						});
					}
				}, "mApp");
				
				// Bridge "click": page script calling click.clickOnAndroid() detaches the spinner
				// if flag shows it attached.
				wm.addJavascriptInterface(new Object() {
					public void clickOnAndroid() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(flag){
									windowManager.removeView(pb);
									flag = false;
								}
							}
						});
					}
				}, "click");
				wm.setWebChromeClient(new WebChromeClient());
				wm.setWebViewClient(new WebViewClientDemo());
			}
		}
	}
	@Override
	public void finish() {
		// Detaches the spinner before the window goes away, ignoring failures so finishing still
		// proceeds; the reset flag makes the same check in onDestroy a no-op.
		if (flag) {
			try {
				windowManager.removeView(pb);
				flag = false;
			} catch (Exception e) {
				;
			}
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (flag) {
			try {
				windowManager.removeView(pb);
				flag = false;
			} catch (Exception e) {
				;
			}
		}
		super.onDestroy();
	}
	
	// 添加Client方法 定制客户端
		private class WebViewClientDemo extends WebViewClient {
			// 系统会询问该方法 看看是否需要替换url
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links that Tools.isSameSite matches with startUrl load in this WebView, and
				// other links go to an ACTION_VIEW activity or are dropped if none exists;
				// returning true in both cases stops the WebView's own loading.
				if (Tools.isSameSite(startUrl, url)) {
					// 设置url
					view.loadUrl(url);
				} else {
					// 与起始页不同站点的链接交给浏览器打开
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
					}
				}
				// 返回true 表示已处理该链接：与起始页同站点的链接在当前WebView中打开，其他链接交给浏览器
				return true;
			}
		}

	
}
