package com.daldatec.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.daldatec.player.model.PlayItem;
import com.daldatec.player.model.PlayList;

import org.junit.After;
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
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PhonePlayerTest {

	private Context context;
	private PhonePlayer player;
	private final List<String> heard = new ArrayList<String>();

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		player = new PhonePlayer(context);
		player.registerMediaStateChangeListener(new PhonePlayer.OnChangeListener() {
			public void onPlayStateChange(int what, int state) {
				heard.add(what + ":" + state);
			}

			public void onError(ErrorType type, String msg) {
				heard.add(type.name());
			}

			public void onPlayListUpdate() {
				heard.add("list");
			}
		});
	}

	@After
	public void tearDown() {
		player.release();
	}

	private PlayItem localItem(long id, long durationMs) throws Exception {
		File file = File.createTempFile("song" + id, ".mp3");
		file.deleteOnExit();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
				new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
		PlayItem item = new PlayItem(id, "song" + id, "", "", -1, "");
		item.mFilePath = file.getPath();
		return item;
	}

	private PlayList localList(int count, long durationMs) throws Exception {
		PlayList list = new PlayList(1, "local", 0, null, 103, -1);
		for (int i = 0; i < count; i++) {
			list.addPlayItem(localItem(i + 1, durationMs));
		}
		return list;
	}

	/** Runs the main looper at the pace of real time, so the player's thread keeps up. */
	private void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	private String state(PlayState state) {
		return PhonePlayer.PLAYCHANGED + ":" + state.ordinal();
	}

	@Test
	public void playsLocalListFromTheFirstTrack() throws Exception {
		PlayList list = localList(2, 5000);
		player.play(list);
		waitFor(() -> heard.contains(state(PlayState.PLAYING)));
		assertEquals(PlayState.PLAYING, player.getPlayState());
		assertEquals(0, player.getPlayPos());
		assertEquals(list.getPlayItems().get(0).mFilePath, player.getPath());
		assertEquals(5000, player.duration());
		assertTrue(heard.contains("list"));
		assertTrue(heard.indexOf(state(PlayState.PREPARED)) < heard.indexOf(state(PlayState.PLAYING)));
	}
}
