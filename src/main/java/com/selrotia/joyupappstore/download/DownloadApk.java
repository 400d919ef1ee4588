/*
 * Queues and runs resumable APK downloads one at a time on a single-thread executor, and reports
 * progress and results as handler messages. Each DownloadRunnable is keyed by game id and kept in
 * mThreads while running, in mWattings while queued and in mPauses while paused. mWattingsIDs
 * keeps the queue in first-in, first-out order. downloadApk(info) starts or queues a task,
 * Continue resumes a paused one, and setDownloadFlag changes a running task's state field, which
 * its read loop checks between 512-byte reads. Whenever a task's run ends, its finally block
 * starts the oldest waiting task.
 */
package com.selrotia.joyupappstore.download;

import com.selrotia.joyupappstore.bean.ItemDetailInfo;
import com.selrotia.joyupappstore.util.MyLog;
import com.selrotia.joyupappstore.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;

public class DownloadApk extends DownloadBase{
	private static final String TAG = "DownloadApk";
	private static final int THREADS_SIZE = 1;
	/**
	 * One worker thread, matched by the THREADS_SIZE check in downloadApk, so only one APK
	 * transfers at a time.
	 */
	private ExecutorService execService = Executors.newFixedThreadPool(THREADS_SIZE);
	private HashMap<Integer, Runnable> mThreads = new HashMap<Integer, Runnable>();
	private HashMap<Integer, Runnable> mWattings = new HashMap<Integer, Runnable>();
	private HashMap<Integer, Runnable> mPauses = new HashMap<Integer, Runnable>();
	/**
	 * Game ids in the order they were queued; putWattings and the finally block keep this list in
	 * step with mWattings.
	 */
	private LinkedList<Integer> mWattingsIDs = new LinkedList<Integer>();
	public static final  int RUNNING =0 ;
	public static final int PAUSE = 1;
	public static final int FINISH = 2;
	public static final int WATTING = 3; 
	
	private static DownloadApk m_instance = null;

	/**
	 * Lazy singleton. The constructor passes a null Handler, so setHandle must be called before
	 * any download, because every sendMessage dereferences the handler.
	 */
	public static DownloadApk getInstance() {
		
		if (m_instance == null) {
			m_instance = new DownloadApk();
		}
		return m_instance;
	}
	//设置下载状态
	public void setDownloadFlag(int id ,int state){
		MyLog.log(TAG, "setDownloadFlag");
		synchronized (DownloadApk.this) {
			MyLog.log(TAG, "(DownloadRunnable)mThreads.get(id) != null  " + (mThreads.get(id) != null));
			if( mThreads.get(id) != null){
				((DownloadRunnable)mThreads.get(id)).state = state; 
			}else if(state == FINISH && (mPauses.remove(id) != null || mWattings.remove(id) != null)){
				mWattingsIDs.remove((Integer) id);
				sendMessage(33, id); // 下载结束
			}
		}
		
	}
	//获取 下载进度
	public int getThreadPre(int id){
		// Returns -1 for any task that is not running, including a paused one.
		return  mThreads.get(id) != null ? ((DownloadRunnable)mThreads.get(id)).pre:-1;
	}
	//获取下载状态
	public int getThreadState(int id){
		DownloadRunnable runnable = (DownloadRunnable) mThreads.get(id);
		DownloadRunnable wattingRunnable = (DownloadRunnable) mWattings.get(id);
		DownloadRunnable pauseRunnable = (DownloadRunnable) mPauses.get(id);
		if (runnable != null) {
			return RUNNING;
		}else if( wattingRunnable != null){
			return WATTING;
		}else if(pauseRunnable != null){
			return PAUSE;
		}
		return FINISH;
	}
	private DownloadApk() {
		super(null);
		// Turns the base flag on so the URL-based downloadApk keeps reading until
		// setDownloadFlag(false) is called.
		setDownloadFlag(true);
	}
	public void downloadApk(ItemDetailInfo info) {
		MyLog.log(TAG, "downloadApk");
		// With THREADS_SIZE at 1, any running task sends a new request to the queue. A game id
		// that is already queued is ignored without a message.
		if(mThreads.size() >= THREADS_SIZE){
			if(!mWattings.containsKey(info.getGame_id())){
				DownloadRunnable wattingRunnable = new DownloadRunnable(info);
				putWattings(wattingRunnable.id , wattingRunnable);
				sendMessage(36 ,info.getGame_id() ); // 等待下载
			}
			return;
		}else{
			DownloadRunnable runnable = new DownloadRunnable(info);
			mThreads.put(runnable.id, runnable);
			execService.submit(runnable);
			return;
		}
	}
	
	/**
	 * Returns the saved percentage only when a paused task can restart at once. Example: a task
	 * paused at 40 with nothing running is resubmitted and 40 is returned. If another task is
	 * running, the paused task moves to the queue and 0 is returned. An id that is not paused is
	 * handled as a new download.
	 */
	public int Continue(ItemDetailInfo info){
		MyLog.log(TAG, "Continue");
		int id = info.getGame_id();
		int pre = 0;
		MyLog.log(TAG,"mPauses.get(id) == null " +(mPauses.get(id) == null) );
		if(mThreads.size() >= THREADS_SIZE){
			if(mPauses.get(id) == null){
				downloadApk(info);
			}else{
				putWattings(info.getGame_id(), mPauses.get(id));
				mPauses.remove(id);
				sendMessage(36,info.getGame_id()); // 等待下载
			}
			return pre;
		}else{
			if(mPauses.get(id) == null){
				downloadApk(info);
			}else{
				mThreads.put(id, mPauses.get(id));
				pre = ((DownloadRunnable)mThreads.get(id)).pre ;
				// The same runnable is resubmitted, and run() re-reads the file length on disk, so
				// the transfer continues from the bytes already saved.
				execService.submit(mPauses.get(id));
				mPauses.remove(id);
			}
			return pre;
		}
	}
	
	private void putWattings(int key, Runnable wattingRunnable){ 
		mWattings.put(key, wattingRunnable);
		mWattingsIDs.add(key);
	}
	
	/**
	 * Plain, non-resumable download to the path from Util.parseUrl. It runs on its own thread and
	 * is stopped by clearing the base download flag.
	 */
	public void downloadApk(final String url, final int gameId) {
		Thread thread = new Thread() {
			public void run() {
				String filePath = Util.parseUrl(url);
				int pre = 0;
				long size = 0;
				HttpEntity entity = httpConnect(url);
				if (entity == null) {
					sendMessage(8); // 下载失败
					return;
				} else {
					try {
						long length = entity.getContentLength();
						InputStream is = entity.getContent();
						int ret = 0;
						byte[] data = new byte[512];
						OutputStream fos = new FileOutputStream(filePath); 
						
						while (true){
							if(!getDownloadFlag()){
								fos.close();
								sendMessage(21, gameId); // 下载停止
								return;
							}
							ret = is.read(data);
							if (ret > 0){
								fos.write(data, 0, ret);
								size += ret;
								// Sends a message only when the whole percentage changes. Example:
								// length 1000 and size 250 give 25. An unknown length (0 or less)
								// sends no progress.
								if (length > 0 && pre != 100*size/length){
									pre = (int)(100*size/length);	
									sendMessage(13, gameId ,pre); // 下载进度
								}
							}else{
								break;
							}
						}
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
						sendMessage(8); // 下载失败
						return;
					}	
					sendMessage(4, gameId); // 下载成功
					return;
				}
			}
		};
		thread.start();
	}
	
	private class DownloadRunnable implements Runnable{
		private ItemDetailInfo info;
		private int id;
		public int state = PAUSE ;
		public int pre = 0 ;
		
		public DownloadRunnable(ItemDetailInfo info){
			this.info = info;
			this.id = info.getGame_id();
		}

		@Override
		public void run() {
			
			state = RUNNING ;
			
			try {
				long size = 0;
				String downloadApkUrl = info.getDownloadPath()+"?type=2" ;
				MyLog.log(TAG, "downloadApkUrl:   "+downloadApkUrl );
				String localPath = info.getGame_localpath();
				MyLog.log(TAG, "localPath:   "+localPath );
				int gameId = info.getGame_id();
				// The existing file length is the resume offset. Zero means a fresh request to the
				// ?type=2 URL. Otherwise the redirect target is resolved again and requested from
				// that byte onward.
				if(new File(info.getGame_localpath()).exists()){
					size = new File(info.getGame_localpath()).length();
				}
				MyLog.log(TAG, "range:   "+size );
				HttpEntity entity = null ;
				if(size == 0){
					entity = httpConnectApk(downloadApkUrl,size);
				}else{
					MyLog.log(TAG, "Real_url:"+info.getReal_url());
					String urlString =  info.getReal_url();
					MyLog.log(TAG, "urlString :"+urlString);
					if( urlString != null && urlString .equals("")){
						sendMessage(8); // 下载失败
						mThreads.remove(id);
						state = FINISH ;
						return;
					}
					urlString = getRealUrl(info.getDownloadPath());
					MyLog.log(TAG, "urlString2 :"+urlString);
					entity = httpConnectApk(urlString,size);
				}
				if (entity == null) {
					sendMessage(8); // 下载失败
					mThreads.remove(id);
					state = FINISH ;
					return;
				} else {
					try {
						long length = entity.getContentLength();
						MyLog.log(TAG, "....length:   "+length +" size "+size );
						InputStream is = entity.getContent();
						int ret = 0;
						long downloaded = size;
						byte[] data = new byte[512];
						// Opening in rw mode and seeking to the offset appends new bytes after the
						// saved part without truncating the file.
						RandomAccessFile fos = new RandomAccessFile(localPath,"rw");
						fos.seek(size);
						MyLog.log(TAG, "fos = " + (fos.length()));
						while (true){
							// Pausing closes the file and parks this runnable in mPauses; the
							// response stream is left unread.
							if(state == PAUSE){
								fos.close();
								mPauses.put(id, this);
								mThreads.remove(id);
								sendMessage(35,gameId); // 下载暂停
								MyLog.log(TAG, "PAUSE");
								break;
							}else if(state == FINISH){
							
								mThreads.remove(id);
								sendMessage(33,gameId); // 下载结束
								MyLog.log(TAG, "FINISH");
								break;
							}else if(state == RUNNING){
								ret = is.read(data);
								if (ret > 0){
									fos.write(data, 0, ret);
									downloaded += ret;
									// A ranged response's length counts only the remaining bytes,
									// so the total is length+size. Example: 400 bytes on disk and
									// 600 remaining; after 100 more bytes, downloaded is 500 and
									// 100*500/1000 gives 50.
									if (length > 0 && pre != 100*downloaded/(length+size)){
										pre = (int)(100*downloaded/(length+size));	
										MyLog.log(TAG, "pre = "+pre);
										sendMessage(13, gameId ,pre); // 下载进度
									}
								}else{
									break;
								}
							}
						}
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
						mThreads.remove(id);
						state = FINISH ;
						sendMessage(8); // 下载失败
						return;
					}	
					mThreads.remove(id);
					// Success is sent only when the stream ended while still RUNNING; the pause
					// and finish paths have already sent their own messages.
					if(state == RUNNING){
						sendMessage(4, gameId); // 下载成功
					}
				}
			} finally {
				// 启动等待队列中的下一个任务
				synchronized (mWattings) {
					// Runs after every exit, including early failures and pauses, so any ending
					// frees the slot. The oldest queued id is submitted, moved into mThreads and
					// removed from both queue structures.
					if( !mWattingsIDs.isEmpty() && mWattings.get(mWattingsIDs.get(0)) != null){
						execService.submit( mWattings.get(mWattingsIDs.get(0)));
						mThreads.put(mWattingsIDs.get(0) , mWattings.get(mWattingsIDs.get(0)));
						mWattings.remove(mWattingsIDs.get(0)); 
						mWattingsIDs.remove(0);
					}
				}
			}
		}
	}
}
