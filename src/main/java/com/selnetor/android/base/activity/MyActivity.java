/*
 * A bare Activity subclass whose onCreate only calls the framework's onCreate.
 */
package com.selnetor.android.base.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 最简单的activity
 * 
 */
public class MyActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
