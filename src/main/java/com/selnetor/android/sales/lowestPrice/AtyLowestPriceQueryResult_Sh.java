/*
 * Hosts the "sh" tab content by passing itself and a fixed departure-city string to
 * AtyLowestPriceQueryResult_Tab, which builds the view.
 */
package com.selnetor.android.sales.lowestPrice;

import android.os.Bundle;

import com.selnetor.android.base.activity.MyActivityNew;

public class AtyLowestPriceQueryResult_Sh  extends MyActivityNew{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        AtyLowestPriceQueryResult_Tab tab = new AtyLowestPriceQueryResult_Tab(this, "上海");
        tab.onCreate();
    }
 

}
