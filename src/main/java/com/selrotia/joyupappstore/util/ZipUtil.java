/*
 * Unpacks game archives under the storage root from Util.getSdcardOrRootPath and reports progress
 * to a caller's Handler. FileDecompression picks a route by extension. A ptk archive is unpacked
 * straight into the root. An mpk archive is unpacked into destPath, then a datapath file inside it
 * names a second location, and the unpacked directory is copied there. unZipFile does the
 * extraction for both routes and records the last extracted .apk for getApk_path.
 */
package com.selrotia.joyupappstore.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipUtil {
	/**
	 * Extensions are compared case-sensitively, so "PTK" or "Mpk" fall through to the -1 result.
	 */
	private  static final String PTK = "ptk";  
    private  static final String MPK = "mpk"; 
    private  static final String DATAPATH = "datapath";
    /**
     * Message code unZipFile sends for each entry, with arg1 holding progress in percent.
     */
    private final int SET_DECOMPRESSION = 102; 
    private Handler m_handler;
    private Context context; 
    /**
     * Holds the path of the most recent extracted .apk and starts empty. It is never reset, so a
     * later archive with no apk leaves the earlier value in place.
     */
    private  String apk_path = "";
    private static final String TAG = "ZipUtil";
    /**
     * The handler must be non-null before unZipFile sees any entry, because every entry sends it a
     * message.
     */
    public ZipUtil(Context context,Handler handler){
    	this.context = context;
    	this.m_handler = handler;
    }
    /**
     * Returns the text after the last dot, or the whole name when there is no dot or the dot is
     * last. For example, "pack.v2.mpk" gives "mpk" and "readme" gives "readme". Null and empty
     * input come back unchanged.
     */
    public static String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot >-1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }
    /*
     *  @breif 文件解压缩 
     *  @param zipFile 
     *  @param destPath 
     *  @return  0 success,  -1 failed
     */
    public int FileDecompression(String zipFile,String destPath){
    	int result = -1;
    	String extensionNameString = getExtensionName(zipFile);
    	if(extensionNameString == null || extensionNameString.equals("") ){
    		return result;
    	}
		// The directory is created before dispatch, even for an unknown extension that then
		// returns -1. The ptk route does not use it and unpacks into the root itself.
		File fileDir = new File(Util.getSdcardOrRootPath(context)+destPath);
		fileDir.mkdirs();
		if(PTK.equals(extensionNameString)){
    		result = PtkFileDecompression(zipFile);
    	}else if(MPK.equals(extensionNameString)){
    		result = MpkFileDecompression(zipFile,destPath);
    	}
    	return result;
    }

	/*
	 *  @breif 游戏包解压缩
	 *  @param zipFile
	 *  @return  0 success,  -1 failed
	 */
    private int PtkFileDecompression(String zipFile){
    	// Passes a null destPath so entries land in the storage root. Zip and I/O errors,
    	// including an entry rejected as outside the target dir, both end as -1.
    	int result = -1;
    	try {
    	    File file = new File(zipFile);  
    	    unZipFile(file, null);
    	    result = 0;
    	}catch (ZipException e) {  
    	    e.printStackTrace();  
    	} catch (IOException e) {  
    	    e.printStackTrace();  
    	}
    	return result;
    }

	/*
	 *  @breif 游戏资源包解压缩
	 *  @param zipFile
	 *  @param destPath
	 *  @return  0 success,  -1 failed
	 */
    private int MpkFileDecompression(String zipFile,String destPath) {
    	// Three steps must succeed in order: extraction, reading the datapath line, and copying
    	// the unpacked directory. A failure at any step returns -1.
    	int result = -1;
    	MyLog.log(TAG, "MpkFileDecompression start");
    	try {
    	    File file = new File(zipFile);  
    	    unZipFile(file, destPath);
    	}catch (ZipException e) {  
    	    e.printStackTrace();  
    	    MyLog.log(TAG, "MpkFileDecompression ZipException "+e);
    	    return result;
    	} catch (IOException e) {  
    	    e.printStackTrace();  
    	    MyLog.log(TAG, "MpkFileDecompression ZipException "+e);
    	    return result;
    	}
    	
    	/* 读取datapath的Path中 */
    	String dataPath = getDataPath(Util.getSdcardOrRootPath(context)+destPath+File.separator+DATAPATH);
    	MyLog.log(TAG, "MpkFileDecompression dataPath "+dataPath);
    	
    	/* 将包里面的解压缩后路径Copy到指定的路径中  */
    	if(dataPath == null ){
    		return result;
    	}
    	dataPath = Util.getSdcardOrRootPath(context)+dataPath;
    	MyLog.log(TAG, "MpkFileDecompression dataPath "+dataPath);
    	File file = new File(Util.getSdcardOrRootPath(context)+destPath);
    	MyLog.log(TAG, "MpkFileDecompression destPath "+Util.getSdcardOrRootPath(context)+destPath);
		// Only directories are candidates. When there are several, the last in listFiles order
		// wins, and that order is unspecified. Loose files beside datapath are never copied.
		File[] files = file.listFiles();
		String currentDataPath = null;
		if(files == null || files.length == 0 ){
			
		}else{
			for(File f : files) {
				if(f.isDirectory()) {
					currentDataPath = f.getAbsolutePath();
				}
			}
		}
		if(currentDataPath != null){
			// The folder name is appended by plain concatenation. For example, a datapath line
			// "/games/" and a folder "res" give root+"/games/res".
			dataPath = dataPath+new File(currentDataPath).getName();
		}
		MyLog.log(TAG, "MpkFileDecompression dataPath "+dataPath);
		MyLog.log(TAG, "MpkFileDecompression currentDataPath "+currentDataPath);
		if(currentDataPath != null){
			boolean copied = copyFolder(currentDataPath,dataPath);
			MyLog.log(TAG, ""+copied);
			if(copied)
				result = 0;
		}
		
    	return result;
    	
    }
    // 遍历压缩包，并创建目录，文件等等  
    public void unZipFile(File zipFile,String destPath) throws ZipException, IOException {  
        ZipFile zfile = new ZipFile(zipFile);  
        Enumeration zList = zfile.entries();  
        ZipEntry ze = null;  
        byte[] buf = new byte[1024];  
        String folderPath = "";
        if(destPath == null ){
        	folderPath = Util.getSdcardOrRootPath(context);
        }else{
        	folderPath = Util.getSdcardOrRootPath(context) + File.separator + destPath;
        }
        
        // size counts directory entries too, so 4 entries give messages of 25, 50, 75 and 100. An
        // empty archive never enters the loop, so size cannot be zero in the division.
        int size = zfile.size();
		int index = 1;
		MyLog.log(TAG, "size"+size);
        while (zList.hasMoreElements()) {  
            ze = (ZipEntry) zList.nextElement();  
            if (ze.isDirectory()) {  
                String dirstr = folderPath + File.separator + ze.getName();
                File f = new File(dirstr);  
                if (!isInsideDir(folderPath, f)) {
                    zfile.close();
                    throw new ZipException("Entry is outside of the target dir: " + ze.getName());
                }
                f.mkdir();  
                Message msg = new Message();
        		msg.what = SET_DECOMPRESSION;
        		msg.arg1 = index*100/size;  
        		m_handler.sendMessage(msg);
        		index++;
                continue;  
            }  
            // The raw joined path is checked before getRealFileName creates any parent
            // directories.
            if (!isInsideDir(folderPath, new File(folderPath + File.separator + ze.getName()))) {
                zfile.close();
                throw new ZipException("Entry is outside of the target dir: " + ze.getName());
            }
            MyLog.log(TAG,"ze.getName() = " + ze.getName());  
            MyLog.log(TAG,"ze.getName() getRealFileName = " + getRealFileName(folderPath, ze.getName()));  
            File file = getRealFileName(folderPath, ze.getName());
            OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
            InputStream is = new BufferedInputStream(zfile.getInputStream(ze));  
            int readLen = 0;  
            while ((readLen = is.read(buf, 0, 1024)) != -1) {  
                os.write(buf, 0, readLen);  
            }
            // Each extracted .apk overwrites apk_path, so the last in archive order is reported.
            if(file.getName().endsWith(".apk")) {
            	setApk_path(file.getAbsolutePath());
            	MyLog.log(TAG,"getApk_path"+getApk_path());
            }
            is.close();  
            os.close(); 
            Message msg = new Message();
    		msg.what = SET_DECOMPRESSION;
    		msg.arg1 = index*100/size;  
    		m_handler.sendMessage(msg);
    		index++;
        }  
        zfile.close();  
    }  

    /**
     * Canonical paths resolve .. segments and symbolic links. The separator added to the prefix
     * stops base /sdcard/game from accepting /sdcard/game2/x, and the base itself passes the
     * equals test.
     */
    private static boolean isInsideDir(String baseDir, File target) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String path = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

	/**
	 * Rebuilds the /-separated name under baseDir and creates its parents. "a/b/c.txt" makes
	 * baseDir/a/b and returns baseDir/a/b/c.txt, while "c.txt" returns baseDir/c.txt. A name made
	 * only of slashes splits to nothing and returns baseDir itself.
	 */
	public static File getRealFileName(String baseDir, String absFileName) {  
        String[] dirs = absFileName.split("/");  
        File ret = new File(baseDir);  
        String substr = null;  
        if (dirs.length > 1) {  
            for (int i = 0; i < dirs.length - 1; i++) {  
                substr = dirs[i];
                ret = new File(ret, substr);  
  
            }  
            Log.d("upZipFile", "1ret = " + ret); 
            if (!ret.exists())  
                ret.mkdirs();  
            substr = dirs[dirs.length - 1];  
            Log.d("upZipFile", "substr = " + substr);
            ret = new File(ret, substr);  
            Log.d("upZipFile", "2ret = " + ret);
        } else if (dirs.length == 1){
        	ret = new File(baseDir+File.separator+absFileName); 
        }
        return ret;  
    }
	
	/*
	 *  @breif 获取包名字的原始路径
	 */
	public String getDataPath(String fileName) {
		/* 读取文件 */
		MyLog.log(TAG, "getDataPath "+fileName);
		// Only the first line is read. A missing, unreadable or empty file yields null.
		File file = new File(fileName);
		BufferedReader reader = null;
		String encoding = null;//编码
		String dataPath = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			encoding = new FileReader(file).getEncoding();
			dataPath = reader.readLine();
			reader.close();
			
		} catch (IOException e) {
			e.printStackTrace();
			MyLog.log(TAG, "getDataPath "+e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		if (dataPath == null) {
			return null;
		}
		
		try {
			dataPath = new String(dataPath.getBytes("ISO-8859-1"), encoding);
			int start = 0;//字符初始的位置
			int end = dataPath.length();


			// start becomes the byte position after the last byte equal to 63 and is then used as
			// the substring start. With no such byte, the whole line is kept.
			byte bytes[] = dataPath.getBytes() ;
			int i = 0;
			for (byte b : bytes) {
				MyLog.log(TAG, "dataPath "+b+" "+(char)b);
				if( b == 63){
					start = i + 1;
				}
			    i++;  
			}

			dataPath = dataPath.substring(start,end);
			MyLog.log(TAG, "dataPath "+dataPath);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return dataPath;
	}
	
	/**
	 * Copies files and subfolders recursively, creating newPath and overwriting same-named files.
	 * A failed subfolder sets false but lets its siblings continue. An exception at this level
	 * stops the loop and returns false, for example when oldPath is not a directory and list()
	 * returns null.
	 */
	public  boolean copyFolder(String oldPath, String newPath) {
		boolean isok=true;
		MyLog.log(TAG, "copyFolder oldPath = "+oldPath+" newPath = "+newPath);
        try {
            //新建目录 
            new File(newPath).mkdirs();
            File oldDir=new File(oldPath);
            String[] names=oldDir.list();
            File temp=null;
            for (int i = 0; i < names.length; i++) {
                if(oldPath.endsWith(File.separator)){
                    temp=new File(oldPath+names[i]);
                }
                else{
                    temp=new File(oldPath+File.separator+names[i]);
                }

                if(temp.isFile()){
                	MyLog.log(TAG, "copyFolder temp = "+temp.getAbsolutePath()+" "+newPath + "/" +   temp.getName());
                    new File(newPath + "/" +   temp.getName()).createNewFile();
                    FileInputStream input = new FileInputStream(temp);
                    FileOutputStream output = new FileOutputStream(newPath + "/" +   temp.getName());
                    byte[] b = new byte[1024 * 5];
                    int len;
                    while ( (len = input.read(b)) != -1) {
                        output.write(b, 0, len);
                    }
                    output.flush();
                    output.close();
                    input.close();
                }
                if(temp.isDirectory()){//如果是子文件夹 	
                    if(!copyFolder(oldPath+ "/" +names[i], newPath + "/" + names[i]))
                        isok=false;
                }
            }
        }
        catch (Exception e) {
			isok=false;
            MyLog.log(TAG, "copyFolde "+e);
        }
        return isok;

    }
	public String getApk_path() {
		return apk_path;
	}
	public void setApk_path(String apk_path) {
		this.apk_path = apk_path;
	}


	
}
