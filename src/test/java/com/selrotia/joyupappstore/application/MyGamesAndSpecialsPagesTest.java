/*
 * Drives the main screen's My Games and Specials pages with remote-control keys and checks what
 * each page shows and which activity OK or a click starts. Games are installed and the store
 * intent is obtained first. Any play times are written through DatabaseManager before MainActivity
 * is shown, so they are already stored when the screen is created. The specials cases first
 * collect specials from GameListActivity screens opened with the specialGameTag tag. They then
 * check My Games' collection cells and the list screen that a cell or a focused special opens.
 */
package com.selrotia.joyupappstore.application;

import static com.selrotia.joyupappstore.application.GameListActivityTest.install;
import static com.selrotia.joyupappstore.application.GameListActivityTest.openStore;
import static com.selrotia.joyupappstore.application.GameListActivityTest.next;
import static com.selrotia.joyupappstore.application.GameListActivityTest.press;
import static com.selrotia.joyupappstore.application.GameListActivityTest.show;
import static com.selrotia.joyupappstore.application.GameListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.selrotia.joyupappstore.db.DatabaseManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyGamesAndSpecialsPagesTest {

	@Test
	public void myGamesShowsRecentGamesFirstWithTheirTimesAndOkStartsOne() throws Exception {
		// Two games are installed, but only the second one later gets a last-launch time and a
		// total time.
		install("com.example.game2", "2.1", "Block Drop");
		install("com.example.game3", "1.3", "Sky Shooter");
		Intent mainScreen = openStore();
		DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
		// The time is stored as year_month_day_hour_minute, and the page is expected to show it
		// without the year: "2026_12_01_20_30" becomes "12-01 20:30".
		db.setMyGameLastTime("com.example.game3", "2026_12_01_20_30");
		db.setMyGameTotalTime("com.example.game3", "42");
		// The database is closed before the main screen is created, so the activity's own reads
		// come after these writes.
		db.close();
		Activity main = show(MainActivity.class, mainScreen);
		// Focusing the My Games menu entry is what makes the game library layout visible; no key
		// is pressed here.
		main.findViewById(R.id.meun_mygame).requestFocus();
		assertEquals(View.VISIBLE, main.findViewById(R.id.game_lib_layout).getVisibility());

		// Sky Shooter comes first although it was installed second, because it is the game with a
		// recorded launch. Block Drop has no record, so it shows the never-launched title and
		// hides its total-time view.
		assertEquals("Sky Shooter", text(main, R.id.game_name1));
		assertEquals(main.getString(R.string.last_launcher), text(main, R.id.game_last_launcher_time_title1));
		assertEquals("12-01 20:30", text(main, R.id.game_last_launcher_time1));
		assertEquals("42" + main.getString(R.string.minute), text(main, R.id.game_total_time1));
		assertEquals("Block Drop", text(main, R.id.game_name2));
		assertEquals(main.getString(R.string.nerver_launcher), text(main, R.id.game_last_launcher_time_title2));
		assertEquals(View.GONE, main.findViewById(R.id.game_total_time2).getVisibility());

		// Down from the menu entry lands on the first cell, so OK starts the first-listed game,
		// com.example.game3.
		press(main, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(R.id.game_lib_layout1, main.getWindow().getDecorView().findFocus().getId());
		press(main, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("com.example.game3", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void myGamesCellsKeepTheirPlacesWhenFocused() throws Exception {
		install("com.example.game2", "2.1", "Block Drop");
		install("com.example.game3", "1.3", "Sky Shooter");
		Activity main = show(MainActivity.class, openStore());
		main.findViewById(R.id.meun_mygame).requestFocus();
		press(main, KeyEvent.KEYCODE_DPAD_DOWN);
		press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
		// Right moves focus from the first cell to the second. The left-edge comparison checks
		// that focusing the second cell leaves it to the right of the first.
		assertTrue(main.findViewById(R.id.game_lib_layout2).isFocused());
		assertTrue(main.findViewById(R.id.game_lib_layout1).getLeft() < main.findViewById(R.id.game_lib_layout2).getLeft());
	}

	@Test
	public void myGamesSaysAGameIsNotInstalledAnyMore() throws Exception {
		install("com.example.game2", "2.1", "Block Drop");
		Intent mainScreen = openStore();
		// The package is removed after openStore but before the main screen is shown. The first
		// cell still lists the game while the package manager no longer has it, so clicking it
		// must give the uninstalled toast.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.game2");
		Activity main = show(MainActivity.class, mainScreen);
		main.findViewById(R.id.game_lib_layout1).performClick();
		assertEquals(main.getString(R.string.uninstalled), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myGamesShowsCollectedSpecialsWithTheirThumbsAndOkOpensOne() throws Exception {
		Intent mainScreen = openStore();
		// Each pass opens a GameListActivity on the special at that position and clicks its
		// collect button. Two specials end up collected, which the cell visibility checks below
		// rely on.
		for (int position : new int[] { 2, 1 }) {
			Intent special = new Intent(RuntimeEnvironment.getApplication(), GameListActivity.class);
			special.putExtra("tag", "specialGameTag");
			special.putExtra("position", position);
			show(GameListActivity.class, special).findViewById(R.id.collection_special).performClick();
		}
		Activity main = show(MainActivity.class, mainScreen);
		main.findViewById(R.id.meun_mygame).requestFocus();
		// With two specials collected, the second collection cell is shown and the third stays
		// gone.
		assertEquals(View.VISIBLE, main.findViewById(R.id.collection_game_12).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.collection_game_13).getVisibility());
		// The cast fails the test if the first cell's thumb is not a bitmap drawable. The width
		// check then ties the drawable to the loaded image.
		assertEquals(320, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.collection_game_icon_11)).getDrawable()).getBitmap().getWidth());

		main.findViewById(R.id.collection_game_12).performClick();
		// A list opened from a collection cell carries the special's tag with "collection" in
		// front. It still shows the special's own title.
		GameListActivity list = next(main);
		assertEquals("collectionspecialGameTag", list.getIntent().getStringExtra("tag"));
		assertEquals("Puzzle Corner", text(list, R.id.special_title));
	}

	@Test
	public void specialsPageShowsTheFocusedSpecialsIntroAndOkOpensIt() throws Exception {
		Intent mainScreen = openStore();
		Activity main = show(MainActivity.class, mainScreen);
		main.findViewById(R.id.meun_game_subject).requestFocus();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the page is laid out before Down
		press(main, KeyEvent.KEYCODE_DPAD_DOWN);
		// Down from the Specials menu entry focuses the specials strip, and the info text follows
		// the focused special: Right swaps the first intro for the second.
		assertTrue(main.findViewById(R.id.game_special).isFocused());
		assertEquals("Fast games for fast hands.", text(main, R.id.game_info_textview));
		press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("Games to make you think.", text(main, R.id.game_info_textview));

		// OK on the focused special opens its list with the plain specialGameTag tag, unlike a
		// collection cell.
		press(main, KeyEvent.KEYCODE_DPAD_CENTER);
		GameListActivity list = next(main);
		assertEquals("specialGameTag", list.getIntent().getStringExtra("tag"));
		assertEquals("Puzzle Corner", text(list, R.id.special_title));
	}
}
