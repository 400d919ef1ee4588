/*
 * Plays one video full screen through a Vitamio VideoView, taking the address from the launching
 * intent's "furl" extra. onCreate builds the views, registers this activity as the player's info,
 * buffering, prepared, completion and seek listener, then sets the URI. Buffering callbacks show
 * or hide a spinning loading indicator and pause or resume playback. The mNeedPause flag is set by
 * the Enter and centre keys and read in onInfo, so the end of buffering does not undo a user
 * pause. When the video ends, the activity finishes with RESULT_OK and a slide-out transition.
 */
package com.selrotia.joyupappstore.application;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotia.joyupappstore.util.MyLog;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoPlayerActivity extends Activity implements MediaPlayer.OnInfoListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener {
	private static final String TAG = "VideoPlayerActivity";
	/**
	 * Message code for the clock update; the handler ignores any other what value.
	 */
	private static final int TIME_CHANGE = 255;
	private LinearLayout mBgLayout;
	private VideoView mVideoView;
	private TextView mTimeTextView;
	private ImageView mPalyerPauseImageView;
	private TextView mReteTextView;
	private TextView downloadRateView;
	private Uri uri;
	private String mPath = "";
	private RelativeLayout mVideoInfoLayout;
	/**
	 * True while the user has paused with Enter or centre; onInfo checks it before restarting
	 * after buffering.
	 */
	private Boolean mNeedPause = false;
	private Boolean mMenuState = false;
	/**
	 * Lets the first startLoadingAnm call run even when the indicator is already visible.
	 */
	private Boolean mIsFirstEnter = true;
	/**
	 * Time of the last back press that showed the toast; it starts at 0, so the first press always
	 * shows the toast.
	 */
	private long mExitTime = 0;
	/**
	 * Position restored in onPrepared; 0 means no seek.
	 */
	private long mCurrentDaution = 0;
	private String[] mPaths;
	private MediaController mMediaController;
	private ImageView infoOperatingIV;
	
	Runnable videoInfoLayoutGone = new Runnable() {
		@Override
		public void run() {
		}
	};
	/**
	 * Created on the thread that builds the activity, so it may update views. Each TIME_CHANGE
	 * message rewrites the clock text with the current time as HH:mm:ss in the default locale,
	 * e.g. 14:05:09.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case TIME_CHANGE:
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss",
						Locale.getDefault());
				String sysTimeStr = sdf.format(new Date());
				mTimeTextView.setText(sysTimeStr);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// If the Vitamio libraries are not ready, this returns before any view or player is set
		// up.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_payer);
		// initView must come first, because initVideoView uses the VideoView and MediaController
		// that initView assigns.
		initView();
		initVideoView();
		
		Intent intent = getIntent();
		if (intent != null) {
			mPath = intent.getExtras().getString("furl");
			// A null or empty address leaves the player without a source.
			if (null != mPath && !mPath.equals("")) {
				setVideoUri();
			}
		}
	}

	private void initView() {
		mVideoView = (VideoView) findViewById(R.id.buffer);
		infoOperatingIV = (ImageView) findViewById(R.id.infoOperating);
		mPalyerPauseImageView = (ImageView) findViewById(R.id.palyer_pause);
		mMediaController = new MediaController(this); 
		mMediaController.hideMenuKeyTip(false);
	}

	private void initVideoView() {
		mVideoView.setMediaController(mMediaController);
		mVideoView.requestFocus();
		mVideoView.setVideoChroma(0);
		mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
		mVideoView.setVideoLayout(2, 0);
		mVideoView.setOnInfoListener(this);
		mVideoView.setOnBufferingUpdateListener(this);
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnSeekCompleteListener(this);
	}

	private void setVideoUri() {
		// Parses mPath each time, so uri always matches the current path.
		uri = Uri.parse(mPath);
		mVideoView.setVideoURI(uri);
	}

	private void setVideoUris() {
		mVideoView.setVideos(mPaths);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
		// Called repeatedly while data arrives. The indicator shows whenever playback is stalled
		// and hides once it runs; e.g. an update at 40% with the player paused brings the spinner
		// up.
		if(!mVideoView.isPlaying())
		{
			startLoadingAnm();
		}else{
			stopLoadingAnm();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		Log.d(TAG, "onCompletion called");
		// RESULT_OK is set before finish so the caller receives it, and the transition call
		// follows finish to replace the default exit animation.
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	public class TimeThread extends Thread {
		@Override
		public void run() {
			do {
				try {
					// Sleeps first, so the first update arrives one second after start; an
					// interrupt is printed and the loop carries on.
					Thread.sleep(1000);
					Message msg = new Message();
					msg.what = TIME_CHANGE;
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (true);
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			Log.d(TAG, "MEDIA_INFO_BUFFERING_START =  ");
			// Pauses while the buffer refills without touching mNeedPause, so BUFFERING_END can
			// tell this pause from a user pause.
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			Log.d(TAG, "MEDIA_INFO_BUFFERING_END =  ");
			stopLoadingAnm();
			if(!mNeedPause)
			{
				mVideoView.start();
			}
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			Log.d(TAG, "MEDIA_INFO_DOWNLOAD_RATE_CHANGED =  " + extra);
			break;
		}
		// Returning true reports every info event as handled, including codes with no case here.
		return true;
	}

	private void openRate(int rate) {
		findViewById(R.id.rate).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.rate)).setText(rate + " %");
		findViewById(R.id.rate).bringToFront();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		MyLog.log(TAG, "onKeyDown = "+keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// a second back press within five seconds leaves the player
			if (System.currentTimeMillis() - this.mExitTime > 5000L) {
				Toast.makeText(this, getString(R.string.again_back_video),
						Toast.LENGTH_SHORT).show();
				this.mExitTime = System.currentTimeMillis();
			}else{
				finish();
			}
			return true;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			// Toggles playback. Pausing sets mNeedPause, shows the controller for 60000 ms and
			// shows the pause icon; resuming undoes all three. The event then also goes to
			// super.onKeyDown.
			if (mVideoView.isPlaying()) {
				mNeedPause = true;
				mVideoView.pause();
				mMediaController.show(60000);
				mPalyerPauseImageView.setVisibility(View.VISIBLE);
			} else {
				mNeedPause = false;
				mVideoView.start();
				mMediaController.hide();
				mPalyerPauseImageView.setVisibility(View.GONE);
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Normal speed is set on prepare and again after each seek.
		mp.setPlaybackSpeed(1.0f);
		if(mCurrentDaution != 0)
		{
			mp.seekTo(mCurrentDaution);
		}
	}
	
	private void startLoadingAnm() {
		// Skips a restart while the spinner is already visible, except on the very first call;
		// e.g. a second buffering update while stalled returns here.
		if (infoOperatingIV.isShown()
				 && !mIsFirstEnter) {
             return;
         }
		mIsFirstEnter = false;
		infoOperatingIV.setVisibility(View.VISIBLE);
		infoOperatingIV.bringToFront();
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
        	infoOperatingIV.startAnimation(operatingAnim);
        }
	}

	private void stopLoadingAnm() {
		infoOperatingIV.clearAnimation();
		infoOperatingIV.setVisibility(View.GONE);
	}

	
	
	@Override
	protected void onStop() {
		MyLog.log(TAG, "onStop");
		// Playback is released whenever the activity leaves the screen, not only when it finishes.
		mVideoView.stopPlayback();
		super.onStop();
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		mp.setPlaybackSpeed(1.0f);
	}

	@Override
	public void onBackPressed() {
		// Same result code and exit animation as onCompletion.
		setResult(RESULT_OK);
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
}
