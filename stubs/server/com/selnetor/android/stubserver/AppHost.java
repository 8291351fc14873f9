/*
 * The start command's host (README "Start"): starts the stand-in server, then the launcher activity
 * Main in Robolectric, follows the screens it starts to the home screen Home2 and prints what each
 * one shows. Its name is outside surefire's default test pattern, so it runs only when asked for
 * (-Dtest=AppHost).
 */
package com.selnetor.android.stubserver;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selnetor.android.home.activity.GuideActivity;
import com.selnetor.android.home.activity.Home2;
import com.selnetor.android.home.activity.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void start() throws Exception {
		StubServer.start();
		linkDeviceDataDir();
		System.out.println("stand-in server on " + StubServer.BASE);

		Main main = Robolectric.buildActivity(Main.class).setup().get();
		show(main);
		// the splash fades on Main's own thread (about 4.5 s of real time), then starts the next screen
		Intent next = run(main, 100);
		assertNotNull("Main started no screen", next);

		if (next.getComponent().getClassName().equals(GuideActivity.class.getName())) {
			// first run: the guide, tapped through page by page; the last tap goes on to Home2
			GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
			show(guide);
			View page = ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
			next = null;
			for (int i = 0; i < 20 && next == null; i++) {
				page.performClick();
				next = run(guide, 1);
			}
			assertNotNull("the guide started no screen", next);
		}

		Home2 home = Robolectric.buildActivity(Home2.class, next).setup().get();
		run(home, 30); // the banners' task and the cloud command's dialogs
		show(home);
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				System.out.println("-- dialog");
				print(d.getWindow().getDecorView());
			}
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * The settings name files by the device's path (/data/data/com.selnetor.android/files/...);
	 * under Robolectric the app's data directory lies elsewhere, so that path is linked to it.
	 */
	public static void linkDeviceDataDir() throws IOException {
		Path device = Paths.get("/data/data/com.selnetor.android");
		Files.createDirectories(device.getParent());
		Files.deleteIfExists(device);
		Files.createSymbolicLink(device, Paths.get(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir));
	}

	/**
	 * Runs the main looper for up to `steps` tenths of a second of real time, so that threads, tasks
	 * and the server do their work meanwhile; returns the screen the activity starts, if any.
	 */
	public static Intent run(Activity activity, int steps) throws InterruptedException {
		for (int i = 0; i < steps; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
		}
		return null;
	}

	public static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	/** The visible texts of a view tree, buttons in brackets. */
	public static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String text = ((TextView) view).getText().toString().replace('\n', ' ');
			System.out.println(view instanceof Button ? "  [" + text + "]" : "  " + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
