/*
 * Keeps the current user as a process-wide singleton and exposes static entry points that delegate
 * to a G3AppSrvUserAssistant, usually replacing the shared instance with the result. getInstance
 * restores a session on demand by decrypting the login id and password saved in preferences and
 * logging in again. login, autoLogin and the Weibo path set the instance directly, and clearUser
 * drops it. checkUserStatus runs the readiness lookup on a background task behind a progress
 * overlay, then either opens the login screen or hands the result to a callback.
 */
package com.selnetor.android.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.selnetor.android.base.activity.UserLogin;
import com.selnetor.android.base.util.UserPreference;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.home.update.SoftBaseInfoHelper;
import com.selnetor.android.push.MyApplication;

import org.json.JSONException;

/**
 * 
 * 用户类，实现单例模式
 * 通过User.getInstance()获取一个ready的用户对象
 *
 */
public class User {

	/**
	 * Stays false until a successful reply has filled this object; getInstance(true) reloads
	 * whenever the cached instance is not ready.
	 */
	private boolean ready = false;
	/**
	 * The single backend behind every static operation in this class.
	 */
	private static UserAssistant assistant = new G3AppSrvUserAssistant();

	private String loginId;
	private String realName;
	/**
	 * Read and replaced both by calls on the UI thread and by CheckUserStatusTask's background
	 * thread.
	 */
	private static User instance;
	private String memberCode;
	private boolean isWeiboUser = false;
	/**
	 * Defaults to "", while the other string fields start as null.
	 */
	private String userId = "";

	/**
	 * The setters are package-private, so code in this package, such as the assistant, fills in a
	 * User.
	 */
	void setReady(boolean ready) {
		this.ready = ready;
	}

	void setUserId(String userId) {
		this.userId = userId;
	}

	void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	void setRealName(String realName) {
		this.realName = realName;
	}

	void setMemberCode(String memberCode) {
		this.memberCode = memberCode;
	}
	
	/**
	 * 返回用户单例
	 * @throws RemoteAccessException
	 */
	public static User getInstance() throws RemoteAccessException {
		return getInstance(true);
	}
	
	/**
	 * 返回用户单例
	 * @param isLoadUser 如果不为真且没有实际的用户，返回一个空对象
	 * @throws RemoteAccessException
	 */
	public static User getInstance(boolean isLoadUser) throws RemoteAccessException {
		// With isLoadUser true, a null or not-ready instance triggers loadUser, which can do a
		// network login and throw. With false, only a null instance is replaced, by an empty User
		// that is not ready, so an existing not-ready instance is returned unchanged.
		if ((instance == null || !instance.isReady()) && isLoadUser) {
			instance = loadUser();
		}else if(null == instance){
			instance = new User();
		}
		return instance;
	}

	public boolean isReady() {
		return ready;
	}

	public String getUserId() {
		return userId;
	}

	public String getLoginId() {
		return loginId;
	}

	public String getRealName() {
		return realName;
	}

	public String getMemberCode() {
		return memberCode;
	}
	
	public boolean isWeiboUser() {
		return this.isWeiboUser;
	}
	
	public void setWeiboUser(boolean isWeiboUser) {
		this.isWeiboUser = isWeiboUser;
	}

	public static boolean register(String loginId) throws RemoteAccessException,UserRegisterException {
		return assistant.register(loginId);
	}

	/**
	 * The singleton is replaced before the null check. With the G3AppSrvUserAssistant backend a
	 * failure throws rather than returning null, so when this returns the result is true.
	 */
	public static boolean login(String loginId, String pwd, boolean bind, String deviceSN)
			throws RemoteAccessException,UserLoginException {
		boolean result = false;
		User user = assistant.login(loginId, pwd, bind, deviceSN);
		instance = user;
		if(user != null){
			result = true;
		}
		return result;
	}

	/**
	 * Overwrites the singleton even when the result is not "0". That leaves a user that is not
	 * ready, which the next getInstance() will try to reload from preferences.
	 */
	public static void autoLogin(String loginInfo,String loginId) throws JSONException {
		User user = assistant.autoLogin(loginInfo,loginId);
		instance = user;
	}

	/**
	 * With no saved login id it returns an empty User that is not ready. Otherwise it logs in
	 * again without binding and with a fixed device serial. A login rejection is rethrown as
	 * RemoteAccessException, so getInstance callers see one exception type.
	 */
	static User loadUser() throws RemoteAccessException {
		User user = new User();
		String loginId = DESCrypter.decrypt(UserPreference
				.getUserPreference("LOGINID"), "<PREFERENCE_CRYPT_KEY>");
		String password = DESCrypter.decrypt(UserPreference
				.getUserPreference("PASSWORD"), "<PREFERENCE_CRYPT_KEY>");
		if(loginId == null || "".equals(loginId.trim())){
			user = new User();
		} else {
			try {
				user = assistant.login(loginId, password,false, "0000000000");
			} catch (UserLoginException e) {
				user.setReady(false);
				throw new RemoteAccessException(e.getMessage());
			}
		}
		return user;
	}
 
	/**
	 * Applies the same error translation as loadUser to the Weibo login path.
	 */
	static User loadSinaUser(String loginMarker, String familyName, String cardNo, String uid) throws RemoteAccessException{
		User user = new User();
		try {
			user = assistant.loginSina(loginMarker, familyName, cardNo, uid);
		} catch (UserLoginException e) {
			user.setReady(false);
			throw new RemoteAccessException(e.getMessage());
		}
		return user;
	}

	/**
	 * Only drops the in-memory singleton. The credentials saved in preferences remain, so the next
	 * getInstance() logs in again from them.
	 */
	public static boolean clearUser() {
		instance = null;
		return true;
	}

	/**
	 * Uses the cached instance without loading one, and throws UserUnbindException when there is
	 * none.
	 */
	public static boolean unBind(String deviceSN)
			throws RemoteAccessException,UserUnbindException {
		if(instance == null || instance.getUserId() == null){
			throw new UserUnbindException("用户未登录");
		} else {
			return assistant.unBind(instance.getUserId(), deviceSN);
		}
	}
	
	/**
	 * Call this on the UI thread, as AsyncTask requires, with a Context that can add windows,
	 * because onPreExecute adds the progress overlay through WindowManager. The "" argument is
	 * ignored.
	 */
	public static void checkUserStatus(Context context, int flag, LoginCallBack callback){
		CheckUserStatusTask checkUserStatusTask = new CheckUserStatusTask(context,flag,callback);
		checkUserStatusTask.execute("");
	}
	
	public static void saveAutoLoginStatus(String loginId, String pwd) throws RemoteAccessException {
		assistant.saveAutoLoginStatus(loginId, pwd);
	}
	
	/**
	 * Any missing or not-ready instance is replaced by a Weibo login with the given values. A
	 * ready instance is returned unchanged, even if it is not a Weibo user.
	 */
	public static User getSinaInstance(String loginMarker, String familyName, String cardNo, String uid) throws RemoteAccessException {
		if (instance == null || !instance.isReady()) {
			instance = loadSinaUser(loginMarker, familyName, cardNo, uid);
		} else if(null == instance){
			instance = new User();
		}
		return instance;
	}
	
	/**
	 * getInstance() may first run a stored-credential login. The terminal type is always sent as
	 * "g".
	 */
	public static void recordUserLoginInfo() throws RemoteAccessException {
		assistant.recordUserLoginInfo(getInstance().getUserId(), MyApplication.MYANDROID_UUID, "g", SoftBaseInfoHelper.getSoftVersion());
	}
	
    /**
     * doInBackground returns either a Boolean or the caught RemoteAccessException as a plain
     * Object, and onPostExecute decides what to do based on its type.
     */
    private static class CheckUserStatusTask extends AsyncTask<String, Object, Object> {
    	private ProgressBar pb;
    	private WindowManager windowManager;
    	private boolean pbFlag = false;
    	private int flag = 0;
    	private Context context;
    	private LoginCallBack callback;
    	
    	public CheckUserStatusTask(Context context,int flag, LoginCallBack callback){
			this.context = context;
			this.flag = flag;
			this.callback = callback;
		}
		@Override
		protected Object doInBackground(String... params) {
			Object result;
			try{
				result = User.getInstance().isReady();
			} catch (RemoteAccessException e) {
				result = e;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			// pbFlag makes sure only an overlay actually added in onPreExecute is removed.
			if (pbFlag) {
				windowManager.removeView(pb);
				pbFlag = false;
			}
			// A false result opens UserLogin with the caller's flag and does not call the
			// callback. A true result or an exception goes to the callback, which therefore has to
			// handle both a Boolean and an Exception.
			if(!(result instanceof Exception) && !(Boolean)result){
				Intent intent = new Intent(context, UserLogin.class);
				intent.putExtra("flag", flag);
				context.startActivity(intent);
			} else {
				callback.loginCallBack(result);
			}
	    }

		@Override
		protected void onPreExecute() {
			pb = new ProgressBar(context);
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
            		WindowManager.LayoutParams.WRAP_CONTENT,
            		WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
            windowManager.addView(pb, lp);
            pbFlag = true;
		}
    }
}
