/*
 * Rebuilds the lists held by the AppInfoList singleton from database rows: recent games, the game
 * library with each game's install state, and collected specials. Each method opens the database,
 * reads all rows, closes it, and then converts the rows. An empty result is stored as null rather
 * than an empty list, so readers must check for null as well as empty.
 */
package com.selrotia.joyupappstore.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.selrotia.joyupappstore.bean.AppInfo;
import com.selrotia.joyupappstore.bean.AppInfoList;
import com.selrotia.joyupappstore.bean.GameSpecial;
import com.selrotia.joyupappstore.db.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InitLocalGameUtil {
	
	private static final String TAG = "InitLocalGameUtil";

	public static void setRecentGmaeList(final Context context) {
		List<AppInfo> recentGameList = new ArrayList<AppInfo>();
		DatabaseManager db = new DatabaseManager(context);
		// Values in these rows are strings, so the id is parsed; an id that is not numeric throws
		// NumberFormatException.
		List<HashMap<String, String>> list = db.getMyGameTenRecordes();
		// Closed before the loop because the rows are already in memory.
		db.close();
		
		MyLog.log(TAG, "recent game size = " + list.size());
		for(int i = 0; i < list.size(); i++){
		
			int gameid = Integer.valueOf(list.get(i).get("id"));
			String gameName = list.get(i).get("gamename");
			String pkgName = list.get(i).get("pkgname");
			String gameLogo = list.get(i).get("game_logo");
			
			AppInfo appInfo = new AppInfo();
			appInfo.setGame_id(gameid);
			appInfo.setPkgname(pkgName);
			appInfo.setGame_name(gameName);
			appInfo.setGame_logo(gameLogo);
			
			MyLog.log(TAG, "gameid = " + gameid + " pkgName = " + pkgName + " gameLogo = " + gameLogo);
			recentGameList.add(appInfo);
		}
		
		MyLog.log(TAG, "recent game isEmpty = " + recentGameList.isEmpty());
		if (!recentGameList.isEmpty()) {
			AppInfoList.getAppInfoList().setRecentGameList(recentGameList);
		} else {
			// Stores null instead of an empty list.
			AppInfoList.getAppInfoList().setRecentGameList(null);
		}
	}
	
	public static void setGameLibrary(final Context context) {
		List<AppInfo> gameLibrary = new ArrayList<AppInfo>();
		DatabaseManager db = new DatabaseManager(context);
		// These rows hold objects, so the casts below require "id" to be an Integer and the other
		// fields to be Strings; any other type throws ClassCastException.
		List<HashMap<String, Object>> list = db.getMyGameAll();
		db.close();
		
		PackageManager pm = context.getPackageManager();
		
		for(int i = 0; i < list.size(); i++){
		
			int gameid = (Integer) list.get(i).get("id");
			String gameName = (String)list.get(i).get("gamename");
			String pkgName = (String) list.get(i).get("pkgname");
			String gameInfo = (String) list.get(i).get("info");
			String version = (String) list.get(i).get("version");
			String gameLogo = (String) list.get(i).get("game_logo");
			
			AppInfo appInfo = new AppInfo();
			appInfo.setGame_id(gameid);
			appInfo.setGame_name(gameName);
			appInfo.setPkgname(pkgName);
			appInfo.setGame_intro(gameInfo);
			appInfo.setGame_Version(version);
			appInfo.setGame_logo(gameLogo);
			
			// doType returns UNINSTALLED when the package is absent, INSTALLED_UPDATE when the
			// installed version is numerically lower than the stored one, and INSTALLED otherwise.
			// It fetches the whole installed-package list once per row.
			appInfo.setApk_state(ApkUtil.doType(pm, pkgName, version));
					
			gameLibrary.add(appInfo);
		}
		
		if (!gameLibrary.isEmpty()) {
			// Replaces the whole list; recordForegroundSwitch reads this list to decide which
			// packages count as games.
			AppInfoList.getAppInfoList().setGameLibraryList(gameLibrary);
		} else {
			AppInfoList.getAppInfoList().setGameLibraryList(null);
		}
	}
	
	public static void setCollectionGameSpecial(final Context context) {
		List<GameSpecial> collectionGameSpecials = new ArrayList<GameSpecial>();
		DatabaseManager db = new DatabaseManager(context);
		List<HashMap<String, Object>> list = db.getCollectionAll();
		db.close();
		
		MyLog.log(TAG, "collection game size = " + list.size());
		for(int i = 0; i < list.size(); i++){
			
			// Specials come from the "tagid", "tagname" and "savepath" columns, with the thumbnail
			// given as a local path.
			int specialId = (Integer)list.get(i).get("tagid");
			String specialName = (String)list.get(i).get("tagname");
			String thumbPath = (String)list.get(i).get("savepath");
			
			GameSpecial gameSpecial = new GameSpecial();
			gameSpecial.setId(specialId);
			gameSpecial.setSpecial_title(specialName);
			gameSpecial.setSpecial_thumb_localpath(thumbPath);
					
			collectionGameSpecials.add(gameSpecial);
		}
		
		if (!collectionGameSpecials.isEmpty()) {
			AppInfoList.getAppInfoList().setCollectionGameSpecials(collectionGameSpecials);
		} else {
			AppInfoList.getAppInfoList().setCollectionGameSpecials(null);
		}
	}
}
