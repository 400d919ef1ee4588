package com.selrotia.joyupappstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewRootImpl;
import android.view.Window;

import com.selrotia.joyupappstore.bean.AppInfoList;
import com.selrotia.joyupappstore.download.UpdateApk;
import com.selrotia.joyupappstore.stubs.StoreServer;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowViewRootImpl;

/** The device's parts that tests play: free storage, the main looper, starting activities. */
public final class TestDevice {

	private TestDevice() {
	}

	/** Gives the storage the app checks about 4 GB free (Util.checkStorage wants over 100 MB). */
	public static void freeStorage() {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
		ShadowStatFs.registerStats(Environment.getRootDirectory(), 1000000, 1000000, 1000000);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 1000000, 1000000);
	}

	/**
	 * Forgets the app-update answer and the games' details (with each game's file path in an
	 * earlier test's storage), as a new process would: UpdateApk and AppInfoList keep them in
	 * statics for the process's life, and tests share one process.
	 */
	public static void newProcess() {
		AppInfoList.getAppInfoList().getItemDetailInfoList().clear();
		try {
			java.lang.reflect.Field field = UpdateApk.class.getDeclaredField("updateApk");
			field.setAccessible(true);
			field.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A TV at the store's network: the server stand-in, free storage, a remote and no touch screen. */
	public static void tv() throws java.io.IOException {
		StoreServer.start();
		freeStorage();
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
	}

	/** Idles the main looper while the app's threads work, until done holds or the time is up. */
	public static boolean idleUntil(Callable<Boolean> done, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (done.call()) {
					return true;
				}
				if (System.currentTimeMillis() > end) {
					return false;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The device has this package installed, with a launcher activity pkg.Main. */
	public static void install(PackageInfo info) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(info);
		ComponentName main = new ComponentName(info.packageName, info.packageName + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}

	/**
	 * Sends the system's package broadcast (PACKAGE_ADDED/REMOVED with data package:pkg) to the app's
	 * package receiver and idles. It is addressed to the receiver because Robolectric drops the
	 * manifest filter's data scheme (robolectric issue 4001), so the implicit broadcast would match none.
	 */
	public static void packageBroadcast(String action, String pkg) {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(action, Uri.parse("package:" + pkg));
		intent.setClassName(app, "com.selrotia.joyupappstore.recevier.PackageInstallOrUnstallRecevicer");
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Gives the window input focus, as the TV's window has, so the remote's keys reach it. */
	public static void focusWindow(Window window) {
		((ShadowViewRootImpl) Shadow.extract(window.getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A remote key through the window's input queue, which also moves focus as the D-pad does. */
	public static void press(Activity activity, int keyCode) {
		// Robolectric's Activity.getCurrentFocus reads only what is set here
		shadowOf(activity).setCurrentFocus(activity.getWindow().getCurrentFocus());
		press(activity.getWindow(), keyCode);
	}

	/** A remote key to a window (an activity's or a dialog's). */
	public static void press(Window window, int keyCode) {
		ViewRootImpl root = window.getDecorView().getViewRootImpl();
		root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts, as the system would, the activity that from asked for last; null when none. */
	@SuppressWarnings("unchecked")
	public static Activity startNext(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
