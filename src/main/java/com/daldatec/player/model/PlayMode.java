/*
 * Names the six play-order modes; no behaviour is attached to them here.
 */
package com.daldatec.player.model;

/**
 * 播放模式
 */

public enum PlayMode
{
	NORMAL, SHUFFLE, REPEAT_ONE, REPEAT_ALL, RANDOM, INTRO;
}
