/*
 * Sets up process-wide state at startup: error texts and settings, the files directory, push
 * messaging and the map engine. It publishes the context, a language tag and a device id through
 * static fields that other code reads. The device id comes from a cache if one exists; otherwise
 * it is generated and cached. The id is then registered as a push tag, and the map engine starts
 * only when the id passes validation.
 */
package com.selnetor.android.push;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.selnetor.android.R;
import com.selnetor.android.base.util.CacheConfig;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.ExampleUtil;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.StringHelper;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public class MyApplication extends Application {

	private static final String LOG_TAG = MyApplication.class.getName();
	
	public static Context CTX;
    public static String APP_FILE_DIR = "";
    public static String MYANDROID_UUID = "";
    public static String MYANDROID_LANG = "";


    private static MyApplication mInstance = null;
    public boolean m_bKeyRight = true;
    public BMapManager mBMapManager = null;
	@Override
	public void onCreate() {
		super.onCreate();
		
        CTX = this.getApplicationContext();
    	
		// ErrorHelper and Setting are initialized before any Setting.getSetting call, such as the
		// accessors' field initializers.
		Log.i(LOG_TAG, StringHelper.getStringInfo("err_msgs2"));
		//ErrorHelper初始化
		ErrorHelper.init(CTX);
		Log.i(LOG_TAG, StringHelper.getStringInfo("err_msgs3"));
		//设置文件初始化
		Setting.init(CTX);
		
		APP_FILE_DIR = CTX.getFilesDir().getPath();
		
		//jpush
        JPushInterface.setDebugMode(false);
        JPushInterface.init(getApplicationContext());
        
        // Language and country joined by a hyphen, for example "zh-CN"; a language-only locale
        // gives "zh-".
        MYANDROID_LANG = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        String cache_uuid = "MyAndroid_UUID_JUNE";
        //设置缓存路径
        CacheConfig cacheConfig = new CacheConfig(cache_uuid);
        // Reusing the cached id keeps the push tag the same across launches.
        if(cacheConfig.isValid()){
        	MYANDROID_UUID = cacheConfig.readCache();
        }else{
        	MYANDROID_UUID = ExampleUtil.getUdid(getApplicationContext());
        	cacheConfig.saveCache(MYANDROID_UUID);
        }
        if (!ExampleUtil.isValidTagAndAlias(MYANDROID_UUID)) {
            Toast.makeText(this, getString(R.string.error_tag_gs_empty), Toast.LENGTH_SHORT).show();
        }else{
        	
            Set<String> tagSet = new LinkedHashSet<String>();
            tagSet.add(MYANDROID_UUID);
            tagSet.add("myuuid");
            JPushInterface.setAliasAndTags(getApplicationContext(), null, tagSet);

            // Set only on this branch, so getInstance returns null when the id failed validation.
            mInstance = this;
            initEngineManager(this);
        }
	}
	public void initEngineManager(Context context) {
	        // Reuses an existing manager, but init is called again on every invocation.
	        if (mBMapManager == null) {
	                mBMapManager = new BMapManager(context);
	         }

	         mBMapManager.init("BAIDU_MAP_KEY_PLACEHOLDER",
	                           new MyGeneralListener());
	 }
	public static MyApplication getInstance() {   
        return mInstance;   
   }
	 // 常用事件监听，用来处理通常的网络错误，授权验证错误等
    static class MyGeneralListener implements MKGeneralListener {
        
        @Override
        public void onGetNetworkState(int iError) {
            // Codes 2 and 3 each show a different long toast; other codes are ignored.
            if (iError == 2) {
                Toast.makeText(MyApplication.getInstance().getApplicationContext(),
                        "您的网络出错啦！",
                        Toast.LENGTH_LONG).show();
            }
            else if (iError == 3) {
                Toast.makeText(MyApplication.getInstance().getApplicationContext(), 
                        "输入正确的检索条件！",
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onGetPermissionState(int iError) {
            // Code 300 clears m_bKeyRight, and nothing here sets it back to true.
            if (iError == 300) {
                //授权Key错误
                MyApplication.getInstance().m_bKeyRight = false;
            }
        }
    }

}
