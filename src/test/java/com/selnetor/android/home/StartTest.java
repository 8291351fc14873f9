package com.selnetor.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selnetor.android.AppTestBase;
import com.selnetor.android.R;
import com.selnetor.android.home.activity.Home2;
import com.selnetor.android.home.activity.Main;
import com.selnetor.android.stubserver.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

	/** Job 1: the splash shows the version of res/raw/software_version, the first run goes through the guide to Home2. */
	@Test
	public void startShowsVersionThenGuideThenHome() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals("Version 1.0", text(main, R.id.tv_software_version));
		Home2 home = launchHome();
		assertNotNull(home.findViewById(R.id.home_btn_yuding));
	}
}
