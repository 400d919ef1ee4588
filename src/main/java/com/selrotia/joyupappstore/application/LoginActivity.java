/*
 * Shows a QR code for logging in and waits for the server to confirm that the code was used. On
 * each resume, getUrl makes a fresh time and v pair and builds the QR login URL from them.
 * createQrCode draws that URL as a 300 by 300 bitmap, and DownloadUserInfo is started with the
 * same pair and the handler. When the handler gets DOWNLOAD_USER_INFO_OK it finishes the screen
 * and shows a success toast.
 */
package com.selrotia.joyupappstore.application;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selrotia.joyupappstore.download.DownloadUserInfo;
import com.selrotia.joyupappstore.util.MD5;
import com.selrotia.joyupappstore.util.Util;

import java.util.HashMap;
import java.util.Hashtable;

public class LoginActivity extends Activity implements View.OnClickListener {
	private ImageView m_qrCode;
	private int m_qrcodeWidth;
	private int m_qrcodeHeight;
	private EditText m_password, m_userName;
	private Button m_login;
	/**
	 * Set by getUrl on every resume and read right after by downloadUserInfo, so the QR code and
	 * the download request carry the same time and v values.
	 */
	String time,vStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initView();
	}

	private void initView() {

		m_password = (EditText) findViewById(R.id.password);
		m_userName = (EditText) findViewById(R.id.username);
		m_login = (Button) findViewById(R.id.login);
		m_qrCode = (ImageView) findViewById(R.id.qrcode);
		m_login.setOnClickListener(this);
		// Set here because onCreate runs before onResume, and createQrCode needs both sizes for
		// the encoder and for the pixel array.
		m_qrcodeWidth = 300;
		m_qrcodeHeight = 300;
	}

	@Override
	protected void onResume() {

		super.onResume();
		String url = getUrl();
		// 生成二维码
		createQrCode(url);
		//下载用户信息
		DownloadUserInfo download = new DownloadUserInfo(handler);
		download.downloadUserInfo(time, vStr);
	}

	private void createQrCode(String url) {
		try {
			// A null or empty URL returns early and leaves the image view as it was.
			if (url == null || "".equals(url) || url.length() < 0) {
				return;
			}
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			QRCodeWriter qrCodeWriter = new QRCodeWriter();
			BitMatrix matrix = qrCodeWriter.encode(url, BarcodeFormat.QR_CODE,
					m_qrcodeWidth, m_qrcodeHeight, hints);
			// The pixels are stored row by row at width * y + x; for example, x = 5 and y = 2 give
			// index 605.
			int[] pixels = new int[m_qrcodeWidth * m_qrcodeHeight];
			for (int y = 0; y < m_qrcodeHeight; y++) {
				for (int x = 0; x < m_qrcodeWidth; x++) {
					if (matrix.get(x, y)) {
						// Set modules become opaque black and the rest opaque white.
						pixels[m_qrcodeWidth * y + x] = 0xff000000;
					} else {
						pixels[m_qrcodeHeight * y + x] = 0xffffffff;
					}
				}
			}

			Bitmap bitmap = Bitmap.createBitmap(m_qrcodeWidth, m_qrcodeHeight,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, m_qrcodeWidth, 0, 0, m_qrcodeWidth,
					m_qrcodeHeight);
			m_qrCode.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return;
	}

	@Override
	public void onClick(View v) {
	}

	private String getUrl() {
		new DownloadUserInfo(handler);
		HashMap<String, String> map = new HashMap<String, String>();
		time = String.valueOf(System.currentTimeMillis());
		vStr = MD5.MakeMd5();
		map.put("v", vStr);
		map.put("time", time);
		return DownloadUserInfo.urlSplicing(Util.ACTION_QR_LOGIN, map);
	}

	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs there and
	 * can finish the activity and show a toast. Any code other than DOWNLOAD_USER_INFO_OK is
	 * ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Util.DOWNLOAD_USER_INFO_OK: {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				finish();
				Toast.makeText(LoginActivity.this,
						getResources().getString(R.string.login_succeed), 500).show();
				break;
			}
			default:
				break;
			}
		};
	};

	public void onBackPressed() {
		finish();
	}
}
