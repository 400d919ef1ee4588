package com.selrotia.joyupappstore.application;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.selrotia.joyupappstore.util.MyLog;

/**
 * About page; the only text set in code is the current version, the rest comes from the layout.
 */
public class AboutUs extends Activity {
	private static final String TAG = "AboutUs";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			MyLog.log(TAG, e.getMessage());
		}
		((TextView) findViewById(R.id.qq)).setText(getString(R.string.current_version) + version);
	}
}
