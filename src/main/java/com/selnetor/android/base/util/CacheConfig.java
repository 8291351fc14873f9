/*
 * Turns a web address into a .txt cache file name, then reads, writes or empties that file through
 * FileUtil. Failures are logged rather than thrown. isValid looks under MyApplication.APP_FILE_DIR
 * and treats an empty file as invalid, so cleanCache invalidates the cache by writing empty
 * content.
 */
package com.selnetor.android.base.util;

import android.util.Log;

import com.selnetor.android.push.MyApplication;

import java.io.File;

/**
 * 缓存配置
 */
public class CacheConfig {
    /**
     * 根路径
     */
    private static final String BASE_URL = Setting.getSetting("BASE_URL");

    /***
     * 缓存文件名称
     */
    private String fileName = "";

    /**
     * 初始化
     *
     * @param url 缓存内容Web地址
     */
    public CacheConfig(String url) {
        fileName = url2FileName(url);
    }

    /**
     * 判断缓存是否有效
     *
     * @return true:有效 , false:无效
     */
    public boolean isValid() {
        // A file emptied by cleanCache does not count as valid.
        File file = new File(MyApplication.APP_FILE_DIR + "/" + fileName);
        return file.exists() && file.isFile() && file.length() > 0;
    }

    /**
     * 转换Web地址为缓存文件名称
     *
     * @param url Web File
     * @return 文件名称
     */
    public String url2FileName(String url) {
        // Removes BASE_URL and then every . : / , % ? & = character, e.g. BASE_URL +
        // "news/list.do?id=5" becomes "newslistdoid5.txt"; a null url gives null.
        return url != null ? url.replace(BASE_URL, "").replaceAll("[.:/,%?&=]", "") + ".txt" : null;
    }

    /**
     * 写缓存
     */
    public void saveCache(String content) {
        try {
            FileUtil.writeFile(fileName, content);
        } catch (Exception e) {
            Log.e(CacheConfig.class.getName(), "缓存文件写入失败[" + fileName + "]", e);
        }
    }

    /**
     * 清理缓存
     */
    public void cleanCache() {
        try {
            saveCache("");
        } catch (Exception e) {
            Log.e(CacheConfig.class.getName(), "缓存清除失败[" + fileName + "]", e);
        }
    }

    /**
     * 读取缓存内容
     *
     * @return 缓存内容
     */
    public String readCache() {
        String result = "";
        try {
            // On failure the error is logged and the empty string is returned, which isValid also
            // treats as no cache.
            result = FileUtil.getFileContent(fileName);
        } catch (Exception e) {
            Log.e(CacheConfig.class.getName(), "缓存文件读取失败[" + fileName + "]");
        }
        return result;
    }
}
