package com.selrotia.joyupappstore.application;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void starts() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		assertNotNull(((BitmapDrawable) ((ImageView) a.findViewById(R.id.qrcode)).getDrawable()).getBitmap());
	}
}
