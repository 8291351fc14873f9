/*
 * Reads a whole stream as text and closes it, joining lines without their line breaks. Null input
 * gives null, and text read before an IOException is kept.
 */
package com.selnetor.android.base.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamOper {
	public static String readInputStream(InputStream is) {
		String result;

		if (is == null) {
			result = null;
		} else {
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line;
			StringBuffer buffer = new StringBuffer();

			try {
				while ((line = br.readLine()) != null) {
					buffer.append(line);
				}
			} catch (IOException e) {
				Log.e("StreamOper", e.toString());
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					Log.e("StreamOper", e.toString());
				}
			}
			result = new String(buffer);
		}
		return result;
	}
}
