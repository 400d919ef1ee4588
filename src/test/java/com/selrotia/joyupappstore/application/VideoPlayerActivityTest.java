/*
 * Robolectric tests of the trailer player, which gets its URL in the furl extra: it plays once
 * prepared, Center toggles pause and its overlay, a second Back leaves, and the video's end closes
 * the player with RESULT_OK. start builds the activity and focuses its window so key presses reach
 * it.
 */
package com.selrotia.joyupappstore.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

import com.selrotia.joyupappstore.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
	private static final String FURL = "http://app.store.example/files/trailer.mp4";

	private Activity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("furl", FURL);
		Activity a = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
		TestDevice.focusWindow(a.getWindow());
		return a;
	}

	@Test
	public void playsTheTrailerOkPausesAndResumesSecondBackLeaves() {
		Activity a = start();
		VideoView video = (VideoView) a.findViewById(R.id.buffer);
		ShadowVideoView player = shadowOf(video);
		assertEquals(FURL, player.getVideoURIString());
		// Robolectric's VideoView never prepares on its own, so the test calls the registered
		// listener with a new MediaPlayer.
		player.getOnPreparedListener().onPrepared(new MediaPlayer());
		assertTrue(video.isPlaying());

		TestDevice.press(a, KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(video.isPlaying());
		// While paused the palyer_pause view is visible; resuming hides it again.
		assertEquals(View.VISIBLE, a.findViewById(R.id.palyer_pause).getVisibility());
		TestDevice.press(a, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(video.isPlaying());
		assertEquals(View.GONE, a.findViewById(R.id.palyer_pause).getVisibility());

		TestDevice.press(a, KeyEvent.KEYCODE_BACK);
		// The first Back shows the again_back_video toast and the player stays open.
		assertFalse(a.isFinishing());
		assertEquals(a.getString(R.string.again_back_video), ShadowToast.getTextOfLatestToast());
		TestDevice.press(a, KeyEvent.KEYCODE_BACK);
		assertTrue(a.isFinishing());
	}

	@Test
	public void theEndOfTheVideoClosesThePlayer() {
		Activity a = start();
		ShadowVideoView player = shadowOf((VideoView) a.findViewById(R.id.buffer));
		// Calling the completion listener stands for the end of playback; the player finishes with
		// RESULT_OK.
		player.getOnCompletionListener().onCompletion(new MediaPlayer());
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}
}
