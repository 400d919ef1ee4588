/*
 * Checks the QR sign-in screen against StoreServer. The QR bitmap is decoded with ZXing to get the
 * URL a phone would open. The test then looks in the server's request log for the screen's polling
 * requests. Finally it opens the URL itself and expects the screen to finish with a success toast
 * and the user stored in AppInfoList.
 */
package com.selrotia.joyupappstore.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selrotia.joyupappstore.TestDevice;
import com.selrotia.joyupappstore.bean.AppInfoList;
import com.selrotia.joyupappstore.stubs.StoreServer;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/** As MainActivity's login button starts it. */
	private LoginActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	/** Reads the QR code the screen shows, as the phone's camera would. */
	private static String scan(LoginActivity login) throws Exception {
		// Copies the ImageView's ARGB pixels into an int array for RGBLuminanceSource; a missing
		// drawable, or one that is not a BitmapDrawable, throws.
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) login.findViewById(R.id.qrcode)).getDrawable()).getBitmap();
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
		// decode throws NotFoundException when it cannot read a code, which fails the test.
		return new QRCodeReader().decode(image).getText();
	}

	@Test
	public void phoneOpensTheQrCodeAndTheScreenSignsIn() throws Exception {
		StoreServer.start();
		LoginActivity login = start();
		String url = scan(login);
		// The query may put v and time in either order; v is 32 hex digits and time is 13 digits.
		assertTrue(url, url.matches("https://passport\\.store-host\\.example/qr/index\\?"
				+ "(v=[0-9a-f]{32}&time=[0-9]{13}&|time=[0-9]{13}&v=[0-9a-f]{32}&)"));
		// Pulls out the v= and time= pairs so that the polling requests can be matched against
		// them.
		String v = url.replaceAll(".*(v=[0-9a-f]{32}).*", "$1"), time = url.replaceAll(".*(time=[0-9]+).*", "$1");
		// it polls with the same v and time, and waits while nobody has signed in
		assertTrue(TestDevice.idleUntil(() -> StoreServer.requests().stream().anyMatch(
				r -> r.contains("/qr/GetUserInfo?") && r.contains(v + "&") && r.contains(time + "&")), 10000));
		// For 2500 ms with no visit from a phone, the screen keeps waiting and does not finish.
		assertFalse(TestDevice.idleUntil(login::isFinishing, 2500));

		// Opening the URL plays the phone's part in signing in.
		HttpURLConnection phone = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, phone.getResponseCode());
		phone.disconnect();
		assertTrue(TestDevice.idleUntil(login::isFinishing, 10000));
		assertEquals(login.getString(R.string.login_succeed), ShadowToast.getTextOfLatestToast());
		assertEquals("player1", AppInfoList.getAppInfoList().getUser().getUserName());
	}

	@Test
	public void backLeavesWhileWaiting() {
		LoginActivity login = start();
		// Back while the screen is polling finishes it at once.
		login.onBackPressed();
		assertTrue(login.isFinishing());
	}
}
