// Stand-in for the Baidu Mobile Statistics SDK's StatService: no analytics service here; each call only logs.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
	private static final String TAG = "StatService";

	public static void setAppChannel(Context context, String channel, boolean saveChannel) {
		Log.d(TAG, "setAppChannel " + channel + " " + saveChannel);
	}

	public static void setOn(Context context, int exceptionType) {
		Log.d(TAG, "setOn " + exceptionType);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getSimpleName());
	}
}
