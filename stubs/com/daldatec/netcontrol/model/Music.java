/*
 * Stand-in for the maker's music service client (com.daldatec.netcontrol), which can't be had
 * here: one song as the service describes it, with only the members the player uses.
 */
package com.daldatec.netcontrol.model;

public class Music {
	public long mId;
	public long mAlbumId;
	public long mSingerId;
	public long mRemoteId;
	public long mDuration;
	public long mFileSize;
	public int mSrc;
	public int mRemoteSrc;
	/** 0 playable; 2 or more, the file has a problem */
	public int mStatus;
	public String mName;
	public String mNameKey;
	public String mSinger;
	public String mAlbum;
	public String mUrl;
	public String mFilePath;
	public String mQuality;
	public String mAlbumImage;
	public String mSmallAlbumImage;
	public String mLyric;
	public String mLyricText;

	private int mErrorCode;

	public int getErrorCode() {
		return mErrorCode;
	}

	public void setErrorCode(int errorCode) {
		mErrorCode = errorCode;
	}
}
