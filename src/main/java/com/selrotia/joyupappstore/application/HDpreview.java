/*
 * Full-screen viewer for one game's preview images. onCreate takes the game id and image index
 * from the intent, finishes at once if either is missing, and otherwise looks up the game's
 * ItemDetailInfo in the shared AppInfoList. loadHDPreview starts a download of the image's
 * "origin" URL through DownloadItemDetailInfo. When the handler receives DOWNLOAD_ORIGIN_OK, it
 * decodes the file at the path given by Util.parseUrl into the ImageView. The left and right D-pad
 * keys step the index and load the neighbouring image, and back returns the index as the result
 * code.
 */
package com.selrotia.joyupappstore.application;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.selrotia.joyupappstore.bean.AppInfoList;
import com.selrotia.joyupappstore.bean.ItemDetailInfo;
import com.selrotia.joyupappstore.download.DownloadItemDetailInfo;
import com.selrotia.joyupappstore.util.MyLog;
import com.selrotia.joyupappstore.util.Util;


public class HDpreview extends Activity implements ViewSwitcher.ViewFactory {
	private ItemDetailInfo itemDetailInfo;
	private ImageSwitcher m_imageSwitch;
	private ImageView m_imageView;
	/**
	 * Index into the game's image list; onKeyDown keeps it within 0 to size-1.
	 */
	private int m_curPostion;
	private final int RIGHT = 1;
	private final int LEFT = 2;
	private final int CURRENT = 0;
	private int m_orientation = 0;

	private String m_hdPreviewLocalPath;
	private Bitmap m_bitmap;
	private int m_gameId;

	/**
	 * Created on the activity's thread, so it decodes there. It reads m_hdPreviewLocalPath when
	 * the message arrives, which is the path set by the latest loadHDPreview call.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Util.DOWNLOAD_ORIGIN_OK:

				if (m_bitmap != null) {
					m_bitmap = null;
				}
				m_bitmap = BitmapFactory.decodeFile(m_hdPreviewLocalPath);
				m_imageView.setImageBitmap(m_bitmap);
				break;
			}
		}
	};
	private static final String TAG = "HDpreview";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hdpreview);
		initView();
		// get gameid and load the preview
		Intent data = getIntent();
		m_gameId = data.getIntExtra("gameid", 0);
		m_curPostion = data.getIntExtra("curPosition", -1);
		// 0 and -1 are the defaults given to getIntExtra, so they mean the extra was absent.
		if (m_gameId == 0 || m_curPostion == -1) {
			finish();
			return;
		}
		itemDetailInfo = AppInfoList.getAppInfoList().getItemDetailInfo(
				m_gameId);
		loadHDPreview(m_curPostion);
	}

	private void initView() {

		m_imageView = (ImageView) findViewById(R.id.imageview);
		m_imageSwitch = (ImageSwitcher) findViewById(R.id.imageswitch);
		m_imageSwitch.setFactory(this);
	}

	/**
	 * Reads the field m_curPostion, not its argument. The local path is stored before the download
	 * starts, so the handler can find the file.
	 */
	private void loadHDPreview(int position) {
		String urlPreview = itemDetailInfo.getImage_list()
				.get(m_curPostion).get("origin");
		m_hdPreviewLocalPath = Util.parseUrl(urlPreview);

		DownloadItemDetailInfo mDownloadItemDetailInfo = new DownloadItemDetailInfo(
				m_gameId, handler);
		mDownloadItemDetailInfo.downloadOrigin(urlPreview);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		MyLog.log(TAG, "keyCode = " + keyCode);
		// Movement stops at the first and last image.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if (m_curPostion != 0) {
				// The post-decrement takes effect before loadHDPreview runs, so the image at the
				// new index is loaded: starting from 2, image 1 is shown.
				loadHDPreview(m_curPostion--);
				m_orientation = LEFT;
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (m_curPostion != itemDetailInfo.getImage_list().size()-1) {
				loadHDPreview(m_curPostion++);
				m_orientation = RIGHT;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (m_bitmap != null) {
			m_bitmap.recycle();
			m_bitmap=null;
		}
	}

	/**
	 * Builds each ImageSwitcher child: black background, center-cropped, and filling its parent.
	 */
	@Override
	public View makeView() {
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(0xff000000);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	@Override
	public void onBackPressed() {
		// The image index becomes the result code; pressing back on image 2 returns resultCode 2
		// to the caller.
		setResult(m_curPostion);
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
}
