/*
 * Fetches the home page index JSON into a local cache file on a background thread, parses the
 * recommendations, and then sends message 5 whatever the download returned.
 */
package com.selrotia.joyupappstore.download;

import android.os.Handler;

import com.selrotia.joyupappstore.util.JsonParse;
import com.selrotia.joyupappstore.util.Util;

public class DownloadHomePage extends DownloadBase {

	private static final String TAG = "DownloadHomePage";

	public DownloadHomePage(Handler handler) {
		super(handler);
	}

	public void download() {
		Thread thread = new Thread() {
			public void run() {
				String url = urlSplicing("game/index", null);
				String localPath = Util.parseJsonUrl(url,"home_page_index");
				download(url, localPath);
				JsonParse.HomePageGameRecommentionJsonParse(localPath);
				sendMessage(5);
			}
		};
		thread.start();
	}
}
