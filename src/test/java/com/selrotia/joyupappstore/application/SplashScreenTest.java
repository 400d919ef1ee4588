package com.selrotia.joyupappstore.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrotia.joyupappstore.TestDevice;
import com.selrotia.joyupappstore.bean.AppInfoList;
import com.selrotia.joyupappstore.stubs.StoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	private static Intent launchIntent() {
		android.content.Context context = RuntimeEnvironment.getApplication();
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	@Test
	public void launcherActivityShowsItsLayout() {
		Intent launch = launchIntent();
		assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());

		Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
		assertNotNull((LinearLayout) splash.findViewById(R.id.content_layout));
		assertNotNull((TextView) splash.findViewById(R.id.progress));
		assertNotNull(splash.findViewById(R.id.layout));
	}

	@Test
	public void loadsTheCatalogueAndOpensTheMainScreen() throws Exception {
		StoreServer.start();
		TestDevice.freeStorage();
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.game2";
		installed.versionName = "2.1";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

		final Activity splash = Robolectric.buildActivity(SplashScreen.class, launchIntent()).setup().get();
		assertTrue(TestDevice.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 30000));

		assertEquals("100", ((TextView) splash.findViewById(R.id.progress)).getText().toString());
		AppInfoList data = AppInfoList.getAppInfoList();
		assertFalse(data.getSkittleAlleys().isEmpty());
		assertFalse(data.getM_searchRecmmentionGame().isEmpty());
		assertFalse(data.getGameSpecialList().isEmpty());
		assertEquals("com.example.game2", data.getGameLibraryList().get(0).getPkgname());
		Activity main = TestDevice.startNext(splash);
		assertEquals(MainActivity.class, main.getClass());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void secondBackWithinTwoSecondsLeaves() {
		TestDevice.freeStorage();
		Activity splash = Robolectric.buildActivity(SplashScreen.class, launchIntent()).create().get();
		splash.onBackPressed();
		assertFalse(splash.isFinishing());
		assertEquals(splash.getString(R.string.again_back), ShadowToast.getTextOfLatestToast());
		splash.onBackPressed();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void withoutStorageItSaysSoAndCloses() {
		Activity splash = Robolectric.buildActivity(SplashScreen.class, launchIntent()).create().get();
		assertEquals(splash.getString(R.string.storage_not_enough), ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
	}
}
