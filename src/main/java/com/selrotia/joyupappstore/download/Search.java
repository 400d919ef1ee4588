/*
 * Runs keyword game searches against game/search on background threads and reports through the
 * handler: 32 after a parse, 8 on failure. The object keeps the last keyword, game type, control
 * kind and page size, so setNextPage and setPrePage can re-run a search. setNextPage grows the
 * page size by 12, up to 100. The four-argument search downloads to a file and parses it with
 * SearchtParsePath; the two-argument one reads the body as GB2312 text and parses it with
 * SearchParse.
 */
package com.selrotia.joyupappstore.download;

import android.os.Handler;

import com.selrotia.joyupappstore.util.JsonParse;
import com.selrotia.joyupappstore.util.MyLog;
import com.selrotia.joyupappstore.util.Util;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class Search extends DownloadBase {

	private static final String TAG = "Search";
	/**
	 * Only reset assigns pageNum, and it assigns 0, so every request sends page 0.
	 */
	private int pageNum = 0;
	/**
	 * Starts at 24, but reset sets it to 12; setNextPage adds 12 per call, capped at 100.
	 */
	private int pageSize = 12 * 2;
	private String keyword;
	private int controlKind;
	private int gameType;

	public Search(Handler handler) {
		super(handler);
	}

	/**
	 * 设置下一页
	 */
	public void setNextPage(String time) {
		MyLog.log(TAG, "setNextPage");
		synchronized (this) {
			// For example, 24 becomes 36, 48 and so on up to 96; the next step, 108, is clamped to
			// 100 and stays there.
			pageSize += 12;
			if(pageSize >= 100){
				pageSize = 100;
			}
			
		}
		
		// Re-runs the two-argument search, which reads the stored gameType and controlKind inside
		// its thread.
		search(keyword, time);

	}

	/**
	 * 设置上一页
	 */
	public void setPrePage(String time) {
		MyLog.log(TAG, "setPrePage");
		synchronized (this) {

		}
		// Repeats the last four-argument search with the stored values; no paging field changes
		// here.
		search(keyword, gameType, controlKind, time);
	}

	/**
	 * 复位
	 */
	public void reset() {
		// After reset, the next setNextPage sends page_size 24.
		keyword = "";
		gameType = 0;
		pageSize = 12;
		controlKind = 0;
		pageNum = 0;
	}

	/**
	 * 搜索，在新线程中执行
	 * 
	 * @param keyword
	 * @param gameType
	 * @param controlKind
	 * @param time
	 */
	public void search(final String keyword, final int gameType,
			final int controlKind,final String time) {
		// Stored so that setNextPage and setPrePage can repeat this search later.
		this.keyword = keyword;
		this.gameType = gameType;
		this.controlKind = controlKind;
		
		final int page;
		final int pagesize;
		final String times;
		
		// pagesize is copied under the object lock, so a later setNextPage does not change this
		// request.
		synchronized (this) {
			MyLog.log(TAG, "search page = " + pageNum + " tiems = " + time);
			page = pageNum;
			pagesize = pageSize;
			times = time;
		}

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				String g_type = gameType != 0 ? "game_type=" + gameType : "";
				String control_kind = controlKind != 0 ? "control_kind="
						+ controlKind : "";

				HashMap<String, String> map = new HashMap<String, String>();

				// With a null keyword, no page, page_size, keyword or timestamp is sent; only the
				// type filters below are added.
				if (keyword != null) {
					map.put("page", String.valueOf(pageNum));
					map.put("page_size", String.valueOf(pagesize));
					map.put("return",
							"game_id,game_name,game_logo,editorial_score,all_down_count,all_down_count,game_name_spell");
					map.put("keyword", keyword);
					map.put("timestamp", times);

				} else {
					String action = "game/search?page=" + page + "&page_size="
							+ pagesize + "&" + g_type + "&" + control_kind + "&";
				}

				// Zero means no filter, so the field is left out.
				if (gameType != 0)
					map.put("game_type", String.valueOf(gameType));
				if (controlKind != 0)
					map.put("control_kind", String.valueOf(controlKind));

				String url = urlSplicing("game/search",
						map);

				// The time value is added to the tag passed to Util.parseJsonUrl.
				String path = Util.parseJsonUrl(url, "search" + times);

				MyLog.log(TAG, "search url = " + url);
				
				// Any result other than 7 is reported as 8, so the handler sees the same code for
				// a connection failure and a read error.
				if (download(url, path) != 7) {
					sendMessage(8);
					return;
				}

				JsonParse.SearchtParsePath(path);
				MyLog.log(TAG, "sendMessage");
				sendMessage(32);
			}
			

		});
		thread.start();
	}
	
	/**
	 * 搜索，在新线程中执行
	 * 
	 * @param keyword
	 * @param time
	 */
	public void search(final String keyword,final String time) {
		this.keyword = keyword;

		final int page;
		final int pagesize;
		final String times;
		synchronized (this) {
			page = pageNum;
			pagesize = pageSize;
			times = time;
		}

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				String g_type = gameType != 0 ? "game_type=" + gameType : "";
				String control_kind = controlKind != 0 ? "control_kind="
						+ controlKind : "";

				HashMap<String, String> map = new HashMap<String, String>();

				if (keyword != null) {
					map.put("page", String.valueOf(pageNum));
					map.put("page_size", String.valueOf(pagesize));
					map.put("keyword", keyword);
					map.put("return",
							"game_id,game_name,game_logo,editorial_score,all_down_count,all_down_count,game_name_spell");
					map.put("timestamp", times);

				} else {
					String action = "game/search?page=" + page + "&page_size="
							+ pagesize + "&" + g_type + "&" + control_kind + "&";
				}

				if (gameType != 0)
					map.put("game_type", String.valueOf(gameType));
				if (controlKind != 0)
					map.put("control_kind", String.valueOf(controlKind));

				String url = urlSplicing("game/search",
						map);

				// httpConnect(url) is parsed in memory, and nothing is written to disk.
				HttpEntity httpEntity = httpConnect(url);
				if (httpEntity == null) {
					sendMessage(8);
					return;
				}

				try {
					// IllegalStateException and IOException from reading the body both send 8.
					String json = EntityUtils.toString(httpEntity,"GB2312");
					JsonParse.SearchParse(json);
					sendMessage(32);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					sendMessage(8);
				} catch (IOException e) {
					e.printStackTrace();
					sendMessage(8);
				}

			}

		});
		thread.start();

	}

	/**
	 * Puts a space after every character, so "ab" becomes "a b " with a trailing space. The array
	 * is twice the input length, and j = 2(i+1) is the next even slot. An empty string gives an
	 * empty string, and null throws.
	 */
	public String appendSpace(String para) {
		int len = para.length();
		char c = ' ';
		char[] value = new char[len << 1];

		for (int i = 0, j = 0; i < len; i++) {
			value[j] = para.charAt(i);
			value[j + 1] = c;
			j = (i + 1) << 1;
		}
		return new String(value);
	}
}
