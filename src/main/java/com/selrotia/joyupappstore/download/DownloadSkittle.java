/*
 * Downloads the game/index listing on a background thread to the path Util.parseJsonUrl gives for
 * the URL and the "skittle" tag. It parses the file with JsonParse.SkittleAlleyParse and sends 5.
 * Any download result other than 7 is sent instead, and nothing is parsed.
 */
package com.selrotia.joyupappstore.download;

import android.os.Handler;

import com.selrotia.joyupappstore.util.JsonParse;
import com.selrotia.joyupappstore.util.MyLog;
import com.selrotia.joyupappstore.util.Util;

public class DownloadSkittle extends DownloadBase{
	
	private final String TAG = "DownloadSkittle";
	
	public DownloadSkittle(Handler handler) {
		super(handler);
	}
	
	public void download() {
		Thread thread = new Thread(){
			
			public void run() {
				String url = urlSplicing("game/index", null);
				
				String localPath = Util.parseJsonUrl(url,"skittle");
				MyLog.log(TAG, "skittle url " + url);
				int ret = download(url, localPath);
				if (ret != 7) {
					sendMessage(ret);
					return;
				}
				JsonParse.SkittleAlleyParse(localPath);
				sendMessage(5);
			}
		};
		thread.start();
	}
	
	
}
