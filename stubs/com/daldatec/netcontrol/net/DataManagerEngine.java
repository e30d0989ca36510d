/*
 * Stand-in for the maker's music service client (com.daldatec.netcontrol), which can't be had
 * here. It answers from the catalog file music-catalog.json in the application's files folder
 * (see MusicManager).
 */
package com.daldatec.netcontrol.net;

import android.content.Context;

import java.io.File;

public class DataManagerEngine {

	public static final String CATALOG_FILE = "music-catalog.json";

	private static DataManagerEngine sInstance;

	private final Context mContext;

	private final MusicManager mMusicManager;

	private DataManagerEngine(Context context) {
		mContext = context;
		mMusicManager = new MusicManager(new File(context.getFilesDir(), CATALOG_FILE));
	}

	/** The one engine of the application that the context belongs to. */
	public static synchronized DataManagerEngine getInstance(Context context) {
		final Context application = context.getApplicationContext();
		if (sInstance == null || sInstance.mContext != application) {
			sInstance = new DataManagerEngine(application);
		}
		return sInstance;
	}

	public MusicManager getMusicManager() {
		return mMusicManager;
	}
}
