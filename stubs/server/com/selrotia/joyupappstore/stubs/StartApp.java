/*
 * The start: Android is the host and Robolectric stands in for the device. Run with
 * `mvn -q test -Dtest=StartApp` (optionally -Dkeys=DPAD_DOWN,DPAD_CENTER,BACK,... : remote keys pressed one
 * by one once the main screen, or the splash's update question, is up). It starts the store server
 * stand-in and plays the TV and the device's parts: a remote with no touch screen, free storage, the
 * running task list, the device's own Gallery selection, the services and activities the app asks for
 * (as the system would), the other apps the app hands work to (the installer, the uninstaller, a game
 * it launches), and the video decoding. Each key goes to the window that has the input focus while time
 * goes on. It prints each screen's visible text and each intent for another app, and writes a screenshot
 * under target/screens/.
 */
package com.selrotia.joyupappstore.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.VideoView;

import com.selrotia.joyupappstore.TestDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	private int shot;
	private final Context context = RuntimeEnvironment.getApplication();
	/** The store's activities, the one in front first. */
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<ActivityController<? extends Activity>>();
	/** The game in front of the store until the next key, or null. */
	private ComponentName game;
	/** The video that the device plays, and its playing time in ms. */
	private VideoView video;
	private long played;

	@Test
	public void start() throws Exception {
		TestDevice.tv();
		System.setProperty("robolectric.useRealSpinnerSelection", "true"); // the device's own Gallery selection
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		open(launch);
		show();
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end && !current().getClass().getSimpleName().equals("MainActivity")) {
			TestDevice.idleUntil(() -> false, 500);
			Dialog dialog = showing();
			if (follow()) {
				show();
			} else if (dialog != null) {
				print("dialog", dialog.getWindow().getDecorView());
				break;
			}
		}
		TestDevice.idleUntil(() -> false, 3000);
		follow();
		show();
		for (String key : System.getProperty("keys", "").split(",")) {
			if (key.isEmpty() || stack.isEmpty()) {
				continue;
			}
			if (game != null) {
				// the user comes back from the game: the store is in front again
				game = null;
				backInFront();
				settle();
			}
			press(KeyEvent.keyCodeFromString("KEYCODE_" + key));
			settle();
			follow();
			System.out.println("== key " + key);
			if (stack.isEmpty()) {
				System.out.println("== the store has closed");
			} else if (game == null) {
				show();
			}
		}
		settle();
	}

	private Activity current() {
		return stack.peek().get();
	}

	private static Dialog showing() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** A remote key to the window that has the input focus: a showing dialog's, else the activity's. */
	private void press(int code) {
		Dialog dialog = showing();
		Window window = dialog != null ? dialog.getWindow() : current().getWindow();
		if (!window.getDecorView().hasWindowFocus()) {
			TestDevice.focusWindow(window);
		}
		if (dialog == null) {
			// Robolectric's Activity.getCurrentFocus reads only what is set here
			shadowOf(current()).setCurrentFocus(window.getCurrentFocus());
		}
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			window.getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(action, code));
		}
	}

	/**
	 * Lets the app work for about 6 s of device time: the clock goes on in small steps, one for each
	 * task the main looper runs (a gallery's scroll re-posts itself until its time is up), and the
	 * app's threads get wall time while the looper has nothing due. A video plays while time goes on.
	 */
	private void settle() throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int step = 0; step < 400; step++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			playVideo(16);
			if (looper.isIdle()) {
				Thread.sleep(5);
			} else {
				looper.runOneTask();
			}
		}
	}

	/**
	 * Plays the system for what the app asked: starts its services, its own activities (the one in
	 * front pauses; a finishing one goes, and the one below comes back), and the other apps' parts.
	 * Returns whether the activity in front changed.
	 */
	private boolean follow() throws Exception {
		boolean changed = false;
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
					.create().startCommand(0, 1);
		}
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; changed = true) {
			ComponentName component = intent.getComponent();
			if (component != null && component.getPackageName().equals(context.getPackageName())) {
				if (current().isFinishing()) {
					stack.pop().pause().stop().destroy();
				} else {
					stack.peek().pause().stop();
				}
				open(intent);
			} else {
				anotherApp(intent);
			}
		}
		while (!stack.isEmpty() && current().isFinishing()) {
			stack.pop().pause().stop().destroy();
			if (!stack.isEmpty()) {
				backInFront();
			}
			changed = true;
		}
		playVideo(0);
		return changed;
	}

	/**
	 * The device's video decoding: a video that the app hands to a VideoView on the screen in front gets
	 * ready once the player is up, plays while time goes on, and ends after 30 s of playing time.
	 */
	private void playVideo(long ms) {
		VideoView view = stack.isEmpty() || game != null || current().isFinishing() ? null : videoView(current().getWindow().getDecorView());
		if (view == null || shadowOf(view).getVideoURIString() == null) {
			return;
		}
		if (view != video) {
			video = view;
			played = 0;
			shadowOf(view).getOnPreparedListener().onPrepared(new MediaPlayer());
		} else if (view.isPlaying() && (played += ms) >= 30000) {
			System.out.println("== the video has ended");
			shadowOf(view).getOnCompletionListener().onCompletion(new MediaPlayer());
		}
	}

	private static VideoView videoView(View view) {
		if (view instanceof VideoView) {
			return (VideoView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			VideoView found = videoView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Starts one of the store's activities in front, with the input focus. */
	private void open(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		stack.push(Robolectric.buildActivity(cls, intent).setup());
		onTop(current().getComponentName());
		TestDevice.focusWindow(current().getWindow());
	}

	/** The store's activity below comes back in front. */
	private void backInFront() {
		stack.peek().restart().start().resume();
		onTop(current().getComponentName());
	}

	/** The running task list: this component in front. */
	private void onTop(ComponentName component) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = component;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/**
	 * The device's part for an intent to another app, which comes in front of the store: the installer
	 * installs the archive's package with a launcher entry, the uninstaller removes the package, and then
	 * the store comes back (the uninstaller only pauses it, asking in a dialog); a game's launch keeps the
	 * game in front.
	 */
	private void anotherApp(Intent intent) throws Exception {
		System.out.println("== intent for another app: " + intent.getAction() + " " + intent.getData() + " "
				+ (intent.getComponent() != null ? intent.getComponent().flattenToShortString() : intent.getPackage()));
		boolean dialog = Intent.ACTION_DELETE.equals(intent.getAction()); // the uninstaller asks over the store
		stack.peek().pause();
		if (!dialog) {
			stack.peek().stop();
		}
		if (Intent.ACTION_VIEW.equals(intent.getAction()) && "application/vnd.android.package-archive".equals(intent.getType())) {
			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(intent.getData().getPath(), 0);
			System.out.println("== installed " + info.packageName + " " + info.versionName);
			if (info.packageName.equals(context.getPackageName())) {
				// the installer replaces the running store, whose process ends
				while (!stack.isEmpty()) {
					stack.pop().destroy();
				}
				System.out.println("== the store was updated");
				return;
			}
			TestDevice.install(info);
			TestDevice.packageBroadcast(Intent.ACTION_PACKAGE_ADDED, info.packageName);
		} else if (Intent.ACTION_DELETE.equals(intent.getAction())) {
			String pkg = intent.getData().getSchemeSpecificPart();
			shadowOf(context.getPackageManager()).removePackage(pkg);
			System.out.println("== removed " + pkg);
			TestDevice.packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, pkg);
		} else if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.getComponent() != null) {
			game = intent.getComponent();
			onTop(game);
			System.out.println("== " + game.getPackageName() + " is in front until the next key");
			settle();
			return;
		}
		if (!dialog) {
			stack.peek().restart().start();
		}
		stack.peek().resume();
		settle();
	}

	private void show() throws Exception {
		Activity activity = current();
		View root = activity.getWindow().getDecorView();
		print(activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""), root);
		Dialog dialog = showing();
		if (dialog != null) {
			print("dialog", dialog.getWindow().getDecorView());
		}
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File dir = new File("target/screens");
			dir.mkdirs();
			File file = new File(dir, String.format("%02d-%s.png", shot++, activity.getClass().getSimpleName()));
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("   screenshot: " + file);
		}
	}

	private void print(String title, View root) {
		StringBuilder text = new StringBuilder();
		collect(root, text);
		System.out.println("== " + title + ": " + text);
	}

	private void collect(View view, StringBuilder text) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(" [").append(((TextView) view).getText()).append(view.isFocused() ? "*" : "").append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
