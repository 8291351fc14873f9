package com.selnetor.android.checkin.util;

import android.content.Context;
import android.util.Log;

import com.selnetor.android.base.util.FileTools;
import com.selnetor.android.base.util.Setting;

/**
 * Downloads a boarding-pass two-dimension-code image into the app's private files, where
 * AsyncImageLoader later opens it by the same name.
 */
public class WriteImg {

	/**
	 * Starts the download on a background thread and returns at once. The image is fetched from
	 * the CHECKIN_TWO_DIMENSION_URL setting followed by the name.
	 * 
	 * @param context any context; only its files directory is used
	 * @param imgName the image name from the check-in reply (twoDimensionName)
	 */
	public static void getImage(Context context, final String imgName) {
		final String path = context.getFilesDir().getPath();
		final String url = Setting.getSetting("CHECKIN_TWO_DIMENSION_URL") + imgName;
		new Thread() {
			public void run() {
				int errCode = FileTools.saveNetPic(path, imgName, url, FileTools.SELF_PATH);
				if (errCode != 1000) {
					Log.e("WriteImg", "save failed (" + errCode + "): " + url);
				}
			}
		}.start();
	}
}
