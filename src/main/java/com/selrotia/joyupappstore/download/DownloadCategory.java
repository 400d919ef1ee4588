/*
 * Downloads the game category list and then the first page of games for each category on a
 * background thread, and fetches further pages for one category on request. The parsed categories
 * live in the shared AppInfoList singleton, which the per-category loop reads back after parsing.
 * Results reach the caller only as Handler messages carrying integer codes. setPage stores the
 * page that a later downloadCategoryWithPage thread reads when it runs, so it must be called
 * first.
 */
package com.selrotia.joyupappstore.download;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.selrotia.joyupappstore.application.R;
import com.selrotia.joyupappstore.bean.AppInfo;
import com.selrotia.joyupappstore.bean.AppInfoList;
import com.selrotia.joyupappstore.bean.GameCategory;
import com.selrotia.joyupappstore.util.JsonParse;
import com.selrotia.joyupappstore.util.MyLog;
import com.selrotia.joyupappstore.util.Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class DownloadCategory extends DownloadBase {
	private final String TAG = "DownloadCategory";
	private Resources res;
	/**
	 * Page index read by downloadCategoryWithPage. It starts at 0, the same page that
	 * downloadCategory fetches.
	 */
	private int m_page = 0;
	
	public DownloadCategory(Handler handler, Resources res) {
		super(handler);
		this.res = res;
	}
	
	public void downloadCategory() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				AppInfoList iList = AppInfoList.getAppInfoList();
				String url = urlSplicing("tag/list", null);
				String localPath = Util.parseJsonUrl(url,"tag");
				int ret = download(url, localPath);
				// On any code other than 7 the code is forwarded and the thread ends, so no
				// per-category pages are fetched.
				if (ret == 7) {
					AppInfoList.getAppInfoList().setGameCategoryList();
					JsonParse.gameCategoryJsonParse(localPath,res);
				} else {
					sendMessage(ret);
					return;
				}
				// The list comes from the singleton filled by the parse above. The index i is
				// later passed to the game parser so results land in the matching category.
				List<GameCategory> categoryList = iList.getGameCategoryList();
				for (int i = 0; i < categoryList.size(); i++) {
					// A fresh map for each category keeps one category's search parameters out of
					// the next request.
					HashMap<String, String> nameValue = new HashMap<String, String>();
					GameCategory category = categoryList.get(i);
					// Category and control-kind tags filter by their tag id. Both fetch page 0
					// with 18 entries, sorted by total downloads.
					if ("TYPE_CATEGORY".equals(category.getTag_type())) {
						String tag_id = category.getTag_id();
						nameValue.put("game_type", tag_id);
						nameValue.put("page", String.valueOf(0));
						nameValue.put("page_size", String.valueOf(18));
						nameValue.put("order_by", "all_down_count desc");
						url = urlSplicing("game/search", nameValue);
						// The cache file is keyed by type and id, for example tag id 5 gives the
						// key "game_type5".
						localPath = Util.parseJsonUrl(url, "game_type" + tag_id);
						
					} else if("TYPE_CONTROL_KIND".equals(category.getTag_type())){
						String tag_id = category.getTag_id();
						nameValue.put("control_kind", tag_id);
						nameValue.put("page", String.valueOf(0));
						nameValue.put("page_size", String.valueOf(18));
						nameValue.put("order_by", "all_down_count desc");
						url = urlSplicing("game/search", nameValue);
						localPath = Util.parseJsonUrl(url, "TYPE_CONTROL_KIND" + tag_id);
					}else if ("TYPE_RAKING".equals(category.getTag_type())) {
						// Ranking tags are told apart only by comparing the server's tag name with
						// the localized hot and New strings. Hot sorts by downloads and New sorts
						// by add_time.
						if (res.getString(R.string.hot).equals(category.getTag_name())) {
							nameValue.put("page", String.valueOf(0));
							nameValue.put("page_size", String.valueOf(18));
							nameValue.put("order_by", "all_down_count desc");
							url = urlSplicing("game/search", nameValue);
							localPath = Util.parseJsonUrl(url,"TYPE_RAKING0");
						} else if (res.getString(R.string.New).equals(category.getTag_name())) {
							nameValue.put("page", String.valueOf(0));
							nameValue.put("page_size", String.valueOf(18));
							nameValue.put("order_by", "add_time desc");
							url = urlSplicing("game/search", nameValue);
							localPath = Util.parseJsonUrl(url,"TYPE_RAKING1");
						}
					}
					MyLog.log(TAG, "url :" + url);
					MyLog.log(TAG, "localPath :" + localPath);
					ret = download(url, localPath);
					// A failed category forwards its code and the loop moves on to the next
					// category.
					if (ret != 7) {
						sendMessage(ret);
					} else {
						// Parses the cached page into the category at index i of the shared list.
						JsonParse.AppInfoJsonParse(localPath,
								2, i);
						List<AppInfo> list = category.getList();
						if (list == null) {
							sendMessage(8);
							continue;
						}
					}
				}
				// Sent once after the loop, even when some categories failed.
				sendMessage(34);
			}
		};
		thread.start();
	}
	
	/**
	 * Fetches the page stored by setPage for one category, parses the reply into the category's
	 * existing list, and sends 14 with the tag name, or 8 when the connection returns no entity or
	 * its reply cannot be read.
	 */
	public void downloadCategoryWithPage(final GameCategory gameCategory) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				HashMap<String, String> nameValue = new HashMap<String, String>();
				String url = "";
				// Unlike downloadCategory, these two branches send no order_by, and the page comes
				// from m_page.
				if ("TYPE_CATEGORY".equals(gameCategory.getTag_type())) {
					String tag_id = gameCategory.getTag_id();
					nameValue.put("game_type", tag_id);
					nameValue.put("page", String.valueOf(m_page));
					nameValue.put("page_size", String.valueOf(18));
					url = urlSplicing("game/search", nameValue);
					Util.parseJsonUrl(url, "game_type" + tag_id);
				} else if("TYPE_CONTROL_KIND".equals(gameCategory.getTag_type())){
					String tag_id = gameCategory.getTag_id();
					nameValue.put("control_kind", tag_id);
					nameValue.put("page", String.valueOf(m_page));
					nameValue.put("page_size", String.valueOf(18));
					url = urlSplicing("game/search", nameValue);
					Util.parseJsonUrl(url, "TYPE_CONTROL_KIND" + tag_id);
				} else if ("TYPE_RAKING".equals(gameCategory.getTag_type())) {
					if (res.getString(R.string.hot).equals(gameCategory.getTag_name())) {
						nameValue.put("order_by", "all_down_count desc");
						nameValue.put("page", String.valueOf(m_page));
						nameValue.put("page_size", String.valueOf(18));
						url = urlSplicing("game/search", nameValue);
						Util.parseJsonUrl(url,"TYPE_RAKING0");
						nameValue.put("page", String.valueOf(m_page));
						nameValue.put("page_size", String.valueOf(18));
					} else if (res.getString(R.string.New).equals(gameCategory.getTag_name())) {
						nameValue.put("order_by", "add_time desc");
						nameValue.put("page", String.valueOf(m_page));
						nameValue.put("page_size", String.valueOf(18));
						url = urlSplicing("game/search", nameValue);
						Util.parseJsonUrl(url,"TYPE_RAKING1");
						nameValue.put("page", String.valueOf(m_page));
						nameValue.put("page_size", String.valueOf(18));
					}
				}
				MyLog.log(TAG, "url : " + url);
				
				// The reply is read straight from the connection rather than from a cached file.
				HttpEntity entity = httpConnect(url);
				try {
					if (entity != null) {
						// The body is decoded as GB2312.
						String jsonString = EntityUtils.toString(entity, "GB2312");
						JsonParse.AppInfoJsonParseString(jsonString, gameCategory.getList());
						sendMessageWithPage(14, gameCategory.getTag_name());
					} else {
						sendMessageWithPage(8, gameCategory.getTag_name());
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
					sendMessageWithPage(8, gameCategory.getTag_name());
				} catch (IOException e) {
					e.printStackTrace();
					sendMessageWithPage(8, gameCategory.getTag_name());
				}
			}
		};
		thread.start();
	}
	
	/**
	 * Puts the tag name in obj so the receiver can tell which category a message belongs to.
	 */
	public void sendMessageWithPage(int what, String obj) {
		Message message = getHandler().obtainMessage();
		message.what = what;
		message.obj = obj;
		getHandler().sendMessage(message);
	}

	/**
	 * The thread reads m_page when it runs, not when it starts, so set the page before starting
	 * the request.
	 */
	public void setPage(int page) {
		this.m_page = page;
	}
}
