package com.selrotia.joyupappstore.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.selrotia.joyupappstore.db.DatabaseManager;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Compares an APK file or an installed package against installed packages to decide INSTALLED,
 * UNINSTALLED or INSTALLED_UPDATE.
 */
public class ApkUtil {
	
	private static final String TAG = "ApkUtil";

	public static int INSTALLED = 0;
	public static int UNINSTALLED = 1;
	public static int INSTALLED_UPDATE = 2;
	
	private Context m_context;
	private String m_apkPathString;
	private String packageName;
	
	public ApkUtil(Context context, String apkPath){
		m_context = context;
		m_apkPathString = apkPath;
	}
	
	public ApkUtil(Context context) {
		m_context = context;
	}
	
	/**
	 * 判断是否已经安装或已下载，并比较apk版本号
	 * @return 0 已经安装，1 未安装过，2 已经安装，有更新
	 */
	public int getApkState() {
		String versionName;
		PackageManager pm = m_context.getPackageManager();
		// getPackageArchiveInfo returns null for a file it cannot parse, such as one cut short;
		// nothing of it is installed then.
		PackageInfo packageInfo = pm
				.getPackageArchiveInfo(m_apkPathString, PackageManager.GET_ACTIVITIES);
		if (packageInfo == null) {
			return UNINSTALLED;
		}
		packageName = packageInfo.packageName;
		versionName = packageInfo.versionName;
		
		return doType(pm, packageName, versionName);		
	}
	
	/**
	 * Looks up the installed version, so a found package is compared with itself and returns
	 * INSTALLED.
	 */
	public int getApkState(String pkgName){
		PackageManager pm = m_context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = pm.getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return UNINSTALLED;
		}
		String versionName = packageInfo.versionName;
		
		return doType(pm, pkgName, versionName);
	}
	
	public String getPackageName(){
		getApkState();
		return packageName;
	}
	
	/**
	 * Returns INSTALLED_UPDATE only when the first unequal part is numerically lower on the
	 * installed side; equal or higher versions, a missing version, unequal part counts,
	 * unsplittable names or parse failures all count as INSTALLED.
	 */
	public static int doType(PackageManager pm, String packageName, String versionName) {
		List<PackageInfo> packageInfos = pm
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		
		//0 為已安裝 1為未安裝過 
		for (PackageInfo pi : packageInfos) {
		    	String pi_packageName = pi.packageName;
			String pi_versionName = pi.versionName;
			if (packageName.equals(pi_packageName)) {
				if (pi_versionName == null || versionName == null
						|| pi_versionName.equals(versionName)) {
					MyLog.log(TAG, "已经安装，不用更新，可以卸载该应用");
					return INSTALLED;
				} else {
					String[] pi_versions = pi_versionName.split("\\.");
					String[] my_versions = null;
					
					MyLog.log(TAG, "versionName = " + versionName);
					// The version string is split on "." first, and on "-" only when it has no
					// dot.
					if (versionName.indexOf(".") != -1) {
						my_versions = versionName.split("\\.");
					} else if (versionName.indexOf("-") != -1) {
						my_versions = versionName.split("\\-");
					}
					
					if( my_versions == null || pi_versions.length != my_versions.length )
					{
						MyLog.log(TAG, packageName+"已经安装，buzhidao更新");
						return INSTALLED;
					}
					
					for( int i = 0 ; i < my_versions.length ; i++)
					{
						// Strips one leading letter, so "v2" compares as 2.
						Pattern p = Pattern.compile("^[A-Za-z]");
						pi_versions[i] = p.matcher(pi_versions[i]).replaceAll("");
						MyLog.log(TAG, "pi_versions[" + i + "] " + pi_versions[i] + ", my_versions[" + i + "] " + my_versions[i]);
						try {
							// The first unequal part decides: lower installed is an update,
							// higher installed (2.0 vs 1.5) is a newer copy.
							if (Integer.valueOf(pi_versions[i]) < Integer.valueOf(my_versions[i])) {
								MyLog.log(TAG, packageName+"已经安装，有更新");
								return INSTALLED_UPDATE;
							}
							if (Integer.valueOf(pi_versions[i]) > Integer.valueOf(my_versions[i])) {
								break;
							}
						} catch (Exception e) {
							MyLog.log(TAG, packageName+"Parse Error");
							return INSTALLED;
						}
					}
					return INSTALLED;
				}
			}
		}
		MyLog.log(TAG, "未安装该应用，可以安装");
		return UNINSTALLED;
	}
	
	/**
	 * Removes database rows whose package doType reports as not installed; the map is keyed by
	 * package name with version values.
	 */
	public static void synchronousMygame(final Context context) {
		DatabaseManager databaseManager = new DatabaseManager(context);
		HashMap<String, String> map = databaseManager.getMyGameAllpkgname();
		PackageManager pm = context.getPackageManager();
		Set<String> set = map.keySet();
		
		for (String key : set) {
			String version = map.get(key);
			MyLog.log(TAG, key + " " + version);
			if (ApkUtil.doType(pm, key, version) == UNINSTALLED) {
				databaseManager.removeMyGameFromPkgname(key);
			} 
		}
		databaseManager.close();
	}
	
	public static String getAppVersionName(Context context) {
		  String versionName = "";  
		  try { 
		   PackageManager pm = context.getPackageManager();
		   PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);  
		   versionName = pi.versionName;
		   if (versionName == null || versionName.length() <= 0) { 
		    return "";
		   }
		  } catch (Exception e) {
			  MyLog.log("VersionInfo", "Exception" + e);
		  } 
		  return versionName;
	}

}
