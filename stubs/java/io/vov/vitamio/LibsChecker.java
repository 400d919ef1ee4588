// Stand-in for Vitamio's LibsChecker: playback goes to Android's own player, which needs no native libraries to check.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	public static boolean checkVitamioLibs(Activity ctx) {
		return true;
	}
}
