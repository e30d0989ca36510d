package com.daldatec.player;

/**
 * 播放设备的错误类型
 * 
 * 
 */
public enum ErrorType {
	/**
	 * 成功
	 */
	SUCCESS, 

	/**
	 * 网络错误
	 */
	NETWORKERROR, 

	/**
	 * 文件不存在错误
	 */
	FILENOTEXIST, 
	/**
	 * 获取播放地址错误
	 */
	GETURLERROR,

	/**
	 * 设置播放地址错误
	 */
	SETURLERROR,

	/**
	 * 播放错误
	 */
	STARTERROR, 

	/**
	 * 暂停错误
	 */
	PAUSEERROR, 

	/**
	 * 停止错误
	 */
	STOPERROR, 

	/**
	 * 设置播放列表错误
	 */
	SETLISTERROR, 

	/**
	 * 文件格式错误
	 */
	FORMATERROR,

	/**
	 * 文件格式不符合
	 */
	NOTMEDIA,

	/**
	 * 设备丢失(url无效,id无效,读取id为空等)
	 */
	DEVICELOST, 

	/**
	 * 播放错误(下一首,上一首,暂停,停止,拖动)
	 */
	PLAYERERROR, 
	/**
	 * 设置播放参数返回超时
	 */
	TIMEOUT,
	
	/**
	 * 未知错误
	 */
	UNKNOWERROR,
}
