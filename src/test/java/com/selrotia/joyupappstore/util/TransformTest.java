/*
 * Checks that each Transform formatter returns null on input it cannot parse, and that a duration
 * in seconds does not shift with the default time zone.
 */
package com.selrotia.joyupappstore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransformTest {

	@Test
	public void anEmptyOrNonNumericValueGivesNoText() {
		assertNull(Transform.dateSimpleTansform(""));
		assertNull(Transform.durationTransform(""));
		assertNull(Transform.dateFullTransform("soon"));
		assertNull(Transform.dateDotTransform(""));
		assertNull(Transform.sizeTransform("big"));
	}

	@Test
	public void aDurationReadsTheSameInEveryTimeZone() {
		TimeZone zone = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
			// 3725 s is 1 h, 2 min and 5 s, and a zone eight hours ahead of UTC must not add
			// anything to the hours.
			assertEquals("01:02:05", Transform.durationTransform("3725"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
