// Stand-in for the Baidu map SDK's MKGeneralListener: network and key-permission callbacks
// (never called here, as there is no map engine to report).
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
