/*
 * Table row that shows a label next to a value in black text, giving one line of company details.
 */
package com.selnetor.android.airCompany.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableRow;
import android.widget.TextView;

import com.selnetor.android.R;

public class AirCompanySingleLineInfo extends TableRow{
	
	private TextView keyView = null;
	
	private TextView valueView = null;
	
	public AirCompanySingleLineInfo(Context context) {
		super(context);
		
		keyView = new TextView(context);
		this.valueView = new TextView(context);

		keyView.setPadding(10, 0, 0, 0);
		keyView.setTextColor(context.getResources().getColor(R.color.black));
		// setWidth takes pixels, so the label column is 85 pixels wide whatever the label's
		// length.
		keyView.setWidth(85);
		
		valueView.setPadding(0, 0, 100, 0);
		valueView.setTextColor(context.getResources().getColor(R.color.black));
		super.addView(keyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		super.addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
	}
	
	/**
	 * Builds no child views, so setKeyTextView and setValueTextView need a row built by the
	 * Context-only constructor.
	 */
	public AirCompanySingleLineInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setKeyTextView(String key) {
		this.keyView.setText(key);
	}
	
	public void setValueTextView(String value) {
		this.valueView.setText(value);
	}
	
}
