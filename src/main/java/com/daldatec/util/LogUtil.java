package com.daldatec.util;

import android.util.Log;

/**
 * Logging through android.util.Log, with one default tag where the caller gives none.
 */
public class LogUtil {

	private static final String TAG = "daldatec";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	/**
	 * Logs under the caller's tag; every other method here always uses TAG.
	 */
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
