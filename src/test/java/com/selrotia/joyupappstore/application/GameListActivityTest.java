package com.selrotia.joyupappstore.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrotia.joyupappstore.TestDevice;
import com.selrotia.joyupappstore.stubs.StoreServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class GameListActivityTest {

	/** The device has this game installed, with a launcher activity. */
	static void install(String pkg, String version) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = version;
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}

	/** Starts the store from the launcher, lets the splash load the catalogue, returns the main screen's intent. */
	static Activity openStore() throws Exception {
		StoreServer.start();
		TestDevice.freeStorage();
		Context app = RuntimeEnvironment.getApplication();
		Activity splash = Robolectric.buildActivity(SplashScreen.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		assertTrue(TestDevice.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 30000));
		return splash;
	}

	/** A remote's key: down and up, then time passes so the gallery's scroll ends. */
	static void press(Activity a, int key) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static GameListActivity gameList(String tag, int position) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameListActivity.class);
		intent.putExtra("tag", tag);
		intent.putExtra("position", position);
		return Robolectric.buildActivity(GameListActivity.class, intent).setup().get();
	}

	@Test
	public void specialShowsItsGamesAndTheFocusedOnesInfo() throws Exception {
		openStore();
		final GameListActivity list = gameList("specialGameTag", 0);
		assertEquals("Race Week", text(list, R.id.special_title));
		assertEquals("Fast games for fast hands.", text(list, R.id.special_summary));
		assertTrue(TestDevice.idleUntil(() -> list.findViewById(R.id.game_list_layout).getBackground() != null, 10000));
		Gallery gallery = (Gallery) list.findViewById(R.id.game_list_icon);
		assertEquals(3, gallery.getCount());
		assertTrue(text(list, R.id.game_info_textview).startsWith("Star Racer"));

		press(list, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, gallery.getSelectedItemPosition());
		assertTrue(text(list, R.id.game_info_textview).startsWith("Goal Kick    "));
		assertEquals(" " + list.getString(R.string.sport), text(list, R.id.type));
		assertEquals(" 2024.05.18", text(list, R.id.release_time));
		LinearLayout stars = (LinearLayout) list.findViewById(R.id.score_star_layout);
		assertEquals(5, stars.getChildCount());
		assertEquals(R.drawable.star_on, shadowOf(((android.widget.ImageView) stars.getChildAt(3)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.star_off, shadowOf(((android.widget.ImageView) stars.getChildAt(4)).getDrawable()).getCreatedFromResId());

		press(list, KeyEvent.KEYCODE_DPAD_CENTER);
		Intent details = shadowOf(list).getNextStartedActivity();
		assertEquals(GameInfoActivity2.class.getName(), details.getComponent().getClassName());
		assertEquals(8, details.getIntExtra("gameid", 0));
	}
}
