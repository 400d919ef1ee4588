/*
 * Tests the game list screen under Robolectric against a local StoreServer. Each test first runs
 * openStore, which starts SplashScreen from the launcher intent and waits until the splash asks
 * for the main screen, so the catalogue is loaded into the shared AppInfoList. A list is then
 * shown through gameList, with tag and position extras, or reached from MainActivity's buttons
 * through next. Installed games are registered with install, or through the package manager
 * shadow, before the store opens. Keys go through press, which moves the clock on so Gallery
 * scrolls end. Results are read from the next started intent, dialogs, the database and the
 * gallery's count.
 */
package com.selrotia.joyupappstore.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrotia.joyupappstore.TestDevice;
import com.selrotia.joyupappstore.db.DatabaseManager;
import com.selrotia.joyupappstore.services.CheckAppRunningInfoServices;
import com.selrotia.joyupappstore.view.UpdateDialog;
import com.selrotia.joyupappstore.stubs.StoreServer;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class GameListActivityTest {

	/** The device has this game installed, with a launcher activity. */
	static void install(String pkg, String version, String label) {
		// Unlike the bare PackageInfo that some tests register directly, this one carries an
		// ApplicationInfo with the package name and a label.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		TestDevice.install(info);
	}

	/** Starts the store from the launcher, lets the splash load the catalogue; returns the main screen it asks for. */
	static Intent openStore() throws Exception {
		// The server runs and serves app list version 1.0 before the splash starts, because the
		// splash fetches the catalogue while it starts.
		StoreServer.start();
		StoreServer.setAppListVersion("1.0");
		TestDevice.freeStorage();
		Context app = RuntimeEnvironment.getApplication();
		// The splash is started with the package manager's own launch intent for this app, as a
		// launcher would start it.
		Activity splash = Robolectric.buildActivity(SplashScreen.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		// Waits up to 30000 ms for the splash to ask for its next activity. peek leaves the intent
		// queued, so the get call that follows can return it.
		assertTrue(TestDevice.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 30000));
		return shadowOf(splash).getNextStartedActivity();
	}

	/**
	 * A remote's key through the window's input queue, like TestDevice.press, but time passes before
	 * the looper idles: a Gallery's scroll re-posts itself until its time is up, so idling at a
	 * standing clock never ends.
	 */
	static void press(Activity a, int key) {
		// Sends key down and then key up, running one main-looper task after each, so each event
		// is handled before the next is sent.
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			a.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(action, key));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// One second of clock time lets the Gallery's posted scroll steps reach their end time, so
		// idle() returns.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Shows an activity as the system does: started, resumed, its window focused (so keys reach it). */
	static <T extends Activity> T show(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
	}

	/** Shows the activity that from asked for last. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) throws Exception {
		// Takes the intent off the queue and loads the class its component names. It shows that
		// class with the same intent, so the extras reach it. The unchecked cast relies on the
		// caller's expected type, and a wrong type fails at the caller's assignment.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return show((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The tag chooses which list the screen shows, here specials, the library or collections;
	 * position chooses which entry of it.
	 */
	private static GameListActivity gameList(String tag, int position) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameListActivity.class);
		intent.putExtra("tag", tag);
		intent.putExtra("position", position);
		return show(GameListActivity.class, intent);
	}

	@Test
	public void specialShowsItsGamesAndTheFocusedOnesInfo() throws Exception {
		openStore();
		final GameListActivity list = gameList("specialGameTag", 0);
		assertEquals("Race Week", text(list, R.id.special_title));
		assertEquals("Fast games for fast hands.", text(list, R.id.special_summary));
		// The special's background arrives later, so the test polls for it for up to 10000 ms.
		assertTrue(TestDevice.idleUntil(() -> list.findViewById(R.id.game_list_layout).getBackground() != null, 10000));
		Gallery gallery = (Gallery) list.findViewById(R.id.game_list_icon);
		// The first special has three games, and the first of them, Star Racer, is selected on
		// entry.
		assertEquals(3, gallery.getCount());
		assertTrue(text(list, R.id.game_info_textview).startsWith("Star Racer"));

		// Right moves the selection to index 1, and the info panel follows it: the name, four
		// spaces, then the summary.
		press(list, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, gallery.getSelectedItemPosition());
		assertTrue(text(list, R.id.game_info_textview).startsWith("Goal Kick    "));
		assertEquals(" " + list.getString(R.string.sport), text(list, R.id.type));
		assertEquals(" 2024.05.18", text(list, R.id.release_time));
		// The score is drawn as five star images. For this game the one at index 3 is on and the
		// one at index 4 is off.
		LinearLayout stars = (LinearLayout) list.findViewById(R.id.score_star_layout);
		assertEquals(5, stars.getChildCount());
		assertEquals(R.drawable.star_on, shadowOf(((android.widget.ImageView) stars.getChildAt(3)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.star_off, shadowOf(((android.widget.ImageView) stars.getChildAt(4)).getDrawable()).getCreatedFromResId());

		// OK opens GameInfoActivity2 with the selected game's id, here 8.
		press(list, KeyEvent.KEYCODE_DPAD_CENTER);
		Intent details = shadowOf(list).getNextStartedActivity();
		assertEquals(GameInfoActivity2.class.getName(), details.getComponent().getClassName());
		assertEquals(8, details.getIntExtra("gameid", 0));
	}

	/**
	 * Reads the title on the selected Gallery tile; getSelectedView returns null when nothing is
	 * selected, and this line would then throw.
	 */
	private static String tileTitle(GameListActivity list) {
		Gallery gallery = (Gallery) list.findViewById(R.id.game_list_icon);
		return ((TextView) gallery.getSelectedView().findViewById(R.id.game_list_title)).getText().toString();
	}

	@Test
	public void libraryShowsRecentGamesFirstAndOkStartsTheGame() throws Exception {
		install("com.example.game2", "2.1", "Block Drop");
		install("com.example.game3", "1.3", "Sky Shooter");
		Intent mainScreen = openStore();
		// Only game3 gets a last-play time, and it is set before the library opens, so game3 is
		// the most recent and comes first although it was installed second.
		DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
		db.setMyGameLastTime("com.example.game3", "2026_12_01_20_30");
		db.close();
		Activity main = show(MainActivity.class, mainScreen);
		// The more button on the library row asks for GameListActivity, and next shows it with
		// that intent.
		main.findViewById(R.id.game_lib_more_button).performClick();
		GameListActivity list = next(main);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(list.getString(R.string.game_library), text(list, R.id.game_list_subject));
		// The total counts the two installed games.
		assertEquals("2", text(list, R.id.game_list_totle));
		assertEquals("Sky Shooter", tileTitle(list));
		press(list, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("Block Drop", tileTitle(list));
		// The selection number is one-based: index 1 is shown as "2".
		assertEquals("2", text(list, R.id.game_list_select_num));
		press(list, KeyEvent.KEYCODE_DPAD_LEFT);
		// Going left reselects game3, whose launcher entry OK then starts.
		press(list, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("com.example.game3", shadowOf(list).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void okOnAGameWithNoLauncherEntryStartsNothingAndAnUpdateLeavesASpecialsGames() throws Exception {
		// Registered through the shadow with no ApplicationInfo and no launcher filter, so the
		// library lists the game but OK has nothing to start.
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.game2";
		info.versionName = "2.1";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		openStore();
		GameListActivity library = gameList("gameLibraryTag", 0);
		shadowOf(Looper.getMainLooper()).idle();
		press(library, KeyEvent.KEYCODE_DPAD_CENTER);
		assertNull(shadowOf(library).getNextStartedActivity());

		GameListActivity special = gameList("specialGameTag", 0);
		// The update_my_game_list broadcast must leave a special's gallery with its three games.
		special.sendBroadcast(new Intent("update_my_game_list"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, ((Gallery) special.findViewById(R.id.game_list_icon)).getCount());
	}

	@Test
	public void okOnAnOutdatedGameDownloadsTheNewVersionOnItsTileForTheInstaller() throws Exception {
		// Version 1.0.1 is installed for an outdated game, so OK shows the update dialog instead
		// of starting the game.
		install("com.example.game1", "1.0.1", "Star Racer");
		openStore();
		final GameListActivity list = gameList("gameLibraryTag", 0);
		shadowOf(Looper.getMainLooper()).idle();
		press(list, KeyEvent.KEYCODE_DPAD_CENTER);
		UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Accepting the update shows a progress bar on the selected tile while the APK downloads.
		dialog.findViewById(R.id.update).performClick();
		View bar = ((Gallery) list.findViewById(R.id.game_list_icon)).getSelectedView().findViewById(R.id.item_update_bar);
		assertEquals(View.VISIBLE, bar.getVisibility());

		// Waits up to 30000 ms for the download to end and for the install intent to be asked for.
		assertTrue(TestDevice.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null, 30000));
		Intent installer = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The downloaded file must have the same length as the served APK, and the bar is hidden
		// again once the file is handed to the installer.
		assertEquals(new File("stubs/catalogue/files/pkg/game1.apk").length(), new File(installer.getData().getPath()).length());
		assertEquals(View.GONE, bar.getVisibility());
		// tests share one process, whose AppInfoList keeps this game's details with this path
		new File(installer.getData().getPath()).delete();
	}

	/** A TV game (an entry for the TV's launcher only) has no launch intent: "next time" just closes the offer. */
	@Test
	public void nextTimeOnAnOutdatedGameWithNoLaunchIntentClosesTheOffer() throws Exception {
		install("com.example.game1", "1.0.1", "Star Racer");
		// Main is left with only an ACTION_MAIN filter in the leanback launcher category, so the
		// package has no ordinary launch intent.
		ComponentName main = new ComponentName("com.example.game1", "com.example.game1.Main");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.clearIntentFilterForActivity(main);
		IntentFilter tv = new IntentFilter(Intent.ACTION_MAIN);
		tv.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
		pm.addIntentFilterForActivity(main, tv);
		openStore();
		GameListActivity list = gameList("gameLibraryTag", 0);
		shadowOf(Looper.getMainLooper()).idle();
		press(list, KeyEvent.KEYCODE_DPAD_CENTER);
		UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
		// The cancel button, the next-time choice, closes the dialog and starts nothing.
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void detailsButtonOpensTheGamesDetails() throws Exception {
		install("com.example.game2", "2.1", "Block Drop");
		openStore();
		GameListActivity list = gameList("gameLibraryTag", 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The details button acts on the selected game, which is the first in the library, game 2.
		list.findViewById(R.id.details_button).performClick();
		Intent details = shadowOf(list).getNextStartedActivity();
		assertEquals(GameInfoActivity2.class.getName(), details.getComponent().getClassName());
		assertEquals(2, details.getIntExtra("gameid", 0));
	}

	@Test
	public void uninstallAsksTheSystemAndTheRefreshedListDropsTheGame() throws Exception {
		install("com.example.game2", "2.1", "Block Drop");
		install("com.example.game3", "1.3", "Sky Shooter");
		install("com.example.game4", "1.0.0", "Hero Tale");
		openStore();
		// The service is created before the list opens, so it exists when the removal broadcasts
		// below are sent.
		Robolectric.buildService(CheckAppRunningInfoServices.class).create();
		final GameListActivity list = gameList("gameLibraryTag", 0);
		shadowOf(Looper.getMainLooper()).idle();
		final Gallery gallery = (Gallery) list.findViewById(R.id.game_list_icon);
		assertEquals(3, gallery.getCount());

		// Two rounds. Each uninstalls the selected game, removes the package from the shadow,
		// broadcasts ACTION_PACKAGE_REMOVED and waits for the count to drop, from 3 to 2 and then
		// to 1.
		for (int left = 2; left >= 1; left--) {
			list.findViewById(R.id.uninstall_button).performClick();
			Intent delete = shadowOf(list).getNextStartedActivity();
			assertEquals("android.intent.action.DELETE", delete.getAction());
			// The scheme-specific part of "package:name" is the package name itself.
			String removed = delete.getData().getSchemeSpecificPart();
			shadowOf(list.getPackageManager()).removePackage(removed);
			TestDevice.packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, removed);
			// A final copy of left for the lambda, which cannot capture the loop variable because
			// it changes.
			final int count = left;
			assertTrue(TestDevice.idleUntil(() -> gallery.getCount() == count, 5000));
			assertEquals(String.valueOf(left), text(list, R.id.game_list_totle));
		}
	}

	@Test
	public void collectSavesTheSpecialAndTheSameButtonRemovesIt() throws Exception {
		openStore();
		// Position 1 picks the second special, which the collection stores under id 2.
		GameListActivity list = gameList("specialGameTag", 1);
		Button collect = (Button) list.findViewById(R.id.collection_special);
		assertEquals(list.getString(R.string.collection_speciall), collect.getText().toString());
		collect.performClick();
		assertEquals(list.getString(R.string.cancel_collection_speciall), collect.getText().toString());
		DatabaseManager db = new DatabaseManager(list);
		assertTrue(db.isCollectionExistId(2));
		// The collection row keeps a path to a saved thumbnail, and that file must exist and have
		// content.
		String thumb = (String) db.getCollectionAll().get(0).get("savepath");
		assertTrue(new File(thumb).length() > 0);
		// A second click on the same button removes the special and restores the label.
		collect.performClick();
		assertEquals(list.getString(R.string.collection_speciall), collect.getText().toString());
		assertFalse(db.isCollectionExistId(2));
		db.close();
	}

	@Test
	public void collectionsListTheCollectedSpecialsAndOkOpensOne() throws Exception {
		Intent mainScreen = openStore();
		// The second special is collected before the main screen is shown, so the collections row
		// lists it.
		gameList("specialGameTag", 1).findViewById(R.id.collection_special).performClick();
		Activity main = show(MainActivity.class, mainScreen);
		main.findViewById(R.id.collection_game_more_button).performClick();
		GameListActivity collections = next(main);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((Gallery) collections.findViewById(R.id.game_list_icon)).getCount());
		assertEquals("Puzzle Corner", text(collections, R.id.game_info_textview));

		// OK on a collected special opens it with the collectionspecialGameTag tag, and its button
		// there already offers to cancel the collection.
		press(collections, KeyEvent.KEYCODE_DPAD_CENTER);
		GameListActivity special = next(collections);
		assertEquals("collectionspecialGameTag", special.getIntent().getStringExtra("tag"));
		assertEquals("Puzzle Corner", text(special, R.id.special_title));
		assertEquals(3, ((Gallery) special.findViewById(R.id.game_list_icon)).getCount());
		assertEquals(special.getString(R.string.cancel_collection_speciall), text(special, R.id.collection_special));
	}
}
