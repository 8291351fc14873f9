/*
 * Opens a date picker for the clicked button, preset from BCDateUtil.getTomorrowInfo, and writes
 * the picked date into that button as digits.
 */
package com.selnetor.android.user.ucenter.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.selnetor.android.base.util.BCDateUtil;
import com.selnetor.android.base.util.StringUtil;

public class DateOnClickListener implements View.OnClickListener{
	

    private Context context;
    
    public  DateOnClickListener(Context c){
           this.context = c;
    }


    @Override
    public void onClick(View v) {
    	
    	//此监听只设置在Button上，所以可以直接这样转换
    	final Button button = (Button) v; 
    	
    	// Elements 0, 1 and 2 are passed as the picker's starting year, month and day.
    	int[] dateInfo = BCDateUtil.getTomorrowInfo();
    	
		DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				
				// monthOfYear is zero-based, so index 2 becomes "03". The year, month and day are
				// joined without separators.
				button.setText(year + StringUtil.patchZero(monthOfYear + 1, 2) + StringUtil.patchZero(dayOfMonth, 2));
			}
		}, dateInfo[0], dateInfo[1], dateInfo[2]);
		
		dpd.show();
    }


}
