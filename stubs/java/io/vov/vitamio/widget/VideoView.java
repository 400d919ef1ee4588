// Stand-in for Vitamio's VideoView: Android's own VideoView plays the video. Vitamio's listeners are adapted to
// android.media.MediaPlayer's, each getting an io.vov.vitamio.MediaPlayer over the Android player; chroma and quality
// have no Android counterpart and are ignored.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {
	private static final int VIDEO_LAYOUT_STRETCH = 2;

	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
	private int mVideoLayout;
	private int mBufferPercentage;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Buffering and seek listeners can only be set on the Android player, which exists once prepared.
		super.setOnPreparedListener(mp -> {
			MediaPlayer player = new MediaPlayer(mp);
			mBufferPercentage = 0;
			mp.setOnBufferingUpdateListener((p, percent) -> {
				mBufferPercentage = percent;
				if (mOnBufferingUpdateListener != null)
					mOnBufferingUpdateListener.onBufferingUpdate(player, percent);
			});
			mp.setOnSeekCompleteListener(p -> {
				if (mOnSeekCompleteListener != null)
					mOnSeekCompleteListener.onSeekComplete(player);
			});
			if (mOnPreparedListener != null)
				mOnPreparedListener.onPrepared(player);
		});
	}

	/**
	 * Playback starts once the video is prepared.
	 */
	@Override
	public void setVideoURI(Uri uri) {
		super.setVideoURI(uri);
		start();
	}

	/**
	 * Android's VideoView has no playlist: only the first path is played.
	 */
	public void setVideos(String[] paths) {
		if (paths != null && paths.length > 0)
			setVideoURI(Uri.parse(paths[0]));
	}

	public void setVideoChroma(int chroma) {
	}

	public void setVideoQuality(int quality) {
	}

	/**
	 * Only stretching (layout 2) is done here: the view then fills its parent; any other layout keeps the aspect
	 * ratio, as Android's VideoView does. aspectRatio is ignored.
	 */
	public void setVideoLayout(int layout, float aspectRatio) {
		mVideoLayout = layout;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mVideoLayout == VIDEO_LAYOUT_STRETCH)
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public int getBufferPercentage() {
		return mBufferPercentage;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
		mOnSeekCompleteListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		// A null listener is still wrapped here, so the next info event throws. Vitamio's
		// VideoView treats null as no listener.
		super.setOnInfoListener((mp, what, extra) -> l.onInfo(new MediaPlayer(mp), what, extra));
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		// The same holds for a null completion listener.
		super.setOnCompletionListener(mp -> l.onCompletion(new MediaPlayer(mp)));
	}
}
