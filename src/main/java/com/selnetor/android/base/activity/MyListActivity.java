/*
 * A bare ListActivity subclass whose onCreate only calls the framework's onCreate.
 */
package com.selnetor.android.base.activity;

import android.app.ListActivity;
import android.os.Bundle;

/**
 * 最简单的activity
 * 
 */
public class MyListActivity extends ListActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
