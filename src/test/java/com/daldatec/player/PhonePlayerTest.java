/*
 * Drives PhonePlayer under Robolectric and checks what its listeners hear for list playback,
 * pause, mute, stop, skipping, play modes, seeking, volume, list edits, error mapping, the prepare
 * watchdog, network address lookup and release. The player works on its own thread, and its
 * reports arrive only when the main looper is run. Each test therefore calls a player method and
 * then waits, stepping the main looper in real-time slices, until a condition holds over the
 * recorded reports or the player's state. Tracks are temp files or HTTP paths registered with
 * ShadowMediaPlayer, each with a duration and a prepare delay.
 */
package com.daldatec.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import com.daldatec.netcontrol.net.DataManagerEngine;
import com.daldatec.player.model.PlayItem;
import com.daldatec.player.model.PlayList;
import com.daldatec.player.model.PlayMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PhonePlayerTest {

	private Context context;
	private PhonePlayer player;
	/**
	 * Every report from the state listener, kept in order: "what:state" for a state change, the
	 * error type's name for an error, and "list" for a list update.
	 */
	private final List<String> heard = new ArrayList<String>();
	/**
	 * Every MediaPlayer the shadow builds, in creation order, so index 0 is the first one the
	 * player made.
	 */
	private final List<MediaPlayer> created = new ArrayList<MediaPlayer>();
	/**
	 * Each value given to the button listener, in order. A first play that opens its track yields
	 * false and then true.
	 */
	private final List<Boolean> buttons = new ArrayList<Boolean>();

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// This is registered before the player is built, so the create listener also catches the
		// MediaPlayer the constructor makes; the release test depends on that one.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> created.add(mp));
		player = new PhonePlayer(context);
		player.registerButtonChangeListener(buttons::add);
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

	/**
	 * ShadowMediaPlayer can open only paths registered here. An existing but unregistered file
	 * therefore fails to open, which the open-error test relies on. A prepare delay of -1 keeps
	 * the shadow in PREPARING.
	 */
	private static void register(String path, int durationMs, int prepareDelayMs) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
				new ShadowMediaPlayer.MediaInfo(durationMs, prepareDelayMs));
	}

	/**
	 * A real temp file is needed because a deleted one is reported as FILENOTEXIST. The item plays
	 * from mFilePath, and its HTTP path is left empty.
	 */
	private PlayItem localItem(long id, int durationMs) throws Exception {
		File file = File.createTempFile("song" + id, ".mp3");
		file.deleteOnExit();
		register(file.getPath(), durationMs, 0);
		PlayItem item = new PlayItem(id, "song" + id, "", "", -1, "");
		item.mFilePath = file.getPath();
		return item;
	}

	private PlayList localList(int count, int durationMs) throws Exception {
		PlayList list = new PlayList(1, "local", 0, null, 103, -1);
		for (int i = 0; i < count; i++) {
			list.addPlayItem(localItem(i + 1, durationMs));
		}
		return list;
	}

	/** Plays a list of local tracks of a minute each and waits for the first. */
	private PlayList playLocal(int count) throws Exception {
		PlayList list = localList(count, 60000);
		player.play(list);
		waitFor(playing(list, 0));
		return list;
	}

	/**
	 * The HTTP path is registered only when one is given. An item with an empty path has to get
	 * its address from the catalog.
	 */
	private static PlayItem netItem(long id, int source, String httpPath) {
		if (!httpPath.isEmpty()) {
			register(httpPath, 60000, 0);
		}
		return new PlayItem(id, "song" + id, "", "", source, httpPath);
	}

	/**
	 * Writes JSON under DataManagerEngine.CATALOG_FILE in the files directory. The network tests
	 * depend on the player taking song addresses and cloud lists from it.
	 */
	private void writeCatalog(String json) throws Exception {
		Files.write(new File(context.getFilesDir(), DataManagerEngine.CATALOG_FILE).toPath(),
				json.getBytes("UTF-8"));
	}

	/** Runs the main looper at the pace of real time, so the player's thread keeps up. */
	private void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Gives up after ten seconds of wall time. Sleeping 10 ms before each 10 ms idle stops the
		// looper clock from running ahead of the worker thread, so delayed posts don't fire before
		// the worker has done its part.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/** Waits until the player's thread has run every task posted so far. */
	private void settle() throws InterruptedException {
		AtomicBoolean done = new AtomicBoolean();
		// Handler tasks run in post order, so this marker runs after every task already queued.
		// Tasks delayed to a later time are not waited for.
		player.mPool.post(() -> done.set(true));
		waitFor(done::get);
	}

	/**
	 * Moves the main looper's clock forward with no sleeping and runs whatever falls due, such as
	 * track ends and fade steps. Unlike waitFor, it gives the worker thread no time to act.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private BooleanSupplier playing(String path) {
		// Both the state and the path must match. Otherwise a PLAYING state left over from the
		// previous track would end a wait for the next one.
		return () -> player.getPlayState() == PlayState.PLAYING && path.equals(player.getPath());
	}

	private BooleanSupplier playing(PlayList list, int pos) {
		return playing(list.getPlayItems().get(pos).mFilePath);
	}

	private static String state(PlayState state) {
		// Builds the exact string the listener records for a state change: the PLAYCHANGED code, a
		// colon, then the state's ordinal.
		return PhonePlayer.PLAYCHANGED + ":" + state.ordinal();
	}

	private int count(String report) {
		return Collections.frequency(heard, report);
	}

	@Test
	public void playsLocalListFromTheFirstTrack() throws Exception {
		// With 5000 ms registered, duration() must give 5000. The first open must also report a
		// list update and send false and then true to the button listener.
		PlayList list = localList(2, 5000);
		player.play(list);
		waitFor(() -> heard.contains(state(PlayState.PLAYING)));
		assertEquals(PlayState.PLAYING, player.getPlayState());
		assertEquals(0, player.getPlayPos());
		assertEquals(list.getPlayItems().get(0).mFilePath, player.getPath());
		assertEquals(5000, player.duration());
		assertTrue(heard.contains("list"));
		assertTrue(heard.indexOf(state(PlayState.PREPARED)) < heard.indexOf(state(PlayState.PLAYING)));
		assertEquals(Arrays.asList(false, true), buttons);
	}

	@Test
	public void playStartsWhereAsked() throws Exception {
		PlayList list = localList(3, 60000);
		player.play(list, 2);
		waitFor(playing(list, 2));
		player.play(list, list.getPlayItems().get(1));
		waitFor(playing(list, 1));
		player.play(0);
		waitFor(playing(list, 0));
		player.play(list.getPlayItems().get(2));
		waitFor(playing(list, 2));
		assertEquals(4, count(state(PlayState.PREPARED)));
	}

	@Test
	public void pauseAndResumeTheSameTrack() throws Exception {
		playLocal(1);
		MediaPlayer mp = created.get(0);
		player.pause();
		// The PAUSE report comes while the MediaPlayer is still playing, because pausing first
		// fades out. The following wait lets the fade finish.
		waitFor(() -> heard.contains(state(PlayState.PAUSE)));
		assertTrue("paused only after the delay", mp.isPlaying());
		waitFor(() -> !mp.isPlaying());
		long pausedAt = player.position();
		player.play();
		waitFor(() -> mp.isPlaying() && player.getPlayState() == PlayState.PLAYING);
		assertTrue(player.position() >= pausedAt);
		// Resuming a paused track doesn't prepare it again, so PREPARED is still heard only once.
		assertEquals(1, count(state(PlayState.PREPARED)));
		player.autoPlayOrPause();
		waitFor(() -> player.getPlayState() == PlayState.PAUSE);
		player.autoPlayOrPause();
		waitFor(() -> player.getPlayState() == PlayState.PLAYING);
	}

	@Test
	public void muteHoldsPlaybackUntilUnmuted() throws Exception {
		playLocal(1);
		player.setMute(true);
		waitFor(() -> player.getPlayState() == PlayState.PAUSE);
		// While muted, play() leaves the state at PAUSE. settle ensures the play request has run
		// before the state is checked.
		player.play();
		settle();
		assertEquals(PlayState.PAUSE, player.getPlayState());
		player.setMute(false);
		waitFor(() -> player.getPlayState() == PlayState.PLAYING);
	}

	@Test
	public void stopResetsAndPlayOpensAgain() throws Exception {
		PlayList list = playLocal(1);
		player.stop();
		waitFor(() -> heard.contains(state(PlayState.STOP)));
		// stop resets the first MediaPlayer to IDLE rather than ending it. Playing again therefore
		// prepares once more, giving two PREPARED reports.
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(created.get(0)).getState());
		player.play();
		waitFor(playing(list, 0));
		assertEquals(2, count(state(PlayState.PREPARED)));
	}

	@Test
	public void nextAndPrevWrapAround() throws Exception {
		PlayList list = localList(3, 60000);
		// In NORMAL mode, starting at 1 of three tracks, the steps go 1 to 2, wrap to 0, back to
		// 2, then to 1. Under REPEAT_ONE a manual next still moves on, from 1 to 2.
		player.play(list, 1, PlayMode.NORMAL);
		waitFor(playing(list, 1));
		player.next();
		waitFor(playing(list, 2));
		player.next();
		waitFor(playing(list, 0));
		player.prev();
		waitFor(playing(list, 2));
		player.prev();
		waitFor(playing(list, 1));
		player.setRepeatMode(PlayMode.REPEAT_ONE);
		player.next();
		waitFor(playing(list, 2));
	}

	@Test
	public void trackEndFollowsThePlayMode() throws Exception {
		PlayList list = localList(3, 2000);
		player.play(list, 2);
		waitFor(playing(list, 2));
		// A 2000 ms track ends once its length has been idled. In the mode a fresh player starts
		// with, the end of the last track wraps to position 0.
		idle(2000);
		waitFor(playing(list, 0));
		player.setRepeatMode(PlayMode.REPEAT_ONE);
		idle(2000);
		// REPEAT_ONE replays position 0. The third PREPARED, after those for tracks 2 and 0, comes
		// with the position unchanged.
		waitFor(() -> count(state(PlayState.PREPARED)) == 3 && player.getPlayState() == PlayState.PLAYING);
		assertEquals(0, player.getPlayPos());
		player.setRepeatMode(PlayMode.NORMAL);
		player.play(2);
		waitFor(playing(list, 2));
		// In NORMAL mode the end of the last track doesn't wrap. It reports NOTMEDIA and STOP
		// instead.
		idle(2000);
		waitFor(() -> heard.contains(ErrorType.NOTMEDIA.name()));
		assertTrue(heard.contains(state(PlayState.STOP)));

		// After four PREPARED reports so far, each shuffled track end prepares one more (5, 6,
		// then 7). Three distinct positions show that the shuffle visits every track once.
		player.play(list, PlayMode.SHUFFLE);
		Set<Integer> played = new HashSet<Integer>();
		for (int i = 1; i <= 3; i++) {
			final int prepared = 4 + i;
			waitFor(() -> count(state(PlayState.PREPARED)) == prepared
					&& player.getPlayState() == PlayState.PLAYING);
			played.add(player.getPlayPos());
			idle(2000);
		}
		assertEquals(3, played.size());
	}

	@Test
	public void playModeIsKeptForTheNextPlayer() throws Exception {
		player.play(localList(1, 60000), PlayMode.SHUFFLE);
		settle();
		assertEquals(PlayMode.SHUFFLE, player.getRepeatMode());
		player.setRepeatMode(PlayMode.REPEAT_ONE);
		// A new PhonePlayer on the same context starts with the mode set on the previous one, so
		// the mode is stored outside the instance.
		PhonePlayer second = new PhonePlayer(context);
		assertEquals(PlayMode.REPEAT_ONE, second.getRepeatMode());
		second.release();
	}

	@Test
	public void seekAndVolume() throws Exception {
		playLocal(1);
		player.seek(30000);
		// A seek result is reported as SEEKRESULT followed by the SeekResult value.
		waitFor(() -> heard.contains(PhonePlayer.SEEKRESULT + ":" + PhonePlayer.SeekResult.SUCCESS));
		assertTrue(player.position() >= 30000);

		AudioManager audio = context.getSystemService(AudioManager.class);
		// The stream volume is checked right after the call with no waiting, so setVolume writes
		// STREAM_MUSIC on the calling thread. The VOLUMECHANGE report comes later.
		player.setVolume(6);
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(6, player.getVolume());
		waitFor(() -> heard.contains(PhonePlayer.VOLUMECHANGE + ":6"));
		// Setting the same value again makes no second report. The count stays 1 even after both
		// the worker thread and the main looper have run.
		player.setVolume(6);
		settle();
		idle(0);
		assertEquals(1, count(PhonePlayer.VOLUMECHANGE + ":6"));
		// ADJUST_RAISE moves the stream up by one step, from 6 to 7.
		player.volumeDirection(AudioManager.ADJUST_RAISE);
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void updatePlayListKeepsTheTrackIgnoresOthersAndClearsOnNull() throws Exception {
		PlayList list = localList(2, 60000);
		player.play(list, 1);
		waitFor(playing(list, 1));
		PlayList longer = list.clone();
		longer.getPlayItems().add(0, localItem(9, 60000));
		// The clone equals the playing list, so the player adopts it. Inserting an item in front
		// moves the playing track from position 1 to 2, and the length becomes 3.
		player.updatePlayList(longer);
		waitFor(() -> count("list") == 2);
		assertSame(longer, player.getCurPlayList());
		assertEquals(2, player.getPlayPos());
		assertEquals(3, player.getListLength());

		// A list with id 2 doesn't equal the playing list, so the update is ignored and the list
		// stays the same.
		player.updatePlayList(new PlayList(2, "other", 0, null, 103, -1));
		settle();
		assertSame(longer, player.getCurPlayList());

		// null clears the list and stops playback, leaving a length of 0.
		player.updatePlayList(null);
		waitFor(() -> heard.contains(state(PlayState.STOP)));
		assertNull(player.getCurPlayList());
		assertEquals(0, player.getListLength());
	}

	@Test
	public void removeItemKeepsOrMovesTheCurrentTrack() throws Exception {
		List<PlayItem> items = new ArrayList<PlayItem>(playLocal(4).getPlayItems());
		// Removing a track other than the current one leaves the current item in place.
		player.removeItem(items.get(2));
		settle();
		assertEquals(items.get(0), player.getCurrentItem());
		assertEquals(3, player.getListLength());

		player.setRepeatMode(PlayMode.REPEAT_ONE);
		// Removing the current track under REPEAT_ONE plays the track that moved into its place
		// (item 1), not the removed one again.
		player.removeItem(items.get(0));
		waitFor(playing(items.get(1).mFilePath));
		assertEquals(items.get(1), player.getCurrentItem());

		player.stop();
		// When stopped, removing the current track makes the next one current without playing it:
		// from items 1 and 3, removing 1 leaves 3.
		player.removeItem(items.get(1));
		settle();
		assertEquals(items.get(3), player.getCurrentItem());
		assertEquals(1, player.getListLength());

		// The shuffled order shrinks with the list: three skips reach every position it holds.
		PlayList shuffled = localList(3, 60000);
		player.play(shuffled, PlayMode.SHUFFLE);
		waitFor(() -> player.getPlayState() == PlayState.PLAYING);
		PlayItem current = player.getCurrentItem();
		// Removes a track that isn't the current one: index 1 if index 0 is current, otherwise
		// index 0.
		player.removeItem(shuffled.getPlayItems().get(current == shuffled.getPlayItems().get(0) ? 1 : 0));
		player.next();
		player.next();
		player.next();
		settle();
		// A skip to a shuffled position the shorter list no longer holds would be reported as
		// GETURLERROR.
		assertFalse(heard.toString(), heard.contains(ErrorType.GETURLERROR.name()));
		waitFor(() -> player.getPlayState() == PlayState.PLAYING);
	}

	@Test
	public void openErrorsReachListeners() throws Exception {
		PlayList list = new PlayList(1, "local", 0, null, 103, -1);
		PlayItem missing = localItem(1, 60000);
		new File(missing.mFilePath).delete();
		list.addPlayItem(missing);
		PlayItem unknown = new PlayItem(2, "unknown", "", "", -1, "");
		unknown.mFilePath = File.createTempFile("unknown", ".mp3").getPath();
		list.addPlayItem(unknown);
		player.play(list);
		// A deleted file gives FILENOTEXIST and leaves the state at ERROR, yet the buttons still
		// go false and then true. Next, an unregistered file gives SETURLERROR, and a list with no
		// items gives NOTMEDIA.
		waitFor(() -> heard.contains(ErrorType.FILENOTEXIST.name()) && buttons.size() == 2);
		assertEquals(PlayState.ERROR, player.getPlayState());
		assertEquals(Arrays.asList(false, true), buttons);
		player.play(1);
		waitFor(() -> heard.contains(ErrorType.SETURLERROR.name()));
		player.play(new PlayList("empty"));
		waitFor(() -> heard.contains(ErrorType.NOTMEDIA.name()));
	}

	@Test
	public void playerErrorsReachListenersByTheirExtraCode() throws Exception {
		PlayList list = localList(1, 1000);
		player.play(list);
		waitFor(playing(list, 0));
		ShadowMediaPlayer shadow = shadowOf(created.get(0));
		// Each extra code sent with MEDIA_ERROR_UNKNOWN maps to one ErrorType: unsupported to
		// FORMATERROR, IO and malformed to PLAYERERROR, timed out to TIMEOUT, and anything else
		// (here 0) to UNKNOWERROR. idle(0) delivers each report.
		int[] extras = {MediaPlayer.MEDIA_ERROR_UNSUPPORTED, MediaPlayer.MEDIA_ERROR_IO,
				MediaPlayer.MEDIA_ERROR_MALFORMED, MediaPlayer.MEDIA_ERROR_TIMED_OUT, 0};
		ErrorType[] types = {ErrorType.FORMATERROR, ErrorType.PLAYERERROR, ErrorType.PLAYERERROR,
				ErrorType.TIMEOUT, ErrorType.UNKNOWERROR};
		for (int i = 0; i < extras.length; i++) {
			heard.clear();
			shadow.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, extras[i]);
			idle(0);
			assertTrue(types[i].name(), heard.contains(types[i].name()));
		}
	}

	@Test
	public void serverDiedMovesOnWithANewMediaPlayer() throws Exception {
		PlayList list = playLocal(3);
		IMediaPlayer before = player.getMediaPlayer();
		// A server-died error ends the first MediaPlayer, makes a new one and moves on to track 1,
		// and it doesn't report UNKNOWERROR.
		shadowOf(created.get(0)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		waitFor(playing(list, 1));
		assertNotSame(before, player.getMediaPlayer());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(created.get(0)).getState());
		assertTrue(created.get(created.size() - 1).isPlaying());
		assertFalse(heard.toString(), heard.contains(ErrorType.UNKNOWERROR.name()));
	}

	@Test
	public void prepareWatchdogFallsBackToStop() throws Exception {
		PlayItem item = localItem(1, 60000);
		// A delay of -1 means preparation never completes, so only the watchdog can end the wait.
		register(item.mFilePath, 60000, -1);
		player.play(new PlayList(1, "local", 0, Collections.singletonList(item), 103, -1));
		waitFor(() -> shadowOf(created.get(0)).getState() == ShadowMediaPlayer.State.PREPARING);
		// After 14 s of looper time the player is still in INTERNET. One more second brings STOP,
		// so the watchdog fires between those two points.
		idle(14000);
		settle();
		assertEquals(PlayState.INTERNET, player.getPlayState());
		idle(1000);
		waitFor(() -> heard.contains(state(PlayState.STOP)));
	}

	@Test
	public void networkSongsGetTheirAddress() throws Exception {
		// Item 10 plays its own path. Item 11 gets its URL from the catalog entry with status 0.
		// Item 12, with status 2, gives GETURLERROR. Item 13, which isn't in the catalog, gives
		// NETWORKERROR.
		writeCatalog("{'musics': [{'id': 11, 'src': 5, 'url': 'http://localhost/11.mp3', 'status': 0},"
				+ " {'id': 12, 'src': 5, 'url': 'http://localhost/12.mp3', 'status': 2}], 'lists': []}");
		register("http://localhost/11.mp3", 60000, 0);
		PlayList list = new PlayList(3, "net", 0, null, 1, 3);
		list.addPlayItem(netItem(10, 5, "http://localhost/10.mp3"));
		list.addPlayItem(netItem(11, 5, ""));
		list.addPlayItem(netItem(12, 5, ""));
		list.addPlayItem(netItem(13, 5, ""));
		player.play(list, 0);
		waitFor(playing("http://localhost/10.mp3"));
		player.play(list, 1);
		waitFor(playing("http://localhost/11.mp3"));
		player.play(list, 2);
		waitFor(() -> heard.contains(ErrorType.GETURLERROR.name()));
		player.play(list, 3);
		waitFor(() -> heard.contains(ErrorType.NETWORKERROR.name()));
	}

	@Test
	public void cloudListIsFetchedBeforePlaying() throws Exception {
		// Playing this list first loads list 7 from the catalog, with an INTERNET report on the
		// way. The single item is then replaced by the list's two songs, named as in the catalog.
		writeCatalog("{'musics': [{'id': 1, 'src': 5, 'name': 'one', 'url': 'http://localhost/1.mp3'},"
				+ " {'id': 2, 'src': 5, 'name': 'two', 'url': 'http://localhost/2.mp3'}],"
				+ " 'lists': [{'id': 7, 'type': 1, 'src': 5, 'name': 'cloud', 'musics': [1, 2]}]}");
		register("http://localhost/1.mp3", 60000, 0);
		PlayList list = new PlayList(7, "cloud", 0, null, 1, 5);
		list.addPlayItem(netItem(1, 5, ""));
		player.play(list);
		waitFor(playing("http://localhost/1.mp3"));
		assertTrue(heard.contains(state(PlayState.INTERNET)));
		assertEquals(2, player.getListLength());
		assertEquals("two", player.getCurPlayList().getPlayItems().get(1).mSongName);
	}

	@Test
	public void getMusicListRefreshesTheCurrentList() throws Exception {
		// getMusicList reloads list 7 into the same PlayList object, taking its name, image and
		// count from the catalog. The playing song 2 moves to position 2 of the new order 3, 1, 2.
		writeCatalog("{'musics': [{'id': 1, 'src': 3}, {'id': 2, 'src': 3}, {'id': 3, 'src': 3}],"
				+ " 'lists': [{'id': 7, 'type': 1, 'src': 3, 'name': 'fresh', 'image': 'cover',"
				+ " 'musics': [3, 1, 2]}]}");
		PlayList list = new PlayList(7, "old", 0, null, 1, 3);
		list.addPlayItem(netItem(1, 3, "http://localhost/1.mp3"));
		list.addPlayItem(netItem(2, 3, "http://localhost/2.mp3"));
		player.play(list, 1);
		waitFor(playing("http://localhost/2.mp3"));
		player.getMusicList();
		waitFor(() -> count("list") == 2);
		assertEquals(3, player.getListLength());
		assertEquals(2, player.getPlayPos());
		assertEquals("fresh", list.getName());
		assertEquals("cover", list.getImageUrl());
		assertEquals(3, list.getNumber());
	}

	@Test
	public void releaseQuitsTheThreadAndSavesThePosition() throws Exception {
		// Even with nothing played, release ends the MediaPlayer the constructor made and lets the
		// worker thread exit. It also saves the position set here under "pos" in the "PhonePlayer"
		// preferences.
		player.setPlayPos(2);
		player.release();
		player.mWorkerThread.join(5000);
		assertFalse(player.mWorkerThread.isAlive());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(created.get(0)).getState());
		assertEquals(2, context.getSharedPreferences("PhonePlayer", Context.MODE_PRIVATE).getInt("pos", -1));
	}
}
