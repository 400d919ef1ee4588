/*
 * Keeps the app's game records in step with package installs and removals. When a package is
 * added, it is looked up among the rows from getAppUninstalledAll. If it matches, it is moved into
 * the saved games, its pending row is removed, its local APK file is deleted and a change
 * broadcast is sent. When a package is removed, its game row is deleted and local lists are
 * rebuilt. The change is then flagged in memory and in SharedPreferences, and broadcast too.
 */
package com.selrotia.joyupappstore.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.selrotia.joyupappstore.db.DatabaseManager;
import com.selrotia.joyupappstore.util.ApkUtil;
import com.selrotia.joyupappstore.util.InitLocalGameUtil;
import com.selrotia.joyupappstore.util.MyLog;
import com.selrotia.joyupappstore.util.Util;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class PackageInstallOrUnstallRecevicer extends BroadcastReceiver {
    private static final String TAG = "PackageInstallOrUnstallRecevicer";

    @Override
    public void onReceive(Context context, Intent intent) {
        MyLog.log(TAG, intent.getAction());
        DatabaseManager databaseManager;
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            // getDataString gives the "package:<name>" URI form, which is why each stored pkgname
            // gets that prefix before comparing.
            String packageName = intent.getDataString();
                boolean saveMygame = false;// 是安卓市场下载的游戏吗
                HashMap<String, Object> appinfo = null;
                databaseManager = new DatabaseManager(context);
                List<HashMap<String, Object>> appinfoList = databaseManager.getAppUninstalledAll();
                MyLog.log(TAG, "size :" + appinfoList.size());
                
                if (appinfoList != null) {

                    for (int i = 0; i < appinfoList.size(); i++) {
                    	
                    	appinfo = appinfoList.get(i);
                        MyLog.log(TAG, "for each");
                        MyLog.log(TAG,
                                "pkgname database :" + appinfo.get("pkgname") + "packageName :" + packageName);
                        // The first match wins, and break leaves appinfo on that row. With no
                        // match, appinfo holds the last row, but saveMygame stays false so it is
                        // not used.
                        if (("package:" + appinfo.get("pkgname")).equals(packageName)) {
                            MyLog.log(TAG, "saveMyGame");
                            saveMygame = true;
                            break;
                        } 
                    }
                }

                if (saveMygame) {
                    // The casts require gameid to be stored as an Integer and the other columns as
                    // Strings.
                    databaseManager.saveMyGame((Integer) appinfo.get("gameid"),
                            (String) appinfo.get("gamename"), (String) appinfo.get("pkgname"), 
                            (String) appinfo.get("version"), "", (String) appinfo.get("game_logo"));
                    databaseManager.removeAppUninstalled((Integer) appinfo.get("gameid"));
                    InitLocalGameUtil.setGameLibrary(context);
                    String path = (String) appinfo.get("localpath");
                    File file = new File(path);
                    // The APK file is deleted only if it still exists.
                    if (path != null && file.exists()) {
						file.delete();
					}
                    // 通知主界面更新状态
                    Util.m_IsLocalDataChange = true;
                    Intent changedIntent = new Intent(Util.Changed);
                    // This branch tags the broadcast with UninstalledChanaged; the removal branch
                    // uses InstalledChanaged under the same key.
                    changedIntent.putExtra(Util.Changed, Util.UninstalledChanaged);
                    context.sendBroadcast(changedIntent);
                }
                // Runs whether or not a match was found, so the database opened above is always
                // closed.
                databaseManager.close();
            MyLog.log(TAG, "安装了 :" + packageName);
            
        }

        // The two checks are independent; an intent carries only one action, so at most one branch
        // runs.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            String packageName = intent.getDataString();
            databaseManager = new DatabaseManager(context);
            // The package name is still in its "package:<name>" form here.
            databaseManager.removeMyGameFromPkgname(packageName);
            databaseManager.close();
            // These refreshes run after the row has been removed and the database closed.
            ApkUtil.synchronousMygame(context);
            InitLocalGameUtil.setRecentGmaeList(context);
            InitLocalGameUtil.setGameLibrary(context);
            // The static flag below is lost when the process ends; this preference is stored on
            // disk.
            SharedPreferences settingSharedPreferences = context.getSharedPreferences("local_data_change_sh",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settingSharedPreferences.edit();
            editor.putBoolean("local_data_change", true);
            editor.commit();
            Util.m_IsLocalDataChange = true;
            Intent changedIntent = new Intent(Util.Changed);
            changedIntent.putExtra(Util.Changed, Util.InstalledChanaged);
            context.sendBroadcast(changedIntent);
            MyLog.log(TAG, "卸载了 :" + packageName);

        }

    }
}
