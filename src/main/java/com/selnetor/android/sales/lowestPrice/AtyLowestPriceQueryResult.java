/*
 * Tab screen for lowest-price results. It first synchronises the lowest-price cache and warns the
 * user if that fails. It then builds four tabs, each hosting an activity that renders cached
 * prices for one departure group. The tabs are added even after a failed sync, so they show
 * whatever local data remains.
 */
package com.selnetor.android.sales.lowestPrice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TabHost;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyTabActivityNew;
import com.selnetor.android.base.cache.CacheException;
import com.selnetor.android.base.cache.LocalCacheable;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.exception.RemoteAccessException;

public class AtyLowestPriceQueryResult extends MyTabActivityNew {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabHost tabHost = this.getTabHost();
        LocalCacheable cache = LowestPricePickerFactory.getTimerSynLowestPricePickerInstance(this);
        // Stays false when either exception is caught, so every failure path falls through to the
        // alert below.
        boolean synRes = false;
        try {
            synRes = cache.synCache();
        }
        catch(RemoteAccessException rae) {
            Log.d("AtyLowestPriceQueryResult", rae.toString());
        }
        catch (CacheException rie) {
        	// On a CacheException the local data is cleared before continuing, while a
        	// RemoteAccessException is only logged.
        	cache.clearCache();
            Log.d("AtyLowestPriceQueryResult", rie.toString());
        }
        
        if (!synRes) {
            Notify.showAlertDialog(this, 
            		R.string.fqr_lp_syn_fail_title, 
                    R.string.common_network_invalid);
        }
        
        // Each tab pairs a tag, a label from resources and an explicit Intent for the activity
        // hosted as its content.
        TabHost.TabSpec shTab = tabHost.newTabSpec("sh"); 
        shTab.setIndicator(this.getResources().getString(R.string.fqr_from_sh));
        
        Intent shIntent = new Intent();
        shIntent.setClass(this, AtyLowestPriceQueryResult_Sh.class);
        shTab.setContent(shIntent);
        tabHost.addTab(shTab);
        // Selecting "sh" right after adding it makes it the tab shown first.
        tabHost.setCurrentTabByTag("sh");
        
        TabHost.TabSpec shijzTab = tabHost.newTabSpec("shijz");
        shijzTab.setIndicator(this.getResources().getString(R.string.fqr_from_shijz));
        
        Intent shijzIntent = new Intent();
        shijzIntent.setClass(this, AtyLowestPriceQueryResult_Shijz.class);
        shijzTab.setContent(shijzIntent);
        tabHost.addTab(shijzTab);
        
        
        TabHost.TabSpec shenyTab = tabHost.newTabSpec("shenyang");
        shenyTab.setIndicator(this.getResources().getString(R.string.fqr_from_sheny));
        
        Intent shenyIntent = new Intent();
        shenyIntent.setClass(this, AtyLowestPriceQueryResult_Sheny.class);
        shenyTab.setContent(shenyIntent);
        tabHost.addTab(shenyTab);
        
        
        TabHost.TabSpec otherTab = tabHost.newTabSpec("other");
        otherTab.setIndicator(this.getResources().getString(R.string.fqr_from_more));
        
        Intent otherIntent = new Intent();
        otherIntent.setClass(this, AtyLowestPriceQueryResult_Other.class);
        otherTab.setContent(otherIntent);
        tabHost.addTab(otherTab);
        
        this.customTitle();
        
    }


}
