package com.selnetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.selnetor.android.home.activity.GuideActivity;
import com.selnetor.android.home.activity.Home2;
import com.selnetor.android.home.activity.Main;
import com.selnetor.android.stubserver.AppHost;
import com.selnetor.android.stubserver.ServerState;
import com.selnetor.android.stubserver.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Base of the app's tests: the stand-in server runs in-process, and each job is entered the way a
 * user enters it, from the launcher activity Main (or a screen's manifest entry).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected ServerState server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start().state;
		AppHost.linkDeviceDataDir();
		// the manifest's target (Robolectric starts the app with a later one)
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 10;
		// a device with free storage (Robolectric reports none, and the app then saves no file)
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	/** Main, the splash, the first-run guide, then the home screen. */
	protected Home2 launchHome() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Intent next = AppHost.run(main, 100);
		assertNotNull("Main started no screen", next);
		if (GuideActivity.class.getName().equals(next.getComponent().getClassName())) {
			GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
			View page = ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
			for (next = null; next == null;) {
				page.performClick();
				next = shadowOf(guide).getNextStartedActivity();
			}
		}
		Home2 home = open(Home2.class, next);
		AppHost.run(home, 20);
		return home;
	}

	/** Builds and shows the activity an intent names, then lets its tasks run. */
	protected <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		AppHost.run(activity, 5);
		return activity;
	}

	/** Clicks a view and opens the screen it starts, which must be of the given type. */
	protected <T extends Activity> T clickTo(Activity from, int viewId, Class<T> type) throws Exception {
		View view = from.findViewById(viewId);
		assertNotNull("no view " + viewId, view);
		return clickTo(from, view, type);
	}

	/** Clicks a view (of the activity, a dialog or a popup) and opens the screen it starts. */
	protected <T extends Activity> T clickTo(Activity from, View view, Class<T> type) throws Exception {
		view.performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			next = AppHost.run(from, 50);
		}
		assertNotNull(type.getSimpleName() + " not started", next);
		return open(type, next);
	}

	protected void click(Activity activity, int viewId) throws Exception {
		View view = activity.findViewById(viewId);
		assertNotNull("no view " + viewId, view);
		view.performClick();
		AppHost.run(activity, 3);
	}

	/** Lets background tasks and the server work for up to tenths of a second, until a screen starts. */
	protected Intent waitForScreen(Activity activity, int tenths) throws Exception {
		return AppHost.run(activity, tenths);
	}

	protected void type(Activity activity, int viewId, String text) {
		((TextView) activity.findViewById(viewId)).setText(text);
	}

	protected String text(Activity activity, int viewId) {
		return ((TextView) activity.findViewById(viewId)).getText().toString();
	}

	/** The message of the latest dialog shown, or null. */
	protected String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog) {
			CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
			return message == null ? null : message.toString();
		}
		return null;
	}

	/** Calls a page script's bridge method the way the WebView does, on a thread of its own; then the main looper runs. */
	protected static void callBridge(WebView web, String name, String method, Object... args) throws Exception {
		Object bridge = shadowOf(web).getJavascriptInterface(name);
		Method call = null;
		for (Method m : bridge.getClass().getMethods()) {
			call = m.getName().equals(method) ? m : call;
		}
		call.setAccessible(true);
		final Method bridgeCall = call;
		final Throwable[] failure = new Throwable[1];
		Thread javaBridge = new Thread(() -> {
			try {
				bridgeCall.invoke(bridge, args);
			} catch (InvocationTargetException e) {
				failure[0] = e.getCause();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		javaBridge.start();
		javaBridge.join();
		if (failure[0] != null) {
			throw new AssertionError(method + " failed on the bridge's thread", failure[0]);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
