/*
 * Integer list-type codes held in PlayList.mListType. On-device list types start at
 * LIST_LOCAL_BASE (100) and count upward, while the other list types use small values from -1
 * upward.
 */
package com.daldatec.player.model;

/**
 * 列表类型和列表资源相关性
 */
public class LISTTYPE
{
	/**
	 * 默认列表*
	 */
	public static final int    LIST_LOCAL_BASE            = 100;
	
	/**
	 * LIST_LOCAL_BASE doubles as the default local list, so the local types run from 100 (default)
	 * through 104 (history).
	 */
	public static final int    LIST_LOCAL_DEFAULT         = LIST_LOCAL_BASE;
	
	/**
	 * 默认下载完成列表*
	 */
	public static final int    LIST_LOCAL_DOWNLOAD        = LIST_LOCAL_BASE + 1;
	
	/**
	 * 默认正在下载列表*
	 */
	public static final int    LIST_LOCAL_DOWNLOADING     = LIST_LOCAL_BASE + 2;
	
	/**
	 * 端上本地列表*
	 */
	public static final int    LIST_LOCAL_ALL             = LIST_LOCAL_BASE + 3;
	
	/**
	 * 播放记录列表*
	 */
	public static final int    LIST_LOCAL_HISTORY         = LIST_LOCAL_BASE + 4;
	
	 
	
	/**
	 * 未知列表
	 */
	public static final int    LIST_UNKONW                = -1;

	/**
	 * Search lists take 0, the same value as LISTSOURCE.NETROGEN, but the two constants live in
	 * different fields and are never compared with each other here.
	 */
	public static final int    LIST_SEARCH               = 0;
	/**
	 * AppStore自定义列表
	 */
	public static final int    LIST_COMMON_MUSICLIST      = 1;
	
	/**
	 * 随机节目列表*
	 */
	public static final int    LIST_RANDOM_MUSICLIST      = 2;
	
	/**
	 * 用户推荐列表ID**
	 */
	public static final int    LIST_USER_RED_MUSICLIST    = 3;
	
	/**
	 * 用户收藏列表ID**
	 */
	public static final int    LIST_USER_COLLECT_MUSICLIST= 4;
	
	/**
	 * 私人定制**
	 */
	public static final int    LIST_SONGDLIST= 5;
	 
	/**
	 * 主播推荐列表ID*
	 */
	public static final int    LIST_USER_RED_SOUNDLIST    = 7;

}
