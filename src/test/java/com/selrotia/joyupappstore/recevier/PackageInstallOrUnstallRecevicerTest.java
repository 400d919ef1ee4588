/*
 * Checks how the app reacts when the system reports a package added or removed. Each test seeds
 * the app's database through DatabaseManager, registers packages with Robolectric's package
 * manager through install, sends the system broadcast, and then reads both the database and the
 * change the app relays under Util.Changed. Packages must be installed before the broadcast is
 * sent, because the tests expect games whose package is still installed to stay in My Games.
 */
package com.selrotia.joyupappstore.recevier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.selrotia.joyupappstore.TestDevice;
import com.selrotia.joyupappstore.bean.AppInfo;
import com.selrotia.joyupappstore.bean.AppInfoList;
import com.selrotia.joyupappstore.db.DatabaseManager;
import com.selrotia.joyupappstore.util.ApkUtil;
import com.selrotia.joyupappstore.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageInstallOrUnstallRecevicerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Uses version 1.0, which is the same version the tests save in My Games when they call this
	 * overload.
	 */
	private void install(String pkg) {
		install(pkg, "1.0");
	}

	/**
	 * Registers the package with Robolectric's package manager. A null version stands for an
	 * installed app that reports no version name, as game h does in the third test.
	 */
	private void install(String pkg, String version) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = version;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** Sends the system's package broadcast; returns the kind of change the download manager is told. */
	private String broadcast(String action, String pkg) {
		TestDevice.packageBroadcast(action, pkg);
		// Stays null if no Util.Changed intent was sent, so the caller's assertEquals then fails
		// on null instead of throwing.
		String told = null;
		// The list holds every intent the application has sent so far in the test, so the last
		// Util.Changed intent is the one returned.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (Util.Changed.equals(sent.getAction())) {
				told = sent.getStringExtra(Util.Changed);
			}
		}
		return told;
	}

	@Test
	public void installedDownloadMovesToMyGamesAndItsFileGoes() throws IOException {
		// An empty file under Util.storagePath plays the downloaded package, and the test checks
		// that it is deleted once the package is installed.
		File apk = new File(Util.storagePath, "game_c.apk");
		apk.getParentFile().mkdirs();
		new FileOutputStream(apk).close();
		DatabaseManager db = new DatabaseManager(app);
		// Records game 7 as downloaded but not installed, pointing at that file and at
		// com.example.game.c, the package the broadcast will name.
		db.saveAppUninstalled(7, apk.getPath(), "Game C", "1.0", "1024", "logo", "com.example.game.c");
		db.close();

		install("com.example.game.c");
		// An added package that matches an uninstalled download is reported as
		// Util.UninstalledChanaged. The record then moves from the uninstalled table to My Games,
		// and its file is deleted.
		assertEquals(Util.UninstalledChanaged, broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.game.c"));

		db = new DatabaseManager(app);
		assertTrue(db.isMyGameExistId(7));
		assertFalse(db.isExistUninstalled(7));
		db.close();
		assertFalse(apk.exists());
	}

	@Test
	public void removedPackageLeavesMyGames() {
		DatabaseManager db = new DatabaseManager(app);
		db.saveMyGame(8, "Game D", "com.example.game.d", "1.0", "", "logo");
		db.saveMyGame(9, "Game E", "com.example.game.e", "1.0", "", "logo");
		db.close();

		install("com.example.game.e");
		// Only game 8's package is removed; game 9's package stays installed. So after the
		// broadcast only game 9 is left in My Games, and the change is reported as
		// Util.InstalledChanaged.
		assertEquals(Util.InstalledChanaged, broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.game.d"));

		db = new DatabaseManager(app);
		assertFalse(db.isMyGameExistId(8));
		assertTrue(db.isMyGameExistId(9));
		db.close();
	}

	@Test
	public void newerAndVersionlessInstalledGamesStayInMyGamesWithoutAnUpdate() {
		// In the first two rows the installed version is newer than the one recorded: 1.1 over 1.0
		// and 2.0 over 1.5. Game h reports no version at all. All three must still end up as
		// ApkUtil.INSTALLED.
		String[][] games = { { "com.example.game.f", "1.0", "1.1" }, { "com.example.game.g", "1.5", "2.0" },
				{ "com.example.game.h", "1.0", null } }; // package, version in My Games, installed version
		DatabaseManager db = new DatabaseManager(app);
		for (int i = 0; i < games.length; i++) {
			db.saveMyGame(10 + i, "Game", games[i][0], games[i][1], "", "logo");
			install(games[i][0], games[i][2]);
		}
		db.close();
		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.game.gone"); // any removal syncs My Games

		// The sync refreshes AppInfoList's game library list, so the test reads that list instead
		// of the database; a size of three means no game was dropped.
		List<AppInfo> library = AppInfoList.getAppInfoList().getGameLibraryList();
		assertEquals(3, library.size());
		for (AppInfo game : library) {
			// The package name is the assertion message, so a failure names the game whose state
			// is wrong.
			assertEquals(game.getPkgname(), ApkUtil.INSTALLED, game.getApk_state());
		}
	}
}
