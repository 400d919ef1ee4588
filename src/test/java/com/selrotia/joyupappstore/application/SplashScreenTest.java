/*
 * Robolectric tests of the launcher splash screen: it loads the catalogue into AppInfoList and the
 * database, offers an update as an UpdateDialog, handles back and checks storage and network
 * before starting. The stub StoreServer's app-list version chooses the path: "1.0" leads on to the
 * main screen, while null makes the splash offer an update. After each test, noUpdateOffered sets
 * the version back to "1.0" and starts a new process state so a later test begins clean.
 * launchIntent resolves the app's own launcher intent, so each splash is started as the launcher
 * would start it.
 */
package com.selrotia.joyupappstore.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrotia.joyupappstore.TestDevice;
import com.selrotia.joyupappstore.view.UpdateDialog;
import com.selrotia.joyupappstore.bean.AppInfoList;
import com.selrotia.joyupappstore.db.DatabaseManager;
import com.selrotia.joyupappstore.stubs.StoreServer;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	/**
	 * Asks the package manager for this package's launcher intent; the first test checks it names
	 * SplashScreen.
	 */
	private static Intent launchIntent() {
		Context context = RuntimeEnvironment.getApplication();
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
		StoreServer.setAppListVersion("1.0");
		TestDevice.freeStorage();
		// An installed game whose label is styled text; the test expects it listed first in the
		// game library and saved in My Games as the plain text Goal Kick.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.game2";
		installed.versionName = "2.1";
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = installed.packageName;
		SpannableString label = new SpannableString("Goal Kick"); // a label in styled text
		// Bold over characters 0 to 4, the word Goal, so the label is a SpannableString and not a
		// plain String.
		label.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, 0);
		installed.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

		final Activity splash = Robolectric.buildActivity(SplashScreen.class, launchIntent()).setup().get();
		// The main screen being started marks the end of loading, within 30000 ms.
		assertTrue(TestDevice.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 30000));

		assertEquals("100", ((TextView) splash.findViewById(R.id.progress)).getText().toString());
		AppInfoList data = AppInfoList.getAppInfoList();
		assertFalse(data.getSkittleAlleys().isEmpty());
		assertFalse(data.getM_searchRecmmentionGame().isEmpty());
		assertFalse(data.getGameSpecialList().isEmpty());
		assertEquals("com.example.game2", data.getGameLibraryList().get(0).getPkgname());
		// A fresh DatabaseManager reads the rows the splash wrote, so the saved name comes from
		// storage and not from memory.
		DatabaseManager db = new DatabaseManager(splash);
		assertEquals("Goal Kick", db.getMyGameAll().get(0).get("gamename")); // saved in My Games under its label
		db.close();
		Activity main = TestDevice.startNext(splash);
		assertEquals(MainActivity.class, main.getClass());
		// The splash finishes itself after starting the main screen.
		assertTrue(splash.isFinishing());
	}

	/** Starts the splash (a new process; app/list offers the catalogue's 1.1), waits for its question. */
	private static Activity splashOfferingAnUpdate() throws Exception {
		StoreServer.start();
		StoreServer.setAppListVersion(null);
		TestDevice.newProcess();
		TestDevice.freeStorage();
		Activity splash = Robolectric.buildActivity(SplashScreen.class, launchIntent()).setup().get();
		// Waits up to 30000 ms for the splash to show its question, and checks it is an
		// UpdateDialog.
		assertTrue(TestDevice.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 30000));
		assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		return splash;
	}

	@After
	public void noUpdateOffered() {
		StoreServer.setAppListVersion("1.0");
		TestDevice.newProcess();
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		final Activity splash = splashOfferingAnUpdate();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.update).performClick();
		assertTrue(TestDevice.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 30000));
		Intent install = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer gets a non-empty downloaded file, the dialog's bar moved, and the dialog
		// was dismissed.
		assertTrue(new File(install.getData().getPath()).length() > 0);
		assertTrue(((ProgressBar) dialog.findViewById(R.id.apk_downlod_bar)).getProgress() > 0);
		assertFalse(dialog.isShowing());
	}

	/** Update while the network is down: the splash says so and closes; at the next start Update downloads it. */
	@Test
	public void anUpdateThatFailedIsDownloadedAtTheNextStart() throws Exception {
		final Activity splash = splashOfferingAnUpdate();
		Dialog failed = ShadowDialog.getLatestDialog();
		// With the server stopped the update download fails; the finally block restarts the server
		// even if an assertion fails, so later tests still reach it.
		StoreServer.stop();
		try {
			failed.findViewById(R.id.update).performClick();
			assertTrue(TestDevice.idleUntil(splash::isFinishing, 30000));
			// The failure is reported in a toast with the connection-error text, and the splash
			// closes.
			assertEquals(splash.getString(R.string.conection_server_error), ShadowToast.getTextOfLatestToast());
		} finally {
			StoreServer.start();
		}
		final Activity again = Robolectric.buildActivity(SplashScreen.class, launchIntent()).setup().get();
		// The new splash counts as having asked only once a dialog other than the failed one is
		// the latest.
		assertTrue(TestDevice.idleUntil(() -> ShadowDialog.getLatestDialog() != failed, 30000));
		ShadowDialog.getLatestDialog().findViewById(R.id.update).performClick();
		assertTrue(TestDevice.idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null, 30000));
		assertEquals("application/vnd.android.package-archive", shadowOf(again).getNextStartedActivity().getType());
	}

	@Test
	public void cancellingTheUpdateGoesOnToTheMainScreen() throws Exception {
		final Activity splash = splashOfferingAnUpdate();
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		assertTrue(TestDevice.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 30000));
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void secondBackWithinTwoSecondsLeaves() throws Exception {
		StoreServer.start();
		StoreServer.setAppListVersion("1.0");
		TestDevice.freeStorage();
		Activity splash = Robolectric.buildActivity(SplashScreen.class, launchIntent()).setup().get();
		// The first back only shows the again_back toast and keeps the splash open; the second one
		// finishes it.
		splash.onBackPressed();
		assertFalse(splash.isFinishing());
		assertEquals(splash.getString(R.string.again_back), ShadowToast.getTextOfLatestToast());
		splash.onBackPressed();
		assertTrue(splash.isFinishing());
		TextView progress = (TextView) splash.findViewById(R.id.progress);
		// Loading still runs to 100 after the splash has finished.
		assertTrue(TestDevice.idleUntil(() -> "100".equals(progress.getText().toString()), 30000));
		// The condition never holds, so this just runs the looper for 1500 ms, past the 1 s delay
		// before the main screen would open.
		TestDevice.idleUntil(() -> false, 1500); // the loading's end opens the main screen after 1 s
		// Nothing is started, because the user left before loading ended.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void withoutStorageOrNetworkItSaysSo() {
		// Only create runs; storage has not been freed here, so the splash shows
		// storage_not_enough and finishes.
		Activity splash = Robolectric.buildActivity(SplashScreen.class, launchIntent()).create().get();
		assertEquals(splash.getString(R.string.storage_not_enough), ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());

		TestDevice.freeStorage();
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With storage freed but no active network, the check that follows reports
		// network_disconnect instead.
		shadowOf(network).setActiveNetworkInfo(null);
		splash = Robolectric.buildActivity(SplashScreen.class, launchIntent()).create().get();
		assertEquals(splash.getString(R.string.network_disconnect), ShadowToast.getTextOfLatestToast());
	}
}
