package com.selrotia.joyupappstore.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyLog {

	private static final String TAG = "Selrotia";
	private static boolean DEBUG = true;
	
	public static String path;
	
	/**
	 * One log file per init, named by time to the second; the "hh" field is the 12-hour clock.
	 */
	public static void init()
	{
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss");
		String date = sDateFormat.format(new java.util.Date());
		
		String dir = Util.storagePath+"/Log";
		File f = new File( dir );
		Log.e("log",dir);
		
		if( !f.exists() )
		{
			Log.e("log..", dir);
			f.mkdirs();
		}
		path = dir+"/"+date+".log";
	}
	
	/**
	 * Opens, appends and closes the file on every call; a call before init calls it first, and an
	 * IOException calls init so later calls have a path.
	 */
	public static void log(String tag , String msg) {
		Log.d(TAG, tag + " : " + msg);
		if (DEBUG) {
			if (path == null)
				MyLog.init();
			try {
				 FileWriter file = new FileWriter( path , true);
				 
				 SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
				 String date = sDateFormat.format(new java.util.Date());
				 
				 
				 String s = date+" : "+tag+" "+msg+"\n";
				 file.write( s );
				 file.flush();
				 file.close();
			} catch (IOException e) {
				MyLog.init();
				e.printStackTrace();
			}
		}
	}
}
