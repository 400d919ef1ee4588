/*
 * Downloads game icons to local files on background threads, in two modes. One mode walks a range
 * of an AppInfo list and sends one base-handler message per icon. The other pairs ImageViews with
 * URIs and posts decoded bitmaps to the views through m_handler. The range mode stops early once
 * the inherited download flag is cleared. The two-int constructor has no list, so setList must be
 * called before downloadIcons.
 */
package com.selrotia.joyupappstore.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.selrotia.joyupappstore.bean.AppInfo;
import com.selrotia.joyupappstore.util.MyLog;
import com.selrotia.joyupappstore.util.Util;

import java.io.File;
import java.util.List;

public class DownloadIcon extends DownloadBase {
	private static final String TAG = "DownloadIcon";
	private List<AppInfo> m_list;
	private int m_downloadStart;
	private int m_downloadLen;
	private Handler m_handler;

	public DownloadIcon(List<AppInfo> list, int start, int len, Handler handler) {
		super(handler);
		this.m_list = list;
		this.m_downloadStart = start;
		this.m_downloadLen = len;
		// The flag must be true for the range loop to run, and clearing it stops the loop before
		// the next icon.
		this.setDownloadFlag(true);
	}

	public DownloadIcon(int start, int len, Handler handler) {
		super(handler);
		this.m_downloadStart = start;
		this.m_downloadLen = len;
		this.setDownloadFlag(true);
	}
	
	public DownloadIcon(Handler handler) {
		// The base class gets no handler, so this instance suits the ImageView methods, which post
		// through m_handler.
		super(null);
		this.m_handler = handler;
	}
	
	public void setList(List<AppInfo> list) {
		m_list = list;
	}
	
	public void setDownloadStart(int downloadStart) {
		m_downloadStart = downloadStart;
	}
	
	public void setDownloadLen(int downloadLen) {
		m_downloadLen = downloadLen;
	}
	
	public void downloadIconsNoThread() {
		// Covers indices start to start+len-1, for example start 18 and len 18 give 18 to 35. The
		// list must hold at least start+len entries.
		for (int i = m_downloadStart; i < m_downloadStart + m_downloadLen; i++) {
			if (getDownloadFlag() == false) {
				MyLog.log(TAG, "downloadFlag == false");
				break;
			}
			AppInfo info = m_list.get(i);
			File file = new File(info.getLogLocalPath());
			int ret = 7;
			// An icon already on disk is not downloaded again and counts as a success.
			if (!file.exists()) {
				ret = downloadPic(info.getGame_logo(), Util
						.parseUrl(info.getGame_logo()));
			}
			// Each index produces exactly one message, 6 on success or the download's own code.
			if (ret == 7) {
				sendMessage(6);
			} else {
				sendMessage(ret);
			}
		}
	}
	public void downloadIcons() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				downloadIconsNoThread();
			}
		};
		thread.start();
	}
	
	public void downloadIcons(final ImageView[] imageView, final String[] uri) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				downloadIconsNoThread(imageView,uri);
			}
		};
		thread.start();
	}
	
	public void downloadIconsNoThread(final ImageView[] imageView, final String[] uri){
		// uri is read with the same index as imageView, so it must be at least as long.
		for (int i = 0; i < imageView.length; i++) {
			int ret = 7;
			String path = Util.parseUrl(uri[i]);
			// A URI with no local path is counted as a failure and only logged.
			if (path == null) {
				ret = 8;
			}
			else {
				File file = new File(path);
				if (!file.exists()) {
					ret = downloadPic(uri[i], Util.parseUrl(uri[i]));
				}
			}
			final int position = i;
			if (ret == 7) {
			   // Decoding and setting the background run on the handler's thread, which is needed
			   // when the views belong to the UI thread.
			   m_handler.post(new Runnable(){

				@Override
				public void run() {
					BitmapFactory.Options options = new BitmapFactory.Options();  
					options.inJustDecodeBounds = true;  
					BitmapFactory.decodeFile(Util.parseUrl(uri[position]), options); 
					// A fixed sample size of 2 halves each side, so a 200x200 icon decodes to
					// 100x100. RGB_565 then uses two bytes per pixel.
					options.inSampleSize = 2;
					options.inJustDecodeBounds = false;
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inPurgeable = true;
					options.inInputShareable = true;
					Bitmap bitmap = BitmapFactory.decodeFile(Util.parseUrl(uri[position]), options);   //加载图片
					Drawable drawable = new BitmapDrawable(bitmap); 
					imageView[position].setBackgroundDrawable(drawable);
					imageView[position].postInvalidate();
				}
				   
			   });
			} else {
				// Failures send no message; the view simply keeps its old background.
				MyLog.log("yzk", "DOWNLOAD ERROR");
			}
		}
	}
}
