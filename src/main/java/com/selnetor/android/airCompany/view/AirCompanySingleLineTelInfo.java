/*
 * Table row that shows a phone label and number in orange 18dip text, followed by a button that
 * dials the number. The click listener reads the value view's text at click time, so the call goes
 * to the number last passed to setValueTextView.
 */
package com.selnetor.android.airCompany.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.selnetor.android.R;

import java.util.HashMap;

public class AirCompanySingleLineTelInfo extends TableRow{
	
	private TextView keyView = null;
	
	private TextView valueView = null;
	
	private ImageButton iButton = null;
	
	/**
	 * Rows built by this constructor or the AttributeSet one get no child views, so the setters
	 * need the Context-only constructor.
	 */
	public AirCompanySingleLineTelInfo(Context context, HashMap<String,String> params) {
		super(context);
	}
	
	public AirCompanySingleLineTelInfo(final Context context) {
		super(context);
		
		keyView = new TextView(context);
		valueView = new TextView(context);
		iButton = new ImageButton(context);

		keyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		keyView.setTextColor(context.getResources().getColor(R.color.orange));
		keyView.setPadding(10, 0, 0, 0);
		
		valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		valueView.setTextColor(context.getResources().getColor(R.color.orange));
		valueView.setPadding(10, 0, 15, 0);
		
		iButton.setBackgroundResource(R.layout.telphone_button);
		
		super.addView(keyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		super.addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		super.addView(iButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		iButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent dial = new Intent();
				// ACTION_CALL places the call directly rather than opening the dialer; a value of
				// 12345 gives the URI tel:12345.
				dial.setAction("android.intent.action.CALL");
				dial.setData(Uri.parse("tel:" + valueView.getText()));
				// startActivity is reached only for an Activity context; with any other context
				// the click does nothing.
				if (context instanceof Activity) {// 仅在Activity中拨号
				context.startActivity(dial);
				}
			}
		});
		
	}
	
	public AirCompanySingleLineTelInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setKeyTextView(String key) {
		this.keyView.setText(key);
	}
	
	public void setValueTextView(String value) {
		this.valueView.setText(value);
	}
	
}
