/*
 * A Serializable holder of a network track's text fields and a status code. Every string starts as
 * "" rather than null, and PlayItem keeps an instance in its transient mDetail field.
 */
package com.daldatec.player.model.net;

import java.io.Serializable;

public class NetMediaDetail implements Serializable
{
    public String mSongId = "";

    public String mSongName = "";

    public String mDuration = "";

    public String mSingerId = "";

    public String mSingerName = "";

    public String mSingerImg = "";

    public String mAlbumId = "";

    public String mAlbumName = "";
    
    public String mImageOrigin = "";

    public String mAlbumImg = "";

    public String mImage = "";

    public String mServiceEngName = "";

    public String mServiceName = "";

    public String mServiceUrl = "";

    public String mPlayLinkUrl = "";

    public String mDownStatus = "";
    
    /**
     * Only mPlayLinkUrl and mMusicStatus are filled by NetDaldatecSource.getMediaDetail.
     */
    public int mMusicStatus = 0;

    /**
     * Prints only the id, name, singer and play link. Each label runs straight into its value, so
     * an item with id 12 and empty fields prints "SongId12 SongName SingerName PlayLinkUrl ".
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("SongId").append(mSongId).append(" ");
        sb.append("SongName").append(mSongName).append(" ");
        sb.append("SingerName").append(mSingerName).append(" ");
        sb.append("PlayLinkUrl").append(mPlayLinkUrl).append(" ");
        return sb.toString();
    }
}
