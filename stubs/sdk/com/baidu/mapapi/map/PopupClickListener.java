// Stand-in for the Baidu map SDK's PopupClickListener: click callback of a map popup.
package com.baidu.mapapi.map;

public interface PopupClickListener {
	void onClickedPopup(int index);
}
