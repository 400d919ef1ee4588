/*
 * Shared constants and static helpers for the store client. The constants cover result codes,
 * request paths and query keys, sort clauses, category and control-kind ids, and view tags,
 * alongside mutable global flags. The path helpers depend on storagePath, so setStoragePath must
 * run first. parseUrl and parseJsonUrl then map a download URL onto a local file under that root,
 * reject any path that resolves outside it, and create the parent folders. Other helpers check
 * free space and connectivity, read the top activity, round bitmap corners, delete folder trees,
 * and translate category and control-kind labels to and from numeric ids through string resources.
 */
package com.selrotia.joyupappstore.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import com.selrotia.joyupappstore.application.R;
import com.selrotia.joyupappstore.bean.AppInfo;
import com.selrotia.joyupappstore.bean.SkittleAlleyInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class Util {

	private static final String TAG = "Util";
	public static String currentFouces = null;
	/**
	 * Sort clauses, each naming a field followed by desc so the largest counts or newest entries
	 * come first.
	 */
	public final static String MONTH_DOWN_COUNT = "month_down_count desc";
	public final static String WEEK_DOWN_COUNT = "week_down_count desc";
	public final static String ALL_DOWN_COUNT = "all_down_count desc";
	public final static String ADD_TIME = "add_time desc";
	public final static String SORT_FIELD = "sort_field desc";
	/**
	 * Integer codes naming update and download outcomes; receivers tell them apart only by value.
	 */
	public final static int UPDATE_NEW_GAME_OP = 0;
	public final static int UPDATE_RECOMMENDED_GAME_OP = 1;
	public final static int UPDATE_GAME_CATEGORY_OP = 2;
	public final static int UPDATE_GAME_RANKING_OP = 3;
	public final static int UPDATE_HOT_GAME_RANKING_OP = 4;
	public final static int DOWNLOAD_HOMEPAGE_OK = 5;
	public final static int DOWNLOAD_ICON_OK = 6;
	public final static int DOWNLOAD_OK = 7;
	public final static int DOWNLOAD_ERROR = 8;
	public final static int HTTP_CONNECT_ERROR = 9;
	public final static int DOWNLOAD_ITEM_INFO_OK = 10;
	public final static int DOWNLOAD_THUMB_OK = 11;
	public final static int DOWNLOAD_ORIGIN_OK = 12;
	public final static int DOWNLOAD_APK_PRECENT = 13;
	public final static int DOWNLOAD_APK_OK = 4;
	public final static int DOWNLOAD_APK_DELETE = 33;
	public final static int DOWNLOAD_APK_CANCLE = 21;
	public final static int DOWNLOAD_APK_WATTING = 36;
	public final static int DOWNLOAD_APK_PAUSE= 35;
	public final static int DOWNLOAD_CATEGORY_TYPE = 34;
	public final static int DOWNLOAD_CATEGORY_OK = 14;
	public final static int DOWNLOAD_SPECIAL_OK = 15;
	public final static int DOWNLOAD_SPECIAL_BACKGROUD_OK = 16;
	public final static int GET_IP_OK = 17;
	public final static int GET_IP_ERROR = 18;
	
	public final static int DOWNLOAD_SPECIAL_ITEM_OK = 20;
	public final static int DOWNLOAD_BACKGROUND_OK = 22;
	public final static int DOWNLOAD_LAUNCHER = 23;
	
	public final static int UPDATE_MYGAME_LIST = 25;
	public final static int DOWNLOAD_PACKAGE_INFO_OK = 26;
	
	public final static int DOWNLOAD_USER_INFO_OK = 27;
	public final static int DOWNLOAD_JSON_ERROR = 28;
	public final static int DOWNLOAD_ICON_ERROR = 29;
	public final static int DOWNLOAD_GAME_ICON_OK = 30;
	public final static int DOWNLOAD_SEARCH_RECOMMENTION_GAME_OK = 31;
	public final static int DOWNLOAD_SEARCH_OK = 32;
	public final static int UPLOAD_DEVICE_INFO_OK = 35;
	public final static String APP_SELROTIA_TV_URL = "https://app.gamestore.example/api/";
	public final static String LOGIN_SELROTIA_TV_URL = "https://passport.gamestore.example/";
	public final static String ACTION_GAME_INDEX = "game/index";
	public final static String ACTION_GAME_SPECIAL = "game/special";
	public final static String ACTION_GAME_INFO = "game/info";
	public final static String ACTION_TAG_LIST = "tag/list";
	public final static String ACTION_DEVICE_COLLECTION = "collect/device";
	public final static String ACTION_APP_LIST = "app/list";
	public final static String ACTION_PASSWORD_LOGIN = "";
	public final static String ACTION_PASSWORD_LOGIN_INFO = "";
	public final static String ACTION_QR_LOGIN = "qr/index";
	public final static String ACTION_QR_LOGIN_INFO = "qr/GetUserInfo";
	public final static String ACTION_GAME_SEARCE = "game/search";
	public final static String ACTION_SKITTLEALLEY = "game/skittlealley";
	public final static String ACTION_SKITTLEALLEYLIST = "game/skittlealleylist";
	public final static String NETWORK_ERROR = "network_error";

	public final static String SPECIAL_THUMB_PATH = "/specialcollection/";
	
	
	public static int homepageIconNum = 4;
	//intent action
	public final static String UPDATE_NEW_GAME_LIST = "update_new_game_list";
	public final static String UPDATE_RECOMMENDED_GAME_LIST = "update_recommended_game_list";
	public final static String UPDATE_GAME_CATEGORY_LIST = "update_game_category_list";
	public final static String UPDATE_GAME_RANKING_LIST = "update_game_ranking_list";
	public final static String UPDATE_MY_GAME_LIST = "update_my_game_list";
	public final static String UPDATE_HOME_PAGE_OK = "update_home_page_ok";
	public final static String LOCAL_DATA_CHANGE = "local_data_change";
	public final static String LOCAL_DATA_CHANGE_SH = "local_data_change_sh";
	/**
	 * Static change flags shared by every caller in the process; they reset to these defaults
	 * whenever the process restarts.
	 */
	public static boolean m_bIsSimilary = false;
	public static boolean m_IsLocalDataChange = true;
	public static boolean m_IsInstalledChanaged = false;
	public static boolean m_IsUninstalledChanaged = false;
	public static boolean m_IsDownloadingChanaged = false;
	public static String  UninstalledChanaged = "UninstalledChanaged";
	public static String  InstalledChanaged = "InstalledChanaged";
	public static String  DownloadingChanaged = "DownloadingChanaged";
	public static String  Changed = "Changed";
	//game request
	public final static String GAME_TYPE = "game_type";
	public final static String KEYWORD = "keyword";
	public final static String PAGE = "page";
	public final static String PAGE_SIZE = "page_size";
	public final static int ALL_RANKING = 3;
	public final static int GAME_PAGE_SIZE_DEFAULT = 10;
	public final static int GAME_PAGE_SIZE_CONFIG = 50;
	public final static String CONTROL_KIND = "control_kind";
	/**
	 * String forms of the same ids as KIND_MOUSE, KIND_HANDLE, KIND_REMOTE_CONTROL and
	 * KIND_SOMATOSENSORY below, used as values for the CONTROL_KIND key.
	 */
	public final static String CONTROL_KIND_MOUSE = "160";
	public final static String CONTROL_KIND_JOYSTICK = "158";
	public final static String CONTROL_KIND_REMOTE = "159";
	public final static String CONTROL_KIND_WII = "193";
	
	public final static int JOYSTICK_CATEGORY = 7;
	public final static int MOUSE_CATEGORY = 5;
	public final static int REMOTE_CATEGORY = 6;
	public final static int WII_CATEGORY = 8;
	public final static int NEW_GAME = 9;
	public final static int RECOMMENDED_GAME = 10;
	public final static int ALL_CATEGORY = 4;


	public final static int UPDATE_PAGE_OVER = 19;
	
	public final static String STOP_DOWNLOAD = "stop_download";
	
	public final static String NETWORK_NOT_CONNECT_ERROR = "network_net_connect_error";
	public final static boolean SHOWBATEINFO = true;
	public final static String SHOW_BATE_INFO = "show_bate_info";
	public final static String SHOW_BATE_INFO_KEY = "show_bate_info_key";
	/**
	 * Root folder for downloaded files. It stays null until setStoragePath runs, and parseUrl,
	 * parseJsonUrl and isInsideStorage all build on it.
	 */
	public static String storagePath = null;
	public final static String GET_TIME_IP_URL = "http://game.gamestore.example/api/game/getBase";
	
	public final static String TYPE_GAME_ID = "game_id";
	public final static String TYPE_ORDER_BY = "order_by";
	public final static String TYPE_RAKING = "TYPE_RAKING";
	public final static int MENU_HOME_PAGE_STATE = 0;
	public final static int MENU_MY_GAME_STATE = 1;
	public final static int MENU_GAME_CATEGORY_STATE = 2;
	public final static int MENU_SPECIAL_STATE = 3;
	public final static int MENU_SETTINGS_STATE = 4;
	
	public final static int MENU_OVERVIEW_STATE = 5;
	public final static int MENU_ABOUT_ME_STATE = 6;
	public final static int MENU_SEARCH = 7;
	public final static int MENU_SIMILARY_STATE = 10;
	
	
	public final static int ERROR_OP = -1;
	public final static int APK_START = 24;
	
	public final static String collectionGameTag = "collectionGameTag";
	public final static String gameLibraryTag = "gameLibraryTag";
	public final static String gameLibraryGalleryTag = "gameLibrartGalleryTag";
	public final static String settingGalleryTag = "settingGalleryTag";
	public final static String similaryGameTag = "similaryGameTag";
	public final static String specialGameTag = "specialGameTag";
	public final static String collectionSpecialGalleryTag = "collectionSpecialGalleryTag";
	public final static String recommendedGameTag = "recommendedGame";
	public final static String newGameTag = "newgame";
	public final static String recentGameTag = "recentgame";
	public final static String recentGameGalleryTag = "recentGameGalleryTag";
	public final static String hotGameRankingTag = "hotGameRanking";
	public final static String hotGameRankingWeekTag = "hotGameRankingWeek";
	public final static String hotGameRankingMouthTag = "hotGameRankingMouth";
	/**
	 * Filled elsewhere. isGameCateoryTag and getGameCateoryPosition treat a null or empty array as
	 * holding no tags.
	 */
	public static String[] gameCateoryTag;
	
	//action list
	public final static String TYPE_CATEGORY = "TYPE_CATEGORY";
	public final static String TYPE_GAME_TYPR = "game_type";
	public final static String TYPE_CONTROL_KIND = "TYPE_CONTROL_KIND";
	public final static int MOUTH_RANKING = 1;
	public final static int WEEK_RANKING = 2;
	public final static int ALL = 0;
	/**
	 * Numeric category ids. getTagType maps localized labels to these ids, and getGameType maps
	 * them back by substring.
	 */
	public final static int TYPE_SIMULATOR = 174;
	public final static int TYPE_ACTION_ADVENTURE = 162;
	public final static int TYPE_BUSINESS_STRATEGY = 120;
	public final static int TYPE_CHEES_WORLD = 163;
	public final static int TYPE_CASUAL_PUZZLE = 164;

	public final static int TYPE_RACIING_SPORT = 166;
	public final static int TYPE_RPG = 167;
	public final static int TYPE_SHOOTING = 169;
	public final static int TYPE_NETWORK_GAME = 171;
	
	public final static int KIND_REMOTE_CONTROL = 159;
	public final static int KIND_SOMATOSENSORY = 193;
	public final static int KIND_HANDLE = 158;
	public final static int KIND_MOUSE = 160;
	
	public static void setStoragePath(Context context){
		String path = getSdcardOrRootPath(context);
		// The fixed folder name goes under external storage when it is mounted, otherwise under
		// the app cache directory.
		storagePath = path + "/GameStoreFiles";
	}
	public static String getStoragePath(){
		
		return storagePath;
	}
	
	public static String getSdcardOrRootPath(Context context) {
    	
    	 boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    	 
        String path = null;
        if (sdCardExist){
        	path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }else{
        	// When external storage is not mounted, the app's private cache directory is used
        	// instead. The system may clear that directory when space runs low.
        	path = context.getCacheDir().getAbsolutePath();
        }
        
        return path;
    }
	public static String getCurActivityName(Context context) {


		  ActivityManager am =  (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);


		  // Asks for at most one task, the foreground one. On newer platform versions this call
		  // reports only the caller's own tasks, and an empty list leaves the result as an empty
		  // string.
		  List<ActivityManager.RunningTaskInfo> runningTaskInfos =  am.getRunningTasks(1);


		  String result = "";
		  if (!runningTaskInfos.isEmpty()) {
		   // 通过以上获取到的最前面Activity的ComponentName，我们可以获取到当前Activity的完整路径。
		   ComponentName currentTopComponentName = runningTaskInfos.get(0).topActivity;
		    result = currentTopComponentName.getClassName();
		  }

		  return result;
		}

	public static boolean checkStorage(){
		File sd;
		String state = Environment.getExternalStorageState();
		
		if(Environment.MEDIA_MOUNTED.equals(state)){
			sd = Environment.getExternalStorageDirectory();
		}else{
			// Without mounted external storage, the free space of the system root partition is
			// measured instead.
			sd = Environment.getRootDirectory();
		}
		
		StatFs sf = new StatFs(sd.getPath());
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		// Free space is available blocks times block size, reduced to whole megabytes. For
		// example, 30000 blocks of 4096 bytes is 117 MB, which passes the
		// strictly-greater-than-100 test below. The product is computed in long.
		long availSize = availCount * blockSize / (1024 * 1024);
		MyLog.log(TAG, "availSize = " + availSize);
		
		if(availSize > 100){
			return true;
		}
		
		return false;
	}
	
	public static boolean checkNetwork(Context con){
		
		try{
			ConnectivityManager cm = (ConnectivityManager)con.getSystemService(Context.CONNECTIVITY_SERVICE);
	        if(cm != null){
				NetworkInfo info = cm.getActiveNetworkInfo();
				// Both isConnected and a CONNECTED state are required. Any exception, such as one
				// from a missing permission, is logged and reported as no network.
				if(info != null && info.isConnected()){
					if(info.getState() == NetworkInfo.State.CONNECTED){
						return true;
					}
				}
	        }
		} catch (Exception e) {
			MyLog.log(TAG, e.getMessage());
		}
		
		return false;
	}
	
	public static String parseUrl(String url){
		String filePath = null;
		if(url == null || url.equals(""))
			return null;
		
		int i = url.indexOf("http://");
		if(i == -1)
			i = 0;
		else
			i = "http://".length();

		int index = i + url.substring(i).indexOf('/');
		
		if(index != -1){
			filePath = storagePath + url.substring(index);
			// Paths that resolve outside storagePath, for example through .. segments, return null
			// before any folder is created.
			if(!isInsideStorage(filePath))
				return null;
			
			// The parent folders are created so the caller can write the file straight away.
			String dirString = filePath.substring(0, filePath.lastIndexOf('/')); 
			File dir = new File(dirString);
			if(!dir.exists()){
				dir.mkdirs();
			}
		}

		return filePath;
	}
	
	/**
	 * Unlike parseUrl, the whole URL path up to any ? becomes a folder, and file_name is the file
	 * inside it. A URL with path /api/game/index and a query gives storagePath + /api/game/index/
	 * + file_name. url must not be null.
	 */
	public static String parseJsonUrl(String url, String file_name){
		String filePath = null;
		

		int j = url.indexOf("?");
		if(j == -1)
			j = url.length();
		int i = url.indexOf("http://");
		if(i == -1)
			i = 0;
		else
			i = "http://".length();

		int index = i + url.substring(i).indexOf('/');
		String dirString = storagePath + url.substring(index, j); 
		filePath = dirString+ "/" + file_name;
		if(!isInsideStorage(filePath))
			return null;

		File dir = new File(dirString);
		if(!dir.exists()){
			dir.mkdirs();
		}

		return filePath;
	}
	
	private static boolean isInsideStorage(String path){
		try{
			// Both sides are compared in canonical form, so .. segments and symbolic links are
			// resolved before the prefix test. String.valueOf keeps a null storagePath from
			// throwing here.
			String base = new File(String.valueOf(storagePath)).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// A separator is appended to base so that a sibling folder whose name merely starts
			// with the root's name does not count as inside. A canonicalization error counts as
			// outside.
			return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		}catch(IOException e){
			MyLog.log(TAG, e.getMessage());
			return false;
		}
	}
	
	/**
	 * Returns a new ARGB_8888 bitmap and leaves the source unchanged. An opaque rounded rectangle
	 * with a fixed 50 px corner radius is drawn first; the source is then drawn with SRC_IN, so it
	 * survives only inside that rectangle and the corners stay transparent.
	 */
	public static Bitmap createRoundConerImage(Bitmap source){
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);//保存修改后的图片
		Canvas canvas = new Canvas(target);
		RectF rect = new RectF(0,0,source.getWidth(),source.getHeight());
		canvas.drawRoundRect(rect, 50, 50, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, 0, 0, paint);
		return target;
	}
	
	/**
	 * tag must be non-null whenever the array has entries, because equals is called on it.
	 */
	public static boolean isGameCateoryTag(String tag){
		if(gameCateoryTag == null || gameCateoryTag.length == 0)
			return false;
		
		for(String gct : gameCateoryTag){
			if(tag.equals(gct))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the index of the first entry equal to tag, or -1 when the array is null, empty or
	 * has no match.
	 */
	public static int getGameCateoryPosition(String tag){
		int position = 0;
		
		if(gameCateoryTag == null || gameCateoryTag.length == 0)
			return -1;
		
		for(String gct : gameCateoryTag){
			if(tag.equals(gct))
				return position;

			position++;
		}
		
		return -1;	
	}

	/**
	 * Null or empty input gives null rather than an empty array, so callers must check for it.
	 * Entries keep list order.
	 */
	public static String[] getUrl(List<AppInfo> list){
		String[] url ;
		if(list == null || list.size() == 0){
			url = null;
		}else{
			url = new String[list.size()];
			for(int i = 0; i < list.size(); i++){
				url[i] = list.get(i).getGame_logo();
			}
		}
		return url;
	}
	
	/**
	 * Same as getUrl, but reads logos from SkittleAlleyInfo items.
	 */
	public static String[] getUrlSkittle(List<SkittleAlleyInfo> list){
		String[] url ;
		if(list == null || list.size() == 0){
			url = null;
		}else{
			url = new String[list.size()];
			for(int i = 0; i < list.size(); i++){
				url[i] = list.get(i).getGame_logo();
			}
		}
		return url;
	}

	public String getTagCategory() {

		return null;
	}
	
	/**
	 * The label is compared with localized resource strings in a fixed order, and the first
	 * match's TYPE_ id is returned. No match gives 0, and so does a null category, since equals is
	 * called on the resource string.
	 */
	public static int getTagType(Resources res,String category){
		int type=0;
		if(res.getString(R.string.fight).equals(category))
			type=TYPE_ACTION_ADVENTURE;
		else if(res.getString(R.string.RTS).equals(category))
			type=TYPE_BUSINESS_STRATEGY;
		else if(res.getString(R.string.batman).equals(category))
			type=TYPE_RPG;
		else if(res.getString(R.string.emulator).equals(category))
			type=TYPE_SIMULATOR;
		else if(res.getString(R.string.poke).equals(category))
			type=TYPE_CHEES_WORLD;
		else if(res.getString(R.string.PUZ).equals(category))
			type=TYPE_CASUAL_PUZZLE;
		else if(res.getString(R.string.sport).equals(category))
			type=TYPE_RACIING_SPORT;
		else if(res.getString(R.string.MMO).equals(category))
			type=TYPE_NETWORK_GAME;
		else if(res.getString(R.string.gun).equals(category))
			type=TYPE_SHOOTING;
		return type;
	}
	
	/**
	 * Maps a localized control label to its KIND_ id in the same way as getTagType, returning 0
	 * when nothing matches.
	 */
	public static int getTagKind(Resources res,String operation){
		int type=0;
		if(res.getString(R.string.remote).equals(operation))
			type=KIND_REMOTE_CONTROL;
		else if(res.getString(R.string.WII).equals(operation))
			type=KIND_SOMATOSENSORY;
		else if(res.getString(R.string.hand_shank).equals(operation))
			type=KIND_HANDLE;
		else if(res.getString(R.string.mouse).equals(operation))
			type=KIND_MOUSE;
		return type;
	}
	
	/**
	 * Returns the drawable id for a known room name, or 0 when the name matches none. name must be
	 * non-null, because equals is called on it.
	 */
	public static int getGameRoomLogo(Context context,String name){
		int i=0;
		if(name.equals(context.getResources().getString(R.string.putao_name)))
			i=R.drawable.putaologo;
		else if(name.equals(context.getResources().getString(R.string.xiaochong_name)))
			i=R.drawable.xiaoconglogo;				
		else if(name.equals(context.getResources().getString(R.string.mianhuatonag_name)))
			i=R.drawable.mianhuatanglogo;
		else if(name.equals(context.getResources().getString(R.string.aiyouxi_name)))
			i=R.drawable.aiyouxilogo;
		else if(name.equals(context.getResources().getString(R.string.shitong_name)))
			i=R.drawable.shitoulogo;
		else if(name.equals(context.getResources().getString(R.string.feizhi_name)))
			i=R.drawable.feizhilogo;
		else if(name.equals(context.getResources().getString(R.string.nibiru_name)))
			i=R.drawable.nibirulogo;
		else if(name.equals(context.getResources().getString(R.string.jiamofang_name)))
			i=R.drawable.jiamofanglogo;
		return i;
	}
	/**
	 * Deletion is depth-first: children are removed before their folder, since File.delete fails
	 * on a non-empty directory. When listFiles returns null, as for an unreadable folder, the
	 * method tries to delete the folder directly.
	 */
	public static void deleteFile(File file){
		if(file.exists()){
			if(file.isFile()){
				file.delete();
			}else{
				File[] array = file.listFiles();
				if(array == null || array.length == 0){
					file.delete();
					return;
				}
				for(int i = 0 ; i < array.length; i++){
					deleteFile(array[i]);
				}
				file.delete();
			}
		}
	}
   /**
    * Ids are matched by substring, and a match replaces type with its label, so every later check
    * tests the label text rather than the ids. For "162,174", the 174 check runs first and the
    * emulator label is returned. Input containing no known id comes back unchanged.
    */
   public static String getGameType(String type,Context context) {
		
		if (type.contains("174")) {
			type = context.getResources().getString(R.string.emulator);
		}
		if (type.contains("171")) {
			type = context.getResources().getString(R.string.MMO);
		}
		if (type.contains("169")) {
			type = context.getResources().getString(R.string.gun);
		}
		if (type.contains("167")) {
			type = context.getResources().getString(R.string.batman);
		}
		if (type.contains("166")) {
			type = context.getResources().getString(R.string.sport);
		}
		if (type.contains("164")) {
			type = context.getResources().getString(R.string.PUZ);
		}
		if (type.contains("163")) {
			type = context.getResources().getString(R.string.poke);
		}
		if (type.contains("162")) {
			type = context.getResources().getString(R.string.fight);
		}
		if (type.contains("120")) {
			type = context.getResources().getString(
					R.string.RTS);
		}
		return type;
	}
   
}
