/*
 * Empty class with no members or behavior.
 */
package com.selnetor.android.base.activity;

public class WebViewLoginCallBack {
}
