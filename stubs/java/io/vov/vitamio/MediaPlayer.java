// Stand-in for Vitamio's MediaPlayer: the listener interfaces and constants VideoPlayerActivity uses, as an adapter over
// the android.media.MediaPlayer that io.vov.vitamio.widget.VideoView hands to those listeners.
package io.vov.vitamio;

public class MediaPlayer {
	public static final int MEDIA_INFO_BUFFERING_START = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START;
	public static final int MEDIA_INFO_BUFFERING_END = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END;
	/** Android's player never reports a download rate; 901 is Vitamio's value. */
	public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;
	public static final int VIDEOQUALITY_HIGH = 16;

	private final android.media.MediaPlayer mMediaPlayer;

	public MediaPlayer(android.media.MediaPlayer mediaPlayer) {
		mMediaPlayer = mediaPlayer;
	}

	/**
	 * Applied only while playing: on Android, setting a non-zero speed on a paused player starts it.
	 */
	public void setPlaybackSpeed(float speed) {
		if (mMediaPlayer.isPlaying())
			mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(speed));
	}

	/**
	 * Cut to an int for Android's player; Vitamio's seekTo keeps the long.
	 */
	public void seekTo(long msec) {
		mMediaPlayer.seekTo((int) msec);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(MediaPlayer mp);
	}
}
