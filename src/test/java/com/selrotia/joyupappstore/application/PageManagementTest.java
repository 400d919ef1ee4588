/*
 * Checks that PageManagement fetches no further week-ranking page when the server's week ranking
 * total is under fifty. The loads counter is bumped by the callback passed to PageManagement. The
 * test waits for the first load, then asks for the next page at the week list's last index. It
 * expects neither the count nor the week list's size to change.
 */
package com.selrotia.joyupappstore.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.selrotia.joyupappstore.TestDevice;
import com.selrotia.joyupappstore.bean.AppInfoList;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ranking lists' loader, as the ranking screen pages its week list. */
@RunWith(RobolectricTestRunner.class)
public class PageManagementTest {

	@Test
	public void aWeekRankingOfFewerThanFiftyGamesHasNoNextPage() throws Exception {
		TestDevice.tv();
		AtomicInteger loads = new AtomicInteger();
		PageManagement pages = new PageManagement(3, new Handler(Looper.getMainLooper()), "hotGameRanking",
				index -> loads.incrementAndGet(), "");
		assertTrue(TestDevice.idleUntil(() -> loads.get() == 1, 20000));
		AppInfoList data = AppInfoList.getAppInfoList();
		int week = data.getWeekRankingList().size();
		assertTrue(data.getWeekrankingTotal() > 0 && data.getWeekrankingTotal() < 50);

		pages.getNextPage(2, week - 1); // the ranking screen at its week list's last game
		// The condition is never true, so this idles the full two seconds, giving any extra load
		// time to arrive before the counts are checked.
		TestDevice.idleUntil(() -> false, 2000);
		assertEquals(1, loads.get());
		assertEquals(week, data.getWeekRankingList().size());
	}
}
