/*
 * Converts between the network models (Channel, Music), local media records (LocalMediaDetail) and
 * the player's PlayList and PlayItem, in both directions. Every method is static and keeps no
 * state; each builds a fresh target object and copies fields across one by one. List conversions
 * map each element through convertFromMusic, convertFromLocalMusic or convertFromPlayItem. Local
 * and search playlists get fixed source and type values and an empty name, while playlists built
 * from a Channel take their metadata from it. A null list of songs yields a playlist with no
 * items.
 */
package com.daldatec.player.tool;

import com.daldatec.netcontrol.model.Channel;
import com.daldatec.netcontrol.model.Music;
import com.daldatec.player.model.LISTSOURCE;
import com.daldatec.player.model.LISTTYPE;
import com.daldatec.player.model.PlayItem;
import com.daldatec.player.model.PlayList;
import com.daldatec.player.model.local.LocalMediaDetail;

import java.util.ArrayList;
import java.util.List;

public class PlayerConvertUtil {

    /**
     * Leaves the playlist number untouched; of the local builders, only creatLocalMusicList sets
     * it from the item count.
     */
    public static PlayList createLocalPlayLists(List<Music> lists) {
        PlayList playList = new PlayList();
        playList.setListSource(LISTSOURCE.LOCAL);
        playList.setListType(LISTTYPE.LIST_LOCAL_ALL);
        playList.setName("");
        playList.getPlayItems().addAll(convertItemListFromMusicList(lists));
        return playList;
    }

    public static PlayList createLocalPlayLists() {
        PlayList playList = new PlayList();
        playList.setListSource(LISTSOURCE.LOCAL);
        playList.setListType(LISTTYPE.LIST_LOCAL_ALL);
        playList.setName("");
        return playList;
    }

    /**
     * Always returns a new list, empty for null input. Elements must be non-null, because
     * convertFromMusic reads their fields directly.
     */
    public static List<PlayItem> convertItemListFromMusicList(
            List<Music> lists) {
        List<PlayItem> items = new ArrayList<PlayItem>();
        if (lists != null) {
            for (Music music : lists) {
                items.add(convertFromMusic(music));
            }
        }
        return items;
    }

    public static PlayList creatLocalMusicList(
            List<LocalMediaDetail> localMusics) {
        PlayList playList = new PlayList();
        playList.setListSource(LISTSOURCE.LOCAL);
        playList.setListType(LISTTYPE.LIST_LOCAL_ALL);
        playList.setName("");

        if (localMusics != null) {
            for (LocalMediaDetail localMusic : localMusics) {
                playList.addPlayItem(convertFromLocalMusic(localMusic));
            }
        }
        // Set after the loop, so the number equals the size of the item list, for example 3
        // details give 3 and null input gives 0.
        playList.setNumber(playList.getPlayItems().size());

        return playList;
    }

    public static PlayItem convertFromLocalMusic(LocalMediaDetail music) {
        PlayItem item = new PlayItem();

        item.mAlbum = music.album;
        item.mAlbumId = music.albumid;
        item.mDuration = music.duration;
        // Local songs have no network counterpart, so the HTTP path, artwork URLs and lyrics are
        // empty strings and the remote id and source are zero.
        item.mHttpPath = "";
        item.mFilePath = music.filePath;
        // Quality is fixed to "normal" for every local file.
        item.mQuality = "normal";
        item.mSingerId = music.artistid;
        item.mSingerName = music.artist;
        item.mSongId = Integer.valueOf(music.id);
        item.mRemoteId = 0;
        item.mRemoteSrc = 0;
        item.mSongName = music.title;
        item.mSource = LISTSOURCE.LOCAL;
        item.mAlbumUrl = "";
        item.mSmallAlbumUrl = "";
        item.mFileSize = music.filesize;
        item.mLyric = "";
        item.mLyricText = "";
        // The title key goes into mSongNameKey, the same field convertFromMusic fills from
        // Music.mNameKey.
        item.mSongNameKey = music.titlekey;

        return item;
    }

    /**
     * Search lists use source NETROGEN and type LIST_SEARCH with number 0;
     * convertSearchListFromMusicList starts from this list and then overwrites the number.
     */
    public static PlayList createSearchEmptyMusicList() {
        PlayList playList = new PlayList();
        playList.setListSource(LISTSOURCE.NETROGEN);
        playList.setListType(LISTTYPE.LIST_SEARCH);
        playList.setName("");
        playList.setNumber(0);
        return playList;
    }

    public static PlayList convertFromMusicList(Channel channel) {
        // Only this overload rejects a null channel; the two-argument overload reads the channel
        // without a check.
        if (channel == null) {
            throw new IllegalArgumentException("Channnel is null or not correct");
        }

        PlayList playList = new PlayList();
        playList.setImageUrl(channel.getListImage());
        playList.setListId(channel.getListId());
        playList.setListSource(channel.getListSrc());
        playList.setListType(channel.getListType());
        playList.setName(channel.getListName());
        // The number is taken from the channel rather than counted from mItems, so the two need
        // not match.
        playList.setNumber(channel.getNumber());
        playList.setListTag(channel.getTagId());

        if (channel.mItems != null) {
            for (Music music : channel.mItems) {
                playList.addPlayItem(convertFromMusic(music));
            }
        }

        return playList;
    }

    /**
     * Copies the same channel metadata as the one-argument overload, but the items come from the
     * separate musics list instead of channel.mItems. The channel must be non-null.
     */
    public static PlayList convertFromMusicList(Channel channel,
            List<Music> musics) {
        PlayList playList = new PlayList();
        playList.setImageUrl(channel.getListImage());
        playList.setListId(channel.getListId());
        playList.setListSource(channel.getListSrc());
        playList.setListType(channel.getListType());
        playList.setName(channel.getListName());
        playList.setNumber(channel.getNumber());
        playList.setListTag(channel.getTagId());

        if (musics != null) {
            for (Music music : musics) {
                playList.addPlayItem(convertFromMusic(music));
            }
        }

        return playList;
    }

    public static PlayList convertSearchListFromMusicList(List<Music> musics) {
        PlayList playList = createSearchEmptyMusicList();
        if (musics != null) {
            for (Music music : musics) {
                playList.addPlayItem(convertFromMusic(music));
            }
        }
        // Each input song adds one item, so the number matches the items added, for example 5
        // songs give 5 and null gives 0.
        playList.setNumber(musics != null ? musics.size() : 0);
        return playList;
    }

    /**
     * Music item convert to PlayItem item
     */
    public static PlayItem convertFromMusic(Music music) {
        PlayItem item = new PlayItem();

        item.mAlbum = music.mAlbum;
        item.mAlbumId = music.mAlbumId;
        item.mDuration = music.mDuration;
        item.mHttpPath = music.mUrl;
        item.mFilePath = music.mFilePath;
        item.mQuality = music.mQuality;
        item.mSingerId = music.mSingerId;
        item.mSingerName = music.mSinger;
        // convertFromPlayItem reverses this mapping field for field, so a round trip carries all
        // nineteen fields back unchanged.
        item.mSongId = music.mId;
        item.mRemoteId = music.mRemoteId;
        item.mRemoteSrc = music.mRemoteSrc;
        item.mSongName = music.mName;
        item.mSource = music.mSrc;
        item.mAlbumUrl = music.mAlbumImage;
        item.mSmallAlbumUrl = music.mSmallAlbumImage;
        item.mFileSize = music.mFileSize;
        item.mLyric = music.mLyric;
        item.mLyricText = music.mLyricText;
        item.mSongNameKey = music.mNameKey;

        return item;
    }

    /**
     * PlayItem item convert to Music item
     */
    public static Music convertFromPlayItem(PlayItem item) {
        Music music = new Music();

        music.mAlbum = item.mAlbum;
        music.mAlbumId = item.mAlbumId;
        music.mDuration = item.mDuration;
        music.mUrl = item.mHttpPath;
        music.mFilePath = item.mFilePath;
        music.mQuality = item.mQuality;
        music.mSingerId = item.mSingerId;
        music.mSinger = item.mSingerName;
        music.mId = item.mSongId;
        music.mSrc = item.mSource;
        music.mRemoteId = item.mRemoteId;
        music.mRemoteSrc = item.mRemoteSrc;
        music.mName = item.mSongName;
        music.mAlbumImage = item.mAlbumUrl;
        music.mSmallAlbumImage = item.mSmallAlbumUrl;
        music.mFileSize = item.mFileSize;
        music.mLyric = item.mLyric;
        music.mLyricText = item.mLyricText;
        music.mNameKey = item.mSongNameKey;
        // Every converted Music gets error code 0, whatever the source item held.
        music.setErrorCode(0);

        return music;
    }

    /**
     * PlayList convert to Channel, including its items
     */
    public static Channel convertFromPlayList(PlayList playList) {
        Channel channel = new Channel();

        // PlayList has no avatar or creator name, so both are set to empty strings.
        channel.mAvatar = "";
        channel.mCreateName = "";
        channel.mListId = playList.getListId();
        channel.mListImage = playList.getImageUrl();
        channel.mListName = playList.getName();
        channel.mListSrc = playList.getListSource();
        channel.mListType = playList.getListType();
        channel.mTagId = playList.getListTag();
        // The music count copies the playlist number, not the size of its item list.
        channel.mMusicCount = playList.getNumber();

        // Each item is converted through convertFromPlayItem and added in list order.
        if (playList.getPlayItems() != null) {
            for (PlayItem item : playList.getPlayItems()) {
                channel.addItem(convertFromPlayItem(item));
            }
        }

        return channel;
    }

    /**
     * Copies the same metadata as convertFromPlayList but adds no items, and also sets mMidImage
     * to the playlist image URL, which the full conversion leaves unset.
     */
    public static Channel convertFromPlayListNoItem(PlayList playList) {

        Channel channel = new Channel();

        channel.mAvatar = "";
        channel.mCreateName = "";
        channel.mListId = playList.getListId();
        channel.mListImage = playList.getImageUrl();
        channel.mListName = playList.getName();
        channel.mListSrc = playList.getListSource();
        channel.mListType = playList.getListType();
        channel.mTagId = playList.getListTag();
        channel.mMusicCount = playList.getNumber();
        channel.mMidImage = playList.getImageUrl();

        return channel;
    }
}
