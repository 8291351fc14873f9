/*
 * Copies four bundled raw resources (airport data, airline company data, software version data and
 * country data) into the app's private file storage, each only when its target file does not
 * already exist. Each copy streams the resource through a 128-byte buffer into a file opened with
 * openFileOutput. The shared `partial` variable holds the file currently being written, so that if
 * an exception interrupts a copy, the finally block deletes the half-written file and a later run
 * retries it. The method returns true when no exception escaped the copy steps.
 */
package com.selnetor.android.home.activity;

import android.content.Context;

import com.selnetor.android.R;
import com.selnetor.android.base.util.Setting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 初始化机场等数据 第一次运行的时候
 */
public class InitDataOper {

	public static boolean initData(Context ctx) {
		boolean res = false;
		FileOutputStream fos = null;
		InputStream in = null;
		File partial = null;
		// Two target names come from Setting lookups, and the same keys are passed to
		// openFileOutput below, so each existence check and the file that is written refer to the
		// same name.
		File airportFile = ctx.getFileStreamPath("airport.xml");
		File aircompanyFile = ctx.getFileStreamPath("aircompany.xml");
		File softwareVersionFile = ctx.getFileStreamPath(Setting
				.getSetting("init_software_version"));
		File countrysFile = ctx.getFileStreamPath(Setting
				.getSetting("COUNTRYS_LOCAL_FILE_NAME"));
		try {
			if (!airportFile.exists()) {
				// The file is marked before it is opened, so a failure while opening or copying
				// leads to its deletion in the finally block.
				partial = airportFile;
				fos = ctx
						.openFileOutput("airport.xml", Context.MODE_PRIVATE);
				in = ctx.getResources().openRawResource(R.raw.airport);
				if (in != null) {
					byte[] buf = new byte[128];
					while (true) {
						int ch = -1;
						// read returns the number of bytes filled, or -1 at the end, and only that
						// many bytes are written. For example, a 300-byte resource is copied as
						// chunks of 128, 128 and 44 bytes.
						ch = in.read(buf);
						if (ch == -1)
							break;
						fos.write(buf, 0, ch);
					}
					fos.flush();
					fos.close();
					in.close();
					// Clearing the mark after both streams close records a finished copy, so the
					// finally block keeps the file.
					partial = null;
				}
			}

			if (!aircompanyFile.exists()) {
				partial = aircompanyFile;
				fos = ctx.openFileOutput("aircompany.xml",
						Context.MODE_PRIVATE);
				in = ctx.getResources().openRawResource(R.raw.aircompany);
				if (in != null) {
					byte[] buf = new byte[128];
					while (true) {
						int ch = -1;
						ch = in.read(buf);
						if (ch == -1)
							break;
						fos.write(buf, 0, ch);
					}
					fos.flush();
					fos.close();
					in.close();
					partial = null;
				}
			}

			if (!softwareVersionFile.exists()) {
				partial = softwareVersionFile;
				fos = ctx
						.openFileOutput(Setting
								.getSetting("init_software_version"),
								Context.MODE_PRIVATE);
				in = ctx.getResources().openRawResource(R.raw.software_version);
				if (in != null) {
					byte[] buf = new byte[128];
					while (true) {
						int ch = -1;
						ch = in.read(buf);
						if (ch == -1)
							break;
						fos.write(buf, 0, ch);
					}
					fos.flush();
					fos.close();
					in.close();
					partial = null;
				}
			}
			if (!countrysFile.exists()) {
				partial = countrysFile;
				fos = ctx.openFileOutput(Setting
						.getSetting("COUNTRYS_LOCAL_FILE_NAME"),
						Context.MODE_PRIVATE);
				in = ctx.getResources().openRawResource(R.raw.countrys);
				if (in != null) {
					byte[] buf = new byte[128];
					while (true) {
						int ch = -1;
						ch = in.read(buf);
						if (ch == -1)
							break;
						fos.write(buf, 0, ch);
					}
					fos.flush();
					fos.close();
					in.close();
					partial = null;
				}
			}
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Streams left open by a failed copy are closed here. After a normal run they were
			// already closed above, and closing them again is harmless.
			try {
				if (fos != null)
					fos.close();
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (partial != null)
				partial.delete();
		}
		return res;
	}
}
