/*
 * Looks up server data for a batch of package names and provides a form-POST download with
 * retries. downloadGameInfo runs on a background thread. It joins the names into one
 * comma-separated pkg_name query, fetches the result to a local file with the two-argument
 * download, parses it with JsonParse and reports the outcome through sendMessage. The
 * three-argument download tries up to three times. Each try calls httpConnect, which builds a
 * UTF-8 form POST with postForm and runs it through sendRequest, and a successful try streams the
 * response body to a file.
 */
package com.selrotia.joyupappstore.download;

import android.os.Handler;

import com.selrotia.joyupappstore.util.JsonParse;
import com.selrotia.joyupappstore.util.MyLog;
import com.selrotia.joyupappstore.util.Util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class DownloadLocalGameInfo extends DownloadBase {
	private final int MAX = 20;
	private static String TAG = "DownloadLocalGameInfo";
	/**
	 * Passed with the URL to Util.parseJsonUrl to get the local path; call setTag before
	 * downloadGameInfo so the worker thread reads the new value.
	 */
	private String tag = "tag";

	
	public DownloadLocalGameInfo(Handler handler) {
		super(handler);
	}
	
	public void downloadGameInfo(final List<String> pkgNames) {
		MyLog.log(TAG,"DownloadGameInfo");
		
		Thread thread = new Thread() {

			public void run() {
				// An empty list sends no request and no message, so the caller gets no callback.
				if (pkgNames.size() > 0) {
					HashMap<String, String> map = new HashMap<String, String>();
					StringBuilder sb = new StringBuilder();
					
					MyLog.log(TAG,"PKgNames size:"+pkgNames.size());
					// Every name but the last is followed by a comma, and the last is appended
					// after the loop, so ["a","b","c"] becomes "a,b,c". The size check above keeps
					// get(size-1) from failing on an empty list.
					for(int i=0;i < pkgNames.size()-1;i++) {
						sb.append(pkgNames.get(i));
						sb.append(",");
					}
					sb.append(pkgNames.get(pkgNames.size()-1));
					MyLog.log(TAG,"PKgNames :"+sb.toString());
					
							
					map.put("pkg_name",sb.toString().trim());
					// Asks game/search for only these columns, in JSON.
					map.put("return", "game_id,pkg_name,add_time,game_version,game_url,game_logo");
					map.put("format", "json");
					
					String url = urlSplicing("game/search", map);
					MyLog.log(TAG,"url :"+url);
					String localPath = Util.parseJsonUrl(url,tag);
					MyLog.log(TAG,"localPath :"+localPath);
					int ret = download(url, localPath);
					// Any result other than 7 goes to the handler as is, and the file is not
					// parsed.
					if (ret != 7) {
						sendMessage(ret);
						return;
					}

					JsonParse.gameLocalGameJsonParse(localPath);

					// 26 is sent only after the parse call has returned.
					sendMessage(26);
				}


			}
		};

		thread.start();
	}
	
	public void setTag(String tag)
	{
		this.tag = tag;
	}
	
    /**
     * Builds the URL from the fixed host and the action, then appends what getEncryption returns.
     * A null result is retried, with at most three calls in all; if all three return null, the URL
     * has no suffix. Unlike the two-argument urlSplicing used above, it adds no query parameters.
     */
    public static String urlSplicing(String action)
    {
        StringBuffer url = new StringBuffer();
        String timestamp = null;
        int count = 3;

        url.append("http://app.store-host.example/api/");
        url.append(action);

        // up to three attempts to obtain the encryption suffix
        while ((timestamp == null) && (count-- > 0)) {
            timestamp = getEncryption();
        }
        if (timestamp != null) {
            url.append(timestamp);
        }

        return url.toString();
    }
	
	/**
	 * Returns the entity of a single POST, or null when sendRequest caught an exception. The
	 * status code is only logged, so an error page still comes back as a non-null entity.
	 */
	public HttpEntity httpConnect(String url, Map<String, String> params) {

		DefaultHttpClient httpclient = new DefaultHttpClient();
		
		HttpResponse response = sendRequest(httpclient, postForm(url, params));
		if (response == null) {
			return null;
		}
		MyLog.log(TAG,"response lenght:  " +String.valueOf(response.getEntity().getContentLength()));
		return response.getEntity();
	}
	
	/**
	 * ClientProtocolException and IOException are printed and leave response null, which
	 * httpConnect turns into a null entity. A SocketTimeoutException is an IOException, so a
	 * timeout during execute also ends here and reaches download as a null entity.
	 */
	private static HttpResponse sendRequest(DefaultHttpClient httpclient, HttpUriRequest httpost) {
		HttpResponse response = null;
		try {
			response = httpclient.execute(httpost);

			MyLog.log(TAG, "Status"+String.valueOf(response.getStatusLine().getStatusCode()));  
			response.getStatusLine();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	/**
	 * Each map entry becomes one form field, in the map's iteration order. If the UTF-8 encoding
	 * were rejected, the post would go out with no body.
	 */
	private static HttpPost postForm(String url, Map<String, String> params) {
		HttpPost httpost = new HttpPost(url);
		List<NameValuePair> nvps = new ArrayList <NameValuePair>();
		Set<String> keySet = params.keySet();
		for(String key : keySet) {
			nvps.add(new BasicNameValuePair(key, params.get(key)));
		}

		try {
			httpost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));		
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return httpost;
	}
	
	/**
	 * A null entity sets 9 and waits one second before the next try. An IOException while reading
	 * or writing sets 8, closes any open file and waits one second. The first complete copy of the
	 * body to filePath returns 7 at once. Otherwise the code from the last try is returned; for
	 * example, three null entities give 9.
	 */
	public int download(String url, String filePath, Map<String, String> params) {
		OutputStream out = null;
		InputStream in = null;
		byte[] data = new byte[512];
		int retValue = 0;
		HttpEntity httpEntity = null;
		int count = 3;
		MyLog.log(TAG, "download filePath = " + filePath);
		MyLog.log(TAG, "download url = " + url);
		// count-- > 0 runs the body with count 3, 2 and 1, so there are at most three tries.
		while (count-- > 0){
			try {
				httpEntity = httpConnect(url, params);
				if (httpEntity==null)
				{
					MyLog.log(TAG, "HTTP_CONNECT_ERROR");
					retValue = 9;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				else
				{
					out = new FileOutputStream(filePath);
					in = httpEntity.getContent();
					int ret;
					// read returns -1 at end of stream; the > 0 test also stops on a zero-length
					// read.
					while ((ret = in.read(data)) > 0) {
						out.write(data, 0, ret);
					}
					out.close();
					retValue = 7;
					return retValue;
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				MyLog.log(TAG, "SocketTimeoutException");
				retValue = 8;
				try {
					if (out != null) {
						out.close();
					}
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				continue;
			} catch (IOException e) {
				e.printStackTrace();
				MyLog.log(TAG, "IOException");
				retValue = 8;
				try {
					Thread.sleep(1000);
					if (out != null) {
						out.close();
					}
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					continue;
				} catch (IOException e1) {
					e1.printStackTrace();
					continue;
				}
				
			}
		}
		
		return retValue;
	}
	
}
