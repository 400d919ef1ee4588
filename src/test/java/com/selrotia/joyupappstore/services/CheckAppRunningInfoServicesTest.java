/*
 * Runs CheckAppRunningInfoServices against Robolectric's activity manager, whose task list onTop
 * sets to a single app in front. The tests read the open times and play times the service writes
 * through DatabaseManager. setUp stores games A and B in My Games and clears AppInfoList's game
 * library list, so no list from an earlier test is left. tearDown restores the default time zone
 * that the first test changes, and destroys the service so it does not run on into the next test.
 */
package com.selrotia.joyupappstore.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.selrotia.joyupappstore.TestDevice;
import com.selrotia.joyupappstore.bean.AppInfoList;
import com.selrotia.joyupappstore.db.DatabaseManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class CheckAppRunningInfoServicesTest {

	private static final String GAME_A = "com.example.game.a";
	private static final String GAME_B = "com.example.game.b";
	private final Application app = RuntimeEnvironment.getApplication();
	private final TimeZone zone = TimeZone.getDefault();
	private ServiceController<CheckAppRunningInfoServices> service;

	@Before
	public void setUp() {
		DatabaseManager db = new DatabaseManager(app);
		db.saveMyGame(1, "Game A", GAME_A, "1.0", "", "");
		db.saveMyGame(2, "Game B", GAME_B, "1.0", "", "");
		db.close();
		AppInfoList.getAppInfoList().setGameLibraryList(null);
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
		if (service != null) {
			service.destroy();
		}
	}

	/**
	 * Makes pkg's activity the only running task, then runs the main looper for idle of device
	 * time, so anything the service has posted within that time runs and sees the change.
	 */
	private void onTop(String pkg, Duration idle) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, pkg + ".Main");
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
		shadowOf(Looper.getMainLooper()).idleFor(idle);
	}

	@Test
	public void gameLeftAfterHalfAnHourAcrossNoonGetsThirtyMinutes() {
		// The device's clock reads 12:15 local time: the game was opened at 11:45.
		long now = System.currentTimeMillis();
		// Picks a zone offset that makes local time read 12:15. Minutes since UTC midnight are now
		// / 60000 % 1440, and floorMod gives the minutes to add, from 0 to 1439. For example, at
		// 03:00 UTC (180 minutes) the offset is 555 minutes, which is 9 h 15 min.
		long offset = Math.floorMod(12 * 60 + 15 - now / 60000 % 1440, 1440) * 60000L;
		// An offset over 12 h is turned into the same clock time one day back, which keeps it
		// within ±12 h; for example, 20 h becomes −4 h.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > 43200000 ? offset - 86400000 : offset), "Clock"));
		// The minute-resolution format the test uses to write and read open times; it follows the
		// default zone set above.
		SimpleDateFormat minutes = new SimpleDateFormat("yyyy_MM_dd_HH_mm");

		service = Robolectric.buildService(CheckAppRunningInfoServices.class).create();
		onTop(GAME_A, Duration.ofSeconds(1));
		// The service stamped A's open time; half an hour of play passes (the JVM's clock cannot be moved).
		DatabaseManager db = new DatabaseManager(app);
		// Backdates A's open time by 30 minutes, to 11:45, so the switch to B should credit about
		// half an hour.
		db.setMyGameLastTime(GAME_A, minutes.format(new Date(System.currentTimeMillis() - 30 * 60000)));
		onTop(GAME_B, Duration.ofSeconds(5));

		long total = Long.parseLong(db.getMyGameTotalTime(GAME_A));
		// 31 is accepted because the minute can roll over between computing the backdated time and
		// the switch to B.
		assertTrue("total " + total, total == 30 || total == 31);
		// The first 13 characters of yyyy_MM_dd_HH_mm end with the hour, so B's open time only has
		// to fall within the current hour.
		assertTrue(db.getMyGameLastOpenTime(GAME_B).startsWith(minutes.format(new Date()).substring(0, 13)));
		db.close();
	}

	@Test
	public void removedGameIsRelayedToTheGameList() {
		service = Robolectric.buildService(CheckAppRunningInfoServices.class).create();
		// Sends a package removal while the service is running. The service must relay it as an
		// update_my_game_list broadcast and clear the local_data_change flag.
		TestDevice.packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, GAME_A);

		boolean relayed = false;
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			relayed |= "update_my_game_list".equals(sent.getAction());
		}
		assertTrue(relayed);
		// true is given as the default, so the assertion passes only if the service stored false.
		assertFalse(app.getSharedPreferences("local_data_change_sh", Context.MODE_PRIVATE).getBoolean("local_data_change", true));
	}
}
