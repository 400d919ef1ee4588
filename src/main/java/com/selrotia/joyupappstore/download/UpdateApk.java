/*
 * A single shared instance that checks for, downloads and installs updates of the app itself, and
 * also caches one background image. On first creation a thread fetches the app-list JSON, parses
 * it into m_updateApkInfo and posts message 22 to the handler. isUpdate() compares that fetched
 * version with the installed one. startApkDownload streams the APK to its local path and posts
 * progress (13) and a final code (4 or 8) through m_handler. Handlers can be replaced later, so
 * every message goes to whichever handler was set last.
 */
package com.selrotia.joyupappstore.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selrotia.joyupappstore.bean.UpdateApkInfo;
import com.selrotia.joyupappstore.util.ApkUtil;
import com.selrotia.joyupappstore.util.JsonParse;
import com.selrotia.joyupappstore.util.MyLog;
import com.selrotia.joyupappstore.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;

public class UpdateApk extends DownloadBase {

	/**
	 * Passed to Util.parseJsonUrl together with the URL to get the local path where the fetched
	 * JSON is saved.
	 */
	private final String fileName = "app";
	private UpdateApkInfo m_updateApkInfo;
	private Context m_curContext;
	private Handler m_handler;
	/**
	 * Created lazily by getUpdateApk and then reused, so the list fetch in the constructor runs
	 * once per process.
	 */
	private static UpdateApk updateApk;
	private static final String TAG = "UpdateApk";
	/**
	 * Guard for startApkDownload, separate from the isUpdate() method of the same name: false
	 * while an APK download thread is running, set back to true when that thread ends, whether it
	 * succeeds or fails.
	 */
	private boolean isUpdate = true;

	private UpdateApk(Context context, Handler handler) {
		super(handler);
		this.m_curContext = context;
		this.m_handler = handler;
		m_updateApkInfo = new UpdateApkInfo();
		Thread th = new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				String url = urlSplicing("app/list", null);
				String jsonPath = Util.parseJsonUrl(url, fileName);
				int result = download(url, jsonPath);
				MyLog.log(TAG, "url : " + url);
				// Only result 7 leads to parsing; any other code from download is passed on
				// unchanged as msg.what.
				if (result != 7) {
					msg.what = result;
					m_handler.sendMessage(msg);
				} else {
					// Fills the existing object in place, so a reference taken earlier from
					// getUpdateApkInfo shows the parsed values once this finishes.
					JsonParse.apkUpdateInfoParse(jsonPath, m_updateApkInfo);
					msg.what = 22;
					m_handler.sendMessage(msg);
				}

			}
		};
		th.start();

	}
	
	public UpdateApkInfo getUpdateApkInfo() {
		return m_updateApkInfo;
	}

	/**
	 * Later calls ignore the context argument, rebind the handler and post 22 at once, whether or
	 * not the first fetch has finished.
	 */
	public static UpdateApk getUpdateApk(Context context, Handler handler) {
		if (updateApk != null) {
			// The answer was announced (message 22) to the first caller's handler: tell this one too.
			updateApk.sethandler(handler);
			updateApk.sendmsg();
			return updateApk;
		} else {
			updateApk = new UpdateApk(context, handler);
			return updateApk;
		}
	}

	public void setContext(Context context) {
		this.m_curContext = context;
	}

	/**
	 * Both are updated because the base class keeps its own handle while this class posts through
	 * m_handler.
	 */
	public void sethandler(Handler handler) {
		setHandle(handler);
		this.m_handler = handler;
	}

	/**
	 * 
	 * 启动下载
	 */
	public void startApkDownload() {
		// A call made while a download is already running does nothing and gives no message.
		if(isUpdate) {
			Thread apkDownloadThread = new Thread() {
				@Override
				public void run() {
					String url = m_updateApkInfo.getDownUrlPath();
					String localApkPath = m_updateApkInfo.getApkLocalPath();
					MyLog.log(TAG, url);
					Message msg = new Message();
					// A null entity ends the download with code 8 and clears the guard so a retry
					// is possible.
					HttpEntity httpEntity = httpConnect(url);
					if (httpEntity == null) {
						msg.what = 8;
						isUpdate = true;
						m_handler.sendMessage(msg);
					} else {
						try {
							long len = httpEntity.getContentLength();
							long readLen = 0;
							int readLength = 0;
							byte[] buf = new byte[512];
							InputStream in = httpEntity.getContent();
							OutputStream os = new FileOutputStream(localApkPath);
							int percent = 0;
							do {
								Message progressMsg = new Message();
								readLength = in.read(buf);
								if (readLength > 0) {
									readLen += readLength;
									os.write(buf, 0, readLength);
									// A message is posted only when the whole-number percentage
									// changes. For example, with len 2000 the first 512 bytes give
									// 51200/2000 = 25, and 1024 bytes give 51.
									if (percent != readLen * 100 / len) {
										percent = (int) (readLen * 100 / len);
										progressMsg.arg1 = percent;
										progressMsg.what = 13;
										m_handler.sendMessage(progressMsg);
									}
								}

							} while (readLength > 0);
							os.close();
							msg.what = 4;
						} catch (IOException e) {
							e.printStackTrace();
							msg.what = 8;
						}
						isUpdate = true;
						m_handler.sendMessage(msg);
					}
				}
			};
			// Cleared on the calling thread before start(), so a second call made right afterwards
			// already sees false.
			isUpdate = false;
			apkDownloadThread.start();
		}

	}

	/**
	 * 
	 * @return 是否需要更新
	 */
	public boolean isUpdate() {

		// Returns true only when the fetched version is strictly newer. Both are split on dots and
		// compared part by part as integers: "1.2.9" against "1.10.0" matches at part 0, then 2 <
		// 10 gives true.
		String my_version = ApkUtil.getAppVersionName(m_curContext);
		if (m_updateApkInfo != null && m_updateApkInfo.getVersion() != null) {
			if (!m_updateApkInfo.getVersion().equals(my_version)) {
				String myVersionParts[] = my_version.split("\\.");
				String newVersionParts[] = m_updateApkInfo.getVersion()
						.split("\\.");
				// If the part counts differ, such as "1.2" against "1.2.1", no parts are compared
				// and the result is false.
				if (myVersionParts.length == newVersionParts.length) {
					for (int i = 0; i < newVersionParts.length; i++) {
						if (Integer.valueOf(myVersionParts[i]) < Integer
								.valueOf(newVersionParts[i])){
							return true;
						}
						if (Integer.valueOf(myVersionParts[i]) > Integer
								.valueOf(newVersionParts[i])){
							return false;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * 下载背景图片到本地 background 目录
	 * @param url 图片地址
	 */
	public void loadBackground(final String url) {
		// Keeps at most one file in the background directory. If the only file there has the same
		// name as the URL's last segment, the download is skipped; otherwise the directory is
		// emptied and the image is downloaded.
		if (url != null) {
			new Thread() {
				public void run() {
					String dir = Util.getStoragePath();
					String filePath = dir + "/background";
					boolean exists = false;
					File guidePathFile = new File(filePath);
					if (!guidePathFile.exists()) {
						guidePathFile.mkdirs();
					} else {
						String[] filenames = guidePathFile.list();
						if (filenames.length > 1) {
							deleteFile(guidePathFile.listFiles());
						} else if (filenames.length == 1
								&& filenames[0].equals(url.substring(url.lastIndexOf("/") + 1))) {
							exists = true;
							MyLog.log(TAG, "filename" + filenames[0]);
						} else {
							deleteFile(guidePathFile.listFiles());
						}
					}

					if (!exists) {
						// The substring starts at the last slash, so that slash is kept:
						// "…/img/bg.png" gives filePath + "/bg.png".
						String localPath = filePath
								+ url.substring(url.lastIndexOf("/"));
						MyLog.log(TAG, "localPath  " + localPath);
						downloadPic(url, localPath);
					}

				};
			}.start();
		}

	}
	/**
	 * 通过递归删除文件夹下所有文件
	 * @param files 需递归的文件夹
	 */
	private void deleteFile(File[] files) {
		// Deletes files only and recurses into subdirectories, so the directories themselves
		// remain.
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				files[i].delete();
			} else if (files[i].isDirectory()) {
				deleteFile(files[i].listFiles());
			}
		}
	}

	/**
	 * Posts 22 to the current handler without checking whether m_updateApkInfo has been filled.
	 */
	public void sendmsg(){
		Message msg = new Message();
		msg.what = 22;
		
		m_handler.sendMessage(msg);
	}
}
