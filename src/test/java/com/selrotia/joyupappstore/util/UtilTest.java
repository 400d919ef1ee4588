/*
 * Checks the local path Util.parseJsonUrl builds for a URL without a query: storagePath, then the
 * URL's path, then the name.
 */
package com.selrotia.joyupappstore.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void aJsonUrlWithoutAQueryIsKeptUnderItsPath() {
		assertEquals(Util.storagePath + "/api/app/list/list", Util.parseJsonUrl("http://app.store.example/api/app/list", "list"));
	}
}
