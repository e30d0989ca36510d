/*
 * Plays one media source through Android's MediaPlayer and reports its progress to an
 * OnMediaChangeListener. setDataSource resets the player, points it at the new source and starts
 * an asynchronous prepare. PreparedListener then sets mIsPrepared and caches the duration, so
 * callers must wait for PREPARED before start actually plays. mIsPrepared and mIsPreparing are
 * shared by setDataSource, start, stop, reset and the prepared callback. Pausing, fading and
 * audio-focus changes go through mLocalMediaplayerHandler as messages, so they run one at a time
 * and in order.
 */
package com.daldatec.player.impl;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.daldatec.player.IMediaPlayer;
import com.daldatec.player.PlayState;
import com.daldatec.util.LogUtil;

import java.io.FileDescriptor;

public class LocalMediaPlayer implements IMediaPlayer {

	private static final String LOGTAG = LocalMediaPlayer.class
			.getSimpleName();

	/**
	 * Shared instance handed out by getInstance; the public constructor can still create separate
	 * players.
	 */
	private static LocalMediaPlayer INSTANCE = null;
	// 是否由于短暂的焦点丢失而暂停
	private boolean mPausedByTransientLossOfFocus = false;
	// 当前的音量
	private int mCurVolume = 0;
	// 媒体监听器
	private OnMediaChangeListener mListener = null;
	// 系统的MediaPlayer
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	// 是否初始化完成
	private boolean mIsPrepared = false;
	// prepareAsync已调用、尚未完成
	private boolean mIsPreparing = false;

	private Context mContext = null;

	private AudioManager mAudioManager;
	// 播放的时长
	private int duration = 0;
	// 最大音量
	private int mMaxVolume = 15;

	// 当前播放路径
	private String mPath;

	// 播放状态
	protected PlayState mCurPlayState = PlayState.IDLE;

	/**
	 * Keeps the first context it is given; later calls return the same player and ignore their
	 * argument until release clears INSTANCE.
	 */
	public static LocalMediaPlayer getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new LocalMediaPlayer(context);
		}
		return INSTANCE;
	}

	public LocalMediaPlayer(Context context) {
		mContext = context;
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		// Reads the music stream's volume range and current level once, so mCurVolume starts in
		// step with the system.
		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		mCurVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		initListener();
	}
	
	/**
	 * 初始化监听器
	 */
	private void initListener() {
		// The listeners are registered once here; setDataSource adds a new PreparedListener for
		// each source.
		mMediaPlayer.setOnErrorListener(errorListener);
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnCompletionListener(completionListener);
		mMediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
		mMediaPlayer.setOnSeekCompleteListener(seekListener);
	}

	public boolean setDataSource(String path) {
		try {
			// MediaPlayer only accepts a data source after a reset, so any earlier source is
			// dropped first.
			reset();
			this.mPath = path;
			mMediaPlayer.setDataSource(path);
			// 异步准备
			mMediaPlayer.setOnPreparedListener(new PreparedListener());
			mMediaPlayer.prepareAsync();
			// Marks the prepare as in flight so a start call before PREPARED does not call
			// prepareAsync a second time.
			mIsPreparing = true;
			return true;
		} catch (Exception ex) {
			mPath = null;
			ex.printStackTrace();
			return false;
		}
	}

	public boolean setDataSource(FileDescriptor file) {
		try {
			reset();
			this.mPath = null;
			mMediaPlayer.setDataSource(file);
			// 异步准备
			mMediaPlayer.setOnPreparedListener(new PreparedListener());
			mMediaPlayer.prepareAsync();
			mIsPreparing = true;
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public boolean isPrepared() {
		return mIsPrepared;
	}

	@Override
	public void start() {
		// 播放
		mAudioManager.requestAudioFocus(mAudioFocusListener,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		try {
			// Not prepared yet means prepareAsync is called, unless the preparation that
			// setDataSource began is still running, and playback does not begin here. Callers only
			// get TRANSITIONING, and must call start again after PREPARED arrives.
			if (!mIsPrepared) {
				if (!mIsPreparing)
					mMediaPlayer.prepareAsync();
				if (mListener != null) {
					mListener.onPlayState(PlayState.TRANSITIONING,-1);
				}

			} else {
				// Clears any queued PAUSE or FADEDOWN so an earlier pause cannot fade down and
				// stop the playback started here; FADEUP then sets the volume back to full.
				mLocalMediaplayerHandler.removeCallbacksAndMessages(null);
				mLocalMediaplayerHandler.sendEmptyMessage(FADEUP);
				mMediaPlayer.start();
				if (mListener != null) {
					mListener.onPlayState(PlayState.PLAYING,-1);
				}
				mCurPlayState = PlayState.PLAYING;
			}
		} catch (Exception e) {
			// Any failure drops the source and resets the player, so the caller must call
			// setDataSource again.
			mPath = null;
			reset();
			if (mListener != null) {
				mListener.onPlayState(PlayState.STOP,-1);
			}
			mCurPlayState = PlayState.IDLE;
		}
	}

	// 音频焦点改变的监听器
	private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
			// Hands the change to the handler so focus events are queued with the fade and pause
			// messages and never interleave with them.
			mLocalMediaplayerHandler.obtainMessage(FOCUSCHANGE, focusChange, 0)
					.sendToTarget();
		}
	};

	/**
	 * Resets the player and drops a fade still queued, which would otherwise pause the reset player.
	 */
	public void stop(boolean isforce) {
		mIsPrepared = false;
		mIsPreparing = false;
		mLocalMediaplayerHandler.removeCallbacksAndMessages(null);
		mMediaPlayer.reset();
		
	}

	/**
	 * Drops any queued fade, and getInstance makes a new player after the shared one is released.
	 */
	public void release() {
		mLocalMediaplayerHandler.removeCallbacksAndMessages(null);
		if (INSTANCE == this) {
			INSTANCE = null;
		}
		mAudioManager.abandonAudioFocus(mAudioFocusListener);
		mMediaPlayer.release();
	}

	

	/**
	 * Message codes for mLocalMediaplayerHandler.
	 */
	private static final int FADEDOWN = 1;
	private static final int FADEUP = 2;
	private static final int PAUSE = 3;
	private static final int FOCUSCHANGE = 4;

	public void pause() {
		if (mIsPrepared) {
			// Removing a queued PAUSE first means several quick calls start only one fade.
			mLocalMediaplayerHandler.removeMessages(PAUSE);
			mLocalMediaplayerHandler.sendEmptyMessage(PAUSE);
		}
	}

	/**
	 * Pauses at once, without the fade that pause uses.
	 */
	public void localPause() {
		if (mIsPrepared) {
			mMediaPlayer.pause();
		}
	}

	public boolean isPlaying() {
		return mMediaPlayer.isPlaying();
	}

	public String getSongPath() {
		return this.mPath;
	}

	@Override
	public long duration() {
		return duration;
	}

	@Override
	public long position() {
		if (mIsPrepared)
			return mMediaPlayer.getCurrentPosition();
		return 0;
	}

	@Override
	public long seek(long whereto) {
		if (mIsPrepared)
			mMediaPlayer.seekTo((int) whereto);
		return whereto;
	}

	/**
	 * Scales player output from 0 to 1 on both channels; the fade handler calls this overload,
	 * while setVolume(int) sets the system stream level.
	 */
	public void setVolume(float vol) {
		if (mIsPrepared) {
			try {
				mMediaPlayer.setVolume(vol, vol);
			} catch (Exception e) {
			}
		}
	}

	public void setAudioSessionId(int sessionId) {
		mMediaPlayer.setAudioSessionId(sessionId);
	}

	public int getAudioSessionId() {
		return mMediaPlayer.getAudioSessionId();
	}

	/**
	 * Writes the system music stream volume only when the value differs from the cached one,
	 * and then tells the listener. External volume changes are not reflected in mCurVolume.
	 */
	public void setVolume(int vol) {
		if (mCurVolume != vol) {
			mCurVolume = vol;
			setLocalVolume(mCurVolume);
			if (mListener != null)
				mListener.onVolumeChange(vol);
		}
	}

	private void setLocalVolume(int vol) {
		// FLAG_PLAY_SOUND makes the system play its volume feedback sound.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol,
				AudioManager.FLAG_PLAY_SOUND);
	}

	public long getVolume() {
		return mCurVolume;
	}

	@Override
	public void volumeDirection(int direction) {
		// The direction goes straight to adjustStreamVolume with the system volume UI shown;
		// mCurVolume is not updated.
		mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction,
				AudioManager.FLAG_SHOW_UI);

	}

	public void setOnMediaChangeListener(OnMediaChangeListener listener) {
		mListener = listener;
	}

	MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Reports completion only for media longer than 1000 ms; after a reset duration is 0,
			// so no completion is reported.
			if (mListener != null && duration > 1000)
				mListener.onCompletion(LocalMediaPlayer.this);
		}
	};

	MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			if (mListener != null)
				mListener.onError(LocalMediaPlayer.this, what,
						String.valueOf(extra));
			// Returning true marks a dead media server handled, so no completion callback follows.
			// Every other error returns false, which lets MediaPlayer also fire onCompletion.
			switch (what) {
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				return true;
			default:
				return false;
			}
		}
	};

	MediaPlayer.OnSeekCompleteListener seekListener = new MediaPlayer.OnSeekCompleteListener() {

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			// Always reports progress 0, not the position reached.
			if (mListener != null)
				mListener.onSeek(LocalMediaPlayer.this, 0);
		}
	};

	/**
	 * 音乐准备完成的监听器
	 */
	class PreparedListener implements MediaPlayer.OnPreparedListener {
		private long mMusicId;

		public PreparedListener(long musicId) {
			this.mMusicId = musicId;
		}

		public PreparedListener() {
			// -1 stands for no music id; setDataSource uses this form.
			this.mMusicId = -1;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			mIsPrepared = true;
			mIsPreparing = false;
			// Cached in milliseconds so duration() need not ask the player, which could throw
			// before it is prepared.
			duration = mMediaPlayer.getDuration();

			if (mListener != null) {
				mListener.onPlayState(PlayState.PREPARED,mMusicId);
			}
			mCurPlayState = PlayState.PREPARED;
		}
	}

	MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			if (mListener != null)
				mListener.onBuffering(LocalMediaPlayer.this, percent);
		}
	};

	/**
	 * 音量渐变、暂停及音频焦点变化的消息处理
	 */
	private Handler mLocalMediaplayerHandler = new Handler() {
		// Fade level from 0 to 1 for this handler, separate from the stream level kept in
		// mCurVolume.
		float mCurrentVolume = 1.0f;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FADEDOWN:
				// Starting at 1.0, each step takes off 0.05 and schedules the next in 10 ms, until
				// the level reaches 0.1, where it is clamped.
				mCurrentVolume -= .05f;
				if (mCurrentVolume > .1f) {
					mLocalMediaplayerHandler.sendEmptyMessageDelayed(
							FADEDOWN, 10);
				} else {
					mCurrentVolume = .1f;
				}
				setVolume(mCurrentVolume);
				// At the floor the player pauses, and FADEUP 100 ms later puts the level back to
				// 1.0 so the next start plays at full volume.
				if(mCurrentVolume<=0.1f){
					mMediaPlayer.pause();
					mLocalMediaplayerHandler.removeMessages(FADEDOWN);
					mLocalMediaplayerHandler.sendEmptyMessageDelayed(FADEUP,
							100);
				}
				break;
			case FADEUP:
				mCurrentVolume = 1.0f;
				setVolume(mCurrentVolume);
				break;

			case FOCUSCHANGE: // 焦点发生变化
				switch (msg.arg1) {
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
					// Ducking uses the same fade as pause, so it also ends with the player paused.
					mLocalMediaplayerHandler.removeMessages(FADEUP);
					mLocalMediaplayerHandler.sendEmptyMessage(FADEDOWN);
					break;
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
					if (mMediaPlayer.isPlaying()) {
						// Marked only if sound was actually playing, so a later gain resumes only
						// what this loss interrupted.
						mPausedByTransientLossOfFocus = true;
					}
					LogUtil.i(LOGTAG,"AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
					pause();
					break;
				case AudioManager.AUDIOFOCUS_GAIN:
					LogUtil.i(LOGTAG,"AudioFocus: received AUDIOFOCUS_GAIN");
					// Resumes at full volume only after a transient loss; otherwise it cancels any
					// fade still running and sets the volume back up without starting.
					if (!mMediaPlayer.isPlaying() && mPausedByTransientLossOfFocus) {
						mPausedByTransientLossOfFocus = false;
						mCurrentVolume = 1.0f;
						mMediaPlayer.setVolume(mCurrentVolume, mCurrentVolume);
						start();
					} else {
						mLocalMediaplayerHandler.removeMessages(FADEDOWN);
						mLocalMediaplayerHandler.sendEmptyMessage(FADEUP);
					}
					break;
				case AudioManager.AUDIOFOCUS_LOSS:
					// A permanent loss clears the mark, so a later gain does not resume playback.
					mPausedByTransientLossOfFocus = false;
					LogUtil.i(LOGTAG,"AudioFocus: received AUDIOFOCUS_LOSS");
					pause();
					break;
				default:
					LogUtil.i(LOGTAG,"Unknown audio focus change code");
				}
				break;

			case PAUSE:
				mLocalMediaplayerHandler.removeMessages(FADEUP);
				mLocalMediaplayerHandler.sendEmptyMessage(FADEDOWN);
				break;
			}
		}
	};
	@Override
	public void reset() {
		mIsPrepared = false;
		mIsPreparing = false;
		mMediaPlayer.reset();
		// Clearing duration also keeps completion callbacks quiet until the next prepare.
		duration = 0;
	}

	@Override
	public void resetMaxValume() {
		// Reads the stream maximum again, for when the system range has changed.
		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
}
