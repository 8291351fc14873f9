package com.selnetor.android.user;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.selnetor.android.AppTestBase;
import com.selnetor.android.R;
import com.selnetor.android.base.util.UserPreference;
import com.selnetor.android.home.activity.Home2;
import com.selnetor.android.stubserver.AppHost;
import com.selnetor.android.stubserver.ServerState;
import com.selnetor.android.stubserver.UserCalls;
import com.selnetor.android.user.ucenter.activity.Ucenter;
import com.selnetor.android.user.ucenter.application.UserCustFacadeImpl;
import com.weibo.sdk.android.Weibo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Random;

/**
 * Members of the user centre's tests: each test makes its own member (unique phone), and starts
 * logged out with empty passenger caches, as a fresh start of the app would.
 */
public abstract class MemberTestBase extends AppTestBase {

	protected static final String PASSWORD = "abc123";
	private static final Random random = new Random();

	@Before
	public void loggedOut() throws Exception {
		UserPreference.initUserPreference(RuntimeEnvironment.getApplication());
		User.clearUser();
		UserCustFacadeImpl.getInstance().clearCache("1");
		UserCustFacadeImpl.getInstance().clearCache("2");
		Weibo.authorizedValues = null;
	}

	/** The login, and the saved login of auto-login, would outlive the test (other tests share the JVM). */
	@After
	public void logOut() throws Exception {
		loggedOut();
		for (String key : new String[] { "LOGINID", "PASSWORD", "REALNAME", "phoneandemail", "check" }) {
			UserPreference.removeUserPreference(key);
		}
	}

	protected static String newPhone() {
		return "13" + String.format("%09d", random.nextInt(1000000000));
	}

	protected ServerState.User member(String name) {
		return UserCalls.register(server, newPhone(), PASSWORD, name);
	}

	protected ServerState.User loggedIn(String name) throws Exception {
		ServerState.User u = member(name);
		assertTrue(User.login(u.loginId, PASSWORD, false, "test"));
		return u;
	}

	/** The code of the last text messaged to the phone. */
	protected static String smsCode(String phone) {
		return UserCalls.sms(phone).replaceAll("\\D", "");
	}

	/** Launcher to home, then the user centre button. */
	protected Ucenter ucenter() throws Exception {
		Home2 home = launchHome();
		return clickTo(home, R.id.home_btn_mychunhang, Ucenter.class);
	}

	/** Clicks a view, lets tasks and the server work up to `tenths`; the screen started, or null. */
	protected Intent press(Activity activity, int viewId, int tenths) throws Exception {
		activity.findViewById(viewId).performClick();
		return AppHost.run(activity, tenths);
	}

	/** Presses the latest dialog's positive (or neutral) button. */
	protected void confirmDialog() {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		int which = d.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE
				? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEUTRAL;
		d.getButton(which).performClick();
	}
}
