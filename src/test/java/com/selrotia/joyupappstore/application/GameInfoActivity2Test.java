/*
 * Drives GameInfoActivity2, the game details screen, on a TV-like Robolectric device served by
 * StoreServer. It covers showing a game, paging its descriptions with the remote, and downloading,
 * pausing, cancelling and resuming packages. It also covers unpacking ptk and mpk bundles and
 * handing packages to the installer. Each call to open replaces the shared fields controller and
 * a, and the helpers text, press and downloadUntilInstaller act on that latest activity. Downloads
 * run on the app's own threads, so tests alternate idling the main looper with polling through
 * TestDevice.idleUntil. Files on disk and the DownloadApk instance persist across opens within one
 * test, which the queue and bundle tests rely on.
 */
package com.selrotia.joyupappstore.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrotia.joyupappstore.TestDevice;
import com.selrotia.joyupappstore.bean.AppInfoList;
import com.selrotia.joyupappstore.db.DatabaseManager;
import com.selrotia.joyupappstore.download.DownloadApk;
import com.selrotia.joyupappstore.stubs.StoreServer;
import com.selrotia.joyupappstore.util.Util;
import com.selrotia.joyupappstore.view.GameinfoDialog;
import com.selrotia.joyupappstore.view.RoundProgressBar;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameInfoActivity2Test {
	/**
	 * Both fields are overwritten by every open. After a second open they refer to the newer
	 * screen, while the earlier activity stays alive and can still be clicked.
	 */
	private ActivityController<GameInfoActivity2> controller;
	private Activity a;

	@Before
	public void setUp() throws Exception {
		// Starts the server, registers free storage and leaves touch mode, so focus and key
		// handling behave as on a device driven by a remote.
		TestDevice.tv();
		TestDevice.newProcess(); // each game's details afresh, so its download goes to this test's storage
	}

	/** Opens a game's details as the main screen does and waits for them to load. */
	private Activity open(int gameId) {
		// The extras carry the game id and a flag saying the details were not opened from the
		// recent-games list.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameInfoActivity2.class)
				.putExtra("gameid", gameId).putExtra("m_bIsRecentGameList", false);
		// setup takes the activity through create, start and resume and makes it visible.
		controller = Robolectric.buildActivity(GameInfoActivity2.class, intent).setup();
		a = controller.get();
		// Key events sent by press reach the views only once the window has input focus.
		TestDevice.focusWindow(a.getWindow());
		// The ActivityManager task list is set with this details screen on top.
		// theManagerInFrontLetsADownloadWithoutARowEnd later swaps it to put the manager in front.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = a.getComponentName();
		shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// The name is filled once the details arrive from the server, so a non-empty name marks
		// the load as done. The wait is bounded at 10 s.
		assertTrue(TestDevice.idleUntil(() -> text(R.id.game_name).length() > 0, 10000));
		return a;
	}

	private String text(int id) {
		// Reads from the current a, meaning the most recently opened screen.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A remote key, then a frame (layout) of the main looper. */
	private static void press(Activity a, int keyCode) {
		TestDevice.press(a, keyCode);
		// idle alone runs only what is already due. The 20 ms advance also runs posts delayed by
		// the key, such as layout passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	private static byte[] served(String file) throws Exception {
		// The path is relative and is resolved against the test's working directory.
		return Files.readAllBytes(Paths.get("stubs/catalogue/files/pkg", file));
	}

	/** Presses Download and waits for the app to hand the package to the installer. */
	private Intent downloadUntilInstaller() {
		((Button) a.findViewById(R.id.downloadButton)).performClick();
		// peek leaves the intent queued. The getNextStartedActivity below then consumes it, so
		// later checks see only newer starts.
		assertTrue(TestDevice.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
		Intent install = shadowOf(a).getNextStartedActivity();
		// The installer is reached through ACTION_VIEW with the Android package-archive MIME type.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		return install;
	}

	@Test
	public void showsTheGameAndItsDescriptionsOkOpensTheDialog() {
		open(1);
		assertEquals("Star Racer", text(R.id.game_name));
		// The two leading spaces are part of the text the screen sets on each field.
		assertEquals("  Tiny Games", text(R.id.publishers));
		assertEquals("  Sports", text(R.id.type));
		assertEquals("  1.0.2", text(R.id.version));
		// Only the unit is checked, since the number depends on the size of the served file.
		assertTrue(text(R.id.apk_size).endsWith("M"));
		// The download count is followed directly by the R.string.time suffix.
		assertEquals("  5200" + a.getString(R.string.time), text(R.id.download_num));
		// Five child views in the score layout.
		assertEquals(5, ((LinearLayout) a.findViewById(R.id.score_star_layout)).getChildCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.game_control_kind_joystick_text).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.game_control_kind_remote_text).getVisibility());
		// GONE removes the mouse label from the layout, whereas the joystick and remote labels
		// stay visible.
		assertEquals(View.GONE, a.findViewById(R.id.game_control_kind_mouse_text).getVisibility());
		// The ring's background appears after the text fields, so it is waited for separately.
		assertTrue(TestDevice.idleUntil(() -> a.findViewById(R.id.downlod_bar).getBackground() != null, 5000));
		assertEquals(a.getString(R.string.download), text(R.id.downloadButton));

		// review, summary and update log page in the ViewPager with arrows
		ViewPager pager = (ViewPager) a.findViewById(R.id.game_info);
		// Three pages: review, summary and update log.
		assertEquals(3, pager.getAdapter().getCount());
		View left = a.findViewById(R.id.arrow_on_left), right = a.findViewById(R.id.arrow_on_right);
		// The first right press only moves focus from the button to the descriptions. The second
		// turns the page, leaving item 1.
		press(a, KeyEvent.KEYCODE_DPAD_RIGHT); // from the download button to the descriptions
		press(a, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
		press(a, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(View.VISIBLE, left.getVisibility());
		// On the last page (item 2) the right arrow is INVISIBLE, keeping its space, while the
		// left one stays shown.
		assertEquals(View.INVISIBLE, right.getVisibility());

		// OK on the descriptions opens a GameinfoDialog holding the full review and update log.
		press(a, KeyEvent.KEYCODE_DPAD_CENTER);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof GameinfoDialog && dialog.isShowing());
		assertEquals("A quick and fun racer.", ((TextView) dialog.findViewById(R.id.review)).getText().toString());
		assertEquals("New tracks.", ((TextView) dialog.findViewById(R.id.update_log)).getText().toString());
	}

	@Test
	public void downloadsAsksTheInstallerThenStartsTheGame() throws Exception {
		open(2);
		Button button = (Button) a.findViewById(R.id.downloadButton);
		Intent install = downloadUntilInstaller();
		// The file handed to the installer must match the served package byte for byte.
		assertArrayEquals(served("game2.apk"), Files.readAllBytes(Paths.get(install.getData().getPath())));
		// After the download the button reads Install, and cancel is hidden again.
		assertEquals(a.getString(R.string.install), button.getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.cancel).getVisibility());

		// the installer puts the game on the device; back on the details, the button starts it
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = "com.example.game2";
		pkg.versionName = "1.0";
		// Installs the package and registers a launcher activity for it, scoped to its package, so
		// the app can find something to start.
		shadowOf(a.getPackageManager()).installPackage(pkg);
		ResolveInfo main = new ResolveInfo();
		main.activityInfo = new ActivityInfo();
		main.activityInfo.packageName = pkg.packageName;
		main.activityInfo.name = "com.example.game2.Main";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg.packageName), main);
		// The broadcast reaches the app's package receiver. The lifecycle round trip that follows
		// re-enters onResume, as returning from the installer would.
		TestDevice.packageBroadcast(Intent.ACTION_PACKAGE_ADDED, pkg.packageName);
		controller.pause().stop().restart().start().resume();
		// The label changes to Start asynchronously after resume, hence the wait.
		assertTrue(TestDevice.idleUntil(() -> a.getString(R.string.start).equals(button.getText().toString()), 10000));
		button.performClick();
		assertEquals(pkg.packageName, shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void startOnAnInstalledGameWithNoLauncherEntryStartsNothing() {
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = "com.example.game2";
		pkg.versionName = "1.0";
		// The package is installed but has no launcher entry. The button still reads Start, and
		// the click starts no activity.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
		open(2);
		assertEquals(a.getString(R.string.start), text(R.id.downloadButton));
		a.findViewById(R.id.downloadButton).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** Game 15's package is 8 MB: pause stops its thread with a part file that stays put; cancel removes it. */
	@Test
	public void downloadShowsRingCancelAndRowThenPauseAndCancelFollowTheButton() throws Exception {
		open(15);
		Button button = (Button) a.findViewById(R.id.downloadButton);
		// This is the file the download writes under the app's storage path, and its length is
		// what the test measures.
		File file = new File(Util.storagePath, "game15.apk");
		DatabaseManager dbm = new DatabaseManager(a);
		assertFalse(dbm.isExistDownload(15)); // (the database is open before the download races it)
		button.performClick();
		assertEquals(a.getString(R.string.downloading), button.getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.cancel).getVisibility());
		// Only the file length is polled, not the looper, so the pause follows as soon as the
		// worker has written anything.
		for (long end = System.currentTimeMillis() + 10000; file.length() == 0 && System.currentTimeMillis() < end;) {
			Thread.sleep(1); // the first bytes: pause at once, far from the end
		}
		button.performClick(); // pause
		assertEquals(a.getString(R.string.continu), button.getText().toString());
		// The label changes at once, but the thread stops later. Waiting for PAUSE ensures nothing
		// writes the file after its length is taken.
		assertTrue(TestDevice.idleUntil(() -> DownloadApk.getInstance().getThreadState(15) == DownloadApk.PAUSE, 10000));
		long part = file.length();
		// The byte count is the failure message, so a run that finished the download shows how far
		// it got.
		assertTrue(part + " bytes", part < served("game15.apk").length);
		assertTrue(dbm.isExistDownload(15));
		dbm.close();
		// The condition never holds, so this just waits 500 ms. An unchanged length afterwards
		// shows the paused thread wrote no more.
		TestDevice.idleUntil(() -> false, 500);
		assertEquals(part, file.length());

		// Cancel resets the label to Download and hides cancel at once. The file is deleted off
		// the main thread, so the test waits for it to go.
		a.findViewById(R.id.cancel).performClick();
		assertEquals(a.getString(R.string.download), button.getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.cancel).getVisibility());
		assertTrue(TestDevice.idleUntil(() -> !file.exists(), 5000));
	}

	/** Game 15's 8 MB package holds the one download slot, so game 2 waits: cancel takes it off the queue. */
	@Test
	public void cancelTakesAWaitingDownloadOffTheQueue() {
		Activity first = open(15);
		((Button) a.findViewById(R.id.downloadButton)).performClick();
		// a now refers to game 2's screen, while first still holds game 15's.
		open(2);
		Button button = (Button) a.findViewById(R.id.downloadButton);
		button.performClick();
		// Game 2 shows Waiting because game 15 holds the slot.
		assertTrue(TestDevice.idleUntil(() -> a.getString(R.string.waiting).equals(button.getText().toString()), 5000));
		// Game 2 is cancelled while it is still queued.
		a.findViewById(R.id.cancel).performClick();
		first.findViewById(R.id.cancel).performClick(); // game 15's end starts the next one waiting
		// Game 15 ends in FINISH after its own cancel, which is when a queued download would
		// start.
		assertTrue(TestDevice.idleUntil(() -> DownloadApk.getInstance().getThreadState(15) == DownloadApk.FINISH, 10000));
		// One more second lets any queued start of game 2 happen. The null below then shows it was
		// dropped from the queue.
		TestDevice.idleUntil(() -> false, 1000);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void continuesAPartlyDownloadedGameWithARangeRequest() throws Exception {
		byte[] whole = served("game3.apk");
		File part = new File(Util.storagePath, "game3.apk");
		part.getParentFile().mkdirs();
		// A 300-byte prefix in the download location makes the details offer Continue instead of
		// Download.
		Files.write(part.toPath(), Arrays.copyOf(whole, 300));
		open(3);
		Button button = (Button) a.findViewById(R.id.downloadButton);
		assertEquals(a.getString(R.string.continu), button.getText().toString());

		// Only the requests made after this point belong to the resumed download.
		int before = StoreServer.requests().size();
		button.performClick();
		assertTrue(TestDevice.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
		// The installer receives the same file, now completed in place.
		assertEquals(Uri.fromFile(part), shadowOf(a).getNextStartedActivity().getData());
		assertArrayEquals(whole, Files.readAllBytes(part.toPath()));
		List<String> asked = StoreServer.requests().subList(before, StoreServer.requests().size());
		assertTrue(asked.toString(), asked.contains("GET app.store.example/down/301")); // getRealUrl: the file's address
		// The package itself is then fetched from the address the server resolved.
		assertTrue(asked.toString(), asked.contains("GET app.store.example/files/pkg/game3.apk"));
	}

	@Test
	public void unpacksPtkAndMpkBundlesThenInstallsTheirPackage() throws Exception {
		open(8);
		// Bundles are unpacked relative to this root, either the SD card or the root path.
		String sd = Util.getSdcardOrRootPath(a);
		Intent install = downloadUntilInstaller();
		// The ptk's package is placed directly under that root.
		assertEquals(new File(sd, "game8.apk").getPath(), install.getData().getPath());
		// The bundle's data file is extracted under Android/data for the game's package.
		assertTrue(new File(sd, "Android/data/com.example.game8/files/data.txt").isFile());
		// The ring reaches 100 once unpacking is done.
		assertEquals(100, ((RoundProgressBar) a.findViewById(R.id.downlod_bar)).getProgress());
		// The button label updates after the installer start, so the test waits briefly before
		// reading it.
		TestDevice.idleUntil(() -> false, 200);
		assertEquals(a.getString(R.string.install), ((Button) a.findViewById(R.id.downloadButton)).getText().toString());

		open(9);
		install = downloadUntilInstaller();
		// Canonical paths are compared because the path handed to the installer may be spelled
		// differently from the expected one.
		assertEquals(new File(sd, "SelroTiaAppStrore/mpk/game9.apk").getCanonicalPath(),
				new File(install.getData().getPath()).getCanonicalPath());
		// The mpk's expansion file goes under Android/obb, named with main, 20 and the package
		// name.
		assertTrue(new File(sd, "Android/obb/com.example.game9/main.20.com.example.game9.obb").isFile());
	}

	@Test
	public void theDownloadManagersInstallGivesABundleDownloadedHereItsUnpackedPackage() {
		open(8);
		Intent install = downloadUntilInstaller();
		Activity manager = Robolectric.buildActivity(DownLoadManagerActivity.class).setup().get();
		((ViewGroup) manager.findViewById(R.id.uninstalled_layout)).getChildAt(0).findViewById(R.id.left).performClick();
		assertEquals(install.getData(), shadowOf(manager).getNextStartedActivity().getData());
	}

	/** Again after the installer was left, on the details opened again, and on the manager's row that they save. */
	@Test
	public void everyInstallOfABundleGivesTheInstallerItsUnpackedPackage() {
		open(8);
		Uri unpacked = downloadUntilInstaller().getData();
		// Lets the button settle on Install before pressing it again, as after leaving the
		// installer.
		TestDevice.idleUntil(() -> false, 200);
		((Button) a.findViewById(R.id.downloadButton)).performClick();
		assertEquals(unpacked, shadowOf(a).getNextStartedActivity().getData());

		open(8); // the bundle is whole on disk: Install, and a not installed row
		assertEquals(a.getString(R.string.install), text(R.id.downloadButton));
		// A fresh manager lists the bundle's row, and its install resolves to the same Uri,
		// asynchronously.
		Activity manager = Robolectric.buildActivity(DownLoadManagerActivity.class).setup().get();
		((ViewGroup) manager.findViewById(R.id.uninstalled_layout)).getChildAt(0).findViewById(R.id.left).performClick();
		assertTrue(TestDevice.idleUntil(() -> shadowOf(manager).peekNextStartedActivity() != null, 10000));
		assertEquals(unpacked, shadowOf(manager).getNextStartedActivity().getData());
		((Button) a.findViewById(R.id.downloadButton)).performClick();
		assertTrue(TestDevice.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
		assertEquals(unpacked, shadowOf(a).getNextStartedActivity().getData());
	}

	/** A video block with an empty thumb counts no video tile, so each tile is a screenshot's. */
	@Test
	public void anEmptyVideoThumbLeavesEachTileToAScreenshot() {
		open(2);
		Gallery gallery = (Gallery) a.findViewById(R.id.game_preview_pictrue);
		// Waits until tile 1's thumbnail has loaded, so the tiles below have their images.
		assertTrue(TestDevice.idleUntil(() -> gallery.getAdapter().getView(1, null, gallery).getBackground() != null, 10000));
		// Empties the video thumb in the shared AppInfoList entry. The adapter reads that entry on
		// each call, which drops the video tile.
		AppInfoList.getAppInfoList().getItemDetailInfo(2).setImg("");
		// Two tiles, one per screenshot, with no video tile.
		assertEquals(2, gallery.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			BitmapDrawable thumb = (BitmapDrawable) gallery.getAdapter().getView(i, null, gallery).getBackground();
			// Tile i shows screenshot i+1's thumb: tile 0 shows g2_s1_t.png and tile 1 shows
			// g2_s2_t.png.
			assertTrue(shadowOf(thumb.getBitmap()).getCreatedFromPath().endsWith("g2_s" + (i + 1) + "_t.png"));
		}
	}

	/** Game 1's update from the game list waits behind game 15, with no row in the manager, which then takes the messages. */
	@Test
	public void theManagerInFrontLetsADownloadWithoutARowEnd() throws Exception {
		// Installing game 1 at 1.0.1 makes the list offer an update to the served 1.0.2.
		GameListActivityTest.install("com.example.game1", "1.0.1", "Star Racer");
		GameListActivityTest.openStore();
		GameListActivity list = GameListActivityTest.show(GameListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GameListActivity.class).putExtra("tag", "gameLibraryTag"));
		shadowOf(Looper.getMainLooper()).idle();
		// OK on the focused game opens the update offer, which is kept for after game 15's screen
		// opens.
		GameListActivityTest.press(list, KeyEvent.KEYCODE_DPAD_CENTER);
		Dialog offer = ShadowDialog.getLatestDialog();
		// a is now game 15's details. The offer dialog still belongs to the list.
		open(15);
		offer.findViewById(R.id.update).performClick();
		// Polls without idling the looper until game 1's details, with their real address, have
		// reached AppInfoList.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && (AppInfoList.getAppInfoList()
				.getItemDetailInfo(1) == null || AppInfoList.getAppInfoList().getItemDetailInfo(1).getReal_url() == null);) {
			Thread.sleep(10); // game 1's details come in, their message waits in the looper
		}
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// From here the task list reports the download manager as the activity in front.
		task.topActivity = new ComponentName(a, DownLoadManagerActivity.class);
		shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		Activity manager;
		// MessageQueue.enqueueMessage locks the queue, so the app's threads cannot post while this
		// block holds the lock. The test thread owns the lock, so its own idle still runs what is
		// already queued.
		synchronized (Looper.getMainLooper().getQueue()) { // a slow network: game 15 comes on while game 1 waits and the manager opens
			((Button) a.findViewById(R.id.downloadButton)).performClick(); // game 15 takes the one download slot
			shadowOf(Looper.getMainLooper()).idle();
			// Game 1's update is WATTING because game 15 took the slot.
			assertEquals(DownloadApk.WATTING, DownloadApk.getInstance().getThreadState(1));
			// The manager opens while the app's posts are still held back.
			manager = GameListActivityTest.show(DownLoadManagerActivity.class, null);
		}
		// Up to 30 s for game 15 and then game 1 to finish downloading.
		assertTrue(TestDevice.idleUntil(() -> DownloadApk.getInstance().getThreadState(1) == DownloadApk.FINISH
				&& new File(Util.storagePath, "game1.apk").length() > 0, 30000));
		// Gives late messages from the finished downloads time to land.
		TestDevice.idleUntil(() -> false, 500);
		// The manager in front, not the details screen, starts the installer for game 15.
		assertTrue(shadowOf(manager).getNextStartedActivity().getData().getPath().endsWith("game15.apk"));
	}

	@Test
	public void galleryShowsThumbsOpensTheVideoAndScreenshotsBackKeepsThePosition() {
		open(1);
		Gallery gallery = (Gallery) a.findViewById(R.id.game_preview_pictrue);
		assertEquals(3, gallery.getAdapter().getCount()); // the video tile, then two screenshots
		// Each round advances the looper 20 ms for layout. It is done when exactly three tiles
		// exist and every one has its thumbnail.
		assertTrue(TestDevice.idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			for (int i = 0; i < gallery.getChildCount(); i++) {
				if (gallery.getChildAt(i) == null || gallery.getChildAt(i).getBackground() == null) {
					return false;
				}
			}
			return gallery.getChildCount() == 3;
		}, 10000));

		// Focus goes to the gallery so OK reaches it, and selection starts on the video tile at
		// position 0.
		gallery.requestFocus();
		press(a, KeyEvent.KEYCODE_DPAD_CENTER); // OK on the video tile
		Intent video = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
		// The player receives the video's address in the furl extra.
		assertEquals("http://app.store.example/files/video/preview.mp4", video.getStringExtra("furl"));

		// Right in a Gallery scrolls with an animation whose clock never moves while Robolectric idles
		gallery.setSelection(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		press(a, KeyEvent.KEYCODE_DPAD_CENTER); // OK on the first screenshot
		// Builds and sets up the image viewer the details asked the system to start.
		Activity hd = TestDevice.startNext(a);
		TestDevice.focusWindow(hd.getWindow());
		// Screenshot indexes leave out the video tile, so gallery position 1 becomes curPosition
		// 0.
		assertEquals(0, hd.getIntent().getIntExtra("curPosition", -1));
		ImageView image = (ImageView) hd.findViewById(R.id.imageview);
		assertTrue(TestDevice.idleUntil(() -> shown(image).endsWith("g1_s1.png"), 10000));
		// Right moves the viewer from screenshot 0 to screenshot 1.
		press(hd, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(TestDevice.idleUntil(() -> shown(image).endsWith("g1_s2.png"), 10000));
		press(hd, KeyEvent.KEYCODE_DPAD_RIGHT); // the last image stays
		// Back finishes the viewer and sets its result.
		press(hd, KeyEvent.KEYCODE_BACK);
		assertTrue(hd.isFinishing());

		// The result is handed back by hand, and the lifecycle round trip below re-enters the
		// details as returning from the viewer would.
		shadowOf(a).receiveResult(hd.getIntent(), shadowOf(hd).getResultCode(), null);
		controller.pause().stop().restart().start().resume();
		// The viewer ended on screenshot 1, and adding one for the video tile gives gallery
		// position 2.
		assertTrue(TestDevice.idleUntil(() -> gallery.getSelectedItemPosition() == 2, 10000));
	}

	/**
	 * Gives the path the shown bitmap was decoded from, or an empty string when no drawable is
	 * set. A bitmap with no recorded path yields "null".
	 */
	private static String shown(ImageView image) {
		return image.getDrawable() == null ? "" : String.valueOf(
				shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath());
	}
}

