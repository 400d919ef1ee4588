/*
 * Turns server JSON replies into the app's bean objects; the replies come from downloaded files or
 * are passed in as strings. Most results are stored in the shared AppInfoList singleton rather
 * than returned. The path-based parsers first call getFileString, which returns the whole file
 * decoded as GB2312, or null; on null they give up. A reply must have an integer "status" of 1 and
 * a "data" member, and an optional section arrives either as JSON or as an empty string, tested
 * with getString(...).equals("") before it is read as an object or array. Errors are caught and
 * logged inside the methods, so callers learn of a failure only through a false, 0 or error code,
 * or an unchanged store.
 */
package com.selrotia.joyupappstore.util;

import android.content.res.Resources;

import com.selrotia.joyupappstore.application.R;
import com.selrotia.joyupappstore.bean.AppInfo;
import com.selrotia.joyupappstore.bean.AppInfoList;
import com.selrotia.joyupappstore.bean.GameCategory;
import com.selrotia.joyupappstore.bean.GameRecommendation;
import com.selrotia.joyupappstore.bean.GameRecommendationItem;
import com.selrotia.joyupappstore.bean.GameSpecial;
import com.selrotia.joyupappstore.bean.ItemDetailInfo;
import com.selrotia.joyupappstore.bean.SearchInfo;
import com.selrotia.joyupappstore.bean.SkittleAlley;
import com.selrotia.joyupappstore.bean.SkittleAlleyInfo;
import com.selrotia.joyupappstore.bean.SkittleAlleyList;
import com.selrotia.joyupappstore.bean.SpecialRecommendationItem;
import com.selrotia.joyupappstore.bean.SpecialRecommention;
import com.selrotia.joyupappstore.bean.SpecialRecommentionItem;
import com.selrotia.joyupappstore.bean.UpdateApkInfo;
import com.selrotia.joyupappstore.bean.UserInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers. Nothing survives between calls except what is written into
 * AppInfoList and into the beans passed in.
 */
public class JsonParse {
	
	/**
	 * Tag passed to MyLog by this class.
	 */
	private static final String TAG = "JsonParse";

	/**
	 * Returns the whole file at path as one string, or null when the file cannot be opened or
	 * read. Both exceptions are logged, not thrown, so every caller has to test for null.
	 */
	public static String getFileString(String path) {
		String s = null;
		try {
			FileInputStream in = new FileInputStream(path);
			// size 为字串的长度 ，这里一次性读完
			int size = in.available();
			byte[] buff = new byte[size];
			in.read(buff);
			// The bytes are decoded with GB2312, so the reply files must be in that encoding for
			// non-ASCII names to read correctly.
			s = new String(buff, "GB2312");
			in.close();
			System.gc();
			System.runFinalization();
		} catch (FileNotFoundException e) {
			MyLog.log(TAG, "getFileString FileNotFoundException" + e);
			e.printStackTrace();
		} catch (IOException e) {
			MyLog.log(TAG, "getFileString IOException" + e);
			e.printStackTrace();
		}
		return s;
	}
	
	/**
	 * Turns an array of tag objects into maps with the keys "id" and "tag_name". The try sits
	 * inside the loop, so a bad element is skipped on its own: for three elements where the second
	 * lacks "tag_name", the result holds the first and third. An empty array gives an empty list,
	 * not null.
	 */
	public static List<HashMap<String, String>> itemParse(JSONArray jsonArray) {

		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jb;
			try {
				jb = jsonArray.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();

				map.put("id", jb.getString("id"));
				map.put("tag_name", jb.getString("tag_name"));
				list.add(map);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return list;
	}
	
	/**
	 * Reads only the first element of version_list into a map and stores it with setVersion_list.
	 * The local install path is Util.storagePath + "/" + file_name; for example, a file_name of
	 * "a.apk" becomes storagePath/a.apk.
	 */
	public static void versionParse(JSONArray jsonArray,ItemDetailInfo infoDetail){
		try {
			JSONObject jb = jsonArray.getJSONObject(0);
			HashMap<String, String> version = new HashMap<String, String>();
			
			version.put("version_id", jb.getString("version_id"));
			version.put("game_id", jb.getString("game_id"));
			version.put("game_version", jb.getString("game_version"));
			version.put("version_size", jb.getString("version_size"));
			version.put("down_url_path", jb.getString("down_url_path"));
			
			// This setter runs before the later keys are read. A reply missing, say,
			// "update_intro" therefore still leaves the local path set while version_list stays
			// unset.
			infoDetail.setGame_localpath(Util.storagePath +"/"+jb.getString("file_name"));
			version.put("version_audit", jb.getString("version_audit"));
			version.put("update_intro", jb.getString("update_intro"));
			version.put("modify_time", jb.getString("modify_time"));
			version.put("add_time", jb.getString("add_time"));
			version.put("internal_version", jb.getString("internal_version"));
			// The map reaches infoDetail only after all ten keys were read. A missing key, or an
			// empty array caught by one of the two handlers, leaves the earlier version list in
			// place.
			infoDetail.setVersion_list(version);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (IndexOutOfBoundsException e) {
			MyLog.log(TAG, "versionParse IndexOutOfBoundsException");
		}
	}
	
	
	/**
	 * Builds AppInfo entries for the similar games of a detail record. Each entry gets an id,
	 * name, add time, summary, logo URL, and a local logo path derived from that URL by
	 * Util.parseUrl.
	 */
	public static void similarGameParse(JSONArray jsonArray,ItemDetailInfo infoDetail){
		MyLog.log(TAG,"similarGameParse");
		AppInfo appInfo = null;
		List<AppInfo> list = new ArrayList<AppInfo>();
		// The list is handed to infoDetail before the loop, so the detail record gets a
		// similar-game list even when the array is empty. A JSONException stops the loop at the
		// first bad element.
		infoDetail.setSimilar_game(list);
		try {
			for(int i = 0 ; i < jsonArray.length() ; i++){
				JSONObject jb = jsonArray.getJSONObject(i);
				appInfo = new AppInfo();
				appInfo.setGame_id(jb.getInt("game_id"));
				appInfo.setGame_name(jb.getString("game_name"));
				appInfo.setAdd_time(jb.getString("add_time"));
				appInfo.setGame_summary(jb.getString("game_summary"));
				appInfo.setGame_logo(jb.getString("game_logo"));
				appInfo.setLogLocalPath(Util.parseUrl(jb.getString("game_logo")));
				list.add(appInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	
	/**
	 * Parses one game-detail reply into a new ItemDetailInfo and appends it to the shared detail
	 * list, returning the result of that add. It returns false and stores nothing when the file
	 * cannot be read, when status is not 1, or when "data" is not an object. Scalar keys are read
	 * with getInt or getString, which throw on an absent key; the later sections are optional and
	 * guarded by the empty-string test.
	 */
	public static boolean ItemDetailInfoJsonParse(String path){
		AppInfoList appInfoList = AppInfoList.getAppInfoList();
		List<ItemDetailInfo> detailInfoList = appInfoList.getItemDetailInfoList();
		ItemDetailInfo innerInfoDetail = new ItemDetailInfo();
		
		try {
			String str = getFileString(path);
			if (str == null) {
				return false;
			}

			JSONObject response = new JSONObject(str);

			JSONObject jb;

			// Only status 1 counts as success; any other value returns false through the else
			// branch.
			if (response.getInt("status") == 1) {
				// This inner catch covers a "data" that is an empty string or any other non-object
				// value, which getJSONObject rejects.
				try {
					 jb = response.getJSONObject("data");

				} catch (Exception e) {
					return false;
				}
				innerInfoDetail.setGame_id(jb.getInt("game_id"));// 游戏ID
				innerInfoDetail.setGame_name(jb.getString("game_name"));// 游戏名称
				innerInfoDetail.setGame_en_name(jb.getString("game_en_name"));// 游戏英文名
				innerInfoDetail.setGame_alias(jb.getString("game_alias"));// 游戏别名
				innerInfoDetail.setSystem_version(jb.getString("system_version"));// 手机系统版本
																					// system_version
				innerInfoDetail.setGame_origin(jb.getString("game_origin"));// 游戏来源
				innerInfoDetail.setEditorial_score(jb.getString("editorial_score"));// 编辑评分
				innerInfoDetail.setGame_audit(jb.getString("game_audit"));// 游戏审核状态
				innerInfoDetail.setSort_field(jb.getString("sort_field"));// 权重
				innerInfoDetail.setModify_time(jb.getString("modify_time"));// 更新时间
				innerInfoDetail.setAdd_time(jb.getString("add_time"));// 添加时间
				innerInfoDetail.setGame_logo(jb.getString("game_logo"));// 游戏logo
				innerInfoDetail.setGame_logo_175(jb.getString("game_logo_175"));// logo_175
				innerInfoDetail.setGame_logo_300(jb.getString("game_logo_300"));// logo_300
				innerInfoDetail.setOfficial_website(jb
						.getString("official_website"));// 官方网站
				innerInfoDetail.setOfficial_website(jb
						.getString("official_website"));// 官方网站
				innerInfoDetail.setGame_intro(jb.getString("game_intro"));// 游戏介绍
				innerInfoDetail.setGame_url(jb.getString("game_url"));// 预览文件游戏路径
				innerInfoDetail.setGame_summary(jb.getString("game_summary"));// 游戏简介
				innerInfoDetail.setPkgname(jb.getString("pkg_name"));// pkg_name
				innerInfoDetail.setEditor_evaluating(jb.getString("editor_evaluating"));
				HashMap<String, String> map;
				// An absent section arrives as an empty string. A present one is an object or
				// array whose getString text is non-empty, so this test tells the two forms apart.
				// A key missing entirely still throws from getString.
				if (!jb.getString("developers").equals("")) {
					JSONObject developersJson = jb.getJSONObject("developers");
					map = new HashMap<String, String>();
					map.put("id", developersJson.getString("id"));
					map.put("name", developersJson.getString("name"));
					innerInfoDetail.setDevelopers(map);
				}
				List<HashMap<String, String>> list;
				// Each tag section below goes through itemParse and sets its field only when
				// present. An empty-string section leaves that field untouched by this method.
				if (!jb.getString("control_kind").equals("")) {
					list = itemParse(jb.getJSONArray("control_kind"));
					innerInfoDetail.setControl_kind(list);
				}
				if (!jb.getString("game_type").equals("")) {
					list = itemParse(jb.getJSONArray("game_type"));
					innerInfoDetail.setGame_type(list);
				}
				if (!jb.getString("game_language").equals("")) {
					list = itemParse(jb.getJSONArray("game_language"));
					innerInfoDetail.setGame_language(list);
				}
				if (!jb.getString("player_kind").equals("")) {
					list = itemParse(jb.getJSONArray("player_kind"));
					innerInfoDetail.setPlayer_kind(list);
				}

				if (!jb.getString("game_style").equals("")) {
					list = itemParse(jb.getJSONArray("game_style"));
					innerInfoDetail.setGame_style(list);
				}
				if (!jb.getString("game_fightmode").equals("")) {
					list = itemParse(jb.getJSONArray("game_fightmode"));
					innerInfoDetail.setGame_fightmode(list);
				}
				if (!jb.getString("game_chargemode").equals("")) {
					list = itemParse(jb.getJSONArray("game_chargemode"));
					innerInfoDetail.setGame_chargemode(list);
				}
				// similarGameParse and versionParse write into innerInfoDetail directly and catch
				// their own JSONException, so a bad entry inside them does not stop the rest of
				// this method.
				if(!jb.getString("similar_game").equals("")){					
					similarGameParse(jb.getJSONArray("similar_game"),innerInfoDetail);
				}
				if (!jb.getString("version_list").equals("")) {
					versionParse(jb.getJSONArray("version_list"), innerInfoDetail);
				}

				// Only the cover image and the first file's "furl" are kept from the video
				// preview. If "files" is an empty array, getJSONObject(0) fails and the inner
				// catch logs it, leaving furl unset while img is already stored.
				if (!jb.getString("video_preview_data").equals("")) {
					JSONObject videoPreview = jb.getJSONObject("video_preview_data");
					MyLog.log(TAG, "video_preview_data img = " + videoPreview.getString("img"));
					innerInfoDetail.setImg(videoPreview.getString("img"));
					if (!videoPreview.getString("files").equals("")) {
						JSONArray files = videoPreview.getJSONArray("files");
						try {
							JSONObject firstFile = files.getJSONObject(0);
							MyLog.log(TAG, "video_preview_data furl = " + firstFile.getString("furl"));
							innerInfoDetail.setFurl(firstFile.getString("furl"));
						} catch (JSONException e) {
							MyLog.log(TAG, e.toString());
						}
					}
				}

				// list2 exists even without an image_list, so setImage_list receives an empty list
				// when that section is an empty string.
				List<HashMap<String, String>> list2 = new ArrayList<HashMap<String, String>>();
				if (!jb.getString("image_list").equals("")) {
					JSONArray array = jb.getJSONArray("image_list");

					for (int i = 0; i < array.length(); i++) {

						JSONObject obj = array.getJSONObject(i);
						HashMap<String, String> map2 = new HashMap<String, String>();
						map2.put("origin", obj.getString("origin"));
						// Each image keeps both its URLs plus local paths derived from them by
						// Util.parseUrl. The "water" URL gets no local path.
						map2.put("origin_localpath", Util.parseUrl(obj.getString("origin")));
						map2.put("thumb", obj.getString("thumb"));
						map2.put("thumb_localpath", Util.parseUrl(obj.getString("thumb")));
						map2.put("water", obj.getString("water"));
						list2.add(map2);

					}

				}
				innerInfoDetail.setImage_list(list2);
				// The download counts are kept as the server's strings, not parsed into numbers.
				if (!jb.getString("stat_info").equals("")) {
					map = new HashMap<String, String>();
					JSONObject statInfo = jb.getJSONObject("stat_info");
					map.put("week_down_count", statInfo.getString("week_down_count"));
					map.put("month_down_count", statInfo.getString("month_down_count"));
					map.put("all_down_count", statInfo.getString("all_down_count"));
					innerInfoDetail.setStat_info(map);
				}

			} else {
				return false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return detailInfoList.add(innerInfoDetail);
	}
	
	/**
	 * Picks one of the shared AppInfo lists by op and fills it from the reply at path through
	 * AppInfoJsonParse(String, List). The new, recommended and hot cases store the returned server
	 * total next to the list. An op that matches no case does nothing.
	 */
	public static void AppInfoJsonParse(String path,int op){
		int length = 0;
		AppInfoList appInfoList = AppInfoList.getAppInfoList();
		switch (op) {
		case Util.UPDATE_NEW_GAME_OP:
		{
			List<AppInfo> list = appInfoList.getNewGameList();
			// Items are appended to whatever the list already holds; nothing here clears it first.
			length = AppInfoJsonParse(path,list);
			appInfoList.setNewGameTotal(length);
		}
			break;
		case Util.UPDATE_RECOMMENDED_GAME_OP:
		{
			List<AppInfo> list = appInfoList.getRecommendedGameList();
			length = AppInfoJsonParse(path,list);
			appInfoList.setRecommendedGameTotal(length);
			
		}
			break;
			
		case Util.UPDATE_GAME_RANKING_OP:
		{
			List<AppInfo> list = appInfoList.getGameRankingList();
			length = AppInfoJsonParse(path,list);
			
		}
			break;				
		case Util.UPDATE_HOT_GAME_RANKING_OP:
		{
			List<AppInfo> list = appInfoList.getHotgamerankingList();
			length = AppInfoJsonParse(path,list);
			appInfoList.setHotgamerankingTotal(length);
		}
		break;	
		default:
			break;
		}
	}
	
	
	/**
	 * Parses the home-page recommendation reply, where each element of "data" has a
	 * "recommend_name" and a "game_list". The element whose name equals the fixed text compared
	 * below becomes a SpecialRecommention, stored at once. The other elements become
	 * GameRecommendation groups, collected and stored together after the loop. A JSONException
	 * anywhere skips that final store, but a special block parsed earlier stays stored.
	 */
	public static int HomePageGameRecommentionJsonParse(String path){
		int length = 0;
		String str = getFileString(path);
		if (str == null) {
			return length;
		}
		try {
			JSONObject response = new JSONObject(str);
			if(response.getInt("status") == 1){
					JSONArray recommendArray = response.getJSONArray("data");
					List<GameRecommendation> gameRecommendationlist = new ArrayList<GameRecommendation>();
					for(int i = 0 ; i< recommendArray.length() ; i++){
						GameRecommendation gameRecommendation = new GameRecommendation();
						List<GameRecommendationItem> list = new ArrayList<GameRecommendationItem>();
						JSONObject recommendJson = recommendArray.getJSONObject(i);
						
						// Matching uses exact string equality on the display name, so this block
						// is recognised only when the server sends exactly that text.
						if(recommendJson.getString("recommend_name").equals("专题推荐")){
							SpecialRecommention specialRecommention = new SpecialRecommention();
							List<SpecialRecommentionItem> specialRecommentionItems = new ArrayList<SpecialRecommentionItem>();
							specialRecommention.setRecommend_name(recommendJson.getString("recommend_name"));

							// Special items carry an id, intro, thumb and title instead of game
							// fields.
							JSONArray jbGameList = recommendJson.getJSONArray("game_list");
							for(int j = 0 ; j < jbGameList.length() ; j++){
								SpecialRecommentionItem specialRecommentionItem = new SpecialRecommentionItem();
								JSONObject jbjectGameInfo = jbGameList.getJSONObject(j);
								specialRecommentionItem.setId(jbjectGameInfo.getInt("id"));
								specialRecommentionItem.setSpecial_intro(jbjectGameInfo.getString("special_intro"));
								specialRecommentionItem.setSpecial_thumb(jbjectGameInfo.getString("special_thumb"));
								specialRecommentionItem.setSpecial_title(jbjectGameInfo.getString("special_title"));
								specialRecommentionItems.add(specialRecommentionItem);	
							}
							specialRecommention.setGame_list(specialRecommentionItems);
							AppInfoList.getAppInfoList().setSpecialRecommention(specialRecommention);
						}
						else{
							JSONArray jbGameList = recommendJson.getJSONArray("game_list");
							gameRecommendation.setRecommend_name(recommendJson.getString("recommend_name"));
							for(int j = 0 ; j < jbGameList.length() ; j++){
								JSONObject jbjectGameInfo = jbGameList.getJSONObject(j);
								GameRecommendationItem gameRecommendationItem = new GameRecommendationItem();
								gameRecommendationItem.setGame_id(jbjectGameInfo.getInt("game_id"));
								gameRecommendationItem.setGame_name(jbjectGameInfo.getString("game_name"));
								gameRecommendationItem.setModify_time(jbjectGameInfo.getString("modify_time"));
								gameRecommendationItem.setGame_printscreen(jbjectGameInfo.getString("game_printscreen"));
								gameRecommendationItem.setEditor_evaluating(jbjectGameInfo.getString("editor_evaluating"));
								gameRecommendationItem.setEditorial_score(jbjectGameInfo.getString("editorial_score"));
															
								// The game_type tag objects are reduced to an array of their
								// tag_name strings in server order, so two tags give a two-element
								// array. A tag without tag_name throws and abandons the whole
								// reply.
								JSONArray types = jbjectGameInfo.getJSONArray("game_type");
								
								String  typeNames[] = new String[types.length()];		
										
								for(int k = 0 ; k < types.length() ; k++){
									typeNames[k] = types.getJSONObject(k).getString("tag_name");
								}
								gameRecommendationItem.setGame_type(typeNames);
								list.add(gameRecommendationItem);
							}
							gameRecommendation.setGame_list(list);
							gameRecommendationlist.add(gameRecommendation);
						}				
					}
					// Runs only after all groups were read, so a failed parse leaves the shared
					// recommendation list untouched.
					AppInfoList.getAppInfoList().setGameRecommendation(gameRecommendationlist);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return length;
	}
	
	/**
	 * Fills the game list of the category at position in the shared category list built by
	 * gameCategoryJsonParse. The server total returned for it is stored on that category.
	 */
	public static void AppInfoJsonParse(String path,int op,int position){
		AppInfoList appInfoList = AppInfoList.getAppInfoList();
		int length = 0;
		switch (op) {
			case Util.UPDATE_GAME_CATEGORY_OP:
			{
				List<GameCategory> list = appInfoList.getGameCategoryList();
				// size >= position + 1 means position < size. With three categories, positions 0
				// to 2 are parsed and position 3 is silently ignored.
				if(list.size() >= position+1){
					List<AppInfo> games = list.get(position).getList();					
					length = AppInfoJsonParse(path,games);
					list.get(position).setTotal(length);
				}
			}
			break;
			default:
				break;
		}
	}
	
	/**
	 * Appends the games in data.result to list and returns data.total, the server's count, which
	 * need not match the number of items added. A total of 57 with 20 results returns 57 and grows
	 * the list by 20. It returns 0 when the file cannot be read, when status is not 1, or when
	 * parsing fails before total is read. A failure after that point still returns total and keeps
	 * the items already appended.
	 */
	public static int AppInfoJsonParse(String path, List<AppInfo> list) {
		int length = 0;
		try {

			String str = getFileString(path);
			if (str == null) {
				return length;
			}

			JSONObject response = new JSONObject(str);

			if (response.getInt("status") == 1) {
				JSONObject jbObject = response.getJSONObject("data");
				length = jbObject.getInt("total");
				// A total of 0 means result is never read, so its form does not matter in that
				// case.
				if (length != 0) {
					JSONArray jbArray = jbObject.getJSONArray("result");
					AppInfo appInfo;
					for (int i = 0; i < jbArray.length(); i++) {
						appInfo = new AppInfo();
						JSONObject jb = jbArray.getJSONObject(i);
						appInfo.setGame_id(jb.getInt("game_id"));
						appInfo.setGame_logo(jb.getString("game_logo"));
						// The local logo path is derived from the logo URL stored just above, so
						// setGame_logo must run before this line.
						appInfo.setLogLocalPath(Util.parseUrl(appInfo.getGame_logo()));
						appInfo.setGame_name(jb.getString("game_name"));
						appInfo.setGame_en_name(jb.getString("game_en_name"));
						appInfo.setGame_alias(jb.getString("game_alias"));
						// Developers and the tag fields are kept as raw strings here, whereas
						// ItemDetailInfoJsonParse turns them into maps. Android's getString
						// returns the JSON text of an array or object value.
						appInfo.setDevelopers(jb.getString("developers"));
						appInfo.setControl_kind(jb.getString("control_kind"));
						appInfo.setSystem_version(jb.getString("system_version"));
						appInfo.setGame_type(jb.getString("game_type"));
						appInfo.setGame_language(jb.getString("game_language"));
						appInfo.setPlayer_kind(jb.getString("player_kind"));
						appInfo.setGame_url(jb.getString("game_url"));
						appInfo.setGame_origin(jb.getString("game_origin"));
						appInfo.setGame_style(jb.getString("game_style"));
						appInfo.setGame_fightmode(jb.getString("game_fightmode"));
						appInfo.setGame_chargemode(jb.getString("game_chargemode"));
						appInfo.setEditorial_score(jb.getString("editorial_score"));
						appInfo.setGame_audit(jb.getString("game_audit"));
						appInfo.setSort_field(jb.getString("sort_field"));
						appInfo.setModify_time(jb.getString("modify_time"));
						appInfo.setAdd_time(jb.getString("add_time"));
						appInfo.setOfficial_website(jb.getString("official_website"));
						appInfo.setGame_intro(jb.getString("game_intro"));
						appInfo.setWeek_down_count(jb.getString("week_down_count"));
						appInfo.setMonth_down_count(jb.getString("month_down_count"));
						appInfo.setAll_down_count(jb.getString("all_down_count"));
						appInfo.setIndex_name(jb.getString("index_name"));
						appInfo.setGame_summary(jb.getString("game_summary"));
						list.add(appInfo);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return length;
	}
	
	/**
	 * Uses the same field mapping and return rule as AppInfoJsonParse(String, List), but on a
	 * reply already in memory. A null string gives 0, and only JSONException is caught, so other
	 * runtime exceptions reach the caller.
	 */
	public static int AppInfoJsonParseString(String str, List<AppInfo> list) {
		int length = 0;
		if (str == null) {
			return length;
		}
		try {

			JSONObject response = new JSONObject(str);

			if (response.getInt("status") == 1) {
				JSONObject jbObject = response.getJSONObject("data");
				length = jbObject.getInt("total");
				if (length != 0) {
					JSONArray jbArray = jbObject.getJSONArray("result");
					AppInfo appInfo;
					for (int i = 0; i < jbArray.length(); i++) {
						appInfo = new AppInfo();
						JSONObject jb = jbArray.getJSONObject(i);
						appInfo.setGame_id(jb.getInt("game_id"));
						appInfo.setGame_logo(jb.getString("game_logo"));
						appInfo.setLogLocalPath(Util.parseUrl(appInfo.getGame_logo()));
						appInfo.setGame_name(jb.getString("game_name"));
						appInfo.setGame_en_name(jb.getString("game_en_name"));
						appInfo.setGame_alias(jb.getString("game_alias"));
						appInfo.setDevelopers(jb.getString("developers"));
						appInfo.setControl_kind(jb.getString("control_kind"));
						appInfo.setSystem_version(jb.getString("system_version"));
						appInfo.setGame_type(jb.getString("game_type"));
						appInfo.setGame_language(jb.getString("game_language"));
						appInfo.setPlayer_kind(jb.getString("player_kind"));
						appInfo.setGame_url(jb.getString("game_url"));
						appInfo.setGame_origin(jb.getString("game_origin"));
						appInfo.setGame_style(jb.getString("game_style"));
						appInfo.setGame_fightmode(jb.getString("game_fightmode"));
						appInfo.setGame_chargemode(jb.getString("game_chargemode"));
						appInfo.setEditorial_score(jb.getString("editorial_score"));
						appInfo.setGame_audit(jb.getString("game_audit"));
						appInfo.setSort_field(jb.getString("sort_field"));
						appInfo.setModify_time(jb.getString("modify_time"));
						appInfo.setAdd_time(jb.getString("add_time"));
						appInfo.setOfficial_website(jb.getString("official_website"));
						appInfo.setGame_intro(jb.getString("game_intro"));
						appInfo.setWeek_down_count(jb.getString("week_down_count"));
						appInfo.setMonth_down_count(jb.getString("month_down_count"));
						appInfo.setAll_down_count(jb.getString("all_down_count"));
						appInfo.setIndex_name(jb.getString("index_name"));
						appInfo.setGame_summary(jb.getString("game_summary"));
						list.add(appInfo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return length;
	}
	
	/**
	 * Appends to the shared category list in a fixed order. First come the tags under
	 * data."2".child_tag, typed TYPE_CATEGORY. Then come the tags under data."7".child_tag, typed
	 * TYPE_CONTROL_KIND. Last come two entries named from string resources, typed TYPE_RAKING,
	 * with no tag id. That order fixes the positions used by AppInfoJsonParse(String, int, int):
	 * with 5 category tags and 3 control tags, the hot entry sits at position 8 and the new entry
	 * at 9.
	 */
	public static void gameCategoryJsonParse(String path,Resources res){
		try {
			String str = getFileString(path);
			if (str == null) {
				return;
			}
			
			// Entries are appended without clearing the list, so parsing twice duplicates every
			// category.
			List<GameCategory> list = AppInfoList.getAppInfoList().getGameCategoryList(); 

			JSONObject response = new JSONObject(str);

			if (response.getInt("status") == 1) {
				JSONObject jbObject = response.getJSONObject("data");
				JSONArray jbArray ;
				jbArray  = jbObject.getJSONObject("2").getJSONArray("child_tag");
				for (int i = 0; i < jbArray.length(); i++) {
					GameCategory gameCategory = new GameCategory();
					JSONObject jb = jbArray.getJSONObject(i);
					gameCategory.setTag_id(jb.getString("tag_id"));
					gameCategory.setTag_name(jb.getString("tag_name"));
					gameCategory.setTag_type(Util.TYPE_CATEGORY);
					list.add(gameCategory);
				}		
				
				// If this block throws, the category tags already added stay in the list and the
				// two fixed entries are never added.
				jbArray = jbObject.getJSONObject("7").getJSONArray("child_tag");
				for (int i = 0; i < jbArray.length(); i++) {
					GameCategory gameCategory = new GameCategory();
					JSONObject jb = jbArray.getJSONObject(i);
					gameCategory.setTag_id(jb.getString("tag_id"));
					gameCategory.setTag_name(jb.getString("tag_name"));
					gameCategory.setTag_type(Util.TYPE_CONTROL_KIND);
					list.add(gameCategory);
				}	
				
				GameCategory gameCategory = new GameCategory();
				gameCategory.setTag_name(res.getString(R.string.hot));
				gameCategory.setTag_type(Util.TYPE_RAKING);
				list.add(gameCategory);
				
				gameCategory = new GameCategory();
				gameCategory.setTag_name(res.getString(R.string.New));
				gameCategory.setTag_type(Util.TYPE_RAKING);
				list.add(gameCategory);
								
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Fills the given GameSpecial from the first element of "data". A status other than 1, or an
	 * empty-string data, leaves it unchanged.
	 */
	public static void gameSpecialJsonParse(String path,GameSpecial gameSpecial){
		try {
			String str = getFileString(path);
			if (str == null) {
				return;
			}
			JSONObject response = new JSONObject(str);			
			if (response.getInt("status") == 1) {
				// "data" is either an empty string or an array. Testing it as a string first
				// avoids a getJSONArray failure on the empty form.
				if(response.getString("data").equals("")){return ;}
				JSONArray jbArray = response.getJSONArray("data");							
				JSONObject jb = jbArray.getJSONObject(0);
				gameSpecialJsonParse(jb,gameSpecial);				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies one special's fields into gameSpecial and derives local paths for its background and
	 * thumb URLs. Games from game_list are appended to the list that getGame_list returns.
	 */
	public static void gameSpecialJsonParse(JSONObject jb,GameSpecial gameSpecial){
		try{
			gameSpecial.setId(jb.getInt("id"));
			gameSpecial.setSpecial_title(jb.getString("special_title"));
			gameSpecial.setSpecial_intro(jb.getString("special_intro"));
			gameSpecial.setSpecial_backgroud(jb.getString("special_backgroud"));
			gameSpecial.setSpecial_backgroud_localpath(Util.parseUrl(jb.getString("special_backgroud")));
			gameSpecial.setSpecial_thumb(jb.getString("special_thumb"));
			gameSpecial.setSpecial_thumb_localpath(Util.parseUrl(jb.getString("special_thumb")));
			gameSpecial.setSort_field(jb.getString("sort_field"));
			gameSpecial.setIs_audit(jb.getString("is_audit"));
			gameSpecial.setModify_time(jb.getString("modify_time"));
			gameSpecial.setAdd_time(jb.getString("add_time"));
			// An empty-string game_list leaves both the game list and the total untouched.
			if(!jb.getString("game_list").equals("")){	
				List<AppInfo> game_list = gameSpecial.getGame_list();
				
				JSONArray list_json = jb.getJSONArray("game_list");
				
				for(int j = 0 ; j < list_json.length() ; j++){
					JSONObject gameJson = list_json.getJSONObject(j);
					AppInfo appInfo = new AppInfo();
					appInfo.setGame_id(gameJson.getInt("game_id"));
					appInfo.setGame_name(gameJson.getString("game_name"));
					appInfo.setAdd_time(gameJson.getString("add_time"));
					appInfo.setGame_summary(gameJson.getString("game_summary"));
					appInfo.setGame_logo(gameJson.getString("game_logo"));
					appInfo.setLogLocalPath(Util.parseUrl(gameJson.getString("game_logo")));
					appInfo.setEditorial_score(gameJson.getString("editorial_score"));
					appInfo.setGame_type(gameJson.getString("game_type"));
					appInfo.setModify_time(gameJson.getString("modify_time"));
					game_list.add(appInfo);
				}
				
				// The total counts the JSON entries and is set only after the loop completes, so a
				// failing entry skips it. An empty array sets 0.
				gameSpecial.setTotal(list_json.length());
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses a list of specials: each element of "data" becomes a new GameSpecial appended to the
	 * shared special list. The per-object overload catches its own JSONException, so an element
	 * missing a key is still added, holding the fields read before that key.
	 */
	public static void gameSpecialJsonParse(String path){
		
		try {

			String str = getFileString(path);
			if (str == null) {
				return;
			}
			
			List<GameSpecial> list = AppInfoList.getAppInfoList().getGameSpecialList();
			JSONObject response = new JSONObject(str);
			
			if (response.getInt("status") == 1) {
				if(response.getString("data").equals("")){return ;}
				JSONArray jbArray = response.getJSONArray("data");
				
				for(int i = 0 ; i < jbArray.length() ; i++){
					GameSpecial gameSpecial = new GameSpecial();
					
					JSONObject jb = jbArray.getJSONObject(i);
					
					gameSpecialJsonParse(jb,gameSpecial);
					list.add(gameSpecial);
				}			
			}
		}catch (NumberFormatException e) {
			e.printStackTrace();
			// The path is logged so the reply file that failed can be located.
			MyLog.log(TAG,path);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log(TAG,path);
		}
	}
	
	/**
	 * Fills updateApkInfo from the first element of "data". It returns Util.DOWNLOAD_OK only when
	 * every field was read and Util.DOWNLOAD_ERROR otherwise. A failure partway leaves the fields
	 * read so far in updateApkInfo.
	 */
	public static int apkUpdateInfoParse(String path,UpdateApkInfo updateApkInfo){
		int result = Util.DOWNLOAD_ERROR;
		try {

			String str = getFileString(path);
			if (str == null) {
				return result;
			}		

			JSONObject response = new JSONObject(str);
			
			if (response.getInt("status") == 1) {
				if(response.getString("data").equals("")){return result;}
				JSONArray jbArray = response.getJSONArray("data");
				JSONObject jb = jbArray.getJSONObject(0);
				updateApkInfo.setId(jb.getInt("id"));
				updateApkInfo.setVersion(jb.getString("version"));
				updateApkInfo.setVersionSize(jb.getString("version_size"));
				updateApkInfo.setDownUrlPath(jb.getString("down_url_path"));
				// The local APK path is derived from the download URL by Util.parseUrl.
				updateApkInfo.setApkLocalPath(Util.parseUrl(jb.getString("down_url_path")));
				updateApkInfo.setBackground(jb.getString("background"));
				updateApkInfo.setUpdateIntro(jb.getString("update_intro"));
				updateApkInfo.setVersionAudit(jb.getString("version_audit"));
				updateApkInfo.setModifyTime(jb.getString("modify_time"));
				updateApkInfo.setAddTime(jb.getString("add_time"));
				result = Util.DOWNLOAD_OK;
					
			}
		}catch (JSONException e) {
			e.printStackTrace();
		} 
		return result;
	}

	/**
	 * Reads data.result into AppInfo entries holding an id, package name, version and logo, then
	 * merges them into the shared game library list. The entries are built in a local list first,
	 * so a JSONException from the loop leaves the shared list untouched.
	 */
	public static void gameLocalGameJsonParse(String path){
		
		try {

			String str = getFileString(path);
			if (str == null) {
				return;
			}
			
			List<AppInfo> list = new ArrayList<AppInfo>();
			JSONObject response = new JSONObject(str);
			
			if (response.getInt("status") == 1) {
				if(response.getString("data").equals("")){return ;}
				JSONArray jbArray = response.getJSONObject("data").getJSONArray("result");
				
				for(int i = 0 ; i < jbArray.length() ; i++){
					
					AppInfo localGame = new AppInfo();
					
					JSONObject jb = jbArray.getJSONObject(i);
					
					gameLocalJsonParse(jb,localGame);
					list.add(localGame);
				}	
				// When no library list exists yet, the new list becomes it. Otherwise the entries
				// are appended under a lock on the existing list object, so other code using that
				// list must synchronise on the same object to be excluded.
				if(AppInfoList.getAppInfoList().getGameLibraryList() == null){
					AppInfoList.getAppInfoList().setGameLibraryList(list);
				
				}else{
					synchronized (AppInfoList.getAppInfoList().getGameLibraryList()) {
						List<AppInfo> tempList = AppInfoList.getAppInfoList().getGameLibraryList();
						
						for(int i = 0 ; i < list.size() ; i++){
							tempList.add(list.get(i));
						}						
						MyLog.log(TAG, "tempList size " + tempList.size());
						// Stores back the same list object that was just appended to.
						AppInfoList.getAppInfoList().setGameLibraryList(tempList);	
					}
				}				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies the id, package name, version and logo URL. A missing key stops at that point and
	 * keeps the fields already set; the error is only printed.
	 */
	public static void gameLocalJsonParse(JSONObject jb,AppInfo localGame){
		try {
			localGame.setGame_id(jb.getInt("game_id"));
			localGame.setPkgname(jb.getString("pkg_name"));
			localGame.setGame_Version(jb.getString("game_version"));
			localGame.setGame_logo(jb.getString("game_logo"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the server status, or 0 for null input and for a reply that cannot be read (no user
	 * stored). The shared user is replaced only when status is 1 and "data" is an object.
	 */
	public static int UserInfoJsonParse(String str){
		int result = 0;
		try {				
			if (str == null) {
				return result;
			}
			UserInfo userInfo = new UserInfo();
			
			JSONObject response = new JSONObject(str);
			if(response.getInt("status") != 1){
				result =response.getInt("status");
			}else{
				// An empty-string data returns 1 without touching the stored user.
				if(response.getString("data").equals("")){result = response.getInt("status");return result;}
				JSONObject jb = response.getJSONObject("data");	
				// The per-object overload catches its own errors, so a data object lacking "uid"
				// or "username" still replaces the stored user with a partly filled one.
				UserInfoJsonParse(jb,userInfo);
				AppInfoList.getAppInfoList().setUser(userInfo);
				result =response.getInt("status");
						
			}
					
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Reads "uid" as an int, then "username". A missing uid leaves both unset.
	 */
	public static void UserInfoJsonParse(JSONObject jb,UserInfo userInfo){
		try {
			userInfo.setId(jb.getInt("uid"));
			userInfo.setUserName(jb.getString("username"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses the alley reply. Element 0 of data goes to SpecialRecommendationItemParse, and each
	 * later element becomes a SkittleAlley with its game list. The alleys are stored in
	 * AppInfoList in one call after the loop. SpecialRecommendationItemParse catches its own
	 * exceptions, so a bad first element does not stop the alleys from being read.
	 */
	public static void SkittleAlleyParse(String path){

		String str = getFileString(path);
		if (str == null) {
			return ;
		}
		try {				
			JSONObject response = new JSONObject(str);
			// A status other than 1, or an empty-string data, returns before any shared state
			// changes.
			if(response.getInt("status") != 1 || response.getString("data").equals("")){return ;}
			JSONArray jbArray = response.getJSONArray("data");
			List<SkittleAlley> skittleAlleys = new ArrayList<SkittleAlley>();
			
			for (int i = 0 ; i < jbArray.length() ; i++){
				JSONObject jb = jbArray.getJSONObject(i);
				// the first entry holds the special recommendation block
				if(i == 0){
					SpecialRecommendationItemParse(jb);
					continue;
				}
				SkittleAlley skittleAlley = new SkittleAlley();
				int id = jb.getInt("id");
				String skittle_alley_name = jb.getString("skittle_alley_name");
				String skittle_alley_pic = jb.getString("skittle_alley_pic");
				String pkg_name = jb.getString("pkg_name");
				String down_url_path = jb.getString("down_url_path");
				
				String skittle_alley_intro = jb.getString("skittle_alley_intro");
				
				skittleAlley.setId(id);
				skittleAlley.setSkittle_alley_name(skittle_alley_name);
				skittleAlley.setSkittle_alley_pic(skittle_alley_pic);
				skittleAlley.setPkg_name(pkg_name);
				skittleAlley.setDown_url_path(down_url_path);
				skittleAlley.setSkittle_alley_intro(skittle_alley_intro);
				List<SkittleAlleyInfo> skittleAlleyInfos = new ArrayList<SkittleAlleyInfo>();
				
				// game_list must be an array here; an empty-string value throws and ends the whole
				// parse.
				JSONArray game_list = jb.getJSONArray("game_list");
				
				// Reads the first four games of each alley, or all of them when it lists fewer; a
				// JSONException from any of them aborts the whole parse and nothing is stored for
				// any alley.
				for(int j = 0 ; j < 4 && j < game_list.length() ; j++){
					SkittleAlleyInfo skittleAlleyInfo = new SkittleAlleyInfo();
					JSONObject jbjectGameInfo = game_list.getJSONObject(j);
					
					String game_id = jbjectGameInfo.getString("game_id");
					String modify_time = jbjectGameInfo.getString("modify_time");
					String game_name = jbjectGameInfo.getString("game_name");
					String game_logo = jbjectGameInfo.getString("game_logo");
					String editor_evaluating = jbjectGameInfo.getString("editor_evaluating");
					String editorial_score = jbjectGameInfo.getString("editorial_score");
					String game_summary = jbjectGameInfo.getString("game_summary");
					String recommend_pic = jbjectGameInfo.getString("recommend_pic");
					// control_kind goes through itemParse, which drops malformed tags one by one
					// instead of failing the alley.
					List<HashMap<String, String>> control_kind = itemParse(jbjectGameInfo.getJSONArray("control_kind"));
								
					JSONArray types = jbjectGameInfo.getJSONArray("game_type");
					
					String  typeNames[] = new  String[types.length()];		
							
					for(int k = 0 ; k < types.length() ; k++){
						typeNames[k] = types.getJSONObject(k).getString("tag_name");
					}
						
					skittleAlleyInfo.setGame_id(game_id);
					skittleAlleyInfo.setModify_time(modify_time);
					skittleAlleyInfo.setGame_name(game_name);
					skittleAlleyInfo.setGame_logo(game_logo);
					skittleAlleyInfo.setEditor_evaluating(editor_evaluating);
					skittleAlleyInfo.setEditorial_score(editorial_score);
					skittleAlleyInfo.setGame_summary(game_summary);
					skittleAlleyInfo.setGame_type(typeNames);
					skittleAlleyInfo.setRecommend_pic(recommend_pic);
					skittleAlleyInfo.setControl_kind(control_kind);
					skittleAlleyInfos.add(skittleAlleyInfo);
					
				}	
				
				skittleAlley.setSkittle_alley_intro(skittle_alley_intro);
				skittleAlley.setSkittleAlleyInfos(skittleAlleyInfos);
				skittleAlleys.add(skittleAlley);
				
			}
			// The special recommendation stored from element 0 is not undone when a later alley
			// fails.
			AppInfoList.getAppInfoList().setSkittleAlleys(skittleAlleys);
			
		} catch (JSONException e) {
			// Both the exception and the whole reply text are logged.
			MyLog.log(TAG, "SkittleAlleyParse  JSONException = " + e);
			MyLog.log(TAG, "SkittleAlleyParse  JSONException = " + str);
			e.printStackTrace();
		}
	}

	/**
	 * Stores the special-recommendation title from "intro" at once, then builds one
	 * SpecialRecommendationItem per game_list entry. Type 1 entries get game fields, type 2
	 * entries get special fields, and any other type is added with only its type set. The item
	 * list is stored only after the loop, so an exception leaves the new title with the previous
	 * items. Every exception is caught and logged here and never reaches SkittleAlleyParse.
	 */
	private static void SpecialRecommendationItemParse(JSONObject jb) {
		try {
			String intro = jb.getString("intro");
			MyLog.log(TAG, "SpecialRecommendationItemParse  intro = " + intro);
			AppInfoList.getAppInfoList().setSpecialRecommendationTitle(intro);
			List<SpecialRecommendationItem> specialRecommendationItems = new ArrayList<SpecialRecommendationItem>();
			
			JSONArray game_list = jb.getJSONArray("game_list");
			
			for(int j = 0 ; j < game_list.length() ; j++){			
				JSONObject jbjectGameInfo = game_list.getJSONObject(j);
				SpecialRecommendationItem specialRecommendationItem = new SpecialRecommendationItem();
				specialRecommendationItem.setType(jbjectGameInfo.getInt("type"));
				if(jbjectGameInfo.getInt("type") == 1){
					
					String game_id = jbjectGameInfo.getString("game_id");
					String game_name = jbjectGameInfo.getString("game_name");
					String editorial_score = jbjectGameInfo.getString("editorial_score");
					String modify_time = jbjectGameInfo.getString("modify_time");
					List<HashMap<String, String>> control_kind = itemParse(jbjectGameInfo.getJSONArray("control_kind"));
					String editor_evaluating = jbjectGameInfo.getString("editor_evaluating");
					String game_logo = jbjectGameInfo.getString("game_logo");
					// all_down_count is read as an int here, while the other parsers keep it as a
					// string. A non-numeric value makes getInt throw and ends the whole method.
					int all_down_count = jbjectGameInfo.getInt("all_down_count");
					String recommend_pic = jbjectGameInfo.getString("recommend_pic");
					
					JSONArray types = jbjectGameInfo.getJSONArray("game_type");
					
					String  typeNames[] = new  String[types.length()];		
							
					for(int k = 0 ; k < types.length() ; k++){
						typeNames[k] = types.getJSONObject(k).getString("tag_name");
					}
					
					
					specialRecommendationItem.setGame_id(game_id);
					specialRecommendationItem.setGame_name(game_name);
					specialRecommendationItem.setEditor_evaluating(editor_evaluating);
					specialRecommendationItem.setEditorial_score(editorial_score);
					specialRecommendationItem.setModify_time(modify_time);
					specialRecommendationItem.setGame_logo(game_logo);
					specialRecommendationItem.setAll_down_count(all_down_count);
					specialRecommendationItem.setRecommend_pic(recommend_pic);
					specialRecommendationItem.setGame_type(typeNames);
					specialRecommendationItem.setControl_kind(control_kind);
				}else if(jbjectGameInfo.getInt("type") == 2){
					int special_id = jbjectGameInfo.getInt("special_id");
					String special_title = jbjectGameInfo.getString("special_title");
					String special_thumb = jbjectGameInfo.getString("special_thumb");
					String special_intro = jbjectGameInfo.getString("special_intro");
					specialRecommendationItem.setSpecial_id(special_id);
					specialRecommendationItem.setSpecial_title(special_title);
					specialRecommendationItem.setSpecial_thumb(special_thumb);
					specialRecommendationItem.setSpecial_intro(special_intro);
				}				
				specialRecommendationItems.add(specialRecommendationItem);
			}


	        AppInfoList.getAppInfoList().setSpecialRecommendationItems(specialRecommendationItems);
		} catch (Exception e) {
			MyLog.log(TAG, "SpecialRecommendationItemParse  JSONException = " + e);
		}
	}
	
	/**
	 * Reads up to ten games from "data" and appends them to the shared list as a new
	 * SkittleAlleyList tagged with the caller's id. Each successful call adds one more entry, even
	 * for an id already present.
	 */
	public static void SkittleAlleyListParse(String path,int id){
		String str = getFileString(path);
		if (str == null) {
			return ;
		}
		try {				
			JSONObject response = new JSONObject(str);
			JSONArray jbArray ;
			if(response.getInt("status") != 1 || response.getString("data").equals("")){return ;}
			
			jbArray = response.getJSONArray("data");
			
			SkittleAlleyList skittleAlleyList = new SkittleAlleyList();
			List<SkittleAlleyInfo> skittleAlleyInfos = new ArrayList<SkittleAlleyInfo>();
		
			JSONObject jb;
			int length = 0;
			
			// at most 10 entries are kept
			if( jbArray.length()>10 ){
				length = 10;
			}else{
				length = jbArray.length();
			}
			
			for(int j = 0 ; j <  length; j++){		
				SkittleAlleyInfo skittleAlleyInfo = new SkittleAlleyInfo();
				jb = jbArray.getJSONObject(j);
				// game_category is read as an int, so a non-numeric value throws and nothing is
				// added for this id.
				int game_category = jb.getInt("game_category");
				String game_id = jb.getString("game_id");
				String modify_time = jb.getString("modify_time");
				String game_name = jb.getString("game_name");
				String game_logo = jb.getString("game_logo");
				String editor_evaluating = jb.getString("editor_evaluating");
				String editorial_score = jb.getString("editorial_score");
				String game_summary = jb.getString("game_summary");
											
				JSONArray types = jb.getJSONArray("game_type");
				
				String  typeNames[] = new  String[types.length()];		
						
				for(int k = 0 ; k < types.length() ; k++){
					typeNames[k] = types.getJSONObject(k).getString("tag_name");
				}
				
				skittleAlleyInfo.setGame_category(game_category);
				skittleAlleyInfo.setGame_id(game_id);
				skittleAlleyInfo.setModify_time(modify_time);
				skittleAlleyInfo.setGame_name(game_name);
				skittleAlleyInfo.setGame_logo(game_logo);
				skittleAlleyInfo.setEditor_evaluating(editor_evaluating);
				skittleAlleyInfo.setEditorial_score(editorial_score);
				skittleAlleyInfo.setGame_summary(game_summary);
				skittleAlleyInfo.setGame_type(typeNames);
				
				skittleAlleyInfos.add(skittleAlleyInfo);
				
			}
			skittleAlleyList.setId(id);
			skittleAlleyList.setSkittleAlleyInfo(skittleAlleyInfos);
			// Reached only when every entry parsed; any earlier JSONException leaves the shared
			// list unchanged.
			AppInfoList.getAppInfoList().getSkittleAlleyLists().add(skittleAlleyList);
				
		} catch (JSONException e) {
			MyLog.log(TAG, "SkittleAlleyListParse JSONException = " + e + " id = "+id);
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns 1 when the reply's status is 1 and 0 otherwise. That includes a file that cannot be
	 * read or does not hold valid JSON.
	 */
	public static int UploadDeviceParse(String path){
		int result = 0;
		try {				
			String str = getFileString(path);
			if (str == null) {
				return result;
			}
			
			JSONObject response = new JSONObject(str);
			if(response.getInt("status") == 1){
				result = 1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Replaces the search recommendations with the games in data.result, each holding an id, logo
	 * URL, local logo path, name, score and download count. An empty result stores null rather
	 * than an empty list, so readers must handle null. A status other than 1, or a parse failure,
	 * leaves the previous value.
	 */
	public static void SearchRecommentParse(String path){
		
		try {
			String str = getFileString(path);	
			if (str == null)return;
			JSONObject response = new JSONObject(str);
			if(response.getInt("status") != 1){return;}
			JSONObject jbObject = response.getJSONObject("data");
			List<AppInfo> list = new ArrayList<AppInfo>();
			JSONArray jbArray = jbObject.getJSONArray("result");
			AppInfo appInfo;
			for (int i = 0; i < jbArray.length(); i++) {
				appInfo = new AppInfo();
				JSONObject jb = jbArray.getJSONObject(i);
				appInfo.setGame_id(jb.getInt("game_id"));
				appInfo.setGame_logo(jb.getString("game_logo"));
				appInfo.setLogLocalPath(Util.parseUrl(appInfo.getGame_logo()));
				appInfo.setGame_name(jb.getString("game_name"));
				appInfo.setEditorial_score(jb.getString("editorial_score"));
				appInfo.setAll_down_count(jb.getString("all_down_count"));
				list.add(appInfo);
			}
	
			if(list != null && !list.isEmpty()){
				AppInfoList.getAppInfoList().setM_searchRecmmentionGame(list);
			}else{
				AppInfoList.getAppInfoList().setM_searchRecmmentionGame(null);
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the reply file and passes the text to SearchParse, which returns at once when the text
	 * is null because the file could not be read.
	 */
	public static void SearchtParsePath(String path){
		
		String str = getFileString(path);
		SearchParse(str);
	}
	/**
	 * Parses a search reply into a new SearchInfo. It is stored in AppInfoList only when status is
	 * 1 and every result was read; otherwise the previous search info stays. The timestamp comes
	 * from the top level of the reply, not from "data". The total is stored as sent, regardless of
	 * how many results this reply holds.
	 */
	public static void SearchParse(String str){
		
		try {
			SearchInfo searchInfo = new SearchInfo();
			if (str == null) {
				return;
			}
			JSONObject response = new JSONObject(str);
			if (response.getInt("status") == 1 ) {
				JSONObject jbObject = response.getJSONObject("data");
				String timestamp = response.getString("timestamp");
				int total = jbObject.getInt("total");
				searchInfo.setTimestamp(timestamp);
				searchInfo.setTotal(total);
				List<AppInfo> list = new ArrayList<AppInfo>();
				JSONArray jbArray = jbObject.getJSONArray("result");
				AppInfo appInfo;
				for (int i = 0; i < jbArray.length(); i++) {
					appInfo = new AppInfo();
					JSONObject jb = jbArray.getJSONObject(i);
					appInfo.setGame_id(jb.getInt("game_id"));
					appInfo.setGame_logo(jb.getString("game_logo"));
					appInfo.setLogLocalPath(Util.parseUrl(appInfo.getGame_logo()));
					appInfo.setGame_name(jb.getString("game_name"));
					appInfo.setEditorial_score(jb.getString("editorial_score"));
					// game_name_spell is read only here among the search parsers, so a reply
					// lacking it leaves the search info unstored.
					appInfo.setGame_name_spell(jb.getString("game_name_spell"));
					appInfo.setAll_down_count(jb.getString("all_down_count"));
					list.add(appInfo);
				}


				// An empty result stores null as the game list, the same rule SearchRecommentParse
				// applies.
				if(list != null && !list.isEmpty()){
					searchInfo.setM_searchGame(list);
				}else{
					searchInfo.setM_searchGame(null);
				}	
				
				AppInfoList.getAppInfoList().setM_searchInfo(searchInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
