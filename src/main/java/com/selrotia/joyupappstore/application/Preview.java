/*
 * Shows a game's preview images in a Gallery. A click either plays the game's video or downloads
 * the full-size image and shows it in place of the gallery. The game id comes from the intent, and
 * its details are read from AppInfoList. A click stores the local path, DownloadItemDetailInfo
 * reports through handler, and handler decodes that path; back hides the full image before leaving
 * the screen.
 */
package com.selrotia.joyupappstore.application;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;

import com.selrotia.joyupappstore.adapter.PreviewAdapter;
import com.selrotia.joyupappstore.bean.AppInfoList;
import com.selrotia.joyupappstore.bean.ItemDetailInfo;
import com.selrotia.joyupappstore.download.DownloadItemDetailInfo;
import com.selrotia.joyupappstore.util.MyLog;
import com.selrotia.joyupappstore.util.Util;


public class Preview extends Activity implements AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener {
	private static final String TAG = "Preview";
	private int gameid;
	private Gallery gallery;
	private PreviewAdapter previewAdapter;
	private ItemDetailInfo itemDetailInfo;
	private ImageView m_hdPreview;
	private String m_hdPreviewLocalPath;
	/**
	 * Created with the activity on the main thread, so download results are applied there. Only
	 * DOWNLOAD_ORIGIN_OK is acted on, and other codes are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// the original-size image has been downloaded
			case Util.DOWNLOAD_ORIGIN_OK:
				m_hdPreview.setVisibility(View.VISIBLE);
				gallery.setVisibility(View.GONE);
				// Decodes whatever path the latest click stored, so after several clicks the last
				// chosen image is shown.
				m_hdPreview.setImageBitmap(BitmapFactory
						.decodeFile(m_hdPreviewLocalPath));

				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyLog.log(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview);
		// A value of -1 means the extra is missing; the activity then closes without setting up
		// any views.
		gameid = getIntent().getIntExtra("gameid", -1);
		if (gameid != -1) {
			itemDetailInfo = AppInfoList.getAppInfoList().getItemDetailInfo(
					gameid);
			m_hdPreview = (ImageView) findViewById(R.id.hd_preview);
			gallery = (Gallery) findViewById(R.id.game_preview);
			previewAdapter = new PreviewAdapter(getApplicationContext(), true);
			previewAdapter.setAdapterList(itemDetailInfo);
			gallery.setAdapter(previewAdapter);
			gallery.setOnItemSelectedListener(this);
			gallery.setOnItemClickListener(this);
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		MyLog.log(TAG, "onKeyDown = " + keyCode);
		boolean handled = false;

		// Up closes the screen and the key is returned as not handled; all other keys go to
		// Activity.
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			finish();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		previewAdapter.setSelectItem(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onBackPressed() {
		// While the full-size image is shown, back only switches back to the gallery.
		if (m_hdPreview.isShown()) {
			m_hdPreview.setVisibility(View.GONE);
			gallery.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// When a video URL exists, item 0 is the video and image positions shift down by one:
		// position 3 reads image 2.
		if (position == 0 && itemDetailInfo.getFurl() != null) {
			Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
			intent.putExtra("furl", itemDetailInfo.getFurl());
			startActivity(intent);
			return;
		}
		String url = itemDetailInfo.getImage_list().get(itemDetailInfo.getFurl() != null ? position - 1 : position)
				.get("origin");
		// The path is computed before the download starts so the handler can decode it when
		// DOWNLOAD_ORIGIN_OK arrives.
		m_hdPreviewLocalPath = Util.parseUrl(url);
		DownloadItemDetailInfo downloadItemDetailInfo = new DownloadItemDetailInfo(
				gameid, handler);
		downloadItemDetailInfo.downloadOrigin(url);
	}
}
