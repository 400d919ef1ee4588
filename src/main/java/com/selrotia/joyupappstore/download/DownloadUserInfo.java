/*
 * Polls the passport server for user info on a background thread. urlSplicing builds an HTTPS URL
 * from an action and URL-encoded parameters. downloadUserInfo passes v and time to qr/GetUserInfo.
 * It sends 27 once the private download has parsed a user, and sends the failure code otherwise.
 * download repeats the request until JsonParse.UserInfoJsonParse returns non-zero or 600 attempts
 * are used up.
 */
package com.selrotia.joyupappstore.download;

import android.os.Handler;

import com.selrotia.joyupappstore.bean.AppInfoList;
import com.selrotia.joyupappstore.util.JsonParse;
import com.selrotia.joyupappstore.util.MyLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class DownloadUserInfo extends DownloadBase {
	public static String TAG = "DownloadUserInfo";

	public DownloadUserInfo(Handler handler) {
		super(handler);
	}

	/**
	 * Calls to urlSplicing inside this class use this version. Every pair ends with "&", and null
	 * or empty params leave the URL ending in "?". For example, {"v":"1"} gives
	 * ...qr/GetUserInfo?v=1&. A pair whose encoding fails is left out.
	 */
	public static String urlSplicing(String action, HashMap<String, String> param) {
		StringBuffer url = new StringBuffer();

		url.append("https://passport.store-host.example/");
		url.append(action);
		url.append("?");
		if (param != null) {
			Iterator<Map.Entry<String, String>> iter = param.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();

				String key;
				try {
					key = URLEncoder.encode(entry.getKey(), "utf-8");
					String val = URLEncoder.encode(entry.getValue(), "utf-8");
					url.append(key + "=" + val + "&");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		}

		return url.toString();
	}

	public void downloadUserInfo(final String time, final String v) {
		Thread thread = new Thread() {

			public void run() {

				AppInfoList.getAppInfoList().getUser();

				String url = null;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("v", v);
				map.put("time", time);

				url = urlSplicing("qr/GetUserInfo", map);
				MyLog.log(TAG, url);
				int ret = download(url);
				if (ret != 7) {
					sendMessage(ret);
					return;
				}

				sendMessage(27);

			}
		};
		thread.start();

	}

	/**
	 * Each attempt reads the whole body as GB2312 text and passes it to
	 * JsonParse.UserInfoJsonParse, where zero means keep polling. Only a null entity waits one
	 * second before the next attempt; a zero parse or an exception retries at once, so 600 counts
	 * attempts, not seconds. The result is 7 once a user is parsed. Otherwise it is the code last
	 * set by a null entity (9) or an exception (8), or 0 if neither happened.
	 */
	private int download(String url) {
		int count = 600;
		int retValue = 0;
		HttpEntity httpEntity = null;
		MyLog.log(TAG, "download url = " + url);
		// poll until the user info can be parsed or the attempts run out
		while (count-- > 0){
			try {
				httpEntity = httpConnect(url);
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
					String str = EntityUtils.toString(httpEntity,"GB2312");
					MyLog.log(TAG, str);
					int ret = JsonParse.UserInfoJsonParse(str);
					if( ret != 0)
					{
						retValue = 7;
						break;
					}
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				MyLog.log(TAG, "SocketTimeoutException");
				retValue = 8;
				continue;
			} catch (IOException e) {
				e.printStackTrace();
				MyLog.log(TAG, "IOException");
				retValue = 8;
				continue;
			}
		}

		return retValue;
	}
}
