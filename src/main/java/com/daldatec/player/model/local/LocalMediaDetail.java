/*
 * A Parcelable holder of one media file's metadata, including its path and MIME type.
 * writeToParcel and CREATOR write and read the same eleven fields in the same order, so an
 * instance can be rebuilt from a Parcel.
 */
package com.daldatec.player.model.local;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalMediaDetail implements Parcelable
{
    public String id = null;

    public String title = null;

    public String titlekey = null;

    public String artist = null;

    public long artistid = 0;

    public String album = null;

    public long albumid = -1;

    public String filePath = null;

    public String mimeType = null;

    public long filesize = 0;

    public long duration = 0;

    @Override
    public int describeContents()
    {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // A Parcel is read by position, so this order must match createFromParcel exactly. Adding
        // a field on only one side would shift every later read onto the wrong value.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(titlekey);
        dest.writeString(artist);
        dest.writeLong(artistid);
        dest.writeString(album);
        dest.writeLong(albumid);
        dest.writeString(filePath);
        dest.writeString(mimeType);
        dest.writeLong(filesize);
        dest.writeLong(duration);
    }

    /**
     * The Parcelable contract requires a public static field named CREATOR, which Android looks up
     * to rebuild instances.
     */
    public static final Parcelable.Creator<LocalMediaDetail> CREATOR = new Parcelable.Creator<LocalMediaDetail>()
    {
        @Override
        public LocalMediaDetail createFromParcel(Parcel in)
        {
            final LocalMediaDetail info = new LocalMediaDetail();
            info.id = in.readString();
            info.title = in.readString();
            info.titlekey = in.readString();
            info.artist = in.readString();
            info.artistid = in.readLong();
            info.album = in.readString();
            info.albumid = in.readLong();
            info.filePath = in.readString();
            info.mimeType = in.readString();
            info.filesize = in.readLong();
            info.duration = in.readLong();
            return info;
        }

        // Parcel calls this to allocate the array when it reads an array of this type.
        @Override
        public LocalMediaDetail[] newArray(int size)
        {
            return new LocalMediaDetail[size];
        }
    };
}
