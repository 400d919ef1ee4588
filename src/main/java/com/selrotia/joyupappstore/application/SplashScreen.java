/*
 * Runs the splash screen that gathers device and catalog data before opening MainActivity.
 * onCreate records display metrics and any cached GPU strings, attaches a 1x1 GLSurfaceView when
 * no GPU string is cached, and scans installed packages into m_pkgNames. Each onResume asks
 * DownloadBase to set the server IP, and the shared handler reacts to the replies: it checks for
 * an app update, then either shows UpdateDialog or starts the catalog downloads and batched
 * package-info requests. downloadMainItemOver counts the completion messages and, once all have
 * arrived, syncs installed games into the database and schedules the switch to MainActivity.
 */
package com.selrotia.joyupappstore.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotia.joyupappstore.bean.AppInfo;
import com.selrotia.joyupappstore.bean.AppInfoList;
import com.selrotia.joyupappstore.bean.DeviceInfo;
import com.selrotia.joyupappstore.db.DatabaseManager;
import com.selrotia.joyupappstore.download.DownloadBase;
import com.selrotia.joyupappstore.download.DownloadLocalGameInfo;
import com.selrotia.joyupappstore.download.DownloadSearch;
import com.selrotia.joyupappstore.download.DownloadSkittle;
import com.selrotia.joyupappstore.download.DownloadSpecial;
import com.selrotia.joyupappstore.download.UpdateApk;
import com.selrotia.joyupappstore.download.UploadDeviceInfo;
import com.selrotia.joyupappstore.util.ApkUtil;
import com.selrotia.joyupappstore.util.DeviceUtil;
import com.selrotia.joyupappstore.util.InitLocalGameUtil;
import com.selrotia.joyupappstore.util.MyLog;
import com.selrotia.joyupappstore.util.PackageUtil;
import com.selrotia.joyupappstore.util.Transform;
import com.selrotia.joyupappstore.util.Util;
import com.selrotia.joyupappstore.view.UpdateDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressLint("HandlerLeak")
public class SplashScreen extends Activity
{
	private static final String TAG = "SplashScreen";
	/**
	 * Set by the first back press and cleared by a timer 2000 ms later; a second press while it is
	 * set finishes the activity.
	 */
	private boolean mIsExit;
	/**
	 * Cleared once the update APK reaches 100%, so a later code-22 reply skips the update dialog
	 * and goes straight to the downloads.
	 */
	private boolean m_bIsUpdate = true;
	/**
	 * Cleared when every download has reported, so onResume stops forcing the content layout
	 * visible.
	 */
	private boolean m_bIsLoadingShow = true;
	/**
	 * Completion messages received in the current chain; onResume resets it before asking for the
	 * IP again.
	 */
	private int m_downloadCount = 0;
	/**
	 * Number of full MAX-sized batches of m_pkgNames; remainder holds the leftover count.
	 * downloadMainItemOver uses both to know how many replies to expect.
	 */
	private int part;
	private int remainder;
	/**
	 * Filled by scanLocalApp with newly seen non-system packages, then the pkgname of every saved
	 * game.
	 */
	private List<String> m_pkgNames;
	private LinearLayout m_contentLayout;
	private TextView m_progressText;
	private GLSurfaceView mGLSurfaceView;
	private UpdateDialog m_updateDialog;
	private final int MAX = 25;
	/**
	 * Next progress label; it starts at 30 and rises by 20 per completion until it passes 80.
	 */
	private int m_progressNum = 30;
	/**
	 * Code the start timer posts so the handler opens MainActivity on the UI thread.
	 */
	private final int STARTACTIVITY = -123;

	@Override
	public void onCreate(Bundle icicle)
	{
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float density = dm.density;
		int densityDPI = dm.densityDpi;
		DeviceUtil.DENSITY = "density = " + density + " densityDPI = " + densityDPI;
		DeviceUtil.RESOLUTION = width + " * " + height;
		SharedPreferences sharedPreferences = this.getSharedPreferences("GPU_INFO", Context.MODE_PRIVATE);
		DeviceUtil.GPU = sharedPreferences.getString("GPU", "");
		DeviceUtil.GPU_VENDOR = sharedPreferences.getString("GPU_VENDOR", "");
		DeviceUtil.GPU_VERSION = sharedPreferences.getString("GPU_VERSION", "");
		// An empty string means no GPU strings were ever stored, so a GL surface is created; its
		// renderer reads them once a context exists.
		if(DeviceUtil.GPU.equals(""))
		{
			mGLSurfaceView = new GLSurfaceView(this);
			mGLSurfaceView.setRenderer(new Renderer());
		}
		
		sharedPreferences = getSharedPreferences("IsFirstEntry", Context.MODE_PRIVATE);
		boolean isFirstEntry = sharedPreferences.getBoolean("IsFirstEntry", true);
		if(isFirstEntry)
		{
			DatabaseManager dbManager = new DatabaseManager(this);
			dbManager.close();
			//第一次进入时，若已有GPU信息则上传设备信息
			if(!DeviceUtil.GPU.equals(""))
				uploadDeviceInfo();
		}
		
		super.onCreate(icicle);
		setContentView(R.layout.splashscreen);
		initView();
		// Returning here skips scanLocalApp, so m_pkgNames stays null for an activity that is
		// closing.
		if(!Util.checkStorage())
		{
			Toast.makeText(this, getString(R.string.storage_not_enough),Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// Without a network this only warns; onResume checks again and skips the IP request.
		if(!Util.checkNetwork(this))
		{
			Toast.makeText(this, getString(R.string.network_disconnect),Toast.LENGTH_LONG).show();
		}
		scanLocalApp();
	}
	
	/**
	 * Only onSurfaceCreated does work: it reads the renderer, vendor and version strings, uploads
	 * device info, and stores the strings so later launches skip the GL surface. It runs on the
	 * GLSurfaceView rendering thread.
	 */
	private class Renderer implements GLSurfaceView.Renderer
	{

		@Override
		public void onDrawFrame(GL10 gl)
		{
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height)
		{
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config)
		{
			SharedPreferences sharedPreferences = getSharedPreferences("GPU_INFO", Context.MODE_PRIVATE);
			Editor editor = sharedPreferences.edit();
			DeviceUtil.GPU = gl.glGetString(GL10.GL_RENDERER);
			DeviceUtil.GPU_VENDOR = gl.glGetString(GL10.GL_VENDOR);
			DeviceUtil.GPU_VERSION = gl.glGetString(GL10.GL_VERSION);
			uploadDeviceInfo();
			editor.putString("GPU", DeviceUtil.GPU);
			editor.putString("GPU_VENDOR", DeviceUtil.GPU_VENDOR);
			editor.putString("GPU_VERSION", DeviceUtil.GPU_VERSION);
			editor.commit();
		}
	}
	
	/**
	 * Builds DeviceInfo from Build fields and DeviceUtil values and sends it with the handler as
	 * receiver; the DeviceUtil GPU fields must already be filled, since they are read as they
	 * stand.
	 */
	private void uploadDeviceInfo()
	{
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setBrand(Build.BRAND);
		deviceInfo.setCpu_core(String.valueOf(DeviceUtil.getNumCores()));
		deviceInfo.setCpu_frame(DeviceUtil.getCpuArchitecture());
		deviceInfo.setCpu_hz(DeviceUtil.getMinCpuFreq() + "~" + DeviceUtil.getMaxCpuFreq());
		deviceInfo.setCpu_model(DeviceUtil.getCpuHardware());
		deviceInfo.setDevice_momory(Transform.formatSize(DeviceUtil.getSDCardMemoryTotal()));
		deviceInfo.setDevice_name(Build.DEVICE);
		deviceInfo.setGpu(DeviceUtil.GPU);
		deviceInfo.setGpu_developer(DeviceUtil.GPU_VENDOR);
		deviceInfo.setGpu_version(DeviceUtil.GPU_VERSION);
		deviceInfo.setIs_root(DeviceUtil.getRoot(this));
		deviceInfo.setMemory(Transform.formatSize(DeviceUtil.getRomSizeTotal()));
		deviceInfo.setModel_no(Build.PRODUCT);
		deviceInfo.setOther_info("Other_info");
		deviceInfo.setRam(DeviceUtil.getTotalRamMemory());
		deviceInfo.setResolution(DeviceUtil.RESOLUTION);
		deviceInfo.setScreen_density(DeviceUtil.DENSITY);
		deviceInfo.setSystem_version(Build.VERSION.RELEASE);
		UploadDeviceInfo upload = new UploadDeviceInfo(handler);
		upload.upload(deviceInfo);
	}
	
	private void initView()
	{
		m_contentLayout = (LinearLayout)findViewById(R.id.content_layout);
		m_progressText = (TextView)findViewById(R.id.progress);
		if(mGLSurfaceView != null)
		{
			// A 1x1 view stays almost invisible but is still attached to the window, which the
			// surface needs before the renderer callbacks can run.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1, 1);
			mGLSurfaceView.setLayoutParams(lp);
			m_contentLayout.addView(mGLSurfaceView);
		}
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so every message, including
	 * those posted from Timer threads, is handled on the UI thread.
	 */
	Handler handler = new Handler()
	{
		// Kept across messages: the first GET_IP_OK creates it, and later ones only call sendmsg
		// on the same instance.
		UpdateApk updateApk = null;

		public void handleMessage(android.os.Message msg)
		{
			// The isFinishing test stops MainActivity opening after a double back press has
			// already closed the splash.
			if (msg.what == STARTACTIVITY && !isFinishing())
			{
				Intent mainIntent = new Intent(SplashScreen.this, MainActivity.class);
				SplashScreen.this.startActivity(mainIntent);
				SplashScreen.this.finish();
				SplashScreen.this.overridePendingTransition(R.anim.right_in,R.anim.left_out);// 设置跳转动画，两个动画id
			}
			else if(msg.what == Util.DOWNLOAD_CATEGORY_OK || msg.what == Util.DOWNLOAD_HOMEPAGE_OK || msg.what == Util.DOWNLOAD_SPECIAL_OK
					|| msg.what == Util.DOWNLOAD_PACKAGE_INFO_OK || msg.what == Util.DOWNLOAD_SEARCH_RECOMMENTION_GAME_OK)
				downloadMainItemOver();
			else if (msg.what == Util.GET_IP_OK)
			{
				if(updateApk == null)
					updateApk = UpdateApk.getUpdateApk(getApplicationContext(),this);
				else
					updateApk.sendmsg();
				m_progressText.setText("10");
			}
			else if (msg.what == 22)
			{
				// The dialog hides the content layout while it is shown; the DOWNLOAD_LAUNCHER
				// branch shows it again.
				if (updateApk.isUpdate() && m_bIsUpdate)
				{
					setVisibility(View.INVISIBLE);
					m_updateDialog = new UpdateDialog(SplashScreen.this, updateApk, this);
					m_updateDialog.show();
				}
				else
				{
					m_progressText.setText("20");
					DownloadSkittle downloadSkittle = new DownloadSkittle(this);
					downloadSkittle.download();
					DownloadSearch downloadSearch = new DownloadSearch(this);
					downloadSearch.download();
					DownloadSpecial downloadSpecial = new DownloadSpecial(this);
					downloadSpecial.downloadSpecial();
					
					// Example: 57 packages give part 2 and remainder 7, so the batches cover 0 to
					// 25, 25 to 50 and 50 to 57.
					part = m_pkgNames.size() / MAX;
					remainder = m_pkgNames.size() % MAX;
					
					DownloadLocalGameInfo downloadPkgname = new DownloadLocalGameInfo(this);
					MyLog.log(TAG, "size : " + m_pkgNames.size());
					MyLog.log(TAG, "part : " + part);
					MyLog.log(TAG, "remainder : " + remainder);
					for(int i=0;i<part;i++)
					{
						//分批次Post
						downloadPkgname.setTag("tag_part" + i);
						// Each batch gets its own tag and produces its own completion message,
						// which downloadMainItemOver counts once.
						downloadPkgname.downloadGameInfo(m_pkgNames.subList(i*MAX, (i+1)*MAX));
					}
					if(remainder > 0)
					{
						downloadPkgname.setTag("tag_remainder");
						downloadPkgname.downloadGameInfo(m_pkgNames.subList(part*MAX, m_pkgNames.size()));
					}
					return;
				}
			}
			else if (msg.what == Util.DOWNLOAD_APK_PRECENT)
			{
				// At 100 the dialog is dismissed, m_bIsUpdate is cleared, and the system installer
				// is opened on the local APK file with the package-archive MIME type.
				if (msg.arg1 == 100)
				{
					m_updateDialog.dismiss();
					m_bIsUpdate = false;
					
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setDataAndType(Uri.fromFile(new File(updateApk.getUpdateApkInfo().getApkLocalPath())),
							"application/vnd.android.package-archive");// 设置intent的file与MimeType
					startActivity(i);
				}
				else
				{
					m_updateDialog.getM_downloadPercent().setText(msg.arg1 + "%");
					m_updateDialog.getM_downloadApkBar().setProgress(msg.arg1);
				}
			}
			else if (msg.what == Util.DOWNLOAD_LAUNCHER)
			{
				// Starts the same downloads and batches as the branch with no update, and also
				// makes the content layout visible again.
				m_progressText.setText("20");
				setVisibility(View.VISIBLE);
				DownloadSkittle downloadSkittle = new DownloadSkittle(this);
				downloadSkittle.download();
				DownloadSearch downloadSearch = new DownloadSearch(this);
				downloadSearch.download();
				DownloadSpecial downloadSpecial = new DownloadSpecial(this);
				downloadSpecial.downloadSpecial();
				
				part = m_pkgNames.size() / MAX;
				remainder = m_pkgNames.size() % MAX;
				
				DownloadLocalGameInfo downloadPkgname = new DownloadLocalGameInfo(this);
				
				for(int i=0;i<part;i++)
				{
					//分批次Post
					downloadPkgname.setTag("tag_part" + i);
					downloadPkgname.downloadGameInfo(m_pkgNames.subList(i*MAX, (i+1)*MAX));
				}
				
				if(remainder > 0)
				{
					downloadPkgname.setTag("tag_remainder");
					downloadPkgname.downloadGameInfo(m_pkgNames.subList(part*MAX, m_pkgNames.size()));
				}
			}
			else if(msg.what == Util.GET_IP_ERROR)
			{
				// Each of the three error replies shows a toast and closes the splash without
				// retrying.
				Toast.makeText(SplashScreen.this.getApplicationContext(), getString(R.string.set_ip_error), Toast.LENGTH_SHORT).show();
				finish();
			}
			else if(msg.what == Util.DOWNLOAD_ERROR)
			{
				Toast.makeText(SplashScreen.this.getApplicationContext(), getString(R.string.conection_server_error), Toast.LENGTH_SHORT).show();
				finish();
			}
			else if(msg.what == Util.HTTP_CONNECT_ERROR)
			{
				Toast.makeText(SplashScreen.this.getApplicationContext(), getString(R.string.network_disconnect), Toast.LENGTH_SHORT).show();
				finish();
			}
		};
	};
	
	/**
	 * Counts one completion message per call and finishes loading only when the count reaches the
	 * expected total.
	 */
	private void downloadMainItemOver()
	{
		m_downloadCount++;
		// Expected total is three catalog downloads plus one per batch. With part 2 and remainder
		// 7 that is 6, so the first five calls show 30, 50, 70, 90, 90 and the sixth finishes.
		if(m_downloadCount < (3 + part + (remainder > 0 ? 1 : 0)))
		{
			m_progressText.setText(m_progressNum + "");
			if(m_progressNum <= 80)
				m_progressNum += 20;
		}
		else
		{
			m_bIsLoadingShow = false;
			ApkUtil.synchronousMygame(getApplicationContext());
			List<AppInfo> tempList = AppInfoList.getAppInfoList().getGameLibraryList();
			
			if (tempList != null && !tempList.isEmpty())
			{
				MyLog.log(TAG, "tempList size" + tempList.size());
				DatabaseManager db = new DatabaseManager(this);
				List<PackageInfo> pakageinfos = this.getPackageManager().getInstalledPackages(0);
				// Only game-library entries whose trimmed pkgname matches an installed package are
				// saved; the inner break stops at the first match.
				for (int i = 0; i < tempList.size(); i++)
				{
					for (PackageInfo pi : pakageinfos)
					{
						if (pi.packageName.equals(tempList.get(i).getPkgname().trim()))
						{
							db.saveMyGame(tempList.get(i).getGame_id(),
									PackageUtil.getPackageTitle(getApplicationContext(), tempList.get(i).getPkgname()),
									tempList.get(i).getPkgname(), tempList.get(i).getGame_Version(), "", tempList.get(i).getGame_logo());

							break;
						}

					}
				}
				db.close();
			}
			
			// These fill the in-memory game lists after the database sync above, so MainActivity
			// starts with current data.
			InitLocalGameUtil.setRecentGmaeList(getApplicationContext());
			InitLocalGameUtil.setGameLibrary(getApplicationContext());
			InitLocalGameUtil.setCollectionGameSpecial(getApplicationContext());
			
			m_progressText.setText("100");
			startMainActivity();
		}
	}
	// 跳转至主界面
	private void startMainActivity()
	{
		// The Timer thread must not touch views, so it only posts STARTACTIVITY; the 1000 ms delay
		// leaves the 100 label on screen for a moment.
		Timer timeExit = new Timer();
		timeExit.schedule(new TimerTask()
		{
			public void run()
			{
				handler.sendEmptyMessage(STARTACTIVITY);
			}
		}, 1000);

	}

	protected void onResume()
	{
		super.onResume();
		MyLog.log(TAG, "onResume");
		// a splash that closes for want of storage starts no chain
		if(isFinishing())
			return;
		if(m_bIsLoadingShow)
			setVisibility(View.VISIBLE);
		// Each resume restarts the chain, and its count, by asking DownloadBase to set the server
		// IP; its reply drives the handler messages.
		if(Util.checkNetwork(this))
		{
			// Reset here so a chain restarted by a later resume counts its replies from zero.
			m_downloadCount = 0;
			DownloadBase downloadBase = new DownloadBase(handler);
			downloadBase.setIp();
		}
		else
		{
			Toast.makeText(this, getString(R.string.network_disconnect),Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Collects non-system packages not yet recorded in the database, records them, then appends
	 * every stored game pkgname; only these names are sent for game info.
	 */
	private void scanLocalApp()
	{
		m_pkgNames = new ArrayList<String>();

		List<PackageInfo> pkgList = getPackageManager().getInstalledPackages(0);
		DatabaseManager dbManager = new DatabaseManager(this);
		for (int i = 0; i < pkgList.size(); i++)
		{
			PackageInfo pak = pkgList.get(i);

			// A result of 0 from the FLAG_SYSTEM mask marks a user-installed app; apps already
			// recorded are skipped, so later launches send only new installs.
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0
					&& !dbManager.isExistPkgname(pak.packageName))
			{
				dbManager.savePkgNames(pak.packageName);
				m_pkgNames.add(pak.packageName);
			}
		}
		List<HashMap<String, Object>> myGameList = dbManager.getMyGameAll();
		if(myGameList != null && !myGameList.isEmpty())
		{
			for(int i=0;i<myGameList.size();i++)
			{
				m_pkgNames.add((String)myGameList.get(i).get("pkgname"));
			}
		}
		dbManager.close();
	}

	/**
	 * Uses the image as the layout background only when the background folder holds exactly one
	 * file ending in jpg in any letter case; in every other case the background is cleared.
	 */
	private void setBackground()
	{
		String picPaths = Util.getStoragePath() + "/background";
		File file = new File(picPaths);
		if (file.exists() && file.isDirectory() && file.listFiles().length == 1)
		{
			String[] fileStrs = new File(picPaths).list();
			if (fileStrs.length == 1 && fileStrs[0].toLowerCase().endsWith("jpg"))
			{

				BitmapDrawable drawable = new BitmapDrawable(BitmapFactory.decodeFile(picPaths + "/" + fileStrs[0]));

				if (drawable != null)
				{
					findViewById(R.id.layout).setBackgroundDrawable(drawable);
					return;
				}
			}

		}
		findViewById(R.id.layout).setBackgroundDrawable(null);

	}

	private void setVisibility(int visible)
	{
		m_contentLayout.setVisibility(visible);
	}

	public void onBackPressed()
	{

		exitBy2Click();
	}

	/**
	 * The first press arms mIsExit and shows a hint; the 2000 ms timer disarms it, so only a
	 * second press within that window finishes the activity.
	 */
	private void exitBy2Click()
	{
		if (!mIsExit)
		{
			mIsExit = true;
			Toast.makeText(this, getString(R.string.again_back), Toast.LENGTH_SHORT).show();
			Timer timeExit = new Timer();
			timeExit.schedule(new TimerTask()
			{
				public void run()
				{
					mIsExit = false;
				}
			}, 2000);
		}
		else
		{
			finish();
		}
	}
}
