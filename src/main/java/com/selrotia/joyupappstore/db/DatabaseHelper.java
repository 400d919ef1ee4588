/*
 * Opens the local SQLite database mygame.db at schema version 7 through SQLiteOpenHelper, which
 * calls onCreate when no database exists and onUpgrade when the stored version is older. onCreate
 * builds the mygame, collection and pkgnames tables, then calls createData for appdownloading and
 * appuninstalled. onUpgrade picks a branch by the exact old version and adds only what that
 * version lacks.
 */
package com.selrotia.joyupappstore.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String DB_NAME="mygame.db";
	/**
	 * Every branch in onUpgrade requires newVersion==7, so with any other value here no upgrade
	 * step runs.
	 */
	private static final int DB_VERSION = 7;
	
	public DatabaseHelper(Context context) {
		super(context,DB_NAME, null, DB_VERSION);
	}

	//创建mygame、collection和pkgnames表
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table mygame(gameid int(4) primary key not null, gamename varchar(50) not null, pkgname varchar(50) not null, version varchar(50) not null, info varchar(200) not null, isupdate int(4) default 0, isopen int(4) default 0, lasttime varchar(50), totaltime varchar(50), game_logo varchar(200));";
		db.execSQL(sql);
		
		sql = "create table collection(tagid int(4) primary key not null, tagname varchar(50) not null, savepath varchar(50) not null)";
		db.execSQL(sql);
		
		sql="create table pkgnames(id integer(4) primary key , pkgname varchar(50) not null);";
		db.execSQL(sql);
		
		createData(db);
	}

	//按旧版本号把各表升级到版本7
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// At most one branch runs, because each tests a single oldVersion, and each lists the
		// steps from that version to 7. For old version 1 that means collection, then
		// mygame.gamename, then pkgnames, then mygame.game_logo, then createData.
		if(oldVersion==1 && newVersion==7){
			String sql = "create table collection(tagid int(4) primary key not null, tagname varchar(50) not null, savepath varchar(50) not null)";
			db.execSQL(sql);
		
			sql = "alter table `mygame` add gamename varchar(50)";
			db.execSQL(sql);
			
			
			sql="create table pkgnames(id int(4) primary key , pkgname varchar(50) not null);";
			db.execSQL(sql);
			
			sql = "alter table `mygame` add game_logo varchar(200)";
			db.execSQL(sql);
			
			createData(db);
		}
		if(oldVersion==2 && newVersion==7){
			String sql = "alter table `mygame` add gamename varchar(50)";
			db.execSQL(sql);
			
			
			sql="create table pkgnames(id int(4) primary key , pkgname varchar(50) not null);";
			db.execSQL(sql);
			
			sql = "alter table `mygame` add game_logo varchar(200)";
			db.execSQL(sql);
			
			createData(db);
		}
		if(oldVersion==3 && newVersion==7){
			
			String sql="create table pkgnames(id integer(4) primary key , pkgname varchar(50) not null);";
			db.execSQL(sql);
			
			sql = "alter table `mygame` add game_logo varchar(200)";
			db.execSQL(sql);
			
			createData(db);
		}
		
		if(oldVersion==4 && newVersion==7){
			
			String sql = "alter table `mygame` add game_logo varchar(200)";
			db.execSQL(sql);
			
			createData(db);
		}
		if(oldVersion==5 && newVersion==7){
			
			String sql = "alter table `mygame` add game_logo varchar(200)";
			db.execSQL(sql);
			
			createData(db);
		}
		
		// The version 6 branch skips createData and only adds download_percent to appdownloading,
		// which must already exist; otherwise execSQL throws SQLException.
		if(oldVersion==6 && newVersion==7){
			String sql="alter table `appdownloading` add download_percent integer(4)";
			db.execSQL(sql);
		}
		
	}
	//如果版本号1-2-3-4-5 需要添加该表
	private void createData(SQLiteDatabase db) {
		String sql;
		// IF NOT EXISTS lets this run from onCreate and from the upgrade branches without failing
		// where a table is present. appdownloading is created here with download_percent already
		// included, which is why only the version 6 branch adds that column.
		sql="create table IF NOT EXISTS appdownloading(gameid integer(4) primary key , game_logo varchar(200) not null,pkgname varchar(50) not null,apkurl varchar(200) not null, localpath varchar(200) not null,gamename varchar(50) not null,version varchar(50) not null,real_url varchar(200) not null,size varchar(50) not null,download_percent integer(4));";
		db.execSQL(sql);
	
		sql="create table IF NOT EXISTS appuninstalled(gameid integer(4) primary key , game_logo varchar(200) not null,pkgname varchar(50) not null,localpath varchar(200) not null, gamename varchar(50) not null, version varchar(50) not null,size varchar(50) not null);";
		db.execSQL(sql);
	}

}
