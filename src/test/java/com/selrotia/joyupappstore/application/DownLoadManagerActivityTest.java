/*
 * Checks that DownLoadManagerActivity rebuilds its installed tab when the app broadcasts an
 * installed-games change while that tab holds the focus.
 */
package com.selrotia.joyupappstore.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.selrotia.joyupappstore.TestDevice;
import com.selrotia.joyupappstore.db.DatabaseManager;
import com.selrotia.joyupappstore.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownLoadManagerActivityTest {

	@Test
	public void installedChangeReloadsTheInstalledTabThatHasTheFocus() throws Exception {
		TestDevice.tv();
		Activity manager = Robolectric.buildActivity(DownLoadManagerActivity.class).setup().get();
		// Focus is placed on the installed tab, the tab the test expects the change to reload.
		manager.findViewById(R.id.app_installed).requestFocus();
		ViewGroup installed = (ViewGroup) manager.findViewById(R.id.installed_layout);
		assertEquals(0, installed.getChildCount());

		// Writing the row straight into the database leaves the layout unchanged until the change
		// broadcast below arrives.
		DatabaseManager db = new DatabaseManager(manager);
		db.saveMyGame(5, "Castle Guard", "com.example.game5", "1.2", "", "");
		db.close();
		manager.sendBroadcast(new Intent(Util.Changed).putExtra(Util.Changed, Util.InstalledChanaged));
		// Idling delivers the queued broadcast. Without it the child count would still be 0.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, installed.getChildCount());
	}
}
