package com.selrotia.joyupappstore.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.selrotia.joyupappstore.TestDevice;
import com.selrotia.joyupappstore.bean.AppInfo;
import com.selrotia.joyupappstore.bean.AppInfoList;
import com.selrotia.joyupappstore.bean.SearchInfo;
import com.selrotia.joyupappstore.stubs.StoreServer;
import com.selrotia.joyupappstore.util.Util;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The search and category pages of the main screen, against the store server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndCategoryTest {

	/**
	 * The remote's direction keys and OK.
	 */
	private static final int LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT,
			DOWN = KeyEvent.KEYCODE_DPAD_DOWN, OK = KeyEvent.KEYCODE_DPAD_CENTER;

	private MainActivity main;
	/**
	 * Counted from setup on, so waitForReply can number this test's own searches after any that
	 * the splash screen made.
	 */
	private int searches; // keyword searches the server has had

	/** From the launcher: the splash screen loads the catalogue and asks for the main screen. */
	@Before
	public void start() throws Exception {
		StoreServer.start();
		StoreServer.setAppListVersion("1.0");
		TestDevice.freeStorage();
		TestDevice.newProcess();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
		// The catalogue is loaded once the splash screen asks for its next activity.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		// Keyword searches made during start-up count too, because the server's request log
		// includes them.
		for (String request : StoreServer.requests()) {
			searches += request.contains("keyword=") ? 1 : 0;
		}
		main = (MainActivity) TestDevice.startNext(splash);
		TestDevice.focusWindow(main.getWindow());
	}

	@Test
	public void keysTypeAndEachChangeSearches() {
		press(LEFT, DOWN, OK); // to the search page, down to A, press it
		assertEquals("A", text(R.id.search_input));
		waitFor(() -> text(R.id.search_result_num_or_title).startsWith(main.getString(R.string.search_result_num)));
		List<String> names = names(R.id.search_games_gv);
		assertEquals(main.getString(R.string.search_result_num) + AppInfoList.getAppInfoList().getM_searchInfo().getTotal(),
				text(R.id.search_result_num_or_title));
		assertTrue(names.size() > 0);
		for (String name : names) {
			// Every result contains the typed letter, ignoring case.
			assertTrue(name, name.toLowerCase().contains("a"));
		}

		press(RIGHT, OK); // B: no game is called "ab"
		assertEquals("AB", text(R.id.search_input));
		waitFor(() -> main.findViewById(R.id.no_search_result_layout).isShown());
		assertEquals(View.GONE, grid(R.id.search_games_gv).getVisibility());

		press(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, RIGHT, OK); // Delete
		assertEquals("A", text(R.id.search_input));
		// Deleting back to "A" brings back the same cells that the first "A" search showed.
		waitFor(() -> names(R.id.search_games_gv).equals(names));

		press(LEFT, OK); // Clear: the popular games again
		assertEquals("", text(R.id.search_input));
		waitFor(() -> text(R.id.search_result_num_or_title).equals(main.getString(R.string.result_popular_games)));
		// With the input empty, the grid holds all of the popular games.
		assertEquals(AppInfoList.getAppInfoList().getM_searchRecmmentionGame().size(), grid(R.id.search_games_gv).getCount());
	}

	@Test
	public void theLastRowOfResultsLoadsTheNextPage() {
		press(LEFT, DOWN, OK); // A: 12 a page
		waitFor(() -> text(R.id.search_result_num_or_title).startsWith(main.getString(R.string.search_result_num)));
		GridView results = grid(R.id.search_games_gv);
		int total = AppInfoList.getAppInfoList().getM_searchInfo().getTotal();
		// The first page holds 12 results. A total above 12 means there is a next page to load.
		assertEquals(12, results.getCount());
		assertTrue(total > 12);
		press(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, DOWN, DOWN, DOWN, DOWN, DOWN); // into the results, down to the last row
		// Reaching the last row is what asks for the next page.
		assertEquals(10, results.getSelectedItemPosition());
		// The grid keeps growing until it holds every result the server counted.
		waitFor(() -> results.getCount() == total);
		assertEquals(main.getString(R.string.search_result_num) + total, text(R.id.search_result_num_or_title));
	}

	@Test
	public void okOnAResultOpensItsDetails() {
		press(LEFT, DOWN, OK);
		waitFor(() -> text(R.id.search_result_num_or_title).startsWith(main.getString(R.string.search_result_num)));
		press(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT); // along the top row, past F into the results
		GridView results = grid(R.id.search_games_gv);
		assertTrue(results.isFocused());
		AppInfo game = (AppInfo) results.getSelectedItem();
		press(OK);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(GameInfoActivity2.class.getName(), details.getComponent().getClassName());
		assertEquals(game.getGame_id(), details.getIntExtra("gameid", -1));
	}

	/** The network goes down after a search: the next key's search, then the results' next page, each say so. */
	@Test
	public void searchesWhileTheServerIsDownSaySo() throws Exception {
		press(LEFT, DOWN, OK); // A: 12 a page
		waitFor(() -> text(R.id.search_result_num_or_title).startsWith(main.getString(R.string.search_result_num)));
		// Taken before the server stops, so each failure below adds exactly one toast.
		int toasts = ShadowToast.shownToastCount();
		// Restarted in finally, so the server is running again whether or not the assertions pass.
		StoreServer.stop();
		try {
			press(OK); // AA
			waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
			assertEquals("http error", ShadowToast.getTextOfLatestToast());
			// The next-page request for "A" fails in the same way as the new search did.
			press(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, DOWN, DOWN, DOWN, DOWN, DOWN); // to the last row of A's results
			waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
			assertEquals("http error", ShadowToast.getTextOfLatestToast());
		} finally {
			StoreServer.start();
		}
	}

	/** Delete twice in quick succession, "ZZ" to "Z" to "": the late reply for "Z" leaves the popular games. */
	@Test
	public void aReplyForAnOlderKeywordDoesNotReplaceTheNewest() {
		press(LEFT, DOWN, DOWN, DOWN, DOWN, DOWN, RIGHT, OK); // Z
		waitForReply();
		press(OK);
		waitForReply();
		press(DOWN, DOWN, RIGHT); // Delete
		// dispatchKeyEvent runs on this thread directly, so the keys are handled while the lock
		// keeps posted replies out.
		synchronized (Looper.getMainLooper().getQueue()) { // a slow network: no reply gets in between
			quickOk(); // "Z": its search goes out
			quickOk(); // ""
		}
		// The input already reads "" before any reply has been handled.
		assertEquals("", text(R.id.search_input));
		// This waits for the late reply to the "Z" search; the page must still show the popular
		// games afterwards.
		waitForReply();
		assertEquals(main.getString(R.string.result_popular_games), text(R.id.search_result_num_or_title));
		assertTrue(grid(R.id.search_games_gv).isShown());
	}

	/** Down the buttons one by one: each category shows its own games, none empty. */
	@Test
	public void focusOnEachCategoryShowsItsGames() throws Exception {
		openCategories();
		// Each category lists games by download count, narrowed by game_type or by control_kind.
		String hot = "order_by=all_down_count+desc", type = hot + "&game_type=", kind = hot + "&control_kind=";
		// Listed in the order of the buttons below "New", because one Down moves to the next
		// button.
		for (String query : new String[] { hot, type + Util.TYPE_ACTION_ADVENTURE, type + Util.TYPE_RPG,
				type + Util.TYPE_SIMULATOR, type + Util.TYPE_CHEES_WORLD, type + Util.TYPE_NETWORK_GAME,
				type + Util.TYPE_RACIING_SPORT, type + Util.TYPE_SHOOTING, type + Util.TYPE_BUSINESS_STRATEGY,
				type + Util.TYPE_CASUAL_PUZZLE, kind + Util.KIND_REMOTE_CONTROL, kind + Util.KIND_HANDLE,
				kind + Util.KIND_SOMATOSENSORY, kind + Util.KIND_MOUSE }) {
			press(DOWN);
			assertTrue(query, assertShows(query) > 0);
		}
		// "New" sits above the first Down, so it is reached by moving the focus back to it.
		focus(R.id.new_games);
		assertShows("order_by=add_time+desc");
	}

	/** Down to the last row of the "New" grid: its second page is added after the first. */
	@Test
	public void theLastRowOfACategoryLoadsItsNextPage() throws Exception {
		openCategories();
		GridView games = grid(R.id.games_gv);
		// The first page is one server page of 18, matching page_size in served.
		assertEquals(18, games.getCount());
		press(RIGHT, DOWN, DOWN, DOWN, DOWN, DOWN);
		// Cells sit in rows of three: 0, 3, 6, 9, 12, 15. Five Downs from cell 0 reach 15, the
		// start of the last row.
		assertEquals(15, games.getSelectedItemPosition());
		JSONObject next = served("order_by=add_time+desc", 2);
		// The grid grows to the total the server reports for "New".
		waitFor(() -> games.getCount() == next.getInt("total"));
		JSONArray page = next.getJSONArray("result");
		for (int i = 0; i < page.length(); i++) {
			// The second page follows the first 18 cells, in the server's order.
			assertEquals(page.getJSONObject(i).getInt("game_id"), ((AppInfo) games.getItemAtPosition(18 + i)).getGame_id());
		}
	}

	/** The first data to come (message 34) fills the grid with the "New" games, as many cells as games. */
	@Test
	public void theFirstCategoryShowsItsOwnCountAndOkOpensAGame() throws Exception {
		openCategories();
		assertShows("order_by=add_time+desc");
		GridView games = grid(R.id.games_gv);
		press(RIGHT, DOWN, DOWN);
		assertTrue(games.isFocused());
		// Right enters the grid at cell 0, and each Down moves one row of three: 0 to 3 to 6.
		assertEquals(6, games.getSelectedItemPosition());
		AppInfo game = (AppInfo) games.getSelectedItem();
		press(OK);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(GameInfoActivity2.class.getName(), details.getComponent().getClassName());
		assertEquals(game.getGame_id(), details.getIntExtra("gameid", -1));
	}

	// ---- the user's hands and eyes ----

	/** Presses remote keys at a user's pace. */
	private void press(int... keys) {
		for (int key : keys) {
			TestDevice.press(main, key);
			// 200 ms after each key lets the search request go out and its reply be handled.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
	}

	/** OK pressed quickly: handled at once, before a reply comes in; a moment passes. */
	private void quickOk() {
		// Sent straight to the activity without idling the looper, so nothing queued runs between
		// the two keys.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, OK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, OK));
		try {
			// The pause lets the clock move on between the two keys.
			Thread.sleep(2);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Focus moved to a view, as the keys would. */
	private void focus(int id) {
		assertTrue(main.findViewById(id).requestFocus());
		// Idling runs the callbacks that the focus change posts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** To the category page (on the menu bar) and down to its first button once its data is in. */
	private void openCategories() {
		focus(R.id.menu_game_category);
		press(DOWN);
		assertTrue(main.findViewById(R.id.new_games).isFocused());
		waitFor(() -> grid(R.id.games_gv).isShown());
	}

	/** The server's data for a category's page: total and result. */
	private static JSONObject served(String query, int page) throws Exception {
		// The same request the app makes for this category's page, asked directly so the test can
		// compare results.
		URL url = new URL("http://app.store.example/api/game/search?game_platform=187&page=" + page + "&page_size=18&" + query);
		try (InputStream in = url.openStream()) {
			// The payload lies under "data", with the total and the result array.
			return new JSONObject(new String(in.readAllBytes(), "US-ASCII")).getJSONObject("data");
		}
	}

	/** The category grid holds the first page the server lists for query, and shows its games; their count. */
	private int assertShows(String query) throws Exception {
		JSONArray page = served(query, 0).getJSONArray("result");
		GridView games = grid(R.id.games_gv);
		// The cell count must equal the page length, and each shown name must match the page's
		// game_name in order.
		assertEquals(page.length(), games.getCount());
		List<String> shown = names(R.id.games_gv);
		for (int i = 0; i < shown.size(); i++) {
			assertEquals(page.getJSONObject(i).getString("game_name"), shown.get(i));
		}
		return page.length();
	}

	/** Waits for the reply to the app's next keyword search to be read and handled. */
	private void waitForReply() {
		// n is this search's place among all keyword requests, including those made at start-up.
		int n = ++searches;
		waitFor(() -> {
			List<String> asked = new ArrayList<String>();
			for (String request : StoreServer.requests()) {
				if (request.contains("keyword=")) {
					asked.add(request);
				}
			}
			SearchInfo info = AppInfoList.getAppInfoList().getM_searchInfo();
			// The reply is matched by its timestamp: the latest search info must carry the one
			// sent in the n-th keyword request.
			return asked.size() >= n && info != null && asked.get(n - 1).contains("timestamp=" + info.getTimestamp());
		});
		// A short extra idle lets the screen finish handling the reply.
		TestDevice.idleUntil(() -> false, 200);
	}

	private void waitFor(Callable<Boolean> done) {
		boolean came = TestDevice.idleUntil(done, 15000);
		// main is still null while setup waits on the splash screen, so there is no focus or input
		// to report then.
		assertTrue(main == null ? "" : "focus on " + main.getWindow().getCurrentFocus() + ", typed " + text(R.id.search_input), came);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private GridView grid(int id) {
		return (GridView) main.findViewById(id);
	}

	/** The game names the grid shows. */
	private List<String> names(int id) {
		List<String> names = new ArrayList<String>();
		GridView grid = grid(id);
		// Only the child views are read, so this covers the cells laid out on screen rather than
		// every adapter item.
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(((TextView) grid.getChildAt(i).findViewById(R.id.name)).getText().toString());
		}
		return names;
	}
}
