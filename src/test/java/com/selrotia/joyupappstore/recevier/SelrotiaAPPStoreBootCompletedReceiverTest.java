/*
 * Checks that a boot-completed broadcast makes the app start CheckAppRunningInfoServices.
 */
package com.selrotia.joyupappstore.recevier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.selrotia.joyupappstore.services.CheckAppRunningInfoServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelrotiaAPPStoreBootCompletedReceiverTest {

	@Test
	public void bootStartsThePlayTimeService() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Broadcasts are delivered on the main looper, so the looper has to run before the started
		// service can be read.
		shadowOf(Looper.getMainLooper()).idle();

		// Returns null if no service was started, and the next line would then throw.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(CheckAppRunningInfoServices.class.getName(), started.getComponent().getClassName());
	}
}
