/*
 * Stand-in for the maker's music service client (com.daldatec.netcontrol), which can't be had
 * here: a music list as the service describes it, with only the members the player uses.
 */
package com.daldatec.netcontrol.model;

import java.util.List;

public class MusicList {
	public long mId;
	public String mName;
	public String mImage;
	public int mCount;
	public List<Music> mItems;
	public List<ListTag> mListTags;

	private int mErrorCode;

	public List<Music> getItems() {
		return mItems;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public void setErrorCode(int errorCode) {
		mErrorCode = errorCode;
	}
}
