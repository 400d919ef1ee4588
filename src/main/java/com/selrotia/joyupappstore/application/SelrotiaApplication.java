/*
 * Sets up the whole process once, at start. It sets the storage path first, because the image
 * loader's disc cache folder is built from Util.storagePath. It then registers the stats channel,
 * installs an uncaught-exception handler for every thread, and configures the shared ImageLoader
 * instance. The handler logs the stack trace, passes the log path to MyMail, and kills the
 * process.
 */
package com.selrotia.joyupappstore.application;

import android.app.Application;

import com.baidu.mobstat.StatService;
import com.selrotia.joyupappstore.util.MyLog;
import com.selrotia.joyupappstore.util.MyMail;
import com.selrotia.joyupappstore.util.Util;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

public class SelrotiaApplication extends Application {
	private static final String TAG = "SelrotiaApplication";

	@Override
	public void onCreate() {
		super.onCreate();
		
		Util.setStoragePath(getApplicationContext());
		MyLog.init();
		MyLog.log(TAG, "onCreate");
		
		StatService.setAppChannel(this, "testmarket", true);
		StatService.setOn(this, 1);
		// It applies to any thread that has no handler of its own. The previous default handler is
		// not kept, so it is never called.
		Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
		
		initImageLoader();
	}
	
	private void initImageLoader() {
		// The disc cache keeps its folder to 150 MB and 150 files; the library applies
		// discCacheSize and discCacheFileCount only to a cache that it makes itself.
		LruDiscCache discCache = null;
		// If this throws an IOException, discCache stays null and the builder receives null.
		try {
			discCache = new LruDiscCache(new File(Util.storagePath+"/imageLoad"), null, new Md5FileNameGenerator(), 150*1024 * 1024, 150);
		} catch (IOException e) {
			e.printStackTrace();
		}
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCacheExtraOptions(250, 250).discCacheExtraOptions(250,250, null)
				.threadPoolSize(3)// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(10*1024 * 1024))
				.memoryCacheSize(10*1024 * 1024).discCacheSize(150*1024 * 1024)
				.discCache(discCache)
				 // 自定义缓存路径  
				.discCacheFileNameGenerator(new Md5FileNameGenerator())// 采用MD5加密文件名
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(150) // 缓存图片个数
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs() // Remove for release app 日志（测试时候使用）
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * This field is set when the object is constructed, so it already exists when onCreate
	 * installs it.
	 */
	public Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
		public void uncaughtException(Thread thread, Throwable ex) {
			MyLog.log(TAG, "FATAL EXCEPTION");
			ByteArrayOutputStream baos = null;
			PrintStream printStream = null;
			try {
				baos = new ByteArrayOutputStream();
				printStream = new PrintStream(baos);
				// The trace is printed into a byte buffer so it can be logged as one string; new
				// String uses the platform's default charset.
				ex.printStackTrace(printStream);
				byte[] data = baos.toByteArray();
				String info = new String(data);
				
				MyLog.log(TAG, info);
				MyMail.send("log", "log", new String[]{MyLog.path});
				
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				try{
				     if(printStream!=null){
				         printStream.close();
				     }
				     if(baos!=null){
				         baos.close();
				     }
				     }catch(Exception e){
				      e.printStackTrace();
				     }
				// This runs in finally, so the process is killed even when logging or mailing
				// throws.
				android.os.Process.killProcess(android.os.Process.myPid());  
			}
		}
	};
}
