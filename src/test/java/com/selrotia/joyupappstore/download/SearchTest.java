package com.selrotia.joyupappstore.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selrotia.joyupappstore.TestDevice;
import com.selrotia.joyupappstore.bean.AppInfoList;
import com.selrotia.joyupappstore.bean.SearchInfo;
import com.selrotia.joyupappstore.stubs.StoreServer;
import com.selrotia.joyupappstore.util.Util;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search with a game type and a control kind, which the search page does not offer. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/** Shooting games played with a mouse: of the sample catalogue only game 9, on the next page too. */
	@Test
	public void gameTypeAndControlKindFilterTheResults() throws Exception {
		StoreServer.start();
		final List<Integer> got = new CopyOnWriteArrayList<Integer>();
		Search search = new Search(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		});
		// The keyword is empty, so only the game type and control kind narrow the catalogue.
		search.search("", Util.TYPE_SHOOTING, Util.KIND_MOUSE, "1");
		// Exactly one message is expected per search call.
		assertTrue(TestDevice.idleUntil(() -> got.size() == 1, 15000));
		SearchInfo info = AppInfoList.getAppInfoList().getM_searchInfo();
		assertEquals(1, info.getTotal());
		assertEquals(9, info.getM_searchGame().get(0).getGame_id());
		search.setNextPage("2");
		assertTrue(TestDevice.idleUntil(() -> got.size() == 2, 15000));
		// The first page and the next page both report with the same code.
		assertEquals(Arrays.asList(32, 32), got);
		// The next page leaves the total number of matches as it was.
		assertEquals(1, AppInfoList.getAppInfoList().getM_searchInfo().getTotal());
	}
}
