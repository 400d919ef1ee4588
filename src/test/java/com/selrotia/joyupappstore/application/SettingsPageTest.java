/*
 * Walks the main screen's settings gallery with remote keys and checks each entry: My Device, the
 * download manager, check update and about. Each test starts from the launcher through
 * SplashScreen with fromTheStart, reaches an entry with openSetting, then follows the activity or
 * dialog that entry opens. StoreServer's app list version is set to 1.0 before and after every
 * test, so no update is offered unless a test sets a newer version itself. Download tests first
 * record a begun download with downloadBegun so the download manager has a row to act on.
 */
package com.selrotia.joyupappstore.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrotia.joyupappstore.TestDevice;
import com.selrotia.joyupappstore.bean.AppInfo;
import com.selrotia.joyupappstore.bean.AppInfoList;
import com.selrotia.joyupappstore.bean.ItemDetailInfo;
import com.selrotia.joyupappstore.bean.Setting;
import com.selrotia.joyupappstore.db.DatabaseManager;
import com.selrotia.joyupappstore.download.DownloadItemDetailInfo;
import com.selrotia.joyupappstore.stubs.StoreServer;
import com.selrotia.joyupappstore.view.RoundProgressBar;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** The settings page of the main screen: my device, download manager, check update, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {

	/**
	 * MIME type that installer intents started by the download manager and the update dialog are
	 * expected to carry.
	 */
	private static final String APK = "application/vnd.android.package-archive";

	@Before
	public void device() throws Exception {
		TestDevice.tv(); // no touch screen, so a view has the focus from the start
		StoreServer.setAppListVersion("1.0");
		TestDevice.newProcess();
	}

	@After
	public void noUpdateOffered() {
		// Restores version 1.0 so that a test which raised it offers no update to the next test.
		StoreServer.setAppListVersion("1.0");
		TestDevice.newProcess();
	}

	/** Starts the app from its launcher icon (declining an offered update) up to the main screen. */
	private static MainActivity fromTheStart() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
		// Waits up to 20 seconds for either the splash screen's next activity or a showing dialog,
		// because an offered update shows a dialog instead of going on at once.
		assertTrue(TestDevice.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null || showing() != null, 20000));
		if (showing() != null) {
			// Cancel declines the update; the splash screen must then still start the main screen.
			showing().findViewById(R.id.cancel).performClick();
			assertTrue(TestDevice.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 20000));
		}
		// The main screen is also made the running task's top activity before it is returned.
		return (MainActivity) onTop(TestDevice.startNext(splash));
	}

	private static Dialog showing() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog that was shown earlier and has since been dismissed counts as none, so a new
		// check needs a new dialog to be showing.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The running task list: this activity in front. */
	private static Activity onTop(Activity a) {
		// Replaces the ActivityManager shadow's task list with a single task topped by this
		// activity, and returns the same activity so calls can be chained.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = a.getComponentName();
		shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		return a;
	}

	/**
	 * A remote key, as the system delivers it: to the focused view, else it moves the focus. Unlike
	 * TestDevice.press, time goes on while the screen moves: the gallery's scroll reposts itself
	 * until its time is up, so a plain idle never ends.
	 */
	private static void press(Activity a, int key) {
		// The key is dispatched through the window's view root, so window focus is given first
		// when it is missing.
		if (!a.hasWindowFocus()) {
			TestDevice.focusWindow(a.getWindow());
		}
		a.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		a.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Runs at most 300 tasks with 16 ms of clock each, so at most 4.8 seconds of screen time
		// pass; it stops earlier once the main looper is idle.
		for (int i = 0; i < 300 && !looper.isIdle(); i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			looper.runOneTask();
		}
	}

	/** From the menu bar's Settings down to the gallery, along it to the item named name, and OK. */
	private static void openSetting(MainActivity main, int name) {
		// the user has moved along the menu bar (the main screen's own keys) to Settings
		main.findViewById(R.id.menu_settings).requestFocus();
		// Down from the Settings menu entry must put the focus in the gallery.
		press(main, KeyEvent.KEYCODE_DPAD_DOWN);
		Gallery gallery = (Gallery) main.findViewById(R.id.setting_gallery);
		assertTrue(gallery.hasFocus());
		// Up to four Right presses, stopping once the selected item's name matches. If no match is
		// found, OK is still pressed on whatever item is selected.
		for (int i = 0; i < 4 && !main.getString(name).equals(((Setting) gallery.getSelectedItem()).getName()); i++) {
			press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		press(main, KeyEvent.KEYCODE_DPAD_CENTER);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static View row(Activity a, int list) {
		// First child of the given list layout, which is null when the list is empty.
		return ((ViewGroup) a.findViewById(list)).getChildAt(0);
	}

	@Test
	public void backInTheGalleryReturnsToTheMenuEntry() {
		MainActivity main = fromTheStart();
		main.findViewById(R.id.menu_settings).requestFocus();
		press(main, KeyEvent.KEYCODE_DPAD_DOWN);
		// Back is sent with TestDevice.press, and it must move focus back to the menu entry
		// without finishing the main screen.
		TestDevice.press(main, KeyEvent.KEYCODE_BACK);
		assertTrue(main.findViewById(R.id.menu_settings).isFocused());
		assertFalse(main.isFinishing());
	}

	@Test
	public void myDeviceShowsTheDeviceAndOpensARecommendedGame() {
		MainActivity main = fromTheStart();
		openSetting(main, R.string.mydevice);
		Activity device = TestDevice.startNext(main);
		View screen = device.getWindow().getDecorView();
		// The device values are shown with two leading spaces.
		assertEquals("  " + Build.MODEL, text(screen, R.id.your_device));
		assertEquals("  " + Build.VERSION.RELEASE, text(screen, R.id.system_version));
		// The ROM line must be two spaces, one or two space-separated tokens, then "/ ", then one
		// or two tokens again.
		assertTrue(text(screen, R.id.rom).matches("  \\S+ ?\\S*/ \\S+ ?\\S*"));
		GridView grid = (GridView) device.findViewById(R.id.recommend_games_gv);
		assertTrue(grid.hasFocus());
		// The recommended grid starts focused on position 0, so one Right selects position 1,
		// whose cell shows that game's name.
		press(device, KeyEvent.KEYCODE_DPAD_RIGHT);
		AppInfo game = (AppInfo) grid.getSelectedItem();
		assertEquals(1, grid.getSelectedItemPosition());
		assertEquals(game.getGame_name(), text(grid.getSelectedView(), R.id.name));
		press(device, KeyEvent.KEYCODE_DPAD_CENTER);
		Intent next = shadowOf(device).getNextStartedActivity();
		assertEquals(GameInfoActivity2.class.getName(), next.getComponent().getClassName());
		assertEquals(game.getGame_id(), next.getIntExtra("gameid", -1));
	}

	/** What a game's page saves when the user starts its download: its details and the download row. */
	private static ItemDetailInfo downloadBegun(Context context, int gameId) {
		// Fetches the game's details, then waits up to 10 seconds until they hold a non-empty real
		// download URL. The waited-for details are then saved as a downloading row, the way a
		// game's page would.
		new DownloadItemDetailInfo(gameId, new Handler(Looper.getMainLooper())).downloadJson();
		assertTrue(TestDevice.idleUntil(() -> AppInfoList.getAppInfoList().getItemDetailInfo(gameId) != null
				&& !"".equals(AppInfoList.getAppInfoList().getItemDetailInfo(gameId).getReal_url()), 10000));
		ItemDetailInfo info = AppInfoList.getAppInfoList().getItemDetailInfo(gameId);
		DatabaseManager db = new DatabaseManager(context);
		db.saveAppDownloading(info.getGame_id(), info.getGame_localpath(), info.getDownloadPath(), info.getGame_name(),
				(String) info.getVersion_list().get("game_version"), (String) info.getVersion_list().get("version_size"),
				info.getGame_logo(), info.getPkgname(), info.getReal_url());
		db.close();
		return info;
	}

	@Test
	public void downloadManagerFinishesADownloadForTheInstallerThenStartsTheInstalledGame() {
		MainActivity main = fromTheStart();
		ItemDetailInfo game = downloadBegun(main, 1);
		openSetting(main, R.string.download_manager);
		Activity manager = onTop(TestDevice.startNext(main));
		// The manager opens on its downloading tab, and the begun download's row offers continue
		// on its left button.
		assertTrue(manager.findViewById(R.id.app_downloading).isFocused());
		View row = row(manager, R.id.downloading_layout);
		assertEquals(game.getGame_name(), text(row, R.id.name));
		TextView left = (TextView) row.findViewById(R.id.left);
		assertEquals(manager.getString(R.string.continu), left.getText().toString());

		// Right moves to the row's left button. OK turns it to pause, and the finished download
		// starts the installer with the progress at 100.
		press(manager, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(left.isFocused());
		press(manager, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(manager.getString(R.string.pause), left.getText().toString());
		assertTrue(TestDevice.idleUntil(() -> shadowOf(manager).peekNextStartedActivity() != null, 10000));
		assertEquals(100, ((RoundProgressBar) row.findViewById(R.id.icon)).getProgress());
		Intent installer = shadowOf(manager).getNextStartedActivity();
		File apk = new File(game.getGame_localpath());
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertEquals(APK, installer.getType());
		// The downloaded file's length in bytes must equal the version size the details list.
		assertEquals(game.getVersion_list().get("version_size"), String.valueOf(apk.length()));
		// The only download has finished, so the downloading list shows its empty placeholder.
		assertEquals(View.VISIBLE, manager.findViewById(R.id.nothing_item).getVisibility());

		// Down to the not-installed tab, where the finished game offers install.
		press(manager, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(manager.getString(R.string.install), text(row(manager, R.id.uninstalled_layout), R.id.left));
		// the installer installs it
		PackageInfo installed = new PackageInfo();
		installed.packageName = game.getPkgname();
		installed.versionName = (String) game.getVersion_list().get("game_version");
		shadowOf(manager.getPackageManager()).installPackage(installed);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(game.getPkgname());
		ResolveInfo activity = new ResolveInfo();
		activity.activityInfo = new android.content.pm.ActivityInfo();
		activity.activityInfo.packageName = game.getPkgname();
		activity.activityInfo.name = game.getPkgname() + ".Main";
		shadowOf(manager.getPackageManager()).addResolveInfoForIntent(launcher, activity);
		TestDevice.packageBroadcast(Intent.ACTION_PACKAGE_ADDED, game.getPkgname());
		assertEquals(0, ((ViewGroup) manager.findViewById(R.id.uninstalled_layout)).getChildCount());

		// In the installed row, the first Right reaches start and the next reaches the details
		// button. The third Right reaches the right button, whose OK asks the system to delete the
		// package.
		press(manager, KeyEvent.KEYCODE_DPAD_DOWN);
		row = row(manager, R.id.installed_layout);
		assertEquals(manager.getString(R.string.start), text(row, R.id.left));
		press(manager, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(manager, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(game.getPkgname(), shadowOf(manager).getNextStartedActivity().getComponent().getPackageName());
		press(manager, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(manager, KeyEvent.KEYCODE_DPAD_CENTER);
		Intent details = shadowOf(manager).getNextStartedActivity();
		assertEquals(GameInfoActivity2.class.getName(), details.getComponent().getClassName());
		assertEquals(game.getGame_id(), details.getIntExtra("gameid", -1));
		press(manager, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(row.findViewById(R.id.right).isFocused());
		press(manager, KeyEvent.KEYCODE_DPAD_CENTER);
		Intent uninstall = shadowOf(manager).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:" + game.getPkgname(), uninstall.getDataString());
	}

	@Test
	public void aBundleUnpackedHereMovesToNotInstalled() {
		MainActivity main = fromTheStart();
		// A begun download of game 8 is expected, once finished, to leave the downloading list
		// empty and show install on the not-installed tab.
		downloadBegun(main, 8);
		openSetting(main, R.string.download_manager);
		Activity manager = onTop(TestDevice.startNext(main));
		press(manager, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(manager, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(TestDevice.idleUntil(() -> shadowOf(manager).peekNextStartedActivity() != null, 10000));
		assertEquals(0, ((ViewGroup) manager.findViewById(R.id.downloading_layout)).getChildCount());
		press(manager, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(manager.getString(R.string.install), text(row(manager, R.id.uninstalled_layout), R.id.left));
	}

	@Test
	public void deletingADownloadAsksFirstThenDropsIt() {
		MainActivity main = fromTheStart();
		ItemDetailInfo game = downloadBegun(main, 2);
		openSetting(main, R.string.download_manager);
		Activity manager = onTop(TestDevice.startNext(main));
		// Three Right presses reach the downloading row's right button, which reads delete.
		for (int i = 0; i < 3; i++) {
			press(manager, KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		TextView delete = (TextView) row(manager, R.id.downloading_layout).findViewById(R.id.right);
		assertTrue(delete.isFocused());
		assertEquals(manager.getString(R.string.delete), delete.getText().toString());
		press(manager, KeyEvent.KEYCODE_DPAD_CENTER);
		// Delete first asks in a dialog titled with the delete word, a space and the game's name.
		// Confirming removes the row and the database entry.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(manager.getString(R.string.delete) + " " + game.getGame_name(), shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestDevice.idleUntil(() -> true, 0);
		assertEquals(0, ((ViewGroup) manager.findViewById(R.id.downloading_layout)).getChildCount());
		assertEquals(View.VISIBLE, manager.findViewById(R.id.nothing_item).getVisibility());
		DatabaseManager db = new DatabaseManager(manager);
		assertFalse(db.isExistDownload(game.getGame_id()));
		db.close();
	}

	@Test
	public void checkUpdateDownloadsTheNewerVersionForTheInstaller() {
		// A newer app list version, 1.1, makes the server offer an update. fromTheStart declines
		// the offer at the splash screen, so check update offers it again.
		StoreServer.setAppListVersion("1.1");
		MainActivity main = fromTheStart();
		openSetting(main, R.string.check_update);
		Dialog update = showing();
		assertEquals("Faster downloads and a new home page.", text(update.getWindow().getDecorView(), R.id.change_log));
		// The update button turns the dialog title to downloading. When the download ends, the
		// installer starts with an 825-byte file, the progress bar has moved and the dialog is
		// closed.
		update.findViewById(R.id.update).performClick();
		assertEquals(main.getString(R.string.downloading), text(update.getWindow().getDecorView(), R.id.update_dialog_title));
		assertTrue(TestDevice.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
		Intent installer = shadowOf(main).getNextStartedActivity();
		assertEquals(APK, installer.getType());
		assertEquals(825, new File(installer.getData().getPath()).length());
		assertTrue(((ProgressBar) update.findViewById(R.id.apk_downlod_bar)).getProgress() > 0);
		assertFalse(update.isShowing());
	}

	@Test
	public void checkUpdateWithoutANewerVersionShowsTheVersionAndGoesBack() {
		// Under the version 1.0 set in device(), check update shows the current version and the
		// up-to-date text instead of an update offer; back closes it.
		MainActivity main = fromTheStart();
		openSetting(main, R.string.check_update);
		Dialog version = showing();
		View screen = version.getWindow().getDecorView();
		assertEquals(main.getString(R.string.current_version) + "1.0", text(screen, R.id.cur_version));
		assertEquals(main.getString(R.string.updated), text(screen, R.id.update_text));
		version.findViewById(R.id.back).performClick();
		assertFalse(version.isShowing());
	}

	@Test
	public void aboutShowsTheVersionAndBackReturns() {
		// About is expected to show the current version in its qq view, and Back must finish that
		// activity.
		MainActivity main = fromTheStart();
		openSetting(main, R.string.about_me);
		Activity about = TestDevice.startNext(main);
		assertEquals(main.getString(R.string.current_version) + "1.0", text(about.getWindow().getDecorView(), R.id.qq));
		press(about, KeyEvent.KEYCODE_BACK);
		assertTrue(about.isFinishing());
	}
}
