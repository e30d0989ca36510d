package com.daldatec.player;

/**
 * 播放的状态
 * 
 * 
 */
public enum PlayState {
	/** 空闲状态 */
	IDLE,
	/** 缓冲状态 */
	INTERNET,
	/** 初始化完成状态 */
	PREPARED,
	/** 切换过程中状态 */
	TRANSITIONING,
	/** 播放状态 */
	PLAYING,
	/** 暂停状态 */
	PAUSE,
	/** 停止状态 */
	STOP,
	/** 出现错误状态 */
	ERROR
}
