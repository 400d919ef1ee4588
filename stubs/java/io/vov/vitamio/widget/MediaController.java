// Stand-in for Vitamio's MediaController: Android's own MediaController; it has no menu key tip, so hideMenuKeyTip does nothing.
package io.vov.vitamio.widget;

import android.content.Context;

public class MediaController extends android.widget.MediaController {

	public MediaController(Context context) {
		super(context);
	}

	public void hideMenuKeyTip(boolean hide) {
	}
}
