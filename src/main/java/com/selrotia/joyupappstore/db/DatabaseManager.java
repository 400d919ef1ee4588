/*
 * Wraps one SQLite database and offers read and write helpers for five tables: mygame (tracked
 * games with update and open flags and last and total run time), collection, pkgnames,
 * appdownloading and appuninstalled. Every method uses the single handle opened in the
 * constructor, so close() has to be the last call on an instance. Reads hand back rows as HashMaps
 * keyed by column name, and for mygame the gameid column appears under the key "id". Most save
 * methods replace rows: they either delete and then insert, or update an existing key and
 * otherwise insert. A download row in appdownloading holds its progress in download_percent, and
 * saveFromDownloadToUninstalled later moves that row into appuninstalled.
 */
package com.selrotia.joyupappstore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.selrotia.joyupappstore.util.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DatabaseManager
{
	private static final String TAG="DatabaseManager";
	/**
	 * Shared handle for every query and write in this class. It is assigned once in the
	 * constructor and closed by close(), and nothing here reopens it.
	 */
	private SQLiteDatabase m_sqLiteDatabase;
	private DatabaseHelper m_databaseHelper;
	
	public DatabaseManager(Context context)
	{
		// The helper is built first because the database handle is obtained from it on the next
		// line.
		m_databaseHelper=new DatabaseHelper(context);
		m_sqLiteDatabase=m_databaseHelper.getReadableDatabase();
	}
	
	/**
	 * Returns true when at least one mygame row has this gameid. The cursor is closed on both
	 * branches. saveMyGame uses this result to choose between update and insert.
	 */
	public boolean isMyGameExistId(int id)
	{
		Cursor cursor=m_sqLiteDatabase.rawQuery("select * from mygame where gameid=?", new String[]{id+""});
		if(cursor.moveToFirst())
		{
			cursor.close();
			return true;
		}
		else
		{
			cursor.close();
			return false;
		}
	}
	
	//保存游戏游戏记录到数据库
	public boolean saveMyGame(int id,String gamename, String pkgname, String version,String info, String game_logo)
	{
		// Upsert keyed by gameid. The update branch only rewrites name, package, version, info and
		// logo, so lasttime, totaltime, isopen and isupdate keep their stored values. It returns
		// false only when the insert raises SQLiteConstraintException.
		ContentValues cv=new ContentValues();
		cv.put("gamename", gamename);
		cv.put("pkgname", pkgname);
		cv.put("version", version);
		cv.put("info", info);
		cv.put("game_logo", game_logo);
		if(isMyGameExistId(id))
		{
			m_sqLiteDatabase.update("mygame", cv, "gameid=?", new String[]{String.valueOf(id)});
			MyLog.log(TAG, "update "+id);
		}
		else
		{
			try
			{
				// New rows start with lasttime and totaltime set to the string "0".
				// getMyGameTenRecordes treats a lasttime of "0" as never started and skips that
				// row.
				cv.put("lasttime", "0");
				cv.put("totaltime", "0");
				cv.put("gameid", id);
				m_sqLiteDatabase.insert("mygame", null, cv);
				MyLog.log(TAG, "insert "+id);
			}
			catch(SQLiteConstraintException ex)
			{
				MyLog.log(TAG, ex.getMessage());
				return false;
			}
		}
		return true;
	}
	
	public boolean updateMyGameVersion()
	{
		return false;
	}
	
	//删除某一记录
	public void removeMyGameFromId(int id)
	{
		// Deletes every mygame row with this gameid. It does nothing when no row matches.
		String sql="delete from mygame where gameid=" + id;
		m_sqLiteDatabase.execSQL(sql);
		MyLog.log(TAG, "delete "+id);
	}
		
	/**
	 * Deletes every mygame row with this package name, even when several game ids share it.
	 */
	public void removeMyGameFromPkgname(String pkgname)
	{
		MyLog.log(TAG, "delete "+pkgname);
		String sql="delete from mygame where pkgname=?";
		m_sqLiteDatabase.execSQL(sql, new Object[]{pkgname});
	}
		
	
	//查询我的游戏中特定id的信息
	public HashMap<String, Object> getMygameFromId(int id)
	{
		// Returns null when no row has this gameid. Otherwise it reads only the first matching
		// row. Unlike getMyGameAll, the map has no gamename or game_logo, and isupdate and isopen
		// come back as Integer.
		HashMap<String, Object>map=null;
		Cursor cursor=m_sqLiteDatabase.rawQuery("select * from mygame where gameid=?", new String[]{id+""});
		if(cursor.moveToFirst())
		{
			map=new HashMap<String, Object>();
			map.put("id", cursor.getInt(cursor.getColumnIndex("gameid")));
			map.put("pkgname", cursor.getString(cursor.getColumnIndex("pkgname")));
			map.put("info", cursor.getString(cursor.getColumnIndex("info")));
			map.put("version", cursor.getString(cursor.getColumnIndex("version")));
			map.put("isupdate", cursor.getInt(cursor.getColumnIndex("isupdate")));
			map.put("isopen", cursor.getInt(cursor.getColumnIndex("isopen")));
			map.put("lasttime", cursor.getString(cursor.getColumnIndex("lasttime")));
			map.put("totaltime", cursor.getString(cursor.getColumnIndex("totaltime")));
		}
		cursor.close();
		return map;
	}
			
	//根据游戏包名取出上次开始时间
	public String getMyGameLastOpenTime(String pkgname)
	{
		// Reads lasttime from the first row with this package name and returns null when none
		// matches. A row created by saveMyGame and never updated gives "0". The +"" turns a null
		// pkgname into the literal text "null", which is then matched as an ordinary name.
		String lasttime=null;
		Cursor cursor=m_sqLiteDatabase.rawQuery("select * from mygame where pkgname=?", new String[]{pkgname+""});
		if(cursor.moveToFirst())
		{
			lasttime=cursor.getString(cursor.getColumnIndex("lasttime"));
		}
		else
		{
			cursor.close();
			return null;
		}
		
		return lasttime;
	}
	
	//根据id取出上次开始时间
	public String getMyGameLastOpenTime(int id)
	{
		// Same lookup as above but keyed by gameid. It returns null when no row matches or when
		// the stored column is null.
		String lasttime=null;
		Cursor cursor=m_sqLiteDatabase.rawQuery("select * from mygame where gameid=?", new String[]{id+""});
		if(cursor.moveToFirst())
		{
			lasttime=cursor.getString(cursor.getColumnIndex("lasttime"));
		}
		cursor.close();
		return lasttime;
	}
	
	//根据游戏包名取出总共运行时间。
	public String getMyGameTotalTime(String pkgname)
	{
		// Reads totaltime from the first row with this package name, or returns null when none
		// matches. A newly inserted row yields "0".
		String totaltime=null;
		Cursor cursor=m_sqLiteDatabase.rawQuery("select * from mygame where pkgname=?", new String[]{pkgname+""});
		if(cursor.moveToFirst())
		{
			totaltime=cursor.getString(cursor.getColumnIndex("totaltime"));
		}
		else
		{
			cursor.close();
			return null;
		}
		return totaltime;
	}
	
	//根据游戏id取出总共运行时间。
	public String getMyGameTotalTime(int id)
	{
		// Reads totaltime by gameid from the first matching row, or returns null when there is
		// none.
		String totaltime = null;
		Cursor cursor=m_sqLiteDatabase.rawQuery("select * from mygame where gameid=?", new String[]{id+""});
		if(cursor.moveToFirst())
		{
			totaltime=cursor.getString(cursor.getColumnIndex("totaltime"));
		}
		else
		{
			cursor.close();
			return null;
		}
		
		return totaltime;
	}
	
	//取出我的游戏所有信息
	public List<HashMap<String, Object>> getMyGameAll()
	{
		// Returns every mygame row in the order the query yields them, with gamename and game_logo
		// included. An empty table gives an empty list, not null.
		List<HashMap<String, Object>> list=new ArrayList<HashMap<String, Object>>();
		Cursor cursor=m_sqLiteDatabase.rawQuery("select * from mygame", null);
		while(cursor.moveToNext())
		{
			HashMap<String, Object>map=new HashMap<String, Object>();
			map.put("id", cursor.getInt(cursor.getColumnIndex("gameid")));
			map.put("gamename", cursor.getString(cursor.getColumnIndex("gamename")));
			map.put("pkgname", cursor.getString(cursor.getColumnIndex("pkgname")));
			map.put("info", cursor.getString(cursor.getColumnIndex("info")));
			map.put("version", cursor.getString(cursor.getColumnIndex("version")));
			map.put("isupdate", cursor.getInt(cursor.getColumnIndex("isupdate")));
			map.put("isopen", cursor.getInt(cursor.getColumnIndex("isopen")));
			map.put("lasttime", cursor.getString(cursor.getColumnIndex("lasttime")));
			map.put("totaltime", cursor.getString(cursor.getColumnIndex("totaltime")));
			map.put("game_logo", cursor.getString(cursor.getColumnIndex("game_logo")));
			list.add(map);
		}
		cursor.close();
		return list;
	}
	
	public List<HashMap<String, Object>> getRecentGame()
	{
		List<HashMap<String, Object>> list=new ArrayList<HashMap<String, Object>>();
		// Lists only rows whose isopen is 1, which setMyGameOpen controls. These maps carry no
		// gamename or game_logo.
		Cursor cursor=m_sqLiteDatabase.rawQuery("select * from mygame where isopen=1", null);
		while(cursor.moveToNext())
		{
			HashMap<String, Object>map=new HashMap<String, Object>();
			map.put("id", cursor.getInt(cursor.getColumnIndex("gameid")));
			map.put("pkgname", cursor.getString(cursor.getColumnIndex("pkgname")));
			map.put("info", cursor.getString(cursor.getColumnIndex("info")));
			map.put("version", cursor.getString(cursor.getColumnIndex("version")));
			map.put("isupdate", cursor.getInt(cursor.getColumnIndex("isupdate")));
			map.put("isopen", cursor.getInt(cursor.getColumnIndex("isopen")));
			map.put("lasttime", cursor.getString(cursor.getColumnIndex("lasttime")));
			map.put("totaltime", cursor.getString(cursor.getColumnIndex("totaltime")));
			list.add(map);
		}
		cursor.close();
		return list;
	}
	
	//返回我的游戏包名和版本号
	public HashMap<String, String> getMyGameAllpkgname()
	{
		// Maps package name to version. When two rows share a package name, the row read later
		// overwrites the earlier one's version.
		Cursor cursor=m_sqLiteDatabase.rawQuery("select * from mygame", null);
		HashMap<String, String>map=new HashMap<String, String>();
		while(cursor.moveToNext())
		{
			map.put(cursor.getString(cursor.getColumnIndex("pkgname")), cursor.getString(cursor.getColumnIndex("version")));
		}
		cursor.close();
		return map;
	}
	
	//设置更新
	public void setMyGameUpdate(int id,int isupdate)
	{
		// Sets isupdate on every row with this gameid. It does nothing when the id is absent.
		String sql="update mygame set isupdate=? where gameid=?";
		m_sqLiteDatabase.execSQL(sql,new Object[]{isupdate,id});
	}
	
	//设置游戏为开始
	public void setMyGameOpen(int id,int isopen)
	{
		MyLog.log(TAG,"setOpen id = "+id+" isopen = "+isopen);
		// Sets the flag that getRecentGame filters on: only rows with isopen=1 are listed there.
		String sql="update mygame set isopen=? where gameid=?";
		m_sqLiteDatabase.execSQL(sql,new Object[]{isopen,id});
	}
	
	//根据游戏id设置上次开始时间
	public void setMyGameLastTime(int id,String time)
	{
		MyLog.log(TAG,"setLastTime id = "+id+" isopen = "+time);
		String sql="update mygame set lasttime=? where gameid=?";
		// Stores the time string exactly as given. getMyGameTenRecordes sorts and filters on this
		// column.
		m_sqLiteDatabase.execSQL(sql,new Object[]{time,id});
	}
	
	//根据游戏id设置总共运行时间
	public void setMyGameTotalTime(int id,String time)
	{
		MyLog.log(TAG,"setTotalTime id = "+id+" isopen = "+time);
		String sql="update mygame set totaltime=? where gameid=?";
		// Overwrites totaltime with the given string for this gameid. Any accumulation has to be
		// done by the caller, for example by reading getMyGameTotalTime first.
		m_sqLiteDatabase.execSQL(sql,new Object[]{time,id});
	}
	
	//更新上次启动时间
	public void setMyGameLastTime(String pkgName,String time)
	{
		MyLog.log(TAG, "setLastTime pkgName = "+pkgName+" time = "+time);
		String sql="update mygame set lasttime=? where pkgname=?";
		// Same lasttime write as the id overload, but it hits every row with this package name.
		m_sqLiteDatabase.execSQL(sql,new Object[]{time,pkgName});
	}
	
	//更新总共运行时间
	public void setMyGameTotalTime(String pkgName,String time)
	{
		MyLog.log(TAG, "setTotalTime pkgname = "+pkgName+" time = "+time);
		String sql="update mygame set totaltime=? where pkgname=?";
		// Overwrites totaltime for every row with this package name.
		m_sqLiteDatabase.execSQL(sql,new Object[]{time,pkgName});
	}
	
	//得到最近玩过的10款游戏
	public List<HashMap<String, String>> getMyGameTenRecordes()
	{
		// The limit of ten is applied in SQL before the "0" rows are skipped below. For example,
		// if three of the top ten rows have lasttime "0", only seven maps are returned. Every
		// value is returned as a String, with ints converted through +"".
		Cursor cursor=m_sqLiteDatabase.rawQuery("select * from mygame order by lasttime desc limit 0,10", null);
		HashMap<String, String>map;
		ArrayList<HashMap<String, String>>list=new ArrayList<HashMap<String,String>>();
		while(cursor.moveToNext())
		{
			// Rows whose lasttime is still the "0" set at insert are treated as never started and
			// left out.
			if(cursor.getString(cursor.getColumnIndex("lasttime")).equals("0"))
			{
				continue;
			}
			map=new HashMap<String, String>();
			map.put("id", cursor.getInt(cursor.getColumnIndex("gameid"))+"");
			map.put("gamename", cursor.getString(cursor.getColumnIndex("gamename")));
			map.put("pkgname", cursor.getString(cursor.getColumnIndex("pkgname")));
			map.put("info", cursor.getString(cursor.getColumnIndex("info")));
			map.put("version", cursor.getString(cursor.getColumnIndex("version")));
			map.put("isupdate", cursor.getInt(cursor.getColumnIndex("isupdate"))+"");
			map.put("isopen", cursor.getInt(cursor.getColumnIndex("isopen"))+"");
			map.put("lasttime", cursor.getString(cursor.getColumnIndex("lasttime")));
			map.put("totaltime", cursor.getString(cursor.getColumnIndex("totaltime")));
			map.put("game_logo", cursor.getString(cursor.getColumnIndex("game_logo")));
			MyLog.log(TAG, "!!!!!!!!! game_logo = "+cursor.getString(cursor.getColumnIndex("game_logo")));
			list.add(map);
		}
		cursor.close();
		return list;
	}
	
	public boolean isCollectionExistId(int id)
	{
		// Returns true when some collection row has this tagid.
		Cursor cursor=m_sqLiteDatabase.rawQuery("select * from collection where tagid=?", new String[]{id+""});
		if(cursor.moveToFirst())
		{
			return true;
		}
		else
		{
			cursor.close();
			return false;
		}
	}
	
	public boolean saveCollection(int tagId, String tagName, String path)
	{
		// Upsert keyed by tagid. An existing row gets a new tagname and savepath, and a new row
		// also stores the tagid. It returns false only when the insert raises
		// SQLiteConstraintException.
		ContentValues cv=new ContentValues();
		cv.put("tagname", tagName);
		cv.put("savepath", path);
		if(isCollectionExistId(tagId))
		{
			m_sqLiteDatabase.update("collection", cv, "tagid=?", new String[]{String.valueOf(tagId)});
			MyLog.log(TAG, "update "+tagId);
		}
		else
		{
			try
			{
				cv.put("tagid", tagId);
				m_sqLiteDatabase.insert("collection", null, cv);
				MyLog.log(TAG, "insert "+tagId);
			}
			catch(SQLiteConstraintException ex)
			{
				MyLog.log(TAG, ex.getMessage());
				return false;
			}
		}
		return true;
	}
	
	//删除某一记录
	public void removeCollectionFromId(int id)
	{
		// Deletes every collection row with this tagid. It does nothing when none matches.
		String sql="delete from collection where tagid=" + id;
		m_sqLiteDatabase.execSQL(sql);
		MyLog.log(TAG, "delete "+id);
	}
	
	public List<HashMap<String, Object>> getCollectionAll()
	{
		List<HashMap<String, Object>> list=new ArrayList<HashMap<String, Object>>();
		// Returns tagid, tagname and savepath for every collection row. An empty table gives an
		// empty list.
		Cursor cursor=m_sqLiteDatabase.rawQuery("select * from collection", null);
		while(cursor.moveToNext())
		{
			HashMap<String, Object>map=new HashMap<String, Object>();
			map.put("tagid", cursor.getInt(cursor.getColumnIndex("tagid")));
			map.put("tagname", cursor.getString(cursor.getColumnIndex("tagname")));
			map.put("savepath", cursor.getString(cursor.getColumnIndex("savepath")));
			list.add(map);
		}
		cursor.close();
		return list;
	}
	
	//关闭数据库
	public void close()
	{
		// Closes the shared handle, so no other method of this instance can be used afterwards.
		m_sqLiteDatabase.close();
	}
	
	//保存pkgnames
	public void savePkgNames(String pkgname)
	{
		// Plain insert with no duplicate check here. Callers can test with isExistPkgname first.
		ContentValues cv=new ContentValues();
		cv.put("pkgname", pkgname);
		m_sqLiteDatabase.insert("pkgnames", null, cv);
	}
	
	public boolean isExistPkgname(String pkgname)
	{
		// Returns true when the pkgnames table already holds this package name.
		Cursor cursor=m_sqLiteDatabase.rawQuery("select * from pkgnames where pkgname=?", new String[]{pkgname+""});
		if(cursor.moveToFirst())
		{
			return true;
		}
		else
		{
			cursor.close();
			return false;
		}
	}
	
	//删除某一pkgname
	public void removePkgname(String pkgname)
	{
		// Deletes every pkgnames row with this name.
		String sql="delete from pkgnames where pkgname=?";
		m_sqLiteDatabase.execSQL(sql, new Object[]{pkgname});
	}
	
	public List<HashMap<String, Object>> getAppUninstalledAll()
	{
		List<HashMap<String, Object>> list=new ArrayList<HashMap<String, Object>>();
		// Returns every appuninstalled row with its path, name, version, size, package and logo.
		Cursor cursor=m_sqLiteDatabase.rawQuery("select * from appuninstalled", null);
		while(cursor.moveToNext())
		{
			HashMap<String, Object>map=new HashMap<String, Object>();
			map.put("gameid", cursor.getInt(cursor.getColumnIndex("gameid")));
			map.put("localpath", cursor.getString(cursor.getColumnIndex("localpath")));
			map.put("gamename", cursor.getString(cursor.getColumnIndex("gamename")));
			map.put("version", cursor.getString(cursor.getColumnIndex("version")));
			map.put("size", cursor.getString(cursor.getColumnIndex("size")));
			map.put("pkgname", cursor.getString(cursor.getColumnIndex("pkgname")));
			map.put("game_logo", cursor.getString(cursor.getColumnIndex("game_logo")));
			list.add(map);
		}
		cursor.close();
		return list;
	}
	
	public void saveAppUninstalled(int gameid,String localpath,  String gamename, String version, String size, String game_logo, String pkgname)
	{
		// Deleting any existing row for gameid first means writes through this method keep a
		// single appuninstalled row per gameid.
		removeAppUninstalled(gameid);
		ContentValues cv=new ContentValues();
		cv.put("gameid",gameid);
		cv.put("localpath",localpath);
		cv.put("gamename",gamename);
		cv.put("version",version);
		cv.put("size",size);
		cv.put("game_logo",game_logo);
		cv.put("pkgname",pkgname);	
		m_sqLiteDatabase.insert("appuninstalled", null, cv);
	}
	
	//根据游戏ID，查询出该游戏的本地路径、游戏名、版本号、包的大小、图标
	public void saveFromDownloadToUninstalled(int gameid)
	{
		// Clears the old appuninstalled row first, then copies only the first appdownloading row
		// for this gameid (the break stops after one) and deletes that game's download rows. When
		// there is no download row, the loop never runs: the uninstalled entry is removed and
		// nothing is inserted.
		removeAppUninstalled(gameid);
		Cursor cursor=m_sqLiteDatabase.rawQuery("select * from appdownloading where gameid='"+gameid+"'", null);
		ContentValues cv=new ContentValues();
		
		while(cursor.moveToNext())
		{		
			// The stored localpath is carried over here. The overload below takes a localpath from
			// the caller instead.
			cv.put("gameid",gameid);		
			cv.put("localpath",cursor.getString(cursor.getColumnIndex("localpath")));
			cv.put("gamename",cursor.getString(cursor.getColumnIndex("gamename")));
			cv.put("version",cursor.getString(cursor.getColumnIndex("version")));
			cv.put("size",cursor.getString(cursor.getColumnIndex("size")));
			cv.put("game_logo",cursor.getString(cursor.getColumnIndex("game_logo")));
			cv.put("pkgname",cursor.getString(cursor.getColumnIndex("pkgname")));	
			m_sqLiteDatabase.insert("appuninstalled", null, cv);
			removeAppDownloading(gameid);
			break;
		}
		cursor.close();
	}
	
	//根据游戏ID，查询出该游戏的本地路径、游戏名、版本号、包的大小、图标
	public void saveFromDownloadToUninstalled(int gameid,String localpath)
	{
		// Expects an appdownloading row for gameid to exist. The cursor is moved once without
		// checking the result, and the column reads need a current row. The localpath argument
		// replaces the one stored with the download.
		removeAppUninstalled(gameid);
		Cursor cursor=m_sqLiteDatabase.rawQuery("select * from appdownloading where gameid='"+gameid+"'", null);
		ContentValues cv=new ContentValues();
		cursor.moveToNext();
			cv.put("gameid",gameid);
			cv.put("localpath",localpath);
			cv.put("gamename",cursor.getString(cursor.getColumnIndex("gamename")));
			cv.put("version",cursor.getString(cursor.getColumnIndex("version")));
			cv.put("size",cursor.getString(cursor.getColumnIndex("size")));
			cv.put("game_logo",cursor.getString(cursor.getColumnIndex("game_logo")));
			cv.put("pkgname",cursor.getString(cursor.getColumnIndex("pkgname")));	
			m_sqLiteDatabase.insert("appuninstalled", null, cv);
			removeAppDownloading(gameid);
			cursor.close();
	}
	
	//删除某一记录
	public void removeAppUninstalled(int gameid)
	{		
		// Deletes every appuninstalled row with this gameid. It does nothing when none matches.
		String sql="delete from appuninstalled where gameid='" + gameid+"'";
		m_sqLiteDatabase.execSQL(sql);
	}
	
	public boolean isExistUninstalled(int id)
	{
		// Returns true when an appuninstalled row with this gameid exists.
		Cursor cursor=m_sqLiteDatabase.rawQuery("select * from appuninstalled where gameid=?", new String[]{id+""});
		if(cursor.moveToFirst())
		{
			return true;
		}
		else
		{
			cursor.close();
			return false;
		}
	}
	
	public List<HashMap<String, Object>> getAppDownloadingAll()
	{
		// The maps include apkurl and real_url but not download_percent, which is read one game at
		// a time through getAppDownloadPercent.
		List<HashMap<String, Object>> list=new ArrayList<HashMap<String, Object>>();
		Cursor cursor=m_sqLiteDatabase.rawQuery("select * from appdownloading", null);
		while(cursor.moveToNext())
		{
			HashMap<String, Object>map=new HashMap<String, Object>();
			map.put("gameid", cursor.getInt(cursor.getColumnIndex("gameid")));
			map.put("gamename", cursor.getString(cursor.getColumnIndex("gamename")));
			map.put("version", cursor.getString(cursor.getColumnIndex("version")));
			map.put("size", cursor.getString(cursor.getColumnIndex("size")));
			map.put("game_logo", cursor.getString(cursor.getColumnIndex("game_logo")));
			map.put("localpath", cursor.getString(cursor.getColumnIndex("localpath")));
			map.put("apkurl", cursor.getString(cursor.getColumnIndex("apkurl")));
			map.put("pkgname", cursor.getString(cursor.getColumnIndex("pkgname")));
			map.put("real_url", cursor.getString(cursor.getColumnIndex("real_url")));	
			list.add(map);
		}
		cursor.close();
		return list;
	}
	
	public void saveAppDownloading(int gameid,String localpath, String apkurl,String gamename, String versionname, String size, String game_logo, String pkgname, String real_url)
	{
		// Replaces any earlier download row for gameid. versionname is stored in the version
		// column. download_percent is not written here, and saveAppDownloadingPercent sets it
		// later.
		removeAppDownloading(gameid);
		ContentValues cv=new ContentValues();
		cv.put("gameid",gameid);
		cv.put("localpath",localpath);
		cv.put("gamename",gamename);
		cv.put("version",versionname);
		cv.put("size",size);
		cv.put("game_logo",game_logo);
		cv.put("apkurl",apkurl);
		cv.put("pkgname",pkgname);	
		cv.put("real_url",real_url);	
		m_sqLiteDatabase.insert("appdownloading", null, cv);
	}
	
	public int getAppDownloadPercent(int gameid)
	{
		// Expects a download row for gameid to exist, since it reads download_percent from the
		// first row without checking the move.
		Cursor cursor=m_sqLiteDatabase.rawQuery("select * from appdownloading where gameid="+gameid, null);
		cursor.moveToNext();
		int progress=cursor.getInt(cursor.getColumnIndex("download_percent"));
		cursor.close();
		return progress;
	}
	
	public void saveAppDownloadingPercent(int gameid,int download_percent)
	{
		// Update only: when no download row exists for gameid, nothing is written and no row is
		// created.
		ContentValues cv=new ContentValues();
		cv.put("download_percent",download_percent);	
		String []where={gameid+""};
		m_sqLiteDatabase.update("appdownloading", cv, "gameid=?", where);
	}
	
	//删除某一记录
	public void removeAppDownloading(int gameid)
	{
		// Deletes every appdownloading row with this gameid. saveFromDownloadToUninstalled and
		// saveAppDownloading both rely on it to clear stale rows.
		String sql="delete from appdownloading where gameid='" + gameid+"'";
		m_sqLiteDatabase.execSQL(sql);
	}
	
	public boolean isExistDownload(int id)
	{
		// Returns true when a download row for this gameid exists.
		Cursor cursor=m_sqLiteDatabase.rawQuery("select * from appdownloading where gameid=?", new String[]{id+""});
		if(cursor.moveToFirst())
		{
			return true;
		}
		else
		{
			cursor.close();
			return false;
		}
	}
}
