package com.selnetor.android.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.airCompany.activity.AirCompanyList;
import com.selnetor.android.airportinfo.activity.AirportChoose;
import com.selnetor.android.base.activity.UserLogin;
import com.selnetor.android.base.dialog.AccountDialog;
import com.selnetor.android.base.util.UserPreference;
import com.selnetor.android.bbs.activity.Community;
import com.selnetor.android.flight.activity.FlightQuery;
import com.selnetor.android.help.Help;
import com.selnetor.android.help.HelpDetail;
import com.selnetor.android.home.activity.Home;
import com.selnetor.android.home.activity.Update;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationEntry;
import com.selnetor.android.sales.activity.News;
import com.selnetor.android.stubserver.AppHost;
import com.selnetor.android.stubserver.ServerState;
import com.selnetor.android.user.User;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Jobs 1, 2, 7 and 8: the old home screen and its menu, NavigateDialog, help, the update check, the account dialog. */
public class OldHomeTest extends SalesScreens {

	/** Job 1: each button of the old home opens its screen; the menu shows the about text and opens update and account. */
	@Test
	public void homeButtonsAndMenuOpenTheirScreens() throws Exception {
		User.clearUser();
		UserPreference.removeUserPreference("LOGINID");
		Home home = home();
		assertStarts(AtyReservationEntry.class, tap(home, home.findViewById(R.id.ticket)));
		assertStarts(UserLogin.class, tap(home, home.findViewById(R.id.order)));
		assertStarts(FlightQuery.class, tap(home, home.findViewById(R.id.flight)));
		assertStarts(Community.class, tap(home, home.findViewById(R.id.bbs)));
		assertStarts(AirportChoose.class, tap(home, home.findViewById(R.id.airportInfo)));
		shadowOf(home).clickMenuItem(Menu.FIRST + 2);
		assertTrue(dialogMessage().endsWith("\nVersion：1.0"));
		shadowOf(home).clickMenuItem(Menu.FIRST);
		assertStarts(Update.class, shadowOf(home).getNextStartedActivity());
		shadowOf(home).clickMenuItem(Menu.FIRST + 3);
		assertStarts(UserLogin.class, shadowOf(home).getNextStartedActivity());
	}

	/** Job 1: the navigation menu of the old screens opens each of its 8 targets and closes its host. */
	@Test
	public void navigateDialogOpensEachTarget() throws Exception {
		int[] buttons = { R.id.home, R.id.ticket, R.id.order, R.id.flight, R.id.help, R.id.sales, R.id.bbs, R.id.airport };
		Class<?>[] targets = { Home.class, AtyReservationEntry.class, com.selnetor.android.order.AtyMyOrderQuery.class,
				FlightQuery.class, Help.class, News.class, Community.class, AirportChoose.class };
		for (int i = 0; i < buttons.length; i++) {
			AirCompanyList host = Robolectric.buildActivity(AirCompanyList.class).setup().get();
			host.findViewById(R.id.titleButton).performClick();
			AppHost.run(host, 6); // the menu slides in after 400 ms
			Dialog menu = ShadowDialog.getLatestDialog();
			menu.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(host).getNextStartedActivity();
			assertStarts(targets[i], next);
			assertTrue(targets[i] != News.class || next.getBooleanExtra("isInit", false));
			if (targets[i] == AtyReservationEntry.class) { // the booking form loads its cities: its city button opens the list
				AtyReservationEntry form = open(AtyReservationEntry.class, next);
				AppHost.run(form, 20);
				form.findViewById(R.id.btn_fromCity).performClick();
				assertNotNull(shadowOf(form).getNextStartedActivity());
			}
			assertTrue(host.isFinishing());
			assertFalse(menu.isShowing());
		}
	}

	/** Job 2: help lists the topics of R.array.module; a topic shows its text. */
	@Test
	public void helpListsTopicsAndShowsEach() throws Exception {
		Home home = home();
		home.findViewById(R.id.more).performClick();
		Help help = clickTo(home, R.id.help, Help.class);
		ListView topics = help.getListView();
		String[] module = help.getResources().getStringArray(R.array.module);
		assertEquals(module.length, topics.getAdapter().getCount());
		HelpDetail first = open(HelpDetail.class, tapRow(help, topics, 0));
		assertEquals(module[0], text(first, R.id.textview1));
		assertEquals(help.getString(R.string.help1), text(first, R.id.textview2));
		HelpDetail last = open(HelpDetail.class, tapRow(help, topics, 10));
		assertEquals(module[10], text(last, R.id.textview1));
		assertEquals(help.getString(R.string.help14), text(last, R.id.textview2));
	}

	/** Job 7: a forced release is downloaded in the app and handed to the package installer. */
	@Test
	public void forcedUpdateDownloadsTheInstallerAndHandsItOver() throws Exception {
		server.publishVersion("9.1", true, "");
		try {
			Intent install = waitForScreen(update(), 50);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertTrue(new File(install.getData().getPath()).length() > 0);
		} finally {
			server.publishVersion("1.0", false, "");
		}
	}

	/** Job 7, optional release: the user is asked, and OK opens the installer's address. */
	@Test
	public void optionalUpdateAsksThenOpensTheInstallerAddress() throws Exception {
		server.publishVersion("9.2", false, "");
		try {
			Update update = update();
			AppHost.run(update, 10);
			assertEquals(update.getString(R.string.updateCheckYInfo), dialogMessage());
			Intent view = confirm(update);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertTrue(view.getDataString().endsWith("/airline-9.2.apk"));
		} finally {
			server.publishVersion("1.0", false, "");
		}
	}

	/** Job 7, resource release: OK downloads the signed file; checking again finds nothing new. */
	@Test
	public void resourceUpdateSavesTheFileThenIsCurrent() throws Exception {
		String name = "notice_" + System.nanoTime() + ".txt", content = "行李规定更新\n第二行";
		server.publishResource(name, content);
		Update update = update();
		AppHost.run(update, 10);
		assertEquals(update.getString(R.string.updateCheckYInfo), dialogMessage());
		confirm(update);
		AppHost.run(update, 10);
		assertEquals(update.getString(R.string.updateOK), dialogMessage());
		assertEquals(content, new String(Files.readAllBytes(update.getFileStreamPath(name).toPath()), StandardCharsets.UTF_8));
		Update again = update();
		AppHost.run(again, 10);
		assertEquals(again.getString(R.string.updateCheckNInfo), dialogMessage());
	}

	/** Job 8: the account dialog shows the logged-in member; unbinding clears the login. */
	@Test
	public void accountDialogShowsTheMemberAndUnbinds() throws Exception {
		ServerState.User u = member();
		AccountDialog account = account();
		assertEquals(u.loginId, ((TextView) account.findViewById(R.id.mobile)).getText().toString());
		assertEquals("M" + u.userId, ((TextView) account.findViewById(R.id.memberCode)).getText().toString());
		assertEquals(u.name, ((TextView) account.findViewById(R.id.realname)).getText().toString());
		account.findViewById(R.id.clearbind).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unbind_success), dialogMessage());
		assertFalse(User.getInstance(false).isReady());
	}

	/** Rule: the server refuses to unbind a member it does not know; the login stays. */
	@Test
	public void unbindOfAnUnknownMemberFails() throws Exception {
		ServerState.User u = member();
		server.users.remove(u.userId);
		AccountDialog account = account();
		account.findViewById(R.id.clearbind).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unbind_fail), dialogMessage());
		assertTrue(User.getInstance(false).isReady());
	}

	/** Old home, more page, update: the check starts at once. */
	private Update update() throws Exception {
		Home home = home();
		home.findViewById(R.id.more).performClick();
		Intent start = tap(home, home.findViewById(R.id.update));
		assertStarts(Update.class, start);
		return Robolectric.buildActivity(Update.class, start).setup().get();
	}

	/** A member of the server, logged in as the app logs in a member it just registered. */
	private ServerState.User member() throws Exception {
		ServerState.User u = new ServerState.User();
		u.userId = "S" + System.nanoTime();
		u.loginId = "139" + u.userId.substring(u.userId.length() - 8);
		u.name = "王晓";
		server.users.put(u.userId, u);
		User.autoLogin(new JSONObject().put("result", "0").put("userId", u.userId).put("realName", u.name)
				.put("memberCode", "M" + u.userId).toString(), u.loginId);
		return u;
	}

	/** Old home, menu, account. */
	private AccountDialog account() throws Exception {
		Home home = home();
		shadowOf(home).clickMenuItem(Menu.FIRST + 3);
		return (AccountDialog) ShadowDialog.getLatestDialog();
	}

	private static void assertStarts(Class<?> type, Intent intent) {
		assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
	}
}
