package com.daldatec.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.daldatec.player.model.PlayItem;
import com.daldatec.player.model.PlayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * How an app plays a local list with PhonePlayer. Robolectric stands in for the Android host: it
 * runs the main looper and registers each file with its MediaPlayer, which plays nothing real.
 * Run it with: mvn -q test -Dtest=PlayerExample
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerExample {

	private PhonePlayer player;

	@Test
	public void playLocalList() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		player = new PhonePlayer(context);
		player.registerMediaStateChangeListener(new PhonePlayer.OnChangeListener() {
			public void onPlayStateChange(int what, int state) {
				System.out.println("  report " + what
						+ (what == PhonePlayer.PLAYCHANGED ? ": " + PlayState.values()[state] : ""));
			}

			public void onError(ErrorType type, String msg) {
				System.out.println("  error " + type + " " + msg);
			}

			public void onPlayListUpdate() {
				System.out.println("  play list updated");
			}
		});

		PlayList list = new PlayList("example");
		for (int i = 1; i <= 2; i++) {
			File file = File.createTempFile("example" + i, ".mp3");
			file.deleteOnExit();
			// The host's part: the stand-in MediaPlayer learns the file's length.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
					new ShadowMediaPlayer.MediaInfo(180000, 0));
			// Source -1 marks a local item, whose file path is what gets played.
			PlayItem item = new PlayItem(i, "Song " + i, "Singer", "Album", -1, "");
			item.mFilePath = file.getPath();
			list.addPlayItem(item);
		}

		player.play(list);
		step("play(list)", () -> player.getPlayState() == PlayState.PLAYING);
		player.next();
		step("next()", () -> player.getPlayState() == PlayState.PLAYING
				&& list.getPlayItems().get(1).mFilePath.equals(player.getPath()));
		player.pause();
		step("pause()", () -> player.getPlayState() == PlayState.PAUSE);
		player.play();
		step("play()", () -> player.getPlayState() == PlayState.PLAYING);
		player.release();
		// release() is done at once; the step only runs the looper so that late reports print.
		step("release()", () -> true);
	}

	/**
	 * Runs the main looper, where the player reports, for half a second and until the step is
	 * done. Its clock keeps pace with real time, so the player's own thread keeps up with it.
	 */
	private void step(String name, BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		// At least 50 rounds, half a second, even when done; then until done or ten seconds pass.
		// No failure at the deadline, the state is just printed.
		for (int i = 0; i < 50 || !done.getAsBoolean() && System.currentTimeMillis() < deadline; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		System.out.println(name + ": state " + player.getPlayState() + ", position "
				+ player.position() + " ms, path " + player.getPath());
	}
}
