/*
 * Tests LocalMediaPlayer directly, with each shadow MediaPlayer set to emulate a device when a
 * call comes in a state that doesn't allow it. The tests cover preparing and playing, end-of-track
 * reports, the pause fade-out, the shared instance and audio focus. The create listener keeps the
 * most recent MediaPlayer in mp, so tests can read its volume and state, while the state listener
 * records state names and "end". Time advances only through idle on the main looper.
 */
package com.daldatec.player.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import com.daldatec.player.IMediaPlayer;
import com.daldatec.player.PlayState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalMediaPlayerTest {

	private Context context;
	private LocalMediaPlayer player;
	private MediaPlayer mp;
	private final List<String> heard = new ArrayList<String>();

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// As on a device, a call in a state that doesn't allow it throws or puts the player in error.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> {
			mp = created;
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		});
		player = new LocalMediaPlayer(context);
		player.setOnMediaChangeListener(new IMediaPlayer.OnMediaChangeListener() {
			public void onPlayState(PlayState status, long musicId) {
				heard.add(status.name());
			}

			public void onCompletion(IMediaPlayer player) {
				heard.add("end");
			}

			public void onError(IMediaPlayer player, int what, String extra) {
			}

			public void onSeek(IMediaPlayer player, int progress) {
			}

			public void onBuffering(IMediaPlayer player, int percent) {
			}

			public void onVolumeChange(int volume) {
			}
		});
	}

	/**
	 * Registers a temp file with the shadow and opens it. setDataSource must return true, and it
	 * leaves preparation to run on the looper.
	 */
	private String setSource(int durationMs, int prepareDelayMs) throws Exception {
		File file = File.createTempFile("track", ".mp3");
		file.deleteOnExit();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
				new ShadowMediaPlayer.MediaInfo(durationMs, prepareDelayMs));
		assertTrue(player.setDataSource(file.getPath()));
		return file.getPath();
	}

	private void open(int durationMs) throws Exception {
		setSource(durationMs, 0);
		idle(0);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void preparesPlaysAndReportsEndsOfLongTracksOnly() throws Exception {
		// A 3000 ms track reports "end", but a 1000 ms track reaches its end with no report, so
		// completion is reported only for the longer track.
		open(3000);
		assertTrue(player.isPrepared());
		assertEquals(3000, player.duration());
		player.start();
		assertTrue(player.isPlaying());
		idle(3000);
		assertEquals(Arrays.asList("PREPARED", "PLAYING", "end"), heard);
		heard.clear();
		open(1000);
		player.start();
		idle(1000);
		assertEquals(Arrays.asList("PREPARED", "PLAYING"), heard);

		heard.clear();
		// With a 500 ms prepare delay, calling start during preparation only reports
		// TRANSITIONING. PREPARED comes without playing, so start has to be called again.
		String path = setSource(60000, 500);
		player.start();
		idle(500);
		assertEquals(Arrays.asList("TRANSITIONING", "PREPARED"), heard);
		assertEquals(path, player.getSongPath());
		player.start();
		assertTrue(player.isPlaying());
	}

	@Test
	public void pauseFadesOutThenPausesAndRestoresTheGainUnlessStoppedOrReleased() throws Exception {
		open(60000);
		player.start();
		// Pausing lowers the left volume over a few hundred milliseconds and only then pauses,
		// after which the gain is back at 1.
		player.pause();
		idle(50);
		assertTrue(mp.isPlaying());
		assertTrue(shadowOf(mp).getLeftVolume() < 1f);
		idle(300);
		assertFalse(mp.isPlaying());
		assertEquals(1f, shadowOf(mp).getLeftVolume(), 0f);

		player.start();
		player.pause();
		idle(50);
		// A stop(true) during the fade must leave the MediaPlayer IDLE even after the remaining
		// fade steps run. The release case further on must likewise survive those steps.
		player.stop(true);
		idle(300);
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(mp).getState());

		open(60000);
		player.start();
		player.pause();
		idle(50);
		player.release();
		idle(300);
	}

	@Test
	public void theSharedPlayerIsNewAfterRelease() {
		// getInstance gives one shared player until that player is released, and a new one after
		// that.
		LocalMediaPlayer shared = LocalMediaPlayer.getInstance(context);
		assertSame(shared, LocalMediaPlayer.getInstance(context));
		shared.release();
		assertNotSame(shared, LocalMediaPlayer.getInstance(context));
	}

	private boolean focus(int change) {
		// Delivers the change to the listener of the last focus request, then idles 500 ms so any
		// fade or pause can finish.
		shadowOf(context.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener
				.onAudioFocusChange(change);
		idle(500);
		return mp.isPlaying();
	}

	@Test
	public void onlyATransientFocusLossResumesOnGain() throws Exception {
		open(60000);
		player.start();
		// Only a transient loss resumes on gain. A permanent loss, even one that follows a
		// transient loss, leaves the track paused when focus returns.
		assertFalse(focus(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT));
		assertTrue(focus(AudioManager.AUDIOFOCUS_GAIN));
		assertFalse(focus(AudioManager.AUDIOFOCUS_LOSS));
		assertFalse(focus(AudioManager.AUDIOFOCUS_GAIN));
		player.start();
		focus(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		focus(AudioManager.AUDIOFOCUS_LOSS);
		assertFalse(focus(AudioManager.AUDIOFOCUS_GAIN));
	}
}
