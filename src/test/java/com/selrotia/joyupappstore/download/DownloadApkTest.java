package com.selrotia.joyupappstore.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selrotia.joyupappstore.TestDevice;
import com.selrotia.joyupappstore.bean.ItemDetailInfo;
import com.selrotia.joyupappstore.stubs.StoreServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadApkTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** A game as its details screen hands it over: its version's address and where its package goes. */
	private ItemDetailInfo game(int id, String downUrlPath) {
		// Packages go under the rule's temporary folder, so each test starts with no files from an
		// earlier run.
		ItemDetailInfo info = new ItemDetailInfo();
		info.setGame_id(id);
		HashMap<String, String> version = new HashMap<String, String>();
		version.put("down_url_path", downUrlPath);
		info.setVersion_list(version);
		info.setGame_localpath(new File(dir.getRoot(), "game" + id + ".apk").getPath());
		return info;
	}

	/** Game 1's download fails (the server has no such version) while game 2's waits: game 2's starts then. */
	@Test
	public void aFailedDownloadStartsTheWaitingOne() throws Exception {
		StoreServer.start();
		// Clearing the singleton makes getInstance build a fresh DownloadApk, so no queue or
		// handler left by another test in this JVM carries over.
		Field instance = DownloadApk.class.getDeclaredField("m_instance"); // the downloads of a new process
		instance.setAccessible(true);
		instance.set(null, null);
		final List<String> got = new CopyOnWriteArrayList<String>();
		DownloadApk downloads = DownloadApk.getInstance();
		downloads.setHandle(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what + ":" + msg.arg1);
			}
		});
		// MessageQueue enqueues under its own lock, so a message from a download thread cannot be
		// posted until both downloads are queued.
		synchronized (Looper.getMainLooper().getQueue()) { // game 1 can tell of its failure only once game 2 waits
			downloads.downloadApk(game(1, StoreServer.BASE + "/down/1"));
			downloads.downloadApk(game(2, StoreServer.BASE + "/down/201"));
		}
		// Waiting ends at 4:2. The other codes must already be in the list by then.
		boolean started = TestDevice.idleUntil(() -> got.contains("4:2"), 15000);
		// started is checked inside the same assertion, so a timeout also fails with the received
		// messages printed.
		assertTrue(got.toString(), started && got.contains("36:2") && got.contains("8:0"));
		// The whole package must reach the local path game() gave it, under the temporary folder.
		assertEquals(810, new File(dir.getRoot(), "game2.apk").length());
	}
}
