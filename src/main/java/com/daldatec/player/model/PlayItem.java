/*
 * Represents one playable track as it moves between lists. Its public fields carry identity,
 * metadata and local or remote paths, and mDetail holds network detail built by NetDaldatecSource.
 * Identity for equals and hashCode is the song id plus the source, with the file path added only
 * for local items, so two local entries sharing song id 5 but stored at different paths stay
 * distinct. Items sort by song name through compareTo, and isToPlay rejects a local item whose
 * file is missing on disk.
 */
package com.daldatec.player.model;

import com.daldatec.player.model.net.NetMediaDetail;

import java.io.File;
import java.io.Serializable;

/**
 * 曲目
 */
public class PlayItem implements Cloneable, Serializable, Comparable<PlayItem>
{
    public long               mSongId          = 0;

    /**
     * Defaults to LOCAL, so an item from the no-argument constructor is identified partly by its
     * file path.
     */
    public int                mSource          = LISTSOURCE.LOCAL;

    public long               mRemoteId;

    public int                mRemoteSrc;

    public String             mDlnaId          = null;

    public String             mSongName        = null;

    public String             mSongNameKey     = null;

    public String             mSingerName      = null;

    public long               mSingerId        = 0;

    public String             mAlbum           = null;

    /**
     * The -1 initializer never survives construction: the no-argument constructor overwrites it
     * with 0, and the full constructor overwrites it with its argument.
     */
    public long               mAlbumId         = -1;

    public String             mAlbumUrl        = null;

    public String             mSmallAlbumUrl   = null;

    public long               mDuration        = 0;

    public String             mQuality         = null;

    public String             mFilePath        = null;

    public String             mHttpPath        = null;

    public long               mFileSize        = 0;

    public String             mPlayPath        = null;

    public int               mDownloadPercent;
    // 歌词相关
    public String             mLyric           = null;

    public String             mLyricText       = null;

    /**
     * Being transient, the detail is dropped when an item is serialized, and a deserialized copy
     * has null here.
     */
    public transient NetMediaDetail mDetail;
    public static class AUDIOTYPE
    {
        public static final String MP3 = "audio/mpeg";
        public static final String MP4 = "audio/mp4";
        public static final String ACC = "audio/acc";
    }

    /**
     * Replaces the null initializers with empty strings, so a fresh local item can go through
     * hashCode, equals and isShowLocal without a null file path. Quality starts as "normal".
     */
    public PlayItem()
    {
        mSongId = 0;
        mSongName = "";
        mSingerId = 0;
        mSingerName = "";
        mAlbum = "";
        mAlbumId = 0;
        mDuration = 0;
        mQuality = "normal";
        mSource = LISTSOURCE.LOCAL;
        mHttpPath = "";
        mFilePath = "";
        mFileSize = 0;
    }

    /**
     * Starts from the no-argument defaults, so the file path stays "" and the singer id stays 0. A
     * null album or singer becomes "", but a null name or http path is kept as given.
     */
    public PlayItem(long songid, String songname, String singerName,
            String album, int source, String httpPath)
    {
        this();
        mSongId = songid;
        mSongName = songname;
        mSingerName = singerName;
        mAlbum = album;
        mSource = source;
        mHttpPath = httpPath;
        if (mAlbum == null)
        {
            mAlbum = "";
        }
        if (mSingerName == null)
        {
            mSingerName = "";
        }
    }

    /**
     * Unlike the other constructors this neither calls this() nor replaces nulls, so a null path
     * passed here for a local item breaks hashCode and equals, and a null name breaks compareTo.
     */
    public PlayItem(long songid, String songname, long singerid,
            String singername, long albumid, String album, long duration,
            String quality, int source, String httppath, String songpath,
            long filesize)
    {
        mSongId = songid;
        mSongName = songname;
        mSingerId = singerid;
        mSingerName = singername;
        mAlbum = album;
        mAlbumId = albumid;
        mDuration = duration;
        mQuality = quality;
        mSource = source;
        mHttpPath = httppath;
        mFilePath = songpath;
        mFileSize = filesize;
    }


    /**
     * Makes a shallow field copy, so the strings and mDetail are shared with the original. The
     * null return is reached only on CloneNotSupportedException, which Object.clone does not throw
     * for a class implementing Cloneable.
     */
    @Override
    public PlayItem clone()
    {
        try
        {
            return (PlayItem) super.clone();
        } 
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Example: two items with song id 5 and source LOCAL are equal only if their paths match,
     * while with source 1 the paths and all metadata are ignored. The getClass test means a
     * subclass instance never equals a plain PlayItem.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        PlayItem that = (PlayItem) o;

        if (this.mSongId != that.mSongId)
            return false;
        if (this.mSource != that.mSource)
            return false;
        if (this.mSource == LISTSOURCE.LOCAL
                && !this.mFilePath.equals(that.mFilePath))
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        int result = 17;
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves, the same way
        // Long.hashCode does.
        result = 37 * result + (int) (mSongId ^ (mSongId >>> 32));
        result = 37 * result + mSource;
        // Only what equals compares: the file path counts for local items alone.
        if (mSource == LISTSOURCE.LOCAL)
        {
            result += mFilePath.hashCode();
        }
        return result;
    }

    @Override
    public String toString()
    {
        return "SongId: " + mSongId + " Name: " + mSongName;
    }

    /**
     * A non-local item counts as playable without any check of its http path or play path. A local
     * item counts as playable only when isShowLocal finds its file.
     */
    public boolean isToPlay()
    {
        if (mSource == LISTSOURCE.LOCAL)
        {
            if (!isShowLocal())
            {
                return false;
            }
        }

        return true;
    }

    public boolean isShowLocal()
    {
        // The empty-string test skips the file-system lookup for items whose path was left at the
        // "" default.
        if (!"".equals(mFilePath))
        {
            final File file = new File(mFilePath);
            if (file.exists())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares names with case-sensitive String.compareTo and ignores id and source, so it can
     * return 0 for two items that equals treats as different.
     */
    @Override
    public int compareTo(PlayItem another)
    {
        return mSongName.compareTo(another.mSongName);
    }
}
