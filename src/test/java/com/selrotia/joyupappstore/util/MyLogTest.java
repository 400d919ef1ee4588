/*
 * Checks that MyLog.log sets its own log path when none is set, and puts the static path back
 * afterwards so later tests keep the same file.
 */
package com.selrotia.joyupappstore.util;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyLogTest {

	@Test
	public void aLogBeforeInitStartsTheLogFile() {
		String path = MyLog.path;
		try {
			MyLog.path = null;
			MyLog.log("MyLogTest", "before init");
			assertNotNull(MyLog.path);
		} finally {
			MyLog.path = path;
		}
	}
}
