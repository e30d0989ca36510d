/*
 * Stand-in for the maker's music service client (com.daldatec.netcontrol), which can't be had
 * here: a list (album) as the service describes it, with only the members the player uses.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class Channel {
	public long mListId;
	public int mListSrc;
	public int mListType;
	public int mTagId;
	public int mMusicCount;
	public String mListName;
	public String mListImage;
	public String mMidImage;
	public String mAvatar;
	public String mCreateName;
	public List<Music> mItems;

	private int mErrorCode;

	public long getListId() {
		return mListId;
	}

	public int getListSrc() {
		return mListSrc;
	}

	public int getListType() {
		return mListType;
	}

	public int getTagId() {
		return mTagId;
	}

	public String getListName() {
		return mListName;
	}

	public String getListImage() {
		return mListImage;
	}

	/** The list's music count as the service gives it. */
	public int getNumber() {
		return mMusicCount;
	}

	public List<Music> getItems() {
		return mItems;
	}

	public void addItem(Music music) {
		if (mItems == null) {
			mItems = new ArrayList<Music>();
		}
		mItems.add(music);
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public void setErrorCode(int errorCode) {
		mErrorCode = errorCode;
	}
}
