/*
 * TabActivity base whose onCreate only delegates; MyTabActivityNew adds title and data loading.
 */
package com.selnetor.android.base.activity;

import android.app.TabActivity;
import android.os.Bundle;

public class MyTabActivity extends TabActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

}
