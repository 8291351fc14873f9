/*
 * Hosts the "other" tab content by handing itself and a null departure city to
 * AtyLowestPriceQueryResult_Tab, which builds the view.
 */
package com.selnetor.android.sales.lowestPrice;

import android.os.Bundle;

import com.selnetor.android.base.activity.MyActivityNew;

public class AtyLowestPriceQueryResult_Other extends MyActivityNew {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        AtyLowestPriceQueryResult_Tab tab = new AtyLowestPriceQueryResult_Tab(this, null);
        tab.onCreate();
    }
    
    
}
