/*
 * Static helpers that write byte arrays, strings or streams to files, check for and open files,
 * and download remote content to disk. Each write method makes sure the target exists by calling
 * createFile, then createPath followed by createFile again, and deletes a partly written file on
 * error. The AP write variants move the target into a dot-prefixed folder under the external
 * storage root when Memory reports low external memory, and isExistsAP and openFileAP look in that
 * same folder before the plain path. saveNetFile and saveNetPic fetch remote content, pass it to a
 * write method chosen by AUTO_PATH or SELF_PATH, and report a numeric error code.
 */
package com.selnetor.android.base.util;

import android.os.Environment;

import com.selnetor.android.base.Security.SecurityManagerFactory;
import com.selnetor.android.base.Security.SignatureException;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.home.update.SoftBaseInfoHelper;
import com.selnetor.android.user.User;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 文件操作类
 */
public class FileTools {
	/**
	 * Key handed to the md5 signature verifier in saveNetFile together with the received content
	 * and its signature.
	 */
	private static final String signKey = "SIGN_KEY_PLACEHOLDER";

	/**
	 * Selectors for saveNetFile and saveNetPic: AUTO_PATH sends the write through the
	 * outputDataToFileAP variants, SELF_PATH through the plain outputDataToFile variants.
	 */
	public static final int AUTO_PATH = 1;
	public static final int SELF_PATH = -1;

	/**
	 * 创建路径
	 * 
	 * @param strPath
	 *            路径
	 * @return 如果创建成功或已经存在返回true,否则返回false
	 */
	public static boolean createPath(String strPath) {
		boolean isSucess = false;
		File tempFile = null;
		// A null path returns false; an existing path succeeds only if it is a directory, so a
		// regular file with that name gives false rather than being replaced.
		if (strPath == null) {
		} else {
			tempFile = new File(strPath);
			if (tempFile.exists()) {
				isSucess = tempFile.isDirectory();
			} else {
				// mkdirs also creates any missing parent directories, which is what lets the write
				// methods retry createFile after this.
				isSucess = tempFile.mkdirs();
			}
		}
		return isSucess;
	}

	/**
	 * 创建文件,已存在的同名文件会先被删除
	 * 
	 * @param strPath
	 *            文件路径
	 * @param strFileName
	 *            文件名
	 * @return 创建过程没有出错返回true,否则返回false
	 */
	public static boolean createFile(String strPath, String strFileName) {
		File tempFile = null;
		boolean isSucess = false;
		if (strFileName != null) {
			tempFile = new File(strPath, strFileName);
			// Only a regular file is deleted; a directory with this name is left alone, and
			// createNewFile will not replace it.
			if (tempFile.exists()) {
				if (tempFile.isFile()) {
					tempFile.delete();
				}
			}
			try {
				tempFile.createNewFile();
				isSucess = true;
			} catch (IOException e) {
			}
		}
		return isSucess;
	}

	/**
	 * 将输入流写入APP的文件
	 * 
	 * @param strPath
	 *            文件路径
	 * @param strFileName
	 *            文件名
	 * @param in
	 *            输入流
	 * @return 写文件成功返回true,否则返回false
	 */
	public static boolean outputDataToFileAP(String strPath, String strFileName,
			InputStream in) {
		boolean isSucess = false;
		if ((strFileName != null) && (in != null)) {
			// When external memory is low the target moves under external storage: with root
			// /mnt/sdcard and strPath /data/app, the first character is dropped, giving
			// /mnt/sdcard/.data/app. Otherwise, when internal memory is low, nothing is written
			// and false is returned.
			File sdPath = Environment.getExternalStorageDirectory();
			String sdRoot = sdPath.getPath();
			if (Memory.isLowExernalMemory()) {
				strPath = sdRoot + "/." + strPath.substring(1);
			} else if (Memory.isLowInternalMemory()) {
				return isSucess;
			}
			FileOutputStream out = null;
			File tempFile = new File(strPath, strFileName);
			try {
				// Creation takes two steps: createFile fails while the parent directory is
				// missing, so the directory tree is built with createPath and the file is created
				// again; if either step fails, false is returned.
				if (!tempFile.exists()) {
					if (createFile(strPath, strFileName)) {

					} else {
						if (createPath(strPath)) {
							if (createFile(strPath, strFileName)) {

							} else {
								return isSucess;
							}
						} else {
							return isSucess;
						}
					}
				}

				out = new FileOutputStream(tempFile);
				// Copies in 128-byte chunks until read returns -1; the input stream is not closed
				// here, so the caller keeps ownership of it.
				byte[] buff = new byte[128];
				int read = 0;
				while ((read = in.read(buff)) != -1) {
					out.write(buff, 0, read);
				}
				isSucess = true;
			} catch (Exception e) {
				// A failed copy removes the partly written file so a truncated file is not left
				// behind.
				if (tempFile.exists()) {
					tempFile.delete();
				}
			} finally {
				if (out != null) {
					// A close failure returns false from the finally block, which overrides a true
					// result set after a complete write.
					try {
						out.flush();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}
				}
			}
		}
		return isSucess;
	}

	/**
	 * 将输入流写入文件
	 * 
	 * @param strPath
	 *            文件路径
	 * @param strFileName
	 *            文件名
	 * @param in
	 *            输入流
	 * @return 写文件成功返回true,否则返回false
	 */
	public static boolean outputDataToFile(String strPath, String strFileName,
			InputStream in) {
		// Same flow as the stream variant of outputDataToFileAP, but the file is always written at
		// strPath as given, with no memory checks.
		boolean isSucess = false;
		if ((strFileName != null) && (in != null)) {
			FileOutputStream out = null;
			File tempFile = new File(strPath, strFileName);
			try {
				if (!tempFile.exists()) {
					if (createFile(strPath, strFileName)) {

					} else {
						if (createPath(strPath)) {
							if (createFile(strPath, strFileName)) {

							} else {
								return isSucess;
							}
						} else {
							return isSucess;
						}
					}
				}
				out = new FileOutputStream(tempFile);
				byte[] buff = new byte[128];
				int read = 0;
				while ((read = in.read(buff)) != -1) {
					out.write(buff, 0, read);
				}
				isSucess = true;
			} catch (Exception e) {
				if (tempFile.exists()) {
					tempFile.delete();
				}
			} finally {
				if (out != null) {
					try {
						out.flush();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}
				}
			}
		}
		return isSucess;
	}

	/**
	 * 写入文件
	 * 
	 * @param strPath
	 *            文件路径
	 * @param strFileName
	 *            文件名
	 * @param b
	 *            字节数组
	 * @return 写文件成功返回true,否则返回false
	 */
	public static boolean outputDataToFile(String strPath, String strFileName,
			byte[] b) {
		boolean isSucess = false;
		if ((strFileName != null) && (b != null)) {
			FileOutputStream out = null;
			File tempFile = new File(strPath, strFileName);
			try {
				if (!tempFile.exists()) {
					if (createFile(strPath, strFileName)) {

					} else {
						if (createPath(strPath)) {
							if (createFile(strPath, strFileName)) {

							} else {
								return isSucess;
							}
						} else {
							return isSucess;
						}
					}
				}
				out = new FileOutputStream(tempFile);
				// The whole array is written in one call; an empty array leaves an empty file and
				// still returns true.
				out.write(b);
				isSucess = true;
			} catch (Exception e) {
				if (tempFile.exists()) {
					tempFile.delete();
				}
			} finally {
				if (out != null) {
					try {
						out.flush();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}
				}
			}
		}
		return isSucess;
	}

	/**
	 * 写入APP的sdcard文件
	 * 
	 * @param strPath
	 *            文件路径
	 * @param strFileName
	 *            文件名
	 * @param b
	 *            字节数组
	 * @return 写文件成功返回true,否则返回false
	 */
	public static boolean outputDataToFileAP(String strPath, String strFileName,
			byte[] b) {
		boolean isSucess = false;
		if ((strFileName != null) && (b != null)) {
			File sdPath = Environment.getExternalStorageDirectory();
			String sdRoot = sdPath.getPath();
			if (Memory.isLowExernalMemory()) {
				// Same rewrite as the stream variant: the leading character of strPath is dropped
				// and the rest is placed in a dot-prefixed folder under the external storage root.
				strPath = sdRoot + "/." + strPath.substring(1);
			} else if (Memory.isLowInternalMemory()) {
				return isSucess;
			}
			FileOutputStream out = null;
			File tempFile = new File(strPath, strFileName);
			try {
				if (!tempFile.exists()) {
					if (createFile(strPath, strFileName)) {

					} else {
						if (createPath(strPath)) {
							if (createFile(strPath, strFileName)) {

							} else {
								return isSucess;
							}
						} else {
							return isSucess;
						}
					}
				}
				out = new FileOutputStream(tempFile);
				out.write(b);
				isSucess = true;
			} catch (Exception e) {
				if (tempFile.exists()) {
					tempFile.delete();
				}
			} finally {
				if (out != null) {
					try {
						out.flush();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}
				}
			}
		}
		return isSucess;
	}

	/**
	 * 写入文件
	 * 
	 * @param strPath
	 *            文件路径
	 * @param strFileName
	 *            文件名
	 * @param str
	 *            字符串
	 * @return 写文件成功返回true,否则返回false
	 */
	public static boolean outputDataToFile(String strPath, String strFileName,
			String str) {
		boolean isSucess = false;
		if ((strFileName != null) && (str != null)) {
			BufferedWriter out = null;
			File tempFile = new File(strPath, strFileName);
			try {
				if (!tempFile.exists()) {
					if (createFile(strPath, strFileName)) {

					} else {
						if (createPath(strPath)) {
							if (createFile(strPath, strFileName)) {

							} else {
								return isSucess;
							}
						} else {
							return isSucess;
						}
					}
				}

				// OutputStreamWriter without a charset encodes with the platform default charset.
				out = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(tempFile)));
				out.write(str);
				isSucess = true;
			} catch (Exception e) {
				if (tempFile.exists()) {
					tempFile.delete();
				}
			} finally {
				if (out != null) {
					try {
						out.flush();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}
				}
			}
		}
		return isSucess;
	}

	/**
	 * 写入APP的SD卡文件
	 * 
	 * @param strPath
	 *            文件路径
	 * @param strFileName
	 *            文件名
	 * @param str
	 *            字符串
	 * @return 写文件成功返回true,否则返回false
	 */
	public static boolean outputDataToFileAP(String strPath, String strFileName,
			String str) {
		boolean isSucess = false;
		if ((strFileName != null) && (str != null)) {
			File sdPath = Environment.getExternalStorageDirectory();
			String sdRoot = sdPath.getPath();
			if (Memory.isLowExernalMemory()) {
				strPath = sdRoot + "/." + strPath.substring(1);
			} else if (Memory.isLowInternalMemory()) {
				return isSucess;
			}
			BufferedWriter out = null;
			File tempFile = new File(strPath, strFileName);
			try {
				if (!tempFile.exists()) {
					if (createFile(strPath, strFileName)) {

					} else {
						if (createPath(strPath)) {
							if (createFile(strPath, strFileName)) {

							} else {
								return isSucess;
							}
						} else {
							return isSucess;
						}
					}
				}

				// Buffered characters may only reach the file when the finally block flushes, so
				// an I/O error at that point returns false and leaves the file in place instead of
				// deleting it.
				out = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(tempFile)));
				out.write(str);
				isSucess = true;
			} catch (Exception e) {
				if (tempFile.exists()) {
					tempFile.delete();
				}
			} finally {
				if (out != null) {
					try {
						out.flush();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}
				}
			}
		}
		return isSucess;
	}

	/**
	 * 保存网络文件
	 * 
	 * @param strPath
	 *            保存目录
	 * @param strFileName
	 *            文件名
	 * @param strUrl
	 *            文件URL
	 * @param nFilePath
	 *            是否应用自身的文件路径
	 * @return 返回错误码,取值1000,1001,1002,1003,其中1000表示没错误
	 */
	public static int saveNetFile(String strPath, String strFileName,
			String strUrl, int nFilePath) {
		String strRet = null;
		int errCode = 1000;
		HttpRequesterProxy webRequest = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		// CONNECT_TIME_OUT is parsed outside the try, so a non-numeric setting throws
		// NumberFormatException out of this method instead of becoming an error code.
		webRequest = new HttpRequesterProxy(strUrl, null, Integer
				.parseInt(Setting.getSetting("CONNECT_TIME_OUT")));
		try {
			strRet = webRequest.doRequest();
			// A body ending in fail maps to 1003, the same code as a bad signature.
			if (strRet.endsWith("fail")) {
				errCode = 1003;
			} else {
				// 响应格式: 内容 + "md5:" + 签名, 末尾可能带换行
				int md5Index = strRet.lastIndexOf("md5:");
				if (md5Index == -1) {
					throw new SignatureException("Invalid Sign");
				}
				int endNode = -1;
				// For the body datamd5:abc followed by a newline, md5Index points at md5:, endNode
				// at the trailing newline, content becomes data and md5Str becomes abc; without
				// the trailing newline md5Str runs to the end of the body.
				if (strRet.endsWith("\n")) {
					endNode = strRet.lastIndexOf("\n");
				}
				String content = strRet.substring(0, md5Index);
				String md5Str;
				if (endNode != -1) {
					md5Str = strRet.substring(md5Index + 4, endNode);
				} else {
					md5Str = strRet.substring(md5Index + 4);
				}
				boolean signOk;
				// Only content that verifies against md5Str with signKey is written, and what is
				// stored is the text before md5:, without the signature.
				signOk = SecurityManagerFactory.getSignatureInstance("md5")
						.verify(content, md5Str, signKey);
				if (signOk) {
					if (nFilePath == AUTO_PATH) {
						if (!outputDataToFileAP(strPath, strFileName, content)) {
							// 1002 means the content verified but the write helper returned false.
							errCode = 1002;
						}
					} else if (nFilePath == SELF_PATH) {
						if (!outputDataToFile(strPath, strFileName, content)) {
							errCode = 1002;
						}
					}
				} else {
					throw new SignatureException("Invalid Sign");
				}
			}
		} catch (RemoteAccessException e) {
			// RemoteAccessException from the request maps to 1001; SignatureException, thrown both
			// for a missing md5: marker and for a failed check, maps to 1003.
			errCode = 1001;
		} catch (SignatureException e) {
			errCode = 1003;
		} finally {
			if (conn != null)
				conn.disconnect();
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return errCode;
	}

	/**
	 * 保存网络图片
	 * 
	 * @param strPath
	 *            保存目录
	 * @param strFileName
	 *            文件名
	 * @param strUrl
	 *            文件URL
	 * @param nFilePath
	 *            保存路径
	 * @return 返回错误码,取值1000,1001,1002,其中1000表示没错误
	 */
	public static int saveNetPic(String strPath, String strFileName,
			String strUrl, int nFilePath) {
		int errCode = 1000;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			// The separator is & when the URL already has a query string and ? otherwise, so
			// existing parameters are extended rather than started again.
			String strParam = "";
			if (strUrl.contains("?")) {
				strParam += "&";
			} else {
				strParam += "?";
			}

			// Concatenating with an empty string turns a null loginId or deviceSN into the text
			// null before encoding, so encode never receives null.
			String loginId = User.getInstance(false).getLoginId();
			strParam += "loginId=" + URLEncoder.encode(loginId + "", "UTF-8") + "&"
					+ "deviceSN" + "="
					+ URLEncoder.encode(SoftBaseInfoHelper.deviceSN + "", "UTF-8") + "&" + "terminalType=g";
			URL myFileUrl = new URL(strUrl + strParam);

			conn = (HttpURLConnection) myFileUrl.openConnection();
			// The setting is multiplied by 1000 because setConnectTimeout takes milliseconds, so
			// here the value is read as seconds.
			conn.setConnectTimeout(Integer.parseInt(Setting
					.getSetting("CONNECT_TIME_OUT")) * 1000);
			// Only HTTP 200 streams the body to disk; any other status, and any exception such as
			// a malformed URL or a timeout, gives 1001.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				if (is != null) {
					// The write helpers leave the stream open; it is closed in the finally block
					// after the helper returns.
					if (nFilePath == AUTO_PATH) {
						if (!outputDataToFileAP(strPath, strFileName, is)) {
							errCode = 1002;
						}
					} else if (nFilePath == SELF_PATH) {
						if (!outputDataToFile(strPath, strFileName, is)) {
							errCode = 1002;
						}
					}
				}
			} else {
				errCode = 1001;
			}
		} catch (Exception e) {
			errCode = 1001;
		} finally {
			if (conn != null)
				conn.disconnect();
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return errCode;
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param strPath
	 *            文件路径
	 * @return 存在则返回true
	 */
	public static boolean isExists(String strPath) {
		boolean isSucess = false;
		File tempFile = null;
		if (strPath == null) {
		} else {
			tempFile = new File(strPath);
			// Only a regular file counts; a directory at the path gives false.
			if (tempFile.exists()) {
				isSucess = tempFile.isFile();
			}
		}
		return isSucess;
	}

	/**
	 * 判断APP的SD卡文件是否存在
	 * 
	 * @param strPath
	 *            文件路径
	 * @return 存在则返回true
	 */
	public static boolean isExistsAP(String strPath) {
		boolean isSucess = false;
		File tempFile = null;
		if (strPath == null) {
		} else {
			File sdPath = Environment.getExternalStorageDirectory();
			String sdRoot = sdPath.getPath();
			// Looks first in the hidden external location that the AP write methods use when
			// external memory is low, then falls back to the path as given.
			tempFile = new File(sdRoot + "/." + strPath.substring(1));
			if (tempFile.exists()) {
				isSucess = tempFile.isFile();
			} else {
				tempFile = new File(strPath);
				if (tempFile.exists()) {
					isSucess = tempFile.isFile();
				}
			}
		}
		return isSucess;
	}

	/**
	 * Opens the file found by the same two-place lookup as isExistsAP and returns a stream the
	 * caller must close. It returns null when no regular file is found, and when the hidden path
	 * exists but is a directory the plain path is not tried.
	 */
	public static InputStream openFileAP(String strPath)
			throws FileNotFoundException {
		File tempFile = null;
		InputStream in = null;
		if (strPath != null) {
			File sdPath = Environment.getExternalStorageDirectory();
			String sdRoot = sdPath.getPath();
			tempFile = new File(sdRoot + "/." + strPath.substring(1));
			if (tempFile.exists()) {
				if (tempFile.isFile()) {
					in = new FileInputStream(tempFile.getPath());
				}
			} else {
				tempFile = new File(strPath);
				if (tempFile.exists()) {
					if (tempFile.isFile()) {
						in = new FileInputStream(tempFile.getPath());
					}
				}
			}
		}
		return in;
	}

	// 删除文件
	public static boolean delFile(String path) {
		// A missing path counts as success and returns true; otherwise the result of delete is
		// returned, which is false for a non-empty directory.
		File myFile = new File(path);
		if (myFile.exists()) {
			return myFile.delete();
		}
		return true;
	}

}
