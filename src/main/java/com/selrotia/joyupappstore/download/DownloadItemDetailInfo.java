/*
 * Fetches everything the detail screen of one game needs, each job on its own thread: the info
 * JSON, the logo, the screenshots and video image, full-size images and similar-game icons. Parsed
 * details are cached in the AppInfoList singleton under the game id. downloadThumb and
 * downloadSimilarGameIcon read that cache without a null check, so they need downloadJson to have
 * stored the entry first. Progress and errors go to the handler as integer codes.
 */
package com.selrotia.joyupappstore.download;

import android.os.Handler;

import com.selrotia.joyupappstore.bean.AppInfo;
import com.selrotia.joyupappstore.bean.AppInfoList;
import com.selrotia.joyupappstore.bean.ItemDetailInfo;
import com.selrotia.joyupappstore.util.JsonParse;
import com.selrotia.joyupappstore.util.MyLog;
import com.selrotia.joyupappstore.util.Util;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class DownloadItemDetailInfo extends DownloadBase {

	private static final String TAG = "DownloadItemDetailInfo";
	private int m_gameId;
	private ItemDetailInfo m_itemDetailInfo;
	
	public DownloadItemDetailInfo(int gameId, Handler handler) {
		super(handler);
		this.m_gameId = gameId;
	}
	
	public void downloadJson() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				m_itemDetailInfo = AppInfoList.getAppInfoList().getItemDetailInfo(m_gameId);
				HashMap<String, String> nameValue = new HashMap<String, String>();
				// On a cache hit only the logo is fetched, and 10 is sent whatever the logo
				// download returns.
				if (m_itemDetailInfo != null) {
					//logo图标
					download(m_itemDetailInfo.getGame_logo(),
							Util.parseUrl(m_itemDetailInfo.getGame_logo()));
					sendMessage(10);
				} else {
					nameValue.put("game_id", m_gameId + "");
					String url = urlSplicing("game/info", nameValue);
					// The cache file key is "game_id" plus the id, for example 42 gives
					// "game_id42".
					String localpath = Util.parseJsonUrl(url,"game_id" + m_gameId);
					int ret = download(url, localpath);
					if (ret != 7) {
						sendMessage(ret);
					} else {
						boolean isSuccess = JsonParse.ItemDetailInfoJsonParse(localpath);
						if (isSuccess) {
							// 10 is sent before the logo download, and 29 or 30 follows once the
							// logo result is known.
							sendMessage(10);
							m_itemDetailInfo = AppInfoList.getAppInfoList().getItemDetailInfo(m_gameId);
							if (m_itemDetailInfo != null) {
								// 下载logo图标
								ret = download(m_itemDetailInfo.getGame_logo(), 
										Util.parseUrl(m_itemDetailInfo.getGame_logo()));
								String urlString = m_itemDetailInfo.getDownloadPath();
								if (urlString != null) {
									MyLog.log(TAG, "urlString = " + urlString +
											" getRealUrl(urlString) " + getRealUrl(urlString));
									// The resolved download URL is stored on the cached info
									// object.
									m_itemDetailInfo.setReal_url(getRealUrl(urlString));
								} else {
									MyLog.log(TAG, "urlString is unll");
								}
							} else {
								MyLog.log(TAG, "m_itemDetailInfo is unll");
							}
							// If the info could not be re-read, ret still holds the JSON result 7,
							// so 30 is sent.
							if (ret != 7) {
								sendMessage(29);
							} else {
								sendMessage(30);
							}
						} else {
							// Sent when the downloaded JSON could not be parsed.
							sendMessage(28);
						}
					}
				}
			}
		};
		thread.start();
	}
	
	//下载游戏截图demo
	public void downloadThumb() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				m_itemDetailInfo = AppInfoList.getAppInfoList().getItemDetailInfo(m_gameId);
				// Throws if no detail entry is cached for this id yet.
				List<HashMap<String, String>> list = m_itemDetailInfo
						.getImage_list();
				String videoUrl = m_itemDetailInfo.getImg();
				if (list != null) {
					MyLog.log(TAG, "image list = " + list.size());
					MyLog.log(TAG, "videoUrl = " + videoUrl);
					// The video image is fetched on every call without checking for a local copy,
					// and its result is ignored.
					if (videoUrl != null && !videoUrl.equals("")) {
						String localpath = Util.parseUrl(videoUrl);
						MyLog.log(TAG, "localpath = " + localpath);
						download(videoUrl, localpath);
					}
					
					// Each screenshot produces one message: 11 if it exists or downloads,
					// otherwise the download's code.
					for (HashMap<String, String> item : list) {
						int ret = 7;
						String thumbUrl = item.get("thumb");
						String thumbPath = Util.parseUrl(thumbUrl);
						File file = new File(thumbPath);
						if (!file.exists()) {
							ret = download(thumbUrl, thumbPath);
						}
						if (ret != 7) {
							sendMessage(ret);
						} else {
							sendMessage(11);
						}
					}
				}
			}
		};
		thread.start();
	}
	
	public void downloadOrigin(final String url){
		Thread thread = new Thread() {
			@Override
			public void run() {
				String localpath = Util.parseUrl(url);
				File file = new File(localpath);
				// An existing file sends 12 immediately without touching the network.
				if (!file.exists()) {
					int ret = download(url, localpath);
					if (ret != 7) {
						sendMessage(ret);
					} else {
						sendMessage(12);
					}
				}
				else {
					sendMessage(12);
				}
			}
		};
		thread.start();
			
	}

	public void downloadSimilarGameIcon() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				m_itemDetailInfo = AppInfoList.getAppInfoList().getItemDetailInfo(m_gameId);
				List<AppInfo> list = m_itemDetailInfo.getSimilar_game();
				MyLog.log(TAG, m_itemDetailInfo.getGame_name());
				// A null or empty similar-game list ends the thread without sending any message.
				if (list == null ||list.size() == 0) {
					return;
				}
				MyLog.log(TAG, list.size() + "");
				for (int i = 0; i < list.size(); i++) {
					AppInfo info = list.get(i);
					File file = new File(info.getLogLocalPath());
					int ret = 7;
					if (!file.exists()) {
						ret = download(info.getGame_logo(), 
								Util.parseUrl(info.getGame_logo()));
						// A failed icon forwards its code and skips the 6 that cached or
						// downloaded icons get.
						if (ret != 7) {
							sendMessage(ret);
							continue;
						}
					}
					sendMessage(6);
				}
			}
		};
		thread.start();
	}
	
}
