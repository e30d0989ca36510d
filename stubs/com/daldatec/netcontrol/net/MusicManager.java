/*
 * Stand-in for the maker's music service client (com.daldatec.netcontrol), which can't be had
 * here. It answers from a JSON catalog that a user or a test writes:
 * {"musics": [{"id": 1, "src": 5, "name": "…", "singer": "…", "album": "…", "url": "…", "status": 0}],
 *  "lists": [{"id": 7, "type": 1, "src": 5, "name": "…", "image": "…", "musics": [1, 2]}]}
 * where a list's "musics" are the ids of its songs.
 */
package com.daldatec.netcontrol.net;

import com.daldatec.netcontrol.model.Channel;
import com.daldatec.netcontrol.model.Music;
import com.daldatec.netcontrol.model.MusicList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class MusicManager {

	/** Error code of an answer for a list the service doesn't know. */
	public static final int ERROR_NOT_FOUND = -1;

	public interface ChannelListener {
		void onGetChannel(Channel channel);
	}

	public interface MusicListener {
		void onGetMusicList(MusicList musicList);

		void onGetMusic(Music music);
	}

	private final File mCatalog;

	MusicManager(File catalog) {
		mCatalog = catalog;
	}

	/** The catalog's song with that id and source, or null when there is none. Blocks. */
	public Music getMusicSync(long id, int src) {
		try {
			final Music music = findMusic(readCatalog(), id);
			if (music != null && music.mSrc == src) {
				return music;
			}
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** Reads the list with that id in the background and hands it to the listener. */
	public NetWorkAsyncTask getAlbumAsync(final long listId, int page, final ChannelListener l) {
		final NetWorkAsyncTask<Channel> task = new NetWorkAsyncTask<Channel>() {
			@Override
			protected Channel doInBackground(Void... none) {
				return readChannel(listId);
			}

			@Override
			protected void onPostExecute(Channel channel) {
				l.onGetChannel(channel);
			}
		};
		task.execute();
		return task;
	}

	/** Reads the list with that id, type and source in the background and hands it to the listener. */
	public NetWorkAsyncTask getMusicListAsync(final long listId, final int type, final int src,
			int page, final MusicListener l) {
		final NetWorkAsyncTask<MusicList> task = new NetWorkAsyncTask<MusicList>() {
			@Override
			protected MusicList doInBackground(Void... none) {
				final Channel channel = readChannel(listId);
				final MusicList musicList = new MusicList();
				if (channel.getErrorCode() == 0 && channel.mListType == type && channel.mListSrc == src) {
					musicList.mId = listId;
					musicList.mName = channel.mListName;
					musicList.mImage = channel.mListImage;
					musicList.mItems = channel.mItems;
					musicList.mCount = channel.mMusicCount;
				} else {
					musicList.setErrorCode(ERROR_NOT_FOUND);
				}
				return musicList;
			}

			@Override
			protected void onPostExecute(MusicList musicList) {
				l.onGetMusicList(musicList);
			}
		};
		task.execute();
		return task;
	}

	/** The catalog's list with that id, or a channel with a negative error code when there is none. */
	private Channel readChannel(long listId) {
		final Channel channel = new Channel();
		try {
			final JSONObject catalog = readCatalog();
			final JSONObject list = findList(catalog, listId);
			if (list != null) {
				channel.mListId = listId;
				channel.mListType = list.getInt("type");
				channel.mListSrc = list.getInt("src");
				channel.mListName = list.optString("name");
				channel.mListImage = list.optString("image");
				channel.mItems = musicsOf(catalog, list);
				channel.mMusicCount = channel.mItems.size();
				return channel;
			}
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
		channel.setErrorCode(ERROR_NOT_FOUND);
		return channel;
	}

	private JSONObject readCatalog() throws IOException, JSONException {
		return new JSONObject(new String(Files.readAllBytes(mCatalog.toPath()), StandardCharsets.UTF_8));
	}

	private static JSONObject findList(JSONObject catalog, long listId) throws JSONException {
		final JSONArray lists = catalog.getJSONArray("lists");
		for (int i = 0; i < lists.length(); i++) {
			if (lists.getJSONObject(i).getLong("id") == listId) {
				return lists.getJSONObject(i);
			}
		}
		return null;
	}

	private static List<Music> musicsOf(JSONObject catalog, JSONObject list) throws JSONException {
		final List<Music> musics = new ArrayList<Music>();
		final JSONArray ids = list.getJSONArray("musics");
		for (int i = 0; i < ids.length(); i++) {
			final Music music = findMusic(catalog, ids.getLong(i));
			if (music != null) {
				musics.add(music);
			}
		}
		return musics;
	}

	private static Music findMusic(JSONObject catalog, long id) throws JSONException {
		final JSONArray musics = catalog.getJSONArray("musics");
		for (int i = 0; i < musics.length(); i++) {
			final JSONObject json = musics.getJSONObject(i);
			if (json.getLong("id") == id) {
				final Music music = new Music();
				music.mId = id;
				music.mSrc = json.getInt("src");
				music.mName = json.optString("name");
				music.mSinger = json.optString("singer");
				music.mAlbum = json.optString("album");
				music.mUrl = json.optString("url");
				music.mStatus = json.optInt("status");
				return music;
			}
		}
		return null;
	}
}
