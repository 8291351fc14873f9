/*
 * Shows one air company's details from the detail object that the list screen serializes into the
 * Intent under the key AirCompanyDetailInfo. The name and description go into two text views. Each
 * parameter map becomes one row view in the body table, and each phone map becomes one row in the
 * body2 table.
 */
package com.selnetor.android.airCompany.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.airCompany.util.AirCompanyDetailInfo;
import com.selnetor.android.airCompany.view.AirCompanySingleLineInfo;
import com.selnetor.android.airCompany.view.AirCompanySingleLineTelInfo;
import com.selnetor.android.base.activity.MyActivity;
import com.selnetor.android.base.dialog.NavigateDialog;

import java.util.HashMap;
import java.util.List;

public class AirCompanyDetail extends MyActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		                
        //自定义标题栏。
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// The custom title feature is requested just above and before this call because Android
		// rejects window features requested after the content view is set, while the title layout
		// can only be applied afterwards.
		setContentView(R.layout.aircompany_detail_info);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		
		// Home按钮事件。
        ImageButton homeBtn = (ImageButton)findViewById(R.id.titleButton);
        homeBtn.setOnClickListener(new View.OnClickListener() { 
    		public void onClick(View v) { 
    			NavigateDialog ndialog = new NavigateDialog(AirCompanyDetail.this, R.style.NewBorderDialogTheme);
    			ndialog.show(); 
    		}
    	}
        );
        
        // The starting Intent must carry extras with this key; AirCompanyList puts the parsed
        // detail object there before it starts this screen.
        AirCompanyDetailInfo acdf = (AirCompanyDetailInfo)getIntent().getExtras().getSerializable("AirCompanyDetailInfo");
        
        String name = acdf.getName();
        String info = acdf.getInfo();
        List<HashMap<String, String>> telList = acdf.getTels();
        List<HashMap<String, String>> paramsList = acdf.getParams();
        
        TextView nameV = (TextView)findViewById(R.id.name);
        TextView infoV = (TextView)findViewById(R.id.info);
        nameV.setText(name);
        infoV.setText(info);
        
        TableLayout tLayout = (TableLayout)findViewById(R.id.body);
		TableLayout tLayout2 = (TableLayout)findViewById(R.id.body2);
        if (paramsList != null && paramsList.size() > 0 ) { 
			for (HashMap<String, String> params : paramsList) {  
			    TableLayout.LayoutParams lParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
			    AirCompanySingleLineInfo acsl = new AirCompanySingleLineInfo(this);
			    // Each map is read as one label/value pair and only the first key its iterator
			    // yields is used, so an entry Fleet to 120 becomes the row "Fleet: 120", and an
			    // empty map would throw NoSuchElementException.
			    String key = params.keySet().iterator().next();
				String value = params.get(key);
			    acsl.setKeyTextView(key+":");
			    acsl.setValueTextView(value);;
			    tLayout.addView(acsl,lParams);
			}
        }
        
        if (telList != null && telList.size() > 0 ) {
			for (HashMap<String, String> params : telList) {  
			    TableLayout.LayoutParams lParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
			    AirCompanySingleLineTelInfo acslt = new AirCompanySingleLineTelInfo(this);
			    String key = params.keySet().iterator().next();
				String value = params.get(key);
				acslt.setKeyTextView(key+":");
			    acslt.setValueTextView(value);
			    tLayout2.addView(acslt,lParams);
			}
        }
    }
}
