/*
 * Gives downloads their shared HTTP and messaging helpers: building signed or parameterized API
 * URLs, opening GET requests with 30-second timeouts through Apache HttpClient, and copying
 * responses to files with up to three attempts. Downloaded pictures are kept only after their
 * sizes and their first and last bytes pass checks. Results go to the Handler given in the
 * constructor or in setHandle; every sendMessage overload and setIp dereference it. The static ip,
 * key, app_id and m_time values feed getEncryption, so they must be set before it is called.
 * m_bDownloadFlag is a plain boolean that subclasses poll to stop a transfer.
 */
package com.selrotia.joyupappstore.download;

import android.os.Handler;
import android.os.Message;

import com.selrotia.joyupappstore.util.MyLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownloadBase {
	private static final String TAG = "DownloadBase";
	protected static String ip = "" ;
	protected static String key = "YOUR_SIGN_KEY";
	protected static String app_id = "YOUR_APP_ID";
	protected static String m_time = "";
	
	private boolean m_bDownloadFlag;
	private Handler m_handler;
	
	public DownloadBase(Handler handler) {
		m_handler = handler;
	}

	public Handler getHandler() {
		return m_handler;
	}
	/**
	 * Only posts message 17 to the handler; it does not change ip itself.
	 */
	public void setIp()
	{
		Message msg = new Message();
		msg.what = 17;
		m_handler.sendMessage(msg);
	}
	/**
	 * MD5 of m_time, ip and key joined in that order, hex-encoded into the sign parameter next to
	 * appid and timestamp. It returns null only if MD5 is unavailable. getBytes uses the platform
	 * default charset.
	 */
	public static String getEncryption()
	{
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			String szTime = m_time;
			byte[] digest = md.digest((szTime+ip+key).getBytes());
			StringBuilder sBuilder = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
			    // Pads each byte to two hex digits: 0x0A becomes "0a", not "a", so a 16-byte
			    // digest always yields 32 characters.
			    if ((b & 0xFF) < 0x10)
			    	sBuilder.append("0");  
			    sBuilder.append(Integer.toHexString(b & 0xFF));
			}
			return "appid="+app_id+"&timestamp="+m_time+"&sign="+sBuilder.toString();
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}		
		return null;
	}
	
	/**
	 * The fixed game_platform parameter always comes first. Each entry is then URL-encoded as
	 * UTF-8 and appended as &key=value, in HashMap iteration order rather than insertion order.
	 * Null params give only the fixed parameter, and a pair that fails to encode is skipped.
	 */
	public static String urlSplicing(String szAction, HashMap<String, String> params) {
		StringBuffer sb = new StringBuffer();
	
		sb.append("http://app.store.example/api/");
		sb.append(szAction);
		sb.append("?");
		 sb.append("game_platform=187");
		if (null != params) {
			Iterator<Map.Entry<String, String>> iter = params.entrySet()
			.iterator();
			while (iter.hasNext()) {
				String key;
				String val;
				Map.Entry<String, String> entry = iter.next();
				try {
					key = URLEncoder.encode(entry.getKey(), "utf-8");
					val = URLEncoder.encode(entry.getValue(), "utf-8");
					sb.append("&" + key + "=" + val);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
	

	public boolean getDownloadFlag() {
		return m_bDownloadFlag;
	}

	public void setDownloadFlag(boolean downloadFlag) {
		this.m_bDownloadFlag = downloadFlag;
	}

	
	/**
	 * Returns the entity only on status 200. Any other status or any exception gives null, and the
	 * caller must read the content.
	 */
	public HttpEntity httpConnect(String szUrl) {
		HttpGet httpRequest = new HttpGet(szUrl);
		HttpClient httpclient = new DefaultHttpClient();
		HttpEntity entity = null;
		
		HttpParams httpParams = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		HttpResponse httpResponse;
		try {
			httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				entity = httpResponse.getEntity();
			}else{
				MyLog.log(TAG, "连接失败!");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * A non-zero range adds a header such as "bytes=2048-" for range 2048. Both 200 and 206 are
	 * accepted; other statuses and exceptions return null.
	 */
	public HttpEntity httpConnectApk(String szUrl , long range) {
		HttpGet httpRequest = new HttpGet(szUrl);
		HttpClient httpclient = new DefaultHttpClient();
		HttpEntity entity = null;
		
		HttpParams httpParams = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		HttpResponse httpResponse;
		if(range != 0)
		{
			String sRange = "bytes=" + range +"-";
			//指定下载起始位点
			httpRequest.addHeader("Range", sRange); 
		}
		try {
			httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK && httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_PARTIAL_CONTENT ){
				MyLog.log(TAG, "连接失败! "+httpResponse.getStatusLine().getStatusCode());
				return null;
			}else
				entity = httpResponse.getEntity();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return entity;
	}
	
	
	/**
	 * Tries up to three times with a one-second pause after each failure. It returns 7 after a
	 * full copy, otherwise the last failure code: 9 when no entity came back, 8 after an I/O
	 * error.
	 */
	public int download(String szUrl, String szPath) {
		int result = 0;
		int i = 3;
		OutputStream fos = null;
		// The post-decrement runs the body with i at 3, 2 and 1, so there are three attempts.
		while(i-->0) {
			try {
				HttpEntity entity = httpConnect(szUrl);
				if (entity == null) {
					MyLog.log(TAG, "HTTP_CONNECT_ERROR");
					result = 9;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				} 
					int ret = 0;
					byte[] data = new byte[512];
					fos = new FileOutputStream(szPath);
					InputStream is = entity.getContent();
					
					while ((ret = is.read(data)) > 0){
						fos.write(data, 0, ret);
					}
					fos.close();
					return 7;
				
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				MyLog.log(TAG, "SocketTimeoutException");
				result = 8;
				try {
					fos.close();
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				catch (IOException e1) {
					e1.printStackTrace();
				}
			} catch (IOException e) {
				e.printStackTrace();
				MyLog.log(TAG, "IOException");
				result = 8;
				try {
					Thread.sleep(1000);
					if (fos != null) {
						fos.close();
					}
				} catch (InterruptedException e1) {
					result = 8;
					e1.printStackTrace();
				}
				catch (IOException e1) {
					result = 8;
					e1.printStackTrace();
				}
			}
		}
		return result;
	}

	  /**
	   * Sends a HEAD request and strips the brackets from the header list's string form: [1024]
	   * becomes "1024", which gives 1024. A missing header throws NullPointerException, which is
	   * caught, so the result is 0.
	   */
	  public static int getPicLen(String path){
		  String length = "0";
		  try {  
			   URL url = new URL(path);  
			   HttpURLConnection conn = (HttpURLConnection)url.openConnection();  
			   conn.setRequestMethod("HEAD");  
			   Map<String, List<String>> headers = conn.getHeaderFields();  
			   length = headers.get("Content-Length").toString().replace("[", "");  
			   length = length.replace("]","");
		  } catch (MalformedURLException e) {  
			   e.printStackTrace();  
		  } catch (IOException e) {  
			   e.printStackTrace();  
		  }catch (NullPointerException e) {
			  e.printStackTrace();  
		}
		  return Integer.valueOf(length);
	  }  
	/**
	 * Reads the first four and last four bytes and compares them with two fixed byte patterns. The
	 * first pattern checks all eight bytes; the second checks three head bytes and two tail bytes.
	 * A missing file or an I/O error returns false.
	 */
	public static boolean checkPic(String szPath){
		 try {  
	            RandomAccessFile ra = new RandomAccessFile(szPath, "r");  
	            byte[] head = new byte[4];  
	            byte[] tail = new byte[4];  
	            ra.read(head);  
	            ra.seek(ra.length() - 4);  
	            ra.read(tail);  
	            ra.close();  
	            if (head[0] == (byte)0x89 && head[1] == (byte)0x50  
	                    && head[2] == (byte)0x4E && head[3] == (byte)0x47) {  
	                if (tail[0] == (byte)0xAE && tail[1] == (byte)0x42  
	                        && tail[2] == (byte)0x60 && tail[3] == (byte)0x82) {  
	                      return true;  
	                } else {  
	                      return false;  
	                }  
	            } else if (head[0] == (byte)0xFF && head[1] == (byte)0xD8  
	                    && head[2] == (byte)0xFF
	                    && tail[2] == (byte)0xFF && tail[3] == (byte)0xD9) {  
	                return true;  
	            } else {  
	                 return false;  
	            }  
	      } catch (FileNotFoundException e) {  
	            e.printStackTrace();  
	      } catch (IOException e) {  
	            e.printStackTrace();  
	      }
		return false;  
	}
	public int downloadPic(String szUrl, String szPath) {
		int result = 0;
		int i = 3;
		OutputStream fos = null;
		// Data goes to a .tmp file, so szPath is written only by the rename after every check
		// passes.
		String szTempPath = szPath+".tmp";
		while(i-->0) {
			try {
				HttpEntity entity = httpConnect(szUrl);
				if (entity == null) {
					MyLog.log(TAG, "HTTP_CONNECT_ERROR");
					result = 9;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				} 
					int ret = 0;
					byte[] data = new byte[512];
					fos = new FileOutputStream(szTempPath);
					InputStream is = entity.getContent();
					
					while ((ret = is.read(data)) > 0){
						fos.write(data, 0, ret);
					}
					fos.close();
					File file = new File(szTempPath);
					MyLog.log(TAG, szUrl+" "+file.length()+" "+entity.getContentLength()+" "+getPicLen(szUrl));
					// The file size must equal both the response's content length and a separate
					// HEAD-reported length before the byte check runs.
					if(file.length() == entity.getContentLength() && file.length() == getPicLen(szUrl))
					{
						if(checkPic(szTempPath))
						{
							file.renameTo(new File(szPath));
							return 7;
						}
					}
					// A failed check moves to the next attempt without the pause and without
					// changing result. If every attempt fails this way, the method returns 0.
					continue;
				
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				MyLog.log(TAG, "SocketTimeoutException");
				result = 8;
				try {
					fos.close();
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				catch (IOException e1) {
					e1.printStackTrace();
				}
			} catch (IOException e) {
				e.printStackTrace();
				MyLog.log(TAG, "IOException");
				result = 8;
				try {
					Thread.sleep(1000);
					if (fos != null) {
						fos.close();
					}
				} catch (InterruptedException e1) {
					result = 8;
					e1.printStackTrace();
				}
				catch (IOException e1) {
					result = 8;
					e1.printStackTrace();
				}
			}
		}
		return result;
	}
	/**
	 * Disables redirect following so the Location header of the first response can be read. It
	 * returns null when that header is absent and "" when the connection throws.
	 */
	public String getRealUrl( String szUrl)  {
	    try {  
	  
	        URL serverUrl = new URL(szUrl);  
	        HttpURLConnection conn = (HttpURLConnection) serverUrl  
	                .openConnection();  
	        conn.setRequestMethod("GET");  
	        conn.setInstanceFollowRedirects(false);  
	        conn.connect();// 不跟随跳转，读取 Location 头中的地址  
	        return conn.getHeaderField("Location");  
	    } catch (MalformedURLException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}  
		return "";
		
	
	}
	public void setHandle(Handler handler)
	{
		this.m_handler = handler;
	}
	/**
	 * Each overload builds a new Message with what and optional arg1 and arg2. It is delivered on
	 * the handler's own thread, so worker threads can report safely to the UI.
	 */
	public void sendMessage(int msgID)
	{
		Message message = new Message();
		message.what = msgID;
		m_handler.sendMessage(message);
	}
	
	/**
	 * 发送一条消息
	 * @param msgID 消息ID
	 * @param arg1 参数
	 * @param arg2 参数2
	 */
	public void sendMessage(int msgID, int arg1, int arg2)
	{
		Message message = new Message();
		message.what = msgID;
		message.arg1 = arg1;
		message.arg2 = arg2;
		m_handler.sendMessage(message);
	}
	
	/**
	 * 发送一条消息
	 * @param msgID 消息ID
	 * @param arg1 参数
	 */
	public void sendMessage(int msgID, int arg1)
	{
		Message message = new Message();
		message.what = msgID;
		message.arg1 = arg1;
		m_handler.sendMessage(message);
	}
}
