/*
 * Drives the game details screen under Robolectric and then checks what it shows and which
 * activity a click or key starts. Each test opens GameInfoActivity with an intent that carries a
 * game id and waits until the game name appears. The helper open keeps the activity in a field
 * that the tests then read. Installed packages and DatabaseManager rows are set up before open,
 * because the screen reads them as it starts. shown turns an ImageView's bitmap back into the path
 * it was created from, so the screenshot viewers HDpreview and Preview are checked by file name
 * rather than by pixels.
 */
package com.selrotia.joyupappstore.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrotia.joyupappstore.TestDevice;
import com.selrotia.joyupappstore.bean.AppInfoList;
import com.selrotia.joyupappstore.bean.ItemDetailInfo;
import com.selrotia.joyupappstore.db.DatabaseManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

/** The other details screen, as a recent game's list starts it, and its screenshot viewer Preview. */
@RunWith(RobolectricTestRunner.class)
public class GameInfoActivityTest {
	/**
	 * Holds the activity that the last open call built; each test calls open before it reads this
	 * field.
	 */
	private Activity a;

	/**
	 * Runs before every test, so each test begins from the same TestDevice.tv() set-up.
	 */
	@Before
	public void setUp() throws Exception {
		TestDevice.tv();
	}

	/**
	 * Builds the intent with the three extras the screen reads and runs the activity through
	 * setup. It then focuses its window so that keys reach it, and polls for up to 10000 ms until
	 * the game name is not empty.
	 */
	private Activity open(int gameId, boolean recent) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameInfoActivity.class)
				.putExtra("gameid", gameId).putExtra("update", false).putExtra("m_bIsRecentGameList", recent);
		a = Robolectric.buildActivity(GameInfoActivity.class, intent).setup().get();
		TestDevice.focusWindow(a.getWindow());
		// A false result from idleUntil fails the test here, rather than later in an assertion on
		// empty text.
		assertTrue(TestDevice.idleUntil(() -> text(a, R.id.game_name).length() > 0, 10000));
		return a;
	}

	/**
	 * Reads a TextView's text as a String; if the id belongs to another kind of view, the cast
	 * throws ClassCastException.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A remote key, then a frame (layout) of the main looper. */
	private static void press(Activity activity, int keyCode) {
		TestDevice.press(activity, keyCode);
		// Lets 20 ms of main-looper time pass, so the work the key posted runs before the next
		// check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/**
	 * Returns "" when there is no drawable; otherwise returns the path the shadow recorded for the
	 * bitmap. A null path becomes "null", which none of the endsWith checks match. A drawable that
	 * is not a BitmapDrawable throws.
	 */
	private static String shown(ImageView image) {
		return image.getDrawable() == null ? "" : String.valueOf(
				shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath());
	}

	@Test
	public void recentInstalledGameShowsDetailsPlayTimeAndUninstalls() {
		// Registers com.example.game5 at version 1.2 with no ApplicationInfo or launcher activity,
		// which is why the start button later starts nothing.
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = "com.example.game5";
		pkg.versionName = "1.2";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
		// Stores game 5 as one of the user's games, with a last-play time and a total time, before
		// the screen opens and reads them.
		DatabaseManager dbm = new DatabaseManager(RuntimeEnvironment.getApplication());
		dbm.saveMyGame(5, "Castle Guard", pkg.packageName, "1.2", "", "");
		// The stored time separates its fields with underscores; the screen shows it with dashes
		// and a colon.
		dbm.setMyGameLastTime(5, "2024_05_01_18_30");
		// The total of 65 is shown as 1 hour 5 minutes: 65 / 60 = 1 and 65 % 60 = 5.
		dbm.setMyGameTotalTime(5, "65");
		dbm.close();

		open(5, true);
		assertEquals("Castle Guard", text(a, R.id.game_name));
		// Publisher and type come from the catalogue entry for game 5, not from the database row.
		// Each value starts with two spaces.
		assertEquals("  Tiny Games", text(a, R.id.publishers));
		assertEquals("  Strategy", text(a, R.id.type));
		assertEquals("  1.2", text(a, R.id.version));
		// Only the form of the update date is checked: four digits, a dash, two digits, a dash,
		// two digits.
		assertTrue(text(a, R.id.update_time).matches("  \\d{4}-\\d\\d-\\d\\d"));
		assertTrue(text(a, R.id.game_summary).endsWith(">>"));
		assertEquals("  2024-05-01 18:30", text(a, R.id.last_game_time));
		assertEquals("  1" + a.getString(R.string.hour) + "5" + a.getString(R.string.minute), text(a, R.id.total_game_time));
		assertEquals(View.VISIBLE, a.findViewById(R.id.total_game_time_title).getVisibility());
		assertEquals(a.getString(R.string.start), text(a, R.id.downloadButton));
		a.findViewById(R.id.downloadButton).performClick(); // the package has no launcher entry
		assertNull(shadowOf(a).getNextStartedActivity());

		// Uninstalling asks the system with ACTION_DELETE and a package: URI built from the
		// installed package name.
		a.findViewById(R.id.uninstallButton).performClick();
		Intent uninstall = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals(Uri.parse("package:com.example.game5"), uninstall.getData());
	}

	@Test
	public void screenshotsOpenFullSizeInHDpreviewAndPreview() {
		// Game 6 is opened outside the recent list, so the last-played row is hidden.
		open(6, false);
		assertEquals(View.GONE, a.findViewById(R.id.last_game_time).getVisibility());
		Gallery gallery = (Gallery) a.findViewById(R.id.game_preview_pictrue);
		// Polls in 20 ms steps, for up to 10000 ms, until the gallery has two tiles and both have
		// loaded their backgrounds.
		assertTrue(TestDevice.idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return gallery.getChildCount() == 2 && gallery.getChildAt(0).getBackground() != null
					&& gallery.getChildAt(1).getBackground() != null;
		}, 10000));
		gallery.requestFocus();
		gallery.setSelection(1); // Right in a Gallery animates on a clock that stands still here
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		// OK on the tile at index 1 starts HDpreview; startNext builds the activity the details
		// screen asked for.
		press(a, KeyEvent.KEYCODE_DPAD_CENTER);
		Activity hd = TestDevice.startNext(a);
		assertEquals(HDpreview.class, hd.getClass());
		ImageView image = (ImageView) hd.findViewById(R.id.imageview);
		// The selected tile at index 1 is the second screenshot, so g6_s2.png is the one shown.
		assertTrue(TestDevice.idleUntil(() -> shown(image).endsWith("g6_s2.png"), 10000));
		// left and back again: the image drawn on return is still whole
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(hd);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(hd);
		// The bitmap the ImageView keeps across pause and resume must not be recycled.
		assertFalse(((BitmapDrawable) image.getDrawable()).getBitmap().isRecycled());

		// Preview, the full-screen gallery, started for the same game
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Preview.class).putExtra("gameid", 6);
		// Preview is built directly, with only the gameid extra, not through the details screen.
		Activity preview = Robolectric.buildActivity(Preview.class, intent).setup().get();
		TestDevice.focusWindow(preview.getWindow());
		Gallery shots = (Gallery) preview.findViewById(R.id.game_preview);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		// Both screenshots of game 6 become tiles in Preview's gallery.
		assertEquals(2, shots.getChildCount());
		shots.requestFocus();
		// OK on the first tile fills hd_preview with g6_s1.png and hides the gallery.
		press(preview, KeyEvent.KEYCODE_DPAD_CENTER);
		ImageView full = (ImageView) preview.findViewById(R.id.hd_preview);
		assertTrue(TestDevice.idleUntil(() -> shown(full).endsWith("g6_s1.png"), 10000));
		assertEquals(View.VISIBLE, full.getVisibility());
		assertEquals(View.GONE, shots.getVisibility());
		// The first BACK only closes the full-size image and brings the gallery back; the second
		// BACK finishes Preview.
		press(preview, KeyEvent.KEYCODE_BACK);
		assertEquals(View.VISIBLE, shots.getVisibility());
		assertTrue(!preview.isFinishing());
		press(preview, KeyEvent.KEYCODE_BACK);
		assertTrue(preview.isFinishing());
	}

	@Test
	public void withAVideoTheFirstTileOpensThePlayerAndEachScreenshotTileItsOwnScreenshot() {
		// Game 1 has a video, so gallery position 0 is the video tile and the screenshots start at
		// position 1.
		open(1, false);
		Gallery gallery = (Gallery) a.findViewById(R.id.game_preview_pictrue);
		gallery.performItemClick(null, 0, 0);
		assertEquals(VideoPlayerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Position 2 is the second screenshot, so the started intent carries curPosition 1, which
		// is the gallery position minus the video tile.
		gallery.performItemClick(null, 2, 2);
		assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("curPosition", -1));

		// In Preview, position 2 must also show the second screenshot, g1_s2.png, as on the
		// details screen.
		Activity preview = Robolectric.buildActivity(Preview.class, new Intent(a, Preview.class).putExtra("gameid", 1)).setup().get();
		((Gallery) preview.findViewById(R.id.game_preview)).performItemClick(null, 2, 2);
		ImageView full = (ImageView) preview.findViewById(R.id.hd_preview);
		assertTrue(TestDevice.idleUntil(() -> shown(full).endsWith("g1_s2.png"), 10000));
	}

	@Test
	public void detailsKeepTheSystemVersionAndTheOrigin() {
		// Opening game 6 loads its details into the shared AppInfoList, and the loop searches that
		// list by game id. If nothing matches, details stays null and the next line throws.
		open(6, false);
		ItemDetailInfo details = null;
		for (ItemDetailInfo info : AppInfoList.getAppInfoList().getItemDetailInfoList()) {
			if (info.getGame_id() == 6) {
				details = info;
			}
		}
		// The system version and origin must survive loading; an empty origin is kept as "".
		assertEquals("4.0", details.getSystem_version());
		assertEquals("", details.getGame_origin());
	}
}
