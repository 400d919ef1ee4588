/*
 * Copies one file into a directory under its own name: copy checks that the source exists, creates
 * the target directory, then hands off to copySdcardFile, which streams the bytes in 1 KB chunks.
 * The result is false when the source is missing or any exception occurs.
 */
package com.selrotia.joyupappstore.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	private static final String TAG = "FileUtil";
	
	public static boolean copy(String fromFile, String toFile) {
		boolean state = true;
		
		File srcFile = new File(fromFile);
		if (!srcFile.exists()) {
			MyLog.log(TAG, "file not exists");
			state = false;
		} else {
			File desFile = new File(toFile);
			if (!desFile.exists()) {
				desFile.mkdirs();
			}
			// For example, "/a/b.apk" copied to "/c" becomes "/c/b.apk".
			state = copySdcardFile(fromFile, toFile + File.separator + srcFile.getName());
		}
		
		return state;
	}

	private static boolean copySdcardFile(String fromFile, String toFile) {
		boolean state = false;
		
		MyLog.log(TAG, "fromFile = " + fromFile + " toFile = " + toFile);
		try {
			InputStream in = new FileInputStream(fromFile);
			OutputStream out = new FileOutputStream(toFile);
			byte buffer[] = new byte[1024];
			int count;
			// read returns -1 at end of stream, which ends the loop.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			in.close();
			out.close();
			state = true;
		} catch (Exception ex) {

		}
		return state;
	}
}
