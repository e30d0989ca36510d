/*
 * Integer source codes stored in PlayItem.mSource and PlayList.mListSource. PlayItem compares
 * against LOCAL to decide whether the file path is part of an item's identity.
 */
package com.daldatec.player.model;

/**
 * 0以上为网络音源编号
 */
public class LISTSOURCE
{
	public static final int UNKNOW      = -3;
	public static final int REMOTELOCAL = -2;
	public static final int LOCAL       = -1;
	public static final int NETROGEN    = 0;
	public static final int NETBAIDU    = 1;
	public static final int NETQINGTING = 2;
	public static final int NETXIAMI    = 3;
	public static final int NET360      = 4;
	public static final int NETDUOTING  = 5;
}
