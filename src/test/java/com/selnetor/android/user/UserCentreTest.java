/*
 * Exercises the user centre's account flows through their real screens against the stub server. It
 * covers login and auto-login, logout, registration by SMS code, by e-mail under the zh-TW locale
 * and by the phone form, password change, lost-password reset, Weibo sign-in, the member's web
 * pages and the social account services. Most tests make a member on the server, type into and
 * press views, then check the dialog or toast text and whether User is logged in. smsCode reads
 * codes back from the stub, fetch downloads a page body over HTTP, and loaded reports the last URL
 * a web view was told to load.
 */
package com.selnetor.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.UserLogin;
import com.selnetor.android.base.activity.UserRegistNew;
import com.selnetor.android.base.activity.UserRegister;
import com.selnetor.android.base.activity.WebViewActivity;
import com.selnetor.android.bbs.activity.Community;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.home.activity.Home2;
import com.selnetor.android.socialMedia.application.impl.ManageSocialMediaAccountServiceImpl;
import com.selnetor.android.socialMedia.application.impl.QuerySocialMediaAccountServiceImpl;
import com.selnetor.android.socialMedia.performance.argument.ManageSocialMediaAccountArgument;
import com.selnetor.android.stubserver.AppHost;
import com.selnetor.android.stubserver.ServerState;
import com.selnetor.android.stubserver.StubServer;
import com.selnetor.android.user.greenwing.activity.AtyGreenWingPoint;
import com.selnetor.android.user.ucenter.activity.AtyUserCust;
import com.selnetor.android.user.ucenter.activity.GetLostPwdAct;
import com.selnetor.android.user.ucenter.activity.GetLostPwdNextAct;
import com.selnetor.android.user.ucenter.activity.PwdUpdate;
import com.selnetor.android.user.ucenter.activity.SendSmsCodeAct;
import com.selnetor.android.user.ucenter.activity.Suggestion;
import com.selnetor.android.user.ucenter.activity.Ucenter;
import com.weibo.sdk.android.Weibo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class UserCentreTest extends MemberTestBase {

	/** Job 1: from the centre's passengers entry to login, then on to the passengers; the centre greets the member. */
	@Test
	public void loginOpensTheScreenAskedForAndTheCentreShowsTheName() throws Exception {
		// The member exists but is not logged in, because the base logs out before each test. So
		// the centre greets a visitor and its passenger entry leads to the login screen.
		ServerState.User u = member("李雷");
		Ucenter centre = ucenter();
		assertEquals("游客，您好！", text(centre, R.id.ucenter_realname));
		UserLogin login = clickTo(centre, R.id.ucenter_usercust_manage, UserLogin.class);
		type(login, R.id.id_phoneandemail, u.phone);
		type(login, R.id.id_password, PASSWORD);
		press(login, R.id.id_go_new, 20);
		assertEquals("登录成功", dialogMessage());
		confirmDialog();
		// After the success dialog is confirmed, the login screen starts the passenger list it was
		// opened from and finishes itself.
		assertEquals(AtyUserCust.class.getName(), AppHost.run(login, 1).getComponent().getClassName());
		assertTrue(login.isFinishing());
		// A newly built centre is checked, so its greeting is read from the login as it stands
		// now.
		Ucenter again = Robolectric.buildActivity(Ucenter.class).setup().get();
		assertEquals("李雷，您好！", text(again, R.id.ucenter_realname));
	}

	/** Job 1, auto-login: the saved login logs the member in again after a restart. */
	@Test
	public void autoLoginKeepsTheMemberAfterARestart() throws Exception {
		ServerState.User u = member("孙八");
		UserLogin login = open(UserLogin.class, new Intent(app(), UserLogin.class).putExtra("flag", 1));
		type(login, R.id.id_phoneandemail, u.phone);
		type(login, R.id.id_password, PASSWORD);
		// The auto-login box is ticked before logging in, so the login is kept in the preferences
		// that the base's clean-up removes after each test.
		press(login, R.id.id_autologin, 1);
		press(login, R.id.id_go_new, 20);
		assertEquals("登录成功", dialogMessage());
		// clearUser drops only the in-memory login. The kept login lets the centre's login button
		// log the member in again without typing.
		User.clearUser(); // the app restarts
		Ucenter centre = ucenter();
		press(centre, R.id.ucenter_login, 20);
		assertEquals("孙八，您好！", text(centre, R.id.ucenter_realname));
	}

	/** Login rules: a malformed id is refused before any call, a wrong password with the app's message for the server's code. */
	@Test
	public void loginRefusesAMalformedIdAndAWrongPassword() throws Exception {
		ServerState.User u = member("钱七");
		UserLogin login = open(UserLogin.class, new Intent(app(), UserLogin.class).putExtra("flag", 1));
		// 1380013 has seven digits, which is neither a full phone number nor an e-mail, so one
		// tenth is enough for the refusal.
		type(login, R.id.id_phoneandemail, "1380013");
		press(login, R.id.id_go_new, 1);
		assertEquals("请输入正确的手机号码或邮箱", dialogMessage());
		type(login, R.id.id_phoneandemail, u.phone);
		type(login, R.id.id_password, "wrong1");
		press(login, R.id.id_go_new, 20);
		assertEquals("用户名或密码错误", dialogMessage());
		// After the server refuses the password, User is still not ready, so no login was kept.
		assertFalse(User.getInstance(false).isReady());
	}

	/** Job 2: logout unbinds the device and goes home; the member is no longer logged in. */
	@Test
	public void logoutUnbindsAndGoesHome() throws Exception {
		loggedIn("韩梅梅");
		Ucenter centre = ucenter();
		assertEquals("韩梅梅，您好！", text(centre, R.id.ucenter_realname));
		press(centre, R.id.ucenter_checkout, 20);
		assertEquals("解除绑定成功", dialogMessage());
		confirmDialog();
		// Confirming the unbind dialog leads to Home2, read from the next screen started.
		assertEquals(Home2.class.getName(), AppHost.run(centre, 1).getComponent().getClassName());
		assertFalse(User.getInstance(false).isReady());
	}

	/** Job 3: an SMS code (then the 60 s countdown), registration, and the new member logged in. */
	@Test
	public void registerByPhoneWithAnSmsCode() throws Exception {
		Ucenter centre = ucenter();
		UserLogin login = clickTo(centre, R.id.ucenter_login, UserLogin.class);
		UserRegistNew reg = clickTo(login, R.id.id_newuserreg, UserRegistNew.class);
		String phone = newPhone();
		type(reg, R.id.et_regist_phoneno, phone);
		// Up to 12 tenths let the code be sent. The button then shows the countdown's seconds
		// instead of its label, and two digits starting with 5 mean it started from 60 and has
		// ticked at least once.
		press(reg, R.id.btn_regist_getvalidatecode, 12);
		assertEquals("验证码已发送，请注意查收短信", dialogMessage());
		assertTrue(text(reg, R.id.btn_regist_getvalidatecode).matches("5\\d"));
		type(reg, R.id.et_regist_name, "王芳");
		// smsCode keeps only the digits of the last text sent to this phone, which is the code the
		// server expects.
		type(reg, R.id.et_regist_validatecode, smsCode(phone));
		type(reg, R.id.et_regist_password, "pass123");
		type(reg, R.id.et_regist_confirmpassword, "pass123");
		press(reg, R.id.btn_regist_confirm, 20);
		assertEquals("注册成功！", dialogMessage());
		confirmDialog();
		// After a successful registration the centre opens with the new member logged in.
		Ucenter after = open(Ucenter.class, AppHost.run(reg, 1));
		assertEquals("王芳，您好！", text(after, R.id.ucenter_realname));
	}

	/** Job 4 (zh-TW): e-mail and password registration, then login with them. */
	@Test
	@Config(qualifiers = "zh-rTW")
	public void registerByEmailInTaiwanThenLogIn() throws Exception {
		// Under zh-rTW the login screen's new-user button opens UserRegister, the e-mail form,
		// where the default locale at 365 opens UserRegistNew.
		Ucenter centre = ucenter();
		UserLogin login = clickTo(centre, R.id.ucenter_login, UserLogin.class);
		UserRegister reg = clickTo(login, R.id.id_newuserreg, UserRegister.class);
		// A random phone number in the address keeps each run's e-mail new on the server.
		String email = "m-" + newPhone() + "@example.com";
		type(reg, R.id.id_useremail, email);
		type(reg, R.id.id_userpassword, "pw-1234");
		type(reg, R.id.id_userconfirmpassword, "pw-1234");
		press(reg, R.id.id_reg_new, 20);
		assertEquals("註冊成功，歡迎您成為會員！", dialogMessage());
		confirmDialog();
		// After confirming, registration opens the login screen with the new e-mail already in the
		// id field, so only the password is typed.
		UserLogin again = open(UserLogin.class, AppHost.run(reg, 1));
		assertEquals(email, text(again, R.id.id_phoneandemail));
		type(again, R.id.id_password, "pw-1234");
		press(again, R.id.id_go_new, 20);
		assertEquals("登录成功", dialogMessage());
	}

	/** UserRegister's phone form (other locales): a taken phone is refused; a new one gets its password by SMS. */
	@Test
	public void registerPhoneFormTextsThePassword() throws Exception {
		ServerState.User taken = member("已注册");
		// Opened directly in the default locale, UserRegister is filled through its phone field.
		UserRegister reg = open(UserRegister.class, new Intent(app(), UserRegister.class));
		type(reg, R.id.id_usermobile, taken.phone);
		press(reg, R.id.id_reg_new, 20);
		assertEquals("该账号已注册", dialogMessage());
		String phone = newPhone();
		type(reg, R.id.id_usermobile, phone);
		press(reg, R.id.id_reg_new, 20);
		assertEquals("注册成功，欢迎您成为会员！", dialogMessage());
		// No password is typed during this registration. The digits of the last text to the phone
		// serve as the password for logging in.
		assertTrue(User.login(phone, smsCode(phone), false, "test"));
	}

	/** Job 8: the password is changed; the new one logs in. */
	@Test
	public void changePasswordThenTheNewOneLogsIn() throws Exception {
		ServerState.User u = loggedIn("赵六");
		Ucenter centre = ucenter();
		PwdUpdate update = clickTo(centre, R.id.ucenter_pwdUpdate, PwdUpdate.class);
		type(update, R.id.oldpwd, PASSWORD);
		type(update, R.id.newpwd1, "new456");
		type(update, R.id.newpwd2, "new456");
		press(update, R.id.btn1, 20);
		assertEquals("密码修改成功，请使用新密码登录", dialogMessage());
		assertTrue(User.login(u.phone, "new456", false, "test"));
	}

	/** Password change rules: length 6 to 8 and match before any call, then a wrong old password from the server. */
	@Test
	public void changePasswordRules() throws Exception {
		loggedIn("冯五");
		PwdUpdate update = open(PwdUpdate.class, new Intent(app(), PwdUpdate.class));
		type(update, R.id.oldpwd, PASSWORD);
		// new456789 has nine characters, one over the allowed eight.
		type(update, R.id.newpwd1, "new456789");
		type(update, R.id.newpwd2, "new456789");
		press(update, R.id.btn1, 1);
		assertEquals("新密码长度应为6至8位", dialogMessage());
		// Both new passwords are eight characters long but differ in their last character.
		type(update, R.id.newpwd1, "new45679");
		type(update, R.id.newpwd2, "new45678");
		press(update, R.id.btn1, 1);
		assertEquals("两次输入的新密码不一致", dialogMessage());
		// newpwd2 still holds new45678 from before, so once newpwd1 matches it the local checks
		// pass and the server judges the wrong old password.
		type(update, R.id.oldpwd, "notold");
		type(update, R.id.newpwd1, "new45678");
		press(update, R.id.btn1, 20);
		assertEquals("原密码不正确", dialogMessage());
	}

	/** Job 9: a lost password reset with the code texted to the phone. */
	@Test
	public void resetALostPasswordWithAnSmsCode() throws Exception {
		ServerState.User u = member("周九");
		Ucenter centre = ucenter();
		GetLostPwdAct lost = clickTo(centre, R.id.ucenter_pwdQuery, GetLostPwdAct.class);
		type(lost, R.id.get_lost_pwd_of_phone, u.phone);
		// Sending the code uses the same screen, which then takes the code and the new password
		// below.
		press(lost, R.id.get_lost_pwd_btn, 20);
		type(lost, R.id.get_lost_pwd_next_code, smsCode(u.phone));
		type(lost, R.id.get_lost_pwd_next_pwd1, "reset789");
		type(lost, R.id.get_lost_pwd_next_pwd2, "reset789");
		press(lost, R.id.get_lost_pwd_next_save, 20);
		assertEquals("密码修改成功，请使用新密码登录", ShadowToast.getTextOfLatestToast());
		// After a successful reset the screen finishes and the new password is the one that logs
		// in.
		assertTrue(lost.isFinishing());
		assertTrue(User.login(u.phone, "reset789", false, "test"));
	}

	/** Job 9, second flow: SendSmsCodeAct texts the code and opens GetLostPwdNextAct for that phone. */
	@Test
	public void resetThroughSendSmsCodeAndTheNextScreen() throws Exception {
		ServerState.User u = member("吴十");
		SendSmsCodeAct send = open(SendSmsCodeAct.class, new Intent(app(), SendSmsCodeAct.class));
		type(send, R.id.phoneNoET, u.phone);
		// Pressing btn1 texts the code to the typed phone and opens the next screen for that
		// phone.
		GetLostPwdNextAct next = clickTo(send, R.id.btn1, GetLostPwdNextAct.class);
		type(next, R.id.get_lost_pwd_next_code, smsCode(u.phone));
		type(next, R.id.get_lost_pwd_next_pwd1, "again789");
		type(next, R.id.get_lost_pwd_next_pwd2, "again789");
		press(next, R.id.get_lost_pwd_next_save, 20);
		assertEquals("密码修改成功，请使用新密码登录", ShadowToast.getTextOfLatestToast());
		assertTrue(User.login(u.phone, "again789", false, "test"));
	}

	/** Reset rules: an unregistered phone and a wrong code get the server's message; a short password is refused before any call. */
	@Test
	public void resetRules() throws Exception {
		ServerState.User u = member("郑二");
		GetLostPwdAct lost = open(GetLostPwdAct.class, new Intent(app(), GetLostPwdAct.class));
		// A fresh random phone is almost surely not registered on the server.
		type(lost, R.id.get_lost_pwd_of_phone, newPhone());
		press(lost, R.id.get_lost_pwd_btn, 20);
		assertEquals("该手机号码未注册", dialogMessage());
		type(lost, R.id.get_lost_pwd_of_phone, u.phone);
		type(lost, R.id.get_lost_pwd_next_code, "000000x");
		// abc is three characters, below the minimum of six. The code 000000x is not checked yet
		// because the length refusal comes first.
		type(lost, R.id.get_lost_pwd_next_pwd1, "abc");
		type(lost, R.id.get_lost_pwd_next_pwd2, "abc");
		press(lost, R.id.get_lost_pwd_next_save, 1);
		assertEquals("密码长度应为6至16位", dialogMessage());
		// Six characters pass the local check, so this save reaches the server, which refuses the
		// code.
		type(lost, R.id.get_lost_pwd_next_pwd1, "abcdef");
		type(lost, R.id.get_lost_pwd_next_pwd2, "abcdef");
		press(lost, R.id.get_lost_pwd_next_save, 20);
		assertEquals("验证码错误", dialogMessage());
	}

	/** Job 10: the Weibo sign-in cancelled, then refused (no Weibo profile): the app's messages, nobody logged in. */
	@Test
	public void weiboLoginCancelledOrRefused() throws Exception {
		UserLogin login = open(UserLogin.class, new Intent(app(), UserLogin.class).putExtra("flag", 1));
		// Weibo.authorizedValues is still null from the base's set-up, and the sign-in ends as
		// cancelled while the login screen stays open.
		press(login, R.id.id_weibouser, 2);
		assertEquals("已取消微博授权", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		Bundle values = new Bundle();
		values.putString("code", "c-" + newPhone());
		// A code bundle now completes the authorization, but no Weibo profile is behind it, so the
		// sign-in fails and nobody is logged in.
		Weibo.authorizedValues = values;
		press(login, R.id.id_weibouser, 10);
		assertEquals("微博授权失败", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(User.getInstance(false).isReady());
	}

	/** Job 11: the community, suggestion, green-wing and generic web pages load their URLs, for the member. */
	@Test
	public void webPagesLoadTheirUrls() throws Exception {
		ServerState.User u = loggedIn("蒋三");
		// One intent carries the isInit extra and is copied for each screen that uses it, with its
		// class set per copy.
		Intent init = new Intent().putExtra("isInit", true);
		ActivityController<Community> bbs = Robolectric.buildActivity(Community.class, new Intent(init).setClass(app(), Community.class)).setup();
		Community community = bbs.get();
		AppHost.run(community, 5);
		// The community page's body, fetched from the URL its web view loaded, greets the
		// logged-in member by name.
		assertTrue(fetch(loaded(community, R.id.myWebView1)).contains("蒋三，欢迎来到旅行社区"));
		WebView board = (WebView) community.findViewById(R.id.myWebView1);
		callBridge(board, "mApp", "clickOnAndroid"); // the page's progress overlay, from the bridge's thread
		callBridge(board, "click", "clickOnAndroid");
		String topic = StubServer.BASE + "bbsUrl?topic=1";
		// Returning true means the client handles the topic URL itself. The check after pausing
		// and resuming shows it was loaded into this same view.
		assertTrue(shadowOf(board).getWebViewClient().shouldOverrideUrlLoading(board, topic));
		bbs.pause().resume(); // back from elsewhere: still on the topic
		assertEquals(topic, loaded(community, R.id.myWebView1));
		Suggestion suggestion = open(Suggestion.class, new Intent(app(), Suggestion.class));
		assertTrue(fetch(loaded(suggestion, R.id.myWebView2)).contains("意见反馈"));
		AtyGreenWingPoint points = open(AtyGreenWingPoint.class, new Intent(app(), AtyGreenWingPoint.class));
		// The green-wing page shows the member's name, followed by the member card number label.
		assertTrue(fetch(loaded(points, R.id.myWebView1)).contains("蒋三</p><p>会员卡号："));
		String page = StubServer.BASE + "suggstion?from=test";
		WebViewActivity web = open(WebViewActivity.class, new Intent(init).setClass(app(), WebViewActivity.class)
				.putExtra("url", page));
		// The given URL already has a query, so the login id is appended with an ampersand,
		// followed by further parameters.
		assertTrue(loaded(web, R.id.myWebView1).startsWith(page + "&loginId=" + u.phone + "&"));
		WebView view = (WebView) web.findViewById(R.id.myWebView1);
		String other = "http://other.example/page"; // another site: the browser, not this page's bridges
		// A URL on another site is also handled by the client, but by starting another activity
		// with the URL as its data rather than loading it here.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, other));
		assertEquals(other, shadowOf(web).getNextStartedActivity().getDataString());
		// A URL on the same page's address is loaded into this view itself.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, page + "&next=1"));
		assertEquals(page + "&next=1", loaded(web, R.id.myWebView1));
	}

	/** Job 12: accounts bound through the manage service are the ones the query gives; a malformed list is refused. */
	@Test
	public void socialAccountsBoundAreTheOnesQueried() throws Exception {
		ServerState.User u = loggedIn("沈四");
		ManageSocialMediaAccountServiceImpl manage = ManageSocialMediaAccountServiceImpl.getInstance();
		QuerySocialMediaAccountServiceImpl query = QuerySocialMediaAccountServiceImpl.getInstance();
		// A social media type 2 entry in the JSON list is what isBindSina reports as bound.
		manage.manageSocialMediaAccount(new ManageSocialMediaAccountArgument("zh_cn", u.userId,
				"[{\"socialMediaType\":2,\"socialMediaAccount\":\"wb" + u.userId + "\"}]"));
		assertEquals("wb" + u.userId, query.querySocialMediaAccount("zh_cn", u.userId).get(0).getSocialMediaAccount());
		assertTrue(query.querySocialMediaAccountIsBind("zh_cn", u.userId).isBindSina());
		try {
			// sina is not a JSON list. The server's refusal reaches the caller as a
			// RemoteAccessException whose message is the server's error code.
			manage.manageSocialMediaAccount(new ManageSocialMediaAccountArgument("zh_cn", u.userId, "sina"));
			throw new AssertionError("a malformed list was taken");
		} catch (RemoteAccessException e) {
			assertEquals("ERR006", e.getMessage());
		}
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static String loaded(Activity activity, int webViewId) {
		// The URL comes from Robolectric's shadow of the web view and only records what was asked
		// to load; nothing is fetched.
		return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
	}

	private static String fetch(String url) throws Exception {
		// The \A delimiter matches only at the start of input, so next returns the whole body
		// decoded as UTF-8. An empty body makes next throw NoSuchElementException.
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
			return s.useDelimiter("\\A").next();
		}
	}
}
