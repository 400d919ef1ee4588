/*
 * Robolectric tests drive the room-detail screen for the room at index 1 through its game gallery,
 * its start/download button and the download that ends at the package installer. Before each test,
 * homePageLoaded starts the stub store server and frees storage, and if the shared AppInfoList has
 * no rooms yet it loads them through DownloadSkittle. Each test opens the screen through openRoom,
 * which also records the activity controller so a test can pause, stop and restart the same
 * screen. The ok helper answers the download question and steps the main looper just far enough
 * for the button to change.
 */
package com.selrotia.joyupappstore.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrotia.joyupappstore.TestDevice;
import com.selrotia.joyupappstore.bean.AppInfoList;
import com.selrotia.joyupappstore.download.DownloadSkittle;
import com.selrotia.joyupappstore.stubs.StoreServer;
import com.selrotia.joyupappstore.util.Util;

import java.io.File;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SkittleAlleyInfoActivityTest {

	/**
	 * Package name of the room's app; installing a PackageInfo under it is what turns the button
	 * label from Download Grape into Start Grape.
	 */
	private static final String ROOM_PKG = "com.example.room.grape";
	/**
	 * Location of the room's app on the stub server; Util.parseUrl maps it to the local file the
	 * tests expect the download to write.
	 */
	private static final String ROOM_FILE = "http://app.store.example/files/rooms/grape.apk";
	/**
	 * Set by openRoom and used by tests that move the same screen through pause, stop, restart and
	 * resume.
	 */
	private ActivityController<SkittleAlleyInfoActivity> controller;

	@Before
	public void homePageLoaded() throws Exception {
		System.setProperty("robolectric.useRealSpinnerSelection", "true"); // the device's own Gallery selection
		StoreServer.start();
		TestDevice.freeStorage();
		// the rooms as the splash screen loads them before the home page offers them
		if (AppInfoList.getAppInfoList().getSkittleAlleys() == null) {
			new DownloadSkittle(new Handler(Looper.getMainLooper())).download();
			// The rooms arrive through the main-looper handler, so the looper must run while
			// waiting; if they are not there within 20000 ms the setup fails.
			assertTrue(TestDevice.idleUntil(() -> AppInfoList.getAppInfoList().getSkittleAlleys() != null, 20000));
		}
	}

	/** As the home page's "more" button of room 1 starts it; waits until the room is shown. */
	private SkittleAlleyInfoActivity openRoom() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(context, SkittleAlleyInfoActivity.class);
		// Index 1 selects the room the tests expect, named Grape picks with the putaologo icon.
		intent.putExtra("skittleAlleyIndex", 1);
		controller = Robolectric.buildActivity(SkittleAlleyInfoActivity.class, intent).setup();
		SkittleAlleyInfoActivity room = controller.get();
		// the device's running task list: this screen is on top
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = room.getComponentName();
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		// The view with id watting is hidden once the room's data has been shown; any assertion on
		// texts before that would read an empty screen.
		assertTrue(TestDevice.idleUntil(() -> room.findViewById(R.id.watting).getVisibility() == View.GONE, 20000));
		return room;
	}

	private static String text(SkittleAlleyInfoActivity room, int id) {
		return ((TextView) room.findViewById(id)).getText().toString();
	}

	/** Presses OK on the download question; runs the click, not yet the download's own messages. */
	private static void ok(AlertDialog ask, Button button) {
		// Drains the main looper before the click so work posted earlier does not mix with the
		// steps counted below.
		shadowOf(Looper.getMainLooper()).idle();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs at most 20 tasks, one at a time, and stops as soon as the label reads Downloading,
		// so the download's later progress messages stay queued for the test to run itself.
		for (int i = 0; i < 20 && !button.getText().toString().equals("Downloading"); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	@Test
	public void showsTheRoomsGamesAndOpensTheFocusedOne() {
		SkittleAlleyInfoActivity room = openRoom();
		assertEquals("Grape picks", text(room, R.id.alley_name));
		assertEquals(R.drawable.putaologo, shadowOf(room.findViewById(R.id.alley_icon).getBackground()).getCreatedFromResId());
		Gallery gallery = (Gallery) room.findViewById(R.id.game_gallery);
		// The room lists 5 games, and the first one, Star Racer, is selected when the screen
		// opens.
		assertEquals(5, gallery.getAdapter().getCount());
		assertEquals("Star Racer", text(room, R.id.skittle_game_name));
		gallery.setAnimationDuration(0); // animations off, as on a test device (the paused clock never ends a scroll)
		// Gives the window focus so the key presses below are delivered to the screen's views.
		TestDevice.focusWindow(room.getWindow());

		// The two presses move the selection to the next game, Block Drop, and its type, update
		// time, description and stars replace the first game's.
		TestDevice.press(room, KeyEvent.KEYCODE_DPAD_DOWN);
		TestDevice.press(room, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("Block Drop", text(room, R.id.skittle_game_name));
		assertEquals("Puzzle", text(room, R.id.game_type));
		assertEquals("2024.04.01", text(room, R.id.game_update_time));
		assertEquals("Stack the falling blocks.", text(room, R.id.game_info));
		ViewGroup stars = (ViewGroup) room.findViewById(R.id.star_layout);
		// Five star images; child 3 lit and child 4 off show that the lit count ends at four.
		assertEquals(5, stars.getChildCount());
		assertEquals(R.drawable.star_on, shadowOf(((ImageView) stars.getChildAt(3)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.star_off, shadowOf(((ImageView) stars.getChildAt(4)).getDrawable()).getCreatedFromResId());

		// Center opens the details screen of the selected game, and the id passed in gameid is 2.
		TestDevice.press(room, KeyEvent.KEYCODE_DPAD_CENTER);
		Intent open = shadowOf(room).getNextStartedActivity();
		assertEquals(GameInfoActivity2.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getIntExtra("gameid", 0));
	}

	@Test
	public void installedRoomAppStarts() {
		// The room app is installed, but with no activity yet, so the button already offers Start
		// while a click finds nothing to launch.
		PackageInfo app = new PackageInfo();
		app.packageName = ROOM_PKG;
		app.versionName = "1.0";
		ComponentName main = new ComponentName(ROOM_PKG, ROOM_PKG + ".Main");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);

		SkittleAlleyInfoActivity room = openRoom();
		Button button = (Button) room.findViewById(R.id.start_alley);
		assertEquals("Start Grape", button.getText().toString());
		button.performClick(); // no launcher entry yet: nothing starts
		assertNull(shadowOf(room).getNextStartedActivity());
		// Registering Main with a MAIN/LAUNCHER filter gives the package a launch entry, so the
		// second click starts exactly that component.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
		button.performClick();
		assertEquals(main, shadowOf(room).getNextStartedActivity().getComponent());
	}

	@Test
	public void roomAppDownloadsAfterAskingAndGoesToTheInstaller() throws Exception {
		SkittleAlleyInfoActivity room = openRoom();
		Button button = (Button) room.findViewById(R.id.start_alley);
		assertEquals("Download Grape", button.getText().toString());
		// The first click only asks; the AlertDialog fetched below must be showing before anything
		// downloads.
		button.performClick();
		// the highest level the bar was drawn at (10000: full)
		int[] barDrawn = {0};
		((ProgressBar) room.findViewById(R.id.downlod_bar)).setProgressDrawable(new ColorDrawable(Color.GREEN) {
			// The drawable is swapped in after the question and before OK, so every progress
			// change of the download reaches it.
			@Override
			protected boolean onLevelChange(int level) {
				// Keeps the maximum, because the level is set many times during the download and
				// only the end value 10000 shows the bar reached full.
				barDrawn[0] = Math.max(barDrawn[0], level);
				return true;
			}
		});
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ok(ask, button);
		assertEquals("Downloading", button.getText().toString());

		// The download runs while the looper is idled; the installer intent being started marks
		// its end, within 20000 ms.
		assertTrue(TestDevice.idleUntil(() -> shadowOf(room).peekNextStartedActivity() != null, 20000));
		assertEquals(10000, barDrawn[0]);
		Intent install = shadowOf(room).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The installer gets the very file that Util.parseUrl derives from the room's URL.
		assertEquals(new File(Util.parseUrl(ROOM_FILE)), apk);
		// Same length as the stub catalogue's file, so the whole file was written and not a
		// partial one.
		assertEquals(new File("stubs/catalogue/files/rooms/grape.apk").length(), apk.length());
		assertEquals("Install", button.getText().toString());
		button.performClick(); // the installer was left without installing: Install asks it again
		assertEquals(install.getData(), shadowOf(room).getNextStartedActivity().getData());
	}

	@Test
	public void backFromAGamesDetailsTheRoomDownloadsItsAppForTheInstallerThenOffersStart() {
		SkittleAlleyInfoActivity room = openRoom();
		Button button = (Button) room.findViewById(R.id.start_alley);
		((Gallery) room.findViewById(R.id.game_gallery)).performItemClick(null, 1, 1);
		controller.pause().stop();
		// startNext builds the started details activity; its game name being filled shows it
		// loaded before it is finished.
		Activity details = TestDevice.startNext(room);
		assertTrue(TestDevice.idleUntil(() -> ((TextView) details.findViewById(R.id.game_name)).length() > 0, 10000));
		details.finish();
		// Brings the room back through restart, start and resume, the path a return from the
		// details screen takes.
		controller.restart().start().resume();

		button.performClick();
		ok((AlertDialog) ShadowAlertDialog.getLatestDialog(), button);
		assertTrue(TestDevice.idleUntil(() -> shadowOf(room).peekNextStartedActivity() != null, 20000));
		assertEquals(Intent.ACTION_VIEW, shadowOf(room).getNextStartedActivity().getAction());
		PackageInfo app = new PackageInfo();
		app.packageName = ROOM_PKG;
		app.versionName = "1.0";
		// Installing the package only after the download, then pausing and resuming, shows the
		// room reads the installed state again on resume and switches the label to Start Grape.
		shadowOf(room.getPackageManager()).installPackage(app);
		controller.pause().resume();
		assertEquals("Start Grape", button.getText().toString());
	}

	@Test
	public void pressingWhileDownloadingStopsAndRemovesTheFile() throws Exception {
		SkittleAlleyInfoActivity room = openRoom();
		Button button = (Button) room.findViewById(R.id.start_alley);
		button.performClick();
		ok((AlertDialog) ShadowAlertDialog.getLatestDialog(), button);
		button.performClick(); // right away, while the 4 MB file is still on its way
		// The second click stops the download at once, and the label goes straight back to the
		// download offer.
		assertEquals("Download Grape", button.getText().toString());

		// the download thread opens the file, then sees the stop; the screen removes the file
		File apk = new File(Util.parseUrl(ROOM_FILE));
		// The download writes on its own thread, so this waits in real time, 2000 × 10 ms = 20 s
		// at most, for the file to appear.
		for (int i = 0; i < 2000 && !apk.exists(); i++) {
			Thread.sleep(10);
		}
		assertTrue(apk.exists());
		// Running the looper lets the screen handle the stop and delete the file; no installer is
		// started afterwards.
		assertTrue(TestDevice.idleUntil(() -> !apk.exists(), 10000));
		assertNull(shadowOf(room).getNextStartedActivity());
		assertEquals("Download Grape", button.getText().toString());
	}
}
