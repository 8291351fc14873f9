package com.selnetor.android.base.util;

import com.selnetor.android.push.MyApplication;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 缓存文件读写(文件在 MyApplication.APP_FILE_DIR 下)
 */
public class FileUtil {

	/**
	 * 写文件(已有的内容被覆盖)
	 * 
	 * @param fileName 文件名
	 * @param content 内容
	 */
	public static void writeFile(String fileName, String content) throws IOException {
		if (!FileTools.outputDataToFile(MyApplication.APP_FILE_DIR, fileName, content)) {
			throw new IOException("write failed: " + fileName);
		}
	}

	/**
	 * 读文件(换行被去掉)
	 * 
	 * @param fileName 文件名
	 * @return 文件内容
	 */
	public static String getFileContent(String fileName) throws IOException {
		// StreamOper closes the stream after reading.
		return StreamOper.readInputStream(new FileInputStream(MyApplication.APP_FILE_DIR + "/" + fileName));
	}
}
