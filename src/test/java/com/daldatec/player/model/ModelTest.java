/*
 * Checks the model classes and PlayerConvertUtil. Music and PlayItem must convert both ways with
 * every field, Channel and PlayList must convert with and without items, and local media details
 * and search results must become lists. LocalMediaDetail must survive a Parcel, and PlayItem and
 * PlayList must follow their equality, hashing, ordering and playability rules. Test values are
 * all distinct, so a field copied into the wrong slot fails the list comparison.
 */
package com.daldatec.player.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.daldatec.netcontrol.model.Channel;
import com.daldatec.netcontrol.model.Music;
import com.daldatec.player.model.local.LocalMediaDetail;
import com.daldatec.player.tool.PlayerConvertUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

	/**
	 * The expected values, in the same order as both field lists below. No two are alike, so
	 * swapping any two fields is caught.
	 */
	private static final List<Object> MUSIC_VALUES = Arrays.asList(1L, 5, 2L, 3, 4L, 6L, 7L, 8L,
			"name", "key", "singer", "album", "url", "path", "hq", "image", "small", "lyric", "text");

	private static Music music() {
		Music music = new Music();
		music.mId = 1;
		music.mSrc = 5;
		music.mRemoteId = 2;
		music.mRemoteSrc = 3;
		music.mAlbumId = 4;
		music.mSingerId = 6;
		music.mDuration = 7;
		music.mFileSize = 8;
		music.mName = "name";
		music.mNameKey = "key";
		music.mSinger = "singer";
		music.mAlbum = "album";
		music.mUrl = "url";
		music.mFilePath = "path";
		music.mQuality = "hq";
		music.mAlbumImage = "image";
		music.mSmallAlbumImage = "small";
		music.mLyric = "lyric";
		music.mLyricText = "text";
		// A non-zero error code that the round trip doesn't carry, so the Music built back reports
		// 0.
		music.setErrorCode(-2);
		return music;
	}

	private static LocalMediaDetail detail(String id) {
		LocalMediaDetail detail = new LocalMediaDetail();
		detail.id = id;
		detail.title = "title";
		detail.titlekey = "key";
		detail.artist = "artist";
		detail.artistid = 3;
		detail.album = "album";
		detail.albumid = 4;
		detail.filePath = "/music/" + id + ".mp3";
		detail.mimeType = "audio/mpeg";
		detail.filesize = 5;
		detail.duration = 6;
		return detail;
	}

	private static PlayItem localItem(long id, String path) {
		PlayItem item = new PlayItem(id, "song", "", "", LISTSOURCE.LOCAL, "");
		item.mFilePath = path;
		return item;
	}

	@Test
	public void musicAndPlayItemConvertBothWaysWithEveryField() {
		PlayItem item = PlayerConvertUtil.convertFromMusic(music());
		assertEquals(MUSIC_VALUES, Arrays.asList(item.mSongId, item.mSource, item.mRemoteId,
				item.mRemoteSrc, item.mAlbumId, item.mSingerId, item.mDuration, item.mFileSize,
				item.mSongName, item.mSongNameKey, item.mSingerName, item.mAlbum, item.mHttpPath,
				item.mFilePath, item.mQuality, item.mAlbumUrl, item.mSmallAlbumUrl, item.mLyric,
				item.mLyricText));
		Music back = PlayerConvertUtil.convertFromPlayItem(item);
		assertEquals(MUSIC_VALUES, Arrays.asList(back.mId, back.mSrc, back.mRemoteId, back.mRemoteSrc,
				back.mAlbumId, back.mSingerId, back.mDuration, back.mFileSize, back.mName, back.mNameKey,
				back.mSinger, back.mAlbum, back.mUrl, back.mFilePath, back.mQuality, back.mAlbumImage,
				back.mSmallAlbumImage, back.mLyric, back.mLyricText));
		assertEquals(0, back.getErrorCode());
	}

	@Test
	public void channelsAndListsConvert() {
		Channel channel = new Channel();
		channel.mListId = 7;
		channel.mListSrc = 5;
		channel.mListType = 1;
		channel.mTagId = 9;
		channel.mListName = "list";
		channel.mListImage = "cover";
		channel.mMusicCount = 40;
		channel.addItem(music());
		PlayList list = PlayerConvertUtil.convertFromMusicList(channel);
		// List id, source, type, tag, name, image, count and item number, compared in both
		// directions.
		List<Object> values = Arrays.asList(7L, 5, 1, 9, "list", "cover", 40, 1);
		assertEquals(values, Arrays.asList(list.getListId(), list.getListSource(), list.getListType(),
				list.getListTag(), list.getName(), list.getImageUrl(), list.getNumber(),
				list.getPlayItems().size()));
		Channel full = PlayerConvertUtil.convertFromPlayList(list);
		assertEquals(values, Arrays.asList(full.mListId, full.mListSrc, full.mListType, full.mTagId,
				full.mListName, full.mListImage, full.mMusicCount, full.mItems.size()));
		assertEquals("name", full.mItems.get(0).mName);
		// Without items, mItems stays null while the count is still copied, and the list image
		// also appears as mMidImage.
		Channel bare = PlayerConvertUtil.convertFromPlayListNoItem(list);
		assertNull(bare.mItems);
		assertEquals(40, bare.mMusicCount);
		assertEquals("cover", bare.mMidImage);

		// The details' string ids become numeric song ids. The list gets source -1, type 103 and a
		// count equal to the number of details.
		PlayList local = PlayerConvertUtil.creatLocalMusicList(Arrays.asList(detail("12"), detail("13")));
		assertEquals(Arrays.asList(-1, 103, 2), Arrays.asList(local.getListSource(),
				local.getListType(), local.getNumber()));
		PlayItem item = local.getPlayItems().get(1);
		assertEquals(Arrays.asList(13L, -1, "/music/13.mp3", "title", "artist"), Arrays.asList(
				item.mSongId, item.mSource, item.mFilePath, item.mSongName, item.mSingerName));

		// A search list gets source 0 and type 0, and its count and items come from the music
		// list.
		PlayList search = PlayerConvertUtil.convertSearchListFromMusicList(Arrays.asList(music(), music()));
		assertEquals(Arrays.asList(0, 0, 2, 2), Arrays.asList(search.getListSource(),
				search.getListType(), search.getNumber(), search.getPlayItems().size()));
		// A null channel must be refused with IllegalArgumentException rather than converted.
		try {
			PlayerConvertUtil.convertFromMusicList(null);
			throw new AssertionError("a null channel must be refused");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void localMediaDetailSurvivesAParcel() throws Exception {
		LocalMediaDetail detail = detail("12");
		Parcel parcel = Parcel.obtain();
		detail.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		LocalMediaDetail back = LocalMediaDetail.CREATOR.createFromParcel(parcel);
		// Compares every instance field through reflection, so any field the parcel code leaves
		// out fails here.
		for (Field field : LocalMediaDetail.class.getDeclaredFields()) {
			if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
				assertEquals(field.getName(), field.get(detail), field.get(back));
			}
		}
	}

	@Test
	public void playItemRules() throws Exception {
		PlayItem net = new PlayItem(1, "b", "", "", 5, "");
		// Names and the HTTP path don't affect equality. For these network items, the id and the
		// source decide it.
		assertEquals(net, new PlayItem(1, "a", "x", "y", 5, "http://localhost/1.mp3"));
		assertNotEquals(net, new PlayItem(1, "b", "", "", 4, ""));
		assertNotEquals(net, new PlayItem(2, "b", "", "", 5, ""));
		// For local items the file path counts too, so the same id with two paths gives two items.
		assertNotEquals(localItem(1, "/a.mp3"), localItem(1, "/b.mp3"));
		PlayItem renamed = new PlayItem(1, "a", "x", "y", 5, "http://localhost/1.mp3");
		renamed.mFilePath = "/cache/1.mp3";
		// A changed mFilePath on a network item leaves the hash and equality unchanged, so a set
		// keeps just one of the two.
		assertEquals(net.hashCode(), renamed.hashCode());
		assertEquals(1, new HashSet<PlayItem>(Arrays.asList(net, renamed)).size());
		// An item with id 1 compares above one with id 9, so the order isn't by ascending id.
		assertTrue(net.compareTo(new PlayItem(9, "a", "", "", 5, "")) > 0);

		File file = File.createTempFile("song", ".mp3");
		file.deleteOnExit();
		// A network item is playable with no path at all, but a local item only while its file
		// exists.
		assertTrue(net.isToPlay());
		assertTrue(localItem(1, file.getPath()).isToPlay());
		assertFalse(localItem(1, file.getPath() + ".gone").isToPlay());
	}

	@Test
	public void playListRules() {
		PlayList list = new PlayList(7, "a", 0, null, 1, 5);
		list.addPlayItem(new PlayItem(1, "b", "", "", 5, ""));
		// Lists are equal when the id and the fifth and sixth constructor arguments match,
		// whatever the name.
		assertEquals(list, new PlayList(7, "other", 0, null, 1, 5));
		assertNotEquals(list, new PlayList(8, "a", 0, null, 1, 5));
		assertNotEquals(list, new PlayList(7, "a", 0, null, 1, 4));
		assertNotEquals(list, new PlayList(7, "a", 0, null, 2, 5));

		PlayList copy = list.clone();
		// clone copies the item list but shares the items, so adding to the copy leaves the
		// original at one item.
		assertNotSame(list.getPlayItems(), copy.getPlayItems());
		assertSame(list.getPlayItems().get(0), copy.getPlayItems().get(0));
		copy.addPlayItem(new PlayItem());
		assertEquals(1, list.getPlayItems().size());

		// Of types 99 to 105, only 100, 101 and 103 count as local lists.
		for (int type = 99; type <= 105; type++) {
			list.setListType(type);
			assertEquals("type " + type, type == 100 || type == 101 || type == 103, list.isLocalList());
		}
	}
}
