/*
 * On receiving a broadcast it logs the intent's action and initialises MyLog. It then starts
 * CheckAppRunningInfoServices, so that service runs without the user opening the app.
 */
package com.selrotia.joyupappstore.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selrotia.joyupappstore.services.CheckAppRunningInfoServices;
import com.selrotia.joyupappstore.util.MyLog;

public class SelrotiaAPPStoreBootCompletedReceiver extends BroadcastReceiver{

	private static final String TAG = "SelrotiaAPPStoreBootCompletedReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.d(TAG, intent.getAction());
		MyLog.init();
		Intent serviceIntent = new Intent(context, CheckAppRunningInfoServices.class);
		context.startService(serviceIntent);
	}

}
