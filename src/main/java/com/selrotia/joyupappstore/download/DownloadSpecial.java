/*
 * Loads special-topic data on background threads and reports each outcome through sendMessage.
 * downloadSpecial() fetches the topic list and clears the GameSpecial list held by AppInfoList
 * before JsonParse runs. It then fetches each listed topic's thumbnail that is not yet on disk and
 * sends 15. downloadSpecial(position) fetches one topic's detail by id from the collection list
 * and sends 20. downloadSpecialBackground fetches one background image and sends 16.
 */
package com.selrotia.joyupappstore.download;

import android.os.Handler;

import com.selrotia.joyupappstore.bean.AppInfoList;
import com.selrotia.joyupappstore.bean.GameSpecial;
import com.selrotia.joyupappstore.util.JsonParse;
import com.selrotia.joyupappstore.util.MyLog;
import com.selrotia.joyupappstore.util.Util;

import java.io.File;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;

public class DownloadSpecial extends DownloadBase{
	private static final String TAG = "DownloadSpecial";
	public DownloadSpecial(Handler handler) {
		super(handler);
	}
	
	// 获取专题信息
	public void downloadSpecial() {
		Thread thread = new Thread() {
			
			public void run() {
				String url = urlSplicing("game/special", null);
				MyLog.log(TAG, "url:  " + url);
				String localPath = Util.parseJsonUrl(url,"special");
				MyLog.log(TAG, "start download special");
				int ret = download(url, localPath);
				MyLog.log(TAG, "end download special");
				if (ret != 7) {
					MyLog.log(TAG, "startDownloadSpecial1 = " + ret);
					sendMessage(ret);
					return;
				}
				// Cleared before the parse call; the list read back below is whatever AppInfoList
				// holds after parsing.
				AppInfoList.getAppInfoList().setGameSpecialList(null);
				MyLog.log(TAG, "start parse special");
				JsonParse.gameSpecialJsonParse(localPath);
				MyLog.log(TAG, "end parse special");
				MyLog.log(TAG, "start download special thumb");
				List<GameSpecial> list = AppInfoList.getAppInfoList().getGameSpecialList();
				String thumbPath = null;
				// A ConcurrentModificationException from the shared list ends the loop early, and
				// execution still reaches the 15 message.
				try {
					for (GameSpecial special : list) {
						url = special.getSpecial_thumb();
						thumbPath = special.getSpecial_thumb_localpath();
						// Thumbnails already on disk are skipped, so repeat calls fetch only
						// missing ones. Only a result of 8 stops the loop; other results move on
						// to the next topic.
						if ( ! new File(thumbPath).exists()) {
							ret = download(url, thumbPath);
							if (ret == 8) {
								MyLog.log(TAG, "startDownloadSpecial2 = " + ret);
								sendMessage(ret);
								return;
							}
						}
					}
				}
				catch (ConcurrentModificationException e) {
					
				}
				MyLog.log(TAG, "end download special thumb");
				sendMessage(15);
				
				
			}
		};
		thread.start();
	}
	
	public void downloadSpecial(final int position) {

		Thread thread = new Thread() {

			public void run() {
				
				HashMap<String, String> map = new HashMap<String, String>();
				// position indexes getCollectionGameSpecials, not the list loaded by
				// downloadSpecial(). An out-of-range index throws on the worker thread, and no
				// message is sent.
				GameSpecial special = AppInfoList.getAppInfoList()
						.getCollectionGameSpecials().get(position);
		        int id = special.getId();
		        map.put("id", String.valueOf(id));
				String url = urlSplicing("game/special", map);
				MyLog.log(TAG, "url:  " + url);
				// Appending the id gives Util.parseJsonUrl a different tag for each topic.
				String localPath = Util.parseJsonUrl(url,"special"+id);
				int ret = download(url, localPath);
				if (ret != 7) {
					MyLog.log(TAG, "startDownloadSpecial1 = " + ret);
					sendMessage(ret);
					return;
				}
				// Parsed into the same GameSpecial object taken from the collection list.
				JsonParse.gameSpecialJsonParse(localPath,special);
				sendMessage(20);

			}

		};
		thread.start();
	}
	
	public void downloadSpecialBackground(GameSpecial gameSpecial) {
		MyLog.log(TAG, "startDownloadSpecial");
		final String localPath = gameSpecial.getSpecial_backgroud_localpath();
		final String url = gameSpecial.getSpecial_backgroud();
		
		// Returns without sending any message when either value is null.
		if (localPath == null || url == null) {
			MyLog.log(TAG, "startDownloadSpecial return");
			return;
		}
		
		// An existing file counts as done: 16 is sent on the caller's thread and no download
		// starts.
		if (new File(localPath).exists()) {
			sendMessage(16);
			return;
		}
		
		Thread thread = new Thread() {
			public void run() {
				int ret = download(url, localPath);
				// Only 8 is reported as an error; any other result, including 9, still sends 16.
				if (ret == 8) {
					MyLog.log(TAG, "startDownloadSpecial DOWNLOAD_ERROR");
					sendMessage(ret);
					return;
				}
				sendMessage(16);
			}
		};
		thread.start();
	}
	

	
}
