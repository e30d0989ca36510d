/*
 * Models a named, typed list of PlayItem objects with an id and a source code. Identity for equals
 * and hashCode is the list id, type and source, never the name or the items. Whenever the item
 * list would be null it is replaced by a new empty list, so getPlayItems never returns null.
 * mNumber is taken from the item count only in the constructor, so adding or replacing items
 * afterwards leaves it unchanged unless setNumber is called.
 */
package com.daldatec.player.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放列表
 */
public  class PlayList implements Cloneable,Serializable
{
	/**
	 * Every constructor starts from this id; only the six-argument constructor or setListId
	 * replaces it.
	 */
	public final static int LIST_DEFAULT_ID      	= -100;
	
	public final static int LIST_DEFAULT_USB_ID      	= -25;

	public final static int LIST_DEFAULT_LOCAL_ID = 0;

	public final static  int LIST_DEFAULT_USER_ID = -1;
	
	public final static String LOCAL_NAME = "";
	
	public static class LOCALLISTTYPE
	{

		public static final String LIST_LOCAL_ALL = "LIST_LOCAL_ALL";
		public static final String LIST_DOWNLOAD = "LIST_DOWNLOAD";
		public static final String LIST_DEFAULT = "LIST_DEFAULT";
		public static final String LIST_INTERNET = "LIST_INTERNET";
		public static final String LIST_SEARCH = "LIST_SEARCH";
	}

	private long mListId;

	private String mName;

	private int mListType;
	
	/**
	 * The tag stays 0 unless set, and it plays no part in equals or hashCode.
	 */
	private int mListTag;
	
	private int mListSource = LISTSOURCE.NETROGEN;

	private int mNumber;

	private List<PlayItem> mPlayItems;

	private String mImageUrl;

	public PlayList()
	{
		this("");
	}

	public PlayList(String name)
	{
		this(name, null);
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes on either side show in
	 * both. mNumber is the size at this moment, for example 3 for a three-item list or 0 for null.
	 */
	public PlayList(String name, List<PlayItem> items)
	{
		mListId = LIST_DEFAULT_ID;
		mName = name;
		mListType = LISTTYPE.LIST_COMMON_MUSICLIST;
		mListSource = LISTSOURCE.NETROGEN;
		if (items == null)
		{
			mPlayItems = new ArrayList<PlayItem>();
		}
		else
		{
			mPlayItems = items;
		}
		mNumber = mPlayItems.size();
	}

	/**
	 * Runs the name/items constructor first and then overrides id, type and source. The int id
	 * widens to the long mListId.
	 */
	public PlayList(int listid, String name, int number,
			List<PlayItem> items, int listType, int source)
	{
		this(name, items);
		mListId = listid;
		mListType = listType;
		mListSource = source;
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String name)
	{
		mName = name;
	}

	/**
	 * Appends to the list that is held, which may be one passed in by a caller, and does not
	 * update mNumber.
	 */
	public void addPlayItem(PlayItem item)
	{
		if (mPlayItems == null)
		{
			mPlayItems = new ArrayList<PlayItem>();
		}
		mPlayItems.add(item);
	}

	public void setPlayItems(List<PlayItem> items)
	{
		if (items != null)
		{
			this.mPlayItems = items;
		}
		else
		{
			this.mPlayItems = new ArrayList<PlayItem>();
		}
	}

	public List<PlayItem> getPlayItems()
	{
		if (mPlayItems == null)
		{
			mPlayItems = new ArrayList<PlayItem>();
		}
		return mPlayItems;
	}

	public void setListId(long channelId)
	{
		this.mListId = channelId;
	}

	public long getListId()
	{
		return mListId;
	}

	public int getNumber()
	{
		return mNumber;
	}

	public void setNumber(int number)
	{
		mNumber = number;
	}

	public int getListType()
	{
		return mListType;
	}

	public void setListType(int listtype)
	{
		mListType = listtype;
	}
	
	public void setListTag(int listtag)
	{
		this.mListTag = listtag;
	}
	
	public int getListTag()
	{
		return mListTag;
	}

	public int getListSource()
	{
		return mListSource;
	}

	public void setListSource(int source)
	{
		mListSource = source;
	}

	public void setImageUrl(String url)
	{
		this.mImageUrl = url;
	}

	public String getImageUrl()
	{
		return mImageUrl;
	}

	
	/**
	 * Copies the item references into a new ArrayList, so adding or removing items in the clone
	 * leaves the original's list intact. The PlayItem objects themselves are shared, not cloned.
	 */
	@Override
	public PlayList clone()
	{
		try
		{
			final PlayList pList = (PlayList) super.clone();
			if (mPlayItems != null)
			{
				List<PlayItem> items = new ArrayList<PlayItem>();
				for(PlayItem item : mPlayItems)
				{
					items.add(item);
				}
				pList.setPlayItems(items);
			}
			return pList;
		} 
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Example: two lists with id 5, type 1 and source 0 are equal even if their names and items
	 * differ.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		PlayList that = (PlayList) o;

		if (this.mListId != that.mListId)
			return false;
		if (this.mListSource != that.mListSource)
			return false;
		if (this.mListType != that.mListType)
			return false;
		return true;
	}
	
	/**
	 * Returns true only for types 100, 101 and 103. Downloading (102), history (104) and every
	 * network type return false.
	 */
	public boolean isLocalList()
	{
		if(mListType == (LISTTYPE.LIST_LOCAL_ALL) ||
				mListType == (LISTTYPE.LIST_LOCAL_DEFAULT) ||
				mListType == (LISTTYPE.LIST_LOCAL_DOWNLOAD))
		{
			return true;
		}
		
		return false;
	}
	
	public boolean isUnknowList()
	{
		if(mListType == (LISTTYPE.LIST_UNKONW))
		{
			return true;
		}
		
		return false;
	}

	/**
	 * Mixes the same three fields that equals compares, so equal lists always produce the same
	 * hash.
	 */
	@Override
	public int hashCode()
	{
		int result = 17;
		result = 37 * result + (int) (mListId ^ (mListId >>> 32));
		result = 37 * result + mListType;
		result = 37 * result + mListSource;

		return result;
	}

	@Override
	public String toString()
	{
		return "LISTID: " + mListId + " Name: " + mName + " ListSrc" + mListSource;
	}
}
