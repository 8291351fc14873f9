/*
 * Checks for an update when the activity starts, then either downloads resource files into local
 * storage or downloads an installer package and hands it to the system viewer, depending on the
 * update kind the version cache reports. CheckUpdateTask runs the check off the main thread, and
 * its onPostExecute picks the next step: a confirmation dialog, a forced UpdateTask or
 * InstallerTask, or a message. Each task creates its ProgressDialog field in onPreExecute and
 * dismisses it in onPostExecute. The installer's temporary file path is kept so onResume can
 * delete the file once the download dialog is gone.
 */
package com.selnetor.android.home.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.selnetor.android.R;
import com.selnetor.android.base.util.FileTools;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.base.util.WaitDialog;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.exception.XMLParseException;
import com.selnetor.android.home.update.SoftBaseInfoHelper;
import com.selnetor.android.home.update.SoftWareVersionLocalCacheable;
import com.selnetor.android.user.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Update extends Activity {
	/**
	 * Progress dialog owned by UpdateTask; it exists only between that task's onPreExecute and
	 * onPostExecute.
	 */
	private ProgressDialog updatingDialog;

	/**
	 * Progress dialog owned by InstallerTask; onPostExecute sets it back to null, and onResume
	 * reads null as meaning no installer download is running.
	 */
	private ProgressDialog updating2Dialog;
	private ProgressDialog checkDialog;

	/**
	 * Absolute path of the installer temp file, set before the download starts so onResume can
	 * remove the file later.
	 */
	private String currentTempFilePath;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// requestWindowFeature must run before any content is set on the window, so it comes
		// straight after super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		// The cache is created before the check task starts because doInBackground and every later
		// dialog callback read it.
		versionCache = new SoftWareVersionLocalCacheable();

		CheckUpdateTask cut = new CheckUpdateTask();
		// The empty-string argument is never read by doInBackground.
		cut.execute("");
	}

	/**
	 * Shared by all three tasks; getRemoteInfo is read only after the check has filled it.
	 */
	SoftWareVersionLocalCacheable versionCache;

	class CheckUpdateTask extends AsyncTask<String, Integer, Integer> {
		protected Integer doInBackground(String... params) {
			// Stays UPDATE_IGNORE when isLasted reports the local version is current, so the
			// no-update message is shown.
			int res = SoftWareVersionLocalCacheable.UPDATE_IGNORE;
			InputStream in = null;
			try {
				if (!versionCache.isLasted()) {
					res = versionCache.getUpdateType();
				}
			} catch (RemoteAccessException rae) {
				// Remote and parse failures become result codes instead of exceptions, so
				// onPostExecute can pick the matching message on the UI thread.
				res = SoftWareVersionLocalCacheable.REMOTE_ERROR;
			} catch (XMLParseException xmlex) {
				res = SoftWareVersionLocalCacheable.INVALID_DATA;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return res;
		}

		protected void onPreExecute() {
			checkDialog = WaitDialog.getProgressDialog(Update.this,
					R.string.updateCheckInfo);
			checkDialog.show();
		}

		protected void onPostExecute(Integer result) {
			checkDialog.dismiss();
			// Optional resource update: confirm starts UpdateTask with the remote update URL, and
			// cancel closes the activity.
			if (result == SoftWareVersionLocalCacheable.UPDATE_RESOURCE) {
				new AlertDialog.Builder(Update.this)
						.setTitle(R.string.updateCheckOKTitle)
						.setMessage(R.string.updateCheckYInfo)
						.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										UpdateTask ut = new UpdateTask();
										ut.execute(versionCache
												.getRemoteInfo().getUpdateUrl());
									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Update.this.finish();
									}
								}).show();
			} else if (result == SoftWareVersionLocalCacheable.UPDATE_SOFTWARE) {
				new AlertDialog.Builder(Update.this)
						.setTitle(R.string.updateCheckOKTitle)
						.setMessage(R.string.updateCheckYInfo)
						.setPositiveButton(R.string.confirm,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												// Optional software update opens the installer URL
												// with ACTION_VIEW, leaving the download to
												// whichever app handles it, then closes this
												// activity.
												Uri uri = Uri.parse(versionCache.getRemoteInfo().getInstallerUrl());
												Intent it = new Intent(Intent.ACTION_VIEW, uri);
												startActivity(it);
												Update.this.finish();
											}
										})
								.setNegativeButton(R.string.cancel,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Update.this.finish();
											}
										}).show();
			} else if (result == SoftWareVersionLocalCacheable.UPDATE_RESOURCE_FORCE) {
				// Forced updates skip the prompt and start downloading at once.
				UpdateTask ut = new UpdateTask();
				ut.execute(versionCache.getRemoteInfo().getUpdateUrl());
			} else if (result == SoftWareVersionLocalCacheable.UPDATE_SOFTWARE_FORCE) {
				InstallerTask it = new InstallerTask();
				it.execute(versionCache.getRemoteInfo().getInstallerUrl());
			} else if (result == SoftWareVersionLocalCacheable.UPDATE_IGNORE) {
				Notify.showAlertDialog(Update.this, R.string.updateCheckOKTitle,
						R.string.updateCheckNInfo, true);
			} else if (result == SoftWareVersionLocalCacheable.INVALID_DATA) {
				Notify.showAlertDialog(Update.this, R.string.warning,
						R.string.data_format_error, true);
			} else {
				// Every remaining code, REMOTE_ERROR included, shows the generic update-failure
				// message.
				Notify.showAlertDialog(Update.this, R.string.warning,
						R.string.updateFail, true);
			}
		}
	}

	class InstallerTask extends AsyncTask<String, Integer, File> {

		@Override
		protected File doInBackground(String... params) {
			File res = null;
			FileOutputStream fileOut = null;
			InputStream input = null;

			// A null result makes onPostExecute show the failure dialog.
			if (params == null || params.length == 0) {
				return res;
			}
			params[0] = params[0].trim();
			String fileSuffix = params[0].substring(params[0].lastIndexOf(".") + 1);
			String fileNa = params[0].substring(params[0].lastIndexOf("/") + 1, params[0].lastIndexOf("."));
			try {
				String temp = "";
				// Picks "&" when the URL already has a query string, otherwise "?", so the
				// appended parameters form a valid query.
				if (params[0].contains("?")) {
					temp += "&";
				} else {
					temp += "?";
				}
				String loginId = "";
				if (!StringUtil.isEmpty(User.getInstance(false).getLoginId())) {
					loginId = User.getInstance(false).getLoginId();
				}
				temp += "loginId=" + URLEncoder.encode(loginId, "UTF-8") + "&";
				temp += "deviceSN" + "=" + URLEncoder.encode(String.valueOf(SoftBaseInfoHelper.deviceSN), "UTF-8") + "&";
				temp += "terminalType=g";

				URL url = new URL(params[0] + temp);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// The setting holds seconds, so 30 gives a 30000 ms connect timeout; a non-numeric
				// value throws and ends the download with a null result.
				int overTime = Integer.parseInt(Setting.getSetting("CONNECT_TIME_OUT")) * 1000;
				conn.setConnectTimeout(overTime);
				File tempFile = File.createTempFile(fileNa, "." + fileSuffix);
				currentTempFilePath = tempFile.getAbsolutePath();
				fileOut = new FileOutputStream(tempFile);
				input = conn.getInputStream();
				// HttpURLConnection returns -1 when the length is unknown; then the file is still
				// written but no progress is published.
				int length = conn.getContentLength();
				if (length == 0) {
					tempFile = null;
				} else if (input != null) {
					byte[] buf = new byte[1024];
					int ch = -1;
					int count = 0;

					while ((ch = input.read(buf)) != -1) {
						fileOut.write(buf, 0, ch);
						count += ch;
						Log.d("a", String.valueOf(count));
						Log.d("b", String.valueOf(length));
						if (length > 0) {
							// With 512 of 2048 bytes read, 512 / 2048f * 100 publishes 25.
							publishProgress((int) ((count / (float) length) * 100));
						}
					}

				}
				res = tempFile;
			} catch (Exception e) {

				// Any failure leaves res null, though a partly written temp file may remain for
				// onResume to delete.
				e.printStackTrace();

			} finally {
				try {
					if (fileOut != null) {
						// Flushing before close pushes any buffered bytes out before the file is
						// handed to the installer.
						fileOut.flush();
						fileOut.close();
					}
					if (input != null) {
						input.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return res;
		}

		protected void onProgressUpdate(Integer... progress) {
			updating2Dialog.setProgress(progress[0]);
		}

		@Override
		protected void onPreExecute() {
			CharSequence strDialogTitle = getString(R.string.wait);
			CharSequence strDialogBody = getString(R.string.downloadAPK);
			updating2Dialog = new ProgressDialog(Update.this,
					0);
			updating2Dialog.setTitle(strDialogTitle);
			updating2Dialog.setMessage(strDialogBody);
			updating2Dialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Unlike the resource dialog, this one can be cancelled, and its button ends the whole
			// app process rather than just the task.
			updating2Dialog.setCancelable(true);
			updating2Dialog.setMax(100);
			updating2Dialog.setButton(getText(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {
							android.os.Process.killProcess(android.os.Process.myPid());
						} // end onClick
					} // end new DialogInterface.OnClickListener()
			); // end updating2Dialog.setButton()
			updating2Dialog.show();

		}

		@Override
		protected void onPostExecute(File result) {
			updating2Dialog.dismiss();
			// Clearing the field tells onResume that the download is over, so the temp file may be
			// deleted.
			updating2Dialog = null;

			if (result != null && result.exists()) {
				// The install screen opens before the confirmation dialog, which closes the
				// activity when confirmed.
				openFile(result);
				new AlertDialog.Builder(Update.this).setMessage(R.string.downloadOK)
						.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Update.this.finish();
									}
								}).show();
			} else {
				new AlertDialog.Builder(Update.this).setMessage(R.string.updateFail)
						.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Update.this.finish();
									}
								}).show();
			}
		}
	}

	class UpdateTask extends AsyncTask<String, Integer, Integer> {
		protected Integer doInBackground(String... params) {
			// Result codes follow the comment further down: 1000 is success and 1001 is failure;
			// -1 means no URLs. 1002 and 1003 can only arrive here as return values of the
			// FileTools save calls.
			int size = 1000;
			FileOutputStream fos = null;
			InputStream is = null;
			if (params == null || params.length == 0) {
				size = -1;
				return size;
			}
			int num = params.length;
			try {
				for (int i = 0; i < num; i++) {
					// Progress is published before each file, so four URLs give 25, 50, 75 and
					// 100.
					publishProgress((int) (100.0 / num * (i + 1)));
					String updateUrl = params[i].trim();
					String picname = updateUrl.substring(updateUrl.lastIndexOf("/") + 1);
					int indxLine = updateUrl.lastIndexOf("_");
					int indxdh = updateUrl.lastIndexOf(".");
					// For ".../logo_travel.png", picname is "logo_travel.png", type is "travel"
					// and suffix is "png"; a URL without "_" or "." gives bad indexes, and the
					// throw becomes 1001.
					String type = updateUrl.substring(indxLine + 1, indxdh);
					indxdh = indxdh + 1;
					String suffix = updateUrl.substring(indxdh);
					if ("png".equals(suffix) || "jpg".equals(suffix)) {
						if ("airportinfo".equals(type)) {
							boolean isExistAP = FileTools
									.isExistsAP(Setting.getSetting("PathAirportImgCellphoneSave")
											+ "/" + picname);
							// Images are only refreshed when a copy already exists in the
							// configured folder; missing ones are skipped rather than added.
							if (!isExistAP) {
								continue;
							}
							size = FileTools.saveNetPic(Setting.getSetting("PathAirportImgCellphoneSave"), picname, updateUrl, FileTools.AUTO_PATH);
						} else if ("travel".equals(type)) {
							boolean isExistAP = FileTools
									.isExistsAP(Setting.getSetting("PathTravelImgCellphoneSave")
											+ "/" + picname);
							if (!isExistAP) {
								continue;
							}
							size = FileTools.saveNetPic(Setting.getSetting("PathTravelImgCellphoneSave"), picname, updateUrl, FileTools.AUTO_PATH);
						} else if ("aircompany".equals(type)) {
							boolean isExistAP = FileTools
									.isExistsAP(Setting.getSetting("PathAirCompanyImgCellphoneSave")
											+ "/" + picname);
							if (!isExistAP) {
								continue;
							}
							size = FileTools.saveNetPic(Setting
									.getSetting("PathAirCompanyImgCellphoneSave"), picname, updateUrl, FileTools.AUTO_PATH);
						}
					} else {
						File file = getFileStreamPath(picname);
						// Non-image files go into the app's files directory if they already exist
						// there, or if their type is none of the three image categories.
						if (file.exists() || (!"airportinfo".equals(type) && !"travel".equals(type) && !"aircompany".equals(type))) {
							size = FileTools.saveNetFile(
									getBaseContext().getFilesDir().toString(),
									picname, updateUrl, FileTools.SELF_PATH);
						}
					}

					// Stops at the first save that does not return 1000 and reports that code,
					// skipping the local resource record update.
					if (size != 1000) {
						return size;
					}
				}
				// The local resource record is updated only after every URL has been processed
				// without error.
				versionCache.updateLocalResourceOperate();
			} catch (Exception e) {
				e.printStackTrace();
				size = 1001;// 1000 ok ,1001 fail
			} finally {
				try {
					if (fos != null) {
						fos.flush();
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return size;
		}

		protected void onProgressUpdate(Integer... progress) {
			updatingDialog.setProgress(progress[0]);
		}

		protected void onPreExecute() {

			CharSequence strDialogTitle = getString(R.string.wait);
			CharSequence strDialogBody = getString(R.string.updateInfo);
			updatingDialog = new ProgressDialog(Update.this, 0);
			updatingDialog.setTitle(strDialogTitle);
			updatingDialog.setMessage(strDialogBody);
			updatingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Not cancelable, so the user cannot leave while resource files are being written.
			updatingDialog.setCancelable(false);
			updatingDialog.setMax(100);
			updatingDialog.show();

		}

		protected void onPostExecute(Integer result) {
			updatingDialog.dismiss();
			updatingDialog = null;
			// Codes not listed here show no message and leave the activity open.
			switch (result) {
			case 1000:
				Notify.showAlertDialog(Update.this, null, Update.this
						.getResources().getString(R.string.updateOK), true);
				break;
			case 1003:
				Notify.showAlertDialog(Update.this, null,
						Update.this.getResources().getString(
								R.string.updateinvalidSign), true);
				break;
			case 1001:
				Notify.showAlertDialog(Update.this, null, Update.this
						.getResources().getString(R.string.updateFail), true);
				break;
			case 1002:

				Notify.showAlertDialog(Update.this, null, Update.this
						.getResources().getString(R.string.lowMemory), true);
				break;
			case -1:
				Notify.showAlertDialog(Update.this, null, Update.this
						.getResources().getString(R.string.updateFail), true);
				break;
			}
		}
	}

	private void openFile(File f) {
		Intent intent = new Intent();
		// ACTIVITY_NEW_TASK starts the installer in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		// This MIME type routes the file to the system package installer.
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(android.net.Uri.fromFile(f), type);
		startActivity(intent);
		return;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
		// Back and Home return false without reaching super.onKeyDown, so the default key handling
		// is skipped.
		case KeyEvent.KEYCODE_BACK: {
			return false;
		}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the first one, when the path is still null; the file is
		// deleted only once no installer download dialog is showing, as when the user returns from
		// the install screen.
		if (updating2Dialog == null && currentTempFilePath != null && !currentTempFilePath.equals("")) {
			FileTools.delFile(currentTempFilePath);
		}
		super.onResume();
	}

}
