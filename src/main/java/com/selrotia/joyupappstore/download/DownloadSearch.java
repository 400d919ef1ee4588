/*
 * Fetches the search recommendation list on a background thread and saves it as
 * search_recommention under Util.storagePath. It then parses the file with
 * JsonParse.SearchRecommentParse and sends 31. When the download result is not 7, that result is
 * sent unchanged and nothing is parsed.
 */
package com.selrotia.joyupappstore.download;

import android.os.Handler;

import com.selrotia.joyupappstore.util.JsonParse;
import com.selrotia.joyupappstore.util.MyLog;
import com.selrotia.joyupappstore.util.Util;

public class DownloadSearch extends DownloadBase{
	private static final String TAG = "DownloadSearch";
	public DownloadSearch(Handler handler) {
		super(handler);
	}
	
	public void download() {
		Thread thread = new Thread(){
			
			public void run() {
				MyLog.log(TAG, "download start");
				// Null parameters mean the URL carries only the action plus what urlSplicing adds
				// on its own.
				String url = urlSplicing("game/SearchRecommend", null);
				String localPath = Util.storagePath + "/search_recommention";
				MyLog.log(TAG, "RECOMMENTION url " + url);
				MyLog.log(TAG, "SearchRecommend url :" + url);
				int ret = download(url, localPath);
				MyLog.log(TAG, "download end");
				MyLog.log(TAG, "parse start");
				if (ret != 7) {
					sendMessage(ret);
				}
				else {
					JsonParse.SearchRecommentParse(localPath);
					MyLog.log(TAG, "parse end");
					sendMessage(31);
				}	
			}
		};
		thread.start();
	}
	
	
}
