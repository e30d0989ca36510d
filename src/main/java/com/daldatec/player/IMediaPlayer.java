package com.daldatec.player;

import java.io.FileDescriptor;

/**
 * 
 * 对于多媒体播放器的抽象, 可以根据自己的实现定义不同的MediaPlayer的来播放多种不同类型的媒体文件.
 */
public interface IMediaPlayer {

	// 状态返回错误码
	public interface MediaErrorCode {
		/** 成功 */
		public final static int SUCCESS = 0;
		/** 设置数据源失败 */
		public final static int SETDATAERROR = 1;
		/** 播放失败 */
		public final static int STARTERROR = 2;
		/** 暂停失败 */
		public final static int PAUSERROR = 3;
		/** 停止失败 */
		public final static int STOPERROR = 4;

		/** seek失败 */
		public final static int SEEKERROR = 5;

		/** 设置播放列表失败 */
		public final static int SETLISTERROR = 6;
		/** 下一首错误 */
		public final static int NEXTERROR = 7;
		/** 上一首错误 */
		public final static int PREVIOUSERROR = 8;

		/** 其他错误 */
		public final static int OTHERACTIONERROR = 9;
	}

	// 媒体改变的监听器
	public interface OnMediaChangeListener {
		// 当媒体的播放状态改变的通知
		void onPlayState(PlayState status,long musicId);

		/**
		 * 当前播放完成的通知
		 * 
		 */
		void onCompletion(IMediaPlayer mp);

		/**
		 * 当前播放出现异常的通知
		 * 
		 */
		void onError(IMediaPlayer mp, int what, String extra);

		/**
		 * 当前播放位置发生改变的通知
		 * 
		 */
		void onSeek(IMediaPlayer mp, int progress);

		/**
		 * 当前播放的加载进度的通知
		 * 
		 */
		void onBuffering(IMediaPlayer mp, int percent);

		/**
		 * 当前播放的音量发生改变的通知
		 * 
		 */
		void onVolumeChange(int volume);

	}

	/**
	 * 设置数据源
	 * 
	 * @param path
	 *            : 数据源
	 */
	boolean setDataSource(String path);

	/**
	 * Same contract as the path overload. The descriptor is handed to the player, which prepares
	 * asynchronously, so a true return means only that preparation has started, not that it
	 * finished.
	 */
	boolean setDataSource(FileDescriptor file);

	/**
	 * 是否初始化完成
	 */
	boolean isPrepared();

	/**
	 * 重置播放器
	 */
	void reset();

	/**
     * 
     * 强制停止媒体播放器
     */
	void stop(boolean isforce);

	/**
	 * 释放媒体播放器
	 */
	void release();

	/**
	 * 开始播放
	 */
	void start();

	/**
	 * 暂停播放
	 */
	void pause();

	/**
	 * 返回音乐时长
	 * 
	 * @return: 返回音乐的长度
	 */
	long duration();

	/**
	 * 返回播放位置
	 * 
	 * @return : 返回当前的播放位置
	 */
	long position();

	/**
	 * seek到指定入位置
	 * 
	 * @return :返回当前的播放位置
	 */
	long seek(long whereto);

	/**
	 * 设置当前的音量
	 * 
	 * @param vol
	 *            : 音量的大小
	 */
	void setVolume(int vol);

	/**
	 * 按方向调整音量
	 * 
	 * @param direction
	 */
	void volumeDirection(int direction);

	/**
	 * 返回当前的音量
	 * 
	 * @return : 返回当前的音量值
	 */
	long getVolume();

	/**
	 * 设置音效会话id
	 * 
	 * @param id
	 */
	public void setAudioSessionId(int id);

	/**
	 * 获取音效会话id
	 */
	public int getAudioSessionId();

	/**
	 * 设置媒体播放改变的监听器
	 * 
	 * @param listener
	 */
	void setOnMediaChangeListener(OnMediaChangeListener listener);


	/**重新获取最大音量值*/
	void resetMaxValume();
}
