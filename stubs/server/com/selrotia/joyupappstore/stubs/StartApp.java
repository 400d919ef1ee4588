/*
 * The start: Android is the host and Robolectric stands in for the device. Run with
 * `mvn -q test -Dtest=StartApp` (optionally -Dkeys=DPAD_DOWN,DPAD_CENTER,BACK,... : remote keys pressed one
 * by one once the main screen is up). It starts the store server stand-in, plays the device's parts
 * (free storage, the running task list), starts the activity the manifest names MAIN/LAUNCHER, idles the
 * main looper while the app's threads work, starts each activity the app asks for (as the system would),
 * and prints each screen's visible text and writes a screenshot under target/screens/.
 */
package com.selrotia.joyupappstore.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrotia.joyupappstore.TestDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	private int shot;
	private final List<Activity> previous = new ArrayList<Activity>();

	@Test
	public void start() throws Exception {
		StoreServer.start();
		TestDevice.freeStorage();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity current = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		show(current);
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end && !current.getClass().getSimpleName().equals("MainActivity")) {
			TestDevice.idleUntil(() -> false, 500);
			Dialog dialog = ShadowDialog.getLatestDialog();
			Activity next = startNext(current);
			if (next != null) {
				current = next;
				show(current);
			} else if (dialog != null && dialog.isShowing()) {
				print("dialog", dialog.getWindow().getDecorView());
				break;
			}
		}
		TestDevice.idleUntil(() -> false, 3000);
		show(current);
		TestDevice.focusWindow(current.getWindow());
		for (String key : System.getProperty("keys", "").split(",")) {
			if (key.isEmpty()) {
				continue;
			}
			int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				TestDevice.press(dialog.getWindow(), code);
			} else {
				TestDevice.press(current, code);
			}
			TestDevice.idleUntil(() -> false, 1500);
			Activity next = startNext(current);
			if (next != null) {
				current = next;
				TestDevice.focusWindow(current.getWindow());
			} else if (current.isFinishing() && previous.size() > 0) {
				current = previous.remove(previous.size() - 1);
			}
			System.out.println("== key " + key);
			show(current);
		}
	}

	/** Starts the activity that from asked for last, keeping the running task list in step. */
	private Activity startNext(Activity from) {
		Activity next = TestDevice.startNext(from);
		if (next != null) {
			if (!from.isFinishing()) {
				previous.add(from);
			}
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			task.topActivity = next.getComponentName();
			List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
			tasks.add(task);
			shadowOf((ActivityManager) from.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
		}
		return next;
	}

	private void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		print(activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""), root);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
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
