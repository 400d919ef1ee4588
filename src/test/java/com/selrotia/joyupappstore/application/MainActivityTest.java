/*
 * Exercises the main screen as SplashScreen hands it over. Before each test, the stub server
 * serves app list version 1.0, the splash loads the catalogue, and the activity the splash asks
 * for is started with its window focused. Tests drive the screen with remote keys through
 * TestDevice.press. They check focus, visibility, text, drawable resource ids and the next started
 * intent. One test edits the shared AppInfoList to cover other data shapes and restores it in
 * finally, so the other tests still find the catalogue as it was loaded.
 */
package com.selrotia.joyupappstore.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrotia.joyupappstore.TestDevice;
import com.selrotia.joyupappstore.bean.AppInfoList;
import com.selrotia.joyupappstore.bean.SkittleAlley;
import com.selrotia.joyupappstore.bean.SkittleAlleyInfo;
import com.selrotia.joyupappstore.bean.SpecialRecommendationItem;
import com.selrotia.joyupappstore.stubs.StoreServer;
import com.selrotia.joyupappstore.view.BackDialog;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen as a new user meets it: started by SplashScreen with the catalogue loaded. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The screen that startFromSplash starts; every test works on it.
	 */
	private Activity main;

	@Before
	public void startFromSplash() throws Exception {
		StoreServer.start();
		StoreServer.setAppListVersion("1.0");
		TestDevice.freeStorage();
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Waits up to 30000 ms for the splash to finish loading and ask for its next screen.
		assertTrue(TestDevice.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 30000));
		main = TestDevice.startNext(splash);
		// Keys only reach a focused window, so the window gets focus before any key is pressed.
		TestDevice.focusWindow(main.getWindow());
	}

	@Test
	public void menuEntryOpensItsPageDownEntersItAndBackReturns() {
		View home = main.findViewById(R.id.menu_home_page);
		View myGames = main.findViewById(R.id.meun_mygame);
		View homePage = main.findViewById(R.id.home_page_hsv);
		// Focus starts on the home menu entry, with the home page shown.
		assertSame(home, focus());
		assertTrue(homePage.isShown());

		// Right moves focus to My Games and switches the page. The focused entry turns to a white
		// icon and text, and the entry it left turns gray.
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertSame(myGames, focus());
		assertFalse(homePage.isShown());
		assertEquals(R.drawable.mygames_white, icon(myGames));
		assertEquals(Color.WHITE, label(myGames).getCurrentTextColor());
		assertEquals(R.drawable.home_gray, icon(home));
		assertEquals(Color.GRAY, label(home).getCurrentTextColor());

		press(KeyEvent.KEYCODE_DPAD_LEFT);
		// Back on Home, Down enters the page at the first featured cell; Back from there returns
		// to the menu without a dialog.
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(R.id.special_recommonadtion_game_11, focus().getId());
		assertTrue(homePage.isShown());
		press(KeyEvent.KEYCODE_BACK);
		assertSame(home, focus());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void backOnTheMenuAsksBeforeLeaving() {
		// Back on the menu shows a BackDialog; its play button closes it and keeps the screen
		// open.
		press(KeyEvent.KEYCODE_BACK);
		Dialog stay = ShadowDialog.getLatestDialog();
		assertTrue(stay instanceof BackDialog && stay.isShowing());
		stay.findViewById(R.id.play).performClick();
		assertFalse(stay.isShowing());
		assertFalse(main.isFinishing());

		// A second Back builds a new dialog instead of reusing the first, and that dialog's back
		// button finishes the activity.
		press(KeyEvent.KEYCODE_BACK);
		Dialog leave = ShadowDialog.getLatestDialog();
		assertNotSame(stay, leave);
		leave.findViewById(R.id.back).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void homeShowsFeaturedAndRoomsFocusFillsTheCellAndOkOpensIt() {
		assertEquals("Top Picks", text(R.id.special_recommonadtion_title_1));
		assertTrue(text(R.id.game_room_title_1).contains("Grape"));
		assertTrue(text(R.id.game_room_title_3).contains("Stone"));
		// The first room's logo is the putaologo resource.
		assertEquals(R.drawable.putaologo, shadowOf(((ImageView) main.findViewById(R.id.game_room_logo_1)).getDrawable()).getCreatedFromResId());

		press(KeyEvent.KEYCODE_DPAD_DOWN);
		ViewGroup cell = (ViewGroup) focus();
		// The focused cell grows through an animation, so a second of looper time passes before
		// its scale of 1.05 is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1.05f, cell.getScaleX(), 0.001f);
		// Child 1 of the cell holds the name and a row of five stars; for Star Racer even the star
		// at index 4 is on.
		ViewGroup nameAndStars = (ViewGroup) cell.getChildAt(1);
		assertTrue(nameAndStars.isShown());
		assertEquals("Star Racer", ((TextView) nameAndStars.getChildAt(0)).getText().toString());
		ViewGroup stars = (ViewGroup) nameAndStars.getChildAt(1);
		assertEquals(5, stars.getChildCount());
		assertEquals(R.drawable.star_on, shadowOf(((ImageView) stars.getChildAt(4)).getDrawable()).getCreatedFromResId());
		// The info panel for the focused cell shows the type, the name and summary joined by four
		// spaces, and the controls the game supports.
		View info = main.findViewById(R.id.special_recommonadtion_info_layout1);
		assertTrue(info.isShown());
		assertEquals(" Sports", ((TextView) info.findViewById(R.id.type)).getText().toString());
		assertEquals("Star Racer    A quick and fun racer.", ((TextView) info.findViewById(R.id.game_info_textview)).getText().toString());
		assertTrue(info.findViewById(R.id.game_control_kind_joystick).isShown());
		assertTrue(info.findViewById(R.id.game_control_kind_remote).isShown());
		assertFalse(info.findViewById(R.id.game_control_kind_mouse).isShown());
		// OK on a game cell opens GameInfoActivity2 for game 1.
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(GameInfoActivity2.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("gameid", 0));

		press(KeyEvent.KEYCODE_DPAD_RIGHT); // a featured special
		// On a special, the name-and-stars block and the type are hidden, and OK opens
		// GameListActivity with the special's tag and position.
		assertFalse(nameAndStars.isShown());
		assertEquals("Race Week    Fast games for fast hands.", ((TextView) info.findViewById(R.id.game_info_textview)).getText().toString());
		assertFalse(info.findViewById(R.id.type).isShown());
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		intent = shadowOf(main).getNextStartedActivity();
		assertEquals(GameListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("specialGameTag", intent.getStringExtra("tag"));
		assertEquals(0, intent.getIntExtra("position", -1)); // Race Week, the first special
	}

	@Test
	public void firstCellLiftsThePageWithTheInfoPanelAndMoreButtonsOnScreenBelowTheMenu() {
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Entering the first cell lifts the page, giving it a negative translation. The loop then
		// requires each view to be fully visible and below the menu's bottom edge.
		assertTrue(main.findViewById(R.id.home_page_hsv).getTranslationY() < 0);
		int menuBottom = main.findViewById(R.id.menu_layout).getBottom();
		for (View v : new View[] { focus(), main.findViewById(R.id.special_recommonadtion_info_layout1),
				main.findViewById(R.id.game_room_more_button_1), main.findViewById(R.id.game_room_more_button_2) }) {
			Rect shown = new Rect();
			// getGlobalVisibleRect returns false for a view that is clipped away entirely; the
			// height check catches a view that is cut off in part.
			assertTrue(v.getGlobalVisibleRect(shown) && shown.height() >= v.getHeight() && shown.top >= menuBottom);
		}
	}

	@Test
	public void featuredEntryOfAnotherKindOpensNothingAndOneShortRoomAloneMakesTheHome() {
		AppInfoList data = AppInfoList.getAppInfoList();
		List<SkittleAlley> rooms = data.getSkittleAlleys();
		List<SpecialRecommendationItem> featured = data.getSpecialRecommendationItems();
		List<SkittleAlleyInfo> games = rooms.get(0).getSkittleAlleyInfos();
		// With the first featured item's type changed from 1 to 3, clicking the first cell of a
		// new MainActivity starts nothing.
		featured.get(0).setType(3);
		try {
			Activity other = Robolectric.buildActivity(MainActivity.class).setup().get();
			other.findViewById(R.id.special_recommonadtion_game_11).performClick();
			assertNull(shadowOf(other).getNextStartedActivity());

			// With no featured items and only one room, cut to three games, that room fills the
			// first section and its title shows there. The cell special_recommonadtion_game_14
			// then has no game behind it.
			data.setSpecialRecommendationItems(null);
			data.setSkittleAlleys(rooms.subList(0, 1));
			rooms.get(0).setSkittleAlleyInfos(games.subList(0, 3));
			Activity one = Robolectric.buildActivity(MainActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(((TextView) one.findViewById(R.id.special_recommonadtion_title_1)).getText().toString().contains("Grape"));
			one.findViewById(R.id.special_recommonadtion_game_14).performClick();
			assertNull(shadowOf(one).getNextStartedActivity());
		} finally {
			// Restores the lists and type 1 even when an assertion fails, because AppInfoList is
			// the same object the other tests read.
			rooms.get(0).setSkittleAlleyInfos(games);
			featured.get(0).setType(1);
			data.setSpecialRecommendationItems(featured);
			data.setSkittleAlleys(rooms);
		}
	}

	@Test
	public void roomMoreOpensTheRoomButNotOffline() {
		// The second room's more button opens SkittleAlleyInfoActivity with skittleAlleyIndex 2.
		Button more = main.findViewById(R.id.game_room_more_button_2);
		more.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SkittleAlleyInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("skittleAlleyIndex", 0)); // Cotton Candy

		// With no active network, the same click starts nothing and shows the network_disconnect
		// toast.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		more.performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(main.getString(R.string.network_disconnect), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressOnMyGamesShowsTheScreenDensity() {
		// A long click on My Games shows an AlertDialog with the density, densityDPI and screen
		// size of the test's device configuration.
		main.findViewById(R.id.meun_mygame).performLongClick();
		assertEquals("density = 1.0 densityDPI = 160 1280 * 720 pixels",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void signInButtonOpensTheLoginScreen() {
		Button login = main.findViewById(R.id.login);
		assertEquals("Sign in", login.getText().toString());
		login.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private void press(int keyCode) {
		TestDevice.press(main, keyCode);
	}

	private View focus() {
		// The view that has focus in main's window, or null when nothing has focus.
		return main.getWindow().getCurrentFocus();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * An entry's first child is its icon, and this returns that icon's background resource id; the
	 * second child, read by label, is its text.
	 */
	private static int icon(View entry) {
		return shadowOf(((ViewGroup) entry).getChildAt(0).getBackground()).getCreatedFromResId();
	}

	private static TextView label(View entry) {
		return (TextView) ((ViewGroup) entry).getChildAt(1);
	}
}
