/*
 * Checks that setMyGameUpdate sets isupdate on the row whose id is passed, not on the last one
 * saved.
 */
package com.selrotia.joyupappstore.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

	@Test
	public void theUpdateFlagGoesToTheGameWithThatId() {
		DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
		db.saveMyGame(7, "Word Farm", "com.example.game7", "1.0", "", "");
		db.saveMyGame(3, "Sky Shooter", "com.example.game3", "1.0", "", "");
		// Game 7 is saved before game 3, so marking 7 must find it by id; game 3 keeps its default
		// of 0.
		db.setMyGameUpdate(7, 1);
		assertEquals(1, db.getMygameFromId(7).get("isupdate"));
		assertEquals(0, db.getMygameFromId(3).get("isupdate"));
		db.close();
	}
}
